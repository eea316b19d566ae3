/*
 * Asks the server whether a newer app build exists and passes the verdict to the caller's Handler.
 * The constructor parses the installed versionName into the static MAJOR_VERSION and
 * MINOR_VERSION, then sends the request. The inner handler compares the reply against those fields
 * and sends what=0 for a forced update or a newer major version, what=1 for a newer minor version
 * under the same major version, and what=2 otherwise or on any error.
 */
package com.norbetix.lorvivio.xmw.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.lorvivio.xmw.clientStruct.UpdateAppVersion;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;

import java.util.HashMap;

/**
 * Init Service call.
 * 
 */
public class InitRequest {
	String initUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/appControl", appVersion;
	Handler myHandler;
	XMWActivity activity;

	public static int MAJOR_VERSION = 1, MINOR_VERSION = 1;

	public InitRequest(XMWActivity activity, Handler handler) {
		this.activity = activity;
		this.myHandler = handler;
		try {
			appVersion = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
			// For example, "2.7" gives major 2 and minor 7; everything after the first dot is
			// parsed as the minor number. The fields are static, so every instance shares them.
			MAJOR_VERSION = Integer.valueOf(appVersion.substring(0,
					appVersion.indexOf(".")));

			int startIndex = Integer.valueOf(appVersion.indexOf(".")) + 1;
			int endindex = Integer.valueOf(appVersion.length());

			MINOR_VERSION = Integer.valueOf(appVersion.substring(startIndex,
					endindex));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The request goes out only after the version fields are set, because the reply handler
		// compares against them.
		startInit();
	}

	/**
	 * Receives the network layer's reply; msg.obj is expected to be a NetworkHelperImpl carrying
	 * an UpdateAppVersion.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg1) {
			try {
				NetworkHelperImpl nHelper = (NetworkHelperImpl) msg1.obj;
				UpdateAppVersion version = (UpdateAppVersion) nHelper.getResponseData();
				Log.v("Debug", "Recieved Version: " + version.getDownloadUrl());
				int forceUpdate = version.getForceUpdate();
				if (forceUpdate == 1) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = version;
					myHandler.sendMessage(msg);
				} else if (version.getMajorVersion() > MAJOR_VERSION) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = version;
					myHandler.sendMessage(msg);
				} else if (version.getMajorVersion() == MAJOR_VERSION
						&& version.getMinorVersion() > MINOR_VERSION) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = version;
					myHandler.sendMessage(msg);
				} else
					myHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				myHandler.sendEmptyMessage(2);
			}
		}
	};

	private void startInit() {
		try {
			HashMap map = new HashMap();

			map.put("APP_ID", "1");

			map.put("DEVICE_TYPE", "Android");

			map.put("APP_VERSION", activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName);

			ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
					"FOR_UPDATE_APP_VERSION", map, activity, initUrl, handler);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
