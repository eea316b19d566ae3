/*
 * Shows a product search form above a category tree for the catalog. The constructor stores the
 * parent form context and takes the division from the "SPART" entry of dependentValueMap.
 * onCreateView draws the header, search field, radio group and search button, and onViewCreated
 * then requests the catalog's categories. The response builds a collapsible tree. Clicking a leaf
 * node requests that category's products and passes them to the parent row helper for display. The
 * full constructor must have been used, since onCreateView and the product handler call
 * searchFieldUtilsRowElements.
 */
package com.norbetix.lorvivio.xmw.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.CategoryResponse;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ProductResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDraw;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

public class ProductSearchFragment extends XMWFragment implements CategoryTreeEventListener {
	
	
	/**
	 * Set in onCreate; onCreateView reads it for drawing, so it relies on onCreate having run
	 * first.
	 */
	XMWActivity activity;
	public static String SEARCH_TEXT_FIELD_KEY="SEARCH_TEXT_FIELD_KEY";
	/**
	 * Sent as CATALOGID in the category request; it stays empty when no dependent value map is
	 * given.
	 */
	String productDivision="";
	public static final String SEARCH_TEXT="SEARCH_TEXT";
	public final String SEARCH_TEXT_FIELD_ID="SEARCH_TEXT_FIELD_ID";
	public final String SEARCH_BY="SEARCH_BY";
	SearchFieldUtilsRowElements searchFieldUtilsRowElements;
	View prevRow;		
	DotFormDraw dotFormDraw;
	DotForm dotForm;
	ArrayList<String> dotFormData;
	DotFormElement dotFormElement;
	DotFormPost dotFormPost;
	int rowNo;
	String searchBy;
	String tag;
	String masterValueMapping;
	HashMap<String,String> dependentValueMap;
	public ProductSearchFragment(){
		
	}
	
