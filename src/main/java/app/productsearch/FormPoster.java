/*
 * Reads the values out of a rendered dynamic form, validates them, packs them into a DotFormPost's
 * submit and display maps, sends the post through the network utility and then handles the
 * server's reply. buildPost stores the form, post, activity and triggering element in fields and
 * routes by form subtype to submitForm. submitForm validates, takes a new document number, stamps
 * the post, collects values, and then either sends a SUBMIT, CHANGE_PASSWORD or REPORT request or
 * opens a follow-on form fragment. The Handler from createResponseHandler shows dialogs, opens
 * report fragments or records the request in the recent-request store. For adapter ADT_SAP_FORM_31
 * the reply instead fills a stock-availability popup whose Yes button resends the same post as
 * ADT_SAP_FORM_3. Add-row tables live in the post maps as a row count under the table name plus
 * keys shaped ID:row.
 */
package app.productsearch;

import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;
import com.norbetix.lorvivio.xmw.storage.utils.MaxDocNoUtils;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWCheckBox;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDropdown;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelectSearch;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultipleAttachments;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import form.ElementDefinition;
import form.FormDefinition;
import app.message.SubmitResultResponse;
import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries state between calls. validateForm, buildOrderJson, submitForm and the reply
 * handler read the post field, and submitForm and the handler also read formDef and activity from
 * fields, so buildPost or the setters must run before them.
 */
public class FormPoster {
    FormDefinition formDef;
    /**
     * The request being built. submitForm creates it when null and fills it, the reply handler and
     * popup read it, and saveFormResult sets it back to null once a reply is stored.
     */
    DotFormPost post;
    XMWActivity activity;
    /**
     * Element whose getDependedElementValue names the form that submitForm opens when called with
     * submit false; only buildPost sets it.
     */
    private ElementDefinition component;
    /**
     * Reply handler created by submitForm for each sent request; the availability popup resends on
     * whichever handler is stored here at click time.
     */
    private Handler handler;
    /**
     * OrderRow list built by the second phase of collectSameFormRows; it stays null until that
     * method first runs.
     */
    ArrayList orderRows;

    /**
     * Returns the poster's current handler field; the popup's Yes listener calls it so the resend
     * reaches the handler of the latest request.
     */
    static Handler getHandler(FormPoster poster) {
        return poster.handler;
    }
    /**
     * Used only for CHANGE_PASSWORD forms. Both views tagged NEW_PASSWORD and CONFIRM_PASSWORD
     * must exist in the layout. On a mismatch the error goes on the confirm field and false is
     * returned.
     */
    private boolean checkPasswordsMatch(FormDefinition formDef, XMWActivity activity, XMWLinearLayout formLayout) {
        boolean result = true;
        XMWEditText newPasswordField = (XMWEditText)formLayout.findViewWithTag("NEW_PASSWORD");
        XMWEditText confirmPasswordField = (XMWEditText)formLayout.findViewWithTag("CONFIRM_PASSWORD");
        // Exact, case-sensitive text comparison; two empty fields count as matching here, and
        // emptiness is left to validateComponent for non-optional fields.
        if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError(activity.getResources().getString(R.string.mandatory_error2));
            result = false;
        }

