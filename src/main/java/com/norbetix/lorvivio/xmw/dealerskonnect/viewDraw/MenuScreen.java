/*
 * Draws a vertical menu screen: a header, an optional notifications button, and one menu item for
 * each entry of an integer-keyed map of menu details, in the order given by getSortedKeys. The
 * constructor stores its values both in fields and in the fragment arguments. onCreate reads them
 * back from the arguments, and onCreateView inflates the layout and calls inflateScreen. When the
 * map or header is null, inflateScreen uses the login response's menu details or the default
 * header string.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;

import client.framework.common.core.draw.ComponentDrawer;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the main menu which shows all the top level menu
 * 
 */
@Keep
public class MenuScreen extends XMWFragment {

    XMWActivity activity;
    HashMap<Integer, HashMap> menuDetailMap = null;
    String header = "";
    boolean notify = false;
    boolean isMainMenu = false;

    /**
     * The no-argument form gives a new screen null values, so it shows the main login menu under
     * the default header.
     */
    public MenuScreen() {
        this(null, null, false, false);
    }

    public MenuScreen(HashMap<Integer, HashMap> forms, String headerText, boolean notificationBtn,
            boolean isMainMenuScreen) {
        header = headerText;
        menuDetailMap = forms;
        notify = notificationBtn;
        isMainMenu = isMainMenuScreen;
        // Kept in the arguments too, so a screen the system recreates reads them again in onCreate.
        Bundle args = new Bundle();
        // Stored as a Serializable so the map survives when the fragment is recreated; a null map
        // is stored as null.
        args.putSerializable("menuDetailMap", forms);
        args.putString("header", headerText);
        args.putBoolean("notify", notificationBtn);
        args.putBoolean("isMainMenu", isMainMenuScreen);
        setArguments(args);
    }

    private void inflateScreen(View view) {
        try {

            // A null map means the main menu, read from the current module's login response.
            if (menuDetailMap == null) {

                menuDetailMap = ClientVariable.getInstance(
                        ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetails();
            }
            if (header == null) {
                header = getResources().getString(R.string.menu_scr_header);
            }
            ArrayList<Integer> sortedKeys;

            final XMWLinearLayout mainLayout = (XMWLinearLayout) view
                    .findViewById(R.id.mainLayout);
            final XMWLinearLayout headerLayout = (XMWLinearLayout) view
                    .findViewById(R.id.headerLayout);

            ComponentDrawer COMPONET_DRAW = ClientConstants.COMPONET_DRAW;

            COMPONET_DRAW.drawHeader(activity, headerLayout, header);

            // The notification button appears only when the global flag and this screen's notify
            // value are both true.
            if (ClientConstants.isNotificationsButtonShown && notify) {

                // the notification button is drawn with the fixed tag "notify"
                // so that it can be looked up below
                COMPONET_DRAW.drawMenuItems(activity, mainLayout, null,
                        "notify", false);
                final XMWButton notifyButton = (XMWButton) mainLayout
                        .findViewWithTag("notify");

                SharedPreferences notificationsSharedPref = activity.getSharedPreferences("XmwNotificationsCountPref",
                Context.MODE_PRIVATE);

                // Counts every entry in the notifications preferences file, not any stored number.
                // Zero gives a plain label; one or more adds a leading asterisk.
                int numNotifications = notificationsSharedPref.getAll().size();

                if (numNotifications == 0) {
                    notifyButton.setText("Notifications");
                } else {
                    notifyButton.setText(Html.fromHtml("*Notifications"));
                }

                notifyButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The marker is cleared on click, but the preferences are not touched, so
                        // it returns the next time the screen is drawn.
                        notifyButton.setText("Notifications");
                        NotificationListingScreen frag = new NotificationListingScreen();

                        FragmentTransaction t;
                        t = activity.getSupportFragmentManager().beginTransaction();
                        // Added over the detail pane with a timestamp back stack name, so each
                        // opening is a separate back step.
                        t.add(R.id.menu_detail_container, frag);
                        t.addToBackStack("" + System.currentTimeMillis());

                        t.commit();

                    }
                });
            }

            sortedKeys = ClientConstants.XMW_UTIL
                    .getSortedKeys(menuDetailMap, 1);

            // Each entry is drawn in sorted key order, with isMainMenu passed so the drawer can
            // treat the main menu differently.
            for (Object key : sortedKeys) {
                HashMap menuDetails = this.menuDetailMap.get(key);
                COMPONET_DRAW.drawMenuItems(activity, mainLayout,
                        menuDetails, (String) key, isMainMenu);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (XMWActivity) getActivity();
        // The arguments are always set by the constructors and override the fields, so a screen
        // the system recreates gets back the same values.
        menuDetailMap = (HashMap<Integer, HashMap>) getArguments().getSerializable("menuDetailMap");
        header = getArguments().getString("header");
        notify = getArguments().getBoolean("notify");
        isMainMenu = getArguments().getBoolean("isMainMenu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.xmw_menu_screen, container, false);
        inflateScreen(rootView);

        return rootView;
    }

}
