/*
 * A fragment that shows one server-built report. It takes a report definition, a server response
 * and two forwarded maps from its arguments, then draws header labels, sub-header rows, a table
 * header row, list rows, footer fields and buttons, and an optional colour legend. onCreate must
 * run before onCreateView, because onCreateView → inflateScreen → makeReportScreen reads the
 * arguments and the filled variablesValueMap. Tapping a row drills down: it opens a URL, sends
 * another report or submit request, or opens the next report or edit fragment. Footer buttons post
 * the forwarded data and a chosen value back to the server. The class also resolves expression
 * names for ExpressionEvaluator through computeValue.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import app.rpc.ServiceRegistry;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import app.message.SubmitResultResponse;
import app.productsearch.AppUtils;
import app.productsearch.ExpressionEvaluator;
import app.report.ElementDefinition;
import app.report.ReportDefinition;
import app.rpc.JsonSerializer;
import app.rpc.ServiceMessage;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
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
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.lowagie.text.Phrase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import com.lowagie.text.Document;
import com.lowagie.text.Font;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Keep stops code shrinking from removing or renaming the class. The class implements
 * ValueResolver so that ExpressionEvaluator can look names up through computeValue against
 * variablesValueMap.
 */
@Keep
public class SimpleDotReportListView extends XMWFragment implements ExpressionEvaluator.ValueResolver {
    /**
     * Response read from the "reportPostResponse" argument and replaced by refreshReport. Every
     * draw method reads its header, sub-header, table and footer data, and inflateScreen uses its
     * view report id to find the report definition.
     */
    public ReportPostResponse reportPostResponse = null;
    public View rootView;
    public XMWActivity activity;
    public XMWLinearLayout headerLayout;
    XMWLinearLayout mainLayoutUp;
    public XMWLinearLayout mainLayoutDown;
    /**
     * Request that produced this report. refreshReport sends it again unchanged, and it is null
     * when the fragment got no arguments.
     */
    public DotFormPost requestFormPost;
    /**
     * Table that holds the column header row or the no-records label. inflateScreen inflates it
     * from the row layout, and makeReportScreen moves it into mainLayoutUp, which becomes the list
     * header.
     */
    protected XMWTableLayout tableLayout;
    /**
     * Five entries whose positions RecordAdapter relies on: display map, post map, column types,
     * column width map, element ids. drawTable builds it in that order.
     */
    public ArrayList mainList;
    /**
     * Ids of the table elements typed HIDDEN, gathered again each time drawTableHeaderRow runs.
     */
    public ArrayList<String> hiddenElements;
    /**
     * Maps handed in by the previous screen. Each RecordAdapter bind assigns them again from
     * mainList entries 0 and 1. drawHeader and handleDrillDown write forwarded values into these
     * same map objects, so later screens and submits see those values.
     */
    public HashMap<String, Object> forwardedDataPost;
    public HashMap<String, Object> forwardedDataDisplay;
    public ReportDefinition dotReport = null;
    /**
     * Table rows of the current response. Each row is a list of cell strings in the order of the
     * TABLE elements sorted by position, including hidden, colour and click columns.
     */
    ArrayList<ArrayList<String>> recordsInTable;
    /**
     * Both lists are sent as extras to ChartDraw by the chart button.
     */
    ArrayList<String> product_Id = new ArrayList();
    ArrayList<Float> product_Sale = new ArrayList();
    /**
     * Set to true just before the drill-down edit form opens. refreshReport only sends a request
     * while it is true, and the flag is not cleared afterwards.
     */
    boolean needRefresh = false;
    /**
     * Name-to-value table behind computeValue. initializeVariablesValueMap fills it with the two
     * blank and null constants plus every forwarded post value.
     */
    HashMap<String, String> variablesValueMap = new HashMap();
    ListView reportListView;
    TextView txt_header;
    Bitmap leagendBitmap;
    /**
     * PDF that ShowProgressBar attaches to a mail or opens in a viewer. It must be set before that
     * task runs.
     */
    File file;
    /**
     * Captured by drawHeader from the unstyled header rows titled exactly "Credit Limit" and
     * "Credit Exposure", and passed on to the chart screen.
     */
    String creditLimit;
    String creditExposure;
    /**
     * Set through setHeaderLineClickListener. addLabel calls it when a header line is tapped, and
     * taps do nothing while it is null.
     */
    SimpleDotReportListView.XmwReportHeaderLineClickListener mHeaderLineClickListener = null;
    int noOfReocrdsAddedInTable = 0;
    /**
     * Text of each row's EXPAND column, indexed by list position. RecordAdapter pads the list with
     * "" as needed, and SPEC_CHAR_IND cells show the text in a popup.
     */
    ArrayList<String> expandValue = new ArrayList();

    public SimpleDotReportListView() {
    }

