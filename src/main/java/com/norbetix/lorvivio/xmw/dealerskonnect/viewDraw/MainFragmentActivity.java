/*
 * Hosts the app's screens as fragments inside one activity and routes menu selections to them.
 * onCreate reads the launchType extra and the has_two_panes resource, and from them builds one of
 * three start-ups: a change-password form, a menu screen with a locked drawer, or a dashboard with
 * either a side menu pane or a right-hand drawer built from the login response's menu map. Menu
 * clicks go through handleButtonClick. It either pushes a form or report fragment into the detail
 * container, opens a link, an email or another activity, or asks to log out. onBackPressed,
 * showMenu and hideMenu keep the action bar buttons and the notification badge in step with the
 * back stack depth, and onActivityResult forwards picker results to the active form.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.ViewGroup;
import android.widget.EditText;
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

import xmw.framework.core.base.form.DotForm;
import xmw.framework.core.base.menu.DotFormDrawer;
import xmw.framework.core.base.menu.MenuItem2;
import xmw.framework.core.base.network.NetworkResponseData;
import xmw.framework.core.base.helper.ActiveFieldHolder;
import xmw.framework.core.base.helper.FormSessionStore;
import xmw.framework.core.base.helper.NotificationHelper;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dashBoard.DashBoardScreen;
import com.lorvivio.dealerapp.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a main Actvity. All the fragments get launch from this Activity.
 * */ 
@Keep
@SuppressLint("RtlHardcoded")
public class MainFragmentActivity extends XMWActivity {
	/**
	 * Screen size in pixels, with the shorter side stored as the width. It is set by getDimensions
	 * and shared by all instances, and setActionBar derives the drawer panel width from scrWidth.
	 */
	public static double scrWidth;
	public static double scrHeight;
	/**
	 * The drawer list and its adapter are static so the hamburger click listener can collapse
	 * groups. Only addDrawerItems assigns them.
	 */
	static ExpandableListAdapter listAdapter;
	static ExpandableListView expListView;
	/**
	 * The drawer is found in setActionBar or setActionBarHyphenCase. Leaf clicks in the drawer
	 * list check it for null before using it.
	 */
	DrawerLayout mDrawerLayout;
	/**
	 * These are the drawer rows. Group and child positions from the list listeners index straight
	 * into this list, so it must match the list the adapter was built from.
	 */
	ArrayList<MenuItem2> menuList;
	DashBoardScreen dashboardscreen;
	TextView welcomeText;
	LinearLayout humberg_menu,linear_logout,linear_refresh;
	/**
	 * Holds the same object as this and is set first in onCreate. Most fragment transactions and
	 * preference reads go through it.
	 */
	XMWActivity activity;
	JSONArray jsonArraymenu;
	JSONObject menuJsonObject;
	String pWord, uName;

	/**
	 * Preferences file named by pref_Name. onBackPressed reads its Keep_Signin value to choose
	 * between leaving directly and asking for confirmation.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	static String TAG = "MainFragmentActivity";
	TextView tv;
	/**
	 * Gates opening the notification list from the LOCAL_NOTIFICATION menu item. It starts as
	 * true.
	 */
	boolean notify = true;
	boolean isMainMenu =false;
	String header = "";
	String pref_Name = "LoginDetail";
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * On Activity creation check user has visted for first time or not, then add welcome message as XMWA Notification
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		String isFromNotification = "";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// activity must be set before addFirstTimeWelcomeMessage, which reads preferences through
		// this field and not through its context argument.
		activity = this;
		addFirstTimeWelcomeMessage(MainFragmentActivity.this);
		prefs = getSharedPreferences(pref_Name, 0);

