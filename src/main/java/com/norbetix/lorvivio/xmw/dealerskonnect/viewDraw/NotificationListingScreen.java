package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import core.app.shared.base.helper.NotificationHelper;
import core.app.shared.base.helper.FormSessionStore;
import core.app.shared.base.helper.ViewUtil;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications stored in XmwNotificationsPref, newest first. A key that also exists in
 * XmwNotificationsCountPref marks that item unread, and the "count" entry there holds the unread
 * total.
 */
@Keep
public class NotificationListingScreen extends XMWFragment {


    XMWLinearLayout mainLayout;
    XMWActivity activity;
    SharedPreferences countPref;
    SharedPreferences.Editor countEdit;
    View rootView;
    /**
     * Counts the unread items added since the last onCreateView. It is reset there and increased
     * in addItem.
     */
    static int count =0;

    /**
     * The item is tagged with its preference key, so openNotificationScreenOnPushClick can find it
     * with findViewWithTag.
     */
    private LinearLayout addItem(String message, LinearLayout mainLayout, boolean readStatus, String jsonDataKey) {
        View v = activity.getLayoutInflater().inflate(R.layout.notifications_list_item, null);
        v.setTag(jsonDataKey);
        TextView txt1 = (TextView) v.findViewById(R.id.text1);
        txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        txt1.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));
        txt1.setTypeface(ViewUtil.getTypeface(activity,
                Typeface.NORMAL));

        ImageView image = (ImageView) v.findViewById(R.id.imageView1);
        // The icon is a square one eighth of COMPONENT_WIDTH wide, so a width of 800 gives 100 px.
        RelativeLayout.LayoutParams params1 =
                new RelativeLayout.LayoutParams(
                        ClientConstants.COMPONENT_WIDTH/8,
                        ClientConstants.COMPONENT_WIDTH/8);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        image.setLayoutParams(params1);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout subLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
        subLayout.setClickable(true);
        if (!readStatus) {
            subLayout.setBackgroundResource(R.drawable.notifications_item_bg_unread);
            count++;

        } else {
            subLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 10;

        mainLayout.addView(subLayout, params);
        System.out.println("Value of count:"+count);
        return subLayout;
    }

    /**
     * The result uses the device's default time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {

        Log.e("###########","milliSeconds..............................."+milliSeconds);
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);


        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        Log.e("NotificationListScreen","dateString......................."+formatter.format(calendar.getTime()));
        return formatter.format(calendar.getTime());
    }

    /**
     * Any exception while loading, including one from a non-numeric key, stops the listing,
     * keeping the items added so far.
     */
    private void inflateScreen(View view) {


        try {

            mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);


            loadNotificationList();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles a screen opened from a push tap. It marks that item read, recomputes the unread
     * total and starts the notification's intent.
     */
    private void openNotificationScreenOnPushClick() {
        Log.e("NotificationListingScreen","openNotificationScreenOnPushClick - SingleTon.getInstance().getToOpenNotificationScreenStatus()"+ FormSessionStore.getInstance().getToOpenNotificationScreenStatus());
        if(FormSessionStore.getInstance().getToOpenNotificationScreenStatus()) {
            String key = FormSessionStore.getInstance().getNotificationKey();

            SharedPreferences notifPrefs = activity.getSharedPreferences("XmwNotificationsPref", 0);
            SharedPreferences.Editor editor = notifPrefs.edit();
            SharedPreferences countPref = activity.getSharedPreferences("XmwNotificationsCountPref", 0);
            SharedPreferences.Editor countEdit = countPref.edit();
            Map<String, ?> prefsMap = notifPrefs.getAll();
            String value;
            try {
                value=(String) prefsMap.get(key);
                JSONObject jsonObject = new JSONObject(value);
                String message = jsonObject.getString("NOTIFY_CONTENT_TITLE");

                countPref.contains(key);
                // The flag is cleared only after the stored entry parsed with a title. A missing
                // or malformed entry leaves it set.
                FormSessionStore.getInstance().setToOpenNotificationScreenStatus(false);
                View ll = mainLayout.findViewWithTag(key);
                LinearLayout subLayout = (LinearLayout) ll.findViewById(R.id.mainLayout);
                try {

                    countEdit.remove(key);
                    countEdit.commit();
                    subLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
                    Intent intent = NotificationHelper.getNotificationIntent(activity, key);
                    int count = 0;
                    for(String keyItr : prefsMap.keySet()) {
                        if (countPref.contains(keyItr)) {
                            count++;
                        }
                    }

                    activity.startActivity(intent);
                    countEdit.putInt("count", count);
                    countEdit.commit();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception exce){
                exce.printStackTrace();
        }
      }
    }

    void loadNotificationList(){
        final SharedPreferences notifPrefs = activity.getSharedPreferences("XmwNotificationsPref", 0);
        final SharedPreferences.Editor editor = notifPrefs.edit();
        final SharedPreferences countPref = activity.getSharedPreferences("XmwNotificationsCountPref", 0);
        final SharedPreferences.Editor countEdit = countPref.edit();
        Map<String, ?> map1 = notifPrefs.getAll();

        // TreeMap sorts the keys as strings. Descending string order is newest first only while
        // the millisecond keys have the same number of digits. "welcomeFlag" sorts above every
        // digit key, so it comes first.
        TreeMap<String, Object> map = new TreeMap<String, Object>(map1);

        // Newest notifications first
        Iterator<String> iterator = map.descendingKeySet().iterator();
        while (iterator.hasNext()) {

            final String key = iterator.next();

            // Every other key must parse as a long. A non-numeric key throws here, outside the
            // per-item try.
            if (!key.equals("welcomeFlag")) {
                getDate(Long.parseLong(key), "dd/MM/yyyy hh:mm:ss.SSS");
            }
            try {

                String value = (String) map.get(key);

                JSONObject jsonObject = new JSONObject(value);
                Log.e("NotificationListingScreen", "jsonObject....." + jsonObject.toString());

                String message = jsonObject.getString("NOTIFY_CONTENT_TITLE");
                boolean readStatus = true;

                if (countPref.contains(key)) {
                    readStatus = false;
                } else {
                    readStatus = true;
                }
                if(jsonObject.has("OPERATION")) {
                    if (jsonObject.getString("OPERATION").equals("VIEW_INVOICES")) {
                        // Invoice numbers are joined, each with a leading slash, so 111 and 222
                        // give "/111/222". The date, LR, vehicle and transporter come from the
                        // first entry only. An empty array throws, and the item is skipped.
                        JSONArray msgArray = jsonObject.getJSONArray("NOTIFY_CONTENT_MSG");
                        String vbeln = "";
                        for (int i = 0; i < msgArray.length(); i++) {
                            vbeln += "/" + msgArray.getJSONObject(i).getString("VBELN");

                        }
                        String temp = "<b>Dated: " + parseDateToddMMyyyy(msgArray.getJSONObject(0).getString("WADAT")) + "</b>";
                        String temp2 = "<b>" + "<u>Click</u>" + " here to download Invoice" + "</b>";
                        temp = "<u>" + temp + "</u>";
                        message = "Material is out for delivery against Invoice No. " + vbeln + ", " + temp + ", LR No. " + msgArray.getJSONObject(0).getString("BOLNR")
                                + ", Vehicle No. " + msgArray.getJSONObject(0).getString("TRAID") + ", Transporter Name: " + msgArray.getJSONObject(0).getString("BEZEI")
                                + ". " + temp2;
                    }
                }

                final LinearLayout item = addItem(message, mainLayout, readStatus, key);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        try {

                            try {
                                // The unread marker is removed before the recount so this item is
                                // not counted.
                                countEdit.remove(key);
                                countEdit.commit();

                                Intent intent = NotificationHelper.getNotificationIntent(activity, key);

                                item.setBackgroundResource(R.drawable.notifications_item_bg_read);
                                Map<String, ?> map1 = notifPrefs.getAll();
                                // Counts only keys still in the notification store that also keep
                                // an unread marker.
                                int count = 0;
                                for (String keyItr : map1.keySet()) {
                                    if (countPref.contains(keyItr)) {
                                        count++;
                                    }
                                }
                                activity.startActivity(intent);
                                countEdit.putInt("count", count);
                                countEdit.commit();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // This deletes the notification itself. Its unread marker in countPref
                            // is left in place but no longer counted, because the count only walks
                            // notifPrefs keys.
                            editor.remove(key);
                            editor.commit();
                            Map<String, ?> prefsMap = notifPrefs.getAll();
                            int count = 0;
                            for (String keyItr : prefsMap.keySet()) {
                                if (countPref.contains(keyItr)) {
                                    count++;
                                }
                            }

                            countEdit.putInt("count", count);
                            countEdit.commit();
                            System.out.println("Total Notification" + count);
                            mainLayout.removeView(item);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning true consumes the long press, so the click listener does not
                        // also open the item.
                        return true;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainFragmentActivity) getActivity();


        // The action bar title is set only on two-pane layouts. The host activity must always
        // contain txt_header.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getActionBar().setTitle("Notification Inbox");

        }

        TextView tv = (TextView) activity.findViewById(R.id.txt_header);
        tv.setText("Notification Inbox");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset before the list is built so the tally covers only this view.
        count = 0;
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.xmw_menu_screen, container, false);
        countPref = activity.getSharedPreferences("XmwNotificationsCountPref", 0);
        countEdit = countPref.edit();
        inflateScreen(rootView);
        openNotificationScreenOnPushClick();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list so reads and deletions made elsewhere show on return.
        mainLayout.removeAllViewsInLayout();
        loadNotificationList();

    }
    /**
     * "2024-03-15" becomes "15-03-2024". Input that does not parse returns null, which appears as
     * "null" inside the message.
     */
    public String parseDateToddMMyyyy(String time){
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


}
