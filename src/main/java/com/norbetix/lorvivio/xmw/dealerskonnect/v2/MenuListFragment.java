/*
 * Builds the app's side navigation menu as an expandable list and turns a tap on an entry into the
 * matching action. The entries come from the login response's menu detail map, with a local
 * Notifications entry put first; the list's look also draws on a JSON description read from the
 * assets file menu.txt. A tap on an entry with no children goes to handleButtonClick, which
 * switches on the entry's form type. Depending on that type it opens a form, report, sub-menu or
 * notification screen in the detail container, launches a URL or email chooser, or asks to log
 * out. Screens opened from the menu first trim the fragment back stack with
 * removeFragmentonMenuClick. Most tapped entries are also recorded as the two most recent
 * dashboard tiles in encrypted preferences.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import app.rpc.ServiceRegistry;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import form.FormDefinition;
import app.productsearch.EncryptedPrefs;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep

public class MenuListFragment extends XMWFragment {
	/**
	 * Set in onCreate by casting the host to MainFragmentActivity, so the fragment must be hosted
	 * by that activity; every transaction and preference lookup below goes through it.
	 */
	XMWActivity activity;
	/**
	 * Static, so the adapter and list view are shared by all instances of this fragment;
	 * onDestroyView clears them only when they still belong to the view being destroyed.
	 */
	static ExpandableListAdapter listAdapter;
	static ExpandableListView expListView;
	/**
	 * Top-level groups in display order; group positions from the list index into it directly, and
	 * each group's children come from getChildMenus.
	 */
	ArrayList<MenuObject> menuList;
	ImageView humberg_menu;
	public static double scrHeight;
    public static double scrWidth;
    
	/**
	 * Starts true and is never reset here, so the LOCAL_NOTIFICATION branch depends only on
	 * ClientConstants.isNotificationsButtonShown.
	 */
	boolean notify = true;
	boolean isMainMenu = false;
	String header="";
	JSONObject menuJsonObject;
	JSONArray jsonArraymenu;

	/**
	 * Opens the form whose definition is stored under the entry's formId in DOT_FORM_MAP; the
	 * formId must be in that map, or the sub-type checks below throw. The chosen fragment is added
	 * on top of the current one and pushed on the back stack, so back returns to the earlier
	 * screen.
	 */
	private void getFormSubType(MenuObject menuObj, DotFormPost formPostObj, HashMap<String,Object> saveXmlMap, HashMap<String,Object> deleteXmlMap) {
		FragmentTransaction ft;
		String fragmentTag;
		// Callers from the menu pass null for all three, so each is replaced with an empty
		// instance before being handed to the new fragment.
		if(saveXmlMap == null){
			saveXmlMap = new HashMap();
		}
		if(deleteXmlMap == null){
			deleteXmlMap = new HashMap();
		}
		if(formPostObj == null){
			formPostObj = new DotFormPost();
		}
		String formId = menuObj.getFormId();
		ClientVariable varObj = ClientVariable.getInstance(ClientVariable
				.currentModuleContext());
		FormDefinition dotFormObj = (FormDefinition) varObj.getDOT_FORM_MAP().get(formId);
		if (dotFormObj.getFormSubType().equals("SIMPLE")
				|| dotFormObj.getFormSubType().equals(
						"CHANGE_PASSWORD") || dotFormObj.getFormSubType().equals(
								"SIMPLEADDROW") || dotFormObj.getFormSubType().equals(
										"SIMPLEADDROW_SAMEFORM")) {

			// The four simple sub-types share one factory, which picks the fragment class from the
			// form id; the tag is the form id so the form can be found again with
			// findFragmentByTag.
			XMWFragment frag = ClientConstants.getClassNameForForm(formId,
					formPostObj, saveXmlMap, deleteXmlMap,
					(HashMap) menuObj.getData(), activity);
			fragmentTag = formId;
			ft = (activity).getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_detail_container, frag, fragmentTag);

		} else if (dotFormObj.getFormSubType().equals(
				"ADD_ROW")) {
			XMWFragment frag = new AddRowDotForm(formPostObj, saveXmlMap,
					deleteXmlMap, (HashMap) menuObj.getData());
			fragmentTag = formId;
			ft = (activity).getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_detail_container, frag, fragmentTag);
		}

		else if (dotFormObj.getFormSubType().equals(
				"BUTTON")) {
			// A BUTTON form is shown as a sub-menu: its buttons become a MenuScreen whose header
			// is the form's submit adapter id, with no notifications button and not marked as the
			// main menu.
			HashMap<Integer, HashMap> menuDetailMap = DotFormDrawer
					.makeMenuForButtonScreen(formId);
			XMWFragment frag = new MenuScreen(menuDetailMap,
					dotFormObj.getSubmitAdapterId(), false, false);
			// On two-pane layouts the sub-menu replaces nothing but is stacked in the menu column;
			// on one pane it goes into the detail area. The back stack entry is named with the
			// current time in milliseconds.
			if (activity.getResources().getBoolean(R.bool.has_two_panes)) {
				ft = (activity).getSupportFragmentManager().beginTransaction()
						.add(R.id.menu_container, frag);
				fragmentTag = System.currentTimeMillis() + "";
			} else {
				ft = (activity).getSupportFragmentManager().beginTransaction()
						.add(R.id.menu_detail_container, frag);
				fragmentTag = System.currentTimeMillis() + "";
			}
		} else {
			// Any other sub-type opens nothing, and no transaction is begun.
			return;
		}
		ft.addToBackStack(fragmentTag).commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainFragmentActivity) getActivity();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xmw_view_menulistfragment, container,false);
		expListView = (ExpandableListView) v.findViewById(R.id.lvExp);
        addDrawerItems(activity);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		// Only clears the static references if they still point at this view's list, so a newer
		// instance that already set them keeps its list and adapter.
		if (getView() != null && expListView == getView().findViewById(R.id.lvExp)) {
			expListView = null;
			listAdapter = null;
		}
		super.onDestroyView();
	}

	public void addDrawerItems(XMWActivity activity) {

		// The menu structure must be built before the adapter is made, since the adapter and the
		// click listeners read the same menuList.
		menuList = createMenuStructure();
        try {
            // If menu.txt does not parse, the exception is printed and menuJsonObject keeps its
            // earlier value, null on the first build, which is then passed to the adapter as is.
            menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

		listAdapter = new ExpandableListAdapter(activity, menuList, menuJsonObject);
		expListView.setAdapter(listAdapter);

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				MenuObject menuObject = menuList.get(groupPosition);

				// Groups with children return false at once so the list expands or collapses them;
				// only a leaf group is recorded and acted on. Returning false in both cases keeps
				// the list's default click handling.
				if(menuObject.getChildMenus().size()>0){
					return false;
				}
				addMenuNameFifthAndSixthTile(menuObject);
				handleButtonClick(menuObject);
				return false;
			}
		});

		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Child taps are handled exactly like leaf group taps: record the tile, then
				// dispatch on form type.
				MenuObject menuObject = (MenuObject) menuList.get(groupPosition).getChildMenus().get(childPosition);
	       		addMenuNameFifthAndSixthTile(menuObject);
				handleButtonClick(menuObject);
				return false;
			}
		});

		// keep only one group expanded at a time
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// Held per listener, so it tracks the group expanded last in this list; it starts at
			// -1 before any group has been opened.
			int lastExpanded = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding the group already recorded skips the collapse; any other group
				// collapses the recorded one first.
				if(groupPosition != lastExpanded){
					expListView.collapseGroup(lastExpanded);
				}
				lastExpanded = groupPosition;
			}

		}
		);
	}

	public void addMenuNameFifthAndSixthTile(MenuObject menuObject){
	// Entries named Logout, Reports, My Details, Notifications or Create Order (any case) are
	// neither recorded nor sent to page observers; every other named entry is.
	if (menuObject.getMenuName() != null && !menuObject.getMenuName().equalsIgnoreCase("Logout") && !menuObject.getMenuName().equalsIgnoreCase("Reports")  && !menuObject.getMenuName().equalsIgnoreCase("My Details") && !menuObject.getMenuName().equalsIgnoreCase("Notifications") && !menuObject.getMenuName().equalsIgnoreCase("Create Order")) {
		SharedPreferences encryptedPrefs = EncryptedPrefs.getEncryptedPreferences("Dashboard", activity);
		final SharedPreferences.Editor edit = encryptedPrefs.edit();

		Log.e("MenuListFragment", "menuObject.getMenuName() = " + menuObject.getMenuName());

		// The two slots hold the entries' JSON text, and an empty string means an empty slot.
		String five = encryptedPrefs.getString("pos_5","");
		String six = encryptedPrefs.getString("pos_6","");

		// Fills slot 5 first, then slot 6, then shifts: with pos_5=A and pos_6=B, tapping C gives
		// pos_5=B, pos_6=C, while tapping B again changes nothing. With only pos_5=A set, tapping
		// A again leaves slot 6 empty.
		if(five.equals("")){
			edit.putString("pos_5",menuObject.toJson().toString());
		}else{
			if(six.equals("")){
				if(!menuObject.toJson().toString().equals(five)){//if fifth and current object are not same
					edit.putString("pos_6",menuObject.toJson().toString());
				}
			}
			else{
				if(!menuObject.toJson().toString().equals(six)){//if sixth and current object are not same
					edit.putString("pos_5",six);
					edit.putString("pos_6",menuObject.toJson().toString());
				}
			}
		}
		// commit writes synchronously, so observers notified on the next line read the updated
		// slots.
		edit.commit();
		AppController.getInstance().notifyPageObservers(menuObject);

	}

	}

