/*
 * Builds the search dialog for a form field, shows the server's matches and writes the chosen
 * match back into the form. Either show method builds a dialog with a query field, search-by radio
 * buttons and a search button whose SearchClickListener sends the request. The reply reaches
 * showResultDialog, which swaps the dialog for a filterable result list. Picking a row stores it
 * as a recent search, fills mapped fields, reloads the recent-search drop down and, in text-field
 * mode, copies the row into the edit text. The fields set by a show method are read again when the
 * reply arrives, so one helper serves one dialog at a time.
 */
package app.productsearch;

import com.norbetix.lorvivio.xmw.sql.SearchRequestDB;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextArea;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.componentDraw.FormComponentFactory;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import form.ElementDefinition;
import form.FormDefinition;
import app.message.SearchResponse;
import app.rpc.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchDialogHelper {

    /**
     * Configuartion KEY
     */
    public final String textFieldIdKey = "SEARCH_TEXT_FIELD_ID";
    /**
     * Tag of the search-by radio group; like textFieldIdKey, SearchClickListener finds its view
     * inside the dialog layout by this tag.
     */
    public final String searchByKey = "SEARCH_BY";

    /**
     * Resultant dialog
     */
    XMWDialog resultDialog = null;

    /**
     * Search criteria (configruation) text-field
     */
    XMWEditText searchEditText;

    /**
     * Max fetch = 10 by default
     */
    private int maxResults = 10;
    /**
     * Set only by showSearchForSearchField; when non-null it takes priority in fillFields, and its
     * drop down is reloaded after a pick.
     */
    private XMWSearchField searchField;

    /**
     * setup activity object
     */
    private XMWActivity activity;

    /**
     * Layout reference
     */
    private XMWLinearLayout layoutContainer;

    /**
     * Form manager
     */
    FormDefinition formManager;

    /**
     * Additional values, added to the search request
     */
    HashMap extraParams;

    /*-------------------------------START SECTION: For searchField ---------------------------*/
    public void showSearchForSearchField(XMWActivity activity, XMWLinearLayout layoutContainer, String formId,String searchBy,String docId) {
        // The activity and container are kept because fillFields reads them when a row is picked,
        // long after this call returns.
        this.activity = activity;
        this.layoutContainer = layoutContainer;

        XMWLinearLayout layout = new XMWLinearLayout(activity);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        FormComponentFactory factory =  ClientConstants.COMPONET_DRAW;
        //Title
        factory.setActionBarTitle(activity,layout, activity.getResources().getString(R.string.search));

        //Search criteria
        factory.addTextField(activity,layout,
                null,
                textFieldIdKey,
                activity.getResources().getString(R.string.search),
                null,
                true,
                "", "", 0);

        //Search by and values
        Object searchByOptions [] = getSearchByOptions(searchBy);
        // getSearchByOptions returns the mapped keys at index 0 and the looked-up values at index
        // 1, both of the same length.
        String values []  = (String [])searchByOptions[0];
        String mapValues []  = (String [])searchByOptions[1];
        String keyValue = "";
        // The first looked-up value, or an empty string when there is none, is handed to the radio
        // group as keyValue.
        if (mapValues !=null && mapValues.length > 0) {
            keyValue = mapValues[0];
        }
        factory.addRadioGroup(activity, layout,
                searchByKey,
                "", mapValues, values, true, keyValue);

        // The drop down that opened the dialog is found in the form layout by formId; this method
        // does not set searchEditText, so a pick works on the drop down.
        this.searchField  = (XMWSearchField)layoutContainer.findViewWithTag(formId);
        //Add search button
        addSearchButton(activity, layout,       docId, false);

        //Setup main dialog instance
        resultDialog = new XMWDialog(activity);
        // resultDialog must hold this dialog because showResultDialog dismisses it before showing
        // the results.
        resultDialog.setView(layout);
        resultDialog.show();
    }
    /*-------------------------------END SECTION: For searchField   ---------------------------*/

    /*-------------------------------START SECTION: For TextField   ---------------------------*/
    public void showSearchForTextField(XMWActivity activity, XMWLinearLayout layoutContainer, String formId, String searchBy,String docId) {
        this.activity = activity;
        XMWLinearLayout layout = new XMWLinearLayout(activity);
        this.layoutContainer = layoutContainer;

        // The edit text that opened the dialog is found by formId and later receives the picked
        // row's text; this method does not set searchField.
        this.searchEditText = (XMWEditText)layoutContainer.findViewWithTag(formId);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        FormComponentFactory factory =  ClientConstants.COMPONET_DRAW;
        //Title
        factory.setActionBarTitle(activity,layout,activity.getResources().getString(R.string.search));

        //Search criteria
        factory.addTextField(activity,layout, null,
                textFieldIdKey,
                activity.getResources().getString(R.string.search),
                null, true,
                "", "", 0);

        //Search by  and drop down values
        Object [] searchByOptions = getSearchByOptions(searchBy);
        String mapKeys []  = (String [])searchByOptions[0];
        String mapValues []  = (String [])searchByOptions[1];
        String keyValue = "";
        if (mapValues != null && mapValues.length > 0) {
            keyValue = mapValues[0];
        }
        factory.addRadioGroup(activity, layout,
                searchByKey,
                "", mapValues, mapKeys, true, keyValue);

        //Add search button
        addSearchButton(activity, layout, docId,true);

        //Setup main dialog instance
        resultDialog = new XMWDialog(activity);
        resultDialog.setView(layout);
        resultDialog.show();
    }
    /*-------------------------------END SECTION: For Text Field   ---------------------------*/

    /**
     * Adds the search button to the search layout.
     * Background working is same for both type of layout.
     */
    private void addSearchButton(XMWActivity activity, XMWLinearLayout layout, final String formId,boolean isForTextField) {
        // Wraps the button in a padded, centered relative layout appended to the bottom of the
        // dialog layout, below the radio group.
        RelativeLayout rLayout = new RelativeLayout(activity);
        rLayout.setPadding(15, 5, 15, 5);
        rLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        XMWButton searchBtn = new XMWButton(activity);
        searchBtn.setText(activity.getResources().getString(R.string.search));
        // SearchDialogHelper.this ties the reply back to this instance, whose fields the show
        // method has just set; formId here carries the docId.
        searchBtn.setOnClickListener(new SearchClickListener(SearchDialogHelper.this,layout,formId,activity,isForTextField));
        RelativeLayout.LayoutParams btnLayoutParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        searchBtn.setLayoutParams(btnLayoutParam);
        rLayout.addView(searchBtn);
        rLayout.setLayoutParams(rLayoutParam);
        layout.addView(rLayout);
    }

    /**
     * Result available
     */
    void showResultDialog(final Activity activity, Object result, String     formName, final boolean isForTextField) {
        //Clear old dismiss
        resultDialog.dismiss();
        // A fresh dialog replaces the search dialog, so every later dismiss in this method closes
        // the result dialog.
        resultDialog = new XMWDialog(activity);


        // The reply is expected as a ServiceMessage wrapping a SearchResponse; a failed cast
        // propagates to SearchResultHandler, which prints it.
        final SearchResponse searchResponse = (SearchResponse) ((ServiceMessage) result).getResponseData();
        // Each record row becomes one display string; for example, the row [Fan, F10] becomes "Fan
        // F10 " with a trailing space.
        final List list = buildDisplayRows(searchResponse.getSearchRecord());

        // With no rows, the result dialog becomes a message with an OK button that closes it, and
        // no list is built.
        if (list == null || list.size() == 0) {
            resultDialog.setMessage(activity.getResources().getString(R.string.no_records));
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultDialog.dismiss();
                }
            };
            resultDialog.setButton(activity.getResources().getString(R.string.ok), okListener);
            resultDialog.show();
            return;
        }


        //Load layout
        final ArrayAdapter listAdapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, list);
        final XMWLinearLayout mainLayout = new XMWLinearLayout(activity);
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // A single-line field above the list narrows the list as the user types.
        XMWEditText filterView = new XMWEditText(activity);

        final ListView listView = new ListView(activity);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(listAdapter);

        // Text watcher for your editText
        filterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is trimmed before filtering, so leading or trailing spaces do not
                // change the match.
                if (listAdapter != null) {
                    listAdapter.getFilter().filter(s.toString().trim());
                    listView.setAdapter(listAdapter);
                }
            }
        });

        mainLayout.addView(filterView);
        filterView.setSingleLine(true);

        mainLayout.addView(listView);

        //Listener to handle user click
        final String selectedFormId = formName;
        // The handler stores the choice, fills fields, refreshes the drop down, updates the text
        // field and closes the dialog, in that order; a failure in the first steps stops it with a
        // toast and leaves the dialog open.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fetchedFullItem keeps the full display text for the drop-down selection, even
                // though text-field mode trims it further below.
                String fetchedFullItem = "";
                String displayText = "";
                String submitValue = "";
                try {
                    // The row is found by its text rather than by position because filtering
                    // changes positions; indexOf returns the first match, so identical rows
                    // resolve to the first one.
                    int selectedIndex = list.indexOf(((TextView) view).getText().toString());
                    // getRowValues returns the display text at index 0 and the submit value at
                    // index 1, both taken from the same record row.
                    String[] selectedText = getRowValues(searchResponse, selectedIndex);
                    displayText = selectedText[0];
                    submitValue = selectedText[1];
                    fetchedFullItem = displayText;


                    //Add selected element to recent list
                    SearchRequestDB.getInstance(activity).putSearchData(ClientVariable.currentModuleContext(),selectedFormId, displayText, submitValue);

                    //Fill rest of the text fields
                    fillFields(searchResponse, selectedIndex);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(activity, "Unable to use the selected record", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Reload drop down and search criteria without change in tab
                ArrayList prevSearchAdapters = new SearchDialogHelper().buildSearchAdapters(activity,selectedFormId);


                // The adapters are rebuilt by a new helper instance, so it reads the recent
                // searches with the default cap of 10. The drop down then gets the adapter, the
                // key list as attach data, and the position of the picked text.
                if (searchField != null) {
                    searchField.setAdapter((ArrayAdapter<String>)prevSearchAdapters.get(0));
                    searchField.setAttachData((ArrayList)prevSearchAdapters.get(1));
                    searchField.setSelection(((ArrayAdapter<String>)prevSearchAdapters.get(0)).getPosition(fetchedFullItem));
                }

                //Update search text field with selected result
                if (isForTextField) {
                    if (searchEditText != null) {
                        // The size check matches getRowValues, which joins columns with " - " only
                        // when more than one display key exists.
                        if (searchResponse.getSearchDataForDisplay().size() > 1) {
                            //Only the part after the first '-' of a multi-column row is shown in the text field
                            String splitValue[] = fetchedFullItem.split("-", 2);
                            // This keeps the trimmed text after the first '-', without a trailing
                            // '-'. A multi-column row "Fan - F10 - " gives "F10".
                            String valuePart = splitValue[1].trim();
                            if (valuePart.endsWith("-")) {
                                valuePart = valuePart.substring(0, valuePart.length() - 1).trim();
                            }
                            fetchedFullItem =  valuePart;
                            searchEditText.setText(valuePart);
                        } else {
                            searchEditText.setText(fetchedFullItem);
                        }
                    }
                }

                //Dismiss dialog
                resultDialog.dismiss();
            }
        });

        resultDialog.setView(mainLayout);
        resultDialog.show();
    }

    /**
     * Build concatenated rows
     */
    private ArrayList buildDisplayRows(ArrayList result) {
        // Column values are joined in row order, each followed by one space; an empty row yields
        // an empty string.
        ArrayList concatRValues = new ArrayList();
        for (int i = 0; i < result.size(); i++) {
            ArrayList rowData = (ArrayList) result.get(i);
            String concatValues = "";
            for (int index = 0; index < rowData.size(); index++) {
                concatValues += rowData.get(index) + " ";
            }
            concatRValues.add(concatValues);
        }
        return concatRValues;
    }


    /**
     * Strips the description part of "key:description" header entries
     */
    private ArrayList extractKeys(ArrayList headerAndData) {
        // An entry such as "CODE:Product code" yields "CODE"; entries without a colon are kept
        // unchanged, so the key list keeps the header's order and length.
        ArrayList headerKeys = new ArrayList();
        for (int index = 0; index < headerAndData.size(); index++) {
            String fieldKey = (String) headerAndData.get(index);
            if (fieldKey.indexOf(":") != -1) {
                fieldKey = fieldKey.split(":")[0].trim();
            }
            headerKeys.add(fieldKey);
        }
        return headerKeys;
    }

    private void fillFields(SearchResponse dataResponse, int selectedRowIndex) {
        // Returns without changes unless the response, container, activity and formManager are all
        // set and the row index is not negative.
        if (dataResponse != null && layoutContainer != null && activity != null && selectedRowIndex >= 0 && formManager != null) {
            //Get  available Row values
            ArrayList  selectedRow = (ArrayList)dataResponse.getSearchRecord().get(selectedRowIndex);

            //Get Internal Elements
            ElementDefinition element = null ;
            HashMap elementsMap  = null;
            View view  = null;
            // The field that opened the dialog decides which element definition is read; the drop
            // down is checked before the edit text.
            if (searchField != null) {
                elementsMap  = formManager.getElements();
                view = searchField;
                element = (ElementDefinition)elementsMap.get(view.getTag());
            } else if (searchEditText != null) {
                elementsMap  = formManager.getElements();
                view = searchEditText;
                element = (ElementDefinition)elementsMap.get(view.getTag());
            }

            //No elemnt available
            if (element == null ) {
                return;
            }
            //extendedProperty of search Field valueSet  FILED_ELEMENT
            String valueSetMapping =  (String)AppUtils.parseKeyValueMap(element.getExtendedProperty()).get("SEARCH_VALUE_SET_FIELD_ELEMENT");
            //Maps description to tag
            HashMap reveredMap  =     AppUtils.parseKeyValuePairs(valueSetMapping);
            //for header key of  SearchResponse <Key:Description>   :<DESCRIPTION>
            ArrayList headerDetail =  dataResponse.getSearchHeaderDetail();

            //Get Key from header list, so that we cab map it with tag using data above
            ArrayList mappedIds  = headerDetail;
            // Header entries are walked by index because each column's value sits at the same
            // index in the selected row.
            String aliasKey =  null;
            String aliasDesc =  null;
            for(int index=0;index<mappedIds.size();index++){

                /**
                 * Formulation of aliasKey starts
                 */
                aliasDesc = (String) mappedIds.get(index);
                // For example, the header entry "$CODE:Code" becomes "CODE" once the description
                // and the leading "$" are removed, and "CODE" is then looked up in the mapping to
                // find a view tag.
                if (aliasDesc.indexOf(":") != -1) {
                    aliasDesc = aliasDesc.split(":")[0].trim();
                }
                if(aliasDesc.charAt(0) == '$' ){
                    aliasDesc = aliasDesc.substring(1);
                }
                //From component Configuration, returns tag for description
                aliasKey = (String)reveredMap.get(aliasDesc);
                //empty tag continue
                if(aliasKey == null || aliasKey.length() <= 0  ){
                    // Columns without a mapped tag are skipped, so unmapped columns leave the form
                    // untouched.
                    continue;
                }
                view = layoutContainer.findViewWithTag(aliasKey);
                // Only text views, edit texts and text areas receive the value; a missing view or
                // any other view type is passed over.
                if (view != null && view instanceof XMWTextView) {
                    ((XMWTextView) view).setText((String) selectedRow.get(index));
                } else if (view != null && view instanceof XMWEditText) {
                    ((XMWEditText) view).setText((String) selectedRow.get(index));
                } else if (view != null && view instanceof XMWTextArea) {
                    ((XMWTextArea) view).setText((String) selectedRow.get(index));
                }
                /**
                 * Formulation of AliasKey ends
                 */

            }
        }
    }

    /**
     * Search drop down data: an adapter of the display values and the list of their keys
     */
    public ArrayList buildSearchAdapters(Activity activity, String formId) {
        // Any failure is printed and makes the method return null instead of the two-element list.
        try {
            ArrayList retAdapters = new ArrayList();
            // Reads the recent searches of the current module and form, capped at maxResults,
            // which is passed as a string such as "10".
            HashMap searchData = SearchRequestDB.getInstance(activity).getSearchRecords(ClientVariable.currentModuleContext(), formId, "" + maxResults);

            ArrayList displayValues = new ArrayList();
            Iterator itr = searchData.keySet().iterator();

            // Two fixed entries lead the adapter, so with 3 stored records there are 5 slots.
            // displayValues gets two empty strings so that index j names the same record in the
            // adapter and in the key list.
            String []           values      = new String[2 + searchData.size()];
            values [0]                     = activity.getResources().getString(R.string.none);
            values [1]                     = activity.getResources().getString(R.string.search);
            displayValues.add("");
            displayValues.add("");
            int j = 2;
            String key = "";
             while(itr.hasNext()) {
                 key = (String)itr.next();
                 // The adapter shows the stored values while the parallel list holds their keys;
                 // both follow the map's iteration order.
                 values [j] = (String)searchData.get(key);
                 displayValues.add(key);
                 j++;
             }


            // The returned list has the adapter at index 0 and the key list at index 1, the order
            // in which showResultDialog reads them.
            ArrayAdapter spinnAdapter =  new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item,values);
            retAdapters.add(spinnAdapter);
            retAdapters.add(displayValues);
            return retAdapters;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public Object[] getSearchByOptions(String keys) {
        try {
            // SEARCH_GROUP in the module's master data maps each search-by key to its value; any
            // exception, including a missing group, is printed and yields null.
            HashMap searchBy = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");

            // keys is a "$"-separated list; for example, "A$B" gives two keys, and both output
            // arrays take that length.
            ArrayList mapKeys = AppUtils.splitString(keys,"$");

            Object returnBOjects [] = new Object[2];

            String mappedKeys   [] = new String [mapKeys.size()];
            String mappedValues [] = new String [mapKeys.size()];
            for (int i = 0; i < mapKeys.size(); i++) {
                // A key absent from SEARCH_GROUP leaves null in both arrays at its index, which
                // keeps the two arrays aligned.
                if (searchBy.get(mapKeys.get(i).toString()) != null) {
                    mappedKeys [i] = (String)mapKeys.get(i);
                    mappedValues [i] = (String)searchBy.get(mapKeys.get(i));
                }
            }

            returnBOjects[0] = mappedKeys;
            returnBOjects[1] = mappedValues;
            return returnBOjects;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get row fetchedValues
     */
    protected String[] getRowValues(SearchResponse detail, int selectedRowIndex) {
        String selectedText[] = new String[2];
        ArrayList rowFValues = (ArrayList) detail.getSearchRecord().get(selectedRowIndex);
        // Header keys are stripped of their descriptions so that the display and submit key names
        // can be matched against them by position.
        ArrayList headerKeys = extractKeys(detail.getSearchHeaderDetail());

        ArrayList displayKeys = detail.getSearchDataForDisplay();
        ArrayList keyIndexOfRow = new ArrayList();
        // Each display key is turned into the index of its column in the header; a key that is not
        // found gives -1.
        for (int i = 0; i < displayKeys.size(); i++) {
            keyIndexOfRow.add(headerKeys.indexOf(((String) displayKeys.get(i)).trim()));
        }
        String displayText = "";
        String submitValue = "";
        // With several display keys, every value gets " - " appended, as in "Fan - F10 - "; a
        // single key gives the bare value.
        if (keyIndexOfRow.size() > 1) {
            for (int i = 0; i < keyIndexOfRow.size(); i++) {
                displayText += (String) rowFValues.get((Integer) keyIndexOfRow.get(i)) + " - ";
            }
        } else {
            displayText = (String) rowFValues.get((Integer) keyIndexOfRow.get(0));
        }
        // The submit value comes from the column named by getSearchDataForSubmit, matched after
        // trimming.
        submitValue = (String) rowFValues.get(headerKeys.indexOf(detail.getSearchDataForSubmit().trim()));
        selectedText[0] = displayText;
        selectedText[1] = submitValue;
        return selectedText;
    }
}
