/*
 * Shows a dealer's sales-incentive schemes as a two-sided bar chart for a month, quarter or
 * financial year, and exports that chart as a PDF to share. onCreateView picks the starting period
 * from the selected financial year and sends a report request. postSuccess parses the returned
 * table into per-period ReportLine lists and float lists, then an update method recomputes the
 * maxima that scale the chart. ChartAdapter reads selectedPeriod and those shared lists to draw
 * one row per scheme, and SchemePdfTask reuses the same adapter and axis code to turn rows into
 * PDF images. A period's items list stays null until its response parses, and the period buttons
 * test that before requesting again.
 */
package app.dealer.credit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWHorizontalAxis;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import app.productsearch.AppUtils;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncentiveChartFragment extends Fragment implements ReportCallback {
    /**
     * Chooses which lists the adapter, the PDF export and the tab handlers use: 0 monthly, 1
     * quarterly, 2 yearly; the adapter and the export treat any other value as monthly.
     */
    int selectedPeriod;
    ListView listView = null;
    ChartAdapter chartAdapter = null;
    /**
     * ReportLine rows for the month, null until a monthly response has parsed. Of the three float
     * lists beside it, monthlySales holds column 1, monthlyTargets column 2 and monthlyIncentives
     * column 0 of the same rows; the quarterly and yearly fields below follow the same layout.
     */
    private ArrayList monthlyItems = null;
    private ArrayList monthlySales = new ArrayList();
    private ArrayList monthlyTargets = new ArrayList();
    private ArrayList monthlyIncentives = new ArrayList();
    private ArrayList quarterlyItems = null;
    private ArrayList quarterlySales = new ArrayList();
    private ArrayList quarterlyTargets = new ArrayList();
    private ArrayList quarterlyIncentives = new ArrayList();
    private ArrayList yearlyItems = null;
    private ArrayList yearlySales = new ArrayList();
    private ArrayList yearlyTargets = new ArrayList();
    private ArrayList yearlyIncentives = new ArrayList();
    LinearLayout salesBar;
    LinearLayout axisLayout;
    XMWActivity activity;
    TextView headerText;
    TextView monthlyButton, quarterlyButton, yearlyButton;
    LinearLayout topLayout;
    String financialYear, currentFinancialYear;
    /**
     * The last exported PDF, written by SchemePdfTask on its background thread and read by its
     * share dialog; set to null when an export fails.
     */
    File pdfFile;
    /**
     * Scale values set by the update methods: maxSales is the largest sale (column 1),
     * maxIncentives the largest column-2 value (ReportLine.value), maxTargets the largest column-0
     * value (ReportLine.amount), and chartMax the larger of maxTargets and maxSales.
     */
    float maxSales, maxIncentives, maxTargets, chartMax;
    String reportName = "salesIncentiveSummaryDivisionWiseMonthly";
    Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an XMWActivity, and onCreateView also casts it to MainFragmentActivity
        // for the financial year; the header view is looked up in the activity's layout, not the
        // fragment's.
        activity = (XMWActivity) getActivity();
        getResources().getBoolean(R.bool.has_two_panes);
        headerText = (TextView) activity.findViewById(R.id.txt_header);
        headerText.setText("Sales Incentive - Open");
        // Enables the menu built in onCreateOptionsMenu, whose item ids 0 and 1 are the cases
        // matched in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.equals("");
        // Clearing first drops any items already in the menu, so only the two export actions
        // remain.
        menu.clear();
        menu.add(0, 0, 0, "Save to PDF");
        menu.add(0, 1, 1, "E-mail");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.xmw_incentives_chart, container, false);
        monthlyButton = (TextView) layout.findViewById(R.id.monthlyGraph);
        quarterlyButton = (TextView) layout.findViewById(R.id.qutarlyGraph);
        yearlyButton = (TextView) layout.findViewById(R.id.yearlyGraph);
        // The layout starts with the monthly tab marked; further down, a past financial year moves
        // the mark to the yearly tab.
        yearlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
        monthlyButton.setBackgroundColor(Color.parseColor("#bd3131"));
        quarterlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
        listView = (ListView) layout.findViewById(R.id.listView);

        chartAdapter = new ChartAdapter();
        listView.setAdapter(chartAdapter);

        salesBar = (LinearLayout) layout.findViewById(R.id.sales_bar);
        topLayout = (LinearLayout) layout.findViewById(R.id.topLayout);
        axisLayout = (LinearLayout) layout.findViewById(R.id.axisDraw);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        resources = activity.getResources();


        monthlyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedPeriod = 0;
                monthlyButton.setBackgroundColor(Color.parseColor("#db3131"));
                quarterlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
                yearlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
                // A null items list means the month has not loaded, so it is requested; otherwise
                // the cached lists only need their maxima recomputed and the list redrawn.
                if (monthlyItems == null) {
                    loadMonthly();
                } else {
                    updateMonthlyChart();
                }
            }
        });

        quarterlyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedPeriod = 1;
                monthlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
                quarterlyButton.setBackgroundColor(Color.parseColor("#db3131"));
                yearlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
                if (quarterlyItems == null) {
                    loadQuarterly();
                } else {
                    updateQuarterlyChart();
                }
            }
        });
        yearlyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
                quarterlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
                yearlyButton.setBackgroundColor(Color.parseColor("#db3131"));
                selectedPeriod = 2;

                if (yearlyItems == null) {
                    // A past financial year asks again for its own April-to-March range.
                    if (currentFinancialYear.equals(financialYear)) {
                        loadYearly();
                    } else {
                        loadYearlyRange(financialYear.substring(0, 4), financialYear.substring(5, 9));
                    }
                } else {
                    updateYearlyChart();

                }
            }
        });

        // financialYear is expected to look like 2023-2024: characters 0 to 3 and 5 to 8 are cut
        // out as the start and end years here and in the load methods, and a shorter string throws
        // StringIndexOutOfBoundsException.
        financialYear = ((MainFragmentActivity) getActivity()).getFinancialYear().toString();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months count from 0, so January to March fall before APRIL and belong to the
        // year that started the April before; e.g. February 2025 gives year 2024.
        if (now.get(Calendar.MONTH) < Calendar.APRIL) {
            year = year - 1;
        }
        // Built from the financial year holding today, e.g. "2024-2025" from April 2024 to March
        // 2025, and compared as a string with the selected financial year.
        currentFinancialYear = year + "-" + (year + 1);

        String fromY = financialYear.substring(0, 4);
        String toY = financialYear.substring(5, 9);

        // The current year opens on this month's figures. A past year opens on the whole year,
        // requested from 1 April of its first year to 31 March of its second, with the yearly tab
        // marked.
        if (currentFinancialYear.equals(financialYear)) {
            selectedPeriod = 0;
            loadMonthly();
        } else {
            monthlyButton.setBackgroundColor(Color.parseColor("#bfbfbf"));
            yearlyButton.setBackgroundColor(Color.parseColor("#db3131"));
            selectedPeriod = 2;
            loadYearlyRange(fromY, toY);
        }


        return layout;
    }

    private void updateMonthlyChart() {
        // Each maximum is the largest boxed Float in its list, or 0 for an empty list; the casts
        // hold because parseSchemeResponse adds only Float values to these lists.
        maxSales = (monthlySales != null && monthlySales.size() > 0) ? (Float) Collections.max(monthlySales) : new Float(0f);
        maxIncentives = (monthlyTargets != null && monthlyTargets.size() > 0) ? (Float) Collections.max(monthlyTargets) : new Float(0f);
        maxTargets = (monthlyIncentives != null && monthlyIncentives.size() > 0) ? (Float) Collections.max(monthlyIncentives) : new Float(0f);
        chartAdapter.notifyDataSetChanged();
        listView.invalidateViews();
        // chartMax puts target markers and sales bars on one scale, e.g. targets up to 500000 and
        // sales up to 420000 give 500000, which niceCeiling later rounds to 800000.
        if (maxTargets > maxSales) {
            chartMax = maxTargets;
        } else chartMax = maxSales;
    }

    private void updateQuarterlyChart() {


        maxSales = (quarterlySales != null && quarterlySales.size() > 0) ? (Float) Collections.max(quarterlySales) : new Float(0f);
        maxIncentives = (quarterlyTargets != null && quarterlyTargets.size() > 0) ? (Float) Collections.max(quarterlyTargets) : new Float(0f);
        maxTargets = (quarterlyIncentives != null && quarterlyIncentives.size() > 0) ? (Float) Collections.max(quarterlyIncentives) : new Float(0f);
        // Ties go to maxTargets; the final branch, which sets 1, is reached only when a maximum is
        // NaN, since both comparisons are then false.
        if (maxTargets >= maxSales)
            chartMax = maxTargets;
        else if (maxTargets < maxSales)
            chartMax = maxSales;
        else chartMax = 1;

        chartAdapter.notifyDataSetChanged();
        listView.invalidateViews();
    }

    private void updateYearlyChart() {
        maxSales = (yearlySales != null && yearlySales.size() > 0) ? (Float) Collections.max(yearlySales) : new Float(0f);
        maxIncentives = (yearlyTargets != null && yearlyTargets.size() > 0) ? (Float) Collections.max(yearlyTargets) : new Float(0f);
        maxTargets = (yearlyIncentives != null && yearlyIncentives.size() > 0) ? (Float) Collections.max(yearlyIncentives) : new Float(0f);
        if (maxTargets > maxSales) {
            chartMax = maxTargets;
        } else chartMax = maxSales;

        chartAdapter.notifyDataSetChanged();
        listView.invalidateViews();

        // Logging only; the axis limit is worked out again from chartMax in addAxes and getView.
        System.out.println("Max Sale" + maxSales);
        System.out.println("Next Hieghetst:" + niceCeiling(maxSales));
    }

    /** Rounds a value up to the next "nice" axis limit (1, 2, 4, 5, 8 or 10 times a power of ten). */
    public static double niceCeiling(double d) {
        // pwr is ten raised to the whole part of log10(d), e.g. 3500 gives pwr 1000, fails the 1x
        // and 2x tests and returns 4000. Each test is a strict greater-than, so an exact power
        // such as 1000 returns 2000. For d below 1 the cast truncates toward zero, so 0.5 gives
        // pwr 1 and returns 1; for 0, log10 is negative infinity and pwr comes out 0.
        double pwr = Math.pow(10.0, (int) Math.log10(d));
        if (pwr > d)
            return 1.0 * pwr;
        if (2 * pwr > d)
            return 2 * pwr;
        if (4 * pwr > d)
            return 4 * pwr;
        if (5 * pwr > d)
            return 5 * pwr;
        if (8 * pwr > d)
            return 8 * pwr;
        if (10 * pwr > d)
            return 10 * pwr;
        // Reached for 0 or NaN, where every test above fails, so the input comes back unchanged.
        return d;
    }

    private void loadMonthly() {
        // The null check makes a call a no-op once the month has loaded. A request still waiting
        // for its reply is not tracked, so pressing the tab again before the reply sends another.
        if (monthlyItems == null) {

            DotFormPost formPost = new DotFormPost();
            formPost.setAdapterType("CLASSLOADER");
            formPost.setAdapterId("DOT_REPORT_6_4");
            formPost.setModuleId("xhavellsdealer");
            formPost.setDocId("DOT_FORM_6_4");
            formPost.setDocDesc("Scheme Register");
            // The current financial year uses the AppUtils month dates. A past year keeps today's
            // day and month with the year from getFinancialYearLabel, e.g. on 15 June with
            // 2022-2023 selected the range is 1/6/2022 to 15/6/2022.
            if (financialYear.equals(currentFinancialYear)) {
                formPost.getPostData().put("BUDAT_TO", AppUtils.getMonthEndDate());
                formPost.getPostData().put("BUDAT_FRM", AppUtils.getFirstDayOfMonth());
            } else {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DATE);
                int month = calendar.get(Calendar.MONTH) + 1;
                formPost.getPostData().put("BUDAT_TO", day + "" + "/" + month + "/" + getFinancialYearLabel());
                formPost.getPostData().put("BUDAT_FRM", "1" + "/" + month + "/" + getFinancialYearLabel());
                System.out.println("-----------Date to " + day + "/" + month + "/" + getFinancialYearLabel());
                System.out.println("-----------Date from 1" + "/" + month + "/" + getFinancialYearLabel());
            }
            // The request type string is what postSuccess matches to decide which period's lists
            // to fill; the reply arrives through this fragment's ReportCallback methods.
            ReportPostTask task = new ReportPostTask(formPost, "getSchemeDataMonthly", this);
            task.sendReport(activity);
        }
    }

    private void loadQuarterly() {

        if (quarterlyItems == null) {

            DotFormPost formPost = new DotFormPost();
            formPost.setAdapterType("CLASSLOADER");
            formPost.setAdapterId("DOT_REPORT_6_4");
            formPost.setModuleId("xhavellsdealer");
            formPost.setDocId("DOT_FORM_6_4");
            formPost.setDocDesc("Scheme Register");
            if (financialYear.equals(currentFinancialYear)) {
                formPost.getPostData().put("BUDAT_TO", AppUtils.getQuarterEndDate());
                formPost.getPostData().put("BUDAT_FRM", AppUtils.getQuarterStartDate());
            } else {
                // For a past year, the first six characters of this quarter's AppUtils start and
                // end dates are kept and the rest is replaced with the calendar year from
                // getFinancialYearLabel.
                formPost.getPostData().put("BUDAT_TO", (AppUtils.getQuarterEndDate().substring(0, 6)) + getFinancialYearLabel());
                formPost.getPostData().put("BUDAT_FRM", (AppUtils.getQuarterStartDate().substring(0, 6)) + getFinancialYearLabel());
                System.out.println("-----------Date to " + (AppUtils.getQuarterEndDate().substring(0, 6)) + getFinancialYearLabel());
                System.out.println("-----------Date from " + (AppUtils.getQuarterStartDate().substring(0, 6)) + getFinancialYearLabel());
            }
            ReportPostTask task = new ReportPostTask(formPost, "getSchemeDataQuarterly", this);
            task.sendReport(activity);
        }

    }

    private void loadYearly() {
        if (yearlyItems == null) {

            DotFormPost formPost = new DotFormPost();
            formPost.setAdapterType("CLASSLOADER");
            formPost.setAdapterId("DOT_REPORT_6_4");
            formPost.setModuleId("xhavellsdealer");
            formPost.setDocId("DOT_FORM_6_4");
            formPost.setDocDesc("Scheme Register");

            // Used for the current financial year only; past years go through loadYearlyRange,
            // which shares the same request type and so fills the same yearly lists.
            formPost.getPostData().put("BUDAT_TO", AppUtils.getFinancialYearEnd());
            formPost.getPostData().put("BUDAT_FRM", AppUtils.getCurrentFinancialYearStart());

            ReportPostTask task = new ReportPostTask(formPost, "getSchemeDataYearly", this);
            task.sendReport(activity);
        }
    }

    private void loadYearlyRange(String fromY, String toY) {
        if (yearlyItems == null) {

            DotFormPost formPost = new DotFormPost();
            formPost.setAdapterType("CLASSLOADER");
            formPost.setAdapterId("DOT_REPORT_6_4");
            formPost.setModuleId("xhavellsdealer");
            formPost.setDocId("DOT_FORM_6_4");
            formPost.setDocDesc("Scheme Register");
            // Dates are built as day/month/year without zero padding, e.g. fromY 2022 and toY 2023
            // give 1/4/2022 to 31/3/2023.
            formPost.getPostData().put("BUDAT_TO", "31/" + "3/" + toY);
            formPost.getPostData().put("BUDAT_FRM", "1/" + "4/" + fromY);
            ReportPostTask task = new ReportPostTask(formPost, "getSchemeDataYearly", this);
            task.sendReport(activity);
        }
    }

    /**
     * After a failed request the period's items list stays null, so the next press of its tab
     * requests it again.
     */
    @Override
    public void postFailed(DotFormPost post, String requestType, String message) {

    }

    @Override
    public void postSuccess(DotFormPost post, String requestType, ReportPostResponse response) {
        try {
            // Only the yearly and monthly types are matched by name; every other type, which here
            // is getSchemeDataQuarterly, fills the quarterly lists. Any exception from parsing is
            // caught below and printed, and the chart is not updated.
            if (requestType.equals("getSchemeDataYearly")) {
                ArrayList items = new ArrayList();
                parseSchemeResponse(response, items, yearlyTargets, yearlySales, yearlyIncentives);
                yearlyItems = items;
                // The items list is assigned only after every row parses. If a row fails to parse,
                // the period stays unloaded and the next button press requests it again.
                updateYearlyChart();
            } else if (requestType.equals("getSchemeDataMonthly")) {
                ArrayList items = new ArrayList();
                parseSchemeResponse(response, items, monthlyTargets, monthlySales, monthlyIncentives);
                monthlyItems = items;

                updateMonthlyChart();
            } else {
                ArrayList items = new ArrayList();
                parseSchemeResponse(response, items, quarterlyTargets, quarterlySales, quarterlyIncentives);
                quarterlyItems = items;

                updateQuarterlyChart();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three float lists first, so a reload replaces them instead of appending. Columns
     * read: 0 target as amount, 1 sale as limit, 2 incentive as value, 3 rebate as subtitle, 4
     * scheme title, 5 flag (true only for the string 1), 6 rate unit as category, 7 possible
     * incentive as weight, and 9 escaped JSON details; column 8 is not read.
     */
    void parseSchemeResponse(ReportPostResponse response, ArrayList itemsList, ArrayList targetsList, ArrayList salesList, ArrayList incentivesList) {
        ArrayList<ArrayList> table = response.getTableData();
        targetsList.clear();
        salesList.clear();
        incentivesList.clear();
        for (int i = 0; i < table.size(); i++) {
            ArrayList row = table.get(i);


            ReportLine line = new ReportLine();
            // Float.valueOf throws NumberFormatException on a non-numeric cell and a short row
            // throws IndexOutOfBoundsException; either ends the loop and reaches the catch in
            // postSuccess.
            line.setAmount(Float.valueOf((String) row.get(0))); // target
            line.setLimit(Float.valueOf((String) row.get(1)));  //sales
            line.setValue(Float.valueOf((String) row.get(2)));  //incentive
            line.setTitle((String) row.get(4));
            line.setSubtitle((String) row.get(3));   // rebate
            line.setSelected(((String) row.get(5)).equals("1")); // flag
            line.setCategory((String) row.get(6));
            line.setWeight(Float.valueOf((String) row.get(7))); // possible incentive
            // A details cell that fails to unescape or parse is ignored; the row still loads with
            // its other fields.
            try {
                JSONObject details = new JSONObject(AppUtils.unescape((String) row.get(9)));
                line.setDetails(details);
            } catch (Exception e) {
            }

            // The list named for targets gets column 2 and the one named for incentives gets
            // column 0. The update methods read them crosswise, so maxIncentives is the largest
            // column-2 value and maxTargets the largest column-0 value.
            targetsList.add(Float.valueOf((String) row.get(2)));
            salesList.add(Float.valueOf((String) row.get(1)));
            itemsList.add(line);
            incentivesList.add(Float.valueOf((String) row.get(0)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu actions return false after acting, as does any other id.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case 0: {
                // The export runs on a background thread, and the file is offered for sharing when
                // the task finishes.
                new SchemePdfTask().execute();
                return false;
            }
            case 1: {
                // This share carries only a subject line; the PDF is attached only from the
                // export's share dialog.
                Intent shareIntent = new Intent("android.intent.action.SEND");

                shareIntent.setType("text/html");
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Incentive Chart");
                startActivity(shareIntent);
                return false;
            }
        }

        return false;
    }

    void drawAxes() {
        // Removing the old views first stops the axes from piling up, since getView calls this
        // each time row 0 is bound.
        axisLayout.removeAllViews();
        addAxes(axisLayout);
        // The rest only computes and logs the incentive limit in lakhs; integer division drops the
        // fraction, e.g. 250000 gives 2.
        int inc_max = (int) niceCeiling(maxIncentives);

        DecimalFormat df = new DecimalFormat("#.##");
        Double maxvalue = (double) (inc_max / 100000);
        System.out.println("Max Value:" + Double.valueOf(df.format(maxvalue)) + "  incMax" + inc_max + " Double:=" + maxvalue);


    }

    /** Adds the sales and incentive axes, sized from the on-screen axis row, to container. */
    void addAxes(LinearLayout container) {
        // The 3:1 width split matches the one getView uses for sales and incentive bars, so bars
        // line up with their scales. The widths come from the on-screen axis row, whose size reads
        // 0 before its first layout pass.
        XMWHorizontalAxis salesAxis = new XMWHorizontalAxis(activity.getApplicationContext());
        salesAxis.setLayoutParams(new RelativeLayout.LayoutParams((axisLayout.getWidth() / 4) * 3, axisLayout.getHeight()));
        salesAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        salesAxis.setMinValue(0);
        // Both limits are niceCeiling of a maximum divided by 100000, so ticks read in lakhs like
        // the bar labels; e.g. chartMax 380000 rounds to 400000 and shows as 4, in four parts.
        salesAxis.setMaxValue(niceCeiling(chartMax) / 100000d);
        salesAxis.setParts(4);
        container.addView(salesAxis);

        XMWHorizontalAxis incentiveAxis = new XMWHorizontalAxis(activity.getApplicationContext());
        // The incentive scale is flagged descending; in getView its bars end at the right edge of
        // their quarter and grow leftward.
        incentiveAxis.setDescending(true);
        incentiveAxis.setLayoutParams(new RelativeLayout.LayoutParams((axisLayout.getWidth() / 4), axisLayout.getHeight()));
        incentiveAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        incentiveAxis.setMinValue(0);
        incentiveAxis.setMaxValue(niceCeiling(maxIncentives) / 100000d);
        incentiveAxis.setParts(2);
        container.addView(incentiveAxis);
    }

    /**
     * Builds a table of label and value rows for one scheme, plus five-cell rows of per-product
     * figures when details are present, and shows it in a dialog.
     */
    public void showSchemeDetails(final ReportLine line) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final ListView lv = new ListView(activity);
        lv.setPadding(10, 0, 10, 0);
        ArrayList table = new ArrayList();
        // Amounts are formatted as currency in the en-IN locale; the target shows 0.0 when the
        // row's flag is off.
        NumberFormat currency = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        ArrayList row = new ArrayList();
        row.add("Schemes");
        row.add(line.title);
        table.add(row);

        row = new ArrayList();
        row.add("Rebate No.");
        row.add(line.subtitle);
        table.add(row);

        row = new ArrayList();
        row.add("Target");
        row.add(line.isSelected() ? currency.format(line.amount) : "0.0");
        table.add(row);

        row = new ArrayList();
        row.add("Sale");
        row.add(currency.format(line.limit));
        table.add(row);

        row = new ArrayList();
        row.add("Incentive");
        row.add(currency.format(line.value));
        table.add(row);

        row = new ArrayList();
        row.add("Rate Unit");
        row.add(line.category + "");
        table.add(row);

        // Possible Incentive, column 7 of the report, is listed only when the earned incentive is
        // exactly 0.
        if (line.value == 0) {
            row = new ArrayList();
            row.add("Possible Incentive");
            row.add(line.weight + "");
            table.add(row);
        }

        if (line.details != null) {
            // add a row for headers
            row = new ArrayList();
            row.add("Product");
            row.add("Incentive");
            row.add("Rate");
            row.add("Target\n(in lacs)");
            row.add("Sales\n(in lacs)");
            table.add(row);

            // Each key of details names one product object. In its targetRateSalesList the first
            // entry gives sales and the last gives rate and target, which is the same entry when
            // the list has one element; an empty list adds no row.
            Iterator<String> iteratorKeys = line.details.keys();
            while (iteratorKeys.hasNext()) {
                String key = iteratorKeys.next();
                try {
                    JSONObject details = line.details.getJSONObject(key);
                    JSONArray array = details.getJSONArray("targetRateSalesList");
                    if (array.length() > 0) {
                        JSONObject sales = array.getJSONObject(0);
                        JSONObject target = array.getJSONObject(array.length() - 1);
                        row = new ArrayList();
                        row.add(details.getString("productName"));
                        row.add(details.getString("cumAmountPay"));
                        row.add(target.getString("rate"));
                        // Target and sales are shown in lakhs with two decimals, e.g. a target of
                        // 1250000 shows as 12.50.
                        row.add(String.format("%.02f", (Double.valueOf(target.getString("target"))) / 100000));
                        row.add(String.format("%.02f", (Double.valueOf(sales.getString("sales"))) / 100000));
                        table.add(row);
                    }
                } catch (JSONException e) {
                    // malformed product entries are skipped
                }
            }
        }
        ReportRowAdapter adapter = new ReportRowAdapter(activity, table);
        lv.setAdapter(adapter);
        builder.setView(lv);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        Dialog diag = builder.create();
        // Keeps the soft keyboard hidden when the dialog opens; a tap outside closes it, as does
        // OK.
        diag.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        diag.show();
        diag.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the calendar year of the selected financial year that contains today's month:
     * January to March give the second year, April onward the first. With 2022-2023 selected, a
     * February call returns 2023 and a June call 2022.
     */
    public String getFinancialYearLabel() {
        Calendar calendar = Calendar.getInstance();
        int month = (calendar.get(Calendar.MONTH));
        month = month + 1;
        String year = month < 4 ? financialYear.substring(5, 9) : financialYear.substring(0, 4);

        return year;
    }

    /**
     * Serves the ReportLine rows of the period in selectedPeriod. Each call reads that field
     * again, so changing it and calling notifyDataSetChanged switches the whole list.
     */
    public class ChartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            ArrayList itemslist = null;
            if (selectedPeriod == 2) {
                if (yearlyItems != null) {
                    itemslist = yearlyItems;

                }
            } else if (selectedPeriod == 1) {
                if (quarterlyItems != null) {
                    itemslist = quarterlyItems;
                }
            } else {
                if (monthlyItems != null) {
                    itemslist = monthlyItems;
                }
            }
            if (itemslist != null) {
                // The sort with ReportLineComparator is done in place, so getItem and getView,
                // which index the same list, see the sorted order.
                Collections.sort(itemslist, new ReportLineComparator());
                return itemslist.toArray().length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            ArrayList itemslist = null;
            if (selectedPeriod == 2) {
                itemslist = yearlyItems;
            } else if (selectedPeriod == 1) {
                itemslist = quarterlyItems;
            } else {
                itemslist = monthlyItems;
            }
            // Reached only for positions below getCount, which is 0 while the period's list is
            // null.
            return itemslist.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArrayList itemslist = null;
            if (selectedPeriod == 2) {
                itemslist = yearlyItems;
            } else if (selectedPeriod == 1) {
                itemslist = quarterlyItems;
            } else {
                itemslist = monthlyItems;
            }
            final ReportLine line = (ReportLine) itemslist.toArray()[position];

            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row is inflated on every call and convertView is not reused, which also lets
            // the PDF export ask for rows without a parent.
            View view = inflater.inflate(R.layout.incentives_row, null);
            TextView schemeText = (TextView) view.findViewById(R.id.schemeText);
            final TextView sale = (TextView) view.findViewById(R.id.sale);
            final TextView txt_sale = (TextView) view.findViewById(R.id.txt_sale);
            final TextView incentives = (TextView) view.findViewById(R.id.incentives);
            final TextView txt_incentive = (TextView) view.findViewById(R.id.txt_incentives);
            TextView target = (TextView) view.findViewById(R.id.target);

            schemeText.setText("\t" + line.title);
            // The salesBar field is pointed at this row's bar, replacing the one found in
            // onCreateView.
            salesBar = (LinearLayout) view.findViewById(R.id.sales_bar);
            int screenWidth = getResources().getConfiguration().orientation;
            salesBar.getWidth();
            // Sales bars get three quarters of the list width and incentive bars the last quarter;
            // a list 800 px wide gives 600 and 200.
            int salesWidth = (listView.getWidth() * 3 / 4);
            int incentiveWidth = listView.getWidth() / 4;
            // Sale width scales limit by the rounded chart maximum: limit 250000 with chartMax
            // 380000 (rounded to 400000) gives 600 x 2.5 / 4 = 375 px. The label is the sale in
            // lakhs with at most two decimals, here 2.5.
            int sales = (int) (salesWidth * (line.limit / 100000) / (niceCeiling(chartMax) / 100000));
            Double limit = (double) (line.limit / 100000);
            DecimalFormat df_sale = new DecimalFormat("#.##");
            String salesValue = df_sale.format(limit).toString();
            Rect bounds = new Rect();
            Paint textPaint = sale.getPaint();
            textPaint.getTextBounds(salesValue, 0, salesValue.length(), bounds);
            // The value is written inside the bar when the bar is wider than the text, otherwise
            // in the separate label beside it.
            if (sales > bounds.width()) {
                sale.setText(salesValue);
                sale.setTypeface(null, Typeface.BOLD);
            } else {
                txt_sale.setVisibility(View.VISIBLE);
                txt_sale.setText(salesValue);
                txt_sale.setTypeface(null, Typeface.BOLD);
            }
            // Incentive width is value over the rounded largest incentive, e.g. 30000 against a
            // maximum of 45000 (rounded to 50000) in a 200 px quarter gives 120 px.
            int incentivesWidth = (int) ((incentiveWidth * line.value) / (niceCeiling(maxIncentives)));
            Double incentives_value = (double) (line.value / 100000);
            DecimalFormat df_inc = new DecimalFormat("#.##");
            String values = df_inc.format(incentives_value).toString();
            Rect rectBounds = new Rect();
            Paint textPaints = incentives.getPaint();
            textPaints.getTextBounds(values, 0, values.length(), rectBounds);
            if (incentivesWidth > rectBounds.width()) {
                incentives.setText(values);
                incentives.setTypeface(null, Typeface.BOLD);
            } else {
                txt_incentive.setVisibility(View.VISIBLE);
                txt_incentive.setText(values);
                // The outside label takes the space left of the bar, here 200 - 120 = 80 px.
                txt_incentive.setWidth(incentiveWidth - incentivesWidth);
                txt_incentive.setTypeface(null, Typeface.BOLD);
            }

            // Moving the bar right by the unused width makes it end at the quarter's right edge;
            // with the numbers above it starts at x = 80.
            incentives.setX((incentiveWidth) - (float) ((incentiveWidth * line.value) / niceCeiling(maxIncentives)));
            incentives.setWidth(incentivesWidth);
            sale.setWidth((int) ((salesWidth * line.limit / niceCeiling(chartMax))));
            // The target marker sits at the target's place on the sales scale and shows only when
            // the row's flag in column 5 is 1.
            float targetWidth = (float) ((salesWidth * line.amount / niceCeiling(chartMax)));
            if (line.isSelected()) {
                target.setX(targetWidth);
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.GONE);

            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSchemeDetails(line);

                }
            });

            if (position == 0 && parent != null) {
                // Axes are redrawn whenever the first row is bound for the list, so they follow
                // the latest chartMax and maxIncentives.
                drawAxes();
            }
            return (view);
        }


    }


    /**
     * Shows a non-cancellable progress dialog on the UI thread, builds the PDF in doInBackground
     * on a background thread, then dismisses the dialog and offers the file in onPostExecute.
     */
    public class SchemePdfTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait." + "Generating Pdf.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return generatePdf(params);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showShareDialog(result);
        }

        /**
         * Writes the chart of the period on show to PDF/IncentiveChart_d_m_y.pdf in external
         * storage: the title, the tab strip with the axes, one image per scheme row and the legend.
         */
        protected Void generatePdf(Void... params) {
            // The same period choice as ChartAdapter, so the PDF holds the list shown on screen;
            // if that period has not loaded, the list is null and the export ends in the catch
            // below.
            ArrayList itemslist = selectedPeriod == 2 ? yearlyItems : selectedPeriod == 1 ? quarterlyItems : monthlyItems;
            Document doc = new Document();
            try {
                Calendar calendar = Calendar.getInstance();
                // Files go in a PDF folder at the root of external storage, which is created if
                // absent.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PDF");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // One file per day: a second export on the same day replaces the first.
                pdfFile = new File(dir, "IncentiveChart_" + calendar.get(Calendar.DATE) + "_"
                        + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR) + ".pdf");
                // The writer is attached before open so that everything added to doc is written to
                // pdfFile.
                PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
                doc.open();
                Paragraph title = new Paragraph("Incentive Chart");
                Font titleFont = new Font(Font.HELVETICA);
                titleFont.setSize(28);
                title.setAlignment(Element.ALIGN_CENTER);
                title.setFont(titleFont);
                doc.add(title);

                // A fresh copy of the layout, with the axes drawn as on screen, gives the header
                // and legend images.
                View layout = activity.getLayoutInflater().inflate(R.layout.xmw_incentives_chart, null);
                addAxes((LinearLayout) layout.findViewById(R.id.axisDraw));
                doc.add(viewImage(layout.findViewById(R.id.topLayout)));
                // Rows are built by the list's adapter without a parent, which leaves the
                // on-screen axes alone.
                for (int i = 0; i < itemslist.size(); i++) {
                    doc.add(viewImage(chartAdapter.getView(i, null, null)));
                }
                doc.add(viewImage(layout.findViewById(R.id.bottomLayout)));
            } catch (Exception e) {
                // on an export error no file is offered; the document is still closed below
                pdfFile = null;
            } finally {
                doc.close();
            }
            return null;
        }

        /** The view drawn at its natural size, as a centred JPEG image. */
        Image viewImage(View view) throws Exception {
            // Measuring with UNSPECIFIED lets the view take its natural size, and laying it out at
            // the origin gives the drawing cache something to draw even for a view that is not in
            // a window.
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache(true);
            // The bitmap is taken before caching is switched off, then encoded as JPEG at full
            // quality for the PDF image.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_CENTER);
            return image;
        }

        protected void showShareDialog(Void result) {
            // The progress dialog is dismissed on both outcomes; after a failed export nothing
            // else is shown.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (pdfFile == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.create();
            builder.setMessage(activity.getResources().getString(R.string.mailMsg));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", headerText.getText() + " Pdf");
                    shareIntent.putExtra("android.intent.extra.TEXT", "From Northwind App");
                    String path = pdfFile.getAbsolutePath();
                    System.out.println("---------path: " + path);
                    // The file is shared by a file Uri, and the subject reuses the fragment's
                    // header text.
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(pdfFile));

                    try {
                        ResolveInfo gmailResolveInfo = null;
                        PackageManager packageManager = activity.getPackageManager();
                        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
                        // prefer Gmail when it is installed; the last match wins
                        for (ResolveInfo resolveInfo : resolveInfos) {
                            if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                                gmailResolveInfo = resolveInfo;
                            }
                        }

                        // Without a match the intent stays implicit and the system picks a
                        // handler; if no activity handles it, the exception is ignored and nothing
                        // opens.
                        if (gmailResolveInfo != null) {
                            ActivityInfo gmailActivity = gmailResolveInfo.activityInfo;
                            shareIntent.setClassName(gmailActivity.packageName, gmailActivity.name);
                        }
                        activity.startActivity(shareIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }


}
