/*
 * Shows product search results as a checkable list in a dialog and inserts the checked products as
 * rows of a form table. openProductSearch first records the target table, the button that opened
 * the search and the insertion settings, then opens a search fragment. Results arrive either from
 * a product list through showSearchDialog or from the search service through onSearchResponse, and
 * both hand row texts to showResultList. A nested adapter keeps the checked records in
 * checkedItems, keyed by their submit value. The dialog's OK button maps each checked record onto
 * table fields, inserts it through the table drawer and removes the search fragment; because it
 * reads the fields openProductSearch sets, that call must come first.
 */
package app.productsearch;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.message.ProductListRequest;
import app.message.SearchResponse;
import app.rpc.ServiceMessage;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWCheckBox;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import form.ElementDefinition;
import form.FormDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows a Product Search dialog
 */
public class ProductSearchDialog {
    /**
     * Map key under which the first cell of each chosen record is placed in an inserted row.
     */
    public static String searchTextKey = "SEARCH_TEXT_FIELD_KEY";
    /**
     * Tags used to find the search text field and the search-by radio group in a layout; the
     * search-by id is also the request key for the chosen code.
     */
    public final String searchTextFieldId = "SEARCH_TEXT_FIELD_ID", searchByFieldId = "SEARCH_BY";
    /**
     * Each showSearchDialog or onSearchResponse call dismisses the previous dialog before
     * replacing it, so at most one dialog from this object stays open.
     */
    XMWDialog dialog = null;
    /**
     * Set by openProductSearch: the table that receives new rows, and the button that is removed
     * from it on OK.
     */
    XMWTableLayout tableLayout;
    View anchorView;
    /**
     * Maps the submit value of each checked record to that record's cell list; a second record
     * with the same submit value replaces the first.
     */
    HashMap checkedItems = new HashMap();
    /**
     * This and the following fields are set by openProductSearch and passed unchanged to insertRow
     * when OK is pressed.
     */
    DotFormDrawer tableDrawer;
    FormDefinition insertSpec;
    ElementDefinition keyMapping;
    ArrayList rowFields;
    ArrayList columnKeys;
    int detailIndex;

    /**
     * This method provides keys to searchResult or searchRecord table
     *
     * @param headerKeys keys for searchResult table
     */
    private ArrayList extractKeys(ArrayList headerKeys) {
        ArrayList keys = new ArrayList();
        String key;
        for (int i = 0; i < headerKeys.size(); i++) {
            key = (String) headerKeys.get(i);
            // Only the text before the first colon is kept, so "MATNR:SKU Code" gives "MATNR"; an
            // entry without a colon is kept whole.
            if (key.indexOf(":") != -1) {
                key = key.substring(0, key.indexOf(":"));
            }
            keys.add(key);
        }
        return keys;
    }

    /**
     * This method provides the trimmed part before ":" of each header entry
     *
     * @param headerLabels list of header entries from searchResult table
     */
    private ArrayList extractLabels(ArrayList headerLabels) {
        ArrayList labels = new ArrayList();
        String label;
        for (int i = 0; i < headerLabels.size(); i++) {
            label = (String) headerLabels.get(i);
            // For "MATNR:SKU Code" this gives "MATNR", the same result as extractKeys; entries
            // without a colon are kept as they are, untrimmed.
            if (label.indexOf(":") != -1) {
                label = label.split(":")[0].trim();
            }
            labels.add(label);
        }
        return labels;
    }

