/*
 * Copies a login response into the ClientVariable instance for the current module. It stores the
 * response, its master detail, the form and report maps, and a master data map merged with the
 * refresh entries and the user id. It then settles the next document number from the server value
 * and the locally stored one. setMaxDocNumber reads the stored login response, so
 * setClientVariables runs it only after that response is set. setClientMasterDetailFromStorage
 * only prints a composed name and stores nothing.
 */
package com.norbetix.lorvivio.xmw.util;

import android.app.Activity;
import android.util.Log;

import com.norbetix.lorvivio.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.storage.utils.MaxDocNoUtils;

import java.util.HashMap;

/**
 * Class for setting various values in the ClientVariable singleton instance.
 * 
 */
public class LoginRequestProcessUtil {

	public boolean setClientVariables(
			ClientLoginResponse clientLoginResponse, Activity activity,
			String userId) {

		ClientVariable clientVariables = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		// The null check guards only the copying; setMaxDocNumber below still reads the instance.
		if (clientVariables != null) {
			clientVariables.setCLIENT_LOGIN_RESPONSE(clientLoginResponse);
			clientVariables.setCLIENT_MASTERDETAIL(clientLoginResponse
					.getClientMasterDetail());

			if (clientVariables.getCLIENT_MASTERDETAIL().getDotClientXmlMeta() != null) {
				clientVariables.setDOT_FORM_MAP(clientVariables
						.getCLIENT_MASTERDETAIL().getDotClientXmlMeta()
						.getDotForms());

				clientVariables.setDOT_REPORT_MAP(clientVariables
						.getCLIENT_MASTERDETAIL().getDotClientXmlMeta()
						.getDotReports());
			}

			if (clientVariables.getCLIENT_MASTERDETAIL().getMasterData() != null) {

				clientVariables.setCLIENT_APP_MASTER_DATA(makeMasterMap(userId));
			}
		}

		// Function to get and Set Max Doc Number.
		setMaxDocNumber(activity);

		setClientMasterDetailFromStorage();

		// Returns true on every path that does not throw.
		return true;
	}

	/**
	 * Function to make Master Data map.
	 * @return the master data map with the refresh entries and the user id
	 */
	public static HashMap makeMasterMap(String userId) {
		ClientVariable clientVariables = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		// The server's master data map is changed in place and the same object is returned.
		// USER_ID is put first, so a refresh entry with that key overwrites it.
		HashMap clientMasterMap = clientVariables
				.getCLIENT_MASTERDETAIL().getMasterData();

		HashMap<String, Object> clientMasterRefershMap = clientVariables
				.getCLIENT_MASTERDETAIL().getMasterDataRefresh();

		clientMasterMap.put("USER_ID", userId);

		for (String keyMaster : clientMasterRefershMap.keySet()) {
			clientMasterMap.put(keyMaster,
					clientMasterRefershMap.get(keyMaster));
		}

		return clientMasterMap;
	}

	/**
	 * Function to get and Set Max Doc Number.
	 * @param activity
	 */
	public void setMaxDocNumber(Activity activity) {
		ClientVariable clientVariables = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());

		clientVariables.setMAX_DOC_ID_CREATED(clientVariables
				.getCLIENT_LOGIN_RESPONSE().getMaxUserDocNumber());

		Log.v("Debug",
				"clientVariables.getCLIENT_USER_LOGIN().getUserName(): "
						+ clientVariables.getCLIENT_USER_LOGIN().getUserName());

		int maxDocLocal = new MaxDocNoUtils(activity)
				.getMaxDocNo(clientVariables.getCLIENT_USER_LOGIN()
						.getUserName());
		System.out.println("maxDocLocal:===> " + maxDocLocal);

		// -1 means no local number is stored, and the server value plus one is used; for example,
		// server 40 gives 41. With a local number, the larger value is kept with nothing added, so
		// server 40 and local 45 give 45, and server 40 and local 30 give 40.
		if (maxDocLocal != -1) {
			if (maxDocLocal > clientVariables.getMAX_DOC_ID_CREATED()) {
				clientVariables.setMAX_DOC_ID_CREATED(maxDocLocal);
			}
		} else {
			clientVariables.setMAX_DOC_ID_CREATED(clientVariables
					.getMAX_DOC_ID_CREATED() + 1);
		}

		System.out.println("maxDocLocal Number:===> "
				+ clientVariables.getMAX_DOC_ID_CREATED());

	}

	/**
	 * For getting Client Module Storage Data
	 */
	public static void setClientMasterDetailFromStorage() {
		// The module string is a fixed literal without "$", so the branch always runs and just
		// prints the name with "_en" appended.
		String moduleStr = "xhavellsdealer";
		System.out
				.println("In the client Login Respose for getting Module Storage Data 0000000000: ===> "
						+ moduleStr);
		if (moduleStr.indexOf("$") < 0) {
			String langu = "en";
			String namePostFix = moduleStr + "_" + langu;

			System.out.println("namePostFix  for getting Storage Data"
					+ namePostFix);
		}
	}
}
