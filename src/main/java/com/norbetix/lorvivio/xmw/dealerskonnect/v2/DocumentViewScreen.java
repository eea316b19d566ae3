/*
 * Shows a saved request again, read-only, identified by maxDocId. When the view is created, it
 * loads the stored record for the current user and module, decodes the saved post data and looks
 * up the form definition by the record's DOC_ID. Forms of sub type ADD_ROW are drawn as a table
 * with a header row and one row per added entry; other forms are drawn as label and value pairs.
 * In both cases, a record with an empty status also gets a Resubmit button that sends the saved
 * post again.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.message.SubmitResultResponse;

import app.rpc.ServiceRegistry;
import app.rpc.JsonSerializer;

import app.productsearch.AppUtils;
import app.productsearch.FormPoster;

import form.FormDefinition;
import form.ElementDefinition;


@Keep
public class DocumentViewScreen extends XMWFragment {
    private XMWLinearLayout headerLayout;
    private XMWLinearLayout mainLayout;
    XMWActivity activity;

    private FormDefinition dotForm;
    DotFormPost dotFormPost;
    String dotFormId = "";
    /**
     * Both are set from the stored record; status decides in addResubmitButton whether the
     * Resubmit button appears.
     */
    String status = "";
    /**
     * Key of the stored record, set by the one-argument constructor and read back from the
     * arguments in onCreate.
     */
    String maxDocId;
    private XMWTableLayout tableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        maxDocId = getArguments().getString("maxDocId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.xmw_doc_view_screen, container, false);

        inflateScreen(viewRoot);

        return viewRoot;
    }

    public DocumentViewScreen(String maxDocId) {
        this.maxDocId = maxDocId;
        // Kept in the arguments too, so a screen the system recreates reads it again in onCreate.
        Bundle args = new Bundle();
        args.putString("maxDocId", maxDocId);
        setArguments(args);
    }

    /**
     * Public no-argument constructor the system needs to recreate the fragment; the record key
     * then comes from the saved arguments.
     */
    public DocumentViewScreen() {
    }

    /**
     * Draws each element in the order given by DotFormDrawer.sortFormComponents, as a label with
     * the value stored under the element id in the post data. BUTTON and SUB_HEADER elements have
     * no value to show and are skipped.
     */
    private void drawDocument() {
        HashMap formElements = dotForm.getElements();

        ArrayList<String> sortedComponent = DotFormDrawer.sortFormComponents(formElements);

        for (String elementId : sortedComponent) {
            ElementDefinition formElement = (ElementDefinition) formElements.get(elementId);

            String componentType = formElement.getElementType();
            if (componentType.equals("BUTTON") || componentType.equals("SUB_HEADER"))
                continue;

            String componentId = formElement.getElementId();
            String label = formElement.getDisplayText();
            String valueLabel = (String) dotFormPost.getPostData().get(componentId);
            ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, null, componentId, label, valueLabel, false);
        }

        addResubmitButton();
    }

    private void inflateScreen(View viewRoot) {
        try {
            headerLayout = viewRoot.findViewById(R.id.headerLayout);
            mainLayout = viewRoot.findViewById(R.id.mainLayout);
            tableLayout = viewRoot.findViewById(R.id.tableLayout);
            // Any failure while loading or drawing, such as no record for maxDocId or a DOC_ID not
            // in the form map, is printed, and the screen stays as far as it was built.
            try {

                ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
                // The record is looked up by the logged-in user name and module id together with
                // maxDocId.
                HashMap serverResponse = RecentRequestDB.getInstance(activity).getRecentRequestDataforMaxDocId(clientVar.getCLIENT_USER_LOGIN().getUserName(),
                        clientVar.getCLIENT_USER_LOGIN().getModuleId(), maxDocId);
                JSONObject json = new JSONObject((String) serverResponse.get(RecentRequestDB.ColumnTable.dotFormPost));
                dotFormPost = (DotFormPost) JsonSerializer.decode(json);
                dotFormId = (String) serverResponse.get("DOC_ID");
                status = (String) serverResponse.get("STATUS");

                ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());

                dotForm = (FormDefinition) clientVariable.getDOT_FORM_MAP().get(dotFormId);

                ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, headerLayout, dotForm.getScreenHeader());

                if (dotForm.getFormSubType().equals("ADD_ROW")) {
                    addTable();
                } else
                    drawDocument();

            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds the header from the display texts of the columns named in getAddRowColumn, split at
     * "$", then draws the rows that were added. The row count is read from the post data under the
     * table name, and indices 0 to that count inclusive are checked. With table name T and count
     * 2, the keys T:0, T:1 and T:2 are tested, and a row is drawn only where the value is "row
     * added".
     */
    public void addTable() {
        HashMap formElements = dotForm.getElements();
        ArrayList<Object> addColumn = AppUtils.splitString(dotForm.getAddRowColumn(), "$");
        String[] tableRowValue = new String[addColumn.size()];

        ElementDefinition element;

        for (int index = 0; index < addColumn.size(); index++) {
            element = (ElementDefinition) formElements.get(addColumn.get(index).toString());
            tableRowValue[index] = element.getDisplayText();
        }

        insertRow(tableRowValue, true, "", null);

        // The count must be stored as an Integer; any other type fails the cast, and inflateScreen
        // prints the error.
        int rowCount = ((Integer) dotFormPost.getPostData().get(dotForm.getTableName())).intValue();

        for (int indexRow = 0; indexRow <= rowCount; indexRow++) {

            if (dotFormPost.getPostData().get(dotForm.getTableName() + ":" + indexRow) != null
                    && ((String) dotFormPost.getPostData().get(dotForm.getTableName() + ":" + indexRow)).equals("row added")) {

                drawRowsForTable(dotForm, indexRow);
            }
        }

        addResubmitButton();
    }

    /**
     * For a document whose send got no status: a Resubmit button that posts the saved document
     * again and keeps the reply with it.
     */
    private void addResubmitButton() {
        if (status.equals("")) {
            ClientConstants.COMPONET_DRAW.addActionButton(activity, mainLayout, "resubmit", activity.getResources().getString(R.string.resubmit), "FORM_SUBMIT",
                    dotForm, dotFormPost, null, null, 0, null);

            // The button is found again by the tag "resubmit" passed to addActionButton, so the
            // click listener set here is the one that applies.
            XMWButton resubmit = (XMWButton) mainLayout.findViewWithTag("resubmit");
            resubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply updates this document's saved record.
                    final FormPoster poster = new FormPoster();
                    poster.setActivity(activity);
                    poster.setFormDef(dotForm);
                    poster.setPost(dotFormPost);
                    // The handler is created during the click on the main thread, so messages sent
                    // to it are handled there. A what of 0 saves the result without a response; 1
                    // takes the ServiceRegistry from obj and saves its SubmitResultResponse; other
                    // codes do nothing.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                switch (msg.what) {
                                    case 0:
                                        poster.saveFormResult(null, true);
                                        break;
                                    case 1:
                                        ServiceRegistry dotResponse = (ServiceRegistry) msg.obj;
                                        SubmitResultResponse srzResponse = (SubmitResultResponse) dotResponse.getResponseData();
                                        poster.saveFormResult(srzResponse, true);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The request type follows the form. SUBMIT forms go as FOR_SUBMIT, or as
                    // FOR_CHANGE_PASSWORD when the sub type is CHANGE_PASSWORD; every other form
                    // type is sent as FOR_REPORT.
                    String requestType;
                    if (dotForm.getFormType().equals("SUBMIT")) {
                        if (dotForm.getFormSubType().equals("CHANGE_PASSWORD"))
                            requestType = "FOR_CHANGE_PASSWORD";
                        else
                            requestType = "FOR_SUBMIT";
                    } else {
                        requestType = "FOR_REPORT";
                    }

                    ClientConstants.NETWORK_UTIL.sendRequest(requestType, dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                }
            });
        }
    }

    /****************Table Method**********/
    public void insertRow(String[] rowvalue, boolean header, String rowid, FormDefinition form) {
        // Appends one row with a cell per value. Header rows use labels in the header colour,
        // while data rows use plain text views and are tagged with rowid. Each cell gets weight 1
        // and 2 px right and bottom margins.
        TableRow row = new XMWTableRow(activity);
        for (int i = 0; i < rowvalue.length; i++) {

            TextView txtView;
            if (header) {
                txtView = new XMWLabel(activity);
                txtView.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            } else {
                txtView = new XMWTextView(activity);
                row.setTag(rowid);
            }
            txtView.setText(rowvalue[i]);
            TableRow.LayoutParams lParam = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
            lParam.rightMargin = 2;
            lParam.bottomMargin = 2;

            txtView.setLayoutParams(lParam);
            row.addView(txtView);

        }

        tableLayout.addView(row);

    }

    /**
     * Fills one data row. For each configured column, the value is read from the post data under
     * "elementId:index", e.g. "QTY:3" for element QTY in row 3. Columns whose element is not
     * displayed keep a null entry, which shows as an empty cell. The row is tagged with the index.
     */
    public void drawRowsForTable(FormDefinition form, int index) {
        ArrayList<Object> tableColumn = new ArrayList<Object>();
        tableColumn.add(new Integer(index));
        tableColumn.add(form.getFormId());

        ArrayList<Object> addColumn = AppUtils.splitString(form.getAddRowColumn(), "$");

        HashMap formElements = form.getElements();
        ElementDefinition element;
        String[] tableRowValue = new String[addColumn.size()];
        for (int coloumnIndex = 0; coloumnIndex < addColumn.size(); coloumnIndex++) {
            element = (ElementDefinition) formElements.get(addColumn.get(coloumnIndex).toString());
            if (element.isDisplayed())
                tableRowValue[coloumnIndex] = (String) dotFormPost.getPostData().get(
                        "" + element.getElementId() + ":" + index);
        }

        insertRow(tableRowValue, false, "" + index, form);
        mainLayout.invalidate();

    }

}
