/*
 * Builds a dealer dashboard of tiles: month- and year-to-date sales, an incentive doughnut chart,
 * a payable and credit summary, and a notification badge. Each tile loader first looks for a
 * cached ReportPostResponse in the login response's dashboard data. It posts a report request only
 * when that entry is null. Replies return through postSuccess, which routes them by the uniqueID
 * given to ReportPostTask; the MTD reply goes on to load YTD, and the refresh methods chain MTD,
 * YTD, incentive and payable requests one after another. Two looping CountDownTimers flip the
 * first two tiles and are cancelled when the view is destroyed. initializeVariable binds the view
 * fields and must run before any loader or setter uses them.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.dealer.credit.CreditLimitFragment;
import app.dealer.credit.IncentiveChartFragment;
import app.dealer.credit.SalesComparisonFragment;
import app.productsearch.AppUtils;
import app.productsearch.EncryptedPrefs;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;
import form.FormDefinition;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

@Keep
public class DashboardFragment extends XMWFragment implements ReportCallback {
    /**
     * Keys into the login response's dashboard data map. Each maps to a cached ReportPostResponse
     * that lets a tile skip its network request.
     */
    public static final String KEY_salesIncentiveSummary = "salesIncentiveSummary";
    public static final String KEY_payableSummary = "payableSummary";
    public static final String KEY_salesSummaryMTD = "salesSummaryMTD";
    public static final String KEY_salesSummaryYTD = "salesSummaryYTD";
    public static final String KEY_mydetail = "mydetail";

    /**
     * Static so that the static showNotificationMessage can build its dialog. It is set in
     * onCreate and shared by every instance, so it holds the activity of the most recently created
     * fragment.
     */
    static XMWActivity activity;
    public TextView txt_notify;
    LinearLayout linear_notifications, linear_text1, linear_amountytd;
    /**
     * Set to "mtd" or "ytd" by the first tile's click handlers just before SalesComparisonFragment
     * is added, recording which face of the tile was tapped.
     */
    public static String check_mtd_ytd;
    LinearLayout linear_amountmtd;
    LinearLayout linear_root, linear_root2, linear_creditLimit;
    LinearLayout linear_root4, linear_root5, chartContainer, linear_incentives, linear_incentivetxt, linear_incentext;
    LinearLayout linear_incentroot, linear_childincentive, linear_childincentive2, linear_childytd;
    LinearLayout linear_salesflip, linear_salespause;
    ProgressBar progressbar, progressbar1, progressbar2;
    LinearLayout linear_progress;
    TextView txt_ytd, total_incentive, text_notification, txt_mtd, txt_target, txt_archieved, txt_settle, txt_back;
    /**
     * Cached or fetched payable summary, kept so the credit-limit tile's click handler can pass it
     * to CreditLimitFragment. It is null until the fourth tile has data.
     */
    ReportPostResponse payableSummary = null;
    /**
     * Filled by setFourthTileViewPayableSummary: creditLimit comes from E_CRD_LIMIT_AMT, and
     * creditExpo holds the rounded receivable-plus-liability sum as plain digits.
     */
    String creditLimit=null,creditExpo=null;
    TextView txt_ytds;
    LinearLayout img_flip,img_pause,img_ytd_pause,img_ytd_flip;
    TextView txt_backmtd;
    LinearLayout img_doughnut_pause,img_doughnut_flip,linear_back_pause,linear_back_flip;
    /**
     * Current doughnut chart view. It is remembered so that doughnutChart can remove the old view
     * before adding a new one.
     */
    GraphicalView mChart;
    /**
     * Segment titles for the chart dataset. doughnutChart appends one empty-title row per call,
     * but only index 0 is read, because each dataset holds a single value array.
     */
    List<String[]> titles = new ArrayList<>();
    /**
     * Running loop timers. They are held so that a later flip setup and onDestroyView can cancel
     * them.
     */
    CountDownTimer firstTileTimer;
    CountDownTimer secondTileTimer;



    /******************************************** Flip animation ******************************************************/


    /*
     *
     * Flip Animation of first tile mtd,ytd
     *
     * */

    private void flipAnimationFirstTile() {
        // Cancels a loop left from an earlier call, for example when both the initial load and a
        // refresh reach this method, so two timers never flip the same card.
        if (firstTileTimer != null) {
            firstTileTimer.cancel();
        }
        // A one-element array lets the anonymous click listeners below refer to the timer, which
        // they must capture as effectively final. CountDownTimer ticks once at start and then
        // about every 5 s, so the card flips near 0, 5, 10 … 25 s. onFinish at 30 s restarts the
        // countdown, so the loop runs until it is cancelled.
        final CountDownTimer[] timer1 = {new CountDownTimer(30000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A new FlipAnimation is built on each tick to swap the MTD and YTD children. When
                // the MTD child is GONE the YTD face is showing, so reverse makes the flip go back
                // to MTD.
                FlipAnimation flipAnimation = new FlipAnimation(linear_amountmtd,linear_amountytd);
                if(linear_amountmtd.getVisibility()==View.GONE){
                    flipAnimation.reverse();
                }
                // The animation runs on the parent root so that both children turn as one card.
                linear_root.startAnimation(flipAnimation);
            }
            @Override
            public void onFinish() {
                start();

            }
        }.start()};
        firstTileTimer = timer1[0];

        // Both faces of the card carry a pause and a resume icon: one pair on the MTD side, one on
        // the YTD side. All four control the same timer, but each pair swaps only its own icons.
        img_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_pause.setVisibility(View.GONE);
                img_flip.setVisibility(View.VISIBLE);
                timer1[0].cancel();
            }
        });

        img_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_pause.setVisibility(View.VISIBLE);
                img_flip.setVisibility(View.GONE);
                // start() begins a full 30 s countdown with an immediate tick, so resuming flips
                // the card at once.
                timer1[0].start();
            }
        });
        img_ytd_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_ytd_pause.setVisibility(View.GONE);
                img_ytd_flip.setVisibility(View.VISIBLE);
                timer1[0].cancel();
            }
        });
        img_ytd_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_ytd_pause.setVisibility(View.VISIBLE);
                img_ytd_flip.setVisibility(View.GONE);
                timer1[0].start();
            }
        });
    }


    /*
     *
     * Flip Animation of second tile incentive
     *
     * */

    private void flipAnimationofSecondTile() {
        if (secondTileTimer != null) {
            secondTileTimer.cancel();
        }

        // Same looping scheme as the first tile, with an 8 s tick: the card flips near 0, 8, 16
        // and 24 s, then onFinish restarts the 30 s run.
        final CountDownTimer[] timer2 = {new CountDownTimer(30000, 8000) {
            @Override
            public void onTick(long millisUntilFinished) {
                FlipAnimation flipAnimation = new FlipAnimation(linear_childincentive,linear_childincentive2);
                if(linear_childincentive.getVisibility()==View.GONE){
                    flipAnimation.reverse();
                }
                linear_incentroot.startAnimation(flipAnimation);
            }
            @Override
            public void onFinish() {
                start();
            }
        }.start()};
        secondTileTimer = timer2[0];

        // The doughnut icons and the back-face icons form two pause/resume pairs over the one
        // timer2.
        img_doughnut_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_doughnut_pause.setVisibility(View.GONE);
                img_doughnut_flip.setVisibility(View.VISIBLE);
                timer2[0].cancel();
            }
        });
        img_doughnut_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_doughnut_flip.setVisibility(View.GONE);
                img_doughnut_pause.setVisibility(View.VISIBLE);
                timer2[0].start();
            }
        });
        linear_back_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_back_pause.setVisibility(View.GONE);
                linear_back_flip.setVisibility(View.VISIBLE);
                timer2[0].cancel();
            }
        });
        linear_back_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_back_flip.setVisibility(View.GONE);
                linear_back_pause.setVisibility(View.VISIBLE);
                timer2[0].start();
            }
        });
    }

    /******************************************** Tile click listeners ******************************************************/
    private void inflateScreen() {
        // Opens the notification list in the detail container. On single-pane layouts the menu is
        // hidden first, which needs the activity to be a MainFragmentActivity. The back-stack name
        // is the current time, so each entry gets its own name.
        linear_notifications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!getResources().getBoolean(R.bool.has_two_panes)){
                    ((MainFragmentActivity)activity).hideMenu();
                }
                NotificationListingScreen fr = new NotificationListingScreen();
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fr).addToBackStack("" + System.currentTimeMillis()).commit();
            }
        });
        // payableSummary is read when the tile is tapped, not when the listener is set. The
        // fragment therefore gets whatever the fourth tile has loaded by then, or null.
        linear_creditLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getResources().getBoolean(R.bool.has_two_panes)){
                    ((MainFragmentActivity)activity).hideMenu();
                }
                CreditLimitFragment fr = new CreditLimitFragment(activity, payableSummary, null);
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fr).addToBackStack("" + System.currentTimeMillis()).commit();
            }
        });
        // The badge count is recomputed on each view creation, and onResume later re-reads the
        // stored count.
        setNotificationStatus();
    }


    /******************************************** initial variable ******************************************************/
    public void initializeVariable(View view) {

        // chartContainer and linear_incentives bind the same view, so the chart is drawn inside
        // the incentive tile. linear_creditLimit and linear_root5 both bind R.id.linear_text, so
        // the credit tile's click target is the view that the fourth-tile setter makes visible.
        chartContainer = view.findViewById(R.id.linear_incentives);
        linear_creditLimit = view.findViewById(R.id.linear_text);
        linear_incentives = (LinearLayout) view.findViewById(R.id.linear_incentives);
        linear_incentroot = view.findViewById(R.id.root_incentive);
        linear_childincentive = view.findViewById(R.id.child1_incentive);
        linear_childincentive2 = view.findViewById(R.id.child2_incentive);
        linear_amountytd = view.findViewById(R.id.child2);
        linear_amountmtd = view.findViewById(R.id.child1);
        linear_root = view.findViewById(R.id.root);
        linear_root2 = view.findViewById(R.id.root2);
        txt_ytd = view.findViewById(R.id.txt_createorder);
        progressbar = view.findViewById(R.id.first_progressBar);
        linear_progress = view.findViewById(R.id.linear_progress);
        progressbar1 = view.findViewById(R.id.progressBar4);
        progressbar2 = view.findViewById(R.id.progressBar5);
        linear_root4 = view.findViewById(R.id.root4);
        linear_root5 = view.findViewById(R.id.linear_text);
        linear_text1 = view.findViewById(R.id.linear_text1);
        txt_mtd = view.findViewById(R.id.txt_mtd);
        txt_ytds = view.findViewById(R.id.txt_ytd);
        text_notification = view.findViewById(R.id.txt_fifth);
        txt_target = view.findViewById(R.id.txt_target);
        txt_archieved = view.findViewById(R.id.txt_archieved);
        txt_settle = view.findViewById(R.id.txt_settle);
        txt_notify = view.findViewById(R.id.txt_notify);
        total_incentive = view.findViewById(R.id.total_incentive);
        linear_childytd = view.findViewById(R.id.child_ytd);
        img_pause = view.findViewById(R.id.img_pause);
        img_flip = view.findViewById(R.id.img_flip);
        img_ytd_flip = view.findViewById(R.id.img_ytd_flip);
        img_ytd_pause = view.findViewById(R.id.img_ytd_pause);
        img_doughnut_flip = view.findViewById(R.id.img_doughnut_flip);
        img_doughnut_pause = view.findViewById(R.id.img_doughnut_pause);
        linear_back_flip = view.findViewById(R.id.linear_back_flip);
        linear_back_pause = view.findViewById(R.id.linear_back_pause);
        linear_notifications = view.findViewById(R.id.linear_thirdtile);
    }

