/*
 * Keeps notification payloads in SharedPreferences, keyed by a time string, and keeps a count of
 * them. handleNotification reads a payload back by that same key and turns it into an Intent: a
 * browser view for a valid URL, otherwise the message screen with the JSON attached.
 * generateNotification vibrates and posts a status-bar notification that fires such an Intent.
 */
package com.norbetix.lorvivio.xmw.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.webkit.URLUtil;

import com.norbetix.lorvivio.xmw.clientStruct.DotNotificationSend;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.NotificationMessageScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Map;

import org.json.JSONObject;

public class NotificationHandlingUtils {

	/**
	 * Function to store Notification in Shared Preference
	 */
	public static void storeNotification(Context context, String object,
			String time) {

		// Two preference files are used: one maps the time key to the JSON payload, and the other
		// holds a true flag per key plus the "count" entry.
		SharedPreferences prefs = context.getSharedPreferences(
				"XmwNotificationsPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Storing under an existing time key replaces that payload, so the count does not grow for
		// it.
		edit.putString(time, object);
		edit.commit();

		SharedPreferences prefsCount = context.getSharedPreferences(
				"XmwNotificationsCountPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editCount = prefsCount.edit();
		editCount.putBoolean(time, true);
		editCount.commit();

		int notificatipnCount = 0;
		Map<String, String> map = (Map<String, String>) prefs.getAll();
		// The count is the number of payload keys that also have a flag; for example, three
		// payloads with a flag each give 3. A payload without a flag is not counted.
		for (String keyNotification : map.keySet()) {
			if (prefsCount.contains(keyNotification)) {
				notificatipnCount += 1;
			}
		}

		editCount.putInt("count", notificatipnCount);
		editCount.commit();

		System.out.println("Notification Count:" + notificatipnCount);
	}

	/**
	 * Add Welcome Message to Pref on first time startup
	 * 
	 * @param context
	 */
	public static void storeWelcomeMessgae(Context context) {
		DotNotificationSend dotNotification = new DotNotificationSend();
		dotNotification.setNotifyContentTitle("Demo App");
		dotNotification.setNotifyContentMsg("Welcome to Demo App");
		dotNotification.setNotifyContentUrl("");
		dotNotification.setNotifyContentType("");
		dotNotification.setNotifyId(0);
		// The welcome entry goes through the same path as any other payload, keyed by the current
		// time.
		String object = dotNotification.toJSON().toString();
		String time = System.currentTimeMillis() + "";
		storeNotification(context, object, time);
	}

	/**
	 * Generates Notification, URL & Message window Intent
	 * 
	 * @param context
	 * @param time
	 */
	public static Intent handleNotification(Context context, String time) {
		SharedPreferences prefs = context.getSharedPreferences(
				"XmwNotificationsPref", Context.MODE_PRIVATE);

		// A missing key yields "", which makes the JSONObject constructor throw. That exception,
		// or a payload without NOTIFY_CONTENT_URL, is caught, and the method returns null.
		String object = prefs.getString(time, "");

		Intent nextScreen = null;
		try {
			JSONObject jo;
			jo = new JSONObject(object);

			String url = jo.getString("NOTIFY_CONTENT_URL");
			boolean isURL = false;
			// Treats a null value, the text "null" and an empty string as no URL; anything else
			// must also pass URLUtil.isValidUrl.
			if (url != null && !url.equalsIgnoreCase("null") && url.length() > 0)
				isURL = URLUtil.isValidUrl(url);

			if (isURL) {

				nextScreen = new Intent(Intent.ACTION_VIEW);
				nextScreen.setData(Uri.parse(url));
				// FLAG_ACTIVITY_NEW_TASK is required when the Intent is started from a context
				// that is not an activity.
				nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				return nextScreen;
			}

			else {
				nextScreen = new Intent(context,
						NotificationMessageScreen.class);

				// The message screen receives the whole stored JSON under the "json" extra, not
				// just its fields.
				nextScreen.putExtra("json", object);
				nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				return nextScreen;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return nextScreen;

	}

	/**
	 * Function to show a notification that opens the given intent
	 */
	public static void generateNotification(Context context, Intent nextScreen,
			String title, String message) {

		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		// Vibrate for 300 milliseconds
		v.vibrate(300);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The request code comes from the current time, so each notification keeps its own
		// PendingIntent and its own extras.
		PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
				nextScreen, PendingIntent.FLAG_UPDATE_CURRENT);

		// setAutoCancel(false) and setOngoing(true) are set on the builder, and then
		// FLAG_AUTO_CANCEL is added to the built notification. The posted notification therefore
		// cannot be swiped away but clears when tapped.
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(false);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(intent);
		builder.setOngoing(true);
		builder.setNumber(0x1234);
		builder.build();

		// The notification that is posted is the one returned here.
		Notification myNotication = builder.getNotification();
		myNotication.flags |= Notification.FLAG_AUTO_CANCEL;

		// The id comes from the current time, so each call adds a new entry rather than replacing
		// an earlier one.
		notificationManager.notify((int) System.currentTimeMillis(),
				myNotication);
	}

}
