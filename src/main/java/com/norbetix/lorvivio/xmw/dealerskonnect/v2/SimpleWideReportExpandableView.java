/*
 * Shows a report as a list of screen-wide rows, each with an arrow indicator, the record's LABEL
 * columns, and a panel that lists its HIDDEN values as name/value pairs. onCreateView sets the
 * list to the screen width inside a HorizontalScrollView and attaches ExpandableRowAdapter. For
 * each new row view, getView inflates the row layout, builds its columns with buildRowColumns and
 * keeps the views in a RowHolder; on every call, bindExpandedRow fills the columns and rebuilds
 * the panel. A click on the row layout shows or hides the panel and swaps the arrow. Column types,
 * widths and element ids come from the inherited mainList at entries 2, 3 and 4, and panel labels
 * come from the inherited hiddenElements.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.report.ElementDefinition;

@Keep
public class SimpleWideReportExpandableView extends SimpleDotReportListView {
    public ListView listView;
    /**
     * Overwritten by each buildRowColumns call, so it refers only to the indicator created last.
     */
    public ImageView imageExpandableViewIndicator;

    public SimpleWideReportExpandableView() {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.xmw_wide_report_screen_listview;
    }

    /**
     * Returns the width of the screen
     *
     * @return screen width in pixels
     */
    public float getScreenWidth(Activity padActivity) {
        // Reads the width from the given activity's default display; buildRowColumns casts the
        // float result to int for the row width.
        Display display = padActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The list is exactly as wide as the screen, so the columns share that width by weight; the
     * HorizontalScrollView from the shared layout still wraps the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.rootView = super.onCreateView(inflater, container, savedInstanceState);

        HorizontalScrollView hScroll = (HorizontalScrollView) rootView.findViewById(R.id.hScroll);
        hScroll.setFillViewport(true);
        hScroll.setSmoothScrollingEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        listView = (ListView) rootView.findViewById(R.id.reportListView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.FILL_PARENT);

        listView.setLayoutParams(layoutParams);

        listView.setAdapter(new ExpandableRowAdapter());
        hScroll.requestLayout();

        return rootView;
    }

    /**
     * Rows are not selectable as list items, so expansion depends only on the click listener that
     * getView puts on each row layout.
     */
    class ExpandableRowAdapter extends BaseAdapter {
        /**
         * Fills the LABEL text views, found by their column_<i> tags, and switches each to
         * wrap-content width with weight 1 inside its column. It also collects the record's HIDDEN
         * values in element order. Values are read by element index, so the record needs one entry
         * per element. Does nothing when mainList is null or does not hold exactly five entries.
         */
        void bindExpandedRow(LinearLayout seperatedLayout, LinearLayout constraintLyout, int selectedRowIndex) {

            ArrayList<String> tableRowRecordValues = getTableRowRecordForDisplay(selectedRowIndex);
            XMWTextView tv;
            LinearLayout ll = null;
            if (mainList != null) {
                if (mainList.size() == 5) {
                    HashMap sizeForPadding;
                    ArrayList dataTypes, elementNames;
                    ArrayList constraintColumns = new ArrayList();
                    dataTypes = (ArrayList) mainList.get(2);
                    sizeForPadding = (HashMap) mainList.get(3);
                    elementNames = (ArrayList) mainList.get(4);

                    ArrayList constraintColls = new ArrayList();
                    for (int i = 0; i < elementNames.size(); i++) {
                        if (dataTypes.get(i).equals("LABEL")) {
                            ll = (LinearLayout) seperatedLayout.findViewWithTag("column_" + i); // 1st level inner layout, column for data grid
                            tv = (XMWTextView) ll.findViewWithTag("XMWTextView");
                            String dataOfColumn = tableRowRecordValues.get(i);
                            tv.setText(dataOfColumn);
                            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            constraintColumns.add(ll);
                        } else if (dataTypes.get(i).equals("HIDDEN")) {
                            String dataOfColumn = tableRowRecordValues.get(i);
                            constraintColls.add(dataOfColumn);
                        }
                    }

                    // A recycled row still holds the panel entries of the record it showed before,
                    // so clearing first stops entries from piling up on every bind.
                    constraintLyout.removeAllViews();
                    LayoutInflater inflate;
                    inflate = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // The i-th collected HIDDEN value is labelled with the display text of
                    // hiddenElements.get(i). hiddenElements must therefore list the HIDDEN
                    // elements in the same order as elementNames, and a shorter list makes get(i)
                    // throw.
                    for (int i = 0; i < constraintColls.size(); i++) {
                        constraintLyout.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                        LinearLayout constraintCol = new LinearLayout(activity);
                        constraintCol.setOrientation(LinearLayout.HORIZONTAL); //set layout's orientation as horizontal.
                        constraintCol.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)constraintCol.getLayoutParams();
                        // Negative top and bottom margins of 12 px pull consecutive name/value
                        // entries closer together.
                        marginLayoutParams.setMargins(0, -12, 0, -12);
                        constraintCol.setLayoutParams(marginLayoutParams);
                        View v = inflate.inflate(R.layout.row, null);

                        TextView name = (TextView) v.findViewById(R.id.name);
                        TextView value = (TextView) v.findViewById(R.id.value);
                        name.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                        // Each hidden element id needs a definition in the report, or elementRead
                        // is null and getDisplayText throws.
                        ElementDefinition elementRead = (ElementDefinition) getDotReport().getReportElement().get(hiddenElements.get(i));
                        name.setText(elementRead.getDisplayText());
                        name.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        value.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                        value.setText((String) constraintColls.get(i));
                        value.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        constraintCol.addView(v);
                        constraintLyout.addView(constraintCol);
                    }
                }
            }
        }


        /**
         * Builds a new row's content: the row is set to screen width, a down-arrow indicator goes
         * first, and each LABEL element gets a vertical wrapper tagged column_<i> holding a
         * two-line, 12 sp text view. It also reloads forwardedDataDisplay and forwardedDataPost
         * from mainList entries 0 and 1, and it does not check mainList, so mainList must hold
         * five entries.
         */
        void buildRowColumns(LinearLayout parentLayout) {

            XMWTextView tv;
            LinearLayout ll = null;
            forwardedDataDisplay = (HashMap) mainList.get(0);
            forwardedDataPost = (HashMap) mainList.get(1);
            ArrayList dataTypes = (ArrayList) mainList.get(2);
            HashMap sizeForPadding = (HashMap) mainList.get(3);
            ArrayList elementNames = (ArrayList) mainList.get(4);

            parentLayout.setLayoutParams(new LinearLayout.LayoutParams((int) getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT));
            Log.v("SimpleWideReportExpandableView", "elementIds size" + elementNames.size());
            // expand/collapse indicator at the start of the row
            imageExpandableViewIndicator = new ImageView(activity);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            indicatorParams.setMargins(4, 12, 0, 0);
            imageExpandableViewIndicator.setLayoutParams(indicatorParams);
            imageExpandableViewIndicator.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.down_arrow_grey));

            parentLayout.addView(imageExpandableViewIndicator);
            for (int i = 0; i < elementNames.size(); i++) {
                if (dataTypes.get(i).equals("LABEL")) {
                    ll = new LinearLayout(getActivity());
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setTag("column_" + i);
                    // Wrappers share the row by weight: a configured size s gives weight s / 100 *
                    // 4, so "50" gives 2.0 and "25" gives 1.0, the same as the default for a
                    // missing size. A size that is not an integer makes Integer.parseInt throw.
                    if (sizeForPadding.get(elementNames.get(i)) != null) {

                        ll.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) ((Integer.parseInt((String) sizeForPadding.get(elementNames.get(i))) / 100.00) * 4)));
                    } else {
                        ll.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    }

                    // populate text view
                    tv = new XMWTextView(activity);
                    tv.setMaxLines(2);
                    tv.setTextSize(12);
                    tv.setTag("XMWTextView");

                    ElementDefinition elementRead = (ElementDefinition) getDotReport().getReportElement().get(elementNames.get(i));
                    String dataType;
                    if (elementRead.getDataType() == null) {
                        dataType = "";
                    } else {
                        dataType = elementRead.getDataType();
                    }
                    // AMOUNT, NUMERIC and FLOAT values are right-aligned; other types keep the
                    // text view's default gravity.
                    if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
                        tv.setGravity(Gravity.RIGHT); //Gravity.RIGHT
                    }
                    tv.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                    tv.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));
                    ll.addView(tv);
                    parentLayout.addView(ll);
                }
            }

        }


        /**
         * Views of one inflated row, kept as the row's tag so a recycled view can be rebound
         * without searching its hierarchy again.
         */
        private class RowHolder {
            public LinearLayout rowLayout;
            public LinearLayout hiddenLayout;
            public XMWTextView nameText;
            public XMWTextView valueText;
            public ImageView indicator;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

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
         * A new view is inflated from a layout that must contain row_layout and hidden_layout, and
         * its columns are built once. A recycled view keeps its columns and holder. Either way,
         * bindExpandedRow refreshes the values, and a new click listener replaces the old one,
         * bound to this row's holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.simple_wide_row_expandable_view, parent, false);

                holder = new RowHolder();
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.row_layout);
                holder.hiddenLayout = (LinearLayout) convertView.findViewById(R.id.hidden_layout);
                holder.nameText = (XMWTextView) convertView.findViewById(R.id.name);
                holder.valueText = (XMWTextView) convertView.findViewById(R.id.value);

                convertView.setTag(holder);
                buildRowColumns(holder.rowLayout);
                // keep this row's own indicator, the shared field points to the last built row
                holder.indicator = imageExpandableViewIndicator;
            } else {
                holder = (RowHolder) convertView.getTag();
            }


            bindExpandedRow(holder.rowLayout, holder.hiddenLayout, position);
            final RowHolder finalHolder = holder;
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Only VISIBLE and GONE are toggled; an INVISIBLE panel is left as it is.
                    // Clearing the image drawable leaves the background arrow as the indicator's
                    // only graphic.
                    if (finalHolder.hiddenLayout.getVisibility() == View.VISIBLE) {
                        finalHolder.hiddenLayout.setVisibility(View.GONE);
                        finalHolder.indicator.setImageDrawable(null);
                        finalHolder.indicator.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.down_arrow_grey));
                    } else if (finalHolder.hiddenLayout.getVisibility() == View.GONE) {
                        finalHolder.hiddenLayout.setVisibility(View.VISIBLE);
                        finalHolder.indicator.setImageDrawable(null);
                        finalHolder.indicator.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.upperward_arrow_grey));
                    } else {
                        return;
                    }
                }
            });

            return convertView;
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
