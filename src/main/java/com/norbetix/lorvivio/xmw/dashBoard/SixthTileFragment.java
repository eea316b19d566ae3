/*
 * Shows the dashboard tile stored in slot six, or a plus placeholder when that slot is empty.
 * updateTile reads the JSON under "pos_6" from the encrypted "Dashboard" preferences and builds a
 * MenuObject from it. A tap then routes that object to MainFragmentActivity.handleButtonClick, and
 * the title shows its menu name. The icon name comes from AppController's menu JSON when that JSON
 * has an entry for the name; without one, the icon is hidden. The tile is refreshed on each
 * onResume and each AppController page notification, using the same observer registration pattern
 * as the other dashboard tiles.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.content.SharedPreferences;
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

public class SixthTileFragment extends XMWFragment implements Observer {
    LinearLayout tileLayout = null;
    TextView titleText = null;
    ImageView plusImage = null;
    ImageView tileImage = null;


    void updateTile() {
        SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences("Dashboard", getActivity());
        // An empty default stands for "slot not configured", which the following check sends
        // straight to the placeholder branch.
        final String tileJson = pref.getString("pos_6", "");
        System.out.println("-----------------------1"+tileJson);
        if(!tileJson.equals("")){
            plusImage.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);

            try {

                // Each JSONException from here on, whether from parsing or from the menu lookup,
                // skips to the placeholder code below the try block.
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

                // A menu name without an entry in the menu JSON is not an error here: the tile
                // keeps its title and click action and only hides its icon.
                if (menu.has(menuObject.getMenuName())) {
                    JSONArray menuArray = (JSONArray) menu.get(menuObject.getMenuName());
                    // The menu array's element 1 is the drawable name, resolved at runtime as
                    // "package:drawable/name". For a stored tile with menuName "M" and a menu
                    // entry "M" whose element 1 is "ic", the drawable named "ic" is looked up.
                    int resourceId = getActivity().getResources().getIdentifier(getActivity().getApplicationContext().getPackageName() + ":drawable/" + menuArray.getString(1), null, null);


                    tileImage.setVisibility(View.VISIBLE);
                    tileImage.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), resourceId));
                    // Both branches return, so only an empty slot or a JSONException reaches the
                    // placeholder reset.
                    return;
                } else {
                    tileImage.setVisibility(View.GONE);
                    tileImage.setImageBitmap(null);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // No tile configured or its definition could not be parsed
        tileLayout.setOnClickListener(null);
        // The listener and text are reset because a JSONException can occur after the listener was
        // attached, which would otherwise leave a stale action on the placeholder.
        titleText.setText("");
        plusImage.setVisibility(View.VISIBLE);
        plusImage.setImageResource(R.drawable.plus);
        // The tile image also gets the plus drawable, but its visibility is not changed here, so a
        // tile hidden by an earlier run stays hidden.
        tileImage.setImageResource(R.drawable.plus);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xmw_tile_sixth, null);
        titleText = (TextView) v.findViewById(R.id.txt_sixth);
        plusImage = (ImageView) v.findViewById(R.id.img_sixplus);
        tileImage = (ImageView) v.findViewById(R.id.img_six);
        tileLayout = (LinearLayout) v;
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        updateTile();
    }
}
