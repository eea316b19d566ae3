/*
 * Hosts the main screen and picks its layout in onCreate from the "launchType" intent extra: a
 * change-password form, a menu list, or a dashboard that has a side drawer on phones and a menu
 * pane beside the detail pane on tablets. Menu items built by createMenuStructure fill the
 * drawer's expandable list, and clicks go through handleButtonClick, which dispatches on each
 * item's form type to open forms, fetch reports, launch a link or email, or log out. setActionBar
 * stores the action bar's menu, logout and refresh views, which hideMenu and showMenu then toggle
 * as screens change. onBackPressed uses the back-stack depth and the two-pane flag to choose
 * between popping, asking to leave, and refreshing a report. The static list view, adapter and
 * screen sizes are shared by all instances.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import app.productsearch.AppUtils;
import app.rpc.ServiceRegistry;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customfragments.PaymentFragment;
import com.norbetix.lorvivio.xmw.customfragments.TemplateManagementFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.lorvivio.dealerapp.MainActivity;

import app.dealer.credit.FinancialYearFragment;
import form.FormDefinition;
import app.productsearch.EncryptedPrefs;
import app.productsearch.FormSelectionHolder;
import app.productsearch.NotificationHelper;
import app.productsearch.SearchState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: Container for Dynamic Fragments on Tablet & Mobile
 *
 */
