/*
 * Builds a customer scheme report screen with two parts: a header block of label and value rows,
 * and a transposed slab table. The table is split into a fixed left pane of row labels and a right
 * pane with one column per table record. makeReportScreen first wires the panes and their scroll
 * links, then walks the report's section list, sending HEADER to drawHeader and TABLE to
 * drawTable. drawTable packs the forwarded maps and the column metadata from drawTableHeaderRow
 * into mainList, which both inner adapters read while building rows. Their row views are added
 * straight into two table layouts rather than shown through a list, and scroll listeners keep the
 * two panes aligned.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.report.ElementDefinition;

import app.productsearch.AppUtils;

/**
 * Inherited members used here (dotReport, reportPostResponse, rootView, tableLayout,
 * computeColumnWidth, sortReportComponents) come from the base class, so this class supplies only
 * the layout, the header rows and the transposed table.
 */
@Keep
public class CustomerSchemeDetails extends SimpleDotReportListView {
    static String TAG = "CustomerSchemeDetails";

    /**
     * Left pane: a vertical scroller holding leftPaneTable, which receives one label row per
     * transposed table row from LeftPaneAdapter.
     */
    LinearLayout leftPane;
    ScrollView scrollableLeftPaneC;
    TableLayout leftPaneTable;

    /**
     * Right pane: scrollViewB is a horizontal scroller above the data, and scrollViewD is a
     * horizontal scroller around the vertical scrollableTable that holds reportTable.
     */
    LinearLayout rightPane;
    /**
     * Looked up in the left pane during layout setup, but nothing is drawn into it here.
     */
    TableLayout leftTopA;
    HorizontalScrollView scrollViewB;
    HorizontalScrollView scrollViewD;
    ScrollView scrollableTable;
    TableLayout reportTable;

    /**
     * Set by makeReportScreen and reassigned from mainList entries 0 and 1 each time an adapter
     * builds a row; addLabel reads the CUSTOMER entry of the display map.
     */
    HashMap<String, Object> forwardedDataDisplay;
    HashMap<String, Object> forwardedDataPost;


