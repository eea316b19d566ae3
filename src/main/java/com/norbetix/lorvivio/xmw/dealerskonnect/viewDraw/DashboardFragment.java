/*
 * Builds a dashboard screen of tiles: a first tile that flips between month-to-date and
 * year-to-date sales totals, an incentive tile with a doughnut chart of target, achieved and paid
 * amounts, a payable tile showing receivable plus liability in lakhs, and a notifications tile
 * with an unread badge. Each tile first looks for a cached ReportPostResponse in the login
 * response map and otherwise sends a DotFormRequest tagged with a fragId string, and postSuccess
 * routes every reply by that tag to the matching setter. Initial loading chains MTD into YTD,
 * while the incentive and payable tiles load on their own. refreshTilesData instead runs one
 * strict chain of MTD, YTD, incentive and payable, each step started from the previous step's
 * success. onCreate must run first because it stores the host activity in a static field that
 * every other method uses, including the static showNotificationMessage, and initializeVariable
 * must bind views before any listener or setter touches them.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;

import client.framework.core.common.form.DotForm;
import client.framework.core.common.request.DotFormRequest;
import client.framework.core.common.request.PostListener;
import client.framework.core.common.util.ViewUtil;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dashBoard.CreditLimitFragment;
import com.norbetix.lorvivio.xmw.dashBoard.SalesDetailFragment;
import com.norbetix.lorvivio.xmw.dashBoard.SalesIncentiveFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 
 * Dashboard Screen
 * 
 */
@Keep
public class DashboardFragment extends XMWFragment implements PostListener {
	/** static **/
	static XMWActivity activity;
	/**
	 * Keys under which the login response map may already hold a ReportPostResponse for a tile; a
	 * present entry is drawn directly and a missing one triggers a request.
	 */
	public static final String KEY_mydetail = "mydetail";
	public static final String KEY_salesIncentiveSummary = "salesIncentiveSummary";
	public static final String KEY_salesSummaryMTD = "salesSummaryMTD";
	public static final String KEY_salesSummaryYTD = "salesSummaryYTD";
	public static final String KEY_payableSummary = "payableSummary";
	
