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
    public ListView listView;
    XMWTableLayout tableLayoutHeader;

    @Override
    public int computeColumnWidth(String str) {
        int i;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i2 = (int) (displayMetrics.density * 80.0f);
        try {
            i = (int) (displayMetrics.density * Float.parseFloat(str));
        } catch (Exception e) {
            i = i2;
        }
        Log.e("SimpleWideReport", "computeColumnWidth..........................." + i);
        return i;
    }

    public int computeWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i = 0;
        if (this.mainList != null && this.mainList.size() == 5) {
            ArrayList arrayList = (ArrayList) this.mainList.get(2);
            HashMap hashMap = (HashMap) this.mainList.get(3);
            ArrayList arrayList2 = (ArrayList) this.mainList.get(4);
            int i2 = 0;
            // mainList index 2 holds element types, index 3 maps element id to length, and index 4
            // holds element ids. All are read by the same position. Only LABEL and EXPAND columns
            // add to the width.
            while (i < arrayList2.size()) {
                if (((String) arrayList.get(i)).equals("LABEL") || ((String) arrayList.get(i)).equals("EXPAND")) {
                    String str = (String) hashMap.get((String) arrayList2.get(i));
                    // Each column defaults to 80dp when its length is missing or not a number. For
                    // example, at density 2.0 a LABEL of "100" plus an EXPAND with no length gives
                    // 200 + 160 = 360px.
                    int i3 = (int) (displayMetrics.density * 80.0f);
                    try {
                        i3 = (int) (displayMetrics.density * Float.parseFloat(str));
                    } catch (Exception e) {
                    }
                    i2 += i3;
                }
                i++;
            }
            i = i2;
        }
        System.out.println("Row Width = " + i);
        return i;
    }

    @Override
    protected ArrayList drawTableHeaderRow(ArrayList arrayList, XMWTableLayout xMWTableLayout, HashMap hashMap) {
        this.tableLayoutHeader = (XMWTableLayout) this.rootView.findViewById(R.id.tableLayout_header);
        // Reset on each call, so only the current definitions are treated as hidden.
        this.hiddenElements = new ArrayList();
        HashMap hashMap2 = new HashMap();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        ArrayList arrayList5 = new ArrayList();
        ArrayList arrayList6 = new ArrayList();
        // Every element goes into the type and id lists, so those stay aligned with mainList
        // positions. The header text and width-key lists skip HIDDEN, COLOR and COLOR_CLICK, so
        // header cells only match non-hidden columns.
        for (int i = 0; i < arrayList.size(); i++) {
            ElementDefinition elementDefinition = (ElementDefinition) hashMap.get((String) arrayList.get(i));
            if (elementDefinition.getElementType().equals("SPEC_CHAR_IND")) {
                // SPEC_CHAR_IND still gets a header cell and width, but with blank text.
                arrayList6.add("");
                if (elementDefinition.getLength() != null) {
                    hashMap2.put(elementDefinition.getElementId(), elementDefinition.getLength());
                }
                arrayList3.add(elementDefinition.getElementId());
            } else if (elementDefinition.getElementType().equals("HIDDEN") || elementDefinition.getElementType().equals("COLOR") || elementDefinition.getElementType().equals("COLOR_CLICK")) {
                if (elementDefinition.getElementType().equals("HIDDEN")) {
                    this.hiddenElements.add(elementDefinition.getElementId());
                }
            } else {
                arrayList6.add(elementDefinition.getDisplayText());
                if (elementDefinition.getLength() != null) {
                    hashMap2.put(elementDefinition.getElementId(), elementDefinition.getLength());
                }
                arrayList3.add(elementDefinition.getElementId());
            }
            arrayList5.add(elementDefinition.getElementType());
            arrayList4.add(elementDefinition.getElementId());
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        XMWTableRow xMWTableRow = new XMWTableRow(getActivity());
        xMWTableRow.setBackgroundResource(R.color.header_bg_color);
        for (int i2 = 0; i2 < arrayList6.size(); i2++) {
            XMWLabel xMWLabel = new XMWLabel(getActivity());
            xMWLabel.setGravity(Gravity.CENTER);
            xMWLabel.setPadding(5, 10, 5, 10);
            xMWLabel.setTypeface(AppUtils.getTypeface(this.activity, 1));
            xMWLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            xMWLabel.setText((String) arrayList6.get(i2));
            Log.e("SimpleWideReport", "text = " + ((String) arrayList6.get(i2)));
            xMWLabel.setTextColor(this.activity.getResources().getColor(R.color.header_body_color));
            TableRow.LayoutParams layoutParams;
            // A column with a length gets a fixed pixel width. Without one it gets width 0 with
            // weight 1, so such columns share the leftover space equally.
            if (arrayList3.get(i2) != null && hashMap2.get(arrayList3.get(i2)) != null) {
                String str = (String) hashMap2.get(arrayList3.get(i2));
                int columnWidth = (int) (displayMetrics.density * 80.0f);
                try {
                    columnWidth = (int) (displayMetrics.density * Float.parseFloat(str));
                } catch (Exception e) {
                }
                Log.e("SimpleWideReport", "columnWidth11111..........................." + columnWidth);
                layoutParams = new TableRow.LayoutParams(columnWidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            layoutParams.rightMargin = 2;
            layoutParams.bottomMargin = 2;
            xMWTableRow.addView(xMWLabel, layoutParams);
        }
        this.tableLayoutHeader.addView(xMWTableRow);
        // Returned in the order types, lengths, ids. This matches how mainList indices 2, 3 and 4
        // are read.
        ArrayList arrayList7 = new ArrayList();
        arrayList7.add(arrayList5);
        arrayList7.add(hashMap2);
        arrayList7.add(arrayList4);
        return arrayList7;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.xmw_wide_report_screen_listview_non_scroll_header;
    }

    @Override
    protected void makeReportScreen(HashMap hashMap, HashMap hashMap2, XMWLinearLayout xMWLinearLayout, XMWLinearLayout xMWLinearLayout2, XMWTableLayout xMWTableLayout) {
        // Sections are drawn in the order given by the "$"-separated layout sequence. Unknown
        // section names are ignored.
        ArrayList splitString = AppUtils.splitString(this.dotReport.getReportPlaces(), "$");
        for (int i = 0; i < splitString.size(); i++) {
            String str = (String) splitString.get(i);
            ArrayList sortReportComponents = SimpleDotReportListView.sortReportComponents(this.dotReport.getReportElement(), str);
            if (str.equals("HEADER")) {
                drawHeader(sortReportComponents, this.headerLayout, hashMap, hashMap2, this.dotReport.getReportElement());
            } else if (str.equals("TABLE")) {
                Log.e("SimpleDotReportListView", "1111");
                // The legend is added before the table is drawn, so it appears above any footer
                // drawn later into the same layout.
                if (this.dotReport.getReportType().equals("LEGEND")) {
                    Log.e("SimpleDotReportListView", "2222");
                    makeLegends(xMWLinearLayout2);
                    Log.e("SimpleDotReportListView", "33333");
                }
                drawTable(sortReportComponents, this.dotReport.getReportElement(), hashMap2, hashMap);
            } else if (str.equals("FOOTER")) {
                drawFooter(sortReportComponents, xMWLinearLayout2, this.dotReport.getReportElement(), hashMap2);
            } else if (str.equals("SUBHEADER")) {
                drawSubHeader(this.headerLayout);
            }
        }
        // Fallback empty adapter so the report list always has one set
        if (this.reportListView.getAdapter() == null) {
            // getCount returns 0, so the list never asks this adapter for a view.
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
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.hScroll);
        // Fill viewport stretches content narrower than the screen to the full width.
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setSmoothScrollingEnabled(true);
        this.listView = (ListView) this.rootView.findViewById(R.id.reportListView);
        // The list is sized to the summed column width so the horizontal scroll view can scroll
        // across all columns. If mainList does not hold exactly 5 entries at this point, the width
        // is 0.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(computeWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        this.listView.setAdapter(new ReportRowAdapter());
        horizontalScrollView.requestLayout();
        return this.rootView;
    }

    class ReportRowAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        void bindRow(LinearLayout linearLayout, int i) {
            ArrayList tableRowRecordForDisplay = SimpleWideReportNonScrollHeader.this.getTableRowRecordForDisplay(i);
            if (SimpleWideReportNonScrollHeader.this.mainList != null && SimpleWideReportNonScrollHeader.this.mainList.size() == 5) {
                ArrayList arrayList = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(2);
                HashMap hashMap = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(3);
                ArrayList arrayList2 = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(4);
                for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                    // Tags use the index over all element ids, gaps included, so "column_" + i2
                    // matches the tag buildRow gave the same column. The record is read at that
                    // same index.
                    if (((String) arrayList.get(i2)).equals("LABEL")) {
                        ((XMWTextView) ((LinearLayout) linearLayout.findViewWithTag("column_" + i2)).findViewWithTag("XMWTextView")).setText((String) tableRowRecordForDisplay.get(i2));
                    }
                }
            }
        }

        void buildRow(LinearLayout linearLayout) {
            // This reads mainList without a size check, so mainList must already hold its 5
            // entries when the first row is built.
            SimpleWideReportNonScrollHeader.this.forwardedDataDisplay = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(0);
            SimpleWideReportNonScrollHeader.this.forwardedDataPost = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(1);
            ArrayList arrayList = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(2);
            HashMap hashMap = (HashMap) SimpleWideReportNonScrollHeader.this.mainList.get(3);
            ArrayList arrayList2 = (ArrayList) SimpleWideReportNonScrollHeader.this.mainList.get(4);
            // Each row is as wide as the list itself, so cells line up with the header widths.
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(SimpleWideReportNonScrollHeader.this.computeWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < arrayList2.size(); i++) {
                if (((String) arrayList.get(i)).equals("LABEL")) {
                    // Only LABEL columns get a cell. EXPAND columns count toward computeWidth but
                    // have no cell here.
                    LinearLayout linearLayout2 = new LinearLayout(SimpleWideReportNonScrollHeader.this.getActivity());
                    linearLayout2.setOrientation(LinearLayout.VERTICAL);
                    linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(SimpleWideReportNonScrollHeader.this.computeColumnWidth((String) hashMap.get(arrayList2.get(i))), LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout2.setTag("column_" + i);
                    XMWTextView xMWTextView = new XMWTextView(SimpleWideReportNonScrollHeader.this.activity);
                    xMWTextView.setMaxLines(2);
                    xMWTextView.setTextSize(12.0f);
                    xMWTextView.setTag("XMWTextView");
                    xMWTextView.setWidth(SimpleWideReportNonScrollHeader.this.computeColumnWidth((String) hashMap.get(arrayList2.get(i))));
                    ElementDefinition elementDefinition = (ElementDefinition) SimpleWideReportNonScrollHeader.this.getDotReport().getReportElement().get(arrayList2.get(i));
                    String dataType = elementDefinition.getDataType() == null ? "" : elementDefinition.getDataType();
                    if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
                        xMWTextView.setGravity(Gravity.RIGHT);
                    } else {
                        xMWTextView.setGravity(Gravity.CENTER);
                    }
                    xMWTextView.setBackgroundColor(Color.parseColor("#ffffff"));
                    xMWTextView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));
                    linearLayout2.addView(xMWTextView);
                    linearLayout.addView(linearLayout2);
                }
            }
        }

        @Override
        public int getCount() {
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
            // Cells are built once per new row view. Recycled views only get their text rebound by
            // tag.
            if (view == null) {
                LinearLayout linearLayout2 = new LinearLayout(SimpleWideReportNonScrollHeader.this.getActivity());
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                buildRow(linearLayout2);
                linearLayout = linearLayout2;
            } else {
                linearLayout = (LinearLayout) view;
            }
            // Rebinding runs for both new and recycled views, so a recycled row never shows stale
            // text.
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
