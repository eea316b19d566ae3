/*
 * Shows a notification's message from the JSON string passed in the "json" intent extra, and adds
 * a download button when the payload carries a usable URL. onCreate parses the payload and fills
 * the message text. A nested step then reads NOTIFY_EXTRA_INFO.CONTENT_DOWNLOAD_URL, and the click
 * handler it installs hands that URL to DownloaderUtility.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.util.DownloaderUtility;
import app.productsearch.AppUtils;

import org.json.JSONObject;

/**
 * Notification Message Screen. Displays the notification message and,
 * when a download URL is present, a button to download the content.
 */
@Keep
public class NotificationMessageScreen extends Activity {

	LinearLayout mainLayout;
	/**
	 * Holds this activity for the click listeners. onCreate and onNewIntent both assign it.
	 */
	Activity activity;


	private void addContentToScreen(LinearLayout mainLayout,
									final String downloadUrl) {

		// The button is looked up and made visible only from this method, so it appears only when
		// onCreate has accepted a URL.
		Button downloadButton = (Button) mainLayout.findViewById(R.id.button1);
		downloadButton.setVisibility(android.view.View.VISIBLE);
		downloadButton.setTypeface(AppUtils.getTypeface(activity, Typeface.BOLD));
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				new AppUtils().showToast(activity, "Download started. " +
						"You can check the progress in notification bar on the top.");

				new DownloaderUtility().execute(activity, downloadUrl, false);
			}
		});
	}

	private void addMessageToScreen(LinearLayout mainLayout,
									final String message) {

		TextView messageView = (TextView) mainLayout.findViewById(R.id.textView1);
		messageView.setText(message);
		messageView.setTypeface(AppUtils.getTypeface(activity, Typeface.BOLD));

		mainLayout.invalidate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// this is where the activity was started from
		Intent intent = getIntent();

		setContentView(R.layout.notification_message_screen);

		activity = this;

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		ImageView backArrow = (ImageView) findViewById(R.id.imageView1);

		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				activity.finish();
			}
		});

		// Any failure while parsing the payload or reading NOTIFY_CONTENT_MSG is caught by the
		// outer block. The screen then shows only the layout and the working back arrow.
		String receivedJsonString = intent.getStringExtra("json");
		try {
			Log.v("Debug", "receivedJsonString:  " + receivedJsonString);
			JSONObject receivedDataJson = new JSONObject(receivedJsonString);
			String displayMsg = receivedDataJson.getString("NOTIFY_CONTENT_MSG");
			addMessageToScreen(mainLayout, displayMsg);

			// Show the download button when a valid download URL is present
			try {
				String downloadUrl = receivedDataJson.getJSONObject("NOTIFY_EXTRA_INFO")
						.getString("CONTENT_DOWNLOAD_URL");
				if ((downloadUrl != null)
						&& (!downloadUrl.equalsIgnoreCase("null"))
						&& (downloadUrl.length() > 0)) {
					if (URLUtil.isValidUrl(downloadUrl)) {
						addContentToScreen(mainLayout, downloadUrl);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the new one. The message and
		// button are built only in onCreate.
		setIntent(intent);
		activity = this;
	}

}
