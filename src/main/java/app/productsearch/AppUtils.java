/*
 * Collects helpers that the app's screens call directly. They show fragments and dialogs over an
 * XMWActivity, build dd/MM/yyyy date strings for month, quarter and April-to-March financial-year
 * ranges, parse dollar-separated key:value strings, find a device identifier, hide the keyboard,
 * and pick colors and typefaces. Most helpers are static; the dialog, toast, contrast-color and
 * key-sorting methods need an AppUtils instance. Every date helper reads the clock through its own
 * Calendar.getInstance, so two calls made across midnight or a month boundary can disagree. Both
 * logout dialogs clear the same stored login fields and three preference stores, then open
 * LoginScreen and finish the activity.
 */
package app.productsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.LoginScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import cart.prefs.CartPrefs;
import prefs.SessionPrefs;
import cart.prefs.TemplatePrefs;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The only field is the static decimalFormat at the end, so an AppUtils instance carries no state
 * of its own and can be created freely for the instance helpers.
 */
public class AppUtils {

    /**
     * Builds the view's bounds in screen coordinates from getLocationOnScreen plus its width and
     * height. For example, a 100x40 view at (20, 300) gives left 20, top 300, right 120 and bottom
     * 340. Returns null for a null view or when the lookup throws NullPointerException, so callers
     * must check the result.
     */
    public static Rect getScreenRect(View view) {
        int[] xy = new int[2];
        if (view == null) return null;
        try {
            view.getLocationOnScreen(xy);
        } catch(NullPointerException e) {
            return null;
        }
        Rect retRect = new Rect();
        retRect.left = xy[0];
        retRect.top = xy[1];
        retRect.right = xy[0] + view.getWidth();
        retRect.bottom = xy[1] + view.getHeight();
        return retRect;
    }

