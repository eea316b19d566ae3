/*
 * Shows a proof-of-delivery list of report rows and, below it, a form where the user confirms
 * whether material arrived in good condition and submits that answer to the service. onCreateView
 * builds the row list and adapter first. When rows exist, it draws form "DOT_FORM_12_1" into a
 * footer, then wires the satisfaction spinner, the complaint multi-select, the remark field and
 * the submit button to each other through fields. When no rows exist, it shows any MDCC code
 * already in the report header instead. Tapping a row sends a report request for that delivery and
 * pushes the next screen from the response. Server replies arrive on Handler callbacks.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import app.rpc.JsonSerializer;
import app.rpc.ServiceRegistry;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleEditDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import form.ElementDefinition;
import form.FormDefinition;

import app.message.SubmitResultResponse;


import app.productsearch.AppUtils;

@Keep
public class PODUpdate extends SimpleDotReportListView {


    /**
     * Handler for the submit reply, replaced on each submitData call.
     */
    Handler responseHandler;
    /**
     * Post value for CUSTOMER_SATISFIED: "Y" or "N". drawForm sets it to "Y", and the spinner
     * listener changes it afterwards.
     */
    String valueCustomerSatisfied;

    ListView listView;
    XMWDateField dateField;
    String deliveryReference;
    XMWLinearLayout childFooter;
    ElementDefinition dotFormElementButton;
    /**
     * Text of the spinner item chosen last. It is set only by the spinner listener, and the submit
     * button branches on it.
     */
    String selectedItem;
    /**
     * These three views are found by tag inside the footer form in drawForm. They stay null when
     * no rows were shown or the tag is absent.
     */
    XMWSpinner spinnerCustomerSatisfied = null;
    XMWMultiSelect multiSelect = null;
    XMWEditText editTextRemark = null;

    /**
     * The three strings below are the possible results of compareDates, so callers compare against
     * these fields rather than literals.
     */
    String dateToEqualDateFrom = "If dateTo and dateFrom are equal";
    String dateToAfterDateFrom = "If dateTo after than dateFrom";
    String dateToBeforeDateFrom = "If dateTo before dateFrom";
    String billExpType;




    float totalAmount = 0;
    Toast toast;


    @Override
    public int getLayoutResourceId() {
        // The base list view inflates this layout, which must contain reportListView and
        // child_footer.
        return R.layout.pod_update;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        Log.v("PODUpdate", "onCreate");

        if (getArguments() != null) {
            // The delivery reference comes from the fragment arguments as a serializable value. It
            // stays null when the fragment is created without arguments.
            deliveryReference = (String) getArguments().getSerializable("delivery_reference");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and fills rootView, the row data, mainList and the
        // forwarded maps, all of which are used below.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        Log.v("PODUpdate", "onCreateView");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Hides the keyboard left open by the previous screen.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            try {
                // getCurrentFocus can return null when no view has focus; the resulting exception
                // is swallowed so the screen still opens.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }

        // One display record per table row, in row order, is handed to the adapter.
        ArrayList<ArrayList<String>> listToDiaplay = new ArrayList<>();
        for (int i = 0; i < getTableRowCount(); i++) {
            listToDiaplay.add(getTableRowRecordForDisplay(i));

        }

        listView = rootView.findViewById(R.id.reportListView);
        // The list is forced to the full screen width, in pixels, so wide rows line up with the
        // column widths from computeWidth.
        listView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT));

        if(hiddenElements != null){
            Log.e("PODUpdate", "hiddenElements size = " + hiddenElements.size());
        }



        // The adapter gets the row data, the forwarded maps, the shared post object and the total
        // column width. Its row-click callback routes to openNewReport with that row's values.
        PodUpdateAdapter articleAdapter = new PodUpdateAdapter(activity,
                getTableRowCount(), listToDiaplay, mainList, forwardedDataDisplay, forwardedDataPost, dotReport, this, headerLayout, requestFormPost, hiddenElements, computeWidth(), this, new PodUpdateAdapter.RowClickListener() {
            @Override
            public void onRowClick(ArrayList ilem, int position) {
                openNewReport(ilem, position);
            }
        });
        listView.setAdapter(articleAdapter);
        // Removes the base class footer so that only the POD form below can act as a footer.
        listView.removeFooterView(mainLayoutDown);

        // The form is shown only when there is at least one row; otherwise the code falls through
        // to the MDCC check.
        if (getTableRowCount() > 0) {
            childFooter = rootView.findViewById(R.id.child_footer);
            ((ViewGroup) childFooter.getParent()).removeView(childFooter);
            childFooter.setOrientation(LinearLayout.VERTICAL);
            // The footer needs AbsListView layout params because it becomes a child of the
            // ListView.
            childFooter.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT));
            // The form is drawn before the footer is attached, so the tag lookups in drawForm find
            // their views.
            drawForm(childFooter);
            listView.addFooterView(childFooter);
        } else {

            try {

                // With no rows, a non-empty MDCC_CODE in the report header means the POD was
                // already submitted. The code is offered for sharing instead of a form.
                final String mdccCode = (String) getReportPostResponse().getHeaderData().get("MDCC_CODE");

                if (mdccCode != null && mdccCode.length() > 0) {

                    // The dialog is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "POD is already submitted with MDCC (OTP) "+mdccCode+". Please share with the transporter / delivery person.";
                            String textToShare = "Sharing MDCC / OTP  : " + mdccCode + ", for POD Confirmation by Transporter.";

                            AppUtils.showShareDialog(getActivity(),msg, true, textToShare);

                        }
                    });



                } else {
                    // An empty or absent code shows the no-records toast.
                    Toast.makeText(getContext(), "No records found!", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                // Any failure while reading the header also ends in the no-records toast,
                // including a missing response or a non-string value.
                Toast.makeText(getContext(), "No records found!", Toast.LENGTH_LONG).show();
            }
        }


        return rootView;
    }

    /**
     * Draws one form element into the footer, choosing the widget by the element type string.
     * Types not listed in the chain draw nothing.
     */
    private void drawElementsLinearly(DotFormDrawer dotFormDrawer, Object key, HashMap<String, ElementDefinition> component, XMWActivity activity, XMWLinearLayout childFooter, FormDefinition dotForm,
                                      DotFormPost formPost, HashMap<String, Object> forwardedDataDisplay,
                                      HashMap<String, Object> forwardedDataPost, int elementCount) {


        // The key must exist in the map; a missing key gives a null definition and an exception on
        // the next line.
        ElementDefinition elementDefinition = component.get(key);
        String id = elementDefinition.getElementId();
        Log.e("PODUpdate", "tag = " + id);
        String labelName = elementDefinition.getDisplayText();
        // isOptional() is passed on unchanged under the name isMandatory. In addSpinner a false
        // value adds the "*" prefix to the label.
        boolean isMandatory = elementDefinition.isOptional();
        String componentType = elementDefinition.getElementType().toString();
        Log.e("DotFormDraw", "componentType = " + componentType);


        if (componentType.equals("BUTTON")) {
            // The button definition is kept in a field; the button itself gets its click handler
            // later in drawForm by tag.
            dotFormElementButton = elementDefinition;
            ClientConstants.COMPONET_DRAW.addActionButton(activity, childFooter, id, labelName, elementDefinition.getDefaultValue(), dotForm, formPost, forwardedDataDisplay, forwardedDataPost, elementCount, elementDefinition);
        } else if (componentType.equals("TEXTFIELD")) {
            // A text watcher is attached only when another element depends on this field's value.
            if (elementDefinition.getDependedElementName() != null && (!elementDefinition.getDependedElementName().equals(""))) {
                dotFormDrawer.setTextChangeListener(activity, dotForm, childFooter, id);
            }
            // A readonly value of "0" gives 0 (editable); any other value gives 1.
            ClientConstants.COMPONET_DRAW.addTextField(activity, childFooter, null, id, labelName, dotFormDrawer.textWatcher, isMandatory, elementDefinition.getDefaultValue(), null, elementDefinition.getReadonly().equals("0") ? 0 : 1);
        } else if (componentType.equals("TEXTAREA")) {
            ClientConstants.COMPONET_DRAW.addTextArea(activity, childFooter, null, id, labelName, null, isMandatory, null, 0);
        } else if (componentType.equals("TEXTFIELD_PASSWORD")) {
            if (elementDefinition.getDependedElementName() != null && (!elementDefinition.getDependedElementName().equals(""))) {
                dotFormDrawer.setTextChangeListener(activity, dotForm, childFooter, id);
            }

            ClientConstants.COMPONET_DRAW.addPasswordField(activity, childFooter, null, id, labelName, dotFormDrawer.textWatcher, isMandatory, null);
        } else if (componentType.equals("DATE_FIELD")) {
            dotFormDrawer.addDateFieldComponent(elementDefinition, activity, dotForm, childFooter, id, labelName, isMandatory);
        } else if (componentType.equals("DROPDOWN")) {
            // Drop-downs use the local addDropDownField, which adds a leading "select" entry,
            // instead of the shared drawer.
            addDropDownField(dotFormDrawer, elementDefinition, activity, childFooter, dotForm, id, labelName, isMandatory);
        } else if (componentType.equals("CHECKBOX_GROUP")) {

            // The master lookup returns values at index 0 and display texts at index 1.
            ArrayList<Object> results = DotFormDrawer.getMasterValueForComponent(elementDefinition.getElementId(), elementDefinition.getMasterValueMapping());
            ClientConstants.COMPONET_DRAW.addCheckBoxGroup(activity, childFooter, id, labelName, (String[]) results.get(1), (String[]) results.get(0), isMandatory, null);
        } else if (componentType.equals("CHECKBOX")) {
            ClientConstants.COMPONET_DRAW.addCheckBox(activity, childFooter, id, labelName, isMandatory, false);
        } else if (componentType.equals("LABEL")) {
            dotFormDrawer.addLabelFieldComponent(elementDefinition, forwardedDataDisplay, forwardedDataPost, activity, childFooter, id, labelName, isMandatory);
        } else if (componentType.equals("TIME_FIELD")) {
            dotFormDrawer.addTimeFieldComponent(elementDefinition, activity, childFooter, id, labelName, isMandatory);
        } else if (componentType.equals("RADIO_GROUP")) {
            ArrayList<Object> results = DotFormDrawer.getMasterValueForComponent(elementDefinition.getElementId(), elementDefinition.getMasterValueMapping());
            ClientConstants.COMPONET_DRAW.addRadioGroup(activity, childFooter, id, labelName, (String[]) results.get(1), (String[]) results.get(0), isMandatory, null);
        } else if (componentType.equals("SEARCH_FIELD")) {
            ClientConstants.COMPONET_DRAW.addLookupField(activity, childFooter, id, labelName, isMandatory, elementDefinition.getSearchValueField(), elementDefinition.getMasterValueMapping());
        } else if (componentType.equals("SUB_HEADER")) {
            ClientConstants.COMPONET_DRAW.addFieldsFromMasterData(activity, childFooter, id, labelName, isMandatory, elementDefinition);
        } else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            ClientConstants.COMPONET_DRAW.addSearchEdit(activity, childFooter, null, id, labelName, dotFormDrawer.textWatcher, isMandatory, elementDefinition.getDefaultValue(), null, elementDefinition.getSearchValueField(),elementDefinition.getMasterValueMapping());
        } else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            Log.e("DotFormDraw", "BARCODE_SCAN_FIELD");
            Log.e("taDotFormDrawg", "Tag = " + id);
            ClientConstants.COMPONET_DRAW.addBarcodeField(activity, this, childFooter, null, id, labelName, dotFormDrawer.textWatcher, isMandatory, elementDefinition.getDefaultValue(), null, elementDefinition.getSearchValueField(),elementDefinition.getMasterValueMapping());
        } else if (componentType.equals("MULTI_SELECT")) {
            ArrayList<Object> results = DotFormDrawer.getMasterValueForComponent(elementDefinition.getElementId(), elementDefinition.getMasterValueMapping());
            // A multi-select without master values is not drawn at all. drawForm then finds no
            // CUSTOMER_COMPLAINT multi-select, and validation skips the complaint check.
            if (results != null) {
                String[] strDisplayItem = (String[]) results.get(1);
                String[] strValueItems = (String[]) results.get(0);
                ClientConstants.COMPONET_DRAW.addMultiSelect(activity, childFooter, dotForm, elementDefinition, strDisplayItem, id, labelName, strValueItems, null, isMandatory).setDotForm(dotForm);
            }
        } else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            HashMap<String, String> searchData = elementDefinition.getSearchMap();

            ClientConstants.COMPONET_DRAW.addMultiSelectSearch(activity, childFooter, id, labelName, elementDefinition.getSearchValueField(), elementDefinition.getMasterValueMapping(), searchData, null, isMandatory).setDotForm(dotForm);
        }
    }

    /**
     * Builds a spinner whose first entry is a select placeholder, followed by the master values.
     * It falls back to a plain text field when the element has no master data.
     */
    public void addDropDownField(DotFormDrawer dotFormDrawer, ElementDefinition elementDefinition, XMWActivity activity, XMWLinearLayout childFooter, FormDefinition dotForm, String id, String labelName, boolean isMandatory) {
        ArrayList<Object> results = DotFormDrawer.getMasterValueForComponent(elementDefinition.getElementId(), elementDefinition.getMasterValueMapping());
        if (results != null) {
            String[] strDisplayItem = (String[]) results.get(1);
            String[] strValueItems = (String[]) results.get(0);
            // Both arrays are reallocated one slot longer. Index 0 holds the placeholder, and the
            // originals are read again from results.
            strDisplayItem = new String[strDisplayItem.length + 1];
            strValueItems = new String[strValueItems.length + 1];
            strDisplayItem[0] = activity.getResources().getString(R.string.select_one) + " Yes/No";
            // The value array gets the same placeholder text as the display array, so choosing it
            // posts that text.
            strValueItems[0] = activity.getResources().getString(R.string.select_one) + " Yes/No";

            // Shift the master values one place to make room for the "select" entry
            for (int i = 0; i < strDisplayItem.length - 1; i++) {
                strDisplayItem[i + 1] = ((String[]) results.get(1))[i];
                strValueItems[i + 1] = ((String[]) results.get(0))[i];

            }
            // For the DIVISION master, the copied entries are overwritten with master data in the
            // order given by sortMapValues. Each value's display text is looked up from the same
            // map.
            if (elementDefinition.getMasterValueMapping() != null && elementDefinition.getMasterValueMapping().equalsIgnoreCase("DIVISION")) {

                String masterName = elementDefinition.getMasterValueMapping();
                HashMap<String, String> masterData = (HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(masterName);
                ArrayList displayName = ClientConstants.XMW_UTIL.sortMapValues(masterData, 2);
                // The slots from 1 to displayName.size() are written here. If the sorted list is
                // longer than the original master list, index i runs past the end of the arrays.
                for(int i = 1;i<=displayName.size();i++) {
                    strValueItems[i] = (String) displayName.get(i - 1);
                    strDisplayItem[i] =  masterData.get(strValueItems[i]);
                }

            }

            // addSpinner receives the value array as attach data and the display array as the
            // adapter items. The spinner therefore shows display texts.
            addSpinner(activity, childFooter, strValueItems, id, labelName, strDisplayItem, null, isMandatory, null);
        } else {
            // With no master values, the element becomes a text field with an empty default value.
            ClientConstants.COMPONET_DRAW.addTextField(activity, childFooter, null, id, labelName, null, isMandatory, "", null, elementDefinition.getReadonly().equals("0") ? 0 : 1);
        }

    }

    /**
     * Sets the screen title and draws every element of the form, in the drawer's sort order, into
     * the footer.
     */
    public void drawDotForm(DotFormDrawer dotFormDrawer, XMWLinearLayout headerLayout, XMWLinearLayout childFooter, XMWActivity activity, FormDefinition dotForm, DotFormPost formPost,
                            HashMap<String, Object> forwardedDataDisplay,
                            HashMap<String, Object> forwardedDataPost, int elementCount) {
        ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, headerLayout, dotForm.getScreenHeader());
        // On two-pane layouts the txt_header view is left alone; only the action bar title is set.
        boolean isDualPane = activity.getResources().getBoolean(R.bool.has_two_panes);


        if (!isDualPane) {
            TextView headerTextView = activity.findViewById(R.id.txt_header);
            if (headerTextView != null) {
                if (dotForm.getScreenHeader() != null) {
                    // The header text view is updated only when it exists and the form has a
                    // header.
                    headerTextView.setText(dotForm.getScreenHeader());
                }

            }
        }

        HashMap<String, ElementDefinition> components = dotForm.getElements();
        {

            // Elements are drawn in the order that sortFormComponents returns, which sets their
            // vertical order in the footer.
            ArrayList<Object> sortedKeys = DotFormDrawer.sortFormComponents(components);

            for (Object key : sortedKeys) {
                drawElementsLinearly(dotFormDrawer, key, components, activity, childFooter, dotForm, formPost, forwardedDataDisplay, forwardedDataPost, elementCount);
            }
        }
    }

    /**
     * Fills the shared request post with the form's submit adapter and document data plus the four
     * POD fields, then sends it. The reply is handled on responseHandler.
     */
    public void submitData(FormDefinition dotForm, XMWEditText editTextRemark, String strMulty) {
        requestFormPost.setAdapterId(dotForm.getSubmitAdapterId());
        requestFormPost.setDocDesc(dotForm.getScreenHeader());
        requestFormPost.setAdapterType(dotForm.getAdapterType());
        requestFormPost.setDocId(dotForm.getFormId());
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        // DELIVERY_REFERENCE is taken from the forwarded display map, not from the
        // deliveryReference argument field.
        requestFormPost.getPostData().put("DELIVERY_REFERENCE", forwardedDataDisplay.get("DELIVERY_REFERENCE"));
        requestFormPost.getPostData().put("CUSTOMER_SATISFIED", valueCustomerSatisfied);
        // strMulty is a JSON array string of the selected complaint values. It is "[]" when
        // nothing is selected.
        requestFormPost.getPostData().put("CUSTOMER_COMPLAINT", strMulty);
        // editTextRemark must be non-null here; it is read directly.
        requestFormPost.getPostData().put("REMARK_SUBMIT", editTextRemark.getText().toString());

        responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    ServiceRegistry apiResult;
                    // Only messages whose what is 1 are processed; any other code is ignored.
                    switch (msg.what) {
                        case 1:
                            apiResult = (ServiceRegistry) msg.obj;
                            // Replies that are not SubmitResultResponse produce no feedback.
                            if (apiResult.getResponseData() instanceof SubmitResultResponse) {
                                SubmitResultResponse postResponse = (SubmitResultResponse) apiResult.getResponseData();
                                Log.v("Debug", "postResponse:  " + postResponse.toJson().toString());

                                String message = null;
                                StringBuffer buffer = new StringBuffer();
                                try {
                                    message = postResponse.getSubmitMessage();

                                    // Messages separated by "$" are shown as a numbered list
                                    if (message.indexOf("$") != -1) {
                                        Log.v("Debug", "Message recd: " + message);
                                        int count = 1;
                                        StringTokenizer stringTokenizer = new StringTokenizer(message, "$");
                                        while (stringTokenizer.hasMoreTokens()) {
                                            String s = stringTokenizer.nextToken();
                                            if (!s.equalsIgnoreCase("null")) {
                                                buffer.append(count + ". " + s + "\n");
                                                count++;
                                            }
                                        }
                                    } else {
                                        buffer.append(message);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A status of "1" or "s", ignoring case, with a non-empty tracker
                                // number offers the tracker number as share text. Any other reply
                                // shows the message with empty share text.
                                if ((postResponse.getSubmitStatus().equalsIgnoreCase("1")
                                        || postResponse.getSubmitStatus().equalsIgnoreCase("s"))
                                        && postResponse.getTrackerNo() != null
                                        && postResponse.getTrackerNo().length() > 0) {
                                    String trackerNoSubj = "Sharing MDCC / OTP  : " + postResponse.getTrackerNo() + ", for POD Confirmation by Transporter.";
                                    AppUtils.showShareDialog(getActivity(), buffer.toString(), true, trackerNoSubj);
                                } else {
                                    AppUtils.showShareDialog(getActivity(), buffer.toString(), true, "");
                                }

                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        // The request is tagged "FOR_SUBMIT" and sent to the service URL; the reply comes back on
        // responseHandler.
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
    }


    /**
     * Today's date in dd/MM/yyyy, using the device's default time zone. For example, 5 March 2024
     * gives "05/03/2024".
     */
    public static String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(new Date());
    }


    /**
     * Requests the fixed POD report for the tapped row and opens the next screen from the reply.
     * rowValues must have at least 11 entries, because indices 2, 3, 4, 5, 9 and 10 are read.
     */
    private void openNewReport(ArrayList<String> rowValues, int position) {
        Log.d("m;cm;", String.valueOf(rowValues));
        DotFormPost reportPost = new DotFormPost();
        reportPost.setDocId("DOT_REPORT_241_POD");
        reportPost.setAdapterType("CLASSLOADER");
        reportPost.setModuleId("xhavellsdealer");
        reportPost.setAdapterId("CLASSLOADER");
        reportPost.setReportCacheRefresh("true");
        // Row columns map to post keys: 10→SPART, 2→VBELN, 4→NETWR, 9→INCO2, 5→ZUKRI, 3→FKDAT.
        reportPost.getPostData().put("SPART",rowValues.get(10));
        reportPost.getPostData().put("VBELN",rowValues.get(2));
            reportPost.getPostData().put("NETWR",rowValues.get(4));
            reportPost.getPostData().put("INCO2",rowValues.get(9));
        reportPost.getPostData().put("ZUKRI", rowValues.get(5));
        reportPost.getPostData().put("FKDAT", rowValues.get(3));
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    ServiceRegistry apiResult;
                    switch (msg.what) {
                        case 0:
                            break;
                        case 1:
                            apiResult = (ServiceRegistry) msg.obj;
                            if (apiResult.getResponseData() instanceof SubmitResultResponse) {
                                SubmitResultResponse postResponse = (SubmitResultResponse) apiResult.getResponseData();
                                // A submit-style reply is shown in a copy dialog, and no screen is
                                // pushed.
                                ClientConstants.XMW_UTIL.showCopyDialog(PODUpdate.this.activity, postResponse.getSubmitMessage(), true, false, null);

                            } else if (apiResult.getResponseData() instanceof ReportPostResponse) {
                                FragmentTransaction t = null;
                                // The edit-form path is taken only when the report's drilldown
                                // type is "VIEW_EDIT" and it names a non-empty drilldown form.
                                if (dotReport.getDrilldownType() != null && dotReport.getDrilldownType().equals("VIEW_EDIT") && dotReport.getDrilldownFormId() != null && dotReport.getDrilldownFormId().length() > 0) {
                                    ReportPostResponse reportPostResponse = (ReportPostResponse) apiResult.getResponseData();
                                    String parentFormId = dotReport.getDrilldownFormId();
                                    HashMap<String, Object> attachDataNextScreenFetch = new HashMap<String, Object>();
                                    attachDataNextScreenFetch.put("FORM_ID", parentFormId);
                                    Bundle args = new Bundle();
                                    args.putSerializable("dataForNextScreenDisplay", forwardedDataDisplay);
                                    args.putSerializable("dataForNextScreenPost", forwardedDataPost);
                                    // The reply and the request are passed as JSON strings,
                                    // because the bundle only carries serializable and string
                                    // values here.
                                    args.putString("reportPostResponse", JsonSerializer.encode(reportPostResponse).toString());
                                    args.putString("dotFormPost", JsonSerializer.encode(reportPost).toString());
                                    args.putSerializable("buttonAttachData", attachDataNextScreenFetch);
                                    // Marks this list to be refreshed, presumably when the user
                                    // comes back from the edit form.
                                    PODUpdate.this.setNeedRefresh(true);

                                    Fragment editForm = new SimpleEditDotForm(reportPost, forwardedDataDisplay, forwardedDataPost, attachDataNextScreenFetch);
                                    editForm.setArguments(args);
                                    // Each pushed screen is added on top of this one in
                                    // menu_detail_container. The back-stack name is the current
                                    // time in milliseconds, so each entry has a distinct name.
                                    t = PODUpdate.this.activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, editForm, "SimpleDotReportListView->SimpleEditForm").addToBackStack("" + System.currentTimeMillis());
                                } else {

                                    ReportPostResponse reportPostResponse = (ReportPostResponse) apiResult.getResponseData();
                                    reportPost.getAdapterId();


                                    HashMap<String, Object> attachDataNextScreenFetch = new HashMap<String, Object>();
                                    // This map repeats the row-to-key mapping used for the request
                                    // above, so the next screen gets the same row values.
                                    attachDataNextScreenFetch.put("SPART", rowValues.get(10));
                                    attachDataNextScreenFetch.put("VBELN", rowValues.get(2));
                                        attachDataNextScreenFetch.put("NETWR", rowValues.get(4));
                                        attachDataNextScreenFetch.put("INCO2",rowValues.get(9));
                                    attachDataNextScreenFetch.put("ZUKRI", rowValues.get(5));
                                    attachDataNextScreenFetch.put("FKDAT", rowValues.get(3));

                                    DotFormPost dotFormPost = reportPost;
                                    // The fragment class for "DOT_REPORT_241_POD" is resolved
                                    // through ClientConstants from the report id and the reply.
                                    XMWFragment xmwFragment = ClientConstants.getClassNameForReport("DOT_REPORT_241_POD", dotFormPost, attachDataNextScreenFetch, PODUpdate.this.forwardedDataPost, reportPostResponse, PODUpdate.this.activity);
                                    t = PODUpdate.this.activity.getSupportFragmentManager().beginTransaction()
                                            .add(R.id.menu_detail_container, xmwFragment).addToBackStack("" + System.currentTimeMillis());

                                }

                                // t is set on both branches above, so one fragment is committed
                                // per ReportPostResponse.
                                t.commit();
                            }
                            break;
                    }
                } catch (Exception ex) {
                    // Any exception while building the next screen is printed and the tap has no
                    // visible effect.
                    ex.printStackTrace();
                }
            }


        };
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", reportPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
    }

    private void showToastAtCenter(String message) {
        // The toast is kept in a field so that the latest one is reachable after it is shown.
        toast = XMWToast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Keeps the remark and complaint widgets in step with the satisfaction answer. It also records
     * the answer in selectedItem and valueCustomerSatisfied.
     */
    private void spinnerListener() {
        spinnerCustomerSatisfied.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (String) spinnerCustomerSatisfied.getSelectedItem();
                // The placeholder "Select Yes/No" leaves visibility and valueCustomerSatisfied
                // unchanged. The first entry must read exactly this text for the submit check to
                // treat it as "not chosen".
                if (!selectedItem.equals("Select Yes/No")) {
                    // "No" sets "N" and reveals the remark row and the complaint multi-select.
                    if (selectedItem.equals("No")) {
                        valueCustomerSatisfied = "N";
                        if (editTextRemark != null) {
                            if (editTextRemark.getParent() instanceof View)
                                ((View) editTextRemark.getParent()).setVisibility(View.VISIBLE);
                            editTextRemark.setVisibility(View.VISIBLE);
                        }
                        if (multiSelect != null) multiSelect.setVisibility(View.VISIBLE);

                    } else {
                        // Any other choice sets "Y", hides the remark row and clears its text. It
                        // also empties and hides the multi-select, so stale complaints are not
                        // posted.
                        valueCustomerSatisfied = "Y";
                        // Unlike the "No" branch, this branch reads editTextRemark without a null
                        // check.
                        if (editTextRemark.getParent() instanceof View)
                            ((View) editTextRemark.getParent()).setVisibility(View.GONE);
                        editTextRemark.setText("");
                        editTextRemark.setVisibility(View.GONE);
                        if (multiSelect != null) {
                            multiSelect.setSelectedItemsIndices(new String[]{});
                            multiSelect.configureSelectedItems();
                            multiSelect.setVisibility(View.GONE);
                        }

                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Adds a label and a spinner side by side as one row of the footer. Both have width 0 and
     * weight 1, so each takes half the row.
     */
    public void addSpinner(XMWActivity activity, XMWLinearLayout childFooter, Object value, String fieldName, String strDisplayName, String[] data, AdapterView.OnItemSelectedListener itemSelectedListener, boolean isMandatory, String selectedValue) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setPadding(5, 0, 5, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // A single params object is shared by the label and the spinner, so both get the 20-pixel
        // bottom margin.
        lParam.setMargins(0, 0, 0, 20);
        ArrayAdapter<String> adapter_state = new ArrayAdapter<>(activity, R.layout.contact_list_item, R.id.contact_list_item, data);
        XMWSpinner spinner = new XMWSpinner(activity);
        spinner.setAdapter(adapter_state);
        spinner.setTag(fieldName);
        Log.e("PODUpdate", "spinner tag = " + fieldName);
        // The value array is attached to the spinner, separate from the display texts in its
        // adapter.
        spinner.setAttachData(value);
        spinner.setLayoutParams(lParam);

        if (itemSelectedListener != null) {
            spinner.setOnItemSelectedListener(itemSelectedListener);
        }
        if (selectedValue != null) {
            // getPosition returns -1 when selectedValue is not among the items.
            spinner.setSelection(adapter_state.getPosition(selectedValue));
        }


        XMWLabel labelText = new XMWLabel(activity);

        // The "*" prefix is added when the flag is false.
        if (!isMandatory) {
            labelText.setText("*" + strDisplayName);
        } else {
            labelText.setText(strDisplayName);
        }
        labelText.setLayoutParams(lParam);


        linearLayout.addView(labelText);
        linearLayout.addView(spinner);

        linearLayout.setLayoutParams(linearLayoutparam);
        childFooter.addView(linearLayout);

    }

    /**
     * Parses both dd/MM/yyyy dates and returns one of the three message fields. For example,
     * "01/01/2024" to "05/01/2024" returns dateToAfterDateFrom.
     */
    public String compareDates(String dateFrom, String dateTo) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        //Setting dates
        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = dateFormat.parse(dateFrom);
            toDate = dateFormat.parse(dateTo);
            // Both dates are parsed at midnight, so equals compares calendar days only.
            if (toDate.equals(fromDate)) {
                Log.e("LeaveRequestForm", "equal dates");
                return dateToEqualDateFrom;
            } else if (toDate.after(fromDate)) {
                Log.e("LeaveRequestForm", "DateTo after than dateFrom");
                return dateToAfterDateFrom;
            } else {
                Log.e("LeaveRequestForm", "DateTo before than dateFrom");
                return dateToBeforeDateFrom;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // Either string failing to parse gives an empty string instead of a result field.
            return "";
        }

    }

    /**
     * Draws the POD form into the footer once, then finds its widgets by tag and wires validation
     * and submit. It requires a "DOT_FORM_12_1" entry in the module's form map.
     */
    public void drawForm(XMWLinearLayout footerChild) {

        String dotFormId = "DOT_FORM_12_1";
        Log.e("PODUpdatAdap - drawForm", "dotFormId = " + dotFormId);
        Log.e("PODUpdatAdap - drawForm", "child count = " + footerChild.getChildCount());
        // A footer that already has children is left as is, so calling this again does not add a
        // second copy of the form.
        if (footerChild.getChildCount() == 0) {
            FormDefinition dotForm = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);

            DotFormDrawer dotFormDrawer = new DotFormDrawer(activity, this, footerChild);

            // The "SIMPLEADDROW_SAMEFORM" sub-type is drawn by the shared drawer; any other
            // sub-type uses the local drawDotForm.
            if (dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
                Log.e("PODUpdatAdap - drawForm", "if - DF_FORM_TYPE_SIMPLEADDROW_SAMEFORM");
                dotFormDrawer.drawDotAddRowSameForm(headerLayout, footerChild, activity, dotForm, requestFormPost,
                        forwardedDataDisplay,
                        forwardedDataPost, 0
                );

            } else {
                Log.e("PODUpdatAdap - drawForm", "else");

                drawDotForm(dotFormDrawer, headerLayout, footerChild, activity, dotForm, requestFormPost,
                        forwardedDataDisplay,
                        forwardedDataPost, 0);
            }

            // The complaint field may be a multi-select or an edit text. Only a multi-select is
            // kept; with an edit text, multiSelect stays null and the complaint checks below are
            // skipped.
            View view = footerChild.findViewWithTag("CUSTOMER_COMPLAINT");
            if(view instanceof XMWMultiSelect){
                multiSelect = (XMWMultiSelect) view;
            }else if(view instanceof XMWEditText){
                XMWEditText xmwEditText = (XMWEditText) view;
            }



            // The tags "Remark", "REMARK_SUBMIT", "SUBMIT" and "CUSTOMER_SATISFIED" must match
            // element ids in the form. The remark label, submit button and spinner are used
            // directly without null checks.
            TextView textViewRemark = footerChild.findViewWithTag("Remark");
            editTextRemark = footerChild.findViewWithTag("REMARK_SUBMIT");

            XMWButton submitButton = footerChild.findViewWithTag("SUBMIT");
            // A local copy of the multi-select, captured by the click listener below.
            XMWMultiSelect finalMultiSelect = multiSelect;
            spinnerCustomerSatisfied = footerChild.findViewWithTag("CUSTOMER_SATISFIED");
            // The listener must be attached before any selection happens, because selectedItem is
            // only set inside it.
            spinnerListener();
            // The post value starts as "Y" until the user picks an answer.
            valueCustomerSatisfied = "Y";
                  textViewRemark.setText("Remark");
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The submit flow has three cases: placeholder still selected, "No"
                    // (complaints and a remark required) and any other answer.
                    if (selectedItem.equals("Select Yes/No")) {
                        showToastAtCenter("Please select Is Material Received in Good Condition");
                    } else if (selectedItem.equals("No")) {

                        // The selected complaints are turned into JSON array strings. With no
                        // multi-select both are empty arrays and strMulti is "[]".
                        String[] displayNames = finalMultiSelect != null ? finalMultiSelect.getSelectedDisplayItems() : new String[0];
                        String[] values = finalMultiSelect != null ? finalMultiSelect.getSelectedValueItems() : new String[0];
                        JSONArray jsonArray = AppUtils.toJsonArray(displayNames);
                        String displayJsonString = jsonArray.toString();
                        String strMulti = AppUtils.toJsonArray(values).toString();
                        // With a multi-select present, "No" needs at least one complaint, and then
                        // a non-empty remark, before submitting.
                        if (finalMultiSelect != null && values.length == 0) {
                            showToastAtCenter("Please select complaints");
                        } else {
                            if (editTextRemark.getText().toString().length() != 0) {
                                submitData(dotForm, editTextRemark, strMulti);
                            } else {
                                showToastAtCenter("Please enter remark");
                            }
                        }

                    } else {
                        String[] displayNames = finalMultiSelect != null ? finalMultiSelect.getSelectedDisplayItems() : new String[0];
                        String[] values = finalMultiSelect != null ? finalMultiSelect.getSelectedValueItems() : new String[0];
                        JSONArray jsonArray = AppUtils.toJsonArray(displayNames);
                        String displayJsonString = jsonArray.toString();
                        String strMulti = AppUtils.toJsonArray(values).toString();

                        // A remark is only required when an "other" complaint is selected
                        boolean hasOther = (displayJsonString.toLowerCase().contains("other"));

                        if (hasOther == false) {
                            submitData(dotForm, editTextRemark, strMulti);
                        } else if (editTextRemark.getText().toString().length() != 0) {
                            submitData(dotForm, editTextRemark, strMulti);
                        } else {
                            showToastAtCenter("Please enter remark");
                        }

                    }


                }
            });


           }

    }

    public void setBillExpType(String billExpType) {
        this.billExpType = billExpType;
    }
    /**
     * Sums the pixel widths of the LABEL and EXPAND columns for the adapter. It returns 0 unless
     * mainList has exactly five entries.
     */
    public int computeWidth(){
        // Column Width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dynamicWidth = 0;
        if(mainList != null && mainList.size() == 5){
            // mainList indices 2, 3 and 4 hold the column types, a map from column name to width
            // text, and the column names. The types and names lists are matched by position.
            ArrayList<String> listViewColumnTypes = (ArrayList<String>) mainList.get(2);
            HashMap<String, String> columnWremark = (HashMap<String, String>) mainList.get(3);
            ArrayList<String> listViewColumnNames = (ArrayList<String>) mainList.get(4);

            for(int i=0; i<listViewColumnNames.size(); i++) {
                if (listViewColumnTypes.get(i).equals("LABEL") || listViewColumnTypes.get(i).equals("EXPAND")) {
                    String colWidthRem = columnWremark.get(listViewColumnNames.get(i));
                    // Widths are in dp and converted with the screen density; a missing or
                    // unparseable width counts as 80 dp.
                    int defaultPixels = (int) (80 * displayMetrics.density);
                    try {
                        float floatValue = Float.parseFloat(colWidthRem);
                        int width = (int) (floatValue * displayMetrics.density);
                        // For example, at density 2.0, columns with widths "100" and null give 200
                        // + 160 = 360 pixels.
                        dynamicWidth = dynamicWidth + width;
                    } catch (Exception e) {
                        dynamicWidth = dynamicWidth + defaultPixels;
                    }

                }
            }
        }
        System.out.println("Row Width = "+ dynamicWidth);
        return dynamicWidth;
    }


}
