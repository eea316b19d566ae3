/*
 * Builds a report screen inside a fragment from a report definition and a server response handed
 * over in the fragment arguments. onCreate reads the request, the two forwarded maps and the
 * response, and fills the variable map that computeValue serves to ExpressionEvaluator.
 * onCreateView then inflates the layout, and inflateScreen looks up the report definition and
 * calls makeReportScreen, which walks the report's section order to draw header labels, the table
 * header row, legends and footer fields or buttons. The table and footer layouts are moved into
 * the ListView as its header and footer views, and RecordsAdapter draws one small table per
 * record. A row tap runs handleDrillDown, which posts a request or opens another fragment; a
 * footer button runs submitReportData; the options menu writes the table to a PDF file on a
 * background task or starts a send intent, and refreshReport resends the original request once an
 * edit form has been opened from here.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import xmw.client.lib.core.model.DotReport;
import xmw.client.lib.core.model.ReportComponent;
import xmw.client.lib.core.network.JsonSerializer;
import xmw.client.lib.core.network.NetworkResponse;
import xmw.client.lib.core.network.NetworkResponseData;
import xmw.client.lib.core.util.ExpressionEvaluator;
import xmw.client.lib.core.util.FileDownloadTask;
import xmw.client.lib.core.util.ViewUtil;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment that draws one report and also serves as the value resolver for ExpressionEvaluator
 * through computeValue; the androidx Keep annotation marks the class to be kept by code shrinking.
 */
@Keep
public class SimpleDotReportListView extends XMWFragment implements ExpressionEvaluator.ValueResolver {


    /**
     * Set in onCreate from getActivity and used as the context for every view, dialog, request and
     * fragment transaction built here.
     */
    public XMWActivity activity ;
    public View rootView ;
    /**
     * Receives the screen header, the header labels, the date and time row and the sub-header
     * rows.
     */
    public XMWLinearLayout headerLayout;
    /**
     * Holds the table header row; makeReportScreen detaches it from its layout parent and adds it
     * to the list as the list's header view.
     */
    XMWLinearLayout mainLayoutUp;
    /**
     * Receives legends and footer components, then becomes the list's footer view with the display
     * width.
     */
    public XMWLinearLayout mainLayoutDown;
    /**
     * Read from the arguments in onCreate and must be non-null there, because
     * initializeVariablesValueMap iterates it; drawHeader and handleDrillDown add forwarded values
     * to it, and RecordsAdapter.getView sets it again from entry 1 of its configuration.
     */
    public HashMap<String, Object> forwardedDataPost=null;
    /**
     * Display-side counterpart of forwardedDataPost; generatePDF writes each of its entries into
     * the document as a "key = value" line.
     */
    public HashMap<String, Object> forwardedDataDisplay=null;
    /**
     * Source of header, sub-header, table and footer data; its report id selects the report
     * definition, and refreshReport replaces it with the newly returned response.
     */
    public ReportPostResponse reportPostResponse = null;
    /**
     * Table taken from a separately inflated row layout; it receives the header row, or the
     * no-records label, before makeReportScreen moves it into mainLayoutUp.
     */
    protected XMWTableLayout tableLayout ;
    /**
     * The request that produced this report; refreshReport resends it unchanged, and it stays null
     * when the arguments carry none, which turns the refresh off.
     */
    public DotFormPost requestFormPost=null;
    /**
     * Five entries in a fixed order that RecordsAdapter reads by index: display map, post map,
     * render type per column, percent width per element id, and element id per column.
     */
    public ArrayList mainList;
    public DotReport dotReport = null;
    /**
     * Ids of TABLE components of type HIDDEN, rebuilt on each call of drawTableHeaderRow.
     */
    public ArrayList<String> hiddenElements;
    ListView reportListView;
    TextView txt_header;

    /**
     * Passed, with product_Sale, as extras to the chart screen started by reportButton.
     */
    ArrayList<String>product_Id = new ArrayList<String>();
    ArrayList<Float> product_Sale = new ArrayList<Float>();
    /**
     * Captured from header label values in drawHeader by element name and passed to the chart
     * screen.
     */
    String creditLimit,creditExposure;
    /**
     * Set to true just before the edit form is opened from a drill-down; refreshReport does
     * nothing while it is false.
     */
    boolean needRefresh = false;
    /**
     * Holds the two constants and every forwarded post value; computeValue answers variable
     * lookups from it.
     */
    HashMap<String,String> variablesValueMap = new HashMap<String, String>();
    Bitmap leagendBitmap;
    /**
     * The PDF written by the last generatePDF call; the dialogs shown after the PDF task read it
     * to share or open the file.
     */
    File file;

    int noOfReocrdsAddedInTable = 0;
    /**
     * Table rows from the response, each a list of cell strings in the sorted order of the TABLE
     * components, hidden ones included; the adapter's count and the PDF rows come from it.
     */
    ArrayList<ArrayList<String>> recordsInTable;
    /**
     * EXPAND text per list position, padded with empty strings up to the highest position drawn; a
     * SPEC_CHAR_IND cell shows the entry for its own row in a popup.
     */
    ArrayList<String> expandValue = new ArrayList<String>();

    /**
     * Layout inflated by onCreateView; it must contain the header, upper and lower layouts and the
     * list view that inflateScreen looks up.
     */
    public int getLayoutResourceId() {
        return R.layout.xmw_simple_report_screen_listview;
    }

    /**
     * Runs before onCreateView, so the arguments and the variable map are ready before any view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = (XMWActivity)getActivity();
        // Needed so that onCreateOptionsMenu is called and the PDF and e-mail items appear.
        setHasOptionsMenu(true);
        if(getArguments() != null) {
            requestFormPost = (DotFormPost) getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataPost");
            reportPostResponse = (ReportPostResponse) getArguments().getSerializable("reportPostResponse");
        }
        // Must follow the argument reads, since it copies forwardedDataPost; without arguments
        // that map stays null and the copy throws here.
        initializeVariablesValueMap();


    }


    /**
     * Puts the two constants first, then copies every forwarded post entry with its value cast to
     * String, so a non-String value throws a ClassCastException and a forwarded key named like a
     * constant replaces it. Example: forwarded {"CUST_ID":"C12"} leaves CONSTANT_NULL→"NULL",
     * CONSTANT_STR_BLANK→"" and CUST_ID→"C12".
     */
    void initializeVariablesValueMap(){
        variablesValueMap.put("CONSTANT_NULL","NULL");
        variablesValueMap.put("CONSTANT_STR_BLANK","");
        Set keySet = forwardedDataPost.keySet();
        Iterator keys = keySet.iterator();
        while(keys.hasNext()){
            String keyOfMap = (String)keys.next();
            variablesValueMap.put(keyOfMap,(String)forwardedDataPost.get(keyOfMap));
        }

    }



