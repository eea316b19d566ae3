/*
 * Lets a logged-in customer build a claim against invoice lines and then hands the claim to a
 * follow-up screen. onCreateView calls inflateScreen, which draws the following from a fixed form
 * definition, in this order: the header form fields, a container for cards, a hidden totals
 * section, an invoice-number search bar and finally the submit button. Each search posts the
 * entered invoice number, and every returned line becomes a card. The card's JSON and its editable
 * and computed widgets are stored at the same index in five parallel lists. Typing a per-unit
 * customer value recalculates that card's new net value and claimed amount, plus the overall
 * total. The submit button turns every filled card and the claim type, sub type and reason into a
 * JSON payload and opens CustomerClaimInfo with it.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.CustomerClaimInfo;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import form.ElementDefinition;
import form.FormDefinition;

import app.message.LoginRequest;

import network.JsonPostRequest;
import network.RequestQueueManager;

import app.productsearch.AppUtils;
import app.productsearch.FormPoster;

import app.report.ReportDefinition;


import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widgets and per-card state of one claim screen. The Keep annotation stops code
 * shrinking from removing or renaming the class.
 */
@Keep
public class CustomerClaimInvoiceDetails extends SimpleDotForm {
    /**
     * Vertical container whose first child is a separator view, followed by one card per invoice
     * line. Its child count is therefore always one more than the number of cards.
     */
    XMWLinearLayout layoutContainerForCards;
    XMWButton buttonSubmit;
    /**
     * Total of claimed amounts in the bottom section. It is set to blank spaces when the total is
     * zero or when a card's input is cleared.
     */
    XMWTextView value_rate_diff_total_amount;
    XMWTextView textViewClaimType;
    XMWTextView textViewClaimSubType;
    XMWTextView textViewReason;
    XMWEditText value_claim_remark;
    /**
     * The five lists from here down to listJsonObject grow together in setCardsData, so index i in
     * each list refers to the same card. sendEdittedCardData and setRateDifferenveTotalAmount
     * depend on this alignment.
     */
    ArrayList<XMWTextView> listArrayListValueNewNetValueTextView;
    ArrayList<XMWTextView> listArrayListValueClaimedAmount;
    ArrayList<XMWEditText> listArrayListEditText;
    ArrayList<XMWEditText> listArrayListRemarksEditText;
    /**
     * Each card's invoice line as the search returned it; its fields are copied key by key into
     * the submit payload.
     */
    ArrayList<JSONObject> listJsonObject;
    /**
     * Last toast shown by showAToast, kept so the next message can cancel it rather than queue
     * behind it.
     */
    Toast mToast;
    LoginRequest userLogin;
    XMWEditText editTextInvoiceNo;
    LinearLayout layoutBottomLayout;
    public ReportDefinition dotReport = null;

    int addRowSameFormRowNo = 1;
    HashMap<Object,Object> recordsInHeader;
    ArrayList<ArrayList<String>> recordsInTable ;
    ArrayList sortedElementId;
    XMWTableLayout tableLayout;
    ArrayList<String> rowValue = null;
    /**
     * Claim type, sub type and reason, taken from dataForNextScreenPost by sendEdittedCardData.
     * They keep their values between calls because that method empties the map as it reads it.
     */
    String claimTypeToBePost = "";
    String claimSubTypeToBePost = "";
    String reasonToBePost = "";
    /**
     * Set by sendEdittedCardData and read by the submit handler to decide whether any card was
     * filled in.
     */
    boolean flagwhetherToOpenClaimInfoScreen = false;
    /**
     * Invoice numbers whose search returned at least one line. A search that failed or returned
     * nothing is not recorded, so it can be repeated.
     */
    ArrayList<String> listSearchedInvoiceNo = new ArrayList<>();

    ReportPostResponse reportPostResponse;

    /**
     * Leaves dotFormPost, reportPostResponse and both data maps unset.
     */
    public CustomerClaimInvoiceDetails() {}

    /**
     * Splits the id string on "$" and reads each element's first component value from mainLayout
     * through FormPoster. For example, "A$B" gives a map with keys A and B. A repeated id keeps
     * only its last read value.
     */
    private HashMap<String,String> getItemValueInMainLayout(XMWActivity xActivity, String itemIDs, FormDefinition dotForm) {
        String verifiedItemIDs = itemIDs;
        ArrayList<String> itemIDList = AppUtils.splitString(verifiedItemIDs, "$");
        HashMap<String,String> keyValuePair = new HashMap<>();
        for (String itemID : itemIDList) {
            ElementDefinition elementDefinition = (ElementDefinition) dotForm.getElements().get(itemID);
            String itemValue = new FormPoster().readComponentValues(xActivity, elementDefinition, mainLayout, false)[0];
            keyValuePair.put(itemID, itemValue);
        }
        return keyValuePair;
    }


