/*
 * Shows a report as a sideways-scrolling list whose columns have fixed pixel widths, taken from
 * configured per-element widths in dp. drawTableHeaderRow builds the header row and returns the
 * column types, a width map and the element ids. computeWidth and the inner adapter read column
 * types, a width map and element names from mainList at indexes 2, 3 and 4, and act only when
 * mainList has exactly five entries. onCreateView sets the list to the summed column width inside
 * a HorizontalScrollView and attaches WideRowAdapter. The adapter builds a row's column views once
 * and rebinds the record values on every getView call, matching columns through the tags
 * column_<i>, where i is the element index.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.report.ElementDefinition;
import app.productsearch.AppUtils;

@Keep
public class SimpleWideReport extends SimpleDotReportListView {
    /**
     * Report list found in the inflated layout by onCreateView, which sets its width to the summed
     * column width.
     */
    public ListView listView;

    public SimpleWideReport() {
    }

    /**
     * Converts a configured width in dp to pixels and falls back to 80 dp when the value is null
     * or not a number, because Float.parseFloat then throws and the catch keeps the default. At a
     * density of 2.0, "120" gives 240 px and null gives 160 px; the cast truncates, so "10.3" at
     * density 1.5 gives 15.
     */
    @Override
    public int computeColumnWidth(String widthOfCellConfigured) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int columnWidth = (int) (80 * metrics.density);
        //Use the configured width in dp, converted to pixels
        try {
            columnWidth = (int) (Float.parseFloat(widthOfCellConfigured) * metrics.density);
        } catch (Exception e) {
            //If it is not a number, use the default width of 80 dp
        }
        Log.e("SimpleWideReport", "computeColumnWidth..........................." + columnWidth);
        return columnWidth;
    }

    /**
     * Compute the width of the row
     *
     * @return row width in pixels
     */
    public int computeWidth() {
        // Sums the pixel widths of the LABEL and EXPAND columns, using the same 80 dp default as
        // computeColumnWidth; other types add nothing. If mainList is null or does not hold
        // exactly five entries, the result is 0. Example: three LABEL columns with widths "100",
        // missing and "50" at density 2.0 give 200 + 160 + 100 = 460.
        int rowWidth = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (this.mainList != null) {
            if (this.mainList.size() == 5) {
                ArrayList dataTypes = (ArrayList) this.mainList.get(2);
                HashMap sizeForPadding = (HashMap) this.mainList.get(3);
                ArrayList elementNames = (ArrayList) this.mainList.get(4);
                for (int i = 0; i < elementNames.size(); i++) {
                    // dataTypes is read by element position, so it needs at least one entry per
                    // element name.
                    if (dataTypes.get(i).equals("LABEL") || dataTypes.get(i).equals("EXPAND")) {
                        String widthOfCellConfigured = (String) sizeForPadding.get(elementNames.get(i));
                        int columnWidth = (int) (80 * metrics.density);
                        //Use the configured width in dp, converted to pixels
                        try {
                            columnWidth = (int) (Float.parseFloat(widthOfCellConfigured) * metrics.density);
                        } catch (Exception e) {
                            //If it is not a number, use the default width of 80 dp
                        }
                        rowWidth += columnWidth;
                    }
                }
            }
        }
        System.out.println("Row Width = " + rowWidth);
        return rowWidth;
    }

    /**
     * Returns [types of all elements, width map keyed by element id, ids of all elements]; both
     * lists hold one entry per element in input order, hidden ones included. hiddenElements is
     * replaced on each call and lists the HIDDEN element ids in input order.
     */
    @Override
    protected ArrayList drawTableHeaderRow(ArrayList elementNames, XMWTableLayout tableLayout, HashMap fieldList) {
        hiddenElements = new ArrayList();
        HashMap widthAndPadding = new HashMap();
        ArrayList dataTypesToReturn = new ArrayList();
        ArrayList widthAndPaddingName = new ArrayList();
        ArrayList elementNameValues = new ArrayList();
        ArrayList text = new ArrayList();
        for (int i = 0; i < elementNames.size(); i++) {
            // Each name needs an ElementDefinition in fieldList; a missing one leaves elementRead
            // null and the type check throws.
            ElementDefinition elementRead = (ElementDefinition) fieldList.get((String) elementNames.get(i));
            // SPEC_CHAR_IND gets a header cell with blank text but keeps its configured width, so
            // the column still takes space.
            if (elementRead.getElementType().equals("SPEC_CHAR_IND")) {
                text.add("");
                if (elementRead.getLength() != null) {
                    widthAndPadding.put(elementRead.getElementId(), elementRead.getLength());
                }
                widthAndPaddingName.add(elementRead.getElementId());
            } else if (elementRead.getElementType().equals("HIDDEN") || elementRead.getElementType().equals("COLOR") || elementRead.getElementType().equals("COLOR_CLICK")) {
                if (elementRead.getElementType().equals("HIDDEN")) {
                    hiddenElements.add((elementRead.getElementId()));
                }
            } else {
                text.add(elementRead.getDisplayText());
                if (elementRead.getLength() != null) {
                    widthAndPadding.put(elementRead.getElementId(), elementRead.getLength());
                }
                widthAndPaddingName.add(elementRead.getElementId());
            }

            dataTypesToReturn.add(elementRead.getElementType());
            elementNameValues.add(elementRead.getElementId());
        }


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        XMWTableRow dataRow = new XMWTableRow(getActivity());
        dataRow.setBackgroundResource(R.color.header_bg_color);

        for (int i = 0; i < text.size(); i++) {
            XMWLabel item = new XMWLabel(getActivity());
            item.setGravity(Gravity.CENTER);
            item.setPadding(5, 10, 5, 10);
            item.setTypeface(AppUtils.getTypeface(this.activity, Typeface.BOLD));
            item.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            item.setText((String) text.get(i));
            Log.e("SimpleWideReport", "text = " + (String) text.get(i));
            item.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            TableRow.LayoutParams params = null;
            // A configured width becomes a fixed pixel width by the same dp rule as
            // computeColumnWidth. A column without one gets width 0 and weight 1, so such columns
            // split the row's leftover space evenly.
            if ((widthAndPaddingName.get(i) != null && widthAndPadding.get(widthAndPaddingName.get(i)) != null)) {
                String widthOfCellConfigured = (String) widthAndPadding.get(widthAndPaddingName.get(i));
                int columnWidth = (int) (80 * metrics.density);
                //Use the configured width in dp, converted to pixels
                try {
                    columnWidth = (int) (Float.parseFloat(widthOfCellConfigured) * metrics.density);
                } catch (Exception e) {
                    //If it is not a number, use the default width of 80 dp
                }
                Log.e("SimpleWideReport", "columnWidth11111..........................." + columnWidth);
                params = new TableRow.LayoutParams(columnWidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            // The 2 px right and bottom margins leave gaps between neighbouring header cells.
            params.rightMargin = 2;
            params.bottomMargin = 2;
            dataRow.addView(item, params);

        }
        tableLayout.addView(dataRow);

        ArrayList returnList = new ArrayList();
        returnList.add(dataTypesToReturn);
        returnList.add(widthAndPadding);
        returnList.add(elementNameValues);
        return returnList;
    }

    /**
     * The layout must contain the hScroll HorizontalScrollView and the reportListView ListView
     * that onCreateView looks up.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.xmw_wide_report_screen_listview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The superclass inflates rootView; the list is then widened to computeWidth() so the
     * HorizontalScrollView can scroll when the columns exceed the screen, and setFillViewport
     * stretches it when they are narrower. The width is computed only here, so mainList must
     * already hold its five entries, or the list gets width 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.rootView = super.onCreateView(inflater, container, savedInstanceState);

        HorizontalScrollView hScroll = (HorizontalScrollView) rootView.findViewById(R.id.hScroll);
        hScroll.setFillViewport(true);
        hScroll.setSmoothScrollingEnabled(true);
        listView = (ListView) rootView.findViewById(R.id.reportListView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.computeWidth(), ViewGroup.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(layoutParams);

        listView.setAdapter(new WideRowAdapter());
        hScroll.requestLayout();
        return rootView;
    }

    /**
     * Supplies one row per table record; each row is a horizontal LinearLayout with one column per
     * LABEL element.
     */
    class WideRowAdapter extends BaseAdapter {

        /**
         * Writes a record's values into the text views made by buildColumns, finding each column
         * by its column_<i> tag and the text view inside by the XMWTextView tag. Values are read
         * by element index, so the display record needs one entry per element, hidden ones
         * included, or get(i) throws. Does nothing unless mainList has exactly five entries.
         */
        void bindRecordValues(LinearLayout targetLayout, int selectedRowIndex) {
            ArrayList<String> tableRowRecordValues = getTableRowRecordForDisplay(selectedRowIndex);
            XMWTextView tv;
            LinearLayout ll = null;
            if (mainList != null) {
                if (mainList.size() == 5) {
                    HashMap sizeForPadding;
                    ArrayList dataTypes, elementNames;
                    dataTypes = (ArrayList) mainList.get(2);
                    sizeForPadding = (HashMap) mainList.get(3);
                    elementNames = (ArrayList) mainList.get(4);
                    for (int i = 0; i < elementNames.size(); i++) {
                        if (dataTypes.get(i).equals("LABEL")) {
                            ll = (LinearLayout) targetLayout.findViewWithTag("column_" + i); // 1st level inner layout, column for data grid
                            tv = (XMWTextView) ll.findViewWithTag("XMWTextView");
                            String dataOfColumn = tableRowRecordValues.get(i);
                            tv.setText(dataOfColumn);
                        }
                    }
                }
            }
        }

        /**
         * Creates the column views of a new row. The row gets the total width from computeWidth,
         * and each LABEL element gets a vertical wrapper tagged column_<i> holding a two-line, 12
         * sp text view of the same fixed width. Unlike bindRecordValues it does not check
         * mainList, so mainList must hold five entries before any row is built. It also reloads
         * forwardedDataDisplay and forwardedDataPost from mainList entries 0 and 1.
         */
        void buildColumns(LinearLayout tableRow) {

            forwardedDataDisplay = (HashMap) mainList.get(0);
            forwardedDataPost = (HashMap) mainList.get(1);
            ArrayList dataTypes = (ArrayList) mainList.get(2);
            HashMap sizeForPadding = (HashMap) mainList.get(3);
            ArrayList elementNames = (ArrayList) mainList.get(4);

            tableRow.setLayoutParams(new AbsListView.LayoutParams(computeWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
            // customize label
            XMWTextView tv;
            LinearLayout ll = null;
            for (int i = 0; i < elementNames.size(); i++) {
                if (dataTypes.get(i).equals("LABEL")) {
                    ll = new LinearLayout(getActivity());
                    ll.setOrientation(LinearLayout.VERTICAL);
                    //Compute the width of the object
                    ll.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String) sizeForPadding.get(elementNames.get(i))), ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll.setTag("column_" + i);
                    // populate text view
                    tv = new XMWTextView(activity);
                    tv.setMaxLines(2);
                    tv.setTextSize(12);
                    tv.setTag("XMWTextView");

                    //Compute the width of the object
                    tv.setWidth(computeColumnWidth((String) sizeForPadding.get(elementNames.get(i))));
                    // Each LABEL element id needs a definition in the report; a null data type is
                    // treated as an empty string.
                    ElementDefinition elementRead = (ElementDefinition) getDotReport().getReportElement().get(elementNames.get(i));
                    String dataType;
                    if (elementRead.getDataType() == null) {
                        dataType = "";
                    } else {
                        dataType = elementRead.getDataType();
                    }
                    // AMOUNT, NUMERIC and FLOAT values are right-aligned; all other types are
                    // centred.
                    if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
                        tv.setGravity(Gravity.RIGHT); //Gravity.RIGHT
                    } else {
                        tv.setGravity(Gravity.CENTER);
                    }
                    tv.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                    // The text colour is whatever getContrastTextColor returns for the white cell
                    // background.
                    tv.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));
                    ll.addView(tv);
                    tableRow.addView(ll);
                }
            }

        }


        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Rows are not selectable or clickable as list items.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return getTableRowCount();
        }

        @Override
        public Object getItem(int position) {
            return getTableRowRecordForDisplay(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * convertView is reused as it is, since every row has the same column structure. Only new
         * rows go through buildColumns, and both paths rebind the values for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = null;
            if (convertView == null) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL); //set layout's orientation as horizontal.
                buildColumns(row);
            } else {
                row = (LinearLayout) convertView;
            }
            bindRecordValues(row, position);
            return row;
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
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

    }

}