    /**
     * Adds the fragment on top of whatever R.id.menu_detail_container already holds instead of
     * replacing it, using slide-up animations. It records the transaction on the back stack under
     * fragmentTag, and removeFragment later finds the fragment by that same tag.
     */
    public static void showFragment(XMWActivity activity, XMWFragment fragment,
            String fragmentTag) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .add(R.id.menu_detail_container, fragment, fragmentTag)
                .addToBackStack(fragmentTag).commit();
    }

    /**
     * Finds the fragment by the tag given to showFragment and does nothing when no fragment
     * carries that tag.
     */
    public static void removeFragment(XMWActivity activity, String fragmentTag) {

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            // Both the remove commit and popBackStack run asynchronously, and popBackStack pops
            // the topmost entry, which belongs to this fragment only if it was the last one shown.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows a platform ProgressDialog, using a fixed wait text when msg is null. The caller keeps
     * the returned dialog and hands it to dismissProgressDialog.
     */
    public static ProgressDialog showProgressDialog(XMWActivity activity, String msg) {

        if (msg == null) {
            msg = "Please wait!";
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Accepts null, so it can be called even when no dialog was shown.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog) {

        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows the app's own XMWProgressDialog with no message; pair it with dismissWaitDialog on the
     * returned object.
     */
    public static XMWProgressDialog showWaitDialog(XMWActivity activity) {

        XMWProgressDialog progressDialog = new XMWProgressDialog(activity);
        progressDialog.show();

        return progressDialog;
    }

    public static void dismissWaitDialog(XMWProgressDialog progressDialog) {

        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows a dialog with an OK button and a Share button. When finishOnClose is true, both
     * buttons call onBackPressed on the activity afterwards, so the screen closes whichever button
     * is picked.
     */
    public static void showShareDialog(final Activity activity, String msg, final boolean finishOnClose,
            final String shareText) {

        XMWDialog dialog = new XMWDialog(activity);
        dialog.setTitle("Dealer App");

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (finishOnClose) {

                    activity.onBackPressed();
                }
            }
        };

        DialogInterface.OnClickListener shareListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                // A null chooser title leaves the system chooser with its default title; the
                // chooser lists the apps that accept text/plain.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                activity.startActivity(shareIntent);

                // The chooser activity is started before onBackPressed, so it opens even when the
                // current screen is being closed.
                if (finishOnClose) {

                    activity.onBackPressed();
                }
            }
        };

        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.ok), okListener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.share),
                shareListener);
        // Because the dialog cannot be cancelled, one of the two button listeners always runs, and
        // they are the only place finishOnClose is acted on.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Bubble-sorts two parallel lists in place by the integer value of each key, swapping the same
     * positions in value so that pairs stay aligned. The keys must parse with Integer.parseInt,
     * and both lists must hold Strings because the swaps cast to String. Example: keys [10, 2]
     * with values [a, b] become [2, 10] and [b, a], whereas a string comparison would have left 10
     * first.
     */
    public static void sortByNumericKey(ArrayList value, ArrayList key) {

        for (int i = 0; i < key.size(); i++) {

            // Each outer pass moves the largest remaining key to the end, so the inner loop stops
            // i places earlier. Equal keys are never swapped, so their relative order is kept.
            for (int j = 0; j < key.size() - i - 1; j++) {

                int current = Integer.parseInt(key.get(j).toString());

                int next = Integer.parseInt(key.get(j + 1).toString());

                if (current > next) {

                    String tempValue = (String) value.get(j);
                    value.set(j, value.get(j + 1));
                    value.set(j + 1, tempValue);

                    String tempKey = (String) key.get(j);
                    key.set(j, key.get(j + 1));
                    key.set(j + 1, tempKey);
                }
            }
        }
    }

    /**
     * Formats today minus one calendar year. On 29 February, Calendar.add moves to 28 February of
     * the year before.
     */
    public static String getDateOneYearBack() {

        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);

        return dtFmt.format(cal.getTime());
    }

    /**
     * Subtracting through DAY_OF_YEAR carries across year boundaries: 10 days before 5 January
     * gives 26 December of the year before. A negative argument moves the date forward instead.
     */
    public static String getDateDaysAgo(int days) {

        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DAY_OF_YEAR, (-1) * days);

        return dtFmt.format(calendar.getTime());
    }

    /**
     * Produces the same string as getDateOneYearBack.
     */
    public static String getDateOneYearAgo() {

        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);

        return dtFmt.format(cal.getTime());
    }

    /**
     * Today's date in the default time zone, in dd/MM/yyyy.
     */
    public static String getCurrentDate() {
        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        return dtFmt.format(cal.getTime());
    }

    /**
     * Returns 1 April of the April-to-March span that contains today. January to March belong to
     * the span that began the previous April. In February of year Y the result is 01/04/(Y-1); in
     * May it is 01/04/Y.
     */
    public static String getCurrentFinancialYearStart() {
        String date = null;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so adding one gives 1 for January through 12 for December,
        // which is what the month < 4 test expects.
        month = month + 1;
        StringBuffer sb = null;
        if (month < 4) {
            sb = new StringBuffer();
            sb.append("01");
            sb.append("/");
            sb.append("04");
            sb.append("/");
            // getPreviousYear reads the clock again instead of using year - 1.
            sb.append(getPreviousYear());
        } else {
            sb = new StringBuffer();
            sb.append("01");
            sb.append("/");
            sb.append("04");
            sb.append("/");
            sb.append(year);
        }
        date = sb.toString();
        return date;
    }

    /**
     * Returns 1 April one year earlier than getCurrentFinancialYearStart. From January to March of
     * year Y it yields 01/04/(Y-2); from April on it yields 01/04/(Y-1).
     */
    public static String getFinancialYearStart() {
        String date = null;
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        StringBuffer sb = null;
        if (month < 4) {
            sb = new StringBuffer();
            sb.append("01");
            sb.append("/");
            sb.append("04");
            sb.append("/");
            sb.append(getPreviousYear() - 1);
        } else {
            sb = new StringBuffer();
            sb.append("01");
            sb.append("/");
            sb.append("04");
            sb.append("/");
            sb.append(getPreviousYear());
        }
        date = sb.toString();
        return date;
    }

    /**
     * The current year minus one, computed with Calendar.add on a fresh instance.
     */
    private static int getPreviousYear() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Returns the current financial year, e.g. "2015-2016".
     */
    public static String getFinancialYear() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        String date = null;
        StringBuilder sb = null;
        // Here MONTH stays zero-based, so 0 to 2 means January to March, which belong to the span
        // that started the year before. In February of Y the result is (Y-1)-Y; in April it is
        // Y-(Y+1).
        if (month >= 0 && month < 3) {
            sb = new StringBuilder();
            sb.append(year - 1);
            sb.append("-");
            sb.append(year);
        } else {
            sb = new StringBuilder();
            sb.append(year);
            sb.append("-");
            sb.append(year + 1);
        }
        date = sb.toString();

        return date;
    }
    /**
     * Returns 31/03 of the year in which the current April-to-March span ends: this year for
     * January to March, next year from April onward. In March of Y the result is 31/03/Y; in April
     * it is 31/03/(Y+1).
     */
    public static String getFinancialYearEnd() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        StringBuffer sb = new StringBuffer();
        int year = cal.get(Calendar.YEAR);
        // year is incremented before the branch but is only used in the April-onward case; the
        // other branch reads the calendar's year again.
        year = year + 1;

        sb.append("31");
        sb.append("/");
        sb.append("03");
        sb.append("/");
        if (month < 4) {
            sb.append(cal.get(Calendar.YEAR));

        } else {

            sb.append(year);

        }

        return sb.toString();
    }

    /**
     * Like getFinancialYearEnd, this switches to next year's March 31 from April onward (month >
     * 3).
     */
    public static String getMarchEndDate() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        StringBuffer sb = new StringBuffer();
        sb.append("31");
        sb.append("/");
        sb.append("03");
        sb.append("/");
        // month > 3 is the same split as getFinancialYearEnd's month < 4 test, so the two methods
        // return equal strings in every month.
        if (month > 3) {
            year = year + 1;
            sb.append(year);
        } else {
            sb.append(year);
        }
        return sb.toString();
    }

    /**
     * Sets the day to 1 and keeps today's month and year, so any day in month M of year Y gives
     * 01/M/Y.
     */
    public static String getFirstDayOfMonth() {
        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        return dtFmt.format(cal.getTime());
    }

    /**
     * Writes the last day of the current month into the calendar from a fixed table and then
     * formats it. February gets 29 when year % 4 == 0 and 28 otherwise.
     */
    public static String getMonthEndDate() {
        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        // After the increment, month runs from 1 to 12, and each of those values has a case, so
        // the day of month is always overwritten.
        switch (month) {
            case 1:
                cal.set(Calendar.DATE, 31);
                break;
            case 2:

                if (year % 4 == 0) {
                    cal.set(Calendar.DATE, 29);
                }

                else {
                    if (year % 4 != 0) {
                        cal.set(Calendar.DATE, 28);
                    }
                }
                break;
            case 3:
                cal.set(Calendar.DATE, 31);
                break;
            case 4:
                cal.set(Calendar.DATE, 30);
                break;
            case 5:
                cal.set(Calendar.DATE, 31);
                break;
            case 6:
                cal.set(Calendar.DATE, 30);
                break;
            // Has no statement of its own and falls through to case 8, which sets 31.
            case 7:

            case 8:
                cal.set(Calendar.DATE, 31);
                break;
            case 9:
                cal.set(Calendar.DATE, 30);
                break;
            case 10:
                cal.set(Calendar.DATE, 31);
                break;
            case 11:
                cal.set(Calendar.DATE, 30);
                break;
            case 12:
                cal.set(Calendar.DATE, 31);
                break;
        }
        return dtFmt.format(cal.getTime());

    }

    /**
     * Sets the day to 1 before going back a year, so the result is the first of the current month
     * in the previous year, 01/M/(Y-1), not 1 January.
     */
    public static String getFirstDayOfLastYear() {
        DateFormat dtFmt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.YEAR, -1);
        return dtFmt.format(cal.getTime());
    }

    /**
     * Returns the first day of the calendar quarter holding today: 1 January, April, July or
     * October of the current year. Each test such as month <= 1 || month <= 3 reduces to its
     * second half, and the chain is checked in order. In August, month 8 fails <= 3 and <= 6 and
     * passes <= 9, giving 01/07/Y.
     */
    public static String getQuarterStartDate() {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // month is a boxed Integer; the comparisons below unbox it.
        Integer month = cal.get(Calendar.MONTH);
        month = month + 1;

        if (month <= 1 || month <= 3) {
            sb.append("01");
            sb.append("/");
            sb.append("01");
            sb.append("/");
            sb.append(year);

        } else {
            if (month <= 4 || month <= 6) {
                sb.append("01");
                sb.append("/");
                sb.append("04");
                sb.append("/");
                sb.append(year);

            } else {
                if (month <= 7 || month <= 9) {
                    sb.append("01");
                    sb.append("/");
                    sb.append("07");
                    sb.append("/");
                    sb.append(year);
                } else {
                    if (month <= 10 || month <= 12) {
                        sb.append("01");
                        sb.append("/");
                        sb.append("10");
                        sb.append("/");
                        sb.append(year);
                    }
                }
            }
        }
        return sb.toString();

    }

    /**
     * Returns the last day of the calendar quarter holding today. Empty cases fall through, so
     * each group of three months shares one append block. In May (5) the result is 30/06/Y. These
     * are calendar quarters, not financial-year ones.
     */
    public static String getQuarterEndDate() {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        switch (month) {
            case 1:

            case 2:

            case 3:
                sb.append("31");
                sb.append("/");
                sb.append("03");
                sb.append("/");
                sb.append(year);
                break;
            case 4:

            case 5:

            case 6:
                sb.append("30");
                sb.append("/");
                sb.append("06");
                sb.append("/");
                sb.append(year);
                break;
            case 7:

            case 8:

            case 9:
                sb.append("30");
                sb.append("/");
                sb.append("09");
                sb.append("/");
                sb.append(year);
                break;

            case 10:

            case 11:

            case 12:
                sb.append("31");
                sb.append("/");
                sb.append("12");
                sb.append("/");
                sb.append(year);
                break;
        }
        return sb.toString();

    }

    /**
     * Makes the text clickable from the first occurrence of checkKey to the end of its last
     * occurrence, so a key that appears twice also covers everything between the two. Example: in
     * 'Read terms and terms' with checkKey 'terms', the span runs from index 5 to 20, the end.
     * checkKey must occur in inputText; otherwise indexOf returns -1 and setSpan throws.
     */
    public static TextView setClickableText(TextView textView, String inputText, String checkKey, ClickableSpan clickableSpan) {

        SpannableString spannableString = new SpannableString(inputText);
        spannableString.setSpan(clickableSpan, inputText.indexOf(checkKey), inputText.lastIndexOf(checkKey)
                + checkKey.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod routes touches to the span; without it, taps on the text would never
        // reach clickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return textView;
    }

    /**
     * The replacements run in order. Doubled backslashes collapse to one, escaped double and
     * single quotes lose their backslash, and then every remaining backslash is deleted. Because
     * that last step comes after the first, a backslash produced from a doubled pair is removed
     * too: a, two backslashes, b ends as ab. A null str throws.
     */
    public static String unescape(String str) {
        String ret = str;
        ret = ret.replace("\\\\", "\\");
        ret = ret.replace("\\\"", "\"");
        ret = ret.replace("\\'", "'");
        ret = ret.replace("\\", "");
        return ret;
    }

    /**
     * Copies the items in order into a new JSONArray. A null or empty array gives an empty
     * JSONArray rather than null.
     */
    public static JSONArray toJsonArray(String[] items) {

        JSONArray retArray = new JSONArray();
        if (items == null || items.length <= 0) return retArray;
        for(int i = 0; i < items.length; ++i) {
            retArray.put(items[i]);
        }
        return retArray;
    }

    /**
     * Tries three sources in order and stops at the first non-empty one: the telephony device id,
     * then Settings.Secure.ANDROID_ID, then the Wi-Fi MAC address. Any exception from the
     * telephony call is caught and treated as empty; this includes the SecurityException thrown
     * without phone-state permission. The result can still be null or empty when no source yields
     * a value.
     */
    public static String getDeviceId(Context context) {

        String deviceId = "";

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
        }

        if (deviceId == null || deviceId.equals("")) {

            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if(deviceId == null || deviceId.equals("")) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null){
                    WifiInfo wifiInf = wifiMan.getConnectionInfo();
                    deviceId = wifiInf.getMacAddress();
                }
            }
        }
        return deviceId;
    }

    /**
     * Returns the value cast to String, or an empty string when the key is absent or maps to null.
     * A value of any other type throws ClassCastException.
     */
    public static String getMapValue(HashMap map, String key) {
        return map.get(key) != null ? (String)map.get(key) : "";
    }

    /**
     * Splits input on '$' into items, then splits each item on ':'. An item with no colon maps to
     * itself, an item with one colon maps its left part to its right, and an item with more colons
     * is dropped. 'a:1$b$c:2:3' gives {a=1, b=b}, and 'a:' gives {a=a} because split drops
     * trailing empty strings. Later duplicates overwrite earlier ones. Exceptions, including the
     * one from null input, are printed and the map built so far is returned.
     */
    public static HashMap parseKeyValuePairs(String input) {
        HashMap retMap = new HashMap();
        try {
            // The dollar sign is escaped because split takes a regular expression, in which a bare
            // $ matches the end of input.
            String[] itemArray = input.split("\\$");
            if (itemArray != null && itemArray.length > 0) {
                for (int i = 0; i < itemArray.length; i++) {
                    String item = itemArray[i];
                    String[] tokens = item.split(":");
                    if(tokens != null) {
                        if(tokens.length == 1) {
                            item = tokens[0];
                            retMap.put(item, item);
                        }
                        else if(tokens.length == 2) {
                            retMap.put(tokens[0], tokens[1]);
                        }
                    }
                    else
                        retMap.put(item, item);
                }
            }
        } catch (Exception e) {
            System.out.println("Got Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return retMap;
    }

    /**
     * Finds key followed by ':[' and returns the text up to the next ']'. An occurrence after
     * position 0 counts only when preceded by '$' or ']', so a key that ends another key is
     * skipped. For 'userid:[7]$id:[9]' and key 'id', the hit at index 4 follows 'r', so the search
     * moves on to index 11, after '$', and returns '9'. Returns an empty string when nothing
     * matches; a ':[' with no ']' after it throws.
     */
    public static String getValueForKey(String input, String key) {
        String value = "";
        int start = input.indexOf(key + ":[");
        while (start > 0 && input.charAt(start - 1) != '$' && input.charAt(start - 1) != ']') {
            start = input.indexOf(key + ":[", start + 1);
        }
        if(start >= 0) {
            value = input.substring(start + key.length() + 2);
            value = value.substring(0, value.indexOf("]"));
        }
        return value;
    }

    /**
     * Consumes input from the front, one 'key:[value]' entry at a time with an optional '$'
     * between entries, until nothing is left. 'a:[1]$b:[2]' gives {a=1, b=2}. Keys cannot contain
     * '[' and values cannot contain ']'. Leftover text without ':[' makes indexOf return -1 and
     * substring throw, and an empty string gives an empty map.
     */
    public static HashMap parseKeyValueMap(String input) {
        HashMap retMap = new HashMap();
        while(input.length() > 0) {
            String key = input.substring(0, input.indexOf(":["));
            String value = input.substring(input.indexOf("[") + 1, input.indexOf("]"));
            input = input.substring(input.indexOf("]") + 1);
            if(input.startsWith("$"))
                input = input.substring(1);
            retMap.put(key, value);
        }
        return retMap;
    }

    /**
     * Copies the map's keys into a new list in HashMap iteration order, which is unsorted;
     * sortMapValues orders them afterwards.
     */
    public static ArrayList getKeyList(HashMap hashTable) {
        ArrayList keys = new ArrayList();
        Iterator keysIterator = hashTable.keySet().iterator();
        while(keysIterator.hasNext()) {
            keys.add(keysIterator.next());
        }
        return keys;
    }

    /**
     * Splits on every occurrence of delimiter and keeps empty pieces, unlike String.split, which
     * drops trailing empties: 'a,,b,' with ',' gives [a, '', b, '']. An empty input gives an empty
     * list. The remainder is cut at indexOf + 1, so the delimiter must be one character long.
     */
    public static ArrayList splitString(String input, String delimiter) {
        ArrayList retList = new ArrayList();
        if(input.equals("")) return retList;
        while(input.indexOf(delimiter) != -1) {
            retList.add(input.substring(0, input.indexOf(delimiter)));
            input = input.substring(input.indexOf(delimiter) + 1);
        }
        retList.add(input);
        return retList;
    }

    /**
     * Hides the soft keyboard through the window token of the fragment's root view; flag 0 asks
     * for an unconditional hide.
     */
    public static void hideKeyboardForFragment(XMWActivity activity, XMWFragment fragment) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
        } catch (Exception e) {
            // the fragment may have no view yet; nothing to hide then
        }
    }

    /**
     * Hides the keyboard through the window token of the focused view, so the call applies to the
     * activity's window.
     */
    public static void hideKeyboard(XMWActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // a throwaway view supplies a token when nothing has focus
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Returns the map's keys, not its values, bubble-sorted in ascending order. keyType 1 compares
     * numerically, either as Integer objects or by parsing String keys. keyType 2 compares Strings
     * lexically, so '10' sorts before '9'. Any other keyType leaves sort false, so the keys come
     * back in HashMap order.
     */
    public ArrayList sortMapValues(HashMap hashTable, int keyType) {
        ArrayList keys = null;
        System.out.println("XmwUtils: hashTable size: " + hashTable.size());
        keys = getKeyList(hashTable);
        System.out.println("XmwUtils: arrayList size: " + keys.size());
        boolean sort = false;
        for (int i = 0; i < keys.size(); i++) {
            for (int j = 0; j < keys.size() - i - 1; j++) {
                switch (keyType) {
                    case 1:
                        if (keys.get(j) instanceof Integer && keys.get(j + 1) instanceof Integer) {
                            if((Integer)keys.get(j) > (Integer)keys.get(j + 1)) {
                                sort = true;
                            }
                            else {
                                sort = false;
                            }
                        }
                        else if (keys.get(j) instanceof String) {
                            if(Integer.parseInt((String)keys.get(j)) >
                                    Integer.parseInt((String)keys.get(j + 1))) {
                                sort = true;
                            }
                            else {
                                sort = false;
                            }
                        }
                        break;
                    // case 2 is the last case, so its missing break has no effect.
                    case 2:
                        if(((String)keys.get(j)).compareTo((String)keys.get(j + 1)) > 0) {
                            sort = true;
                        }
                        else {
                            sort = false;
                        }
                }
                if(sort) {
                    Object temp = keys.get(j);
                    keys.set(j, keys.get(j + 1));
                    keys.set(j + 1, temp);
                }
            }
        }
        return keys;
    }

    /**
     * Shows a dialog with a single OK button that cannot be cancelled. When finishOnClose is true,
     * OK signs the user out. It blanks the stored password fields and resets the sign-in flags in
     * the encrypted LoginDetail_V2 preferences, clears the template, session and cart stores,
     * opens LoginScreen and finishes this activity. When finishOnClose is false, OK runs no extra
     * work.
     */
    public void showLogoutDialog(final Activity activity, String msg, String title, final boolean finishOnClose) {

        XMWDialog dialog = new XMWDialog(activity);

        if (title != null) dialog.setTitle(title);

        DialogInterface.OnClickListener responseListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (finishOnClose) {
                    SharedPreferences LoginDetailpreferences = EncryptedPrefs.getEncryptedPreferences(
                            "LoginDetail_V2", activity);
                    SharedPreferences.Editor editor = LoginDetailpreferences.edit();

                    editor.putString("pwd", "");
                    editor.putString("enc_pwd", "");
                    editor.putString("Last_Login", "00");
                    editor.putString("Keep_Signin", "NO");
                    // commit writes synchronously, so the cleared credentials are saved before
                    // LoginScreen starts.
                    editor.commit();

                    TemplatePrefs.getInstance(activity).clearTemplate();
                    SessionPrefs.getInstance(activity).clearAll();
                    CartPrefs.getInstance(activity).clearCart();

                    Intent intent;

                    intent = new Intent(activity, LoginScreen.class);
                    activity.startActivity(intent);

                    // Finishing after startActivity removes this screen, so Back from LoginScreen
                    // does not return to it.
                    activity.finish();
                }
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.ok),
                responseListener);

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows msg with an OK button and, when showCopy is true, a Copy button. Copy puts msg on the
     * clipboard, shows it as a toast, and then acts like OK. setCancelable(false) is applied only
     * together with the Copy button, so a dialog with OK alone can still be cancelled with Back,
     * which skips the finishOnClose handling.
     */
    public void showCopyDialog(final Activity activity, final String msg, final boolean finishOnClose, boolean showCopy,
                               String title) {

        XMWDialog dialog = new XMWDialog(activity);

        if (title != null) dialog.setTitle(title);

        DialogInterface.OnClickListener responseListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (finishOnClose) {

                    activity.onBackPressed();
                }
            }
        };

        DialogInterface.OnClickListener copyListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // This is the android.text ClipboardManager, whose setText stores msg as plain
                // text.
                ClipboardManager clipboardManager = (ClipboardManager) activity
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboardManager.setText(msg);

                // AppUtils.this reaches the enclosing instance from the anonymous listener, which
                // is why this method needs an AppUtils object rather than a static call.
                AppUtils.this.showToast(activity, msg);

                if (finishOnClose) {

                    activity.onBackPressed();
                }
            }
        };

        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.ok),
                responseListener);

        if (showCopy) {

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.copy),
                    copyListener);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Builds a platform AlertDialog whose only button dismisses it and then calls onBackPressed,
     * so confirming always steps back from the current screen. show() on the builder builds and
     * displays the dialog.
     */
    public void showAlertDialog(String msg, final XMWActivity activity) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.create();

        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                activity.onBackPressed();
            }
        });

        alertDialog.show();
    }

    /**
     * Asks a Yes/No question and acts on Yes according to action. 'logout' runs the same sign-out
     * sequence as showLogoutDialog, 'onback' finishes the activity, and any other value calls
     * onBackPressed. No only dismisses the dialog. action must not be null, since equals is called
     * on it.
     */
    public void showLogoutConfirmDialog(String msg, final XMWActivity activity, final String action) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.create();

        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences LoginDetailpreferences;
                SharedPreferences.Editor editor;
                LoginDetailpreferences = EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2", activity);
                editor = LoginDetailpreferences.edit();
                if (action.equals("logout")) {

                    editor.putString("pwd", "");
                    editor.putString("enc_pwd", "");
                    editor.putString("Last_Login", "00");
                    editor.putString("Keep_Signin", "NO");
                    editor.commit();

                    TemplatePrefs.getInstance(activity).clearTemplate();
                    SessionPrefs.getInstance(activity).clearAll();
                    CartPrefs.getInstance(activity).clearCart();

                    Intent intent;
                    intent = new Intent(activity, LoginScreen.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (!action.equals("onback")) {
                    activity.onBackPressed();
                } else {
                    activity.finish();
                }
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows msg as a short toast through XMWToast.
     */
    public void showToast(Context context, String msg) {

        XMWToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects at least six hex digits with no leading '#', read as RR, GG and BB; a '#' makes
     * parseInt throw. The channels are weighted 299, 587 and 114 per thousand, and the sum is
     * divided as ints before widening to double. A brightness of 128 or more picks black text,
     * otherwise white. 'FF8000' gives (76245 + 75136 + 0) / 1000 = 151, so the result is
     * '#000000'.
     */
    public String getContrastTextColor(String hexColor) {
        int red = Integer.parseInt(hexColor.substring(0, 2), 16);
        int green = Integer.parseInt(hexColor.substring(2, 4), 16);
        int blue = Integer.parseInt(hexColor.substring(4, 6), 16);

        double brightness = ((red * 299) + (green * 587) + (blue * 114)) / 1000;

        return brightness >= 128 ? "#000000" : "#FFFFFF";
    }

    /**
     * Maps 0, 1 and 2 to three font files in the app's assets and returns null for any other
     * value. Each call loads the file again with createFromAsset, and a missing asset makes it
     * throw.
     */
    public static Typeface getTypeface(Context context, int typface) {
        Typeface tf = null;
        if (typface == 0) {
            tf = Typeface.createFromAsset(context.getAssets(), "RobotoThin.ttf");
        } else if (typface == 1) {
            tf = Typeface.createFromAsset(context.getAssets(), "RobotoCondensedBold.ttf");
        } else if (typface == 2) {
            tf = Typeface.createFromAsset(context.getAssets(), "RobotoLight.ttf");
        }

        return tf;
    }

    /**
     * Builds a two-state background: black while pressed and the chosen color otherwise. The
     * pressed state is added first because StateListDrawable uses the first matching state set,
     * and the empty set matches every state. With a null color, the R.string.lite_bg_color
     * resource is used. When that value is shorter than nine characters, its leading '#' is
     * replaced by '#ff' for full opacity, so '#336699' becomes '#ff336699'.
     */
    public static StateListDrawable createButtonBackground(Context context, String color) {
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.BLACK));
        if (color == null) {

            String defaultColor = context.getResources().getString(R.string.lite_bg_color);
            if (defaultColor.length() < 9) {

                defaultColor = "#ff" + defaultColor.substring(1);
            }

            drawable.addState(new int[] {}, new ColorDrawable(Color.parseColor(defaultColor)));
        } else {

            // A caller's color is expected without '#'. Under eight characters it gets '#ff'
            // prepended, so '336699' becomes '#ff336699'. A longer value goes to Color.parseColor
            // unchanged and so must already start with '#'.
            if (color.length() < 8) {

                color = "#ff" + color;
            }

            drawable.addState(new int[] {}, new ColorDrawable(Color.parseColor(color)));
        }
        return drawable;
    }

    /**
     * A shared formatter that prints at most two decimals and no trailing zeros: 3.5 prints as 3.5
     * and 2.0 as 2. DecimalFormat is not thread-safe, so use from several threads needs outside
     * synchronization.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.##");
}
