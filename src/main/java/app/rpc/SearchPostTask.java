/*
 * Sends a search form with the FOR_SEARCH action through ClientConstants.NETWORK_UTIL and reports
 * the reply to a SearchCallback. The reply arrives on the thread that called execute, whose Looper
 * the Handler binds to.
 */
package app.rpc;

import android.os.Handler;
import android.os.Message;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

import app.message.SearchResponse;

public class SearchPostTask 
{
	DotFormPost form;
	String requestKey;
	SearchCallback callback;
	public SearchPostTask(DotFormPost formData, String key, SearchCallback cb)
	{
		form = formData;
		requestKey = key;
		callback = cb;
	}
	
	public void execute(XMWActivity activity) 
	{
		Handler incomingHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try
				{
					// Success needs what 1 and a SearchResponse as response data, and any other
					// response type calls nothing. Exceptions such as a failed cast go to
					// postFailed.
					if (msg.what == 1) 
					{
						ServiceRegistry sd = (ServiceRegistry) msg.obj;
						if(sd.getResponseData() instanceof SearchResponse)
						{
							SearchResponse resp = (SearchResponse) sd.getResponseData();
							if(callback != null)
								callback.onSuccess(form, requestKey, resp);
						}
					}
					else
					{
						if(callback != null)
							callback.postFailed(form, requestKey, msg.toString());
					}
				}
				catch(java.lang.Exception ex)
				{
					if(callback != null)
						callback.postFailed(form, requestKey, ex.getMessage());
				}
			}
		};

		ClientConstants.NETWORK_UTIL.sendRequest("FOR_SEARCH", form, activity, XmwcsConstant.SERVICE_URL, incomingHandler);
	}
}
