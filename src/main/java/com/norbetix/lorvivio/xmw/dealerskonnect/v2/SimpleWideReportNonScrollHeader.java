/*
 * Shows a report as a header table that stays outside a horizontally scrollable ListView, with
 * rows built from column metadata. makeReportScreen draws each section named in the report's
 * places string. For the table, drawTableHeaderRow draws one header cell per visible element into
 * its own table layout and returns the element types, lengths and ids. computeWidth and
 * ReportRowAdapter expect mainList to hold five entries: the display map, the post map, and then
 * types, lengths and ids in that same order. onCreateView sizes the list to the summed column
 * widths, and the adapter builds a row's cells once per new view and refills their text by
 * position.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;

import androidx.annotation.Keep;

import app.productsearch.AppUtils;
import app.report.ElementDefinition;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class SimpleWideReportNonScrollHeader extends SimpleDotReportListView {
    /**
     * The report ListView found in onCreateView; its width is set to the total column width so it
     * can be wider than the screen inside the horizontal scroll view.
     */
    public ListView listView;
    /**
     * Table that holds only the header row, filled by drawTableHeaderRow, so the header is not one
     * of the list's rows.
     */
    XMWTableLayout tableLayoutHeader;

    /**
     * Turns a configured width in dp into pixels by multiplying by the screen density; a null or
     * unparsable value falls back to 80 dp. At density 2.0, "120" gives 240 px and "abc" gives 160
     * px. The int cast drops any fraction.
     */
    @Override
    public int computeColumnWidth(String widthOfCellConfigured) {
        int columnWidth;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int defaultWidth = (int) (displayMetrics.density * 80.0f);
        try {
            columnWidth = (int) (displayMetrics.density * Float.parseFloat(widthOfCellConfigured));
        } catch (Exception e) {
            columnWidth = defaultWidth;
        }
        Log.e("SimpleWideReport", "computeColumnWidth..........................." + columnWidth);
        return columnWidth;
    }

    /**
     * Sums the pixel widths of every LABEL and EXPAND column by the same density rule and 80 dp
     * fallback as computeColumnWidth; other types add nothing. Returns 0 when mainList is null or
     * does not have exactly five entries. At density 2.0, two LABEL columns configured "100" and
     * "50" give 200 + 100 = 300 px.
     */
    public int computeWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i = 0;
        if (this.mainList != null && this.mainList.size() == 5) {
            // Types and ids are read at the same index, so both lists must have the same length;
            // the lengths map is keyed by element id.
            ArrayList elementTypes = (ArrayList) this.mainList.get(2);
            HashMap elementLengths = (HashMap) this.mainList.get(3);
            ArrayList elementIds = (ArrayList) this.mainList.get(4);
            int rowWidth = 0;
            while (i < elementIds.size()) {
                if (((String) elementTypes.get(i)).equals("LABEL") || ((String) elementTypes.get(i)).equals("EXPAND")) {
                    String widthOfCellConfigured = (String) elementLengths.get((String) elementIds.get(i));
                    int columnWidth = (int) (displayMetrics.density * 80.0f);
                    try {
                        columnWidth = (int) (displayMetrics.density * Float.parseFloat(widthOfCellConfigured));
                    } catch (Exception e) {
                    }
                    rowWidth += columnWidth;
                }
                i++;
            }
            // Reuses i to carry the summed width to the return statement.
            i = rowWidth;
        }
        System.out.println("Row Width = " + i);
        return i;
    }

    /**
     * Sorts elements into header cells and bookkeeping: SPEC_CHAR_IND gets a blank header cell,
     * HIDDEN, COLOR and COLOR_CLICK get none, and any other type shows its display text. All
     * elements, shown or not, go into elementTypes and elementIds, so those lists line up with the
     * data record. headerTexts and headerElementIds line up only with the drawn cells.
     */
    @Override
    protected ArrayList drawTableHeaderRow(ArrayList tableElementsList, XMWTableLayout reportTable, HashMap dotReportElements) {
        this.tableLayoutHeader = (XMWTableLayout) this.rootView.findViewById(R.id.tableLayout_header);
        // Reset on each call, so only the current header's HIDDEN ids remain.
        this.hiddenElements = new ArrayList();
        HashMap elementLengths = new HashMap();
        ArrayList headerElementIds = new ArrayList();
        ArrayList elementIds = new ArrayList();
        ArrayList elementTypes = new ArrayList();
        ArrayList headerTexts = new ArrayList();
        for (int i = 0; i < tableElementsList.size(); i++) {
            ElementDefinition elementDefinition = (ElementDefinition) dotReportElements.get((String) tableElementsList.get(i));
            if (elementDefinition.getElementType().equals("SPEC_CHAR_IND")) {
                headerTexts.add("");
                // A null length keeps the element out of the map, which later gives its header
                // cell a weighted width instead of a fixed one.
                if (elementDefinition.getLength() != null) {
                    elementLengths.put(elementDefinition.getElementId(), elementDefinition.getLength());
                }
                headerElementIds.add(elementDefinition.getElementId());
            } else if (elementDefinition.getElementType().equals("HIDDEN") || elementDefinition.getElementType().equals("COLOR") || elementDefinition.getElementType().equals("COLOR_CLICK")) {
                if (elementDefinition.getElementType().equals("HIDDEN")) {
                    this.hiddenElements.add(elementDefinition.getElementId());
                }
            } else {
                headerTexts.add(elementDefinition.getDisplayText());
                if (elementDefinition.getLength() != null) {
                    elementLengths.put(elementDefinition.getElementId(), elementDefinition.getLength());
                }
                headerElementIds.add(elementDefinition.getElementId());
            }
            elementTypes.add(elementDefinition.getElementType());
            elementIds.add(elementDefinition.getElementId());
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        XMWTableRow headerRow = new XMWTableRow(getActivity());
        headerRow.setBackgroundResource(R.color.header_bg_color);
        // headerTexts and headerElementIds are filled together, so index i names the same column
        // in both.
        for (int i = 0; i < headerTexts.size(); i++) {
            XMWLabel headerCell = new XMWLabel(getActivity());
            headerCell.setGravity(Gravity.CENTER);
            headerCell.setPadding(5, 10, 5, 10);
            headerCell.setTypeface(AppUtils.getTypeface(this.activity, 1));
            headerCell.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            headerCell.setText((String) headerTexts.get(i));
            Log.e("SimpleWideReport", "text = " + ((String) headerTexts.get(i)));
            headerCell.setTextColor(this.activity.getResources().getColor(R.color.header_body_color));
            TableRow.LayoutParams layoutParams;
            // With a configured length the cell gets a fixed pixel width by the same density rule
            // as the row cells. Without one it gets zero width and weight 1, so it shares the
            // row's leftover space.
            if (headerElementIds.get(i) != null && elementLengths.get(headerElementIds.get(i)) != null) {
                String lengthText = (String) elementLengths.get(headerElementIds.get(i));
                int columnWidth = (int) (displayMetrics.density * 80.0f);
                try {
                    columnWidth = (int) (displayMetrics.density * Float.parseFloat(lengthText));
                } catch (Exception e) {
                }
                Log.e("SimpleWideReport", "columnWidth11111..........................." + columnWidth);
                layoutParams = new TableRow.LayoutParams(columnWidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            // The 2 px margins leave gaps between cells where the row's header background shows.
            layoutParams.rightMargin = 2;
            layoutParams.bottomMargin = 2;
            headerRow.addView(headerCell, layoutParams);
        }
        this.tableLayoutHeader.addView(headerRow);
        // Types, lengths and ids are returned in the same order computeWidth and the adapter read
        // them from mainList at indices 2, 3 and 4.
        ArrayList columnInfo = new ArrayList();
        columnInfo.add(elementTypes);
        columnInfo.add(elementLengths);
        columnInfo.add(elementIds);
        return columnInfo;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.xmw_wide_report_screen_listview_non_scroll_header;
    }

    /**
     * Handles sections in the order the places string lists them, split on "$", and passes each
     * the components sortReportComponents returns for that section. Unknown section names are
     * skipped. For a TABLE section of a LEGEND report the legends go into the bottom layout before
     * the table is drawn.
     */
    @Override
    protected void makeReportScreen(HashMap displayData, HashMap postData, XMWLinearLayout topLayout, XMWLinearLayout bottomLayout, XMWTableLayout reportTable) {
        ArrayList splitString = AppUtils.splitString(this.dotReport.getReportPlaces(), "$");
        for (int i = 0; i < splitString.size(); i++) {
            String section = (String) splitString.get(i);
            ArrayList sortReportComponents = SimpleDotReportListView.sortReportComponents(this.dotReport.getReportElement(), section);
            if (section.equals("HEADER")) {
                drawHeader(sortReportComponents, this.headerLayout, displayData, postData, this.dotReport.getReportElement());
            } else if (section.equals("TABLE")) {
                Log.e("SimpleDotReportListView", "1111");
                if (this.dotReport.getReportType().equals("LEGEND")) {
                    Log.e("SimpleDotReportListView", "2222");
                    makeLegends(bottomLayout);
                    Log.e("SimpleDotReportListView", "33333");
                }
                drawTable(sortReportComponents, this.dotReport.getReportElement(), postData, displayData);
            } else if (section.equals("FOOTER")) {
                drawFooter(sortReportComponents, bottomLayout, this.dotReport.getReportElement(), postData);
            } else if (section.equals("SUBHEADER")) {
                drawSubHeader(this.headerLayout);
            }
        }
        // Fallback empty adapter so the report list always has one set
        if (this.reportListView.getAdapter() == null) {
            this.reportListView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public int getItemViewType(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    return null;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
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
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view comes from the parent's onCreateView, and hScroll and reportListView are
        // looked up in it by id.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.hScroll);
        // Fill viewport stretches the content to at least the scroll view's width when the columns
        // are narrower than the screen.
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setSmoothScrollingEnabled(true);
        this.listView = (ListView) this.rootView.findViewById(R.id.reportListView);
        // computeWidth reads mainList now, so without its five entries at this point the list gets
        // width 0.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(computeWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        this.listView.setAdapter(new ReportRowAdapter());
        horizontalScrollView.requestLayout();
        return this.rootView;
    }

    /**
     * Draws one horizontal row per table record. getView builds the cell views only for a new row
     * and fills text on every call, so a recycled row keeps its cells and only its text changes.
     */
    class ReportRowAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Writes the record for position i into the text views that buildRow created, finding each
         * cell by its column tag and then by its text view tag.
         */
        void bindRow(LinearLayout linearLayout, int i) {
            ArrayList tableRowRecordForDisplay = SimpleWideReportNonScrollHeader.this.getTableRowRecordForDisplay(i);
            if (SimpleWideReportNonScrollHeader.this.mainList != null && SimpleWideReportNonScrollHeader.this.mainList.size() == 5) {
                ArrayList elementTypes = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(2);
                HashMap elementLengths = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(3);
                ArrayList elementIds = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(4);
                for (int j = 0; j < elementIds.size(); j++) {
                    // Tags use the index over all element ids, gaps included, so "column_" + j
                    // matches the tag buildRow gave the same column. The record is read at that
                    // same index.
                    if (((String) elementTypes.get(j)).equals("LABEL")) {
                        ((XMWTextView) ((LinearLayout) linearLayout.findViewWithTag("column_" + j)).findViewWithTag("XMWTextView")).setText((String) tableRowRecordForDisplay.get(j));
                    }
                }
            }
        }

        void buildRow(LinearLayout linearLayout) {
            // Stores the forwarded display and post maps on the fragment each time a row is built;
            // mainList must be non-null here, since unlike bindRow and computeWidth this method
            // does not check it.
            SimpleWideReportNonScrollHeader.this.forwardedDataDisplay = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(0);
            SimpleWideReportNonScrollHeader.this.forwardedDataPost = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(1);
            ArrayList elementTypes = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(2);
            HashMap elementLengths = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(3);
            ArrayList elementIds = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(4);
            // Each row gets the full computed width so its cells line up with the list width set
            // in onCreateView.
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(SimpleWideReportNonScrollHeader.this.computeWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < elementIds.size(); i++) {
                // Only LABEL columns get a cell, tagged with i over all element ids so bindRow
                // finds it with the same index.
                if (((String) elementTypes.get(i)).equals("LABEL")) {
                    LinearLayout columnLayout = new LinearLayout(SimpleWideReportNonScrollHeader.this.getActivity());
                    columnLayout.setOrientation(LinearLayout.VERTICAL);
                    // Both the container and the text view use computeColumnWidth of the element's
                    // configured length, so a missing length gives 80 dp.
                    columnLayout.setLayoutParams(new LinearLayout.LayoutParams(SimpleWideReportNonScrollHeader.this.computeColumnWidth((String) elementLengths.get(elementIds.get(i))), LinearLayout.LayoutParams.WRAP_CONTENT));
                    columnLayout.setTag("column_" + i);
                    XMWTextView cellText = new XMWTextView(SimpleWideReportNonScrollHeader.this.activity);
                    cellText.setMaxLines(2);
                    cellText.setTextSize(12.0f);
                    cellText.setTag("XMWTextView");
                    cellText.setWidth(SimpleWideReportNonScrollHeader.this.computeColumnWidth((String) elementLengths.get(elementIds.get(i))));
                    ElementDefinition elementDefinition = (ElementDefinition) SimpleWideReportNonScrollHeader.this.getDotReport().getReportElement().get(elementIds.get(i));
                    // A null data type is treated as empty, so its text is centered.
                    String dataType = elementDefinition.getDataType() == null ? "" : elementDefinition.getDataType();
                    // Number-like data types are right-aligned; any other type is centered.
                    if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
                        cellText.setGravity(Gravity.RIGHT);
                    } else {
                        cellText.setGravity(Gravity.CENTER);
                    }
                    cellText.setBackgroundColor(Color.parseColor("#ffffff"));
                    // Text color is the utility's contrast color for the white background.
                    cellText.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));
                    columnLayout.addView(cellText);
                    linearLayout.addView(columnLayout);
                }
            }
        }

        @Override
        public int getCount() {
            // Row count and record data come from the outer fragment, so the list shows whatever
            // the fragment holds when the list asks.
            return SimpleWideReportNonScrollHeader.this.getTableRowCount();
        }

        @Override
        public Object getItem(int i) {
            return SimpleWideReportNonScrollHeader.this.getTableRowRecordForDisplay(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public int getItemViewType(int i) {
            return 1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LinearLayout linearLayout;
            // Cells are built only when no view is offered for reuse; an offered view already has
            // them.
            if (view == null) {
                LinearLayout newRow = new LinearLayout(SimpleWideReportNonScrollHeader.this.getActivity());
                newRow.setOrientation(LinearLayout.HORIZONTAL);
                buildRow(newRow);
                linearLayout = newRow;
            } else {
                linearLayout = (LinearLayout) view;
            }
            bindRow(linearLayout, i);
            return linearLayout;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Every item reports disabled, so rows cannot be clicked or selected.
         */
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
    }
}
