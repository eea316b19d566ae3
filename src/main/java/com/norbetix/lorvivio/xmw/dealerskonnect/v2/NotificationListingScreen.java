/*
 * Shows stored push notifications as a newest-first list and lets the user open or delete them.
 * Notifications live in the encrypted "XmwNotificationsPref" store, keyed by millisecond timestamp
 * strings with JSON values. A notification counts as unread while its key is also present in
 * "XmwNotificationsCountPref". loadNotificationList builds one row per key, rendering
 * invoice-delivery notifications as a composed HTML message; a click marks the row read and opens
 * it, while a long click deletes it, and both then recount unread entries into the count store's
 * "count" key. After the list is built, openNotificationScreenOnPushClick opens the notification
 * named by an active search state, which relies on the rows already existing.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.productsearch.AppUtils;
import app.productsearch.EncryptedPrefs;
import app.productsearch.NotificationHelper;
import app.productsearch.SearchState;

@Keep
public class NotificationListingScreen extends XMWFragment {

    View rootView;
    /**
     * Number of unread rows added since onCreateView last reset it. It is static, so every
     * instance shares it.
     */
    static int count;
    XMWLinearLayout mainLayout;
    XMWActivity     activity;
    SharedPreferences countPref;
    SharedPreferences.Editor countEdit;

    /**
     * Inflates one row and renders its text as HTML with a fixed 17dip size. The row gets a read
     * or unread background, and unread rows raise count. The row is then appended to mainLayout.
     */
    private LinearLayout addItem(String textToShow, LinearLayout mainLayout, boolean isNewNotification, String keyValue) {

        LayoutInflater inflater = activity.getLayoutInflater();

        View convertView = inflater.inflate(R.layout.notifications_list_item, null);

        // The tag is the store key; openNotificationScreenOnPushClick finds the row through it.
        convertView.setTag(keyValue);
        TextView textView = (TextView) convertView.findViewById(R.id.text1);
        textView .setTextSize(TypedValue.COMPLEX_UNIT_DIP,17f);
        // Legacy HTML mode renders the <b> and <u> tags in delivery messages as bold and
        // underline.
        Spanned styledText = Html.fromHtml(textToShow, Html.FROM_HTML_MODE_LEGACY);
        textView.setText(styledText);
        textView.setTypeface(AppUtils.getTypeface(activity, 0));

        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView1);

        // The icon is a square one-eighth of COMPONENT_WIDTH on each side, pinned to the right
        // edge and centered vertically.
        RelativeLayout.LayoutParams layOutParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH / 8, ClientConstants.COMPONENT_WIDTH / 8);
        layOutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layOutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(layOutParams);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
        itemLayout.setClickable(true);

        if (isNewNotification) {
            itemLayout.setBackgroundResource(R.drawable.notifications_item_bg_unread);
            count++;
        } else {
            itemLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // LayoutParams margins are in pixels, so this gap does not scale with screen density.
        layoutParams.topMargin = 10;

        mainLayout.addView(itemLayout, layoutParams);
        System.out.println("Value of count:" + count);
        return itemLayout;
    }

    /**
     * Formats milliseconds since the epoch in the device time zone, using the given
     * SimpleDateFormat pattern.
     */
    public static String getDate(long milliSeconds, String dateFormat) {

        Log.e("###########", "milliSeconds..............................." + milliSeconds);
        // Create a DateFormatter object for displaying date in specified
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        String dateString = formatter.format(calendar.getTime());
        Log.e("NotificationListScreen", "dateString......................." + dateString);
        return formatter.format(calendar.getTime());

    }

    /**
     * Any exception while binding or loading is printed, and the list is left as far as it got.
     */
    private void inflateScreen(View rootView) {
        try {
            mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);
            loadNotificationList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * call this method on push of notification click if
     * toOpenNotificationScreen = true;
     */
    private void openNotificationScreenOnPushClick() {

        Log.e("NotificationListingScreen",
                "openNotificationScreenOnPushClick - SingleTon.getInstance().getToOpenNotificationScreenStatus()"
                        + SearchState.getInstance().isSearchActive());



        // The search state carries the hand-off from a notification tap; its text is the key of
        // the notification to open.
        if (SearchState.getInstance().isSearchActive()) {

            String            keyValue               = SearchState.getInstance().getSearchText();

            SharedPreferences loginPreferences       = EncryptedPrefs.getEncryptedPreferences(
                                                       "XmwNotificationsPref", activity);

            SharedPreferences notificationPref       = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
            SharedPreferences.Editor notifyPrefsEdit = notificationPref.edit();
            Map<String, ?> keys                      = loginPreferences.getAll();
            try{
                String notification                      = (String) keys.get(keyValue);
                JSONObject jsonObject                    = new JSONObject(notification);
                String title                                = jsonObject.getString("NOTIFY_CONTENT_TITLE");
            boolean isNewNotification                = false;
            if(notificationPref.contains(keyValue)) {
                isNewNotification                    = true;
            }
            // The flag is cleared before opening, so a later view creation does not reopen the
            // same notification.
            SearchState.getInstance().setSearchActive(false);
            // The row is found by the key tag set in addItem, so the list must already be built.
            View view = mainLayout.findViewWithTag(keyValue);
            LinearLayout itemLayout = (LinearLayout)view.findViewById(R.id.mainLayout);
            try {
                // Removing the key from the count store is what marks the notification read;
                // commit writes it synchronously.
                notifyPrefsEdit.remove(keyValue);
                notifyPrefsEdit.commit();
                itemLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
                Intent intent = NotificationHelper.buildOpenIntent(activity, keyValue);
                int countNotification                    = 0;
                // Unread count is the number of stored notifications whose key is still in the
                // count store; for example, 5 stored with 2 flagged gives 2.
                for(String key : keys.keySet()) {
                    if(notificationPref.contains(key)) {
                        countNotification++;
                    }
                }
                activity.startActivity(intent);
                notifyPrefsEdit.putInt("count", countNotification);
                notifyPrefsEdit.commit();
            }catch (Exception e) {
                e.printStackTrace();
            }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    void loadNotificationList() {
        SharedPreferences loginPreferences       = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", activity);
        SharedPreferences.Editor prefsEditor     = loginPreferences.edit();
        SharedPreferences notificationPref       = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
        SharedPreferences.Editor notifyPrefsEdit = notificationPref.edit();

        Map<String, ?> keysFinalKeys                 = loginPreferences.getAll();

        // TreeMap sorts keys as strings and descendingKeySet reverses that order, so among keys of
        // the same length the larger number, and so the newer notification, comes first.
        TreeMap<String, ?> treeMapData = new TreeMap(keysFinalKeys);
        NavigableSet key  = treeMapData.descendingKeySet();

        Iterator iKey = key.iterator();
        while (iKey.hasNext()) {
            String keyValue = (String) iKey.next();
            if(!keyValue.equals("welcomeFlag")) {
              getDate(Long.parseLong(keyValue), "dd/MM/yyyy hh:mm:ss.SSS");
            }
        // Each key has its own try, so one unreadable entry skips only its own row.
        try{
            String notification = (String) keysFinalKeys.get(keyValue);
            JSONObject jsonObject      = new JSONObject(notification);
            Log.e("NotificationListingScreen","jsonObject....."+jsonObject.toString());
            String itemText = jsonObject.getString("NOTIFY_CONTENT_TITLE");
            boolean isNewNotification = false;
            if(notificationPref.contains(keyValue)) {
                isNewNotification = true;
            }


            String invoiceNumbers                    = "";
            // Invoice-delivery notifications replace the title with a composed message. Each
            // invoice number gets a leading "/", so VBELN values A and B give "/A/B". Date, LR
            // number, vehicle and transporter come from the first array entry only.
            if(jsonObject.has("OPERATION") && jsonObject.getString("OPERATION").equals("VIEW_INVOICES")) {
                JSONArray jsonArray = jsonObject.getJSONArray("NOTIFY_CONTENT_MSG");

               for (int j=0 ;j<jsonArray.length();j++) {
                   invoiceNumbers                = invoiceNumbers + "/" +jsonArray.getJSONObject(j).getString("VBELN");
               }
                // Reorders WADAT from yyyy-MM-dd to dd-MM-yyyy. The array must be non-empty,
                // otherwise getJSONObject(0) throws and this row is skipped.
                String wadat = parseDateToddMMyyyy(jsonArray.getJSONObject(0).getString("WADAT")) ;

                String boldOpen = "<b>";
                String boldClose = "</b>";
                String boldDownloadLink = "<b>"+"<u>"+"Click"+"</u>"+" here to download Invoice"+boldClose;
                String boldWadatTemop = boldOpen+"Dated: "+wadat+boldClose;
                String boldWadatTemop1 = "<u>"+boldWadatTemop+"</u>";
                String deliveryMessage = "Material is out for delivery against Invoice No. " +invoiceNumbers +", " +boldWadatTemop1+", LR No. "+jsonArray.getJSONObject(0).getString("BOLNR")
                             + ", Vehicle No. " + jsonArray.getJSONObject(0).getString("TRAID") +", Transporter Name: "+jsonArray.getJSONObject(0).getString("BEZEI")+". "+boldDownloadLink;
                itemText = deliveryMessage;
            }
            final LinearLayout item = addItem(itemText, mainLayout, isNewNotification, keyValue);
            // A click marks the notification read, switches to the read background, recounts
            // unread entries into "count" and opens the notification's intent.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        notifyPrefsEdit.remove(keyValue);
                        notifyPrefsEdit.commit();
                        Intent intent = NotificationHelper.buildOpenIntent(activity, keyValue);

                        item.setBackgroundResource(R.drawable.notifications_item_bg_read);

                        Map<String, ?> keys                      = loginPreferences.getAll();
                        int countNotification                    = 0;
                        for(String key : keys.keySet()) {
                            if(notificationPref.contains(key)) {
                                countNotification++;
                            }
                        }
                        activity.startActivity(intent);
                        notifyPrefsEdit.putInt("count", countNotification);
                        notifyPrefsEdit.commit();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
            // A long click deletes the entry from the main store and removes its row. Its flag in
            // the count store is left in place, but the recount only counts keys still in the main
            // store, so it no longer adds to "count".
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    try {
                        prefsEditor.remove(keyValue);
                        prefsEditor.commit();

                        Map<String, ?> keys                      = loginPreferences.getAll();
                        int countNotification                    = 0;
                        for(String key : keys.keySet()) {
                            if(notificationPref.contains(key)) {
                                countNotification++;
                            }
                        }

                        notifyPrefsEdit.putInt("count", countNotification);
                        notifyPrefsEdit.commit();
                        System.out.println("Total Notification" + countNotification);
                        mainLayout.removeView(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The host must be a MainFragmentActivity for this cast to succeed. Two-pane layouts also
        // get the title in the action bar.
        activity = (MainFragmentActivity) getActivity();
        if (activity.getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getActionBar().setTitle("Notification Inbox");
        }
        ((TextView) activity.findViewById(R.id.txt_header)).setText("Notification Inbox");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reset on each view creation, so count covers only the rows built for this view.
        count = 0;



        rootView = inflater.inflate(R.layout.xmw_menu_screen, container, false);

        countPref = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
        countEdit = countPref.edit();

        // The list is built first, then the push hand-off runs, because the hand-off looks up rows
        // by tag.
        inflateScreen(rootView);
        openNotificationScreenOnPushClick();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are cleared and rebuilt from the stores on every resume, so changes made while an
        // opened notification was in front show up here.
        mainLayout.removeAllViewsInLayout();
        loadNotificationList();
    }

    /**
     * Reorders a yyyy-MM-dd date into dd-MM-yyyy, and returns null if the input cannot be parsed.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String formattedDate = null;

        try {
            date = inputFormat.parse(time);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

}
