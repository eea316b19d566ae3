package com.norbetix.lorvivio.xmw.jsonNetwork;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientReport.DotReport;
import com.norbetix.lorvivio.xmw.clientReport.DotReportElement;
import com.norbetix.lorvivio.xmw.clientStruct.CategoryResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ClientMasterDetail;
import com.norbetix.lorvivio.xmw.clientStruct.ClientUserLogin;
import com.norbetix.lorvivio.xmw.clientStruct.CommonRequestStruct;
import com.norbetix.lorvivio.xmw.clientStruct.DocFormPostOfflineProcessing;
import com.norbetix.lorvivio.xmw.clientStruct.DocPostResponse;
import com.norbetix.lorvivio.xmw.clientStruct.DotClientXmlMeta;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.DotNotificationSend;
import com.norbetix.lorvivio.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.lorvivio.xmw.clientStruct.ProductResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.clientStruct.SearchResponse;
import com.norbetix.lorvivio.xmw.clientStruct.UpdateAppVersion;

import java.io.InputStream;

/**
 * This class is the generic class that provides the functionality to use network communication using json object.
    
 * @implements None
 * @extends NetworkHelper
 */
public class NetworkHelperImpl extends NetworkHelper {
		
	/**
	 * Processes the network response stream into the request data object. 
	 * @param iStream the input stream provided 
	 * @return None
	 */
	@Override
	public void getNetworkResponse(InputStream iStream) {
		// The base parser replaces the held request data with the parsed object, so earlier setter
		// values are not kept.
		getJSONNetworkRequestObject(iStream);
	}
		
	/**
	 * This method is used to register all the objects in the hash map used in the programs 
	 * @param None
	 */
	
	
	public static void registerJsonStructures(){
		 /*Json structures of network communication */
		JSONDataExchange.registerJsonStructures(0, new JSONNetworkRequestData());
		/* classes for Client Login serialization*/
		JSONDataExchange.registerJsonStructures(1, new ClientUserLogin());
		// Each struct is registered under a number. The ranges follow the groups noted here: 0 to
		// 10 for network and login structures, 102 to 106 for forms and reports, 200 for app
		// version, and 300 to 303 for notification, category and product.
		JSONDataExchange.registerJsonStructures(2, new ClientLoginResponse());
		JSONDataExchange.registerJsonStructures(3, new ClientMasterDetail());
		JSONDataExchange.registerJsonStructures(4, new DotFormPost());
		// NetworkHelper.registerJsonStructuresForNotification also registers ReportPostResponse as
		// 5 and NotificationDeviceRegister as 300. Changing either id here means changing it there
		// as well.
		JSONDataExchange.registerJsonStructures(5, new ReportPostResponse());
		JSONDataExchange.registerJsonStructures(6, new DocPostResponse());
		JSONDataExchange.registerJsonStructures(7, new DocFormPostOfflineProcessing());
		JSONDataExchange.registerJsonStructures(8, new DotClientXmlMeta());
		JSONDataExchange.registerJsonStructures(9, new SearchResponse());
		JSONDataExchange.registerJsonStructures(10, new CommonRequestStruct());
		/* Form and report classes for serialization*/
		JSONDataExchange.registerJsonStructures(102, new DotForm());
		// Every id in this method is different. Reusing an id would pair one number with two
		// classes.
		JSONDataExchange.registerJsonStructures(103, new DotFormElement());
		JSONDataExchange.registerJsonStructures(105, new DotReport());
		JSONDataExchange.registerJsonStructures(106, new DotReportElement());
		/* Response classes for serialization*/		
		JSONDataExchange.registerJsonStructures(200, new UpdateAppVersion());
		/* classes for Notification serialization*/
		JSONDataExchange.registerJsonStructures(300, new NotificationDeviceRegister());
		JSONDataExchange.registerJsonStructures(301, new DotNotificationSend());
		JSONDataExchange.registerJsonStructures(302, new CategoryResponse());
		JSONDataExchange.registerJsonStructures(303, new ProductResponse());
	}

	/**
	 * This method calls the static method to use register Json Structs
	 * @param None
	 */
	@Override
	public void registerJSONStructures() {
        // NetworkHelper requires this instance hook. It calls the static method, so the registry
        // can be filled with or without a helper instance.
        registerJsonStructures();		
	}
}
