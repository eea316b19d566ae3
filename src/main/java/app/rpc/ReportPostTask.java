/*
 * Posts a report form with the FOR_REPORT action and turns the reply into a ReportCallback call.
 * Both send methods build the same Handler and differ only in transport: one uses a new
 * HttpRequest with executeSilently, the other the shared ClientConstants.NETWORK_UTIL. The form,
 * key and callback given to the constructor are passed back unchanged in every callback.
 */
package app.rpc;

import android.os.Handler;
import android.os.Message;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

import app.dealer.HttpRequest;

public class ReportPostTask 
{
	DotFormPost form;
	String requestKey;
	ReportCallback callback;
	
	public ReportPostTask(DotFormPost formData, String key, ReportCallback cb) 
	{
		this.form = formData;
		this.requestKey = key;
		this.callback = cb;
	}

	public void sendReportViaUtil(XMWActivity activity)
    {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, and the callbacks run on that thread.
		Handler incomingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				try
				{
					// what 1 means a reply with a ServiceRegistry in obj. If its response data is
					// not a ReportPostResponse, neither callback runs. A failed cast or a null obj
					// throws, and postFailed then gets the exception message, which may be null.
					if (msg.what == 1) {
						ServiceRegistry sd = (ServiceRegistry) msg.obj;

						if(sd.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse resp = (ReportPostResponse) sd.getResponseData();

							if(callback!=null) {
								callback.postSuccess(form, requestKey, resp);
							}
						}
					} 
					else 
					{
						if(callback!=null)
						{
							callback.postFailed(form, requestKey, msg.toString());
						}
					}
				}
				catch(Exception ex)
				{
					if(callback!=null)
					{
						callback.postFailed(form, requestKey, ex.getMessage());
					}
				}
			}
		};
		
        HttpRequest http = new HttpRequest();
        http.executeSilently("FOR_REPORT", form, activity, XmwcsConstant.SERVICE_URL, incomingHandler);
    }
	
	public void sendReport(XMWActivity activity) {
		Handler incomingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try
				{
					if (msg.what == 1) {
						ServiceRegistry sd = (ServiceRegistry) msg.obj;

						if(sd.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse resp = (ReportPostResponse) sd.getResponseData();

							if(callback!=null) {
								callback.postSuccess(form, requestKey, resp);
							}
						}
					} 
					else 
					{
						if(callback!=null)
						{
							callback.postFailed(form, requestKey, msg.toString());
						}
					}
				}
				catch(Exception ex)
				{
					if(callback!=null)
					{
						callback.postFailed(form, requestKey, ex.getMessage());
					}
				}
			}
		};

		ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", form, activity, XmwcsConstant.SERVICE_URL, incomingHandler);
	}
}