        return result;
    }
    /**
     * Copies one cell of an add-row table into both post maps under the same key, for example
     * QUANT:2. Only TEXTFIELD, LABEL and SEARCH_FIELD are read; any other type, or a SEARCH_FIELD
     * whose view is missing, stores an empty string.
     */
    private void readSameFormElement(ElementDefinition element, String key, XMWLinearLayout formLayout) {
        String componentType = element.getElementType().toString();
        String value = "";
        TextView textView = null;
        Log.v("Debug", "getSameFormElementData componentType:  "+componentType);
        System.out.println(formLayout.getTag());

        if (componentType.equals("TEXTFIELD")) {
            XMWEditText edittext =  (XMWEditText)formLayout.findViewWithTag(key);
            value = edittext.getText().toString();
        }
        else if (componentType.equals("LABEL")) {
            textView =  (XMWLabel)formLayout.findViewWithTag(key);
            value = textView.getText().toString();
        }
        else if (componentType.equals("SEARCH_FIELD")) {
            // The view for a SEARCH_FIELD row cell is read as a plain text view, unlike the
            // spinner or search field that readComponentValues expects for the same type.
            textView =  (XMWTextView)formLayout.findViewWithTag(key);
            if(textView!=null){
            	value = textView.getText().toString();
            }
            
        }
        Log.v("Debug", "getSameFormElementData key:  "+key);
        Log.v("Debug", "getSameFormElementData value:  "+value);
        post.getPostData().put(key, value);
        post.getDisplayData().put(key, value);

    }
    /**
     * Works in two phases. The first copies every per-row element of every present row into the
     * post maps through readSameFormElement. The second builds one OrderRow per present row from
     * fixed keys. Each phase has its own catch, so a failure in the first still lets the second
     * run.
     */
    private void collectSameFormRows(XMWLinearLayout formLayout){
        try{
        //get all form inputs
            HashMap elements = formDef.getElements();
            // Element keys come from DotFormDrawer.sortFormComponents, so row cells are read in
            // the order that method returns.
            ArrayList sortedKeys=com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer.sortFormComponents(elements);
        //Get the same form row Ids
            String stringAddRowField =  formDef.getAddRowField();                      //get addrow fields $ seprated
            // addRowField lists the ids of the per-row elements separated by '$'; only those
            // elements are read per row.
            ArrayList addRowFields =AppUtils.splitString(stringAddRowField, "$");//split the fields in array list


            ElementDefinition element = null;
            ArrayList finalListForm = new ArrayList();
            orderRows=new ArrayList();
            for (Object sortedKey : sortedKeys) {
                element = (ElementDefinition) elements.get(sortedKey);
                String elementId = element.getElementId();
                if (addRowFields.contains(elementId)) {
                    finalListForm.add(element);
                }
            }
        //Get total number of rows in form
            int totalRows  =0 ;
            // The row count is an Integer under the bare table name, and submitForm seeds it as 1.
            // A missing count throws here, and the catch ends phase one with nothing read.
            Integer numRows  =(Integer)post.getPostData().get(formDef.getTableName());
            totalRows = numRows.intValue();
        //Traverse for each element in the same form

            for (int r=1; r<=totalRows; r++) {
                for (Object aFinalListForm : finalListForm) {
                    ElementDefinition eleDef = (ElementDefinition) aFinalListForm;
                    String key = eleDef.getElementId() + ":" + r;
                    // A row counts only if its marker key TABLE:r exists, so removed rows leave
                    // gaps. For example, a count of 3 with markers for rows 1 and 3 reads keys
                    // ending ':1' and ':3' only.
                    if (post.getPostData().containsKey(formDef.getTableName() + ":" + r)) {
                        readSameFormElement(eleDef, key, formLayout);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Phase one never adds to orderRows, so this reset only clears a list left from an earlier
        // pass; phase two starts from an empty list.
        if(orderRows.size()>0){
        	orderRows=new ArrayList();
        }
        //collect the order rows
        try{
            Integer numRows  =(Integer)post.getPostData().get(formDef.getTableName());
            int totalRows  =numRows.intValue();
            HashMap postData=post.getPostData();
            
            // Order rows are built only when the count is above 1; with a count of 1, even a
            // present row 1 yields no OrderRow.
            if(totalRows>1){
	            for (int r=1; r<=totalRows; r++) {
	                if (post.getPostData().containsKey(formDef.getTableName() + ":" + r)) {
	                	OrderRow orderRow=new OrderRow();
	                	// Reads the fixed keys UNIT, PRODUCT, QUANT and MTNR_DESC with the row
	                	// suffix; a key that is absent leaves that field null.
	                	orderRow.unit=(String)postData.get("UNIT:"+r);
	                	orderRow.product=(String)postData.get("PRODUCT:"+r);
	                	orderRow.quantity=(String)postData.get("QUANT:"+r);
	                	orderRow.materialDesc=(String)postData.get("MTNR_DESC:"+r);
	                	orderRows.add(orderRow);
	                }
	              }
            }
           
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Takes the next document number for the current module and saves it for the logged-in user.
     * For example, a counter at 41 becomes 42 and 42 is stored. submitForm then copies the new
     * value into the post, so every validated pass consumes a number even when nothing is sent.
     */
    private void updateMaxDocId() {
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()+1);
        MaxDocNoUtils docIdSaver = new MaxDocNoUtils(activity);
        docIdSaver.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));
    }
    /**
     * Checks that one non-optional element holds a value. It looks up the view tagged with the
     * element id, puts the mandatory message plus the element's label on the view when the check
     * fails, and returns true for any type not listed.
     */
    private boolean validateComponent(ElementDefinition elementDef, XMWActivity activity, XMWLinearLayout formDefLayout) {
        String componentType = elementDef.getElementType();
        String elementId = elementDef.getElementId();
        String label = elementDef.getDisplayText();
        String errorText = (activity.getResources().getString(R.string.mandatory_error1));
        // Plain text types fail only on an empty string; whitespace alone passes.
        if (componentType.equals("TEXTFIELD") || componentType.equals("TEXTFIELD_PASSWORD") || componentType.equals("TEXTAREA")) {
            XMWEditText xmwEditText = (XMWEditText)formDefLayout.findViewWithTag(elementId);
            if (xmwEditText.getText().toString().equals("")) {
                xmwEditText.setError(errorText+" "+label);
                return false;
            }
            else {
                return true;
            }
        }
        else if (componentType.equals("DATE_FIELD")) {
            XMWDateField xmwDateField = (XMWDateField)formDefLayout.findViewWithTag(elementId);
            if (xmwDateField.getText().toString().equals("")) {
                xmwDateField.setError(errorText+" "+label);
                return false;
            }
            else {
                return true;
            }
        }
        else if (componentType.equals("TIME_FIELD")) {
            XMWTimeField xmwTimeField = (XMWTimeField)formDefLayout.findViewWithTag(elementId);
            if (xmwTimeField.getText().toString().equals("")) {
                xmwTimeField.setError(errorText+" "+label);
                return false;
            }
            else {
                return true;
            }
        }
        else if (componentType.equals("SEARCH_FIELD")) {
            Object checkObj = formDefLayout.findViewWithTag(elementId);
            // For a spinner, positions 0 and 1 both count as nothing chosen, which is stricter
            // than the DROPDOWN spinner check further down, where only position 0 fails.
            if (checkObj instanceof  XMWSpinner) {
                XMWSpinner xmwSpinner = (XMWSpinner)formDefLayout.findViewWithTag(elementId);
                int selPos = xmwSpinner.getSelectedItemPosition();
                if (selPos == 0 || selPos == 1 ) {
                    xmwSpinner.setError(errorText+" "+label);
                    return false;
                }
                else {
                    return true;
                }
            }
            else if (checkObj instanceof  XMWEditText) {
                // An empty text view here fails without any error shown on the view.
                EditText editText = (XMWEditText)checkObj;
                if (editText != null) {
                    return editText.getText().toString().length() != 0;
                }
            }
            else if (checkObj instanceof  XMWSearchField) {
                // The value checked is the attached code at the selected position. If that lookup
                // throws, the display text of the selection is checked instead.
                XMWSearchField searchField = (XMWSearchField)checkObj;
                int ind = searchField.getSelectedItemPosition();
                String valueSub =  searchField.getSelectedItem().toString();
                ArrayList attachedValues = (ArrayList)searchField.getAttachData();
                try {
                    valueSub = (String) attachedValues.get(ind);
                }
                catch (Exception e ){
                    e.printStackTrace();
                }
                return valueSub.length() != 0;
            }
            // A SEARCH_FIELD view of any other class, or a missing one, passes.
            return true;
        }

        else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            XMWEditText editText = (XMWEditText)formDefLayout.findViewWithTag(elementId);
            if (editText.getText().toString().equals("")) {
                editText.setError(errorText+" "+label);
                return false;
            }
            else {
                return true;
            }
        }
        else if (componentType.equals("DROPDOWN")) {
            Object fieldView = formDefLayout.findViewWithTag(elementId);
            if (fieldView instanceof XMWDropdown) {
                XMWDropdown xmwDropDown = (XMWDropdown)fieldView;
                int selectedIndex =  xmwDropDown.getSelectedIndex();
                // A selected index of 0 or below fails, so the first item of an XMWDropdown counts
                // as unset here, while readComponentValues treats index 0 as a real choice.
                if (selectedIndex <= 0) {
                    xmwDropDown.setError(errorText+" "+label);
                    return false;
                }
                else {
                    return true;
                }
            }
            else if (fieldView instanceof XMWSpinner) {
                XMWSpinner xmwSpinner = (XMWSpinner)fieldView;
                int selectedIndex =  xmwSpinner.getSelectedItemPosition();
                if(selectedIndex==0){
                    xmwSpinner.setError(errorText+" "+label);
                    return false;
                }else {
                    return true;
                }
            }
            else if (fieldView instanceof  XMWEditText) {
                XMWEditText editText = (XMWEditText)fieldView;
                if (editText.getText().toString().equals("")) {
                    editText.setError(errorText+" "+label);
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        else if (componentType.equals("MULTI_SELECT")) {
            XMWMultiSelect xmwMultiSelect = (XMWMultiSelect)formDefLayout.findViewWithTag(elementId);
            String[] indeces = xmwMultiSelect.getSelectedValueItems();
            // Multi-selects fail when nothing is chosen, but no error is put on the view, so only
            // the form-level result shows it.
            if (indeces == null || indeces.length <= 0) {
                return false;
            }
            else {
                return true;
            }
        }
        else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            XMWMultiSelectSearch xmwMultiSelectSearch = (XMWMultiSelectSearch)formDefLayout.findViewWithTag(elementId);
            String[] indeces = xmwMultiSelectSearch.getSelectedValueItems();
            if (indeces == null || indeces.length <= 0) {
                return false;
            }
            else {
                return true;
            }

        }
        else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            XMWBarcodeEditText xmwBarcodeEditText = (XMWBarcodeEditText)formDefLayout.findViewWithTag(elementId);
            // A missing barcode or attachment view passes, because control falls through to the
            // closing return true.
            if (xmwBarcodeEditText != null) {
                return (xmwBarcodeEditText.getBarcodeText().length() > 0);
            }
        }
        else if (componentType.equals("FILE_ATTACHMENT")) {

            XMWMultipleAttachments xmwMultipleAttachments = (XMWMultipleAttachments)formDefLayout.findViewWithTag(elementId);
            if (xmwMultipleAttachments != null ) {
                return xmwMultipleAttachments.getValueSubmit().length() > 0;
            }
        }
        // Reached by types not listed above and by a DROPDOWN whose view is none of the three
        // handled classes.
        return true;

    }


    /**
     * Marks the post so the server refreshes its report cache. This happens for forms DOT_FORM_33
     * and DOT_FORM_28, or when the form's extended map has SERVER_CACHE equal to "false" in any
     * case. Otherwise the post's flag is left as it was. submitForm calls this only before a
     * FOR_REPORT request.
     */
    void setCacheFlag(DotFormPost post, FormDefinition formDef) {
        if (formDef.getFormId().equals("DOT_FORM_33")) {
            post.setReportCacheRefresh("true");
        }
        if (formDef.getFormId().equals("DOT_FORM_28")) {
            post.setReportCacheRefresh("true");
        }

        if (formDef.getExtendedMap() != null) {
            String serverCache = (String)formDef.getExtendedMap().get("SERVER_CACHE");
            if (serverCache != null) {
                if (serverCache.equalsIgnoreCase("false")) {
                    post.setReportCacheRefresh("true");
                }
            }
        }
    }

    /**
     * Adds one row of fixed column captions in black, built from the same row layout that
     * addAvailabilityRow uses, so captions line up with the data columns.
     */
    void addAvailabilityHeader(LinearLayout layout, boolean hasFree){
        LayoutInflater inflater = null;
        inflater = activity.getLayoutInflater();
        View productAvalibilityLayout = inflater.inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout productTabel = (TableLayout)productAvalibilityLayout.findViewById(R.id.productTabel);
        TableRow productRow = (TableRow)productAvalibilityLayout.findViewById(R.id.productRow);
        ViewGroup.LayoutParams params = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        productRow.setLayoutParams(params);
        TextView materialCode = (TextView)productAvalibilityLayout.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView)productAvalibilityLayout.findViewById(R.id.materialDesc);
        TextView stockAvailable = (TextView)productAvalibilityLayout.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView)productAvalibilityLayout.findViewById(R.id.userQuantity);
        TextView offerMessage = (TextView)productAvalibilityLayout.findViewById(R.id.offerMessage);
        TextView freeGoodQty = (TextView)productAvalibilityLayout.findViewById(R.id.freeGoodQuantity);

        materialCode.setText("Material Code");
        materialCode.setTextColor(Color.parseColor("#000000"));
        materialDesc.setText("Material Desc.");
        stockAvailable.setText("Stock Qty");
        userQuantity.setText("Order Qty");
        offerMessage.setText("Remark");
        freeGoodQty.setText("Free Goods");

        materialDesc.setTextColor(Color.parseColor("#000000"));
        stockAvailable.setTextColor(Color.parseColor("#000000"));
        userQuantity.setTextColor(Color.parseColor("#000000"));
        offerMessage.setTextColor(Color.parseColor("#000000"));
        freeGoodQty.setTextColor(Color.parseColor("#000000"));
        // Hides the Remark and Free Goods columns; callers pass the same flag to every data row so
        // the columns stay aligned.
        if(!hasFree){
            offerMessage.setVisibility(View.GONE);
            freeGoodQty.setVisibility(View.GONE);
        }
        layout.addView(productAvalibilityLayout);
    }

    /**
     * Fills one availability row from a JSON entry and appends it to the layout. Fields are set in
     * order, and a missing key throws JSONException, which stops the rest. Fields already set keep
     * their text, and the remaining ones keep the layout's defaults.
     */
    void addAvailabilityRow(LinearLayout layout, JSONObject object, boolean hasFree){
        LayoutInflater inflater = null;
        inflater = activity.getLayoutInflater();
        View productAvalibilityLayout = inflater.inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout productTabel = (TableLayout)productAvalibilityLayout.findViewById(R.id.productTabel);
        TableRow productRow = (TableRow)productAvalibilityLayout.findViewById(R.id.productRow);
        ViewGroup.LayoutParams params = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        productRow.setLayoutParams(params);
        TextView materialCode = (TextView)productAvalibilityLayout.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView)productAvalibilityLayout.findViewById(R.id.materialDesc);
        TextView stockAvailable = (TextView)productAvalibilityLayout.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView)productAvalibilityLayout.findViewById(R.id.userQuantity);
        TextView freeGoodQty = (TextView)productAvalibilityLayout.findViewById(R.id.freeGoodQuantity);
        TextView offerMessage = (TextView)productAvalibilityLayout.findViewById(R.id.offerMessage);
        try{
            materialCode.setText(object.getString("materialCode"));
            materialDesc.setText(object.getString("materialDesc"));
            stockAvailable.setText(object.getString("stockAvailable"));
            userQuantity.setText(object.getString("userQuantity"));
            offerMessage.setText(object.getString("offerMessage"));
            freeGoodQty.setText(object.getString("freeGoodQuantity"));
        }catch(JSONException e){
        }
        if(!hasFree){
            offerMessage.setVisibility(View.GONE);
            freeGoodQty.setVisibility(View.GONE);
        }
        layout.addView(productAvalibilityLayout);
    }

    /**
     * True when at least one entry's freeGoodQuantity parses to a float above zero. For example,
     * entries with "0" and "2.5" give true. Entries that are not JSONObject, lack the key or do
     * not parse are skipped, and an empty list gives false.
     */
    boolean hasFreeGoods(ArrayList array){
        boolean ret=false;
        for(int i=0;i<array.size();i++){
            try{
                JSONObject entry=(JSONObject)array.get(i);
                String freeGoods=entry.getString("freeGoodQuantity");
                float quantity=Float.valueOf(freeGoods).floatValue();
                if(quantity>0){
                    ret=true;
                }
            }catch(Exception e){

            }
        }
        return ret;
    }

    /**
     * Entry point for a form action. It overwrites the shared fields, then chooses by form
     * subtype, which must be non-null. ADD_ROW forms either submit their rows unvalidated or run a
     * validated submit. SIMPLEADDROW_SAMEFORM forms first copy their table cells into the post.
     * Every other subtype goes straight to the validated submit.
     */
    public DotFormPost buildPost(FormDefinition formDef, XMWActivity activity, XMWLinearLayout formDefLayout, DotFormPost dotFormPost, HashMap displayData, HashMap postData, boolean submit, ElementDefinition comp){
        this.formDef=formDef;
        this.post=dotFormPost;
        this.activity=activity;
        this.component=comp;
        if (formDef.getFormSubType().equals("ADD_ROW")) {
            try{
                // Any exception in this block, for example a layout without the table view, falls
                // through to the validated submit at the end.
                XMWTableLayout tableLayout = (XMWTableLayout) formDefLayout.findViewById(R.id.tableLayout);
                int rowCount = tableLayout.getChildCount();
                if (rowCount>0) {
                    // With rows already in the table the post is sent without validation or value
                    // collection, and the caller gets null even though the request went out.
                    dotFormPost =  submitForm(formDefLayout, displayData, postData, false, submit);
                    return null;
                }else {
                    // An empty table means this is a plain validated submit, whose result is
                    // returned.
                    return submitForm(formDefLayout, displayData, postData, true, submit);
                }
            }
            catch (Exception e){
                // on failure fall back to the validated submit below
            }
        }
        else if (formDef.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
            // Row cells must be in the post before submitForm validates and sends it.
            collectSameFormRows(formDefLayout);
            Log.v("Debug", "getSameFormRowData  dotFormPost.getDisplayData(): "+post.getDisplayData());
            Log.v("Debug", "getSameFormRowData  dotFormPost.getPostData(): "+post.getPostData());

        }
        return submitForm(formDefLayout, displayData, postData, true, submit);
    }
    /**
     * Returns {submit value, display value}. A null submit value means "no value", and
     * collectFormValues then stores nothing. A CHECKBOX gives "1" when ticked, a CHECKBOX_GROUP its
     * ticked ids as a JSON array string, a RADIO_GROUP its checked button's id; an unticked box or a
     * radio group with none checked gives "". USE = PARAMNAME in the search map sends display text instead of the
     * code. setEmpty clears the view after it is read.
     */
    public String[] readComponentValues(XMWActivity activity, ElementDefinition element, XMWLinearLayout formDefLayout, boolean setEmpty) {
        String componentType = element.getElementType();
        String elementId = element.getElementId();
        String valueFromSub = "";
        String valueFromDisp = "";
        // PARAMCODE is the default, so codes are sent unless the search map's USE entry says
        // otherwise.
        String use="PARAMCODE";
        if(element.getSearchMap()!=null){
            if(element.getSearchMap().get("USE")!=null){
                use=(String)element.getSearchMap().get("USE");
            }
        }
        String retVal[] = new String[2];
        if (componentType.equals("TEXTFIELD") || componentType.equals("TEXTFIELD_PASSWORD") || componentType.equals("TEXTAREA")) {
            XMWEditText xmwEditText = (XMWEditText)formDefLayout.findViewWithTag(elementId);
            valueFromDisp = xmwEditText.getText().toString();
            valueFromSub = valueFromDisp;
            if (setEmpty) {
                xmwEditText.setText("");
            }

        }
        else if (componentType.equals("DATE_FIELD")) {
            XMWDateField xmwDateField = (XMWDateField)formDefLayout.findViewWithTag(elementId);
            valueFromDisp = xmwDateField.getText().toString();
            valueFromSub = valueFromDisp;
            if (setEmpty) {
                xmwDateField.setText("");
            }

        }
        else if (componentType.equals("TIME_FIELD")) {
            XMWTimeField xmwTimeField = (XMWTimeField)formDefLayout.findViewWithTag(elementId);
            valueFromDisp = xmwTimeField.getText().toString();
            // A time field sends its attached value when one is set, for example a server-format
            // time, and otherwise its shown text.
            if (xmwTimeField.getAttachData() != null) {
                valueFromSub = (String)xmwTimeField.getAttachData();
            } else {
                valueFromSub = valueFromDisp;
            }
            if (setEmpty) {
                xmwTimeField.setText("");
            }

        }


        else if (componentType.equals("DROPDOWN")) {
            Object fieldView = formDefLayout.findViewWithTag(elementId);
            if (fieldView instanceof XMWDropdown) {
                XMWDropdown xmwDropDown = (XMWDropdown)fieldView;
                int selectedIndex =  xmwDropDown.getSelectedIndex();
                // Only an index below 0 yields the null pair, which makes collectFormValues skip
                // the element entirely.
                if (selectedIndex < 0) {
                    valueFromSub = null;
                    valueFromDisp = null;
                }
                else {
                    // With PARAMNAME the submit value is the display text; otherwise it is the
                    // selected code. Both are trimmed.
                    if(use.equals("PARAMNAME")){
                    	valueFromDisp =  xmwDropDown.getSelectedDisplayText().trim();
                        valueFromSub =  xmwDropDown.getSelectedDisplayText();
                    }else{
                    	valueFromDisp =  xmwDropDown.getSelectedDisplayText().trim();
                        valueFromSub =  xmwDropDown.getSelectedValue();
                    }

                    valueFromSub=valueFromSub.trim();
                }
                if (setEmpty) {
                    xmwDropDown.unsetSelectedItemsIndex();
                }
            }
            else if (fieldView instanceof XMWSpinner) {
                XMWSpinner xmwSpinner = (XMWSpinner)fieldView;
                int ind = xmwSpinner.getSelectedItemPosition();
                // Position 0 is treated as the unselected placeholder and yields the null pair.
                if(ind ==0){
                    valueFromDisp = null;
                    valueFromSub = null;
                }
                else {
                    valueFromDisp = xmwSpinner.getSelectedItem().toString();
                    String[] valueArr = (String[]) xmwSpinner.getAttachData();
                    // The attached String array must run parallel to the spinner's items,
                    // including position 0, since the selected position indexes it directly.
                    valueFromSub = valueArr[ind];
                    // On form DOT_FORM_3 the chosen SPART text is also handed to
                    // DotFormDrawer.storeProduct.
                    if(formDef!=null && formDef.getFormId().equals("DOT_FORM_3"))
                    	if(elementId.equalsIgnoreCase("SPART")){
                    		DotFormDrawer.storeProduct(activity, valueFromDisp);
                    		}
                }
                if (setEmpty) {
                    xmwSpinner.setSelection(0);
                }

            }
            else if (fieldView instanceof  XMWEditText) {
                XMWEditText editText = (XMWEditText)fieldView;
                valueFromDisp = editText.getText().toString();
                if (setEmpty) {
                    editText.setText("");
                }
                valueFromSub = valueFromDisp;
            }
        }

        else if (componentType.equals("CHECKBOX")) {
            XMWCheckBox checkBox = (XMWCheckBox)formDefLayout.findViewWithTag(elementId);
            if (checkBox.isChecked()) {
                valueFromSub = "1";
                valueFromDisp = valueFromSub;
            }
        }
        else if (componentType.equals("CHECKBOX_GROUP")) {
            // The ticked boxes' ids and texts, sent as JSON array strings like a multi-select.
            XMWRadioGroup group = (XMWRadioGroup)formDefLayout.findViewWithTag(elementId);
            JSONArray ids = new JSONArray();
            JSONArray texts = new JSONArray();
            for (int i = 0; i < group.getChildCount(); i++) {
                XMWCheckBox checkBox = (XMWCheckBox)group.getChildAt(i);
                if (checkBox.isChecked()) {
                    ids.put(checkBox.getAttachData());
                    texts.put(checkBox.getText().toString());
                }
            }
            valueFromSub = ids.toString();
            valueFromDisp = texts.toString();
        }
        else if (componentType.equals("RADIO_GROUP")) {
            XMWRadioGroup group = (XMWRadioGroup)formDefLayout.findViewWithTag(elementId);
            for (int i = 0; i < group.getChildCount(); i++) {
                XMWRadioButton radio = (XMWRadioButton)group.getChildAt(i);
                if (radio.isChecked()) {
                    // The loop keeps going after a match, so if several children were checked the
                    // last one wins.
                    valueFromSub = (String)radio.getAttachData();
                    valueFromDisp = radio.getText().toString();
                }
            }
        }
        else if (componentType.equals("LABEL")) {
            // A label may be a text view or an edit text. Either way its attached data, when
            // present, replaces the shown text as the submit value.
            Object checkInstance = formDefLayout.findViewWithTag(elementId);
            if (checkInstance instanceof  XMWTextView) {
                XMWTextView textView = (XMWTextView)formDefLayout.findViewWithTag(elementId);
                valueFromSub = textView.getText().toString();
                valueFromDisp = valueFromSub;
                if (textView.getAttachData() != null) {
                    valueFromSub = (String)textView.getAttachData();
                } else {
                    valueFromSub = valueFromSub;
                }
            }
            else if (checkInstance instanceof  XMWEditText) {
                XMWEditText editText = (XMWEditText)formDefLayout.findViewWithTag(elementId);
                valueFromSub = editText.getText().toString();
                valueFromDisp = valueFromSub;
                if (editText.getAttachData() != null) {
                    valueFromSub = (String)editText.getAttachData();
                }
            }
        }
        else if (componentType.equals("SEARCH_FIELD")) {
            XMWSearchField searchField = (XMWSearchField)formDefLayout.findViewWithTag(elementId);
            int ind = searchField.getSelectedItemPosition();
            valueFromDisp = searchField.getSelectedItem().toString();
            ArrayList attachedValues = (ArrayList)searchField.getAttachData();

            try {
                // If the attached list is missing or shorter than the selected position, the
                // submit value stays the empty string while the display text is still set.
                valueFromSub = (String) attachedValues.get(ind);
            }
            catch (Exception e ){
                e.printStackTrace();
            }

            if (setEmpty) {
                searchField.setSelection(0);
            }
        }
        else if (componentType.equals("MULTI_SELECT")) {
            XMWMultiSelect xmwMultiSelect = (XMWMultiSelect)formDefLayout.findViewWithTag(elementId);
            String[] displayItems = xmwMultiSelect.getSelectedDisplayItems();
            String[] valueitems = xmwMultiSelect.getSelectedValueItems();
            // Multi-select values are sent as JSON array strings built from AppUtils.toJsonArray;
            // PARAMNAME sends the display items in place of the codes.
            if(use.equals("PARAMNAME")){
            	valueFromDisp =   AppUtils.toJsonArray(displayItems).toString();
                valueFromSub = AppUtils.toJsonArray(displayItems).toString();
            }else{
            	valueFromDisp =  AppUtils.toJsonArray(displayItems).toString();
                valueFromSub =  AppUtils.toJsonArray(valueitems).toString();
            }
        }
        else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            XMWMultiSelectSearch xmwMultiSelectSearch = (XMWMultiSelectSearch)formDefLayout.findViewWithTag(elementId);
            String[] displayItems = xmwMultiSelectSearch.getSelectedDisplayItems();
            String[] valueitems = xmwMultiSelectSearch.getSelectedValueItems();
            if(use.equals("PARAMNAME")){
            	valueFromDisp = AppUtils.toJsonArray(displayItems).toString();
                valueFromSub =  AppUtils.toJsonArray(displayItems).toString();
            }else{
            	valueFromDisp = AppUtils.toJsonArray(displayItems).toString();
                valueFromSub = AppUtils.toJsonArray(valueitems).toString();
            }
        }
        else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            XMWBarcodeEditText xmwBarcodeEditText = (XMWBarcodeEditText)formDefLayout.findViewWithTag(elementId);
            if (xmwBarcodeEditText != null) {
                valueFromDisp = xmwBarcodeEditText.getBarcodeText();
                valueFromSub = valueFromDisp;
            }
        }
        else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            XMWEditText editText = (XMWEditText)formDefLayout.findViewWithTag(elementId);
            valueFromDisp = editText.getText().toString();
            if (setEmpty) {
                editText.setText("");
            }
            valueFromSub = valueFromDisp;

        }
        else if (componentType.equals("FILE_ATTACHMENT")) {
            XMWMultipleAttachments xmwMultipleAttachments = (XMWMultipleAttachments)formDefLayout.findViewWithTag(elementId);
            // A missing attachment view leaves both values as empty strings.
            if (xmwMultipleAttachments != null )
                valueFromSub = xmwMultipleAttachments.getValueSubmit();
            valueFromDisp = valueFromSub;
        }


        // Types not handled above return two empty strings, which collectFormValues still stores.
        retVal[0] = valueFromSub;
        retVal[1] = valueFromDisp;
        return retVal;
    }

    /**
     * Stores each element's values under element id plus keyPrefix, which is appended after the
     * id. For example, a keyPrefix of ":2" and element QUANT give QUANT:2. Buttons are skipped,
     * and so are per-row fields when addRowField is set, because those are gathered per row
     * elsewhere.
     */
    public void collectFormValues(String keyPrefix, FormDefinition formDef, XMWActivity activity, XMWLinearLayout formDefLayout, DotFormPost dotFormPost, HashMap displayData, HashMap postData, boolean setEmpty) {
        HashMap elements = formDef.getElements();
        ArrayList sortedKeys =com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer.sortFormComponents(elements);
        String stringAddRowField =  formDef.getAddRowField();                      //get addrow fields $ seprated
        ArrayList addRowFields = null;

        if (stringAddRowField !=null)
            addRowFields =AppUtils.splitString(stringAddRowField, "$");//split the fields in array list

        for (int i=0; i<sortedKeys.size(); i++) {
            ElementDefinition element = (ElementDefinition) elements.get(sortedKeys.get(i));
            String elementId = element.getElementId();
            if (stringAddRowField !=null) {
                // Per-row table fields are left out here, since their values live under
                // row-suffixed keys.
                if (!(addRowFields.contains(elementId))) {
                    if (element.getElementType().equals("BUTTON")){
                        // buttons carry no value
                    }
                    else {
                        String[] retVal = readComponentValues(activity, element, formDefLayout, setEmpty);
                        String valueFromSub = retVal[0];
                        String valueFromDisp = retVal[1];
                        // A null submit value means nothing is stored, for example an unselected
                        // spinner, so the key stays absent rather than empty.
                        if (valueFromSub != null) {
                            try {
                                dotFormPost.getPostData().put(element.getElementId() + keyPrefix, valueFromSub);
                                dotFormPost.getDisplayData().put(element.getElementId() + keyPrefix, valueFromDisp);

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Elements flagged useForward are also copied under the bare id into
                            // the caller's maps, but only when both maps are given; this copy runs
                            // even if the put above failed.
                            if (element.isUseForward() && displayData != null && postData != null) {
                                displayData.put(element.getElementId(), valueFromDisp);
                                postData.put(element.getElementId(), valueFromSub);
                            }
                        }
                    }
                }
            }
            else {
                if (element.getElementType().equals("BUTTON")) {
                    // buttons carry no value
                }
                else {
                    String[] retVal = readComponentValues(activity, element, formDefLayout, setEmpty);
                    String valueFromSub = retVal[0];
                    String valueFromDisp = retVal[1];
                    if (valueFromSub != null) {
                        try {
                            dotFormPost.getPostData().put(element.getElementId() + keyPrefix, valueFromSub);
                            dotFormPost.getDisplayData().put(element.getElementId() + keyPrefix, valueFromDisp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (element.isUseForward() && displayData != null && postData != null) {
                            displayData.put(element.getElementId(), valueFromDisp);
                            postData.put(element.getElementId(), valueFromSub);
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds a JSON object of every order row from the DOT_FORM_31 definition, taking the row
     * count from the post field. Unlike collectSameFormRows, it does not check row markers. Any
     * exception stops filling, and the partly built object is returned.
     */
    public JSONObject buildOrderJson(XMWLinearLayout formDefLayout){
    	JSONObject object=new JSONObject();
        // The form definition comes from the client master detail, not from the formDef field, so
        // this works whatever form the poster last handled.
        FormDefinition formDef=(FormDefinition)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL()
                .getDotClientXmlData().getDotForms().get("DOT_FORM_31");
    	try{
        	HashMap elements =formDef.getElements();
            ArrayList sortedKeys=com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer.sortFormComponents(elements);
            String stringAddRowField =  formDef.getAddRowField();                      //get addrow fields $ seprated
            ArrayList addRowFields =AppUtils.splitString(stringAddRowField, "$");//split the fields in array list


            ElementDefinition element = null;
            ArrayList finalListForm = new ArrayList();
            for (Object sortedKey : sortedKeys) {
                element = (ElementDefinition) elements.get(sortedKey);
                String elementId = element.getElementId();
                if (addRowFields.contains(elementId)) {
                    finalListForm.add(element);
                }
            }
        //Get total number of rows in form
            int totalRows  =0 ;
            Integer numRows  =(Integer)post.getPostData().get(formDef.getTableName());
            totalRows = numRows.intValue();
        //Traverse for each element in the same form

            for (int r=1; r<=totalRows; r++) {
                for (Object aFinalListForm : finalListForm) {
                    ElementDefinition eleDef = (ElementDefinition) aFinalListForm;
                    String key = eleDef.getElementId() + ":" + r;
                    // The JSON key for row r is filled from the view tagged for row r+1. For
                    // example, with r = 1 the view QUANT:2 supplies key QUANT:1.
                    String nextKey=eleDef.getElementId() + ":" + (r+1);
                    String value = "";
                    String componentType = eleDef.getElementType().toString();
                    Log.v("Debug", "getSameFormElementData componentType:  "+componentType);

                    if (componentType.equals("TEXTFIELD")) {
                        XMWEditText edittext =  (XMWEditText)formDefLayout.findViewWithTag(nextKey);
                        value = edittext.getText().toString();
                    }
                    else if (componentType.equals("LABEL")) {
                        XMWLabel textView =  (XMWLabel)formDefLayout.findViewWithTag(nextKey);
                        value = textView.getText().toString();
                    }
                    else if (componentType.equals("SEARCH_FIELD")) {
                        XMWTextView textView =  (XMWTextView)formDefLayout.findViewWithTag(nextKey);
                        value = textView.getText().toString();
                    }
                    Log.v("Debug", "getSameFormElementData key:  "+key);
                    Log.v("Debug", "getSameFormElementData value:  "+value);
                    object.put(key, value);
                    
                }
                // Written after every row, so it ends up equal to the total row count.
                object.put("TotalOrder", totalRows);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    	
    	return object;
    }
    /**
     * Validates top-level elements in sorted order and stops at the first failure, so only that
     * element shows an error. It skips optional elements and per-row fields. Table rules follow,
     * and then the password match check for CHANGE_PASSWORD forms.
     */
    public boolean validateForm(FormDefinition formDef, XMWActivity activity, XMWLinearLayout formDefLayout) {
        boolean isValid = true;
        HashMap elements = formDef.getElements();
        String stringAddRowField =  formDef.getAddRowField();                      //get addrow fields $ seprated
        ArrayList addRowFields = null;
        if (stringAddRowField !=null)
            addRowFields =AppUtils.splitString(stringAddRowField, "$");//split the fields in array list

        
        ArrayList sortedKeys=com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer.sortFormComponents(elements);
        for (int i=0; i < sortedKeys.size(); i++) {
            ElementDefinition element = (ElementDefinition) elements.get(sortedKeys.get(i));
            String elementId = element.getElementId();
            if (stringAddRowField !=null) {
                if (element.isOptional()) {
                }
                else {
                    if (addRowFields.contains(elementId)) {

                    }
                    else {
                        // Returns immediately, so later invalid elements are not marked until this
                        // one is fixed.
                        boolean retVal = validateComponent(element, activity, formDefLayout);
                        if (!retVal)
                            return false;
                    }
                }
            }
            else {
                if (element.isOptional()) {
                }
                else {
                    boolean retVal = validateComponent(element, activity, formDefLayout);
                    if (!retVal)
                        return false;
                }
            }


        }

        //Check the add table to have atleast one record
        if (formDef.getTableName() != null && formDef.getTableName().length() > 0) {
            // Runs before submitForm adds its placeholder row. A table form whose count key is
            // absent therefore fails here for DOT_FORM_31 with a toast, while any other form
            // returns true at once and skips the password check.
            if(post.getPostData().containsKey(formDef.getTableName())){
            }else {
                if(formDef.getFormId().equals("DOT_FORM_31")){
                    AppUtils appUtils=new AppUtils();
                    appUtils.showToast(activity, "Please add atleast one item");
                    return false;
                }
                else{
                    return true;
                }
            }
            int totalRows  =0 ;
            Integer numRows  =(Integer)post.getPostData().get(formDef.getTableName());
            totalRows = numRows.intValue();
            boolean rowPresent=false;
              // Scans rows 0 through the count inclusive for marker keys; only DOT_FORM_31 rejects
              // a table with none present.
              for (int r=0; r<=totalRows; r++) {
                if (post.getPostData().containsKey(formDef.getTableName() + ":" + r)) {
                	rowPresent=true;
                }
              }
              if(!rowPresent){
            	  if(formDef.getFormId().equals("DOT_FORM_31")){
                      AppUtils appUtils=new AppUtils();
                      appUtils.showToast(activity, "Please add atleast one item");
                      return false;
                  }
            	  
              }
              boolean quantNotPresent=false;
              for (int r=0; r<=totalRows; r++) {
                  if (post.getPostData().containsKey(formDef.getTableName() + ":" + r)) {
                  	// A present row whose QUANT:r value is the empty string flags the table; a row
                  	// with no QUANT key at all is not flagged.
                  	if(post.getPostData().containsKey("QUANT"+ ":" + r)){
                  		String quant=(String)post.getPostData().get("QUANT:"+r);
                  		if(quant.length()==0){
                  			if(!quantNotPresent){
                  				quantNotPresent=true;
                  			}
                  			
                  		}
                  	}
                  	
                  }
               }
            // The missing-quantity rule, like the other table rules, is enforced only for
            // DOT_FORM_31.
            if(quantNotPresent){
            	if(formDef.getFormId().equals("DOT_FORM_31")){
                    AppUtils appUtils=new AppUtils();
                    appUtils.showToast(activity, "Please enter quantity");
                    return false;
                }
            }
        }
        


        // Only reached when every element passed and any table checks did not return early.
        if (formDef.getFormSubType().equals("CHANGE_PASSWORD")) {
            isValid = checkPasswordsMatch(formDef, activity, formDefLayout);
        }


        return isValid;
    }
    /**
     * Creates the reply handler for one request, bound to the looper of the thread that calls
     * this. displayData and postData are the forwarded maps handed to any report fragment the
     * reply opens. Any exception while handling a message is printed and dropped.
     */
    public Handler createResponseHandler(final HashMap displayData, final HashMap postData) {


        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // what 0 carries no reply object; a request record with empty tracker,
                        // status and message is stored, except for adapter ADT_SAP_FORM_31.
                        case 0: {

                            String postAdapterId = post.getAdapterId();
                            if (postAdapterId.equals("ADT_SAP_FORM_31")){

                            }
                            else{
                                boolean refreshCache = false;
                                saveFormResult(null, refreshCache);
                            }
                            break;

                        }
                        // what 1 carries the service reply in msg.obj, and the branches below act
                        // on its response data.
                        case 1: {

                            ServiceMessage response = (ServiceRegistry)msg.obj;

                            // No response data is reported as an error. A FAIL status has its
                            // message parsed as key-value pairs, and ERROR_MSG is shown; any other
                            // status shows the raw message.
                            if (response.getResponseData() == null) {
                               if (response.getStatus().equalsIgnoreCase("FAIL")) {
                                    HashMap failParams = AppUtils.parseKeyValuePairs(response.getMessage());
                                    ClientConstants.XMW_UTIL.showCopyDialog(activity, (String)failParams.get("ERROR_MSG"), false , true, "Error Message");
                                }
                                else
                                    ClientConstants.XMW_UTIL.showCopyDialog(activity, response.getMessage(), false , true, "Error Message");
                            }
                            else if (response.getResponseData() instanceof SubmitResultResponse) {
                                SubmitResultResponse postResponse =  (SubmitResultResponse)response.getResponseData();

                                Log.v("Debug", "postResponse:  "+postResponse.getSubmitResponseData().toString());
                                String submitMessage = "";
                                StringBuffer sb = new StringBuffer();
                                String toastMsg = null;

                                try {
                                    submitMessage = postResponse.getSubmitMessage();

                                    // A '$'-separated message becomes a numbered list, skipping
                                    // tokens equal to "null". For example, "Saved$null$Sent" gives
                                    // "1. Saved" and "2. Sent" on separate lines.
                                    if (submitMessage.indexOf("$") != -1) {
                                        Log.v("Debug", "Message recd: "+ submitMessage);

                                        StringTokenizer stoken = new StringTokenizer(submitMessage, "$");
                                        int tokcnt = 1;
                                        while (stoken.hasMoreTokens()) {
                                            String newmessage = stoken.nextToken();
                                            if (!(newmessage.equalsIgnoreCase("null"))) {
                                                sb.append(tokcnt+". "+newmessage+"\n");
                                                tokcnt++;
                                            }
                                        }

                                    }
                                    else {
                                        sb.append(submitMessage);
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String postAdapterId = post.getAdapterId();


                                boolean refreshCache = false;

                                // ADT_SAP_FORM_31 replies only show the availability popup and
                                // return, so the post is not stored or cleared. That keeps it
                                // available for the popup's resend.
                                if (postAdapterId.equals("ADT_SAP_FORM_31")){
                                    refreshCache = false;
                                    // Status "e" offers Back and Cancel Order, and neither
                                    // resends. Status "s" offers Yes and No, and Yes resends the
                                    // post.
                                    if (postResponse.getSubmitStatus().equalsIgnoreCase("e")) {
                                        showAvailabilityPopup(submitMessage,postResponse.getSubmitResponseData(),"Back","Cancel Order");
                                    }else if(postResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                                        showAvailabilityPopup(submitMessage, postResponse.getSubmitResponseData(), "Yes", "No");
                                    }
                                    // Any other status for this adapter shows nothing and stores
                                    // nothing.
                                    return;
                                }else{
                                    refreshCache = false;
                                    // Success is status "1" or "s". On failure toastMsg stays null
                                    // and the dialog below gets a null title.
                                    if (postResponse.getSubmitStatus().equalsIgnoreCase("1") || postResponse.getSubmitStatus().equalsIgnoreCase("s") ) {
                                        if(postAdapterId.equals("ADT_SAP_FORM_3")){
                                            toastMsg = "Order Number : "+postResponse.getTrackerNo();
                                            // After an ADT_SAP_FORM_3 order succeeds, the stored
                                            // order for the saved PRODUCT code is cleared and its
                                            // status is set to Complete in the encrypted
                                            // CreatedOrder preferences.
                                            SharedPreferences preferences = EncryptedPrefs.getEncryptedPreferences("CreatedOrder",activity);
                                            String productCode=preferences.getString("PRODUCT", "");
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString(productCode+"_Order", "");
                                            editor.putString(productCode+"_Status", "Complete");
                                            editor.commit();
                                        }else {
                                            if (postResponse.getTrackerNo() != null) {
                                                toastMsg = "Doc Number : " + postResponse.getTrackerNo();
                                            } else {
                                                toastMsg = "";
                                            }
                                        }
                                    }
                                }

                                // Records the request and sets the post field to null, so a later
                                // submit needs a new post.
                                saveFormResult(postResponse, refreshCache);

                                // Form DOT_FORM_1 shows the message in a logout dialog, passing
                                // whether the status was "1"; every other form shows a copyable
                                // dialog.
                                if (formDef.getFormId().equals("DOT_FORM_1")) {
                                    if (postResponse.getSubmitStatus().equalsIgnoreCase("1")) {
                                        ClientConstants.XMW_UTIL.showLogoutDialog(activity, sb.toString(), "Change Password", true);
                                    }
                                    else
                                        ClientConstants.XMW_UTIL.showLogoutDialog(activity, sb.toString(), "Change Password", false);
                                }
                                else
                                    ClientConstants.XMW_UTIL.showCopyDialog(activity, sb.toString(), true, true,toastMsg);
                            }
                            else if (response.getResponseData() instanceof ReportPostResponse) {
                                ReportPostResponse responseData =  (ReportPostResponse) response.getResponseData();
                                // Report replies open a report fragment in the detail container,
                                // using the current time in milliseconds as the back-stack name so
                                // entries differ.
                                XMWFragment reportGenerator = ClientConstants.getClassNameForReport(post.getAdapterId(), post, displayData, postData, responseData, activity);
                                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, reportGenerator).addToBackStack(""+System.currentTimeMillis()).commit();
                            }
                            break;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Setters let a caller prepare the shared fields without buildPost, for example before
     * saveFormResult or the reply handler run.
     */
    public void setActivity(XMWActivity activity){
        this.activity=activity;
    }
    public void setFormDef(FormDefinition formDef){
        this.formDef=formDef;
    }
    public void setPost(DotFormPost post){
        this.post=post;
    }

    /**
     * Values of one present table row copied from the post maps by collectSameFormRows.
     */
    public class OrderRow{
    	String product;
    	String quantity;
    	String materialDesc;
    	String unit;

    }
    /**
     * Shows a focusable popup listing stock availability from the reply's T_DISPLAY list, with
     * message as the text. title labels the first button and buttonTitle the second.
     */
    void showAvailabilityPopup(String message,HashMap availabilityMap,String title,String buttonTitle){
        LayoutInflater inflater = activity
                .getLayoutInflater();

        View layout = inflater.inflate(R.layout.xmw_product_avalibility_layout,
                (ViewGroup) activity.findViewById(R.id.parent_Layout));

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height=dm.heightPixels;

        int width=dm.widthPixels;

        // Sized in pixels from the display metrics. For example, a 1080 by 1920 screen gives a 980
        // by 1770 popup, centred on screen.
        final PopupWindow popupWindow = new PopupWindow(layout,
                width-100,height-150, true);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        LinearLayout productAvalibilityLayout=(LinearLayout)layout.findViewById(R.id.stockAvability);

        // Rows are added after the popup is shown. Entries that are not JSONObject are skipped,
        // and without T_DISPLAY only the message is shown.
        if(availabilityMap!=null && availabilityMap.get("T_DISPLAY")!=null) {
            ArrayList tDisplay=(ArrayList)availabilityMap.get("T_DISPLAY");

            boolean freeGoods=hasFreeGoods(tDisplay);
            addAvailabilityHeader(productAvalibilityLayout, freeGoods);
            for (int i = 0; i < tDisplay.size(); i++) {
                try {
                    JSONObject object = (JSONObject) tDisplay.get(i);
                    addAvailabilityRow(productAvalibilityLayout,object,freeGoods);
                } catch (Exception e) {
                }

            }
        }
        final TextView responseMsg = (TextView)layout.findViewById(R.id.responseMsg);
        responseMsg.setText(message);

        final Button orderButton=(Button)layout.findViewById(R.id.order);
        orderButton.setText(title);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a button labelled exactly "Yes" resends. It does so as ADT_SAP_FORM_3 on
                // the stored handler, so the reply takes the ordinary success branch and shows the
                // order number.
                if(orderButton.getText().equals("Yes")){
                    post.setAdapterId("ADT_SAP_FORM_3");
                    ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", post, activity, XmwcsConstant.SERVICE_URL,
                            getHandler(FormPoster.this));
                }
                popupWindow.dismiss();
            }
        });
        final Button closeButton=(Button)layout.findViewById(R.id.close);
        closeButton.setText(buttonTitle);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeButton.getText().equals("No")){

                }
                // The second button only dismisses the popup, whatever its label.
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Writes a recent-request record for the logged-in user and module, keyed by the post's
     * document number. cache true first deletes any record under that key. Every Throwable is
     * caught and printed, and if one is thrown the post field is left set.
     */
    public void saveFormResult(SubmitResultResponse response,boolean cache) {
        try {

            if (cache == true) {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), post.getMaxDocNo());
            }
            // Tracker number, status and message come from the reply when there is one, and are
            // empty strings otherwise.
            if (response != null){
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), post.getMaxDocNo(), response.getTrackerNo(), response.getSubmitStatus(), response.getSubmitMessage(), formDef.getFormType(), formDef.getFormId(), post, formDef.getHeaderText());
            }else {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), post.getMaxDocNo(), "", "","", formDef.getFormType(), formDef.getFormId(), post, formDef.getHeaderText());
            }
                // Clearing the post ends this request; the next submitForm creates a new
                // DotFormPost.
                post = null;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Builds and sends the post, or opens the next form when submit is false. It returns the post
     * when validation passes and null when it fails. Value collection happens only with validate
     * true, so an unvalidated call sends whatever the post maps already hold.
     */
    public DotFormPost submitForm(XMWLinearLayout formDefLayout, HashMap displayData, HashMap postData, boolean validate, boolean submit) {
        DotFormPost dotFormPost = null;
        boolean isFormValid = false;
        if (validate) {
            isFormValid = validateForm(formDef, activity, formDefLayout);
        }
        else {
            isFormValid = true;
        }

        if (isFormValid) {
            // A new document number is taken on every valid pass, including view-only subtypes
            // that return without sending.
            updateMaxDocId();
            if (post == null) {
                post = new DotFormPost();
            }
            post.setAdapterId(formDef.getSubmitAdapterId());
            // ADT_SAP_FORM_3 is always sent first as ADT_SAP_FORM_31; the real order goes out only
            // from the popup's Yes button.
            if(post.getAdapterId().equals("ADT_SAP_FORM_3")){
                post.setAdapterId("ADT_SAP_FORM_31");
            }
            post.setDocId(formDef.getFormId());
            post.setDocDesc(formDef.getScreenHeader());
            post.setAdapterType(formDef.getAdapterType());

            post.setModuleId(ClientVariable.currentModuleContext());
            // The post's document number is the counter just raised by updateMaxDocId.
            post.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
            //Add placeholder
            if (formDef.getTableName() != null && formDef.getTableName().length() > 0) {
                // A table form with no row count gets row 1 marked "row added" and a count of 1 in
                // both maps, so later row scans find at least one row.
                if (post.getPostData().get(formDef.getTableName()) == null) {
                    post.getPostData().put(formDef.getTableName()+":1", "row added");
                    post.getPostData().put(formDef.getTableName(), new Integer(1));
                    post.getDisplayData().put(formDef.getTableName()+":1", "row added");
                    post.getDisplayData().put(formDef.getTableName(), new Integer(1));
                }
            }

            // View subtypes return the stamped post without collecting values or sending anything.
            if (formDef.getFormSubType().equals("VIEW_DIRECT")) {
                dotFormPost = post;
                return dotFormPost;
            }
            else if (formDef.getFormSubType().equals("VIEW_DIRECT_EDIT")) {
                dotFormPost = post;
                return dotFormPost;
            }

            if (validate) {
                collectFormValues("", formDef, activity, formDefLayout, post, displayData, postData, false);
            }
            dotFormPost = post;
            if (submit) {
                //post data and go


                handler = createResponseHandler(displayData, postData);
                // SUBMIT forms go as FOR_CHANGE_PASSWORD or FOR_SUBMIT; every other form type is a
                // report request, after its cache flag is set.
                if (formDef.getFormType().equals("SUBMIT")) {
                    if (formDef.getFormSubType().equals("CHANGE_PASSWORD")) { //changePassword
                        ClientConstants.NETWORK_UTIL.sendRequest("FOR_CHANGE_PASSWORD", post, activity, XmwcsConstant.SERVICE_URL,
                                handler);
                    } else {

                        ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", post, activity, XmwcsConstant.SERVICE_URL,
                                handler);
                    }
                } else {

                    setCacheFlag(post, formDef);
                    ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", post, activity, XmwcsConstant.SERVICE_URL,
                            handler);
                }
            } else {
                //generate form and go there
                HashMap params=new HashMap();
                // FORM_ID is put even when null, but a form is opened only when the depended value
                // is present; otherwise nothing happens and the post is still returned.
                params.put("FORM_ID",component.getDependedElementValue());
                if(component.getDependedElementValue()!=null){
                XMWFragment formGenerator = ClientConstants.getClassNameForForm(component.getDependedElementValue(), post, displayData, postData, params, activity);

                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, formGenerator).addToBackStack(""+System.currentTimeMillis()).commit();}
            }
            return dotFormPost;
        }
        else {
            return null;
        }
    }

}