    /**
     * Fills a CUSTOM_COLUMN cell with the value plus " %", aligned by data type, and adds a trend
     * arrow when the value parses as a number. For example, "-3.5" shows "-3.5 %" with a red down
     * arrow, "0" shows a green up arrow, and "n/a" shows only text.
     */
    public void customRenderElement(ElementDefinition elementDefinition, int rowIndex, int columnIndex, String value, FrameLayout frameLayout) {
        // Removes any arrow icon tagged customview_icon already in the frame. The lookup runs
        // twice, so two leftover icons can be dropped before the new text is added.
        View viewIcon = frameLayout.findViewWithTag("customview_icon");
        if (null != viewIcon) {
            frameLayout.removeView(viewIcon);
        }
        viewIcon = frameLayout.findViewWithTag("customview_icon");
        if (null != viewIcon) {
            frameLayout.removeView(viewIcon);
        }

        XMWTextView xmwTextViewValue = new XMWTextView(this.activity);

        xmwTextViewValue.setTag("customview");
        xmwTextViewValue.setText(value + " %");
        xmwTextViewValue.setMaxLines(2);
        xmwTextViewValue.setTextSize(12.0F);
        xmwTextViewValue.setBackgroundColor(Color.parseColor("#ffffff"));
        xmwTextViewValue.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));
        String dataType = elementDefinition.getDataType();
        if (dataType == null) {
            dataType = "";
        }

        // Number-like types are right-aligned with 16dp of right padding. That equals the 24dp
        // arrow minus its −8dp right margin, so the text ends where the arrow begins.
        if (!dataType.equals("AMOUNT") && !dataType.equals("NUMERIC") && !dataType.equals("FLOAT")) {
            xmwTextViewValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            xmwTextViewValue.setPadding(this.deviceIndependentHeight(2), 0, 0, 0);
        } else {                                // 21 is right, 19 is left (both vertically centered)
            xmwTextViewValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            xmwTextViewValue.setPadding(0, 0, this.deviceIndependentHeight(16), 0);
        }
        frameLayout.addView(xmwTextViewValue);
        ImageView viewArrow = new ImageView(this.getContext());
        viewArrow.setTag("customview_icon");
        // A value that does not parse as a double is caught here, so the cell keeps its text and
        // gets no arrow.
        try {
            double val = Double.parseDouble(value);
            this.showGrowthOrDec(val, frameLayout, viewArrow);
        } catch (Exception ex) {

        }
    }

    public ReportDefinition getDotReport() {
        return dotReport;
    }

    public void setDotReport(ReportDefinition dotReport) {
        this.dotReport = dotReport;
    }

    /**
     * With a non-empty choice map from the footer data, draws one button per entry: the key is the
     * value posted and the tag, and the entry is the caption. Otherwise it draws a single button
     * that posts the element id and shows the display text. Button order follows HashMap
     * iteration.
     */
    private void drawButtonFooter(ElementDefinition elementDefinition, XMWLinearLayout mainLayout, HashMap checkAllowedValues, HashMap postData) {
        if (checkAllowedValues != null && checkAllowedValues.size() > 0) {
            Iterator itrBtn = checkAllowedValues.keySet().iterator();

            while (itrBtn.hasNext()) {
                String keyOfCheckAllw = (String) itrBtn.next();
                String valueOfCheckAllw = (String) checkAllowedValues.get(keyOfCheckAllw);
                this.addButton(this.activity, mainLayout, keyOfCheckAllw, valueOfCheckAllw, elementDefinition.getElementId(), postData);
            }
        } else {
            this.addButton(this.activity, mainLayout, elementDefinition.getElementId(), elementDefinition.getDisplayText(), elementDefinition.getElementId(), postData);
        }
    }

    /**
     * Picks the footer widget from the element type. TEXTFIELD and TEXTAREA become input fields,
     * LABEL becomes a read-only text view, CHART becomes a chart button, and any other type draws
     * nothing.
     */
    private void drawFooterTextField(ElementDefinition elementDefinition, XMWLinearLayout mainLayout, HashMap footerDataFromServer) {
        if (elementDefinition.getElementType().equals("TEXTFIELD")) {
            ClientConstants.COMPONET_DRAW.addTextField(this.activity, mainLayout, null, elementDefinition.getElementId(), elementDefinition.getDisplayText(), null, elementDefinition.isOptional(), elementDefinition.getDataType(), null, 0);
        } else if (elementDefinition.getElementType().equals("TEXTAREA")) {
            ClientConstants.COMPONET_DRAW.addTextArea(this.activity, mainLayout, null, elementDefinition.getElementId(), elementDefinition.getDisplayText(), null, elementDefinition.isOptional(), null, 0);
        } else if (elementDefinition.getElementType().equals("LABEL")) {
            // The label value comes from the server footer data, then the element's default value,
            // then "". An empty server value counts as missing, so a default of "N/A" replaces it.
            String footerData = footerDataFromServer != null ? (String) footerDataFromServer.get(elementDefinition.getElementId()) : null;
            if (footerData == null) {
                footerData = "";
            }
            if (footerData.equals("") && elementDefinition.getDefaultValue() != null && !elementDefinition.getDefaultValue().equals("")) {
                footerData = elementDefinition.getDefaultValue();
            }

            ClientConstants.COMPONET_DRAW.addTextView(this.activity, mainLayout, null, elementDefinition.getElementId(), elementDefinition.getDisplayText(), footerData, elementDefinition.isOptional());
        } else if (elementDefinition.getElementType().equals("CHART")) {
            // the chart type ("BarChart" or "PieChart") is the element's default value
            this.reportButton(this.activity, mainLayout, elementDefinition.getElementId(), elementDefinition.getDisplayText(), elementDefinition.getElementId(), elementDefinition.getDefaultValue());
        }

    }

    // fontFlag 0 applies the given font to the cell text
    private void insertCell(Document document, PdfPTable table, String text, int alignment, int cellOption, int fontFlag, Font font) {
        PdfPCell cell = fontFlag == 0 ? new PdfPCell(new Phrase(text.trim(), font)) : new PdfPCell(new Phrase(text.trim()));
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(cellOption);
        if (text.trim().equalsIgnoreCase("")) {
            cell.setFixedHeight(10.0F);
        }
        table.addCell(cell);
    }

    /**
     * Reloads the table rows only. It resends the stored request as FOR_REPORT, and the reply
     * replaces reportPostResponse and recordsInTable while header and footer views stay as drawn.
     * Nothing is sent until setNeedRefresh(true) and a request from the arguments are both
     * present.
     */
    public void refreshReport() {
        if (this.needRefresh && this.requestFormPost != null) {
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the main thread.
            Handler h = new Handler() {
                public void handleMessage(Message mesage) {
                    try {
                        ServiceMessage resp = (ServiceRegistry) mesage.obj;
                        // Replies of any other type are ignored, and any exception while applying
                        // the reply is swallowed. In both cases the old rows stay on screen.
                        if (resp.getResponseData() instanceof ReportPostResponse) {
                            ReportPostResponse reportPostResponse = (ReportPostResponse) resp.getResponseData();
                            SimpleDotReportListView.this.reportPostResponse = reportPostResponse;
                            SimpleDotReportListView.this.recordsInTable = SimpleDotReportListView.this.reportPostResponse.getTableData();
                            // the list view wraps its adapter once header or footer views are added
                            ListAdapter adapter = SimpleDotReportListView.this.reportListView.getAdapter();
                            if (adapter instanceof HeaderViewListAdapter) {
                                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                            }
                            // The list reads the view type count, one per row, only when an
                            // adapter is set, so the adapter is set again for the new rows.
                            if (adapter instanceof BaseAdapter) {
                                SimpleDotReportListView.this.reportListView.setAdapter(adapter);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            };
            ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", this.requestFormPost, this.activity, XmwcsConstant.SERVICE_URL, h);
        }

    }

    /**
     * Adds a full-width button inside a right-aligned container. A tap starts ChartDraw with the
     * chart type, the product lists and the two credit values captured by drawHeader. The values
     * are read at tap time, not when the button is built.
     */
    private void reportButton(XMWActivity activity, XMWLinearLayout xmwLinearLayoutContainer, String checkAllowedName, String checkAllowedValue, String elementId,
                              final String chartType) {


        RelativeLayout inputContainer = new RelativeLayout(activity);
        inputContainer.setPadding(15, 10, 15, 0);
        inputContainer.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        XMWButton btn = new XMWButton(activity);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChartDraw.class);

                intent.putExtra("chartType", chartType);
                intent.putExtra("product_ID", product_Id);
                intent.putExtra("product_Sale", product_Sale);
                intent.putExtra("creditLimit", creditLimit);
                intent.putExtra("creditExposure", creditExposure);
                startActivity(intent);
            }

        });
        btn.setTag(checkAllowedName);
        btn.setText(checkAllowedValue);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.RIGHT_OF);

        btn.setLayoutParams(btnParams);
        inputContainer.addView(btn);

        inputContainer.setLayoutParams(containerParams);
        xmwLinearLayoutContainer.addView(inputContainer);
    }

    /**
     * Adds a full-width centred button whose tag is the value it posts. A tap calls
     * submitReportData with the footer layout, the element id, that value and the post map. The
     * map is captured by reference, so entries added later are also sent.
     */
    private void addButton(final XMWActivity activity, XMWLinearLayout mainLayout, final String checkAllowedName, String checkAllowedValue, final String elementId, final HashMap postData) {
        RelativeLayout inputContainer = new RelativeLayout(activity);
        inputContainer.setPadding(15, 10, 15, 0);
        inputContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        XMWButton btn = new XMWButton(activity);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleDotReportListView.this.submitReportData(mainLayout, elementId, checkAllowedName, postData);
            }
        });
        btn.setTag(checkAllowedName);
        btn.setText(checkAllowedValue);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);

        btn.setLayoutParams(btnParams);
        inputContainer.addView(btn);

        inputContainer.setLayoutParams(containerParams);
        mainLayout.addView(inputContainer);
    }

    /**
     * Adds one header line with the key label on the left and the value label on the right, each
     * COMPONENT_WIDTH wide. An extended property string can change the value's alignment, move it
     * below the key, underline it or make it bold. Tapping the line passes the element id and the
     * current header data to the header-line listener.
     */
    private void addLabel(XMWLinearLayout mainLayout, final String elementId, String key, String value, String extendedProperty) {
        RelativeLayout inputContainer = new RelativeLayout(this.activity);
        inputContainer.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        XMWLabel keyLabel = new XMWLabel(this.activity);
        keyLabel.setText(key);
        // RelativeLayout.BELOW needs an id on the anchor view. The key label takes the low 32 bits
        // of the current time in milliseconds as its id.
        int keyId = (int) System.currentTimeMillis();
        keyLabel.setId(keyId);
        RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        XMWLabel valueLabel = new XMWLabel(this.activity);
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The style string is parsed by AppUtils.parseKeyValueMap. Only the keys ALIGNMENT, LINE,
        // DECORATION and WEIGHT are read, and their values are compared exactly except DECORATION
        // and WEIGHT, which ignore case.
        if (extendedProperty != null && extendedProperty.length() > 0) {
            HashMap tempExtendedPropertyMap = AppUtils.parseKeyValueMap(extendedProperty);
            // Alignment rules are added to the default ALIGN_PARENT_RIGHT and CENTER_VERTICAL
            // rules, which are not removed. Only "LEFT", "RIGHT", "HECNTER" and "VCENTER" are
            // recognised.
            if (tempExtendedPropertyMap.get("ALIGNMENT") != null) {
                String alignmentProperty = (String) tempExtendedPropertyMap.get("ALIGNMENT");
                if (alignmentProperty.equals("LEFT")) {
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (alignmentProperty.equals("RIGHT")) {
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (alignmentProperty.equals("HECNTER")) {
                    valueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (alignmentProperty.equals("VCENTER")) {
                    valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }

            if (tempExtendedPropertyMap.get("LINE") != null) {
                String linePopertyValue = (String) tempExtendedPropertyMap.get("LINE");
                // MULTILINE and TICKER leave the layout as it is. Only NEWLINE changes it.
                if (linePopertyValue.equals("MULTILINE")) {
                } else if (linePopertyValue.equals("TICKER")) {
                } else if (linePopertyValue.equals("NEWLINE")) {
                    // value goes below the key label
                    keyParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The value is placed under the key by the time-based id, with a 5px gap, and
                    // is left-aligned like the key.
                    valueParams.addRule(RelativeLayout.BELOW, keyId);
                    valueParams.topMargin = 5;
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }

            if (tempExtendedPropertyMap.get("DECORATION") != null && tempExtendedPropertyMap.get("DECORATION").toString().equalsIgnoreCase("UNDERLINE")) {
                valueLabel.setPaintFlags(valueLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            if (tempExtendedPropertyMap.get("WEIGHT") != null && tempExtendedPropertyMap.get("WEIGHT").toString().equalsIgnoreCase("BOLD")) {
                valueLabel.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        keyLabel.setLayoutParams(keyParams);
        inputContainer.addView(keyLabel);
        valueLabel.setText(value);
        valueLabel.setLayoutParams(valueParams);
        inputContainer.addView(valueLabel);
        inputContainer.setLayoutParams(containerParams);
        inputContainer.setClickable(true);
        inputContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SimpleDotReportListView.this.mHeaderLineClickListener != null) {
                    // The listener gets the header map of the response current at tap time, which
                    // can differ after refreshReport.
                    SimpleDotReportListView.this.mHeaderLineClickListener.onClick(elementId, SimpleDotReportListView.this.reportPostResponse.getHeaderData());
                }

            }
        });
        mainLayout.addView(inputContainer);
    }

    /**
     * Returns the keys of the displayable elements whose place equals sectionToGet, ordered by
     * their element positions through AppUtils.sortByNumericKey. This order defines the column
     * order. RecordAdapter and handleDrillDown both assume cell i of a table row belongs to the
     * i-th key returned for "TABLE".
     */
    public static ArrayList sortReportComponents(HashMap allReportComponents, String sectionToGet) {
        Iterator itComp = allReportComponents.keySet().iterator();

        ArrayList componentKeys = new ArrayList();
        ArrayList componentPositions = new ArrayList();
        while (itComp.hasNext()) {
            String keyOfComp = (String) itComp.next();
            ElementDefinition elementDef = (ElementDefinition) allReportComponents.get(keyOfComp);
            if (elementDef.isElementDisplay() && elementDef.getPlace().equals(sectionToGet)) {
                componentKeys.add(keyOfComp);
                componentPositions.add(elementDef.getElementPosition());
            }
        }

        AppUtils.sortByNumericKey(componentKeys, componentPositions);
        return componentKeys;
    }

    /**
     * Shows a one-item popup menu anchored to the tapped cell. Its only entry is the row's expand
     * text.
     */
    protected void addExpandableView(XMWTextView xmwTextView, String value) {
        PopupMenu popupMenu = new PopupMenu(this.activity, xmwTextView);
        popupMenu.getMenu().add(value);
        popupMenu.show();
    }

    /**
     * Converts a width string to pixels as width × density × 2, falling back to 80 when the string
     * does not parse. On a density of 2.0, "50" gives 50 × 2 × 2 = 200px, and null or "wide" gives
     * 320px.
     */
    protected int computeColumnWidth(String width) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int columnWidth = (int) (metrics.density * 80.0F * 2.0F);

        try {
            columnWidth = (int) (Float.parseFloat(width) * metrics.density * 2.0F);
        } catch (Exception e) {
            ;
        }

        return columnWidth;
    }

    @Override
    public String computeValue(String expressionFieldName) {
        String returnValue = expressionFieldName;
        if (expressionFieldName.contains(":")) {
            String[] splitExpressionFieldName = expressionFieldName.split(":");
            // String.split drops trailing empty parts. So "CONSTANT_STR_BLANK:" splits into one
            // part and the whole token is returned unchanged, not "".
            if (splitExpressionFieldName.length > 1) {
                // From here an unresolved reference yields "", so a missing variable reads as
                // empty rather than as its own name.
                returnValue = "";
                if (splitExpressionFieldName[0].equals("DOT_REPORT_ELEMENT")) {
                    String tempValue = this.variablesValueMap.get(splitExpressionFieldName[1]);
                    if (tempValue != null) {
                        returnValue = tempValue;
                    }
                } else if (splitExpressionFieldName[0].equals("CONSTANT_NULL")) {
                    return "NULL";
                } else if (!splitExpressionFieldName[0].equals("CONSTANT_STR_BLANK")) {
                    if (splitExpressionFieldName[0].equals("CONSTANT_STR")) {
                        return splitExpressionFieldName[1];
                    }

                    if (splitExpressionFieldName[0].equals("CONSTANT_INT")) {
                        return splitExpressionFieldName[1];
                    }

                    if (splitExpressionFieldName[0].equals("CONSTANT_FLOAT")) {
                        return splitExpressionFieldName[1];
                    }

                    // Any other prefix is ignored, and the second part is looked up as a variable
                    // name. For example, "FIELD:QTY" returns the value of QTY, or "" when QTY is
                    // unknown.
                    String tempValue = this.variablesValueMap.get(splitExpressionFieldName[1]);
                    if (tempValue != null) {
                        return tempValue;
                    }
                }
            }
        } else {
            // Bare names include the two constants stored by initializeVariablesValueMap, so
            // "CONSTANT_NULL" alone resolves to "NULL".
            String tempValue = this.variablesValueMap.get(returnValue);
            if (tempValue != null) {
                returnValue = tempValue;
            }
        }

        return returnValue;
    }

    /**
     * Converts dp to pixels with the screen density and drops the fraction. On a density of 1.5,
     * 2dp becomes 3px and 24dp becomes 36px.
     */
    public int deviceIndependentHeight(int val) {
        float ratio = this.getContext().getResources().getDisplayMetrics().density;
        return (int) ((float) val * ratio);
    }

    /**
     * Draws the footer elements in the given order into mainLayout. Each element id must be a key
     * of dotReportElements. Footer data is read again from the current response for each element
     * and may be null.
     */
    protected void drawFooter(ArrayList footerElementList, XMWLinearLayout mainLayout, HashMap dotReportElements, HashMap postData) {
        for (int i = 0; i < footerElementList.size(); ++i) {
            String keyOfComp = (String) footerElementList.get(i);
            ElementDefinition dotReportElement = (ElementDefinition) dotReportElements.get(keyOfComp);
            HashMap footerDataFromServer = this.reportPostResponse.getFooterData();
            HashMap checkAllowedValues;
            if (dotReportElement.getElementType().equals("BUTTON")) {
                if (footerDataFromServer != null) {
                    // For a button, the footer data under its id is expected to be a map of
                    // value-to-caption choices. With no footer data, the button falls back to a
                    // single plain button.
                    checkAllowedValues = (HashMap) footerDataFromServer.get(dotReportElement.getElementId());
                } else {
                    checkAllowedValues = null;
                }

                this.drawButtonFooter(dotReportElement, mainLayout, checkAllowedValues, postData);
            } else {
                this.drawFooterTextField(dotReportElement, mainLayout, footerDataFromServer);
            }
        }

    }

    /**
     * Draws the header elements in order. CURRENT_DATE_TIME elements become a right-aligned time
     * line, and all others become key/value lines through addLabel. Time lines go to the
     * headerLayout field while other lines go to mainLayout, and makeReportScreen passes
     * headerLayout for both.
     */
    protected void drawHeader(ArrayList headerElementsList, XMWLinearLayout mainLayout, HashMap displayData, HashMap postData,
                              HashMap dotReportElements) {
        // The header data must not be null, because the date branch and the value fallback below
        // read it directly.
        HashMap headerDataFromServer = this.reportPostResponse.getHeaderData();

        for (int i = 0; i < headerElementsList.size(); ++i) {
            String keyOfComp = (String) headerElementsList.get(i);
            ElementDefinition dotReportElement = (ElementDefinition) dotReportElements.get(keyOfComp);
            Log.v("Debug", "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  " + dotReportElement.getElementType());
            Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  " + dotReportElement.getValueDependOn());
            if (dotReportElement.getElementType().equals("CURRENT_DATE_TIME")) {
                RelativeLayout dateTimeLayout = new RelativeLayout(this.activity);
                dateTimeLayout.setPadding(5, 5, 5, 5);
                XMWLabel xmwLabel;
                RelativeLayout.LayoutParams current_date_time;

                // A server value for the date element is shown as sent, at COMPONENT_WIDTH.
                // Without one, the line shows the display text, " : " and the device time in the
                // MM/dd/yyyy HH:mm:ss pattern, at double width.
                if (headerDataFromServer.get(dotReportElement.getElementId()) != null) {
                    xmwLabel = new XMWLabel(this.activity);
                    Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  " + (String) headerDataFromServer.get(dotReportElement.getElementId()));
                    xmwLabel.setText((String) headerDataFromServer.get(dotReportElement.getElementId()));
                    current_date_time = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    current_date_time.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    xmwLabel.setGravity(Gravity.RIGHT);
                    dateTimeLayout.addView(xmwLabel, current_date_time);
                } else {
                    xmwLabel = new XMWLabel(this.activity);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateandTime = sdf.format(new Date());
                    xmwLabel.setText(dotReportElement.getDisplayText() + " : " + currentDateandTime);
                    RelativeLayout.LayoutParams params22_dt = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params22_dt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    xmwLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    xmwLabel.setGravity(Gravity.RIGHT);
                    dateTimeLayout.addView(xmwLabel, params22_dt);
                }

                this.headerLayout.addView(dateTimeLayout);
            } else {
                String elementValue = null;
                // A valueDependOn key that is present in the display map wins over the server
                // header. For example, with valueDependOn "CUST" and a display entry for CUST,
                // that entry is shown even if the header data holds another value.
                if (dotReportElement.getValueDependOn() != null && displayData.get(dotReportElement.getValueDependOn()) != null) {
                    elementValue = (String) displayData.get(dotReportElement.getValueDependOn());
                } else {
                    elementValue = (String) headerDataFromServer.get(dotReportElement.getElementId());
                }

                String tempDisplayText;
                String tempElementId;
                String tempExtendedProperty;
                // A styled element passes its style as the extended property, and only unstyled
                // elements are checked for the credit titles. A styled "Credit Limit" line
                // therefore leaves creditLimit unset.
                if (dotReportElement.getElementStyle() != null) {
                    tempElementId = dotReportElement.getElementId();
                    tempDisplayText = dotReportElement.getDisplayText();
                    tempExtendedProperty = dotReportElement.getElementStyle();
                } else {
                    // Exact, case-sensitive comparison with the display text. "credit limit" does
                    // not match.
                    if (dotReportElement.getDisplayText().equals("Credit Limit"))
                        creditLimit = elementValue;
                    if (dotReportElement.getDisplayText().equals("Credit Exposure"))
                        creditExposure = elementValue;
                    tempElementId = dotReportElement.getElementId();
                    tempDisplayText = dotReportElement.getDisplayText();
                    tempExtendedProperty = null;
                }

                this.addLabel(mainLayout, tempElementId, tempDisplayText, elementValue, tempExtendedProperty);
                // Forwarded header values go into both maps, so row drill-downs and footer submits
                // carry them. The value may be null when neither source has it.
                if (dotReportElement.isUseForward()) {
                    displayData.put(dotReportElement.getElementId(), elementValue);
                    postData.put(dotReportElement.getElementId(), elementValue);
                }
            }
        }

    }

    /**
     * Each sub-header row becomes one horizontal line of text views with weight 1 each, so a row
     * of three strings gives each one third of the width. A null list draws nothing.
     */
    protected void drawSubHeader(XMWLinearLayout mainLayout) {
        ArrayList subHeaderList = this.reportPostResponse.getSubHeaderData();
        if (subHeaderList != null) {
            for (int i = 0; i < subHeaderList.size(); i++) {
                ArrayList rowData = (ArrayList) subHeaderList.get(i);
                XMWLinearLayout linearLayout = new XMWLinearLayout(this.activity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < rowData.size(); j++) {
                    XMWTextView xmwTextView = new XMWTextView(this.activity);
                    xmwTextView.setText((String) rowData.get(j));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    linearLayout.addView(xmwTextView, layoutParams);
                }
                mainLayout.addView(linearLayout);
            }
        }
    }

    /**
     * Stores the response rows in recordsInTable. An empty list shows the no_records string in the
     * table layout and sets no adapter, so makeReportScreen installs its empty adapter. Otherwise
     * it draws the column header row, builds mainList and sets a RecordAdapter on the list.
     */
    protected void drawTable(ArrayList tableElementsList, HashMap<String, ElementDefinition> dotReportElements, HashMap postData, HashMap displayData) {
        this.recordsInTable = this.reportPostResponse.getTableData();
        Log.v("Debug", "nmber of records:  " + this.recordsInTable);
        if (this.recordsInTable.isEmpty()) {
            XMWLabel msg = new XMWLabel(this.activity);
            msg.setText(this.getResources().getString(R.string.no_records));
            this.tableLayout.addView(msg);
        } else {
            ArrayList columnInfo = this.drawTableHeaderRow(tableElementsList, this.tableLayout, dotReportElements);
            // The order of these five adds is the index contract that RecordAdapter.getView reads
            // back.
            this.mainList = new ArrayList();
            this.mainList.add(displayData);
            this.mainList.add(postData);
            this.mainList.add(columnInfo.get(0));
            this.mainList.add(columnInfo.get(1));
            this.mainList.add(columnInfo.get(2));
            RecordAdapter adapter = new RecordAdapter(this.mainList);
            this.reportListView.setAdapter(adapter);
        }

    }

    /**
     * List adapter that rebuilds one table row per record by walking the column types left to
     * right. Cells are only created for LABEL, SPEC_CHAR_IND and CUSTOM_COLUMN. COLOR, CLICK,
     * COLOR_CLICK and EXPAND columns only change row state or the expand text.
     */
    class RecordAdapter extends BaseAdapter {
        // display data, post data, column types, column lengths and element ids
        ArrayList rowList;

        public RecordAdapter(ArrayList rows) {
            this.rowList = rows;
        }

        /**
         * toArray().length equals the list size. Rows are read live from recordsInTable, so
         * swapping that list changes the count.
         */
        public int getCount() {
            return SimpleDotReportListView.this.recordsInTable != null ? SimpleDotReportListView.this.recordsInTable.toArray().length : 0;
        }

        /**
         * Returns the record list at position i. Asking past the end throws.
         */
        public Object getItem(int i) {
            return SimpleDotReportListView.this.recordsInTable.toArray()[i];
        }

        public long getItemId(int i) {
            return 0L;
        }

        /**
         * On a first bind it inflates the row layout, puts a container and a table row inside its
         * table, and keeps them in a RowHolder tag. On a rebind it clears the container and adds a
         * fresh row. Then each column of record i is added to that row.
         */
        public View getView(int i, View inputView, ViewGroup viewGroup) {
            SimpleDotReportListView.RowHolder rowHolder;
            View itemView;
            if (inputView == null) {
                // Inflating with a null parent means the layout_ attributes of the row layout's
                // root are not applied from a parent.
                itemView = SimpleDotReportListView.this.activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null);
                rowHolder = new SimpleDotReportListView.RowHolder();

                rowHolder.table = (XMWTableLayout) itemView.findViewById(R.id.tableLayout);
                rowHolder.container = new XMWLinearLayout(SimpleDotReportListView.this.activity);
                rowHolder.container.setBackgroundColor(SimpleDotReportListView.this.getResources().getColor(android.R.color.transparent));
                rowHolder.container.setOrientation(LinearLayout.VERTICAL);

                rowHolder.container.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                rowHolder.table.addView(rowHolder.container);

                rowHolder.row = new XMWTableRow(SimpleDotReportListView.this.activity);
                rowHolder.row.setGravity(Gravity.CENTER_VERTICAL);
                rowHolder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                rowHolder.container.addView(rowHolder.row);

                itemView.setTag(rowHolder);

            } else {
                itemView = inputView;
                rowHolder = (SimpleDotReportListView.RowHolder) inputView.getTag();
                // Clearing the container drops the old row together with its cells and click
                // listener, so no state from an earlier bind survives.
                rowHolder.container.removeAllViews();
                rowHolder.row = new XMWTableRow(SimpleDotReportListView.this.activity);
                rowHolder.row.setGravity(Gravity.CENTER_VERTICAL);
                rowHolder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                rowHolder.container.addView(rowHolder.row);
            }

            try {
                HashMap forwardColumns;
                ArrayList colType;
                ArrayList allElementList;
                // mainList always has five entries. With a shorter list the column lists stay null
                // and the loop below fails into the catch, leaving an empty row.
                if (this.rowList.size() > 1) {
                    // Every bind points the forwarded-data fields at the same two maps from
                    // mainList, so all rows and later drill-downs share them.
                    SimpleDotReportListView.this.forwardedDataDisplay = (HashMap) this.rowList.get(0);
                    SimpleDotReportListView.this.forwardedDataPost = (HashMap) this.rowList.get(1);
                    colType = (ArrayList) this.rowList.get(2);
                    forwardColumns = (HashMap) this.rowList.get(3);
                    allElementList = (ArrayList) this.rowList.get(4);

                } else {
                    allElementList = null;
                    colType = null;
                    forwardColumns = null;
                }

                ArrayList<String> dataInOrder = SimpleDotReportListView.this.recordsInTable.get(i);
                // Rows start clickable only when the report allows drill-down, and a CLICK or
                // COLOR_CLICK column can switch a single row off.
                boolean isClickable = SimpleDotReportListView.this.dotReport.isDrilldown();
                // The colour is only known once its column has been passed, so a COLOR column
                // tints the cells and rows after it. With COLOR at index 0 every label is tinted.
                // With COLOR as the last column, no later pass applies the background.
                String textColor = "#000000";
                String bgColorValue = "";
                for (int j = 0; j < allElementList.size(); ++j) {
                    float columnWidth;
                    if ((allElementList.get(j) != null) && (forwardColumns.get(allElementList.get(j)) != null)) {
                        // Weight is length / 100 × 4. A length of "25" gives 1.0, "50" gives 2.0,
                        // and a missing length gives 1.0. The length must be an integer string,
                        // because parseInt fails on "12.5" and the row ends in the catch.
                        columnWidth = (float) (Integer.parseInt((String) forwardColumns.get(allElementList.get(j))) / 100.0 * 4.0);
                    } else {
                        columnWidth = 1.0F;
                    }

                    // Runs on every column pass after the colour is known, setting a new
                    // background drawable on the row each time.
                    if (bgColorValue != null && bgColorValue.length() > 0) {
                        Drawable bg = AppUtils.createButtonBackground(SimpleDotReportListView.this.activity, bgColorValue);
                        rowHolder.row.setBackgroundDrawable(bg);
                    }

                    if (((String) colType.get(j)).equals("LABEL")) {
                        XMWTextView xmwTextView = new XMWTextView(SimpleDotReportListView.this.activity);
                        xmwTextView.setBackgroundColor(Color.TRANSPARENT);
                        xmwTextView.setText(dataInOrder.get(j));
                        xmwTextView.setMaxLines(3);
                        xmwTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        xmwTextView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        if (bgColorValue != null && bgColorValue.length() > 0) {
                            textColor = ClientConstants.XMW_UTIL.getContrastTextColor(bgColorValue);
                        }

                        xmwTextView.setTextColor(Color.parseColor(textColor));
                        // The column definition is looked up by element id only to choose the text
                        // alignment, right for AMOUNT, NUMERIC and FLOAT and left otherwise.
                        ElementDefinition columnDefinition = (ElementDefinition) SimpleDotReportListView.this.dotReport.getReportElement().get(allElementList.get(j));
                        String dataType = columnDefinition.getDataType();
                        if (dataType == null) {
                            dataType = "";
                        }

                        if (!dataType.equals("AMOUNT") && !dataType.equals("NUMERIC") && !dataType.equals("FLOAT")) {
                            xmwTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        } else {
                            xmwTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        }

                        // Zero width with a weight lets the row share its width by the weights,
                        // with 10px side and 5px vertical margins.
                        rowHolder.cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, columnWidth);
                        rowHolder.cellParams.setMargins(10, 5, 10, 5);
                        rowHolder.row.addView(xmwTextView, rowHolder.cellParams);
                    } else if (((String) colType.get(j)).equals("COLOR")) {
                        // The cell value is a key into the master data map named by legendColorOn.
                        // The colour found there tints the row and the contrast text of the
                        // following cells.
                        String tempValue = dataInOrder.get(j);
                        bgColorValue = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(SimpleDotReportListView.this.dotReport.getLegendColorOn())).get(tempValue);
                    } else if (((String) colType.get(j)).equals("CLICK")) {
                        String cellKey = dataInOrder.get(j);
                        String clickValue = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(SimpleDotReportListView.this.dotReport.getClickEventOn())).get(cellKey);
                        // Only the exact value "0" from the click master map turns drill-down off
                        // for this row. A missing entry leaves it on.
                        if ("0".equals(clickValue)) {
                            isClickable = false;
                        }
                    } else if (((String) colType.get(j)).equals("COLOR_CLICK")) {
                        String cellKey = dataInOrder.get(j);
                        String clickValue = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(SimpleDotReportListView.this.dotReport.getClickEventOn())).get(cellKey);
                        if ("0".equals(clickValue)) {
                            isClickable = false;
                        }

                        String tempValue = dataInOrder.get(j);
                        bgColorValue = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(SimpleDotReportListView.this.dotReport.getLegendColorOn())).get(tempValue);
                    } else if (((String) colType.get(j)).equals("SPEC_CHAR_IND")) {
                        XMWTextView xmwTextView = new XMWTextView(SimpleDotReportListView.this.activity);
                        xmwTextView.setText(dataInOrder.get(j));
                        xmwTextView.setBackgroundColor(Color.TRANSPARENT);
                        xmwTextView.setMaxLines(3);
                        xmwTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        xmwTextView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        if (bgColorValue != null && bgColorValue.length() > 0) {
                            textColor = ClientConstants.XMW_UTIL.getContrastTextColor(bgColorValue);
                        }

                        xmwTextView.setTextColor(Color.parseColor(textColor));
                        xmwTextView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Tapping needs expandValue to hold an entry for row i, and an
                                // empty entry shows no popup.
                                if (SimpleDotReportListView.this.expandValue != null && SimpleDotReportListView.this.expandValue.get(i).length() > 0) {
                                    SimpleDotReportListView.this.addExpandableView(xmwTextView, SimpleDotReportListView.this.expandValue.get(i));
                                }

                            }
                        });


                        TableRow.LayoutParams specParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, columnWidth);
                        specParams.bottomMargin = 1;
                        rowHolder.row.addView(xmwTextView, specParams);
                    } else if (((String) colType.get(j)).equals("EXPAND")) {
                        while (SimpleDotReportListView.this.expandValue.size() <= i) {
                            SimpleDotReportListView.this.expandValue.add("");
                        }
                        SimpleDotReportListView.this.expandValue.set(i, dataInOrder.get(j));
                    } else if (((String) colType.get(j)).equals("CUSTOM_COLUMN")) {
                        FrameLayout xmwFrameLayout = new FrameLayout(SimpleDotReportListView.this.activity);
                        xmwFrameLayout.setBackgroundColor(Color.WHITE);
                        xmwFrameLayout.setPadding(5, 2, 5, 2);
                        rowHolder.cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, columnWidth);

                        rowHolder.cellParams.gravity = Gravity.CENTER;
                        rowHolder.cellParams.topMargin = 1;
                        rowHolder.cellParams.bottomMargin = 1;
                        rowHolder.cellParams.leftMargin = 1;
                        rowHolder.cellParams.rightMargin = 1;
                        TableRow.LayoutParams tableLayoutParams_View = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
                        View view = new View(SimpleDotReportListView.this.activity);
                        view.setLayoutParams(tableLayoutParams_View);
                        view.setBackgroundColor(Color.WHITE);
                        rowHolder.row.addView(xmwFrameLayout, rowHolder.cellParams);
                        rowHolder.row.addView(view);


                        ElementDefinition element = (ElementDefinition) SimpleDotReportListView.this.dotReport.getReportElement().get(allElementList.get(j));
                        Object objColumnValue = dataInOrder.get(j);
                        if (objColumnValue instanceof String) {
                            SimpleDotReportListView.this.customRenderElement(element, i, j,
                                    dataInOrder.get(j), xmwFrameLayout);
                        } else {
                            SimpleDotReportListView.this.customRenderElement(element, i, j,
                                    objColumnValue.toString(), xmwFrameLayout);
                        }
                    }
                }

                // The drill-down receives the list position and the shared forwarded maps.
                // handleDrillDown reads the row's cells from the response by that position.
                if (isClickable) {
                    rowHolder.row.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SimpleDotReportListView.this.handleDrillDown(i, SimpleDotReportListView.this.forwardedDataDisplay, SimpleDotReportListView.this.forwardedDataPost);
                        }
                    });
                }

                // Only runs when a divider view has been put on the holder. It then adds a 1px
                // line under the row.
                if (null != rowHolder.divider) {
                    rowHolder.divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    rowHolder.divider.setBackgroundResource(R.color.light_divider);
                    rowHolder.container.addView(rowHolder.divider);
                    rowHolder.table.addView(rowHolder.container);
                }
                return itemView;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return itemView;

        }

        /**
         * One view type per position makes the list hand back only a view built for the same
         * position, and getViewTypeCount must grow with the row count. That is why refreshReport
         * sets the adapter again for new rows.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return this.getCount();
        }
    }

    /**
     * Views of one list item, stored in the item's tag so that a rebind can clear and refill them
     * without inflating again.
     */
    static class RowHolder {
        XMWTableLayout table;
        XMWLinearLayout container;
        XMWTableRow row;
        TableRow.LayoutParams cellParams;
        XMWLinearLayout divider;
    }

    /**
     * Builds the column header row into mainLayout and returns [column types, id→length map,
     * element ids]. Types and ids list every TABLE element, hidden ones too, so their indices
     * match the record cells. Header cells are only made for shown columns and SPEC_CHAR_IND
     * columns, which get a blank title.
     */
    protected ArrayList drawTableHeaderRow(ArrayList tableElementsList, XMWTableLayout mainLayout, HashMap dotReportElements) {
        this.hiddenElements = new ArrayList();
        HashMap forwardColumns = new HashMap();
        ArrayList allElementList = new ArrayList();
        ArrayList headerElementList = new ArrayList();
        ArrayList colType = new ArrayList();
        ArrayList elementDisplay = new ArrayList();

        XMWTableRow xmwTableRow;
        for (int i = 0; i < tableElementsList.size(); ++i) {
            String keyOfComp = (String) tableElementsList.get(i);
            ElementDefinition dotReportElement = (ElementDefinition) dotReportElements.get(keyOfComp);
            // SPEC_CHAR_IND keeps a header cell and its width, but its title is blanked later.
            if (dotReportElement.getElementType().equals("SPEC_CHAR_IND")) {
                elementDisplay.add("");
                if (dotReportElement.getLength() != null) {
                    forwardColumns.put(dotReportElement.getElementId(), dotReportElement.getLength());
                }
                headerElementList.add(dotReportElement.getElementId());

            } else if (!dotReportElement.getElementType().equals("HIDDEN") && !dotReportElement.getElementType().equals("EXPAND") && !dotReportElement.getElementType().equals("COLOR")
                    && !dotReportElement.getElementType().equals("CLICK")
                    && !dotReportElement.getElementType().equals("URL") && !dotReportElement.getElementType().equals("COLOR_CLICK")) {
                elementDisplay.add(dotReportElement.getDisplayText());
                if (dotReportElement.getLength() != null) {
                    forwardColumns.put(dotReportElement.getElementId(), dotReportElement.getLength());
                }
                headerElementList.add(dotReportElement.getElementId());

            } else {
                if (dotReportElement.getElementType().equals("HIDDEN")) {
                    this.hiddenElements.add(dotReportElement.getElementId());
                }
            }

            // Added for every element, whatever its type, so that position i in these lists stays
            // aligned with cell i of each record.
            colType.add(dotReportElement.getElementType());
            allElementList.add(dotReportElement.getElementId());
        }

        xmwTableRow = new XMWTableRow(this.activity);
        xmwTableRow.setMinimumHeight(this.deviceIndependentHeight(40));
        xmwTableRow.setGravity(Gravity.CENTER_VERTICAL);
        xmwTableRow.setBackgroundResource(R.color.header_bg_color);

        Log.v("SimpleDotReportListView", "elementDisplay size" + elementDisplay.size());
        for (int i = 0; i < headerElementList.size(); ++i) {
            // Header definitions are read from dotReport's element map. drawTable passes that same
            // map as dotReportElements.
            ElementDefinition label_header = (ElementDefinition) this.dotReport.getReportElement().get(headerElementList.get(i));
            XMWLabel label = new XMWLabel(this.activity);
            label.setPadding(5, 10, 5, 10);
            label.setTypeface(AppUtils.getTypeface(this.activity, 1));
            label.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            label.setText(label_header.getDisplayText());
            Log.v("SimpleDotReportListView", "elementDisplay = " + elementDisplay.get(i));
            label.setTextColor(this.activity.getResources().getColor(R.color.header_body_color));


            if (label_header.getElementType().equals("SPEC_CHAR_IND")) {
                label.setText("");
            }

            String dataType = label_header.getDataType();
            if (dataType == null) {
                dataType = "";
            }
            label.setGravity(!dataType.equals("AMOUNT") && !dataType.equals("NUMERIC") && !dataType.equals("FLOAT") ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            TableRow.LayoutParams cellParams;
            Log.v("SimpleDotReportListView", "headerElementId = " + i + " " + headerElementList.get(i));
            if (headerElementList.get(i) != null && forwardColumns.get(headerElementList.get(i)) != null) {
                // The header uses the raw length as its weight, so "25" gives a weight of 25 here,
                // while the rows use length / 100 × 4.
                cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, Integer.parseInt((String) forwardColumns.get(headerElementList.get(i))));
            } else {
                cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F);
            }

            cellParams.setMargins(10, 5, 10, 5);

            xmwTableRow.addView(label, cellParams);
        }

        // The header row goes into the table layout given, which makeReportScreen later moves into
        // the list header.
        mainLayout.addView(xmwTableRow);
        ArrayList returnList = new ArrayList();
        returnList.add(colType);
        returnList.add(forwardColumns);
        returnList.add(allElementList);
        return returnList;
    }

    /**
     * Reads RENDER_IF from the button's extended property, splits it on "#" into tokens, and lets
     * ExpressionEvaluator decide it, with names resolved through computeValue. Only "TRUE" or
     * "FALSE", in any case, changes the answer. Any other result, an unknown button or an empty
     * property keeps the button visible. A non-empty property is expected to contain RENDER_IF.
     */
    boolean evalButtonRenderingCondition(String btnElementId) {
        boolean hasToRender = true;
        ElementDefinition btnDotElementDef = (ElementDefinition) this.getDotReport().getReportElement().get(btnElementId);
        if (btnDotElementDef != null) {
            String btnExtendedPpty = btnDotElementDef.getExtendedProperty();
            if (btnExtendedPpty != null && btnExtendedPpty.length() > 0) {
                HashMap variableMap = AppUtils.parseKeyValueMap(btnExtendedPpty);
                String theCondition = (String) variableMap.get("RENDER_IF");
                String evaluatedValue = (new ExpressionEvaluator(this)).evaluate(theCondition.split("#"));
                if (evaluatedValue.equalsIgnoreCase("TRUE")) {
                    hasToRender = true;
                } else if (evaluatedValue.equalsIgnoreCase("FALSE")) {
                    hasToRender = false;
                }
            }
        }

        return hasToRender;
    }

    /**
     * Returns the ON_CLICK entries of the button's extended property as a map, or an empty map
     * when the button, its property or ON_CLICK is missing. submitReportData reads ADAPTER_TYPE,
     * ADAPTER_ID and CALL_NAME from it.
     */
    HashMap getButtonOnClickPropertyMap(String btnElementId) {
        HashMap btnClickPropMap = new HashMap();
        ElementDefinition btnDotElementDef = (ElementDefinition) this.getDotReport().getReportElement().get(btnElementId);
        if (btnDotElementDef != null) {
            String btnExtendedPpty = btnDotElementDef.getExtendedProperty();
            if (btnExtendedPpty != null && btnExtendedPpty.length() > 0) {
                HashMap variableMap = AppUtils.parseKeyValueMap(btnExtendedPpty);
                String onClickVarVal = (String) variableMap.get("ON_CLICK");
                if (onClickVarVal != null && onClickVarVal.length() > 0) {
                    btnClickPropMap = AppUtils.parseKeyValuePairs(onClickVarVal);
                }
            }
        }

        return btnClickPropMap;
    }

    public HashMap<String, Object> getFordwardedDataDisplay() {
        return this.forwardedDataDisplay;
    }

    public HashMap<String, Object> getFordwardedDataPost() {
        return this.forwardedDataPost;
    }

    /**
     * Layout that onCreateView inflates. It must contain the header, upper, lower and list views
     * that inflateScreen looks up.
     */
    public int getLayoutResourceId() {
        return R.layout.xmw_simple_report_screen_listview;
    }

    public ReportPostResponse getReportPostResponse() {
        return this.reportPostResponse;
    }

    /**
     * 0 when no table data has been stored yet.
     */
    protected int getTableRowCount() {
        return this.recordsInTable != null ? this.recordsInTable.size() : 0;
    }

    /**
     * The caller must pass a row index below getTableRowCount.
     */
    protected ArrayList<String> getTableRowRecordForDisplay(int rowNumber) {
        return (ArrayList) this.recordsInTable.get(rowNumber);
    }

    /**
     * Copies the tapped row into the forwarded maps and a new request. Cell i goes with the i-th
     * sorted TABLE element: forwarded cells go into both maps, and cells listed in the network
     * field table go into the request. A SIMPLE_LINK report then opens a URL. Otherwise it sends a
     * report or submit request, or opens the target report fragment without a network call.
     */
    protected void handleDrillDown(final int rowId, final HashMap<String, Object> displayData, final HashMap<String, Object> postData) {
        final DotFormPost requestFormPost = new DotFormPost();
        ArrayList tableElementsList = sortReportComponents(this.dotReport.getReportElement(), "TABLE");
        // The row is taken from the response's table data by list position, which is the same list
        // recordsInTable was set from.
        ArrayList elementArray = (ArrayList) this.reportPostResponse.getTableData().get(rowId);
        for (int i = 0; i < tableElementsList.size(); i++) {
            String keyOfComp = (String) tableElementsList.get(i);
            ElementDefinition elementDef = (ElementDefinition) this.dotReport.getReportElement().get(keyOfComp);
            if (elementDef.isUseForward()) {
                displayData.put(elementDef.getElementId(), elementArray.get(i));
                postData.put(elementDef.getElementId(), elementArray.get(i));
            }


            if (this.dotReport.getNetworkFieldTable() != null && this.dotReport.getNetworkFieldTable().indexOf(keyOfComp) >= 0) {
                requestFormPost.getPostData().put(elementDef.getElementId(), elementArray.get(i));
            }
        }

        if (this.dotReport.getReportType().equals("SIMPLE_LINK")) {
            this.openMenu(rowId, displayData, postData);
        } else {
            requestFormPost.setAdapterId(this.dotReport.getDrilldownAdapterId());
            requestFormPost.setAdapterType(this.dotReport.getDrilldownAdapterType());
            requestFormPost.setModuleId(ClientVariable.currentModuleContext());
            requestFormPost.setDocId(this.dotReport.getDrilldownAdapterType());
            // A report whose server cache is "FALSE" in any case asks the server to refresh its
            // cached report.
            if (this.dotReport.getServerCache().equalsIgnoreCase("FALSE")) {
                requestFormPost.setReportCacheRefresh("true");
            }

            // Every entry of the post map, forwarded header and row values included, is added to
            // the request's post data, and each value is cast to String.
            Iterator postDataIterator = postData.keySet().iterator();

            while (postDataIterator.hasNext()) {
                String keyOfMap = (String) postDataIterator.next();
                requestFormPost.getPostData().put(keyOfMap, (String) postData.get(keyOfMap));
                Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) postData.get(keyOfMap));
            }

            // A what of 0 is ignored. On what 1 a submit reply shows its message in a copy dialog,
            // and a report reply opens the next fragment. Other reply types and any exception
            // leave the screen as it is.
            Handler handler = new Handler() {
                public void handleMessage(Message mesage) {
                    try {
                        int what = mesage.what;
                        if (what == 0) {
                            ;
                        } else if (what == 1) {
                            ServiceMessage resp = (ServiceRegistry) mesage.obj;
                            if (resp.getResponseData() instanceof SubmitResultResponse) {
                                SubmitResultResponse submitResultResponse = (SubmitResultResponse) resp.getResponseData();

                                ClientConstants.XMW_UTIL.showCopyDialog(SimpleDotReportListView.this.activity, submitResultResponse.getSubmitMessage(), true, false, null);
                            } else if (resp.getResponseData() instanceof ReportPostResponse) {
                                FragmentTransaction fragmentTransaction;

                                // A report response opens the edit form only when the drill-down
                                // action type is VIEW_EDIT and a drill-down form id is set.
                                // Otherwise a report fragment is picked from the adapter id.
                                if (SimpleDotReportListView.this.dotReport.getDrilldownType() != null && SimpleDotReportListView.this.dotReport.getDrilldownType().equals("VIEW_EDIT") &&
                                        SimpleDotReportListView.this.dotReport.getDrilldownFormId() != null && SimpleDotReportListView.this.dotReport.getDrilldownFormId().length() > 0) {
                                    ReportPostResponse reportPostResponse = (ReportPostResponse) resp.getResponseData();
                                    HashMap<String, Object> attachedPostData = new HashMap();
                                    attachedPostData.put("FORM_ID", SimpleDotReportListView.this.dotReport.getDrilldownFormId());
                                    Bundle dataToPass = new Bundle();
                                    dataToPass.putSerializable("dataForNextScreenDisplay", displayData);
                                    dataToPass.putSerializable("dataForNextScreenPost", postData);
                                    dataToPass.putString("reportPostResponse", JsonSerializer.encode(reportPostResponse).toString());
                                    dataToPass.putString("dotFormPost", JsonSerializer.encode(requestFormPost).toString());
                                    dataToPass.putSerializable("buttonAttachData", attachedPostData);
                                    // Marks this report for reloading, since the edit form opened
                                    // next may change its rows.
                                    SimpleDotReportListView.this.setNeedRefresh(true);
                                    SimpleEditDotForm nextDotFragment = new SimpleEditDotForm(requestFormPost, displayData, postData,
                                            attachedPostData);
                                    nextDotFragment.setArguments(dataToPass);
                                    fragmentTransaction = SimpleDotReportListView.this.activity.getSupportFragmentManager().beginTransaction();
                                    // The edit form is added over this fragment, not replacing it,
                                    // and is pushed on the back stack under a time-based name so
                                    // Back returns to this report.
                                    fragmentTransaction.add(R.id.menu_detail_container, nextDotFragment, "SimpleDotReportListView->SimpleEditForm").addToBackStack(System.currentTimeMillis() + "");
                                } else {
                                    ReportPostResponse reportPostResponse = (ReportPostResponse) resp.getResponseData();
                                    String adapterId = requestFormPost.getAdapterId();
                                    XMWFragment reportFragment = ClientConstants.getClassNameForReport(adapterId, requestFormPost, displayData, postData,
                                            reportPostResponse, SimpleDotReportListView.this.activity);

                                    fragmentTransaction = SimpleDotReportListView.this.activity.getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(R.id.menu_detail_container, reportFragment).addToBackStack(System.currentTimeMillis() + "");
                                }
                                fragmentTransaction.commit();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

            // A network drill-down may ask for confirmation first. Without a network call, the
            // target fragment is built locally from the drill-down adapter id.
            if (this.dotReport.isNetworkCall()) {
                // A non-empty middle-screen message is shown as a confirmation message, and the
                // request is only sent on OK.
                if (this.dotReport.getDrilldownMiddleScrMsg() != null && !this.dotReport.getDrilldownMiddleScrMsg().equals("")) {
                    XMWDialog networkCallDialog = new XMWDialog(this.activity);
                    networkCallDialog.setMessage(this.dotReport.getDrilldownMiddleScrMsg());
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the exact call name "FOR_SUBMIT" sends a submit. Any other name
                            // sends a report request.
                            if (SimpleDotReportListView.this.dotReport.getDrilldownCallName().equals("FOR_SUBMIT")) {
                                ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", requestFormPost, SimpleDotReportListView.this.activity, XmwcsConstant.SERVICE_URL, handler);
                            } else {
                                ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", requestFormPost, SimpleDotReportListView.this.activity, XmwcsConstant.SERVICE_URL, handler);
                            }

                        }
                    };
                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    };
                    networkCallDialog.setButton(activity.getResources().getString(R.string.ok), positiveListener);
                    networkCallDialog.setButton2(activity.getResources().getString(R.string.cancel), negativeListener);
                    networkCallDialog.show();
                } else {
                    // Same choice of call name as in the confirmation path, sent at once.
                    boolean isSubmit = this.dotReport.getDrilldownCallName().equals("FOR_SUBMIT");
                    ClientConstants.NETWORK_UTIL.sendRequest(isSubmit ? "FOR_SUBMIT" : "FOR_REPORT", requestFormPost, this.activity, XmwcsConstant.SERVICE_URL, handler);

                }

            } else {
                // The local path hands over a new response that carries only the view report id,
                // set to the drill-down adapter id. A fragment like this one finds its definition
                // by that id in inflateScreen.
                ReportPostResponse reportPostResponse = new ReportPostResponse();
                reportPostResponse.setViewReportId(requestFormPost.getAdapterId());
                String adapterId = requestFormPost.getAdapterId();
                XMWFragment reportFragment = ClientConstants.getClassNameForReport(adapterId, requestFormPost, displayData, postData, reportPostResponse, this.activity);

                FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                // The adapter id serves as both the fragment tag and the back stack name.
                fragmentTransaction.add(R.id.menu_detail_container, reportFragment, adapterId).addToBackStack(adapterId).commit();

            }

        }
    }


    /**
     * Finds the screen's views and takes the report definition from the module's report map by the
     * response's view report id. It sets the title and header text, then builds the whole report.
     * Any failure is printed and leaves a partly built screen.
     */
    protected void inflateScreen(View rootView) {
        try {
            this.headerLayout = rootView.findViewById(R.id.headerLayout);
            this.mainLayoutUp = rootView.findViewById(R.id.mainLayoutUp);
            this.mainLayoutDown = rootView.findViewById(R.id.mainLayoutDown);
            this.reportListView = rootView.findViewById(R.id.reportListView);

            // Inflates a separate row layout just to obtain a table. The table keeps that layout
            // as its parent until makeReportScreen moves it.
            tableLayout = (XMWTableLayout) this.activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null).findViewById(R.id.tableLayout);

            // Requires onCreate to have set activity and reportPostResponse. A null response or an
            // unknown id ends in the catch below.
            ReportDefinition reportDefinition = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(this.reportPostResponse.getViewReportId());
            this.dotReport = reportDefinition;
            ClientConstants.COMPONET_DRAW.setActionBarTitle(this.activity, this.headerLayout, reportDefinition.getScreenHeader());

            if (getResources().getBoolean(R.bool.has_two_panes)) {
                txt_header = (TextView) activity.findViewById(R.id.txt_header);
                txt_header.setText(dotReport.getScreenHeader());
            } else {
                txt_header = (TextView) activity.findViewById(R.id.txt_header);
                txt_header.setText(dotReport.getScreenHeader());
            }
            Log.v("Debug", "dotReport.getReportType():  " + dotReport.getReportType());
            this.makeReportScreen(this.forwardedDataDisplay, this.forwardedDataPost, this.mainLayoutUp, this.mainLayoutDown, this.tableLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Seeds the two constants, then copies every forwarded post value, cast to String. Forwarded
     * keys come after the constants and can overwrite them. The arguments must supply
     * forwardedDataPost.
     */
    void initializeVariablesValueMap() {
        variablesValueMap.put("CONSTANT_NULL", "NULL");
        variablesValueMap.put("CONSTANT_STR_BLANK", "");
        Iterator keyOftempVariableValue = this.forwardedDataPost.keySet().iterator();
        while (keyOftempVariableValue.hasNext()) {
            String keyOfMap = (String) keyOftempVariableValue.next();
            this.variablesValueMap.put(keyOfMap, (String) this.forwardedDataPost.get(keyOfMap));
        }
    }

    public boolean isNeedRefresh() {
        return this.needRefresh;
    }

    /**
     * Builds a three-column legend grid from two master data maps, the names under
     * legendNameDataOn and the colours under the same keys in legendColorOn. Nothing is added
     * without a name map, and a missing colour map is caught and adds no grid.
     */
    protected void makeLegends(XMWLinearLayout mainLayoutDown) {
        try {
            HashMap colorMaster = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(this.dotReport.getLegendColorOn());
            HashMap legendName = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(this.dotReport.getLegendNameDataOn());
            ArrayList colorListLegend = new ArrayList();
            ArrayList nameListLegend = new ArrayList();

            if (legendName != null) {
                Iterator legendNameIterator = legendName.keySet().iterator();

                while (legendNameIterator.hasNext()) {
                    String nameString = (String) legendNameIterator.next();
                    // Colour and name lists are filled in the same key order, so entry n of each
                    // belongs to the same legend item.
                    colorListLegend.add(colorMaster.get(nameString));
                    nameListLegend.add(legendName.get(nameString));
                }

                GridView legendGridView = new GridView(this.activity);
                legendGridView.setNumColumns(3);
                legendGridView.setAdapter(new SimpleDotReportListView.GridAdapter(colorListLegend, nameListLegend));
                mainLayoutDown.addView(legendGridView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws each place in the order given by the report's "$"-separated places string. For
     * example, "HEADER$SUBHEADER$TABLE$FOOTER" draws header lines, then sub-header rows, then the
     * table, then the footer, and unknown names are skipped. Afterwards the upper layout, now
     * holding the table header, becomes the list header, and the lower layout becomes the list
     * footer.
     */
    protected void makeReportScreen(HashMap displayData, HashMap postData, XMWLinearLayout mainLayoutUp, XMWLinearLayout mainLayoutDown, XMWTableLayout tableLayout) {
        ArrayList reportPlaces = AppUtils.splitString(this.dotReport.getReportPlaces(), "$");


        for (int i = 0; i < reportPlaces.size(); i++) {
            String reportComponents = (String) reportPlaces.get(i);

            ArrayList tableElementsList = sortReportComponents(this.dotReport.getReportElement(), reportComponents);
            if (reportComponents.equals("HEADER")) {
                this.drawHeader(tableElementsList, headerLayout, displayData, postData, this.dotReport.getReportElement());
            } else if (reportComponents.equals("TABLE")) {
                Log.e("SimpleDotReportListView","1111");

                // For LEGEND reports the grid goes into the lower layout before the table is
                // drawn, so it appears above any footer elements drawn after the table.
                if (this.dotReport.getReportType().equals("LEGEND")) {
                    Log.e("SimpleDotReportListView","2222");
                    this.makeLegends(mainLayoutDown);
                    Log.e("SimpleDotReportListView","33333");

                }

                this.drawTable(tableElementsList, this.dotReport.getReportElement(), postData, displayData);

            } else if (reportComponents.equals("FOOTER")) {
                this.drawFooter(tableElementsList, mainLayoutDown, this.dotReport.getReportElement(), postData);
            } else if (reportComponents.equals("SUBHEADER")) {
                this.drawSubHeader(headerLayout);
            }
        }

        // A view that already has a parent cannot be added to another, so the upper layout is
        // detached from its place in the screen layout first.
        ViewGroup parent_mainLayoutUp = (ViewGroup) mainLayoutUp.getParent();
        if (parent_mainLayoutUp != null) {
            parent_mainLayoutUp.removeView(mainLayoutUp);
        }

        // The table still sits in the row layout inflated by inflateScreen, so it is detached and
        // put under the upper layout's other content.
        ViewGroup parent_tableLayout = (ViewGroup) tableLayout.getParent();
        if (parent_tableLayout != null) {
            parent_tableLayout.removeView(tableLayout);
            mainLayoutUp.addView(tableLayout);
        }

        // Full-width, wrap-height list layout params for use as the list header.
        mainLayoutUp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        reportListView.addHeaderView(mainLayoutUp);

        parent_mainLayoutUp = (ViewGroup) mainLayoutDown.getParent();
        if (parent_mainLayoutUp != null) {
            parent_mainLayoutUp.removeView(mainLayoutDown);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The footer is as wide as the display in pixels.
        mainLayoutDown.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT));
        reportListView.addFooterView(mainLayoutDown);

        // an empty adapter keeps the header and footer views visible when no table was drawn
        if (reportListView.getAdapter() == null) {
            reportListView.setAdapter(new ListAdapter() {
                public boolean areAllItemsEnabled() {
                    return false;
                }

                // With zero items getView is never called. Only the header and footer views are
                // shown.
                public int getCount() {
                    return 0;
                }

                public Object getItem(int position) {
                    return null;
                }

                public long getItemId(int position) {
                    return 0;
                }

                public int getItemViewType(int position) {
                    return 0;
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                public int getViewTypeCount() {
                    return 1;
                }

                public boolean hasStableIds() {
                    return false;
                }

                public boolean isEmpty() {
                    return false;
                }

                public boolean isEnabled(int position) {
                    return false;
                }

                public void registerDataSetObserver(DataSetObserver observer) {
                }

                public void unregisterDataSetObserver(DataSetObserver observer) {
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (XMWActivity) this.getActivity();
        this.setHasOptionsMenu(true);
        if (this.getArguments() != null) {
            this.requestFormPost = (DotFormPost) this.getArguments().getSerializable("dotFormPost");
            this.forwardedDataDisplay = (HashMap) this.getArguments().getSerializable("forwardedDataDisplay");
            this.forwardedDataPost = (HashMap) this.getArguments().getSerializable("forwardedDataPost");
            this.reportPostResponse = (ReportPostResponse) this.getArguments().getSerializable("reportPostResponse");
        }

        this.initializeVariablesValueMap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.equals("");
        // Replaces any items already in the menu with a single item, id 1, titled "E-mail".
        menu.clear();
        menu.add(0, 1, 0, "E-mail");
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and builds the whole report synchronously before returning the view.
        this.rootView = inflater.inflate(this.getLayoutResourceId(), container, false);
        this.inflateScreen(this.rootView);
        this.setHasOptionsMenu(true);

        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 1:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, txt_header.getText());

                startActivity(emailIntent);
        }
        return true;
    }

    /**
     * Opens the URL stored in the post map under the report's URL field. handleDrillDown puts it
     * there when that column is forwarded.
     */
    protected void openMenu(int rowId, HashMap displayData, HashMap postData) {
        String clickFieldName = this.dotReport.getUrlField();
        String url = (String) postData.get(clickFieldName);
        Log.v("Debug", "openMenu url :  " + url + "  ,  " + clickFieldName);
        Intent myIntent = new Intent(Intent.ACTION_VIEW);

        myIntent.setData(Uri.parse(url));
        startActivity(myIntent);


    }

    public void setHeaderLineClickListener(SimpleDotReportListView.XmwReportHeaderLineClickListener xmwReportHeaderLineClickListener) {
        this.mHeaderLineClickListener = xmwReportHeaderLineClickListener;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * A negative value gets a red down arrow, and zero or a positive value gets a green up arrow.
     * The arrow is 24dp square at the right edge. On a density of 2 that is 48px, with a −16px
     * right margin and a 4px bottom margin.
     */
    public void showGrowthOrDec(Double dble, FrameLayout frameLayout, ImageView viewArrow) {
        Drawable d_downArrow = null;
        Drawable d_upArrow = null;

        if (dble < 0) {
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // users of the same arrow resource.
            d_downArrow = this.getResources().getDrawable(R.drawable.downward_arrow).mutate();
            d_downArrow.setColorFilter(this.getResources().getColor(R.color.red),
                    PorterDuff.Mode.SRC_ATOP);
            d_downArrow.setBounds(0, 0, deviceIndependentHeight(24), deviceIndependentHeight(24));
            FrameLayout.LayoutParams rowHolder = new FrameLayout.LayoutParams(
                    deviceIndependentHeight(24), deviceIndependentHeight(24),
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rowHolder.rightMargin = -1 * deviceIndependentHeight(8);
            rowHolder.bottomMargin = deviceIndependentHeight(2);
            viewArrow.setImageDrawable(d_downArrow);
            frameLayout.addView(viewArrow, rowHolder);

        } else {
            d_upArrow = this.getResources().getDrawable(R.drawable.upward_arrow).mutate();
            d_upArrow.setColorFilter(this.getResources().getColor(R.color.green_indicator),
                    PorterDuff.Mode.SRC_ATOP);
            d_upArrow.setBounds(0, 0, deviceIndependentHeight(24), deviceIndependentHeight(24));


            FrameLayout.LayoutParams rowHolder = new FrameLayout.LayoutParams(deviceIndependentHeight(24), deviceIndependentHeight(24), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rowHolder.rightMargin = -1 * deviceIndependentHeight(8);
            rowHolder.bottomMargin = deviceIndependentHeight(2);

            viewArrow.setImageDrawable(d_upArrow);
            frameLayout.addView(viewArrow, rowHolder);
        }
    }

    /**
     * Builds a submit request from the report id, header, module and max doc id. It adds the
     * remark field if present, the button's element id with its chosen value, and then every post
     * entry. Because the post map is copied last, a post key equal to the element id or
     * REMARK_TEXTFIELD overwrites those values.
     */
    protected void submitReportData(XMWLinearLayout mainLayout, String elementId, String checkAllwdName, HashMap postData) {
        final DotFormPost requestFormPost = new DotFormPost();
        requestFormPost.setDocId(this.dotReport.getReportId());
        requestFormPost.setDocDesc(this.dotReport.getScreenHeader());
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        try {
            // Searches only the layout that holds the button, normally the footer, for a remark
            // field.
            XMWEditText remarkField = (XMWEditText) mainLayout.findViewWithTag("REMARK_TEXTFIELD");
            if (remarkField != null) {
                requestFormPost.getPostData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
                requestFormPost.getDisplayData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
            }
            requestFormPost.getPostData().put(elementId, checkAllwdName);
            requestFormPost.getDisplayData().put(elementId, checkAllwdName);

            Iterator postDataKeys = postData.keySet().iterator();
            String keyOfMap;
            while (postDataKeys.hasNext()) {
                keyOfMap = (String) postDataKeys.next();
                requestFormPost.getPostData().put(keyOfMap, postData.get(keyOfMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On what 1 the reply is cast to a submit result and its message is shown. Any other reply
        // type fails the cast and is printed.
        Handler handler = new Handler() {
            public void handleMessage(Message mesage) {
                try {
                    int what = mesage.what;
                    if (what == 0) {
                        ;
                    } else if (what == 1) {
                        SubmitResultResponse submitResultResponse = (SubmitResultResponse) ((ServiceRegistry) mesage.obj).getResponseData();
                        ClientConstants.XMW_UTIL.showAlertDialog(submitResultResponse.getSubmitMessage(), SimpleDotReportListView.this.activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // ON_CLICK entries of the button override the report's drill-down adapter type and id, and
        // the call name defaults to FOR_SUBMIT when none is given.
        HashMap onClickPropertyMap = this.getButtonOnClickPropertyMap(elementId);
        String temp = (String) onClickPropertyMap.get("ADAPTER_TYPE");
        if (temp == null || temp.length() == 0) {
            temp = this.dotReport.getDrilldownAdapterType();
        }

        requestFormPost.setAdapterType(temp);
        temp = (String) onClickPropertyMap.get("ADAPTER_ID");
        if (temp == null || temp.length() == 0) {
            temp = this.dotReport.getDrilldownAdapterId();
        }

        requestFormPost.setAdapterId(temp);
        String callName = (String) onClickPropertyMap.get("CALL_NAME");
        if (callName == null || callName.length() == 0) {
            callName = "FOR_SUBMIT";
        }

        ClientConstants.NETWORK_UTIL.sendRequest(callName, requestFormPost, this.activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Callback for taps on a header line. It receives the line's element id and the header data of
     * the current response.
     */
    public interface XmwReportHeaderLineClickListener {
        void onClick(String elementId, HashMap<Object, Object> hashMap);
    }

    /**
     * Legend grid adapter over two parallel lists of equal length, colour codes and names, filled
     * by makeLegends.
     */
    public class GridAdapter extends BaseAdapter {
        ArrayList colorList;
        ArrayList nameList;

        public GridAdapter(ArrayList colorList, ArrayList nameList) {
            this.colorList = colorList;
            this.nameList = nameList;
        }

        public int getCount() {
            return this.colorList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new item view on every call and ignores convertView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            XMWLinearLayout xmwLinearLayout = new XMWLinearLayout(SimpleDotReportListView.this.activity);
            xmwLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
            xmwLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            xmwLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

            XMWTextView label = new XMWTextView(SimpleDotReportListView.this.activity);
            label.setBackgroundResource(0);
            label.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(params);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            label.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
            int c = 0;
            try {
                // The code is parsed with a "#" prefix. Codes that do not parse leave c at 0, and
                // so does a code for fully transparent black, which parses to 0. Both then take
                // the text branch.
                c = Color.parseColor("#" + (String) this.colorList.get(position));
            } catch (Exception e) {
                ;
            }

            if (c != 0) {
                XMWLinearLayout legendLayout = new XMWLinearLayout(SimpleDotReportListView.this.activity);
                // Square swatch one third of COMPONENT_HEIGHT_SMALL on a side. The 1px padding
                // lets the header colour show as a border around the colour.
                params = new LinearLayout.LayoutParams(ClientConstants.COMPONENT_HEIGHT_SMALL / 3, ClientConstants.COMPONENT_HEIGHT_SMALL / 3);

                legendLayout.setLayoutParams(params);
                legendLayout.setBackgroundResource(R.color.header_bg_color);

                legendLayout.setPadding(1, 1, 1, 1);
                View legendColor = new XMWLinearLayout(SimpleDotReportListView.this.activity);
                legendColor.setBackgroundColor(c);
                legendColor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                legendLayout.addView(legendColor);
                xmwLinearLayout.addView(legendLayout);

            } else {
                // not a color code: show the raw value as text instead of a swatch
                XMWLinearLayout legendLayout = new XMWLinearLayout(SimpleDotReportListView.this.activity);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                legendLayout.setLayoutParams(params);
                legendLayout.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL / 3);
                XMWLinearLayout legendColor = new XMWLinearLayout(SimpleDotReportListView.this.activity);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                legendColor.setLayoutParams(params);
                legendLayout.addView(legendColor);
                xmwLinearLayout.addView(legendLayout);
                XMWTextView colorLabel = new XMWTextView(SimpleDotReportListView.this.activity);
                colorLabel.setBackgroundResource(0);
                colorLabel.setGravity(Gravity.CENTER);
                colorLabel.setText((String) this.colorList.get(position));
                legendColor.addView(colorLabel);
            }

            label.setText((String) this.nameList.get(position));
            xmwLinearLayout.addView(label);
            return xmwLinearLayout;
        }
    }

    /**
     * Shows a non-cancellable progress dialog, does no background work, then asks whether to mail
     * the PDF in the file field or open it. file must be set before execute.
     */
    public class ShowProgressBar extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(SimpleDotReportListView.this.activity);
            builder.create();
            builder.setMessage(SimpleDotReportListView.this.activity.getResources().getString(R.string.mailMsg));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            SimpleDotReportListView.this.txt_header.getText() + " Pdf");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "From Sample App");
                    String absolutePath = SimpleDotReportListView.this.file.getAbsolutePath();
                    System.out.println("---------path: " + absolutePath);
                    // The PDF is attached by file URI and the subject is the screen header plus "
                    // Pdf".
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(SimpleDotReportListView.this.file));
                    try {
                        Iterator<ResolveInfo> matches = SimpleDotReportListView.this.activity.getPackageManager()
                                .queryIntentActivities(emailIntent, 0).iterator();
                        ResolveInfo best = null;
                        // prefer the Gmail client when it is installed
                        while (matches.hasNext()) {
                            ResolveInfo info = matches.next();
                            if (!info.activityInfo.packageName.endsWith(".gm")
                                    && !info.activityInfo.name.toLowerCase().contains("gmail")) {
                                continue;
                            }
                            best = info;
                        }
                        if (best != null) {
                            ActivityInfo activityInfo = best.activityInfo;
                            emailIntent.setClassName(activityInfo.packageName, activityInfo.name);
                        }
                        SimpleDotReportListView.this.activity.startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(Uri.fromFile(SimpleDotReportListView.this.file), "application/pdf");
                    // With NO_HISTORY the viewer is not kept in the history stack after the user
                    // leaves it.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Intent chooser = Intent.createChooser(viewIntent, "Open File");
                    try {
                        SimpleDotReportListView.this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SimpleDotReportListView.this.activity);
            progressDialog.setMessage("Please wait.Generating Pdf.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
