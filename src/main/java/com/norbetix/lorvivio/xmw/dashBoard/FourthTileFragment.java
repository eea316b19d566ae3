/*
 * Shows the outstanding net due amount on the credit tile and opens the credit limit screen when
 * the tile is tapped. Data comes from two reports in a fixed order: the payable summary
 * (DOT_REPORT_21) first, then the outstanding report (DOT_REPORT_22_V2) once it succeeds.
 * postSuccess tells the two apart by tag. Both responses are kept in fields, so a recreated view
 * reuses the payable summary instead of posting again. A main-observer notification reposts the
 * payable report with cache refresh, which reruns the whole chain.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.os.Bundle;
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
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import app.dealer.credit.CreditLimitFragment;
import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;

public class FourthTileFragment extends XMWFragment implements ReportCallback,
		Observer {

	LinearLayout rootLayout = null;
	LinearLayout clickableLayout = null;
	LinearLayout detailLayout = null;
	ProgressBar progressBar = null;
	/**
	 * Both values must be non-null for a tap to open the credit limit screen; creditLimit comes
	 * from the payable summary and netDue from the outstanding report.
	 */
	String creditLimit = null;
	String netDue = null;
	TextView createOrderText = null;
	ReportPostResponse payableSummary = null;
	ReportPostResponse outstandingSummary = null;

	DotFormPost buildPayablePost() {
		DotFormPost postObj = new DotFormPost();
		postObj.setModuleId("xhavellsdealer");
		postObj.setDocId("DOT_REPORT_21");
		postObj.setAdapterId("DOT_REPORT_21");
		postObj.setAdapterType("SAP");

		return postObj;
	}

	void openOutstandingDetail() {
		// Each call replaces the earlier listener with one that reads the current fields only when
		// tapped.
		clickableLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean hasTwoPanes = getResources().getBoolean(R.bool.has_two_panes);
				int detailsContainerId = R.id.menu_detail_container;
				((MainFragmentActivity) getActivity()).hideMenu();
				// Until both values are known, a tap only hides the menu and opens nothing.
				if (creditLimit != null && netDue != null) {
					CreditLimitFragment creditLimitFragment = new CreditLimitFragment((XMWActivity) getActivity(), payableSummary, outstandingSummary);
					getActivity().getSupportFragmentManager()
							.beginTransaction().add(detailsContainerId, creditLimitFragment)
							.addToBackStack("" + System.currentTimeMillis())
							.commit();
				}
			}
		});

	}

	void updateOutstanding() {

		if (outstandingSummary != null && outstandingSummary.getHeaderData() != null) {
			// Thousands separators are stripped before parsing, then the amount is divided by
			// 100000 and formatted with two decimals. "1,234,567" becomes 12.35, and "50,000"
			// becomes .50 because the pattern has no required integer digit.
			String netDueString = outstandingSummary.getHeaderData().get("NET_DUE").toString().replaceAll(",", "");
			try {
				Double amount = Double.valueOf(netDueString);
				NumberFormat format = new DecimalFormat("###.00");
				// Amount is shown in lakhs
				createOrderText.setText(format.format(amount / 100000).toString());
			} catch (NumberFormatException nfe) {

			}
			// Stored even when parsing failed, so a non-numeric NET_DUE still enables the tap
			// while the text keeps its old value.
			netDue = outstandingSummary.getHeaderData().get("NET_DUE").toString();
		}
	}

	public void dashboardFourTile() {
		ClientVariable clientVariables = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		// A payable summary kept from an earlier load is redrawn without a post;
		// outstandingSummary is applied only if it had arrived as well.
		if (payableSummary == null) {
			DotFormPost payableObj = buildPayablePost();
			ReportPostTask payablePostTask = new ReportPostTask(payableObj,	"payableSummary", this);
			payablePostTask.sendReportViaUtil((XMWActivity) getActivity());
		} else {
			setFourthTileViewPayableSummary(payableSummary);
			updateOutstanding();
			openOutstandingDetail();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xmw_tile_fourth, null);
		rootLayout = (LinearLayout) view.findViewById(R.id.root4);
		clickableLayout = (LinearLayout) view.findViewById(R.id.linear_text);
		detailLayout = (LinearLayout) view.findViewById(R.id.linear_text1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar4);
		createOrderText = (TextView) view.findViewById(R.id.txt_createorder);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppController.getInstance().removeMainObserver(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dashboardFourTile();
		AppController.getInstance().addMainObserver(this);
	}

	@Override
	public void postFailed(DotFormPost form, String tag, String message) {
		// Hides the loading overlay after a failure in either report; values from earlier loads
		// are kept.
		rootLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public void postSuccess(DotFormPost dotFormPost, String tag,
			ReportPostResponse responseDOM) {
		// The outstanding post starts only after the payable summary arrives, so the payable step
		// always runs first.
		if (tag.equals("payableSummary")) {
			payableSummary = responseDOM;
			setFourthTileViewPayableSummary(responseDOM);
			DotFormPost onjReportObj = new DotFormPost();
			onjReportObj.setModuleId("xhavellsdealer");
			onjReportObj.setDocId("DOT_REPORT_22_V2");
			onjReportObj.setAdapterId("DOT_REPORT_22_V2");
			onjReportObj.setAdapterType("CLASSLOADER");
			ReportPostTask reportPostTask = new ReportPostTask(onjReportObj, "outstanding", FourthTileFragment.this);
			reportPostTask.sendReportViaUtil((XMWActivity) getActivity());
		} else if (tag.equals("outstanding")) {
			outstandingSummary = responseDOM;
			updateOutstanding();
			openOutstandingDetail();

		}
	}

	@SuppressWarnings("rawtypes")
	void setFourthTileViewPayableSummary(ReportPostResponse responseDOM) {
		// rootLayout serves as the loading overlay: it is hidden here and shown again by update.
		rootLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		clickableLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.VISIBLE);

		try {
			HashMap headerDoc = responseDOM.getHeaderData();
			if (headerDoc != null) {
				// creditLimit is taken from E_CRD_LIMIT_AMT only when E_RECEIVABLE is present;
				// otherwise it keeps its earlier value, which is null on first load.
				if (headerDoc.get("E_RECEIVABLE") != null) {
					creditLimit = (String) headerDoc.get("E_CRD_LIMIT_AMT");
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.setAlpha(0.5f);
		progressBar.setVisibility(View.VISIBLE);
		DotFormPost payableObj = buildPayablePost();
		// Reposting with tag payableSummary reruns the whole chain, including the outstanding
		// report.
		payableObj.setReportCacheRefresh("true");
		ReportPostTask payablePostTask = new ReportPostTask(payableObj,"payableSummary", this);
		payablePostTask.sendReportViaUtil((XMWActivity) getActivity());

	}

}
