/*
 * Gathers shared helper objects, storage names, sort and export codes, default identifiers and
 * changeable component size settings, and builds the fragment that shows a form or a report. Both
 * builders ask the ClientVariable of the current module context for a fragment class registered
 * under the form id. They then pack the post and display data into a Bundle under fixed keys, and
 * fall back to a default fragment class when none is registered. Fragment.instantiate creates the
 * fragment by class name with those arguments, so the target class must extend XMWFragment and
 * read the same keys.
 */
package com.norbetix.lorvivio.xmw.constants;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.FormComponentFactory;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;

import java.util.HashMap;

import app.dealer.NetworkUtilities;

import app.productsearch.AppUtils;
import app.productsearch.FormPoster;
import app.productsearch.ClientSessionHelper;

public  class ClientConstants
{
	// Client Class
	public static final AppUtils XMW_UTIL = new AppUtils();
	/**
	 * These helper objects are created once, when the class is first loaded, and are shared
	 * through static fields.
	 */
	public static final NetworkUtilities NETWORK_UTIL = new NetworkUtilities();
	public static final ClientSessionHelper LOGIN_REQUEST_PROCESS_UTIL = new ClientSessionHelper();
	public static final FormComponentFactory COMPONET_DRAW = new FormComponentFactory();
	// To create dot form post
	public static final FormPoster DOT_FORM_POST_UTIL = new FormPoster();

	/**
	 * Not final, like the component size fields below, so these values can be changed at run time.
	 */
	public static int THEME = 1;

	// Storage names and keys
	public static final String DB_NAME = "xmwcs.db";
	public static final String STORAGE_CLIENT_ID = "XmwClient";

	public static final String STORAGE_DATA_MAP = "DATA_MAP";
	public static final String STORAGE_KEY_XML = "XML_";
	public static final String STORAGE_KEY_MASTER = "MASTER_";
	public static final String STORAGE_MAX_DOC_ID = "MAX_DOC_ID";
	public static final String STORAGE_DATA_UPDATE_TRACKER_MAP = "DATA_UPDATE";

	//Static COnstants for Applicaion
	public static final int SORT_AS_INTEGER = 1;
	/**
	 * Values overlap across groups (SORT_AS_INTEGER and E_MAIL are both 1), so each code must be
	 * read only within its own group.
	 */
	public static final int SORT_AS_STRING = 2;
	public static final int SAVE_TO_PDF = 0;
	public static final int E_MAIL = 1;
	public static final int YTD = 2;
	public static final int MTD = 3;
	
	//To know about user want to display notification button on topbar.
	public static boolean isNotificationsButtonShown = true; 

	public static final String MOBILET_ID_DEFAULT = "xhavellsdealer";
	public static final String LANGUAGE_DEFAULT = "en";
	public static final boolean SHOW_TABULAR_ORDER_FEEDBACK = true;
	public static final boolean IS_SUPPORT_MULTI_LANG = false;
	
	//Component and Text Height
	
	public static int COMPONENT_TEXT_HEIGHT = 16;
	public static int COMPONENT_TEXT_HEIGHT_LARGE = 18;
	public static int COMPONENT_TEXT_HEIGHT_SMALL = 12;
	public static int COMPONENT_HEIGHT = 1;
	public static int COMPONENT_HEIGHT_LARGE = 1;
	public static int COMPONENT_HEIGHT_SMALL = 1;
	public static int COMPONENT_WIDTH = 1;
	
	/**
	 * Creates the fragment registered for the form, or SimpleDotForm when none is registered.
	 * @param formId 
	 * @param dotFormPost 
	 * @param displayMap
	 * @param formPoster
	 * @param buttonWithActivityMap
	 * @param activity
	 */
	public static XMWFragment getClassNameForForm(String formId, DotFormPost dotFormPost, HashMap<String, Object> displayMap, HashMap<String, Object> formPoster, HashMap<String, Object> buttonWithActivityMap, XMWActivity activity)
	{
		Log.e("ClientCon Form", "formId = "+formId);
		// Uses the ClientVariable of the module on top of the context stack; ClientVariable.init
		// must already have mapped and pushed that module.
		String fragmentClass=ClientVariable.getInstance(ClientVariable.currentModuleContext()).fragmentStringForForm(formId);
		Log.e("ClientConstants", "activityClass = "+fragmentClass);
		
		Bundle args = new Bundle();
		
		// These are the keys the form fragment reads from its arguments; the report builder uses
		// different keys for its maps, so form and report fragments can't be swapped.
		args.putSerializable("dotFormPost",dotFormPost);
		args.putSerializable("dataForNextScreenDisplay",displayMap);
		args.putSerializable("dataForNextScreenPost",formPoster);
		args.putSerializable("buttonAttachData",buttonWithActivityMap);
		// No fragment is registered for this form id, so the default form fragment is used.
		if(fragmentClass==null)
		{
			Log.e("ClientConstant Form", "activity class null");
			fragmentClass="com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotForm";
		}
		// instantiate creates the fragment from its class name and attaches args; the cast
		// requires the named class to extend XMWFragment.
		return (XMWFragment)Fragment.instantiate(activity, fragmentClass ,args);
	}
	
	/**
	 * Report counterpart of getClassNameForForm, with the same lookup and fallback but using the
	 * report registry; it passes the maps under forwardedDataDisplay and forwardedDataPost and the
	 * response under reportPostResponse.
	 */
	public static XMWFragment getClassNameForReport(String formId,DotFormPost dotFormPost, HashMap displayMap,HashMap formPoster,ReportPostResponse response,XMWActivity activity)
	{
		Log.e("ClientCon Report", "formId = "+formId);
		String fragmentClass=ClientVariable.getInstance(ClientVariable.currentModuleContext()).fragmentStringForReport(formId);
		Log.e("ClientCon-getNForReport", "activityClass = "+fragmentClass);
		
		Bundle args = new Bundle();
		
		args.putSerializable("dotFormPost",dotFormPost);
		args.putSerializable("forwardedDataDisplay",displayMap);
		args.putSerializable("forwardedDataPost",formPoster);
		args.putSerializable("reportPostResponse",response);
		if(fragmentClass==null)
		{
			Log.e("ClientConstant Report", "activity class null");
			fragmentClass="com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView";
		}
		return (XMWFragment)Fragment.instantiate(activity, fragmentClass ,args);
	}
}
