/*
 * Draws an editable order screen from a form definition and a server report. Header elements go
 * into the main layout one by one, and add-row elements become a table holding the previously
 * ordered items plus rows the user adds through product search. A shared row counter links these
 * parts: it gives each cell its tag suffix (ORDER_QTY:3), each row button its id (1003) and each
 * row its keys in the post data. The submit listener reads rows 1 to the counter back by those
 * tags, fills the post object and sends it, and handler then shows the server's answer and can
 * send a follow-up request. Drawing must come first, and setComponentViewType can then switch the
 * fields between editable and read-only.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import app.rpc.ServiceRegistry;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import form.ElementDefinition;
import form.FormDefinition;
import app.message.SubmitResultResponse;
import app.productsearch.AppUtils;
import app.productsearch.FormExpressionCalculator;
import app.productsearch.FormPoster;
import app.productsearch.ProductSearchDialog;

/**
 * Keeps the drawn views, form and post object in fields between drawing and submission.
 * drawDotAddRowSameForm must run before the submit listener, setComponentViewType or the popup
 * methods, because they read the fields it fills.
 */
@Keep
public class EditOrderFormDraw extends DotFormDrawer {
    /**
     * The one table that holds the header row and every item row. It is created the first time an
     * add-row element is met during drawing.
     */
    XMWTableLayout tableLayout;
    DotFormPost dotFormPost;
    FormDefinition dotForm;
    /**
     * Guards table creation, so several add-row elements in the sorted list still produce a single
     * table with a single header row.
     */
    boolean isTableAdded = false;
    XMWActivity activity;
    /**
     * Given to every text field drawn after setTextChangeListener has run. It is never set back to
     * null, so a later text field without event detail receives the last watcher built.
     */
    TextWatcher textWatcher = null;
    /**
     * Reference field, found by the tag ORDER_DESCRIPTION after drawing. Submission is refused
     * while its text is empty.
     */
    XMWEditText editTextPONoComment;
    XMWLinearLayout mainLayout;
    /**
     * Row counter. Drawing the header resets it to 0, and each drawn record or saved row adds one,
     * so rows are numbered from 1. The number is the suffix of every cell tag, the action button
     * id minus 1000 and the table key in the post data. The submit loop walks from 1 to this
     * value.
     */
    int addRowSameFormRowNo = 1;
    /**
     * Server rows for the previously ordered items, each a list read by position: 1 product, 2
     * description, 3 the value posted as ITEM_GUID, 4 unit, 5 quantity, 6 status.
     */
    ArrayList<ArrayList<String>> recordsInTable;
    ReportPostResponse reportPostResponse;

