/*
 * Shows the notifications tile with a badge of pending notifications, and opens the notification
 * list when tapped. setNotificationStatus runs once, in onViewCreated. It counts the keys in the
 * notification content preferences that are also present in the count preferences, stores that
 * number under "count", and shows it on the badge. The tap handler hides the main menu and stacks
 * a new NotificationListingScreen into the detail container.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.NotificationListingScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Map;

import app.productsearch.EncryptedPrefs;

public class ThirdTileFragment extends XMWFragment {
    LinearLayout rootLayout = null;
    TextView countText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a LinearLayout because it is cast to one below and used as the
        // tap target.
        View v = inflater.inflate(R.layout.xmw_tile_third, null);
        countText = (TextView) v.findViewById(R.id.txt_notify);
        rootLayout = (LinearLayout) v;
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNotificationStatus();
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPane = getResources().getBoolean(R.bool.has_two_panes);
                MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();
                mainActivity.hideMenu();
                NotificationListingScreen notificationScreen = new NotificationListingScreen();

                // The fragment is added over, not replaced into, the detail container and pushed
                // on the back stack, so Back pops it. The current time in milliseconds serves as
                // the back stack entry name.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.menu_detail_container, notificationScreen)
                        .addToBackStack("" + System.currentTimeMillis())
                        .commit();
            }
        });
    }


    @SuppressWarnings("unchecked")
    void setNotificationStatus() {
        SharedPreferences prefnoti = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", getActivity());
        SharedPreferences prefContent = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", getActivity());
        SharedPreferences.Editor edit = prefnoti.edit();
        int countShow = 0;
        try {
            // getAll returns values of any type; the cast is unchecked but harmless here because
            // only the keys are read.
            Map<String, String> updatedNotifications = (Map<String, String>) prefContent.getAll();
            for (String key : updatedNotifications.keySet()) {

                // A notification counts only if its key also appears in the count preferences. For
                // example, content keys {a, b, c} and count keys {a, c} give a count of 2.
                boolean value = prefnoti.contains(key);
                if (value) {
                    countShow = countShow + 1;
                }
            }
            // commit writes synchronously, so the stored count is updated before the badge is
            // drawn.
            edit.putInt("count", countShow);
            edit.commit();
        } catch (Exception e) {
            // On any exception the count reached so far is still shown below, but it is not
            // stored.
            Log.v("Error:", e.getMessage());
        }


        // A count of zero hides the badge entirely rather than showing "0".
        if (countShow == 0) {
            countText.setVisibility(View.GONE);
            countText.setText("0");
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(countShow));
        }
    }
}
