/*
 * Sends the installed app version to the appControl service when the object is constructed and
 * turns the reply into messages for the caller's uiHandler. The constructor parses versionName
 * into the static majorVersion and minorVersion, then sends the request, and responseHandler
 * compares the server's numbers with those statics. uiHandler gets what 0 with the response for a
 * forced or major update and what 1 for a minor update. It gets an empty what 2 when no update is
 * due or when handling the reply throws.
 */
package app.productsearch;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

import java.util.HashMap;

import app.message.VersionCheckResponse;
import app.rpc.ServiceMessage;

public class VersionChecker {

	/**
	 * These statics are shared by all instances. Each keeps its last value, starting at 1, when
	 * parsing does not reach it.
	 */
	public static int minorVersion = 1;
	public static int majorVersion = 1;

	String versionName;
	XMWActivity activity;
	String serviceUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/appControl";
	Handler uiHandler;

	public VersionChecker(XMWActivity activity, Handler uiHandler) {
		super();
		this.activity = activity;
		this.uiHandler = uiHandler;

		try {
			versionName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
			// Expects versionName as MAJOR.MINOR with integer parts; for example, "2.15" gives
			// major 2 and minor 15. Any other shape leaves the unparsed fields as they were.
			majorVersion = Integer.valueOf(versionName.substring(0,
					versionName.indexOf(".")));
			minorVersion = Integer.valueOf(versionName.substring(
					versionName.indexOf(".") + 1, versionName.length()));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// The request goes out after parsing, so the reply is compared against the parsed numbers.
		requestVersionCheck();
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so the
	 * constructor must run on a thread that has one.
	 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			VersionCheckResponse response;
			try {
				switch (msg.what) {

				// Incoming what 0 and a null payload are both reported as no update (2).
				case 0:
					uiHandler.sendEmptyMessage(2);

					break;
				case 1:
					if (msg.obj == null) {
						uiHandler.sendEmptyMessage(2);
						// no update
						break;
					}

					response = (VersionCheckResponse) ((ServiceMessage) msg.obj)
							.getResponseData();
					
					Log.v("Debug","Recieved Version: "+ response.getAppDownloadUrl());

					// A forced update wins whatever the versions. For installed 2.15, server 3.0
					// gives what 0, server 2.20 gives what 1, and server 2.10 or 1.x gives what 2.
					if (response.getForceUpdate() == 1) {
						msg = new Message();
						msg.what = 0;

						msg.obj = response;
						uiHandler.sendMessage(msg);
						break;
					} else if (response.getMajorVersion() > majorVersion) {
						msg = new Message();
						msg.what = 0;

						msg.obj = response;
						uiHandler.sendMessage(msg);
						break;
					} else if (response.getMajorVersion() == majorVersion) {
						if (response.getMinorVersion() > minorVersion) {
							msg = new Message();
							msg.what = 1;

							msg.obj = response;
							uiHandler.sendMessage(msg);
							break;

						}

					}
					uiHandler.sendEmptyMessage(2);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// A bad payload type or a failing getter ends here as no update.
				uiHandler.sendEmptyMessage(2);

			}
		}
	};

	private void requestVersionCheck() {
		try {

			HashMap reqParams = new HashMap();

			reqParams.put("APP_ID", "1");
			reqParams.put("DEVICE_TYPE", "Android");
			reqParams.put(
					"APP_VERSION",
					activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName);
			ClientConstants.NETWORK_UTIL.sendRequest("FOR_UPDATE_APP_VERSION",
					reqParams, activity, serviceUrl, responseHandler);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
