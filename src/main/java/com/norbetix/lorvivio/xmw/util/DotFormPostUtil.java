/*
 * Checks, collects and sends the values typed into a form whose widgets are found in a layout by
 * using each element id as the view tag. checkTypeOfFormAndSubmit stores the form, post, activity
 * and element in fields, then calls submitSimpleForm. That method runs mandatoryCheck, raises the
 * per-user document number, fills the post's metadata and values through getFormComponentData and
 * getDotFormElementData, and then either sends the post with a Handler that reacts to the reply or
 * opens a SimpleDotForm fragment. The post lives in a static field shared by every instance and by
 * getJsonForDraft, and storeRecentRequest sets it to null, so checkTypeOfFormAndSubmit must run
 * before the other methods. Table forms keep a row count under the table name and one "name:index"
 * key per row that is present.
 */
package com.norbetix.lorvivio.xmw.util;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DocPostResponse;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDraw;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDropdown;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelectSearch;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.SimpleDotForm;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;
import com.norbetix.lorvivio.xmw.storage.utils.MaxDocNoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormPostUtil {

    /**
     * Created for each server submit in submitSimpleForm; the popup's "Yes" button reuses it to
     * resend, so that button depends on an earlier server submit having set it.
     */
    private Handler responseHandler;

    /**
     * Element handed to checkTypeOfFormAndSubmit; when the post is not sent to the server, its
     * depended component value becomes the FORM_ID of the next form opened.
     */
    private DotFormElement dotFormElement;
    /**
     * Set on each checkTypeOfFormAndSubmit call and read by the validation helpers, the response
     * handler, storeRecentRequest and the DOT_FORM_3 product step in getDotFormElementData.
     */
    DotForm dotForm ;
    /**
     * Static, so every instance and getJsonForDraft see the same post; checkTypeOfFormAndSubmit
     * replaces it and storeRecentRequest sets it back to null.
     */
    public static DotFormPost dotFormPost ;
    XMWActivity activity;


    /**
     * Checks one required element by its component type and returns false when it is empty. For
     * most types it also puts "error prefix + display text" on the widget. Types not listed here
     * always pass.
     */
    private boolean mandatoryCheckOfDotFormElement(DotFormElement dotFormElement,XMWActivity activity,XMWLinearLayout mainLayout){

        boolean mandatoryCheck=true;
        String componentType=dotFormElement.getComponentType();
        String id 			=dotFormElement.getElementId();
        String componentName=dotFormElement.getDisplayText();
        // Localized prefix taken from the activity's resources; each branch appends the element's
        // display text to it when it reports a failure.
        String error		=activity.getResources().getString(R.string.mandatory_error1);

        if(componentType.equals("TEXTFIELD") ||componentType.equals("TEXTFIELD_PASSWORD")
                ||componentType.equals("TEXTAREA")){
            // The widget is found by the tag equal to the element id, and the cast assumes it was
            // drawn as the matching widget class.
            XMWEditText dotTextField=(XMWEditText)mainLayout.findViewWithTag(id);

            if(dotTextField.getText().toString().equals("")){
                mandatoryCheck=false;
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "+error+" "+componentName);
                dotTextField.setError(error+" "+componentName);
            }
        }else if(componentType.equals("DATE_FIELD")){
            XMWDateField dotDateField 		=(XMWDateField)mainLayout.findViewWithTag(id);

            if(dotDateField.getText().toString().equals("")){
                mandatoryCheck=false;
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "+error+" "+componentName);
                dotDateField.setError(error+" "+componentName);
            }
        }else if(componentType.equals("TIME_FIELD")){
            XMWTimeField dotTimeField 		=(XMWTimeField)mainLayout.findViewWithTag(id);

            if(dotTimeField.getText().toString().equals("")){
                mandatoryCheck=false;
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "+error+" "+componentName);
                dotTimeField.setError(error+" "+componentName);
            }
        }
        else if(componentType.equals("SEARCH_FIELD")){

            // A SEARCH_FIELD can be drawn as a spinner, an edit text or a search field, so the
            // check branches on the runtime class of the view it finds.
            View view = mainLayout.findViewWithTag(id);
            if (view instanceof XMWSpinner) {
                XMWSpinner dotDropdown = (XMWSpinner) mainLayout.findViewWithTag(id);
                // For this spinner, positions 0 and 1 both count as no choice; the DROPDOWN
                // spinner below rejects only position 0.
                if (dotDropdown.getSelectedItemPosition() == 0 || dotDropdown.getSelectedItemPosition() == 1) {
                    mandatoryCheck = false;
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: " + error + " " + componentName);
                    dotDropdown.setError(error + " " + componentName);
                }
            }else if(view instanceof XMWEditText) {

                XMWEditText childSearchField = (XMWEditText) view;
               if(childSearchField!= null){
                   String text = childSearchField.getText().toString();
                   // Empty text fails the check, but unlike the other branches no error is put on
                   // the widget.
                   if (text.length() == 0) {
                       mandatoryCheck = false;
                   }
               }
            }
            else if (view instanceof  XMWSearchField){
                // The value checked is the attach-data entry at the selected position, not the
                // shown label. For example, attach data ["", "P01"] at position 0 gives "" and the
                // check fails.
                XMWSearchField dotDropdown = (XMWSearchField) view;
                int selectedIndex = dotDropdown.getSelectedItemPosition();
                String selectedLabel = dotDropdown.getSelectedItem().toString();

                ArrayList attachedData = (ArrayList) dotDropdown.getAttachData();
                String selectedValue =selectedLabel;
                try {
                    selectedValue = (String) attachedData.get(selectedIndex);

                }catch (Exception e){
                    e.printStackTrace();
                }
                if (selectedValue.length() == 0) {
                    mandatoryCheck = false;
                }
            }


        }
        else if(componentType.equals("EDIT_SEARCH_FIELD")){
            XMWEditText searchField   =(XMWEditText)mainLayout.findViewWithTag(id);

            if(searchField.getText().toString().equals("")){
                mandatoryCheck=false;
                Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: "+error+" "+componentName);
                searchField.setError(error+" "+componentName);
            }
        }
        else if(componentType.equals("DROPDOWN")){
            View view = mainLayout.findViewWithTag(id);
            // XMWDropdown fails on any index of 0 or less, so the first entry counts as a
            // placeholder as well as "nothing chosen" (-1).
            if (view instanceof XMWDropdown) {
                XMWDropdown dotDropdown = (XMWDropdown) mainLayout.findViewWithTag(id);
                if (dotDropdown.getSelectedIndex() <= 0) {
                    mandatoryCheck = false;
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: " + error + " " + componentName);
                    dotDropdown.setError(error + " " + componentName);
                }
            } else if (view instanceof XMWSpinner) {
                XMWSpinner dotDropdown = (XMWSpinner) mainLayout.findViewWithTag(id);
                if (dotDropdown.getSelectedItemPosition() == 0) {
                    mandatoryCheck = false;
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: " + error + " " + componentName);
                    dotDropdown.setError(error + " " + componentName);
                }
            }
            else if(view instanceof XMWEditText) {

                XMWEditText dotDropdown = (XMWEditText) mainLayout.findViewWithTag(id);
                if(dotDropdown.getText().toString().equals("")){
                    mandatoryCheck = false;
                    Log.v("Debug", "DotFormPostUtil::  manDatoryCheck:: " + error + " " + componentName);
                    dotDropdown.setError(error + " " + componentName);
                }
            }
        }else if(componentType.equals("MULTI_SELECT")){
            XMWMultiSelect dotMultiSelect=(XMWMultiSelect)mainLayout.findViewWithTag(id);

            // Multi-selects with no chosen values return false at once, without putting any error
            // on the widget.
            if(dotMultiSelect.getSelectedValueItems() == null)
                return false;
            if(dotMultiSelect.getSelectedValueItems().length <= 0)
                return false;
        }else if(componentType.equals("MULTI_SELECT_SEARCH")){
            XMWMultiSelectSearch dotMultiSelect=(XMWMultiSelectSearch)mainLayout.findViewWithTag(id);

            if(dotMultiSelect.getSelectedValueItems() == null)
                return false;
            if(dotMultiSelect.getSelectedValueItems().length <= 0)
                return false;
        }

        return mandatoryCheck;

    }

    /**
     * Compares the NEW_PASSWORD and CONFIRM_PASSWORD fields by exact text; on a mismatch the error
     * goes on the confirm field only.
     */
    private boolean checkForPasswordConfirm(DotForm dotForm,XMWActivity activity,XMWLinearLayout mainLayout){

        boolean isAllMatch=true;

        XMWEditText dotTFNewPass = (XMWEditText) (mainLayout).findViewWithTag("NEW_PASSWORD");

        XMWEditText dotTFConfirmPass = (XMWEditText) (mainLayout).findViewWithTag("CONFIRM_PASSWORD");

        if(!dotTFNewPass.getText().toString().equals(dotTFConfirmPass.getText().toString())){
            isAllMatch = false;
            dotTFConfirmPass.setError(activity.getResources().getString(R.string.mandatory_error2));
        }

        return isAllMatch;
    }

    /**
     * Method is used to check the non optional components are selected/got appropriate value to go forward AND
     * Table Components are having positive rows
     *
     * @param dotForm
     * @param activity
     * @param mainLayout
     * @return true if all checks pass
     */
    public boolean mandatoryCheck(DotForm dotForm, XMWActivity activity, XMWLinearLayout mainLayout) {
        // Elements are visited in the order sortFormComponents gives, and the loop returns on the
        // first failure, so only the first failing element shows an error.
        HashMap<String, DotFormElement> dotFormElements =dotForm.getFormElements();

        // addRowField is a "$"-separated list of row-field ids, for example "PRODUCT$QUANT" gives
        // [PRODUCT, QUANT]; those fields belong to added table rows and are not checked as header
        // fields.
        String addRowField = dotForm.getAddRowField();
        ArrayList<Object> addRowFieldArray = null;
        if(addRowField != null){
            addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField,"$");
        }

        ArrayList<Object> sortElementKeys=DotFormDraw.sortFormComponents(dotFormElements);
        for(int cntElement=0;cntElement<sortElementKeys.size();cntElement++){
            DotFormElement dotFormElement=dotFormElements.get(sortElementKeys.get(cntElement));

            String tag = dotFormElement.getElementId();
            if(addRowField!= null){
                if(!dotFormElement.isOptional()  && !addRowFieldArray.contains(tag)){
                    boolean toReturn=mandatoryCheckOfDotFormElement(dotFormElement,activity, mainLayout);
                    if(!toReturn){
                        return toReturn;
                    }
                }
            }else{
                if(!dotFormElement.isOptional() ){
                    boolean toReturn=mandatoryCheckOfDotFormElement(dotFormElement,activity, mainLayout);
                    if(!toReturn){
                        return toReturn;
                    }
                }
            }

        }

        // For table forms, postData holds an Integer row count under the table name, and row i
        // exists only while the key "table:i" is present.
        if(dotForm.getTableName()!=null && dotForm.getTableName().length()>0){
            if(dotFormPost.getPostData().containsKey(dotForm.getTableName())){
                int totalRows = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());

                boolean isRowAdded  = false;
                // Scans rows 0 to count inclusive. For example, count 3 with keys "T:1" and "T:3"
                // present sets isRowAdded to true.
                for(int i = 0; i<= totalRows;i++){

                    String tag = dotForm.getTableName()+":"+i;
                    if(dotFormPost.getPostData().containsKey(tag)){
                        isRowAdded = true;

                    }
                }
                if(isRowAdded == false){
                    // Only DOT_FORM_31 requires at least one row; other forms continue even with
                    // no rows.
                    if(dotForm.getFormId().equals("DOT_FORM_31")){
                        new XmwUtils().showToast(activity, "Please add atleast one item");
                        return false;
                    }

                }

                // The literal is compared with itself, so this quantity check runs for every form.
                if("xsampledealer".equals("xsampledealer")){

                    boolean isQuantMissing = false;
                    // Only rows that are present and that have a "QUANT:i" key are checked; a row
                    // whose quantity is the empty string marks the quantity as missing.
                    for(int i = 0; i<= totalRows;i++){

                        String tag = dotForm.getTableName()+":"+i;
                        if(dotFormPost.getPostData().containsKey(tag)){
                            String quantKeyTag = "QUANT:"+i;
                            if(dotFormPost.getPostData().containsKey(quantKeyTag)){
                                String quantityTxt = (String)dotFormPost.getPostData().get(quantKeyTag);
                                if(quantityTxt.length() == 0){
                                    if(isQuantMissing == false){
                                        isQuantMissing = true;
                                    }
                                }
                            }

                        }
                    }

                    if(isQuantMissing == true ){
                        // A missing quantity blocks only DOT_FORM_31; other forms fall through to
                        // the password step.
                        if(dotForm.getFormId().equals("DOT_FORM_31")){

                            new XmwUtils().showToast(activity, "Please enter quantity");
                            return false;
                        }

                    }

                }


            }else{
                // No row count at all: DOT_FORM_31 fails with a toast, and other table forms
                // return true at once, which skips the CHANGE_PASSWORD check below.
                if(dotForm.getFormId().equals("DOT_FORM_31")){
                    new XmwUtils().showToast(activity, "Please add atleast one item");
                    return false;
                }else {
                    return  true;
                }

            }

        }

        //check for password confirmation
        if(dotForm.getFormSubType().equals("CHANGE_PASSWORD")){
            // The password confirmation runs last, only after every earlier check has passed.
            return checkForPasswordConfirm(dotForm,activity, mainLayout);
        }
        return true;

    }

    /**
     * Method is for checking the form type and forward it for FORM_TYPE_XXX
     *
     * @param dotFormRecd
     * @param activityRecd
     * @param mainLayout
     * @param dotFormPostRecd
     * @param forwardedDataDisplay
     * @param forwardedDataPost
     * @param isSubmitOnServer
     * @param dotFormElement
     * @return
     */
    public DotFormPost checkTypeOfFormAndSubmit(DotForm dotFormRecd, XMWActivity activityRecd,
                                                XMWLinearLayout mainLayout, DotFormPost dotFormPostRecd, HashMap forwardedDataDisplay, HashMap forwardedDataPost, boolean isSubmitOnServer, DotFormElement dotFormElement) {
        // The arguments are copied into fields, one of them static, because submitSimpleForm, the
        // response Handler and the popup read these fields rather than parameters.
        dotForm = dotFormRecd;
        dotFormPost = dotFormPostRecd;
        activity = activityRecd;
        this.dotFormElement = dotFormElement;
        DotFormPost dotFormPostRepo = null;
        // For ADD_ROW, a table layout that already has child rows is submitted without reading or
        // checking the widgets again; if the lookup or the cast throws, the full submit runs.
        if(dotForm.getFormSubType().equals("ADD_ROW")) {
            try {
                // check whether rows were already added to the table
                XMWTableLayout tableLayout = (XMWTableLayout) mainLayout.findViewById(R.id.tableLayout);
                int tableRows = tableLayout.getChildCount();
                if (tableRows > 0) {
                    // The result is not kept, so this path returns null to the caller even when
                    // the submit goes ahead.
                    submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, false, isSubmitOnServer);
                } else {
                    dotFormPostRepo = submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
                }
            }catch (Exception e){
                dotFormPostRepo = submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
            }
        }else if(dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
            // Row widget values are copied into the post first, so the full submit below sends
            // them with the header fields.
            getSameFormRowData(mainLayout);
            Log.v("Debug", "getSameFormRowData  dotFormPost.getDisplayData(): "+dotFormPost.getDisplayData());
            Log.v("Debug", "getSameFormRowData  dotFormPost.getPostData(): "+dotFormPost.getPostData());
            dotFormPostRepo = submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
        }
        else
            // Applies to all other form sub types
        {
            dotFormPostRepo = submitSimpleForm(mainLayout,forwardedDataDisplay, forwardedDataPost, true,isSubmitOnServer);
        }

        return dotFormPostRepo;

    }
    /**
     * Rebuilt by getSameFormRowData from the UNIT, PRODUCT, QUANT and MTNR_DESC row keys.
     */
    ArrayList<OrderDetails> createdOrder;


    /**
     * Copies the text of every present table row's widgets into both post maps under
     * "elementId:i", then builds createdOrder from those keys. Each pass has its own catch, so a
     * failure in the first pass does not stop the second.
     */
    private void getSameFormRowData(XMWLinearLayout mainLayout) {


        try{
            HashMap<String, DotFormElement> elements = dotForm.getFormElements();


            ArrayList<Object> keySortList=DotFormDraw.sortFormComponents(elements);


            String addRowField = dotForm.getAddRowField();
            // Here addRowField is split without a null check; any exception it raises is caught by
            // the catch below, which skips the row copy.
            ArrayList<Object> addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField,"$");

            ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();
            createdOrder = new ArrayList();

            //Seperate Any data to be added in Row Data from DotFormElements
            for(Object object:keySortList){
                DotFormElement dotFormElement=elements.get(object);
                String tag = dotFormElement.getElementId();
                if(addRowFieldArray.contains(tag)) {
                    addRowDotFormElementArray.add(dotFormElement);
                }
            }


            // The count is unboxed from the table-name key, so a missing count throws and this
            // pass ends in the catch.
            int maxRows = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());

            // Rows run from 1 to the count, and a row is read only while its "table:i" key is
            // present, so removed rows are skipped.
            for(int i = 1 ; i <= maxRows;i++){
                for(DotFormElement dotFormElement:addRowDotFormElementArray){
                    String tag = dotFormElement.getElementId()+":"+i;
                    if(dotFormPost.getPostData().containsKey(dotForm.getTableName()+":"+i)){
                        getSameFormElementData(dotFormElement,tag,mainLayout);
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The list is emptied before the second pass, so it ends up holding only the rows found
        // here.
        if(createdOrder.size() > 0){
            createdOrder = new ArrayList();
        }
        try{



            int maxRows = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
            HashMap<Object,Object> dataPosted = (HashMap<Object, Object>) dotFormPost.getPostData();
            // Orders are listed only when the count is above 1. For example, count 3 with rows 1
            // and 3 present gives two OrderDetails, while count 1 leaves the list empty.
            if(maxRows > 1) {
                for (int i = 1; i <= maxRows; i++) {

                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + i)) {

                        OrderDetails orderDetails = new OrderDetails();
                        orderDetails.Unit = (String) dataPosted.get("UNIT:" + i);
                        orderDetails.product = (String) dataPosted.get("PRODUCT:" + i);
                        orderDetails.quantity = (String) dataPosted.get("QUANT:" + i);
                        orderDetails.SKU = (String) dataPosted.get("MTNR_DESC:" + i);

                        createdOrder.add(orderDetails);


                    }

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }
    /**
     * Holds one row's strings; SKU is filled from the MTNR_DESC row key.
     */
    public class OrderDetails{
        String product;
        String quantity;
        String SKU;
        String Unit;

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSKU() {
            return SKU;
        }

        public void setSKU(String SKU) {
            this.SKU = SKU;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            Unit = unit;
        }
    }

    /**
     * Reads one row widget by its "elementId:i" tag and writes the same text into both post maps
     * under that key. Types other than TEXTFIELD, LABEL and SEARCH_FIELD store "".
     */
    private void getSameFormElementData(DotFormElement dotFormElement, String tag, XMWLinearLayout mainLayout) {
        String key = tag;
        String value = "";
        String componentType = dotFormElement.getComponentType().toString();
        Log.v("Debug", "getSameFormElementData componentType:  " + componentType);
        System.out.println(mainLayout.getTag());
        if(componentType.equals("TEXTFIELD")){


            XMWEditText childEditText = (XMWEditText) (mainLayout).findViewWithTag(tag);
            value = childEditText.getText().toString();

        } else if(componentType.equals("LABEL")) {

            XMWLabel childLabel =(XMWLabel) (mainLayout).findViewWithTag(tag);
            value = childLabel.getText().toString();

        } else if(componentType.equals("SEARCH_FIELD")) {

            XMWTextView childSearchField = (XMWTextView) mainLayout.findViewWithTag(tag);
            // A missing search-field view leaves the value as "" instead of throwing.
            if(childSearchField!= null){
                value = childSearchField.getText().toString();
            }
        }

        Log.v("Debug", "getSameFormElementData key:  " + key);
        Log.v("Debug", "getSameFormElementData value:  " + value);

        // Submit and display maps get the same text, so row values are never split into code and
        // label the way getDotFormElementData splits them.
        dotFormPost.getPostData().put(key, value);
        dotFormPost.getDisplayData().put(key, value);

    }

    /**
     * Method is used to check the non optional components are selected/got appropriate value, collect the entered
     * data and either submit it to the server or open the next form
     *
     * @param mainLayout
     * @param forwardedDataDisplay
     * @param forwardedDataPost
     * @param getEnteredData
     * @param isSubmitOnServer
     * @return
     */
    public DotFormPost submitSimpleForm(XMWLinearLayout  mainLayout,HashMap forwardedDataDisplay, HashMap forwardedDataPost, boolean getEnteredData, boolean isSubmitOnServer) {


        Log.v("Debug","(ClientVariable.currentModuleContext():  "+ClientVariable.currentModuleContext());
        Log.v("Debug","dotForm.getFormId():  "+dotForm.getFormId());

        boolean mandatoryCheck=true;
        // Checks run only when widget data is to be read; the ADD_ROW path with existing rows
        // passes false and skips them.
        if(getEnteredData) {
            mandatoryCheck = mandatoryCheck(dotForm, activity, mainLayout);
        }
        if(mandatoryCheck){
            Log.v("Debug", "DotFormPostUtil::  submitSimpleForm:  mandatoryCheck is True");
            Log.v("Debug", "DotFormPostUtil::  dotForm.getTableName():  "+dotForm.getTableName());
            Log.v("Debug", "DotFormPostUtil::  dotFormPost.getPostData():  "+dotFormPost.getPostData());
            Log.v("Debug", "DotFormPostUtil::  dotFormPost.getDisplayData():  "+dotFormPost.getDisplayData());
            Log.v("Debug", "DotFormPostUtil::  (dotFormPost.getPostData().get(dotForm.getTableName()):  "+dotFormPost.getPostData().get(dotForm.getTableName()));
            // The document number is raised before the VIEW_DIRECT returns and before any network
            // call, so those paths also use up a number.
            incrementMaxDocId();

            if(dotFormPost==null){
                // A fresh post is created when none was set.
                dotFormPost= new DotFormPost();

            }
            Log.v("Debug", "2DotFormPostUtil::  dotFormPost.getPostData():  "+dotFormPost.getPostData());
            Log.v("Debug", "2DotFormPostUtil::  dotFormPost.getDisplayData():  "+dotFormPost.getDisplayData());


            // The adapter id comes from the form. Because the literal check always passes,
            // ADT_SAP_FORM_3 is always sent as ADT_SAP_FORM_31 first, and the popup's "Yes" button
            // later switches it back.
            dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());

            if ("xsampledealer".equals("xsampledealer")) {
                if (dotFormPost.getAdapterId().equals("ADT_SAP_FORM_3")) {
                    dotFormPost.setAdapterId("ADT_SAP_FORM_31");
                }
            }


            dotFormPost.setDocId(dotForm.getFormId());
            dotFormPost.setDocDesc(dotForm.getFormHeader());
            dotFormPost.setAdapterType(dotForm.getAdapterType());
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            // Stores the number that incrementMaxDocId just raised; storeRecentRequest uses it as
            // the local record key.
            dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

            // A table form with no row count gets one row seeded in both maps. For example, table
            // "ITEMS" gets "ITEMS:1" = "row added" and "ITEMS" = 1.
            if(dotForm.getTableName()!=null && dotForm.getTableName().length()>0) {
                Object countValue = dotFormPost.getPostData().get(dotForm.getTableName());
                if(countValue == null){
                    dotFormPost.getPostData().put(dotForm.getTableName() + ":1", "row added");
                    dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(1));
                    dotFormPost.getDisplayData().put(dotForm.getTableName() + ":1", "row added");
                    dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(1));
                }
            }

            // VIEW_DIRECT and VIEW_DIRECT_EDIT return the post with metadata only, before any
            // widget is read and without a network call.
            if(dotForm.getFormSubType().equals("VIEW_DIRECT")) {
                return dotFormPost;
            }



            if(dotForm.getFormSubType().equals("VIEW_DIRECT_EDIT")){

                return dotFormPost;
            }

            if (getEnteredData) {
                // The empty suffix stores header fields under their bare element ids, and false
                // leaves the widgets as they are.
                getFormComponentData("", dotForm, activity, mainLayout, dotFormPost, forwardedDataDisplay, forwardedDataPost, false);
            }

            if (isSubmitOnServer) {
                // The no-argument Handler is bound to the calling thread's Looper. Only msg.what
                // values 0 and 1 are handled; any other value is ignored.
                responseHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        try {

                            Log.v("Debug", "responseHandler::  msg.what:  " + msg.what);

                            if (msg.what == 0) {
                                // The first term is always false, so the condition comes down to
                                // "adapter is not ADT_SAP_FORM_31"; only then is a request stored
                                // with empty status fields.
                                if (!"xsampledealer".equals("xsampledealer") || !dotFormPost.getAdapterId().equals("ADT_SAP_FORM_31")) {
                                    storeRecentRequest(null, false);
                                }
                            } else if (msg.what == 1) {
                                // For what 1, msg.obj carries the NetworkHelperImpl whose response
                                // data decides between the document and report branches.
                                NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;

                                if (networkHelperImpl.getResponseData() instanceof DocPostResponse) {


                                    DocPostResponse postResponse = (DocPostResponse) networkHelperImpl.getResponseData();
                                    Log.v("Debug", "postResponse:  " + postResponse.toJSON().toString());

                                    String title;
                                    String message = "";
                                    StringBuffer sb = new StringBuffer();


                                    try {
                                        message = postResponse.getSubmittedMessage();
                                        // A "$"-separated message becomes numbered lines, and
                                        // "null" tokens are dropped. For example,
                                        // "Saved$null$Sent" gives "1. Saved\n2. Sent\n";
                                        // StringTokenizer also skips empty tokens such as those in
                                        // "a$$b".
                                        if (message.indexOf("$") != -1) {
                                            Log.v("Debug", "Message recd: " + message);
                                            StringTokenizer tokenizer = new StringTokenizer(message, "$");
                                            int i = 1;
                                            while (tokenizer.hasMoreTokens()) {
                                                String token = tokenizer.nextToken();
                                                if (!token.equalsIgnoreCase("null")) {
                                                    sb.append(i + ". " + token + "\n");
                                                    i++;
                                                }

                                            }
                                        } else {
                                            sb.append(message);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // For the ADT_SAP_FORM_31 adapter, status "e" opens the popup
                                    // with Back/Cancel Order and status "s" with Yes/No, and any
                                    // other status shows nothing. The popup shows the raw message,
                                    // not the numbered text.
                                    if ("xsampledealer".equals("xsampledealer") && dotFormPost.getAdapterId().equals("ADT_SAP_FORM_31")) {
                                        if (postResponse.getSubmitStatus().equalsIgnoreCase("e")) {
                                            showPopup(message, postResponse.getSubmittedData(), "Back", "Cancel Order");

                                        } else if (postResponse.getSubmitStatus().equalsIgnoreCase("s")) {

                                            showPopup(message, postResponse.getSubmittedData(), "Yes", "No");

                                        }
                                    } else {
                                        title = null;
                                        // Only status "1" or "s" sets a title; for any other
                                        // status the title stays null.
                                        if (postResponse.getSubmitStatus().equalsIgnoreCase("1") ||
                                                postResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                                            if ("xsampledealer".equals("xsampledealer") && dotFormPost.getAdapterId().equals("ADT_SAP_FORM_3")) {
                                                title = "Order Number : " + postResponse.getTrackerNumber();
                                                // For the ADT_SAP_FORM_3 adapter, the PRODUCT value
                                                // in the "CreatedOrder" preferences names two keys.
                                                // For example, PRODUCT "Cement" sets "Cement_Order"
                                                // to "" and "Cement_Status" to "Complete".
                                                SharedPreferences pref = activity.getSharedPreferences("CreatedOrder", 0); // 0 - for private mode
                                                String Product_Name = pref.getString("PRODUCT", "");
                                                SharedPreferences.Editor editor = pref.edit();
                                                editor.putString(Product_Name + "_Order", "");
                                                editor.putString(Product_Name + "_Status", "Complete");
                                                editor.commit(); // commit changes


                                            } else {
                                                if (postResponse.getTrackerNumber() != null) {

                                                    title = "Doc Number : " + postResponse.getTrackerNumber();
                                                } else {
                                                    title = "";
                                                }
                                            }
                                        }

                                        // storeRecentRequest sets dotFormPost to null, so the
                                        // dialog code after it must not read the post. The
                                        // ADT_SAP_FORM_31 branch above skips this call, so the
                                        // popup can resend the same post.
                                        storeRecentRequest(postResponse, false);
                                        // DOT_FORM_1 gets the change-password dialog, which is
                                        // marked successful only for status "1", not for "s".
                                        if (dotForm.getFormId().equals("DOT_FORM_1")) {
                                            if (postResponse.getSubmitStatus().equalsIgnoreCase("1")) {
                                                ClientConstants.XMW_UTIL.showChangePasswordConfirmationDialog(activity, sb.toString(), "Change Password", true);
                                            } else {
                                                ClientConstants.XMW_UTIL.showChangePasswordConfirmationDialog(activity, sb.toString(), "Change Password", false);
                                            }
                                        } else {
                                            ClientConstants.XMW_UTIL.showDialog(activity, sb.toString(), true, true, title);
                                        }
                                    }
                                }else if(networkHelperImpl.getResponseData() instanceof ReportPostResponse){
                                    ReportPostResponse reportPostResponse=(ReportPostResponse)networkHelperImpl.getResponseData();
                                    String adapterId=dotFormPost.getAdapterId();
                                    // The report fragment class is chosen from the adapter id. A
                                    // timestamp names each back-stack entry so every added
                                    // fragment gets its own entry.
                                    XMWFragment reportGrid=ClientConstants.getClassNameForReport(adapterId,dotFormPost, new HashMap<>(), new HashMap<>(), reportPostResponse,activity);
                                    activity.getSupportFragmentManager().beginTransaction()
                                            .add(R.id.menu_detail_container, reportGrid).addToBackStack(System.currentTimeMillis() + "").commit();
                                }

                            }





                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };



                // SUBMIT forms are sent as FOR_SUBMIT, or as FOR_CHANGE_PASSWORD for that subtype;
                // every other form type is a report, which gets its cache flag before being sent
                // as FOR_REPORT.
                if(dotForm.getFormType().equals("SUBMIT")){

                    if(dotForm.getFormSubType().equals("CHANGE_PASSWORD")){
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_CHANGE_PASSWORD", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    }
                    else {

                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    }



                }else{

                    addCachePolicy(dotFormPost, dotForm);
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                }

                // Returns before any reply arrives; the Handler deals with the response later.
                return dotFormPost;
            } else {

                HashMap<String,Object> buttonAttachdata = new HashMap<String,Object>();
                // The next form id comes from the dotFormElement field, so this path needs
                // checkTypeOfFormAndSubmit to have been given a non-null element.
                buttonAttachdata.put("FORM_ID".toString(), dotFormElement.getDependedCompValue());

                // The new fragment gets the post together with the forwarded display and post maps
                // that getFormComponentData filled.
                SimpleDotForm simpleDotForm = new SimpleDotForm(dotFormPost, forwardedDataDisplay, forwardedDataPost, buttonAttachdata);

                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.menu_detail_container, simpleDotForm).addToBackStack(System.currentTimeMillis() + "").commit();
                return dotFormPost;

            }

        }else {
            Log.v("Debug", "DotFormPostUtil::  submitSimpleForm:  mandatoryCheck is False");
            // null tells the caller that a required check failed; the ADD_ROW path with existing
            // rows also returns null, but for a different reason.
            return null;
        }
    }

    /**
     * Reads every non-button header element, in sorted order, into both post maps under elementId
     * + appendStr. For example, appendStr ":2" stores QUANT as "QUANT:2". Row fields named in
     * addRowField are skipped, and clearFields resets each widget after it is read.
     */
    public void getFormComponentData(String appendStr,DotForm dotForm,XMWActivity activity,XMWLinearLayout mainLayout,
                                     DotFormPost dotFormPost,HashMap forwardedDataDisplay, HashMap forwardedDataPost, boolean clearFields){
        HashMap<String, DotFormElement> dotFormElements =dotForm.getFormElements();
        ArrayList<Object> sortElementKeys=DotFormDraw.sortFormComponents(dotFormElements);

        String addRowField = dotForm.getAddRowField();
        ArrayList<Object> addRowFieldArray = null;
        if(addRowField != null){
            addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField,"$");
        }

        for(int cntElement=0;cntElement< sortElementKeys.size();cntElement++){

            DotFormElement dotFormElement=dotFormElements.get(sortElementKeys.get(cntElement));


            String tag = dotFormElement.getElementId();
            if(addRowField!= null){
                if(!addRowFieldArray.contains(tag)  &&
                        !dotFormElement.getComponentType().equals("BUTTON")){
                    String valueToSubmit,valueToDisplay;
                    String[] elementValue = getDotFormElementData(activity, dotFormElement, mainLayout, clearFields);
                    valueToSubmit = elementValue[0];
                    valueToDisplay = elementValue[1];
                    // A null submit value comes from a dropdown with no choice; the element is
                    // left out, so any value already stored under its key stays in place.
                    if(valueToSubmit == null){
                        continue;
                    }
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  dotFormPost.getDisplayData():  "+dotFormPost.getDisplayData());
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  dotFormElement.getElementId():  "+dotFormElement.getElementId());
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  appendStr:  "+appendStr);
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  valueToDisplay:  "+valueToDisplay);

                    try {

                        dotFormPost.getPostData().put(dotFormElement.getElementId() + appendStr, valueToSubmit);
                        dotFormPost.getDisplayData().put(dotFormElement.getElementId() + appendStr, valueToDisplay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Forwarded maps use the bare element id without appendStr, so the next form
                    // sees the latest value under a fixed key.
                    if(dotFormElement.isUseForward() && forwardedDataDisplay != null && forwardedDataPost != null){
                        forwardedDataDisplay.put(dotFormElement.getElementId(),valueToDisplay);
                        forwardedDataPost.put(dotFormElement.getElementId(),valueToSubmit);
                    }
                }
            }else {
                if(!dotFormElement.getComponentType().equals("BUTTON")){
                    String valueToSubmit,valueToDisplay;
                    String[] elementValue = getDotFormElementData(activity, dotFormElement, mainLayout, clearFields);
                    valueToSubmit = elementValue[0];
                    valueToDisplay = elementValue[1];
                    if(valueToSubmit == null){
                        continue;
                    }
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  dotFormPost.getDisplayData():  "+dotFormPost.getDisplayData());
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  dotFormElement.getElementId():  "+dotFormElement.getElementId());
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  appendStr:  "+appendStr);
                    Log.v("Debug", "DotFormPostUtil:: getFormComponentData:  valueToDisplay:  "+valueToDisplay);

                    try {

                        dotFormPost.getPostData().put(dotFormElement.getElementId() + appendStr, valueToSubmit);
                        dotFormPost.getDisplayData().put(dotFormElement.getElementId() + appendStr, valueToDisplay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(dotFormElement.isUseForward() && forwardedDataDisplay != null && forwardedDataPost != null){
                        forwardedDataDisplay.put(dotFormElement.getElementId(),valueToDisplay);
                        forwardedDataPost.put(dotFormElement.getElementId(),valueToSubmit);
                    }
                }
            }
        }
    }

    /**
     * Returns {submit, display}. Both start as "", so types with no branch here, such as CHECKBOX
     * and RADIO_GROUP, give an empty pair, while a dropdown with no choice gives a null pair.
     */
    public String[] getDotFormElementData(XMWActivity activity, DotFormElement dotFormElement, XMWLinearLayout mainLayout,boolean clearFields){

        String componentType=dotFormElement.getComponentType();
        String id 			=dotFormElement.getElementId();
        String valueToSubmit="";
        String valueToDisplay="";
        String[] valueOfComponent = new String[2];
        String useValue="PARAMCODE";



        // The extended property USE picks what is submitted: "PARAMNAME" submits the shown text,
        // and the default "PARAMCODE" submits the coded value.
        if(dotFormElement.getExtendedPropertyMap()!=null && dotFormElement.getExtendedPropertyMap().get("USE")!=null){
            useValue= (String) dotFormElement.getExtendedPropertyMap().get("USE");
        }

        if(componentType.equals("TEXTFIELD") ||componentType.equals("TEXTFIELD_PASSWORD")
                ||componentType.equals("TEXTAREA")){
            XMWEditText dotTextField=(XMWEditText)mainLayout.findViewWithTag(id);
            valueToSubmit=dotTextField.getText().toString();
            valueToDisplay=dotTextField.getText().toString();

            if(clearFields){
                dotTextField.setText("");
            }

        }else if(componentType.equals("DATE_FIELD")){
            XMWDateField dotDateField 		=(XMWDateField)mainLayout.findViewWithTag(id);
            valueToSubmit=dotDateField.getText().toString();
            valueToDisplay=dotDateField.getText().toString();
            if(clearFields){
                dotDateField.setText("");
            }
        }else if(componentType.equals("TIME_FIELD")){
            XMWTimeField dotTimeField 		=(XMWTimeField)mainLayout.findViewWithTag(id);
            valueToSubmit=dotTimeField.getText().toString();
            valueToDisplay=dotTimeField.getText().toString();

            // When the time field has attach data, that value is submitted while the shown text
            // stays the display value.
            if (dotTimeField.getAttachData() != null) {

                String time = (String) dotTimeField.getAttachData();
                valueToSubmit = time;
            }
            if(clearFields){
                dotTimeField.setText("");
            }
        }else if(componentType.equals("DROPDOWN")){

            View view = mainLayout.findViewWithTag(id);
            if (view instanceof XMWDropdown) {
                XMWDropdown dotDropdown = (XMWDropdown) view;
                int selectedIndex = dotDropdown.getSelectedIndex();
                // Only a negative index is "no choice" here, so index 0 is submitted even though
                // the required check rejects it.
                if (selectedIndex < 0) {
                    valueToSubmit = null;
                    valueToDisplay = null;
                } else if (useValue.equals("PARAMNAME")) {
                    valueToSubmit = dotDropdown.getSelectedDisplayText().trim();
                    valueToDisplay = dotDropdown.getSelectedDisplayText().trim();
                } else {
                    valueToSubmit = dotDropdown.getSelectedValue().trim();
                    valueToDisplay = dotDropdown.getSelectedDisplayText().trim();
                }


                if (clearFields) {
                    dotDropdown.unsetSelectedItemsIndex();
                }
            } else if (view instanceof XMWSpinner) {
                XMWSpinner dotDropdown = (XMWSpinner) view;

                int selectedIndex = dotDropdown.getSelectedItemPosition();
                // Position 0 gives a null pair. Otherwise the attach data is a String array that
                // runs parallel to the items. For example, items ["Select","Cement"] with attach
                // ["","C01"] at position 1 submit "C01" and display "Cement".
                if(selectedIndex == 0){
                    valueToSubmit = null;
                    valueToDisplay = null;
                } else {

                    String selectedLabel = dotDropdown.getSelectedItem().toString();

                    String [] attachedData = (String[])  dotDropdown.getAttachData();

                    valueToDisplay = selectedLabel;
                    valueToSubmit = attachedData[selectedIndex];
                    // remember the selected product for this form
                    if(dotForm!= null && dotForm.getFormId().equals("DOT_FORM_3")){
                        // For DOT_FORM_3, the chosen label is also passed to
                        // DotFormDraw.storeProduct.
                        DotFormDraw.storeProduct(activity,selectedLabel);
                    }
                }


                if (clearFields) {
                    dotDropdown = ((XMWSpinner)view);
                    dotDropdown.setSelection(0);
                }
            }else if(view instanceof XMWEditText) {
                XMWEditText dotDropdown =(XMWEditText)view;
                valueToSubmit=dotDropdown.getText().toString();
                valueToDisplay=dotDropdown.getText().toString();

                if(clearFields){
                    dotDropdown = ((XMWEditText)view);
                    dotDropdown.setText("");
                }
            }
        }else if(componentType.equals("CHECKBOX") ||componentType.equals("CHECKBOX_GROUP") ){


        }else if(componentType.equals("LABEL")){

            // A label drawn as a text view or an edit text submits its attach data when that is
            // set, and its text otherwise; any other view class leaves the pair empty.
            View gotField = mainLayout.findViewWithTag(id);
            if (gotField instanceof XMWTextView) {
                XMWTextView Label = (XMWTextView) mainLayout.findViewWithTag(id);
                valueToSubmit = Label.getText().toString();
                valueToDisplay = Label.getText().toString();

                if(Label.getAttachData() != null){
                    valueToSubmit = (String)Label.getAttachData();
                }
            }else if(gotField instanceof XMWEditText){
                XMWEditText Label = (XMWEditText) mainLayout.findViewWithTag(id);
                valueToSubmit = Label.getText().toString();
                valueToDisplay = Label.getText().toString();

                if(Label.getAttachData() != null){
                    valueToSubmit = (String)Label.getAttachData();
                }

            }



        }else 	if(componentType.equals("RADIO_GROUP")){


        }else 	if(componentType.equals("SEARCH_FIELD")){


            // The submitted value is the attach-list entry at the chosen position. If the lookup
            // throws, for example on a short or null list, the shown label is submitted instead.
            XMWSearchField dotDropdown = (XMWSearchField) mainLayout.findViewWithTag(id);

            int selectedIndex = dotDropdown.getSelectedItemPosition();

            String selectedLabel = dotDropdown.getSelectedItem().toString();

            ArrayList attachedData = (ArrayList) dotDropdown.getAttachData();




            valueToDisplay = selectedLabel;
            valueToSubmit = selectedLabel;
            try {
                valueToSubmit = (String) attachedData.get(selectedIndex);

            }catch (Exception e){
                e.printStackTrace();
            }


            if (clearFields) {
                dotDropdown.setSelection(0);
            }


        }
        else 	if(componentType.equals("MULTI_SELECT")){


            XMWMultiSelect dotMultiSelect=(XMWMultiSelect)mainLayout.findViewWithTag(id);

            String[] displayItems		=dotMultiSelect.getSelectedDisplayItems();
            String[] valueItems		=dotMultiSelect.getSelectedValueItems();

            // Choices are sent as JSON array strings; PARAMNAME submits the shown texts, otherwise
            // the coded values are submitted while the display stays the shown texts.
            if(useValue.equals("PARAMNAME")){

                valueToSubmit=XmwUtils.convertStringArrayToJSONArray(displayItems).toString();
                valueToDisplay=XmwUtils.convertStringArrayToJSONArray(displayItems).toString();

            }else{

                valueToSubmit=XmwUtils.convertStringArrayToJSONArray(valueItems).toString();
                valueToDisplay=XmwUtils.convertStringArrayToJSONArray(displayItems).toString();

            }
        }else 	if(componentType.equals("MULTI_SELECT_SEARCH")){


            XMWMultiSelectSearch dotMultiSelect=(XMWMultiSelectSearch)mainLayout.findViewWithTag(id);

            String[] displayItems		=dotMultiSelect.getSelectedDisplayItems();
            String[] valueItems		=dotMultiSelect.getSelectedValueItems();

            if(useValue.equals("PARAMNAME")){

                valueToSubmit=XmwUtils.convertStringArrayToJSONArray(displayItems).toString();
                valueToDisplay=XmwUtils.convertStringArrayToJSONArray(displayItems).toString();


            }else{

                valueToSubmit=XmwUtils.convertStringArrayToJSONArray(valueItems).toString();
                valueToDisplay=XmwUtils.convertStringArrayToJSONArray(displayItems).toString();
            }
        }
		else if(componentType.equals("EDIT_SEARCH_FIELD")){


            XMWEditText dotTextField   =(XMWEditText)mainLayout.findViewWithTag(id);
            valueToSubmit=dotTextField.getText().toString();
            valueToDisplay=dotTextField.getText().toString();

            if(clearFields){
                dotTextField.setText("");
            }
        }

        Log.v("Debug", "Field:==>"+dotFormElement.getElementId());

        Log.v("Debug", " valueToSubmit:===>"+valueToSubmit + " valueToDisplay:===>"+ valueToDisplay);
        valueOfComponent[0]=valueToSubmit;
        valueOfComponent[1]=valueToDisplay;
        return valueOfComponent;
    }

    /**
     * Adds one to the current module's document counter and passes the new value to MaxDocNoUtils
     * under the login user name. For example, 41 becomes 42, and the post's maxDocId then reads
     * 42.
     */
    private void incrementMaxDocId() {
        Log.v("Debug","docFormSubmit:  current ClientVariable.MAX_DOC_ID=  "+ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()+1);

        new MaxDocNoUtils(activity).setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));
        Log.v("Debug","docFormSubmit:  changed ClientVariable.MAX_DOC_ID=  "+ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
    }

    /**
     * Writes a recent-request record keyed by user, module and the post's maxDocId. The record
     * holds tracker number, status and message from the response, or empty strings when there is
     * none. removeOld deletes the existing record with that key first.
     */
    public void storeRecentRequest(DocPostResponse postResponse, boolean removeOld) {
        try {
            Log.v("Debug", "storeRecentRequest:  dotFormPost.getMaxDocId()=  "+dotFormPost.getMaxDocId());
            if(removeOld) {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(),dotFormPost.getMaxDocId());
            }

            if(postResponse!=null){
                RecentRequestDB.getInstance(activity).putRecentRequestData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(),
                        dotFormPost.getMaxDocId(),
                        postResponse.getTrackerNumber(),
                        postResponse.getSubmitStatus(),
                        postResponse.getSubmittedMessage(),
                        dotForm.getFormType(),
                        dotForm.getFormId(),
                        dotFormPost,
                        dotForm.getScreenHeader()
                );
            }else{
                RecentRequestDB.getInstance(activity).putRecentRequestData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(),
                        dotFormPost.getMaxDocId(),
                        "",//tracker Number
                        "", //submitstatus
                        "",
                        dotForm.getFormType(),
                        dotForm.getFormId(),
                        dotFormPost,
                        dotForm.getScreenHeader()
                );
            }

            // Sets the shared post to null once it is recorded, so any later use needs a new
            // checkTypeOfFormAndSubmit call. Throwable is caught so that a storage failure never
            // reaches the response Handler.
            dotFormPost 			= null;
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Shows a focusable popup listing the "T_DISPLAY" entries from the submitted data, with one
     * header row and then one row per JSON entry. Entries that fail to cast or draw are skipped
     * without notice.
     */
    void showPopup(final String Msg, HashMap<String,ArrayList<Object>> orderCheckFeedback, final String buttonText1, String buttonText2){

        // We need to get the instance of the LayoutInflater, use the context of this activity
        LayoutInflater inflater = (LayoutInflater) activity
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.xmw_product_avalibility_layout,
                (ViewGroup) activity.findViewById(R.id.parent_Layout));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // The popup is 100 px narrower and 150 px shorter than the screen; for example, a
        // 1080x1920 screen gives 980x1770.
        final PopupWindow popup = new PopupWindow(view, width - 100,
                height - 150, true);

        popup.showAtLocation(view, Gravity.CENTER, 0, 0);

        LinearLayout productMainTable = (LinearLayout) view.findViewById(R.id.stockAvability);
        ArrayList<Object> objectArray = (ArrayList<Object>)orderCheckFeedback.get("T_DISPLAY");

        // Checked before the header is drawn so that header and rows all hide or all show the
        // offer columns.
        boolean showOffersColumns = anyOffersAvailable(objectArray);
        addPopupTableHeader(productMainTable, showOffersColumns);
        for (int i = 0; i < objectArray.size(); i++) {
            try {

                Object object = objectArray.get(i);

                addPopupTableRow(productMainTable,(JSONObject) object,showOffersColumns);

            } catch (Exception e) {

            }
        }


        TextView responseMessage = (TextView) view.findViewById(R.id.responseMsg);
        responseMessage.setText(Msg);

        final Button orderButton = (Button) view.findViewById(R.id.order);
        orderButton.setText(buttonText1);
        orderButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // "Yes" switches the adapter back to ADT_SAP_FORM_3 and resends the same post with
                // the stored Handler, so that reply takes the order-number path. Any other label
                // only dismisses the popup.
                if(orderButton.getText().equals("Yes")){
                    dotFormPost.setAdapterId("ADT_SAP_FORM_3");
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    popup.dismiss();
                }else {
                    popup.dismiss();
                }

            }
        });

        final Button closeButton = (Button) view.findViewById(R.id.close);
        closeButton.setText(buttonText2);
        closeButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                if (closeButton.getText().equals("No")) {
                    popup.dismiss();
                } else {
                    popup.dismiss();
                }
            }
        });


    }

    /**
     * Returns true as soon as one entry's freeGoodQuantity parses above zero; for example, "2.0"
     * counts and "0" does not. Entries that are not JSON, lack the key or are not numeric are
     * ignored.
     */
    boolean anyOffersAvailable(ArrayList<Object> objectArray){
        boolean retVal = false;
        for(int i=0; i<objectArray.size(); i++)
        {
            try {
                String freeQuantity = ((JSONObject) objectArray.get(i)).getString("freeGoodQuantity");
                if(Float.valueOf(freeQuantity) > 0.0f)
                    retVal = true;
            } catch (Exception e) {

            }
        }
        return retVal;
    }

    /**
     * Uses the same row layout as the data rows so the header columns line up, and sets every
     * header cell to black text.
     */
    void addPopupTableHeader(LinearLayout tableView, boolean showOfferColumns) {

        View productRowView = ((LayoutInflater) activity.getLayoutInflater()).inflate(R.layout.xmw_product_avilibility_row, null);

        TableLayout layout = (TableLayout)productRowView.findViewById(R.id.productTabel);

        TableRow productRow =(TableRow) productRowView.findViewById(R.id.productRow);
        productRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));

        TextView materialCode = (TextView) productRowView.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) productRowView.findViewById(R.id.materialDesc);
        TextView stockAvailable = (TextView) productRowView.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) productRowView.findViewById(R.id.userQuantity);
        TextView offerMessage = (TextView) productRowView.findViewById(R.id.offerMessage);
        TextView freeGoodQuantity = (TextView) productRowView.findViewById(R.id.freeGoodQuantity);

        materialCode.setText("Material Code");
        materialCode.setTextColor(Color.parseColor("#000000"));
        materialDesc.setText("Material Desc.");
        stockAvailable.setText("Stock Qty");
        userQuantity.setText("Order Qty");

        offerMessage.setText("Remark");
        freeGoodQuantity.setText("Free Goods");
        materialDesc.setTextColor(Color.parseColor("#000000"));
        stockAvailable.setTextColor(Color.parseColor("#000000"));
        userQuantity.setTextColor(Color.parseColor("#000000"));
        offerMessage.setTextColor(Color.parseColor("#000000"));

        freeGoodQuantity.setTextColor(Color.parseColor("#000000"));
        if(!showOfferColumns)
        {
            offerMessage.setVisibility(View.GONE);
            freeGoodQuantity.setVisibility(View.GONE);
        }
        tableView.addView(productRowView);

    }
    /**
     * Fills the six cells from the JSON keys in order; a missing key throws, so the cells after it
     * keep their layout defaults.
     */
    void addPopupTableRow(LinearLayout tableView,JSONObject obj,boolean showOfferColumns) {

        View productRowView = ((LayoutInflater) activity.getLayoutInflater()).inflate(R.layout.xmw_product_avilibility_row, null);

        TableLayout layout = (TableLayout)productRowView.findViewById(R.id.productTabel);

        TableRow productRow =(TableRow) productRowView.findViewById(R.id.productRow);
        productRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));

        TextView materialCode = (TextView) productRowView.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) productRowView.findViewById(R.id.materialDesc);
        TextView stockAvailable = (TextView) productRowView.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) productRowView.findViewById(R.id.userQuantity);
        TextView freeGoodQuantity = (TextView) productRowView.findViewById(R.id.freeGoodQuantity);
        TextView offerMessage = (TextView) productRowView.findViewById(R.id.offerMessage);
        try {
            materialCode.setText(obj.getString("materialCode"));
            materialDesc.setText(obj.getString("materialDesc"));
            stockAvailable.setText(obj.getString("stockAvailable"));
            userQuantity.setText(obj.getString("userQuantity"));
            offerMessage.setText(obj.getString("offerMessage"));
            freeGoodQuantity.setText(obj.getString("freeGoodQuantity"));
        } catch (JSONException e) {

        }
        if(!showOfferColumns)
        {
            offerMessage.setVisibility(View.GONE);
            freeGoodQuantity.setVisibility(View.GONE);
        }
        tableView.addView(productRowView);

    }

    /**
     * Asks for a report cache refresh for DOT_FORM_33, or when the SERVER_CACHE property is
     * "false" in any letter case; otherwise the post's flag is left unchanged.
     */
    void addCachePolicy(DotFormPost dotFormPost,DotForm dotForm){
        if(dotForm.getFormId().equals("DOT_FORM_33")){
            dotFormPost.setReportCacheRefresh("true");
        }

        if(dotForm.getExtendedPropertyMap()!=null){
            String serverCacheFlag=(String)dotForm.getExtendedPropertyMap().get("SERVER_CACHE");
            if(serverCacheFlag!=null && serverCacheFlag.equalsIgnoreCase("false")){
                dotFormPost.setReportCacheRefresh("true");
            }
        }
    }

    /**
     * Builds a JSON object of the DOT_FORM_31 row fields, using the form definition from client
     * metadata and the row count from the shared static post. Unlike getSameFormRowData, it does
     * not skip rows that lack a "table:i" key.
     */
    public static JSONObject getJsonForDraft(XMWLinearLayout  mainLayout){
        JSONObject jsonObject = new JSONObject();
        ClientVariable clientVariable   = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        DotForm dotForm         	= (DotForm)clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotForms().get("DOT_FORM_31");
        try{

            HashMap<String, DotFormElement> elements = dotForm.getFormElements();
            ArrayList<Object> keySortList=DotFormDraw.sortFormComponents(elements);


            String addRowField = dotForm.getAddRowField();
            ArrayList<Object> addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField,"$");

            ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();

            //Seperate Any data to be added in Row Data from DotFormElements
            for(Object object:keySortList){
                DotFormElement dotFormElement=elements.get(object);
                String tag = dotFormElement.getElementId();
                if(addRowFieldArray.contains(tag)) {
                    addRowDotFormElementArray.add(dotFormElement);
                }
            }


            // If the shared post is null or has no count, this throws and the method returns an
            // empty object.
            int maxRows = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());

            for(int i = 1 ; i <= maxRows;i++){
                for(DotFormElement dotFormElement:addRowDotFormElementArray){

                    String key = dotFormElement.getElementId()+":"+i;
                    // Widgets are read from index i+1 but stored under index i; for example, the
                    // widget tagged "QUANT:2" is stored as "QUANT:1".
                    String tag = dotFormElement.getElementId()+":"+(i+1);
                    String value = "";
                    String componentType = dotFormElement.getComponentType().toString();
                    Log.v("Debug", "getSameFormElementData componentType:  " + componentType);
                    if(componentType.equals("TEXTFIELD")){


                        XMWEditText childEditText = (XMWEditText) (mainLayout).findViewWithTag(tag);
                        value = childEditText.getText().toString();

                    } else if(componentType.equals("LABEL")) {

                        XMWLabel childLabel =(XMWLabel) (mainLayout).findViewWithTag(tag);
                        value = childLabel.getText().toString();

                    } else if(componentType.equals("SEARCH_FIELD")) {

                        XMWTextView childSearchField = (XMWTextView) mainLayout.findViewWithTag(tag);
                        value = childSearchField.getText().toString();
                    }

                    Log.v("Debug", "getSameFormElementData key:  " + key);
                    Log.v("Debug", "getSameFormElementData value:  " + value);

                    jsonObject.put(key, value);

                }
                // TotalOrder is rewritten on each row with the same count, so it ends equal to
                // maxRows.
                jsonObject.put("TotalOrder", maxRows);



            }


        }catch (Exception e){
            // A missing or mismatched widget ends the loop here, but the entries already put stay
            // in the returned object.
            e.printStackTrace();
        }

        return jsonObject;


    }

}
