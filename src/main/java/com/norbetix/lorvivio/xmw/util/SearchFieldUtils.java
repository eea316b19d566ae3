/*
 * Runs a search dialog for a form field. The user types text and picks a search-by option, the
 * button posts the request over the network, and the reply is shown as a list that filters as the
 * user types. Picking a row stores its display and submit values in SearchRequestDB. It then
 * writes the display value either into an XMWSearchField, whose adapter is rebuilt from the stored
 * records, or into an XMWEditText. One of the two show methods must run first, because they set
 * the activity, the target view and the dialog that the asynchronous handler and the listeners
 * later use.
 */
package com.norbetix.lorvivio.xmw.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.SearchResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.lorvivio.xmw.sql.SearchRequestDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchFieldUtils {

	/**
	 * Post-data key for the typed search text.
	 */
	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	private XMWActivity activity;
	/**
	 * Tag of the dialog's text field, so the click handler can find it with findViewWithTag.
	 */
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
	/**
	 * Serves both as the radio group's tag and as the post-data key for the chosen option.
	 */
	public final String SEARCH_BY = "SEARCH_BY";
	/**
	 * The dialog on screen now; handleSearchResult swaps in a new one, and later dismiss calls act
	 * on whichever is current.
	 */
	XMWDialog dialog = null;
	
	/**
	 * Target field when the dialog was opened by showSearchDialog; showDialogForSearchEdit sets
	 * searchText instead.
	 */
	private XMWSearchField searchComponent;
	XMWEditText searchText;
	DotForm dotForm;
	DotFormElement dotFormElement;
	HashMap<String, String> dependentValueMap;
	
	/**
	 * Cap on stored records, passed to SearchRequestDB as a string.
	 */
	private int maxRecords = 10;
	
	public SearchFieldUtils(){
		
	}
	
	public SearchFieldUtils(DotForm dotForm, DotFormElement dotFormElement, HashMap<String, String> dependentValueMap){
		this.dotForm = dotForm;
		this.dotFormElement = dotFormElement;
		this.dependentValueMap = dependentValueMap;		
	}
	
	/**
	 * Builds the header, the text field and radio options from searchBy, finds the XMWSearchField
	 * tagged tag in mainLayout, then adds the search button with isEditResult false so the result
	 * goes to that field.
	 */
	public void showSearchDialog(final XMWActivity activity, View mainLayout, String tag, String searchBy, final String masterValueMapping) {
		this.activity = activity;
		final XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout,  activity.getResources().getString(R.string.search));
		ClientConstants.COMPONET_DRAW.addEditText(activity, linearLayout,null,SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "","",0);
		
		// Index 0 holds option keys and index 1 display labels; addRadioGroup takes the labels
		// before the keys.
		Object[] arrRadioObject = getRadioGroup(searchBy);
		String[] arrayOfRadioKey = (String[])arrRadioObject[0];
		String[] arrayOfRadioValue = (String[])arrRadioObject[1];
		
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity, linearLayout,SEARCH_BY, "", arrayOfRadioValue, arrayOfRadioKey, true, "");

		searchComponent = (XMWSearchField)mainLayout.findViewWithTag(tag);
		
		addAndHandleSearchButton(activity, linearLayout, masterValueMapping, false);

		dialog = new XMWDialog(activity);
		dialog.setView(linearLayout);
		dialog.show();

	}
	
	/**
	 * Same dialog as showSearchDialog, but the target is the XMWEditText tagged tag and the result
	 * is written as plain text.
	 */
	public void showDialogForSearchEdit(final XMWActivity activity, View mainLayout, String tag, String searchBy, final String masterValueMapping) {
		this.activity = activity;
		final XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout,  activity.getResources().getString(R.string.search));
		ClientConstants.COMPONET_DRAW.addEditText(activity, linearLayout,null,SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "","",0);
		
		Object[] arrRadioObject = getRadioGroup(searchBy);
		String[] arrayOfRadioKey = (String[])arrRadioObject[0];
		String[] arrayOfRadioValue = (String[])arrRadioObject[1];
		
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity, linearLayout,SEARCH_BY, "", arrayOfRadioValue, arrayOfRadioKey, true, "");

		searchText = (XMWEditText)mainLayout.findViewWithTag(tag);
		
		addAndHandleSearchButton(activity, linearLayout, masterValueMapping, true);

		dialog = new XMWDialog(activity);
		dialog.setView(linearLayout);
		dialog.show();

	}

	/**
	 * Adds a centred search button whose click builds a DotFormPost and sends it under
	 * "FOR_SEARCH"; the reply goes to handleSearchResult with the same masterValueMapping and edit
	 * flag.
	 */
	private void addAndHandleSearchButton(final XMWActivity activity, final XMWLinearLayout linearLayout, final String masterValueMapping, final boolean isEditResult) {
		RelativeLayout rel = new RelativeLayout(activity);
		rel.setPadding(15, 5, 15, 5);
		rel.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		XMWButton button = new XMWButton(activity);
		button.setText(activity.getResources().getString(R.string.search));
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DotFormPost dotFormPost = new DotFormPost();
				XMWEditText dotTextField = (XMWEditText) linearLayout.findViewWithTag(SEARCH_TEXT_FIELD_ID);
				// Stores the field's Editable as returned by getText, not a String copy.
				dotFormPost.getPostData().put(SEARCH_TEXT, dotTextField.getText());
				
				XMWRadioGroup radioGroup = (XMWRadioGroup) linearLayout.findViewWithTag(SEARCH_BY);
				// "SBC" is used when no option is checked; if several were checked, the last one
				// in child order would win.
				String searchByQuery = "SBC";
				for (int i=0; i < radioGroup.getChildCount(); i++){
					XMWRadioButton rb = (XMWRadioButton)radioGroup.getChildAt(i);
					if (rb.isChecked()){
						searchByQuery = (String) rb.getAttachData();
					}
				}
				dotFormPost.getPostData().put(SEARCH_BY, searchByQuery);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				// masterValueMapping doubles as the key under which chosen records are later
				// stored and read.
				dotFormPost.setDocId(masterValueMapping);
				
				// Created inside onClick on the UI thread, so handleMessage runs there and may
				// touch views; any exception is only printed.
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						try {

							handleSearchResult(activity, msg.obj, masterValueMapping, isEditResult);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				};
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
				
			}
		});
		RelativeLayout.LayoutParams componentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		componentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(componentParams);

		rel.addView(button);
		rel.setLayoutParams(params);

		linearLayout.addView(rel);
	}

	/**
	 * Closes the search dialog and opens a new one for the results; data must be a
	 * NetworkHelperImpl whose response data is a SearchResponse.
	 */
	private void handleSearchResult(final Activity activity, Object data, final String masterValueMapping, final boolean isEditSearch) {
		dialog.dismiss();
		
		dialog = new XMWDialog(activity);
		
		
		NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) data;
		final SearchResponse searchResponse = (SearchResponse) networkHelperImpl.getResponseData();

		// One string per record, fields joined by spaces with a trailing space, e.g.
		// ["A12","Pump"] gives "A12 Pump ".
		final List<String> list = makeListViewDataForSearch(searchResponse.getSearchRecord());
		

		if (list == null || list.size() == 0) {

			dialog.setMessage(activity.getResources().getString(R.string.no_records));
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the outer dialog field, not the callback's parameter of the same name.
					SearchFieldUtils.this.dialog.dismiss();
					
				}
			};
			dialog.setButton(activity.getResources().getString(R.string.ok), listener);
			
			dialog.show();
			return;
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.contact_list_item, R.id.contact_list_item, list);
		XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		final XMWEditText searchEditText = new XMWEditText(activity);

		final ListView listView = new ListView(activity);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
		
		
		
		linearLayout.addView(searchEditText);
		searchEditText.setSingleLine(true);
		linearLayout.addView(listView);

		
		// Each keystroke filters the adapter on the trimmed text and reattaches it to the list.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) {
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String displayValue = "";
				try {
					// The click position refers to the filtered list, so the record index is found
					// by matching text in the full list; duplicate rows resolve to the first
					// match.
					int pos = list.indexOf(((TextView) view).getText().toString());
					String[] receivedVal = getSearchDisplayValue(searchResponse, pos);
					displayValue = receivedVal[0];
					String submitValue = receivedVal[1];
					SearchRequestDB.getInstance(activity).putSearchData(
							ClientVariable.currentModuleContext(), masterValueMapping, displayValue, submitValue);
				} catch (Throwable e) {					
					e.printStackTrace();
					return;
				}
				
				// Rebuilds the adapter from stored records, which now include the one just saved.
				ArrayList existingSearchRecordsAdapter = new SearchFieldUtils().getExistingSearchRecordsAdapter(activity, masterValueMapping);
				if (!isEditSearch){
					searchComponent.setAdapter((ArrayAdapter) existingSearchRecordsAdapter.get(0));
					searchComponent.setAttachData((ArrayList)existingSearchRecordsAdapter.get(1));
					// getPosition returns -1 when displayValue is not among the stored entries.
					searchComponent.setSelection(((ArrayAdapter) existingSearchRecordsAdapter.get(0)).getPosition(displayValue));
				}else{
					// With several display columns the text looks like "A12 - Pump - "; splitting
					// on "-" gives ["A12 ", " Pump ", " "], so values[1] is " Pump ", spaces kept.
					if (searchResponse.getSearchDataForDisplay().size() > 1){
						String[] values = displayValue.split("-");
						searchText.setText(values[1]);
					}else{
						searchText.setText(displayValue);
					}
					
				}
				dialog.dismiss();
				
			}
		});
		dialog.setView(linearLayout);
		dialog.show();
	}
	
	
	/**
	 * Maps header names to column indexes, builds the display text from the display columns and
	 * takes the submit value from the submit column. Example: headers ["Code:10","Name"] become
	 * ["Code","Name"]. Display ["Name"] on record ["A12","Pump"] gives "Pump"; display
	 * ["Code","Name"] gives "A12 - Pump - "; submit "Code" gives "A12".
	 */
	protected String[] getSearchDisplayValue(SearchResponse searchResponse, int pos) {
		String[] returnValues = new String[2];
		ArrayList<String> record = (ArrayList) searchResponse.getSearchRecord().get(pos);
		
		String returnValueDisplay = "";		
		ArrayList<String> headerDetail = searchResponse.getSearchHeaderDetail();
		headerDetail = removeColonValues(headerDetail);
		
		ArrayList<String> displayArray = searchResponse.getSearchDataForDisplay();
		ArrayList<Integer> positionArray = new ArrayList<Integer>();
		for (int i=0; i < displayArray.size(); i++){
			String elementValue = displayArray.get(i);
			// Each display name must appear among the stripped headers; otherwise indexOf gives -1
			// and record.get throws.
			positionArray.add(headerDetail.indexOf(elementValue.trim()));
		}
		
		if (positionArray.size() > 1){
			for (int j=0; j < positionArray.size(); j++){
				returnValueDisplay += record.get(positionArray.get(j)) + " - ";
			}
		}else{
			returnValueDisplay = record.get(positionArray.get(0));
		}
		
		String submitArray = searchResponse.getSearchDataForSubmit();
		int submitDataPos = headerDetail.indexOf(submitArray.trim());
		String returnValueSubmit = record.get(submitDataPos);
		
		returnValues[0] = returnValueDisplay;
		returnValues[1] = returnValueSubmit;
		return returnValues;
	}

	/**
	 * Keeps only the part before the first colon, trimmed, e.g. "Code:10" becomes "Code"; values
	 * without a colon are kept as they are, untrimmed.
	 */
	private ArrayList<String> removeColonValues(ArrayList<String> headerDetail) {
		ArrayList<String> returnArray = new ArrayList<String>();
		for (int i=0; i < headerDetail.size(); i++){
			String value = headerDetail.get(i);
			if (value.indexOf(":") != -1){
				value = value.split(":")[0].trim();
			}
			returnArray.add(value);
		}
		return returnArray;
	}

	/**
	 * 
	 * {@code getRadioGroup}
	 * <p>
	 * Used while render radio button group
	 * </p>
	 * @param groupName
	 * @return Array
	 */
	public Object[] getRadioGroup(String groupName){

		Object[] groupData=null;
		try{
			HashMap searchGroupMap = (HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
			// groupName lists option keys separated by "$", e.g. "SBC$SBN".
			ArrayList<Object> breakGroupList = XmwUtils.breakStringTokenAsArrayList(groupName,"$");

			groupData=new Object[2] ;
			String[] groupKey=new String[breakGroupList.size()];
			String[] groupValue=new String[breakGroupList.size()];

			for (int cntGroup = 0; cntGroup < breakGroupList.size(); cntGroup++) {
				// Keys absent from the SEARCH_GROUP master map leave null at their index, so both
				// arrays stay as long as the token list.
				if(searchGroupMap.get(breakGroupList.get(cntGroup).toString())!=null){
					groupKey[cntGroup]=(String)breakGroupList.get(cntGroup);
					groupValue[cntGroup] = (String)searchGroupMap.get(breakGroupList.get(cntGroup));

				}
			}
			groupData[0]=groupKey;
			groupData[1]=groupValue;
		}catch(Exception e){

			e.printStackTrace();
			// Any failure, such as a missing master map, makes the method return null.
			groupData=null;
		}
		return groupData;
	}

	/**
	 * {@code makeListViewDataForSearch}
	 * <p>
	 * Make data for render ListView.
	 * </p>
	 * @param recordsVec
	 * @return one display string per record
	 */
	private ArrayList makeListViewDataForSearch(ArrayList recordsVec) {
		// Fields are concatenated in record order, each followed by one space; an empty recordsVec
		// yields an empty list.
		ArrayList recordStr = new ArrayList();
		for (int i = 0; i < recordsVec.size(); i++) {
			ArrayList dataOfEachRecord = (ArrayList) recordsVec.get(i);
			String recordData = "";
			for (int cntVecInner = 0; cntVecInner < dataOfEachRecord.size(); cntVecInner++) {
				recordData += dataOfEachRecord.get(cntVecInner) + " ";
			}
			recordStr.add(recordData);
		}
		return recordStr;
	}

	/**
	 * Returns a two-element list: an adapter over [none label, search label, stored display
	 * values…] and a parallel key list whose first two entries are "". Stored entries follow
	 * HashMap iteration order, and any Throwable returns null.
	 */
	public ArrayList getExistingSearchRecordsAdapter(Activity activity, String masterValueMapping) {
		try {
			ArrayList list = new ArrayList<ArrayAdapter<String>>();
			HashMap records = SearchRequestDB.getInstance(activity).getSearchRecords(ClientVariable.currentModuleContext(), masterValueMapping, ""+maxRecords);
			ArrayList keyList = new ArrayList<Object>();
			Iterator iter = records.keySet().iterator();
			// Two extra slots for the fixed none and search entries at indexes 0 and 1.
			String[] array = new String[records.size()+2];
			array[0] = activity.getResources().getString(R.string.none);
			array[1] = activity.getResources().getString(R.string.search);
			keyList.add("");
			keyList.add("");
			int i=2;
			while (iter.hasNext()){
				String next = (String) iter.next();
				array[i] = (String) records.get(next);
				keyList.add(next);
				i++;
			}
		
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,R.layout.contact_list_item, R.id.contact_list_item, array);
			list.add(adapter);
			list.add(keyList);
			return list;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}	
	}

}