	/**
	 * Only stores the form context for later callbacks; nothing is drawn or fetched here.
	 */
	public ProductSearchFragment(SearchFieldUtilsRowElements parentSearchFieldUtilsRowElements,String tag,String searchBy,String masterValueMapping,ArrayList<DotFormElement> addRowDotFormElementArray,HashMap<String,String>  dependentValueMap,DotFormDraw dotFormDraw,DotForm dotForm,ArrayList<String> dotFormData,DotFormElement dotFormElement,int rowNo,DotFormPost dotFormPost){
		this.searchFieldUtilsRowElements=parentSearchFieldUtilsRowElements;
		this.dotFormDraw=dotFormDraw;
		this.dotForm=dotForm;
		this.dotFormData=dotFormData;
		this.dotFormElement=dotFormElement;
		this.dotFormPost=dotFormPost;
		this.rowNo=rowNo;
		this.tag=tag;
		this.searchBy=searchBy;
		this.masterValueMapping=masterValueMapping;
		this.dependentValueMap=dependentValueMap;
		if(this.dependentValueMap!=null){
			productDivision=this.dependentValueMap.get("SPART");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a MainFragmentActivity, otherwise a
		// ClassCastException is thrown here.
		activity = (MainFragmentActivity)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.xmw_productsearchfragment,null);
		 XMWLinearLayout linearLayout=(XMWLinearLayout)view.findViewById(R.id.main_linearss);
		 ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout, activity.getResources().getString(R.string.search));
		 ClientConstants.COMPONET_DRAW.addEditText(activity, linearLayout, null, SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "", 0);
		 // getRadioGroup returns two parallel arrays, keys at index 0 and labels at index 1;
		 // addRadioGroup takes them labels first.
		 Object[] groupObjectData=new SearchFieldUtilsRowElements().getRadioGroup(searchBy);
			String[] arrayOfRadioKey=(String[])groupObjectData[0];
			String[] arrayOfRadioValue=(String[])groupObjectData[1];
			ClientConstants.COMPONET_DRAW.addRadioGroup(activity,linearLayout,SEARCH_BY, "",arrayOfRadioValue,arrayOfRadioKey,true,"");
		// The search button's behaviour is delegated to the parent helper, which gets the mapping
		// and the dependent values this fragment was built with.
		searchFieldUtilsRowElements.addAndHandleSearchButton(activity, linearLayout, masterValueMapping,dependentValueMap,dotFormPost);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fetching waits until the view exists, because refreshCategoryTree looks up mainTreeView
		// through the activity.
		fetchCatalogCategoryTree();
	}
	
	void fetchCatalogCategoryTree(){
		HashMap catalogQuery = new HashMap();
		catalogQuery.put("CATALOGID",productDivision);
		// A Handler made with the no-argument constructor is bound to the current thread's Looper;
		// this one is made in onViewCreated, so the response is handled on the UI thread, where
		// the tree view can be changed.
		Handler categoryResponseHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// Only what == 1 is handled, and any exception is only logged, so a failed
					// request leaves the tree empty.
					if(msg.what == 1){
					NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl)msg.obj;
						if(networkHelperImpl.getResponseData() instanceof CategoryResponse){
							refreshCategoryTree((CategoryResponse)networkHelperImpl.getResponseData());
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_CATEGORY_FROM_CATALOG",catalogQuery,(XMWActivity)getActivity(),XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG,categoryResponseHandler);
	}
	
	/**
	 * An empty or null category list leaves the tree view without an adapter.
	 */
	void refreshCategoryTree(CategoryResponse catTreeResponse){
		ArrayList catList = catTreeResponse.getCategoryList();
		if(catList!=null && catList.size()>0){
			final InMemoryTreeStateManager<JSONObject> manager = new InMemoryTreeStateManager<JSONObject>();
			final TreeBuilder<JSONObject> treeBuilder = new TreeBuilder<JSONObject>(manager);
			// Nodes that are added start hidden, so only the top level shows until a node is
			// expanded.
			manager.setVisibleByDefault(false);
			// This never changes, so every entry of the response list becomes a root node.
			int treeLevel=0;
			for(int i=0;i<catList.size();i++){
				JSONObject parentNode = (JSONObject)catList.get(i);
				treeBuilder.sequentiallyAddNextNode(parentNode,treeLevel);
				// The root must be added before addChildCategories links children to it with
				// addRelation.
				addChildCategories(treeBuilder, parentNode);
			}
			TreeViewList  treeViewList = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
			// This fragment is passed as the listener, so leaf clicks come back to
			// leafNodeClicked.
			treeViewList.setAdapter(new CategoryTreeAdapter(activity,manager,6, this));
			treeViewList.setCollapsible(true);
		}
	}
	
	
	// Recursively adds the nested CATEGORY_LIST entries below the given node
	void addChildCategories(TreeBuilder<JSONObject> treeBuilder, JSONObject parentNode){
		try{
			// A node without a CATEGORY_LIST array throws here, which ends the recursion for
			// leaves. For example, a root with two children that lack the key gets both children,
			// then each inner call stops silently. An error part-way through skips only that
			// node's remaining children.
			JSONArray subCatNodes = parentNode.getJSONArray("CATEGORY_LIST");
			JSONObject subCatNode;
			for(int j=0;j<subCatNodes.length();j++){
				subCatNode = (JSONObject)subCatNodes.get(j);
				treeBuilder.addRelation(parentNode, subCatNode);
				addChildCategories(treeBuilder, subCatNode);
			}
		}catch(JSONException jsone){
			//do nothing
		}
	}
	
	/**
	 * Builds a GET_PRODUCTS query for the clicked category and sends it to the same catalog
	 * service URL as the tree request.
	 */
	void fetchCategoryProducts(String parentCatalog,String catGui){
		HashMap catalogQuery = new HashMap();
		catalogQuery.put("PARENT_CATALOG",parentCatalog);
		catalogQuery.put("CAT_GUI",catGui);
		Handler productResponseHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// As with the tree request, only what == 1 is handled and errors are only
					// logged.
					if(msg.what == 1){
					NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl)msg.obj;
						if(networkHelperImpl.getResponseData() instanceof ProductResponse){
							searchFieldUtilsRowElements.showCategoryBrowseItems(activity,(ProductResponse)networkHelperImpl.getResponseData(),dotFormPost);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_PRODUCTS",catalogQuery,(XMWActivity)getActivity(),XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG,productResponseHandler);
	}
	

	/**
	 * Expanding and collapsing need no handling here; only leaf clicks trigger work.
	 */
	@Override
	public void nodeCollapsing(Object object) {
		
	}
	@Override
	public void nodeExpanding(Object object) {
		
	}
	
	@Override
	public void leafNodeClicked(Object object) {
		// The leaf's JSON must hold both PARENT_CATALOG and CAT_GUI. If either is missing, the
		// exception is logged and no product request is sent.
		JSONObject catNodeObject=(JSONObject)object;
		try {
			fetchCategoryProducts(catNodeObject.getString("PARENT_CATALOG"), catNodeObject.getString("CAT_GUI"));
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	/**
	 * Only affects category fetches made after the call; a tree that is already loaded is not
	 * refreshed.
	 */
	public void setProductDivision(String productDivision) {
		this.productDivision = productDivision;
	}
	
	public String getProductDivision() {
		return productDivision;
	}
	
}