    /**
     * This method builds SearchResponse object from ProductListRequest object list
     */
    SearchResponse buildSearchTable(ProductListRequest productListRequest) {
        SearchResponse searchResp = new SearchResponse();
        searchResp.setSearchMessage("");
        // The submit column is named by its key, and formatRowDisplay finds it by its header
        // index, here 0, so the product id becomes each row's submit value.
        searchResp.setSearchDataForSubmit("MATNR");

        // Each header entry is "key:label", and the key order MATNR, MAKTX, MEINS must match the
        // cell order of each record built below.
        ArrayList searchHeader = new ArrayList();
        searchHeader.add("MATNR:SKU Code");
        searchHeader.add("MAKTX:Desc");
        searchHeader.add("MEINS:Unit");
        searchResp.setSearchHeaderDetail(searchHeader);

        ArrayList searchDataForDisplay = new ArrayList();
        // The two display columns sit at header indexes 1 and 2, so each row shows its description
        // and its unit.
        searchDataForDisplay.add("MAKTX");
        searchDataForDisplay.add("MEINS");

        searchResp.setSearchDataForDisplay(searchDataForDisplay);
        ArrayList searchRecord = new ArrayList();
        ArrayList tempRecordList = productListRequest.getProductList();
        // Every element of the product list is cast to JSONObject, so the list must hold only JSON
        // objects.
        for (int j = 0; j < tempRecordList.size(); j++) {
            JSONObject productJson = (JSONObject) tempRecordList.get(j);
            ArrayList record = new ArrayList();
            // A missing key makes get throw. The product is then left out, so no row is shorter
            // than the header.
            try {
                record.add(productJson.get("PRODUCT_ID"));
                record.add(productJson.get("SHORT_TEXT"));
                record.add(productJson.get("MEINS"));
                searchRecord.add(record);
            } catch (JSONException e) {
            }
        }
        searchResp.setSearchRecord(searchRecord);

        return searchResp;
    }

    /**
     * Adds the search button whose click sends the search request.
     *
     * fieldKeyString is sent as the document id of the search request.
     */
    public void addSearchButton(final XMWActivity activity,
            final XMWLinearLayout parentLayout,
            final String fieldKeyString,
            final HashMap componentParams,
            final DotFormPost docPost) {
        RelativeLayout buttonRow = new RelativeLayout(activity);
        // Padding values are in pixels.
        buttonRow.setPadding(15, 5, 15, 5);
        buttonRow.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        XMWButton searchButton = new XMWButton(activity);
        searchButton.setText(activity.getResources().getString(R.string.search));

        // Each button gets its own listener, which holds this dialog and the given layout,
        // parameters, field key, activity and post until it is clicked.
        searchButton.setOnClickListener(new ProductSearchClickListener(this, parentLayout, componentParams, fieldKeyString, activity, docPost));

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchButton.setLayoutParams(buttonParams);
        buttonRow.addView(searchButton);
        buttonRow.setLayoutParams(rowParams);
        // The listener later searches this same layout by tag for the text field and radio group,
        // so both must be added to it before a click.
        parentLayout.addView(buttonRow);
    }

