/*
 * Shows a product search screen with a text field, a search-by radio group and a search button,
 * plus a tree of catalog categories fetched from the product catalog service. The parameterized
 * constructor stores the form context, onCreate caches the activity, onCreateView draws the search
 * controls, and onViewCreated starts the category request. The category reply becomes a
 * collapsible tree whose adapter reports leaf clicks back through leafNodeClicked, which requests
 * that category's products and hands them to the ProductSearchDialog helper to show.
 */
package app.productsearch;

import app.rpc.ServiceRegistry;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.componentDraw.FormComponentFactory;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.CategoryListRequest;
import app.message.ProductListRequest;
import app.rpc.ServiceMessage;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

public class ProductSearchFragment extends XMWFragment implements LeafClickListener{
	
	public final String searchTextFieldKey = "SEARCH_TEXT_FIELD_ID";
	public final String searchByKey = "SEARCH_BY";

	ProductSearchDialog searchFormHelper;
	XMWActivity activity;
	
	/**
	 * Key of the fields offered as "search by" options.
	 */
	String fieldsKey;
	String layoutKey;
	HashMap formValues;
	form.ElementDefinition resultCallback;
	ArrayList itemList;
	DotFormPost formPost;
	form.FormDefinition dataSource;
	com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer componentParams;
	String formName;
	int listMode;
	String partCode = "";
	
	/**
	 * Leaves every reference field null and partCode empty.
	 */
	public ProductSearchFragment(){
	}
	
