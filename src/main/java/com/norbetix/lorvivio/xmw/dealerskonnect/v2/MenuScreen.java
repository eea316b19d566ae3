/*
 * Draws a menu as a column of buttons, one per entry of a menu detail map, under a header in the
 * action bar layout. The map, header and two flags are given to the constructor, saved in the
 * fragment arguments and read back in onCreate, so onCreateView always draws from the argument
 * values. A null map falls back to the login response's menu detail and a null header to the
 * menu_scr_header string, which is what the no-argument constructor gives. When notify is set and
 * notifications are enabled, a Notifications button comes first; tapping it opens the notification
 * listing in the detail container.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;

import app.productsearch.EncryptedPrefs;

import com.norbetix.lorvivio.xmw.componentDraw.FormComponentFactory;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class MenuScreen extends XMWFragment {
    XMWActivity activity;
    boolean isMainMenu;
    String header;
    boolean notify;
    /**
     * Keys are menu entry ids and values are each entry's detail map, as passed to addMenuButton.
     */
    HashMap<Integer, HashMap> menuDetailMap;

    public MenuScreen() {
        this(null, null, false, false);
    }

    public MenuScreen(HashMap<Integer, HashMap> menuDetailMap, String header,
                      boolean notify,boolean isMainMenu) {
        this.header = header;
        this.menuDetailMap = menuDetailMap;
        this.notify = notify;
        this.isMainMenu = isMainMenu;
        // Kept in the arguments too, so a screen the system recreates reads them again in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("menuDetailMap", menuDetailMap);
        args.putString("header", header);
        args.putBoolean("notify", notify);
        args.putBoolean("isMainMenu", isMainMenu);
        setArguments(args);
    }

    private void inflateScreen(View view) {

        try {
            // Falls back to the full login menu when no map was given, so a MenuScreen made with
            // the no-argument constructor shows the main menu.
            if (menuDetailMap == null) {
                ClientVariable clientVarObj = ClientVariable
                        .getInstance(ClientVariable.currentModuleContext());
                HashMap clientLoginMap = clientVarObj.getCLIENT_LOGIN_RESPONSE()
                        .getMenuDetail();
                menuDetailMap = clientLoginMap;
            }

            if (header == null) {
                header = getResources().getString(R.string.menu_scr_header);
            }

            XMWLinearLayout mainLayout = (XMWLinearLayout) view
                    .findViewById(R.id.mainLayout);
            XMWLinearLayout actionbarLayout = (XMWLinearLayout) view
                    .findViewById(R.id.headerLayout);
            FormComponentFactory formDrawCompObj = ClientConstants.COMPONET_DRAW;
            // show the header in the action bar layout
            formDrawCompObj.setActionBarTitle(activity, actionbarLayout, header);
            
            if (ClientConstants.isNotificationsButtonShown && notify) {
                formDrawCompObj.addMenuButton(activity, mainLayout, null,
                        "notify", false);
                final XMWButton b = (XMWButton) mainLayout
                        .findViewWithTag("notify");
                SharedPreferences sp = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
                // Any entry in the notifications count preferences marks the label with a leading
                // asterisk; an empty store shows the plain label.
                if (sp.getAll().size() == 0) {
                    b.setText("Notifications");
                } else {
                    b.setText(Html.fromHtml("*Notifications"
                    ));
                }
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping clears the asterisk at once and stacks the listing screen above
                        // this one on the back stack.
                        b.setText("Notifications");
                        NotificationListingScreen frag = new NotificationListingScreen();
                        FragmentTransaction ft = activity
                                .getSupportFragmentManager().beginTransaction()
                                .add(R.id.menu_detail_container, frag);
                        ft.addToBackStack(""+System.currentTimeMillis()).commit();
                    }
                });
            }
            // One button per map entry, in the order sortMapValues returns; isMainMenu is passed
            // through to each button.
            ArrayList<String> menuArray = ClientConstants.XMW_UTIL.sortMapValues(
                    menuDetailMap, 1);
            for (Object adapterObj : menuArray) {
                HashMap menuElem = menuDetailMap.get(adapterObj);
                ClientConstants.COMPONET_DRAW.addMenuButton(activity, mainLayout,
                        menuElem, (String) adapterObj, isMainMenu);
            }
        } catch (Exception e) {
            // Any failure while drawing is printed and the screen keeps whatever was already added
            // to the layouts.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_menu_screen, container, false);
        inflateScreen(view);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        // Reading the arguments here overwrites the constructor's fields, so a screen recreated by
        // the system through the no-argument constructor gets its saved map, header and flags
        // back.
        menuDetailMap = (HashMap<Integer, HashMap>) getArguments().getSerializable("menuDetailMap");
        header = getArguments().getString("header");
        notify = getArguments().getBoolean("notify");
        isMainMenu = getArguments().getBoolean("isMainMenu");
    }



}
