/*
 * Lets the user pick a catalogue division, loads that division's category tree from the product
 * catalogue service into a collapsible tree view, and opens a product list when a leaf category is
 * tapped. onCreateView builds the views and a picker list from the divisions stored in AppPrefs,
 * then restores any division saved under the "catalogue" key and loads its categories. Choosing a
 * division in the dialog saves it under that key before calling loadCatalog, which reads it back.
 * Both service calls answer through a Handler: GET_CATEGORY_FROM_CATALOG feeds handleCatalogList,
 * and a leaf tap sends GET_PRODUCTS, whose reply pushes ProductBrowseFragment.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import app.productsearch.AppUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.DivisionAdapter;

import prefs.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;

import app.productsearch.CategoryTreeAdapter;
import app.productsearch.LeafClickListener;

import app.message.CategoryListRequest;
import app.message.ProductListRequest;

@Keep
public class CatalogBrowseFragment extends XMWFragment implements View.OnClickListener, LeafClickListener {
	private static String TAG = "CatalogBrowseFragment";
	private View rootView;
	private XMWActivity activity;

	/**
	 * Shows the current division name and serves as the tap target that opens the division picker.
	 */
	private TextView editDivision;
	/**
	 * Division whose catalogue is loaded; handleDivision first sets it to the "Please Select"
	 * placeholder, and it is then replaced by the saved "catalogue" division or by a choice in the
	 * dialog.
	 */
	private DivisionObject selectedDivision;
	/**
	 * When filled, index 0 is the placeholder added by handleDivision, followed by the divisions
	 * from AppPrefs; the dialog ignores taps on that first entry.
	 */
	private ArrayList<DivisionObject> divisionList = new ArrayList<>();
	/**
	 * Null when the no-argument constructor is used, in which case the picker skips the ship-to
	 * division check.
	 */
	private ShipToResponseObject.ShipToObject selectedShipping;

	private TreeViewList treeView;

	public CatalogBrowseFragment() {

	}

	public CatalogBrowseFragment(ShipToResponseObject.ShipToObject selectedShipping) {
		this.selectedShipping = selectedShipping;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_catalog_browse, container, false);
		// inflateScreen sets selectedDivision to the placeholder, so the saved division has to be
		// restored after it to take precedence.
		inflateScreen();
		// Restore the previously chosen catalogue division and load its categories
		if (AppPrefs.getInstance(activity).getDivision("catalogue") != null) {
			selectedDivision = AppPrefs.getInstance(activity).getDivision("catalogue");
			editDivision.setText(selectedDivision.getDivisionName());
			loadCatalog();
		}
		return rootView;
	}

	private void inflateScreen() {
		initViews();
		loadDivision();
		handleClicks();
		activity.getSupportActionBar().setTitle("");
	}

	private void initViews() {
		editDivision = (TextView) rootView.findViewById(R.id.edit_division);
		treeView = rootView.findViewById(R.id.treeListView);

	}

	private void handleClicks() {
		editDivision.setOnClickListener(this);
	}

	private void loadDivision() {
		if(AppPrefs.getInstance(activity).getDivisions()!=null) {
			handleDivision(AppPrefs.getInstance(activity).getDivisions());
		}
		else {
			XMWToast.makeText(activity, "No Divisions Available", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the picker list as the placeholder plus the stored divisions, e.g. two stored
	 * divisions give a three-entry list with "Please Select" shown; a missing or empty list leaves
	 * the previous contents untouched and only shows a toast.
	 */
	private void handleDivision(DivisionResponseObject responseObject) {
		if (responseObject.getResponseData() != null && responseObject.getResponseData().size() > 0) {
			divisionList.clear();
			DivisionObject blankObject = new DivisionObject("","PLEASE_SELECT","Please Select");
			divisionList.add(blankObject);
			divisionList.addAll(responseObject.getResponseData());
			selectedDivision = divisionList.get(0);
			editDivision.setText(selectedDivision.getDivisionName());
		} else {
			XMWToast.makeText(activity, "No Divisions Available", Toast.LENGTH_LONG).show();
		}
	}

	private void loadCatalog() {
		HashMap<String, Object> params = new HashMap<>();

		// When a division is saved under "catalogue" it is read back here, so a new choice must be
		// saved before calling this; with nothing saved, the in-memory selectedDivision is sent
		// instead.
		if(AppPrefs.getInstance(activity).getDivision("catalogue")==null) {
			params.put("CATALOGID",selectedDivision.getDivision());
		}
		else{
			selectedDivision = AppPrefs.getInstance(activity).getDivision("catalogue");
			params.put("CATALOGID", selectedDivision.getDivision());
		}


		Handler serviceHandler = new Handler() {
			@Override
			public void handleMessage(Message responseMessage) {
				try {
					// Only a success message (what == 1) carrying a CategoryListRequest builds the
					// tree; any other message is dropped.
					if (responseMessage.what == 1) {
						ServiceMessage srvMsg = (ServiceRegistry) responseMessage.obj;
						if (srvMsg.getResponseData() instanceof CategoryListRequest) {
							CategoryListRequest jrCategoryList = (CategoryListRequest) srvMsg.getResponseData();
							handleCatalogList(jrCategoryList);

						}
					}
				} catch (Exception e) {
				}

			}
		};
		ClientConstants.NETWORK_UTIL.sendRequest("GET_CATEGORY_FROM_CATALOG", params, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, serviceHandler);
	}


	private void handleCatalogList(CategoryListRequest categoryListRequest) {
		ArrayList<JSONObject> categoryList = categoryListRequest.getCategoryList();
		if (categoryList != null && categoryList.size() > 0) {
			InMemoryTreeStateManager<JSONObject> manager = new InMemoryTreeStateManager<JSONObject>();
			final TreeBuilder treeBuilder = new TreeBuilder(manager);
			// Set before any node is added so the nodes the builder creates start hidden, leaving
			// child categories collapsed until their parent is expanded.
			manager.setVisibleByDefault(false);
			for (int i = 0; i < categoryList.size(); i++) {
				JSONObject category = categoryList.get(i);
				// Each top-level category goes in at level 0 and is followed at once by its whole
				// subtree, so the builder's sequential order matches the order shown.
				treeBuilder.sequentiallyAddNextNode(category, 0);
				addChildCategories(treeBuilder, category);
			}
			treeView.setVisibility(View.VISIBLE);
			final CategoryTreeAdapter treeAdapter = new CategoryTreeAdapter(activity, manager, 6, this);
			treeView.setAdapter(treeAdapter);
			treeView.setCollapsible(true);

		}
		else{
			// INVISIBLE rather than GONE keeps the tree's space in the layout when a catalogue
			// returns no categories.
			treeView.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Each node is added before its own children, so every addRelation call refers to a parent
	 * already in the builder. Recursion depth equals the nesting depth of CATEGORY_LIST.
	 */
	private void addChildCategories(TreeBuilder treeBuilder, JSONObject jsonObject){
		try {
			// getJSONArray throws when CATEGORY_LIST is absent or not an array, which ends the
			// recursion at leaf categories.
			JSONArray categoryList = jsonObject.getJSONArray("CATEGORY_LIST");
			for(int i = 0; i < categoryList.length(); i++){
				JSONObject childCategory = (JSONObject)categoryList.get(i);
				treeBuilder.addRelation(jsonObject, childCategory);
				addChildCategories(treeBuilder, childCategory);
			}
		}
		catch(JSONException ex){
			// Categories without children have no CATEGORY_LIST
		}
	}


	private void openDivisionDialog() {
		if (!divisionList.isEmpty()) {
			final View divisionView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_division, null, false);
			final AlertDialog divisionDialog = new AlertDialog.Builder(activity).create();
			divisionDialog.setView(divisionView);
			final RecyclerView recyclerView = (RecyclerView) divisionView.findViewById(R.id.recyclerView);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			DivisionAdapter clientAdapter = new DivisionAdapter(activity, divisionList, new DivisionAdapter.DivisionSelectListener() {
				@Override
				public void onDivisionSelected(DivisionObject object, int position) {
					// Position 0 is the placeholder; tapping it does nothing and keeps the dialog
					// open.
					if(position == 0){
						return;
					}
					// When a ship-to was passed in, the division code must appear in its spart
					// list; otherwise an error is shown and the dialog stays open with the old
					// selection kept.
					if(selectedShipping!=null && !selectedShipping.getSpartList().contains(object.getDivision())) {
						showFailureDialog("Your Ship-To location is not extended for the selected division. Please contact Exampleco branch.");
						return;
					}
					selectedDivision = object;
					editDivision.setText(selectedDivision.getDivisionName());
					// Saving before loadCatalog matters: loadCatalog prefers the saved "catalogue"
					// division, so without this it would reload the previous one.
					AppPrefs.getInstance(activity).saveDivision(selectedDivision,"catalogue");
					loadCatalog();
					divisionDialog.dismiss();
				}
			});
			recyclerView.setAdapter(clientAdapter);
			divisionView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					divisionDialog.dismiss();
				}
			});
			divisionDialog.show();
		} else {
			XMWToast.makeText(activity, "No Divisions Available ", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden first; edit_division is the only view this class registers
		// for clicks.
		AppUtils.hideKeyboard(activity);
		if (v.getId() == R.id.edit_division) {
			openDivisionDialog();
		} else {
			Toast.makeText(activity, "To be implemented", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void leafNodeClicked(Object item){
		// Tree nodes are the category JSONObjects added in handleCatalogList; a leaf needs both
		// CAT_GUI and PARENT_CATALOG, and if either is missing no product request is sent.
		JSONObject jsonObject = (JSONObject)item;
		try {
			String catGui = jsonObject.getString("CAT_GUI");
			String parentCatalog = jsonObject.getString("PARENT_CATALOG");

			fetchCategoryProducts(parentCatalog,catGui);


		}
		catch(JSONException ex) {
			// Nodes without catalog keys are ignored
		}
	}

	public void nodeExpanding(Object item){

	}


	public void nodeCollapsing(Object item){

	}

	private void fetchCategoryProducts(String parentCatalog, String catGui) {
		HashMap<String, Object> params = new HashMap<>();

		params.put("PARENT_CATALOG", parentCatalog);
		params.put("CAT_GUI", catGui);

		Handler serviceHandler = new Handler() {
			@Override
			public void handleMessage(Message responseMessage) {
				try {
					// As with the category request, only a success message carrying a
					// ProductListRequest opens the product list.
					if (responseMessage.what == 1) {
						ServiceMessage srvMsg = (ServiceRegistry) responseMessage.obj;
						if (srvMsg.getResponseData() instanceof ProductListRequest) {
							ProductListRequest jrProductList = (ProductListRequest) srvMsg.getResponseData();
							openProductList(jrProductList);

						}
					}
				} catch (Exception e) {
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendRequest("GET_PRODUCTS", params, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, serviceHandler);

	}
	private void openProductList(ProductListRequest jrProductList){
		// Adds the product screen on top under the back-stack name "ProductBrowseFragment", so
		// Back returns to this tree; it receives the division selected at the moment the response
		// arrives.
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.menu_detail_container, new ProductBrowseFragment(jrProductList, selectedDivision), "ProductBrowseFragment")
				.addToBackStack("ProductBrowseFragment").commit();
	}

	/**
	 * Plain error alert used by the division picker; its OK button only dismisses it.
	 */
	private void showFailureDialog(String message){
		final AlertDialog alert = new AlertDialog.Builder(activity).create();
		alert.setTitle("Error");
		alert.setMessage(message);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
			}
		});
		alert.show();
	}
}
