/*
 * Shows a per-division bar chart that compares current sales with last year's, in two modes:
 * month-to-date (displayMode 0) and year-to-date (displayMode 1). Data comes either from dashboard
 * responses cached at login or from report posts, which answer through postSuccess in a two-step
 * chain. The first step fills a label-to-AmountRow map with current figures, and the second merges
 * last year's figures into the same map. The update methods then sort the rows, compute the shared
 * maxAmount scale and refresh the list. The adapter and the axis read that shared state, and the
 * options menu exports the shown mode as a PDF and offers to share it by mail.
 */
package app.dealer.credit;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWHorizontalAxis;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import form.FormDefinition;
import app.productsearch.AppUtils;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own ReportCallback, so every report post it sends comes back to postSuccess or
 * postFailed, told apart by the post key string.
 */
public class SalesComparisonFragment extends XMWFragment implements ReportCallback {
    LinearLayout midLayout;
    ListView salesListView;
    /**
     * 0 selects the MTD data set and 1 the YTD data set. The adapter, createBarRow and generatePDF
     * all branch on this value, so it must be set before the matching update method runs.
     */
    int displayMode = 1;
    XMWActivity activity;
    XMWLinearLayout comparisonLayout;
    LinearLayout salesComparisonLayout;
    private TextView mtdGraphView;
    private TextView ytdGraphView;
    /**
     * Stays null until the first current-period MTD data arrives. Both the MTD request methods and
     * the MTD tab's click handler check it, so a non-null map means no new current MTD request is
     * posted.
     */
    private HashMap currentMtdMap = null;
    private HashMap currentYtdMap = null;
    /**
     * financialYear is the year chosen in the host activity and currentFinancialYear is today's.
     * When they are equal, requests use the AppUtils date helpers; otherwise they use explicit
     * date ranges built from the first four characters and from characters 5 to 8 of
     * financialYear.
     */
    String financialYear, currentFinancialYear;
    TextView lastTotalText;
    String currentTotal,lastTotal;
    String currentYtdTotal,lastYtdTotal;
    TextView currentTotalText;
    /**
     * Sorted copy of currentMtdMap's values, which the adapter reads. It holds the same AmountRow
     * objects as the map, so totals merged later show without a rebuild.
     */
    ArrayList mtdSortedItems = null;
    /**
     * Current-period MTD amounts collected by fillValues. updateMtdView takes their maximum as the
     * starting point for maxAmount.
     */
    ArrayList currentMtdValues = new ArrayList();
    ArrayList lastMtdValues = new ArrayList();
    ArrayList mtdDisplayValues = new ArrayList();
    ArrayList ytdSortedItems = null;
    ArrayList currentYtdValues = new ArrayList();
    ArrayList lastYtdValues = new ArrayList();
    ArrayList ytdDisplayValues = new ArrayList();
    LinearLayout chartAxisLayout;
    Resources resources;
    /**
     * Largest amount in the mode shown, across both years. It is divided through niceCeiling for
     * every bar width, for the axis maximum, and for the PDF axis, so it must be set by
     * updateMtdView or updateYtdView before any row is drawn.
     */
    Float maxAmount;
    private TextView headerText;
    TextView currentYearLabel;
    TextView currentYearText;
    /**
     * Overwritten by every request method. It only holds the most recent post, not one per pending
     * request.
     */
    DotFormPost dotFormPost;
    /**
     * These keys look up responses in the login dashboard data. loadSalesData treats the response
     * under ytdReportKey as last year's MTD data and merges it into currentMtdMap.
     */
    final String mtdReportKey = "salesSummaryMTD";
    final String ytdReportKey = "salesSummaryDivisionWiseLastMTD";
    /**
     * One adapter serves both modes. Switching displayMode and calling notifyDataSetChanged makes
     * it read the other sorted list.
     */
    SalesBarAdapter barAdapter = new SalesBarAdapter();
    /**
     * Set by generatePDF on the background thread and read by PdfEmailTask.onPostExecute. Null
     * means there was nothing to export or writing failed.
     */
    File pdfFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the request methods, dialogs and PDF task use it as their Context.
        // Every later lifecycle method assumes onCreate has run first.
        activity = (XMWActivity)getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // list_menu is always the empty string here, so the block always runs. It clears any items
        // added earlier and adds the two export items with ids 0 and 1, which
        // onOptionsItemSelected switches on.
        String list_menu = "";
        if(list_menu.equals(""))
        {
            menu.clear();
            menu.add(Menu.NONE, Menu.NONE+0, Menu.NONE, "Save to PDF");
            menu.add(Menu.NONE, Menu.NONE+1, Menu.NONE+1, "E-mail");
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the chart screen and starts the first data load. Which mode opens depends on
        // whether the chosen financial year is the current one.
        View v = inflater.inflate(R.layout.xmw_sales_comparision_bar, container, false);
        // currentYear and lastYear are taken from the calendar year. They are only used for the
        // bracketed year labels in the current-financial-year case.
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int lastYear = currentYear - 1;
        midLayout = (LinearLayout) v.findViewById(R.id.midLayout);
        salesListView = (ListView) v.findViewById(R.id.listView);
        salesListView.setAdapter(barAdapter);
        comparisonLayout = (XMWLinearLayout)v.findViewById(R.id.SalesComparisionBar);
        resources = getResources();
        mtdGraphView = (TextView)v.findViewById(R.id.mtdGraph);
        ytdGraphView = (TextView)v.findViewById(R.id.ytdGraph);

        currentTotalText = (TextView)v.findViewById(R.id.txt_totalamt);
        lastTotalText = (TextView)v.findViewById(R.id.txt_totallastamt);


        // The two tab views act as toggles. The active one gets the first colour and the inactive
        // one the second, and every handler below swaps them the same way.
        ytdGraphView.setBackgroundColor(Color.parseColor("#db3131"));
        mtdGraphView.setBackgroundColor(Color.parseColor("#bfbfbf"));

        chartAxisLayout = (LinearLayout)v.findViewById(R.id.salesChartAxis);
        // dual_pane is read but nothing in this method uses it.
        boolean dual_pane = getResources().getBoolean(R.bool.has_two_panes);


        // The header TextView belongs to the activity's layout, not to this fragment's view. It is
        // also the source of the share subject in PdfEmailTask.
        headerText = (TextView) activity.findViewById(R.id.txt_header);
        headerText.setText("Sales Comparison");
        salesComparisonLayout = (LinearLayout) v.findViewById(R.id.sales_Comparision);

        mtdGraphView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // displayMode is set before any request, so a response that arrives later passes
                // the displayMode == 0 check in postSuccess and refreshes the view.
                displayMode = 0;
                // MTD data is fetched only on the first click. Later clicks redraw from the cached
                // map. For a past financial year, the current-period request is made for the same
                // month in that year's end year.
                if(currentMtdMap == null) {

                    if(financialYear.equals(currentFinancialYear)) {
                        requestCurrentMtd();
                    } else {

                        // Characters 5 to 8 of financialYear hold the end year. This parse throws
                        // NumberFormatException if financialYear is shorter or not numeric there.
                        String endYear = financialYear.substring(5,9);
                        int currentYear = Integer.valueOf(endYear);
                        requestCurrentMtdForMonth(String.valueOf(currentYear));
                    }
                }else{
                    updateMtdView();
                }
                ytdGraphView.setBackgroundColor(Color.parseColor("#bfbfbf"));
                mtdGraphView.setBackgroundColor(Color.parseColor("#db3131"));
            }
        });

        // Mirrors the MTD handler. The first click posts the current-year YTD request and later
        // clicks redraw from currentYtdMap.
        ytdGraphView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                displayMode = 1;
                if(currentYtdMap == null) {
                    requestCurrentYtd();
                }else{
                    updateYtdView();
                }
                ytdGraphView.setBackgroundColor(Color.parseColor("#db3131"));
                mtdGraphView.setBackgroundColor(Color.parseColor("#bfbfbf"));
            }
        });
        currentYearText = (TextView) v.findViewById(R.id.current_Year);
        currentYearLabel = (TextView) v.findViewById(R.id.lastYear);
        // The host activity must be a MainFragmentActivity, otherwise this cast throws
        // ClassCastException. The value must be at least 9 characters long for the substring calls
        // that follow.
        financialYear = ((MainFragmentActivity) getActivity()).getFinancialYear().toString();
        currentFinancialYear = AppUtils.getFinancialYear();
        String smallFinancialYear = financialYear.substring(0,4);
        String bigFinancialYear= financialYear.substring(5,9);
        // Current year: open in MTD mode and try the cached dashboard data first. Any past year:
        // open in YTD mode and post a ranged request, because no cache is read for past years.
        if(financialYear.equals(currentFinancialYear))
        {
            ytdGraphView.setBackgroundColor(Color.parseColor("#bfbfbf"));
            mtdGraphView.setBackgroundColor(Color.parseColor("#db3131"));
            displayMode = 0;
            // The current-year labels are wrapped in parentheses. The past-year branch sets plain
            // numbers instead, each one less than the end year and start year respectively.
            currentYearText.setText("("+String.valueOf(currentYear)+")");
            currentYearLabel.setText("("+String.valueOf(lastYear)+")");
            loadSalesData();
        }
        else
        {
            ytdGraphView.setBackgroundColor(Color.parseColor("#db3131"));
            mtdGraphView.setBackgroundColor(Color.parseColor("#bfbfbf"));
             displayMode = 1;
            int endYear = Integer.valueOf(financialYear.substring(5,9));
            int beforeYear = endYear - 1 ;
            currentYearText.setText(String.valueOf(beforeYear));
            int startYear = Integer.valueOf(financialYear.substring(0,4));
            int previousStartYear = startYear - 1 ;

            String lastYearString = String.valueOf(previousStartYear);
            currentYearLabel.setText(lastYearString);
            // For a year with start S and end E, this asks for 1/4/S to 31/3/E. The answer then
            // chains to the last-year range request in postSuccess.
            requestCurrentYtdRange(smallFinancialYear, bigFinancialYear);
        }


        return v;
    }

    /**
     * Posts last year's YTD request with dates from AppUtils. Unlike the current-period requests
     * it has no guard on an existing map, so it posts every time it is called. Its response is
     * merged into currentYtdMap, so that map must already exist.
     */
    public void requestLastYearYtd() {
        String currentModuleContext = ClientVariable.currentModuleContext();

        ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);
        FormDefinition formDefinition = (FormDefinition) clientVariable
                .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

        dotFormPost = new DotFormPost();
        dotFormPost.setDocId(formDefinition.getFormId());
        dotFormPost.setDocDesc(formDefinition.getHeaderText());
        dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
        dotFormPost.setAdapterType(formDefinition.getAdapterType());
        dotFormPost.setModuleId("xhavellsdealer");
        // SPART is sent empty on every request in this class. Only the two dates change between
        // requests.
        dotFormPost.getPostData().put("TO_DATE", AppUtils.getDateOneYearBack());
        dotFormPost.getPostData().put("SPART", "");
        dotFormPost.getPostData().put("FROM_DATE",AppUtils.getFinancialYearStart());

        ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                "getLastYearYtd",this);
        reportPostTask.sendReport(activity);

    }
    /**
     * Called for past financial years. Both bounds are moved back one year from the chosen range.
     */
    public void requestLastYearYtdRange(String financialYearStart,String financialYearEnd) {
        String currentModuleContext = ClientVariable.currentModuleContext();

        ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);
        FormDefinition formDefinition = (FormDefinition) clientVariable
                .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

        dotFormPost = new DotFormPost();
        dotFormPost.setDocId(formDefinition.getFormId());
        dotFormPost.setDocDesc(formDefinition.getHeaderText());
        dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
        dotFormPost.setAdapterType(formDefinition.getAdapterType());
        dotFormPost.setModuleId("xhavellsdealer");
        // With start S and end E, TO_DATE becomes "31/3/(E-1)" and FROM_DATE becomes "1/4/(S-1)".
        // Day and month are written without zero padding, for example 1/4 rather than 01/04.
        dotFormPost.getPostData().put("TO_DATE", "31/3/"+(Integer.valueOf(financialYearEnd) - 1));
        dotFormPost.getPostData().put("SPART", "");
        dotFormPost.getPostData().put("FROM_DATE","1/4/"+ (Integer.valueOf(financialYearStart) - 1));

        ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                "getLastYearYtd",this);
        reportPostTask.sendReport(activity);

    }

    /**
     * Ids 0 and 1 match the Menu.NONE+0 and Menu.NONE+1 items added in onCreateOptionsMenu,
     * because Menu.NONE is 0.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int menuId = item.getItemId();
        switch (menuId) {
            case 0:
                // The PDF export depends on storage permission, so it goes through the permission
                // check instead of starting the task directly.
                requestStoragePermissionAndExport();
                break;
            case 1:
                // This mail intent carries only a subject and a text/html type. It has no
                // attachment or body, and startActivity throws ActivityNotFoundException if no app
                // handles ACTION_SEND.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/html");
                email.putExtra(Intent.EXTRA_SUBJECT, "Sales Comparision Chart");
                startActivity(email);
                break;
        }
        // Returning false for both items reports the selection as not consumed here.
        return false;
    }

     /**
      * Builds one bar row for the PDF from the list the current displayMode selects. Unlike
      * getView, it sets only the two bar widths and leaves labels and value text unset.
      */
     View createBarRow(int position) {
        ArrayList passedArrayList;
        if(displayMode == 0) {
            passedArrayList = mtdSortedItems;
        }
        else {
            passedArrayList = ytdSortedItems;
        }
        // position indexes the sorted list, so it must be below that list's size. generatePDF
        // loops up to exactly that size.
        AmountRow amountRow = (AmountRow) passedArrayList.toArray()[position];

        final View simpleRow = activity.getLayoutInflater().inflate(R.layout.simplerow, null);

        TextView currentBar = (TextView) simpleRow.findViewById(R.id.currentBar);
        TextView lastBar = (TextView) simpleRow.findViewById(R.id.lastBar);

        // The fallback widths cover the case where midLayout has not been laid out yet and reports
        // a width of 0. Portrait uses half the layout width and landscape uses three tenths.
        int width ;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            //in portrait...
             width = (int)(midLayout.getWidth() * 0.5);
            if(width == 0) {
                width = 200;
            }
        } else
        {
            //in landscape...
            width = (int)(midLayout.getWidth() * 0.3);
            if(width == 0) {
                width = 130;
            }
        }

        // Row bitmap for the PDF, sized like getView, with the same width rule. For example, a 600
        // px wide midLayout in portrait gives width 300; with amount 50 and a scale ceiling of
        // 100, currentBarWidth = (int)(300 * 50 / 100) * 2 = 300 px.
        int currentBarWidth = (int) (width  * amountRow.amount / IncentiveChartFragment.niceCeiling(maxAmount.floatValue())) * 2;
        // Same formula with last year's total. A row found only in last year's data has amount 0
        // and gets a zero-width current bar.
        int lastBarWidth = (int) (width  * amountRow.total / IncentiveChartFragment.niceCeiling(maxAmount.floatValue())) * 2;

        currentBar.setWidth(currentBarWidth);
        lastBar.setWidth(lastBarWidth);
        return simpleRow;
    }
    /**
     * Runs generatePDF off the UI thread, with a non-cancelable progress dialog shown before and a
     * share prompt after. It reads pdfFile to tell whether a file was written.
     */
    public class PdfEmailTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(Void... params) {
            generatePDF();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
             // Runs on the UI thread after generatePDF returns. It replaces the progress dialog
             // with a prompt to send the file, when a file was written.
             progressDialog.dismiss();
             if(pdfFile == null) {
                 return;
             }


                    // The Yes button sends the written file through an ACTION_SEND intent. No
                    // simply closes the prompt.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            activity);
                    android.app.AlertDialog alert = alertDialogBuilder.create();
                    alertDialogBuilder.setMessage(activity.getResources().getString(R.string.mailMsg));
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // The subject reuses the activity header text, "Sales Comparison" as
                            // set in onCreateView, followed by " Pdf".
                            String subject=headerText.getText()+" Pdf";
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "From Acme App");
                            String path=pdfFile.getAbsolutePath();
                            System.out.println("---------path: "+path);
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                            try{
                                // Lists every activity that can take this share intent. A package
                                // ending in ".gm" or an activity name containing "gmail" marks the
                                // preferred mail client.
                                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
                                ResolveInfo gmailInfo = null;
                                // prefer the last Gmail activity that can handle the share
                                for(ResolveInfo info:resInfo) {
                                    if(info.activityInfo.packageName.endsWith(".gm")||info.activityInfo.name.toLowerCase().contains("gmail")) {
                                        gmailInfo = info;
                                    }
                                }
                                // With no match the intent stays implicit, and the system resolves
                                // it as usual.
                                if (gmailInfo != null){
                                    ActivityInfo activityInfo = gmailInfo.activityInfo;
                                    shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                                }
                                // If no activity handles the intent, the ActivityNotFoundException
                                // is caught and ignored, so the prompt closes with no message.
                                activity.startActivity(shareIntent);

                            }
                            catch(ActivityNotFoundException ex){
                            }
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // show() builds and shows a new dialog from the builder with the message and
                    // buttons set above. The dialog made earlier by create() is never shown.
                    alertDialogBuilder.show();


        }
        /**
         * Shows the blocking progress dialog on the UI thread before doInBackground starts.
         * onPostExecute dismisses it, so the two must stay paired.
         */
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
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
     * permissions are granted. For example, granted plus denied gives -1.
     */
    void requestStoragePermissionAndExport() {
        int writePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both branches request the same two permissions with request code 1003. In that case no
        // export starts here, and PdfEmailTask runs only when both are already granted.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_EXTERNAL_STORAGE)) {
                String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, permissions, 1003);
            } else {
                String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, permissions, 1003);
            }
        } else {
            PdfEmailTask pdfEmailTask = new PdfEmailTask();
            pdfEmailTask.execute();
        }
    }

    /**
     * Reads mtdSortedItems or ytdSortedItems according to displayMode on every call. A mode switch
     * is picked up on the next notifyDataSetChanged.
     */
    public class SalesBarAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            Collection passedArrayList = null;
            if(displayMode == 0) {
                passedArrayList = mtdSortedItems ;
            }
            else
            {  passedArrayList = ytdSortedItems ; }

            // A list that has not been built yet counts as empty. This keeps the ListView valid
            // before the first response arrives.
            return passedArrayList != null ? passedArrayList.toArray().length:0;
        }

        @Override
        public Object getItem(int position) {
            ArrayList passedArrayList = null;
            if(displayMode == 0) {
                passedArrayList = mtdSortedItems;
            }
            else {
                passedArrayList = ytdSortedItems;
            }

            // Unlike getCount, this assumes the selected list is not null. The ListView only asks
            // for positions below getCount.
            return passedArrayList.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call and convertView is ignored. Each row's label, bar
         * widths, value text and click handler therefore come only from its own AmountRow.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ArrayList passedArrayList;
            if(displayMode == 0) {
                passedArrayList = mtdSortedItems;
            }
            else {
                passedArrayList = ytdSortedItems;
            }

            // Each call copies the whole list to an array just to index one element, so a row
            // costs O(n) here.
            final AmountRow amountRow = (AmountRow) passedArrayList.toArray()[position];

            final View simpleRow = activity.getLayoutInflater().inflate(R.layout.simplerow, null);

            TextView areaScheme = (TextView) simpleRow.findViewById(R.id.schemeText);
            final TextView currentBar = (TextView) simpleRow.findViewById(R.id.currentBar);
            final TextView currentBarValue = (TextView) simpleRow.findViewById(R.id.currentBarvalue);
            final TextView lastBar = (TextView) simpleRow.findViewById(R.id.lastBar);
            final TextView lastBarValue = (TextView) simpleRow.findViewById(R.id.lastBarvalue);

            // The label is cut at its last '-', so "A-B-C" shows as "A-B". A label with no '-'
            // gives index -1, and substring then throws StringIndexOutOfBoundsException.
            final int index = amountRow.label.lastIndexOf("-");
            final String shortAreaScheme = amountRow.label.substring(0,index) ;
            // The two leading tab characters indent the division name inside the row.
            areaScheme.setText("\t\t"+shortAreaScheme);


            // Same width rule and fallbacks as createBarRow. Here the result is only used to
            // decide where the value text goes.
            int width ;
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                //in portrait...
                 width = (int)(midLayout.getWidth() * 0.5);
                if(width == 0) {
                    width = 200;
                }
            } else
            {
                //in landscape...
                width = (int)(midLayout.getWidth() * 0.3);
                if(width == 0) {
                    width = 130;
                }
            }


            // Example: a 400 px midLayout in portrait gives width 200. With amount 25 and a
            // ceiling of 100, (int)(200*25/100) is 50, doubled to 100 px.
            int currentBarWidth = (int) (width  * amountRow.amount / IncentiveChartFragment.niceCeiling(maxAmount.floatValue())) * 2;
            int lastBarWidth = (int) (width  * amountRow.total / IncentiveChartFragment.niceCeiling(maxAmount.floatValue())) * 2;

            // the value is drawn inside the bar when it fits, otherwise beside it
            Rect boundsCurrent = new Rect();
            Paint textCurrentPaint = currentBar.getPaint();
            textCurrentPaint.getTextBounds(String.valueOf(amountRow.amount),0,String.valueOf(amountRow.amount).length(),boundsCurrent);
            // getTextBounds measures the printed amount in the bar's own paint. If the nominal
            // width is no wider than that text, the separate value view is made visible next to
            // the bar and the bar stays empty.
            if( currentBarWidth > boundsCurrent.width() ) {
                currentBar.setText(String.valueOf(amountRow.amount));
            }
            else {
                currentBarValue.setVisibility(View.VISIBLE);
                currentBarValue.setText(String.valueOf(amountRow.amount));
            }
            Rect boundsLast = new Rect();
            Paint textLastPaint = lastBar.getPaint();
            textLastPaint.getTextBounds(String.valueOf(amountRow.total),0,String.valueOf(amountRow.total).length(),boundsLast);
            // The same placement test as above, applied to last year's total and its bar.
            if( lastBarWidth > boundsLast.width() ) {
                lastBar.setText(String.valueOf(amountRow.total));
            }
            else {
                lastBarValue.setVisibility(View.VISIBLE);
                lastBarValue.setText(String.valueOf(amountRow.total));
            }


            // The bars on screen are sized from the axis width, so they line up with the axis
            // ticks. currentBarWidth and lastBarWidth above are only used to choose where the value text goes.
            currentBar.setWidth((int)(chartAxisLayout.getWidth() * amountRow.amount / IncentiveChartFragment.niceCeiling(maxAmount.floatValue()) ));
            lastBar.setWidth((int)(chartAxisLayout.getWidth() * amountRow.total / IncentiveChartFragment.niceCeiling(maxAmount.floatValue())));

            // Tapping a row opens the detail dialog. The division name is cut at the last '-'
            // exactly as the label above, and the raw float strings are passed on for formatting.
            simpleRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final int index = amountRow.label.lastIndexOf("-");
                    String divisionName = amountRow.label.substring(0,index) ;
                    showDivisionDetailDialog(divisionName, String.valueOf(amountRow.amount), String.valueOf(amountRow.total));

                }
            });
            // Building row 0 triggers drawAxis, so each refresh of the list rebuilds the axis with
            // the current maxAmount and axis width. getView already runs on the UI thread, so the
            // posted Runnable runs straight away.
            if(position == 0){
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        drawAxis();

                    }
                });
            }
            return simpleRow;
        }

    }



    /**
     * Both sale arguments must parse as floats. updateMtdView, updateYtdView and getView pass
     * String.valueOf of a float, which does.
     */
    public void showDivisionDetailDialog(String division, String currentYearSale,
                                        String lastYearSale) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        TextView divisionName = new TextView(activity);
        TextView measurementText = new TextView(activity);
        TextView currentYearText = new TextView(activity);
        TextView lastYearText = new TextView(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 0, 10, 0);
        linearLayout.addView(divisionName);
        linearLayout.addView(measurementText);
        linearLayout.addView(currentYearText);
        linearLayout.addView(lastYearText);
        builder.setView(linearLayout);
        // The en-IN locale gives Indian digit grouping and the rupee currency symbol.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        divisionName.setText("Division Name: "+division);
        measurementText.setText("Amount in lacs");
        currentYearText.setText("Current Year Sale: "+currencyFormatter.format(Float.parseFloat(currentYearSale))) ;  // Rs and grouping separator
        lastYearText.setText("Last Year Sale: "+currencyFormatter.format(Float.parseFloat(lastYearSale)));

        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        // The soft input mode is set on the dialog's window before show(), and the keyboard stays
        // hidden because the dialog has no input fields.
        final Dialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.show();
        // Called after show(), so from then on only the OK button closes the dialog.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Replaces the axis view inside chartAxisLayout with a new horizontal axis scaled from 0 to
     * niceCeiling(maxAmount). This is the same ceiling the bar widths divide by, so the ticks line
     * up with the bars.
     */
    public void drawAxis() {
        int axisLayoutWidth = chartAxisLayout.getWidth();
        int axisLayoutHeight = chartAxisLayout.getHeight();
        // The old axis is removed first. Without this, every call from getView would stack another
        // axis into the layout.
        chartAxisLayout.removeAllViews();
        XMWHorizontalAxis axis = new XMWHorizontalAxis(activity.getApplicationContext());
        axis.setMinValue(0);
        axis.setDescending(false);
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        float pt = 12;
        // Converts 12 dp to pixels for this screen's density. For example, at a density of 2.0 the
        // font size is 24 px.
        pt = TypedValue.applyDimension(unit, pt, resources.getDisplayMetrics());
        axis.setFontSize(pt);


        // maxAmount must already be set, which happens because getView runs only after an update
        // method has notified the adapter.
        axis.setMaxValue(IncentiveChartFragment.niceCeiling(maxAmount.floatValue()));
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(axisLayoutWidth,
                axisLayoutHeight);
        axis.setLayoutParams(layout);
        chartAxisLayout.addView(axis);
    }


    /**
     * Fills the MTD data from responses cached at login, so the current financial year can open
     * without a network call. Whatever is missing is requested, and the answer arrives through
     * postSuccess.
     */
    void loadSalesData() {
        ClientVariable currentModuleClientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        // The dashboard map must hold ReportPostResponse objects under these keys, or the cast
        // throws before the try block below can catch it.
        ReportPostResponse currentYearMtdDataResponse = (ReportPostResponse) currentModuleClientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get(mtdReportKey);
        ReportPostResponse mtdDataResponse = (ReportPostResponse) currentModuleClientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get(ytdReportKey);


        // Without cached current data, requestCurrentMtd posts the request. Its response then
        // chains to the last-year request.
        if(currentYearMtdDataResponse != null) {

            try {
                HashMap map = currentYearMtdDataResponse.getHeaderData();
                currentMtdMap = new HashMap();
                currentMtdValues.clear();
                if(map != null){
                    if (map.get("TOTAL_AMT") != null) {

                        currentTotal = (String) map.get("TOTAL_AMT");
                    }
                }

                fillValues(currentYearMtdDataResponse, currentMtdMap, currentMtdValues);
                // The last-year data is merged only after fillValues has built currentMtdMap,
                // because mergeLastYearValues looks up labels in that map.
                if(mtdDataResponse != null ) {

                    try {
                        HashMap lastYearHeader = mtdDataResponse.getHeaderData();
                        lastMtdValues.clear();
                        if(lastYearHeader != null){
                            if (lastYearHeader.get("TOTAL_AMT") != null) {

                                lastTotal = (String) lastYearHeader.get("TOTAL_AMT");
                            }
                        }

                        mergeLastYearValues(mtdDataResponse, currentMtdMap, lastMtdValues);
                        updateMtdView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Only the view refresh is skipped here. The getLastYearMtd response later
                    // merges and calls updateMtdView, since displayMode is 0 on this path.
                    requestLastYearMtd();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else {

            requestCurrentMtd();
        }


    }

    private void updateMtdView() {

        // The sorted list is built once and rebuilt when currentMtdMap has gained labels since.
        // Totals merged into rows that already exist show, because the map and the list share
        // the same AmountRow objects.
        if(mtdSortedItems == null || mtdSortedItems.size() != currentMtdMap.size()) {
            // The sort order comes from AmountRowComparator, so the on-screen row order is decided
            // there.
            mtdSortedItems = new ArrayList(currentMtdMap.values());
            Comparator comparator = new AmountRowComparator();
            Collections.sort(mtdSortedItems, comparator);
        }

        // maxAmount comes from currentMtdValues, which fillValues fills with current-period
        // amounts, and from last year's figures in the shown rows. With no values it stays at 0.
        maxAmount = new Float(0);
        // Collections.max needs a non-empty list, hence the size check. The cast assumes every
        // element is a Float, as fillValues adds.
        if(currentMtdValues != null && currentMtdValues.size() > 0) {
            maxAmount = (Float) Collections.max(currentMtdValues);
        }
        // The largest last-year total in the shown rows can raise the scale. For example, a
        // current maximum of 80 and a last-year maximum of 120 give maxAmount 120.
        maxAmount = Math.max(maxAmount, maxLastYear(mtdSortedItems));
        // notifyDataSetChanged makes the ListView ask the adapter for rows again. invalidateViews
        // then redraws the rows already on screen.
        barAdapter.notifyDataSetChanged();

        salesListView.invalidateViews();
        // If no TOTAL_AMT header was ever received, the total fields are still null and the
        // TextViews show empty text.
        currentTotalText.setText(currentTotal);
        lastTotalText.setText(lastTotal);
    }

    /**
     * Same steps as updateMtdView for the YTD map and lists, and it requires currentYtdMap to be
     * non-null.
     */
    private void updateYtdView() {
        if(ytdSortedItems == null || ytdSortedItems.size() != currentYtdMap.size()) {
            ytdSortedItems = new ArrayList(currentYtdMap.values());
            Comparator comparator = new AmountRowComparator();
            Collections.sort(ytdSortedItems, comparator);
        }
        maxAmount = new Float(0);
        if(currentYtdValues != null && currentYtdValues.size() > 0) {
            maxAmount = (Float) Collections.max(currentYtdValues);
        }
        maxAmount = Math.max(maxAmount, maxLastYear(ytdSortedItems));
        barAdapter.notifyDataSetChanged();
        salesListView.invalidateViews();
        lastTotalText.setText(lastYtdTotal);
        currentTotalText.setText(currentYtdTotal);
    }

    /**
     * Returns 0 for an empty list. Rows with no last-year figure keep the 0 total set by
     * fillValues, so they never raise the result.
     */
    private float maxLastYear(ArrayList rows) {
        float max = 0;
        for (Object object : rows) {
            max = Math.max(max, ((AmountRow) object).total);
        }
        return max;
    }

    /**
     * Column 0 of each table row is the label and column 1 is the amount as a String. A
     * non-numeric amount throws NumberFormatException, and the caller's catch block handles it.
     */
    void fillValues(final ReportPostResponse mtdDataResponse, final HashMap map, ArrayList amounts) {

        ArrayList tableData =  mtdDataResponse.getTableData();
        for(Object object : tableData) {

            ArrayList row = (ArrayList) object;
            AmountRow amountRow = new AmountRow();
            amountRow.label = (String) row.get(0);
            amountRow.amount = Float.valueOf((String) row.get(1));
            // Total starts at 0 so that a label with no last-year data draws an empty last-year
            // bar.
            amountRow.total = 0.0F;
            amounts.add(Float.valueOf((String) row.get(1)));
            // A repeated label replaces the earlier AmountRow in the map, but both amounts stay in
            // the amounts list and can still set maxAmount.
            map.put((String) row.get(0), amountRow);
        }
    }
    /**
     * Writes last year's figure into AmountRow.total for labels that already exist. A label found
     * only in last year's data gets a new row with amount 0, and only that row's value is added to
     * amounts. The map must already hold the current-period rows, otherwise every label becomes
     * a new row.
     */
    void mergeLastYearValues(final ReportPostResponse mtdDataResponse, final HashMap map, ArrayList amounts) {

        ArrayList tableData =  mtdDataResponse.getTableData();
        for(Object object : tableData) {

            ArrayList row = (ArrayList) object;
            // The lookup uses column 0 as it comes from the row, so it only matches when last
            // year's labels equal the current ones exactly.
            AmountRow areaRow = (AmountRow) map.get(row.get(0));

            if (areaRow != null) {
                areaRow.total = Float.valueOf((String) row.get(1));
            }
            else {
                // A new row of this kind has amount 0 and adds a row to the map, so the next
                // update rebuilds the sorted list because the size changed.
                AmountRow amountRow = new AmountRow();
                amountRow.label = (String) row.get(0);
                amountRow.amount = 0.0F;
                amountRow.total = Float.valueOf((String) row.get(1));
                amounts.add(Float.valueOf((String) row.get(1)));
                map.put((String) row.get(0), amountRow);
            }
        }
    }

    /**
     * Posts the current-month request only while no MTD map exists. The "currentYearMtd" key makes
     * postSuccess rebuild the map and chain to the last-year request.
     */
    public void requestCurrentMtd() {
        if(currentMtdMap == null) {
            String currentModuleContext = ClientVariable.currentModuleContext();

            ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);
            FormDefinition formDefinition = (FormDefinition) clientVariable
                    .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

            dotFormPost = new DotFormPost();
            dotFormPost.setDocId(formDefinition.getFormId());
            dotFormPost.setDocDesc(formDefinition.getHeaderText());
            dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
            dotFormPost.setAdapterType(formDefinition.getAdapterType());
            dotFormPost.setModuleId("xhavellsdealer");
            dotFormPost.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
            dotFormPost.getPostData().put("SPART", "");
            dotFormPost.getPostData().put("FROM_DATE",AppUtils.getFirstDayOfMonth());
            ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                    "currentYearMtd",this);
            reportPostTask.sendReport(activity);

        }
    }
    /**
     * Asks for the current month in the given year. Called on day 9 of month 4 with year Y, it
     * sends FROM_DATE "1/4/Y" and TO_DATE "9/4/Y".
     */
    public void requestCurrentMtdForMonth(String _smallFinancialYear) {
        if(currentMtdMap == null) {
            String currentModuleContext = ClientVariable.currentModuleContext();

            ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);
            FormDefinition formDefinition = (FormDefinition) clientVariable
                    .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

            dotFormPost = new DotFormPost();
            dotFormPost.setDocId(formDefinition.getFormId());
            dotFormPost.setDocDesc(formDefinition.getHeaderText());
            dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
            dotFormPost.setAdapterType(formDefinition.getAdapterType());
            dotFormPost.setModuleId("xhavellsdealer");
            Calendar calendar = Calendar.getInstance();
            int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so 1 is added to get the month number written in the
            // dates.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;

            dotFormPost.getPostData().put("TO_DATE", currentDate+"/"+currentMonth+"/"+_smallFinancialYear);
            dotFormPost.getPostData().put("SPART", "");
            dotFormPost.getPostData().put("FROM_DATE","1/"+currentMonth+"/"+_smallFinancialYear);
            ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                    "currentYearMtd",this);
            reportPostTask.sendReport(activity);

        }
    }

    /**
     * Posts the current YTD request only while currentYtdMap is null. Its response fills that map
     * and then chains to one of the last-year YTD requests.
     */
    public void requestCurrentYtd() {
        if(currentYtdMap == null) {
            String currentModuleContext = ClientVariable.currentModuleContext();

            ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);
            FormDefinition formDefinition = (FormDefinition) clientVariable
                    .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

            dotFormPost = new DotFormPost();
            dotFormPost.setDocId(formDefinition.getFormId());
            dotFormPost.setDocDesc(formDefinition.getHeaderText());
            dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
            dotFormPost.setAdapterType(formDefinition.getAdapterType());
            dotFormPost.setModuleId("xhavellsdealer");
            dotFormPost.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
            dotFormPost.getPostData().put("SPART", "");
            dotFormPost.getPostData().put("FROM_DATE", AppUtils.getCurrentFinancialYearStart());
            ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                    "currentYearYtd",this);
            reportPostTask.sendReport(activity);

        }


    }

    /**
     * Explicit-range form of requestCurrentYtd used for past financial years. It sends 1/4 of the
     * start year to 31/3 of the end year.
     */
    public void requestCurrentYtdRange(String financialYearStart,String financialYearEnd) {
        if(currentYtdMap == null) {
            String currentModuleContext = ClientVariable.currentModuleContext();

            ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);
            FormDefinition formDefinition = (FormDefinition) clientVariable
                    .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

            dotFormPost = new DotFormPost();
            dotFormPost.setDocId(formDefinition.getFormId());
            dotFormPost.setDocDesc(formDefinition.getHeaderText());
            dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
            dotFormPost.setAdapterType(formDefinition.getAdapterType());
            dotFormPost.setModuleId("xhavellsdealer");
            dotFormPost.getPostData().put("TO_DATE", "31/3/"+financialYearEnd);
            dotFormPost.getPostData().put("SPART", "");
            dotFormPost.getPostData().put("FROM_DATE","1/4/"+financialYearStart);
            ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                    "currentYearYtd",this);
            reportPostTask.sendReport(activity);

        }


    }