    /**
     * This method divides key and label
     *
     * @param searchField has searchfield and label
     */
    public Object[] splitSearchGroups(String searchField) {
        try {
            // Any failure in the body, including a missing SEARCH_GROUP map, is printed and makes
            // the method return null.
            HashMap searchGroups = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
            ArrayList searchFields = AppUtils.splitString(searchField, "$");
            Object[] searchGroupData = new Object[2];

            // Both arrays have one slot per part. A part absent from the search groups leaves null
            // at its index in both, so "A$B" with only A known gives keys {A, null} and labels
            // {label of A, null}.
            String[] searchFieldKey = new String[searchFields.size()];
            String[] searchFieldLabel = new String[searchFields.size()];

            for (int i = 0; i < searchFields.size(); i++) {
                if (searchGroups.get(searchFields.get(i).toString()) != null) {
                    searchFieldKey[i] = (String) searchFields.get(i);
                    searchFieldLabel[i] = (String) searchGroups.get(searchFields.get(i));
                }
            }

            searchGroupData[0] = searchFieldKey;
            searchGroupData[1] = searchFieldLabel;
            return searchGroupData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This method provides the display text and the submit value of a search record
     *
     * @param searchResult   search object
     * @param rowLocation row location
     */
    protected String[] formatRowDisplay(SearchResponse searchResult, int rowLocation) {

        String[] placements = new String[2];
        ArrayList row = (ArrayList) searchResult.getSearchRecord().get(rowLocation);
        // Header entries reduce to their keys, so display and submit names are looked up as keys;
        // a name that is not found gives index -1, and row.get then throws.
        ArrayList headerLabels = extractLabels(searchResult.getSearchHeaderDetail());
        ArrayList displayKeys = searchResult.getSearchDataForDisplay();
        ArrayList displyIndexList = new ArrayList();
        for (int i = 0; i < displayKeys.size(); i++) {
            displyIndexList.add(headerLabels.indexOf(((String) displayKeys.get(i)).trim()));
        }
        String displayText = "";
        // With two or more display columns, each cell is followed by " - ", so the product table
        // gives "desc - unit - "; a single display column is shown alone.
        if (displyIndexList.size() > 1) {
            for (int i = 0; i < displyIndexList.size(); i++) {
                displayText = displayText + (String) row.get((int) displyIndexList.get(i)) + " - ";
            }
        } else {
            displayText = (String) row.get((int) displyIndexList.get(0));
        }
        // For the product table the submit key MATNR is at index 0, so the submit value is the
        // product id.
        int placeLocation = headerLabels.indexOf(searchResult.getSearchDataForSubmit().trim());
        String submitData = (String) row.get(placeLocation);
        placements[0] = displayText;
        placements[1] = submitData;
        return placements;
    }

    /**
     * This method shows the records returned by the search service, or a no-records message
     *
     * @param activity activity
     * @param response response
     * @param fieldKey field key
     */
    protected void onSearchResponse(final XMWActivity activity, Object response, String fieldKey, final DotFormPost docPDataObj) {

        // Any earlier dialog from this object is closed before a new one takes its place.
        if (dialog != null)
           dialog.dismiss();


        dialog = new XMWDialog(activity);
        // The reply must be a ServiceMessage whose response data is a SearchResponse; anything
        // else throws ClassCastException, which ProductSearchResultHandler catches and prints.
        ServiceMessage serviceMsg = (ServiceMessage) response;
        SearchResponse serviceResponse = (SearchResponse) serviceMsg.getResponseData();
        final SearchResponse searchResult = serviceResponse;

        final List rowTexts = joinRowCells(searchResult.getSearchRecord());

        // An empty record list shows only a message, with an OK button that closes the dialog.
        if (rowTexts == null || rowTexts.size() == 0) {
            dialog.setMessage(activity.getResources().getString(R.string.no_records));

            DialogInterface.OnClickListener clickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            dialog.dismiss();
                        }
                    };
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), clickListener);
            dialog.show();
        } else {
            showResultList(activity, searchResult, docPDataObj, rowTexts);
        }
    }

    /**
     * This method provides each row
     *
     * @param searchRecord result records
     */
    protected ArrayList joinRowCells(ArrayList searchRecord) {
        ArrayList rowTexts = new ArrayList();
        for (int i = 0; i < searchRecord.size(); i++) {
            ArrayList searchRecordRow = (ArrayList) searchRecord.get(i);
            String rowString = "";
            for (int j = 0; j < searchRecordRow.size(); j++) {
                // Cells are joined with spaces and the last cell is wrapped in parentheses, so
                // ["A100", "Fan", "EA"] gives "A100 Fan (EA)"; an empty row gives "".
                rowString += (j != searchRecordRow.size() - 1 ? searchRecordRow.get(j) + " " : "(" + searchRecordRow.get(j) + ")");
            }
            // Row texts keep the record order, and the adapter relies on that order to map a text
            // back to its record index.
            rowTexts.add(rowString);
        }
        return rowTexts;
    }

    /**
     * This method shows list of records returns from service
     *
     * @param pldto data
     * @param act activity
     */
    public void showSearchDialog(XMWActivity act, ProductListRequest pldto, final DotFormPost docPDataObj) {

        if (dialog != null)
            dialog.dismiss();


        // Must be set before showResultList, which puts its view and OK button on this dialog.
        dialog = new XMWDialog(act);
        // Unlike onSearchResponse, an empty product list still opens the list dialog, just with no
        // rows.
        SearchResponse searchResult = buildSearchTable(pldto);
        final SearchResponse sResult = searchResult;
        final List rowTexts = joinRowCells(sResult.getSearchRecord());
        showResultList(act, sResult, docPDataObj, rowTexts);

    }

    /**
     * This method opens ProductSearchFragment
     *
     * @param searchValueFields column keys used when inserting the selected rows
     */
    public void openProductSearch(XMWActivity act,
            View buttonView,
            String mName,
            String context,
            String searchUrl,
            ArrayList searchValueFields,
            HashMap dependedItemData,
            DotFormDrawer tableDrawer, FormDefinition insertSpec, ArrayList rowFields, ElementDefinition keyMapping, int detailIndex, DotFormPost docPDataObj) {
        // Kept on this object because the OK handler in showResultList reads these values when it
        // inserts the chosen rows.
        this.columnKeys = searchValueFields;
        // The button's direct parent must be an XMWTableLayout, or the cast throws.
        tableLayout = (XMWTableLayout) buttonView.getParent();
        anchorView = buttonView;
        this.tableDrawer = tableDrawer;
        this.insertSpec = insertSpec;
        this.rowFields = rowFields;
        this.keyMapping = keyMapping;
        this.detailIndex = detailIndex;

        ProductSearchFragment fragment = new ProductSearchFragment(this, mName, context, searchUrl, searchValueFields, dependedItemData, tableDrawer, insertSpec, rowFields, keyMapping, detailIndex, docPDataObj);
        // The fragment's tag and its back-stack name are both "productsearch"; the OK handler
        // finds the fragment by using the top back-stack entry's name as a tag.
        act.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, fragment, "productsearch").addToBackStack("productsearch")
                .commit();

    }

    /**
     * This method shows result list
     *
     * @param act  activity
     * @param docPDataObj Data
     * @param rowTexts result records
     */
    protected void showResultList(XMWActivity act, final SearchResponse sResult, final DotFormPost docPDataObj, List rowTexts) {

        final ProductSearchDialog.SearchResultAdapter adapter = new ProductSearchDialog.SearchResultAdapter(act, R.layout.custom_row_search_list_item, rowTexts, sResult);

        XMWLinearLayout parLayout = new XMWLinearLayout(act);
        parLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parLayout.setOrientation(LinearLayout.VERTICAL);
        final XMWEditText searchTextField = new XMWEditText(act);
        final ListView listView = new ListView(act);
        listView.setCacheColorHint(Color.TRANSPARENT);

        listView.setAdapter(adapter);
        listView.setDividerHeight(5);
        // The filter text field sits above the list in a vertical layout.
        parLayout.addView(searchTextField);
        searchTextField.setSingleLine(true);
        parLayout.addView(listView);
        final XMWActivity activity = act;
        searchTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if (adapter != null) {
                    // The trimmed text goes to ArrayAdapter's filter, which filters asynchronously
                    // and then updates the shown rows; the adapter's position map still follows
                    // the unfiltered order.
                    adapter.getFilter().filter(s.toString().trim());
                    listView.setAdapter(adapter);
                }
            }
        });
        DialogInterface.OnClickListener okClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                            int which) {

                        // The button that opened the search is removed from the table before the
                        // new rows are inserted.
                        tableLayout.removeView(anchorView);
                        //as per the definition retrieve additional keys list to be added on display
                        ArrayList meanings = AppUtils.splitString(keyMapping.getSearchValueField(), "$");
                        ArrayList elementsList = AppUtils.splitString(keyMapping.getValueSetElement(), "$");
                        //getting search header keys list to the correct meanings placement
                        ArrayList headerKeys = keysOf(ProductSearchDialog.this, sResult.getSearchHeaderDetail());

                        for (String keyVal : (Set<String>) checkedItems.keySet()) {
                            Log.v("Debug", "checkedList:  key: " + keyVal + "  value:  " + checkedItems.get(keyVal));
                            ArrayList item = (ArrayList) checkedItems.get(keyVal);
                            //create the hash map and pass it to table draw which will decide the logic of the line
                            HashMap row = new HashMap();
                            //add the key mappings for top level element
                            for (int i = 0; i < meanings.size(); i++) {
                                String meaning = (String) meanings.get(i);
                                row.put((String) elementsList.get(i), (String) item.get(headerKeys.indexOf(meaning)));
                            }

                            // The record's first cell, which is the product id for the product
                            // table, is stored under the search text key.
                            row.put(searchTextKey, (String) item.get(0));
                            // One insertRow call is made per checked record, in HashMap iteration
                            // order rather than list order.
                            tableDrawer.insertRow(activity, tableLayout, rowFields, columnKeys, false, insertSpec, row, true, docPDataObj);
                        }

                        //remove the fragment
                        FragmentManager.BackStackEntry backEntry = activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1);
                        if (backEntry != null) {
                            Fragment tmpFragment = activity.getSupportFragmentManager().findFragmentByTag(backEntry.getName());
                            if (tmpFragment != null)
                                activity.getSupportFragmentManager().beginTransaction().remove(tmpFragment).commit();

                        }
                    }
                };
        // The dialog field must already hold the fresh dialog, and both callers set it before
        // calling this method.
        dialog.setView(parLayout);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), okClickListener);
        dialog.show();
    }

    /**
     * List adapter that shows each search record as a checkbox
     */
    private class SearchResultAdapter extends ArrayAdapter {
        List items;
        /**
         * Maps each row text to its original index; it is built once from the unfiltered list, so
         * it still applies after filtering.
         */
        HashMap positionToKey;
        SearchResponse searchResult;

        public SearchResultAdapter(Context context, int textViewResourceId, List list, SearchResponse searchResult) {
            super(context, textViewResourceId, list);
            items = list;
            Log.v("CustomArrayAdapter", "list size = " + list.size());
            this.searchResult = searchResult;
            positionToKey = buildPositionMap(list);
        }

        public HashMap buildPositionMap(List items) {
            HashMap map = new HashMap();
            for (int i = 0; i < items.size(); i++)
                map.put(i, (String) items.get(i));
            return map;
        }

        public int findPosition(HashMap map, String key) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (key.equals((String) entry.getValue()))
                    return (int) entry.getKey();
            }
            // A text with no match falls back to index 0, the first record.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row layout's root must be an XMWCheckBox, and ArrayAdapter sets its text to the
            // row string.
            XMWCheckBox checkBox = (XMWCheckBox) super.getView(position, convertView, parent);

            // Once the list is filtered, position counts shown rows; the record is found by its text.
            final String submitValue = formatRowDisplay(searchResult, findPosition(positionToKey, (String) getItem(position)))[1];
            Log.v("CustomArrayAdapter", "submitValue = " + submitValue);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            checkBox.setTextColor(Color.BLACK);
            // A recycled checkbox is checked only if its record's submit value is already in
            // checkedItems, so checks survive scrolling and filtering.
            boolean containValue = checkedItems.containsKey(submitValue);

            // The old listener is cleared first, so that setting the state of a recycled view does
            // not add or remove another record.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(containValue);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SuppressWarnings("unchecked")
                @Override

                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    if (isChecked) {
                        Log.v("CustomArrayAdapter", "cb text = " + checkBox.getText().toString());
                        // The record is found again from the box's text, so the stored list is the
                        // record whose row text matches.
                        int pos = findPosition(positionToKey, checkBox.getText().toString());
                        getOwner().checkedItems.put(submitValue, searchResult.getSearchRecord().get(pos));
                    } else {
                        Log.v("CustomArrayAdapter", "cb text = " + checkBox.getText().toString());
                        // Unchecking removes by submit value, so any record sharing that value is
                        // dropped as well.
                        checkedItems.remove(submitValue);
                    }
                }
            });
            return checkBox;
        }

        /**
         * Gives listeners inside the adapter access to the enclosing dialog.
         */
        final ProductSearchDialog getOwner() {
            return ProductSearchDialog.this;
        }
    }

    /**
     * Static route to the private key extraction, used by the OK handler to locate the meaning
     * columns.
     */
    static ArrayList keysOf(ProductSearchDialog owner, ArrayList searchHeaderDetail) {
        return owner.extractKeys(searchHeaderDetail);
    }

}
