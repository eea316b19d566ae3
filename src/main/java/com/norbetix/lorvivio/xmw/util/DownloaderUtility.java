/*
 * Downloads one file over HTTP into a folder named after the app on external storage, and reports
 * progress in a single status-bar notification. doInBackground expects its params in the order
 * Context, URL string and an optional Boolean. It builds the notification and a view intent chosen
 * by the file's extension, then streams the response in 1024-byte chunks. Each chunk publishes the
 * bytes so far, the total length, the file name and the start time to onProgressUpdate, which
 * recomputes the percentage. At 100% it attaches the saved PendingIntent, so tapping the finished
 * notification opens the file.
 */
package com.norbetix.lorvivio.xmw.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

public class DownloaderUtility extends AsyncTask {
	Context context;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNM;
	PendingIntent pendingIntent;
	/**
	 * Defaults to true, so credentials are attached unless the caller passes Boolean false as the
	 * third param.
	 */
	boolean isBase64Authentication = true;

	@Override
	protected Object doInBackground(Object... params) {

		context = (Context) params[0];
		String DownloadUrl = (String) params[1];
		try {
			// A missing third param, a null one or a non-Boolean one throws here and is swallowed,
			// which leaves the default in place.
			isBase64Authentication = (Boolean) params[2];
		} catch (Exception e) {
			// Ignore
		}

		mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String fileName = DownloadUrl
				.substring(DownloadUrl.lastIndexOf("/") + 1);

		Log.v("Debug", " fileName: " + " " + fileName + "  DownloadUrl new: "
				+ DownloadUrl);

		long time = System.currentTimeMillis();

		java.io.File file = null;
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/"
				+ context.getResources().getString(R.string.app_name));

		/** Attach time stamp to the file name to avoid duplicate downloads */
		int dotIndex = fileName.lastIndexOf(".");
		String newFileName = dotIndex < 0 ? fileName + "(" + time + ")"
				: fileName.substring(0, dotIndex) + "("
				+ time + ")" + fileName.substring(dotIndex);

		// For "a.pdf" at time 1700 this gives "a(1700).pdf". A name without a dot gets the
		// time stamp appended at its end.
		file = new File(dir, newFileName);

		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(
				context.getString(
						com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error1))
				.setContentText(fileName)
				.setSmallIcon(com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.drawable.ic_banner);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Only lowercase ".pdf" matches here. A name that matches none of the lists leaves the
		// intent with no data or type.
		if (newFileName.endsWith(".pdf")) {
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		} /** Add Support For Image Files
		 * **/
		else if (newFileName.endsWith(".png") || newFileName.endsWith(".PNG")
				|| newFileName.endsWith(".jpg") || newFileName.endsWith(".JPG")
				|| newFileName.endsWith(".jpeg") || newFileName.endsWith(".JPEG")) {
			intent.setDataAndType(Uri.fromFile(file), "image/*");
		}
		/** Add Support For Video Files
		 * **/