/**
 * Posts last year's MTD request with dates from AppUtils. It has no map guard, and its response
 * merges into currentMtdMap, which must already exist.
 */
void requestLastYearMtd(){
    String currentModuleContext = ClientVariable.currentModuleContext();

    ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);

    FormDefinition formDefinition = (FormDefinition) clientVariable
            .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

    dotFormPost = new DotFormPost();
    dotFormPost.setDocId(formDefinition.getFormId());
    dotFormPost.setDocDesc(formDefinition.getHeaderText());
    dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
    dotFormPost.setAdapterType(formDefinition.getAdapterType());
    dotFormPost.setModuleId("xhavellsdealer");
    dotFormPost.getPostData().put("TO_DATE", AppUtils.getDateOneYearAgo());
    dotFormPost.getPostData().put("SPART", "");
    dotFormPost.getPostData().put("FROM_DATE",AppUtils.getFirstDayOfLastYear());
    
    ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
            "getLastYearMtd",this);
    reportPostTask.sendReport(activity);

}
    /**
     * Same date layout as requestCurrentMtdForMonth, with the day and month taken from today.
     * postSuccess passes the end year minus one, so this is the same month one year earlier.
     */
    void requestLastYearMtdForYear(String _smallFinancialYear){

        String currentModuleContext = ClientVariable.currentModuleContext();

        ClientVariable clientVariable = ClientVariable.getInstance(currentModuleContext);

        FormDefinition formDefinition = (FormDefinition) clientVariable
                .getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

        dotFormPost = new DotFormPost();
        dotFormPost.setDocId(formDefinition.getFormId());
        dotFormPost.setDocDesc(formDefinition.getHeaderText());
        dotFormPost.setAdapterId(formDefinition.getSubmitAdapterId());
        dotFormPost.setAdapterType(formDefinition.getAdapterType());
        dotFormPost.setModuleId("xhavellsdealer");
        Calendar calendar = Calendar.getInstance();
        int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        dotFormPost.getPostData().put("TO_DATE", currentDate+"/"+currentMonth+"/"+_smallFinancialYear);
        dotFormPost.getPostData().put("SPART", "");
        dotFormPost.getPostData().put("FROM_DATE","1/"+currentMonth+"/"+_smallFinancialYear);
        ReportPostTask reportPostTask = new ReportPostTask(dotFormPost,
                "getLastYearMtd",this);
        reportPostTask.sendReport(activity);

    }
    /**
     * Responses arrive as a chain. currentYearYtd fills currentYtdMap, then asks for
     * getLastYearYtd, which merges into that map and refreshes the view if the YTD tab is shown. The MTD keys follow the
     * same pattern. These key strings must match the ones given to ReportPostTask.
     */
    @Override
    public void postSuccess(DotFormPost formPost, String postKey,
                            ReportPostResponse response) {
        if(postKey.equals("getLastYearYtd")) {
            try {
                HashMap map = response.getHeaderData();
                lastYtdValues.clear();
                if(map != null){
                    if (map.get("TOTAL_AMT") != null) {

                        lastYtdTotal = (String) map.get("TOTAL_AMT");
                    }
                }
                // currentYtdMap comes from the preceding currentYearYtd response. If it were still
                // null, mergeLastYearValues would throw, and the catch block would only log the
                // error.
                mergeLastYearValues(response, currentYtdMap, lastYtdValues);
                // Merging happens whatever the mode, but the screen is refreshed only when YTD is
                // shown. Otherwise the data waits until the YTD tab is clicked.
                if(displayMode == 1) {
                    updateYtdView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(postKey.equals("currentYearYtd")) {
            try {
                HashMap map = response.getHeaderData();
                // A new map replaces any earlier one, so the sorted list is rebuilt in
                // updateYtdView when the label count differs from the old map's.
                currentYtdMap = new HashMap();
                currentYtdValues.clear();
                if(map != null){
                    if (map.get("TOTAL_AMT") != null) {
                        currentYtdTotal = (String) map.get("TOTAL_AMT");
                    }
                }

                fillValues(response, currentYtdMap, currentYtdValues);
                // Chooses the same kind of last-year request as the current one: AppUtils dates
                // for the current year, an explicit range moved back one year otherwise.
                if(financialYear.equals(currentFinancialYear))
                {
                    requestLastYearYtd();
                }
                else
                {
                    String firstYear = financialYear.substring(0,4);
                    String lastYear = financialYear.substring(5,9);
                    requestLastYearYtdRange(firstYear, lastYear);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(postKey.equals("currentYearMtd")) {
            try {
                HashMap map = response.getHeaderData();
                // Same steps as the YTD branch for MTD. No view refresh happens here; it waits for
                // the last-year response.
                currentMtdMap = new HashMap();
                currentMtdValues.clear();
                if(map != null){
                    if (map.get("TOTAL_AMT") != null) {
                        currentTotal = (String) map.get("TOTAL_AMT");
                    }
                }

                fillValues(response, currentMtdMap, currentMtdValues);
                if(financialYear.equals(currentFinancialYear))
                {
                    requestLastYearMtd();
                }
                else
                {
                    // For a past year, last year's MTD is the same month in the end year minus
                    // one. This matches requestCurrentMtdForMonth, which used the end year itself.
                    String endYear = financialYear.substring(5,9);
                    int currentYear = Integer.valueOf(endYear);
                    int lastYear = currentYear - 1 ;
                    requestLastYearMtdForYear(String.valueOf(lastYear));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if(postKey.equals("getLastYearMtd")) {
            try {
                HashMap map = response.getHeaderData();
                lastMtdValues.clear();
                if(map != null){
                    if (map.get("TOTAL_AMT") != null) {
                        lastTotal = (String) map.get("TOTAL_AMT");
                    }
                }
                // The merge and refresh match the getLastYearYtd branch, gated on displayMode 0
                // instead of 1.
                mergeLastYearValues(response, currentMtdMap, lastMtdValues);
                if(displayMode == 0) {
                    updateMtdView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Failures are ignored. The maps, totals and list stay as they were, and a request guarded by
     * a null map is sent again on the next tab click.
     */
    @Override
    public void postFailed(DotFormPost formPost, String postKey, String message) {


    }


    /* Save list to pdf*/
    public void generatePDF() {
        // Exports whichever data set displayMode selects when the task runs. A mode switch during
        // export affects which rows createBarRow reads.
        ArrayList passedArrayList;
        if(displayMode == 0) {
            passedArrayList = mtdSortedItems;
        }
        else {
            passedArrayList = ytdSortedItems;
        }
        // With no sorted list yet there is nothing to draw, so pdfFile is cleared and
        // onPostExecute skips the share prompt.
        if(passedArrayList == null) {
            pdfFile = null;
            return;
        }
        Object[] datas = passedArrayList.toArray();
        /*Create Document instance.*/
        Document doc = new Document();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try{
            // The PDF is built as a title paragraph followed by images: the top section, the axis,
            // one image per row, and the bottom section, in that order.
            Paragraph preface= new Paragraph( "Sales Comparision Bar" );
            Font pdFont = new Font(Font.HELVETICA);
            pdFont.setSize(28);
            preface.setAlignment(Element.ALIGN_CENTER);
            preface.setFont( pdFont );
            Calendar calender = Calendar.getInstance();
            int day = calender.get(Calendar.DATE);
            // MONTH is zero-based, hence the +1 before it goes into the file name.
            int month = (calender.get(Calendar.MONTH))+1;
            int year = calender.get(Calendar.YEAR);
            // The PDF folder in external storage is created when it does not exist. mkdirs failing
            // is not checked; opening the stream then throws, which the catch below handles.
            File pdfFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PDF");
            if (!pdfFolder.exists()) {
                pdfFolder.mkdirs();
            }
            // Day, month and year are joined without zero padding, so day 5 of month 7 gives
            // "_5_7_" before the year. A second export on the same day writes to the same file
            // again.
            pdfFile = new File(pdfFolder, "SalesComparisionChart_"+day+"_"+month+"_"+year+".pdf");
            // The writer streams into pdfFile from here on. Any exception below jumps to the catch
            // block, which clears pdfFile.
            PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
            doc.open();
            doc.add(preface);

            // A fresh copy of the screen layout is inflated just to render its top and bottom
            // sections. Their contents are whatever that layout holds by default, not the
            // on-screen totals.
            View commonLayout = this.activity.getLayoutInflater().inflate(R.layout.xmw_sales_comparision_bar,null);
            LinearLayout topLayout =(LinearLayout) commonLayout.findViewById(R.id.topLayout);
            topLayout.setDrawingCacheEnabled(true);
            // UNSPECIFIED specs let the detached view take its natural size. layout() then gives
            // it those bounds so the drawing cache has something to draw.
            topLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            topLayout.layout(0, 0, topLayout.getMeasuredWidth(), topLayout.getMeasuredHeight());
            topLayout.buildDrawingCache(true);
            // createBitmap copies the cache before it is disabled, because disabling it releases
            // the cached bitmap.
            Bitmap topBitmap = Bitmap.createBitmap(topLayout.getDrawingCache()); ;
            topLayout.setDrawingCacheEnabled(false); // clear drawing
            // cache
            topBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Only the top section is written to this first stream. Every later image uses its own
            // stream, so the bytes never mix.
            Image topImage = Image.getInstance(stream.toByteArray());
            topImage.setAlignment(Element.ALIGN_CENTER);
            doc.add(topImage);

            // The axis image is built like drawAxis, but it is placed in the detached layout and
            // sized from the on-screen chartAxisLayout's current width and height.
            LinearLayout axisLayout = (LinearLayout) commonLayout.findViewById(R.id.salesChartAxis);
            XMWHorizontalAxis axis = new XMWHorizontalAxis(this.activity.getApplicationContext());
            axis.setMinValue(0);
            axis.setDescending(false);
            int unit = TypedValue.COMPLEX_UNIT_DIP;
            float pt = 12;
            pt = TypedValue.applyDimension(unit, pt, resources.getDisplayMetrics());
            axis.setFontSize(pt);


            // maxAmount must have been set by an update method, which is true whenever a sorted
            // list exists.
            axis.setMaxValue(IncentiveChartFragment.niceCeiling(maxAmount.floatValue()));
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams( chartAxisLayout.getWidth(),
                    chartAxisLayout.getHeight());
            axis.setLayoutParams(layout);
            axisLayout.addView(axis);

            axisLayout.setDrawingCacheEnabled(true);
            axisLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            axisLayout.layout(0, 0, axisLayout.getMeasuredWidth(), axisLayout.getMeasuredHeight());
            axisLayout.buildDrawingCache(true);
            Bitmap axisBitmap = Bitmap.createBitmap(axisLayout.getDrawingCache()); ;
            axisLayout.setDrawingCacheEnabled(false); // clear drawing
            // cache
            ByteArrayOutputStream axisStream = new ByteArrayOutputStream();
            axisBitmap.compress(Bitmap.CompressFormat.JPEG, 100, axisStream);
            Image axisImage =  Image.getInstance(axisStream.toByteArray());
            axisImage.setAlignment(Element.ALIGN_CENTER);
            doc.add(axisImage);

 /*adding barr*/
            for(int i=0; i<datas.length; i++ ) {
                // Row views use the width rule from createBarRow, but each is laid out in a fixed
                // 400 by 145 px box before being captured.
                View barrView = createBarRow(i);
                barrView.setDrawingCacheEnabled(true);
                barrView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The fixed bounds cut off any bar wider than 400 px in the captured image.
                barrView.layout(0, 0, 400, 145);
                barrView.buildDrawingCache(true);
                Bitmap barBitmap = Bitmap.createBitmap(barrView.getDrawingCache()); ;
                barrView.setDrawingCacheEnabled(false); // clear drawing
                // cache
                ByteArrayOutputStream barStream = new ByteArrayOutputStream();
                barBitmap.compress(Bitmap.CompressFormat.JPEG, 100, barStream);
                Image barImage = Image.getInstance(barStream.toByteArray());
                barImage.setAlignment(Element.ALIGN_CENTER);
                doc.add(barImage);
                barStream.flush();
            }

            // Captured the same way as the top section, from the same detached inflated layout.
            LinearLayout bottomLayout =(LinearLayout) commonLayout.findViewById(R.id.bottomLayout);
            bottomLayout.setDrawingCacheEnabled(true);
            bottomLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            bottomLayout.layout(0, 0, bottomLayout.getMeasuredWidth(), bottomLayout.getMeasuredHeight());
            bottomLayout.buildDrawingCache(true);
            Bitmap bottomBitmap = Bitmap.createBitmap(bottomLayout.getDrawingCache()); ;
            bottomLayout.setDrawingCacheEnabled(false); // clear drawing
            // cache
            ByteArrayOutputStream bottomStream = new ByteArrayOutputStream();
            bottomBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bottomStream);
            Image bottomImage =  Image.getInstance(bottomStream.toByteArray());
            bottomImage.setAlignment(Element.ALIGN_CENTER);
            doc.add(bottomImage);



        }catch(Exception e){
            // export errors are logged and no file is offered; the document is still closed below
            e.printStackTrace();
            pdfFile = null;
        }
        finally{
            // The document is closed even after a failure, which flushes and closes the PDF
            // writer's file stream.
            doc.close();
        }
    }

}
