/*
 * Builds the side menu as an expandable list from the login response's menu details, with a local
 * Notifications entry placed first, and sends each tapped leaf entry to a screen chosen by its
 * type. onCreateView calls addDrawerItems, which gets the groups from createMenuStructure, hands
 * them and a JSON file read from assets to the adapter, and wires click listeners that call
 * addMenuNameFifthAndSixthTile and then handleButtonClick. handleButtonClick opens a form through
 * getFormSubType, requests a report and shows it in the detail pane, or opens a browser, an email
 * chooser, the logout dialog or the notification list. The list view and adapter are static and
 * shared by every instance, so onDestroyView clears them only while they still belong to this
 * instance's view.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

import client.framework.common.core.form.DotForm;
import client.framework.common.core.draw.DotFormDrawer;
import client.framework.common.core.draw.MenuItem2;
import client.framework.common.core.network.NetworkResponseData;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main menu which shows the expandable tree menu.
 */
@Keep
public class MenuListFragment extends XMWFragment {

    /**
     * Set in onCreate and used by every later method, so none of them may run before onCreate.
     */
    XMWActivity activity;

    public static double scrWidth;
    public static double scrHeight;

    /**
     * Static, so a newer instance of this fragment overwrites the same list view and adapter that
     * an older one set.
     */
    static ExpandableListView expListView;
    ImageView humberg_menu;
    ArrayList<MenuItem2> menuList;
    static ExpandableListAdapter listAdapter;

    /**
     * Starts true and is never changed here; handleButtonClick opens the notification list only
     * when this and ClientConstants.isNotificationsButtonShown are both true.
     */
    boolean notify = true;
    boolean isMainMenu = false;
    JSONArray jsonArraymenu;
    String header = "";
    JSONObject menuJsonObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a MainFragmentActivity, because handleButtonClick also casts to it to
        // call hideMenu.
        activity = (MainFragmentActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xmw_view_menulistfragment, container, false);