    /**
     * Re-entry guard for the text watcher. Writing a computed value or clearing the text fires
     * afterTextChanged again, and this flag makes that nested call do nothing.
     */
    boolean mEditing = false;
    /**
     * Submit action. It checks the reference field, then validates and collects every table row,
     * then the header values and request metadata, and finally sends the post with handler as the
     * reply target.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XMWTextView orderTextView=(XMWTextView) mainLayout.findViewWithTag("ORDER");
            XMWTextView customerTextView=(XMWTextView) mainLayout.findViewWithTag("CREATE_DATE");
            XMWTextView ordertypeTextView=(XMWTextView) mainLayout.findViewWithTag("SPART");
            XMWTextView reasoncodeTextView=(XMWTextView) mainLayout.findViewWithTag("DIV_TXT");
            XMWDateField deliveryDateTextView=(XMWDateField) mainLayout.findViewWithTag("I_DELIVERY_DATE");
            Animation shakeAnimation = AnimationUtils.loadAnimation(activity,R.anim.shake);
            // The reference is checked first. While it is empty nothing is posted, and only the
            // reference field shakes.
            if(!editTextPONoComment.getText().toString().equals(""))
            {
                // Walks every row number from 1 to the counter, so each number in that range must
                // still have its views. The first closed row or row without a quantity stops the
                // whole submit, and entries already put for earlier rows stay in the post data.
                for(int id=1;id<=addRowSameFormRowNo;id++)
                {
                    XMWTextView orderedProdTextView=(XMWTextView) mainLayout.findViewWithTag("ORDERED_PROD:" + id);
                    XMWEditText orderQtyEditText=(XMWEditText) mainLayout.findViewWithTag("ORDER_QTY:" + id);
                    XMWLabel descriptionTextView=(XMWLabel) mainLayout.findViewWithTag("DESCRIPTION:" + id);
                    XMWLabel processUnitTextView=(XMWLabel) mainLayout.findViewWithTag("PROCESS_QTY_UNIT:" + id);
                    XMWLabel iTEM_STATUSTextView=(XMWLabel) mainLayout.findViewWithTag("ITEM_STATUS:" + id);
                    // The action button of row n has the id n+1000, so row 2 uses 1002. For
                    // recorded rows its tag holds Q or D.
                    XMWButton actionView=mainLayout.findViewById(new Integer(id+1000));
                    // A row whose status text is CLOSE, in any letter case, blocks the submit.
                    if(iTEM_STATUSTextView.getText().toString().equalsIgnoreCase("CLOSE") )
                    {
                        new AppUtils().showToast(activity, "You can't submit this order, because its state is closed.");
                        return;
                    }
                    if(!orderQtyEditText.getText().toString().equals("")) {
                        ArrayList<String> data = null;

                        // Row numbers are 1-based and records 0-based. With two records, rows 1
                        // and 2 take records 0 and 1, while a row 3 added by the user falls past
                        // the list and is posted as new.
                        if (id-1 < recordsInTable.size()) {
                            data = recordsInTable.get(id-1);
                        }
                        if (data!=null) {
                            // Existing item: the id, product and description come from the server
                            // record rather than from the views. The action is the button tag: Q
                            // when the row is kept, D when it is marked for deletion.
                            dotFormPost.getPostData().put("ITEM_GUID:" + id, data.get(3));
                            dotFormPost.getPostData().put("PRODUCT:" + id, data.get(1));
                            dotFormPost.getPostData().put("PROD_DESC:" + id, data.get(2));
                            dotFormPost.getPostData().put("ACTION:" + id, actionView.getTag().toString());
                        } else {
                            // New item: the id is empty, product and description are taken from
                            // what the row shows, and the action is N.
                            dotFormPost.getPostData().put("ITEM_GUID:" + id, "");
                            dotFormPost.getPostData().put("PRODUCT:" + id, orderedProdTextView.getText().toString());
                            dotFormPost.getPostData().put("PROD_DESC:" + id, descriptionTextView.getText().toString());
                            dotFormPost.getPostData().put("ACTION:" + id, "N");

                        }
                        // Quantity and unit always come from the views, so a quantity edited on an
                        // existing row is the one sent.
                        dotFormPost.getPostData().put("QUANT:" + id, orderQtyEditText.getText().toString());
                        dotFormPost.getPostData().put("UNIT:" + id, processUnitTextView.getText().toString());
                    } else
                    {
                        orderQtyEditText.startAnimation(shakeAnimation);
                        new AppUtils().showToast(activity, "Please enter product quantity.");
                        return;
                    }

                }

                // Header values are read only after all rows have passed. Each view found by tag
                // above maps to one request key.
                dotFormPost.getPostData().put("I_OBJID", orderTextView.getText().toString());
                dotFormPost.getPostData().put("I_DIVISION", ordertypeTextView.getText().toString());
                dotFormPost.getPostData().put("I_DELIVERY_DATE", deliveryDateTextView.getText().toString());
                dotFormPost.getPostData().put("I_DESCRIPTION", editTextPONoComment.getText().toString());

                // Request metadata comes from the form definition and the current module context.
                // Resetting the adapter id here also undoes any change made by an earlier
                // follow-up request.
                dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
                dotFormPost.setDocId(dotForm.getFormId());
                dotFormPost.setDocDesc(dotForm.getScreenHeader());
                dotFormPost.setAdapterType(dotForm.getAdapterType());
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());


                ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
            }
            else
            {
                editTextPONoComment.startAnimation(shakeAnimation);
                new AppUtils().showToast(activity, "Please enter Reference number");
            }
        }
    };

    /**
     * Shows the message of the follow-up request in a copy dialog titled Order Update. Only what
     * == 1 is handled, and any failure while reading the response is ignored.
     */
    Handler orderUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    String message = ((SubmitResultResponse) ((ServiceRegistry) msg.obj).getResponseData()).getSubmitMessage();
                    ClientConstants.XMW_UTIL.showCopyDialog(activity, message, true, false, "Order Update");
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Handles the reply to the first submit, for what == 1 only. Status e, in any case, shows the
     * message with two buttons: Back only closes the dialog, and Cancel Order leaves the screen
     * through back navigation. Status s shows the message with Yes and No. Any other status
     * returns without a dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    SubmitResultResponse submitResponse = (SubmitResultResponse) ((ServiceRegistry) msg.obj).getResponseData();
                    XMWDialog dialog;
                    if (submitResponse.getSubmitStatus().equalsIgnoreCase("e")) {
                        dialog = new XMWDialog(activity);
                        dialog.setMessage(submitResponse.getSubmitMessage());
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel Order", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                try {
                                    activity.onBackPressed();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        if (!submitResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                            return;
                        }
                        dialog = new XMWDialog(activity);
                        dialog.setMessage(submitResponse.getSubmitMessage());
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Yes changes the adapter id on the shared post object and resends
                                // the same data, with orderUpdateHandler receiving the reply.
                                dotFormPost.setAdapterId("ADT_SAP_FORM_33_2");
                                ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, orderUpdateHandler);
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Builds one cell of an added row from its element type. TEXTFIELD becomes an editable field
     * typed by its data type, LABEL a centred label, and SEARCH_FIELD a clickable text that opens
     * product search. Other types add no cell. key is used as the tag and already carries the row
     * suffix, and only LABEL and SEARCH_FIELD show value.
     */
    private void addRowElement(XMWTableRow tableRow, ElementDefinition elementDef, XMWActivity activity, TableRow.LayoutParams lp, ArrayList<ElementDefinition> elementDefAddRow, FormDefinition dotForm, String key, ArrayList<String> addRowFields, String value, DotFormPost dotFormPost) {
        String componentType = elementDef.getElementType().toString();
        Log.v("Debug", "addRowElement componentType:  " + componentType);
        String elementName = key;
        if (componentType.equals("TEXTFIELD")) {
            XMWEditText txtField = new XMWEditText(activity);
            txtField.setLayoutParams(lp);
            txtField.setTag(elementName);
            txtField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            if (elementDef.getDataType() != null) {
                // NUMERIC allows digits only, and FLOAT or AMOUNT also allow a decimal point. Any
                // other data type, or none, keeps the default input type.
                if (elementDef.getDataType().equals("NUMERIC")) {
                    txtField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (elementDef.getDataType().equals("FLOAT") || (elementDef.getDataType().equals("AMOUNT"))) {
                    txtField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                }
            }
            txtField.setMaxLines(3);
            tableRow.addView(txtField);
        } else if (componentType.equals("LABEL")) {

            XMWLabel textView = new XMWLabel(activity);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(elementName);
            if (value != null && value.length() > 0) {
                textView.setText(value);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            textView.setMaxLines(3);
            tableRow.addView(textView);

        } else if (componentType.equals("SEARCH_FIELD")) {
            XMWTextView textView = new XMWTextView(activity);
            textView.setGravity(Gravity.CENTER);
            // A search cell shows the element's display text until a non-empty value replaces it.
            textView.setText(elementDef.getDisplayText());
            textView.setTag(elementName);
            if (value != null && value.length() > 0) {
                textView.setText(value);
            }
            EditOrderFormDraw drawer = this;
            textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Depended values are read from the main layout when
                                                // the cell is clicked, not when it is drawn, so they
                                                // reflect the current header entries.
                                                HashMap<String, String> dependedItemData = null;
                                                if (elementDef.getDependedElementValue() != null && !elementDef.getDependedElementValue().equals("")) {
                                                    String keys = elementDef.getDependedElementValue();
                                                    dependedItemData = getItemValueInMainLayout(activity, keys, dotForm);
                                                }
                                                ProductSearchDialog productSearchDialog = new ProductSearchDialog();
                                                // The counter is read at click time, so the search
                                                // dialog gets the row count as it is then, not as it
                                                // was when this cell was drawn.
                                                productSearchDialog.openProductSearch(activity, tableRow, elementName, elementDef.getDependedElementName(), elementDef.getMasterValueMapping(), elementDefAddRow, dependedItemData, drawer, dotForm, addRowFields, elementDef, addRowSameFormRowNo, dotFormPost);
                                            }
                                        }
            );
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            textView.setMaxLines(5);
            textView.setLayoutParams(lp);
            tableRow.addView(textView);
        }
    }

    /**
     * Picks a header label's value in this order: master data under the element's mapping, then
     * its default value. That value is then overwritten either from the previous screen or by a
     * header-data entry of the same name. Only the previous-screen case also supplies the id
     * passed to addTextView.
     */
    @Override
    public void addLabelFieldComponent(ElementDefinition elementDef, HashMap prevDataForAndroidOnly, HashMap prevScreenData, XMWActivity activity, XMWLinearLayout linearLayout, String elementName, String displayText, boolean isOptional) {
        String labeldefaultValue = "";

        if (elementDef.getMasterValueMapping() != null && !elementDef.getMasterValueMapping().equals("")) {
            if (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(elementDef.getMasterValueMapping()) != null) {
                labeldefaultValue = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(elementDef.getMasterValueMapping());
            }
        }
        if (labeldefaultValue.equals("")) {
            if (elementDef.getDefaultValue() != null && !elementDef.getDefaultValue().equals("")) {
                labeldefaultValue = elementDef.getDefaultValue();
            }
        }

        String labelId = null;
        // For PREVIOUS_SCREEN the value is always taken from prevDataForAndroidOnly. This replaces
        // the master or default value, with null when the element is missing there.
        if (elementDef.getDependedElementName() != null && elementDef.getDependedElementName().equals("PREVIOUS_SCREEN")) {
            labelId = (String) prevScreenData.get(elementName);
            labeldefaultValue = (String) prevDataForAndroidOnly.get(elementName);
        } else {
            Map headerData = reportPostResponse.getHeaderData();
            // Scans the report's header data for the element's name. When no entry matches, the
            // master or default value stays.
            for (Map.Entry<String, String> entry : (Set<Map.Entry>) headerData.entrySet()) {
                if (entry.getKey().equals(elementName)) {
                    labeldefaultValue = entry.getValue().toString();
                }
            }

        }

        // A non-empty previous-screen id is passed on, and a missing or empty id is passed as
        // null.
        if (labelId != null && labelId.length() > 0) {
            ClientConstants.COMPONET_DRAW.addTextView(activity, linearLayout, labelId, elementName, displayText, labeldefaultValue, isOptional);
        } else {
            ClientConstants.COMPONET_DRAW.addTextView(activity, linearLayout, null, elementName, displayText, labeldefaultValue, isOptional);
        }
    }



    /**
     * Draws one table row per server record below the header, advancing the counter once per row.
     * Because the header reset it to 0, the first record becomes row 1. Each row ends with a
     * toggle button and is registered in the post and display data.
     */
    public void darwTableofPreviousOrder( ArrayList<ArrayList<String>> rowData, XMWActivity activity, FormDefinition form, DotFormPost dotFormPost,XMWLinearLayout mainLayout, XMWTableLayout table)
    {
        try{
            for (int i = 0; i < rowData.size(); i++)
            {
                XMWTableRow row;
                row = new XMWTableRow(activity);
                addRowSameFormRowNo++;
                TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
                lp.bottomMargin = 1;
                TableRow.LayoutParams zerolp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                zerolp.bottomMargin = 1;
                ArrayList<String> rowDataList=rowData.get(i);
                // Columns by j: 0 product (record 1), 1 editable decimal quantity (record 5), 2
                // description (record 2), 3 unit (record 4), 4 status (record 6); higher j adds
                // nothing. A record with fewer than seven entries throws when a later column is
                // read, and the outer catch then stops drawing all remaining records.
                for(int j=0;j<rowDataList.size();j++)
                {
                    if(j==0)
                    {
                        XMWTextView componentEntry = new XMWTextView(activity);
                        componentEntry.setGravity(Gravity.CENTER);
                        String labeldefaultValue = rowDataList.get(1);
                        componentEntry.setTag("ORDERED_PROD:" + addRowSameFormRowNo);
                        if (labeldefaultValue != null && labeldefaultValue.length() > 0) {
                            componentEntry.setText(labeldefaultValue);
                        }
                        componentEntry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        componentEntry.setMaxLines(5);
                        componentEntry.setLayoutParams(lp);
                        row.addView(componentEntry);
                    }

                    if(j==1)
                    {
                        String value=rowDataList.get(5);
                        String elementName = "ORDER_QTY" + ":" + addRowSameFormRowNo;
                        XMWEditText txtField = new XMWEditText(activity);
                        txtField.setLayoutParams(lp);
                        txtField.setTag(elementName);
                        if (value != null) {
                            txtField.setText(value);
                        }
                        txtField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

                        txtField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

                        txtField.setMaxLines(3);

                        row.addView(txtField);
                    }
                    if(j==2)
                    {
                        String labelValue=rowDataList.get(2);
                        String elementName = "DESCRIPTION" + ":" + addRowSameFormRowNo;
                        XMWLabel textView = new XMWLabel(activity);
                        textView.setLayoutParams(lp);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTag(elementName);
                        if (labelValue != null && labelValue.length() > 0) {
                            textView.setText(labelValue);
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

                        textView.setMaxLines(3);

                        row.addView(textView);
                    }
                    if(j==3)
                    {
                        String labelValue=rowDataList.get(4);
                        String elementName = "PROCESS_QTY_UNIT" + ":" + addRowSameFormRowNo;
                        XMWLabel textView = new XMWLabel(activity);
                        textView.setLayoutParams(lp);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTag(elementName);
                        if (labelValue != null && labelValue.length() > 0) {
                            textView.setText(labelValue);
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

                        textView.setMaxLines(3);

                        row.addView(textView);
                    }
                    if(j==4)
                    {
                        String labelValue=rowDataList.get(6);
                        String elementName = "ITEM_STATUS" + ":" + addRowSameFormRowNo;
                        XMWLabel textView = new XMWLabel(activity);
                        textView.setLayoutParams(lp);

                        textView.setTag(elementName);
                        if (labelValue != null) {
                            textView.setText(labelValue);
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        textView.setGravity(Gravity.CENTER);
                        textView.setMaxLines(3);

                        row.addView(textView);
                    }
                }

                // This button toggles, it does not remove: Q means keep and D means marked for
                // deletion, and the submit posts the tag as the row's ACTION. The id and the
                // attached data are both the row number plus 1000, for example 1003 for row 3.
                XMWButton deleteButton = new XMWButton(activity);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.button_minus);
                deleteButton.setBackground(drawable);
                deleteButton.setLayoutParams(zerolp);
                deleteButton.setId(addRowSameFormRowNo+1000);
                deleteButton.setAttachData(new Integer(addRowSameFormRowNo+1000));
                deleteButton.setTag("Q");
                row.addView(deleteButton);
                XMWTableRow finalRow = row;
                final int finalRowNo = addRowSameFormRowNo;
                deleteButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // The views are looked up with the row number this row was
                                    // drawn with.
                                    XMWEditText orderQtyEditText = (XMWEditText)mainLayout.findViewWithTag("ORDER_QTY" + ":" + finalRowNo);
                                    XMWTextView orderedProdTextView = (XMWTextView)mainLayout.findViewWithTag("ORDERED_PROD" + ":" + finalRowNo);
                                    // Marking a row disables its quantity and product, so a row
                                    // set for deletion can't be edited. Undoing enables them again
                                    // and restores the minus icon.
                                    if ("D".equals(deleteButton.getTag()))
                                    {
                                        finalRow.setBackgroundColor(Color.parseColor("#ffffff"));
                                        orderQtyEditText.setEnabled(true);
                                        orderedProdTextView.setEnabled(true);
                                        deleteButton.setBackground(activity.getResources().getDrawable(R.drawable.button_minus));
                                        deleteButton.setTag("Q");
                                    }
                                    else
                                    {
                                        finalRow.setBackgroundColor(Color.parseColor("#c5c5c5"));
                                        orderQtyEditText.setEnabled(false);
                                        orderedProdTextView.setEnabled(false);
                                        deleteButton.setBackground(activity.getResources().getDrawable(R.drawable.undo));
                                        deleteButton.setTag("D");
                                    }
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });

                // Each row leaves a tableName:n marker in the post and display data. tableName
                // itself holds the latest row number, which is the row count so far.
                dotFormPost.getPostData().put(form.getTableName() + ":" + (addRowSameFormRowNo), "row added");
                dotFormPost.getDisplayData().put(form.getTableName() + ":" + (addRowSameFormRowNo), "row added For Display");
                dotFormPost.getPostData().put(form.getTableName(), new Integer(addRowSameFormRowNo));
                dotFormPost.getDisplayData().put(form.getTableName(), new Integer(addRowSameFormRowNo));
                row.setTag("" + (addRowSameFormRowNo));
                table.addView(row);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Entry point for drawing. It stores the shared state and sets the titles, then splits the
     * add-row field list on $ and keeps the matching elements, except NUMBER_INT, as table
     * columns. It then draws the other elements in sorted order, inserting the table where the
     * first table element falls. Finally it draws the recorded rows and wires the submit button.
     */
    @Override
    public void drawDotAddRowSameForm(XMWLinearLayout linearLayout, XMWLinearLayout mainLayout, XMWActivity activity, FormDefinition form, DotFormPost dotFormPost, HashMap prevDataForAndroidOnly, HashMap prevScreenData, int itemNumber) {

        this.mainLayout = mainLayout;
        this.activity = activity;
        this.dotFormPost = dotFormPost;
        dotForm = form;
        TextView headerTextView = activity.findViewById(R.id.txt_header);
        headerTextView.setText(form.getScreenHeader());
        ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, linearLayout, form.getScreenHeader());
        HashMap<String, ElementDefinition> elementDefinitions = form.getElements();
        ArrayList<Object> sortedKeys = DotFormDrawer.sortFormComponents(elementDefinitions);
        ArrayList<String> addRowFields = AppUtils.splitString(form.getAddRowField(), "$");
        ArrayList<ElementDefinition> elementDefAddRow = new ArrayList<ElementDefinition>();
        for (Object element : sortedKeys) {
            ElementDefinition elementDef = elementDefinitions.get(element);
            String fieldName = elementDef.getElementId();
            if (addRowFields.contains(fieldName)) {
                if (!fieldName.equals("NUMBER_INT")) {
                    elementDefAddRow.add(elementDef);
                }
            }
        }

        for (Object element : sortedKeys) {
            String elementId = elementDefinitions.get(element).getElementId();
            // Elements not in the add-row list are drawn one by one into the main layout. Every
            // add-row element after the first adds nothing, because isTableAdded is already set.
            if (!addRowFields.contains(elementId)) {
                reportPostResponse.getHeaderData();
                this.drawElementsLinearly(element, elementDefinitions, activity, mainLayout, form, dotFormPost, prevDataForAndroidOnly, prevScreenData, itemNumber);
            } else {
                if (!isTableAdded) {
                    isTableAdded = true;
                    tableLayout = new XMWTableLayout(activity);
                    mainLayout.addView(tableLayout);
                    // The header row resets the counter to 0, so it has to be drawn before the
                    // recorded rows.
                    insertTableHeaderRow(activity, tableLayout, addRowFields, elementDefAddRow, form, null, dotFormPost);
                }
            }
        }
        // Recorded rows go into the table created above, and they are numbered from 1.
        darwTableofPreviousOrder(recordsInTable, activity, form, dotFormPost, this.mainLayout, tableLayout);

        // The reference field and the submit button are found by tag, so the form has to define
        // ORDER_DESCRIPTION and SUBMIT elements. The submit listener relies on editTextPONoComment
        // being set here.
        editTextPONoComment = (XMWEditText) mainLayout.findViewWithTag("ORDER_DESCRIPTION");
        XMWButton button = (XMWButton) mainLayout.findViewWithTag("SUBMIT");
        button.setOnClickListener(listener);

    }

    /**
     * Sends one non-table element, by type, to the shared component drawer or to this drawer's own
     * methods. Unknown types draw nothing.
     */
    @Override
    public void drawElementsLinearly(Object key, HashMap<String, ElementDefinition> elementDefinitions, XMWActivity activity, XMWLinearLayout linearLayout, FormDefinition form, DotFormPost dotFormPost, HashMap prevDataForAndroidOnly, HashMap prevScreenData, int itemNumber) {
        ElementDefinition elementDef = elementDefinitions.get(key);
        String elementName = elementDef.getElementId();
        String displayText = elementDef.getDisplayText();
        boolean isOptional = elementDef.isOptional();
        String componentType = elementDef.getElementType().toString();
        if (componentType.equals("BUTTON")) {
            ClientConstants.COMPONET_DRAW.addActionButton(activity, linearLayout, elementName, displayText, elementDef.getDataType(), form, dotFormPost, prevDataForAndroidOnly, prevScreenData, itemNumber, elementDef);
        } else if (componentType.equals("TEXTFIELD")) {
            if (elementDef.getEventDetail() != null && !elementDef.getEventDetail().equals("")) {
                // The watcher is built before addTextField is called, so this field receives it.
                setTextChangeListener(activity, form, linearLayout, elementName);
            }
            int finalValue = 0;
            // Any readonly value other than "0" passes 1 to addTextField.
            if (!elementDef.getReadonly().equals("0")) {
                finalValue = 1;
            }
            ClientConstants.COMPONET_DRAW.addTextField(activity, linearLayout, null, elementName, displayText, textWatcher, isOptional, elementDef.getDataType(), null, finalValue);
        } else if (componentType.equals("TEXTAREA")) {
            ClientConstants.COMPONET_DRAW.addTextArea(activity, linearLayout, null, elementName, displayText, null, isOptional, null, 0);
        } else if (componentType.equals("TEXTFIELD_PASSWORD")) {
            if (elementDef.getEventDetail() != null && !elementDef.getEventDetail().equals("")) {
                setTextChangeListener(activity, form, linearLayout, elementName);
            }
            ClientConstants.COMPONET_DRAW.addPasswordField(activity, linearLayout, null, elementName, displayText, textWatcher, isOptional, null);
        } else if (componentType.equals("DATE_FIELD")) {

            addDateFieldComponent(elementDef, activity, form, linearLayout, elementName, displayText, isOptional);
        } else if (componentType.equals("DROPDOWN")) {
            addDropDownField(elementDef, activity, linearLayout, form, elementName, displayText, isOptional);
        } else if (componentType.equals("CHECKBOX_GROUP")) {
            // getMasterValueForComponent returns two arrays, and entry 1 is passed before entry 0.
            // The radio group below does the same.
            ArrayList<Object> data = DotFormDrawer.getMasterValueForComponent(elementDef.getElementId(), elementDef.getMasterValueMapping());

            ClientConstants.COMPONET_DRAW.addCheckBoxGroup(activity, linearLayout, elementName, displayText, (String[]) data.get(1), (String[]) data.get(0), isOptional, null);
        } else if (componentType.equals("CHECKBOX")) {
            ClientConstants.COMPONET_DRAW.addCheckBox(activity, linearLayout, elementName, displayText, isOptional, false);
        } else if (componentType.equals("LABEL")) {
            reportPostResponse.getHeaderData();
            addLabelFieldComponent(elementDef, prevDataForAndroidOnly , prevScreenData , activity, linearLayout, elementName, displayText, isOptional);
        }
        else if (componentType.equals("TIME_FIELD")) {
            addTimeFieldComponent(elementDef, activity, linearLayout, elementName, displayText, isOptional);
        }
        else if (componentType.equals("RADIO_GROUP")) {
            ArrayList<Object> data = DotFormDrawer.getMasterValueForComponent(elementDef.getElementId(), elementDef.getMasterValueMapping());

            ClientConstants.COMPONET_DRAW.addRadioGroup(activity, linearLayout, elementName, displayText, (String[]) data.get(1), (String[]) data.get(0), isOptional, null
            );
        } else if (componentType.equals("SEARCH_FIELD")) {

            ClientConstants.COMPONET_DRAW.addLookupField(activity, linearLayout, elementName, displayText, isOptional, elementDef.getDependedElementName(),elementDef.getMasterValueMapping());
        } else if (componentType.equals("SUB_HEADER")) {
            ClientConstants.COMPONET_DRAW.addFieldsFromMasterData(activity, linearLayout, elementName, displayText, isOptional, elementDef);
        }
    }

    /**
     * Reads the current values of the header elements named in keys, split on $, from the main
     * layout. Only the first value FormPoster returns for each element is kept. For example, "A$B"
     * gives a map with the keys A and B.
     */
    public HashMap<String, String> getItemValueInMainLayout(XMWActivity activity, String keys, FormDefinition form) {
        ArrayList<String> itemKey = AppUtils.splitString(keys, "$");
        HashMap<String, String> itemData = new HashMap();
        for (String item : itemKey) {
            ElementDefinition elementDef = (ElementDefinition) form.getElements().get(item);
            String value = new FormPoster().readComponentValues(activity, elementDef, mainLayout, false)[0];
            itemData.put(item, value);
        }
        return itemData;
    }
    /**
     * Adds one item row. Calls with saved data advance the counter and register the row in the
     * post and display data. Other calls, such as the header's plus button, tag their cells with
     * the current counter value without advancing it. Cell values come from prevData when it is
     * given.
     */
    @Override
    public void insertRow(XMWActivity activity, XMWTableLayout table, ArrayList addRowFieldList, ArrayList elementDefList, boolean isPrevData, FormDefinition form, HashMap prevDataMap, boolean isSavedData, DotFormPost dotFormPost)
    {
        ArrayList<String> addRowFields = addRowFieldList;
        ArrayList<ElementDefinition> elementDef = elementDefList;
        HashMap<String, String> prevData = prevDataMap;
        XMWTableRow row;
        row = new XMWTableRow(activity);
        if (isSavedData)
        {
            addRowSameFormRowNo++;
            dotFormPost.getPostData().put(form.getTableName() + ":" + (addRowSameFormRowNo), "row added");
            dotFormPost.getDisplayData().put(form.getTableName() + ":" + (addRowSameFormRowNo), "row added For Display");
            dotFormPost.getPostData().put(form.getTableName(), new Integer(addRowSameFormRowNo));
            dotFormPost.getDisplayData().put(form.getTableName(), new Integer(addRowSameFormRowNo));
            row.setTag("" + (addRowSameFormRowNo));
        }

        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
        lp.bottomMargin = 1;
        TableRow.LayoutParams zerolp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
        zerolp.bottomMargin = 1;

        // Element i is paired with field name i by index, and the cell tag is that field name plus
        // the row suffix.
        for (int i = 0; i < elementDef.size(); i++)
        {
            String value = "";
            if (prevData != null)
            {
                try {

                    // Value sources: the field's own key in prevData, except that search fields
                    // read the product search text key, the unit column reads UNIT, the
                    // description reads MTNR_DESC, and the status is always OPEN. A failure is
                    // printed, and the cell keeps whatever value was set before it.
                    value = prevData.get(addRowFields.get(i));
                    if(elementDef.get(i).getElementType().toString().equals("SEARCH_FIELD"))
                    {
                        value=prevData.get(ProductSearchDialog.searchTextKey);
                    }

                    String key=addRowFields.get(i);
                    if ((addRowFields.get(i)).equals("PROCESS_QTY_UNIT"))
                    {
                        value = prevData.get("UNIT");
                    }
                    if ((addRowFields.get(i)).equals("DESCRIPTION"))
                    {
                        value = prevData.get("MTNR_DESC");
                    }
                    if ((addRowFields.get(i)).equals("ITEM_STATUS"))
                    {
                        value = "OPEN";
                    }

                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
            }
            addRowElement(row, elementDef.get(i), activity, lp, elementDef, form, addRowFields.get(i)+":"+addRowSameFormRowNo, addRowFields, value, dotFormPost);
        }

        // Unlike the toggle on recorded rows, this button removes the row. Its tag is N, and its
        // attached number minus 1000 gives the row number whose post entries are deleted before
        // the view is removed.
        XMWButton deleteButton = new XMWButton(activity);
        deleteButton.setBackgroundResource(R.drawable.button_minus);
        deleteButton.setLayoutParams(zerolp);
        deleteButton.setTag("N");
        deleteButton.setAttachData(new Integer(addRowSameFormRowNo+1000));
        deleteButton.setId(addRowSameFormRowNo+1000);
        XMWTableRow rowView = row;
        row.addView(deleteButton);
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try{
                            Integer rowNo = (Integer) ((XMWButton) v).getAttachData();
                            deleteDataFromDotFormPostOnRowDeletion(dotFormPost, prevData, form, rowNo - 1000);
                            table.removeView(rowView);
                        }
                         catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
        table.addView(row);

    }

    /**
     * Builds the header row: one label per add-row element with its display text, then a plus
     * button that appends a row with no previous values through insertRow.
     */
    public void insertTableHeaderRow(XMWActivity activity, XMWTableLayout table, ArrayList<String> addRowFields, ArrayList<ElementDefinition> elementDef, FormDefinition form, HashMap<String, String> prevData, DotFormPost dotFormPost) {
        XMWTableRow row;
        row = new XMWTableRow(activity);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
        lp.bottomMargin = 1;
        TableRow.LayoutParams zerolp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
        zerolp.bottomMargin = 1;

        for (int i = 0; i < elementDef.size(); i++) {
            XMWLabel textView = new XMWLabel(activity);
            textView.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            textView.setMaxLines(3);
            textView.setGravity(Gravity.CENTER);
            textView.setText(elementDef.get(i).getDisplayText());
            row.setBackgroundResource(R.color.header_bg_color);
            textView.setLayoutParams(lp);
            row.addView(textView);
        }

        Button addButton = new Button(activity);
        addButton.setBackgroundResource(R.drawable.button_plus);
        addButton.setLayoutParams(zerolp);
        row.addView(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertRow(activity, table, addRowFields, elementDef, false, form, null, false, dotFormPost);
            }
        });

        table.addView(row);
        // Resetting the counter after the header makes the first recorded or saved row become row
        // 1.
        addRowSameFormRowNo = 0;
    }

    /**
     * Makes the drawn form editable or read-only. When isPartialDelievery is true, the quantity
     * fields, delivery date, submit button and action buttons are enabled, and otherwise they are
     * disabled, while the reference field is always enabled. recordsInTable is replaced by the
     * response's table data, and only rows 1 to its size are touched.
     */
    public void setComponentViewType(FormDefinition formDefinition, ReportPostResponse response, XMWLinearLayout mainLayout,boolean isPartialDelievery) {
        try {
            // This has to follow drawing, since editTextPONoComment is set there. Called earlier,
            // this line throws and the outer catch skips everything.
            editTextPONoComment.setEnabled(true);
            HashMap<String, ElementDefinition> elementDefinitions = formDefinition.getElements();
            ArrayList<Object> sortedKeys = DotFormDrawer.sortFormComponents(elementDefinitions);
            ArrayList<String> addRowFields = AppUtils.splitString(formDefinition.getAddRowField(), "$");
            ArrayList<Object> fieldsForTable = new ArrayList<Object>();
            recordsInTable = response.getTableData();
            for (int i = 1; i <= recordsInTable.size(); i++) {

                // A missing quantity field is skipped row by row. A missing date field or button,
                // however, ends the method at that point through the outer catch.
                try {
                    XMWEditText orderQtyEditText = (XMWEditText) mainLayout.findViewWithTag("ORDER_QTY" + ":" + i);
                    if (isPartialDelievery) {
                        orderQtyEditText.setEnabled(true);
                    } else {
                        orderQtyEditText.setEnabled(false);
                    }
                }
                catch (Exception e)  {
                }
            }
            XMWDateField deliveryDate = (XMWDateField) mainLayout.findViewWithTag("I_DELIVERY_DATE");
            if (isPartialDelievery) {
                deliveryDate.setEnabled(true);
            } else {
                deliveryDate.setEnabled(false);
            }
            XMWButton button = (XMWButton) mainLayout.findViewWithTag("SUBMIT");
            if(isPartialDelievery)
            {
                button.setEnabled(true);
            }
            else
            {
                button.setEnabled(false);
            }
            for (int id=1;id<=recordsInTable.size();id++) {
                // Action buttons are found by row number plus 1000, the same ids given when the
                // rows were drawn.
                XMWButton actionView=mainLayout.findViewById(new Integer(id+1000));
                if(isPartialDelievery)
                {
                    actionView.setEnabled(true);
                }
                else
                {
                    actionView.setEnabled(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the watcher for one field. After each edit it evaluates the element's EVENT_ACTION
     * expressions, split on $, against the layout. A result other than FALSE is written to the
     * REFRESH_FIELD target. FALSE instead shows the alert text taken from REFRESH_FIELD and clears
     * the input.
     */
    @Override
    public void setTextChangeListener(XMWActivity activity, FormDefinition formDefinition, XMWLinearLayout linearLayout, String elementName) {
        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mEditing) {
                    mEditing = true;
                    FormExpressionCalculator formExpressionCalculator = new FormExpressionCalculator();
                    ElementDefinition elementDefinition = (ElementDefinition) formDefinition.getElements().get(elementName);
                    String eventDetail = elementDefinition.getEventDetail();
                    ArrayList<String> eventList = AppUtils.splitString(AppUtils.getValueForKey(eventDetail, "EVENT_ACTION"), "$");
                    String finalVValue = formExpressionCalculator.evaluateExpression(eventList, linearLayout);
                    String refreshField = AppUtils.getValueForKey(eventDetail, "REFRESH_FIELD");
                    if (!finalVValue.equals("FALSE") && !finalVValue.equals("FALSE")) {
                        formExpressionCalculator.setFieldValue(refreshField, linearLayout, finalVValue);
                    } else {
                        if ((finalVValue.equals("FALSE"))) {
                            // skips the alert key and the separator that follows it
                            int index = refreshField.indexOf("ALERT_WINODW") + 13;
                            String message = refreshField.substring(index);
                            ClientConstants.XMW_UTIL.showCopyDialog(activity, message, false, false, null);
                            s.clear();
                        }
                    }
                    mEditing = false;
                }
            }
        };
    }
    /**
     * Stores the layout and the report. recordsInTable is taken from the report now and replaced
     * again by setComponentViewType. The activity and dotFormPost fields stay null until
     * drawDotAddRowSameForm runs.
     */
    public EditOrderFormDraw(XMWActivity activity, XMWFragment fragment, XMWLinearLayout mainLayout, ReportPostResponse reportPostResponse) {
        super(activity, fragment, mainLayout);
        this.mainLayout = mainLayout;
        recordsInTable=reportPostResponse.getTableData();
        this.reportPostResponse=reportPostResponse;
    }

    /**
     * Adds the popup's column header as an inflated row with fixed titles in black. When
     * showOffers is false, the remark and free-goods columns are hidden, so they line up with data
     * rows drawn with the same flag.
     */
    void addPopupTableHeader(LinearLayout container, boolean showOffers) {
        View rowView = activity.getLayoutInflater().inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout productTable = (TableLayout) rowView.findViewById(R.id.productTabel);
        ((TableRow) rowView.findViewById(R.id.productRow)).setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        TextView materialCode = (TextView) rowView.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) rowView.findViewById(R.id.materialDesc);
        TextView stockAvailable = (TextView) rowView.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) rowView.findViewById(R.id.userQuantity);
        TextView offerMessage = (TextView) rowView.findViewById(R.id.offerMessage);
        TextView freeGoodQuantity = (TextView) rowView.findViewById(R.id.freeGoodQuantity);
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
        if (!showOffers) {
            offerMessage.setVisibility(View.GONE);
            freeGoodQuantity.setVisibility(View.GONE);
        }
        container.addView(rowView);
    }

    /**
     * Fills one popup row from JSON keys. The cells are set in order, so a missing key stops at
     * that cell and leaves it and every later cell unset, but the row is still added.
     */
    void addPopupTableRow(LinearLayout container, JSONObject rowData, boolean showOffers) {
        View rowView = activity.getLayoutInflater().inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout productTable = (TableLayout) rowView.findViewById(R.id.productTabel);
        ((TableRow) rowView.findViewById(R.id.productRow)).setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        TextView materialCode = (TextView) rowView.findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) rowView.findViewById(R.id.materialDesc);
        TextView stockAvailable = (TextView) rowView.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) rowView.findViewById(R.id.userQuantity);
        TextView freeGoodQuantity = (TextView) rowView.findViewById(R.id.freeGoodQuantity);
        TextView offerMessage = (TextView) rowView.findViewById(R.id.offerMessage);
        try {
            materialCode.setText(rowData.getString("materialCode"));
            materialDesc.setText(rowData.getString("materialDesc"));
            stockAvailable.setText(rowData.getString("stockAvailable"));
            userQuantity.setText(rowData.getString("userQuantity"));
            offerMessage.setText(rowData.getString("offerMessage"));
            freeGoodQuantity.setText(rowData.getString("freeGoodQuantity"));
        } catch (JSONException e) {
        }
        if (!showOffers) {
            offerMessage.setVisibility(View.GONE);
            freeGoodQuantity.setVisibility(View.GONE);
        }
        container.addView(rowView);
    }

    /**
     * Returns true when any row's freeGoodQuantity parses to a number above zero. Rows that are
     * not JSON objects, lack the key or fail to parse are skipped. For example, "0" and "2.5" give
     * true, "0" and "abc" give false, and an empty list gives false.
     */
    boolean anyOffersAvailable(ArrayList<Object> rows) {
        boolean offersAvailable = false;
        for (int i = 0; i < rows.size(); i++) {
            try {
                if (Float.valueOf(((JSONObject) rows.get(i)).getString("freeGoodQuantity")) > 0.0f) {
                    offersAvailable = true;
                }
            } catch (Exception e) {
            }
        }
        return offersAvailable;
    }

    /**
     * Shows product data as a popup table with a message and two buttons. The popup is the screen
     * size less a margin: on a 1080x1920 pixel screen it is 980x1770. Rows come from T_DISPLAY,
     * which has to be present. offersAvailable is worked out once, so the header and the rows hide
     * the same columns.
     */
    void showPopupV2(String responseMessage, HashMap<String, ArrayList<Object>> productData, String orderButtonText, String closeButtonText) {
        View popupView = activity.getLayoutInflater().inflate(R.layout.xmw_product_avalibility_layout, (ViewGroup) activity.findViewById(R.id.parent_Layout));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        PopupWindow popupWindow = new PopupWindow(popupView, widthPixels - 100, heightPixels - 150, true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        LinearLayout stockLayout = (LinearLayout) popupView.findViewById(R.id.stockAvability);
        ArrayList<Object> displayRows = productData.get("T_DISPLAY");
        boolean offersAvailable = anyOffersAvailable(displayRows);
        addPopupTableHeader(stockLayout, offersAvailable);
        for (int i = 0; i < displayRows.size(); i++) {
            try {
                addPopupTableRow(stockLayout, (JSONObject) displayRows.get(i), offersAvailable);
            } catch (Exception e) {
            }
        }
        ((TextView) popupView.findViewById(R.id.responseMsg)).setText(responseMessage);
        Button orderButton = (Button) popupView.findViewById(R.id.order);
        orderButton.setText(orderButtonText);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an order button labelled exactly Yes resends the post under the other
                // adapter id, with handler as the reply target. Every click closes the popup.
                if (orderButton.getText().equals("Yes")) {
                    dotFormPost.setAdapterId("ADT_SAP_FORM_33_2");
                    ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                }
                popupWindow.dismiss();
            }
        });
        Button closeButton = (Button) popupView.findViewById(R.id.close);
        closeButton.setText(closeButtonText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.getText().equals("No");
                popupWindow.dismiss();
            }
        });
    }
}