    /**
     * Holds five entries in a fixed order: display map, post map, column type list, column id to
     * length map, column id list. Every reader checks for exactly five entries before indexing; it
     * stays null until drawTable runs with at least one record.
     */
    ArrayList mainList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Measures with no size limit, so the result is the view's natural width; the measurement also
     * overwrites the view's stored measured size.
     */
    private int viewWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Same unconstrained measure as viewWidth, returning the natural height instead.
     */
    private int viewHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }


    protected void addLabel(XMWLinearLayout parent, String label, String data, String category) {
        //--------------------------------------------------------------------------
        //-- Renders a two column row of label and data value.
        //-- If the label text is empty, the customer name fills the whole row instead.
        //--------------------------------------------------------------------------
        if (label == null || label.length() == 0) {

            // An empty label routes to a single full-width row showing the forwarded CUSTOMER
            // value, and the data argument is dropped; forwardedDataDisplay must already be set,
            // which makeReportScreen does before drawing.
            addLabelWithNoLeftValue(parent, (String) forwardedDataDisplay.get("CUSTOMER"), category);
            return;
        }

        // Hex color without the leading '#', which is added before Color.parseColor; the contrast
        // text color chosen for it is reused for the value text too.
        String bgcolor = "cccccc";
        String labelcolor = ClientConstants.XMW_UTIL.getContrastTextColor(bgcolor);
        //--------------------------------------------------------------------------
        ArrayList tableList = sortReportComponents(dotReport.getReportElement(), "TABLE");
        int tableComponentSize = tableList.size();
        int width = 0;
        for (int i = 0; i < tableComponentSize; i++) {
            String tid = (String) tableList.get(i);
            ElementDefinition table = (ElementDefinition) dotReport.getReportElement().get(tid);

            // Keeps the largest width seen; with no TABLE elements width stays 0 and the label
            // column is just the padding.
            int componentWidth = computeColumnWidth(table.getLength());
            if (componentWidth > width) {
                width = componentWidth;
            }
        }

        LinearLayout xmwTableRow = new LinearLayout(this.getContext());
        xmwTableRow.setOrientation(LinearLayout.HORIZONTAL);
        // Semi-opaque gray row background; it shows through the 2 px right and bottom margins of
        // the cells and so draws thin separators between them.
        xmwTableRow.setBackgroundColor(0xcccccccc);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int layoutWidth = displayMetrics.widthPixels;

        // 3 dp converted to pixels, e.g. density 2.75 gives 8 px after truncation.
        int padding = (int) (3 * displayMetrics.density);
        int printWidth = width + padding;// for padding and margin

        // The value column takes the rest of the screen width, e.g. a 1080 px screen with a 200 px
        // widest column and 8 px padding gives printWidth 208 and a value column of 872 px.
        int activeColumnWidth = layoutWidth - printWidth;

        // The whole row spans the full screen width regardless of content.
        LinearLayout.LayoutParams xmwTableLayoutParams = new LinearLayout.LayoutParams(
                displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams xmwLableColumnLayoutParams = new LinearLayout.LayoutParams(
                printWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        xmwLableColumnLayoutParams.rightMargin = 2;
        xmwLableColumnLayoutParams.bottomMargin = 2;

        LinearLayout.LayoutParams xmwValueColumnLayoutParams = new LinearLayout.LayoutParams(
                activeColumnWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        xmwValueColumnLayoutParams.rightMargin = 2;
        xmwValueColumnLayoutParams.bottomMargin = 2;

        LinearLayout labelColumnView = new LinearLayout(this.getContext());
        labelColumnView.setOrientation(LinearLayout.VERTICAL);
        labelColumnView.setLayoutParams(new LinearLayout.LayoutParams(printWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Tags follow the column_N and XMWTextView_N naming the table adapters use to find cells;
        // here they are only set.
        labelColumnView.setTag("column_" + 0);

        XMWTextView labelView = new XMWTextView(this.getContext());
        // Long labels wrap to at most two lines, keeping header rows short.
        labelView.setMaxLines(2);
        labelView.setTextSize(13.0F);

        //----------------------------------------------------------------------------
        labelView.setText(label);

        labelView.setTag("XMWTextView_" + 0);
        labelView.setBackgroundColor(Color.parseColor("#" + bgcolor));
        labelView.setTextColor(Color.parseColor(labelcolor));
        labelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        labelView.setTypeface(labelView.getTypeface(), Typeface.BOLD);


        // TableRow.LayoutParams is a subclass of LinearLayout.LayoutParams, so it is accepted by
        // the plain LinearLayout column.
        TableRow.LayoutParams labelParams = new TableRow.LayoutParams(printWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = 2;
        labelParams.bottomMargin = 2;

        labelColumnView.addView(labelView, labelParams);
        //--------------------------------------------------------------------------
        LinearLayout valueColumnView = new LinearLayout(this.getContext());
        valueColumnView.setOrientation(LinearLayout.VERTICAL);
        valueColumnView.setLayoutParams(new LinearLayout.LayoutParams(activeColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        valueColumnView.setTag("column_" + 1);

        XMWTextView dataView = new XMWTextView(this.getContext());
        dataView.setMaxLines(2);
        dataView.setTextSize(13.0F);

        dataView.setText(data);

        dataView.setTag("XMWTextView_" + 1);
        // Value cells are white against the gray label cells, while both use the contrast color
        // computed for gray.
        dataView.setBackgroundColor(0xffffffff);
        dataView.setTextColor(Color.parseColor(labelcolor));
        dataView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        TableRow.LayoutParams valueParams = new TableRow.LayoutParams(activeColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.rightMargin = 2;
        valueParams.bottomMargin = 2;

        valueColumnView.addView(dataView, valueParams);

        // Label column goes first, so it sits on the left and the value on the right.
        xmwTableRow.addView(labelColumnView, xmwLableColumnLayoutParams);
        xmwTableRow.addView(valueColumnView, xmwValueColumnLayoutParams);

        parent.addView(xmwTableRow, xmwTableLayoutParams);

    }

    protected void addLabelWithNoLeftValue(XMWLinearLayout parent, String data, String category) {
        //--------------------------------------------------------------------------
        //-- Renders the data value as a single column spanning the whole row.
        //--------------------------------------------------------------------------

        String bgcolor = "cccccc";
        // Same gray-based contrast color as addLabel, applied here to text on a white background.
        String labelcolor = ClientConstants.XMW_UTIL.getContrastTextColor(bgcolor);


        LinearLayout xmwTableRow = new LinearLayout(this.getContext());
        xmwTableRow.setOrientation(LinearLayout.HORIZONTAL);
        xmwTableRow.setBackgroundColor(0xcccccccc);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout.LayoutParams xmwTableLayoutParams = new LinearLayout.LayoutParams(
                displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With no label column, the single value column takes the full screen width.
        LinearLayout.LayoutParams xmwValueColumnLayoutParams = new LinearLayout.LayoutParams(
                displayMetrics.widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        xmwValueColumnLayoutParams.rightMargin = 2;
        xmwValueColumnLayoutParams.bottomMargin = 2;

        LinearLayout valueColumnView = new LinearLayout(this.getContext());
        valueColumnView.setOrientation(LinearLayout.VERTICAL);
        valueColumnView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        valueColumnView.setTag("column_" + 1);

        XMWTextView dataView = new XMWTextView(this.getContext());
        dataView.setMaxLines(2);
        // Slightly larger text (14 against 13) and bold, left-aligned text set this row apart as a
        // title line above the label and value rows.
        dataView.setTextSize(14.0F);

        dataView.setText(data);

        dataView.setTag("XMWTextView_" + 1);
        dataView.setBackgroundColor(0xffffffff);
        dataView.setTextColor(Color.parseColor(labelcolor));
        dataView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dataView.setTypeface(dataView.getTypeface(), Typeface.BOLD);

        TableRow.LayoutParams valueParams = new TableRow.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.rightMargin = 2;
        valueParams.bottomMargin = 2;

        valueColumnView.addView(dataView, valueParams);


        xmwTableRow.addView(valueColumnView, xmwValueColumnLayoutParams);

        parent.addView(xmwTableRow, xmwTableLayoutParams);

    }


    @Override
    protected void drawHeader(
            ArrayList headerComponents,
            XMWLinearLayout layout,
            HashMap forwardedDataDisplay,
            HashMap forwardedDataPost,
            HashMap componentDefList) {

        // Header values come from the report response's header data, not from the forwarded maps.
        HashMap reportData = reportPostResponse.getHeaderData();
        ElementDefinition component;
        String attribute;

        String agreement, agreementName, division, validfrom, validto;
        agreement = (String) reportData.get("AGREEMENT");
        String customer = "";
        // The customer name comes from the logged-in user's dashboard entry "mydetail"; any
        // exception on the way (missing entry, wrong type) is swallowed and leaves the name empty
        // so the rest of the header still draws.
        try {
            ReportPostResponse postResponse = (ReportPostResponse) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                    .getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
            HashMap map = postResponse.getHeaderData();
            customer = (String) map.get("E_CUSTOMER_NAME");

        } catch (Exception ex) {
        }

        // The customer name is always the first header row, shown full width even when empty,
        // since it bypasses addLabel's empty-label check.
        addLabelWithNoLeftValue(layout, customer, null);

        // componentDefList must contain AGREEMENT, AGREEMENT_NAME and DIVISION definitions; a
        // missing one raises a NullPointerException when its display text is read.
        addLabel(layout, ((ElementDefinition) componentDefList.get("AGREEMENT")).getDisplayText(), agreement, null);

        component = (ElementDefinition) componentDefList.get("AGREEMENT_NAME");

        attribute = component.getDisplayText();
        agreementName = (String) reportData.get("AGREEMENT_NAME");
        addLabel(layout, attribute, agreementName, null);

        component = (ElementDefinition) componentDefList.get("DIVISION");
        attribute = component.getDisplayText();
        division = (String) reportData.get("DIVISION");
        addLabel(layout, attribute, division, null);

        validfrom = (String) reportData.get("VALID_FROM");
        validto = (String) reportData.get("VALID_TO");

        // A fixed label with both dates joined by " - ", e.g. values A and B show as "A - B".
        addLabel(layout, "Validity Period", validfrom + " - " + validto, null);

    }

    @Override
    protected void drawTable(ArrayList tableElements, HashMap<String, ElementDefinition> tableDefList, HashMap forwardedDataPost, HashMap forwardedDataDisplay) {

        // Each entry of the table data is one record (slab) and becomes one column of the right
        // pane.
        ArrayList tableRecords = reportPostResponse.getTableData();

        Log.v("Debug", "nmber of records:  " + tableRecords.size());
        // With no records, a "no records" label goes into the base table layout and mainList is
        // never filled, so neither adapter is built.
        if (tableRecords.isEmpty()) {

            XMWLabel noRecordLabel = new XMWLabel(this.getContext());
            noRecordLabel.setText(this.getResources().getString(R.string.no_records));
            tableLayout.addView(noRecordLabel);
            return;
        }

        // Returns column types, the id to length map and column ids, in that order.
        ArrayList headerMetaInfo = drawTableHeaderRow(tableElements, tableLayout, tableDefList);

        // Fixed order that every adapter method relies on through indexes 0 to 4.
        mainList = new ArrayList();
        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(headerMetaInfo.get(0));
        mainList.add(headerMetaInfo.get(1));
        mainList.add(headerMetaInfo.get(2));

        LeftPaneAdapter leftPaneAdapter = new LeftPaneAdapter();

        // getView is called directly with a null view, so every row is built fresh and appended to
        // leftPaneTable in index order.
        for (int i = 0; i < leftPaneAdapter.getCount(); i++) {
            View view = leftPaneAdapter.getView(i, null, leftPaneTable);

            leftPaneTable.addView(view);
        }

        // Its constructor computes the per-record column widths once, before any right row is
        // built.
        RightPaneAdapter rightPaneAdapter = new RightPaneAdapter();
        for (int i = 0; i < rightPaneAdapter.getCount(); i++) {
            View view = rightPaneAdapter.getView(i, null, reportTable);
            reportTable.addView(view);
        }
    }


    /*
     * Determines the combined width of the label columns of the table.
     */
    int computeWidth() {

        // Adds computeColumnWidth over the lengths of columns typed LABEL; the display metrics
        // read here do not affect the result.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int computeWidth = 0;
        // If drawTable has not filled mainList, the loop is skipped and the width is 0.
        if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

            ArrayList types = (ArrayList) mainList.get(2);
            HashMap<String, String> meta = (HashMap<String, String>) mainList.get(3);
            ArrayList ids = (ArrayList) mainList.get(4);

            // Starts at index 1, so the first column is left out even when it is a LABEL, e.g.
            // types [LABEL, LABEL, NUMBER, LABEL] sum the widths of columns 1 and 3 only.
            for (int i = 1, l = ids.size(); i < l;
                 i++) {// the first column is skipped
                String type = (String) types.get(i);
                if (type.equals("LABEL")) {
                    String id = (String) ids.get(i);
                    String fLen = meta.get(id);
                    int width = computeColumnWidth(fLen);
                    computeWidth += width;
                }
            }
        }

        System.out.println("Row Width = " + computeWidth);

        return computeWidth;
    }

    /**
     * A lone record column takes three fifths of the screen, e.g. 1080 px gives 648 px.
     */
    int singleSlabColumnWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return (int) (displayMetrics.widthPixels * 3.0F / 5.0F);//3/5ths
    }

    /**
     * Each of two record columns takes three tenths, e.g. 1080 px gives 324 px each, so two
     * columns together match the single-column width.
     */
    int doubleSlabColumnWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return (int) (displayMetrics.widthPixels * 3.0F / 10.0F);//3/10ths
    }

    /**
     * Produces one width per record, since records are shown as columns; the array length equals
     * the record count and is empty when there are no records.
     */
    int[] tranposeColumnWidths() {

        int columnCount = reportPostResponse.getTableData().size();
        int columnWidths[] = new int[columnCount];

        // One record gets the fixed three-fifths width instead of a length-based width.
        if (reportPostResponse.getTableData().size() == 1) {
            columnWidths[0] = singleSlabColumnWidth();
            return columnWidths;
        }

        // Two records each get the fixed three-tenths width.
        if (reportPostResponse.getTableData().size() == 2) {
            columnWidths[0] = doubleSlabColumnWidth();
            columnWidths[1] = doubleSlabColumnWidth();
            return columnWidths;
        }

        // Three or more records are sized from their longest value, so a record with long values
        // gets a wider column.
        for (int i = 0, l = reportPostResponse.getTableData().size(); i < l; i++) {
            ArrayList columnData = (ArrayList) reportPostResponse.getTableData().get(i);
            int maxValueLength = 0;
            for (int j = 0, r = columnData.size(); j < r; j++) {
                // Every value in a record must be a String; the length counted is its character
                // count.
                int valueLength = ((String) columnData.get(j)).length();
                if (valueLength > maxValueLength) maxValueLength = valueLength;

            }

            // The longest length times 5 is passed as a length string, e.g. a longest value of 12
            // characters passes "60".
            columnWidths[i] = computeColumnWidth(maxValueLength * 5 + "");

        }


        return columnWidths;
    }

    /**
     * Must run before drawTable because it fills leftPaneTable and reportTable; makeReportScreen
     * calls it first.
     */
    protected void customLayoutInitialization() {


        // Both panes are looked up in the inflated screen layout, so the layout must define every
        // id used below.
        leftPane = rootView.findViewById(R.id.leftPane);
        rightPane = rootView.findViewById(R.id.rightPane);

        leftTopA = leftPane.findViewById(R.id.leftTopA);
        scrollViewB = rightPane.findViewById(R.id.scrollB);


        scrollableLeftPaneC = leftPane.findViewById(R.id.scrollableLeftPaneC);
        leftPaneTable = scrollableLeftPaneC.findViewById(R.id.leftPaneTable);

        scrollViewD = rightPane.findViewById(R.id.scrollD);
        scrollableTable = scrollViewD.findViewById(R.id.scrollableTable);
        reportTable = scrollableTable.findViewById(R.id.reportTable);


        // The two horizontal scrollers mirror each other's x offset. View.scrollTo only reports a
        // change when the position actually moves, so the mirrored call does not bounce back and
        // forth.
        scrollViewB.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {

                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // The y argument is 0 because these scrollers move only horizontally.
                        scrollViewD.scrollTo(scrollX, 0);

                    }
                }
        );

        scrollViewD.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {

                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        scrollViewB.scrollTo(scrollX, 0);

                    }
                }
        );

        // The vertical scrollers mirror each other's y offset so each left label stays beside its
        // right-hand row.
        scrollableTable.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {

                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        scrollableLeftPaneC.scrollTo(0, scrollY);

                    }
                }
        );

        scrollableLeftPaneC.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {

                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        scrollableTable.scrollTo(0, scrollY);

                    }
                }
        );


    }

    /**
     * Builds the right pane rows of the transposed table: rows 0 to 4 hold the value at that
     * position in each record, and rows 5 to 7 hold summary lines computed from the footer data.
     */
    class RightPaneAdapter extends BaseAdapter {
        /**
         * One width per record, in record order; summed, they give the width of every right row.
         */
        int columnWidths[];


        RightPaneAdapter() {
            // Widths are fixed when the adapter is created, from the records present at that
            // moment.
            columnWidths = tranposeColumnWidths();
        }

        /**
         * Builds summary rows 5 to 7: row 5 shows actual sales value and unit, row 6 shows the
         * balance left per record, and row 7 shows the accrual amount.
         */
        void buildRightDataRow(int row, LinearLayout linearLayout) {

            int rightScrollViewWidth = 0;
            if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

                // Refreshes the outer class's forwarded maps from mainList before building the
                // row.
                forwardedDataDisplay = (HashMap) mainList.get(0);
                forwardedDataPost = (HashMap) mainList.get(1);
                ArrayList types = (ArrayList) mainList.get(2);
                HashMap<String, String> meta = (HashMap<String, String>) mainList.get(3);
                ArrayList ids = (ArrayList) mainList.get(4);

                // Every right row is as wide as all record columns together, e.g. widths 324 and
                // 324 give 648.
                for (int i = 0, l = columnWidths.length; i < l; i++) {

                    rightScrollViewWidth += columnWidths[i];
                }

                AbsListView.LayoutParams layoutRowParams = new AbsListView.LayoutParams(rightScrollViewWidth, AbsListView.LayoutParams.WRAP_CONTENT);

                linearLayout.setLayoutParams(layoutRowParams);


                // Rows 5 and 7 get a single cell spanning all record columns, row 6 gets one cell
                // per record, and any other index gets a row with no cells.
                switch (row) {

                    case 5:
                    case 7:
                        LinearLayout linearLayoutCell = new LinearLayout(getContext());
                        linearLayoutCell.setOrientation(LinearLayout.VERTICAL);
                        linearLayoutCell.setLayoutParams(new LinearLayout.LayoutParams(rightScrollViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                        linearLayoutCell.setTag("column_" + 0);

                        XMWTextView cellView = new XMWTextView(CustomerSchemeDetails.this.getContext());
                        cellView.setMaxLines(2);
                        cellView.setTextSize(13.0F);
                        cellView.setTag("XMWTextView_" + 0);
                        cellView.setWidth(rightScrollViewWidth);
                        cellView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                        // Value and unit are joined with " / ", e.g. "12,500 / 40".
                        if (row == 5) {
                            String actualSalesValue = (String) reportPostResponse.getFooterData().get("ACTUAL_SALES_VALUE");
                            String actualSalesUnit = (String) reportPostResponse.getFooterData().get("ACTUAL_SALES_UNIT");
                            String data = actualSalesValue + " / " + actualSalesUnit;
                            cellView.setText(data);
                        } else if (row == 7) {
                            // The accrual amount is shown only if the report defines an
                            // ACCRUAL_AMOUNT element; otherwise the cell stays blank.
                            ElementDefinition element = (ElementDefinition) getDotReport().getReportElement().get("ACCRUAL_AMOUNT");
                            if (element != null) {
                                String data = (String) reportPostResponse.getFooterData().get("ACCRUAL_AMOUNT");
                                cellView.setText(data);
                            }
                        }

                        cellView.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                        linearLayoutCell.setBackgroundColor(Color.WHITE);
                        cellView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));

                        TableRow.LayoutParams cellViewLayoutParams = new TableRow.LayoutParams(rightScrollViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        cellViewLayoutParams.rightMargin = 10;
                        cellViewLayoutParams.bottomMargin = 2;

                        linearLayoutCell.addView(cellView, cellViewLayoutParams);

                        TableRow.LayoutParams linearLayoutCellLayoutParams = new TableRow.LayoutParams(rightScrollViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        linearLayoutCellLayoutParams.rightMargin = 2;
                        linearLayoutCellLayoutParams.bottomMargin = 2;

                        linearLayout.addView(linearLayoutCell, linearLayoutCellLayoutParams);
                        break;

                    case 6:
                        // Row 6 compares the footer's actual sales with each record's target.
                        int slabCount = reportPostResponse.getTableData().size();
                        for (int i = 0; i < slabCount; i++) {

                            linearLayoutCell = new LinearLayout(getContext());
                            linearLayoutCell.setOrientation(LinearLayout.VERTICAL);
                            linearLayoutCell.setLayoutParams(new LinearLayout.LayoutParams(columnWidths[i], LinearLayout.LayoutParams.WRAP_CONTENT));
                            linearLayoutCell.setTag("column_" + i);

                            cellView = new XMWTextView(CustomerSchemeDetails.this.getContext());
                            cellView.setMaxLines(2);
                            cellView.setTextSize(13.0F);
                            cellView.setTag("XMWTextView_" + i);
                            cellView.setWidth(columnWidths[i]);
                            cellView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                            // In each record, position 1 holds the target value and position 2
                            // holds the unit type that picks which actual figure to compare.
                            ArrayList columnData = (ArrayList) reportPostResponse.getTableData().get(i);
                            String achieveValue = (String) columnData.get(1);
                            String unitType = (String) columnData.get(2);
                            String actualSalesValue = (String) reportPostResponse.getFooterData().get("ACTUAL_SALES_VALUE");
                            String actualSalesUnit = (String) reportPostResponse.getFooterData().get("ACTUAL_SALES_UNIT");

                            // Thousands separators are stripped so the figures parse as numbers,
                            // e.g. "12,500" becomes "12500".
                            actualSalesValue = actualSalesValue == null ? null : actualSalesValue.replaceAll("\\,", "");
                            actualSalesUnit = actualSalesUnit == null ? null : actualSalesUnit.replaceAll("\\,", "");
                            // INR records compare against the actual sales value and QTY records
                            // against the actual sales unit; any other unit type leaves the cell
                            // empty.
                            if (unitType.equalsIgnoreCase("INR")) {
                                // A missing or empty actual figure shows an empty cell instead of
                                // a balance.
                                if (actualSalesValue == null || actualSalesValue.length() <= 0) {
                                    cellView.setText("");
                                } else {
                                    Double actualSalesVal = Double.parseDouble(actualSalesValue);
                                    Double achieveVal = Double.parseDouble(achieveValue);

                                    // Reaching or passing the target shows "Achieved". Otherwise
                                    // the shortfall is shown as a double, e.g. target 20000 and
                                    // actual 12500 show "7500.0".
                                    if (actualSalesVal >= achieveVal) {
                                        cellView.setText("Achieved");
                                    } else {
                                        Double remaining = achieveVal - actualSalesVal;
                                        cellView.setText(remaining + "");
                                    }
                                }
                            } else if (unitType.equalsIgnoreCase("QTY")) {
                                if (actualSalesUnit == null || actualSalesUnit.length() <= 0) {
                                    cellView.setText("");
                                } else {
                                    Double actualSalesVal = Double.parseDouble(actualSalesUnit);
                                    Double achieveVal = Double.parseDouble(achieveValue);

                                    if (actualSalesVal >= achieveVal) {
                                        cellView.setText("Achieved");
                                    } else {
                                        Double remaining = achieveVal - actualSalesVal;
                                        cellView.setText(remaining + "");
                                    }
                                }
                            }

                            cellView.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                            cellView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));

                            TableRow.LayoutParams cellViewLayoutParams1 = new TableRow.LayoutParams(columnWidths[i], LinearLayout.LayoutParams.WRAP_CONTENT);
                            cellViewLayoutParams1.rightMargin = 10;
                            cellViewLayoutParams1.bottomMargin = 2;

                            linearLayoutCell.setBackgroundColor(Color.WHITE);
                            linearLayoutCell.addView(cellView, cellViewLayoutParams1);

                            linearLayoutCellLayoutParams = new TableRow.LayoutParams(columnWidths[i], LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            linearLayoutCellLayoutParams.rightMargin = 2;
                            linearLayoutCellLayoutParams.bottomMargin = 2;
                            linearLayout.addView(linearLayoutCell, linearLayoutCellLayoutParams);
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty cell for each record, tagged column_i and XMWTextView_i, so
         * fillRightRowCells can find and fill it afterwards.
         */
        void buildRightPlaceholderRow(int row, LinearLayout linearLayout) {

            int rightScrollViewWidth = 0;
            if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

                forwardedDataDisplay = (HashMap) mainList.get(0);
                forwardedDataPost = (HashMap) mainList.get(1);
                ArrayList types = (ArrayList) mainList.get(2);
                HashMap<String, String> meta = (HashMap<String, String>) mainList.get(3);
                ArrayList ids = (ArrayList) mainList.get(4);

                for (int i = 0, l = columnWidths.length; i < l; i++) {

                    rightScrollViewWidth += columnWidths[i];
                }

                AbsListView.LayoutParams layoutRowParams = new AbsListView.LayoutParams(rightScrollViewWidth, AbsListView.LayoutParams.WRAP_CONTENT);

                linearLayout.setLayoutParams(layoutRowParams);

                LinearLayout linearLayoutCell;
                LinearLayout.LayoutParams linearLayoutCellLayoutParams;


                int slabCount = reportPostResponse.getTableData().size();
                for (int i = 0; i < slabCount; i++) {

                    linearLayoutCell = new LinearLayout(getContext());
                    linearLayoutCell.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutCell.setLayoutParams(new LinearLayout.LayoutParams(columnWidths[i], LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayoutCell.setTag("column_" + i);

                    XMWTextView cellView = new XMWTextView(CustomerSchemeDetails.this.getContext());
                    cellView.setMaxLines(2);
                    cellView.setTextSize(13.0F);
                    cellView.setTag("XMWTextView_" + i);
                    cellView.setWidth(columnWidths[i]);
                    cellView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    cellView.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                    cellView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));

                    TableRow.LayoutParams cellViewLayoutParams1 = new TableRow.LayoutParams(columnWidths[i], LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 2 px right margin here against 10 px in the summary rows, so value cells
                    // pack more tightly.
                    cellViewLayoutParams1.rightMargin = 2;
                    cellViewLayoutParams1.bottomMargin = 2;

                    linearLayoutCell.setBackgroundColor(Color.WHITE);
                    linearLayoutCell.addView(cellView, cellViewLayoutParams1);

                    linearLayoutCellLayoutParams = new TableRow.LayoutParams(columnWidths[i], LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    linearLayoutCellLayoutParams.rightMargin = 2;
                    linearLayoutCellLayoutParams.bottomMargin = 2;
                    linearLayout.addView(linearLayoutCell, linearLayoutCellLayoutParams);
                }
            }


        }

        /**
         * Puts, in column i, the value at position row of record i, e.g. row 0 of record 2 shows
         * that record's first value. Each record must have more than row values, and the row must
         * come from buildRightPlaceholderRow so the tagged cells exist.
         */
        void fillRightRowCells(int row, LinearLayout linearLayout) {

            XMWTextView cellView;

            if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

                int slabCount = reportPostResponse.getTableData().size();
                for (int i = 0; i < slabCount; i++) {

                    ArrayList rowData = reportPostResponse.getTableData();
                    ArrayList columnData = (ArrayList) rowData.get(i);
                    String data = (String) columnData.get(row);
                    LinearLayout columLayout = (LinearLayout) linearLayout.findViewWithTag("column_" + i);
                    cellView = (XMWTextView) columLayout.findViewWithTag("XMWTextView_" + i);
                    cellView.setText(data);

                }
            }

        }

        @Override
        public int getCount() {
            // Rows are the table columns plus three summary rows, e.g. five columns give 8 rows,
            // with 0 to 4 as fields and 5 to 7 as summaries. mainList must already be filled.
            return 3 + ((ArrayList) mainList.get(4)).size();
        }

        @Override
        public Object getItem(int i) {
            // Delegates to the inherited record lookup; row building here does not use it.
            return getTableRowRecordForDisplay(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // drawTable always passes a null view, so each call builds a new row.
            LinearLayout leftRowLayout = null;
            if (view == null) {//view recycling
                leftRowLayout = new LinearLayout(getContext());
                leftRowLayout.setBackgroundColor(0xcccccccc);
                leftRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                leftRowLayout.setTag("right_pane_row_" + i);

                // Only the first five rows are field rows, whatever the column count; rows from 5
                // on go to the summary builder.
                if (i < 5) {
                    buildRightPlaceholderRow(i, leftRowLayout);
                    fillRightRowCells(i, leftRowLayout);
                } else {
                    buildRightDataRow(i, leftRowLayout);
                }
            }//recycling
            return leftRowLayout;
        }

        @Override
        public int getItemViewType(int i) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;//1 type of view supported .
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            // Rows are display-only, so no row is selectable or clickable.
            return false;
        }

        /**
         * Observers are not recorded, so data-change notifications reach no one; rows are only
         * ever built once by drawTable.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {


        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {


        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }


    }

    /**
     * Builds the left pane labels: rows 0 to 4 show the display text of the table column at that
     * index, and rows 5 to 7 show the summary captions beside the right pane's summary rows.
     */
    class LeftPaneAdapter extends BaseAdapter {
        int itemViewType = 1;


        LeftPaneAdapter() {
        }

        /**
         * Builds an empty gray label cell tagged column_0 and XMWTextView_0, so setLeftRowLabel
         * can fill it afterwards.
         */
        void buildLeftPlaceholderRow(int row, LinearLayout linearLayout) {

            int maxColumWidth = 0;
            if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

                forwardedDataDisplay = (HashMap) mainList.get(0);
                forwardedDataPost = (HashMap) mainList.get(1);
                ArrayList types = (ArrayList) mainList.get(2);
                HashMap<String, String> meta = (HashMap<String, String>) mainList.get(3);
                ArrayList ids = (ArrayList) mainList.get(4);

                // Every left row uses the widest column length among all table columns, so the
                // pane forms one even column.
                for (int i = 0, l = ids.size(); i < l; i++) {

                    String id = (String) ids.get(i);
                    String fLen = meta.get(id);
                    int width = computeColumnWidth(fLen);

                    if (width > maxColumWidth) maxColumWidth = width;
                }

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(maxColumWidth, AbsListView.LayoutParams.WRAP_CONTENT);

                linearLayout.setLayoutParams(layoutParams);


                LinearLayout linearLayoutCell = new LinearLayout(getContext());
                linearLayoutCell.setOrientation(LinearLayout.VERTICAL);
                linearLayoutCell.setLayoutParams(new LinearLayout.LayoutParams(maxColumWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutCell.setTag("column_" + 0);


                XMWTextView cellView = new XMWTextView(CustomerSchemeDetails.this.getContext());
                cellView.setMaxLines(2);
                cellView.setTextSize(13.0F);
                cellView.setTag("XMWTextView_" + 0);
                cellView.setWidth(maxColumWidth);
                cellView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // Bold text on gray makes the left pane read as a header column against the white
                // right cells.
                cellView.setTypeface(cellView.getTypeface(), Typeface.BOLD);

                cellView.setBackgroundColor(Color.parseColor("#" + "cccccc"));
                linearLayoutCell.setBackgroundColor(Color.parseColor("#" + "cccccc"));
                cellView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("cccccc")));

                TableRow.LayoutParams cellViewLayoutParams = new TableRow.LayoutParams(maxColumWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                cellViewLayoutParams.rightMargin = 10;
                cellViewLayoutParams.bottomMargin = 2;

                linearLayoutCell.addView(cellView, cellViewLayoutParams);

                TableRow.LayoutParams linearLayoutCellLayoutParams = new TableRow.LayoutParams(maxColumWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                linearLayoutCellLayoutParams.rightMargin = 2;
                linearLayoutCellLayoutParams.bottomMargin = 2;

                linearLayout.addView(linearLayoutCell, linearLayoutCellLayoutParams);
            }

        }


        /**
         * Builds the summary caption rows: 5 gets a fixed caption, while 6 and 7 take their
         * captions from the report's BALANCE_TO_ACHIEVE and ACCRUAL_AMOUNT elements.
         */
        void buildLeftDataRow(int row, LinearLayout linearLayout) {

            int columnWidth = 0;
            if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

                forwardedDataDisplay = (HashMap) mainList.get(0);
                forwardedDataPost = (HashMap) mainList.get(1);
                ArrayList types = (ArrayList) mainList.get(2);
                HashMap<String, String> meta = (HashMap<String, String>) mainList.get(3);
                ArrayList ids = (ArrayList) mainList.get(4);

                int width = 0;
                for (int i = 0, l = ids.size(); i < l; i++) {

                    String id = (String) ids.get(i);
                    String fLen = meta.get(id);
                    width = computeColumnWidth(fLen);

                    if (width > columnWidth) columnWidth = width;
                }

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(columnWidth, AbsListView.LayoutParams.WRAP_CONTENT);

                linearLayout.setLayoutParams(layoutParams);


                LinearLayout linearLayoutCell = new LinearLayout(getContext());
                linearLayoutCell.setOrientation(LinearLayout.VERTICAL);
                linearLayoutCell.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutCell.setTag("column_" + 0);


                XMWTextView cellView = new XMWTextView(CustomerSchemeDetails.this.getContext());
                cellView.setMaxLines(2);
                cellView.setTextSize(13.0F);
                cellView.setTag("XMWTextView_" + 0);
                cellView.setWidth(columnWidth);
                cellView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                cellView.setTypeface(cellView.getTypeface(), Typeface.BOLD);

                switch (row) {
                    case 5:
                        cellView.setText("Actual Sales Value / Unit");
                        break;
                    case 6:
                        // If the report does not define the element, the caption stays blank while
                        // the right row still shows its data.
                        ElementDefinition element = (ElementDefinition) getDotReport().getReportElement().get("BALANCE_TO_ACHIEVE");
                        if (element != null) {
                            String data = element.getDisplayText();
                            cellView.setText(data);
                        }
                        break;
                    case 7:
                        element = (ElementDefinition) getDotReport().getReportElement().get("ACCRUAL_AMOUNT");
                        if (element != null) {
                            String data = element.getDisplayText();
                            cellView.setText(data);
                        }
                        break;

                }

                cellView.setBackgroundColor(Color.parseColor("#" + "cccccc"));
                linearLayoutCell.setBackgroundColor(Color.parseColor("#" + "cccccc"));
                cellView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("cccccc")));

                TableRow.LayoutParams cellViewLayoutParams = new TableRow.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                cellViewLayoutParams.rightMargin = 10;
                cellViewLayoutParams.bottomMargin = 2;

                linearLayoutCell.addView(cellView, cellViewLayoutParams);

                TableRow.LayoutParams linearLayoutCellLayoutParams = new TableRow.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                linearLayoutCellLayoutParams.rightMargin = 2;
                linearLayoutCellLayoutParams.bottomMargin = 2;

                linearLayout.addView(linearLayoutCell, linearLayoutCellLayoutParams);
            }

        }


        /**
         * Labels row startAt with the display text of table column startAt, matching right row
         * startAt, which shows each record's value at that position. startAt must be less than the
         * column count, and that column must have a report element.
         */
        void setLeftRowLabel(int startAt, LinearLayout linearLayout) {


            ElementDefinition clientDotReportElementDefinition;

            if (mainList != null && mainList.size() == 5) {// to avoid ArrayOutOfboundException

                ArrayList types = (ArrayList) mainList.get(2);
                HashMap<String, String> meta = (HashMap<String, String>) mainList.get(3);
                ArrayList ids = (ArrayList) mainList.get(4);

                String fieldId = (String) ids.get(startAt);
                clientDotReportElementDefinition = (ElementDefinition) getDotReport().getReportElement().get(fieldId);

                LinearLayout columLayout = (LinearLayout) linearLayout.findViewWithTag("column_" + 0);
                XMWTextView cellView = (XMWTextView) columLayout.findViewWithTag("XMWTextView_" + 0);
                cellView.setText(clientDotReportElementDefinition.getDisplayText());


            }


        }


        @Override
        public int getCount() {
            // Same count formula as the right pane, so both panes get the same number of rows and
            // stay aligned row for row.
            return 3 + ((ArrayList) mainList.get(4)).size();
        }

        @Override
        public Object getItem(int i) {

            return getTableRowRecordForDisplay(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


            LinearLayout leftRowLayout = null;
            if (view == null) {//view recycling
                leftRowLayout = new LinearLayout(getContext());
                leftRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                leftRowLayout.setTag("left_pane_row_" + i);


                // The label is filled right after the empty cell is built, because it is found
                // through the cell's tags.
                if (i < 5) {
                    buildLeftPlaceholderRow(i, leftRowLayout);
                    setLeftRowLabel(i, leftRowLayout);
                } else {
                    buildLeftDataRow(i, leftRowLayout);
                }


            }//recycling
            return leftRowLayout;
        }


        @Override
        public int getItemViewType(int i) {

            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;//1 type of view supported .
        }

        @Override
        public boolean isEmpty() {

            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {


        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {


        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

    }

    @Override

    protected ArrayList drawTableHeaderRow(ArrayList tableElements, XMWTableLayout tableLayout, final HashMap tableDefList) {

        // Collects metadata for the TABLE elements in their given order; the table layout argument
        // is not drawn into.
        ArrayList metaInfo = new ArrayList();
        HashMap<String, String> columnMetaInfo = new HashMap<>();
        ArrayList tableHeaderFieldIdList = new ArrayList();
        ArrayList tableHeaderFieldIdSList = new ArrayList();
        ArrayList tableHeaderFieldTypeList = new ArrayList();
        ArrayList tableHeaderFieldLableList = new ArrayList();


        //-------------------------------------------------------------
        // Extract field types, lengths and ids of the table columns
        //-------------------------------------------------------------
        for (int i = 0, l = tableElements.size(); i < l; i++) {
            String tid = (String) tableElements.get(i);
            // Every id in tableElements must have a definition in tableDefList, or reading its
            // fields fails.
            ElementDefinition table = (ElementDefinition) tableDefList.get(tid);
            tableHeaderFieldIdList.add(table.getElementId());

            String fType = table.getElementType();
            tableHeaderFieldTypeList.add(fType);
            String fLable = table.getDisplayText();
            tableHeaderFieldLableList.add(fLable);

            String fLen = table.getLength();
            // Only elements with a length get an entry, so looking up a column without one returns
            // null.
            if (fLen != null)
                columnMetaInfo.put(table.getElementId(), fLen);

            tableHeaderFieldIdSList.add(table.getElementId());

        }


        // The order is fixed: drawTable copies these three entries into mainList positions 2, 3
        // and 4.
        metaInfo.add(tableHeaderFieldTypeList);
        metaInfo.add(columnMetaInfo);
        metaInfo.add(tableHeaderFieldIdSList);


        return metaInfo;
    }


    @Override
    protected void makeReportScreen(HashMap forwardedDataDisplay, HashMap forwardedDataPost, XMWLinearLayout headerSection, XMWLinearLayout footerSection, XMWTableLayout tableLayout) {

        // The forwarded maps are stored first because addLabel reads the display map while the
        // header is drawn.
        this.forwardedDataDisplay = forwardedDataDisplay;
        this.forwardedDataPost = forwardedDataPost;
        // Finds the pane views and links their scrolling before any section draws into them.
        customLayoutInitialization();

        // The report's sections arrive as one "$"-separated string, e.g. "HEADER$TABLE$FOOTER"
        // gives three sections, processed in that order.
        ArrayList displayFields = AppUtils.splitString(dotReport.getReportPlaces(), "$");

        for (int i = 0, sfLength = displayFields.size(); i < sfLength; i++) {

            String sectionName = (String) displayFields.get(i);

            ArrayList sectionComponents = sortReportComponents(dotReport.getReportElement(), sectionName);
            // Each section draws only its own part; a name other than HEADER, TABLE or FOOTER is
            // skipped without error.
            if (sectionName.equals("HEADER")) {
                drawHeader(sectionComponents, headerSection, forwardedDataDisplay, forwardedDataPost, dotReport.getReportElement());
            } else if (sectionName.equals("TABLE")) {
                drawTable(sectionComponents, dotReport.getReportElement(), forwardedDataPost, forwardedDataDisplay);
            } else if (sectionName.equals("FOOTER")) {
                // the footer section is not drawn
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        // This layout must define leftPane, rightPane, leftTopA, scrollB, scrollableLeftPaneC,
        // leftPaneTable, scrollD, scrollableTable and reportTable for customLayoutInitialization.
        return R.layout.customer_scheme_details;
    }
}
