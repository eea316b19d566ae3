/*
 * Builds the search flow that replaces one row of a form table with rows picked from search
 * results. showSearchDialog or showProductSearchDialog stores the form context (table, launching
 * row, draw helper, form, element) in fields. The search button posts a request whose reply goes
 * to handleSearchResult, which shows a filterable checkbox list through showSearchedItemList.
 * showCategoryBrowseItems feeds a product list into the same list. The shared dialog field is
 * dismissed and replaced at each step, and checkedList gathers ticked records until OK reads them
 * together with the stored context.
 */
package com.norbetix.lorvivio.xmw.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ProductResponse;
import com.norbetix.lorvivio.xmw.clientStruct.SearchResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDraw;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWCheckBox;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFieldUtilsRowElements {
	/**
	 * Tag of the search text field, used again with findViewWithTag to read the entered text when
	 * the button is pressed.
	 */
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
	/**
	 * Tag of the radio group and the post-data key under which the chosen search type is sent.
	 */
	public final String SEARCH_BY = "SEARCH_BY";
	/**
	 * Post-data key for the text the user typed.
	 */
	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	
	/**
	 * Key in each inserted row's value map that holds the first column of the picked record.
	 */
	public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";
	ArrayList<DotFormElement> addRowDotFormElementArray;
	XMWTableLayout tableLayout ;
	/**
	 * Row that launched the search; OK removes it from tableLayout before inserting the picked
	 * rows.
	 */
	View prevRow;
	DotFormDraw dotFormDraw;
	DotForm dotForm;
	ArrayList<String> dotFormData;
	DotFormElement dotFormElement;
	int rowNo;
	/**
	 * One dialog shared by every step: first the search form, then the result list or the
	 * no-records message.
	 */
	XMWDialog dialog = null;
	
	/**
	 * Stores the form context and shows a dialog holding a header, a search text field, radio
	 * buttons for the search types named in searchBy, and a search button. mainLayout must be a
	 * direct child of an XMWTableLayout, or the cast on the next lines throws.
	 */
	public void showSearchDialog(final XMWActivity activity,View mainLayout,  String tag,  String searchBy,  
			final String masterValueMapping,  ArrayList<DotFormElement> addRowDotFormElementArray, 
			final HashMap<String,String> dependentValueMap,DotFormDraw dotFormDraw,DotForm dotForm,ArrayList<String> dotFormData,DotFormElement dotFormElement,int rowNo,
			final DotFormPost receivedDotFormPost){
		this.addRowDotFormElementArray=addRowDotFormElementArray;
		this.tableLayout = (XMWTableLayout) mainLayout.getParent();
		this.prevRow = mainLayout;
		this.dotFormDraw=dotFormDraw;
		this.dotForm=dotForm;
		this.dotFormData=dotFormData;
		this.dotFormElement=dotFormElement;
		this.rowNo=rowNo;
		final XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout, activity.getResources().getString(R.string.search));
		ClientConstants.COMPONET_DRAW.addEditText(activity, linearLayout, null, SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "", 0);
		// Index 0 holds the group keys and index 1 their labels; addRadioGroup gets the labels
		// first, then the keys.
		Object[] groupObjectData = getRadioGroup(searchBy);
		String[] arrayOfRadioKey = (String[])groupObjectData[0];
		String[] arrayOfRadioValue = (String[])groupObjectData[1];
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity, linearLayout, SEARCH_BY, "", arrayOfRadioValue, arrayOfRadioKey, true, "");
		addAndHandleSearchButton(activity, linearLayout, masterValueMapping, dependentValueMap, receivedDotFormPost);
		dialog = new XMWDialog(activity);
		dialog.setView(linearLayout);
		dialog.show();
	}
	
	/**
	 * Stores the same context as showSearchDialog but shows ProductSearchFragment in
	 * menu_detail_container. The fragment tag and the back-stack name are both "productsearch",
	 * which the OK handler in showSearchedItemList uses to find and remove it.
	 */
	public void showProductSearchDialog(final XMWActivity activity,View mainLayout,  String tag,  String searchBy,  
			final String masterValueMapping,  ArrayList<DotFormElement> addRowDotFormElementArray, 
			final HashMap<String,String> dependentValueMap,DotFormDraw dotFormDraw,DotForm dotForm,ArrayList<String> dotFormData,DotFormElement dotFormElement,int rowNo,
			final DotFormPost receivedDotFormPost){
		this.addRowDotFormElementArray=addRowDotFormElementArray;
		this.tableLayout = (XMWTableLayout) mainLayout.getParent();
		this.prevRow = mainLayout;
		this.dotFormDraw=dotFormDraw;
		this.dotForm=dotForm;
		this.dotFormData=dotFormData;
		this.dotFormElement=dotFormElement;
		this.rowNo=rowNo;
		ProductSearchFragment productsearchs = new ProductSearchFragment(this, tag, searchBy, masterValueMapping, addRowDotFormElementArray, dependentValueMap, dotFormDraw, dotForm, dotFormData, dotFormElement, rowNo, receivedDotFormPost);
		
		activity.getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.menu_detail_container, productsearchs, "productsearch")
			.addToBackStack("productsearch")
			.commit();
	}
	
	/**
	 * Adds a full-width search button, centred in a padded RelativeLayout. A click builds a post
	 * from the text, the search type, the dependent values, the current module and
	 * masterValueMapping as the doc id, sends it as "FOR_SEARCH", and hands the reply to
	 * handleSearchResult.
	 */
	public  void addAndHandleSearchButton(final XMWActivity activity,final XMWLinearLayout linearLayout, final String masterValueMapping, final HashMap<String,String> dependentValueMap,final DotFormPost receivedDotFormPost){
		final RelativeLayout rel = new RelativeLayout(activity);
		rel.setPadding(15,5,15,5);
		rel.setGravity(Gravity.CENTER);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		XMWButton button = new XMWButton(activity);
	
		
		button.setText(activity.getResources().getString(R.string.search));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DotFormPost networkSearchDotFormPost = new DotFormPost();
				XMWEditText dotTextField = (XMWEditText) linearLayout.findViewWithTag(SEARCH_TEXT_FIELD_ID);
				networkSearchDotFormPost.getPostData().put(SEARCH_TEXT, dotTextField.getText());
				XMWRadioGroup radioGroup = (XMWRadioGroup)linearLayout.findViewWithTag(SEARCH_BY);
				// "SBC" is sent when no radio button is checked; otherwise the attached data of
				// the checked button is sent.
				String searchByQuery = "SBC";
				for(int i=0;i<radioGroup.getChildCount();i++){
					XMWRadioButton rb = (XMWRadioButton) radioGroup.getChildAt(i);
					if(rb.isChecked()){
						searchByQuery=(String) rb.getAttachData();
					}
				}
				networkSearchDotFormPost.getPostData().put(SEARCH_BY, searchByQuery);
				// Values from the parent form that the search depends on are sent along with the
				// query.
				if(dependentValueMap!=null){
					for(String key : dependentValueMap.keySet()){ 
						networkSearchDotFormPost.getPostData().put(key, dependentValueMap.get(key));
					}
				}
				networkSearchDotFormPost.setModuleId(ClientVariable.currentModuleContext());
				networkSearchDotFormPost.setDocId(masterValueMapping);
				
				 
				// Created inside the click handler, so replies are handled on the UI thread. Any
				// exception while handling the result is only printed, so nothing new is shown to
				// the user.
				Handler handler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						try{
							handleSearchResult(activity, msg.obj,masterValueMapping,receivedDotFormPost);
						}catch (Exception e) {
							e.printStackTrace();
						}

					}
				};
				
				
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", networkSearchDotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
				
			}
		});
		RelativeLayout.LayoutParams componentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		componentParams.addRule(RelativeLayout.CENTER_VERTICAL);	
		button.setLayoutParams(componentParams);
		rel.addView(button);		
		rel.setLayoutParams(params);
		linearLayout.addView(rel);
	}
	
	
	
	
	/**
	 * Closes the search form, reads the SearchResponse carried by the NetworkHelperImpl in the
	 * message, and flattens its records to text. A non-empty list goes to showSearchedItemList; an
	 * empty list gets a no-records message with an OK button.
	 */
	protected void handleSearchResult(XMWActivity activity, Object data,String masterValueMapping,DotFormPost dotFormPost){
		if(dialog!=null){
			dialog.dismiss();
		}
		// A fresh dialog is made before branching, because showSearchedItemList shows whatever
		// this field holds.
		dialog = new XMWDialog(activity);
		
		NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl)data;			
		SearchResponse searchResponse = (SearchResponse)networkHelperImpl.getResponseData();
		List list = makeListViewDataForSearch(searchResponse.getSearchRecord());
		//handle view
		if(list!=null && list.size()!=0){
			showSearchedItemList(activity, searchResponse, dotFormPost, list);
		}
		else{
			dialog.setMessage(activity.getResources().getString(R.string.no_records));
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					dialog.dismiss();
				}
			};
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), listener);
			dialog.show();
			
		}
	}
	
	
	/**
	 * Shows the records as checkbox rows under a single-line filter field, inside the dialog that
	 * the caller has just created. On OK, the launching row is replaced by one inserted row for
	 * each ticked record.
	 */
	protected void showSearchedItemList(final XMWActivity activity, final SearchResponse searchResponse,
			final DotFormPost dotFormPost, List list) {
		final CustomArrayAdapter adapter = new CustomArrayAdapter(activity, R.layout.custom_row_search_list_item, list,searchResponse);
		XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final XMWEditText searchEditText = new XMWEditText(activity);
		final ListView listView = new ListView(activity);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(adapter);
		listView.setDividerHeight(5);
		linearLayout.addView(searchEditText);
		searchEditText.setSingleLine(true);
		linearLayout.addView(listView);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) {
					// The trimmed text filters the adapter; setting the adapter again makes the
					// list show the filtered rows.
					adapter.getFilter().filter(s.toString().trim());
					listView.setAdapter(adapter);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		DialogInterface.OnClickListener saveListenter = new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 
				// Removed first. If nothing is ticked, the row is still removed and no row takes
				// its place.
				tableLayout.removeView(prevRow);
				// The two $-separated lists are paired by index: the i-th result column name fills
				// the i-th form field. For example, lists "MAKTX$MEINS" and "D$U" with header keys
				// MATNR, MAKTX, MEINS give D=record[1] and U=record[2].
				ArrayList<Object> extendedSearchValueInSearchResult = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueInSearchResult(), "$");
				
				ArrayList<Object> extendedSearchValueSetField = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueSetField(), "$");
				// Header entries like "MATNR:SKU Code" give the key "MATNR"; each key's position
				// matches the record column that holds its value.
				ArrayList<String> searchHeaderKey = getFirstColumnValues(searchResponse.getSearchHeaderDetail());
				Iterator<String> iter = checkedList.keySet().iterator();
					while(iter.hasNext()){
						String key = iter.next();
						Log.v("Debug", "checkedList:  key: "+key+"  value:  "+checkedList.get(key));
						ArrayList<String> returnArray = checkedList.get(key);
						HashMap<String, String> keyValueMap= new HashMap<String, String>();
						for(int i=0;i<extendedSearchValueInSearchResult.size();i++){
							String keySearchReult = (String) extendedSearchValueInSearchResult.get(i);
							String keySetField = (String) extendedSearchValueSetField.get(i);
							// Each result column name must appear among the header keys; otherwise
							// indexOf gives -1 and get throws.
							int searchResultIndex = searchHeaderKey.indexOf(keySearchReult);
							String value = returnArray.get(searchResultIndex);
							keyValueMap.put(keySetField, value);
						}
						// For product browsing this first column is PRODUCT_ID.
						keyValueMap.put(SEARCH_TEXT_FIELD_KEY, returnArray.get(0));
						// Rows are inserted in HashMap iteration order, which can differ from the
						// order of the list.
						dotFormDraw.insertRow(activity, tableLayout, dotFormData, addRowDotFormElementArray, false, dotForm, keyValueMap, true,dotFormPost);
					}
				
				// Removes the top fragment by looking up its back stack name as a fragment tag, only
				// when it is the one showProductSearchDialog added under "productsearch" for both.
				// A search from showSearchDialog adds none.
				int stackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
				FragmentManager.BackStackEntry stackEntry = stackCount > 0 ? activity.getSupportFragmentManager().getBackStackEntryAt(stackCount - 1) : null;
				if (stackEntry != null && "productsearch".equals(stackEntry.getName())) {
					Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(stackEntry.getName());
					if (fragment != null) {
						activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					}
				}
			}
		};
		
		// Uses the dialog the caller just created; the OK button runs saveListenter.
		dialog.setView(linearLayout);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), saveListenter);
		dialog.show();
	}
	
	
	
	/**
	 * Turns a category's products into a SearchResponse and shows them in the same pick list,
	 * without the empty-list check. The OK handler reads the table, row and form fields, so one of
	 * the show methods must have set them first.
	 */
	public void showCategoryBrowseItems(XMWActivity activity, ProductResponse productResponse,DotFormPost dotFormPost){
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog = new XMWDialog(activity);
		SearchResponse searchResponse = adaptorProductToSearch(productResponse);
		List list = makeListViewDataForSearch(searchResponse.getSearchRecord());
		showSearchedItemList(activity, searchResponse, dotFormPost, list);

	}
	
	/**
	 * Builds a fixed layout: header keys MATNR, MAKTX and MEINS, with MAKTX and MEINS displayed
	 * and MATNR submitted. Each product JSONObject gives PRODUCT_ID, SHORT_TEXT and MEINS in that
	 * header order.
	 */
	SearchResponse adaptorProductToSearch(ProductResponse categoryProducts){
		SearchResponse searchResult = new SearchResponse();
		searchResult.setSearchMessage("");
		searchResult.setSearchDataForSubmit("MATNR");
		ArrayList<String> headerDetails = new ArrayList<String>();
		headerDetails.add("MATNR:SKU Code");
		headerDetails.add("MAKTX:Desc");
		headerDetails.add("MEINS:Unit");
		searchResult.setSearchHeaderDetail(headerDetails);
		
		ArrayList<String> dataForDisplay = new ArrayList<String>();
		dataForDisplay.add("MAKTX");
		dataForDisplay.add("MEINS");
		searchResult.setSearchDataForDisplay(dataForDisplay);
		
		ArrayList<ArrayList<String>> searchRecords = new ArrayList<ArrayList<String>>();
		ArrayList productList = categoryProducts.getProductList();
		for(int i=0;i<productList.size();i++){
			JSONObject prodObj = (JSONObject) productList.get(i);
			ArrayList searchRec = new ArrayList();
			// If a key is missing, the JSONException stops the reads, and the shorter record is
			// still added.
			try {
				searchRec.add(prodObj.get("PRODUCT_ID"));
				searchRec.add(prodObj.get("SHORT_TEXT"));
				searchRec.add(prodObj.get("MEINS"));
			} catch (JSONException e) {
			}
			searchRecords.add(searchRec);
		}
		
		searchResult.setSearchRecord(searchRecords);
		
		
		return searchResult;
	}
	
	/**
	 * Returns {display text, submit value} for record pos, found through header positions. With
	 * header MATNR, MAKTX, MEINS, display columns MAKTX and MEINS map to positions 1 and 2, giving
	 * "Bolt - EA - ", and submit column MATNR maps to position 0.
	 */
	protected String[] getSearchDisplayValue(SearchResponse searchResponse, int pos){
		String[] returnValues = new String[2];
		ArrayList<String> record = (ArrayList<String>) searchResponse.getSearchRecord().get(pos);
		String returnValueDisplay ="";
		String returnValueSubmit ="";
		ArrayList<String> headerDetail=searchResponse.getSearchHeaderDetail();
		headerDetail =removeColonValues(headerDetail);
		ArrayList<String> displayArray = searchResponse.getSearchDataForDisplay();
		ArrayList<Integer> positionArray = new ArrayList<Integer>();
		for(int i=0;i<displayArray.size();i++){
			String elementValue = (String) displayArray.get(i);
			positionArray.add(headerDetail.indexOf(elementValue.trim()));
		}
	   // With two or more display columns each value is followed by " - ", the last one included;
	   // a single column gives the bare value.
	   if(positionArray.size()>1){
		   for(int j=0;j<positionArray.size();j++){
			   returnValueDisplay+=(String)record.get(positionArray.get(j))+" - ";
		   }
	   }
	   else{
		   returnValueDisplay=(String)record.get(positionArray.get(0));
		   
	   }
		String submitArray = searchResponse.getSearchDataForSubmit();
		int submitDataPos = headerDetail.indexOf(submitArray.trim());
		returnValueSubmit = record.get(submitDataPos);
		returnValues[0]=returnValueDisplay;
		returnValues[1]=returnValueSubmit;
		return returnValues;
	}
	
	
	
	/**
	 * Keeps the part of each entry before its first colon, trimmed; entries without a colon are
	 * kept as they are.
	 */
	private ArrayList<String> removeColonValues(ArrayList<String> headerDetail) {
		ArrayList<String> returnArray = new ArrayList<String>();
		for(int i=0;i<headerDetail.size();i++){
			String value = headerDetail.get(i);
			if(value.indexOf(":")!=-1){
				value = value.split(":")[0].trim();
			}
			returnArray.add(value);
			
		}
		return returnArray;
	}
	
	/**
	 * Like removeColonValues but without trimming, so "MATNR :x" gives "MATNR " here and "MATNR"
	 * there.
	 */
	private ArrayList<String>  getFirstColumnValues(ArrayList<String> headerDetail) {
		ArrayList<String> returnArray = new ArrayList<String>();
		for(int i=0;i<headerDetail.size();i++){
			String value = headerDetail.get(i);
			if(value.indexOf(":")!=-1){
				value = value.substring(0, value.indexOf(":"));
			}
			returnArray.add(value);
			
		}
		return returnArray;
	}

	/**
	 * Splits groupName on "$" and looks each name up in the SEARCH_GROUP master data, returning
	 * {keys, labels} by index. A name missing from the map leaves null at its index in both
	 * arrays. Any exception, such as the map being absent, makes the method return null.
	 */
	public  Object[] getRadioGroup(String groupName){
		Object[] os = null ;
		try{
		HashMap searchGroupMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
		ArrayList<Object> breakGroupList = XmwUtils.breakStringTokenAsArrayList(groupName, "$");
		 os = new Object[2];
				String[] groupKey= new String[breakGroupList.size()];
				String[] groupValue= new String[breakGroupList.size()];
					for(int cntGroup=0;cntGroup<breakGroupList.size();cntGroup++){					
						if(searchGroupMap.get(breakGroupList.get(cntGroup).toString()) !=null){
							groupKey[cntGroup] = (String) breakGroupList.get(cntGroup);
							groupValue[cntGroup] = (String) searchGroupMap.get(breakGroupList.get(cntGroup));
						}
					}
					os[0] = groupKey;
					os[1] = groupValue;
		}catch (Exception e) {
			e.printStackTrace();
			os = null;
		}
				return os;
			
			
	}
	
	
	/**
	 * Joins each record's columns with spaces and wraps the last one in parentheses:
	 * ["M1","Bolt","EA"] becomes "M1 Bolt (EA)", and an empty record becomes "". The adapter also
	 * uses these strings to find a record's index.
	 */
	protected ArrayList makeListViewDataForSearch(ArrayList recordsVec)
	{
	     ArrayList recordStr = new ArrayList();
	     
	     for(int i=0;i<recordsVec.size();i++)
	     {
	    	 ArrayList dataOfEachRecord = (ArrayList) recordsVec.get(i);
	    	 String recordData = "";
	    	 for(int cntVecInner=0;cntVecInner<dataOfEachRecord.size();cntVecInner++)
	    	 {
	    		 if(cntVecInner!=dataOfEachRecord.size()-1)
		    	 {
		    		 recordData= recordData +dataOfEachRecord.get(cntVecInner)+" ";	    		 
		    	 }
		    	 else
		    	 {
		    		 recordData= recordData +"("+dataOfEachRecord.get(cntVecInner) + ")";		    		 
		    	 }
	    	 }
	    	 recordStr.add(recordData);	    	 
	     }
	     return recordStr;
	}
	
	
	
	/**
	 * Maps a record's submit value to its full record. Filled by the checkbox listeners and read
	 * on OK; two records with the same submit value share one entry.
	 */
	HashMap<String, ArrayList<String>> checkedList = new HashMap<String, ArrayList<String>>();
	/**
	 * Shows each list string as an XMWCheckBox, so the row layout's root must be one. A recycled
	 * row takes its checked state from checkedList.
	 */
	private class CustomArrayAdapter extends ArrayAdapter<String> {
		 List  list;
		SearchResponse searchResponse;
		public CustomArrayAdapter(Context context, int textViewResourceId,
				List  list,SearchResponse searchResponse) {
			super(context, textViewResourceId, list);
			this.list=list;
			this.searchResponse= searchResponse;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final View itemView = super.getView(position, convertView, parent);
			final XMWCheckBox cb = (XMWCheckBox)itemView;
			// Once the list is filtered, position counts shown rows; the record is found by its
			// text in the unfiltered list.
			final int pos = list.indexOf(getItem(position));
			// Two records with the same text both resolve to the first one's index.
			String[] receivedVal = getSearchDisplayValue(searchResponse, pos);
			final String submitValue = receivedVal[1];
			
			cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
			cb.setTextColor(Color.BLACK);
			
			if(checkedList.containsKey(submitValue))
			{
				// The old listener is removed before setChecked, so restoring the state of a
				// recycled view does not fire the previous row's listener and change checkedList.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(true);
			}
			else
			{
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(false);
			}
			
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if(isChecked)
					{
						checkedList.put(submitValue, searchResponse.getSearchRecord().get(pos));
						
					}
					else
					{
						checkedList.remove(submitValue);
					}
				}
			});
			return itemView;
		}
	}

}