		// Fragments are only added on a fresh start. After recreation the FragmentManager restores
		// the existing ones, and adding them again would stack duplicates.
		if (savedInstanceState == null) {
			try {
				isFromNotification = getIntent().getStringExtra("notify");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isFromNotification!=null && isFromNotification.length()>0) {
			}

			prefs = getSharedPreferences(pref_Name, 0);
			edit = prefs.edit();
			// launchType selects one of three start-ups. Any other value adds no fragment, but the
			// push-notification check at the end still runs.
			String lauchType = getIntent().getStringExtra("launchType");
			if(lauchType.equals("changepassword")) {
				// setActionBar assigns humberg_menu, so it has to run before the visibility change
				// that follows. The change-password screen therefore shows no drawer button.
				setActionBar(activity);
				humberg_menu.setVisibility(View.GONE);
				HashMap<String, Object> formParams=new HashMap<String, Object>();
				formParams.put("FORM_ID", "DOT_FORM_1");
				// DOT_FORM_1 is passed as the FORM_ID form parameter, together with a fresh post
				// and empty parameter maps.
				SimpleDotForm changePasswordForm=new SimpleDotForm(new DotFormPost(), new HashMap<String, Object>(), new HashMap<String, Object>(), formParams);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.b(R.id.menu_detail_container, changePasswordForm);
				// Using a timestamp as the back stack name gives each entry a distinct name.
				ft.addToBackStack("" + System.currentTimeMillis());
				ft.g();
			}else if(lauchType.equals("menu_screen")) {
				// Menu-screen start: portrait orientation, the hyphen-case action bar with the
				// drawer locked closed, and the menu list fragment tagged MainMenu in the detail
				// container.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getDimensions(activity);
				setActionBarHyphenCase(activity);
				menuList = createMenuStructure();
				ClientVariable mContext = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				mContext.getCLIENT_LOGIN_RESPONSE().getMenuMap();
				MenuListFragment menulistFragment=new MenuListFragment();
				FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
				fragmentTransaction.c(R.id.menu_detail_container, menulistFragment, "MainMenu");
				fragmentTransaction.addToBackStack("MenuScreen");
				fragmentTransaction.g();

			}else if(lauchType.equals("normal")){
				dashboardscreen = new DashBoardScreen();
				// When has_two_panes is true, the menu fragment fills menu_container beside the
				// dashboard and the activity is locked to landscape. This start-up leaves two back
				// stack entries, which is the depth onBackPressed treats as the root in two-pane
				// mode.
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					setActionBar(activity);
					humberg_menu.setVisibility(View.GONE);
					menuList = createMenuStructure();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					MenuListFragment menuFragment=new MenuListFragment();
					FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
					fragmentTransaction.c(R.id.menu_container, menuFragment , "ViewFlipper");
					fragmentTransaction.addToBackStack("MenuForTab");
					fragmentTransaction.g();
					FragmentTransaction addDashBoard=getSupportFragmentManager().beginTransaction();
					addDashBoard.c(R.id.menu_detail_container,dashboardscreen, "MainMenu");
					addDashBoard.addToBackStack("DashBoardForTab");
					addDashBoard.g();
				} else {
					// Single-pane start: getDimensions must come before setActionBar because the
					// drawer panel width is computed from scrWidth. The dashboard becomes the only
					// back stack entry, which is the root depth for onBackPressed here.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getDimensions(activity);
					setActionBar(activity);
					menuList = createMenuStructure();
					addDrawerItems(activity);
					FragmentTransaction addTileFragment=getSupportFragmentManager().beginTransaction();
					addTileFragment.c(R.id.menu_detail_container, dashboardscreen, "MainMenu");
					addTileFragment.addToBackStack("TileFragment");
					addTileFragment.g();
				}
			}
			// Runs after the start-up fragments, so a requested notification list is pushed on top
			// of them.
			loadNotificationScreenOnPushClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart.............................");
		// Returning to the activity clears every notification this app has posted.
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Service.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Shows a short toast naming the new orientation. Other orientation values show nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Add Notification of Welcome
	 * */
	void addFirstTimeWelcomeMessage(Context context){
		// Reads through the activity field, not the context argument, so activity must already be
		// set. welcomeFlag defaults to true, so the welcome notification is added once and the
		// flag is then stored as false. commit writes synchronously.
		SharedPreferences preferences =  ((XMWActivity)activity).getSharedPreferences("XmwNotificationsPref", 0);
		boolean showWelcomeMessage = preferences.getBoolean("welcomeFlag", true);
		if (showWelcomeMessage) {
			NotificationHelper.addWelcomeNotification(context);
			SharedPreferences.Editor editor =preferences.edit();
			editor.putBoolean("welcomeFlag", false);
			editor.commit();
		}
	}