@Keep
@SuppressLint("RtlHardcoded")
public class MainFragmentActivity extends XMWActivity {
	static String TAG = "MainFragmentActivity";
	/**
	 * Set to this in onCreate, and most methods go through it, so they must run after onCreate has
	 * assigned it.
	 */
	XMWActivity activity;
	/**
	 * Found only by setActionBar; after setActionBarHyphenCase they stay null, which is why
	 * hideMenu and showMenu check each one.
	 */
	LinearLayout humberg_menu, linear_logout, linear_refresh;
	DrawerLayout mDrawerLayout;
	/**
	 * Static, so it outlives the activity; onDestroy clears it, together with listAdapter, only
	 * while it is still this instance's own list view.
	 */
	static ExpandableListView expListView;
	static ExpandableListAdapter listAdapter;
	/**
	 * Opened in onCreate from the preference set named by pref_Name; onBackPressed reads its
	 * Keep_Signin value.
	 */
	private SharedPreferences  prefs;
	/**
	 * Set by getDimensions so that scrWidth is the shorter screen side and scrHeight the longer,
	 * whatever the orientation; both stay 0 until it runs.
	 */
	public static double scrWidth, scrHeight;
	FinancialYearFragment dashboardscreen;
	String uName, pWord;
	JSONArray jsonArraymenu;
	/**
	 * Read only by the LOCAL_NOTIFICATION branch; it starts true and nothing in this class changes
	 * it.
	 */
	boolean notify = true;
	JSONObject menuJsonObject;
	/**
	 * Top-level drawer items; the click listeners index into it by group position, so it must be
	 * the same list the adapter was given.
	 */
	ArrayList<MenuObject> menuList;
	TextView welcomeText, tv;
	boolean isMainMenu = false;
	String header = "";
	String pref_Name = "LoginDetail_V2";
	private SharedPreferences.Editor edit;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * @description: Handle Menu Button Click Event
	 */
	public void handleButtonClick(MenuObject tempObject) {
		// A null item is ignored, and click types that match no branch do nothing. getFormType()
		// must not return null.
		if (tempObject != null) {
			String btnClickType = tempObject.getFormType();
			// SUBMIT and VIEW open a form whose fragment depends on its sub type; hideMenu runs
			// afterwards for every sub type, including BUTTON, which getFormSubType itself does
			// not hide for.
			if (btnClickType.equals("SUBMIT") || btnClickType.equals("VIEW")) {
				getFormSubType(tempObject, null, null, null);
				hideMenu();
			} else if (btnClickType.equals("VIEW_DIRECT")) {
				hideMenu();
				String formId = tempObject.getFormId();
				// The form id holds two parts split at the first '$': "GRP$CODE" gives pGroup
				// "GRP" and pCode "CODE". With no '$', indexOf returns -1 and substring(0, -1)
				// throws.
				String pGroup = formId.substring(0, formId.indexOf("$"));
				String pCode = formId.substring(formId.indexOf("$") + 1);
				final DotFormPost finalPost = new DotFormPost();
				finalPost.setAdapterId(pGroup);
				finalPost.setAdapterType(pCode);
				finalPost.setModuleId(ClientVariable.currentModuleContext());
				// The group part doubles as the document id, which the handler below reads back as
				// the fragment tag and the back-stack name.
				finalPost.setDocId(pGroup);
				// Receives the request result; only what == 1 builds and shows the report, and any
				// other value leaves the screen unchanged.
				Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							ServiceRegistry postObject = (ServiceRegistry) msg.obj;
							ReportPostResponse subReportPostResponse = (ReportPostResponse) postObject.getResponseData();
							String formId = finalPost.getDocId();
							HashMap dotReportHM = new HashMap<>();
							HashMap messagesHM = new HashMap();
							// ClientConstants chooses the report fragment for this form id, given
							// fresh empty maps and the response.
							XMWFragment simpleDotReportListView = ClientConstants.getClassNameForReport(formId, finalPost, dotReportHM, messagesHM, subReportPostResponse, MainFragmentActivity.this);
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.menu_detail_container, simpleDotReportListView, formId).addToBackStack(formId).commit();
						}
					}
				};
				// The cache-refresh flag is set before sending so the request carries it.
				finalPost.setReportCacheRefresh("true");
				// The result comes back through h, so the report replaces the detail pane only
				// once the response arrives.
				ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", finalPost, activity, XmwcsConstant.SERVICE_URL, h);
			} else if (btnClickType.equals("VIEW_DIRECT_EDIT")) {
				hideMenu();
				String formId = tempObject.getFormId();
				String pGroup = formId.substring(0, formId.indexOf("$"));
				String pCode = formId.substring(formId.indexOf("$") + 1);
				final DotFormPost finalPost = new DotFormPost();
				finalPost.setAdapterId(pGroup);
				finalPost.setAdapterType(pCode);
				finalPost.setModuleId(ClientVariable.currentModuleContext());
				finalPost.setDocId(pGroup);
				Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							ServiceRegistry postObject = (ServiceRegistry) msg.obj;
							ReportPostResponse subReportPostResponse = (ReportPostResponse) postObject.getResponseData();
							String formId = finalPost.getDocId();
							HashMap dotReportHM = new HashMap<>();
							HashMap messagesHM = new HashMap();
							XMWFragment simpleDotReportListView = ClientConstants.getClassNameForReport(formId, finalPost, dotReportHM, messagesHM, subReportPostResponse, MainFragmentActivity.this);
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.menu_detail_container, simpleDotReportListView, formId).addToBackStack(formId).commit();
						}
					}
				};
				finalPost.setReportCacheRefresh("true");
				ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", finalPost, activity, XmwcsConstant.SERVICE_URL, h);
			} else if (btnClickType.equals("URL_LAUNCH")) {
				// Unlike the branches that open screens, the link and email launches show the menu
				// views rather than hide them.
				showMenu();
				String formId = tempObject.getFormId();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
				ClientVariable inst = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				// The link is looked up first in the client master data by form id, then in the
				// form definition's LINK entry; if the form id is also missing from the form map,
				// the fallback dereferences null and throws.
				String urlLaunch = (String) inst.getCLIENT_MASTERDETAIL().getMasterData().get(formId);
				if (urlLaunch == null || urlLaunch.length() == 0) {
					urlLaunch = (String) ((FormDefinition) inst.getDOT_FORM_MAP().get(formId)).getExtendedMap().get("LINK");
				}
				// Nothing is launched when neither source has a link.
				if (urlLaunch != null && urlLaunch.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(urlLaunch));
					activity.startActivity(intent);
				}

			} else if (btnClickType.equals("EMAIL_LAUNCH")) {
				showMenu();
				String formId = tempObject.getFormId();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
				ClientVariable inst = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				String urlLaunch = (String) inst.getCLIENT_MASTERDETAIL().getMasterData().get(formId);
				// The master data value is a comma-separated recipient list, so "p,q" gives two
				// recipients; with no entry for the form id, split throws on null.
				final String[] toEmailIds = urlLaunch.split(",");

				ClientVariable cvar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				// The body line with customer name and user id is added only when USER_ID, the
				// mydetail entry and its E_CUSTOMER_NAME header are all present; otherwise no body
				// text is set.
				ReportPostResponse userInfo = (ReportPostResponse) cvar.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
				HashMap loggedInUserData = cvar.getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterData();

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, toEmailIds);

				if (loggedInUserData != null) {
					String userId = (String) loggedInUserData.get("USER_ID");
					if (userId != null && userInfo != null) {
						String customerName = (String) userInfo.getHeaderData().get("E_CUSTOMER_NAME");
						if (customerName != null) {
							sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + "From:" + customerName + "\n" + "User Id:" + userId);
						}
					}
				}

				try {
					// Prefer the Gmail app when it is installed
					final PackageManager pm = activity.getPackageManager();
					// Every handler of the send intent is checked, and the last one that passes
					// the package-suffix or name test wins; pinning it with setClassName bypasses
					// the system's app picker.
					final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
					ResolveInfo best = null;
					for (final ResolveInfo info : matches) {
						if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
							best = info;
						}
					}
					if (best != null) {
						sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
					}

					// With no match the intent stays implicit; when no app can send, the empty
					// catch means the click does nothing.
					activity.startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
				}
			} else if (btnClickType.equals("CONTENT_FORM")) {
				// Only hides the menu; no screen is opened for this type.
				hideMenu();

			} else if (btnClickType.equals("LOGOUT")) {

				// Goes through the shared confirmation dialog helper, which onBackPressed also
				// uses, with the "onback" tag.
				ClientConstants.XMW_UTIL.showLogoutConfirmDialog(getResources().getString(R.string.logout_message), activity, "logout");

			} else if (btnClickType.equals("LOCAL_NOTIFICATION")) {
				// Both local-screen types do nothing while
				// ClientConstants.isNotificationsButtonShown is false, and the menu is left as it
				// is.
				if (!ClientConstants.isNotificationsButtonShown) {
					return;
				}
				hideMenu();
				if (!notify) {
					return;
				}
				EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
				NotificationListingScreen simpleDotReportListView = new NotificationListingScreen();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// A time-stamp back-stack name gives each entry a distinct name, so repeated opens
				// stack up.
				ft.replace(R.id.menu_detail_container, simpleDotReportListView).addToBackStack("" + System.currentTimeMillis()).commit();
			} else if (btnClickType.equals("TEMPLATE_MANAGEMENT")) {
				if (!ClientConstants.isNotificationsButtonShown) {
					return;
				}
				hideMenu();
				TemplateManagementFragment simpleDotReportListView = new TemplateManagementFragment();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.menu_detail_container, simpleDotReportListView).addToBackStack("" + System.currentTimeMillis()).commit();
			} else if (btnClickType.equals("LOCAL_MENU_POINTS")) {

				// Passes the logged-in USER_ID to MainActivity as d_code; if USER_ID is missing,
				// toString throws.
				ClientVariable inst = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				HashMap loginMap = inst.getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterData();
				String D_CODE = (String) loginMap.get("USER_ID");

				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("d_code", D_CODE.toString());
				startActivity(intent);
			} else if (btnClickType.equals("DASHBOARD_REFRESH")) {

			}
		}
	}

	/**
	 * @description : Open the form according to its sub type
	 */
	private void getFormSubType(MenuObject tempObject, DotFormPost passedPost, HashMap<String, Object> extraViewParameters, HashMap<String, Object> buttonDataHM) {
		// Null arguments become empty maps and a blank post, so handleButtonClick can pass null
		// for all three.
		if (extraViewParameters == null) {
			extraViewParameters = new HashMap<>();
		}
		if (buttonDataHM == null) {
			buttonDataHM = new HashMap<>();
		}
		if (passedPost == null) {
			passedPost = new DotFormPost();
		}
		String formId = tempObject.getFormId();
		ClientVariable inst = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		FormDefinition formDef = (FormDefinition) inst.getDOT_FORM_MAP().get(formId);
		// Form ids absent from the module's form map are logged and ignored.
		if (formDef == null) {
			Log.v("Debug", formId + "form not available ");
			return;
		}
		Fragment simpleDotForm = null;
		FragmentTransaction ft = null;
		// The four simple sub types get a fragment class chosen by ClientConstants, ADD_ROW gets
		// an AddRowDotForm, and BUTTON gets a menu of the form's buttons; any other sub type
		// leaves ft null, so nothing is committed.
		if (formDef.getFormSubType().equals("SIMPLE") || formDef.getFormSubType().equals("CHANGE_PASSWORD") || formDef.getFormSubType().equals("SIMPLEADDROW") || formDef.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
			hideMenu();
			simpleDotForm = ClientConstants.getClassNameForForm(formId, passedPost, extraViewParameters, buttonDataHM, (HashMap<String, Object>) tempObject.getData(), activity);
			ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, simpleDotForm, formId);
		} else if (formDef.getFormSubType().equals("ADD_ROW")) {
			hideMenu();
			AddRowDotForm simpleAddRowForm = new AddRowDotForm(passedPost, extraViewParameters, buttonDataHM, (HashMap<String, Object>) tempObject.getData());
			ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, simpleAddRowForm, formId);
		} else if (formDef.getFormSubType().equals("BUTTON")) {
			HashMap paramsForMenuScreen = null;
			paramsForMenuScreen = DotFormDrawer.makeMenuForButtonScreen(formId);
			MenuScreen menuScreen = new MenuScreen(paramsForMenuScreen, formDef.getScreenHeader(), false, false);
			// On two-pane layouts the button menu replaces the left menu pane instead of the
			// detail pane; both paths rename the back-stack entry to the current time.
			if (getResources().getBoolean(R.bool.has_two_panes)) {
				ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, menuScreen);
				formId = "" + System.currentTimeMillis();
			} else {
				ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, menuScreen);
				formId = "" + System.currentTimeMillis();
			}
		}
		if (ft != null) {
			ft.addToBackStack(formId).commit();
		}
	}

	/**
	 * Builds the drawer's top level from two fixed local entries (points, then notifications)
	 * followed by every server menu group in the order sortMapValues returns. With three server
	 * groups the list has five items, and indices 0 and 1 are the local ones.
	 */
	ArrayList<MenuObject> createMenuStructure() {
		ClientVariable inst = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		@SuppressWarnings("unchecked")
		HashMap<Object, HashMap<String, Object>> groupMap = inst.getCLIENT_LOGIN_RESPONSE().getMenuDetail();
		ArrayList<MenuObject> menuList = new ArrayList<>();
		ArrayList listOfMenus = ClientConstants.XMW_UTIL.sortMapValues(groupMap, 1);
		MenuObject menuObject = new MenuObject();
		menuObject.setMenuName("Points Accumulation");
		menuObject.setFormId("LOCAL_MENU_POINTS");
		menuObject.setFormType("LOCAL_MENU_POINTS");
		menuObject.setModule("xhavellsdealer");
		// An empty child list is required: onGroupClick treats a group with no children as a
		// clickable leaf rather than one that expands.
		ArrayList<MenuObject> subgroupMap = new ArrayList<MenuObject>();
		menuObject.setChildMenus(subgroupMap);
		menuList.add(menuObject);

		MenuObject notificationsMenu = new MenuObject();
		notificationsMenu.setMenuName("Notifications");
		notificationsMenu.setFormId("LOCAL_NOTIFICATION");
		notificationsMenu.setFormType("LOCAL_NOTIFICATION");
		notificationsMenu.setModule("xhavellsdealer");
		ArrayList<MenuObject> notificationsSubMenus = new ArrayList<MenuObject>();
		notificationsMenu.setChildMenus(notificationsSubMenus);
		menuList.add(notificationsMenu);

		for (Object menuKey : listOfMenus) {
			HashMap<String, Object> hm = groupMap.get(menuKey);
			MenuObject menuToBeAdded = new MenuObject(hm);
			menuList.add(menuToBeAdded);
		}

		return menuList;
	}

	/**
	 * Wires the drawer list to menuList and to menu.txt from assets; it must run after
	 * setContentView so that lvExp exists.
	 */
	public void addDrawerItems(XMWActivity xmwActivity) {
		expListView = (ExpandableListView) xmwActivity.findViewById(R.id.lvExp);

		menuList = createMenuStructure();

		try {
			// A malformed file is logged, and the adapter gets menuJsonObject as it was before,
			// possibly null. A missing file yields "" from readFileFromAssets, and new
			// JSONObject("") throws JSONException.
			menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listAdapter = new ExpandableListAdapter(xmwActivity, menuList, menuJsonObject);
		expListView.setAdapter(listAdapter);

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				MenuObject menu = menuList.get(groupPosition);

				// Groups with children only expand
				if (menu.getChildMenus().size() > 0) {
					return false;
				}
				else {
					// A leaf group is recorded as a recent tile before its click is handled.
					addMenuNameFifthAndSixthTile(menu);
				}

				// Set by setActionBar or setActionBarHyphenCase; the drawer is closed before the
				// clicked screen opens.
				if (mDrawerLayout != null) {
					mDrawerLayout.closeDrawers();
				}
				handleButtonClick(menu);
				// Returning false lets the list still apply its own group-click handling.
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
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Children are found through their group's child list, so both positions must
				// match menuList.
				MenuObject menuChildPOS = (MenuObject) menuList.get(groupPosition).getChildMenus().get(childPosition);
				addMenuNameFifthAndSixthTile(menuChildPOS);

				if (mDrawerLayout != null) {
					mDrawerLayout.closeDrawers();
				}
				handleButtonClick(menuChildPOS);
				return false;
			}
		});

		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Starts at -1, a position no group has, until the first expand.
			int lastExpandedPosition = -1;

			// Keep only one group expanded at a time
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding group 2 and then group 4 collapses group 2; expanding the same group
				// again collapses nothing.
				if (groupPosition != lastExpandedPosition) {
					expListView.collapseGroup(lastExpandedPosition);
				}
				lastExpandedPosition = groupPosition;
			}
		});

	}

	/**
	 * @description : Show the welcome notification on first launch
	 */
	void addFirstTimeWelcomeMessage(Context context) {
		// welcomeFlag defaults to true, so the notification is sent until false is stored here;
		// this goes through the activity field, which onCreate sets before calling.
		SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", activity);
		if (pref.getBoolean("welcomeFlag", true)) {
			NotificationHelper.sendWelcomeNotification(context);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("welcomeFlag", false);
			edit.commit();
		}
	}

	/**
	 * @description : Add & override last tile for n items
	 */
	public void addMenuNameFifthAndSixthTile(MenuObject menuChildPOSInput) {

		// Null names and a fixed set of names, compared ignoring case, never become recent tiles.
		if (menuChildPOSInput.getMenuName() == null || menuChildPOSInput.getMenuName().equalsIgnoreCase("Logout") || menuChildPOSInput.getMenuName().equalsIgnoreCase("Reports") || menuChildPOSInput.getMenuName().equalsIgnoreCase("My Details") || menuChildPOSInput.getMenuName().equalsIgnoreCase("Notifications") || menuChildPOSInput.getMenuName().equalsIgnoreCase("Create Order") || menuChildPOSInput.getMenuName().equalsIgnoreCase("Template management")) {
			return;
		}

		// pos_5 and pos_6 hold two recent items as JSON, with pos_6 the newer. For example,
		// clicking A with both empty stores A in pos_5, B then fills pos_6, and C moves B to pos_5
		// and puts C in pos_6. Clicking the item already in pos_6 changes nothing, and clicking
		// the one in pos_5 swaps them.
		SharedPreferences dashpref = EncryptedPrefs.getEncryptedPreferences("Dashboard", this);
		SharedPreferences.Editor editor = dashpref.edit();
		String olderRecentMenu = dashpref.getString("pos_5", "");
		String newerRecentMenu = dashpref.getString("pos_6", "");

		if (olderRecentMenu.equals("")) {
			editor.putString("pos_5", menuChildPOSInput.toJson().toString());
		} else if (newerRecentMenu.equals("")) {
			if (!menuChildPOSInput.toJson().toString().equals(olderRecentMenu)) {
				editor.putString("pos_6", menuChildPOSInput.toJson().toString());
			}
		} else {
			if (!menuChildPOSInput.toJson().toString().equals(newerRecentMenu)) {
				editor.putString("pos_5", newerRecentMenu);
				editor.putString("pos_6", menuChildPOSInput.toJson().toString());
			}
		}
		// commit writes at once, before the page observers are notified with the clicked item.
		editor.commit();
		AppController.getInstance().notifyPageObservers(menuChildPOSInput);
	}

	/**
	 * @description : Method to get current fin year
	 */
	public String getFinancialYear() {
		// Reads the year from the financialYear view of the current layout and underlines it as a
		// side effect; it throws if the layout has no such view.
		TextView tv = (TextView) activity.findViewById(R.id.financialYear);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		return tv.getText().toString();

	}

	/**
	 * Does the same as setActionBar but inflates the hyphen-case bar, finds none of the menu
	 * views, and locks the drawer closed.
	 */
	public void setActionBarHyphenCase(XMWActivity xmwActivity) {
		View actionBarView;
		XMWLinearLayout mainLayout;
		int drawerWidth = 0;
		try {
			// Drawer width is five sevenths of the shorter screen side: scrWidth 1080 gives
			// 1080*5/7 = 771.4, truncated to 771. If getDimensions never ran, it is 0.
			drawerWidth = (int) (scrWidth * 5 / 7);
			DrawerLayout.LayoutParams paramsMainLayout = new DrawerLayout.LayoutParams(drawerWidth, ActionBar.LayoutParams.MATCH_PARENT);
			paramsMainLayout.gravity = Gravity.RIGHT;
			// On single-pane layouts the main layout becomes the right-side drawer with that
			// width.
			if (!getResources().getBoolean(R.bool.has_two_panes)) {
				mainLayout = (XMWLinearLayout) xmwActivity.findViewById(R.id.mainLayout);
				mainLayout.setLayoutParams(paramsMainLayout);
			}

			xmwActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			actionBarView = xmwActivity.getLayoutInflater().inflate(R.layout.xmw_action_bar_hyphen_case, null);
			xmwActivity.getSupportActionBar().setCustomView(actionBarView, params);
			xmwActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
			xmwActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			xmwActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);

			mDrawerLayout = (DrawerLayout) xmwActivity.findViewById(R.id.drawer_layout);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the standard bar and stores the menu, logout and refresh views that hideMenu and
	 * showMenu toggle; onCreate uses humberg_menu straight after calling this.
	 */
	public void setActionBar(XMWActivity xmwActivity) {
		View actionBarView;
		XMWLinearLayout mainLayout;
		int drawerWidth = 0;
		try {
			drawerWidth = (int) (scrWidth * 5 / 7);
			DrawerLayout.LayoutParams paramsMainLayout = new DrawerLayout.LayoutParams(drawerWidth, ActionBar.LayoutParams.MATCH_PARENT);
			paramsMainLayout.gravity = Gravity.RIGHT;
			if (!getResources().getBoolean(R.bool.has_two_panes)) {
				mainLayout = (XMWLinearLayout) xmwActivity.findViewById(R.id.mainLayout);
				mainLayout.setLayoutParams(paramsMainLayout);
			}

			xmwActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			actionBarView = xmwActivity.getLayoutInflater().inflate(R.layout.xmw_action_bar, null);
			xmwActivity.getSupportActionBar().setCustomView(actionBarView, params);
			xmwActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
			xmwActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			xmwActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);

			mDrawerLayout = (DrawerLayout) xmwActivity.findViewById(R.id.drawer_layout);
			humberg_menu = (LinearLayout) xmwActivity.findViewById(R.id.linear_menu);
			linear_logout = (LinearLayout) xmwActivity.findViewById(R.id.linear_logout);
			linear_refresh = (LinearLayout) xmwActivity.findViewById(R.id.linear_refresh);

			// Toggles the right drawer; opening it collapses every group through the static
			// listAdapter and expListView, which addDrawerItems sets.
			humberg_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
						/*
						 * Collapse all expanded groups when opening the drawer
						 */
						int count = listAdapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							expListView.collapseGroup(i);
						}
					}

				}
			});

			linear_logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ClientConstants.XMW_UTIL.showLogoutConfirmDialog(getResources().getString(R.string.logout_message), xmwActivity, "logout");

				}
			});

			linear_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Refresh only notifies the main observers; the reload itself happens in them.
					AppController.getInstance().notifyMainObservers();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	@Override
	public void onBackPressed() {
		// The depth is read before any pop. On two-pane layouts, depth 2 means only the menu and
		// dashboard entries from onCreate remain, so back asks to leave instead of popping.
		AppUtils.hideKeyboard(activity);
		FragmentManager manager = getSupportFragmentManager();

		int sizeOfBackStack = manager.getBackStackEntryCount();

		if (MainFragmentActivity.this.getResources().getBoolean(R.bool.has_two_panes)) {
			activity.getSupportActionBar().setTitle("Partner Portal");
			// Any other depth pops, and popping from 3 returns to the dashboard, so the logout and
			// refresh views come back.
			if (sizeOfBackStack != 2) {

				super.onBackPressed();

				if (sizeOfBackStack == 3) {
					showMenu();
				}
				// After each pop the header returns to the portal title and the badge is redrawn
				// from the stored count: 0 hides it and 5 shows "5".
				tv = (TextView) this.findViewById(R.id.txt_header);
					if (tv != null) {
						tv.setText("Partner Portal");
					}
					 SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
					 TextView txt_notify = (TextView) findViewById(R.id.txt_notify);
						if (txt_notify != null) {
							int countNotify =	pref.getInt("count", 0);
							if (countNotify == 0) {
								txt_notify.setVisibility(View.GONE);
								txt_notify.setText("0");

							} else {
								txt_notify.setVisibility(View.VISIBLE);
								txt_notify.setText(String.valueOf(countNotify));
							}
						}
				return;
			}
			ClientConstants.XMW_UTIL.showLogoutConfirmDialog(getResources().getString(R.string.on_back_from_dashboard), activity, "onback");
		} else {
			// On phones, depth 1 means only the dashboard entry is left; users whose Keep_Signin
			// is "YES" leave directly, and everyone else confirms first.
			if (sizeOfBackStack == 1) {
				if (prefs.getString("Keep_Signin", "").equals("YES")) {
					// No need to show alert if user stays signed in
					super.onBackPressed();
					return;
				}
				else {
					ClientConstants.XMW_UTIL.showLogoutConfirmDialog(getResources().getString(R.string.on_back_from_dashboard), activity, "onback");
					return;
				}
			}

			// If the current screen is the payment screen, its back press listener handles the back press
			Fragment fragmentObj = getTopFragment();
			if (fragmentObj != null && fragmentObj instanceof PaymentFragment) {
				PaymentFragment objPaymentScreen = (PaymentFragment) fragmentObj;
				if (objPaymentScreen.getOnBackPressListener() != null) {
					objPaymentScreen.getOnBackPressListener().onBackPressed(objPaymentScreen);
				}
				return;
			}

			super.onBackPressed();
			// Popping from depth 2 lands on the dashboard, so the menu views are shown again.
			if (sizeOfBackStack == 2) {
				showMenu();
			}
			tv = (TextView) this.findViewById(R.id.txt_header);
			if (tv != null) {
				tv.setText("Partner Portal");
			}
			SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
			TextView txt_notify = (TextView) findViewById(R.id.txt_notify);
			if (txt_notify != null) {
				int countNotify = pref.getInt("count", 0);
				if (countNotify == 0) {
					txt_notify.setVisibility(View.GONE);
					txt_notify.setText("0");

				} else {
					txt_notify.setVisibility(View.VISIBLE);
					txt_notify.setText(String.valueOf(countNotify));
				}
			}

			// If more than two entries remain after the pop, the first report fragment flagged as
			// needing refresh reloads, and the method returns before the form removal below.
			if (manager.getBackStackEntryCount() > 2) {

				manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
				List<Fragment> allFragments = manager.getFragments();
				for (Fragment fragment : allFragments) {
					if (fragment instanceof SimpleDotReportListView) {
						SimpleDotReportListView simpleDotReportListView = (SimpleDotReportListView) fragment;
						if (simpleDotReportListView != null && simpleDotReportListView.isNeedRefresh()) {
							simpleDotReportListView.refreshReport();
							return;
						}
					}
				}

			}

			// Every SimpleDotForm fragment whose form id is DOT_FORM_31 is removed; a null form id
			// would make equals throw.
			List<Fragment> allFragments = manager.getFragments();
			for (Fragment fragment : allFragments) {
				if (fragment instanceof SimpleDotForm) {
					SimpleDotForm form = (SimpleDotForm) fragment;
					if (form.getDotFormId().equals("DOT_FORM_31")) {
						manager.beginTransaction().remove(form).commit();
					}
				}
			}
		}
	}

	/**
	 * @description: map Activity Result to Fragments
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult................");
		Log.e(TAG, "resultCode..............." + requestCode);
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				data.getStringExtra("result");
			}
		} else {
			if (resultCode == RESULT_OK) {
				// Codes 1, 2 and 30 go to the form tagged with SearchState's search key;
				// findFragmentByTag returns null when no fragment has that tag.
				if (requestCode == 1 || requestCode == 2 || requestCode == 30) {
					String fieldTag = SearchState.getInstance().getSearchKey();
					String fieldTagIndexValue = SearchState.getInstance().getSearchValue();
					if (fieldTag != null && fieldTag.length() > 0) {
						SimpleDotForm simpleDotForm = (SimpleDotForm) getSupportFragmentManager().findFragmentByTag(fieldTag);
						simpleDotForm.onActivityResult(requestCode, resultCode, data);
					}
				} else if (requestCode == 3) {
					// Code 3 is a contact pick: the chosen contact's first phone number goes into
					// the edit text of the field FormSelectionHolder marks as selected, and only
					// if the contact has a number.
					Uri contactData = data.getData();
					Cursor c = activity.managedQuery(contactData, null, null, null, null);
					if (c.moveToFirst()) {
						String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						if (hasPhone.equalsIgnoreCase("1")) {
							Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
							phones.moveToFirst();
							String phnNumber = phones.getString(phones.getColumnIndex("data1"));
							phones.close();
							// Every character other than a digit is removed before the length is
							// checked.
							phnNumber = phnNumber.replace(" ", "");
							phnNumber = phnNumber.replaceAll("[^0-9]", "");
							String name = c.getString(c.getColumnIndex("display_name"));
							XMWEditText editText = (XMWEditText) FormSelectionHolder.getInstance().getLayout().findViewWithTag(FormSelectionHolder.getInstance().getSelectedField().getElementId());
							// Keep only the last ten digits of longer numbers
							if (phnNumber.length() <= 10) {
								editText.setText(phnNumber);
							} else {
								if (phnNumber.length() == 11) {
									phnNumber = phnNumber.substring(1, phnNumber.length());
								} else if (phnNumber.length() == 12) {
									phnNumber = phnNumber.substring(2, phnNumber.length());
								} else {
									phnNumber = phnNumber.substring(phnNumber.length() - 10, phnNumber.length());
								}
								editText.setText(phnNumber);
							}
							editText.setCursorVisible(true);
							editText.requestFocus();
						}
					}
				}

				// This sits inside the RESULT_OK branch, so the toast appears only on success.
				if (requestCode == 1004) {
					ClientConstants.XMW_UTIL.showToast(activity, "Permission granted.Please click again to select contact.");
				}
			} else if (resultCode != RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Sorry! Failed to get location.", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Joins the asset's lines with no separator, so line breaks are dropped, which leaves JSON
	 * intact; a read error is logged and whatever was read so far is returned.
	 */
	public String readFileFromAssets(String fileName) {

		AssetManager assetManager = getAssets();
		BufferedReader br = null;
		StringBuffer buf = new StringBuffer();
		try {
			InputStream is = assetManager.open(fileName);
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				buf.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return buf.toString();
	}

	/**
	 * Runs only for configuration changes the activity declares it handles itself, and shows a
	 * toast naming the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;

		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				Toast.makeText(MainFragmentActivity.this, "landscape", Toast.LENGTH_SHORT).show();
				break;

			case Configuration.ORIENTATION_PORTRAIT:
				Toast.makeText(MainFragmentActivity.this, "portrait", Toast.LENGTH_SHORT).show();
				break;
		}

	}


	/**
	 * When SearchState's active flag is set, cancels all of the app's shown notifications and
	 * stacks the notification list over the detail pane; onCreate calls it last, so the list lands
	 * above the launch screens.
	 */
	private void loadNotificationScreenOnPushClick() {

		Log.e(TAG, "loadNotificationScreenOnPushClick - SingleTon.getInstance().getToOpenNotificationScreenStatus()" + SearchState.getInstance().isSearchActive());
		if (SearchState.getInstance().isSearchActive()) {
			try {
				Context ctx = getApplicationContext();
				NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					notificationManager.cancelAll();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			NotificationListingScreen simpleDotReportListView = new NotificationListingScreen();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.menu_detail_container, simpleDotReportListView).addToBackStack("" + System.currentTimeMillis()).commit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		activity = this;
		// Must follow activity = this, because the welcome check opens preferences through that
		// field.
		addFirstTimeWelcomeMessage(MainFragmentActivity.this);
		prefs = EncryptedPrefs.getEncryptedPreferences(pref_Name, activity);
		edit = prefs.edit();
		// Screens are built only on a fresh start; on re-creation the fragment manager restores
		// them, and the action bar and drawer wiring below is not redone.
		if (savedInstanceState == null) {
			try {
				getIntent().getStringExtra("notify");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// launchType must be present, since a missing extra makes equals throw; unknown values
			// build no screen.
			String launchType = getIntent().getStringExtra("launchType");
			if (launchType.equals("changepassword")) {

				setActionBar(activity);
				humberg_menu.setVisibility(View.GONE);
				HashMap<String, Object> viewParamsHM = new HashMap<String, Object>();
				viewParamsHM.put("FORM_ID", "DOT_FORM_1");
				SimpleDotForm simpleDotForm = new SimpleDotForm(new DotFormPost(), new HashMap<String, Object>(), new HashMap<String, Object>(), viewParamsHM);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, simpleDotForm);
				ft.addToBackStack("" + System.currentTimeMillis()).commit();
			} else if (launchType.equals("menu_screen")) {

				// The menu_screen path uses the hyphen-case bar, which finds no menu views, and
				// shows the menu list as its only fragment.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getDimensions(activity);
				setActionBarHyphenCase(activity);

				menuList = createMenuStructure();

				ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();

				MenuListFragment menuListFragment = new MenuListFragment();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, menuListFragment, "MainMenu");
				ft.addToBackStack("MenuScreen").commit();

			} else if (launchType.equals("normal")) {
				dashboardscreen = new FinancialYearFragment();
				// Tablets put the menu list in menu_container and the dashboard in
				// menu_detail_container as two back-stack entries, which is why onBackPressed
				// treats depth 2 as the root there.
				if (MainFragmentActivity.this.getResources().getBoolean(R.bool.has_two_panes)) {

					setActionBar(activity);
					humberg_menu.setVisibility(View.GONE);
					menuList = createMenuStructure();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					MenuListFragment menuListFragment = new MenuListFragment();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, menuListFragment, "ViewFlipper");
					ft.addToBackStack("MenuForTab");
					ft.commit();
					FragmentTransaction ftFd = getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, dashboardscreen, "MainMenu");
					ftFd.addToBackStack("DashBoardForTab").commit();
				} else {
					// getDimensions must precede setActionBar, which takes the drawer width from
					// scrWidth, and setActionBar must precede addDrawerItems, whose listeners
					// close mDrawerLayout.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getDimensions(activity);
					setActionBar(activity);

					menuList = createMenuStructure();
					addDrawerItems(activity);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, dashboardscreen, "MainMenu");
					// A single entry here is what onBackPressed treats as depth 1, the phone root.
					ft.addToBackStack("TileFragment").commit();
				}
			}

			loadNotificationScreenOnPushClick();
		}

	}

	/**
	 * Sorts the display's two sides: 1920x1080 in landscape gives scrWidth 1080 and scrHeight
	 * 1920, the same as in portrait.
	 */
	public void getDimensions(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		if (screenWidth < screenHeight) {
			scrWidth = screenWidth;
			scrHeight = screenHeight;
		} else {
			scrWidth = screenHeight;
			scrHeight = screenWidth;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the statics only while they belong to this instance, so a newer instance's list
		// and adapter are left alone.
		if (expListView != null && expListView == findViewById(R.id.lvExp)) {
			expListView = null;
			listAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart.............................");
		// Cancels all of the app's shown notifications each time the activity returns from being
		// stopped.
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * @description: Hide Menu Items on Tab & Mobile
	 */
	public void hideMenu() {

		// Each view is null unless setActionBar found it.
		if (humberg_menu != null) {
			humberg_menu.setVisibility(View.GONE);
		}
		if (linear_logout != null) {
			linear_logout.setVisibility(View.GONE);
		}
		if (linear_refresh != null) {
			linear_refresh.setVisibility(View.GONE);
		}

	}

	/**
	 * @description: Show Menu Items on Tab & Mobile
	 */
	public void showMenu() {

		// Two-pane layouts never show the menu view again, only logout and refresh, which matches
		// onCreate hiding it there.
		if (MainFragmentActivity.this.getResources().getBoolean(R.bool.has_two_panes)) {
			if (linear_logout != null) {

				linear_logout.setVisibility(View.VISIBLE);

			}
			if (linear_refresh != null) {

				linear_refresh.setVisibility(View.VISIBLE);

			}
		} else {
			if (humberg_menu != null) {
				humberg_menu.setVisibility(View.VISIBLE);

			}
			if (linear_logout != null) {

				linear_logout.setVisibility(View.VISIBLE);

			}
			if (linear_refresh != null) {

				linear_refresh.setVisibility(View.VISIBLE);

			}
		}

	}
}