/**
 * Builds the top-level groups: the local Notifications entry first, then one MenuObject per entry
 * of the login response's menu detail map, in the order sortMapValues returns for it.
 */
ArrayList<MenuObject> createMenuStructure() {

    HashMap clientLoginMap = ClientVariable.getInstance(
            ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE()
            .getMenuDetail();

    ArrayList<MenuObject> menuObjectList = new ArrayList<MenuObject>();
    ArrayList<String> menuArray = ClientConstants.XMW_UTIL.sortMapValues(clientLoginMap,
            1);

        MenuObject menuObjNotificationList = new MenuObject();
        menuObjNotificationList.setMenuName("Notifications");
        menuObjNotificationList.setFormId("LOCAL_NOTIFICATION");
        menuObjNotificationList.setFormType("LOCAL_NOTIFICATION");
        menuObjNotificationList.setModule("xhavellsdealer");
        // An empty child list makes Notifications a leaf group, so tapping it reaches
        // handleButtonClick with form type LOCAL_NOTIFICATION.
        menuObjNotificationList.setChildMenus(new ArrayList<MenuObject>());
        menuObjectList.add(menuObjNotificationList);

    for (Object adapterObj : menuArray) {
        HashMap menuElem = (HashMap) clientLoginMap.get(adapterObj);
        MenuObject menuObj = new MenuObject(menuElem);
        menuObjectList.add(menuObj);
    }

    return menuObjectList;
}



/**
 * Dispatches on the entry's form type; a null entry or an unknown type does nothing. Branches that
 * open a screen first trim the back stack so the new screen sits above at most two entries.
 */
public void handleButtonClick(MenuObject menuObject) {
	if (menuObject != null) {
		String docType = menuObject.getFormType();
		if (docType.equals("SUBMIT") || docType.equals("VIEW")) {
			removeFragmentonMenuClick();
			getFormSubType(menuObject, null, null, null);
			((MainFragmentActivity) activity).hideMenu();
			
		} else if(docType.equals("VIEW_DIRECT")){
			// VIEW_DIRECT ids must hold a "$": for "ORDERS$LIST" the adapter id becomes "ORDERS"
			// and the adapter type "LIST"; the adapter id doubles as the doc id.
			String adapterId = menuObject.getFormId();
			String adapterType = adapterId.substring(
					adapterId.indexOf("$") + 1);
			adapterId = adapterId.substring(0, adapterId.indexOf("$"));
			DotFormPost formPost = new DotFormPost();
			formPost.setAdapterId(adapterId);
			formPost.setAdapterType(adapterType);
			formPost.setModuleId(ClientVariable
					.currentModuleContext());
			formPost.setDocId(adapterId);
			// The handler runs when the FOR_REPORT request finishes; only a message with what
			// equal to 1 carries a ServiceRegistry whose response data is the report to show.
			Handler handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 1){
						ServiceRegistry apiMessage = (ServiceRegistry) msg.obj;

						ReportPostResponse reportFileResp = (ReportPostResponse) apiMessage
								.getResponseData();
						String reportId = formPost.getAdapterId();
						String fragmentTag = reportId;
						XMWFragment frag = ClientConstants
								.getClassNameForReport(reportId,
										formPost, new HashMap(),
										new HashMap(), reportFileResp,
										activity);
						int viewId = R.id.menu_detail_container;
						FragmentTransaction ft = (activity).getSupportFragmentManager().beginTransaction()
								.add(viewId,frag, fragmentTag);
						// The response can arrive after the activity has saved its state, and
						// commitAllowingStateLoss keeps the commit from throwing then.
						ft.addToBackStack(fragmentTag).commitAllowingStateLoss();
					}
				}
			};

			ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT",
					formPost, activity,
					XmwcsConstant.SERVICE_URL, handler);
			// The back stack is trimmed and the menu hidden right after the request is sent,
			// before the report arrives.
			removeFragmentonMenuClick();
			((MainFragmentActivity) activity).hideMenu();
		
		}else if(docType.equals("VIEW_DIRECT_EDIT")){
			// Same flow as VIEW_DIRECT: split the id at the "$", request the report, and show it
			// when the response arrives.
			String adapterId = menuObject.getFormId();
			String adapterType = adapterId.substring(
					adapterId.indexOf("$") + 1);
			adapterId = adapterId.substring(0, adapterId.indexOf("$"));
			DotFormPost formPost = new DotFormPost();
			formPost.setAdapterId(adapterId);
			formPost.setAdapterType(adapterType);
			formPost.setModuleId(ClientVariable
					.currentModuleContext());
			formPost.setDocId(adapterId);
			Handler handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 1){
						ServiceRegistry apiMessage = (ServiceRegistry) msg.obj;

						ReportPostResponse reportFileResp = (ReportPostResponse) apiMessage
								.getResponseData();
						String reportId = formPost.getAdapterId();
						String fragmentTag = reportId;
						XMWFragment frag = ClientConstants
								.getClassNameForReport(reportId,
										formPost, new HashMap(),
										new HashMap(), reportFileResp,
										activity);
						int viewId = R.id.menu_detail_container;
						FragmentTransaction ft = (activity).getSupportFragmentManager().beginTransaction()
								.add(viewId,frag, fragmentTag);
						ft.addToBackStack(fragmentTag).commitAllowingStateLoss();
					}
				}
			};

			ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT",
					formPost, activity,
					XmwcsConstant.SERVICE_URL, handler);
			removeFragmentonMenuClick();
			((MainFragmentActivity) activity).hideMenu();

		}
		
		else if (docType.equals("URL_LAUNCH")) {
			String formId = menuObject.getFormId();
			Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
			// The URL is looked up in the master data under the entry's form id; a missing URL
			// skips the launch, but the stack is still trimmed and the menu hidden.
			String url = (String) ClientVariable.getInstance(
					ClientVariable.currentModuleContext())
					.getCLIENT_MASTERDETAIL().getMasterData().get(formId);
			if (url != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// If no app can open the URL the exception is caught and nothing is shown.
				try {
					activity.startActivity(i);
				} catch (ActivityNotFoundException ex) {

				}
			}
			removeFragmentonMenuClick();
			((MainFragmentActivity) activity).hideMenu();

		} else if (docType.equals("EMAIL_LAUNCH")) {
			String formId = menuObject.getFormId();
			Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
			String email = (String) ClientVariable.getInstance(
					ClientVariable.currentModuleContext())
					.getCLIENT_MASTERDETAIL().getMasterData().get(formId);
			// The master data value is a comma-separated list of addresses, passed as the EMAIL_TO
			// array of a plain-text send intent shown through a chooser.
			String[] emailArray = email.split(",");
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_EMAIL, emailArray);
			try {
				activity.startActivity(Intent.createChooser(i,
						"Choose an Email client :"));
			} catch (ActivityNotFoundException ex) {

			}

			// This branch trims the back stack but leaves the menu shown.
			removeFragmentonMenuClick();

		}

		else if (docType.equals("CONTENT_FORM")) {

		} else if (docType.equals("LOGOUT")) {
			ClientConstants.XMW_UTIL.showLogoutConfirmDialog(getResources().getString(R.string.logout_message), activity , "logout");

		} else if (docType.equals("LOCAL_NOTIFICATION")) {
			((MainFragmentActivity) activity).hideMenu();
			// The menu is hidden either way; the listing screen opens only when the notifications
			// button is enabled and notify is set.
			if (ClientConstants.isNotificationsButtonShown && notify) {
				SharedPreferences sp = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
				NotificationListingScreen frag = new NotificationListingScreen();
				FragmentTransaction ft = (activity).getSupportFragmentManager().beginTransaction()
						.add(R.id.menu_detail_container, frag);
				ft.addToBackStack(""+System.currentTimeMillis()).commit();
			}
		} else {
			return;
		}
	}
}


/**
 * Reads a whole asset as text, joining lines with no separator, so "a" and "b" on two lines become
 * "ab". On an IOException the text read so far is returned, or an empty string.
 */
public String readFileFromAssets(String fileName) {
	StringBuffer sb = new StringBuffer();
	BufferedReader reader = null;

	try {
		reader = new BufferedReader(
				new InputStreamReader(activity.getAssets().open(fileName)));

		// read the whole file line by line
		String mLine = reader.readLine();
		while (mLine != null) {
			sb.append(mLine);
			mLine = reader.readLine();
		}
	} catch (IOException e) {
		//log the exception
		e.printStackTrace();
	} finally {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				//log the exception
				e.printStackTrace();
			}
		}
	}

	// The reader is closed in the finally block whether or not reading succeeded.
	return sb.toString();
}

// pops the back stack down to its first two entries
public void removeFragmentonMenuClick() {

	// popBackStack only queues each pop, so the loop counts down locally instead of rereading the
	// entry count; with five entries it queues three pops.
	FragmentManager fm_=activity
			.getSupportFragmentManager();
	int fragmentStackCount = fm_.getBackStackEntryCount();
	while (fragmentStackCount > 2) {
		fm_.popBackStack();
		fragmentStackCount--;
	}
}


}