	/**
	 * Opens the notification list when the activity was started from a push notification
	 * */
	private void loadNotificationScreenOnPushClick() {
		Log.e(TAG, "loadNotificationScreenOnPushClick - SingleTon.getInstance().getToOpenNotificationScreenStatus()" + FormSessionStore.getInstance().getToOpenNotificationScreenStatus());
		// The flag comes from the shared FormSessionStore. When it is set, posted notifications
		// are cleared and the notification list is pushed into the detail container under a
		// timestamp back stack name.
		if (FormSessionStore.getInstance().getToOpenNotificationScreenStatus()) {
			try {
				NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
				if (notificationManager != null)
					notificationManager.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			NotificationListingScreen notificationList=new NotificationListingScreen();
			FragmentTransaction addTileFragment=getSupportFragmentManager().beginTransaction();
			addTileFragment.b(R.id.menu_detail_container, notificationList);
			addTileFragment.addToBackStack("" + System.currentTimeMillis());
			addTileFragment.g();
		}
	}

	/**
	 * Fills the drawer's expandable menu list and sets its click and expand listeners
	 * */
	public void addDrawerItems(XMWActivity xmwActivity) {
		// Rebuilds menuList so the positions the listeners receive match the items given to the
		// adapter.
		expListView = (ExpandableListView) xmwActivity.findViewById(R.id.lvExp);
		menuList=createMenuStructure();

		try {
			// menu.txt from the assets is parsed as JSON. On a parse error menuJsonObject keeps
			// its previous value, which is null on the first call, and the adapter is still built.
			menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listAdapter = new ExpandableListAdapter(xmwActivity, menuList, menuJsonObject);

		expListView.setAdapter(listAdapter);
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// A group with children returns false so the list handles the click itself. A leaf
				// group, such as the two local items with empty children lists, is recorded for
				// the recent tiles, goes through the drawer call when a drawer exists, and then
				// runs its action.
				MenuItem2 menuItem = menuList.get(groupPosition);
				if (menuItem.getChildren().size() > 0) {
					return false;
				} else {
					addMenuNameFifthAndSixthTile(menuItem);
					DrawerLayout mDrawer=mDrawerLayout;
					if (mDrawer!=null) {
						mDrawer.h();
					}
					handleButtonClick(menuItem);
					return false;
				}
			}
		});

		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {	
			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// childPosition indexes the children of the group at groupPosition in menuList.
				// The child is then handled like a leaf group click.
				MenuItem2 menuItemGroup = menuList.get(groupPosition);
				MenuItem2 menuItem=(MenuItem2) menuItemGroup.getChildren().get(childPosition);
				addMenuNameFifthAndSixthTile(menuItem);
				DrawerLayout mDrawer=mDrawerLayout;
				if (mDrawer!=null) {
					mDrawer.h();
				}
				handleButtonClick(menuItem);
				return false;
			}
		});

		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// This value lives in the listener object, so it persists between expands but starts
			// again at -1 each time addDrawerItems installs a new listener. For example, expanding
			// group 2 and then group 4 collapses group 2, while expanding the same group again
			// collapses nothing.
			int lastExpandedPosition = -1;
			@Override	
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != lastExpandedPosition) {
					expListView.collapseGroup(lastExpandedPosition);
				}
				lastExpandedPosition = groupPosition;
			}
		});
	}

	/**
	 * Remembers the last two opened menu items for the fifth and sixth dashboard tiles
	 * */
	public void addMenuNameFifthAndSixthTile(MenuItem2 menuItem){
		// Null titles are never recorded, and neither are Logout, Reports, My Details,
		// Notifications or Create Order in any letter case.
		if (menuItem.getTitle() != null && !menuItem.getTitle().equalsIgnoreCase("Logout") && !menuItem.getTitle().equalsIgnoreCase("Reports") 
				&& !menuItem.getTitle().equalsIgnoreCase("My Details") && !menuItem.getTitle().equalsIgnoreCase("Notifications")
				&& !menuItem.getTitle().equalsIgnoreCase("Create Order")) {
			SharedPreferences preferences = getSharedPreferences("Dashboard", 0);
			SharedPreferences.Editor editor = preferences.edit();
			// pos_5 and pos_6 in the Dashboard preferences hold tile keys, and an empty value
			// means unset. They fill in order and then act as a two-slot queue with the newest key
			// in pos_6. With A in pos_5 and B in pos_6, opening C gives B and C, opening B again
			// changes nothing, and opening A gives B and A.
			String fifthTileName = preferences.getString("pos_5", "");
			String sixthTileName = preferences.getString("pos_6", "");
			if (fifthTileName.equals("")) {
				editor.putString("pos_5", menuItem.getTileKey().toString());
			} else if (sixthTileName.equals("")) {
				// While pos_6 is still empty, a key equal to pos_5 is not stored a second time.
				if (!menuItem.getTileKey().toString().equals(fifthTileName)) {
					editor.putString("pos_6", menuItem.getTileKey().toString());
				}
			} else {
				if (!menuItem.getTileKey().toString().equals(sixthTileName)) {
					editor.putString("pos_5", sixthTileName);
					editor.putString("pos_6", menuItem.getTileKey().toString());
				}
			}
			editor.commit();
			// The controller is told about every item that passes the title check, even when
			// neither slot changed.
			AppController.getInstance().updateRecentTiles(menuItem);
		}
	}

	/**
	 * Stores the screen size with the shorter side as width
	 * */
	public void getDimensions(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		// Width and height are ordered rather than taken as reported, so 1920 by 1080 and 1080 by
		// 1920 both give scrWidth 1080 and scrHeight 1920, whatever the rotation.
		if (widthPixels < heightPixels) {
			scrWidth = widthPixels;
			scrHeight = heightPixels;
		} else {
			scrWidth = heightPixels;
			scrHeight = widthPixels;
		}
	}

	public String getFinancialYear() {
		TextView tv = (TextView) activity.findViewById(R.id.financialYear);
		// OR-ing keeps the other paint flags, so repeated calls leave the underline set once. The
		// visible text is returned unchanged.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		return tv.getText().toString();
	}

	/**
	 * Reads an asset file into one string, without line breaks
	 * */
	public String readFileFromAssets(String filename) {
		StringBuffer bs = new StringBuffer();
		BufferedReader in = null;  
		try {  
			in = new BufferedReader(new InputStreamReader(getAssets().open(filename)));  
			String line = null;  
			// readLine drops line terminators, so the lines are joined directly. On an
			// IOException, whatever was read so far is returned, possibly an empty string.
			while ((line = in.readLine()) != null) {  
				bs.append(line);  
			}  
		} catch (IOException e) {  
			e.printStackTrace();  
		} finally {  
			try {  
				if (in != null) {
					in.close();  
				}
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
		}
		return bs.toString();  
	}  

	/**
	 * Builds the drawer menu: the local points and notification items followed by the first level menu from the login response
	 * */
	ArrayList<MenuItem2> createMenuStructure(){
		// Menu map from the login response of the current module context, keyed by integer. Its
		// level-1 keys become the top-level rows.
		HashMap<Integer, HashMap> CLIENT_LOGIN_RESPONSE=ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuMap();
		ArrayList<MenuItem2> menuitems= new ArrayList<MenuItem2>();
		ArrayList firstLevelElements=ClientConstants.XMW_UTIL.getMenuKeysAtLevel(CLIENT_LOGIN_RESPONSE, 1);

		// The two local items always lead the list at positions 0 and 1, ahead of the server
		// items. Their empty children lists make them leaf groups in the drawer, and their doc
		// types are handled by the LOCAL_ branches of handleButtonClick.
		MenuItem2 localMenuItem=new MenuItem2();
		localMenuItem.setTitle("Points Accumulation");
		localMenuItem.setActionDocType("LOCAL_MENU_POINTS");
		localMenuItem.setFormId("LOCAL_MENU_POINTS");
		localMenuItem.setModuleContext("xhavellsdealer");
		localMenuItem.setChildren(new ArrayList<MenuItem2>());
		menuitems.add(localMenuItem);

		MenuItem2 localMenuItem2=new MenuItem2();
		localMenuItem2.setTitle("Notifications");
		localMenuItem2.setActionDocType("LOCAL_NOTIFICATION");
		localMenuItem2.setFormId("LOCAL_NOTIFICATION");
		localMenuItem2.setModuleContext("xhavellsdealer");
		localMenuItem2.setChildren(new ArrayList<MenuItem2>());
		menuitems.add(localMenuItem2);
		

		// Server items follow in the order getMenuKeysAtLevel returns them, each built from its
		// map entry.
		for(Object key:firstLevelElements) {
			HashMap menuItem=CLIENT_LOGIN_RESPONSE.get(key);
			menuitems.add(new MenuItem2(menuItem)); 
		}
		return menuitems;
	}

	/**
	 * Sets up the custom action bar, the drawer and the menu, logout and refresh buttons
	 * */
	public void setActionBar(XMWActivity xmwActivity) {
		try {
			// The panel takes five sevenths of scrWidth; a width of 1080 gives 771 after
			// truncation to int. It is only applied to mainLayout on single-pane devices. scrWidth
			// must already be set by getDimensions, or the width is zero.
			DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams((int) (scrWidth * 5.0 / 7.0), ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.a = Gravity.RIGHT;
			if (!getResources().getBoolean(R.bool.has_two_panes)) {
				XMWLinearLayout sectionLayout=(XMWLinearLayout)xmwActivity.findViewById(R.id.mainLayout);
				sectionLayout.setLayoutParams(layoutParams);
			}
			xmwActivity.getSupportActionBar().v(true);
			ActionBar.LayoutParams layParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			// The custom action bar layout is inflated without a parent and given full width and
			// height.
			View customActionBarView = xmwActivity.getLayoutInflater().inflate( R.layout.xmw_action_bar, null);
			xmwActivity.getSupportActionBar().setCustomView(customActionBarView, layParams);
			xmwActivity.getSupportActionBar().w(false);
			xmwActivity.getSupportActionBar().y(false);
			xmwActivity.getSupportActionBar().x(false);

			// These views come from the inflated bar and the main layout. showMenu and hideMenu
			// check them for null because this method may not have run, as on the menu-screen
			// path.
			mDrawerLayout=(DrawerLayout)xmwActivity.findViewById(R.id.drawer_layout);
			humberg_menu = (LinearLayout) xmwActivity.findViewById(R.id.linear_menu);
			linear_logout = (LinearLayout) xmwActivity.findViewById(R.id.linear_logout);
			linear_refresh = (LinearLayout) xmwActivity.findViewById(R.id.linear_refresh);

			humberg_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Depending on the drawer call for the right edge, the hamburger either takes
					// the first branch or, in the other, also collapses every group of the drawer
					// list. The other branch relies on the static adapter and list set by
					// addDrawerItems.
					if (mDrawerLayout.C(Gravity.RIGHT)) {
						mDrawerLayout.d(Gravity.RIGHT);
					} else {
						mDrawerLayout.J(Gravity.RIGHT);
						int count = listAdapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							expListView.collapseGroup(i);
						}
					}
				}
			});

			linear_logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logout asks for confirmation through the shared dialog with the action key
					// logout, the same dialog the LOGOUT menu item uses.
					ClientConstants.XMW_UTIL.showConfirmDialog(getResources().getString(R.string.logout_message), xmwActivity, "logout");
				}
			});

			linear_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppController.getInstance().refreshData();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the action bar of the menu screen and keeps the drawer locked closed
	 * */
	public void setActionBarHyphenCase(XMWActivity xmwActivity) {
		try {
			DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams((int) (scrWidth * 5.0 / 7.0), ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.a = Gravity.RIGHT;
			if (!getResources().getBoolean(R.bool.has_two_panes)) {
				XMWLinearLayout sectionLayout=(XMWLinearLayout)xmwActivity.findViewById(R.id.mainLayout);
				sectionLayout.setLayoutParams(layoutParams);
			}
			xmwActivity.getSupportActionBar().v(true);
			ActionBar.LayoutParams layParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			// This differs from setActionBar only in the layout it inflates and in locking the
			// drawer closed. The hamburger, logout and refresh views are not looked up here.
			View customActionBarView = xmwActivity.getLayoutInflater().inflate( R.layout.xmw_action_bar_hyphen_case, null);
			xmwActivity.getSupportActionBar().setCustomView(customActionBarView, layParams);
			xmwActivity.getSupportActionBar().w(false);
			xmwActivity.getSupportActionBar().y(false);
			xmwActivity.getSupportActionBar().x(false);
			mDrawerLayout=(DrawerLayout)xmwActivity.findViewById(R.id.drawer_layout);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String formId = "";
		Log.e(TAG, "onActivityResult................");
		Log.e(TAG, "resultCode..............." + requestCode);
		// Request 1000 is checked first and ignores any result code other than RESULT_OK. For
		// every other request, RESULT_OK routes by request code, any other nonzero result shows
		// the location toast, and RESULT_CANCELED (0) shows nothing.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				String otpFromMessage = intent.getStringExtra("result");
			}
		} else if (resultCode == RESULT_OK) {
			if(requestCode == 1 || requestCode == 2 || requestCode == 30) {
				// The active form id is read and cleared together, so a later result cannot reach
				// the same form. The fragment is looked up by that id because getFormSubType tags
				// form fragments with their form id, and it must be a SimpleDotForm.
				formId = FormSessionStore.getInstance().getActiveFormId();
				FormSessionStore.getInstance().clearActiveFormId();
				if (formId != null && formId.length() > 0) {
					SimpleDotForm fragment= (SimpleDotForm) getSupportFragmentManager().findFragmentByTag(formId);
					fragment.onActivityResult(requestCode, resultCode, intent);
				}
			} else if (requestCode == 3) {
				// picked contact: put its phone number, without country prefix, into the active field
				Uri contactData = intent.getData();
				// The picked contact row supplies its _id. Phones are only looked up when
				// has_phone_number is 1, and only the first phone row is used.
				Cursor contactCursor = activity.managedQuery(contactData, null, null, null, null);
				if (contactCursor.moveToFirst()) {
					String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow("_id"));
					if (contactCursor.getString(contactCursor.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
						Cursor phoneCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								"contact_id = ?", new String[] { contactId }, null);
						phoneCursor.moveToFirst();
						// Every character other than a digit is removed before the length test
						// below, so formatted numbers are measured by their digits only.
						String number = phoneCursor.getString(phoneCursor.getColumnIndex("data1")).replaceAll("[^0-9]", "");
						phoneCursor.close();
						contactCursor.getString(contactCursor.getColumnIndex("display_name"));
						// The target field is found in the form view held by ActiveFieldHolder, by
						// the tag of its active field.
						EditText numberField = (XMWEditText) ActiveFieldHolder.getInstance().getFormView()
								.findViewWithTag(ActiveFieldHolder.getInstance().getActiveField().getFieldTag());
						// The picked number is cut to its last digits by length: up to 10
						// characters it is kept, at 11 the first character is dropped, at 12 the
						// first two, and beyond that the last ten are kept. For example, "+91
						// 98765-43210" becomes "919876543210" (12 characters) after stripping,
						// and "9876543210" is written.
						if (number.length() <= 10) {
							numberField.setText(number);
						} else if (number.length() == 11) {
							numberField.setText(number.substring(1, number.length()));
						} else if (number.length() == 12) {
							numberField.setText(number.substring(2, number.length()));
						} else {
							numberField.setText(number.substring(number.length() - 10, number.length()));
						}
						// The cursor is shown and focus moves to the field, so the filled number
						// can be edited at once.
						numberField.setCursorVisible(true);
						numberField.requestFocus();
					}
				}
			}
			// Evaluated for any RESULT_OK result after the chain above. Request 1004 only shows a
			// message asking the user to pick the contact again.
			if (requestCode == 1004){
				ClientConstants.XMW_UTIL.showMessage(activity, "Permission granted.Please click again to select contact.");
			}
		}else if (resultCode != 0){
			Toast.makeText(getApplicationContext(), "Sorry! Failed to get location.",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// count is read before super.onBackPressed pops the stack, so each test below refers to
		// the depth at the moment Back was pressed.
		int count = fm.getBackStackEntryCount();

		// Two-pane: a depth of 2, meaning the menu and dashboard entries from the normal start-up,
		// falls through to the exit confirmation. Deeper stacks pop one entry, and popping from 3
		// back to the root shows the logout and refresh buttons again.
		if(getResources().getBoolean(R.bool.has_two_panes)){
			if (activity.getActionBar() != null) {
				activity.getActionBar().setTitle("Dealer Connect");
			}
			if(count!=2) {
				super.onBackPressed();
				if (count == 3) {
					showMenu();

				}
				tv=(TextView)findViewById(R.id.txt_header);
				if(tv != null){
					tv.setText("Dealer Connect");
				}
				// The badge is refreshed from XmwNotificationsCountPref. A count of 0 hides it and
				// sets its text to 0; any other count shows the number, so 4 shows 4.
				SharedPreferences preferences =  activity.getSharedPreferences("XmwNotificationsCountPref", 0);
				TextView notifTextView=(TextView) findViewById(R.id.txt_notify);
				if (notifTextView != null) {
					int notificationCount = preferences.getInt("count", 0);
					if (notificationCount == 0) {
						notifTextView.setVisibility(View.GONE);
						notifTextView.setText("0");

					} else {
						notifTextView.setVisibility(View.VISIBLE);
						notifTextView.setText(String.valueOf(notificationCount));

					}
				}

				return;
			}

		}else {
			// Single-pane: a depth of 1 is the dashboard alone. Popping from 2 returns to the
			// dashboard and shows the menu buttons again.
			if(count !=1) {
				super.onBackPressed();
				if (count == 2) {
					showMenu();

				}
				tv=(TextView)findViewById(R.id.txt_header);
				if(tv != null){
					tv.setText("Dealer Connect");
				}

				SharedPreferences preferences =  activity.getSharedPreferences("XmwNotificationsCountPref", 0);
				TextView notifTextView=(TextView) findViewById(R.id.txt_notify);
				if (notifTextView != null) {
					int notificationCount = preferences.getInt("count", 0);
					if (notificationCount == 0) {
						notifTextView.setVisibility(View.GONE);
						notifTextView.setText("0");
					} else {
						notifTextView.setVisibility(View.VISIBLE);
						notifTextView.setText(String.valueOf(notificationCount));
					}
				}

				// With more than two entries left, the manager is called with the top index. Then
				// the first SimpleDotReportListView that needs a refresh is refreshed, and the
				// method returns without the DOT_FORM_31 step.
				if (fm.getBackStackEntryCount() > 2) {
					fm.e(fm.getBackStackEntryCount() - 1);
					List<Fragment> list = fm.getFragments();
					for (Fragment fragment : list) {
						if (fragment instanceof SimpleDotReportListView) {
							SimpleDotReportListView srlv = (SimpleDotReportListView) fragment;
							if (srlv != null && srlv.isNeedRefresh()) {
								srlv.refreshReport();
								return;
							}
						}
					}
				}
				// Each SimpleDotForm whose form id is DOT_FORM_31 goes through its own transaction
				// and commit.
				List<Fragment> list = fm.getFragments();
				for (Fragment fragment : list) {
					if (fragment instanceof SimpleDotForm) {
						SimpleDotForm simpleForm = (SimpleDotForm) fragment;
						if(simpleForm.getDotFormId().equals("DOT_FORM_31")){
							FragmentTransaction fragTransaction = fm.beginTransaction();
							fragTransaction.j(simpleForm);
							fragTransaction.g();
						}
					}
				}
				return;
			}
			// At the root depth, a Keep_Signin value of YES in LoginDetail lets Back leave through
			// the default handling. Otherwise the exit confirmation appears.
			boolean isKeepSigninEnabled = (prefs.getString("Keep_Signin", "").equals("YES"));
			if (isKeepSigninEnabled ) {
				super.onBackPressed();
				return;
			}
		}

		// Reached at the root depth in either mode when the single-pane Keep_Signin shortcut does
		// not apply. The dialog uses the action key onback.
		ClientConstants.XMW_UTIL.showConfirmDialog(getResources().getString(R.string.on_back_from_dashboard) , activity, "onback");
	}

	/**
	 * This is to show menu items such as refresh, logout in both tab and mobile
	 * */
	public void showMenu(){
		// Two-pane screens keep the hamburger hidden, as onCreate set it, so only logout and
		// refresh are shown. The null checks cover start-up paths where setActionBar did not
		// assign these views.
		if(getResources().getBoolean(R.bool.has_two_panes)) {
			if(linear_logout != null) {
				linear_logout.setVisibility(View.VISIBLE);
			}
			if(linear_refresh != null) {
				linear_refresh.setVisibility(View.VISIBLE);
			}
		}else {
			if(humberg_menu != null) {
				humberg_menu.setVisibility(View.VISIBLE);
			}
			if(linear_logout != null) {
				linear_logout.setVisibility(View.VISIBLE);
			}
			if(linear_refresh != null) {
				linear_refresh.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This is to hide menu items such as refresh, logout in tab and mobile
	 * */
	public void hideMenu(){
		// Hides all three buttons in both modes. Form and report screens call this before they are
		// shown.
		if(humberg_menu != null) {
			humberg_menu.setVisibility(View.GONE);
		}
		if(linear_logout != null) {
			linear_logout.setVisibility(View.GONE);
		}
		if(linear_refresh != null) {
			linear_refresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the screen or runs the action of the clicked menu item
	 * **/
	public void handleButtonClick(MenuItem2 menuItem){
		// A null item does nothing. Otherwise the doc type string picks the action, and types not
		// listed, or DASHBOARD_REFRESH, do nothing. SUBMIT and VIEW both go to getFormSubType with
		// no post or parameters.
		if (menuItem != null) {
			String actionDocType=menuItem.getActionDocType();
			if (actionDocType.equals("SUBMIT")) {
				getFormSubType(menuItem, null, null, null);
				hideMenu();
			} else if (actionDocType.equals("VIEW")) {
				getFormSubType(menuItem, null, null, null);
				hideMenu();
			} else if (actionDocType.equals("VIEW_DIRECT")) {
				hideMenu();
				String formId=menuItem.getFormId();
				// The form id is expected in the form id$key and is split at the first $, so
				// F12$99 gives form F12 and primary key 99. The same form id is also used as the
				// report form id.
				String FORM_ID=formId.substring(0, formId.indexOf("$"));
				String PRIMARY_KEY=formId.substring(formId.indexOf("$")+1);
				final DotFormPost dotPost=new DotFormPost();
				dotPost.setFormId(FORM_ID);
				dotPost.setPrimaryKey(PRIMARY_KEY);
				dotPost.setModuleContext(ClientVariable.currentModuleContext());
				dotPost.setReportFormId(FORM_ID);
				// The handler is created on the calling UI thread, so the response is handled
				// there. Only a message whose what is 1 is acted on, and its data must be a
				// ReportPostResponse. The report fragment is tagged and named on the back stack by
				// the form id.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(msg.what==1) {
							NetworkResponseData responseData = (NetworkResponseData)msg.obj;
							ReportPostResponse subReportPostResponse = (ReportPostResponse)responseData.getData();
							String formId = dotPost.getFormId();
							XMWFragment simpleForm = ClientConstants.getClassNameForReport(formId, dotPost, new HashMap<String, Object>(), new HashMap<String, Object>(), subReportPostResponse, MainFragmentActivity.this);
							FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
							fm.c(R.id.menu_detail_container,simpleForm, formId);
							fm.addToBackStack(formId);
							fm.g();
						}
					}
				};
				// The request is flagged as a direct report before it goes to the service URL with
				// the action FOR_REPORT.
				dotPost.setDirectReport("true");
				ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotPost, activity, XmwcsConstant.SERVICE_URL, handler);

			} else if (actionDocType.equals("VIEW_DIRECT_EDIT")) {
				// Builds the same request and handles the response the same way as VIEW_DIRECT.
				hideMenu();
				String formId = menuItem.getFormId();
				String FORM_ID = formId.substring(0, formId.indexOf("$"));
				String PRIMARY_KEY = formId.substring(formId.indexOf("$") + 1);
				final DotFormPost dotPost = new DotFormPost();
				dotPost.setFormId(FORM_ID);
				dotPost.setPrimaryKey(PRIMARY_KEY);
				dotPost.setModuleContext(ClientVariable.currentModuleContext());
				dotPost.setReportFormId(FORM_ID);
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							NetworkResponseData responseData = (NetworkResponseData) msg.obj;
							ReportPostResponse subReportPostResponse = (ReportPostResponse) responseData.getData();
							
							String formId = dotPost.getFormId();
							XMWFragment simpleForm =ClientConstants.getClassNameForReport(formId, dotPost, new HashMap<String, Object>(), new HashMap<String, Object>(), subReportPostResponse,MainFragmentActivity.this);
							FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
							fm.c(R.id.menu_detail_container, simpleForm,formId);
							fm.addToBackStack(formId);
							fm.g();
						}
					}
				};
				dotPost.setDirectReport("true");
				ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT",dotPost, activity, XmwcsConstant.SERVICE_URL, handler);

			} else if (actionDocType.equals("URL_LAUNCH")) {
				showMenu();
				String formId =  menuItem.getFormId();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);

				// The link is first looked up in the master detail form links. If it is missing or
				// empty, the LINK attribute of the DotForm with that id is used, and nothing opens
				// when both are empty.
				ClientVariable cVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				HashMap map = (HashMap)cVariable.getCLIENT_MASTERDETAIL().getFormLinks();
				String url = (String)map.get(formId);

				if(url==null||url.length()==0) {
					DotForm form = (DotForm)cVariable.getDOT_FORM_MAP().get(formId);
					//form attributes
					HashMap attribs = form.getAttributes();
					url = (String) attribs.get("LINK");
				}

				if (url != null && url.length()>0){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					activity.startActivity(i);
				}
			} else if (actionDocType.equals("EMAIL_LAUNCH")) {
				showMenu();
				String formId =  menuItem.getFormId();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
				ClientVariable cVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				HashMap map = (HashMap)cVariable.getCLIENT_MASTERDETAIL().getFormLinks();
				// The form link holds comma-separated addresses, which become the EXTRA_EMAIL
				// array; a value with two commas gives three recipients.
				String email = (String)map.get(formId);
				String[] bccList = email.split(","); 

				ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				ReportPostResponse reportPostResponse=(ReportPostResponse)clientVariable.getCLIENT_LOGIN_RESPONSE().getReportResponses().get("mydetail");
				HashMap<String, String> header=(HashMap<String, String>)clientVariable.getCLIENT_LOGIN_RESPONSE().getUserSession().getSessionValues();
				// A signature with the customer name from the mydetail report and the USER_ID
				// session value is added as the body text only when both values exist.
				String comboCode="";
				if(header!=null) {
					String userId=header.get("USER_ID");
					if(userId!=null && reportPostResponse!=null) {
						String nmae=(String)reportPostResponse.getHeaderValues().get("E_CUSTOMER_NAME");
						if(nmae!=null) {
							comboCode="\n\nFrom:"+nmae+"\nUser Id:"+userId;
						}
					}
				}

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, bccList);
				if(comboCode.length()>0) {
					sendIntent.putExtra(Intent.EXTRA_TEXT, comboCode);
				}

				List<ResolveInfo> resInfo = null;
				String apkName = "gmail", pkgName = "";
				try{
					PackageManager pm = activity.getPackageManager();
					resInfo = pm.queryIntentActivities(sendIntent, 0);
					ResolveInfo apkInfo = null;
					// The loop keeps the last matching activity, one whose package ends in .gm or
					// whose class name contains apkName, and pins the intent to it. With no match
					// the intent stays implicit, and an ActivityNotFoundException is swallowed.
					for (ResolveInfo info : resInfo) {
						pkgName = info.activityInfo.packageName;
						if (pkgName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains(apkName)) {
							apkInfo = info;
						} 
					}

					if (apkInfo != null) {
						sendIntent.setClassName(apkInfo.activityInfo.packageName, apkInfo.activityInfo.name);
					} 
					activity.startActivity(sendIntent);
				}catch(ActivityNotFoundException ex){

				}

			}  else if (actionDocType.equals("CONTENT_FORM")) {
				hideMenu();
			} else if (actionDocType.equals("LOGOUT")) {
				ClientConstants.XMW_UTIL.showConfirmDialog(getResources().getString(R.string.logout_message) , activity, "logout");
			} else if (actionDocType.equals("LOCAL_NOTIFICATION")) {
				// The list opens only when ClientConstants.isNotificationsButtonShown and the
				// notify field are both true, and it gets a timestamp back stack name.
				if (ClientConstants.isNotificationsButtonShown) {
					hideMenu();
					if (notify) {
						SharedPreferences preferences =  activity.getSharedPreferences("XmwNotificationsCountPref", 0);
						NotificationListingScreen notificationList=new NotificationListingScreen();
						FragmentTransaction addTileFragment=getSupportFragmentManager().beginTransaction();
						addTileFragment.b(R.id.menu_detail_container, notificationList);
						addTileFragment.addToBackStack("" + System.currentTimeMillis());
						addTileFragment.g();
					}
				}
			}  else if (actionDocType.equals("LOCAL_MENU_POINTS")) {

				// The session USER_ID is passed to MainActivity as the d_code extra.
				ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				String userdcode = null;

				HashMap<String, String> header=(HashMap<String, String>)clientVariables.getCLIENT_LOGIN_RESPONSE().getUserSession().getSessionValues();
				userdcode = (String) header.get("USER_ID");

				Intent scan = new Intent(this, MainActivity.class);
				scan.putExtra("d_code", userdcode.toString());
				startActivity(scan);


			} else if (actionDocType.equals("DASHBOARD_REFRESH")) {

			}
		}
	}

	private void getFormSubType(MenuItem2 menuItem, DotFormPost postParam, HashMap<String, Object> params, HashMap<String, Object> extraKeysParam) {
		// Null arguments become fresh maps and a fresh post. handleButtonClick always passes
		// nulls, so each form opens with empty parameters.
		HashMap<String, Object> formParams = params  == null ? new HashMap<String, Object>() :params;
		HashMap<String, Object> extraKeys = extraKeysParam == null? new HashMap<String, Object>() : extraKeysParam;
		DotFormPost post = postParam == null ? new DotFormPost() : postParam;

		String formId=menuItem.getFormId();

		ClientVariable mClientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap dotFormMap = mClientVariable.getDOT_FORM_MAP();
		// The form id must be in the DOT_FORM_MAP of the current module context. Its form type
		// selects the fragment, and types outside the branches below open nothing.
		DotForm dotform = (DotForm) dotFormMap.get(formId);
		String dotFormType = dotform.getFormType();
		if ( dotFormType.equals("SIMPLE") || dotFormType.equals("CHANGE_PASSWORD") 
				|| dotFormType.equals("SIMPLEADDROW") || dotFormType.equals("SIMPLEADDROW_SAMEFORM")) {
			hideMenu();
			// Simple and change-password types get their fragment from
			// ClientConstants.getClassNameForForm. The fragment is tagged with the form id so
			// onActivityResult can find it later.
			XMWFragment simpleForm = ClientConstants.getClassNameForForm(formId, post,formParams,extraKeys,(HashMap<String, Object>)menuItem.getFormParams(),activity);
			FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
			fm.c(R.id.menu_detail_container, simpleForm, formId);
			fm.addToBackStack(formId);
			fm.g();
		} else if (dotFormType.equals("ADD_ROW")) {
			hideMenu();
			AddRowDotForm Addrow=new AddRowDotForm(post,formParams,extraKeys,(HashMap<String, Object>)menuItem.getFormParams());	
			FragmentTransaction fragmentTransaction=activity.getSupportFragmentManager().beginTransaction();		 
			fragmentTransaction.c(R.id.menu_detail_container, Addrow, formId);
			fragmentTransaction.addToBackStack(formId);
			fragmentTransaction.g();
		} else if (dotFormType.equals("BUTTON")) {
			// BUTTON forms become a MenuScreen of the form's child items. It goes into
			// menu_container on two-pane devices and into menu_detail_container otherwise, and the
			// action bar buttons are left as they are.
			HashMap menuItems=DotFormDrawer.makeMenuForButtonScreen(formId);
			MenuScreen buttonScreen=new MenuScreen(menuItems, dotform.getFormName(), false,false);

			if (activity.getResources().getBoolean(R.bool.has_two_panes)) {
				FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
				fm.b(R.id.menu_container, buttonScreen);
				fm.addToBackStack("" + System.currentTimeMillis());
				fm.g();
			} else {
				FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
				fm.b(R.id.menu_detail_container, buttonScreen);
				fm.addToBackStack("" + System.currentTimeMillis());
				fm.g();
			}
		} 
	}
}
