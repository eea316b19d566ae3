/*
 * Binds the rows of a POD report into an Android list. getView inflates the row layout once per
 * recycled view, keeps its child views in a RowHolder stored as the view's tag, shows the header
 * block only at position 0, then calls bindRow. bindRow fills four labels from fixed columns of
 * the row and gathers the HIDDEN columns in order to fill three name/value pairs titled from
 * columnKeys. It also routes taps on the hidden layout to the RowClickListener with the row and
 * its position.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.report.ElementDefinition;
import app.report.ReportDefinition;

import java.util.ArrayList;
import java.util.HashMap;

public class PodUpdateAdapter extends BaseAdapter {

    PODUpdate podUpdate;
    XMWActivity activity;
    /**
     * getCount returns this value, not rows.size(), so it must not exceed the size of rows, or
     * getItem and bindRow read out of range.
     */
    int rowCount;
    ArrayList rows;
    /**
     * bindRow uses this only when it has exactly five entries: entry 2 is the per-column type
     * list, and entry 4 gives the column count through its size.
     */
    ArrayList rowDetails;
    public HashMap forwardedDataDisplay;
    public HashMap forwardedDataPost;
    ReportDefinition report;
    XMWFragment fragment;
    XMWLinearLayout listLayout;
    DotFormPost formPost;
    /**
     * Element ids; entries 1 to 3 title the three name/value pairs, and entry 0 is not read in
     * this class.
     */
    ArrayList columnKeys;
    int headerCount;
    String dateEqualMessage = "If dateTo and dateFrom are equal";
    String dateAfterMessage = "If dateTo after than dateFrom";
    String dateBeforeMessage = "If dateTo before dateFrom";
    String emptyText = "";
    RowClickListener rowClickListener;

    /**
     * Stores every argument as given; nothing is built or checked here.
     */
    public PodUpdateAdapter(XMWActivity activity, int rowCount, ArrayList rows, ArrayList rowDetails, HashMap forwardedDataDisplay, HashMap forwardedDataPost, ReportDefinition reportDefinition, XMWFragment dotReportListView, XMWLinearLayout listLayout, DotFormPost formPost, ArrayList columnKeys, int headerCount, PODUpdate podUpdate, RowClickListener rowClickListener) {
        this.activity = activity;
        this.podUpdate = podUpdate;
        this.rowCount = rowCount;
        this.rows = rows;
        this.rowDetails = rowDetails;
        this.forwardedDataDisplay = forwardedDataDisplay;
        this.forwardedDataPost = forwardedDataPost;
        this.report = reportDefinition;
        this.fragment = dotReportListView;
        this.listLayout = listLayout;
        this.formPost = formPost;
        this.columnKeys = columnKeys;
        this.headerCount = headerCount;
        this.rowClickListener = rowClickListener;
    }

    public int getCount() {
        return this.rowCount;
    }

    public Object getItem(int position) {
        return this.rows.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * rows.get(position) must be a list indexed by the same columns as the type list in
     * rowDetails.
     */
    void bindRow(RowHolder holder, final int position) {

        final ArrayList rowData = (ArrayList) this.rows.get(position);

        // Any other shape of rowDetails leaves the row's labels and click listener as they were.
        if (this.rowDetails != null && this.rowDetails.size() == 5) {

            ArrayList hiddenValues = null;
            ArrayList rowValues = null;
            ArrayList rowTypes = null;

            rowTypes = (ArrayList) this.rowDetails.get(2);
            rowValues = (ArrayList) this.rowDetails.get(4);
            hiddenValues = new ArrayList();

            // Set on every bind, so a recycled view reports the row and position it now shows, not
            // those it was built for.
            holder.hiddenLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    rowClickListener.onRowClick(rowData, position);
                }
            });
            // Type i and cell i of rowData describe the same column.
            for (int i = 0; i < rowValues.size(); i++) {
                TextView currentView = null;
                if (rowTypes.get(i).equals("LABEL")) {

                    // only columns 5, 7, 8 and 9 are shown in the row labels
                    if (i == 5) {
                        currentView = (TextView) holder.grNumberLabel;
                    } else if (i == 7) {
                        currentView = (TextView) holder.boxrsNoLabel;
                    } else if (i == 8) {
                        currentView = (TextView) holder.unitsLabel;
                    } else if (i == 9) {
                        currentView = (TextView) holder.transparentNameLabel;
                    }

                    // LABEL columns other than the four listed leave currentView null and are
                    // skipped.
                    if (currentView != null) {

                        currentView.setText((String) rowData.get(i));
                    }
                } else if (rowTypes.get(i).equals("HIDDEN")) {
                    // HIDDEN cells are kept in column order: if columns 0, 1, 3 and 6 are HIDDEN,
                    // hiddenValues.get(1), get(2) and get(3) hold the cells of columns 1, 3 and 6.
                    // At least four HIDDEN columns are needed for the reads below.
                    hiddenValues.add((String) rowData.get(i));
                }
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Without columnKeys the three name/value pairs are not filled. Each key read must be
            // present in the report's element map, since its display text is read without a null
            // check.
            if (this.columnKeys != null) {

                // Pair one takes its title from columnKeys entry 1 and its value from the second
                // hidden cell; pairs two and three follow with index 2 and index 3.
                ElementDefinition lastNameElement = (ElementDefinition) report.getReportElement().get(this.columnKeys.get(1));
                holder.nameOneLabel.setText(lastNameElement.getDisplayText());
                holder.nameOneLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                holder.valueOneLabel.setText((CharSequence) hiddenValues.get(1));
                holder.valueOneLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

                ElementDefinition dateElement = (ElementDefinition) report.getReportElement().get(this.columnKeys.get(2));
                holder.nameTwoLabel.setText(dateElement.getDisplayText());
                holder.nameTwoLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                holder.valueTwoLabel.setText((CharSequence) hiddenValues.get(2));
                holder.valueTwoLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

                ElementDefinition podNoElement = (ElementDefinition) report.getReportElement().get(this.columnKeys.get(3));
                holder.nameThreeLabel.setText(podNoElement.getDisplayText());
                holder.nameThreeLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                holder.valueThreeLabel.setText((CharSequence) hiddenValues.get(3));
                holder.valueThreeLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("PODUpdateAdapter", "getView");
        View rowView = convertView;
        RowHolder holder = null;

        // A view is inflated and its children looked up only when the list has none to recycle;
        // otherwise the cached holder is read back from the tag.
        if (rowView == null) {
            Log.e("PODUpdateAdapter", "rowView null");
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.simple_wide_row_expandable_view_pod_update, parent, false);
            holder = new RowHolder();
            holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.row_layout);
            holder.hiddenLayout = (LinearLayout) rowView.findViewById(R.id.hidden_layout);
            holder.childFooter = (XMWLinearLayout) rowView.findViewById(R.id.child_footer);
            holder.nameView = (XMWTextView) rowView.findViewById(R.id.name);
            holder.valueView = (XMWTextView) rowView.findViewById(R.id.value);
            holder.grNumberLabel = (XMWLabel) rowView.findViewById(R.id.gr_number);
            holder.boxrsNoLabel = (XMWLabel) rowView.findViewById(R.id.boxrs_no);
            holder.unitsLabel = (XMWLabel) rowView.findViewById(R.id.units);
            holder.transparentNameLabel = (XMWLabel) rowView.findViewById(R.id.transparent_name);
            holder.headerLayout = (LinearLayout) rowView.findViewById(R.id.header_layout);
            holder.nameOneLabel = (XMWLabel) rowView.findViewById(R.id.name_one);
            holder.nameTwoLabel = (XMWLabel) rowView.findViewById(R.id.name_two);
            holder.nameThreeLabel = (XMWLabel) rowView.findViewById(R.id.name_three);
            holder.valueOneLabel = (XMWLabel) rowView.findViewById(R.id.value_one);
            holder.valueTwoLabel = (XMWLabel) rowView.findViewById(R.id.value_two);
            holder.valueThreeLabel = (XMWLabel) rowView.findViewById(R.id.value_three);
            holder.divLine = rowView.findViewById(R.id.div_line);
            holder.topDivLine = rowView.findViewById(R.id.top_div_line);
            holder.middleDivLine = rowView.findViewById(R.id.middle_div_line);
            // The tag carries the holder to later calls that receive this view as convertView.
            rowView.setTag(holder);
        } else {

            Log.e("WideAdapter", "rowView not null");

            holder = (RowHolder) rowView.getTag();
        }
        // Bold is applied on every call, whether the view is new or recycled.
        holder.nameOneLabel.setTypeface(null, Typeface.BOLD);
        holder.nameTwoLabel.setTypeface(null, Typeface.BOLD);
        holder.nameThreeLabel.setTypeface(null, Typeface.BOLD);

        // The header and its divider lines are shown for position 0 and hidden for all other
        // positions, so a reused view does not keep them.
        if (position == 0) {

            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.topDivLine.setVisibility(View.VISIBLE);
            holder.middleDivLine.setVisibility(View.VISIBLE);
        } else {

            holder.headerLayout.setVisibility(View.GONE);
            holder.topDivLine.setVisibility(View.GONE);
            holder.middleDivLine.setVisibility(View.GONE);
        }

        bindRow(holder, position);

        return rowView;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    private class RowHolder {

        public LinearLayout rowLayout;
        public XMWLinearLayout childFooter;
        public LinearLayout hiddenLayout;
        public XMWTextView nameView;
        public XMWTextView valueView;
        public XMWLabel grNumberLabel;
        public XMWLabel boxrsNoLabel;
        public XMWLabel unitsLabel;
        public XMWLabel transparentNameLabel;
        public LinearLayout headerLayout;
        public XMWLabel nameOneLabel;
        public XMWLabel nameTwoLabel;
        public XMWLabel nameThreeLabel;
        public XMWLabel valueOneLabel;
        public XMWLabel valueTwoLabel;
        public XMWLabel valueThreeLabel;
        public View divLine;
        public View topDivLine;
        public View middleDivLine;
    }

    /**
     * Callback for taps on a row's hidden layout; it receives the tapped row's cell list and its
     * position.
     */
    interface RowClickListener {
        void onRowClick(ArrayList rowData, int position);
    }
}