    /**
     * Draws every displayed element except the add-row fields and SUBMIT, in position order.
     * Keeping SUBMIT out lets drawForm place the cards, totals and search bar between the form
     * fields and the button.
     */
    public void drawDotAddRowSameFormWithoutSubmitButton(XMWLinearLayout actionButtonLayout, XMWLinearLayout mainLayout, XMWActivity xActivity, FormDefinition dotForm, DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, int rowNumberMotherTable){
        this.mainLayout = mainLayout;

        // change header
        TextView header = xActivity.findViewById(R.id.txt_header);
        // The header text view and the action bar title both show the form's screen header.
        header.setText(dotForm.getScreenHeader());

        ClientConstants.COMPONET_DRAW.setActionBarTitle(xActivity, actionButtonLayout, dotForm.getScreenHeader());

        //For Add Row
        HashMap<String, ElementDefinition> allElements = dotForm.getElements();
        // Only displayed elements are returned, sorted by their numeric position, so hidden
        // elements are never drawn.
        ArrayList<Object> elementsId = sortFormComponents(allElements);
        ArrayList<String> addRowFields = AppUtils.splitString(dotForm.getAddRowField(),"$");   //Identify Add Row Fields
        ArrayList<ElementDefinition> addRowFieldsElementDefinition = new  ArrayList<>();
        for (Object key : elementsId) {                            //ElementDefinition for Add Row Fields shifted to new list
            ElementDefinition elementDefinition = allElements.get(key);
            if(addRowFields.contains(elementDefinition.getElementId())){
                addRowFieldsElementDefinition.add(elementDefinition);
            }
        }

        for( Object key : elementsId ) {
            ElementDefinition elementDefinition = allElements.get(key);
            String elementId = elementDefinition.getElementId();

            // This condition is the exact complement of the one in
            // drawDotAddRowSameFormsubmitButton for non-add-row elements. Between them, each
            // displayed non-add-row element is drawn once.
            if (!addRowFields.contains(elementId) &&  !elementId.equals("SUBMIT")) {
                dotFormDraw.drawElementsLinearly(key, allElements , xActivity,mainLayout,dotForm,dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,rowNumberMotherTable);
            }
        }
    }

    /**
     * Draws only the SUBMIT element, and only when it is displayed and not listed as an add-row
     * field. drawForm calls this last, so the button ends up below the search bar.
     */
    public void drawDotAddRowSameFormsubmitButton(XMWLinearLayout actionButtonLayout, XMWLinearLayout mainLayout, XMWActivity xActivity, FormDefinition dotForm, DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, int rowNumberMotherTable){
        this.mainLayout = mainLayout;

        //For Add Row
        HashMap<String, ElementDefinition> allElements = dotForm.getElements();
        ArrayList<Object> elementsId = sortFormComponents(allElements);
        ArrayList<String> addRowFields = AppUtils.splitString(dotForm.getAddRowField(),"$");   //Identify Add Row Fields
        ArrayList<ElementDefinition> addRowFieldsElementDefinition = new  ArrayList<>();
        for (Object key : elementsId) {                            //ElementDefinition for Add Row Fields shifted to new list
            ElementDefinition elementDefinition = allElements.get(key);
            if(addRowFields.contains(elementDefinition.getElementId())){
                addRowFieldsElementDefinition.add(elementDefinition);
            }
        }

        for( Object key : elementsId ) {
            ElementDefinition elementDefinition = allElements.get(key);
            String elementId = elementDefinition.getElementId();

            if (!addRowFields.contains(elementId) && elementId.equals("SUBMIT")) {
                dotFormDraw.drawElementsLinearly(key, allElements , xActivity,mainLayout,dotForm,dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,rowNumberMotherTable);
            }
        }
    }


    /**
     * Stores the data drawForm reads. dotFormPost and its adapter type must be non-null, because
     * the log call below dereferences both.
     */
    public CustomerClaimInvoiceDetails(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay,
                                       HashMap<String, Object> dataForNextScreenPost, ReportPostResponse reportPostResponse) {

        this.dotFormPost                    = dotFormPost;
        this.dataForNextScreenDisplay       = dataForNextScreenDisplay;
        this.dataForNextScreenPost          = dataForNextScreenPost;
        this.reportPostResponse             = reportPostResponse;
        Log.e("CustomerClaimInvoiceDetails","dotFormPost= "+dotFormPost.getAdapterType().toString());
    }

