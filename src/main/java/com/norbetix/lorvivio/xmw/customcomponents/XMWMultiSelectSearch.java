/*
 * Lets the user search server records and pick several of them, then shows the picks as a
 * horizontal row of labels under a title. configure stores the form context and makes a tap on the
 * component open a search dialog. Each search goes through runSearchQuery, which posts the search
 * text plus filter values read from sibling form controls. The reply arrives on
 * searchResultHandler and handleSearchResult, which opens a multi-select popup over the results.
 * Confirming the popup stores the chosen positions, and configureSelectedItems turns them into
 * parallel value and display lists that back the row.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import form.ElementDefinition;
import form.FormDefinition;
import app.message.SearchResponse;
import app.rpc.ServiceRegistry;

/**
 * Function : An Custom Search Component for Multi Select of records.
 *
 */
public class XMWMultiSelectSearch extends XMWLinearLayout {

    /**
     * Text shown in the title label; configure prefixes it with "*" for mandatory fields.
     */
    String title;
    /**
     * Parallel to valueItems: entry n is "value - description" for result row n of the latest
     * search, or null if that row had fewer than two columns.
     */
    String [] displayItems;
    String [] valueItems;
    ArrayList<String> selectedValueItems = null;
    ArrayList<String> selectedDisplayItems = null;
    /**
     * Positions, as decimal strings, into the latest result list; seeded from configure's
     * pSelectItems so the popup can preselect them, then replaced on each popup confirmation.
     */
    String [] selectedItemsIndices;
    XMWActivity xmwActivity;
    XMWLinearLayout mainLayout;
    /**
     * Per-search options: "SEARCH_FILTER" lists the tags of controls whose values are sent, and
     * any other key maps such a tag to the post key to use instead.
     */
    HashMap searchExtraProperty;
    /**
     * Sent as the document id of every search request.
     */
    String masterValueMapping;
    /**
     * Element definitions consulted for filter controls that are not multi-selects; when null,
     * only multi-select filters are sent.
     */
    FormDefinition dotForm;

    public FormDefinition getDotForm() {
        return dotForm;
    }

