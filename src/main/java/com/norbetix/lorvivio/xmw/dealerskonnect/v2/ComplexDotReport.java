/*
 * Builds a read-only report screen from a report definition and the server's report response,
 * using a fragment that shows header labels above an expandable list of table rows. onCreate must
 * run before onCreateView, because the stored activity is used to build every view. onCreateView
 * inflates the layout, and inflateScreen then looks up the definition by the response's view
 * report id. makeReportScreen walks the definition's places in the order they are listed. For each
 * place, sortReportComponents picks that place's displayable element keys, and drawHeader or
 * drawTable renders them. Header elements marked for forwarding write their values back into the
 * two forwarded maps that the constructor received.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;
import app.report.ElementDefinition;
import app.report.ReportDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@Keep
public class ComplexDotReport extends XMWFragment {


    /**
     * Set in onCreate; every label, layout and adapter built here is created with it.
     */
    XMWActivity activity;
    View rootView;
    /**
     * The server reply; it supplies the header values, the table rows and the id of the report
     * definition to draw.
     */
    ReportPostResponse reportPostResponse;
    /**
     * Forwarded maps are shared with the caller and are changed in place by drawHeader.
     */
    HashMap<String, Object> forwardedDataDisplay;
    HashMap<String, Object> forwardedDataPost;


    /**
     * Places are handled in the order they appear in the definition's place string. FOOTER,
     * SUBHEADER and any unknown place produce no views.
     */
    private void makeReportScreen(ReportDefinition reportDefination, ReportPostResponse reportPostResponse, HashMap forwardedDataDisplay,
                                  HashMap forwardedDataPost, XMWLinearLayout mainLayout) {

        String component;
        ArrayList compList;

        ArrayList<String> a_component = AppUtils.splitString(reportDefination.getReportPlaces(), "$");

        for (int i = 0; i < a_component.size(); i++) {
            component = a_component.get(i);
            System.out.println("component Place--->" + component);

            // compList holds element keys, not elements, and each key is looked up again in the
            // definition's element map.
            compList = sortReportComponents(reportDefination.getReportElement(), component);

            if (component.equals("HEADER")) {
                drawHeader(compList, mainLayout, forwardedDataDisplay, forwardedDataPost, reportDefination.getReportElement(), reportPostResponse);
            } else if (component.equals("TABLE")) {
                drawTable(compList, reportPostResponse, reportDefination.getReportElement());
            } else if (component.equals("FOOTER")) {
                // footer place is not drawn
            } else if (component.equals("SUBHEADER")) {
                // sub-header place is not drawn
            }
        }

    }


    public ComplexDotReport(HashMap<String, Object> forwardedDataDisplay, HashMap<String, Object> forwardedDataPost, ReportPostResponse reportPostResponse) {
        this.forwardedDataDisplay = forwardedDataDisplay;
        this.forwardedDataPost = forwardedDataPost;
        this.reportPostResponse = reportPostResponse;
    }


    private void drawHeader(ArrayList compList, XMWLinearLayout mainLayout,
                            HashMap forwardData, HashMap postData,
                            HashMap<String, ElementDefinition> formAllComps, ReportPostResponse reportPostResponse) {


        // For each element, the display text is added first as one row, then the value as a second
        // row. The value row appears only when the element has a style.
        HashMap hashAllHeaderdata = reportPostResponse.getHeaderData();

        ElementDefinition objElement;
        String value = "";

        for (int j = 0; j < compList.size(); j++) {
            objElement = formAllComps.get((String) compList.get(j));
            addLabel(mainLayout, objElement.getDisplayText());
            // A forwarded value wins over the header data. For example, if an element depends on
            // CUSTNAME and the forwarded map holds CUSTNAME="A", the value is "A"; otherwise the
            // header data is read under the element's own id.
            if (objElement.getValueDependOn() != null && forwardData.get(objElement.getValueDependOn()) != null)
                value = (String) forwardData.get(objElement.getValueDependOn());
            else
                value = (String) hashAllHeaderdata.get(objElement.getElementId());

            if (objElement.getElementStyle() != null) {
                XMWLabel tvLabel = this.addLabel(mainLayout, value);
                styleOfLabel(objElement.getElementStyle(), tvLabel);
            }

            // The value is written under the element's id into both maps. A later element in this
            // loop can then pick it up through getValueDependOn, and so can any later screen that
            // shares these maps.
            if (objElement.isUseForward()) {
                forwardData.put(objElement.getElementId(), value);
                postData.put(objElement.getElementId(), value);
            }
        }
    }


    /**
     * With no rows, a no-records label goes into the upper layout and the expandable list gets no
     * adapter.
     */
    private void drawTable(ArrayList compList, ReportPostResponse reportPostResponse, HashMap<String, ElementDefinition> formAllComps) {
        ArrayList<ArrayList<String>> rowData = reportPostResponse.getTableData();
        if (rowData.isEmpty()) {
            TextView text = new XMWLabel(activity);
            text.setText(getResources().getString(R.string.no_records));
            XMWLinearLayout mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
            mainLayout.addView(text);
            return;
        }
        ExpandableListView expandableListView = (ExpandableListView) rootView.findViewById(R.id.expand_list);
        ArrayList<String> label = new ArrayList<String>();
        ElementDefinition elementDefination;
        for (int k = 0; k < compList.size(); k++) {
            elementDefination = formAllComps.get((String) compList.get(k));
            // HIDDEN elements are dropped from the labels. The adapter pairs label i with column i
            // of each row, so after the skip, row columns line up with the non-hidden elements.
            if (!elementDefination.getElementType().equals("HIDDEN"))
                label.add(elementDefination.getDisplayText());
        }
        MyExpandableAdapter adapter = new MyExpandableAdapter(activity, rowData, label);
        expandableListView.setAdapter(adapter);
    }


    /**
     * Shows each table row as one group with exactly one child. The group shows the first label
     * and value, and the child shows every label/value pair. At most one group stays expanded.
     */
    public class MyExpandableAdapter extends BaseExpandableListAdapter {

        public ArrayList<ArrayList<String>> list;
        public XMWActivity activity;
        public LayoutInflater minflater;
        public ArrayList<String> label;
        /**
         * Index of the last expanded group; -1 means none has been expanded yet.
         */
        int lastClicked = -1;

        public MyExpandableAdapter(XMWActivity activity, ArrayList<ArrayList<String>> rows, ArrayList<String> label) {
            this.list = rows;
            this.activity = activity;
            this.label = label;
            minflater = activity.getLayoutInflater();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new child view is inflated on every call, and convertView is not reused.
            View child_view = minflater.inflate(R.layout.expand_child_row, null);

            XMWLinearLayout mainLayout = (XMWLinearLayout) child_view.findViewById(R.id.mainLayout);
            for (int i = 0; i < label.size(); i++) {
                // Each row needs at least as many columns as there are labels, or get(i) throws
                // IndexOutOfBoundsException.
                ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, null, "", label.get(i), list.get(groupPosition).get(i), true);
            }
            return child_view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View useConvertView, ViewGroup parent) {
            View convertView = useConvertView;
            if (convertView == null) {
                convertView = minflater.inflate(R.layout.expand_group_row, null);
            }
            // Group backgrounds cycle through four colors. For example, group 6 becomes 6-4=2 and
            // gets highlight3.
            int[] colors = {R.color.highlight1, R.color.highlight2, R.color.highlight3, R.color.highlight4};

            int colorPosition = groupPosition;
            while (colorPosition > 3) {
                colorPosition -= 4;
            }
            // The color resources are read as strings and parsed by Color.parseColor, so each must
            // hold a color string that Color.parseColor accepts.
            String colorString = activity.getString(colors[colorPosition]);
            RelativeLayout highlight_color = (RelativeLayout) convertView.findViewById(R.id.highlight_color);
            highlight_color.setBackgroundColor(Color.parseColor(colorString));


            CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.textView1);
            // Needs at least one non-hidden label, or label.get(0) throws.
            text.setText(label.get(0) + " : " + list.get(groupPosition).get(0));
            CheckedTextView check = (CheckedTextView) convertView.findViewById(R.id.textView1);
            // The checked state follows the expanded state of the group.
            check.setChecked(isExpanded);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // keep only one group expanded at a time
            ExpandableListView mExpandableListView = (ExpandableListView) activity.findViewById(R.id.expand_list);

            // Expanding the group that is already recorded collapses nothing. Any other group
            // collapses the previous one before the new one is recorded.
            if (lastClicked != -1 && lastClicked != groupPosition) {
                mExpandableListView.collapseGroup(lastClicked);
            }
            lastClicked = groupPosition;
            super.onGroupExpanded(groupPosition);
        }
    }


    private void inflateScreen(View rootView) {
        ReportDefinition reportDefination;

        try {

            XMWLinearLayout mainLayoutUp = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
            // If no definition matches the id, a null is passed on. The resulting exception is
            // caught below, printed, and the screen is left without report content.
            reportDefination = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                    getDOT_REPORT_MAP().
                    get(this.reportPostResponse.getViewReportId());


            this.makeReportScreen(reportDefination, this.reportPostResponse, this.forwardedDataDisplay, this.forwardedDataPost, mainLayoutUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The style string is parsed into a key/value map. ALIGNMENT adds a positioning rule to the
     * label's RelativeLayout params, which addLabel set, so the cast holds for labels made there.
     * The keys are compared exactly as written, including "HECNTER".
     */
    private RelativeLayout.LayoutParams styleOfLabel(String style, XMWLabel tvLabel) {

        String styleProp;
        RelativeLayout.LayoutParams tvLabelLayoutParms = (RelativeLayout.LayoutParams) tvLabel.getLayoutParams();
        HashMap<String, String> behavioutMap = AppUtils.parseKeyValueMap(style);
        if (behavioutMap.get("ALIGNMENT") != null) {
            styleProp = behavioutMap.get("ALIGNMENT");
            if (styleProp.equals("LEFT"))
                tvLabelLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            else if (styleProp.equals("RIGHT"))
                tvLabelLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            else if (styleProp.equals("HECNTER"))
                tvLabelLayoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            else if (styleProp.equals("VCENTER"))
                tvLabelLayoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // Only MULTILINE changes the label. The other LINE values leave it as it is.
        if (behavioutMap.get("LINE") != null) {
            styleProp = behavioutMap.get("LINE");
            if (styleProp.equals("MULTILINE")) {
                tvLabel.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            } else if (styleProp.equals("TICKER")) {
                // ticker lines keep the default style
            } else if (styleProp.equals("NEWLINE")) {
                // new lines keep the default style
            }
        }
        // The params are changed in place, so callers may ignore the return value.
        return tvLabelLayoutParms;
    }


    /**
     * Each label gets its own full-width RelativeLayout row with 5px padding. The text is
     * COMPONENT_WIDTH wide, limited to two lines, and placed left and vertically centered. The
     * label is returned so drawHeader can restyle it.
     */
    public XMWLabel addLabel(XMWLinearLayout mainLayout, String label) {

        RelativeLayout rl = new RelativeLayout(activity);
        rl.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams params = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams textParams = new
                RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        XMWLabel tv = new XMWLabel(activity);
        tv.setText(label);
        tv.setMaxLines(2);
        RelativeLayout.LayoutParams rowTextParms = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowTextParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowTextParms.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(rowTextParms);
        rl.addView(tv);
        rl.setLayoutParams(params);
        mainLayout.addView(rl);
        return tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before inflateScreen runs because drawTable looks up views
        // through rootView.
        rootView = inflater.inflate(R.layout.xmw_complex_report_screen, container, false);
        inflateScreen(rootView);
        return rootView;
    }


    /**
     * displayComps and sortVector are filled in step, so index i of sortVector is the position of
     * key i. HashMap iteration order is unspecified, so any ordering comes from
     * AppUtils.sortByNumericKey, which receives both lists.
     */
    public ArrayList sortReportComponents(HashMap formAllComps, String place) {

        Iterator<String> itr = formAllComps.keySet().iterator();
        ArrayList displayComps = new ArrayList();
        ArrayList sortVector = new ArrayList();
        String key;
        ElementDefinition objElement;

        while (itr.hasNext()) {
            key = itr.next();
            objElement = (ElementDefinition) formAllComps.get(key);
            if (objElement.isElementDisplay() && objElement.getPlace().equals(place)) {
                displayComps.add(key);
                sortVector.add(objElement.getElementPosition());
            }
        }

        AppUtils.sortByNumericKey(displayComps, sortVector);
        System.out.println("Report Components Position Vector size " + sortVector.size());

        return displayComps;
    }

}