        // get the listview
        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);

        // The menu structure and adapter are rebuilt every time the view is created, so changes to
        // the login menu appear on the next view creation.
        addDrawerItems(activity);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        // The identity check matters because the fields are static: if a newer instance has
        // already stored its own list, this older view must not set it to null.
        if (getView() != null && expListView == getView().findViewById(R.id.lvExp)) {
            expListView = null;
            listAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * method to add the menu items and set the listener for click events
     */
    public void addDrawerItems(XMWActivity activity) {

        // get the menu data
        menuList = createMenuStructure();
        try {
            // If the asset cannot be read or parsed, the exception is only printed and
            // menuJsonObject keeps its old value (null on the first pass), which the adapter then
            // receives.
            menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listAdapter = new ExpandableListAdapter(activity, menuList, menuJsonObject);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Returning false in every case lets ExpandableListView carry on with its own expand and
        // collapse handling.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                MenuItem2 menuObject = menuList.get(groupPosition);

                // A group with children only expands or collapses; only a group with no children
                // acts as a menu entry, like the Notifications entry built in createMenuStructure.
                if (menuObject.getChildren().size() > 0) {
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
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // Children are indexed first by group and then by position within that group's
                // children list.
                MenuItem2 menuObject = (MenuItem2) menuList.get(groupPosition).getChildren().get(childPosition);

                addMenuNameFifthAndSixthTile(menuObject);
                handleButtonClick(menuObject);
                return false;
            }
        });

        // keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1, so the first expansion calls collapseGroup(-1). Example: expanding
            // group 2 and then group 5 collapses 2 and records 5; expanding 5 again after closing
            // it collapses nothing.
            int lastExpandedGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastExpandedGroup) {
                    expListView.collapseGroup(lastExpandedGroup);
                }
                lastExpandedGroup = groupPosition;
            }
        });
    }

    /**
     * Keeps the last two distinct entries the user opened, stored as sort keys under pos_5 and
     * pos_6 in the Dashboard preferences. The five listed names are skipped. Trace with keys A, B,
     * C: first A gives pos_5=A. Then B gives pos_6=B. Then C shifts them to pos_5=B, pos_6=C.
     * Tapping C again changes nothing. Tapping B then gives pos_5=C, pos_6=B.
     */
    public void addMenuNameFifthAndSixthTile(MenuItem2 menuObject) {
        if (menuObject.getMenuName() != null && !menuObject.getMenuName().equalsIgnoreCase("Logout")
                && !menuObject.getMenuName().equalsIgnoreCase("Reports")
                && !menuObject.getMenuName().equalsIgnoreCase("My Details")
                && !menuObject.getMenuName().equalsIgnoreCase("Notifications")
                && !menuObject.getMenuName().equalsIgnoreCase("Create Order")) {
            SharedPreferences prefs = activity.getSharedPreferences("Dashboard", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            Log.e("MenuListFragment", "menuObject.getMenuName() = " + menuObject.getMenuName());
            String pos_5 = prefs.getString("pos_5", "");
            String pos_6 = prefs.getString("pos_6", "");

            if (pos_5.equals("")) {
                // While pos_5 is empty the key always goes there, even if it equals pos_6.
                editor.putString("pos_5", menuObject.getSortKey().toString());
            } else {
                if (pos_6.equals("")) {
                    // With only pos_5 filled, repeating the same entry must not copy it into pos_6
                    // as well.
                    if (!menuObject.getSortKey().toString().equals(pos_5)) {
                        editor.putString("pos_6", menuObject.getSortKey().toString());
                    }
                } else {
                    if (!menuObject.getSortKey().toString().equals(pos_6)) {
                        editor.putString("pos_5", pos_6);
                        editor.putString("pos_6", menuObject.getSortKey().toString());
                    }
                }
            }
            // commit writes synchronously, so the new positions are saved before the click goes on
            // to handleButtonClick.
            editor.commit();

            // Only entries that pass the name filter are recorded as the selected item.
            AppController.getInstance().saveSelectedMenuItem(menuObject);
        }

    }

    /**
     * This method creates menu structure which is further used by Adapter to populate Expandable List. It depends on
     * the menu details of the client login response.
     * 
     * @return List of {@link MenuItem2}
     * @see MenuItem2,ExpandableListAdapter,MenuListFragment
     */
    ArrayList<MenuItem2> createMenuStructure() {
        // getSortedKeys sets the order of the entries that follow Notifications.
        HashMap<Integer, HashMap> orig = ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE().getMenuDetails();
        ArrayList<MenuItem2> menulist = new ArrayList<MenuItem2>();

        ArrayList<Integer> sortedKeys = ClientConstants.XMW_UTIL.getSortedKeys(orig, 1);

        // add notifications
        MenuItem2 menuObject = new MenuItem2();
        // Always the first group. Its empty children list makes a group click treat it as a leaf,
        // and its type selects the LOCAL_NOTIFICATION branch of handleButtonClick.
        menuObject.setMenuName("Notifications");
        menuObject.setFormId("LOCAL_NOTIFICATION");
        menuObject.setType("LOCAL_NOTIFICATION");
        menuObject.setModuleId("xhavellsdealer");
        menuObject.setChildren(new ArrayList<MenuItem2>());

        menulist.add(menuObject);

        for (Object val : sortedKeys) {
            HashMap x = orig.get(val);
            // Each login menu entry is wrapped as it is; any children come from what MenuItem2
            // builds from its map.
            menuObject = new MenuItem2(x);
            menulist.add(menuObject);
        }
        return menulist;
    }

    /**
     * Dispatches on getType, which must not be null. Only SUBMIT, VIEW, VIEW_DIRECT,
     * VIEW_DIRECT_EDIT and URL_LAUNCH reach the hideMenu call at the end. LOCAL_NOTIFICATION hides
     * the menu itself. EMAIL_LAUNCH, CONTENT_FORM, LOGOUT and unknown types return with the menu
     * still open.
     */
    public void handleButtonClick(MenuItem2 menuObject) {
        if (menuObject != null) {
            String moduleType = menuObject.getType();

            if (moduleType.equals("SUBMIT") || moduleType.equals("VIEW")) {
                // The back stack is trimmed to its bottom two entries before the new form is
                // pushed, so menu navigation does not keep piling up screens.
                removeFragmentonMenuClick();
                getFormSubType(menuObject, null, null, null);
            } else if (moduleType.equals("VIEW_DIRECT")) {
                String str = menuObject.getFormId();
                // The form id must hold "id$title". For example "R12$Sales" gives formId "R12" and
                // title "Sales". Without a "$", indexOf returns -1 and substring(0, -1) throws.
                final String formId = str.substring(0, str.indexOf("$"));
                final String formTitle = str.substring(str.indexOf("$") + 1);
                final DotFormPost formPost = new DotFormPost();

                formPost.setFormId(formId);
                formPost.setFormTitle(formTitle);
                formPost.setContext(ClientVariable.currentModuleContext());
                formPost.setFormKey(formId);

                // Runs on the looper of the thread that created it. Only msg.what == 1 is handled,
                // and any other result is dropped without a message.
                Handler responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            NetworkResponseData response = (NetworkResponseData) msg.obj;
                            final ReportPostResponse reportPostResponse = (ReportPostResponse) response.getResponse();
                            String newFormId = formPost.getFormId();
                            XMWFragment classToRun = ClientConstants.getClassNameForReport(newFormId, formPost,
                                    new HashMap<String, Object>(), new HashMap<String, Object>(), reportPostResponse,
                                    activity);
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // The report screen replaces the detail pane and is tagged and named
                            // on the back stack by its form id. commitAllowingStateLoss lets a
                            // response that arrives after the activity saved its state still
                            // commit.
                            fragmentTransaction.replace(R.id.menu_detail_container, classToRun, newFormId);
                            fragmentTransaction.addToBackStack(newFormId);
                            fragmentTransaction.commitAllowingStateLoss();

                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", formPost, activity,
                        XmwcsConstant.SERVICE_URL, responseHandler);

                // Trimming happens right after the request is sent and before the response
                // arrives, so the report screen is pushed onto the trimmed stack.
                removeFragmentonMenuClick();
            } else if (moduleType.equals("VIEW_DIRECT_EDIT")) {
                // Same "id$title" split and report request as VIEW_DIRECT; the two branches differ
                // only in the type string that selects them.
                String str = menuObject.getFormId();
                final String formId = str.substring(0, str.indexOf("$"));
                final String formTitle = str.substring(str.indexOf("$") + 1);
                final DotFormPost formPost = new DotFormPost();

                formPost.setFormId(formId);
                formPost.setFormTitle(formTitle);
                formPost.setContext(ClientVariable.currentModuleContext());
                formPost.setFormKey(formId);

                Handler responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            NetworkResponseData response = (NetworkResponseData) msg.obj;
                            final ReportPostResponse reportPostResponse = (ReportPostResponse) response.getResponse();
                            String newFormId = formPost.getFormId();
                            XMWFragment classToRun = ClientConstants.getClassNameForReport(newFormId, formPost,
                                    new HashMap<String, Object>(), new HashMap<String, Object>(), reportPostResponse,
                                    activity);
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.menu_detail_container, classToRun, newFormId);
                            fragmentTransaction.addToBackStack(newFormId);
                            fragmentTransaction.commitAllowingStateLoss();

                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", formPost, activity,
                        XmwcsConstant.SERVICE_URL, responseHandler);
                removeFragmentonMenuClick();
            } else if (moduleType.equals("URL_LAUNCH")) {
                String formId = menuObject.getFormId();
                Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);

                // The URL is looked up in the master detail map by form id. If it is missing,
                // nothing is launched, but the stack is still trimmed and the menu hidden.
                String url = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                        .getCLIENT_MASTERDETAIL().getMasterDetailMap().get(formId);
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        // If no installed app can open the URL, the exception is swallowed and
                        // nothing is shown.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ex) { /* Do nothing */
                    }
                }
                removeFragmentonMenuClick();
            } else if (moduleType.equals("EMAIL_LAUNCH")) {
                String formId = menuObject.getFormId();
                Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
                String emailTo = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                        .getCLIENT_MASTERDETAIL().getMasterDetailMap().get(formId);

                // The map value is a comma-separated list of recipients, for example "a@x,b@y"
                // gives two entries. A missing value makes split throw on null.
                String[] emailToArray = emailTo.split(",");
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailToArray);
                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                } catch (ActivityNotFoundException ex) { /* Do nothing */
                }
                removeFragmentonMenuClick();
                // Returns early, so the menu stays open behind the chooser.
                return;
            } else if (moduleType.equals("CONTENT_FORM")) {
                return;
            } else if (moduleType.equals("LOGOUT")) {
                // The confirmation dialog is tagged "logout"; the menu is left as it is.
                String str = getResources().getString(R.string.logout_message);
                ClientConstants.XMW_UTIL.showConfirmDialog(str, activity,
                        "logout");
                return;
            } else if (moduleType.equals("LOCAL_NOTIFICATION")) {
                ((MainFragmentActivity) activity).hideMenu();
                // The menu is hidden first whatever happens next; the notification list is opened
                // only when both flags are set.
                if (ClientConstants.isNotificationsButtonShown && notify) {
                    activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);

                    NotificationListingScreen newFragment = new NotificationListingScreen();

                    FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
                    // Added over the current detail screen rather than replacing it, and given a
                    // timestamp back stack name so each entry is separate.
                    t.add(R.id.menu_detail_container, newFragment);
                    t.addToBackStack("" + System.currentTimeMillis());
                    t.commit();
                }
                return;
            } else {
                return;
            }

            // incase it is a menu being pressed lets hide the menu after we are
            // done
            // with response handling
            ((MainFragmentActivity) activity).hideMenu();
        }
    }

    /**
     * Null arguments are replaced with empty maps and a new DotFormPost. The form id must exist in
     * DOT_FORM_MAP, or getFormType throws on null. The four SIMPLE-style types build a
     * SimpleDotForm and ADD_ROW builds an AddRowDotForm, and these replace the detail pane. BUTTON
     * pushes a MenuScreen. Any other type does nothing.
     */
    private void getFormSubType(MenuItem2 menuItemObj, DotFormPost formPost, HashMap<String, Object> detailMap,
            HashMap<String, Object> localDataMap) {

        if (detailMap == null) {
            detailMap = new HashMap<String, Object>();
        }
        if (localDataMap == null) {
            localDataMap = new HashMap<String, Object>();
        }
        if (formPost == null) {
            formPost = new DotFormPost();
        }

        String formId = menuItemObj.getFormId();
        DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
                .get(formId);

        String type = dotForm.getFormType();
        XMWFragment newFragment = null;

        if (type.equals("SIMPLE")) {
            newFragment = new SimpleDotForm(formPost, detailMap, localDataMap,
                    (HashMap) menuItemObj.getDetailMap());

        } else if (type.equals("CHANGE_PASSWORD")) {
            newFragment = new SimpleDotForm(formPost, detailMap, localDataMap,
                    (HashMap) menuItemObj.getDetailMap());

        } else if (type.equals("SIMPLEADDROW")) {
            newFragment = new SimpleDotForm(formPost, detailMap, localDataMap,
                    (HashMap) menuItemObj.getDetailMap());

        } else if (type.equals("SIMPLEADDROW_SAMEFORM")) {
            newFragment = new SimpleDotForm(formPost, detailMap, localDataMap,
                    (HashMap) menuItemObj.getDetailMap());
        } else if (type.equals("ADD_ROW")) {

            newFragment = new AddRowDotForm(formPost, detailMap, localDataMap,
                    (HashMap) menuItemObj.getDetailMap());

        } else if (type.equals("BUTTON")) {

            // Make the Menu from the Button
            HashMap<Integer, HashMap> form = DotFormDrawer.makeMenuForButtonScreen(formId);
            // False for both flags, so this sub-menu has no notification button and is drawn as a
            // non-main menu.
            MenuScreen menuScreen = new MenuScreen(form, dotForm.getHeader(), false, false);

            // New Fragment to Display this screen.
            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;
            // On two-pane layouts the sub-menu is stacked over the menu pane; on one pane it goes
            // into the detail pane. Both use add, so the screen underneath stays in place.
            if (activity.getResources().getBoolean(R.bool.has_two_panes)) {
                // add the fragment on top of the menu pane
                fragmentManager = activity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.menu_container, menuScreen);
                fragmentTransaction.addToBackStack("" + System.currentTimeMillis());
            } else {
                fragmentManager = activity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.menu_detail_container, menuScreen);
                fragmentTransaction.addToBackStack("" + System.currentTimeMillis());
            }

            fragmentTransaction.commit();
            return;

        } else {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tag and back stack name are both the form id, so a form can be found by its id later.
        fragmentTransaction.replace(R.id.menu_detail_container, newFragment, formId);
        fragmentTransaction.addToBackStack(formId);
        fragmentTransaction.commit();
    }

    /**
     * Lines are joined without separators, so "a" and "b" on two lines become "ab". On an IO error
     * the exception is only printed and whatever was read so far is returned, possibly nothing.
     */
    public String readFileFromAssets(String file_name) {

        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(file_name)));

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    public void removeFragmentonMenuClick() {
        // remove fragment except home screen
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // Pops (count - 2) entries and keeps the bottom two. Example: a count of 5 runs i = 2, 3,
        // 4, so three pops leave two entries. A count of 2 or less pops nothing. Each popBackStack
        // is queued and not run at once.
        for (int i = 2; i < backStackCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