    /**
     * Compares the current field text exactly and case-sensitively against every previously
     * successful search. For example, "123" matches only a stored "123", not "0123".
     */
    private boolean checkIfInvoiceNoRecordAlreadySearched() {
        for(int i=0;i<listSearchedInvoiceNo.size();i++){
            if(listSearchedInvoiceNo.get(i).equals(editTextInvoiceNo.getText().toString())){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds mainLayout in this order: form fields, card container, hidden bottom section, search
     * bar, submit button. Each add call appends a view, so the call order is the on-screen order.
     */
    private void drawForm(View view) {
        XMWLinearLayout xlFormActionLayoutButtons = view.findViewById(R.id.headerLayout);
        mainLayout = view.findViewById(R.id.mainLayout);

        // Values of any type are logged through string conversion.
        for (String attributeNumber : dataForNextScreenPost.keySet()) {
            Log.v("Debug", "dataForNextScreenPost:  key = " + attributeNumber + "  value = " + dataForNextScreenPost.get(attributeNumber));
        }
        // Gives the drawer a display-data map to fill, in case the caller supplied none.
        if (dotFormPost.getDisplayData() == null) {
            dotFormPost.setDisplayData(new HashMap<String,Object>());
        }
        int rowIndex = 0;


        // The form id is fixed. If DOT_FORM_MAP has no entry for it, dotForm is null and the
        // drawing below throws; inflateScreen catches and prints that exception.
        dotFormId = "DOT_FORM_41_1";

        Log.e("CustomerClaimInvoiceDetails", "dotFormId = "+dotFormId);
        dotForm = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
        // The drawer must exist before either draw method runs, because both draw through
        // dotFormDraw into mainLayout.
        dotFormDraw = new DotFormDrawer(activity, this, mainLayout);
        drawDotAddRowSameFormWithoutSubmitButton(xlFormActionLayoutButtons, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowIndex);

        // The card container is added before the bottom section so that cards appear above the
        // totals.
        addContainerForCards();

        addBottomLayout();
        bottomLayoutCustomizations();

        // The bottom section stays hidden until a search returns at least one line.
        layoutBottomLayout = mainLayout.findViewById(R.id.layout_bottom_layout);
        layoutBottomLayout.setVisibility(View.GONE);

        inflateSearchInvoiceNoLayout();
        drawDotAddRowSameFormsubmitButton(xlFormActionLayoutButtons, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowIndex);


    }

    /**
     * Toggles the soft keyboard through InputMethodManager with SHOW_IMPLICIT. It is called after
     * a search returns lines.
     */
    private void hideSoftkeypad() {
        InputMethodManager imeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
    }

    /**
     * Passes the claim payload, the displayed total and the claim remark to CustomerClaimInfo. The
     * total is read as displayed text, so it can be blank spaces when the total is zero.
     */
    private void openNextFragment(JSONObject jsonObjectToBeSentToNextFragment) {

        String value_rateDiffTotalAmount = value_rate_diff_total_amount.getText().toString();
        String value_claimRemark = value_claim_remark.getText().toString();

        CustomerClaimInfo customerClaimInfo = CustomerClaimInfo.getInstance(jsonObjectToBeSentToNextFragment,value_rateDiffTotalAmount,value_claimRemark);
        // The fragment is added, not replaced, under a back-stack name made from the current time.
        // Pressing back removes it and shows this screen again with its cards unchanged.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, customerClaimInfo).addToBackStack("" + System.currentTimeMillis()).commit();

    }

    /**
     * Builds {"opcode":"customerClaimSubmit","data":{"header":{...},"itemrows":[...]}}, where
     * itemrows holds one object per card with a filled per-unit value. As a side effect it sets
     * flagwhetherToOpenClaimInfoScreen for the submit handler.
     */
    private JSONObject sendEdittedCardData() {
        Iterator myVeryOwnIterator = dataForNextScreenPost.entrySet().iterator();
        while(myVeryOwnIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) myVeryOwnIterator.next();
            Log.e("@@@@@@@@@@@", entry.getKey() + " = " + entry.getValue());
            if(entry.getKey().equals("CUSTOMER_CLAIM_TYPE")){
                claimTypeToBePost = (String) entry.getValue();
            }
            else if(entry.getKey().equals("CUSTOMER_CLAIM_SUB_TYPE")){
                claimSubTypeToBePost = (String) entry.getValue();
            }
            else if(entry.getKey().equals("CUSTOMER_CLAIM_REASON")){
                reasonToBePost = (String) entry.getValue();
            }
            // Every entry is removed as it is read, so dataForNextScreenPost is empty afterwards.
            // Later calls fall back to the claim values kept in the three fields.
            myVeryOwnIterator.remove();
        }
        JSONObject objectToBeSubmit = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONObject headerObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            objectToBeSubmit.put("opcode","customerClaimSubmit");

            headerObject.put("CLAIM_TYPE",claimTypeToBePost);
            headerObject.put("CLAIM_SUB_TYPE",claimSubTypeToBePost);
            headerObject.put("CLAIM_REASON",reasonToBePost);
            // EMPLOYEE_ID is always sent as an empty string; CUSTOMER is the user name of the
            // login held in userLogin.
            headerObject.put("EMPLOYEE_ID","");
            headerObject.put("CUSTOMER",userLogin.getUserName());


            jsonObject.put("header",headerObject);


            // Only cards whose per-unit customer value is filled (not empty or only a decimal
            // point) are sent; the other fields of a row are read at the same index i from the
            // parallel lists.
            flagwhetherToOpenClaimInfoScreen = false;
            for(int i=0;i<listJsonObject.size();i++){
                if(listArrayListEditText.get(i).getText().toString().equals("") || listArrayListEditText.get(i).getText().toString().equals(".")){
                    continue;
                }
                else{
                    JSONObject singleRecord = new JSONObject();
                    // getString throws JSONException when a key is absent. The catch below then
                    // skips adding itemrows and data, so the returned object holds only the
                    // opcode, even if the flag was already set by an earlier card.
                    singleRecord.put("VBELN",listJsonObject.get(i).getString("VBELN"));
                    singleRecord.put("FKART",listJsonObject.get(i).getString("FKART"));
                    singleRecord.put("FKTYP",listJsonObject.get(i).getString("FKTYP"));
                    singleRecord.put("VBTYP",listJsonObject.get(i).getString("VBTYP"));
                    singleRecord.put("WAERK",listJsonObject.get(i).getString("WAERK"));
                    singleRecord.put("VKORG",listJsonObject.get(i).getString("VKORG"));
                    singleRecord.put("VTWEG",listJsonObject.get(i).getString("VTWEG"));
                    singleRecord.put("FKDAT",listJsonObject.get(i).getString("FKDAT"));
                    singleRecord.put("BUKRS",listJsonObject.get(i).getString("BUKRS"));
                    singleRecord.put("NETWR",listJsonObject.get(i).getString("NETWR"));
                    singleRecord.put("KUNAG",listJsonObject.get(i).getString("KUNAG"));
                    singleRecord.put("SPART",listJsonObject.get(i).getString("SPART"));
                    singleRecord.put("POSNR",listJsonObject.get(i).getString("POSNR"));
                    singleRecord.put("FKIMG",listJsonObject.get(i).getString("FKIMG"));
                    singleRecord.put("VRKME",listJsonObject.get(i).getString("VRKME"));
                    singleRecord.put("NETWR_ITM",listJsonObject.get(i).getString("NETWR_ITM"));
                    singleRecord.put("MATNR",listJsonObject.get(i).getString("MATNR"));
                    singleRecord.put("ARKTX",listJsonObject.get(i).getString("ARKTX"));
                    singleRecord.put("WERKS",listJsonObject.get(i).getString("WERKS"));
                    singleRecord.put("VKBUR",listJsonObject.get(i).getString("VKBUR"));
                    singleRecord.put("HSN",listJsonObject.get(i).getString("HSN"));

                    // These four values are read as the card's displayed text, so the computed
                    // ones are strings formatted by AppUtils.decimalFormat.
                    singleRecord.put("CUSTOMER_NETWR_ITM",listArrayListEditText.get(i).getText().toString());
                    singleRecord.put("NEW_NET_VALUE",listArrayListValueNewNetValueTextView.get(i).getText().toString());
                    singleRecord.put("CLAIMED_AMOUNT",listArrayListValueClaimedAmount.get(i).getText().toString());
                    singleRecord.put("ITEM_REMARK",listArrayListRemarksEditText.get(i).getText().toString());

                    jsonArray.put(singleRecord);
                    // The flag is cleared before the loop, so it is true only when this call sent
                    // at least one filled card.
                    flagwhetherToOpenClaimInfoScreen = true;

                }
            }
            jsonObject.put("itemrows",jsonArray);
            objectToBeSubmit.put("data",jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return objectToBeSubmit;
    }

    /**
     * Read-only card fields get a grey background, and the two editable fields get the border
     * drawable so they stand out as inputs.
     */
    private void setBackgroundColor(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division, XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit, XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_aamount, XMWEditText value_remarks) {
        value_invoice_no.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_date.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_billing_item.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_product_info.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_division.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_sales_unit.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_invoice_qty.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_net_value.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_rate_per_unit.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_per_unit_customer_value.setBackground(ContextCompat.getDrawable(activity,R.drawable.border_edittext));
        value_new_net_value.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_claimed_aamount.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_remarks.setBackground(ContextCompat.getDrawable(activity,R.drawable.border_edittext));
    }

    /**
     * Clears minimum heights on the eleven text views so they can shrink to their content; the two
     * edit texts keep their defaults.
     */
    private void setHeight(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division, XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit, XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_aamount, XMWEditText value_remarks) {
        value_invoice_no.setMinimumHeight(0);
        value_invoice_no.setMinHeight(0);
        value_date.setMinimumHeight(0);
        value_date.setMinHeight(0);
        value_billing_item.setMinimumHeight(0);
        value_billing_item.setMinHeight(0);
        value_product_info.setMinimumHeight(0);
        value_product_info.setMinHeight(0);
        value_division.setMinimumHeight(0);
        value_division.setMinHeight(0);
        value_sales_unit.setMinimumHeight(0);
        value_sales_unit.setMinHeight(0);
        value_invoice_qty.setMinimumHeight(0);
        value_invoice_qty.setMinHeight(0);
        value_net_value.setMinimumHeight(0);
        value_net_value.setMinHeight(0);
        value_rate_per_unit.setMinimumHeight(0);
        value_rate_per_unit.setMinHeight(0);
        value_new_net_value.setMinimumHeight(0);
        value_new_net_value.setMinHeight(0);
        value_claimed_aamount.setMinimumHeight(0);
        value_claimed_aamount.setMinHeight(0);
    }

    /**
     * Text fields get 10 px of horizontal padding only, and the two edit texts get 10 px on all
     * sides. Sales unit, invoice quantity, net value and rate per unit keep their layout padding.
     */
    private void setPadding(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division, XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit, XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_aamount, XMWEditText value_remarks) {
        value_invoice_no.setPadding(10,0,10,0);
        value_date.setPadding(10,0,10,0);
        value_billing_item.setPadding(10,0,10,0);
        value_product_info.setPadding(10,0,10,0);
        value_division.setPadding(10,0,10,0);
        value_per_unit_customer_value.setPadding(10,10,10,10);
        value_new_net_value.setPadding(10,0,10,0);
        value_claimed_aamount.setPadding(10,0,10,0);
        value_remarks.setPadding(10,10,10,10);
    }

    /**
     * Cancels any visible toast before showing the new one, so repeated rejected entries show one
     * current message instead of a queue.
     */
    private void showAToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = XMWToast.makeText(activity, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Returns the ids of displayed elements only, ordered by their element position parsed as an
     * integer. A position that is not an integer makes parseInt throw NumberFormatException.
     */
    public static ArrayList<Object> sortFormComponents(HashMap<String,ElementDefinition> allElements) {
        Iterator<String> keyListIterator = allElements.keySet().iterator();
        ArrayList<Object> keyList = new ArrayList<>();
        ArrayList<String>positionList = new ArrayList<>();
        while (keyListIterator.hasNext()) {
            ElementDefinition elementDefinition = allElements.get(keyListIterator.next().toString());
            if (elementDefinition.isDisplayed()) {
                keyList.add(elementDefinition.getElementId());
                positionList.add(elementDefinition.getElementPosition());
            }
        }
        sortListOnPosition(keyList, positionList);
        return keyList;
    }

    public static void sortListOnPosition(ArrayList<Object> list, ArrayList<String> position) {
        // Bubble sort that swaps ids and positions in step, keeping the two lists aligned. For
        // example, positions 3,1,2 for ids C,A,B end as 1,2,3 with ids A,B,C. Equal positions are
        // never swapped, so they keep the key-set iteration order.
        for (int i = 0; i < position.size(); i++) {
            for (int j = 0; j < position.size() - i - 1; j++) {
                // Compare position
                if ((Integer.parseInt(position.get(j).toString())) > (Integer.parseInt(position.get(j + 1).toString()))) {
                    // Swap list
                    String name = (String) list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, name);
                    // Swap position
                    String priority = position.get(j);
                    position.set(j, position.get(j + 1));
                    position.set(j + 1, priority);
                }
            }
        }
    }

    /**
     * Inflates the totals and claim-remark section and appends it to mainLayout. It assigns the
     * two fields that bottomLayoutCustomizations and openNextFragment use.
     */
    public void addBottomLayout() {
        LayoutInflater layoutInflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardView = layoutInflater.inflate(R.layout.customer_claim_invoice_details_bottom_layout,null);

        value_rate_diff_total_amount = cardView.findViewById(R.id.value_rate_diff_total_amount);
        value_claim_remark = cardView.findViewById(R.id.value_claim_remark);

        mainLayout.addView(cardView);
    }

    /**
     * Creates the card container with a 1-pixel-high separator as its first child. The submit
     * handler relies on that extra child when it counts cards.
     */
    public void addContainerForCards() {
        layoutContainerForCards = new XMWLinearLayout(activity);
        layoutContainerForCards.setOrientation(LinearLayout.VERTICAL);

        View paddingView = new View(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Converts 6 dp to pixels for the current screen density; for example, at density 2.0 the
        // bottom margin is 12 px.
        float marginBottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6,
                getResources().getDisplayMetrics()
        );
        params.setMargins(0,0,0,(int) marginBottom);
        paddingView.setLayoutParams(params);
        paddingView.setBackgroundColor(Color.parseColor("#B3B3B3"));

        layoutContainerForCards.addView(paddingView);

        mainLayout.addView(layoutContainerForCards);
    }

    /**
     * Must run after addBottomLayout, since both fields are null until that method assigns them.
     */
    public void bottomLayoutCustomizations() {
        value_rate_diff_total_amount.setBackground(ContextCompat.getDrawable(activity,R.drawable.border_edittext));
        value_rate_diff_total_amount.setMinimumHeight(0);
        value_rate_diff_total_amount.setPadding(12,5,12,5);
        value_rate_diff_total_amount.setGravity(Gravity.CENTER_VERTICAL);
        value_claim_remark.setBackground(ContextCompat.getDrawable(activity,R.drawable.border_edittext));
        value_claim_remark.setPadding(10,10,10,10);
    }

    /**
     * Styles a new card and attaches the watcher that recalculates it. Because the watcher
     * captures this card's views, each card computes independently and then updates the shared
     * total.
     */
    public void cardLayoutCustomizations(XMWTextView value_invoice_no, XMWTextView value_date,
                                         XMWTextView value_billing_item, XMWTextView value_product_info,
                                         XMWTextView value_division, XMWTextView value_sales_unit,
                                         XMWTextView value_invoice_qty, XMWTextView value_net_value,
                                         XMWTextView value_rate_per_unit,
                                         XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value,
                                         XMWTextView value_claimed_amount, XMWEditText value_remarks) {

        setBackgroundColor(value_invoice_no, value_date, value_billing_item, value_product_info, value_division, value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit, value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);
        setPadding(value_invoice_no, value_date, value_billing_item, value_product_info, value_division, value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit, value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);
        setHeight(value_invoice_no, value_date, value_billing_item, value_product_info, value_division, value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit, value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);

        //For Multiline Product Info
        value_product_info.setMaxLines(4);

        // Some customizations for those XMWEditText in the card view
        value_per_unit_customer_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The watcher checks each change against the card's rate per unit and either accepts it,
        // updating the derived fields, or restores the previous text.
        value_per_unit_customer_value.addTextChangedListener(new TextWatcher() {
            String previousText="";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged","sssss = "+s.toString());
                // Saves the text before each change so that a rejected entry can be restored in
                // onTextChanged.
                previousText=s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged","sssss = "+s);
                Double netValue,z2,ratePerUnit,claimedAmount;
                // An emptied field, or one holding only a decimal point, blanks this card's new net
                // value and claimed amount, and clears the total until
                // setRateDifferenveTotalAmount below recomputes it.
                if(s.toString().equals("") || s.toString().equals(".")) {
                    value_new_net_value.setText("                    ");
                    value_claimed_amount.setText("                    ");
                    value_rate_diff_total_amount.setText("                            ");
                }
                else {
                    String netValueText = value_net_value.getText().toString();
                    String ratePerUnitText = value_rate_per_unit.getText().toString();
                    String invoiceQtyText = value_invoice_qty.getText().toString();
                    z2 = Double.parseDouble(s.toString());
                    ratePerUnit = Double.parseDouble(ratePerUnitText);
                    // The entry must be strictly below the displayed rate per unit; an equal value
                    // is rejected. For example, with a rate of 100.00, an entry of 99.5 is
                    // accepted and 100 is rejected.
                    if (z2 < ratePerUnit) {
                        netValue = Double.parseDouble(netValueText);
                        z2 = Double.parseDouble(invoiceQtyText);
                        // Claimed amount is the net value minus quantity times the entered value,
                        // and the new net value is entered value times quantity. For example, net
                        // 1000, quantity 10 and entry 80 give a claimed amount of 200 and a new
                        // net value of 800.
                        claimedAmount = netValue - (z2 * Double.parseDouble(String.valueOf(s)));
                        netValue = Double.parseDouble(String.valueOf(s)) * Double.parseDouble(invoiceQtyText);

                        value_new_net_value.setText(AppUtils.decimalFormat.format(netValue));
                        value_claimed_amount.setText(AppUtils.decimalFormat.format(claimedAmount));
                    } else {
                        // Setting the text re-enters this watcher with the restored value, which
                        // is accepted and recomputed before the toast is shown.
                        value_per_unit_customer_value.setText(previousText);
                        showAToast("Per Unit Customer Value should be smaller than Rate Per Unit");
                    }
                }
                // Runs after every change, including blanked and rejected ones, so the total
                // always reflects the current card fields.
                setRateDifferenveTotalAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds {"opcode":"customerInvoices","data":{"CUSTOMER":user,"INVOICES":[invoice]}} with a
     * single invoice number taken from the search field. userLogin must already be set, which
     * inflateScreen does.
     */
    public JSONObject createSearchJson() {
        JSONObject objectToBeSubmit = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        jsonArray.put(editTextInvoiceNo.getText().toString());

        try {
            objectToBeSubmit.put("opcode","customerInvoices");
            jsonObject.put("CUSTOMER",userLogin.getUserName());
            jsonObject.put("INVOICES",jsonArray);
            objectToBeSubmit.put("data",jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectToBeSubmit;
    }

    /**
     * Inflates a card, appends it to the container and fills it. Cards are added in the order the
     * response lists them.
     */
    public void inflateCardLayout(JSONObject jsonObject) {

        LayoutInflater layoutInflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardView = layoutInflater.inflate(R.layout.customer_claim_invoice_details_card_view,null);

        layoutContainerForCards.addView(cardView);

        XMWTextView value_invoice_no = cardView.findViewById(R.id.value_invoice_no);
        XMWTextView value_date = cardView.findViewById(R.id.value_date);
        XMWTextView value_billing_item = cardView.findViewById(R.id.value_billing_item);
        XMWTextView value_product_info = cardView.findViewById(R.id.value_product_info);
        XMWTextView value_division = cardView.findViewById(R.id.value_division);
        XMWTextView value_sales_unit = cardView.findViewById(R.id.value_sales_unit);
        XMWTextView value_invoice_qty = cardView.findViewById(R.id.value_invoice_qty);
        XMWTextView value_net_value = cardView.findViewById(R.id.value_net_value);
        XMWTextView value_rate_per_unit = cardView.findViewById(R.id.value_rate_per_unit);
        XMWEditText value_per_unit_customer_value = cardView.findViewById(R.id.value_per_unit_customer_value);
        XMWTextView value_new_net_value = cardView.findViewById(R.id.value_new_net_value);
        XMWTextView value_claimed_amount = cardView.findViewById(R.id.value_claimed_amount);
        XMWEditText value_remarks = cardView.findViewById(R.id.value_remarks);

        setCardsData(value_invoice_no, value_date, value_billing_item, value_product_info, value_division, value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit, value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks, jsonObject);
    }

    /**
     * Draws the form, finds the header views by their form element ids used as tags, and resets
     * the card lists. Any exception, such as a missing tag or form, is printed and stops the rest
     * of the setup, including the submit listener.
     */
    @Override
    public void inflateScreen(View view) {

        try {
            drawForm(view);

            buttonSubmit = (XMWButton)mainLayout.findViewWithTag("SUBMIT");
            textViewClaimType = (XMWTextView)mainLayout.findViewWithTag("CUSTOMER_CLAIM_TYPE");
            textViewClaimSubType = (XMWTextView)mainLayout.findViewWithTag("CUSTOMER_CLAIM_SUB_TYPE");
            textViewReason = (XMWTextView)mainLayout.findViewWithTag("CUSTOMER_CLAIM_REASON");
            textViewClaimType.setBackgroundResource(R.color.white);
            textViewClaimSubType.setBackgroundResource(R.color.white);
            textViewReason.setBackgroundResource(R.color.white);

            // The parallel lists are created empty here, before any search can add cards to them.
            listArrayListEditText = new ArrayList<>();
            listArrayListValueNewNetValueTextView = new ArrayList<>();
            listArrayListValueClaimedAmount = new ArrayList<>();
            listArrayListRemarksEditText = new ArrayList<>();
            listJsonObject = new ArrayList<>();

            // The button stays hidden until a search returns lines; searchAction shows it.
            buttonSubmit.setText("SHOW CLAIM INFO");
            buttonSubmit.setVisibility(View.GONE);

            userLogin = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN();



            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The payload is built before the checks below, so each click empties
                    // dataForNextScreenPost and resets the flag even when no card exists.
                    JSONObject jsonObjectToBeSentToNextFragment = sendEdittedCardData();

                    // One child means only the separator is present, so no search has produced a
                    // card yet.
                    if (layoutContainerForCards.getChildCount() <= 1) {
                        XMWToast.makeText(activity, "No invoice record exists", Toast.LENGTH_LONG).show();
                    } else {

                        if(flagwhetherToOpenClaimInfoScreen){
                            openNextFragment(jsonObjectToBeSentToNextFragment);
                        }
                        else{
                            XMWToast.makeText(activity, "No invoice record is editted", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Inflates the invoice search bar and appends it to mainLayout. Its button refuses an empty
     * number or one already found, and otherwise calls searchAction.
     */
    public void inflateSearchInvoiceNoLayout() {

        LayoutInflater layoutInflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchLayout = layoutInflater.inflate(R.layout.customer_claim_invoice_details_search_invoice,null);

        editTextInvoiceNo = searchLayout.findViewById(R.id.edit_invoice_no);
        XMWButton buttonSearch = searchLayout.findViewById(R.id.button_search);

        // TYPE_CLASS_NUMBER without flags offers a keypad for unsigned whole numbers.
        editTextInvoiceNo.setInputType(InputType.TYPE_CLASS_NUMBER);

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(editTextInvoiceNo.getText().toString().equals("")){
                    XMWToast.makeText(activity,"Enter invoice number", Toast.LENGTH_LONG).show();
                }
                else{
                    if(checkIfInvoiceNoRecordAlreadySearched()){
                        XMWToast.makeText(activity,"Record for this invoice number already displayed", Toast.LENGTH_LONG).show();
                    }
                    else{
                        searchAction();
                    }
                }
            }
        });

        mainLayout.addView(searchLayout);


    }

    /**
     * Inflates the screen layout without attaching it to container, then builds all of its
     * contents through inflateScreen before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_customer_claim_invoice_details,container,false);
        inflateScreen(view);

        return view;
    }

    /**
     * Posts the search payload to URL_STORE_API while a progress dialog is shown. The dialog is
     * dismissed in both the response and the error listener.
     */
    public void searchAction(){
        JSONObject objectToBeSubmit = createSearchJson();
        Log.e("searchAction - submitLocan", "objectToBeSubmit = "+objectToBeSubmit.toString());

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        Request jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, objectToBeSubmit, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("searchAction - oneResponse", "onResponse = " + response.toString());
                progressDialog.dismiss();
                try {
                    // On "success", every item of responseData becomes a card. On "failed",
                    // MESSAGE is toasted. Any other STATUS value shows nothing.
                    if(response.getString("STATUS").equals("success")) {
                        JSONArray jsonArray = response.getJSONArray("responseData");

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject singleJsonObject = jsonArray.getJSONObject(i);
                            inflateCardLayout(singleJsonObject);
                        }

                        // An empty responseData leaves the screen as it was and does not record
                        // the invoice number.
                        if(jsonArray.length()>0){
                            hideSoftkeypad();
                            buttonSubmit.setVisibility(View.VISIBLE);
                            listSearchedInvoiceNo.add(editTextInvoiceNo.getText().toString());
                            editTextInvoiceNo.setText("");
                            // Index 0 is the first card ever added on this screen, so after a
                            // second search the focus goes back to that first card, not to the new
                            // one.
                            listArrayListEditText.get(0).setFocusableInTouchMode(true);
                            listArrayListEditText.get(0).requestFocus();
                            layoutBottomLayout.setVisibility(View.VISIBLE);

                        }

                    }
                    else if(response.getString("STATUS").equals("failed")){
                        XMWToast.makeText(activity, response.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog; no message is shown and the
                // invoice number is not recorded.
                progressDialog.dismiss();
            }
        });

        // Waits up to 60,000 ms for the response with zero retries; the backoff multiplier of 1.0
        // has no effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1.0f));
        jsonObjectRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).add(jsonObjectRequest);

    }

    /**
     * Styles a card, registers its JSON and widgets at the next common index of the parallel
     * lists, fills the read-only fields from the JSON and derives the rate per unit.
     */
    public void setCardsData(XMWTextView value_invoice_no, XMWTextView value_date,
                             XMWTextView value_billing_item, XMWTextView value_product_info,
                             XMWTextView value_division, XMWTextView value_sales_unit,
                             XMWTextView value_invoice_qty, XMWTextView value_net_value,
                             XMWTextView value_rate_per_unit,
                             XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value,
                             XMWTextView value_claimed_amount, XMWEditText value_remarks, JSONObject jsonObject) {

        cardLayoutCustomizations(value_invoice_no, value_date, value_billing_item,
                value_product_info, value_division, value_sales_unit,
                value_invoice_qty, value_net_value, value_rate_per_unit,
                value_per_unit_customer_value, value_new_net_value,
                value_claimed_amount, value_remarks);

        // All five adds happen together, before the JSON is read, so the lists stay aligned even
        // when a key below is missing.
        listJsonObject.add(jsonObject);
        listArrayListEditText.add(value_per_unit_customer_value);
        listArrayListValueNewNetValueTextView.add(value_new_net_value);
        listArrayListValueClaimedAmount.add(value_claimed_amount);
        listArrayListRemarksEditText.add(value_remarks);

        String netValueItem = "";
        String invoiceQty = "";
        try {
            value_billing_item.setText(jsonObject.getString("POSNR"));
            invoiceQty = jsonObject.getString("FKIMG");
            value_invoice_qty.setText(invoiceQty);
            value_sales_unit.setText(jsonObject.getString("VRKME"));
            netValueItem = jsonObject.getString("NETWR_ITM");
            value_net_value.setText(netValueItem);
            String materialNo = jsonObject.getString("MATNR");
            String materialDescription = jsonObject.getString("ARKTX");
            value_invoice_no.setText(jsonObject.getString("VBELN"));
            value_date.setText(jsonObject.getString("FKDAT"));
            value_division.setText(jsonObject.getString("SPART"));
            // Product info joins the material number and description as "number, description",
            // shown on up to four lines.
            value_product_info.setText(materialNo+", "+materialDescription);


        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Rate per unit is net value divided by quantity; for example, 1000 / 10 gives 100. A
        // quantity of 0 yields Infinity or NaN under double division.
        Double netValue = Double.parseDouble(netValueItem);
        Double quantity = Double.parseDouble(invoiceQty);
        Double ratePerUnit = netValue / quantity;

        value_rate_per_unit.setText(AppUtils.decimalFormat.format(ratePerUnit));

    }

    public void setRateDifferenveTotalAmount() {
        // Sums the claimed amounts of cards with a filled per-unit value, e.g. 200 + 50 = 250.
        // Cards left empty or holding only a decimal point are skipped even if they still show old text.
        double totalClaimedAmount = 0;
        for(int i=0;i<listJsonObject.size();i++){
            if(listArrayListEditText.get(i).getText().toString().equals("") || listArrayListEditText.get(i).getText().toString().equals(".")){
                continue;
            }
            else{
                // Parses the claimed amount as displayed text, which the watcher set through
                // AppUtils.decimalFormat for every filled card.
                totalClaimedAmount += Double.parseDouble(listArrayListValueClaimedAmount.get(i).getText().toString());
            }

        }
        Log.e("CustomerCliamInvoiceDetails","11totalClaimedAmount = "+totalClaimedAmount);

        // A zero total is shown as blank spaces, so claims whose amounts add up to zero leave the
        // total field empty.
        if(totalClaimedAmount==0){
            value_rate_diff_total_amount.setText("                            ");
        }
        else{
            value_rate_diff_total_amount.setText(AppUtils.decimalFormat.format(totalClaimedAmount));
        }
    }

    /**
     * Shows a message that cannot be cancelled by tapping outside the dialog. OK dismisses it and
     * then triggers the activity's back navigation.
     */
    public void showDialog(String errorMessage, XMWActivity xmwActivity){
        AlertDialog.Builder dialogBuilder    = new AlertDialog.Builder(xmwActivity);
        dialogBuilder.create();
        dialogBuilder.setMessage(errorMessage);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        xmwActivity.onBackPressed();
                    }
                });

        dialogBuilder.show();
    }

}
