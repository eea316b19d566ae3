/*
 * Routes menu-button taps and login or forgot-password network replies to the next screen, intent
 * or network request of an Android client. The shared handler reads replies by call name: a login
 * reply shows an error, forces a password change, opens the only menu entry directly, or starts
 * the main activity after push registration. The click listener and handleButtonClick read the
 * FORM_TYPE stored in attachData and branch to form fragments, reports fetched over the network, a
 * browser or email intent, logout, or a recent-records table read from the local database. Each
 * fragment is added with a back-stack name made from the current time in milliseconds, and the
 * activity given to the constructor hosts every fragment and intent started here.
 */
package com.norbetix.lorvivio.xmw.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientReport.DotReport;
import com.norbetix.lorvivio.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.lorvivio.xmw.clientStruct.DocPostResponse;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDraw;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.AddRowDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.ChangePasswordFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.MenuScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.RecentRecordsScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.ServerUtilities;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.SimpleDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.SimpleDotReport;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class XmwElementEventHandler {

	/**
	 * Host activity used for every fragment transaction, intent, dialog, view lookup and
	 * preference read in this class.
	 */
	XMWActivity activity;
	/**
	 * Button data, cast to HashMap<String, Object> in handleButtonClick, which reads its FORM_TYPE
	 * and FORM_ID keys; null makes a click do nothing.
	 */
	Object attachData;
	/**
	 * Passed to setClientVariables when a login reply is accepted.
	 */
	String userId="";
	/**
	 * When true on a two-pane layout, a click first pops the back stack through the entry named
	 * "MainMenu"; it is also handed on to the handler built for a single-entry menu.
	 */
	boolean isMainMenu =false;

	public XmwElementEventHandler(XMWActivity act) {
		activity = act;
	}

	public XmwElementEventHandler(XMWActivity act, Object attachData2, String userId) {
		activity = act;
		attachData = attachData2;
		this.userId = userId;
	}

	public XmwElementEventHandler(XMWActivity act, Object attachData2, boolean isMainMenu) {
		activity = act;
		attachData = attachData2;
		this.isMainMenu = isMainMenu;
	}
	/**
	 * Receives network results whose msg.what is 1 and whose obj is the NetworkHelperImpl that
	 * made the call; other what values are ignored, and any exception is printed and swallowed so
	 * the UI thread keeps running.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 1:
					NetworkHelperImpl localHelper = (NetworkHelperImpl) msg.obj;

					if (localHelper.getCallName().equals("FOR_LOGIN".toString())) {

						ClientLoginResponse loginResponse = (ClientLoginResponse) localHelper.getResponseData();

						// A status of "0" shows the server's message in a dialog and goes no
						// further.
						if (loginResponse.getUserLoginStatus().equals("0")) {
							ClientConstants.XMW_UTIL.showDialog(activity, loginResponse.getUserLoginMessage(), false, false, null);
						} else {
							// When setClientVariables returns false, the login message is shown as
							// a toast instead of moving on.
							boolean isValid = ClientConstants.LOGIN_REQUEST_PROCESS_UTIL.setClientVariables(loginResponse, activity,userId);

							if (isValid) {
								// Runs before the branches below, which read the login response
								// back through ClientVariable.getInstance.
								ClientVariable.init("xhavellsdealer", false);

								// Password state "1" opens the change-password screen with FORM_ID
								// DOT_FORM_1, blanks the password field and finishes the login
								// activity, so the menu is not reached until the password is
								// changed.
								if (loginResponse.getPasswrdState().equals("1")) 
								{
									Intent intent;
									HashMap<String, Object> buttonAttachData = new HashMap<String, Object>();
									buttonAttachData.put("FORM_ID", "DOT_FORM_1");

									intent = new Intent(activity, ChangePasswordFragmentActivity.class);
									intent.putExtra("launchType", "changepassword");
									intent.putExtra("attachData", buttonAttachData);
									activity.startActivity(intent);
									clearLoginCredentials();
									activity.finish();
								} else if (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE()
										.getMenuDetail().size() == 1) {
									// With exactly one menu entry, the keys are sorted and the
									// first key's element map drives a new handler's
									// handleButtonClick, skipping the main menu; this branch does
									// not finish the login activity.
									HashMap menuDetailHashMap = ClientVariable.getInstance(ClientVariable.currentModuleContext())
											.getCLIENT_LOGIN_RESPONSE().getMenuDetail();
									ArrayList keySortList = (ArrayList) ClientConstants.XMW_UTIL.sortHashtableKey(menuDetailHashMap, 1);

									HashMap menuElements = (HashMap) menuDetailHashMap.get(keySortList.get(0));
									new XmwElementEventHandler(activity, menuElements, isMainMenu).handleButtonClick();
									clearLoginCredentials();
								} else {
									Intent intent;
									String pref_Name = "LoginDetail";
									SharedPreferences pref = activity.getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
									pref.getString("Keep_Signin", "");
									intent = new Intent(activity, MainFragmentActivity.class);
									
									// The "notify" extra is only added when the notifications
									// button is set to be shown.
									if(ClientConstants.isNotificationsButtonShown){
										intent.putExtra("notify", "true");
									}

									intent.putExtra("launchType", "normal");
									HashMap menuDetailHashMap = ClientVariable.getInstance(ClientVariable.currentModuleContext())
											.getCLIENT_LOGIN_RESPONSE().getMenuDetail();
									ClientConstants.XMW_UTIL.sortHashtableKey(menuDetailHashMap, 1);

									// Push registration starts before the main activity is
									// launched and the login activity finishes.
									registrationProcess(activity);

									activity.startActivity(intent);
									activity.finish();
									clearLoginCredentials();
								}
							} else {
								ClientConstants.XMW_UTIL.showToast(activity, loginResponse.getUserLoginMessage());
							}
						}
					}
					else if (localHelper.getCallName().equals("FOR_FORGOT_PASSWORD".toString())) {

						// The forgot-password reply carries only a message, which is shown in a
						// dialog.
						DocPostResponse docPostResponse=(DocPostResponse) localHelper.getResponseData();
						ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), false, false, null);
					
					}
				
				break; 
			
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	};

    /**
     * The two steps sit in separate try blocks so a failure popping the back stack still lets the
     * button action run.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
				if(activity.getResources().getBoolean(R.bool.has_two_panes)) {
					if(isMainMenu) {
						// 1 = pop back stack inclusive
						activity.getSupportFragmentManager().popBackStack("MainMenu", 1);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
            try{
                handleButtonClick();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    
	/**
	 * Blanks the password field (editText3) of the activity's current layout.
	 */
	protected void clearLoginCredentials(){
		EditText password = (EditText) activity.findViewById(R.id.editText3);

		password.setText("");
	}
	
	/**
	 * Picks the action for a button from its FORM_TYPE; when attachData is null nothing happens.
	 */
	public void handleButtonClick()
	{
		HashMap<String, Object> buttonAttachData = (HashMap<String, Object>) attachData;
		
		if (buttonAttachData != null) 
		{
            String docType =(String) buttonAttachData.get("FORM_TYPE".toString());
			Log.v("Debug", "docType: "+ docType);
			
			// SUBMIT and VIEW both go through getFormSubType with null arguments, which it
			// replaces with new empty objects.
			if (docType.equals("SUBMIT".toString())|| docType.equals("VIEW".toString())) 
			{ 
				//getting form data
				getFormSubType(buttonAttachData, null, null, null);
			} 
			else if(docType.equals("VIEW_DIRECT"))
			{
				/*
				 * Launches a report directly without launching a simple form.
				 */
				String formId =(String) buttonAttachData.get("FORM_ID");
				// FORM_ID holds "adapterId$adapterType"; for example "R12$REPORT" gives adapterId
				// "R12" and adapterType "REPORT". A FORM_ID without "$" makes indexOf return -1
				// and substring throw.
				String adapterId =formId.substring(0, formId.indexOf("$"));
				String adapterType =formId.substring(formId.indexOf("$")+1);
				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(adapterId);
				dotFormPost.setAdapterType(adapterType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				// The document id sent is the adapter id itself.
				dotFormPost.setDocId(adapterId);
				

				// Receives the FOR_REPORT reply; getClassNameForReport builds the report fragment
				// for the adapter id, which is added to the detail pane.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							NetworkHelperImpl localHelper = (NetworkHelperImpl) msg.obj;
							ReportPostResponse reportPostResponse =(ReportPostResponse) localHelper.getResponseData();

							String adapterId = dotFormPost.getAdapterId();
							XMWFragment launchClassName =(XMWFragment) ClientConstants.getClassNameForReport(adapterId, dotFormPost,new HashMap<String, Object>(), new HashMap<String, Object>(),reportPostResponse,activity);

							activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,launchClassName).addToBackStack("" + System.currentTimeMillis()).commit();
						}
					}
				};					
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,XmwcsConstant.SERVICE_URL, handler);
				
			}
			else if(docType.equals("VIEW_DIRECT_EDIT"))
			{
			    /*
				 * Launches a report directly without launching a simple form.
				 */
				String formId =(String) buttonAttachData.get("FORM_ID");
				String adapterId =formId.substring(0, formId.indexOf("$"));
				String adapterType =formId.substring(formId.indexOf("$")+1);				
				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(adapterId);
				dotFormPost.setAdapterType(adapterType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId(adapterId);
				

				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							NetworkHelperImpl localHelper = (NetworkHelperImpl) msg.obj;
							ReportPostResponse reportPostResponse =(ReportPostResponse) localHelper.getResponseData();

							String adapterId = dotFormPost.getAdapterId();
							XMWFragment launchClassName =(XMWFragment) ClientConstants.getClassNameForReport(adapterId, dotFormPost,new HashMap<String, Object>(), new HashMap<String, Object>(),reportPostResponse,activity);

							activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,launchClassName).addToBackStack("" + System.currentTimeMillis()).commit();
						}
					}
				};					
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,XmwcsConstant.SERVICE_URL, handler);
				
			}else if (docType.equals("URL_LAUNCH".toString())) {
				String formId =(String) buttonAttachData.get("FORM_ID");
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: "+ formId);
				
				ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				HashMap clientMasterMap = clientVariables.getCLIENT_MASTERDETAIL().getMasterData();
				// FORM_ID is a key into the master data, and the value stored under it is the URL
				// that is opened.
				String launch_url =(String) clientMasterMap.get(formId);
				
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launch_url));
				activity.startActivity(i);
			} else if(docType.equals("EMAIL_LAUNCH".toString())) {	
				String formId =(String) buttonAttachData.get("FORM_ID");
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: "+ formId);

				ClientVariable clientVariables = ClientVariable
						.getInstance(ClientVariable.currentModuleContext());
				HashMap clientMasterMap = clientVariables
						.getCLIENT_MASTERDETAIL().getMasterData();
				String emailId = (String) clientMasterMap.get(formId);
				// The stored value is a comma-separated address list; "a@x,b@y" gives two
				// recipients.
				String emailList[] = emailId.split(",");
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "");
				i.putExtra(Intent.EXTRA_EMAIL, emailList);
				i.putExtra(Intent.EXTRA_TEXT, getComposerEmailBody());
				// ActivityNotFoundException is caught and ignored, so with no app to send the mail
				// the screen just stays as it is.
				try {
					activity
							.startActivity(Intent.createChooser(i,
									"Choose an Email client :"));
				} catch (ActivityNotFoundException ex) {
				}	
			}else if(!docType.equals("CONTENT_FORM".toString()))			     
		    	if (docType.equals("LOGOUT".toString())) 
				{
					// LOGOUT only finishes the activity; CONTENT_FORM and unrecognised types do
					// nothing.
					activity.finish();
		    	}else if (docType.equals("RECENT_REPORT".toString())) 
		    	{
		    		
		    		// FORM_ID names both the report definition and the report id set on the
		    		// response.
		    		String formId = (String)buttonAttachData.get("FORM_ID");
					ReportPostResponse postResponse =new ReportPostResponse();
					postResponse.setViewReportId(formId);
					
					
					ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
					DotReport dotReport = (DotReport) clientVariable.getDOT_REPORT_MAP().get(formId);
					ArrayList dotReportElementList = dotReport.getReportElements();
					// The report's "TABLE" elements give the column keys that pick which stored
					// values fill each row.
					ArrayList recentColumnsKey = SimpleDotReport.sortReportComponents(dotReportElementList, "TABLE");
					
					HashMap recentData = new HashMap();
					try {
						// A failed database read is caught and leaves recentData empty, so the
						// screen opens with an empty table.
						recentData = RecentRequestDB.getInstance(activity).getRecentRequestData(
								clientVariable.getCLIENT_USER_LOGIN().getUserName(),
								clientVariable.getCLIENT_USER_LOGIN().getModuleId());
					} catch (Throwable e) {
					
						e.printStackTrace();
					}
					
					// Index 0 of the result holds the table rows and index 1 the matching
					// MAX_DOC_ID values.
					ArrayList recdList = getRecentReqTableData(recentData,recentColumnsKey);
					
					ArrayList<ArrayList<String>> tableData = (ArrayList)recdList.get(0);
					postResponse.setTableData(tableData);
					ArrayList maxDocidList = (ArrayList)recdList.get(1);
					
					RecentRecordsScreen recentRecordsScreen = new RecentRecordsScreen(maxDocidList,new HashMap<String,Object>(),new HashMap<String,Object>(),postResponse);
					
					activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,recentRecordsScreen)
					.addToBackStack(""+System.currentTimeMillis()).commit();
					
				}
		}
	}
	
	/**
	 * Turns stored recent requests into a two-element list: the rows, then each row's MAX_DOC_ID,
	 * kept in the same order because both are filled in one pass. For example, two map entries and
	 * displayList [A, B] give two rows of two cells and two doc ids. A key missing from a child
	 * map gives a null cell, and row order follows HashMap iteration, not any sort.
	 */
	private ArrayList getRecentReqTableData(HashMap map,ArrayList displayList) {
		ArrayList<Object> sendBack = new ArrayList<Object>();
		ArrayList<String> maxDocIdList = new ArrayList<String>();
		ArrayList< ArrayList<String> > returnArrayList = new ArrayList<ArrayList<String>>();
		Iterator iter = map.keySet().iterator();
		
		while(iter.hasNext()) {
			
			String key = (String)iter.next();
			HashMap childMap = (HashMap)map.get(key);
			maxDocIdList.add((String)childMap.get("MAX_DOC_ID"));
			ArrayList<String> childList = new ArrayList<String>();
			for(int i=0;i<displayList.size();i++)
			{
				childList.add((String)childMap.get(displayList.get(i)));
			}
			returnArrayList.add(childList);
		}
		
		sendBack.add(returnArrayList);
		sendBack.add(maxDocIdList);
		return sendBack;
	}


	/*
	 * called when attachData(button) is form type
	 */
	private void getFormSubType(HashMap<String, Object> buttonAttachData,DotFormPost dotFormPost,HashMap<String, Object> dataForNextScreenDisplay,
					HashMap<String, Object> dataForNextScreenPost)
	{
		// Null arguments are swapped for new empty objects so the form screens always get non-null
		// maps and a post object.
		if(dataForNextScreenDisplay==null)
			dataForNextScreenDisplay = new HashMap<String, Object>() ;
		if(dataForNextScreenPost==null)
			dataForNextScreenPost = new HashMap<String, Object>() ;
		if(buttonAttachData==null)
			buttonAttachData = new HashMap<String, Object>() ;
		if(dotFormPost==null)
			dotFormPost = new DotFormPost() ;
			
		
		String dotFormId =(String) buttonAttachData.get("FORM_ID".toString());
		ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		// The form definition is looked up by FORM_ID, and its sub type decides which screen
		// opens; sub types not handled below open nothing.
		DotForm dotForm =(DotForm) clientVariables.getDOT_FORM_MAP().get(dotFormId);
		
		Log.v("Debug", "dotFormId: "+ dotFormId);
	
		// These four sub types all open the same simple form fragment, which is given the button
		// data and the two maps.
		if(dotForm.getFormSubType().equals("SIMPLE".toString()) || dotForm.getFormSubType().equals("CHANGE_PASSWORD".toString()) 
                || dotForm.getFormSubType().equals("SIMPLEADDROW".toString()) ||dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM".toString()) )
		{
			SimpleDotForm simpleDotForm = new SimpleDotForm(dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,buttonAttachData);
			activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,simpleDotForm)
			.addToBackStack(""+System.currentTimeMillis()).commit();
		}
		else if(dotForm.getFormSubType().equals("BUTTON".toString())) 
		{
			// BUTTON builds a submenu from the form's entries; on two panes it goes over the menu
			// pane, otherwise into the detail pane.
			HashMap formPanelHash = DotFormDraw.makeMenuForButtonScreen(dotFormId);
			MenuScreen menuScreen = new MenuScreen(formPanelHash, dotForm.getFormHeader(), false, false);
			
			if(activity.getResources().getBoolean(R.bool.has_two_panes)) {
				
					activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_container,menuScreen)
					.addToBackStack(""+System.currentTimeMillis()).commit();
					
			}else {
				activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,menuScreen)
				.addToBackStack(""+System.currentTimeMillis()).commit();
			}
			
		}
		else if(dotForm.getFormSubType().equals("ADD_ROW".toString()) ) 
		{
			// ADD_ROW opens the add-row form fragment with the same arguments as the simple form.
			AddRowDotForm addRowDotForm =new AddRowDotForm(dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,buttonAttachData);
			activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,addRowDotForm)
			.addToBackStack(""+System.currentTimeMillis()).commit();
		}
	}
	
	
	/**
	 * Registers the device for push messages. With no stored registration id it calls
	 * GCMRegistrar.register; otherwise the existing id is sent to the server on a background
	 * thread, and the device is unregistered when the server does not accept it.
	 */
	private void registrationProcess(final Context context) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			GCMRegistrar.register(context,"YOUR_GCM_SENDER_ID");

		} else {

			try{
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						boolean registered =
								ServerUtilities.register(context,regId);

						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clears the field once the task finishes, after the UI thread receives
						// its result.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Background task that sends the stored registration id to the server; null when none is
	 * running.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask=null;
	
	/**
	 * Builds the default email body. USER_ID is used as the customer code, falling back to
	 * USER_NAME, and the customer name comes from the E_CUSTOMER_NAME header of the "mydetail"
	 * dashboard entry, blank when there is none. Any exception is swallowed and returns whatever
	 * text was built so far, which may be empty.
	 */
	String getComposerEmailBody() {
		StringBuffer strBuff = new StringBuffer();
		ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		try {
			String userId = (String) clientVariables
					.getCLIENT_MASTERDETAIL().getMasterData()
					.get("USER_ID");
			String userName = "";
			if (userId == null) {
				userId = (String) clientVariables
						.getCLIENT_MASTERDETAIL().getMasterData()
						.get("USER_NAME");
			}
			ReportPostResponse userDetails = (ReportPostResponse) clientVariables
					.getCLIENT_LOGIN_RESPONSE().getDashboardData()
					.get("mydetail");
			if (userDetails != null) {
				userName = (String) userDetails.getHeaderData().get(
						"E_CUSTOMER_NAME");
			}
			strBuff.append("Enter your query.\r\n\r\nThanks, and regards,\r\n");
			strBuff.append("Customer Code: ");
			strBuff.append(userId);
			strBuff.append("\r\n");
			strBuff.append("Customer Name: ");
			strBuff.append(userName);
			} catch (Exception e) {
		}
		return strBuff.toString();
	}

}