		else if (newFileName.endsWith(".3gp") || newFileName.endsWith(".3GP")
				|| newFileName.endsWith(".mp4") || newFileName.endsWith(".MP4")
				|| newFileName.endsWith(".mpeg4") || newFileName.endsWith(".MPEG4")) {
			intent.setDataAndType(Uri.fromFile(file), "video/mp4");
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// The PendingIntent is built now but is attached only when onProgressUpdate reaches 100%.
		// Clearing the content intent below means a tap during the download opens nothing.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(null);
		// The bar is indeterminate until the response length is known.
		mBuilder.setProgress(0, 0, true);
		// The tag is the file name and the id is the start time cast to int. Every later notify
		// reuses this pair, so each update replaces this one notification instead of adding a new
		// one.
		mNM.notify(fileName,
				(int) time, mBuilder.build());

		// Storage states such as "unmounted" or "removed" mean there is nothing to write to. In
		// that case error 4 is shown and no request is made.
		if (Environment.getExternalStorageState().startsWith("un")
				|| Environment.getExternalStorageState().startsWith("remove")) {
			mBuilder.setContentTitle(
					context.getString(
							com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error4))
					.setContentText(fileName)
					.setSmallIcon(com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.drawable.ic_banner);
			mBuilder.setProgress(0, 0, false);
			mNM.notify(fileName,
					(int) time, mBuilder.build());

		} else {
			try {
				// The app folder must exist before the FileOutputStream below can create the file
				// inside it.
				if (!dir.exists())
					dir.mkdirs();

				final String userName = "USERNAME_PLACEHOLDER";
				final String password = "PASSWORD_PLACEHOLDER";

				DefaultHttpClient httpClient = new DefaultHttpClient();

				if (isBase64Authentication) {
					URI downloadUri = new URI(DownloadUrl);
					// The credentials are scoped to the URL's host and port. A URL without a port
					// gives -1, which AuthScope treats as any port.
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(downloadUri.getHost(),
									downloadUri.getPort()),
							new UsernamePasswordCredentials(userName, password));

				}

				HttpGet httpGet = new HttpGet();
				httpGet.addHeader("Accept", "application/xml");

				HttpResponse response = null;
				InputStream is = null;
				try {

					httpGet.setURI(new URI(DownloadUrl));
					response = httpClient.execute(httpGet);
					// A status of 300 or above counts as a failure, and error 3 is shown. The
					// response then stays null, so the length lookup below throws and the outer
					// catch shows error 3 again.
					if (response != null
							&& response.getStatusLine().getStatusCode() >= 300)
						response = null;
					if (response != null)
						is = response.getEntity().getContent();
					else {
						mBuilder.setContentTitle(
								context.getString(
										com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error3))
								.setContentText(fileName)
								.setSmallIcon(com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.drawable.ic_banner);
						mBuilder.setProgress(0, 0, false);
						mNM.notify(fileName,
								(int) time, mBuilder.build());

					}

				} catch (Exception e) {

					mBuilder.setContentTitle(
							context.getString(
									com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error3))
							.setContentText(fileName)
							.setSmallIcon(com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.drawable.ic_banner);
					mBuilder.setProgress(0, 0, false);
					mNM.notify(fileName,
							(int) time, mBuilder.build());

					e.printStackTrace();
				}

				// Apache reports a negative length when the server sends none. The loop then skips
				// per-chunk progress and relies on the final publish after the flush.
				int contentLength = (int) response.getEntity()
						.getContentLength();

				Log.v("Debug", "contentLength:  " + contentLength);
				mBuilder.setContentTitle(
						context.getString(
								com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error1))
						.setContentText(fileName)
						.setSmallIcon(com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.drawable.ic_banner);
				// Switches to a determinate bar at 0% now that the stream is open.
				mBuilder.setProgress(100, 0, false);
				mNM.notify(fileName,
						(int) time, mBuilder.build());
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					byte data[] = new byte[1024];
					long total = 0;
					int cur_count = 0;
					while ((cur_count = bis.read(data)) != -1) {
						total += cur_count;
						// The values are boxed as Long, Integer, String and Long, and
						// onProgressUpdate casts them back in exactly that order.
						if (contentLength > 0)
							publishProgress(total, contentLength, fileName, time);

						fos.write(data, 0, cur_count);
					}
					// Done with writing the file... flush and close the structures
					fos.flush();
					// Without a content length the download is reported complete once all is written.
					if (contentLength <= 0 && total > 0)
						publishProgress(total, (int) total, fileName, time);
				} finally {
					// The file stream is closed before the input streams, and this also runs when
					// a read or write throws.
					if (fos != null)
						fos.close();
					bis.close();
					is.close();
				}

			} catch (Exception e) {
				mBuilder.setContentTitle(
						context.getString(
								com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error3))
						.setContentText(fileName)
						.setSmallIcon(com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.drawable.ic_banner);
				mBuilder.setProgress(0, 0, false);
				mNM.notify(fileName,
						(int) time, mBuilder.build());

				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		// The casts depend on the order of the publishProgress arguments; a change there must be
		// made here too.
		long total = (Long) values[0];
		int contentLength = (Integer) values[1];
		String fileName = (String) values[2];
		long time = (Long) values[3];
		// The percentage uses long arithmetic, so total*100 does not overflow int; for example,
		// 512 of 2048 bytes gives 25. Exactly 100 switches the title to download_error2 and makes
		// the notification open the file.
		mBuilder.setProgress(100, (int) ((total * 100) / contentLength), false);
		if ((int) ((total * 100) / contentLength) != 100)
			mBuilder.setContentTitle(
					context.getString(
							com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error1)
							+ "  " + (int) ((total * 100) / contentLength)
							+ "%");
		else {
			mBuilder.setContentTitle(
					context.getString(
							com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R.string.download_error2)
							+ "  " + (int) ((total * 100) / contentLength)
							+ "%");
			mBuilder.setContentIntent(pendingIntent);
		}
		mNM.notify(fileName,
				(int) time, mBuilder.build());
	}

}