    public void setDotForm(FormDefinition dotForm) {
        this.dotForm = dotForm;
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread creating this view, so
     * search replies are processed on that thread, where views can be touched.
     */
    Handler searchResultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            try {
                handleSearchResult(msg.obj);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    public XMWMultiSelectSearch(Context context) {
        super(context);
        selectedValueItems = new ArrayList<String>();
        selectedDisplayItems = new ArrayList<String>();
    }


    public XMWMultiSelectSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedValueItems = new ArrayList<String>();
        selectedDisplayItems = new ArrayList<String>();
    }

    /**
     * Must run before the component is tapped, because runSearchQuery reads mainLayout and
     * searchExtraProperty set here. It also needs the child views firstLine and secondLine to
     * exist already.
     */
    public void configure(XMWActivity activity, XMWLinearLayout formLayout, String pTitle, String [] pSelectItems, final String pSearchKey, String pMasterValueMapping, HashMap pSearchExtraProperty, boolean isOptional ){
        xmwActivity = activity;
        mainLayout = formLayout;
        title = pTitle;
        masterValueMapping = pMasterValueMapping;
        searchExtraProperty = pSearchExtraProperty;
        selectedItemsIndices = pSelectItems;


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XMWSearchDialog searchDialog = new XMWSearchDialog(getContext());
                searchDialog.setOnSearchClickListener(new XMWSearchDialog.OnSearchClickListener() {
                    @Override
                    public void onSearchClick(String searchBy, String searchText) {
                        runSearchQuery(searchBy,searchText);
                    }
                });
                searchDialog.showSearchDialog(pSearchKey);
            }
        });

        //Add the title label here
        XMWLabel titleLabel = new XMWLabel(getContext());
        String labelTitle = title;
        // A mandatory field is flagged by a leading star, so "City" becomes "*City".
        if(!isOptional){
            labelTitle = "*" + title;
        }
        titleLabel.setText(labelTitle);
        titleLabel.setLayoutParams(new LinearLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout firstLine = (LinearLayout)findViewById(R.id.firstLine);
        firstLine.addView(titleLabel);

        HorizontalListView selectedItems = (HorizontalListView)findViewById(R.id.secondLine);

    }


    /**
     * Builds the request from the dialog's choice and sends it asynchronously; the result comes
     * back through searchResultHandler.
     */
    void runSearchQuery(String searchCriteria, String searchValue){

        DotFormPost dt = new DotFormPost();
        dt.getPostData().put("SEARCH_TEXT", searchValue);
        dt.getPostData().put("SEARCH_BY", searchCriteria);
        dt.setModuleId(ClientVariable.currentModuleContext());
        dt.setDocId(masterValueMapping);

        //Additional Values for search
        String FilterClause = (String)searchExtraProperty.get("SEARCH_FILTER");
        //Values are comma separated
        if(FilterClause != null) {
            // Splits on any non-word character, not just commas, so "BRANCH,REGION" gives the two
            // tags "BRANCH" and "REGION".
            String[] filterControls = FilterClause.split("\\W");

            for (String fields : filterControls) {
                // Each name is looked up as a view tag anywhere inside the form layout.
                Object fld = mainLayout.findViewWithTag(fields);
                if(fld instanceof XMWMultiSelect){
                    XMWMultiSelect multiSelect = (XMWMultiSelect)fld;
                    // Values are joined with commas and no trailing comma, so ["a","b","c"] is
                    // posted as "a,b,c".
                    String [] values = multiSelect.getSelectedValueItems();
                    StringBuilder multiSelectValues = new StringBuilder();
                    for (int mcount = 0; mcount < values.length; mcount++){
                        multiSelectValues.append(values[mcount]);
                        if (mcount < values.length -1){
                            multiSelectValues.append(",");
                        }
                    }
                    //Check if any rename is there
                    String alias = (String)searchExtraProperty.get(fields);
                    if(alias != null){
                        dt.getPostData().put(alias, multiSelectValues.toString());
                    }else{
                        dt.getPostData().put(fields, multiSelectValues.toString());
                    }
                }else if(dotForm != null){
                    ElementDefinition elm = (ElementDefinition)dotForm.getElements().get(fields);
                    // Names not defined in the form, or with no matching view, add nothing to the
                    // request.
                    if(elm == null || fld == null)
                        continue;
                    String data = null;
                    if(elm.getElementType().equals("DROPDOWN")){
                        String alias = (String)searchExtraProperty.get(fields);
                        if(fld instanceof XMWSpinner){
                            XMWSpinner fldDrop = (XMWSpinner)fld;
                            int pos = fldDrop.getSelectedItemPosition();
                            // A spinner keeps its submit values in the array attached to it,
                            // indexed like its visible items.
                            data = ((String[])fldDrop.getAttachData())[pos];
                        }else{
                            XMWDropdown fldDrop = (XMWDropdown)fld;
                            int pos = fldDrop.getSelectedIndex();
                            data = fldDrop.getValueItems()[pos];
                        }
                        if(alias != null){
                            dt.getPostData().put(alias, data);
                        }else{
                            dt.getPostData().put(fields, data);
                        }
                    }
                    else if(elm.getElementType().equals("TEXTFIELD")){
                        String alias = (String)searchExtraProperty.get(fields);
                        if(alias != null){
                            dt.getPostData().put(alias, ((XMWEditText)fld).getText().toString());
                        }else{
                            dt.getPostData().put(fields, ((XMWEditText)fld).getText().toString());
                        }

                    }
                }
            }
        }
        //Call the webservice
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_SEARCH", dt, xmwActivity, XmwcsConstant.SERVICE_URL, searchResultHandler);
    }

    /**
     * Expects a ServiceRegistry whose response data is a SearchResponse. Each result row supplies
     * its first column as the value and its first two columns as the display text. A row
     * ["D01","North"] becomes value "D01" and display "D01 - North".
     */
    void handleSearchResult(Object result){
        ServiceRegistry sr = (ServiceRegistry)result;
        ArrayList<ArrayList<String>> serachRecord = ((SearchResponse)sr.getResponseData()).getSearchRecord();
        displayItems = new String[serachRecord.size()];
        valueItems = new String[serachRecord.size()];
        //Use the first two columns of each row: value and description
        for(int row = 0; row < serachRecord.size(); row++){
            ArrayList<String> rowItems = serachRecord.get(row);
            if(rowItems.size() >= 2){
                displayItems[row] = rowItems.get(0) + " - " + rowItems.get(1);
                valueItems[row] = rowItems.get(0);
            }
        }
        //Convert the String Array into a List
        List<String> selectList = new ArrayList<String>();
        // The popup receives rows by position, so a chosen index n refers to displayItems[n] and
        // valueItems[n].
        for(int listRow = 0; listRow < displayItems.length; listRow++){
            selectList.add(displayItems[listRow]);
        }
        //Show the Multiselect Combo
        XMWMultiSelectPopup searchSelection = new XMWMultiSelectPopup(getContext());
        searchSelection.setOnOkChangeListener(new XMWMultiSelectPopup.OnOkCLickListener() {
            @Override
            public void onOkClick(String[] results) {
                // The popup's result replaces the stored indices before the lists are rebuilt, so
                // configureSelectedItems reads the new choice.
                setSelectedItemsIndices(results);
                configureSelectedItems();

            }
        });

        // Previously chosen indices are passed in for preselection. They are positions in the
        // earlier result list and may point at different rows after a new search.
        searchSelection.showMultiSelectPopup(selectList, selectedItemsIndices);

    }



    /**
     * Rebuilds both selected lists from selectedItemsIndices against the current result arrays,
     * then installs a fresh adapter so the row is redrawn.
     */
    void configureSelectedItems(){
        //Fill the Arraylist with selectedItems both
        //index and corresponding Display
        //1. Check if already items are added to list, then remove it before crating a new one.
        if(selectedValueItems == null){
            selectedValueItems = new ArrayList<String>();
        }else{
            selectedValueItems.clear();
        }
        //2. Also for display
        if(selectedDisplayItems == null){
            selectedDisplayItems = new ArrayList<String>();
        }else{
            selectedDisplayItems.clear();
        }

        //3. Add the items to selected List
        for(String idx : selectedItemsIndices){
            // Indices arrive as strings, so "2" selects valueItems[2] and displayItems[2];
            // positions past the end of the results are skipped.
            int indexNumber = Integer.parseInt(idx);
            if(indexNumber < valueItems.length){
                //Add the value to selected Value
                selectedValueItems.add(valueItems[indexNumber]);
                selectedDisplayItems.add(displayItems[indexNumber]);
            }
        }
        //4. Configure the adapter for Selected Item
        HorizontalListView selectedlist = (HorizontalListView)findViewById(R.id.secondLine);
        selectedlist.setAdapter(new SelectedItemAdapter());
    }

    /**
     * Read-only adapter over the current selection: every item is disabled, observers are ignored,
     * and each call to getView builds a new label.
     */
    class SelectedItemAdapter implements ListAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getCount() {
            // The row length follows the stored indices, and each label's text comes from the
            // matching position in selectedDisplayItems.
            return selectedItemsIndices != null ? selectedItemsIndices.length : 0;
        }

        @Override
        public Object getItem(int i) {
            return selectedItemsIndices[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            XMWLabel label = new XMWLabel(getContext());
            label.setText(selectedDisplayItems.get(i));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            label.setPadding(5,5,5,5);
            label.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.multi_select_item_border));
            label.setLayoutParams(param);
            return label;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new array built from the list on each call; callers such as a search's filter code
     * read the selection through these getters.
     */
    public String[] getSelectedDisplayItems() {
        String [] selectedItems =  new String[selectedDisplayItems.size()];
        return selectedDisplayItems.toArray(selectedItems);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getSelectedItemsIndices() {
        return selectedItemsIndices;
    }

    public void setSelectedItemsIndices(String[] selectedItemsIndices) {
        this.selectedItemsIndices = selectedItemsIndices;
    }

    public String[] getSelectedValueItems() {
        String [] selectedItems =  new String[selectedValueItems.size()];
        return selectedValueItems.toArray(selectedItems);
    }


}