/******************************************** View Dashboard Tile  ******************************************************/

    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host activity in the static field before onCreateView needs it. The cast
        // throws if the host is not a MainFragmentActivity.
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = null;

        // has_two_panes selects the tablet layout locked to landscape or the phone layout locked
        // to portrait. Both branches make the same calls in the same order, and only the phone
        // branch adds the welcome dialog.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fragmentView = inflater.inflate(R.layout.xmw_dashboardfragment_tab, container, false);
            // initializeVariable must run first, because every later call writes to the bound view
            // fields.
            initializeVariable(fragmentView);
            inflateScreen();
            dashboardFirstTileForMtd();
            dashBoardSecondTile();
            dashboardFourTile();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fragmentView = inflater.inflate(R.layout.xmw_dashbroardfragment, container, false);
            initializeVariable(fragmentView);
            inflateScreen();
            dashboardFirstTileForMtd();
            dashBoardSecondTile();
            dashboardFourTile();
            showWelcomeMessage();
        }
        return fragmentView;
    }


    @Override
    public void onDestroyView() {
        // Stopping both loops keeps their ticks from animating views of a layout that no longer
        // exists.
        if (firstTileTimer != null) {
            firstTileTimer.cancel();
        }
        if (secondTileTimer != null) {
            secondTileTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the badge from the count that setNotificationStatus saved. A missing count reads
        // as 0 and hides the badge.
        SharedPreferences notificationCountPrefs = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
        int counter = notificationCountPrefs.getInt("count", 0);
        if(counter == 0){
            txt_notify.setVisibility(View.GONE);
            txt_notify.setText("" + 0);
        }else{
            txt_notify.setVisibility(View.VISIBLE);
            txt_notify.setText(""+counter);
        }

    }

/******************************************** webservice call  ******************************************************/

    public void dashboardFirstTileForMtd() {
        // The login response must exist. Its dashboard map may be null, which leaves both
        // summaries null and forces a request.
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        HashMap<String, Object> dashBOardObject = clientVariable.
                getCLIENT_LOGIN_RESPONSE().getDashboardData();
        ReportPostResponse salesSummaryMTD = null;
        ReportPostResponse salesSummaryYTD = null;

        if (dashBOardObject != null) {
            salesSummaryMTD = (ReportPostResponse) dashBOardObject.get(KEY_salesSummaryMTD);
            salesSummaryYTD = (ReportPostResponse) dashBOardObject.get(KEY_salesSummaryYTD);
        }

        // With no cached MTD, the request is tagged "mtd" and postSuccess then loads YTD.
        // DOT_FORM_26 must be present in the client forms, since its definition is dereferenced
        // directly.
        if (salesSummaryMTD == null) {
            FormDefinition formDefinition = (FormDefinition) clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlData().
                    getDotForms().get("DOT_FORM_26");
            DotFormPost body = new DotFormPost();
            body.setDocId(formDefinition.getFormId());
            body.setDocDesc(formDefinition.getScreenHeader());
            body.setAdapterId(formDefinition.getSubmitAdapterId());
            body.setAdapterType(formDefinition.getAdapterType());
            body.setModuleId("xhavellsdealer");
            body.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
            body.getPostData().put("SPART", "");
            // MTD and YTD requests differ only in FROM_DATE: this one uses
            // AppUtils.getFirstDayOfMonth, YTD uses getCurrentFinancialYearStart.
            body.getPostData().put("FROM_DATE", AppUtils.getFirstDayOfMonth());

            ReportPostTask task = new ReportPostTask(body, "mtd", this);
            task.sendReportViaUtil(DashboardFragment.activity);
        } else {
            // With cached MTD the YTD entry is used as is, or requested when it is null.
            setFirstTileViewMTD(salesSummaryMTD);
            if (salesSummaryYTD == null) {
                dashboardFirstTileForYtd();
            } else {
                setFirstTileViewYTD(salesSummaryYTD);
                flipAnimationFirstTile();
            }
        }
    }

    /**
     * The refresh variants skip the cache check and use sendReport. Their uniqueID selects the
     * next step of the chain in postSuccess.
     */
    public void dashboardFirstTileForMtdRefresh() {
        // Builds the same MTD body as dashboardFirstTileForMtd. Its reply drives the refresh
        // chain's YTD step.
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        FormDefinition formDefinition = (FormDefinition) clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlData().
                getDotForms().get("DOT_FORM_26");
        DotFormPost body = new DotFormPost();
        body.setDocId(formDefinition.getFormId());
        body.setDocDesc(formDefinition.getScreenHeader());
        body.setAdapterId(formDefinition.getSubmitAdapterId());
        body.setAdapterType(formDefinition.getAdapterType());
        body.setModuleId("xhavellsdealer");
        body.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
        body.getPostData().put("SPART", "");
        body.getPostData().put("FROM_DATE", AppUtils.getFirstDayOfMonth());

        ReportPostTask task = new ReportPostTask(body, "dashboardFirstTileForMtdRefresh", this);
        task.sendReport(DashboardFragment.activity);
    }

    /**
     * Reached from both MTD paths. The cache is checked again here, so a cached YTD entry avoids a
     * request even when MTD came from the network.
     */
    public void dashboardFirstTileForYtd(){
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        HashMap<String, Object> dashBOardObject = clientVariable.
                getCLIENT_LOGIN_RESPONSE().getDashboardData();
        ReportPostResponse salesSummaryYTD = null;
        if (dashBOardObject != null)
            salesSummaryYTD = (ReportPostResponse) dashBOardObject.get(KEY_salesSummaryYTD);

        if(salesSummaryYTD == null){
            FormDefinition formDefinition = (FormDefinition) clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlData().
                    getDotForms().get("DOT_FORM_26");
            DotFormPost body = new DotFormPost();
            body.setDocId(formDefinition.getFormId());
            body.setDocDesc(formDefinition.getScreenHeader());
            body.setAdapterId(formDefinition.getSubmitAdapterId());
            body.setAdapterType(formDefinition.getAdapterType());
            body.setModuleId("xhavellsdealer");
            body.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
            body.getPostData().put("SPART", "");
            body.getPostData().put("FROM_DATE", AppUtils.getCurrentFinancialYearStart());

            // postSuccess handles the "ytd" reply by filling the tile and starting its flip loop.
            ReportPostTask task = new ReportPostTask(body, "ytd", this);
            task.sendReportViaUtil(DashboardFragment.activity);
        }else{
            setFirstTileViewYTD(salesSummaryYTD);
            flipAnimationFirstTile();
        }
    }

    /**
     * Same body as the uncached YTD load. Its reply triggers the incentive refresh.
     */
    public void dashboardFirstTileForYtdRefresh(){
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        FormDefinition formDefinition = (FormDefinition) clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlData().
                getDotForms().get("DOT_FORM_26");
        DotFormPost body = new DotFormPost();
        body.setDocId(formDefinition.getFormId());
        body.setDocDesc(formDefinition.getScreenHeader());
        body.setAdapterId(formDefinition.getSubmitAdapterId());
        body.setAdapterType(formDefinition.getAdapterType());
        body.setModuleId("xhavellsdealer");
        body.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
        body.getPostData().put("SPART", "");
        body.getPostData().put("FROM_DATE", AppUtils.getCurrentFinancialYearStart());

        ReportPostTask task = new ReportPostTask(body, "dashboardFirstTileForYtdRefresh", this);
        task.sendReport(DashboardFragment.activity);
    }


    /**
     * Incentive tile: it uses the cached salesIncentiveSummary, or requests the scheme register
     * from the financial-year start to AppUtils.getMarchEndDate, with the reply tagged "2".
     */
    public void dashBoardSecondTile() {
        HashMap<String, Object> dashBoardObject = ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                getCLIENT_LOGIN_RESPONSE().getDashboardData();
        ReportPostResponse salesIncentiveSummary = null;
        if (dashBoardObject != null)
            salesIncentiveSummary = (ReportPostResponse) dashBoardObject.get(KEY_salesIncentiveSummary);

        if(salesIncentiveSummary == null){
            DotFormPost body = new DotFormPost();
            body.setAdapterType("CLASSLOADER");
            body.setAdapterId("DOT_REPORT_6_3");
            body.setModuleId("xhavellsdealer");
            body.setDocId("DOT_FORM_6_3");
            body.setDocDesc("Scheme Register");
            body.getPostData().put("BUDAT_TO",AppUtils.getMarchEndDate());
            body.getPostData().put("BUDAT_FRM",AppUtils.getCurrentFinancialYearStart());
            ReportPostTask task = new ReportPostTask(body, "2", this);
            task.sendReportViaUtil(DashboardFragment.activity);
        }else{
            setSecondTileViewSalesIncentive(salesIncentiveSummary);
            flipAnimationofSecondTile();
        }
    }

    /**
     * Same request as the uncached incentive load. Its reply goes on to dashboardFourTileRefresh,
     * the last step of the chain.
     */
    public void dashBoardSecondTileRefresh(){
        DotFormPost body = new DotFormPost();
        body.setAdapterType("CLASSLOADER");
        body.setAdapterId("DOT_REPORT_6_3");
        body.setModuleId("xhavellsdealer");
        body.setDocId("DOT_FORM_6_3");
        body.setDocDesc("Scheme Register");
        body.getPostData().put("BUDAT_TO",AppUtils.getMarchEndDate());
        body.getPostData().put("BUDAT_FRM",AppUtils.getCurrentFinancialYearStart());
        ReportPostTask task = new ReportPostTask(body, "dashBoardSecondTileRefresh", this);
        task.sendReport(DashboardFragment.activity);
    }

    /**
     * The cached entry is written straight into the payableSummary field for the credit-limit tile
     * to use. When the dashboard map is null, the field keeps its earlier value, so an already
     * loaded summary is shown again rather than requested.
     */
    public void dashboardFourTile() {
        HashMap<String, Object> dashBoardObject = ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                getCLIENT_LOGIN_RESPONSE().getDashboardData();
        if (dashBoardObject != null)
            payableSummary = (ReportPostResponse) dashBoardObject.get(KEY_payableSummary);

        if(payableSummary == null ){
            DotFormPost body = new DotFormPost();
            body.setModuleId("xhavellsdealer");
            body.setDocId("DOT_REPORT_21");
            body.setAdapterId("DOT_REPORT_21");
            body.setAdapterType("SAP");
            // Tagged "4"; postSuccess stores the reply in payableSummary before filling the tile.
            ReportPostTask task = new ReportPostTask(body, "4", this);
            task.sendReportViaUtil(DashboardFragment.activity);
        }else{
            setFourthTileViewPayableSummary(payableSummary);
        }
    }

    /**
     * Sends no post data beyond the report ids. Its reply updates payableSummary and ends the
     * refresh chain.
     */
    public void dashboardFourTileRefresh(){
        DotFormPost body = new DotFormPost();
        body.setModuleId("xhavellsdealer");

        body.setDocId("DOT_REPORT_21");
        body.setAdapterId("DOT_REPORT_21");
        body.setAdapterType("SAP");
        ReportPostTask task = new ReportPostTask(body, "dashboardFourTileRefresh", this);
        task.sendReport(DashboardFragment.activity);
    }

    /**
     * Static, so it depends on the static activity set in onCreate and cannot work before a
     * DashboardFragment has been created. The dialog has a single Ok button, hides the soft
     * keyboard, and ignores touches outside it.
     */
    public static void showNotificationMessage() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        alertbox.setMessage("New Notification Arrives.");
        alertbox.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = alertbox.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }



    /**
     * Adds one SimpleSeriesRenderer per color, in array order, so colors[i] paints the i-th value
     * of each category.
     */
    protected DefaultRenderer buildCategoryRenderer(int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();

        renderer.setLabelsTextSize(15);
        renderer.setMargins(new int[]{20, 30, 15, 0});
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Each values array becomes one category named by its index ("0", "1", …), with titles.get(k)
     * as its segment titles. titles must hold at least as many entries as values, or get throws.
     */
    protected MultipleCategorySeries buildMultipleCategoryDataset(String title,
                                                                  List<String[]> titles, List<double[]> values) {
        MultipleCategorySeries series = new MultipleCategorySeries(title);
        int k = 0;
        for (double[] value : values) {
            series.add("" + k, titles.get(k), value);
            k++;
        }
        return series;
    }

    /******************************************** set data on views  ******************************************************/

    void setNotificationStatus(){
        // Counts the notification keys in XmwNotificationsPref that are also present in
        // XmwNotificationsCountPref, then saves that number under "count". For example, keys a, b
        // and c, with a and c present in the count prefs, give 2.
        SharedPreferences notificationCountPrefs = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", activity);
        SharedPreferences notificationPrefs = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", activity);
        SharedPreferences.Editor counter = notificationCountPrefs.edit();

        int i = 0;
        try {
            Map<String,?> keys = notificationPrefs.getAll();
            for(String s : keys.keySet()){
            if(notificationCountPrefs.contains(s)){
                i++;
            }
            }
            // commit writes synchronously, so a later onResume reads the new count.
            counter.putInt("count",i);
            counter.commit();
        }catch (Exception e){
            Log.v("Error:", e.getMessage());
        }

        // Zero hides the badge, and the text is still reset to 0.
        if(i == 0){
            txt_notify.setVisibility(View.GONE);
            txt_notify.setText("" + 0);
        }else{
            txt_notify.setVisibility(View.VISIBLE);
            txt_notify.setText(""+i);
        }

    }

    /**
     * Any exception, such as a non-String TOTAL_AMT, is swallowed, which also leaves the click
     * listener unset.
     */
    void setFirstTileViewMTD(ReportPostResponse salesSummaryMTD) {
        linear_root.setVisibility(View.VISIBLE);
        String TOTAL_AMT;
        try {
            HashMap<String, Object> salesSummaryMTDObj = salesSummaryMTD.getHeaderData();
            if (salesSummaryMTDObj != null && salesSummaryMTDObj.get("TOTAL_AMT") != null) {
            TOTAL_AMT = (String) salesSummaryMTDObj.get("TOTAL_AMT");
            // The regex keeps only characters in the range '.' to '9', that is the dot, the slash
            // and digits, so "Rs 1,234.50" shows as "1234.50".
            txt_mtd.setText((TOTAL_AMT).replaceAll("[^0.-9]", ""));
            }

            linear_amountmtd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!getResources().getBoolean(R.bool.has_two_panes)){
                        ((MainFragmentActivity)activity).hideMenu();
                    }
                    check_mtd_ytd = "mtd";
                    SalesComparisonFragment salesComparisonFragment = new SalesComparisonFragment();
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, salesComparisonFragment).addToBackStack("" + System.currentTimeMillis()).commit();
                }
            });

        } catch (Exception ee) {

        }
    }

    /**
     * Only the YTD setter hides the first tile's progress views, so the spinner stays up until YTD
     * is shown.
     */
    void setFirstTileViewYTD(ReportPostResponse salesSummaryYTD) {

        linear_progress.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        linear_root.setVisibility(View.VISIBLE);
        String TOTAL_AMT;
        try {
            HashMap<String, Object> salesSummaryYTDObj = salesSummaryYTD.getHeaderData();
            if (salesSummaryYTDObj != null && salesSummaryYTDObj.get("TOTAL_AMT") != null) {
                TOTAL_AMT = (String) salesSummaryYTDObj.get("TOTAL_AMT");
                txt_ytds.setText((TOTAL_AMT).replaceAll("[^0.-9]", ""));
            }
            linear_amountytd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!getResources().getBoolean(R.bool.has_two_panes)){
                        ((MainFragmentActivity)activity).hideMenu();
                    }
                    check_mtd_ytd = "ytd";
                    SalesComparisonFragment salesComparisonFragment = new SalesComparisonFragment();
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, salesComparisonFragment).addToBackStack("" + System.currentTimeMillis()).commit();
                }
            });

        } catch (Exception ee) {

        }
    }

    void setSecondTileViewSalesIncentive(ReportPostResponse salesIncentiveSummary) {

        // Hides the incentive placeholder and its progress bar, then shows the chart root with its
        // second face visible, all before any values are read.
        linear_root2.setVisibility(View.GONE);
        progressbar2.setVisibility(View.GONE);
        linear_incentroot.setVisibility(View.VISIBLE);
        linear_childincentive2.setVisibility(View.VISIBLE);
        try {
            HashMap<String, Object> salesIncentiveSummaryObj = salesIncentiveSummary.getHeaderData();
            // TARGET, PAID and ACHIEVED must all be numeric Strings. A null or malformed value is
            // logged and the chart is skipped; the click listeners below are still attached.
            if (salesIncentiveSummaryObj != null) {
                try {
                    // TARGET, PAID and ACHIEVED become doughnutChart's total, bcm and bc
                    // parameters, in that order.
                    doughnutChart(Double.valueOf((String) salesIncentiveSummaryObj.get("TARGET")), Double.valueOf((String) salesIncentiveSummaryObj.get("PAID")),
                            Double.valueOf((String) salesIncentiveSummaryObj.get("ACHIEVED")));
                } catch (Exception e) {
                    Log.e("DashboardFragment", "Incentive values could not be read", e);
                }
            }

            // Both faces of the incentive card open the same IncentiveChartFragment.
            linear_childincentive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!getResources().getBoolean(R.bool.has_two_panes)){
                        ((MainFragmentActivity)activity).hideMenu();
                    }
                    IncentiveChartFragment incentiveChartFragment = new IncentiveChartFragment();
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, incentiveChartFragment).addToBackStack("" + System.currentTimeMillis()).commit();
                }
            });

            linear_childincentive2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!getResources().getBoolean(R.bool.has_two_panes)){
                        ((MainFragmentActivity)activity).hideMenu();
                    }
                    IncentiveChartFragment incentiveChartFragment = new IncentiveChartFragment();
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, incentiveChartFragment).addToBackStack("" + System.currentTimeMillis()).commit();
                }
            });
        } catch (Exception ee) {

        }
    }

    void setFourthTileViewPayableSummary(ReportPostResponse payableSummary) {
        String E_RECEIVABLE, E_LIABILITY;
        // Swaps the placeholder and progress bar for the credit tile before parsing, so the tile
        // is shown even when parsing fails.
        linear_root4.setVisibility(View.GONE);
        progressbar1.setVisibility(View.GONE);
        linear_root5.setVisibility(View.VISIBLE);
        linear_text1.setVisibility(View.VISIBLE);
        try {
            HashMap<String, Object> payableSummaryObj = payableSummary.getHeaderData();
            // Both values are read once their commas are removed, and their sum is rounded to the
            // rupee. A missing E_LIABILITY counts as zero.
            if (payableSummaryObj != null && payableSummaryObj.get("E_RECEIVABLE") != null) {
                // Example: E_RECEIVABLE "1,20,000.40" and E_LIABILITY "13,456" become 120000.4 +
                // 13456 = 133456.4, which rounds to 133456.
                E_RECEIVABLE = (String) payableSummaryObj.get("E_RECEIVABLE");
                E_LIABILITY = (String) payableSummaryObj.get("E_LIABILITY");
                String E_REC = E_RECEIVABLE.replaceAll(",", "");
                String E_LIABL = E_LIABILITY == null ? "0" : E_LIABILITY.replaceAll(",", "");

                Long add = Math.round(Double.valueOf(E_REC) + Double.valueOf(E_LIABL));

                // Shown in lakhs: a decimal point is placed five digits from the right
                StringBuilder stringBuilder = new StringBuilder(add.toString());
                // A sum shorter than five digits is divided by 100000 directly, e.g. 1234 shows as
                // "0.01". For 133456 the point goes after one digit: "1.33456" is shown as "1.33".
                if(add.toString().length() >= 5) {
                    // A five-digit sum gets its point at index 0: 12345 becomes ".12345", which
                    // "#.##" formats as ".12", because that pattern prints no leading zero.
                    stringBuilder.insert((add.toString().length() - 5), ".");
                    Double d = Double.valueOf(stringBuilder.toString());
                    Format format = new DecimalFormat("#.##");
                    txt_ytd.setText(format.format(d).toString());
                } else {
                    txt_ytd.setText(new DecimalFormat("#.##").format(add / 100000.0));
                }
                // creditExpo keeps the unscaled rounded sum, for example "133456", not the lakh
                // value shown on screen.
                creditLimit= (String) payableSummaryObj.get("E_CRD_LIMIT_AMT");
                creditExpo= String.valueOf(add);
            }
        } catch (Exception ee) {

        }
    }
 /********************************************* Doughnut Chart of second tile ******************************************************/

    private void doughnutChart(double total, double bcm, double bc) {

        // Dataset order is target, achieved, paid, matching the colors array below.
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[]{total, bc, bcm});
        titles.add(new String[]{"", "", ""});

        Double achievedLakhs;
        // Amounts are shown in lakhs (divided by 100000). For example, TARGET "500000", PAID
        // "120000" and ACHIEVED "250000" show as 5, 1.2 and 2.5.
        achievedLakhs = bc/100000;
        Double targetLakhs = total/100000;
        Double paidLakhs = bcm/100000;

        Format format = new DecimalFormat("#.##");

        txt_archieved.setText(format.format(achievedLakhs).toString());
        txt_target.setText(format.format(targetLakhs).toString());
        txt_settle.setText(format.format(paidLakhs).toString());

        // Colors pair with values by index: the first for target, the second for achieved, the
        // third for paid.
        int[] colors = new int[]{Color.parseColor("#db3131"), Color.parseColor("#dee966"), Color.parseColor("#67aa39")};

        DefaultRenderer renderer = buildCategoryRenderer(colors);

        // Pan, zoom, labels, values and axes are all turned off, so the chart is a static ring
        // inside the tile.
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.rgb(255, 255, 255));
        renderer.setLabelsColor(Color.GRAY);
        renderer.setLegendHeight(20);
        renderer.setPanEnabled(false);
        renderer.setExternalZoomEnabled(false);
        renderer.setDisplayValues(false);
        renderer.setShowLabels(false);
        renderer.setShowAxes(false);
        renderer.setZoomEnabled(false);
        renderer.setScale(1.4f);
        // Removing the previous view keeps repeated loads and refreshes from stacking charts in
        // the container.
        if (mChart != null) {
            chartContainer.removeView(mChart);
        }
        mChart = org.achartengine.ChartFactory.getDoughnutChartView(activity, buildMultipleCategoryDataset("Project budget", titles, values),
                renderer);

        chartContainer.addView(mChart);
        // The total sums all three amounts, not the target alone. With the example above, (500000
        // + 120000 + 250000) / 100000 shows 8.7.
        Double totalLakhs = (total + bcm + bc)/100000;

        Format totalFormat = new DecimalFormat("#.##");
        total_incentive.setText(totalFormat.format(totalLakhs).toString());
    }

    /**
     * The initial-load IDs ("mtd", "ytd", "2", "4") fill their tile, and only "mtd" goes on to
     * load YTD. Each refresh ID fills its tile and then starts the next request. Any other ID is
     * ignored.
     */
    @Override
    public void postSuccess(DotFormPost requesBody, String uniqueID, ReportPostResponse response) {
        // Refresh requests are chained: MTD -> YTD -> incentive -> payable summary
        if(uniqueID.equals("4")) {
            // Kept in the field so the credit-limit tile opens with the fetched data.
            payableSummary = response;
            setFourthTileViewPayableSummary(response);
        }else if (uniqueID.equals("2")){
            setSecondTileViewSalesIncentive(response);
            flipAnimationofSecondTile();
        }else if (uniqueID.equals("ytd")){
            setFirstTileViewYTD(response);
            flipAnimationFirstTile();
        }else if (uniqueID.equals("mtd")){
            setFirstTileViewMTD(response);
            dashboardFirstTileForYtd();
        }else if(uniqueID.equals("dashboardFourTileRefresh")) {
           payableSummary = response;
           setFourthTileViewPayableSummary(response);
        }else if (uniqueID.equals("dashBoardSecondTileRefresh")){
            setSecondTileViewSalesIncentive(response);
            flipAnimationofSecondTile();
            dashboardFourTileRefresh();
        }else if(uniqueID.equals("dashboardFirstTileForYtdRefresh")){
            setFirstTileViewYTD(response);
            flipAnimationFirstTile();
            dashBoardSecondTileRefresh();
        }else if(uniqueID.equals("dashboardFirstTileForMtdRefresh")){
            setFirstTileViewMTD(response);
            dashboardFirstTileForYtdRefresh();
        }
    }

    /**
     * Starting the MTD refresh is enough, because postSuccess runs the other three requests in
     * order.
     */
    public void refreshTilesData(){
        dashboardFirstTileForMtdRefresh();

    }

    /**
     * A failed request leaves each tile as it was.
     */
    @Override
    public void postFailed(DotFormPost requesBody, String uniqueID, String errorMessage) {
    }

    /**
     * Formats to at most two decimals and parses the text back, for example 1.236 becomes "1.24"
     * and then 1.24.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        d = Double.valueOf(twoDForm.format(d));
        return d;
    }

    /**
     * The dashboard map must be non-null here. The welcome is shown only when its mydetail entry
     * carries E_CUSTOMER_NAME.
     */
    public void showWelcomeMessage(){
        ReportPostResponse response = (ReportPostResponse)ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                getCLIENT_LOGIN_RESPONSE().getDashboardData().get(KEY_mydetail);
        if(response != null){
            String custName = (String) response.getHeaderData().get("E_CUSTOMER_NAME");

            if(custName != null){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                TextView title = new TextView(activity);
                TextView message = new TextView(activity);

                // The title and message go into a vertical layout that becomes the dialog's view,
                // with 10 px of side padding.
                LinearLayout rl = new LinearLayout(activity);
                rl.setOrientation(LinearLayout.VERTICAL);
                rl.setPadding(10,0,10,0);
                rl.addView(title);
                rl.addView(message);
                builder.setView(rl);

                title.setText("Dealer Portal");
                message.setText("Dear "+custName+",\nWelcome to Dealer Portal!");

                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                Dialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.show();
                // Unlike the notification dialog, this one closes on a touch outside it.
                dialog.setCanceledOnTouchOutside(true);
            }
        }
    }

}
