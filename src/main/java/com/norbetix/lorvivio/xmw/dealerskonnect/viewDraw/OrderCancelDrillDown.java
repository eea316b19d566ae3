/*
 * Shows a report's records as rows with checkboxes and posts the checked rows to a store API as a
 * cancellation request (opcode orderCancellation). drawTable draws a header row with a select-all
 * checkbox through drawTableHeaderRow, then passes the column config to CheckableRowAdapter, whose
 * getView renders each record and keeps checkedPositions in step with its checkbox. The CANCEL
 * ITEMS button wired in onCreateView needs at least one checked position; networkCallOrderCancel
 * then posts the JSON from createJson and shows the reply through showDialog or showDialogError.
 * Tapping a clickable row goes through handleDrillDown, which opens a menu, a local report or a
 * remote request. Each drawTable resets listCheckBox and checkedPositions.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.framework.client.common.report.ReportComponent;
import core.framework.client.common.network.BaseNetworkResponse;
import core.framework.client.common.network.JsonSerializer;
import core.framework.client.common.network.NetworkResponseData;
import core.framework.client.common.util.ViewUtil;
import core.framework.client.common.request.RequestQueueProvider;
import core.framework.client.common.request.ServiceRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.R;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SimpleDotReportListView, overriding drawTable, drawTableHeaderRow and handleDrillDown,
 * and adds a checkbox to each row. The inherited fields recordsInTable, reportPostResponse,
 * dotReport and activity are read throughout.
 */
@Keep
public class OrderCancelDrillDown extends SimpleDotReportListView {
    /**
     * Holds every row checkbox that getView has bound since the last drawTable, and the header
     * checkbox walks it to set or clear them. It is null until drawTable has run on a non-empty
     * result, and drawTable creates it before it sets the adapter, so it exists before getView
     * calls contains on it.
     */
    ArrayList<CheckBox> listCheckBox;
    /**
     * Holds the record indexes that are checked. This set, not the checkbox views, holds the real
     * state, because recycled checkboxes are reused for other positions. createJson and the cancel
     * button read it.
     */
    private final HashSet<Integer> checkedPositions = new HashSet<Integer>();

    /**
     * Adapter that draws each record of recordsInTable as a table row next to a checkbox, using
     * the column config that drawTable passes in mainList.
     */
    class CheckableRowAdapter extends RecordsAdapter {

        public CheckableRowAdapter(final ArrayList<Object> _mainList) {
            super(_mainList);
        }

        @Override
        public int getCount() {

            // Returns the number of records, or 0 before any are loaded; toArray().length equals
            // size().
            return recordsInTable != null ? recordsInTable.toArray().length : 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup _parent) {
            View v;
            final RowHolder holder;
            // A new view gets its holder once: a transparent vertical container inside the
            // inflated table layout, holding one table row.
            if (view == null) {
                v = activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view_order_cancel, null);
                holder = new RowHolder();
                holder.tableLayout = (XMWTableLayout) v.findViewById(R.id.tableLayout);
                holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);


                holder.container = new XMWLinearLayout(activity);
                holder.container.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                holder.container.setOrientation(LinearLayout.VERTICAL);
                holder.container.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.tableLayout.addView(holder.container);

                holder.row = new XMWTableRow(activity);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.container.addView(holder.row);
                v.setTag(holder);
            } else {
                // A recycled view keeps its holder, but its container is emptied and given a fresh
                // row, so the cells and divider of the earlier position are dropped rather than
                // added to.
                holder = (RowHolder) view.getTag();
                holder.container.removeAllViews();
                holder.row = new XMWTableRow(activity);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.container.addView(holder.row);
                v = view;
            }
            // Each row checkbox is added once to listCheckBox, the list read by the header toggle.
            // The checked state of each position is kept in checkedPositions.
            holder.checkBox.setTag(position);
            // The old listener is removed before setChecked, because setChecked would otherwise
            // fire the listener left from the position this view showed before, and that listener
            // would add or remove the stale position in checkedPositions.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedPositions.contains(position));
            // Recycled views hand back the same CheckBox, so the contains check keeps one entry
            // per view in listCheckBox rather than one per bind.
            if (!listCheckBox.contains(holder.checkBox))
                listCheckBox.add(holder.checkBox);

