/*
 * Drives the sales summary tile that shows a month-to-date amount on one face and a year-to-date
 * amount on the other, flipping between them on a timer. Loading always runs MTD first and YTD
 * second. Each step either reads a cached report from the login response's dashboard data or posts
 * report form DOT_FORM_26 with a tag, and postSuccess uses that tag to start the next step. The
 * YTD step hides the progress overlays and starts the flip timer. When the main observable
 * notifies, update stops flipping and re-requests both amounts with cache refresh for the
 * financial year the activity reports.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import app.dealer.credit.SalesComparisonFragment;
import app.productsearch.AppUtils;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;
import form.FormDefinition;

public class FirstTileFragment extends XMWFragment implements ReportCallback,
		Observer {

	LinearLayout rootLayout = null;
	LinearLayout ytdContainer = null;
	TextView ytdText = null;
	LinearLayout ytdFlipButton = null;
	LinearLayout ytdPauseButton = null;
	LinearLayout mtdContainer = null;
	TextView mtdText = null;
	LinearLayout pauseButton = null;
	LinearLayout flipButton = null;
	LinearLayout ytdProgressLayout = null;
	LinearLayout mtdProgressLayout = null;
	ProgressBar progressBar = null;
	/**
	 * Created once by flipAnimationFirstTile and afterwards only restarted or cancelled; null
	 * means flipping has not started yet.
	 */
	public CountDownTimer flipTimer = null;
	/**
	 * Set in update from the activity's selected financial year and expected in the form
	 * AAAA-BBBB; startYear and endYear are split out of it.
	 */
	String financialYear;
	/**
	 * The current calendar year and the next, as Y-(Y+1); update compares it with financialYear to
	 * choose which request chain to run.
	 */
	String calendarYearRange;
	String startYear;
	String endYear;

	/**
	 * Month-to-date for today: from the first day of the current month up to the current date,
	 * both strings from AppUtils. The four builders share the same form lookup and header fields
	 * and differ only in FROM_DATE and TO_DATE; SPART is always sent empty.
	 */
	DotFormPost buildBasePost() {
		FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

		DotFormPost postObj = new DotFormPost();
		postObj.setDocId(formDefinition.getFormId());
		postObj.setDocDesc(formDefinition.getHeaderText());
		postObj.setAdapterId(formDefinition.getSubmitAdapterId());
		postObj.setAdapterType(formDefinition.getAdapterType());
		postObj.setModuleId("xhavellsdealer");

		postObj.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
		postObj.getPostData().put("SPART", "");
		postObj.getPostData().put("FROM_DATE", AppUtils.getFirstDayOfMonth());
		return postObj;
	}

	/**
	 * Uses today's month and day but in the given year, as unpadded day/month/year. On day 15 of
	 * month 2 with year B it posts FROM_DATE 1/2/B and TO_DATE 15/2/B.
	 */
	DotFormPost buildMtdPost(String financialYear) {
		FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

		DotFormPost postObj = new DotFormPost();
		postObj.setDocId(formDefinition.getFormId());
		postObj.setDocDesc(formDefinition.getHeaderText());
		postObj.setAdapterId(formDefinition.getSubmitAdapterId());
		postObj.setAdapterType(formDefinition.getAdapterType());
		postObj.setModuleId("xhavellsdealer");
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		postObj.getPostData().put("TO_DATE", date + "/" + month + "/"+ financialYear);

		postObj.getPostData().put("SPART", "");
		postObj.getPostData().put("FROM_DATE", "1/" + month + "/"+ financialYear);
		return postObj;
	}

	/**
	 * Year-to-date: from the start of the current financial year, as AppUtils computes it, up to
	 * today.
	 */
	DotFormPost buildYtdPost() {
		FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

		DotFormPost postObj = new DotFormPost();
		postObj.setDocId(formDefinition.getFormId());
		postObj.setDocDesc(formDefinition.getHeaderText());
		postObj.setAdapterId(formDefinition.getSubmitAdapterId());
		postObj.setAdapterType(formDefinition.getAdapterType());
		postObj.setModuleId("xhavellsdealer");

		postObj.getPostData().put("TO_DATE", AppUtils.getCurrentDate());
		postObj.getPostData().put("SPART", "");
		postObj.getPostData().put("FROM_DATE",
				AppUtils.getCurrentFinancialYearStart());
		return postObj;
	}

	/**
	 * A whole financial year, from 1 April of startYear to 31 March of endYear, written as
	 * day/month/year without zero padding.
	 */
	DotFormPost buildFinancialYearPost(String startYear, String endYear) {
		FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms().get("DOT_FORM_26");

		DotFormPost postObj = new DotFormPost();
		postObj.setDocId(formDefinition.getFormId());
		postObj.setDocDesc(formDefinition.getHeaderText());
		postObj.setAdapterId(formDefinition.getSubmitAdapterId());
		postObj.setAdapterType(formDefinition.getAdapterType());
		postObj.setModuleId("xhavellsdealer");
		postObj.getPostData().put("TO_DATE", "31/3/" + endYear);
		postObj.getPostData().put("SPART", "");
		postObj.getPostData().put("FROM_DATE", "1/4/" + startYear);
		return postObj;
	}

	private void flipAnimationFirstTile() {
		// Ticks about every 8 seconds over a 30 second run and restarts itself in onFinish, so
		// flipping continues until cancelled. Each tick flips the tile; the animation is reversed
		// when the MTD container is GONE, so the tile turns back from YTD to MTD.
		flipTimer = new CountDownTimer(30000, 8000) {
			@Override
			public void onTick(long millisUntilFinished) {
				final FlipAnimation animation = new FlipAnimation(mtdContainer,ytdContainer);

				if (mtdContainer.getVisibility() == View.GONE) {
					animation.reverse();
				}
				rootLayout.startAnimation(animation);
			}

			@Override
			public void onFinish() {
				start();
			}

		};
		flipTimer.start();
		// Each face has its own pause and play buttons. Both pairs control the one timer, but each
		// pair toggles only its own buttons.
		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pauseButton.setVisibility(View.GONE);
				flipButton.setVisibility(View.VISIBLE);
				flipTimer.cancel();
			}
		});
		flipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pauseButton.setVisibility(View.VISIBLE);
				flipButton.setVisibility(View.GONE);
				flipTimer.start();
			}
		});
		ytdPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ytdPauseButton.setVisibility(View.GONE);
				ytdFlipButton.setVisibility(View.VISIBLE);
				flipTimer.cancel();
			}
		});
		ytdFlipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ytdPauseButton.setVisibility(View.VISIBLE);
				ytdFlipButton.setVisibility(View.GONE);
				flipTimer.start();
			}
		});
	}

	/**
	 * Restarts flipping only if the timer exists and neither face's pause button has been hidden
	 * by a user pause, so a refresh does not undo a pause.
	 */
	private void resumeFlipTimer() {
		if (flipTimer != null && pauseButton.getVisibility() == View.VISIBLE
				&& ytdPauseButton.getVisibility() == View.VISIBLE) {
			flipTimer.start();
		}
	}

	@SuppressWarnings("rawtypes")
	public void dashboardFirstTileForMtd() {
		HashMap responseMap = ClientVariable
				.getInstance(ClientVariable.currentModuleContext())
				.getCLIENT_LOGIN_RESPONSE().getDashboardData();
		ReportPostResponse mtdResponse = null;
		if (responseMap != null) {
			mtdResponse = (ReportPostResponse) responseMap.get("salesSummaryMTD");
		}
		if (mtdResponse == null) {
			DotFormPost mtdObj = buildBasePost();
			ReportPostTask mtdPostTask = new ReportPostTask(mtdObj, "mtd", this);
			mtdPostTask.sendReportViaUtil((XMWActivity) getActivity());
		} else {
			setFirstTileViewMTD(mtdResponse);
			dashboardFirstTileForYtd();
		}
	}

	@SuppressWarnings("rawtypes")
	public void dashboardFirstTileForYtd() {
		HashMap responseMap = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getDashboardData();
		ReportPostResponse ytdResponse = null;
		if (responseMap != null) {
			ytdResponse = (ReportPostResponse) responseMap.get("salesSummaryYTD");
		}
		if (ytdResponse == null) {
			DotFormPost ytdObj = buildYtdPost();
			ReportPostTask ytdPostTask = new ReportPostTask(ytdObj, "ytd", this);
			ytdPostTask.sendReportViaUtil((XMWActivity) getActivity());
		} else {
			setFirstTileViewYTD(ytdResponse );
			if(flipTimer==null){
				flipAnimationFirstTile();
			}else{
				flipTimer.start();
			}
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xmw_tile_first, null);
		rootLayout = (LinearLayout) view.findViewById(R.id.root);
		ytdContainer = (LinearLayout) view.findViewById(R.id.child2);
		ytdText = (TextView) ytdContainer.findViewById(R.id.txt_ytd);
		ytdFlipButton = (LinearLayout) view.findViewById(R.id.img_ytd_flip);
		ytdPauseButton = (LinearLayout) view.findViewById(R.id.img_ytd_pause);
		mtdContainer = (LinearLayout) view.findViewById(R.id.child1);
		mtdText = (TextView) mtdContainer.findViewById(R.id.txt_mtd);
		pauseButton = (LinearLayout) view.findViewById(R.id.img_pause);
		flipButton = (LinearLayout) view.findViewById(R.id.img_flip);
		ytdProgressLayout = (LinearLayout) view.findViewById(R.id.linear_progress2);
		mtdProgressLayout = (LinearLayout) view.findViewById(R.id.linear_progress);
		// The one progress bar lives inside the YTD overlay and starts visible; it is hidden once
		// YTD data arrives or a post fails.
		progressBar = (ProgressBar) ytdProgressLayout.findViewById(R.id.first_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer's onTick animates this fragment's views, so it is stopped before the fragment
		// goes away.
		if (flipTimer != null) {
			flipTimer.cancel();
		}
		AppController.getInstance().removeMainObserver(FirstTileFragment.this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts before the observer is registered, so the first fill comes from this call
		// rather than from update.
		dashboardFirstTileForMtd();
		AppController.getInstance().addMainObserver(FirstTileFragment.this);
	}

	@Override
	public void postFailed(DotFormPost form, String tag, String message) {
		ytdProgressLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mtdProgressLayout.setVisibility(View.GONE);
		resumeFlipTimer();

	}

	@Override
	public void postSuccess(DotFormPost dotFormPost, String tag, ReportPostResponse responseDOM) {
		// Tags chain requests: "mtd" leads to "ytd"; "refreshMtd" and "refreshMtdOld" lead to
		// "refreshYtd". Every chain ends by starting the flip timer unless the user has paused it.
		if (tag.equals("mtd")) {
			setFirstTileViewMTD(responseDOM);
			dashboardFirstTileForYtd();

		} else if (tag.equals("ytd")) {
			setFirstTileViewYTD(responseDOM);
			 if(flipTimer==null){
				 	flipAnimationFirstTile();
			 }else{
				 flipTimer.start();
			 }
		} else if (tag.equals("refreshMtd")) {
			setFirstTileViewMTD(responseDOM);
			DotFormPost ytdObj = buildYtdPost();
			ReportPostTask ytdPostTask = new ReportPostTask(ytdObj,"refreshYtd", FirstTileFragment.this);
			ytdPostTask.sendReportViaUtil((XMWActivity) getActivity());

		} else if (tag.equals("refreshMtdOld")) {
			setFirstTileViewMTD(responseDOM);
			// A selected past year gets its YTD figure as the whole financial year, using the
			// startYear and endYear saved by update.
			DotFormPost ytdObj = buildFinancialYearPost(startYear, endYear);
			ReportPostTask ytdPostTask = new ReportPostTask(ytdObj, "refreshYtd", FirstTileFragment.this);
			ytdPostTask.sendReportViaUtil((XMWActivity) getActivity());
			
		} else if (tag.equals("refreshYtd")) {
			setFirstTileViewYTD(responseDOM);
			// After a refresh the timer is restarted through resumeFlipTimer, so a user pause
			// survives the refresh. The first-load ytd branch above restarts it unconditionally.
			if(flipTimer==null){
				flipAnimationFirstTile();
			}else{
				resumeFlipTimer();
			}
		}

	}

	@SuppressWarnings("rawtypes")
	void setFirstTileViewMTD(ReportPostResponse responseDOM) {
		rootLayout.setVisibility(View.VISIBLE);
		try {
			HashMap headerDoc = responseDOM.getHeaderData();
			if (headerDoc != null) {
				if (headerDoc.get("TOTAL_AMT") != null) {
					String amount = (String) headerDoc.get("TOTAL_AMT");
					mtdText.setText(amount.replace("(In Lacs)", ""));
				}
			}
			// Opens the sales comparison screen in the menu detail container and adds it to the
			// back stack under a timestamp name, so each entry gets its own name.
			mtdContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean hasTwoPanes = getResources().getBoolean(
							R.bool.has_two_panes);
					int detailsContainerId = R.id.menu_detail_container;
					((MainFragmentActivity) getActivity()).hideMenu();
					SalesComparisonFragment salesFragment = new SalesComparisonFragment();
					 getActivity().getSupportFragmentManager()
							.beginTransaction().add(detailsContainerId, salesFragment)
							.addToBackStack("" + System.currentTimeMillis())
							.commit();
				}
			});

		} catch (Exception e) {
		}

	}

	@SuppressWarnings("rawtypes")
	void setFirstTileViewYTD(ReportPostResponse responseDOM) {
		// The overlays are hidden here and not in the MTD step, so progress stays visible until
		// both amounts are in.
		ytdProgressLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mtdProgressLayout.setVisibility(View.GONE);
		rootLayout.setVisibility(View.VISIBLE);

		try {
			HashMap headerDoc = responseDOM.getHeaderData();
			if (headerDoc != null) {
				if (headerDoc.get("TOTAL_AMT") != null) {
					String amount = (String) headerDoc.get("TOTAL_AMT");
					ytdText.setText(amount.replace("(In Lacs)", ""));
				}
			}
			ytdContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean hasTwoPanes = getResources().getBoolean(
							R.bool.has_two_panes);
					int detailsContainerId = R.id.menu_detail_container;
					((MainFragmentActivity) getActivity()).hideMenu();
					SalesComparisonFragment salesFragment = new SalesComparisonFragment();
					 getActivity().getSupportFragmentManager()
							.beginTransaction().add(detailsContainerId, salesFragment)
							.addToBackStack("" + System.currentTimeMillis())
							.commit();
				}
			});

		} catch (Exception e) {
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Flipping stops while the refresh runs; the refreshYtd branch of postSuccess restarts it.
		if (flipTimer != null) {
			flipTimer.cancel();
		}
		ytdProgressLayout.setVisibility(View.VISIBLE);
		mtdProgressLayout.setVisibility(View.VISIBLE);
		// Half alpha lets the old amounts show through while the new ones load.
		ytdProgressLayout.setAlpha(0.5f);
		mtdProgressLayout.setAlpha(0.5f);
		progressBar.setVisibility(View.VISIBLE);
		financialYear = ((MainFragmentActivity) getActivity()).getFinancialYear().toString();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int nextYear = currentYear + 1;
		calendarYearRange = currentYear + "-" + nextYear;
		// The index-based split assumes the AAAA-BBBB form: substring(0,4) gives AAAA and
		// substring(5,9) gives BBBB, and a shorter string throws here.
		startYear = financialYear.substring(0, 4);
		endYear = financialYear.substring(5, 9);
		int month = cal.get(Calendar.MONTH) + 1;
		// Calendar year of the current month within the selected financial year
		int newmonth;
		// Months 1 to 3 take the end year of a financial year that starts in April, and the other
		// months take the start year. In month 2 of AAAA-BBBB the year is BBBB; in month 7 it is
		// AAAA.
		if (month<4) {
			newmonth = Integer.valueOf(financialYear.substring(5, 9));
		} else {
			newmonth = Integer.valueOf(financialYear.substring(0, 4));
		}

		// A selection equal to this calendar year and the next gets month-to-date and year-to-date
		// for today. Any other selection gets the same month in that year, followed by the whole
		// financial year.
		if (financialYear.equals(calendarYearRange)) {

			DotFormPost mtdObj = buildBasePost();
			mtdObj.setReportCacheRefresh("true");
			ReportPostTask mtdPostTask = new ReportPostTask(mtdObj, "refreshMtd", this);
			mtdPostTask.sendReportViaUtil((XMWActivity) getActivity());

		} else {

			DotFormPost mtdObj = buildMtdPost(String.valueOf(newmonth));
			mtdObj.setReportCacheRefresh("true");
			ReportPostTask mtdPostTask = new ReportPostTask(mtdObj,	"refreshMtdOld", this);
			mtdPostTask.sendReportViaUtil((XMWActivity) getActivity());

		}

	}

}
