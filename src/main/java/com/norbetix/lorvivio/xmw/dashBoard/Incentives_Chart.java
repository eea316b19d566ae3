/*
 * Shows each division's sales incentive scheme as a list row with a sale bar against a target
 * marker and a separate incentive bar, for month-, quarter- or year-to-date, and can export the
 * shown set to a PDF. Creating the view or tapping a period tab sends a report request tagged with
 * a context id. postSuccess turns the returned table into tuples and per-metric value lists,
 * caches the tuples for that period, and recomputes the shared axis maxima before the adapter
 * redraws. currentChart selects which cached list the adapter, the row builder and the PDF export
 * read, so the maxima must come from that same list. The PDF is built on a background task that
 * renders each row view to a bitmap, then offers to mail the file.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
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
import androidx.fragment.app.Fragment;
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
import android.widget.Toast;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWHorizontalAxis;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.util.XmwUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;

/**
 * Every ReportPostTask here is given this fragment as its callback, so postSuccess and postFailed
 * receive all three period requests and tell them apart by context id.
 */
public class Incentives_Chart extends Fragment implements ReportCallback{
	/**
	 * Host activity, cast in onCreate. It serves as the context for requests, inflaters and
	 * dialogs.
	 */
	XMWActivity activity;
	TextView actionBarText,scheameName,yearly,monthly,quarterly;
	/**
	 * Selected period: 0 month, 1 quarter, 2 year. The adapter, incentiveRowView and
	 * generateIncentivePDF all pick their list from it, so it is set before the data for a tab is
	 * shown.
	 */
	int currentChart;
	
	LinearLayout topLay,axisDraw,parentLayout;
	HorizontalAxis ax;
	/**
	 * Larger of the highest target and highest sale of the current period. Rounded by
	 * nextHeighestValue, it is the full scale of the sale bars, the target markers and the main
	 * axis.
	 */
	float maxAxisVlaue;
	float saleLargeVlaue;
	float targetLargeValue;
	ListView listview=null;
	BsAdapterMtd listviewAdapter=null;
	LinearLayout lay;
	Resources res;
	
	TextView txt_header;
	File file = null;
	DotFormPost dotFormPost;
	
	// MTD
	private ArrayList<SalesIncentivDataTuple> monthlyDataSetArray = null;
	/**
	 * Raw target, sale and incentive values for each period, refilled by
	 * convertReportResponseToChartData and reduced to maxima by the matching ChartValues method. A
	 * null tuple list for a period means it has not loaded yet, and the tab handlers request it
	 * only in that case.
	 */
	private ArrayList<Float> mtdMaximumSale = new ArrayList<Float>();
	private ArrayList<Float> mtdMaximumIncentives = new ArrayList<Float>();
	private ArrayList<Float> mtdMaximumTarget = new ArrayList<Float>();
	// QTD
	private ArrayList<SalesIncentivDataTuple> quaterlyDataSetArray =null;
	private ArrayList<Float> qtdMaximumSale = new ArrayList<Float>();
	private ArrayList<Float> qtdMaximumIncentives = new ArrayList<Float>();
	private ArrayList<Float> qtdMaximumTarget = new ArrayList<Float>();
	
	// YTD
	private ArrayList<SalesIncentivDataTuple> yearlyDataSetArray =null;
	private ArrayList<Float> ytdMaximumSale = new ArrayList<Float>();
	private ArrayList<Float> ytdMaximumIncentives = new ArrayList<Float>();
	private ArrayList<Float> ytdMaximumTarget = new ArrayList<Float>();
	
	/**
	 * Financial year chosen in the host activity, read as "YYYY-YYYY": characters 0-4 give the
	 * starting year and 5-9 the ending year, the same form built into currentFinancialYear.
	 */
	String selectedFinancialYear;
	String currentFinancialYear;
	
	/**
	 * Key of the month-to-date summary inside the login response's dashboard data.
	 */
	String KEY_salesIncentiveSummaryDivisionWiseMonthly= "salesIncentiveSummaryDivisionWiseMonthly";