            try {
                ArrayList<String> column = null;
                ArrayList<String> typeElementDispaly = null;
                HashMap<String, String> elementDisplayWeight = null;
                ArrayList<String> headerElementId = null;
                // Entries 0 to 4 follow the order in which drawTable fills mainList: display map,
                // post map, then the type list, width map and column-key list returned by
                // drawTableHeaderRow. With one entry or fewer the lists stay null, the loop below
                // throws, and the catch at the end takes the exception.
                if (reportConfig.size() > 1) {
                    forwardedDataDisplay = (HashMap) reportConfig.get(0);
                    forwardedDataPost = (HashMap) reportConfig.get(1);
                    typeElementDispaly = (ArrayList<String>) reportConfig.get(2);
                    elementDisplayWeight = (HashMap<String, String>) reportConfig.get(3);
                    headerElementId = (ArrayList<String>) reportConfig.get(4);
                }
                // Cell i of the record pairs with type i and key i, because the type and key lists
                // hold one entry for every element, hidden ones included.
                column = recordsInTable.get(position);
                // Row clicks start from the report's clickable setting; only CLICK or COLOR_CLICK
                // columns can turn them off.
                boolean flagOnclick = dotReport.isClickable();
                String rowColor = "";
                String fontColor = "#000000";

                for (int i = 0; i < headerElementId.size(); i++) {
                    // Column weight is a percentage of four weight units
                    float weight;
                    // A width of 25 gives 25 / 100.0 * 4.0 = 1.0, the same as a column with no
                    // width, and a width of 50 gives 2.0. A non-numeric width makes parseInt
                    // throw, which ends the row at the catch below.
                    if (headerElementId.get(i) == null || elementDisplayWeight.get(headerElementId.get(i)) == null)
                        weight = 1.0F;
                    else
                        weight = (float) (Integer.parseInt(elementDisplayWeight.get(headerElementId.get(i))) / 100.0 * 4.0);

                    // The background is applied at the start of each column once rowColor is set,
                    // so a COLOR or COLOR_CLICK column colours the row only if another column
                    // follows it.
                    if (rowColor != null && rowColor.length() > 0) {
                        holder.row.setBackgroundDrawable(ViewUtil.getRowBackground(activity, rowColor));
                    }
                    // LABEL cells show the record text in up to three lines. Once a row colour is
                    // known, the font colour comes from getFontColor; until then it is black.
                    if (typeElementDispaly.get(i).equals("LABEL")) {
                        XMWTextView t = new XMWTextView(activity);
                        t.setBackgroundColor(0);
                        t.setText(column.get(i));
                        t.setMaxLines(3);
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        t.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        if (rowColor != null && rowColor.length() > 0) {
                            fontColor = ClientConstants.XMW_UTIL.getFontColor(rowColor);
                        }
                        t.setTextColor(Color.parseColor(fontColor));
                        ReportComponent object = (ReportComponent) dotReport.getReportComponents().get(headerElementId.get(i));
                        String elementType = object.getDataType() == null ? "" : object.getDataType();
                        // Numeric data types are right-aligned, the same as the header cell for
                        // this key.
                        if (elementType.equals("AMOUNT") || elementType.equals("NUMERIC") || elementType.equals("FLOAT")) {
                            t.setGravity(Gravity.RIGHT);
                        }
                        holder.params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                        holder.params.bottomMargin = 1;
                        holder.row.addView(t, holder.params);
                    } else if (typeElementDispaly.get(i).equals("COLOR")) {
                        String key = column.get(i);
                        rowColor = (String) ((HashMap<String, String>) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getColorMasterKey()))).get(key);
                    } else if (typeElementDispaly.get(i).equals("CLICK")) {
                        String key = column.get(i);
                        String flag = ((HashMap<String, String>) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getClickMasterKey()))).get(key);
                        // CLICK adds no cell. A master-data flag of "0" for this value turns off
                        // the row click, and any other flag leaves the click as it was. A value
                        // missing from the map gives a null flag, and equals then throws into the
                        // catch.
                        if (flag.equals("0")) {
                            flagOnclick = false;
                        }
                    } else if (typeElementDispaly.get(i).equals("COLOR_CLICK")) {
                        String key = column.get(i);
                        String flag = ((HashMap<String, String>) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getClickMasterKey()))).get(key);
                        if (flag.equals("0")) {
                            flagOnclick = false;
                        }
                        String key1 = column.get(i);
                        rowColor = (String) ((HashMap<String, String>) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getColorMasterKey()))).get(key1);
                    } else if (typeElementDispaly.get(i).equals("SPEC_CHAR_IND")) {
                        final XMWTextView t = new XMWTextView(activity);
                        t.setText(column.get(i));
                        t.setBackgroundColor(0);
                        t.setMaxLines(3);
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        t.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        if (rowColor != null && rowColor.length() > 0) {
                            fontColor = ClientConstants.XMW_UTIL.getFontColor(rowColor);
                        }
                        t.setTextColor(Color.parseColor(fontColor));
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (expandValue != null) {
                                    if (expandValue.get(position).length() > 0) {

                                        addExpandableView(t, expandValue.get(position));

                                    }
                                }
                            }
                        });
                        TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                                0,
                                TableRow.LayoutParams.MATCH_PARENT,
                                weight);
                        params1.bottomMargin = 1;
                        holder.row.addView(t, params1);
                    } else if (typeElementDispaly.get(i).equals("EXPAND")) {
                        // EXPAND adds no cell. It pads expandValue with empty strings until index
                        // position exists, then stores this record's text there for the
                        // SPEC_CHAR_IND tap. For example, position 3 with two stored entries adds
                        // two empty strings, giving size 4 before set(3, ...).
                        while (expandValue.size() <= position) {
                            expandValue.add("");
                        }
                        expandValue.set(position, column.get(i));
                    }
                }
                // The listener logs and records the checked state of this position, which is read
                // later, when the cancel button is pressed.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (compoundButton.isChecked()) {
                            Log.e("OrderCancel", "checked position................." + position);
                            // position is the final parameter captured for this bind, so the
                            // listener updates the position this view shows now.
                            checkedPositions.add(position);

                        } else {
                            Log.e("OrderCancel", "unchecked position................." + position);
                            checkedPositions.remove(position);

                        }
                    }
                });
                // The row click drills down only when clicks are still on; a recycled view whose
                // clicks are off gets a fresh row that has no listener.
                if (flagOnclick)
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
                        }


                    });
                if (holder.row.getParent() == null)
                    holder.container.addView(holder.row);
                // A one-pixel divider follows the row on each bind. Dividers do not pile up,
                // because a recycled container is emptied first.
                holder.divider = new XMWLinearLayout(activity);
                holder.divider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                holder.divider.setBackgroundResource(R.color.light_divider);
                holder.container.addView(holder.divider);
                if (holder.container.getParent() == null)
                    holder.tableLayout.addView(holder.container);
            } catch (Exception ex) {
                // Any failure while building the row is printed and the partly built view is still
                // returned, so one bad record does not stop the list.
                ex.printStackTrace();
            }


            return v;

        }
    }

    /**
     * Holds the views of one list row and is stored as the row view's tag, so that getView can
     * reuse them. params holds the layout params of the last LABEL cell added.
     */
    static class RowHolder {
        XMWTableRow row;
        TableRow.LayoutParams params;
        XMWLinearLayout container;
        XMWLinearLayout divider;
        XMWTableLayout tableLayout;
        CheckBox checkBox;
    }


    @Override
    protected void drawTable(ArrayList elementDisplay, HashMap<String, ReportComponent> dotReportConfig, HashMap param1, HashMap forwardedDataTemp) {

        // Records come from the inherited reportPostResponse, not from the arguments. An empty
        // result shows only a no-records label and sets no adapter.
        recordsInTable = reportPostResponse.getRecords();
        Log.v("Debug", "nmber of records:  " + recordsInTable.size());
        if (recordsInTable.isEmpty()) {
            android.widget.TextView t1 = new XMWLabel(activity);
            t1.setText(getResources().getString(R.string.no_records));
            tableLayout.addView(t1);
            return;
        }
        // The header is drawn before listCheckBox is replaced. The header checkbox reads the field
        // only when tapped, so it sees the new list.
        ArrayList totalList = drawTableHeaderRow(elementDisplay, tableLayout,
                dotReportConfig);
        // Both are reset so that checkboxes and checks from an earlier result do not carry over to
        // the new records.
        listCheckBox = new ArrayList<CheckBox>();
        checkedPositions.clear();

        // The order of mainList is what getView reads back by index: 0 display map, 1 post map,
        // then the three lists from drawTableHeaderRow.
        mainList = new ArrayList<Object>();
        /*Adding the Display Object*/
        mainList.add(forwardedDataTemp);
        /*Adding The Post Object*/
        mainList.add(param1);

        mainList.add(totalList.get(0));
        mainList.add(totalList.get(1));
        mainList.add(totalList.get(2));


        reportListView.setAdapter(new CheckableRowAdapter(mainList));

    }

    /**
     * Draws the header row and returns the column config: every element's type, a map from key to
     * width for header-visible elements that have a width, and every element's key, in that order.
     */
    @Override
    protected ArrayList drawTableHeaderRow(ArrayList elementDisplay, XMWTableLayout tableLayout,
                                           HashMap dotReportConfig) {
        hiddenElements = new ArrayList<String>();
        ReportComponent object = null;
        HashMap<String, String> elementHeadDisplay = new HashMap<String, String>();
        ArrayList<String> headerElementId = new ArrayList<String>();
        ArrayList<String> elementDisplayFinal = new ArrayList<String>();
        ArrayList<String> typeElementDispaly = new ArrayList<String>();
        ArrayList<String> columnName = new ArrayList<String>();
        // Every element goes into the type and key lists. Only SPEC_CHAR_IND, with a blank title,
        // and the types outside the no-header group get a header cell and an entry in
        // headerElementId.
        for (int i = 0; i < elementDisplay.size(); i++) {
            object = (ReportComponent) dotReportConfig.get(elementDisplay
                    .get(i));
            if (object.getType().equals("SPEC_CHAR_IND")) {
                elementDisplayFinal.add("");
                if (object.getWidth() != null) {
                    elementHeadDisplay.put(object.getKey(), object.getWidth());
                }
                headerElementId.add(object.getKey());
            } else if (object.getType().equals("HIDDEN") || object.getType().equals("EXPAND") || object.getType().equals("COLOR") || object.getType().equals("URL") || object.getType().equals("COLOR_CLICK")) {
                if (object.getType().equals("HIDDEN")) {
                    hiddenElements.add(object.getKey());
                }
            } else {
                elementDisplayFinal.add(object.getDisplayName());
                if (object.getWidth() != null) {
                    elementHeadDisplay.put(object.getKey(), object.getWidth());
                }
                headerElementId.add(object.getKey());
            }
            typeElementDispaly.add(object.getType());
            columnName.add(object.getKey());
        }
        TableRow tr = new XMWTableRow(activity);
        tr.setBackgroundResource(R.color.header_bg_color);
        String elementDis = null;
        Log.v("SimpleDotReportListView", "elementDisplay size" + elementDisplayFinal.size());
        // headerElementId has one entry per header cell, so index i of both lists names the same
        // component.
        for (int i = 0; i < elementDisplayFinal.size(); i++) {
            TextView tv = new XMWLabel(activity);
            tv.setPadding(5, 10, 5, 10);
            tv.setTypeface(ViewUtil.getTypeface(activity, Typeface.BOLD));
            tv.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            elementDis = elementDisplayFinal.get(i);
            tv.setText(elementDis);
            Log.v("SimpleDotReportListView", "elementDisplay = " + elementDisplayFinal.get(i));
            tv.setTextColor(activity.getResources().getColor(
                    R.color.header_body_color));
            ReportComponent object1 = (ReportComponent) dotReport.getReportComponents().get(headerElementId.get(i));
            String elementType = object1.getDataType() == null ? "" : object1.getDataType();
            if (elementType.equals("AMOUNT") || elementType.equals("NUMERIC") || elementType.equals("FLOAT")) {
                tv.setGravity(Gravity.RIGHT);
            }
            TableRow.LayoutParams params;
            Log.v("SimpleDotReportListView", "headerElementId = " + i + " " + headerElementId);
            // Header weights use the same width-percentage formula as the row cells, with
            // WRAP_CONTENT height; no width gives weight 1.
            if (headerElementId.get(i) == null || elementHeadDisplay.get(headerElementId.get(i)) == null)
                params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
            else
                params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) (Integer.parseInt(elementHeadDisplay.get(headerElementId.get(i))) / 100.0 * 4.0));
            params.bottomMargin = 2;
            tr.addView(tv, params);
            // The select-all checkbox goes after the last header cell, so it is added only when at
            // least one element has a header cell.
            if (i == elementDisplayFinal.size() - 1) {
                // Header checkbox toggles all row checkboxes
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setTag("Header");
                tr.addView(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        // Checking sets every bound checkbox, whose listeners each add their own
                        // position, then adds every record index, so rows not yet bound count as
                        // checked too. For example, 40 records with 10 bound views puts 0 to 39 in
                        // checkedPositions.
                        if (compoundButton.isChecked()) {
                            for (int i = 0; i < listCheckBox.size(); i++) {
                                listCheckBox.get(i).setChecked(true);
                            }
                            for (int j = 0; j < recordsInTable.size(); j++) {
                                checkedPositions.add(j);
                            }
                        } else {
                            // Unchecking clears each bound checkbox and then the whole set, which
                            // also covers positions that have no bound view.
                            for (int i = 0; i < listCheckBox.size(); i++) {
                                listCheckBox.get(i).setChecked(false);
                            }
                            checkedPositions.clear();
                        }
                    }
                });
            }
        }
        tableLayout.addView(tr);
        // The order of these three lists becomes mainList entries 2, 3 and 4, which getView reads
        // back by index.
        ArrayList des = new ArrayList();
        des.add(typeElementDispaly);
        des.add(elementHeadDisplay);
        des.add(columnName);
        return des;
    }

    /**
     * Drills into the record at position. Its forwarded cells are copied into both forwarded maps
     * and its post cells into a new DotFormPost; then a menu, a local report or a remote request
     * whose response chooses the next screen is opened.
     */
    @Override
    protected void handleDrillDown(final int position, final HashMap<String, Object> forwardedDataDisplay, final HashMap<String, Object> forwardedDataPost) {

        final DotFormPost dotFormPost = new DotFormPost();

        ArrayList<String> post = null;

        // The TABLE-sorted component keys are taken in record-cell order, so key i reads cell i of
        // the record.
        post = SimpleDotReportListView.sortReportComponents(dotReport.getReportComponents(), "TABLE");

        ArrayList<String> record = (ArrayList<String>) reportPostResponse.getRecords().get(position);
        for (int i = 0; i < post.size(); i++) {
            String key = post.get(i);
            final ReportComponent reportComponent = (ReportComponent) dotReport.getReportComponents().get(key);
            // Forwarded values go into the maps passed in. getView passes its forwardedDataDisplay
            // and forwardedDataPost, so the values stay in those maps across taps.
            if (reportComponent.isForwarded()) {
                forwardedDataDisplay.put(reportComponent.getKey(), record.get(i));
                forwardedDataPost.put(reportComponent.getKey(), record.get(i));
            }
            if (dotReport.getPostElements().indexOf(post.get(i)) >= 0) {
                dotFormPost.getPostData().put(reportComponent.getKey(), record.get(i));
            }
        }

        // SIMPLE_LINK returns before the app, form and drill-down ids are set on dotFormPost,
        // since openMenu receives only the maps.
        if (this.dotReport.getLinkType().equals("SIMPLE_LINK")) {
            this.openMenu(position, forwardedDataDisplay, forwardedDataPost);
            return;
        }
        dotFormPost.setAppId(dotReport.getAppId());
        dotFormPost.setFormId(dotReport.getDrillDownFormId());
        dotFormPost.setModuleContext(ClientVariable.currentModuleContext());
        dotFormPost.setReportFormId(dotReport.getDrillDownFormId());
        dotFormPost.setDrillDown("true");
        // Every entry of forwardedDataPost, including entries left by earlier taps, is copied into
        // postData and overwrites any value of the same key set above.
        for (Iterator iterator = forwardedDataPost.keySet().iterator(); iterator
                .hasNext(); ) {
            Object object = iterator.next();
            String keyOfMap = (String) object;
            dotFormPost.getPostData().put(keyOfMap,
                    (String) forwardedDataPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));
        }


        // Receives the result of sendRequest. Messages with any what other than 1 are ignored, and
        // any exception while opening the next screen is printed.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message m) {


                try {
                    int state = m.what;

                    // 1 signals a successful response
                    if (state == 1) {

                        BaseNetworkResponse result = (NetworkResponseData) m.obj;
                        // A form response only shows its message in an alert; a report response
                        // opens a new fragment on the back stack.
                        if (result.getResponse() instanceof DotFormResponse) {
                            DotFormResponse response = (DotFormResponse) result.getResponse();
                            ClientConstants.XMW_UTIL.showAlert(OrderCancelDrillDown.this.activity, response.getMessage(), true, false, null);

                        } else if (result.getResponse() instanceof ReportPostResponse) {

                            FragmentTransaction xFragmentTransaction;
                            Fragment fragment;
                            // VIEW_EDIT with an edit form id opens SimpleEditDotForm. The
                            // forwarded maps and the edit form id are passed as arguments, and the
                            // bundle also carries the report response and the post serialized to
                            // JSON. setNeedRefresh(true) is called on this list first.
                            if (dotReport.getViewMode() != null && dotReport.getViewMode().equals("VIEW_EDIT") && dotReport.getEditFormId() != null && dotReport.getEditFormId().length() > 0) {
                                ReportPostResponse reportPostResponse = (ReportPostResponse) result.getResponse();
                                final HashMap<String, Object> buttonAttachData = new HashMap<String, Object>();
                                buttonAttachData.put("FORM_ID", dotReport.getEditFormId());

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dataForNextScreenDisplay", forwardedDataDisplay);
                                bundle.putSerializable("dataForNextScreenPost", forwardedDataPost);
                                bundle.putString("reportPostResponse", JsonSerializer.toJson(reportPostResponse).toString());
                                bundle.putString("dotFormPost", JsonSerializer.toJson(dotFormPost).toString());
                                bundle.putSerializable("buttonAttachData", buttonAttachData);

                                OrderCancelDrillDown.this.setNeedRefresh(true);
                                fragment = new SimpleEditDotForm(dotFormPost, forwardedDataDisplay, forwardedDataPost, buttonAttachData);
                                fragment.setArguments(bundle);
                                xFragmentTransaction = OrderCancelDrillDown.this.activity.getSupportFragmentManager().beginTransaction();
                                xFragmentTransaction.add(R.id.menu_detail_container, fragment, "SimpleDotReportListView->SimpleEditForm");
                                // The current time in milliseconds names each back-stack entry, so
                                // entries pushed at different moments get different names.
                                xFragmentTransaction.addToBackStack("" + System.currentTimeMillis());
                            } else {
                                // In every other case getClassNameForReport picks the fragment for
                                // the drill-down report form id, given the report response.
                                ReportPostResponse reportPostResponse = (ReportPostResponse) result.getResponse();
                                fragment = ClientConstants.getClassNameForReport(dotFormPost
                                        .getReportFormId(), dotFormPost, forwardedDataDisplay, forwardedDataPost, reportPostResponse,
                                        OrderCancelDrillDown.this.activity);
                                xFragmentTransaction = OrderCancelDrillDown.this.activity.getSupportFragmentManager().beginTransaction();
                                xFragmentTransaction.add(R.id.menu_detail_container, fragment);
                                xFragmentTransaction.addToBackStack("" + System.currentTimeMillis());
                            }
                            xFragmentTransaction.commit();
                        }
                    }
                } catch (Exception e_1) {
                    e_1.printStackTrace();
                }

            }
        };
        // A remote drill-down sends the request, after a confirm dialog when a non-empty confirm
        // message is set. The request type is FOR_SUBMIT only when getRequestType equals it, and
        // FOR_REPORT otherwise.
        if (dotReport.isRemoteDrillDown()) {
            if (this.dotReport.getConfirmMessage() != null
                    && !this.dotReport.getConfirmMessage().equals("")) {
                AlertDialog alertDialog = new XMWDialog(activity);
                alertDialog.setMessage(dotReport.getConfirmMessage());
                DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (OrderCancelDrillDown.this.dotReport
                                .getRequestType().equals("FOR_SUBMIT")) {
                            ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT",
                                    dotFormPost,
                                    OrderCancelDrillDown.this.activity,
                                    XmwcsConstant.SERVICE_URL,
                                    handler);
                        } else {
                            ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT",
                                    dotFormPost,
                                    OrderCancelDrillDown.this.activity,
                                    XmwcsConstant.SERVICE_URL,
                                    handler);
                        }
                    }
                };
                // Cancel only closes the dialog, and no request is sent.
                DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                };

                alertDialog.setButton(
                        OrderCancelDrillDown.this.activity.getResources()
                                .getString(R.string.ok), dialogClickListener1);
                alertDialog.setButton2(
                        OrderCancelDrillDown.this.activity.getResources()
                                .getString(R.string.cancel),
                        dialogClickListener2);
                alertDialog.show();

            } else {
                boolean submit = dotReport
                        .getRequestType().equals("FOR_SUBMIT");

                ClientConstants.NETWORK_UTIL.sendRequest(
                        submit ? "FOR_SUBMIT" : "FOR_REPORT",
                        dotFormPost,
                        OrderCancelDrillDown.this.activity,
                        XmwcsConstant.SERVICE_URL,
                        handler);
            }
        } else {
            // Without a remote drill-down no request is made: an empty ReportPostResponse carrying
            // only the report form id is handed to the report fragment.
            ReportPostResponse responsePost = new ReportPostResponse();
            responsePost.setReportFormId(dotFormPost.getReportFormId());
            Fragment fragment = ClientConstants.getClassNameForReport(dotFormPost
                    .getReportFormId(), dotFormPost, forwardedDataDisplay, forwardedDataPost, responsePost, OrderCancelDrillDown.this.activity);
            FragmentTransaction ft = OrderCancelDrillDown.this.activity.getSupportFragmentManager().beginTransaction();
            ft.add(R.id.menu_detail_container, fragment);
            ft.addToBackStack("" + System.currentTimeMillis());

            ft.commit();
        }
    }

    /**
     * Posts the cancellation built by createJson to the store API while a progress dialog ignores
     * outside taps. The dialog is closed on both response and error.
     */
    public void networkCallOrderCancel() {

        final JSONObject objectToBeSubmit = createJson();
        Log.e("OrderCancel", "networkCallOrderCancel request : objectToBeSubmit = " + objectToBeSubmit.optJSONObject("data"));

        final ProgressDialog progressDialog2 = new ProgressDialog(activity);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setMessage("Please wait..");
        progressDialog2.show();

        Request<JSONObject> stringRequest = new ServiceRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, objectToBeSubmit,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("OrderCancel", "networkCallOrderCancel : onResponse = " + response.toString());
                        progressDialog2.dismiss();
                        try {
                            // A SUCCESS status shows the per-item results from responseData, and
                            // any other status shows the server message. A missing key throws
                            // JSONException, which is printed, and then no dialog is shown.
                            if (response.getString("status").equals("SUCCESS")) {
                                showDialog(response.getString("message"), response.getJSONObject("responseData"));

                            } else {
                                showDialogError(response.getString("message"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout only closes the progress dialog; no message is shown.
                progressDialog2.dismiss();

            }
        });
        // A 60000 ms timeout with 0 retries and backoff 1 means one attempt that may wait up to a
        // minute.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        stringRequest.setTag(new Date());
        RequestQueueProvider.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Builds {opcode, authToken, data: {lineItems}} with one line item per checked record. VBELN
     * comes from the forwardedDataDisplay field, which getView sets from mainList entry 0, and the
     * auth token comes from the client login response.
     */
    public JSONObject createJson() {
        Log.e("OrderCancel", "onClick...........");

        recordsInTable = reportPostResponse.getRecords();

        String VBELN = (String) forwardedDataDisplay.get("VBELN");
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getAuthToken();
        JSONObject objectMain = new JSONObject();
        try {
            objectMain.put("opcode", "orderCancellation");
            objectMain.put("authToken", authToken);
            JSONObject objectData = new JSONObject();
            JSONArray arrayLineItems = new JSONArray();
            // Walking the record indexes puts items in index order rather than the order the boxes
            // were ticked, and skips checked positions outside the current records. For example,
            // checks on 4 then 1 give items for records 1 then 4.
            for (int i = 0; i < recordsInTable.size(); i++) {

                if (checkedPositions.contains(i)) {

                    JSONObject objectDataLineItems = new JSONObject();
                    // Each checked position is used as the record index.
                    // Cell 3 of that record is sent as the item number.
                    String posNo = recordsInTable.get(i).get(3);
                    Log.e("OrderCancel", "posNo................" + posNo);
                    objectDataLineItems.put("VBELN", VBELN);
                    objectDataLineItems.put("POSNR", posNo);
                    objectDataLineItems.put("STATUS", "");
                    arrayLineItems.put(objectDataLineItems);
                }

            }
            objectData.put("lineItems", arrayLineItems);
            objectMain.put("data", objectData);
            Log.e("OrderCanecl", "Submit objectMain................." + objectData.toString());
        } catch (JSONException e) {
            // A JSONException is printed, and the object built so far is returned.
            e.printStackTrace();
        }
        return objectMain;
    }


    /**
     * Inflates the inherited layout, relabels the button tagged ORDER_CANCEL as CANCEL ITEMS, and
     * wires it to the cancellation request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        inflateScreen(rootView);
        setHasOptionsMenu(true);
        XMWButton orderCancel = (XMWButton) mainLayoutDown.findViewWithTag("ORDER_CANCEL");
        orderCancel.setText("CANCEL ITEMS");
        orderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("OrderCancel", "onClick...........");

                boolean checkBoxFlag = false;
                // The button sends only when some record index is checked. Before records load,
                // recordsInTable is null, the loop is skipped, and the toast is shown.
                for (int i = 0; recordsInTable != null && i < recordsInTable.size(); i++) {
                    if (checkedPositions.contains(i)) {
                        checkBoxFlag = true;
                        break;
                    }
                }

                if (checkBoxFlag == true) {
                    networkCallOrderCancel();
                } else {
                    XMWToast.makeText(activity, "Please select any item", Toast.LENGTH_LONG).show();
                }

            }
        });
        return rootView;
    }


    /**
     * Shows the server message in bold above one inflated row per IT_TAB entry, each with its
     * POSNR and STATUS. Any exception while reading IT_TAB is swallowed, and the rows added so far
     * are kept.
     */
    public void showDialog(String responseMessage, JSONObject responseData) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.cancel_order_alert_dialog, null);
        alertDialog.setView(view);
        LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.layout);

        try {
            for (int w = 0; w < responseData.getJSONArray("IT_TAB").length(); w++) {
                View v = inflater.inflate(R.layout.cancel_order_row_inflate, null);
                TextView lineItemsNo = (TextView) v.findViewById(R.id.line_item_no);
                TextView status = (TextView) v.findViewById(R.id.status);
                lineItemsNo.setText(responseData.getJSONArray("IT_TAB").getJSONObject(w).getString("POSNR"));
                status.setText(responseData.getJSONArray("IT_TAB").getJSONObject(w).getString("STATUS"));
                linearlayout.addView(v);
            }
        } catch (Exception e) {

        }

        // The dialog returned by create() is not kept; show() builds a new one from the builder,
        // including the message and button set after this line.
        alertDialog.create();
        // From API 24 on, fromHtml is called with FROM_HTML_MODE_LEGACY; older versions use the
        // one-argument form. Both render the message in bold.
        alertDialog.setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<b>" + responseMessage + "</b>", Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml("<b>" + responseMessage + "</b>"));
        // The dialog cannot be closed by back or outside taps. OK closes it and goes back from
        // this screen.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface ffs, int which) {
                ffs.dismiss();
                activity.onBackPressed();
            }
        });
        alertDialog.show();

    }

    /**
     * Shows the failure message in bold with an OK button that only closes the dialog. The list
     * and its checks stay in place, so the user can press CANCEL ITEMS again.
     */
    public void showDialogError(String responseMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.create();
        alertDialog.setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<b>" + responseMessage + "</b>", Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml("<b>" + responseMessage + "</b>"));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface ffs, int which) {
                ffs.dismiss();

            }
        });
        alertDialog.show();

    }


}
