/*
 * Shows a dealer's credit limit as a two-slice pie chart of payable amount against remaining
 * credit, and opens detail reports from the amount labels. The credit-limit and outstanding
 * responses come in through the constructor and the arguments. onCreate restores them and starts
 * the OBNI report request, while onCreateView draws the chart from the credit response alone. When
 * the OBNI response arrives, showObniTotal fills its label and redraws the chart with the OBNI
 * total subtracted. Tapping the payable amount fetches the outstanding report once and caches it,
 * and that report's list can open a credit note PDF in a browser.
 */
package app.dealer.credit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;
import app.productsearch.AppUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CreditLimitFragment extends XMWFragment implements OnChartValueSelectedListener

{
    static String logTag = "CreditLimitPieChart";

    PieChart pieChart;

    XMWActivity activity;
    /**
     * Must carry the E_RECEIVABLE and E_CRD_LIMIT_AMT header values. The chart is drawn from it in
     * onCreateView and again each time the OBNI total arrives.
     */
    ReportPostResponse creditResponse;
    /**
     * May be null. The first tap on the payable amount then fetches the report and keeps the
     * response here for later taps.
     */
    ReportPostResponse outstandingResponse;
    /**
     * Not kept in the arguments, so it starts null on every creation and is filled only by
     * loadObniReport's success callback.
     */
    ReportPostResponse obniResponse;

    TextView headerView;
    TextView remainingLimitView;
    TextView payableAmountView;
    TextView obniAmountView;

    public CreditLimitFragment(XMWActivity activity, ReportPostResponse creditRespone,
                               ReportPostResponse outRespone){
        this.activity = activity;
        this.creditResponse = creditRespone;
        this.outstandingResponse = outRespone;
        // Kept in the arguments too, so a screen the system recreates reads them again in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("creditResponse", creditRespone);
        args.putSerializable("outstandingResponse", outRespone);
        setArguments(args);
    }

    /**
     * The system builds recreated fragments with this no-argument constructor, and onCreate then
     * reads both responses back from the arguments.
     */
    public CreditLimitFragment() {
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        activity = (XMWActivity) getActivity();
        creditResponse = (ReportPostResponse) getArguments().getSerializable("creditResponse");
        outstandingResponse = (ReportPostResponse) getArguments().getSerializable("outstandingResponse");
        getResources().getBoolean(R.bool.has_two_panes);
        // The header is looked up in the activity's layout, not the fragment's. A screen the system
        // recreates comes back before the activity has its layout again.
        headerView = (TextView) activity.findViewById(R.id.txt_header);
        if (headerView != null)
            headerView.setText("Payable Amount");
        // Runs the OBNI request once per creation. Until it succeeds, the chart and the remaining
        // credit leave the OBNI total out.
        loadObniReport();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_piechart, container, false);

        pieChart = (PieChart) view.findViewById(R.id.piechart);
        payableAmountView = (TextView) view.findViewById(R.id.payableAmountText);
        remainingLimitView = (TextView) view.findViewById(R.id.remainingLimitText);
        obniAmountView = (TextView) view.findViewById(R.id.obniAmountText);

    // Drawn here without OBNI if the request hasn't answered yet. showObniTotal repeats this call
    // with the same response.
    showCreditLimitChart(creditResponse);

        activity.getSupportActionBar().setTitle("Credit Limit Chart");

        payableAmountView.setPaintFlags( payableAmountView.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        payableAmountView.setTypeface(Typeface.DEFAULT_BOLD);;
        payableAmountView.setClickable(true);
        payableAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Fetches the outstanding report only when none is cached. A failed fetch is dropped
            // silently, so a later tap tries again.
            if(outstandingResponse==null)
                loadOutstandingReport();
            else
                openOutstandingDetail();
            }
        });

        obniAmountView.setPaintFlags( obniAmountView.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        obniAmountView.setTypeface(Typeface.DEFAULT_BOLD);;
        obniAmountView.setClickable(true);
        obniAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever obniResponse holds at the moment of the tap, without requesting
                // the report first.
                openObniDetail();
            }
        });

        return view;
    }

    /**
     * Remaining credit is limit minus receivable minus OBNI total. For example, "1,50,000" -
     * "40,000" - "10,000" gives 100000. A missing header key gives null and throws at replaceAll.
     * Amounts are parsed as doubles, so a decimal part such as "150000.50" is accepted. The result
     * can be negative and is then charted and shown as is.
     */
    public void showCreditLimitChart(ReportPostResponse cliRes){

        String totalReceiable = (String) cliRes.getHeaderData().get("E_RECEIVABLE");
        String creditLimit = (String) cliRes.getHeaderData().get("E_CRD_LIMIT_AMT");

        creditLimit = creditLimit.replaceAll(",","");
        totalReceiable = totalReceiable.replaceAll(",","");

        double remainingAmt = Double.parseDouble(creditLimit) - Double.parseDouble(totalReceiable);

        if(obniResponse !=null) {
            String cumulative = (String) obniResponse.getHeaderData().get("TOTAL_DELIVERY_VALUE_INR");
            cumulative = cumulative.replaceAll(",","");
            remainingAmt -= Double.parseDouble(cumulative);
        }

        int[] partColor = new int[]{
                 Color.rgb(51, 160, 255),
                 Color.rgb(249, 157, 5)
        };

        ArrayList<Entry> entries = new ArrayList<Entry>();
        // Entry x-indices 0 and 1 match the order of the labels and colors below, so the first
        // slice is the payable amount and the second the remaining credit.
        entries.add(new Entry(Float.parseFloat(totalReceiable), 0));
        // The double passes through its string form to become a float. For example, 100000.0
        // becomes "100000.0" and then 100000f, and a large value written as "1.0E7" still parses.
        entries.add(new Entry(Float.parseFloat(String.valueOf(remainingAmt)), 1));

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<String> labels = new ArrayList<String>();

        labels.add("Payable Amount");
        labels.add("Remaining Credit");
        // Labels pair with entries by index, so both lists must keep the same order and length.
        PieData data = new PieData(labels, dataSet);

        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setValueTextSize(10);
        dataSet.setColors(partColor);
        // No listener is registered, so the empty onValueSelected and onNothingSelected methods
        // below are not called by this chart.
        pieChart.setOnChartValueSelectedListener(null);
        pieChart.setOnTouchListener(null);

        activity.getSupportActionBar().setTitle("Credit Limit Chart");

        // The currency format for language en and country IN adds that locale's currency sign and
        // digit grouping to both shown values.
        Locale locale = new Locale("en", "IN");
        NumberFormat fmt = NumberFormat.getCurrencyInstance(locale);
        payableAmountView.setText(fmt.format(Float.parseFloat(totalReceiable)));
        remainingLimitView.setText(fmt.format(Float.parseFloat(String.valueOf(remainingAmt))));
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry chartEntry, int i) {

    }

    /**
     * Identifies the outstanding report request. It sends no post data and asks for the report
     * cache to be refreshed. openOutstandingDetail rebuilds the same form to pick the list
     * fragment.
     */
    DotFormPost buildOutstandingForm( )
    {
        DotFormPost form = new DotFormPost();
        form.setDocId("DOT_REPORT_22_V2");
        form.setDocDesc("Payment Outstanding V2");
        form.setAdapterId("DOT_REPORT_22_V2");
        form.setAdapterType("CLASSLOADER");
        form.setModuleId("xhavellsdealer");
        form.setReportCacheRefresh("true");
        return form ;
    }

    /**
     * Requests the OBNI report for the 90 days up to today, with SPART sent empty. The dates are
     * computed on each call, so every rebuilt form covers the window ending on the day it is
     * built.
     */
    DotFormPost buildObniForm( )
    {
        DotFormPost form = new DotFormPost();

        form.setDocId("DOT_FORM_34");
        form.setDocDesc("Delivery Wise - OBNI Report");
        form.setAdapterId("DOT_REPORT_34");
        form.setAdapterType("CLASSLOADER");
        form.setModuleId("xhavellsdealer");
        form.getPostData().put( "FROM_DATE", AppUtils.getDateDaysAgo( 90 ) );
        form.getPostData().put( "TO_DATE",  AppUtils.getCurrentDate() );
        form.getPostData().put( "SPART","");
        form.setReportCacheRefresh("true");
        return form ;
    }

    void openCreditNotePdf() {
        // The logged-in user name is sent as IM_KUNNR, and the OAuth token from the login response
        // is sent as AUTH_TOKEN.
        ClientVariable cInst = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String secToken = cInst.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        String urlparam = "cfdownload?IM_KUNNR=" +
                cInst.getCLIENT_USER_LOGIN().getUserName() + "&AUTH_TOKEN=" + secToken;
        String pdfurl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/" + urlparam;
        try
        {
            // the full url carries the auth token, so only the base is logged
            Log.v("CreditNotes","pdfurl = " + XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/cfdownload");
            // ACTION_VIEW hands the URL to whatever app handles it. If none does, startActivity
            // throws and the catch below only prints the trace.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfurl));
            startActivity(browserIntent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    void loadOutstandingReport(){
        DotFormPost form = buildOutstandingForm();
        // The success callback stores the response before opening the detail, so later taps reuse
        // it without another request.
        new ReportPostTask(form,"DOT_REPORT_22_V2", new ReportCallback() {
            @Override
            public void postFailed(DotFormPost f, String m, String e) {}
            @Override
            public void postSuccess(DotFormPost f, String m, ReportPostResponse r) {
                outstandingResponse = r;
                openOutstandingDetail();
            }
        }).sendReport(activity);

    }

    void loadObniReport() {
        DotFormPost form = buildObniForm();
        // The response is stored first because showObniTotal and showCreditLimitChart both read
        // obniResponse.
        new ReportPostTask(form, "DOT_REPORT_34", new ReportCallback() {
            // On failure obniResponse stays null, so the OBNI label keeps its text and the chart
            // keeps leaving the OBNI total out.
            @Override
            public void postFailed(DotFormPost f, String m, String e) {
            }

            @Override
            public void postSuccess(DotFormPost f, String m, ReportPostResponse r) {
                obniResponse = r;
                showObniTotal();
            }
        }).sendReport(activity);

    }

    void showObniTotal() {

        if(obniResponse !=null) {
            // The header value is read as any object and turned into text. Commas are then
            // stripped, so "10,000" becomes 10000 before formatting.
            Object val = obniResponse.getHeaderData().get("TOTAL_DELIVERY_VALUE_INR");
            String totalObni = val.toString();
            Log.d(logTag, "totalObni =" + totalObni);
            totalObni = totalObni.replaceAll(",", "");
            Locale locale = new Locale("en", "IN");
            NumberFormat fmt = NumberFormat.getCurrencyInstance(locale);
            obniAmountView.setText(fmt.format(Float.parseFloat(totalObni)));
            // Redraws so the remaining credit now subtracts the OBNI total. This relies on
            // obniAmountView and pieChart, which are set in onCreateView.
            showCreditLimitChart(creditResponse);
        }
    }

    void openObniDetail()
    {
        DotFormPost form = buildObniForm();
        String reportName = form.getAdapterId();
        // The factory picks a fragment for the adapter id and the cached response. Only a
        // SimpleDotReportListView result is shown; a null or any other result does nothing.
        XMWFragment fragment = ClientConstants.getClassNameForReport(reportName, form,
                new HashMap<>(), form.getPostData(), obniResponse,activity);
        if (fragment != null && fragment instanceof SimpleDotReportListView) {
            SimpleDotReportListView list = (SimpleDotReportListView) fragment;
            // Adds the fragment on top of the current content with a back-stack entry named after
            // the report, so Back returns to the chart.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_detail_container, fragment,reportName)
                    .addToBackStack(reportName)
                    .commit();
        }
    }

    void openOutstandingDetail()
    {
        DotFormPost form = buildOutstandingForm();
        String reportName = form.getAdapterId();
        XMWFragment fragment = ClientConstants.getClassNameForReport(reportName, form,
                new HashMap<>(), form.getPostData(), outstandingResponse,activity);
        if (fragment != null && fragment instanceof SimpleDotReportListView) {
            SimpleDotReportListView list = (SimpleDotReportListView) fragment;

            // Header lines tagged BANK_OUTSTANDING, in any letter case, open the credit note PDF;
            // other tags do nothing.
            list.setHeaderLineClickListener(new SimpleDotReportListView.XmwReportHeaderLineClickListener() {
                @Override
                public void onClick(String tag, HashMap p) {
                    if(tag.equalsIgnoreCase("BANK_OUTSTANDING"))
                        openCreditNotePdf();
                }
            });

            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_detail_container, fragment,reportName)
                    .addToBackStack(reportName)
                    .commit();
        }
    }


}