	/**
	 * Walks the nested CATEGORY_LIST arrays depth-first: for A holding [B, C] and B holding [D],
	 * the relations are added in the order A-B, B-D, A-C.
	 */
	void addChildCategories(TreeBuilder builder, JSONObject parentCategory){
		try {
			// getJSONArray throws when CATEGORY_LIST is absent or not an array; the catch then
			// ends this node's walk silently and keeps relations already added, so leaf categories
			// need no special case.
			JSONArray jsonArray = parentCategory.getJSONArray("CATEGORY_LIST");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = (JSONObject)jsonArray.get(i);
				builder.addRelation(parentCategory, obj);
				addChildCategories(builder, obj);
			}
		} catch (JSONException jsone) {
		}
	}
	
	/**
	 * The partCode parameter shadows the field, so the catalog sent is the one stored on the
	 * clicked category node, not the fragment's SPART value.
	 */
	void fetchCategoryProducts(String partCode, String categoryCode){
		final HashMap<String, String> filedValues = new HashMap<String, String>();
		filedValues.put("PARENT_CATALOG", partCode);
		filedValues.put("CAT_GUI", categoryCode);
		
		// A Handler built without a Looper binds to the creating thread's looper, here the main
		// thread, so handleMessage may show the dialog.
		Handler resultOperator = new Handler(){
			public void handleMessage(Message msg){
				try{
					// Only messages with what equal to 1 are acted on; others, and replies whose
					// data is not a ProductListRequest, are ignored without feedback.
					if(msg.what== 1){
						ServiceMessage mesg = (ServiceRegistry)msg.obj;
						if(mesg.getResponseData() instanceof ProductListRequest){
							searchFormHelper.showSearchDialog(activity, (ProductListRequest)mesg.getResponseData(), formPost);
						}
					}
				}catch(Exception xx){
					xx.printStackTrace();
				}
			}
		};
		
		ClientConstants.NETWORK_UTIL.sendRequest("GET_PRODUCTS", filedValues,(XMWActivity)this.getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, resultOperator);
	}
	
	/**
	 * Sends the fragment's partCode as CATALOGID; the reply arrives after onCreateView has
	 * returned.
	 */
	void loadCategories(){
		final HashMap<String, String> filedValues = new HashMap<String, String>();
		filedValues.put("CATALOGID", partCode);

		Handler resultOperator = new Handler(){
			public void handleMessage(Message msg){
				try{
					if(msg.what== 1){
						ServiceMessage mesg = (ServiceRegistry)msg.obj;
						if(mesg.getResponseData() instanceof CategoryListRequest){
							buildCategoryTree((CategoryListRequest)mesg.getResponseData());
						}
					}
				}catch(Exception xx){
					xx.printStackTrace();
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendRequest("GET_CATEGORY_FROM_CATALOG", filedValues,(XMWActivity)this.getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, resultOperator);
	}

	@Override
	public void leafNodeClicked(Object obj) {
		// The adapter hands back the node object, which buildCategoryTree made a JSONObject; if
		// either key is missing the exception is printed and no request is sent.
		JSONObject cCat = (JSONObject)obj;
		try {
			fetchCategoryProducts(cCat.getString("PARENT_CATALOG"), cCat.getString("CAT_GUI"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void buildCategoryTree(CategoryListRequest categoryListRequest){
		ArrayList categories = categoryListRequest.getCategoryList();
		// A null or empty list leaves the tree view untouched.
		if(categories!=null && categories.size()>0){
			InMemoryTreeStateManager<JSONObject> manager = new InMemoryTreeStateManager<JSONObject>();
			TreeBuilder treeBuider = new TreeBuilder(manager);
			manager.setVisibleByDefault(false);
			for(int i=0;i<categories.size(); i++){
				JSONObject parentCategory = (JSONObject)categories.get(i);
				// Each top-level category is added at level 0, then its descendants are attached
				// through addChildCategories.
				treeBuider.sequentiallyAddNextNode(parentCategory, 0);
				addChildCategories(treeBuider, parentCategory);
			}
			
			// Looked up through the activity, so the tree view must be in the activity's current
			// hierarchy when the reply arrives.
			TreeViewList treeView = (TreeViewList)this.getActivity().findViewById(R.id.mainTreeView);
			// Passing this fragment as the LeafClickListener links a tapped leaf to
			// leafNodeClicked.
			CategoryTreeAdapter adapter = new CategoryTreeAdapter(this.activity, manager, 6, this);
			treeView.setAdapter(adapter);
			treeView.setCollapsible(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for onCreateView, which runs after onCreate and needs the activity for resources
		// and drawing.
		this.activity = (MainFragmentActivity)this.getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xmw_productsearchfragment, null);
		XMWLinearLayout mainLinearLayout = (XMWLinearLayout) rootView.findViewById(R.id.main_linearss);
		FormComponentFactory objectDrawer = ClientConstants.COMPONET_DRAW;
		objectDrawer.setActionBarTitle(this.activity, mainLinearLayout, this.activity.getResources().getString(R.string.search));
		objectDrawer.addTextField(this.activity, mainLinearLayout, null, searchTextFieldKey, this.activity.getResources().getString(R.string.search), null, true, "", "", 0);
		ProductSearchDialog filterSearch = new ProductSearchDialog();
		// The result is an Object array whose first element holds the option codes and second
		// their captions in matching order; the casts fail if that shape changes.
		Object filterValues = filterSearch.splitSearchGroups(this.fieldsKey);
		String[] filterCodes = (String[])(((Object[])filterValues)[0]);
		String[] fileterCaptions = (String[])(((Object[])filterValues)[1]);
		
		objectDrawer.addRadioGroup(this.activity, mainLinearLayout, searchByKey, "", fileterCaptions, filterCodes, true, "");
		this.searchFormHelper.addSearchButton(this.activity, mainLinearLayout, layoutKey,formValues, formPost);
		return rootView;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCategories();
    }

	public ProductSearchFragment(ProductSearchDialog helper, String formName, String fieldsKey, 
			String layoutKey, ArrayList itemList, HashMap formValues, com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer params ,
			form.FormDefinition source, ArrayList lista, form.ElementDefinition resultCallback, int listMode, DotFormPost formPost){
		this.searchFormHelper = helper;
		this.componentParams = params;
		this.dataSource = source;
		this.itemList = lista;
		this.resultCallback = resultCallback;
		this.formPost = formPost;
		this.listMode = listMode;
		this.formName = formName;
		this.fieldsKey = fieldsKey;
		this.layoutKey = layoutKey;
		this.formValues = formValues;
		// When formValues is null partCode keeps its empty default; when the map lacks SPART, get
		// returns null and partCode becomes null.
		if(this.formValues != null){
			this.partCode = (String)this.formValues.get("SPART"); 
		}
	}
}