    /**
     * Finds the layouts, picks the report definition for the response's report id from the current
     * module's report map, sets the screen and activity titles, then builds the whole screen; any
     * exception is printed and leaves the screen drawn only up to the failing step.
     */
    protected void inflateScreen(View rootView) {
        try {
            headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
            mainLayoutUp = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
            mainLayoutDown = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutDown);

            reportListView = (ListView)rootView.findViewById(R.id.reportListView);

            // The row layout is inflated here only to obtain an empty table with the row styling;
            // the inflated parent view itself is dropped once makeReportScreen moves the table out
            // of it.
            LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
            View parentView = inflater.inflate(R.layout.xmw_report_row_view, null);
            tableLayout = (XMWTableLayout) parentView.findViewById(R.id.tableLayout);
            String reporIdToView = reportPostResponse.getReportId();
            // A report id missing from the map gives null, and the title call below then throws,
            // which the catch at the end of this method absorbs.
            dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reporIdToView);
            ClientConstants.COMPONET_DRAW.drawScreenHeader(activity, headerLayout, dotReport.getReportTitle());
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                txt_header = (TextView) activity.findViewById(R.id.txt_header);
                txt_header.setText(dotReport.getReportTitle());
            } else {
                txt_header = (TextView) activity.findViewById(R.id.txt_header);
                txt_header.setText(dotReport.getReportTitle());
            }
            Log.v("Debug", "dotReport.getReportType():  " + dotReport.getReportType() );

            makeReportScreen(forwardedDataDisplay,forwardedDataPost,mainLayoutUp,mainLayoutDown,tableLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Pairs two master-data lookups by key: for each key of the map found under the legend lookup
     * id, the value under the same key in the map found under the color lookup id becomes the
     * color and the legend value becomes the text. Example: legend {"A":"Overdue"} and color
     * {"A":"FF0000"} give one cell with a red box and the word Overdue. The cells go into a
     * three-column grid appended to reportLayout.
     */
    protected void makeLegends(XMWLinearLayout reportLayout){
        try{

            HashMap nameLookup = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getColorLookupId());
            HashMap colorLookup = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendLookupId());

            ArrayList colorArray = new ArrayList();
            ArrayList nameArray = new ArrayList();
            // With no legend map nothing is added; a missing color map with a legend map present
            // throws inside the loop and the exception is printed.
            if(colorLookup!=null){
                Set keySet = colorLookup.keySet();
                Iterator keys = keySet.iterator();
                while(keys.hasNext()){
                    String keyOfMap = (String)keys.next();
                    colorArray.add(nameLookup.get(keyOfMap));
                    nameArray.add(colorLookup.get(keyOfMap));

                }

                // Three columns per grid row, so five legend entries fill one full row and two
                // cells of a second.
                GridView gridView = new GridView(activity);
                gridView.setNumColumns(3);
                gridView.setAdapter(new GridAdapter(colorArray, nameArray));
                reportLayout.addView(gridView);
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Serves legend cells from two parallel lists, colors and names, that must have the same
     * length; the count comes from the color list and positions double as item and id.
     */
    public class GridAdapter extends BaseAdapter {
        ArrayList colorList;
        ArrayList nameList;

        public GridAdapter(ArrayList colorList, ArrayList nameList) {
            this.colorList = colorList;
            this.nameList = nameList;
        }


        @Override
        public int getCount() {
            return colorList.size();
        }


        @Override
        public Object getItem(int i) {
            return i;
        }


        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Builds a fresh cell for each call without reusing the recycled view: a color box, or the
         * raw lookup text when it is not a color, followed by the legend name.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {

            LinearLayout cellLayout = new XMWLinearLayout(activity);
            cellLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);

            cellLayout.setOrientation(LinearLayout.HORIZONTAL);
            cellLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView cellView = new XMWTextView(activity);
            cellView.setBackgroundResource(0);
            cellView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cellView.setLayoutParams(cellLayoutParams);
            cellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            cellView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);
            // The lookup value is stored without the leading "#", which is added here; "FF0000"
            // parses to opaque red, while a word such as "red" becomes "#red", fails to parse and
            // leaves colorId at 0.
            int colorId = 0;

            try {
                colorId = Color.parseColor("#" + (String) colorList.get(i));
            }catch(Exception e){

            }
            // Zero means the color could not be parsed, or was missing, or was fully transparent
            // black; in each of these cases the lookup text itself is shown in place of a colored
            // square.
            if(colorId == 0) {

                LinearLayout colorBoxLayout =  new XMWLinearLayout(activity);
                colorBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                colorBoxLayout.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL/3);
                LinearLayout colorLayout =  new XMWLinearLayout(activity);
                colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                colorBoxLayout.addView(colorLayout);
                cellLayout.addView(colorBoxLayout);
                TextView colorTextView = new XMWTextView(activity);
                colorTextView.setBackgroundResource(0);
                colorTextView.setGravity(Gravity.CENTER);
                colorTextView.setText((String)colorList.get(i));
                colorLayout.addView(colorTextView);
            }else {

                // The outer box uses the header background color with a one-pixel padding, so the
                // inner layout filled with the parsed color appears as a square with a one-pixel
                // frame.
                LinearLayout colorBoxLayout =  new XMWLinearLayout(activity);
                colorBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(ClientConstants.COMPONENT_HEIGHT_SMALL/3, ClientConstants.COMPONENT_HEIGHT_SMALL / 3));
                colorBoxLayout.setBackgroundResource(R.color.header_bg_color);
                colorBoxLayout.setPadding(1, 1, 1, 1);
                LinearLayout colorLayout =  new XMWLinearLayout(activity);
                colorLayout.setBackgroundColor(colorId);
                colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                colorBoxLayout.addView(colorLayout);
                cellLayout.addView(colorBoxLayout);
            }
            cellView.setText((String) nameList.get(i));
            cellLayout.addView(cellView);
            return cellLayout;

        }

    }


    /**
     * Draws each section named in the report's "$"-separated section order, so
     * "HEADER$TABLE$FOOTER" draws header labels, then the table header, then footer components;
     * unknown section ids are skipped. Afterwards the upper and lower layouts are moved into the
     * list view as its header and footer, and an empty adapter is set when drawTable did not set
     * one.
     */
    protected void makeReportScreen(HashMap<String, Object> dataForNewScreen, HashMap<String, Object> dataToPost, XMWLinearLayout mainLayoutUp,XMWLinearLayout mainLayoutDown,XMWTableLayout tableLayout){
        // The section order decides drawing order; a section listed twice is drawn twice.
        ArrayList sectionOrder=ViewUtil.splitToList(dotReport.getSectionOrder(),"$");
        for(int i=0;i<sectionOrder.size();i++){
            String sectionId = (String)sectionOrder.get(i);
            ArrayList sectionCompListOrder = sortReportComponents(dotReport.getElementMap(),sectionId);
            if(sectionId.equals("HEADER")){
                drawHeader(sectionCompListOrder, headerLayout, dataForNewScreen, dataToPost, dotReport.getElementMap());
            }else if(sectionId.equals("TABLE")){
                Log.e("SimpleDotReportListView", "1111");
                // Legends are appended to the footer layout before the table section is drawn, so
                // they appear above any footer components drawn later in the same layout.
                if(dotReport.getReportType().equals("LEGEND")) {
                    Log.e("SimpleDotReportListView", "2222");

                    makeLegends(mainLayoutDown);
                    Log.e("SimpleDotReportListView", "33333");
                }
                drawTable(sectionCompListOrder, dotReport.getElementMap(), dataToPost, dataForNewScreen);
            }else if(sectionId.equals("FOOTER")){
                drawFooter(sectionCompListOrder, mainLayoutDown,dotReport.getElementMap(),dataToPost);
            }else if(sectionId.equals("SUBHEADER")) {
                drawSubHeader(headerLayout);
            }
        }


        // A view can have only one parent, so mainLayoutUp is detached from the inflated layout
        // before it can be added to the list; adding it while still attached throws an
        // IllegalStateException.
        ViewGroup parentViewTableLayout = (ViewGroup)mainLayoutUp.getParent();
        if(parentViewTableLayout!=null){
            parentViewTableLayout.removeView(mainLayoutUp);
        }
        // The table still sits in the row view inflated in inflateScreen and is moved into
        // mainLayoutUp only when it has such a parent.
        ViewGroup parentViewMainLayout = (ViewGroup)tableLayout.getParent();

        if(parentViewMainLayout!=null){
            parentViewMainLayout.removeView(tableLayout);
            mainLayoutUp.addView(tableLayout);
        }

        // The list lays out its header and footer views with AbsListView layout params, so the
        // layout params set in the inflated layout are replaced before the views are added.
        mainLayoutUp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        reportListView.addHeaderView(mainLayoutUp);

        ViewGroup parentMainLayoutDown = (ViewGroup)mainLayoutDown.getParent();
        if(parentMainLayoutDown!=null){
            parentMainLayoutDown.removeView(mainLayoutDown);
        }
        DisplayMetrics screenMerics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMerics);
        // The footer gets the display width in pixels in place of MATCH_PARENT.
        mainLayoutDown.setLayoutParams(new AbsListView.LayoutParams(screenMerics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT));
        reportListView.addFooterView(mainLayoutDown);

        // This empty adapter is set only when drawTable set none, as when the table has no records
        // or the section order has no TABLE; with a count of zero the list shows just the header
        // and footer views, and no item is enabled.
        if(reportListView.getAdapter()==null){
            reportListView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return false;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            });
        }
    }


    /**
     * Draws each footer component in sequence order: BUTTON components become one or more buttons
     * from the footer data entry under the component's id, and all others go to
     * drawFooterTextField. The last parameter is merged into the post data of every button submit;
     * makeReportScreen passes the post map here.
     */
    protected void drawFooter(ArrayList sectionCompListOrder, XMWLinearLayout mainLayoutDown,HashMap reportComponentMap,HashMap dataForNewScreen){

        for(int j = 0; j< sectionCompListOrder.size();j++){

            String tempKey = (String)sectionCompListOrder.get(j);
            ReportComponent dotReportElement = (ReportComponent)reportComponentMap.get(tempKey);
            HashMap<String,Object> tempMap = reportPostResponse.getFooterData();
            // A button list in the footer data takes the place of the single default button;
            // without footer data the default button is drawn.
            if(dotReportElement.getElementType().equals("BUTTON")){
                HashMap actionButtonListMap=null;
                if(tempMap!=null){
                    actionButtonListMap = (HashMap)tempMap.get(dotReportElement.getElementId());
                }
                drawButtonFooter( dotReportElement, mainLayoutDown,actionButtonListMap,dataForNewScreen);

            }else{
                drawFooterTextField(dotReportElement, mainLayoutDown,tempMap);
            }
        }

    }

    /**
     * TEXTFIELD and TEXTAREA are drawn empty with the component's id, name and length; LABEL takes
     * its text from the footer data under the component id and falls back to the default value
     * when that text is empty. Other element types draw nothing.
     */
    private void drawFooterTextField(ReportComponent dotReportElement, XMWLinearLayout mainLayoutDown,HashMap tempMap){

        if(dotReportElement.getElementType().equals("TEXTFIELD")){
            ClientConstants.COMPONET_DRAW.drawTextField(activity, mainLayoutDown, null, dotReportElement.getElementId(),dotReportElement.getElementName(),  null,dotReportElement.getFieldLength(),dotReportElement.getDataType(),  null,0);
        }else if(dotReportElement.getElementType().equals("TEXTAREA")){
            ClientConstants.COMPONET_DRAW.drawTextArea(activity, mainLayoutDown, null, dotReportElement.getElementId(), dotReportElement.getElementName(), null, dotReportElement.getFieldLength(), null, 0);
        }else if(dotReportElement.getElementType().equals("LABEL")){
            // Example: footer data {"TOTAL":""} with default value "0.00" shows 0.00; a non-empty
            // footer value is shown as it is. The footer data and the entry must both be present,
            // since the value is compared with "" right away.
            String labelValue = (String)tempMap.get(dotReportElement.getElementId());
            if(labelValue.equals("")&&dotReportElement.getDefaultValue()!=null&&!dotReportElement.getDefaultValue().equals("")){
                labelValue =dotReportElement.getDefaultValue();
            }
            ClientConstants.COMPONET_DRAW.drawLabel(activity, mainLayoutDown, null,dotReportElement.getElementId(),dotReportElement.getElementName(),labelValue, dotReportElement.getFieldLength());
        }

    }

    /**
     * Each entry of the button map becomes a button whose key is the code sent on submit and whose
     * value is the caption. Example: {"APPROVE":"Approve","REJECT":"Reject"} under element ACTION
     * gives two buttons, and tapping Reject posts ACTION=REJECT. The buttons follow HashMap
     * iteration order, which can differ from the server's order.
     */
    private void drawButtonFooter(ReportComponent dotReportElement, XMWLinearLayout mainLayout,HashMap actionButtonListMap,HashMap dataForNewScreen){
        if(actionButtonListMap!=null&&actionButtonListMap.size()>0) {
            Set keySet = actionButtonListMap.keySet();

            Iterator keys = keySet.iterator();
            while (keys.hasNext()) {
                String keyOfMap = (String) keys.next();
                String valueOfMap = (String) actionButtonListMap.get(keyOfMap);
                addButton(activity, mainLayout, keyOfMap, valueOfMap, dotReportElement.getElementId(),dataForNewScreen);
            }
        }else{
            // Without a button map the component's own id serves as both the posted code and the
            // element key, and its name as the caption.
            addButton(activity, mainLayout, dotReportElement.getElementId(), dotReportElement.getElementName(), dotReportElement.getElementId(),dataForNewScreen);
        }

    }

    /**
     * Builds one full-width button with side padding; a tap calls submitReportData with the
     * element id as the posted key and keyOfMap as its value, and the button's tag holds keyOfMap.
     */
    private void addButton(XMWActivity activity, XMWLinearLayout parentLayout, String keyOfMap, String valueOfMap, String elementId,HashMap dataForNewScreen) {
        RelativeLayout reportButtonLayout = new RelativeLayout(activity);
        reportButtonLayout.setPadding(15,10,15,0);
        reportButtonLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams reportButtonLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        final Button button1 = new XMWButton(activity);
        // Final copies are what the anonymous click listener can capture.
        final String finalElementId = elementId;
        final String finalkeyOfMap = keyOfMap;
        final HashMap finalDataForNewScreen = dataForNewScreen;
        final XMWLinearLayout finalParentLayoutView = parentLayout;
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReportData(finalParentLayoutView, finalElementId, finalkeyOfMap, finalDataForNewScreen);
            }
        });
        button1.setTag(keyOfMap);
        button1.setText(valueOfMap);

        RelativeLayout.LayoutParams linkLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        linkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        button1.setLayoutParams(linkLayoutParams);
        reportButtonLayout.addView(button1);
        reportButtonLayout.setLayoutParams(reportButtonLayoutParams);
        parentLayout.addView(reportButtonLayout);
    }



    /**
     * Draws header components in sequence order into the header layout. CURRENT_DATE_TIME shows
     * the server value, or else the element name and the device time; every other type becomes a
     * name and value label. Values of forwarded components are also put into both maps, so later
     * drill-downs and submits carry them. The header data map must be non-null.
     */
    protected void drawHeader(ArrayList sectionCompListOrder, XMWLinearLayout headerLayout, HashMap<String, Object> dataForNewScreen, HashMap<String, Object> dataToPost,HashMap reportComponentMap){
        HashMap<String, Object> headerDataMap = reportPostResponse.getHeaderData();
        for(int i =0; i< sectionCompListOrder.size();i++){
            String tempKey = (String)sectionCompListOrder.get(i);
            ReportComponent dotReportElement = (ReportComponent)reportComponentMap.get(tempKey);
            Log.v("Debug", "***************SimpleDotReport keyOfComp:  " +tempKey  + "  comp type:  " + dotReportElement.getElementType() );
            Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  " + dotReportElement.getValueDependOn() );
           	// The date row is added to the header layout field; makeReportScreen passes that same
           	// field as headerLayout, so both refer to one layout.
           	if(dotReportElement.getElementType().equals("CURRENT_DATE_TIME")){
                RelativeLayout mainLayout = new RelativeLayout(activity);
                mainLayout.setPadding(5,5,5,5);
                // A server value is shown alone, right aligned in one component width.
                if(headerDataMap.get(dotReportElement.getElementId())!=null){
                    TextView lableText = new XMWLabel(activity);
                    Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  " + (String)headerDataMap.get(dotReportElement.getElementId()) );
                    lableText.setText((String)headerDataMap.get(dotReportElement.getElementId()));
                    RelativeLayout.LayoutParams lableTextParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lableTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lableText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    lableText.setGravity(Gravity.RIGHT);
                    mainLayout.addView(lableText, lableTextParams);

                }else{
                    // Without a server value the label reads the element name, " : " and the
                    // device time in MM/dd/yyyy HH:mm:ss form, and it gets twice the component
                    // width to fit the longer text.
                    TextView lableText = new XMWLabel(activity);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = sdf.format(new Date());
                    lableText.setText(dotReportElement.getElementName() + " : " + currentDateandTime);
                    RelativeLayout.LayoutParams lableTextParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lableTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lableText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    lableText.setGravity(Gravity.RIGHT);
                    mainLayout.addView(lableText, lableTextParams);
                }
                this.headerLayout.addView(mainLayout);

            }else{
            	// A value forwarded from the previous screen under the component's valueDependOn
            	// key wins over the header data; when that key is unset or has no entry, the
            	// header data under the component id is used.
            	String labelValue = null;
            	if(dotReportElement.getValueDependOn() != null && dataForNewScreen.get(dotReportElement.getValueDependOn()) != null){
            		labelValue = (String)dataForNewScreen.get(dotReportElement.getValueDependOn());
            	}else{
            		labelValue = (String)headerDataMap.get(dotReportElement.getElementId());
            	}
		        String colorVariableName = null;
		        // Credit limit and exposure are captured only for components without display
		        // properties, because the display-property branch is checked first.
		        if(dotReportElement.getDisplayProperties()!=null){
		        	colorVariableName = dotReportElement.getDisplayProperties();
		        }
                else if(dotReportElement.getElementName().equals("Credit Limit"))
                {
                    creditLimit = labelValue;
                }
                else if(dotReportElement.getElementName().equals("Credit Exposure"))
                {
                    creditExposure = labelValue;
                }
                addLabel(headerLayout, dotReportElement.getElementName(),labelValue,colorVariableName);
                // Forwarded header values overwrite entries of the same key in both maps.
                if(dotReportElement.isForwarded()){
                    dataForNewScreen.put(dotReportElement.getElementId(),labelValue);
                    dataToPost.put(dotReportElement.getElementId(),labelValue);
                }
            }
        }
    }
    /**
     * Lays out a name on the left and a value on the right within a full-width RelativeLayout.
     * Display properties parsed by ViewUtil.parseProperties can add an ALIGNMENT rule (LEFT,
     * RIGHT, HECNTER or VCENTER) to the value, and LINE=NEWLINE moves the value below the name,
     * aligned left; MULTILINE and TICKER change nothing.
     */
    private void addLabel(XMWLinearLayout headerLayout, String elementName, String elementValue,String colorVariableName) {
        RelativeLayout mainLayout = new RelativeLayout(activity);
        mainLayout.setPadding(5,5,5,5);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lableTextParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams elementTextParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        XMWLabel lableText = new XMWLabel(activity);
        lableText.setText(elementName);
        // The id only has to tell the label apart from the one other view in this layout for the
        // BELOW rule; the cast keeps the low 32 bits of the millisecond clock.
        int lableTextViewId = (int) System.currentTimeMillis();
        lableText.setId(lableTextViewId);
        RelativeLayout.LayoutParams lableTextViewParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        lableTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView elementText = new XMWLabel(activity);
        RelativeLayout.LayoutParams elementTextViewParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        elementTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        elementTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Properties add rules on top of the default right and vertical-center rules, and are
        // skipped when the string is null or empty.
        if(colorVariableName!=null&&colorVariableName.length()>0){
            HashMap<String,String> valueMap = ViewUtil.parseProperties(colorVariableName);
            if(valueMap.get("ALIGNMENT")!=null){
                String align=(String)valueMap.get("ALIGNMENT");
                if(align.equals("LEFT")){
                    elementTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }else if(align.equals("RIGHT")){
                    elementTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }else if(align.equals("HECNTER")){
                    elementTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }else if(align.equals("VCENTER")){
                    elementTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            if(valueMap.get("LINE")!=null){
                String text=(String)valueMap.get("LINE");
                if(text.equals("MULTILINE")||text.equals("TICKER")){

                }else if(text.equals("NEWLINE")){
                    // The label params are rebuilt with the left rule alone, and the value is set
                    // below the label by its id with a five-pixel top margin.
                    lableTextViewParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lableTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    elementTextViewParams.addRule(RelativeLayout.BELOW,lableTextViewId);
                    elementTextViewParams.topMargin = 5;
                    elementTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }
        lableText.setLayoutParams(lableTextViewParams);
        mainLayout.addView(lableText);
        elementText.setText(elementValue);
        elementText.setLayoutParams(elementTextViewParams);
        mainLayout.addView(elementText);
        mainLayout.setLayoutParams(mainLayoutParams);
        headerLayout.addView(mainLayout);
    }

    /**
     * Collects keys of visible components whose section id equals the given one, in HashMap
     * iteration order with their sequence numbers alongside, and returns the key list after
     * ViewUtil.sortBySequence has been given both lists. Table row cells are read by the index in
     * this list, both in handleDrillDown and in the adapter's element-id list, so the row data
     * must follow the same order.
     */
    public static ArrayList sortReportComponents(HashMap reportComponentMap, String sectionId){
        Set reportComponentMapKeySet = reportComponentMap.keySet();
        Iterator keys = reportComponentMapKeySet.iterator();
        ArrayList sortedReportComponentList = new ArrayList();
        ArrayList reportComponentSequenceNoList = new ArrayList();
        while(keys.hasNext()) {
            String keyOfMap = (String)keys.next();
            ReportComponent reportComponent = (ReportComponent)reportComponentMap.get(keyOfMap);
            // Components marked not visible are left out of every section list, and so from the
            // column positions as well.
            if(reportComponent.isVisible() && reportComponent.getSectionId().equals(sectionId)){
                sortedReportComponentList.add(keyOfMap);
                reportComponentSequenceNoList.add(reportComponent.getSequenceNo());
            }
        }
        ViewUtil.sortBySequence(sortedReportComponentList,reportComponentSequenceNoList);
        return sortedReportComponentList;
    }


    /**
     * Draws each sub-header row as a horizontal row of cells with equal weight; two rows of three
     * strings give two rows, each split into thirds. Null sub-header data draws nothing.
     */
    protected void drawSubHeader(XMWLinearLayout headerLayout){
        ArrayList<Object> subHeaderCellData=reportPostResponse.getSubHeaderData();
        if(subHeaderCellData!=null) {
            for(int i=0;i<subHeaderCellData.size();i++){
                ArrayList rowData = (ArrayList)subHeaderCellData.get(i);
                LinearLayout rowLayout = new XMWLinearLayout(activity);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                for(int j=0;j< rowData.size();j++){
                    String cellData = (String)rowData.get(j);

                    TextView cellView = new XMWTextView(activity);
                    cellView.setText(cellData);
                    LinearLayout.LayoutParams cellViewParams = new LinearLayout.LayoutParams(0, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    rowLayout.addView(cellView,cellViewParams);
                }

                headerLayout.addView(rowLayout);
            }
        }
    }

    /**
     * Shows a no-records label in the table and returns without setting an adapter when the table
     * data is empty; otherwise it draws the header row and sets RecordsAdapter on the list with
     * the column configuration. Null table data throws, and inflateScreen's catch absorbs it.
     */
    protected void drawTable(ArrayList sectionCompListOrder, HashMap<String, ReportComponent> reportComponentMap, HashMap<String, Object> dataToPost, HashMap<String, Object> dataForNewScreen){
        recordsInTable = reportPostResponse.getTableData();
        Log.v("Debug", "nmber of records:  " + recordsInTable.size() );
        // Returning here leaves the list without an adapter, which makes makeReportScreen set its
        // empty one.
        if(recordsInTable.isEmpty()){
            TextView noRecordsFound = new XMWLabel(activity);
            noRecordsFound.setText(getResources().getString(R.string.no_records));
            tableLayout.addView(noRecordsFound);
            return;
        }

        ArrayList returnedValues = drawTableHeaderRow(sectionCompListOrder, tableLayout, reportComponentMap);
         // The order of these five entries is fixed: RecordsAdapter reads index 0 and 1 as the
         // maps, 2 as render types, 3 as percent widths and 4 as element ids.
         mainList=new ArrayList();
		 mainList.add(dataForNewScreen);
		 mainList.add(dataToPost);
		 mainList.add(returnedValues.get(0));
		 mainList.add(returnedValues.get(1));
		 mainList.add(returnedValues.get(2));
		 reportListView.setAdapter(new RecordsAdapter(mainList));


    }

    /**
     * Returns true unless the component's RENDER_IF expression evaluates to FALSE, ignoring case.
     * A missing component, missing behavioral properties or any other result keeps the button
     * rendered.
     */
    boolean evalButtonRenderingCondition(String buttonElementId){
        ReportComponent dotReportElement = (ReportComponent)getDotReport().getElementMap().get(buttonElementId);
        boolean render = true;
        if(dotReportElement!=null){
            String behavioralProperties = dotReportElement.getBehavioralProperties();
            if(behavioralProperties!=null&&behavioralProperties.length()>0){
                HashMap<String,String> behavioralPropertiesMap=ViewUtil.parseProperties(behavioralProperties);
                String renderProperties = (String)behavioralPropertiesMap.get("RENDER_IF");
                ExpressionEvaluator evaluate = new ExpressionEvaluator(this);
                // The expression is split on "#" into tokens for ExpressionEvaluator, which
                // resolves variables through computeValue; RENDER_IF must be present once
                // behavioral properties are set, since it is split without a null check.
                String result = evaluate.evaluateExpression(renderProperties.split("#"));

                // Any result other than TRUE or FALSE, such as an empty string, keeps the default
                // of true.
                if(result.equalsIgnoreCase("TRUE")){
                    render = true;
                }else if(result.equalsIgnoreCase("FALSE")){
                    render = false;
                }
            }

        }
        return render;

    }
    /**
     * Returns the parsed ON_CLICK properties of a component, or an empty map when the component,
     * its behavioral properties or its ON_CLICK entry is missing, so callers get null for absent
     * keys and fall back to report defaults.
     */
    HashMap getButtonOnClickPropertyMap(String buttonId){
        HashMap<String,String> buttonProps = new HashMap<String, String>();
        ReportComponent dotReportElement = (ReportComponent)getDotReport().getElementMap().get(buttonId);
        if(dotReportElement!=null){
            String behavioralProperties = dotReportElement.getBehavioralProperties();
            if(behavioralProperties!=null&&behavioralProperties.length()>0){
                HashMap<String,String> behavioralPropertiesMap=ViewUtil.parseProperties(behavioralProperties);
                String onClickProperties = (String)behavioralPropertiesMap.get("ON_CLICK");
                if(onClickProperties!=null&&onClickProperties.length()>0){
                    buttonProps = ViewUtil.parseOnClickProperties(onClickProperties);
                }

            }

        }
        return buttonProps;
    }


    /**
     * Builds the table header row and the column configuration. Every TABLE component adds its
     * render type and id to the parallel lists returned, keeping them aligned with row cells; only
     * shown columns get a header cell. SPEC_CHAR_IND gets a blank title, HIDDEN, EXPAND, COLOR,
     * URL and COLOR_CLICK get none, and all other types use the element name. The returned list
     * holds render types, percent widths and element ids, in that order.
     */
    protected ArrayList drawTableHeaderRow(ArrayList sectionCompListOrder, XMWTableLayout tableLayout, HashMap reportComponentMap){
        hiddenElements = new ArrayList<String>();
        ArrayList returnedValues = new ArrayList();
        HashMap<String,String> elementPercentWidth = new HashMap<String,String>();
        ArrayList elementDisplay = new ArrayList();
        ArrayList<String> headerElementId = new ArrayList<String>();
        ArrayList<String> elementRenderType = new ArrayList<String>();
        ArrayList<String> elementIds = new ArrayList<String>();

        for(int j = 0; j< sectionCompListOrder.size();j++){

            String tempKey = (String)sectionCompListOrder.get(j);
            ReportComponent dotReportElement = (ReportComponent)reportComponentMap.get(tempKey);

            if(dotReportElement.getElementType().equals("SPEC_CHAR_IND")){
                elementDisplay.add("");
                if(dotReportElement.getPercentWidth()!=null){
                    elementPercentWidth.put(dotReportElement.getElementId(), dotReportElement.getPercentWidth());
                }
                headerElementId.add(dotReportElement.getElementId());
            }else if(dotReportElement.getElementType().equals("HIDDEN")
                    || dotReportElement.getElementType().equals("EXPAND")
                    || dotReportElement.getElementType().equals("COLOR")
                    || dotReportElement.getElementType().equals("URL")
                    || dotReportElement.getElementType().equals("COLOR_CLICK")){

                // Only HIDDEN ids are recorded; the other non-displayed types still get a render
                // type entry below, which the adapter acts on.
                if(dotReportElement.getElementType().equals("HIDDEN")){
                    hiddenElements.add(dotReportElement.getElementId());
                }

            }
            else{
                elementDisplay.add(dotReportElement.getElementName());
                if(dotReportElement.getPercentWidth()!=null){
                    elementPercentWidth.put(dotReportElement.getElementId(), dotReportElement.getPercentWidth());
                }
                headerElementId.add(dotReportElement.getElementId());
            }
            // These two lists get one entry for every component, shown or not, so index i in them
            // matches cell i of a row.
            elementRenderType.add(dotReportElement.getElementType());
            elementIds.add(dotReportElement.getElementId());

        }

        XMWTableRow rowLayout = new XMWTableRow(activity);
        // Forty density-independent pixels, which is 80 pixels on a screen with density 2.0.
        rowLayout.setMinimumHeight(deviceIndependentHeight(40));
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);

        TableRow.LayoutParams cellViewParams = null;
        rowLayout.setBackgroundResource(R.color.header_bg_color);

        Log.v("SimpleDotReportListView","elementDisplay size" + elementDisplay.size());
        for(int i =0; i < elementDisplay.size();i++){
            TextView cellView = new XMWLabel(activity);
            cellView.setPadding(5, 10, 5, 10);
            cellView.setTypeface(ViewUtil.getTypeface(activity, Typeface.BOLD));
            cellView.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            cellView.setText((String) elementDisplay.get(i));

            Log.v("SimpleDotReportListView","elementDisplay = " + elementDisplay.get(i));
            cellView.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            ReportComponent reportComponentObject=(ReportComponent)dotReport.getElementMap().get(elementIds.get(i));
            String elementType=reportComponentObject.getDataType();
            if(elementType==null){
                elementType="";
            }
            // Numeric data types are right aligned so that header titles line up with
            // right-aligned number cells.
            if(elementType.equals("AMOUNT")
                    ||elementType.equals("NUMERIC")
                    ||elementType.equals("FLOAT")){
                cellView.setGravity(Gravity.RIGHT);
            }
            Log.v("SimpleDotReportListView","headerElementId = " +i + " " + headerElementId);
            // A percent width becomes a layout weight of percent / 100 × 4: "25" gives 1.0, the
            // same as a column without a width, and "50" gives 2.0. Each cell has width 0, so the
            // weights alone share out the row.
            if(headerElementId.get(i)!=null&&elementPercentWidth.get(headerElementId.get(i))!=null){
                cellViewParams = new TableRow.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, (float)(((double)(Integer.parseInt((String)elementPercentWidth.get(headerElementId.get(i))))/100.0)*4));

            }else{
                cellViewParams = new TableRow.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            cellViewParams.bottomMargin = 2;
            rowLayout.addView(cellView,cellViewParams);
        }

        tableLayout.addView(rowLayout);

        returnedValues.add(elementRenderType);
        returnedValues.add(elementPercentWidth);
        returnedValues.add(elementIds);
        return returnedValues;
    }



    /**
     * Converts density-independent pixels to pixels by the display density, dropping the fraction:
     * 24 at density 1.5 gives 36, and 8 at density 1.75 gives 14.
     */
    public int deviceIndependentHeight(int num) {
	    float  factor = getContext().getResources().getDisplayMetrics().density;
	    return (int)(num*factor);

	}

    /**
     * Returns the width value × density × 2 in pixels, or 80 × density × 2 when the value cannot
     * be parsed. Example: "50" at density 2.0 gives 200, while null or "abc" gives 320.
     */
    protected int computeColumnWidth(String widthValue) {
        DisplayMetrics screenMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        // Null input throws from Float.parseFloat just as bad text does, so both land in the catch
        // and keep this default.
        int columnWidth = (int) (screenMetrics.density * 80.0f * 2.0f);
        try {
            columnWidth = (int) (Float.parseFloat(widthValue) * screenMetrics.density * 2.0f);
        } catch (Exception e) {
        }
        return columnWidth;
    }

    /**
     * Zero until table data has been read, so callers can ask before drawTable runs.
     */
    protected int getTableRowCount(){
        int count=0;
        if(recordsInTable!=null){
            count=recordsInTable.size();
        }
        return count;
    }

    /**
     * Returns the stored row list itself; the row number must lie within 0 and getTableRowCount()
     * - 1.
     */
    protected ArrayList<String> getTableRowRecordForDisplay(int rowNumber){
        ArrayList<String> recordsDisplay =  recordsInTable.get(rowNumber);
        return recordsDisplay;

    }
    /**
     * Copies the tapped row's cells into the forwarded maps and the drill-down post, by index
     * along the sorted TABLE components. A SIMPLE_LINK report then starts a file download.
     * Otherwise a server drill-down posts the request, after an optional confirm dialog, and its
     * handler shows a message or opens the returned report or an edit form; a local drill-down
     * opens the next report fragment at once with an empty response.
     */
    protected void handleDrillDown(int rowNumber, final HashMap<String, Object> dataForNewScreen,final HashMap<String, Object> dataToPost ){

        final DotFormPost formPost= new DotFormPost();
        ArrayList sectionCompListOrder = sortReportComponents(dotReport.getElementMap(),"TABLE");
        // Row data comes from the current response, which refreshReport replaces together with
        // recordsInTable, so positions from the adapter stay valid after a refresh.
        ArrayList rowData = (ArrayList) reportPostResponse.getTableData().get(rowNumber);
        for(int i=0;i<sectionCompListOrder.size();i++){
            String key=(String)sectionCompListOrder.get(i);
            ReportComponent dotReportElement=(ReportComponent)dotReport.getElementMap().get(key);
            // Forwarded cells are written into the maps passed in; the adapter passes the
            // fragment's own maps, so these values persist and are carried into later drill-downs
            // and submits.
            if(dotReportElement.isForwarded()){
                dataForNewScreen.put(dotReportElement.getElementId(),rowData.get(i));
                dataToPost.put(dotReportElement.getElementId(),rowData.get(i));
            }
            // Only components found by indexOf in the report's drill-down keys are posted under
            // their element id. Example: a row ["C12","North"] with a drill-down key on the first
            // component posts that component's id → "C12".
            if(dotReport.getDrillDownKeys().indexOf(key)>=0){
                formPost.getPostData().put(dotReportElement.getElementId(),rowData.get(i));
            }
        }
        // The link path returns here, so none of the adapter settings below are set and nothing is
        // posted.
        if(dotReport.getReportType().equals("SIMPLE_LINK")){
            openMenu(rowNumber,dataForNewScreen,dataToPost);
            return;
        }
        // The form id is set to the adapter type, and the local drill-down below uses that same
        // value to choose the fragment.
        formPost.setAdapterId(dotReport.getAdapterId());
        formPost.setAdapterType(dotReport.getAdapterType());
        formPost.setModuleContext(ClientVariable.currentModuleContext());
        formPost.setFormId(dotReport.getAdapterType());
        // A refresh flag of FALSE, in any case, marks the post as one that should not refresh; any
        // other value leaves the field unset.
        if(dotReport.getRefreshFlag().equalsIgnoreCase("FALSE")) {
            formPost.setDoNotRefresh("true");
        }
        // Every entry of the post map is added after the row cells, so a forwarded value
        // overwrites a drill-down cell with the same key; values are cast to String and a
        // non-String value throws.
        Set keySet = dataToPost.keySet();

        final Iterator keys = keySet.iterator();
        while(keys.hasNext()){
            String keyOfMap = (String)keys.next();
            formPost.getPostData().put(keyOfMap,(String) dataToPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) dataToPost.get(keyOfMap));
        }

        // Created on the calling thread, so the network result is handled on that thread's looper;
        // what 0 is ignored and what 1 carries the response.
        final Handler postReportData= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try{

                    switch(msg.what){
                        case 0:
                            break;
                        case 1:
                            // msg.obj is read through both types, so the network layer must
                            // deliver an object that is both a NetworkResponseData and a
                            // NetworkResponse.
                            NetworkResponseData jsonObj=(NetworkResponseData)msg.obj;
                            NetworkResponse header = (NetworkResponse)msg.obj;
                            // A form response only shows its message and keeps this screen; a
                            // report response opens the next screen.
                            if (header.getData() instanceof DotFormResponse){
                                DotFormResponse formResponse =  (DotFormResponse) header.getData();
                                ClientConstants.XMW_UTIL.showMessage(activity, formResponse.getMessage(), true, false, null);
                            }else if (header.getData() instanceof ReportPostResponse){
                                FragmentTransaction fragmentTransaction=null;
                                // View-edit reports with an edit form id open SimpleEditDotForm;
                                // every other report response goes to the fragment
                                // ClientConstants.getClassNameForReport picks for the form id.
                                if(dotReport.getViewType()!=null
                                        &&dotReport.getViewType().equals("VIEW_EDIT")
                                        &&dotReport.getEditFormId()!=null
                                        &&dotReport.getEditFormId().length()>0){
                                    ReportPostResponse response=(ReportPostResponse)jsonObj.getData();
                                    HashMap<String,Object> buttonsFormMap = new HashMap<String, Object>();
                                    buttonsFormMap.put("FORM_ID", dotReport.getEditFormId());
                                    Bundle screenData=new Bundle();
                                    screenData.putSerializable("dataForNextScreenDisplay", dataForNewScreen);
                                    screenData.putSerializable("dataForNextScreenPost", dataToPost);
                                    // The response and the request go into the arguments as JSON
                                    // text as well as into the constructor, next to the two maps
                                    // and the map naming the edit form.
                                    screenData.putString("reportPostResponse", JsonSerializer.toJson(response).toString());
                                    screenData.putString("dotFormPost", JsonSerializer.toJson(formPost).toString());
                                    screenData.putSerializable("buttonAttachData", buttonsFormMap);
                                    // Marks this report for reload, so that a later refreshReport
                                    // call resends the original request after the edit.
                                    setNeedRefresh(true);
                                    Fragment formFragment= new SimpleEditDotForm(formPost,dataForNewScreen,dataToPost,buttonsFormMap);
                                    formFragment.setArguments(screenData);
                                    fragmentTransaction=activity.getSupportFragmentManager().a();
                                    fragmentTransaction.c(R.id.menu_detail_container, formFragment, "SimpleDotReportListView->SimpleEditForm");
                                    fragmentTransaction.e(System.currentTimeMillis() + "");
                                }else{
                                    // The fragment is chosen from the form id, which
                                    // handleDrillDown set to the report's adapter type.
                                    ReportPostResponse response=(ReportPostResponse)jsonObj.getData();
                                    String formId = formPost.getFormId();
                                    XMWFragment fragment = ClientConstants.getClassNameForReport(formId,formPost,dataForNewScreen,dataToPost,response,activity);
                                    fragmentTransaction=activity.getSupportFragmentManager().a();
                                    fragmentTransaction.b(R.id.menu_detail_container, fragment);
                                    fragmentTransaction.e(System.currentTimeMillis() + "");
                                }
                                fragmentTransaction.g();
                            }
                            break;
                    }
                }catch(Exception e){

                    e.printStackTrace();
                }

            }
        };
        // Server drill-downs send FOR_SUBMIT when the report's call type is FOR_SUBMIT and
        // FOR_REPORT for any other call type, either straight away or after OK on the confirm
        // dialog.
        if(dotReport.isServerDrillDown()){
            // A non-empty confirm message makes the request wait for OK; Cancel closes the dialog
            // and nothing is sent.
            if(dotReport.getConfirmMessage()!=null&&!dotReport.getConfirmMessage().equals("")){
                XMWDialog alertDialog = new XMWDialog(activity);
                alertDialog.setMessage(dotReport.getConfirmMessage());
                DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dotReport.getCallType().equals("FOR_SUBMIT")){
                            ClientConstants.NETWORK_UTIL.postRequest("FOR_SUBMIT", formPost, activity,XmwcsConstant.SERVICE_URL,postReportData);
                        }else{
                            ClientConstants.NETWORK_UTIL.postRequest("FOR_REPORT", formPost, activity,XmwcsConstant.SERVICE_URL,postReportData);
                        }
                    }
                };
                DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                alertDialog.setButton(activity.getResources().getString(R.string.ok), positiveClick);
                alertDialog.setButton2(activity.getResources().getString(R.string.cancel), negativeClick);
                alertDialog.show();

            }else{


                // Same request choice as in the dialog's OK handler, made without asking.
                if(dotReport.getCallType().equals("FOR_SUBMIT")){
                    ClientConstants.NETWORK_UTIL.postRequest("FOR_SUBMIT", formPost, activity,XmwcsConstant.SERVICE_URL,postReportData);
                }else{
                    ClientConstants.NETWORK_UTIL.postRequest("FOR_REPORT", formPost, activity,XmwcsConstant.SERVICE_URL,postReportData);
                }

            }
        }else{
            // Local drill-downs need no request: an empty response carrying only the form id as
            // report id goes to the chosen fragment, and the form id is passed along with the
            // fragment and the container id.
            ReportPostResponse response=new ReportPostResponse();
            response.setReportId(formPost.getFormId());
            String formId = formPost.getFormId();
            XMWFragment fragment = ClientConstants.getClassNameForReport(formId,formPost,dataForNewScreen,dataToPost,response,activity);
            FragmentTransaction fragmentTransaction=activity.getSupportFragmentManager().a();
            fragmentTransaction.c(R.id.menu_detail_container, fragment, formId);
            fragmentTransaction.e(formId);
            fragmentTransaction.g();
        }

    }
    /**
     * Starts a download of the URL found in the post map under the report's URL column name and
     * shows a toast first. The value is present only when that column is forwarded, because
     * handleDrillDown copies forwarded cells into the map just before calling this; an absent key
     * passes null to the download task.
     */
    protected void openMenu(int rowNumber, HashMap dataForNewScreen,HashMap dataToPost ){
        String columnName =dotReport.getUrlColumn();

        // The row number is not read; the URL comes only from the map.
        String url=(String)dataToPost.get(columnName);
        Log.v("Debug", "openMenu url :  " + url + "  ,  " +columnName);
        new ViewUtil().showToast(activity, "Download started. You can check the progress in notification bar on the top.");
        new FileDownloadTask().execute(activity, url);

    }

    /**
     * Clears any existing items and adds two items with ids 0 and 1, which onOptionsItemSelected
     * switches on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(!menu.equals("") || menu!=null)
            menu.clear();
        // The item ids double as the case labels in onOptionsItemSelected: 0 writes the PDF and 1
        // starts the e-mail intent.
        menu.add(0, 0, 0, "Save to PDF");
        menu.add(0, 1, 1, "E-mail");
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the whole screen synchronously while creating the view; a recreated view inflates
     * fresh layouts and runs the build again with the same fragment fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResourceId(), container, false);

        inflateScreen(rootView);
        setHasOptionsMenu(true);
        return rootView;
    }


    /**
     * Item 0 runs the PDF task, and item 1 sends an ACTION_SEND intent of type text/html with the
     * screen title as subject and no body or attachment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0:

                new ShowProgressBar().execute();
                break;
            case 1:

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                CharSequence text = txt_header.getText();
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        text);
                startActivity(intent);
                break;

        }

        // Returning true marks every selected item as handled here, including ids this switch does
        // not know.
        return true;
    }


    /**
     * One list item per table record, each drawn as its own table with one row; reportConfig is
     * mainList from drawTable, read by fixed index.
     */
    class RecordsAdapter extends BaseAdapter{
        ArrayList reportConfig;
        public RecordsAdapter(ArrayList reportConfig) {
            this.reportConfig=reportConfig;
        }



        /**
         * The count is read from recordsInTable on each call, so after refreshReport swaps in new
         * rows and sets the adapter again the list follows the new size.
         */
        @Override
        public int getCount() {
            int count = 0;
            if(recordsInTable!=null){
                count=recordsInTable.toArray().length;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return recordsInTable.toArray()[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Each position reports its own type and the type count equals the row count, so a
         * recycled view handed back is one drawn earlier for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViewHolder rowViewHolder;
            // A new item inflates the row layout, takes its table, and adds a vertical container
            // holding one TableRow; the holder is kept in the view's tag.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.xmw_report_row_view, null);

                rowViewHolder = new RowViewHolder();

                rowViewHolder.table = (XMWTableLayout) convertView.findViewById(R.id.tableLayout);

                rowViewHolder.rowContainer = new XMWLinearLayout(activity);
                rowViewHolder.rowContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                rowViewHolder.rowContainer.setOrientation(LinearLayout.VERTICAL);
                rowViewHolder.rowContainer.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);

                rowViewHolder.table.addView(rowViewHolder.rowContainer);

                rowViewHolder.tableRow = new XMWTableRow(activity);
                rowViewHolder.tableRow.setGravity(Gravity.CENTER_VERTICAL);
                rowViewHolder.tableRow.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);

                rowViewHolder.rowContainer.addView(rowViewHolder.tableRow);
                convertView.setTag(rowViewHolder);

            }else{
                // A recycled item is emptied and gets a fresh TableRow, so cells and click
                // listeners from the earlier drawing do not carry over.
                rowViewHolder = (RowViewHolder)convertView.getTag();
                rowViewHolder.rowContainer.removeAllViews();


                rowViewHolder.tableRow = new XMWTableRow(activity);
                rowViewHolder.tableRow.setGravity(Gravity.CENTER_VERTICAL);
                rowViewHolder.tableRow.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);
                rowViewHolder.rowContainer.addView(rowViewHolder.tableRow);

            }

            ArrayList headerElementId=null, elementRenderType=null;
            HashMap<String,String> elementPercentWidth=null;
            try{
                // Entries 0 and 1 are the maps drawTable received; when the screen is built from
                // inflateScreen these are the fragment's own forwarded maps, so the fields keep
                // the same objects.
                if(this.reportConfig.size()>1){
                    forwardedDataDisplay=(HashMap<String, Object>)this.reportConfig.get(0);
                    forwardedDataPost=(HashMap<String, Object>)this.reportConfig.get(1);
                    // Entry 4 is the id of every TABLE component, hidden ones included, so index i
                    // here matches render type i and row cell i.
                    headerElementId=(ArrayList)this.reportConfig.get(4);
                    elementPercentWidth=(HashMap)this.reportConfig.get(3);
                    elementRenderType=(ArrayList)this.reportConfig.get(2);
                }
                ArrayList<String> row =(ArrayList<String>) recordsInTable.get(position);
                // Rows start clickable when the report says so, and CLICK or COLOR_CLICK columns
                // can turn this off. Cells are built left to right, so a COLOR column colors only
                // later cells: with COLOR in column 0 every later LABEL cell and the row
                // background take the looked-up color, while with COLOR last the row background
                // and text are not changed.
                boolean setClickListener = dotReport.isRowClickable();
                String columnColorCode = "#000000";
                String rowColorCode = "";

                // any failure while drawing a cell stops the row drawing
                for(int i =0; i < headerElementId.size();i++){
                    // Same weight rule as the header row, percent / 100 × 4, so row cells line up
                    // with the header cells.
                    float columnWidthInPahse = 1.0f;
                    if(headerElementId.get(i)!=null&&elementPercentWidth.get(headerElementId.get(i))!=null){
                        columnWidthInPahse = (float)(((double)(Integer.parseInt((String)elementPercentWidth.get(headerElementId.get(i))))/100.0)*4);
                    }
                    // The row background is set again for each later column once a row color is
                    // known.
                    if (rowColorCode != null && rowColorCode.length() > 0)
                        rowViewHolder.tableRow.setBackgroundDrawable(ViewUtil.getRowBackground(activity, rowColorCode));
                    if(((String)elementRenderType.get(i)).equals("LABEL")){
                        TextView cellView = new XMWTextView(activity);
                        cellView.setBackgroundColor(Color.TRANSPARENT);
                        cellView.setText((String)row.get(i));
                        cellView.setMaxLines(3);
                        cellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        cellView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);
                        if(rowColorCode!=null&&rowColorCode.length()>0){
                            columnColorCode = ClientConstants.XMW_UTIL.toColorCode(rowColorCode);
                        }
                        cellView.setTextColor(Color.parseColor(columnColorCode));
                        ReportComponent reportComponentObject=(ReportComponent)dotReport.getElementMap().get(headerElementId.get(i));
                        String elementType=reportComponentObject.getDataType();
                        if(elementType==null){
                            elementType="";
                        }
                        if(elementType.equals("AMOUNT")
                                ||elementType.equals("NUMERIC")
                                ||elementType.equals("FLOAT")){
                            cellView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                        }else{
                            cellView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        }
                        TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,columnWidthInPahse);
                        rowViewHolder.rowParams = textViewParams;
                        rowViewHolder.rowParams.bottomMargin = 1;
                        rowViewHolder.tableRow.addView(cellView,rowViewHolder.rowParams);
                    }else if(((String)elementRenderType.get(i)).equals("COLOR")){
                        // COLOR columns draw no cell; the cell value is a key into the color
                        // lookup, and the result colors the rest of this row.
                        String columnValue = (String)row.get(i);
                        HashMap lookupMasterNames=(HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getColorLookupId());
                        rowColorCode=(String)lookupMasterNames.get(columnValue);
                    }else if(((String)elementRenderType.get(i)).equals("CLICK")) {
                        // CLICK columns draw no cell; the cell value is looked up in the click
                        // lookup map, which must be present in master data.
                        String value = row.get(i);
                        HashMap lookupMasterNames = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickLookupId());
                        String clickCol = (String) lookupMasterNames.get(value);
                        // A lookup value of "0" turns off drill-down for this row only. Any other
                        // value, or none, keeps the report-wide isRowClickable setting.
                        if ("0".equals(clickCol)) {
                            setClickListener = false;
                        }
                    }
                    else if(((String)elementRenderType.get(i)).equals("COLOR_CLICK")) {
                        // Acts as CLICK and COLOR together, reading the one cell value as a key
                        // into both lookups; it draws no cell either.
                        String value = row.get(i);
                        HashMap lookupMasterNames = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickLookupId());
                        String clickCol = (String) lookupMasterNames.get(value);
                        if ("0".equals(clickCol)) {
                            setClickListener = false;
                        }
                        String columnValue = (String) row.get(i);
                        HashMap lookupMasterNames1 = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getColorLookupId());
                        rowColorCode = (String) lookupMasterNames1.get(columnValue);
                    }
                    else if(((String)elementRenderType.get(i)).equals("SPEC_CHAR_IND")) {
                        // Shows the cell text and, when tapped, the EXPAND text stored for this
                        // row in a popup.
                        final XMWTextView textView = new XMWTextView(activity);
                        textView.setText((String) row.get(i));
                        textView.setBackgroundColor(Color.TRANSPARENT);
                        textView.setMaxLines(3);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);
                        if(rowColorCode!=null&&rowColorCode.length()>0){
                            columnColorCode = ClientConstants.XMW_UTIL.toColorCode(rowColorCode);
                        }
                        textView.setTextColor(Color.parseColor(columnColorCode));
                        // The tap reads expandValue at this row's position, so it shows text only
                        // when an EXPAND column was drawn for this row, and only when that text is
                        // non-empty.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(expandValue!=null && expandValue.get(position).length()>0){
                                    addExpandableView(textView, expandValue.get(position));
                                }

                            }
                        });
                        TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,columnWidthInPahse);
                        textViewParams.bottomMargin = 1;
                        rowViewHolder.tableRow.addView(textView,textViewParams);
                    }else if(((String)elementRenderType.get(i)).equals("EXPAND")) {
                        // EXPAND values are kept at the row's position, so redrawing a row
                        // replaces its value.
                        while (expandValue.size() <= position) {
                            expandValue.add("");
                        }
                        expandValue.set(position, (String)row.get(i));
                    }
                    else if(((String)elementRenderType.get(i)).equals("CUSTOM_COLUMN")) {
                        // Draws the value through customRenderElement inside a white frame with a
                        // one-pixel margin on each side.
                        final FrameLayout parentCustomView = new FrameLayout(activity);
                        parentCustomView.setBackgroundColor(Color.WHITE);
                        parentCustomView.setPadding(5, 2, 5, 2);

                        TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, columnWidthInPahse);
                        rowViewHolder.rowParams = textViewParams;
                        rowViewHolder.rowParams.gravity = 17;
                        rowViewHolder.rowParams.topMargin = 1;
                        rowViewHolder.rowParams.bottomMargin = 1;
                        rowViewHolder.rowParams.leftMargin = 1;
                        rowViewHolder.rowParams.rightMargin = 1;
                        // A one-pixel wide white view after each custom cell acts as the separator
                        // to the next cell.
                        TableRow.LayoutParams viewOneParams = new TableRow.LayoutParams(1, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                        View viewOne = new View(activity);
                        viewOne.setLayoutParams(viewOneParams);
                        viewOne.setBackgroundColor(Color.WHITE);
                        rowViewHolder.tableRow.addView(parentCustomView, rowViewHolder.rowParams);
                        rowViewHolder.tableRow.addView(viewOne);
                        ReportComponent reportComponentObject = (ReportComponent) dotReport.getElementMap().get(headerElementId.get(i));
                        // Non-String cell values are turned into text first; a Double 12.5 becomes
                        // "12.5".
                        Object value = row.get(i);
                        if ((value instanceof String)) {
                       customRenderElement(reportComponentObject,position,i,(String) row.get(i),parentCustomView);
                        }else{
                            customRenderElement(reportComponentObject,position,i, value.toString(),parentCustomView);
                        }

                    }

                }
                // set click listener
                if (setClickListener){
                    // The captured position goes to handleDrillDown, which reads the row from the
                    // current response and passes the fragment's forwarded maps along.
                    final int position_=position;
                    rowViewHolder.tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            handleDrillDown(position_, forwardedDataDisplay, forwardedDataPost);
                        }
                    });
                }
                // adding divider with each row
                if(rowViewHolder!=null && rowViewHolder.divider!=null){

                    rowViewHolder.divider.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,1));
                    rowViewHolder.divider.setBackgroundResource(R.color.light_divider);
                    rowViewHolder.rowContainer.addView(rowViewHolder.divider);
                    rowViewHolder.table.addView(rowViewHolder.rowContainer);

                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return convertView;
        }


    }


    /**
     * A negative change shows a red down arrow; zero or a positive change shows a green up arrow.
     * Example: -3.2 gives red down and 0 gives green up. The icon is 24 dp square at the right
     * edge, centered vertically.
     */
    public void showGrowthOrDec(Double increaseChange, final FrameLayout parentCustomView, final ImageView imageViewGrowth){
        Drawable drawable ;
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same arrow resource.
        if(increaseChange < 0){
            drawable =   getResources().getDrawable(R.drawable.downward_arrow).mutate();
            drawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        }
        else{
            drawable = getResources().getDrawable(R.drawable.upward_arrow).mutate();
            drawable.setColorFilter(getResources().getColor(R.color.green_indicator),PorterDuff.Mode.SRC_ATOP);
        }
        drawable.setBounds(0, 0, deviceIndependentHeight(24), deviceIndependentHeight(24));
        // The negative right margin of 8 dp lets the icon extend past the frame's right padding,
        // into the right padding the numeric text leaves free.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(deviceIndependentHeight(24), deviceIndependentHeight(24), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin =deviceIndependentHeight(8)*-1;
        layoutParams.bottomMargin=  deviceIndependentHeight(2);
        imageViewGrowth.setImageDrawable(drawable);
        parentCustomView.addView(imageViewGrowth, layoutParams);
    }


    /**
     * Shows the value followed by " %" on a white background with an arrow for the sign of the
     * value. Example: "5.4" shows "5.4 %" with a green up arrow, while "N/A" shows "N/A %" with no
     * arrow because parsing fails.
     */
    public void customRenderElement(ReportComponent dotReportElement, int rowIndex, int columnIndex, String value, FrameLayout parentCustomView){
        View containerView=null,imgContainerView=null;
        String elementTagValue="customview_icon";
        // findViewWithTag returns one match, so each of the two lookups removes at most one
        // earlier icon.
        containerView=(View)parentCustomView.findViewWithTag(elementTagValue);
        if(containerView!=null){
            parentCustomView.removeView(containerView);
        }
        imgContainerView=(View)parentCustomView.findViewWithTag(elementTagValue);
        if(imgContainerView!=null){
            parentCustomView.removeView(imgContainerView);
        }
        // The text's background is the fixed white code with "#" added; its text color is whatever
        // ClientConstants.XMW_UTIL.toColorCode returns for that code.
        final View textView = new XMWTextView(activity);
        ((TextView)textView).setTag("customview");
        String columnColorCode = "ffffff";
        ((TextView)textView).setText(value+" %");
        ((TextView)textView).setMaxLines(2);
        ((TextView)textView).setTextSize(12);
        ((TextView)textView).setBackgroundColor(Color.parseColor("#" + columnColorCode));
        columnColorCode = ClientConstants.XMW_UTIL.toColorCode(columnColorCode);
        ((TextView)textView).setTextColor(Color.parseColor(columnColorCode));

        // Numeric types are right aligned with 16 dp of right padding, which leaves room for the
        // arrow; other types get 2 dp of left padding.
        String elementType=dotReportElement.getDataType();
        if(elementType==null){
            elementType ="";
        }
        if(elementType.equals("AMOUNT")
                ||elementType.equals("NUMERIC")
                ||elementType.equals("FLOAT")){
            ((TextView)textView).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            ((TextView)textView).setPadding(0, 0, deviceIndependentHeight(16), 0);
        }else{
            ((TextView)textView).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            ((TextView)textView).setPadding(deviceIndependentHeight(2), 0, 0, 0);
        }
        parentCustomView.addView(textView);

        // Tagged like the icons removed above, so a later call on the same frame can find and
        // remove it.
        final ImageView viewTwo = new ImageView(getContext());
        viewTwo.setTag("customview_icon");
        // Only values Double.parseDouble accepts get an arrow; the failure is swallowed.
        try{
            showGrowthOrDec(Double.parseDouble(value), parentCustomView, viewTwo);
        }catch(Exception e){

        }


    }


    /**
     * Set before opening the edit form; refreshReport reloads only while this is true.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }


    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Reloads only after needRefresh was set and the original request exists. The new table data
     * replaces recordsInTable and the adapter is set again; failures are ignored.
     */
    public void refreshReport(){

        if(needRefresh) {
            if (requestFormPost != null) {
                // The no-argument Handler binds to the calling thread's looper, so refreshReport
                // must be called on a thread that has one, such as the main thread.
                final Handler postReportDataHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            NetworkResponseData jsonObj = (NetworkResponseData) msg.obj;
                            if (jsonObj.getData() instanceof ReportPostResponse) {
                                ReportPostResponse response = (ReportPostResponse) jsonObj.getData();
                                reportPostResponse = response;
                                recordsInTable=reportPostResponse.getTableData();
                                // The list reads the view type count, one per row, only when an
                                // adapter is set, so the adapter, unwrapped from the header and
                                // footer, is set again for the new rows.
                                if(reportListView.getAdapter()!=null){
                                    // Header and footer views make the list wrap its adapter in a
                                    // HeaderViewListAdapter, which this cast relies on; the inner
                                    // adapter goes back to setAdapter, and the list then wraps it
                                    // again.
                                    reportListView.setAdapter(((HeaderViewListAdapter)reportListView.getAdapter()).getWrappedAdapter());

                                }

                            }

                        } catch (Exception ex) {
                        }
                    }
                };
                // Always sent as FOR_REPORT, whatever call type the original request used.
                ClientConstants.NETWORK_UTIL.postRequest("FOR_REPORT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, postReportDataHandler);
            }
        }

    }



    public HashMap<String, Object> getFordwardedDataPost() {
        return forwardedDataPost;
    }

    public HashMap<String, Object> getFordwardedDataDisplay() {
        return forwardedDataDisplay;
    }

    public DotReport getDotReport() {
        return dotReport;
    }
    public void setDotReport(DotReport dotReport) {
        this.dotReport = dotReport;
    }

    public ReportPostResponse getReportPostResponse() {
        return reportPostResponse;
    }


    /**
     * Resolves expression variables. With a colon, "DOT_REPORT_ELEMENT:CUST_ID" and unknown
     * prefixes such as "FORM:AMT" look up the part after the colon in variablesValueMap and give
     * "" when absent; CONSTANT_NULL gives "NULL", CONSTANT_STR_BLANK gives "", and CONSTANT_STR,
     * CONSTANT_INT and CONSTANT_FLOAT return the text after the colon, so "CONSTANT_INT:5" gives
     * "5". Without a colon the whole name is looked up and returned unchanged when absent, so
     * "TRUE" stays "TRUE".
     */
    @Override
    public String computeValue(String variable) {
        // split drops trailing empty parts, so "CONSTANT_STR:" has one part and is returned
        // unchanged below, and "CONSTANT_STR:a:b" yields only "a".
        if(variable.contains(":")){
            String[] parts = variable.split(":");
            String result = "";

            if(parts.length>1){
                if(parts[0].equals("DOT_REPORT_ELEMENT")){
                    result = variablesValueMap.get(parts[1]);
                    if(result!=null){
                        return result;
                    }else{
                        return "";
                    }
                }else if(parts[0].equals("CONSTANT_NULL")){
                    return "NULL";
                }else if(parts[0].equals("CONSTANT_STR_BLANK")) {
                    return result;
                }else if(parts[0].equals("CONSTANT_STR")){
                    return parts[1];
                }else if(parts[0].equals("CONSTANT_INT")){
                    return parts[1];
                }else if(parts[0].equals("CONSTANT_FLOAT")){
                    return parts[1];
                }else {

                    result = variablesValueMap.get(parts[1]);
                    if(result!=null)
                        return result;
                    else
                        return "";
                }

            }else{
                return variable;
            }
        }else{
            // Unlike prefixed names, a bare name that is not in the map comes back as itself,
            // which lets literals such as TRUE pass through.
            String result = variablesValueMap.get(variable);
            if(result!=null){
                return result;
            }else{
                return variable;
            }

        }
    }

    /**
     * Views of one list item kept in the item's tag: the table from the inflated row layout, the
     * container inside it, the current row and the layout params last used for a cell.
     */
    static class RowViewHolder{
        XMWTableLayout table;
        XMWLinearLayout rowContainer;
        XMWTableRow tableRow;
        TableRow.LayoutParams rowParams;
        XMWLinearLayout divider;

    }
    /**
     * Opens a PopupMenu anchored on the tapped cell for the given expand text.
     */
    protected void addExpandableView(XMWTextView textView, String expandValue){
        PopupMenu popupMenu = new PopupMenu(activity,textView);
        popupMenu.a().add(expandValue);
        popupMenu.b();
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground writes the PDF
     * off the main thread, and onPostExecute closes the dialog and asks whether to e-mail the file
     * or open it.
     */
    public class ShowProgressBar extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            generatePDF();
            return null;
        }


        @Override
        protected void onPostExecute(final Void integer) {
            // progressDialog is set in onPreExecute, which runs before this method, so it is not
            // null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog alert = builder.create();
            builder.setMessage(activity.getResources().getString(R.string.mailMsg));
            // Yes sends the file as an ACTION_SEND stream with the screen title and " Pdf" as
            // subject.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, txt_header.getText() + " Pdf");
                    i.putExtra(Intent.EXTRA_TEXT, "From Sample App");
                    String path = file.getAbsolutePath();
                    System.out.println("---------path: " + path);
                    i.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(file));
                    try {

                        // get a current list of installed resolver
                        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(i, 0);
                        ResolveInfo best = null;
                        // The last installed activity whose package ends in ".gm" or whose name
                        // contains "gmail" is chosen; without a match the intent goes out as it is
                        // and the system picks the handler.
                        for (ResolveInfo info : resInfo)
                            if (info.activityInfo.packageName.endsWith(".gm") ||
                                    info.activityInfo.name.toLowerCase().contains("gmail"))
                                best = info;
                        // if found, then use it to send intent
                        if (best != null) {
                            i.setClassName(best.activityInfo.packageName,
                                    best.activityInfo.name);
                        }
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });
            // No offers a chooser for viewing the file as application/pdf; a missing viewer is
            // ignored.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");

                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Intent newIntent = Intent.createChooser(intent, "Open File");
                    try {
                        startActivity(newIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                    dialog.dismiss();
                }
            });
            builder.show();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait.Generating Pdf.");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    /**
     * Writes the report title, then for each section a table whose header cells come from the
     * section's components, adding it to the document only for the TABLE section with one row per
     * record, and after each section a blank line and every forwarded display entry. The forwarded
     * entries are thus written once for every section in the order. Exceptions are shown as a
     * toast on the UI thread.
     */
    public void generatePDF() {

        Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DATE);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mYear = c.get(Calendar.YEAR);

        Document doc = new Document();
        try {
            // The file goes into a PDF folder at the root of external storage, created when
            // missing.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();



            // "/" would be read as a folder separator in the file name, so it becomes "_": title
            // "Sales/Region" gives "Sales_Region" followed by day, month and year separated by "_"
            // and ".pdf". Calendar months count from 0, hence the + 1 above.
            String repname = dotReport.getReportTitle();
            if(repname.contains("/")){
                repname=repname.replace("/","_");
            }

            // A file with the same title on the same day is overwritten.
            file = new File(dir, repname + mDay + "_" + mMonth + "_" + mYear + ".pdf");
            FileOutputStream fOut = new FileOutputStream(file);
            PdfWriter.R(doc, fOut);
            doc.a();

            Font titleFont = new Font(1);
            titleFont.v(22);
            titleFont.w(1);

            Font headerFont = new Font(1);
            headerFont.v(15);
            headerFont.w(1);

            Paragraph preface = new Paragraph();
            preface.add("\n");

            Paragraph p = new Paragraph();

            p.G(titleFont);
            p.add(dotReport.getReportTitle());
            p.S(1);
            doc.b(p);
            doc.b(preface);

            // Same "$"-separated section order as the screen uses, so sections appear in the same
            // order.
            ArrayList sectionOrder = ViewUtil.splitToList(dotReport.getSectionOrder(), "$");

            for (int i = 0; i < sectionOrder.size(); i++) {
                ArrayList elementDisplay = new ArrayList();
                ArrayList<String> elementIdSort;

                String sectionId = (String) sectionOrder.get(i);


                elementIdSort = sortReportComponents(dotReport.getElementMap(), sectionId);


                for (int j = 0; j < elementIdSort.size(); j++) {

                    String tempKey = (String) elementIdSort.get(j);

                    ReportComponent dotReportElementt = (ReportComponent) dotReport.getElementMap().get(tempKey);

                    // Column titles follow the screen's header rules, with one difference: URL
                    // components get a title here, as they are not in the skipped list.
                    if (dotReportElementt.getElementType().equals("SPEC_CHAR_IND")) {
                        elementDisplay.add("");
                    } else if (dotReportElementt.getElementType().equals("HIDDEN")
                            || dotReportElementt.getElementType().equals("EXPAND")
                            || dotReportElementt.getElementType().equals("COLOR")
                            || dotReportElementt.getElementType().equals("COLOR_CLICK")) {
                    } else {
                        elementDisplay.add(dotReportElementt.getElementName());
                    }


                }


                // Every column gets the same relative width, the integer 10 / n; with 3 columns
                // each width is 3.
                float[] widths = new float[elementDisplay.size()];
                for (int k = 0; k < elementDisplay.size(); k++) {
                    widths[k] = 10 / elementDisplay.size();
                }


                PdfPTable datatable = new PdfPTable(widths);
                datatable.a0(90);

                // Header cells are built for every section, but only the TABLE section's table is
                // added to the document.
                if (elementDisplay.size() > 0) {
                    for (int l = 0; l < elementDisplay.size(); l++) {
                        insertCell(doc, datatable, (String) elementDisplay.get(l), 0, 1, 0, headerFont);

                    }
                }

                if (sectionId.equals("HEADER")) {

                } else if (sectionId.equals("TABLE")) {

                    // Each record fills one cell per column title, read by the same index from the
                    // row; a row shorter than the title count throws and ends the document through
                    // the catch.
                    for (int m = 0; m < recordsInTable.size(); m++) {
                        ArrayList<String> row22 = new ArrayList<String>(recordsInTable.get(m));

                        Log.e("SimpleDotReportListView", "rowValue size= "+row22.size());
                        Log.e("SimpleDotReportListView", "rowValue elements original= "+row22.toString());
                        // A nine-cell row loses the cells at positions 1 and 2, because index 1 is
                        // removed twice. A copy of the row is changed, so the record lists the
                        // on-screen adapter reads stay as they are.
                        if(row22.size()==9)
                        {
                            row22.remove(1);
                            row22.remove(1);
                        }
                        Log.e("SimpleDotReportListView", "rowValue elements after delete= "+row22.toString());

                        // The record number m goes in as styleRows, so the first record, m = 0, is
                        // written in the header font like the titles, and later records use the
                        // default font.
                        for (int n = 0; n < elementDisplay.size(); n++) {

                            insertCell(doc, datatable, (String) row22.get(n), 0, 1, m, headerFont);


                        }
                    }
                    doc.b(datatable);
                    if (dotReport.getReportType().equals("LEGEND"))
                    {

                    }
                } else if (sectionId.equals("FOOTER")) {
                } else if (sectionId.equals("SUBHEADER")) {
                }

                doc.b(preface);

                doc.b(preface);
                // Runs once per section, inside the section loop.
                final Set<Map.Entry<String, Object>> reponseDisplayDataSet = forwardedDataDisplay.entrySet();
                for (final Map.Entry<String, Object> entry : reponseDisplayDataSet) {
                    Paragraph p1 = new Paragraph();
                    p1.add(entry.getKey() + " = " + entry.getValue() + "\n");

                    doc.b(p1);


                }

            }
            doc.close();
        } catch (Exception ex) {

            // this runs on the background task, so the toast is posted to the UI thread
            final String message = ex.getMessage();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            doc.close();
        }
    }

    /**
     * Builds a cell from the trimmed text and adds it to the table; styleRows 0 applies the given
     * font and any other value the default font. Null text throws on trim.
     */
    private void insertCell(Document doc, PdfPTable table, String text,
                            int horizontalAlignment, int verticalAlignment, int styleRows, Font contentFont) {


        // create a new cell with the specified text; only the first row uses the given font
        PdfPCell cell = null;
        // Header cells pass 0 here, as does the first data row, so both get the given font.
        if (styleRows == 0) {
            cell = new PdfPCell(new Phrase(text.trim(), contentFont));

        } else {
            cell = new PdfPCell(new Phrase(text.trim()));
        }


        cell.u0(horizontalAlignment);
        cell.r0(verticalAlignment);
        if (text.trim().equalsIgnoreCase("")) {
            cell.w0(10);
        }

        // add the cell to the table
        table.a(cell);


    }
    /**
     * Builds a right-aligned button that starts ChartDraw with the chart type, the product lists
     * and the credit values captured in drawHeader; the tag holds the report id given for the
     * button.
     */
    private void reportButton(final XMWActivity activity, XMWLinearLayout mainLayout, String reportIdForButtonOnClickProps, String valueOfMap, String buttonOnclickPropertyValue, final String chartType) {
        RelativeLayout reportButtonLayout = new RelativeLayout(activity);
        reportButtonLayout.setPadding(15,10,15,0);
        reportButtonLayout.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams reportButtonLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        final Button button1 = new XMWButton(activity);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){

                Intent intent = new Intent(activity, ChartDraw.class);
                intent.putExtra("chartType", chartType);
                intent.putExtra("product_ID", product_Id);
                intent.putExtra("product_Sale", product_Sale);
                intent.putExtra("creditLimit", creditLimit);
                intent.putExtra("creditExposure", creditExposure);
                startActivity(intent);
            }
        });
        button1.setTag(reportIdForButtonOnClickProps);
        button1.setText(valueOfMap);

        RelativeLayout.LayoutParams linkLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        linkLayoutParams.addRule(RelativeLayout.RIGHT_OF);
        button1.setLayoutParams(linkLayoutParams);
        reportButtonLayout.addView(button1);
        reportButtonLayout.setLayoutParams(reportButtonLayoutParams);
        mainLayout.addView(reportButtonLayout);

    }
    /**
     * Posts a submit for the report: form id and title, module context, the module's max doc id,
     * an optional remark, the pair labelElementId → buttonElementId and every entry of
     * dataForNewScreen. Example: the Reject button under ACTION posts ACTION=REJECT plus the
     * forwarded values. Adapter type and id and the call name come from the component's ON_CLICK
     * properties, defaulting to the report's adapter and FOR_SUBMIT; the reply's message is shown.
     */
    protected void submitReportData( final XMWLinearLayout parentLayoutView,String labelElementId, String buttonElementId,final HashMap dataForNewScreen) {
        final DotFormPost formPost = new DotFormPost();
        formPost.setFormId(dotReport.getReportId());
        formPost.setFormTitle(dotReport.getReportTitle());
        formPost.setModuleContext(ClientVariable.currentModuleContext());
        formPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

        try {
            // The remark is sent only when the footer has a view tagged REMARK_TEXTFIELD.
            XMWEditText remarkField = (XMWEditText) parentLayoutView.findViewWithTag("REMARK_TEXTFIELD");
            if (remarkField != null) {
                formPost.getPostData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
                formPost.getDisplayData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
            }
            // Display data receives the same pair, so the server gets the chosen button code in
            // both maps.
            formPost.getPostData().put(labelElementId, buttonElementId);
            formPost.getDisplayData().put(labelElementId, buttonElementId);
            // Forwarded entries are added last, so an entry under the element id would replace the
            // button code set above.
            Set keySet = dataForNewScreen.keySet();
            Iterator keys = keySet.iterator();
            while(keys.hasNext()){
                String keyOfMap = (String)keys.next();
                formPost.getPostData().put(keyOfMap,dataForNewScreen.get(keyOfMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // what 1 must carry a DotFormResponse; any other payload throws in the cast and is only
        // printed, while what 0 is ignored.
        final Handler submitDocHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                try {
                    switch (msg.what) {
                        case 0:

                            break;
                        case 1:

                            NetworkResponseData networkResponseData = (NetworkResponseData) msg.obj;
                            DotFormResponse formResponse = (DotFormResponse) networkResponseData.getData();
                            ClientConstants.XMW_UTIL.showResponseMessage(formResponse.getMessage(), activity);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        // The ON_CLICK properties are taken from the footer component whose id was posted as the
        // key, not from the button code.
        HashMap<String,String> buttonOnClickProperties = getButtonOnClickPropertyMap(labelElementId);
        String adapterType = (String)buttonOnClickProperties.get("ADAPTER_TYPE");

        if(adapterType==null||adapterType.length()==0){
            adapterType=dotReport.getAdapterType();
        }
        formPost.setAdapterType(adapterType);
        String adapterId = (String)buttonOnClickProperties.get("ADAPTER_ID");
        if(adapterId==null||adapterId.length()==0){
            adapterId=dotReport.getAdapterId();
        }
        formPost.setAdapterId(adapterId);
        // An absent or empty CALL_NAME falls back to FOR_SUBMIT, so a plain footer button always
        // submits.
        String buttonCall = (String)buttonOnClickProperties.get("CALL_NAME");
        if(buttonCall==null||buttonCall.length()==0){
            buttonCall="FOR_SUBMIT";
        }
        ClientConstants.NETWORK_UTIL.postRequest(buttonCall, formPost, activity, XmwcsConstant.SERVICE_URL, submitDocHandler);


    }


}