	/**
	 * Highest incentive of the current period. Its rounded value is the full scale of the
	 * incentive bars and of the second axis.
	 */
	float incentiveLargeValue;
	/**
	 * Requires the host to be an XMWActivity with a txt_header view. The header belongs to the
	 * activity, not the fragment's layout, and its text later becomes the mail subject.
	 */
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		activity=(XMWActivity)getActivity();
		if(getResources().getBoolean(R.bool.has_two_panes)){
			txt_header = (TextView) activity.findViewById(R.id.txt_header);
			txt_header.setText("Sales Incentive - Open");
		}
		else
		{
			txt_header = (TextView) activity.findViewById(R.id.txt_header);
            txt_header.setText("Sales Incentive - Open");
		}
		// Without this, onCreateOptionsMenu is not called and the PDF and mail items do not
		// appear.
		setHasOptionsMenu(true);

	}
	
	/**
	 * Inflates the chart, wires the three period tabs, works out which financial year is current,
	 * and starts the first request: month-to-date when the current year is selected, year-to-date
	 * otherwise.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstance){
		View rootview=inflater.inflate(R.layout.xmw_incentives_chart,container, false);
		monthly=(TextView)rootview.findViewById(R.id.monthlyGraph);
		quarterly=(TextView)rootview.findViewById(R.id.qutarlyGraph);
		yearly=(TextView)rootview.findViewById(R.id.yearlyGraph);
		yearly.setBackgroundColor(Color.parseColor("#bfbfbf"));
		monthly.setBackgroundColor(Color.parseColor("#bd3131"));
		quarterly.setBackgroundColor(Color.parseColor("#bfbfbf"));
		listview=(ListView)rootview.findViewById(R.id.listView);
		
		// The adapter holds no data of its own; on each call it reads whichever period list
		// currentChart selects.
		listviewAdapter = new BsAdapterMtd();
		listview.setAdapter(listviewAdapter);
		
		
		lay=(LinearLayout)rootview.findViewById(R.id.sales_bar);
		
		topLay=(LinearLayout)rootview.findViewById(R.id.topLayout);
		axisDraw=(LinearLayout)rootview.findViewById(R.id.axisDraw);
		DisplayMetrics dimension = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dimension);
		res=activity.getResources();
		
	// Each tab handler sets currentChart first. It then requests that period, or, if the period is
	// cached, recomputes the maxima from the cached lists so the adapter redraws with that
	// period's scale.
	monthly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentChart=0;
				monthly.setBackgroundColor(Color.parseColor("#db3131"));
				quarterly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				yearly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				if (monthlyDataSetArray == null) {
					getSchemeDataMonthly();
				}
				else
				{
					monthlyChartValues();
				}
			}
		});
		quarterly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentChart=1;
				monthly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				quarterly.setBackgroundColor(Color.parseColor("#db3131"));
				yearly.setBackgroundColor(Color.parseColor("#bfbfbf"));

				if (quaterlyDataSetArray == null) {
					getSchemeDataQuarterly();
				}
				else
				{
					quarterlyChartValues();
				}
			}
		});
		yearly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				monthly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				quarterly.setBackgroundColor(Color.parseColor("#bfbfbf"));
				yearly.setBackgroundColor(Color.parseColor("#db3131"));
				currentChart=2;
				if (yearlyDataSetArray == null) {
					// A past financial year asks again for its own April-to-March range.
					if (currentFinancialYear.equals(selectedFinancialYear))
						getSchemeDataYearly();
					else
						getSchemeDataYearly(selectedFinancialYear.substring(0, 4), selectedFinancialYear.substring(5, 9));
				}
				else
				{
					yearlyChartValues();
				}
			}
		});
		// The cast requires the host to be MainFragmentActivity. The string must be in the
		// YYYY-YYYY form that the substring calls rely on.
		selectedFinancialYear = ((MainFragmentActivity) getActivity()).getFinancialYear().toString();



		// Calendar.MONTH is zero-based, so months before APRIL are January to March, which still
		// belong to the financial year that began in the previous calendar year.
		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		if (Calendar.getInstance().get(Calendar.MONTH) < Calendar.APRIL) {
			currYear = currYear - 1;
		}
		// Built from the financial year holding today, e.g. "2024-2025" from April 2024 to March
		// 2025.
		currentFinancialYear = currYear + "-" + (currYear + 1);


		String fromYear = selectedFinancialYear.substring(0, 4);
		String toYear = selectedFinancialYear.substring(5, 9);
		// The two strings must match character for character; a selected year in any other form
		// counts as a past year.
		if(currentFinancialYear.equals(selectedFinancialYear))
		{
			currentChart=0;// monthly
			getSchemeDataMonthly();
		}
		else
		{
			// Moves the highlight from the monthly tab to the yearly tab to match the yearly
			// request. The quarterly tab is already grey from the setup above.
			monthly.setBackgroundColor(Color.parseColor("#bfbfbf"));
			yearly.setBackgroundColor(Color.parseColor("#db3131"));
			currentChart=2;// yearly
			getSchemeDataYearly(fromYear,toYear);
		}
		return rootview;

	}

	/**
	 * Replaces any items already in the menu with the two ids handled in onOptionsItemSelected: 0
	 * saves a PDF, 1 opens a mail intent.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (!menu.equals("") || menu != null) {
			menu.clear();
		}
		menu.add(0, 0, 0, "Save to PDF");
		menu.add(0, 1, 1, "E-mail");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Id 0 runs the PDF export on a background task. Id 1 sends only a subject, with no body
		// or attachment, to whatever handles ACTION_SEND.
		switch (item.getItemId()) {
			case 0:
				ShowProgressBar generatepdf = new ShowProgressBar();
				generatepdf.execute();
				break;

			case 1:

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Incentive Chart");

					startActivity(intent);

				break;
		}

		return false;
	}

	/**
	 * Called only from ShowProgressBar.doInBackground, so it runs off the UI thread, and it needs
	 * the list for currentChart already loaded. It writes the title, a picture of the top layout,
	 * one picture per row from incentiveRowView and a picture of the bottom layout, each rendered
	 * to JPEG. It sets the shared file field that onPostExecute reads, where null means failure.
	 */
	private void generateIncentivePDF() {
		Collection<SalesIncentivDataTuple> e;

		if (currentChart == 2) {
			e= yearlyDataSetArray;
		}
		else
		{
			if (currentChart == 1) {
				e = quaterlyDataSetArray;
			} else
				e = monthlyDataSetArray;
		}

		Document doc = new Document();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			Object dataSet[] = e.toArray();

			Calendar calendar = Calendar.getInstance();
			int date = calendar.get(Calendar.DATE);
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);

			Paragraph pi = new Paragraph("Incentive Chart");
			Font paraFont = new Font(Font.BOLD);
			paraFont.setSize(28);
			pi.setAlignment(Paragraph.ALIGN_CENTER);
			pi.setFont(paraFont);

			// Files go to a PDF folder under external storage, which is created on first use.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF";

			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The name is built from the day, one-based month and year with no padding. A second
			// export on the same day reuses the name and replaces the earlier file.
			file = new File(dir, "IncentiveChart_" + date + "_" + month + "_" + year + ".pdf");
			FileOutputStream fOut = new FileOutputStream(file);

			// The writer is attached before open so that added elements reach the file stream;
			// doc.close in the finally block ends the document.
			PdfWriter.getInstance(doc, fOut);

			doc.open();
			doc.add(pi);

			LayoutInflater inflater = activity.getLayoutInflater();
			// A fresh copy of the chart layout is inflated and then measured and laid out at its
			// natural size here, apart from the views on screen.
			View view = inflater.inflate(R.layout.xmw_incentives_chart, null);
			LinearLayout axisDraw = (LinearLayout) view.findViewById(R.id.axisDraw);
			XMWHorizontalAxis hAxis = new XMWHorizontalAxis(activity.getApplicationContext());
			// Sized from the on-screen axis strip: three quarters of its width for the sale scale
			// with four parts, and one quarter for the descending incentive scale with two parts.
			// Both maxima are divided by 100000.
			hAxis.setLayoutParams(new RelativeLayout.LayoutParams(this.axisDraw.getMeasuredWidth() / 4 * 3, this.axisDraw.getMeasuredHeight()));
			hAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
			hAxis.setMinValue(0);
			hAxis.setMaxValue(nextHeighestValue(maxAxisVlaue) / 100000);
			hAxis.setParts(4);
			axisDraw.addView(hAxis);

			XMWHorizontalAxis hAxis1 = new XMWHorizontalAxis(activity.getApplicationContext());
			hAxis1.setDescending(true);
			hAxis1.setLayoutParams(new RelativeLayout.LayoutParams(this.axisDraw.getMeasuredWidth() / 4, this.axisDraw.getMeasuredHeight()));
			hAxis1.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
			hAxis1.setMinValue(0);
			int incMaxValue = (int) nextHeighestValue(incentiveLargeValue);
			DecimalFormat twoDForm1 = new DecimalFormat("#.##");
			Double maximumValue = Double.valueOf(incMaxValue / 100000);
			hAxis1.setMaxValue(nextHeighestValue(incentiveLargeValue) / 100000);
			hAxis1.setParts(2);
			axisDraw.addView(hAxis1);


			LinearLayout viewLinearTop = (LinearLayout) view.findViewById(R.id.topLayout);
			viewLinearTop.setDrawingCacheEnabled(true);
			// An UNSPECIFIED spec lets the layout take its own content size. Measure and layout
			// have to run before the drawing cache has anything to copy.
			viewLinearTop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			viewLinearTop.layout(0, 0, viewLinearTop.getMeasuredWidth(), viewLinearTop.getMeasuredHeight());
			viewLinearTop.buildDrawingCache(true);
			Bitmap bitmapTop = Bitmap.createBitmap(viewLinearTop.getDrawingCache());
			viewLinearTop.setDrawingCacheEnabled(false);
			// Written as JPEG at quality 100 and scaled to 550 wide, the same width the row
			// pictures get.
			bitmapTop.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image myImgTop = Image.getInstance(stream.toByteArray());
			myImgTop.scaleAbsoluteWidth(550);
			doc.add(myImgTop);


			// Rows come from incentiveRowView in the list's current order, as last sorted by
			// getCount. That method takes bar widths from the measured axis strip rather than the
			// list width.
			for (int i = 0; i < dataSet.length; i++) {

				View rowView = incentiveRowView(i);
				//Create bitmap of the view.
				rowView.setDrawingCacheEnabled(true);

				//Measure the layout to get the dimensions of the layout.
				rowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				//Same like above. Layout the View.
				rowView.layout(0, 0, rowView.getMeasuredWidth(), rowView.getMeasuredHeight());

				//Build the drawing cache.
				rowView.buildDrawingCache(true);

				//Convert the content of the layout to bitmap. Use Bitmap.createBitmap() method for it,
				Bitmap rowViewToPdf = Bitmap.createBitmap(rowView.getDrawingCache());
				rowView.setDrawingCacheEnabled(false);
				// Each row gets its own stream, so its bytes are not appended to an earlier
				// picture's.
				ByteArrayOutputStream midStream = new ByteArrayOutputStream();
				rowViewToPdf.compress(Bitmap.CompressFormat.JPEG, 100, midStream);
				Image myImageMid = Image.getInstance(midStream.toByteArray());
				myImageMid.scaleAbsoluteWidth(550);


				doc.add(myImageMid);
				midStream.flush();

			}

			LinearLayout viewLinearBottom = (LinearLayout) view.findViewById(R.id.bottomLayout);
			viewLinearBottom.setDrawingCacheEnabled(true);
			viewLinearBottom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			viewLinearBottom.layout(0, 0, viewLinearBottom.getMeasuredWidth(), viewLinearBottom.getMeasuredHeight());
			viewLinearBottom.buildDrawingCache(true);
			Bitmap bitmapBottom = Bitmap.createBitmap(viewLinearBottom.getDrawingCache());
			viewLinearBottom.setDrawingCacheEnabled(false);
			ByteArrayOutputStream streamBottom = new ByteArrayOutputStream();
			bitmapBottom.compress(Bitmap.CompressFormat.JPEG, 100, streamBottom);
			Image myImgBottom = Image.getInstance(streamBottom.toByteArray());
			// Unlike the top and row pictures, the bottom picture keeps its own size and is
			// centred.
			myImgBottom.setAlignment(Paragraph.ALIGN_CENTER);

			doc.add(myImgBottom);

		} catch (final Exception ex) {
			// Runs off the UI thread, so the Toast is posted to it; no file is offered.
			file = null;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// Runs after a failure too, so the document is always closed. On failure file is
			// already null, so no mail offer follows.
			doc.close();
		}
	}

	/**
	 * Requests quarter-to-date data only when none is cached.
	 */
	private void  getSchemeDataQuarterly(){
		if(quaterlyDataSetArray==null){
		
		DotFormPost dotFormPost=new DotFormPost();
		dotFormPost.setAdapterType("CLASSLOADER");		
		dotFormPost.setAdapterId("DOT_REPORT_6_4");
		dotFormPost.setModuleId("xhavellsdealer");
		dotFormPost.setDocId("DOT_FORM_6_4");
		dotFormPost.setDocDesc("Scheme Register");

		// For the current year the quarter range comes straight from XmwUtils. For a past year the
		// first six characters of the same dates are kept and everything after them is replaced by
		// the year from getYear().
		if(selectedFinancialYear.equals(currentFinancialYear)){
			dotFormPost.getPostData().put("BUDAT_TO", XmwUtils.quarterlyIncentive());
			dotFormPost.getPostData().put("BUDAT_FRM", XmwUtils.getQuarterDate());
		}
		else{

			dotFormPost.getPostData().put("BUDAT_TO",XmwUtils.quarterlyIncentive().substring(0,6) + getYear());
			dotFormPost.getPostData().put("BUDAT_FRM",XmwUtils.getQuarterDate().substring(0,6) + getYear());
			System.out.println("-----------Date to "+XmwUtils.quarterlyIncentive().substring(0,6) + getYear());
			System.out.println("-----------Date from "+XmwUtils.getQuarterDate().substring(0,6) + getYear());
		}
		
		// The context id must stay in step with postSuccess, which routes any id other than the
		// yearly and monthly ones to the quarterly branch.
		new ReportPostTask(dotFormPost, "getSchemeDataQuarterly", this).sendReport(activity);
	
	}
	}
	/**
	 * Requests month-to-date data only when none is cached.
	 */
	private void getSchemeDataMonthly()
	{
		if (monthlyDataSetArray == null) {

			DotFormPost dotFormPost = new DotFormPost();
			dotFormPost.setAdapterType("CLASSLOADER");
			dotFormPost.setAdapterId("DOT_REPORT_6_4");
			dotFormPost.setModuleId("xhavellsdealer");
			dotFormPost.setDocId("DOT_FORM_6_4");
			dotFormPost.setDocDesc("Scheme Register");
			if(selectedFinancialYear.equals(currentFinancialYear)){
				dotFormPost.getPostData().put("BUDAT_TO", XmwUtils.monthlyIncentives());
				dotFormPost.getPostData().put("BUDAT_FRM", XmwUtils.fromMonthForMTD());
			}
			else {

				// For a past year the range runs from the 1st of today's month to today's day, in
				// the calendar year that getYear() picks, with day and month unpadded.
				// Calendar.MONTH counts from zero, hence the increment: day 15 with zero-based
				// month 4 gives "15/5/" followed by that year.
				Calendar cal= Calendar.getInstance();
				int date =cal.get(Calendar.DATE);
				int month = cal.get(Calendar.MONTH);
				month++;
				dotFormPost.getPostData().put("BUDAT_TO",date + "/" + month + "/" + getYear());
				dotFormPost.getPostData().put("BUDAT_FRM", "1" + "/" + month + "/" + getYear());
				System.out.println("-----------Date to " +date + "/" + month + "/" + getYear());
				System.out.println("-----------Date from 1" + "/" + month + "/" + getYear());
			}

			new ReportPostTask(dotFormPost,"getSchemeDataMonthly",this).sendReport(activity);
		}
	}
	/**
	 * Year-to-date for the current financial year, with both ends of the range from XmwUtils.
	 */
	private void getSchemeDataYearly()
	{
		if(yearlyDataSetArray==null){
			
			DotFormPost dotFormPost=new DotFormPost();
			
			dotFormPost.setAdapterType("CLASSLOADER");		
			dotFormPost.setAdapterId("DOT_REPORT_6_4");
			dotFormPost.setModuleId("xhavellsdealer");
			dotFormPost.setDocId("DOT_FORM_6_4");
			dotFormPost.setDocDesc("Scheme Register");
			dotFormPost.getPostData().put("BUDAT_TO",XmwUtils.yearlyIncentive());
			dotFormPost.getPostData().put("BUDAT_FRM",XmwUtils.fromMonthForYTD());

            new ReportPostTask(dotFormPost, "getSchemeDataYearly", this).sendReport(activity);
		
		}
		
	}
	/**
	 * Year request for an explicit financial year: 1 April of fromYear to 31 March of toYear, with
	 * the month unpadded.
	 */
	private void getSchemeDataYearly(String fromYear,String toYear)
	{
		if(yearlyDataSetArray==null){

			DotFormPost dotFormPost=new DotFormPost();
			dotFormPost.setAdapterType("CLASSLOADER");
			dotFormPost.setAdapterId("DOT_REPORT_6_4");
			dotFormPost.setModuleId("xhavellsdealer");
			dotFormPost.setDocId("DOT_FORM_6_4");
			dotFormPost.setDocDesc("Scheme Register");
			dotFormPost.getPostData().put("BUDAT_TO","31/3/"+ toYear);
			dotFormPost.getPostData().put("BUDAT_FRM","1/4/"+ fromYear);

			new ReportPostTask(dotFormPost, "getSchemeDataYearly", this).sendReport(activity);

		}

	}

	/**
	 * Adds one tuple per table row to dataSetArray and refills the three value lists. Columns are
	 * read by position: 0 target, 1 sale, 2 incentive, 3 rebate number, 4 division name, 5
	 * target-set flag where only "1" counts as set, 6 total units, 7 possible incentives, 9
	 * product-wise JSON. A number that fails to parse throws out of the loop, and the lists keep
	 * only the rows before it.
	 */
	void convertReportResponseToChartData(ReportPostResponse reportResponse,ArrayList<SalesIncentivDataTuple> dataSetArray,ArrayList<Float> maximumIncentives,ArrayList<Float>maximumSale,ArrayList<Float> maximumTarget)
	{
		ArrayList<ArrayList<String>> currentYearRecords=reportResponse.getTableData();
		// Clearing first keeps the maxima from mixing an earlier response with this one.
		maximumIncentives.clear();
		maximumSale.clear();
		maximumTarget.clear();
		for (ArrayList<String> inner : currentYearRecords) {
			SalesIncentivDataTuple schemeData = new SalesIncentivDataTuple();
			schemeData.setTarget(Float.valueOf(inner.get(0)));
			schemeData.setSale(Float.valueOf(inner.get(1)));
			schemeData.setIncentive(Float.valueOf(inner.get(2)));
			schemeData.setDiv_Name(inner.get(4));
			schemeData.setRebaitNo(inner.get(3));
			schemeData.setTargetSet(inner.get(5).equals("1"));
			schemeData.setTotalUnits(inner.get(6));
			schemeData.setPossibleIncentives(Float.valueOf(inner.get(7)));
			// A missing or malformed product column is ignored, and the product data is not set on
			// that tuple.
			try {
				JSONObject productWiseJson = new JSONObject(XmwUtils.unescapeJsonString(inner.get(9)));
				schemeData.setProductWiseData(productWiseJson);
			}
			catch(Exception e){

			}
			maximumIncentives.add(Float.valueOf(inner.get(2)));
			maximumSale.add(Float.valueOf(inner.get(1)));
			dataSetArray.add(schemeData);
			maximumTarget.add(Float.valueOf(inner.get(0)));
		}
	}

	/**
	 * Routes each response by the context id given to ReportPostTask. The conversion fills a new
	 * list first; the ChartValues call then resets the maxima and notifies the adapter.
	 */
	@Override
	public void postSuccess(DotFormPost formPost, String contextId, ReportPostResponse reportResponse) {
		// YTD work
		if(contextId.equals("getSchemeDataYearly"))
		{
			try {
				// The array is assigned only after every row converts. If conversion throws, it
				// stays null and the next tab tap requests it again.
				ArrayList<SalesIncentivDataTuple> dataSet = new ArrayList<SalesIncentivDataTuple>();
				convertReportResponseToChartData(reportResponse, dataSet, ytdMaximumIncentives, ytdMaximumSale, ytdMaximumTarget);
				yearlyDataSetArray = dataSet;
				yearlyChartValues();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else {
			if(contextId.equals("getSchemeDataMonthly"))
			{
				try {
					ArrayList<SalesIncentivDataTuple> dataSet = new ArrayList<SalesIncentivDataTuple>();
					convertReportResponseToChartData(reportResponse, dataSet, mtdMaximumIncentives, mtdMaximumSale, mtdMaximumTarget);
					monthlyDataSetArray = dataSet;
					monthlyChartValues();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try {
					ArrayList<SalesIncentivDataTuple> dataSet = new ArrayList<SalesIncentivDataTuple>();
					convertReportResponseToChartData(reportResponse, dataSet, qtdMaximumIncentives, qtdMaximumSale, qtdMaximumTarget);
					quaterlyDataSetArray = dataSet;
					quarterlyChartValues();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A failure leaves the period list null, so tapping that tab again sends a new request.
	 */
	@Override
	public void postFailed(DotFormPost formPost, String contextId, String message) {
		
	}
	
	/**
	 * Uses the month-to-date summary stored in the login response's dashboard data when it is
	 * present, with no request sent; otherwise it requests the data.
	 */
	void useMTD_IncentiveDataFromLoginResponse(){
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		ReportPostResponse salesIncentiveMTD=(ReportPostResponse)clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get(KEY_salesIncentiveSummaryDivisionWiseMonthly);
		if (salesIncentiveMTD != null) {
			monthlyDataSetArray = new ArrayList<SalesIncentivDataTuple>();
			convertReportResponseToChartData(salesIncentiveMTD, monthlyDataSetArray, mtdMaximumIncentives, mtdMaximumSale, mtdMaximumTarget);

			monthlyChartValues();

		}
		else
		getSchemeDataMonthly();
	}

	/**
	 * Takes the highest sale, incentive and target from the month lists, using 0 for an empty
	 * list, and sets the axis to the larger of target and sale. For example, sales up to 300000
	 * and targets up to 350000 give an axis of 350000, which nextHeighestValue rounds to 400000
	 * when the chart is drawn.
	 */
	private void monthlyChartValues()
	{
		if(mtdMaximumSale!=null && mtdMaximumSale.size()>0){
			saleLargeVlaue=Collections.max(mtdMaximumSale);
		}
		else
			saleLargeVlaue=new Float(0);

		if(mtdMaximumIncentives!=null && mtdMaximumIncentives.size()>0 ){
			incentiveLargeValue=Collections.max(mtdMaximumIncentives);
		}
		else
			incentiveLargeValue=new Float(0);

		if(mtdMaximumTarget!=null && mtdMaximumTarget.size()>0){
			targetLargeValue=Collections.max(mtdMaximumTarget);
		}
		else
			targetLargeValue=new Float(0);

		listviewAdapter.notifyDataSetChanged();
		listview.invalidateViews();

		if(targetLargeValue>saleLargeVlaue)
			maxAxisVlaue=targetLargeValue;
		else
			maxAxisVlaue=saleLargeVlaue;

	}

	/**
	 * Same maxima as the monthly method, taken from the quarter lists. On a tie the target is
	 * chosen, which is the same value.
	 */
	private void quarterlyChartValues()
	{
		if(qtdMaximumSale!=null && qtdMaximumSale.size()>0){
			saleLargeVlaue=Collections.max(qtdMaximumSale);
		}
		else
			saleLargeVlaue=new Float(0);

		if(qtdMaximumIncentives!=null && qtdMaximumIncentives.size()>0 ){
			incentiveLargeValue=Collections.max(qtdMaximumIncentives);
		}
		else
			incentiveLargeValue=new Float(0);

		if(qtdMaximumTarget!=null && qtdMaximumTarget.size()>0){
			targetLargeValue=Collections.max(qtdMaximumTarget);
		}
		else
			targetLargeValue=new Float(0);

		if(targetLargeValue>=saleLargeVlaue)
			maxAxisVlaue=targetLargeValue;
		else if(targetLargeValue<saleLargeVlaue)
			maxAxisVlaue=saleLargeVlaue;
		else
			maxAxisVlaue=1;

		listviewAdapter.notifyDataSetChanged();
		listview.invalidateViews();

	}

	/**
	 * Same maxima as the monthly method, taken from the year lists.
	 */
	private void yearlyChartValues()
	{if(ytdMaximumSale!=null && ytdMaximumSale.size()>0){
		saleLargeVlaue=Collections.max(ytdMaximumSale);
	}
	else
		saleLargeVlaue=new Float(0);

		if(ytdMaximumIncentives!=null && ytdMaximumIncentives.size()>0 ){
			incentiveLargeValue=Collections.max(ytdMaximumIncentives);
		}
		else
			incentiveLargeValue=new Float(0);

		if(ytdMaximumTarget!=null && ytdMaximumTarget.size()>0){
			targetLargeValue=Collections.max(ytdMaximumTarget);
		}
		else
			targetLargeValue=new Float(0);

	if(targetLargeValue>saleLargeVlaue)
		maxAxisVlaue=targetLargeValue;
	else
		maxAxisVlaue=saleLargeVlaue;

		listviewAdapter.notifyDataSetChanged();
		listview.invalidateViews();
		System. out.println("Max Sale"+ String.valueOf(saleLargeVlaue));
		System.out.println("Next Hieghetst:" +nextHeighestValue(saleLargeVlaue));

	}
	/**
	 * Rebuilds both scales from the current maxima. removeAllViews comes first because this runs
	 * each time row 0 is drawn, and copies would otherwise stack. Both maxima are rounded by
	 * nextHeighestValue and divided by 100000, so an axis maximum of 350000 is labelled up to 4.
	 */
	void setChartAxis(){
		axisDraw.removeAllViews();
		XMWHorizontalAxis hAxis=new XMWHorizontalAxis(activity.getApplicationContext());
		hAxis.setLayoutParams(new RelativeLayout.LayoutParams((axisDraw.getWidth()/4)*3, axisDraw.getHeight() ));
		hAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
		hAxis.setMinValue(0);
		hAxis.setMaxValue(nextHeighestValue(maxAxisVlaue)/100000);
		hAxis.setParts(4);
		
		axisDraw.addView(hAxis);
		
		
		XMWHorizontalAxis hAxis1=new XMWHorizontalAxis(activity.getApplicationContext());
		hAxis1.setDescending(true);
		hAxis1.setLayoutParams(new RelativeLayout.LayoutParams((axisDraw.getWidth()/4), axisDraw.getHeight() ));
		hAxis1.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics()));
		hAxis1.setMinValue(0);
		int incMaxValue=(int) nextHeighestValue(incentiveLargeValue);
		DecimalFormat twoDForm1 = new DecimalFormat("#.##");
		Double maximumValue=Double.valueOf(incMaxValue/100000);
		hAxis1.setMaxValue(nextHeighestValue(incentiveLargeValue)/100000);
		hAxis1.setParts(2);
		System.out.println("Max Value:"+Double.valueOf(twoDForm1.format(maximumValue)) +  "  incMax"+incMaxValue+" Double:="+maximumValue);
		axisDraw.addView(hAxis1);
		
	}

	// Rounds the value up to the next 1, 2, 4, 5, 8 or 10 multiple of its power of ten.
	public static double nextHeighestValue(double maxValue) {
		// The power of ten comes from the integer part of log10. For example, 350000 gives 100000
		// and returns 400000; 100000 itself returns 200000 because every test is strict; 950000
		// returns 1000000. Values from 0.1 up to 1 truncate to power 1, so 0.5 becomes 1. For 0,
		// log10 is negative infinity, the power becomes 0, every test fails and 0 is returned.
		double value = Math.pow(10, (int)Math.log10(maxValue));
		Double newMax=maxValue;
		if (value>maxValue)
			newMax=1.0*value;
		else if((2*value)>maxValue)
			newMax=2.0*value;
		else if((4*value)>maxValue)
			newMax=4.0*value;
		else if((5*value)>maxValue)
			newMax=5.0*value;
		else if((8*value)>maxValue)
			newMax=8.0*value;
		else if((10*value)>maxValue)
			newMax=10.0*value;
		return newMax;
	}

	/**
	 * Builds one row outside the list for the PDF, matching getView but with no click handler.
	 * position indexes the list that currentChart selects.
	 */
	View incentiveRowView(int position) {
		Collection<SalesIncentivDataTuple> e ;
		if(currentChart == 2)
		{
			e= yearlyDataSetArray;
		}
		else
		{
			if(currentChart==1)
				e=quaterlyDataSetArray;
			else
				e=monthlyDataSetArray;
		}

		Object dataSet[] = e.toArray();
		SalesIncentivDataTuple dataObject = (SalesIncentivDataTuple) dataSet[position];
		LayoutInflater inflater=activity.getLayoutInflater();
		View row=inflater.inflate(R.layout.incentives_row, null);
		TextView schemeName=(TextView)row.findViewById(R.id.schemeText);
		TextView sales=(TextView)row.findViewById(R.id.sale);
		TextView txt_salesvalue=(TextView)row.findViewById(R.id.txt_sale);
		TextView incentives=(TextView)row.findViewById(R.id.incentives);
		TextView txt_incentives=(TextView)row.findViewById(R.id.txt_incentives);
		TextView target=(TextView)row.findViewById(R.id.target);
		float w;
		schemeName.setText("\t"+dataObject.div_Name);
		schemeName.setWidth(axisDraw.getWidth());
		int h;
		int w1;
		int w2;

		lay=(LinearLayout)row.findViewById(R.id.sales_bar);
		if((getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)){
			w=(float)(lay.getWidth()*0.5);
			h=(int)w;
		}
		else
		{
			w=(float)(lay.getWidth()*0.3);
			if(((int)w)==0){

			}
			h=(int)w;
		}

		// Three quarters of the axis strip is the sale span and one quarter the incentive span;
		// the bar widths below are fractions of these.
		w1=(axisDraw.getMeasuredWidth()*3)/4;
		w2=axisDraw.getMeasuredWidth()/4;

		// Sale bar width in pixels, as the sale's share of the rounded axis maximum: with w1 600,
		// sale 300000 and axis 350000, rounded to 400000, the width is 450. The value is drawn
		// inside the bar only when the bar is wider than the text; otherwise the separate label is
		// shown.
		int rt =(int)(w1*(dataObject.sale/100000.0F)/(nextHeighestValue((double)maxAxisVlaue)/100000.0));

		Double dd = Double.valueOf((double) (dataObject.sale/100000.0F));
		DecimalFormat twoDForm1 = new DecimalFormat("#.##");
		String  salestr=twoDForm1.format(dd).toString();
		Rect boundss = new Rect();
		Paint textPaints = sales.getPaint();
		textPaints.getTextBounds(salestr, 0, salestr.length(), boundss);
		int expectedWidthsales = boundss.width();

		if(rt>expectedWidthsales)
		{
			sales.setText(salestr);
			sales.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			txt_salesvalue.setVisibility(View.VISIBLE);
			txt_salesvalue.setText(salestr);
			txt_salesvalue.setTypeface(null,Typeface.BOLD);
		}

		// Incentive bar width: with w2 200, incentive 25000 and largest incentive 30000, rounded
		// to 40000, the width is 125.
		rt=(int)(w2*dataObject.incentive/nextHeighestValue(incentiveLargeValue));

		Double d = Double.valueOf((double) (dataObject.incentive/100000.0F));
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		String  IncentiveStr=twoDForm.format(d).toString();
		Rect bounds = new Rect();
		Paint textPaint = incentives.getPaint();
		textPaint.getTextBounds(IncentiveStr, 0, IncentiveStr.length(), bounds);
		int expectedWidth = bounds.width();

		if(rt>expectedWidth){

			incentives.setText(IncentiveStr);
			incentives.setTypeface(null, Typeface.BOLD);
		}else{
			txt_incentives.setVisibility(View.VISIBLE);
			txt_incentives.setText(IncentiveStr);
			txt_incentives.setWidth(w2-rt);
			txt_incentives.setTypeface(null,Typeface.BOLD);
		}


		// Offsetting by w2 minus the bar width puts the bar's right edge at w2, so the bar grows
		// leftwards; in the example it starts at 75.
		incentives.setX((float)w2-(float)(w2*dataObject.incentive/nextHeighestValue(incentiveLargeValue)));
		incentives.setWidth(rt);



		sales.setWidth((int)((w1*dataObject.sale)/nextHeighestValue((double)maxAxisVlaue)));

		// Target marker position on the sale span: a target of 350000 against the rounded 400000
		// with w1 600 lands at 525. The marker is hidden when the row has no target set.
		float k=(float)((w1*dataObject.target)/nextHeighestValue((double)maxAxisVlaue));
		if(dataObject.getTargetSet()){
			target.setX(k);
			target.setVisibility(View.VISIBLE);
		}
		else
			{target.setVisibility(View.GONE);}

		return row;
	}
	
/**
 * Reads the fragment's lists and maxima directly, so calling notifyDataSetChanged after a
 * ChartValues method is all it takes to refresh it.
 */
public class BsAdapterMtd extends BaseAdapter{
	
	/**
	 * Sorts the selected list in place with ShortIncentives on every call, so getItem, getView and
	 * the PDF export, which index the same list, all see that order. Returns 0 while the selected
	 * period is not loaded.
	 */
	public int getCount() {
		
		Collection<SalesIncentivDataTuple> e = null;
		if(currentChart == 2)
		{
			if (yearlyDataSetArray != null) {
			Collections.sort(yearlyDataSetArray,new ShortIncentives());
			e= yearlyDataSetArray;
			}
		}
		else if(currentChart == 1) {

			if(quaterlyDataSetArray!=null)
			{
				Collections.sort(quaterlyDataSetArray,new ShortIncentives());
				e= quaterlyDataSetArray;}
		}
		else
		{
			if(monthlyDataSetArray!=null)
			{
				Collections.sort(monthlyDataSetArray,new ShortIncentives());
				e = monthlyDataSetArray;
			}
		}

		int count=0;
		if(e!= null)
		{
			Object data[] = e.toArray();
			count= data.length;
		}
		return count;
	}


	/**
	 * Called only for positions below getCount, which is 0 until the selected list exists.
	 */
	public Object getItem(int position) {
		Collection<SalesIncentivDataTuple> e ;
		if(currentChart == 2)
		{
			e= yearlyDataSetArray;
		}
		else
		{
			if(currentChart == 1)
				e = quaterlyDataSetArray;
			else
				e = monthlyDataSetArray;
		}
		Object data[] = e.toArray();
		return data[position];
		
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Bar spans come from the list's width: three quarters for sales and one quarter for
	 * incentives, with the same scaling as incentiveRowView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Collection<SalesIncentivDataTuple> e ;
		if(currentChart == 2)
		{
			e= yearlyDataSetArray;
		}
		else
		{
			if(currentChart==1)
				e=quaterlyDataSetArray;
			else
				e=monthlyDataSetArray;
		}
		
		Object dataSet[] = e.toArray();
		final SalesIncentivDataTuple dataObject = (SalesIncentivDataTuple) dataSet[position];
		LayoutInflater inflater=activity.getLayoutInflater();
		View row=inflater.inflate(R.layout.incentives_row, null);
		final TextView schemeName=(TextView)row.findViewById(R.id.schemeText);
		final TextView sales=(TextView)row.findViewById(R.id.sale);
		final TextView txt_salesvalue=(TextView)row.findViewById(R.id.txt_sale);
		final TextView incentives=(TextView)row.findViewById(R.id.incentives);
		final TextView txt_incentives=(TextView)row.findViewById(R.id.txt_incentives);
		TextView target=(TextView)row.findViewById(R.id.target);
		float w;
		schemeName.setText("\t"+dataObject.div_Name);
		int h;
		int w1;
		int w2;
		
		lay=(LinearLayout)row.findViewById(R.id.sales_bar);
		if((getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)){
			w=(float)(lay.getWidth()*0.5);
			h=(int)w;
		}
		else
		{
			w=(float)(lay.getWidth()*0.3);
			if(((int)w)==0){
				
			}
			h=(int)w;
		}
		
		w1=(listview.getWidth()*3)/4;
		w2=listview.getWidth()/4;
		
		int rt =(int)(w1*(dataObject.sale/100000.0F)/(nextHeighestValue((double)maxAxisVlaue)/100000.0));
		
		Double dd = Double.valueOf((double) (dataObject.sale/100000.0F));
		DecimalFormat twoDForm1 = new DecimalFormat("#.##");
		String  salestr=twoDForm1.format(dd).toString();
		Rect boundss = new Rect();
		Paint textPaints = sales.getPaint();
		textPaints.getTextBounds(salestr, 0, salestr.length(), boundss);
		int expectedWidthsales = boundss.width();
		
		if(rt>expectedWidthsales)
		{
			sales.setText(salestr);
			sales.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			txt_salesvalue.setVisibility(View.VISIBLE);
			txt_salesvalue.setText(salestr);
			txt_salesvalue.setTypeface(null,Typeface.BOLD);
		}
		
		rt=(int)(w2*dataObject.incentive/nextHeighestValue(incentiveLargeValue));
		
		Double d = Double.valueOf((double) (dataObject.incentive/100000.0F));
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		String  IncentiveStr=twoDForm.format(d).toString();
		Rect bounds = new Rect();
		Paint textPaint = incentives.getPaint();
		textPaint.getTextBounds(IncentiveStr, 0, IncentiveStr.length(), bounds);
		int expectedWidth = bounds.width();
		
		if(rt>expectedWidth){
			
			incentives.setText(IncentiveStr);
			incentives.setTypeface(null, Typeface.BOLD);
		}else{
			txt_incentives.setVisibility(View.VISIBLE);
			txt_incentives.setText(IncentiveStr);
			txt_incentives.setWidth(w2-rt);
			txt_incentives.setTypeface(null,Typeface.BOLD);
		}
		
		
		incentives.setX((float)w2-(float)(w2*dataObject.incentive/nextHeighestValue(incentiveLargeValue)));
		incentives.setWidth(rt);
		
		
		
		sales.setWidth((int)((w1*dataObject.sale)/nextHeighestValue((double)maxAxisVlaue)));
		
		float k=(float)((w1*dataObject.target)/nextHeighestValue((double)maxAxisVlaue));
		if(dataObject.getTargetSet()){
			target.setX(k);
			target.setVisibility(View.VISIBLE);
		}
		else
			{target.setVisibility(View.GONE);}
		
		// Tapping a row opens the detail popup for that tuple.
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show(dataObject);				
			}
		});
		// The axis strip is rebuilt when row 0 is drawn, so the scales follow the maxima current
		// at that redraw.
		if(position==0){
			setChartAxis();
		}
		
		return row;
	}
	
}

	/**
	 * Lists the tuple's fields as label and value rows, with amounts in the Indian English
	 * currency format, followed by a product table when product JSON is present.
	 */
	public void show(final SalesIncentivDataTuple dataObject) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ListView listView = new ListView(activity);
		listView.setPadding(10, 0, 10, 0);

		ArrayList<ArrayList<String>> lineData = new ArrayList<>();


		NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

		ArrayList<String> rowData = new ArrayList<>();
		rowData.add("Schemes");
		rowData.add(dataObject.div_Name);
		lineData.add(rowData);

		rowData = new ArrayList<>();

		rowData.add("Rebate No.");
		rowData.add(dataObject.rebaitNo);
		lineData.add(rowData);

		rowData = new ArrayList<>();
		rowData.add("Target");

		// An unset target shows as "0.0" instead of the stored value.
		if (dataObject.getTargetSet())
			rowData.add(formatter.format(dataObject.target));
		else rowData.add("0.0");

		lineData.add(rowData);

		rowData = new ArrayList<>();
		rowData.add("Sale");

		rowData.add(formatter.format(dataObject.sale));
		lineData.add(rowData);

		rowData = new ArrayList<>();
		rowData.add("Incentive");

		rowData.add(formatter.format(dataObject.incentive));
		lineData.add(rowData);

		rowData = new ArrayList<>();
		rowData.add("Rate Unit");

		rowData.add("" + dataObject.totalUnits);
		lineData.add(rowData);


		// Possible incentive is listed only when the earned incentive is exactly 0.
		if (dataObject.incentive == 0) {
			rowData = new ArrayList<>();
			rowData.add("Possible Incentive");

			rowData.add("" + dataObject.possibleIncentives);
			lineData.add(rowData);
		}
		// Header row of the product table; each product row below has the same five columns.
		if (dataObject.productWiseData != null) {
			rowData = new ArrayList<>();
			rowData.add("Product");
			rowData.add("Incentive");
			rowData.add("Rate");
			rowData.add("Target\n(in lacs)");
			rowData.add("Sales\n(in lacs)");

			lineData.add(rowData);
			Iterator<String> keyIter = dataObject.productWiseData.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// A product whose JSON lacks one of these fields is skipped, and the remaining
				// products still appear.
				try {
					JSONObject productData = dataObject.productWiseData.getJSONObject(key);
					JSONArray slabWiseData = productData.getJSONArray("targetRateSalesList");
					// Products with an empty slab list are skipped. Rate and target come from the
					// last slab and sales from the first; target and sales are divided by 100000
					// and shown with two decimals, so a target of 250000 shows as 2.50.
					if (slabWiseData.length() > 0) {
						JSONObject slabData0 = slabWiseData.getJSONObject(0);
						JSONObject slabData = slabWiseData.getJSONObject(slabWiseData.length() - 1);

						rowData = new ArrayList<String>();
						rowData.add(productData.getString("productName"));
						rowData.add(productData.getString("cumAmountPay"));
						rowData.add(slabData.getString("rate"));
						double targetInLacs = Double.valueOf(slabData.getString("target")) / 100000.0;
						rowData.add(String.format("%.02f", targetInLacs));
						double salesInLacs = Double.valueOf(slabData0.getString("sales")) / 100000.0;
						rowData.add(String.format("%.02f", salesInLacs));
						lineData.add(rowData);
					}
				} catch (JSONException e) {
				}


			}
		}

		IncentiveChartPopupAdapter popupListAdapter = new IncentiveChartPopupAdapter(activity, lineData);
		listView.setAdapter(popupListAdapter);
		builder.setView(listView);


		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		// Keeps the soft keyboard hidden when the dialog opens.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		alertDialog.show();

		alertDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Wraps the PDF export in a progress dialog. onPreExecute and onPostExecute run on the UI
	 * thread, and only generateIncentivePDF runs on the worker.
	 */
	public class ShowProgressBar extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... params) {
			generateIncentivePDF();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);

			// Set the progressdialog message
			progressDialog.setMessage("Please wait.Generating Pdf.");
			// Cannot be cancelled, so the user waits until the export ends.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// file is null when the export failed; the error has already been shown as a toast.
			if (file == null) {
				return;
			}

			AlertDialog.Builder showMaildialog = new AlertDialog.Builder(activity);
			AlertDialog alert1 = showMaildialog.create();
			showMaildialog.setMessage(activity.getResources().getString(R.string.mailMsg));
			showMaildialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Attaches the saved PDF as a file Uri, with the header text followed by "
					// Pdf" as the subject.
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, txt_header.getText() + " Pdf");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "From Contoso App");
					String path = file.getAbsolutePath();
					System.out.println("---------path: "+path);

					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
					try {

						PackageManager
								pm =activity.getPackageManager();
						// Among the activities that accept this intent, the last one whose package
						// ends in ".gm" or whose activity name contains "gmail" is targeted
						// directly; if none matches, the system chooses.
						List<ResolveInfo> matches = pm.queryIntentActivities(
								emailIntent, 0);
						ResolveInfo best = null;
						// Prefer the Gmail client when one is installed
						for (final ResolveInfo info : matches)
							if (info.activityInfo.packageName.endsWith(".gm")
									|| info.activityInfo.name.toLowerCase().contains(
									"gmail"))
								best = info;
						if (best != null)
							emailIntent.setClassName(best.activityInfo.packageName,
									best.activityInfo.name);
						// If no activity can handle the intent, the exception is caught and
						// nothing is shown.
						activity.startActivity(emailIntent);
					} catch (

							final ActivityNotFoundException e

							) {
					}
				}
			});
			showMaildialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			showMaildialog.show();
		}

	}

	/**
	 * Returns the calendar year inside the selected financial year that holds today's month.
	 * January to March (zero-based 0 to 2, hence k+1<4) map to the ending year at characters 5-9,
	 * and April onward to the starting year at 0-4. Month and quarter ranges use it to move into a
	 * past financial year.
	 */
	public String getYear() {
		Calendar month= Calendar .getInstance();
		int k=month.get(Calendar.MONTH);

		String y;
		if(k+1<4)
		{
			y = selectedFinancialYear.substring(5, 9);
		}
		else
		{
			y=selectedFinancialYear.substring(0, 4);

		}
		return y;
	}
}
