/*
 * Shows a dashboard tile with a doughnut chart of incentive target, achieved and paid amounts, and
 * a second face with the same figures in lakhs. The tile flips between the two faces on a
 * repeating timer. Data comes from the cached login dashboard map under KEY_salesIncentiveSummary
 * when present; otherwise a report request is sent, and its result arrives through postSuccess or
 * postFailed. The fragment registers with AppController as a main observer after its view is built
 * and unregisters in onDestroy. Each update notification cancels the flip timer, covers the tile
 * with a translucent overlay and progress bar, and re-requests the report for the selected
 * financial year. The countDownTime field is shared by all of these paths: it is created once,
 * then restarted or cancelled.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.FlipAnimation;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.util.XmwUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.dealer.credit.IncentiveChartFragment;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Acts as the ReportCallback for its own "incentive" requests and as an Observer of
 * AppController's main notifications.
 */
public class SecondTileFragment extends XMWFragment implements ReportCallback, Observer{
	/**
	 * Key into the login response's dashboard map; its value is cast to ReportPostResponse.
	 */
	public final static String KEY_salesIncentiveSummary = "salesIncentiveSummary";

	/**
	 * linear_root2 and linear_rootValues are overlays shown at half alpha while a reload runs, and
	 * hidden again when a reply arrives.
	 */
	LinearLayout linear_rootview = null;
	LinearLayout linear_root2 = null;
	LinearLayout linear_rootValues = null;
	ProgressBar progressbar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.xmw_tile_second, null);
		linear_rootview = (LinearLayout) fragmentView.findViewById(R.id.root_incentive);

		chartContainer = (LinearLayout) fragmentView.findViewById(R.id.linear_incentives);

		linear_child_doughnutchart = (LinearLayout) fragmentView.findViewById(R.id.child1_incentive);
		linear_doughnut_flip = (LinearLayout) fragmentView.findViewById(R.id.img_doughnut_flip);
		linear_doughnut_pause = (LinearLayout) fragmentView.findViewById(R.id.img_doughnut_pause);

		linear_child_chartvalue = (LinearLayout) fragmentView.findViewById(R.id.child2_incentive);
		linear_back_flip = (LinearLayout) fragmentView.findViewById(R.id.linear_back_flip);
		linear_back_pause = (LinearLayout) fragmentView.findViewById(R.id.linear_back_pause);

		txt_archieved = (TextView) fragmentView.findViewById(R.id.txt_archieved);
		txt_target = (TextView) fragmentView.findViewById(R.id.txt_target);
		txt_settle = (TextView) fragmentView.findViewById(R.id.txt_settle);
		total_incentive = (TextView) fragmentView.findViewById(R.id.total_incentive);

		linear_root2 = (LinearLayout) fragmentView.findViewById(R.id.root2);
		linear_rootValues = (LinearLayout) fragmentView.findViewById(R.id.rootChartValue);
		progressbar = (ProgressBar) fragmentView.findViewById(R.id.progressBar5);

		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The tile is filled before the fragment registers, so an early notification cannot start
		// a reload before the first load has begun.
		dashBoardSecondTile();
		AppController.getInstance().addMainObserver(this);
	}

	/**
	 * Holds the chart view currently in chartContainer, so that a redraw can remove it before
	 * adding the new one.
	 */
	GraphicalView mChart;
	LinearLayout linear_child_doughnutchart = null;
	LinearLayout chartContainer = null;

	LinearLayout linear_doughnut_flip = null;
	LinearLayout linear_doughnut_pause = null;
	LinearLayout linear_child_chartvalue = null;

	LinearLayout linear_back_flip = null;
	LinearLayout linear_back_pause = null;

	TextView txt_archieved = null;
	TextView txt_target = null;
	TextView txt_settle = null;
	TextView total_incentive = null;
	/**
	 * Passed to the dataset builder, which reads only the entries whose indexes match the values
	 * list; doughnutChart builds that list with a single series.
	 */
	List<String[]> titles = new ArrayList<String[]>();
	/**
	 * Stays null until the first flipAnimationofSecondTile call; the null checks elsewhere use it
	 * to choose between creating the timer and restarting it.
	 */
	CountDownTimer countDownTime = null;

	/**
	 * Builds the year-to-date request, with the range running from XmwUtils.fromMonthForYTD() to
	 * XmwUtils.lastDayOfFinancialYear().
	 */
	DotFormPost createDotFormPost() {
		DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setAdapterId("DOT_REPORT_6_3");
		dotFormPost.setModuleId("xhavellsdealer");
		dotFormPost.setDocId("DOT_FORM_6_3");
		dotFormPost.setDocDesc("Scheme Register");
		dotFormPost.getPostData().put("BUDAT_TO", XmwUtils.lastDayOfFinancialYear());
		dotFormPost.getPostData().put("BUDAT_FRM", XmwUtils.fromMonthForYTD());
		return dotFormPost;
	}	DotFormPost createDotFormPost(String year, String currentYear) {
		DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setAdapterId("DOT_REPORT_6_3");
		dotFormPost.setModuleId("xhavellsdealer");
		dotFormPost.setDocId("DOT_FORM_6_3");
		dotFormPost.setDocDesc("Scheme Register");
		dotFormPost.getPostData().put("BUDAT_TO","31/3/"+currentYear);
		dotFormPost.getPostData().put("BUDAT_FRM", "1/4/"+year);
		return dotFormPost;
	}
	/**
	 * The "incentive" context id passed to ReportPostTask is the one postSuccess checks before
	 * handling the reply.
	 */
	void dashBoardSecondTile() {
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		ReportPostResponse salesIncentive = null;
		// Dashboard data may be null, and then the report is always fetched.
		HashMap dashboardData = clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData();
		if (dashboardData != null) {
			salesIncentive = (ReportPostResponse) dashboardData.get(KEY_salesIncentiveSummary);
		}
		if (salesIncentive == null) {
			DotFormPost dotFormPost = createDotFormPost();
			ReportPostTask reportService = new ReportPostTask(dotFormPost, "incentive", this);
			reportService.sendReportViaUtil((XMWActivity) this.getActivity());
		} else {
			setSecondTileViewSalesIncentive(salesIncentive);
			// The timer and its button listeners are set up only once; on later calls the existing
			// countdown is restarted.
			if (countDownTime == null) {
				flipAnimationofSecondTile();
			}else{
				countDownTime.start();
			}
		}
	}

	/**
	 * Starts a 30 s countdown that ticks every 8 s and flips the tile on each tick. onFinish
	 * restarts the countdown, so the tile keeps flipping until cancel is called.
	 */
	private void flipAnimationofSecondTile() {
		countDownTime = new CountDownTimer(30000, 8000) {

			@Override
			public void onTick(long millisUntilFinished) {
				FlipAnimation rotation;
				rotation = new FlipAnimation(linear_child_doughnutchart, linear_child_chartvalue);
				// The chart face being GONE means the values face is showing, so the animation is
				// reversed to flip back to the chart.
				if (linear_child_doughnutchart.getVisibility() == View.GONE) {
					rotation.reverse();
				}
				linear_rootview.startAnimation(rotation);

			}// end onTick()

			@Override
			public void onFinish() {
				start();
			}
		}.start();

		// Each face has a pause/flip control pair. Pausing cancels the shared timer and swaps in
		// the flip control; pressing flip restarts the timer.
		linear_doughnut_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linear_doughnut_pause.setVisibility(View.GONE);
				linear_doughnut_flip.setVisibility(View.VISIBLE);
				countDownTime.cancel();

			}
		});
		linear_doughnut_flip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linear_doughnut_flip.setVisibility(View.GONE);
				linear_doughnut_pause.setVisibility(View.VISIBLE);
				countDownTime.start();

			}
		});
		linear_back_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linear_back_pause.setVisibility(View.GONE);
				linear_back_flip.setVisibility(View.VISIBLE);
				countDownTime.cancel();

			}
		});

		linear_back_flip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linear_back_flip.setVisibility(View.GONE);
				linear_back_pause.setVisibility(View.VISIBLE);
				countDownTime.start();
			}
		});

	}

	/**
	 * Restarts the timer only if it exists and both pause controls are still visible, which means
	 * the user has not paused on either face. A user pause therefore survives a reload.
	 */
	private void resumeFlipTimer() {
		if (countDownTime != null && linear_doughnut_pause.getVisibility() == View.VISIBLE
				&& linear_back_pause.getVisibility() == View.VISIBLE) {
			countDownTime.start();
		}
	}

	/**
	 * Hides the loading overlays and shows the tile. It then reads TARGET, PAID and ACHIEVED from
	 * the header as numeric strings. A missing or non-numeric value throws, which skips the rest
	 * of the try block, including the click listeners.
	 */
	void setSecondTileViewSalesIncentive(ReportPostResponse reportResponse) {
		linear_root2.setVisibility(View.GONE);
		linear_rootValues.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		linear_rootview.setVisibility(View.VISIBLE);
		linear_child_chartvalue.setVisibility(View.VISIBLE);
		try {
			HashMap<Object, Object> hashmap = reportResponse.getHeaderData();
			if (hashmap != null) {
				double targetValue = Double.valueOf((String) hashmap.get("TARGET"));
				double paidValue = Double.valueOf((String) hashmap.get("PAID"));
				double achieved = Double.valueOf((String) hashmap.get("ACHIEVED"));
				// Argument order maps PAID to amountPay and ACHIEVED to curntValue.
				doughnutChart(targetValue, paidValue, achieved);
			}

			// Tapping either face hides the menu and adds an IncentiveChartFragment to
			// menu_detail_container. The back-stack entry is named after the current time, so each
			// tap gets a distinct entry that Back pops.
			linear_child_doughnutchart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final boolean twoPane = getResources().getBoolean(R.bool.has_two_panes);

					if (twoPane)
						((MainFragmentActivity) getActivity()).hideMenu();
					else {
						((MainFragmentActivity) getActivity()).hideMenu();
					}
					IncentiveChartFragment inc = new IncentiveChartFragment();

					getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_detail_container, inc)
					.addToBackStack("" + System.currentTimeMillis())
					.commit();
					
				}
			});

			linear_child_chartvalue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final boolean twoPane = getResources().getBoolean(R.bool.has_two_panes);

					if (twoPane)
						((MainFragmentActivity) getActivity()).hideMenu();
					else {
						((MainFragmentActivity) getActivity()).hideMenu();
					}
					IncentiveChartFragment inc = new IncentiveChartFragment();

					getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_detail_container, inc)
					.addToBackStack("" + System.currentTimeMillis())
					.commit();
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * Only the "incentive" context is handled, with the same one-timer rule as in
	 * dashBoardSecondTile; a timer the user has paused stays paused.
	 */
	@Override
	public void postSuccess(DotFormPost formPost, String contextId, ReportPostResponse reportResponse) {
		if (contextId.equals("incentive")) {
			setSecondTileViewSalesIncentive(reportResponse);
			if (countDownTime == null) {
				flipAnimationofSecondTile();
			}else{
				resumeFlipTimer();
			}
		}
	}

	@Override
	public void postFailed(DotFormPost formPost, String contextId, String message) {
		// The overlays and progress bar are hidden, and flipping resumes unless the user paused it.
		linear_root2.setVisibility(View.GONE);
		linear_rootValues.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		resumeFlipTimer();
	}

	/**
	 * Draws a single series with values in the order target, achieved, paid, each taking the color
	 * at the same index. Labels show each amount divided by 100000 with at most two decimals; for
	 * example, 250000 shows as "2.5".
	 */
	private void doughnutChart(double target, double amountPay, double curntValue) {
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] { target, curntValue,amountPay});
		titles.add(new String[] { "", "", "" });
		Double dcurntValue = curntValue / 100000;
		Double dtarget = target / 100000;
		Double damountPay = amountPay / 100000;

		DecimalFormat twoDForm1 = new DecimalFormat("#.##");

		txt_archieved.setText(twoDForm1.format(dcurntValue).toString());
		txt_target.setText(twoDForm1.format(dtarget).toString());
		txt_settle.setText(twoDForm1.format(damountPay).toString());

		int[] colors = new int[] {Color.parseColor("#db3131"), Color.parseColor("#dee966"), Color.parseColor("#67aa39")};
		DefaultRenderer renderer = buildCategoryRenderer(colors);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.rgb(255, 255, 255));
		renderer.setLabelsColor(android.graphics.Color.GRAY);
		renderer.setLegendHeight(1);
		renderer.setPanEnabled(false);
		renderer.setExternalZoomEnabled(false);
		renderer.setDisplayValues(false);
		renderer.setShowLabels(false);
		renderer.setShowAxes(false);
		renderer.setZoomEnabled(false);
		renderer.setScale((float) 1.4);
		// Removes the old chart so that repeated loads replace the chart instead of stacking
		// copies in the container.
		if (mChart != null) {
			chartContainer.removeView(mChart);
		}
		mChart = ChartFactory.getDoughnutChartView(getActivity(), buildMultipleCategoryDataset("Project budget", titles, values), renderer);
		chartContainer.addView(mChart);

		// The total is the sum of all three amounts; for example, target 500000, paid 100000 and
		// achieved 250000 give 850000 / 100000, shown as "8.5".
		Double totalLakhs = ( amountPay + target + curntValue) / 100000;
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		total_incentive.setText(twoDForm.format(totalLakhs).toString());
	}

	/**
	 * Adds one SimpleSeriesRenderer per color, keeping the array order, so the colors match the
	 * values by index.
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(15);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
		for (int color : colors) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(color);
			renderer.addSeriesRenderer(seriesRenderer);
		}
		return renderer;
	}

	/**
	 * Each values entry becomes a category named by its index ("0", "1", …) and paired with
	 * titles.get(k), so titles needs at least as many entries as values.
	 */
	protected MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles, List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] value : values) {
			series.add(k + "", titles.get(k), value);
			k++;
		}
		return series;
	}

	@Override
	public void update(Observable observable, Object data) {
		if(countDownTime!=null){
			countDownTime.cancel();
		}
		linear_root2.setVisibility(View.VISIBLE);
		linear_rootValues.setVisibility(View.VISIBLE);
		linear_root2.setAlpha((float) 0.5);
		linear_rootValues.setAlpha((float) 0.5);
		progressbar.setVisibility(View.VISIBLE);
		String financialYear = ((MainFragmentActivity) getActivity()).getFinancialYear().toString();
		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		String currentdata_year = currYear + "-" + (currYear + 1);
		// Expects the financial year as four digits, a dash and four digits: characters 0–3 give
		// the start year and characters 5–8 give the end year.
		String year = financialYear.substring(0, 4);
		String currentYear = financialYear.substring(5, 9);
		DotFormPost dotFormPost;
		// If the selected year matches calendar year "-" next year, the year-to-date request is
		// used; any other year gets the explicit 1 April to 31 March range.
		if (financialYear.equals(currentdata_year)) {
			dotFormPost= createDotFormPost();
			dotFormPost.setReportCacheRefresh("true");
		}else{
			dotFormPost= createDotFormPost(year, currentYear);
			dotFormPost.setReportCacheRefresh("true");
		}
		ReportPostTask reportService = new ReportPostTask(dotFormPost, "incentive", this);
		reportService.sendReportViaUtil((XMWActivity) this.getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the ticks, which would otherwise keep animating views that are no
		// longer in use.
		if (countDownTime != null) {
			countDownTime.cancel();
		}
        AppController.getInstance().removeMainObserver(this);
	}

}