	/**
	 * Static, so it outlives this fragment: the first tile's click listeners set it to "mtd" or
	 * "ytd" just before SalesDetailFragment is opened, and it stays null until one of them is
	 * tapped.
	 */
	public static String check_mtd_ytd;
	/** UI **/
	LinearLayout linear_salespause,linear_salesflip,linear_text1,img_doughnut_flip,img_doughnut_pause,linear_incentivetxt,linear_progress,linear_back_flip,linear_back_pause,img_ytd_flip,img_ytd_pause,img_flip,img_pause,linear_root2,linear_root4, linear_root5, linear_childytd, linear_amountytd, linear_amountmtd,
			linear_childincentive,linear_childincentive2, linear_creditLimit, linear_notifications, linear_incentives, linear_root, chartContainer,linear_incentroot,linear_incentext;
	ProgressBar progressbar,progressbar1,progressbar2;
	TextView text_notification, total_incentive;
	/**
	 * Notification badge, written by both setNotificationStatus and onResume; it is hidden, with
	 * text "0", whenever the count is zero.
	 */
	public TextView txt_notify;
	TextView txt_ytd, txt_mtd, txt_ytds, txt_target, txt_archieved, txt_settle,txt_back,txt_backmtd;
	/**
	 * Filled by setFourthTileViewPayableSummary and read when the credit tile is tapped, so both
	 * stay null until the payable summary has been shown; creditExpo holds the rounded
	 * receivable-plus-liability sum as a plain integer string.
	 */
	String creditLimit = null;
	String creditExpo = null;
	/**
	 * Kept so doughnutChart can remove the previous chart before adding a new one; without it each
	 * redraw would add another chart to the container.
	 */
	GraphicalView mChart;
	/**
	 * Held so a restarted flip cancels the old timer and onDestroyView can stop both; otherwise
	 * ticks would keep animating views of a destroyed layout.
	 */
	CountDownTimer firstTileFlipTimer;
	CountDownTimer incentiveFlipTimer;
	/**
	 * Grows by one blank entry on every doughnutChart call; buildMultipleCategoryDataset reads it
	 * by index from 0, one entry per values array.
	 */
	List<String[]> titles = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainFragmentActivity or this cast throws. The instance goes into a
		// static field, so the most recently created fragment sets the activity that every
		// instance and showNotificationMessage use.
		activity = (MainFragmentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// has_two_panes selects the tablet layout locked to landscape or the phone layout locked
		// to portrait; both branches run the same setup order, and only the phone branch shows the
		// welcome dialog.
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			View view = inflater.inflate(R.layout.xmw_dashboardfragment_tab,
					container, false);
			// Views must be bound before inflateScreen attaches listeners and before cached
			// responses are drawn, since the tile methods below may draw them within this same
			// call.
			initializeVariable(view);
			inflateScreen();
			// Starts the MTD step, which leads on to YTD; the incentive and payable tiles are
			// requested independently of the first tile.
			dashboardFirstTileForMtd();
			dashBoardSecondTile();
			dashboardFourTile();
			return view;
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			View view = inflater.inflate(R.layout.xmw_dashbroardfragment,
					container, false);
			initializeVariable(view);
			inflateScreen();
			dashboardFirstTileForMtd();
			dashBoardSecondTile();
			dashboardFourTile();
			
			showWelcomeMessage();
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the count that setNotificationStatus stores, so the badge reflects changes made
		// while the fragment was paused without recounting the notification ids.
		SharedPreferences xmwNotificationPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
		int unreadNotificationsCount = xmwNotificationPref.getInt("count", 0);
		if (unreadNotificationsCount == 0) {
			txt_notify.setVisibility(View.GONE);
			txt_notify.setText("0");
		} else {
			txt_notify.setVisibility(View.VISIBLE);
			txt_notify.setText(String.valueOf(unreadNotificationsCount));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both timers restart themselves in onFinish, so they keep running until cancelled here;
		// the null checks cover tiles whose data never arrived and so never started a timer.
		if (firstTileFlipTimer != null) {
			firstTileFlipTimer.cancel();
		}
		if (incentiveFlipTimer != null) {
			incentiveFlipTimer.cancel();
		}
	}

	/**
	 * Binds the dashboard views from the inflated layout.
	 */
	public void initializeVariable(View view) {
		// chartContainer and linear_incentives bind the same view, so the doughnut chart is added
		// into the incentive area. linear_creditLimit and linear_root5 likewise share
		// R.id.linear_text.
		chartContainer = (LinearLayout) view
				.findViewById(R.id.linear_incentives);
		linear_creditLimit = (LinearLayout) view.findViewById(R.id.linear_text);
		linear_incentives = (LinearLayout) view
				.findViewById(R.id.linear_incentives);
		linear_incentroot = (LinearLayout) view.findViewById(R.id.root_incentive);
		linear_childincentive = (LinearLayout) view.findViewById(R.id.child1_incentive);
		linear_childincentive2 = (LinearLayout) view.findViewById(R.id.child2_incentive);

		linear_amountytd = (LinearLayout) view.findViewById(R.id.child2);
		linear_amountmtd = (LinearLayout) view.findViewById(R.id.child1);
		linear_root = (LinearLayout) view.findViewById(R.id.root);
		linear_root2 = (LinearLayout) view.findViewById(R.id.root2);
		
		// txt_ytd is bound to R.id.txt_createorder and receives the payable total in lakhs;
		// year-to-date sales go to txt_ytds instead.
		txt_ytd = (TextView) view.findViewById(R.id.txt_createorder);
		progressbar = (ProgressBar) view.findViewById(R.id.first_progressBar);
		linear_progress = (LinearLayout) view.findViewById(R.id.linear_progress);
		progressbar1 = (ProgressBar) view.findViewById(R.id.progressBar4);
		progressbar2 = (ProgressBar) view.findViewById(R.id.progressBar5);
		linear_root4 = (LinearLayout) view.findViewById(R.id.root4);
		linear_root5 = (LinearLayout) view.findViewById(R.id.linear_text);
		linear_text1 = (LinearLayout) view.findViewById(R.id.linear_text1);
		txt_mtd = (TextView) view.findViewById(R.id.txt_mtd);
		txt_ytds = (TextView) view.findViewById(R.id.txt_ytd);
		text_notification = (TextView) view.findViewById(R.id.txt_fifth);
		txt_target = (TextView) view.findViewById(R.id.txt_target);
		txt_archieved = (TextView) view.findViewById(R.id.txt_archieved);
		txt_settle = (TextView) view.findViewById(R.id.txt_settle);
		txt_notify = (TextView) view.findViewById(R.id.txt_notify);
		total_incentive = (TextView) view.findViewById(R.id.total_incentive);
		linear_childytd = (LinearLayout) view
				.findViewById(R.id.child_ytd);
		img_pause=(LinearLayout) view.findViewById(R.id.img_pause);
		img_flip=(LinearLayout) view.findViewById(R.id.img_flip);
		img_ytd_flip=(LinearLayout) view.findViewById(R.id.img_ytd_flip);
		img_ytd_pause=(LinearLayout) view.findViewById(R.id.img_ytd_pause);
		img_doughnut_flip=(LinearLayout) view.findViewById(R.id.img_doughnut_flip);
		img_doughnut_pause=(LinearLayout) view.findViewById(R.id.img_doughnut_pause);
		linear_back_flip=(LinearLayout) view.findViewById(R.id.linear_back_flip);
		linear_back_pause=(LinearLayout) view.findViewById(R.id.linear_back_pause);
		linear_notifications=(LinearLayout) view.findViewById(R.id.linear_thirdtile);
		
	}

	private void inflateScreen() {

		// Every tile click listener in this class follows the same steps: on a single-pane layout
		// it calls hideMenu first, then builds a transaction with R.id.menu_detail_container and a
		// new fragment, passing the current time in milliseconds as a string.
		linear_notifications.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getResources().getBoolean(R.bool.has_two_panes)) {
					((MainFragmentActivity) activity).hideMenu();
				}
				NotificationListingScreen todayFragment = new NotificationListingScreen();
				FragmentTransaction transaction = activity
						.getSupportFragmentManager().beginTransaction();
				transaction.b(R.id.menu_detail_container,
						todayFragment);
				transaction.e(""
						+ System.currentTimeMillis());
				transaction.g();

			}

		});
		linear_creditLimit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getResources().getBoolean(R.bool.has_two_panes)) {
					((MainFragmentActivity) activity).hideMenu();
				}
				// creditLimit and creditExpo are read at tap time, so the fragment gets the latest
				// payable values, or null if that tile has not loaded yet.
				CreditLimitFragment newFrag	= new CreditLimitFragment(activity, creditLimit, creditExpo);
				FragmentTransaction transaction = activity
						.getSupportFragmentManager().beginTransaction(); {
					transaction.b(R.id.menu_detail_container,
							newFrag);
				}
				transaction.e(""
						+ System.currentTimeMillis());
				transaction.g();
			
			}

		});
		// Recounts unread notifications once per view creation and saves the result for onResume
		// to reuse.
		setNotificationStatus();
	}

	@Override
	public void postSuccess(DotFormPost dotFormPost, String fragId,
			ReportPostResponse response) {
		// The initial tags "4", "2", "ytd" and "mtd" only update their own tile, except that "mtd"
		// then asks for YTD. Each "...Refresh" tag draws its tile and starts the next refresh,
		// giving the order MTD, YTD, incentive, payable, and "dashboardFourTileRefresh" ends the
		// chain.
		if(fragId.equals("4")){
			setFourthTileViewPayableSummary(response);	
		}
		else if (fragId.equals("2")) {
			setSecondTileViewSalesIncentive(response);
			flipAnimationofSecondTile();
		} else if (fragId.equals("ytd")) {
			setFirstTileViewYTD(response);
			flipAnimationFirstTile();
		} else if (fragId.equals("mtd")) {
			setFirstTileViewMTD(response);
			dashboardFirstTileForYtd();
		}else if (fragId.equals("dashboardFourTileRefresh")) {
			setFourthTileViewPayableSummary(response);
		}else if (fragId.equals("dashBoardSecondTileRefresh")) {
			setSecondTileViewSalesIncentive(response);
			flipAnimationofSecondTile();
			dashboardFourTileRefresh();
		}else if (fragId.equals("dashboardFirstTileForYtdRefresh")) {
			setFirstTileViewYTD(response);
			flipAnimationFirstTile();
			dashBoardSecondTileRefresh();
		}else if (fragId.equals("dashboardFirstTileForMtdRefresh")) {
			setFirstTileViewMTD(response);
			dashboardFirstTileForYtdRefresh();
		}
	}

	/**
	 * Errors are dropped: the tile keeps whatever it showed before, and in a refresh chain no
	 * later step is requested.
	 */
	@Override
	public void postFailed(DotFormPost dotFormPost, String fragId,
			String error_message) {
	}

	void setFirstTileViewMTD(ReportPostResponse response) {
		// Shown before parsing so the tile appears even when TOTAL_AMT is missing. The try also
		// covers the listener, so a non-String TOTAL_AMT throws a ClassCastException that skips
		// installing it.
		linear_root.setVisibility(View.VISIBLE);
		try {
			HashMap ht = response.getResultMap();
			if (ht != null) {
				if (ht.get("TOTAL_AMT") != null) {
					String totalAmount = (String) ht.get("TOTAL_AMT");
					// The character class keeps '0' plus the range from '.' to '9', which covers
					// '.', '/' and the digits. "1,23,456.78 INR" becomes "123456.78", and a
					// leading minus sign is removed as well.
					txt_mtd.setText(totalAmount.replaceAll("[^0.-9]",""));
				}
			}
			// Installed on each response, replacing any previous listener; tapping opens the sales
			// detail with check_mtd_ytd set to "mtd".
			linear_amountmtd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getResources().getBoolean(R.bool.has_two_panes)) {
						((MainFragmentActivity) activity).hideMenu();
					}
					
					
						check_mtd_ytd = "mtd";
						SalesDetailFragment newFrag = new SalesDetailFragment();
						FragmentTransaction transaction = activity
								.getSupportFragmentManager().beginTransaction();{
							transaction.b(R.id.menu_detail_container,
									newFrag);
						}
						transaction.e(""
								+ System.currentTimeMillis());
						transaction.g();
					
				
				}

			});
		} catch (Exception e) {
		}
	}
	void setFirstTileViewYTD(ReportPostResponse response) {
		// Progress is hidden here rather than in the MTD setter because in the load path, the
		// cached path and the refresh chain, YTD is always drawn after MTD.
		linear_progress.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		linear_root.setVisibility(View.VISIBLE);
		try {
			HashMap ht = response.getResultMap();
			if (ht != null) {
				if (ht.get("TOTAL_AMT") != null) {
					String totalAmount = (String) ht.get("TOTAL_AMT");
					// Same filter as the MTD tile, so only digits, '.' and '/' survive.
					txt_ytds.setText(totalAmount.replaceAll("[^0.-9]",""));
				}
			
			}
			linear_amountytd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getResources().getBoolean(R.bool.has_two_panes)) {
						((MainFragmentActivity) activity).hideMenu();
					}
					
					
						// Marks the year-to-date view before SalesDetailFragment is opened,
						// mirroring the "mtd" value set by the MTD listener.
						check_mtd_ytd = "ytd";
						SalesDetailFragment newFrag = new SalesDetailFragment();
						FragmentTransaction transaction = activity
								.getSupportFragmentManager().beginTransaction();{
							transaction.b(R.id.menu_detail_container,
									newFrag);
						}
						transaction.e(""
								+ System.currentTimeMillis());
						transaction.g();
					
				
				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * Formats to at most two decimals and parses the text back, e.g. 3.14159 gives "3.14" and then
	 * 3.14, while 2.5 stays 2.5; DecimalFormat rounds half-even by default.
	 */
	double roundTwoDecimals(double d) {
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		return Double.valueOf(twoDForm.format(d));
	}

	public void dashboardFirstTileForMtd() {
		// Reads both cache entries up front. A null login map leaves both null, so MTD and then
		// YTD each go through the request path one after another.
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap userdb = clientVar.getCLIENT_LOGIN_RESPONSE().getResponseMap();
		ReportPostResponse tileResponse = null;
		ReportPostResponse tileResponse2 = null;
		if (userdb != null) {
			tileResponse = (ReportPostResponse) userdb.get(KEY_salesSummaryMTD);
			tileResponse2 = (ReportPostResponse) userdb.get(KEY_salesSummaryYTD);
		}

		if (tileResponse == null) {
			// DOT_FORM_26 must exist among the module forms. The post copies its id, name, key and
			// adapter type and covers the month start up to today with an empty SPART. If MTD is
			// missing but YTD is cached, the "mtd" reply calls dashboardFirstTileForYtd, which
			// then draws YTD from the cache.
			DotForm reportForm = (DotForm) clientVar
					.getCLIENT_MASTERDETAIL().getModuleDetail().getForms()
					.get("DOT_FORM_26");
			DotFormPost dot_form_post = new DotFormPost();

			dot_form_post.setFormId(reportForm.getFormId());
			dot_form_post.setFormName(reportForm.getFormName());
			dot_form_post.setFormKey(reportForm.getFormKey());
			dot_form_post.setAdapterType(reportForm.getAdapterType());
			dot_form_post.setUser("xsampleuser");
			dot_form_post.getParams().put("TO_DATE",ViewUtil.getToDate());
			dot_form_post.getParams().put("SPART","");
			dot_form_post.getParams().put("FROM_DATE",ViewUtil.getMonthStartDate());
			new DotFormRequest(dot_form_post, "mtd", this)
			.load(activity);
		} else {
			// When MTD is cached, YTD is drawn from its own cache entry, or requested when that
			// entry is null.
			setFirstTileViewMTD(tileResponse);
			if (tileResponse2 == null) {
				dashboardFirstTileForYtd();
			} else {
				setFirstTileViewYTD(tileResponse2);
				flipAnimationFirstTile();
			}
		}

	}	public void dashboardFirstTileForMtdRefresh() {
		// Same post as the uncached MTD request but with no cache lookup, sent with refresh
		// instead of load and tagged so that postSuccess continues with
		// dashboardFirstTileForYtdRefresh.
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		DotForm reportForm = (DotForm) clientVar
				.getCLIENT_MASTERDETAIL().getModuleDetail().getForms()
				.get("DOT_FORM_26");
		DotFormPost dot_form_post = new DotFormPost();

		dot_form_post.setFormId(reportForm.getFormId());
		dot_form_post.setFormName(reportForm.getFormName());
		dot_form_post.setFormKey(reportForm.getFormKey());
		dot_form_post.setAdapterType(reportForm.getAdapterType());
		dot_form_post.setUser("xsampleuser");
		dot_form_post.getParams().put("TO_DATE",ViewUtil.getToDate());
		dot_form_post.getParams().put("SPART","");
		dot_form_post.getParams().put("FROM_DATE",ViewUtil.getMonthStartDate());
		new DotFormRequest(dot_form_post, "dashboardFirstTileForMtdRefresh", this)
		.refresh(activity);
	
	}
	public void dashboardFirstTileForYtd() {
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap userdb = clientVar.getCLIENT_LOGIN_RESPONSE().getResponseMap();
		ReportPostResponse tileResponse = null;
		if (userdb != null) {
			tileResponse = (ReportPostResponse) userdb.get(KEY_salesSummaryYTD);
		}

		// Uses the same form as MTD; only FROM_DATE differs, set to the year start.
		if (tileResponse == null) {
			DotForm reportForm = (DotForm) clientVar
					.getCLIENT_MASTERDETAIL().getModuleDetail().getForms()
					.get("DOT_FORM_26");
			DotFormPost dot_form_post = new DotFormPost();

			dot_form_post.setFormId(reportForm.getFormId());
			dot_form_post.setFormName(reportForm.getFormName());
			dot_form_post.setFormKey(reportForm.getFormKey());
			dot_form_post.setAdapterType(reportForm.getAdapterType());
			dot_form_post.setUser("xsampleuser");
			dot_form_post.getParams().put("TO_DATE",ViewUtil.getToDate());
			dot_form_post.getParams().put("SPART","");
			dot_form_post.getParams().put("FROM_DATE",ViewUtil.getYearStartDate());
			new DotFormRequest(dot_form_post, "ytd", this)
			.load(activity);
		} else {
			setFirstTileViewYTD(tileResponse);
			flipAnimationFirstTile();
		}

	}	public void dashboardFirstTileForYtdRefresh() {
		// Tagged so its reply draws YTD, restarts the first-tile flip and then requests the
		// incentive refresh.
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		DotForm reportForm = (DotForm) clientVar
				.getCLIENT_MASTERDETAIL().getModuleDetail().getForms()
				.get("DOT_FORM_26");
		DotFormPost dot_form_post = new DotFormPost();

		dot_form_post.setFormId(reportForm.getFormId());
		dot_form_post.setFormName(reportForm.getFormName());
		dot_form_post.setFormKey(reportForm.getFormKey());
		dot_form_post.setAdapterType(reportForm.getAdapterType());
		dot_form_post.setUser("xsampleuser");
		dot_form_post.getParams().put("TO_DATE",ViewUtil.getToDate());
		dot_form_post.getParams().put("SPART","");
		dot_form_post.getParams().put("FROM_DATE",ViewUtil.getYearStartDate());
		new DotFormRequest(dot_form_post, "dashboardFirstTileForYtdRefresh", this)
		.refresh(activity);
	
	}

	void setSecondTileViewSalesIncentive(ReportPostResponse response) {
		// Swaps the incentive spinner and placeholder for the real tile before parsing, so the
		// tile becomes visible even when the chart cannot be drawn.
		linear_root2.setVisibility(View.GONE);
		progressbar2.setVisibility(View.GONE);
		linear_incentroot.setVisibility(View.VISIBLE);
		linear_childincentive2.setVisibility(View.VISIBLE);
		try {
			HashMap ht = response.getResultMap();
			if (ht != null) {
				// All three keys must hold numeric strings. A missing or non-numeric value is
				// logged and the chart is skipped; the click listeners below are still installed.
				try {
					doughnutChart(Double.valueOf((String)ht.get("TARGET")), Double.valueOf((String)ht.get("PAID")),Double.valueOf((String)ht.get("ACHIEVED")));
				} catch (Exception e) {
					Log.e("DashboardFragment", "Incentive values could not be read", e);
				}
			}
			
			// Both faces of the flipping tile get a listener that opens SalesIncentiveFragment, so
			// a tap works whichever face is showing.
			linear_childincentive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getResources().getBoolean(R.bool.has_two_panes)) {
						((MainFragmentActivity) activity).hideMenu();
					}
					
					
						SalesIncentiveFragment newFrag = new SalesIncentiveFragment();
						FragmentTransaction transaction = activity
								.getSupportFragmentManager().beginTransaction();{
							transaction.b(R.id.menu_detail_container,
									newFrag);
						}
						transaction.e(""
								+ System.currentTimeMillis());
						transaction.g();
					
				
				}

			});
			linear_childincentive2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getResources().getBoolean(R.bool.has_two_panes)) {
						((MainFragmentActivity) activity).hideMenu();
					}
					
					
						SalesIncentiveFragment newFrag = new SalesIncentiveFragment();
						FragmentTransaction transaction = activity
								.getSupportFragmentManager().beginTransaction();{
							transaction.b(R.id.menu_detail_container,
									newFrag);
						}
						transaction.e(""
								+ System.currentTimeMillis());
						transaction.g();
					
				
				}

			});
			
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the first tile, this post is filled from fixed values rather than a master-detail
	 * form, and covers the year start up to the posting-to date.
	 */
	public void dashBoardSecondTile() {
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap userdb = clientVar.getCLIENT_LOGIN_RESPONSE().getResponseMap();
		
		ReportPostResponse tileResponse = null;
		if (userdb != null) {
			tileResponse = (ReportPostResponse) userdb.get(KEY_salesIncentiveSummary);
		}

		if (tileResponse == null) {
			
			DotFormPost dot_form_post = new DotFormPost();
			dot_form_post.setAdapterType("CLASSLOADER");
			dot_form_post.setFormKey("DOT_REPORT_6_3");//Setup Form Key
			dot_form_post.setUser("xsampleuser");//Setup User
			dot_form_post.setFormId("DOT_FORM_6_3");
			dot_form_post.setFormName("Scheme Register");
			dot_form_post.getParams().put("BUDAT_TO",ViewUtil.getPostingToDate());
			dot_form_post.getParams().put("BUDAT_FRM",ViewUtil.getYearStartDate());
			// Tag "2" makes postSuccess draw the tile and start its flip timer, and nothing more.
			new DotFormRequest(dot_form_post, "2", this)
			.load(activity);
		} else {
			setSecondTileViewSalesIncentive(tileResponse);
			flipAnimationofSecondTile();
		}
	}
	
	/**
	 * Same post as the uncached request; its reply triggers the payable refresh, the last step of
	 * the chain.
	 */
	public void dashBoardSecondTileRefresh() {
		DotFormPost dot_form_post = new DotFormPost();
		dot_form_post.setAdapterType("CLASSLOADER");
		dot_form_post.setFormKey("DOT_REPORT_6_3");//Setup Form Key
		dot_form_post.setUser("xsampleuser");//Setup User
		dot_form_post.setFormId("DOT_FORM_6_3");
		dot_form_post.setFormName("Scheme Register");
		dot_form_post.getParams().put("BUDAT_TO",ViewUtil.getPostingToDate());
		dot_form_post.getParams().put("BUDAT_FRM",ViewUtil.getYearStartDate());
		new DotFormRequest(dot_form_post, "dashBoardSecondTileRefresh", this)
		.refresh(activity);
	}

	void setNotificationStatus() {
		// Counts ids stored in XmwNotificationsPref that also appear as keys in
		// XmwNotificationsCountPref. With ids a, b and c and only a and c in the count store, the
		// count is 2; it is saved under "count" with commit, which writes before returning.
		SharedPreferences xmwNotificationCountPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
		SharedPreferences xmwNotificationPref = activity.getSharedPreferences("XmwNotificationsPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor unreadNotificationsCountEditor = xmwNotificationCountPref.edit();
		int unreadNotificationsCount = 0;

		try {
			Set<String> notificationIds = xmwNotificationPref.getAll().keySet();
			for (String notificationId: notificationIds) {
				if (xmwNotificationCountPref.contains(notificationId)) unreadNotificationsCount++;
			}
			unreadNotificationsCountEditor.putInt("count", unreadNotificationsCount);
			unreadNotificationsCountEditor.commit();
		} catch (Exception e) {
			Log.v("Error:", e.getMessage());
		}

		// The badge uses the local count even if saving it failed, and a count of zero hides it.
		if (unreadNotificationsCount == 0) {
			txt_notify.setVisibility(View.GONE);
			txt_notify.setText("0");
		} else {
			txt_notify.setVisibility(View.VISIBLE);
			txt_notify.setText(String.valueOf(unreadNotificationsCount));
		}
	}

	/**
	 * Static so it can be called without a fragment instance, but it depends on the static
	 * activity set in onCreate, so a fragment must have been created first. A touch outside the
	 * dialog does not dismiss it.
	 */
	public static void showNotificationMessage() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setMessage("New Notification Arrives.");
		alertDialogBuilder.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}
	public void showWelcomeMessage() {
		// Expects the login response map to be present. The dialog appears only when mydetail
		// holds an E_CUSTOMER_NAME, and unlike the notification dialog it closes on an outside
		// touch.
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap userdb = clientVar.getCLIENT_LOGIN_RESPONSE().getResponseMap();
		ReportPostResponse response = (ReportPostResponse) userdb.get(KEY_mydetail);
		if(response != null) {
			String customerName = (String) response.getResultMap().get("E_CUSTOMER_NAME");
			if(customerName != null) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				TextView title = new TextView(activity);
				TextView message = new TextView(activity);
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				// Title and message are plain TextViews inside a padded vertical layout, not the
				// builder's own title and message.
				layout.setPadding(10, 0, 10, 0);
				layout.addView(title);
				layout.addView(message);
				alertDialogBuilder.setView(layout);
				title.setText("Partner Portal");
				message.setText("Dear " +customerName+ ",\nWelcome to Partner Portal!");
				alertDialogBuilder.setNegativeButton("Close",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				alertDialog.show();
				alertDialog.setCanceledOnTouchOutside(true);

			}
		}
	}
	
	private void flipAnimationofSecondTile(){
		// The 30 s countdown only bounds one cycle. onFinish restarts it, so the tile flips every
		// 8 s until a pause button or onDestroyView cancels the timer.
		if (incentiveFlipTimer != null) {
			incentiveFlipTimer.cancel();
		}
		// Ticks fall at 0, 8, 16 and 24 s of each cycle, and the restart at 30 s ticks at once, so
		// one gap per cycle is 6 s.
		final CountDownTimer countDownTimer = new CountDownTimer(30000L, 8000L) {
		
			@Override
			public void onTick(long millisUntilFinished) {
				// A new animation is built on each tick for the front and back faces and is
				// reversed when the front face is GONE, so the flip direction follows whichever
				// face is currently shown.
				FlipAnimation flipAnimation = new FlipAnimation(linear_childincentive, linear_childincentive2);
				if (linear_childincentive.getVisibility() == View.GONE)
				{
				  flipAnimation.reverse();
				}
				linear_incentroot.startAnimation(flipAnimation);
				
			}
			
			@Override
			public void onFinish() {
				start();
				
			}
		}.start();
		
		// The pause and resume buttons on both faces capture this same timer; a later call cancels
		// it through the field and installs new listeners bound to the new timer.
		incentiveFlipTimer = countDownTimer;
		img_doughnut_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_doughnut_pause.setVisibility(View.GONE);
				img_doughnut_flip.setVisibility(View.VISIBLE);
				countDownTimer.cancel();
				
			}
		});
		
		img_doughnut_flip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_doughnut_flip.setVisibility(View.GONE);
				img_doughnut_pause.setVisibility(View.VISIBLE);
				// start() begins a fresh 30 s cycle with an immediate tick, so resuming flips
				// right away.
				countDownTimer.start();
				
			}
		});
		
		linear_back_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				linear_back_pause.setVisibility(View.GONE);
				linear_back_flip.setVisibility(View.VISIBLE);
				countDownTimer.cancel();
				
			}
		});
		
		linear_back_flip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				linear_back_flip.setVisibility(View.GONE);
				linear_back_pause.setVisibility(View.VISIBLE);
				countDownTimer.start();
				
			}
		});
		
	}
	private void doughnutChart( double target, double paid, double achieved) {
		// Values are ordered target, achieved, paid to match the order of the three colors below,
		// while the parameters arrive as target, paid, achieved.
		List<double[]> values1 = new ArrayList<double[]>();
		values1.add(new double[]{target,achieved,paid});
		titles.add(new String[]{"","",""});
		// amounts are shown in lakhs
		Double achievedLakh = achieved/100000;
		Double targetLakh = target/100000;
		Double paidLakh = paid/100000;
		DecimalFormat df = new DecimalFormat("#.##");
		// Example: achieved 1234567 shows "12.35", target 2500000 shows "25" and paid 500000 shows
		// "5".
		txt_archieved.setText(df.format(achievedLakh).toString());
		txt_target.setText(df.format(targetLakh).toString());
		txt_settle.setText(df.format(paidLakh).toString());
		
		
		// One color per value, in value order; buildCategoryRenderer adds one series renderer per
		// color.
		int[] colors1 = new int[] { Color.parseColor("#db3131"), Color.parseColor("#dee966"),Color.parseColor("#67aa39")};
		DefaultRenderer renderer = buildCategoryRenderer(colors1);
		renderer.S(true);
		renderer.T(Color.rgb(255, 255, 255));
		renderer.Y(Color.GRAY);
		renderer.a0(20);
		renderer.d0(false);
		renderer.X(false);
		renderer.W(false);
		renderer.g0(false);
		renderer.f0(false);
		renderer.j0(false);
		renderer.e0((float) 1.4);
		
		// Removing the previous chart keeps exactly one chart in the container when the tile is
		// redrawn.
		if (mChart != null) {
			chartContainer.removeView(mChart);
		}
		mChart = ChartFactory.getDoughnutChartView(activity,
				buildMultipleCategoryDataset("Project budget", titles, values1), renderer );
		chartContainer.addView(mChart);
		
		// The total is the sum of all three amounts in lakhs: with the example values, 4234567
		// gives 42.34567, shown as "42.35".
		Double total = (target+achieved+paid)/100000;
		DecimalFormat df1 = new DecimalFormat("#.##");
		total_incentive .setText(df1.format(total).toString());
		
	}
	 protected DefaultRenderer buildCategoryRenderer(int[] colors1) {
		    // One SimpleSeriesRenderer is added per color, in array order, so colors line up with
		    // values by position.
		    DefaultRenderer renderer = new DefaultRenderer();
		    renderer.Z(15.0F);
		    renderer.setMargins(new int[]{20, 30, 15, 0});
		    for (int color : colors1) {
		      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		      r.B(color);
		      renderer.a(r);
		    }
		    return renderer;
	 }
	 protected MultipleCategorySeries buildMultipleCategoryDataset(String title,
		      List<String[]> titles, List<double[]> values) {
		    MultipleCategorySeries series = new MultipleCategorySeries(title);
		    // Each values entry becomes one category named by its index ("0", "1", ...) with the
		    // titles entry at the same index, so titles must hold at least as many entries as
		    // values.
		    int k = 0;
		    for (double[] value : values) {
		      series.add(k+"", titles.get(k), value);
		      k++;
		    }
		    return series;
	 }
	 
	 private void flipAnimationFirstTile(){
		 
		if (firstTileFlipTimer != null) {
			firstTileFlipTimer.cancel();
		}
		// Same restart scheme as the incentive timer but ticking every 5 s: flips at 0, 5, 10, 15,
		// 20 and 25 s, then again at 30 s when onFinish restarts it.
		final CountDownTimer countDownTimer = new CountDownTimer(30000L, 5000L) {
		
			@Override
			public void onTick(long millisUntilFinished) {
				FlipAnimation flipAnimation = new FlipAnimation(linear_amountmtd, linear_amountytd);
				// The flip direction depends on whether the MTD face is GONE, as in the incentive
				// tile.
				if (linear_amountmtd.getVisibility() == View.GONE)
				{
				  flipAnimation.reverse();
				}
				linear_root.startAnimation(flipAnimation);
				
			}
			
			@Override
			public void onFinish() {
				start();
				
			}
		}.start();
		
		firstTileFlipTimer = countDownTimer;
		// The MTD and YTD faces each have a pause and a resume button, all controlling this one
		// timer, and resuming calls start(), which begins a fresh 30 s cycle.
		img_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_pause.setVisibility(View.GONE);
				img_flip.setVisibility(View.VISIBLE);
				countDownTimer.cancel();
				
			}
		});
		
		img_flip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_pause.setVisibility(View.VISIBLE);
				img_flip.setVisibility(View.GONE);
				countDownTimer.start();
				
			}
		});
		
		img_ytd_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_ytd_pause.setVisibility(View.GONE);
				img_ytd_flip.setVisibility(View.VISIBLE);
				countDownTimer.cancel();
				
			}
		});
		
		img_ytd_flip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_ytd_pause.setVisibility(View.VISIBLE);
				img_ytd_flip.setVisibility(View.GONE);
				countDownTimer.start();
				
			}
		});	 
		 
		 
	 }
	 /**
	  * Starts only the MTD refresh. The YTD, incentive and payable refreshes follow one by one
	  * from postSuccess, so a failed step stops the rest.
	  */
	 public void refreshTilesData() {
		 dashboardFirstTileForMtdRefresh();
		  
		 }

	void setFourthTileViewPayableSummary(ReportPostResponse response) {
		// Replaces the spinner with the text views before parsing, so the tile shows even if the
		// values cannot be read.
		linear_root4.setVisibility(View.GONE);
		progressbar1.setVisibility(View.GONE);
		linear_root5.setVisibility(View.VISIBLE);
		linear_text1.setVisibility(View.VISIBLE);
		try {
			
			HashMap ht = response.getResultMap();
			if (ht != null) {
				if (ht.get("E_RECEIVABLE") != null) {
					String receivable = (String) ht.get("E_RECEIVABLE");
					String liability = (String) ht.get("E_LIABILITY");
					// Commas are stripped before parsing. Receivable "1,20,000.50" and liability
					// "30,000" sum to 150000.5; Math.round gives 150001, which becomes "1.50001"
					// and shows as "1.5".
					receivable = receivable.replaceAll(",", "");
					liability = liability == null ? "0" : liability.replaceAll(",", "");
					// The sum is rounded to whole units and a missing E_LIABILITY counts as zero.
					// A non-numeric value throws into the empty catch, leaving the text,
					// creditLimit and creditExpo as they were.
					Long totalsum = Math.round(Double.valueOf(receivable)+Double.valueOf(liability));
					// shift the decimal point five places to show the sum in lakhs
					StringBuilder sb = new StringBuilder(totalsum.toString());
					// Moves the decimal point five digits from the right to show lakhs, e.g.
					// 12345678 becomes "123.45678" and shows as "123.46". A five-digit sum like
					// 12345 becomes ".12345" and shows as "0.12". Sums shorter than five
					// characters are divided by 100000 directly, e.g. 1234 shows as "0.01".
					if(totalsum.toString().length()>= 5){
					sb.insert(totalsum.toString().length()-5, ".");
					Double totals = Double.valueOf(sb.toString());
					DecimalFormat df = new DecimalFormat("#.##");
					txt_ytd.setText(df.format(totals).toString());
					
					} else {
					txt_ytd.setText(new DecimalFormat("#.##").format(totalsum / 100000.0));
					}
					// creditLimit is taken as it stands and may be null; creditExpo keeps the
					// rounded sum before the lakh shift, e.g. "150001".
					creditLimit = (String) ht.get("E_CRD_LIMIT_AMT");
					creditExpo = String.valueOf(totalsum);
				}
			}
			
		} catch (Exception e) {
		}
	
	}
	
	public void dashboardFourTile() {
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap userdb = clientVar.getCLIENT_LOGIN_RESPONSE().getResponseMap();
		
		ReportPostResponse tileResponse = null;
		if (userdb != null) {
			tileResponse = (ReportPostResponse) userdb.get(KEY_payableSummary);
		}

		// With no cached payableSummary, requests DOT_REPORT_21 through the SAP adapter with no
		// parameters, tagged "4".
		if (tileResponse == null) {
			
			DotFormPost dot_form_post = new DotFormPost();
			dot_form_post.setUser("xsampleuser");//Setup User
			dot_form_post.setFormId("DOT_REPORT_21");
			dot_form_post.setFormKey("DOT_REPORT_21");				
			dot_form_post.setAdapterType("SAP");
			new DotFormRequest(dot_form_post, "4", this)
			.load(activity);
		} else {
			setFourthTileViewPayableSummary(tileResponse);
		}
	}	
	
	/**
	 * Last refresh step: its tag draws the payable tile and starts nothing further.
	 */
	public void dashboardFourTileRefresh() {
		DotFormPost dot_form_post = new DotFormPost();
		dot_form_post.setUser("xsampleuser");//Setup User
		dot_form_post.setFormId("DOT_REPORT_21");
		dot_form_post.setFormKey("DOT_REPORT_21");
		dot_form_post.setAdapterType("SAP");
		new DotFormRequest(dot_form_post, "dashboardFourTileRefresh", this)
		.refresh(activity);
	}
	
}
