/*
 * Registers a push registration id with a notification service. post builds a DeviceRegistration
 * from the app package, device id and logged-in user name, and hands it to
 * NetworkUtilities.registerDevice with action code FOR_NOTIFY_DEVICE_REGISTER. register retries up
 * to MAX_ATTEMPTS with randomized exponential backoff, sleeping on the calling thread. unregister
 * posts once to a URL built from SERVICE_URL and only logs a failure.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.content.Context;
import android.util.Log;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;

import java.io.IOException;
import java.util.Random;

import app.message.DeviceRegistration;
import app.dealer.NetworkUtilities;
import app.productsearch.AppUtils;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class ServerUtilities {

	/**
	 * Sender id used for push registration.
	 */
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "ServerUtilities";

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Notifies rest interface.
	 */
	private static void onlineRequest(String ActionCode, Object Request, Context context, String serverUrl) {

		// Execute network Work of Device Registration
		NetworkUtilities networkUtilities = new NetworkUtilities();
		networkUtilities.registerDevice(ActionCode, Request, context, serverUrl);

	}

	/**
	 * Any exception thrown while building or sending the registration is rethrown as IOException,
	 * so register counts it as a failed attempt.
	 */
	private static void post(String serverUrl, String regId, Context context) throws IOException {
		try {

			DeviceRegistration deviceRegistration = new DeviceRegistration();
			deviceRegistration.setAppId(AppController.getAppContext().getPackageName());
			deviceRegistration.setDevicePort("123");
			deviceRegistration.setRegisterId(regId);
			deviceRegistration.setImei(AppUtils.getDeviceId(context));
			deviceRegistration.setModuleId("");
			deviceRegistration.setSessionDetail("");
			deviceRegistration.setUserId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName());
			deviceRegistration.setOs("Android");
			ServerUtilities.onlineRequest("FOR_NOTIFY_DEVICE_REGISTER", deviceRegistration, context, serverUrl);

		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	static Thread backgroundThread;

	/**
	 * Register this account/devie pair within the server.
	 *
	 */
	public static boolean register(final Context context, final String regId) {

		String serverUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT;
		Log.v("Debug", "serverUrl:  " + serverUrl);

		// The starting delay is 2000 ms plus 0 to 999 ms of jitter. Example: with jitter 500 the
		// waits are 2500, 5000, 10000 and 20000 ms. There are four sleeps, because the fifth
		// failure breaks out without sleeping, so the calling thread can block for about 45
		// seconds.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				post(serverUrl, regId, context);

				Log.v("TAG", "Registered");

				return true;
			} catch (IOException e) {
				// retry on any error
				if (i == MAX_ATTEMPTS)
					break;
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag so callers can still see it, then gives up
					// without further attempts.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;

			}
		}

		Log.v(TAG, "Maximum attempts exceeded");

		return false;
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	static void unregister(final Context context, final String regId) {
		// Makes one attempt with no retry; failure is only logged.
		String serverUrl = XmwcsConstant.SERVICE_URL + XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT;

		try {

			post(serverUrl, regId, context);
			Log.v(TAG, "Unregistered");

		} catch (IOException e) {
			Log.v(TAG, "Unregisteration error");

		}
	}

}
