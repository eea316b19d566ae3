/*
 * Sends HTTP requests through HttpRequest, adding a Basic authorization header for the login
 * action, and starts a RegisterThread that posts a device-registration message in the background.
 * deviceId is static and shared: registerDevice fills it from AppUtils when it is empty, and
 * ResponseListener may replace it with the id the server sends back.
 */
package app.dealer;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

import app.message.LoginRequest;
import app.productsearch.AppUtils;
import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;

public class NetworkUtilities
{
	Thread thread ;
	boolean running = true ;

	public void sendRequest(final String action , final Object requestData , final XMWActivity activity , final String url , final Handler messageHandler )
	{
		if(action.equals("FOR_LOGIN"))
		{
			LoginRequest loginRequest = (LoginRequest)requestData ;
			String value = loginRequest.getUserName() + ":" + loginRequest.getPassword();
			// The real password is copied into value first; requestData, passed on below, carries
			// only the mask while the header carries the real credentials.
			loginRequest.setPassword("********") ;
			// Base64 of "user:password", e.g. "a:b" becomes "YTpi", on one line: a header value
			// may not hold a line break.
			String uportalLogin = new String( Base64.encode(value.getBytes(), Base64.NO_WRAP));
			String credentials = "Basic " + uportalLogin ;

			HttpRequest urlNetReq = new HttpRequest();
			urlNetReq.executeWithAuth(action, requestData, activity, url, messageHandler , credentials);
		}
		else
		{
			HttpRequest urlNetReq = new HttpRequest();
			urlNetReq.execute(action, requestData, activity, url, messageHandler);
		}
	}

	// Returns the text after node up to the next "$", without a leading ":"; "0" for null input, "" if node is absent
	public static String parseValue(String value , String node )
	{
		String finalValues = null  ;
		if(value == null)
			return "0" ;
		// indexOf finds the first occurrence of node anywhere in the text. Example: "A:1$B:22$"
		// with node "B" leaves ":22" after the cut at "$", and stripping the colon gives "22".
		int pos = value.indexOf(node);
		if( pos != -1 )
		{
			finalValues = value.substring(pos + node.length());
			int endPos = finalValues.indexOf("$");
			if (endPos != -1) {
				finalValues = finalValues.substring(0, endPos);
			}
			finalValues = finalValues.trim();
			if( finalValues.startsWith( ":" ) ){
				finalValues = finalValues.substring(1) ;
			}
		}
		else {
			return "";
		}

		return finalValues ;
	}

	public static String deviceId="";

	public void registerDevice(final String url, final Object data, final Context context ,final String serviceURL){
		try{
			running = true ;
			final ServiceMessage serviceMessage = new ServiceRegistry();

			// Looked up once, so later calls reuse the static value, which may by then hold the id
			// set by ResponseListener.
			if(deviceId==null || deviceId.length()==0){
				deviceId = AppUtils.getDeviceId(context);
			}
			serviceMessage.setRequestData(data);
			serviceMessage.setRoute(url, deviceId);

			// thread keeps only the latest RegisterThread; each call starts a new one without
			// waiting for an earlier one to end.
			thread = new RegisterThread(this, serviceMessage, serviceURL, context);

			thread.start() ;
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

}
