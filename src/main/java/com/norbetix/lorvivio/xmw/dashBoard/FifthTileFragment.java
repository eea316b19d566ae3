/*
 * Shows one configurable dashboard shortcut tile whose contents come from the JSON stored under
 * key pos_5 in the encrypted Dashboard preferences. refreshTile rebuilds the tile from that entry
 * each time the fragment resumes and each time the page observable notifies it. The fragment
 * registers with that observable in onViewCreated and unregisters in onDestroy. A readable entry
 * shows the menu title, an optional drawable from the app menu, and a click that hands the menu
 * object to the hosting activity. An empty or unparseable entry shows the plus placeholder and
 * removes the click.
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

public class FifthTileFragment extends XMWFragment implements Observer {

	LinearLayout rootLayout = null;
	TextView titleText = null;
	ImageView plusImage = null;
	ImageView tileImage = null;

	void refreshTile() {
		final String fifthPosDetails = EncryptedPrefs.getEncryptedPreferences(
				"Dashboard", getActivity()).getString("pos_5", "");

		// An empty string is both the stored "not set" value and the default when the key is
		// absent, so either case falls through to the placeholder.
		if (!fifthPosDetails.equals("")) {
			plusImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(fifthPosDetails);

				final MenuObject menuObject = new MenuObject(jsonObject);
				// The title is shown again only once the JSON has parsed, so a parse failure
				// leaves it hidden as the placeholder needs.
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(menuObject.getMenuName());
				// The host must be a MainFragmentActivity; the cast happens only when the tile is
				// clicked.
				rootLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MainFragmentActivity) getActivity())
								.handleButtonClick(menuObject);
					}
				});

				JSONObject menuJSONObject = AppController.getInstance()
						.getMenu();
				// The menu maps a menu name to a JSON array whose element 1 is a drawable name;
				// for an entry ["x","ic_orders"] the lookup string becomes
				// "<package>:drawable/ic_orders".
				if (menuJSONObject.has(menuObject.getMenuName())) {
					int imageResourceId = getActivity().getResources()
							.getIdentifier(
									getActivity().getApplicationContext()
											.getPackageName()
											+ ":drawable/"
											+ ((JSONArray) menuJSONObject
													.get(menuObject
															.getMenuName()))
													.getString(1),
									null, null);
					tileImage.setImageBitmap(BitmapFactory
							.decodeResource(getActivity().getResources(),
									imageResourceId));
					tileImage.setVisibility(View.VISIBLE);
				} else {
					tileImage.setVisibility(View.GONE);
					tileImage.setImageBitmap(null);

				}
				// Returning here skips the placeholder code below, which runs only when the entry
				// is empty or a JSONException was thrown.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// No tile configured or unreadable configuration: show the placeholder
		rootLayout.setOnClickListener(null);
		titleText.setVisibility(View.GONE);
		plusImage.setVisibility(View.VISIBLE);
		plusImage.setImageResource(R.drawable.plus);
		// tileImage's visibility is left as it was, so a tile hidden by an earlier refresh stays
		// hidden.
		tileImage.setImageResource(R.drawable.plus);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xmw_tile_fifth, null);
		rootLayout = (LinearLayout) view;
		titleText = (TextView) view.findViewById(R.id.txt_fifth);
		plusImage = (ImageView) view.findViewById(R.id.img_fifthplus);
		tileImage = (ImageView) view.findViewById(R.id.img_fifth);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppController.getInstance().removePageObserver(FifthTileFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTile();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		AppController.getInstance().addPageObserver(FifthTileFragment.this);

	}

	@Override
	public void update(Observable observable, Object data) {
		refreshTile();
	}

}
