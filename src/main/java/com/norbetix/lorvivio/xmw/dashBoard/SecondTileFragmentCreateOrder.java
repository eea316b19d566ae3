/*
 * Shows one dashboard tile whose menu entry comes from a fixed JSON string instead of saved
 * preferences. updateTile builds a MenuObject from that JSON, makes the whole tile call
 * MainFragmentActivity.handleButtonClick with it, sets the title, and picks the icon through the
 * app menu JSON held by AppController. onCreateView must run first to bind the views. After that,
 * the tile is redrawn on every onResume and on every AppController page notification. The fragment
 * registers as an observer in onViewCreated and unregisters in onDestroy.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.EncryptedPrefs;

public class SecondTileFragmentCreateOrder extends XMWFragment implements Observer {
    /**
     * These stay null until onCreateView binds them; updateTile dereferences all four, so it may
     * only run after the view exists.
     */
    LinearLayout tileLayout = null;
    TextView titleText = null;
    ImageView plusImage = null;
    ImageView tileImage = null;


    void updateTile() {
        EncryptedPrefs.getEncryptedPreferences("Dashboard", getActivity());
        String tileJson = "{\"menuName\":\"Create Order\",\"formType\":\"SUBMIT\",\"form_Id\":\"DOT_FORM_3\",\"module\":\"xhavellsdealer\"}";
        // The title is hidden first and made visible again only after the JSON parses, so a parse
        // failure leaves the tile blank.
        plusImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        try {

            JSONObject json = new JSONObject(tileJson);
            final MenuObject menuObject = new MenuObject(json);
            tileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();
                    mainActivity.handleButtonClick(menuObject);
                }
            });

            titleText.setVisibility(View.VISIBLE);
            titleText.setText(menuObject.getMenuName());
            JSONObject menu = AppController.getInstance().getMenu();
            // The menu JSON maps a menu name to an array whose element 1 is a drawable name; a
            // missing name makes get throw JSONException, which skips the icon while the title
            // stays visible.
            JSONArray menuArray = (JSONArray) menu.get(menuObject.getMenuName());
            // The drawable is resolved by name at runtime in the form "package:drawable/name", so
            // the name only has to match a drawable bundled with the app.
            int resourceId = getActivity().getResources().getIdentifier(getActivity().getApplicationContext().getPackageName() + ":drawable/" + menuArray.getString(1), null, null);

            tileImage.setVisibility(View.VISIBLE);
            tileImage.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), resourceId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xmw_tile_sixth, null);
        titleText = (TextView) v.findViewById(R.id.txt_sixth);
        plusImage = (ImageView) v.findViewById(R.id.img_sixplus);
        tileImage = (ImageView) v.findViewById(R.id.img_six);
        // The layout root must be a LinearLayout; the click listener is attached to it so the
        // whole tile is the touch target.
        tileLayout = (LinearLayout) v;
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the addPageObserver call in onViewCreated, so AppController stops invoking
        // updateTile on a destroyed fragment.
        AppController.getInstance().removePageObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppController.getInstance().addPageObserver(this);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Both arguments are ignored; any page notification simply redraws the tile from the same
        // fixed JSON.
        updateTile();
    }
}
