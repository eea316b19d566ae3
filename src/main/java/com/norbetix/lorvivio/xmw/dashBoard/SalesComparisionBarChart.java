/*
 * Shows a per-product comparison of sales between a current period and the matching earlier period
 * as pairs of horizontal bars in a list, with a month view and a year view chosen by two tabs.
 * Each view's data comes from two chained report requests. For the month view of the current
 * financial year, it can instead come from reports already held in the login response. postSuccess
 * merges the two result sets into one map keyed by product id and redraws when that view is on
 * screen. currentDisplaying selects which map, sorted list and totals the adapter, rowView and
 * generatePDF read, and maximumCurr, computed by the two update methods, scales every bar and the
 * axis; the options menu can render the shown view into a PDF on a worker thread and offer to
 * e-mail it.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWHorizontalAxis;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;

import app.rpc.ReportCallback;
import app.rpc.ReportPostTask;
import form.FormDefinition;

public class SalesComparisionBarChart extends XMWFragment implements
		ReportCallback
{

	XMWActivity activity;
	ListView listview;
	LinearLayout lay;
	LinearLayout salesAxis, salesComp;
	TextView txt_lasttotalamount, txt_currenttotalamount, lastYearText,
			currentYearText;
	/**
	 * Selects the data set that the list, the PDF row builder and the export read: 0 for the month
	 * maps and lists, 1 for the year ones. The tab handlers, onCreateView and postSuccess set or
	 * test it, so a response only redraws the list when its own view is the one shown.
	 */
	int currentDisplaying =1;
	/**
	 * Keyed by product id, each entry holding the current and the earlier sale. It stays null
	 * until the first current-period response or login data arrives, and the fetch methods test
	 * exactly that null to decide whether to send a request.
	 */
	private HashMap<String, ProId_Sale> mtdDataSetMap = null;
	private HashMap<String, ProId_Sale> ytdDataSetMap = null;
	/**
	 * Header TOTAL_AMT strings copied as they are into the two total views by updateSizeInfoMtd
	 * and updateSizeInfoYtd; a response without that header leaves the previous value in place.
	 */
	String currentmtd, lastmtd, cuurentytd, lastytd;
	/**
	 * Built and sorted on the first updateSizeInfoMtd call, and rebuilt when the map gains entries.
	 * Value changes to existing entries do not reorder this list.
	 */
	ArrayList<ProId_Sale> mtdSortedList = null;
	/**
	 * Holds every current-year value, so its maximum, with the last-year values, sets the shared
	 * bar and axis scale.
	 */
	ArrayList<Float> mtdMaximumCurrentYear = new ArrayList<Float>();
	ArrayList<Float> mtdMaximumLastYear = new ArrayList<Float>();
	ArrayList<String> mtdProduct_IdY = new ArrayList<String>();

	ArrayList<ProId_Sale> ytdSortedList = null;
	ArrayList<Float> ytdMaximumCurrentYear = new ArrayList<Float>();
	ArrayList<Float> ytdMaximumLastYear = new ArrayList<Float>();
	ArrayList<String> ytdProduct_IdY = new ArrayList<String>();

	BsAdapterMtd listViewAdapter = new BsAdapterMtd();
	final String KEY_salesSummaryMTD = "salesSummaryMTD";
	final String KEY_salesSummaryDivisionWiseLastMTD = "salesSummaryDivisionWiseLastMTD";
	private TextView mtd;
	private TextView ytd;
	/**
	 * Both strings are read by fixed positions, characters 0 to 4 as the starting year and 5 to 9
	 * as the ending year, so a value like "2019-2020" yields "2019" and "2020". When they are
	 * equal, requests use the XmwUtils date ranges; otherwise ranges are built from those years.
	 */
	String currentFinancialYear, selectedFinancialYear;

	/**
	 * Replaced by every request method just before sending, so it refers only to the most recent
	 * post.
	 */
	DotFormPost dotFormPost;
	DotFormPost dotFormPost2;
	/**
	 * Set by generatePDF to the file being written and reset to null when writing fails;
	 * onPostExecute tests it before offering the e-mail dialog and attaches it to the message.
	 */
	File file;
	GraphicalView mChart, mChart2;
	XMWLinearLayout chartContainer, chartContainer2;
	Resources res;

	int[] currentGraphWidthMtd, currentGraphWidthYtd;
	int[] lastGraphWidthMtd, lastGraphWidthYtd;

	/**
	 * Largest value over both periods of the data set last prepared, recomputed by
	 * updateSizeInfoMtd or updateSizeInfoYtd. Bar widths and the axis maximum all divide by
	 * Incentives_Chart.nextHeighestValue of it, so it has to be set before rows or the axis are
	 * drawn; a null value fails on unboxing.
	 */
	Float maximumCurr;
	SharedPreferences sharedpreferences;
	private TextView txt_header;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept here and used by most later calls for inflaters, dialogs and request sending.
		activity = (XMWActivity) getActivity();
		// Without this the fragment's onCreateOptionsMenu is not called and the PDF and e-mail
		// entries never appear.
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootview = inflater.inflate(R.layout.xmw_sales_comparision_bar,
				container, false);

		// Only the current-financial-year branch below uses these two years, for its bracketed
		// labels.
		int current_Year = Calendar.getInstance().get(Calendar.YEAR);
		int last_Year = current_Year - 1;

		lay = (LinearLayout) rootview.findViewById(R.id.midLayout);
		listview = (ListView) rootview.findViewById(R.id.listView);
		// Attached before any data exists; getCount returns 0 while both sorted lists are still
		// null.
		listview.setAdapter(listViewAdapter);

		chartContainer = (XMWLinearLayout) rootview
				.findViewById(R.id.SalesComparisionBar);
		res = getResources();

		mtd = (TextView) rootview.findViewById(R.id.mtdGraph);
		ytd = (TextView) rootview.findViewById(R.id.ytdGraph);
		txt_currenttotalamount = (TextView) rootview
				.findViewById(R.id.txt_totalamt);
		txt_lasttotalamount = (TextView) rootview
				.findViewById(R.id.txt_totallastamt);

		ytd.setBackgroundColor(Color.parseColor("#db3131"));
		mtd.setBackgroundColor(Color.parseColor("#bfbfbf"));

		salesAxis = (LinearLayout) rootview.findViewById(R.id.salesChartAxis);

		// Both branches do the same lookup; the header view is found in the host activity's
		// layout, not in rootview.
		if (getResources().getBoolean(R.bool.has_two_panes))
		{

			txt_header = (TextView) activity.findViewById(R.id.txt_header);
			txt_header.setText("Sales Comparison");
		} else
		{
			txt_header = (TextView) activity.findViewById(R.id.txt_header);
			txt_header.setText("Sales Comparison");
		}
		salesComp = (LinearLayout) rootview
				.findViewById(R.id.sales_Comparision);

		// Month tab: with no month data cached yet a request is sent, for a past financial year
		// using its ending year, so "2019-2020" calls currentYearMtd("2020"). With data cached,
		// the list is redrawn from the map without a network call.
		mtd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				currentDisplaying = 0;
				if (mtdDataSetMap == null)
				{
					if (selectedFinancialYear.equals(currentFinancialYear))
					{
						currentYearMtd();
					} else
					{
						int Year = Integer.valueOf(selectedFinancialYear
								.substring(5, 9));
						currentYearMtd(String.valueOf(Year));
					}
				} else
				{
					updateSizeInfoMtd();

				}

				// The tapped tab takes the active colour and the other tab the inactive one, the
				// same pair the branches at the end of onCreateView use.
				ytd.setBackgroundColor(Color.parseColor("#bfbfbf"));
				mtd.setBackgroundColor(Color.parseColor("#db3131"));

			}
		});
		// Year tab: same pattern as the month tab, sending currentYearYtd when no year data is
		// cached and otherwise redrawing from ytdDataSetMap.
		ytd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				currentDisplaying = 1;
				if (ytdDataSetMap == null)
				{
					currentYearYtd();
				} else
				{
					updateSizeInfoYtd();

				}

				ytd.setBackgroundColor(Color.parseColor("#db3131"));
				mtd.setBackgroundColor(Color.parseColor("#bfbfbf"));

			}
		});
		currentYearText = (TextView) rootview.findViewById(R.id.current_Year);
		lastYearText = (TextView) rootview.findViewById(R.id.lastYear);
		// The substring calls below and in the click handlers need at least nine characters here;
		// a shorter value throws StringIndexOutOfBoundsException.
		selectedFinancialYear = ((MainFragmentActivity) getActivity())
				.getFinancialYear().toString();
		currentFinancialYear = XmwUtils.currentFinancialYear();
		String fromYear = selectedFinancialYear.substring(0, 4);
		String toYear = selectedFinancialYear.substring(5, 9);

		// The current financial year opens on the month view, fed from login data. A past year
		// opens on the year view instead, with its own labels and an explicit date range.
		if (selectedFinancialYear.equals(currentFinancialYear))
		{

			ytd.setBackgroundColor(Color.parseColor("#bfbfbf"));
			mtd.setBackgroundColor(Color.parseColor("#db3131"));

			currentDisplaying = 0;
			currentYearText.setText("(" + current_Year + ")");
			lastYearText.setText("(" + last_Year + ")");

			this.useMTD_DataFromLoginResponse();
		} else
		{

			ytd.setBackgroundColor(Color.parseColor("#db3131"));
			mtd.setBackgroundColor(Color.parseColor("#bfbfbf"));

			// For "2019-2020" the current label becomes "2019" (ending year minus one) and the
			// earlier label "2018" (starting year minus one), without the brackets used in the
			// other branch.
			int selectedYear = Integer.valueOf(selectedFinancialYear.substring(
					5, 9));
			currentYearText.setText(String.valueOf(selectedYear - 1));

			selectedYear = Integer.valueOf(selectedFinancialYear
					.substring(0, 4));
			lastYearText.setText(String.valueOf(selectedYear - 1));
			currentDisplaying =1;
			// Sends FROM_DATE "1/4/2019" and TO_DATE "31/3/2020" for the example above; its
			// response then chains to the earlier year.
			currentYearYtd(fromYear, toYear);

		}
		return rootview;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (!menu.equals("") || menu != null)
		{
			// Clearing first keeps the two entries below from stacking up with items other
			// fragments already placed in the menu.
			menu.clear();

		}
		// The ids 0 and 1 given here are the cases onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "Save to PDF");
		menu.add(0, 1, 1, "E-mail");
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case 0:

			// The export runs as an AsyncTask so a progress dialog shows while generatePDF renders
			// views and writes the file.
			ShowProgressBar generatepdf = new ShowProgressBar();
			generatepdf.execute();

			break;
		case 1:
			// Only a subject is set here; no file is attached, unlike the message offered after a
			// PDF is written.
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Sales Comparision Chart");
			startActivity(intent);
			break;
		default:
			break;
		}
		// Returns false for every item, including the two handled above.
		return false;
	}

	// to generate pdf file
	@SuppressWarnings("unchecked")
	public void generatePDF()
	{
		// Builds the PDF entirely from images: a title, then JPEG snapshots of a newly inflated
		// top layout, an axis, one row per entry of the shown list, and the bottom layout. Each
		// view is measured with UNSPECIFIED specs, laid out, rendered through its drawing cache,
		// copied into a Bitmap, compressed at quality 100 and wrapped in an iText Image before
		// being added to the document.
		Object[] objArray;

		// Closed in the finally block whether or not the body succeeded.
		Document d = new Document();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try
		{
			// Only the element count is used, to know how many rows to render; rowView reads the
			// same list again itself. A null list throws here and is reported by the catch below.
			if (currentDisplaying == 0)
				objArray = ((Collection<ProId_Sale>) mtdSortedList).toArray();
			else
				objArray = ((Collection<ProId_Sale>) ytdSortedList).toArray();

			// Creating pdf file
			Paragraph pi = new Paragraph("Sales Comparision Bar");
			Font serifFont = new com.lowagie.text.Font(1);
			serifFont.setSize(28);
			pi.setAlignment(Paragraph.ALIGN_CENTER);
			pi.setFont(serifFont);
			// Day and month go into the name without leading zeros, and Calendar months count from
			// 0, hence the +1. A second export on the same day reuses the name, and
			// FileOutputStream replaces the earlier file.
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH) + 1;
			int year = c.get(Calendar.YEAR);

			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/PDF";
			File dir = new File(path);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			file = new File(dir, "SalesComparisionChart_" + day + "_" + month
					+ "_" + year + ".pdf");
			FileOutputStream fOut = new FileOutputStream(file);

			// The writer has to be attached before open so that everything added afterwards is
			// written to fOut.
			PdfWriter.getInstance(d, fOut);
			d.open();
			d.add(pi);

			// to get bitmap of the layout that has to be converted into pdf
			LayoutInflater inflater = activity.getLayoutInflater();
			// A separate copy of the layout, not attached to the window, so it can be measured and
			// drawn off screen without changing the visible views.
			View view = inflater.inflate(R.layout.xmw_sales_comparision_bar,
					null);

			// Top Layout
			LinearLayout viewLinearTop = (LinearLayout) view
					.findViewById(R.id.topLayout);
			viewLinearTop.setDrawingCacheEnabled(true);
			viewLinearTop.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			viewLinearTop.layout(0, 0, viewLinearTop.getMeasuredWidth(),
					viewLinearTop.getMeasuredHeight());
			viewLinearTop.buildDrawingCache(true);
			Bitmap bitmapTop = Bitmap.createBitmap(viewLinearTop
					.getDrawingCache());
			viewLinearTop.setDrawingCacheEnabled(false); // clear drawing cache
			// stream serves only this top image; each later image gets its own stream so its bytes
			// do not follow earlier ones.
			bitmapTop.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image myImgTop = Image.getInstance(stream.toByteArray());
			myImgTop.setAlignment(Image.MIDDLE);
			d.add(myImgTop);

			// Sales axis drawn above the bars
			LinearLayout salesAXIS = (LinearLayout) view
					.findViewById(R.id.salesChartAxis);
			// Configured like showAxis and sized from the on-screen salesAxis, so the axis in the
			// PDF uses the same scale as the bars in the row images.
			XMWHorizontalAxis hAxis = new XMWHorizontalAxis(
					activity.getApplicationContext());
			hAxis.setMinValue(0);
			hAxis.setDescending(false);
			hAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					12.0f, res.getDisplayMetrics()));
			hAxis.setMaxValue(Incentives_Chart.nextHeighestValue(maximumCurr));
			

			hAxis.setLayoutParams(new RelativeLayout.LayoutParams(salesAxis
					.getWidth(), salesAxis.getHeight()));
			salesAXIS.addView(hAxis);

			salesAXIS.setDrawingCacheEnabled(true);
			salesAXIS.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			salesAXIS.layout(0, 0, salesAXIS.getMeasuredWidth(),
					salesAXIS.getMeasuredHeight());
			salesAXIS.buildDrawingCache(true);
			
			Bitmap salesBitmap = Bitmap.createBitmap(salesAXIS
					.getDrawingCache());
			salesAXIS.setDrawingCacheEnabled(false); // clear drawing cache

			ByteArrayOutputStream streamSales = new ByteArrayOutputStream();
			salesBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamSales);
			Image salesImage = Image.getInstance(streamSales.toByteArray());
			salesImage.setAlignment(Image.MIDDLE);
			d.add(salesImage);

			for (int index = 0; index < objArray.length; index++)
			{
				// One image per bar row

				View rowView = rowView(index);
				rowView.setDrawingCacheEnabled(true);
				rowView.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				// Each row is laid out at a fixed 400 by 145 pixels, so every row bitmap from the
				// drawing cache has that size whatever its measured size was.
				rowView.layout(0, 0, 400, 145);
				rowView.buildDrawingCache(true);
				Bitmap rowViewToPdf = Bitmap.createBitmap(rowView
						.getDrawingCache());
				rowView.setDrawingCacheEnabled(false); // clear drawing cache

				ByteArrayOutputStream midStream = new ByteArrayOutputStream();
				rowViewToPdf.compress(Bitmap.CompressFormat.JPEG, 100, midStream);
				Image myImageMid = Image.getInstance(midStream.toByteArray());
				myImageMid.setAlignment(Image.MIDDLE);
				d.add(myImageMid);
				midStream.flush();

			}

			// Bottom Layout that has total amount
			LinearLayout viewLinearBottom = (LinearLayout) view
					.findViewById(R.id.bottomLayout);
			viewLinearBottom.setDrawingCacheEnabled(true);
			viewLinearBottom.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			viewLinearBottom.layout(0, 0, viewLinearBottom.getMeasuredWidth(),
					viewLinearBottom.getMeasuredHeight());
			viewLinearBottom.buildDrawingCache(true);
			Bitmap bitmapBottom = Bitmap.createBitmap(viewLinearBottom
					.getDrawingCache());
			viewLinearBottom.setDrawingCacheEnabled(false); // clear drawing
															// cache

			ByteArrayOutputStream streamBottom = new ByteArrayOutputStream();
			bitmapBottom.compress(Bitmap.CompressFormat.JPEG, 100, streamBottom);
			Image myImgBottom = Image.getInstance(streamBottom.toByteArray());
			myImgBottom.setAlignment(Image.MIDDLE);
			d.add(myImgBottom);

		} catch (final Exception ex)
		{
			// Any failure, whether a missing list, storage or iText error, clears the file
			// reference so onPostExecute skips the e-mail prompt. The toast is posted to the UI
			// thread because this method runs inside doInBackground.
			file = null;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} finally
		{
			d.close();
		}
	}

	/**
	 * Requests the year before the selected financial year by shifting both years back one, so
	 * "2019" and "2020" become 1/4/2018 to 31/3/2019. A non-numeric year throws
	 * NumberFormatException. Its response reaches postSuccess as "getLastYearYtd" and is merged
	 * into ytdDataSetMap, which the shown callers create first in the currentYearYtd response.
	 */
	public void getLastYearYtd(String fromYear, String toYear)
	{

		// Every request method builds its post from the same form definition in the client's
		// master data, with an empty SPART. They differ only in the date range and the context id
		// that routes the response in postSuccess.
		ClientVariable cVar = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL().getDotClientXmlData()
				.getDotForms().get("DOT_FORM_26");
		this.dotFormPost = new DotFormPost();
		dotFormPost.setDocId(dotForm.getFormId());
		dotFormPost.setDocDesc(dotForm.getScreenHeader());
		dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
		dotFormPost.setAdapterType(dotForm.getAdapterType());
		dotFormPost.setModuleId("xhavellsdealer");
		dotFormPost.getPostData().put("TO_DATE", "31/3/"+ (Integer.valueOf(toYear)-1));
		dotFormPost.getPostData().put("SPART", "");
		dotFormPost.getPostData().put("FROM_DATE", "1/4/"+(Integer.valueOf(fromYear)-1));
		ReportPostTask reportService = new ReportPostTask(
				this.dotFormPost, "getLastYearYtd", this);
		reportService.sendReport(this.activity);

	}

	/**
	 * Variant for the current financial year: the earlier range comes from XmwUtils instead of
	 * being built from year strings.
	 */
	public void getLastYearYtd()
	{

		ClientVariable cVar = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL().getDotClientXmlData()
				.getDotForms().get("DOT_FORM_26");
		this.dotFormPost = new DotFormPost();
		dotFormPost.setDocId(dotForm.getFormId());
		dotFormPost.setDocDesc(dotForm.getScreenHeader());
		dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
		dotFormPost.setAdapterType(dotForm.getAdapterType());
		dotFormPost.setModuleId("xhavellsdealer");
		dotFormPost.getPostData().put("TO_DATE", XmwUtils.toDateForLastYTD());
		dotFormPost.getPostData().put("SPART", "");
		dotFormPost.getPostData().put("FROM_DATE",
				XmwUtils.fromDateForLastYTD());
		ReportPostTask reportService = new ReportPostTask(
				this.dotFormPost, "getLastYearYtd", this);
		reportService.sendReport(this.activity);

	}

	/**
	 * Sends only while no year data is cached. The map itself is created in postSuccess, so once a
	 * response has arrived further calls do nothing.
	 */
	public void currentYearYtd()
	{
		if (ytdDataSetMap == null)
		{
			ClientVariable cVar = ClientVariable
					.getInstance(ClientVariable.currentModuleContext());
			FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL()
					.getDotClientXmlData().getDotForms().get("DOT_FORM_26");
			this.dotFormPost = new DotFormPost();
			dotFormPost.setDocId(dotForm.getFormId());
			dotFormPost.setDocDesc(dotForm.getScreenHeader());
			dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
			dotFormPost.setAdapterType(dotForm.getAdapterType());
			dotFormPost.setModuleId("xhavellsdealer");
			dotFormPost.getPostData().put("TO_DATE",
					XmwUtils.currentMonth());
			dotFormPost.getPostData().put("SPART", "");
			dotFormPost
					.getPostData()
					.put("FROM_DATE",
							XmwUtils.fromMonthForYTD());
			ReportPostTask reportService = new ReportPostTask(
					this.dotFormPost, "currentYearYtd", this);
			reportService.sendReport(this.activity);
		}

	}
	/**
	 * Same guard as the variant above, but the range is the whole financial year given, from 1
	 * April of fromYear to 31 March of toYear.
	 */
	public void currentYearYtd(String fromYear,String toYear)
	{
		if (ytdDataSetMap == null)
		{
			ClientVariable cVar = ClientVariable
					.getInstance(ClientVariable.currentModuleContext());
			FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL()
					.getDotClientXmlData().getDotForms().get("DOT_FORM_26");
			this.dotFormPost = new DotFormPost();
			dotFormPost.setDocId(dotForm.getFormId());
			dotFormPost.setDocDesc(dotForm.getScreenHeader());
			dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
			dotFormPost.setAdapterType(dotForm.getAdapterType());
			dotFormPost.setModuleId("xhavellsdealer");
			dotFormPost.getPostData().put("TO_DATE",
					"31/3/"+toYear);
			dotFormPost.getPostData().put("SPART", "");
			dotFormPost
					.getPostData()
					.put("FROM_DATE",
							"1/4/"+fromYear);
			ReportPostTask reportService = new ReportPostTask(
					this.dotFormPost, "currentYearYtd", this);
			reportService.sendReport(this.activity);
		}

	}

	/**
	 * Earlier-month request for the current financial year, using XmwUtils ranges; called from the
	 * month chain in postSuccess and from useMTD_DataFromLoginResponse when the login data lacks
	 * the earlier report.
	 */
	void getLastYearMtd()
	{

		ClientVariable cVar = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL().getDotClientXmlData()
				.getDotForms().get("DOT_FORM_26");
		this.dotFormPost = new DotFormPost();
		dotFormPost.setDocId(dotForm.getFormId());
		dotFormPost.setDocDesc(dotForm.getScreenHeader());
		dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
		dotFormPost.setAdapterType(dotForm.getAdapterType());
		dotFormPost.setModuleId("xhavellsdealer");
		dotFormPost.getPostData().put("TO_DATE", XmwUtils.toDateForLastMDT());
		dotFormPost.getPostData().put("SPART", "");
		dotFormPost.getPostData().put("FROM_DATE",
				XmwUtils.fromDateForLastMTD());
		ReportPostTask reportService = new ReportPostTask(
				this.dotFormPost, "getLastYearMtd", this);
		reportService.sendReport(this.activity);

	}
	/**
	 * Covers the first of today's month up to today's day-of-month within the given year, without
	 * leading zeros. On the 15th of month 6 with Year "2019" it posts FROM_DATE "1/6/2019" and
	 * TO_DATE "15/6/2019".
	 */
	void getLastYearMtd( String Year )
	{

		ClientVariable cVar = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL().getDotClientXmlData()
				.getDotForms().get("DOT_FORM_26");
		this.dotFormPost = new DotFormPost();
		dotFormPost.setDocId(dotForm.getFormId());
		dotFormPost.setDocDesc(dotForm.getScreenHeader());
		dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
		dotFormPost.setAdapterType(dotForm.getAdapterType());
		dotFormPost.setModuleId("xhavellsdealer");

		Calendar cal = Calendar.getInstance();
		int date = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH)+1;
		dotFormPost.getPostData().put("TO_DATE", date+"/"+month+"/"+Year);
		dotFormPost.getPostData().put("SPART", "");
		dotFormPost.getPostData().put("FROM_DATE",
				"1/"+month+"/"+Year);
		ReportPostTask reportService = new ReportPostTask(
				this.dotFormPost, "getLastYearMtd", this);
		reportService.sendReport(this.activity);

	}

	/**
	 * Requests the current month's data only while mtdDataSetMap is null; the response is handled
	 * in postSuccess as "currentYearMtd" and chains to the earlier month.
	 */
	public void currentYearMtd()
	{
		if (mtdDataSetMap == null)
		{
			ClientVariable cVar = ClientVariable
					.getInstance(ClientVariable.currentModuleContext());
			FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL()
					.getDotClientXmlData().getDotForms().get("DOT_FORM_26");
			this.dotFormPost = new DotFormPost();
			dotFormPost.setDocId(dotForm.getFormId());
			dotFormPost.setDocDesc(dotForm.getScreenHeader());
			dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
			dotFormPost.setAdapterType(dotForm.getAdapterType());
			dotFormPost.setModuleId("xhavellsdealer");
			dotFormPost.getPostData().put("TO_DATE", XmwUtils.currentMonth());
			dotFormPost.getPostData().put("SPART", "");
			dotFormPost.getPostData().put("FROM_DATE",
					XmwUtils.fromMonthForMTD());
			ReportPostTask reportService = new ReportPostTask(
					this.dotFormPost, "currentYearMtd", this);
			reportService.sendReport(this.activity);
		}

	}
	/**
	 * Past-year form of the month request, with the same day-of-month range as
	 * getLastYearMtd(String) but in the given year.
	 */
	public void currentYearMtd( String Year )
	{
		if (mtdDataSetMap == null)
		{
			ClientVariable cVar = ClientVariable
					.getInstance(ClientVariable.currentModuleContext());
			FormDefinition dotForm = (FormDefinition) cVar.getCLIENT_MASTERDETAIL()
					.getDotClientXmlData().getDotForms().get("DOT_FORM_26");
			this.dotFormPost = new DotFormPost();
			dotFormPost.setDocId(dotForm.getFormId());
			dotFormPost.setDocDesc(dotForm.getScreenHeader());
			dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
			dotFormPost.setAdapterType(dotForm.getAdapterType());
			dotFormPost.setModuleId("xhavellsdealer");
			Calendar cal = Calendar.getInstance();
			int date = cal.get(Calendar.DATE);
			int month = cal.get(Calendar.MONTH)+1;
			dotFormPost.getPostData().put("TO_DATE", date+"/"+month+"/"+Year);
			dotFormPost.getPostData().put("SPART", "");
			dotFormPost.getPostData().put("FROM_DATE",
					"1/"+month+"/"+Year);
			 
			ReportPostTask reportService = new ReportPostTask(
					this.dotFormPost, "currentYearMtd", this);
			reportService.sendReport(this.activity);
		}

	}

	/**
	 * Turns each table row into a new entry: column 0 is the product id and column 1 the sale,
	 * parsed with Float.valueOf. A non-numeric cell throws NumberFormatException to the caller's
	 * catch. The earlier-period value starts at 0 until addSecondSetData fills it. A repeated id
	 * replaces the first entry in the map while both values stay in maxValueArray, and an empty
	 * table leaves the map empty.
	 */
	@SuppressWarnings("unchecked")
	void addFirstSetData(ReportPostResponse reportResponse,
			HashMap<String, ProId_Sale> chartDataSet,
			ArrayList<Float> maxValueArray)
	{

		ArrayList<ArrayList<String>> currentYearRecords = (ArrayList<ArrayList<String>>) reportResponse
				.getTableData();
		ArrayList<String> inner;
		for (Iterator<ArrayList<String>> iterator = currentYearRecords
				.iterator(); iterator.hasNext();)
		{
			inner = iterator.next();
			ProId_Sale dataTuple = new ProId_Sale();
			dataTuple.productId = inner.get(0);
			dataTuple.productSale = Float.valueOf(inner.get(1));
			dataTuple.productSaleLast = 0.0f;
			maxValueArray.add(Float.valueOf(inner.get(1)));
			chartDataSet.put(inner.get(0), dataTuple);

		}

	}

	/**
	 * Merges the earlier period into the map built by addFirstSetData. A known id only gets
	 * productSaleLast set; an unknown id becomes a new entry with a current sale of 0 and adds its
	 * value to maxValueArray. Example: map {A: 40} and rows (A, 55), (B, 30) give A {40, 55}, B
	 * {0, 30} and an array of [30]. A null map throws on the first row.
	 */
	@SuppressWarnings("unchecked")
	void addSecondSetData(ReportPostResponse reportResponse,
			HashMap<String, ProId_Sale> chartDataSet,
			ArrayList<Float> maxValueArray)
	{
		ArrayList<ArrayList<String>> currentYearRecords = (ArrayList<ArrayList<String>>) reportResponse
				.getTableData();
		ArrayList<String> inner;
		for (Iterator<ArrayList<String>> iterator = currentYearRecords
				.iterator(); iterator.hasNext();)
		{
			inner = iterator.next();
			ProId_Sale dataTuple = chartDataSet.get(inner.get(0));
			if (dataTuple != null)
			{
				dataTuple.productSaleLast = Float.valueOf(inner.get(1));
			} else
			{
				dataTuple = new ProId_Sale();
				dataTuple.productId = inner.get(0);
				dataTuple.productSale = 0.0f;
				dataTuple.productSaleLast = Float.valueOf(inner.get(1));
				maxValueArray.add(Float.valueOf(inner.get(1)));
				chartDataSet.put(inner.get(0), dataTuple);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void postSuccess(DotFormPost formPost, String contextId,
			ReportPostResponse reportResponse)
	{
		// Requests are chained: a current-year response starts the last-year request, and only the
		// last-year response triggers a redraw, when its tab is the one shown.
		if (contextId.equals("getLastYearYtd"))
		{
			try
			{
				HashMap<Object, Object> hashmap = reportResponse.getHeaderData();
				// Cleared before merging so values from an earlier response of the same kind do
				// not remain in the list.
				ytdMaximumLastYear.clear();

				if (hashmap != null && hashmap.get("TOTAL_AMT") != null)
				{
					lastytd = ((String) hashmap.get("TOTAL_AMT"));
				}
				addSecondSetData(reportResponse, ytdDataSetMap,
						ytdMaximumLastYear);
				// If the month view was chosen meanwhile, the merged year data waits in the map
				// and appears when the year tab is tapped.
				if (currentDisplaying == 1)
					updateSizeInfoYtd();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (contextId.equals("currentYearYtd"))
		{
			try
			{
				HashMap<Object, Object> hashmap = reportResponse.getHeaderData();

				// A new map replaces any earlier one. Since the fetch methods test this map for
				// null, no further current-year request is sent from now on.
				ytdDataSetMap = new HashMap<String, ProId_Sale>();
				ytdMaximumCurrentYear.clear();

				if (hashmap != null && hashmap.get("TOTAL_AMT") != null)
				{
					cuurentytd = ((String) hashmap.get("TOTAL_AMT"));
				}
				addFirstSetData(reportResponse, ytdDataSetMap,
						ytdMaximumCurrentYear);
				// The earlier-year request is sent only after the current one is stored, because
				// addSecondSetData merges into the map created just above.
				if (selectedFinancialYear.equals(currentFinancialYear))
				{
					getLastYearYtd();
				} else
				{

					getLastYearYtd(selectedFinancialYear.substring(0, 4),
							selectedFinancialYear.substring(5, 9));
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (contextId.equals("currentYearMtd"))
		{
			try
			{
				HashMap<Object, Object> hashmap = reportResponse.getHeaderData();
				mtdDataSetMap = new HashMap<String, ProId_Sale>();
				mtdMaximumCurrentYear.clear();

				if (hashmap != null && hashmap.get("TOTAL_AMT") != null)
				{
					currentmtd = ((String) hashmap.get("TOTAL_AMT"));
				}
				addFirstSetData(reportResponse, mtdDataSetMap,
						mtdMaximumCurrentYear);
				if (selectedFinancialYear.equals(currentFinancialYear))
				{
					getLastYearMtd();
				} else

				{
					// For a past financial year the earlier month uses the ending year minus one,
					// so "2019-2020" gives "2019", one year before the "2020" sent by the month
					// tab.
					int year = Integer.valueOf(selectedFinancialYear.substring(
							5, 9));
					getLastYearMtd(String.valueOf(year-1));
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (contextId.equals("getLastYearMtd"))
		{
			try
			{
				HashMap<Object, Object> hashmap = reportResponse.getHeaderData();
				mtdMaximumLastYear.clear();

				if (hashmap != null && hashmap.get("TOTAL_AMT") != null)
				{
					lastmtd = ((String) hashmap.get("TOTAL_AMT"));
				}
				addSecondSetData(reportResponse, mtdDataSetMap,
						mtdMaximumLastYear);
				// Only the month view redraws here; the year view shows this data later through
				// the month tab's cached branch.
				if (currentDisplaying == 0)
					updateSizeInfoMtd();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void postFailed(DotFormPost formPost, String contextId,
			String message)
	{

	}

	@SuppressWarnings("unchecked")
	void useMTD_DataFromLoginResponse()
	{
		// Seeds the month view from dashboard reports already held in the login response and
		// requests only what is missing. Without the current-month report it starts the full
		// currentYearMtd chain. Without the earlier-month report it sends only getLastYearMtd,
		// whose response triggers the redraw.
		ClientVariable cVar = ClientVariable
				.getInstance(ClientVariable.currentModuleContext());
		ReportPostResponse salesCurrentYearMTD = (ReportPostResponse) cVar
				.getCLIENT_LOGIN_RESPONSE().getDashboardData()
				.get("salesSummaryMTD");
		ReportPostResponse saleLastYearMTD = (ReportPostResponse) cVar
				.getCLIENT_LOGIN_RESPONSE().getDashboardData()
				.get("salesSummaryDivisionWiseLastMTD");

		if (salesCurrentYearMTD != null)
		{
			try
			{
				HashMap<Object, Object> hashmap = salesCurrentYearMTD
						.getHeaderData();
				mtdDataSetMap = new HashMap<String, ProId_Sale>();
				mtdMaximumCurrentYear.clear();

				if (hashmap != null && hashmap.get("TOTAL_AMT") != null)
				{
					currentmtd = ((String) hashmap.get("TOTAL_AMT"));
				}
				addFirstSetData(salesCurrentYearMTD, mtdDataSetMap,
						mtdMaximumCurrentYear);
				if (saleLastYearMTD != null)
				{
					try
					{
						HashMap<Object, Object> tempHashMap = saleLastYearMTD
								.getHeaderData();
						mtdMaximumLastYear.clear();

						if (tempHashMap != null && tempHashMap.get("TOTAL_AMT") != null)
						{
							lastmtd = ((String) tempHashMap.get("TOTAL_AMT"));
						}
						addSecondSetData(saleLastYearMTD, mtdDataSetMap,
								mtdMaximumLastYear);
						// Drawn directly because no request is pending; when reached from
						// onCreateView, currentDisplaying is already 0.
						updateSizeInfoMtd();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					getLastYearMtd();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			currentYearMtd();
		}
	}

	public void showAxis()
	{

		// Reads the container's size before removing its old child. Before the container has been
		// laid out both are 0 and the new axis gets a zero size, so this must run after layout to
		// show anything.
		int width = salesAxis.getWidth();
		int height = salesAxis.getHeight();

		salesAxis.removeAllViews();

		XMWHorizontalAxis hAxis = new XMWHorizontalAxis(
				activity.getApplicationContext());
		hAxis.setMinValue(0);
		hAxis.setDescending(false);
		hAxis.setFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12.0f, res.getDisplayMetrics()));
		// The maximum is the same value that every bar width is divided by, so the tick marks line
		// up with the bar lengths.
		hAxis.setMaxValue(Incentives_Chart.nextHeighestValue(maximumCurr));
		

		hAxis.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		salesAxis.addView(hAxis);
	}

	private void updateSizeInfoYtd()
	{
		// Builds the year list on first use and rebuilds it when the map's size has changed.
		if (ytdSortedList == null || ytdSortedList.size() != ytdDataSetMap.size())
		{
			this.ytdSortedList = new ArrayList<ProId_Sale>(
					ytdDataSetMap.values());
			Collections.sort(this.ytdSortedList, new ShortWord());
		}

		if (ytdMaximumCurrentYear != null && ytdMaximumCurrentYear.size() > 0)
		{
			// Example: current values 40 and 75 give 75 here, and an earlier value of 90 in the
			// map then raises maximumCurr to 90 in the loop below.
			maximumCurr = Collections.max(ytdMaximumCurrentYear);

		} else
		{
			// With no current-year values, the scale starts from 0.
			maximumCurr = new Float(0);

		}
		// The earlier values are scanned from the map rather than from ytdMaximumLastYear, because
		// addSecondSetData records values there only for ids absent from the current period.
		for (ProId_Sale sale : ytdDataSetMap.values())
		{
			if (sale.productSaleLast > maximumCurr)
				maximumCurr = sale.productSaleLast;
		}
		// notifyDataSetChanged makes the adapter recount, and invalidateViews forces the visible
		// rows to be rebuilt so they use the new maximumCurr.
		listViewAdapter.notifyDataSetChanged();
		listview.invalidateViews();

		txt_lasttotalamount.setText(lastytd);
		txt_currenttotalamount.setText(cuurentytd);

	}

	private void updateSizeInfoMtd()
	{
		// Month counterpart of updateSizeInfoYtd: same sorted-list rule and maximum calculation,
		// but over the month map, lists and totals. mtdDataSetMap must be non-null here, which its
		// callers ensure.
		if (mtdSortedList == null || mtdSortedList.size() != mtdDataSetMap.size())
		{

			this.mtdSortedList = new ArrayList<ProId_Sale>(
					mtdDataSetMap.values());
			Collections.sort(this.mtdSortedList, new ShortWord());
		}

		if (mtdMaximumCurrentYear != null && mtdMaximumCurrentYear.size() > 0)
		{
			maximumCurr = Collections.max(mtdMaximumCurrentYear);

		} else
		{
			maximumCurr = new Float(0);

		}
		for (ProId_Sale sale : mtdDataSetMap.values())
		{
			if (sale.productSaleLast > maximumCurr)
				maximumCurr = sale.productSaleLast;
		}

		listViewAdapter.notifyDataSetChanged();
		listview.invalidateViews();

		txt_currenttotalamount.setText(currentmtd);
		txt_lasttotalamount.setText(lastmtd);

	}

	@SuppressWarnings("unchecked")
	View rowView(int position)
	{
		// Builds one row, detached from the list, for the PDF export, taking the entry at position
		// in the sorted list of the shown view. It sets only the two bar widths, with no labels.
		Object[] objArray;

		if (currentDisplaying == 0)
			objArray = ((Collection<ProId_Sale>) mtdSortedList).toArray();
		else
			objArray = ((Collection<ProId_Sale>) ytdSortedList).toArray();

		final ProId_Sale dataObject = (ProId_Sale) objArray[position];

		int h;
		View row = activity.getLayoutInflater().inflate(R.layout.simplerow,
				null);
		TextView currentBar = (TextView) row.findViewById(R.id.currentBar);
		TextView lastBar = (TextView) row.findViewById(R.id.lastBar);

		// h is half of midLayout's width in portrait or 30% of it in landscape, with 200 or 130
		// used when that width is still 0. The width is (int)(h * sale / scale) * 2, so h 200,
		// sale 50 and a scale of 100 give 100 * 2 = 200 pixels.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			h = (int) (lay.getWidth() * 0.50);
			if (h == 0)
			{
				h = 200;
			}
		} else
		{
			h = (int) (lay.getWidth() * 0.30);
			if (h == 0)
			{
				h = 130;
			}
		}

		currentBar.setWidth((int) (h
				* dataObject.productSale / Incentives_Chart
				.nextHeighestValue(maximumCurr)) * 2);

		lastBar.setWidth((int) (h
				* dataObject.productSaleLast / Incentives_Chart
				.nextHeighestValue(maximumCurr)) * 2);
		return row;
	}

	/**
	 * Serves both views: every method picks the month or year sorted list from currentDisplaying,
	 * so changing that field and calling notifyDataSetChanged switches what the list shows.
	 */
	public class BsAdapterMtd extends BaseAdapter
	{

		@SuppressWarnings("unchecked")
		@Override
		public int getCount()
		{
			// Stays 0 while the chosen list is null, so the list can be shown before any data
			// arrives.
			int length = 0;
			Object[] objArray;
			if (currentDisplaying == 0)
			{
				if (mtdSortedList != null)
				{
					objArray = ((Collection<ProId_Sale>) mtdSortedList)
							.toArray();
					length = objArray.length;
				}
			} else
			{
				if (ytdSortedList != null)
				{
					objArray = ((Collection<ProId_Sale>) ytdSortedList)
							.toArray();
					length = objArray.length;
				}
			}

			return length;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getItem(int position)
		{
			Object[] objArray;
			if (currentDisplaying == 0)
				objArray = ((Collection<ProId_Sale>) mtdSortedList).toArray();
			else
				objArray = ((Collection<ProId_Sale>) ytdSortedList).toArray();

			return objArray[position];
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{

			// Each call inflates a new row; convertView is not reused.
			Object[] objArray;
			if (currentDisplaying == 0)
				objArray = ((Collection<ProId_Sale>) mtdSortedList).toArray();
			else
				objArray = ((Collection<ProId_Sale>) ytdSortedList).toArray();

			final ProId_Sale dataObject = (ProId_Sale) objArray[position];
			
			
			LayoutInflater inflater = activity.getLayoutInflater();
			View row = inflater.inflate(R.layout.simplerow, null);

			TextView schemeName = (TextView) row.findViewById(R.id.schemeText);
			TextView currentBar = (TextView) row.findViewById(R.id.currentBar);
			TextView currentBarValue = (TextView) row
					.findViewById(R.id.currentBarvalue);
			TextView lastBar = (TextView) row.findViewById(R.id.lastBar);
			TextView lastBarValue = (TextView) row
					.findViewById(R.id.lastBarvalue);

			// Only the text before the first dash is shown, with two leading tabs, so an id like
			// "ABC-12" shows as "ABC", and an id with no dash shows whole.
			String[] str_schemename = dataObject.productId.split("-");
			schemeName.setText("\t\t" + str_schemename[0]);
			int h;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				h = (int) (lay.getWidth() * 0.50);
				if (h == 0)
				{
					h = 200;
				}
			} else
			{
				h = (int) (lay.getWidth() * 0.30);
				if (h == 0)
				{
					h = 130;
				}
			}

			// These doubled widths only decide below whether the value text fits inside each bar.
			// The bars' real widths are set further down from salesAxis' width.
			int barWidth = (int) (h
					* dataObject.productSale / Incentives_Chart
					.nextHeighestValue(maximumCurr)) * 2;

			int barWidthLast = (int) (h
					* dataObject.productSaleLast / Incentives_Chart
					.nextHeighestValue(maximumCurr)) * 2;

			// Shared by both measurements; each getTextBounds call overwrites it.
			Rect bounds = new Rect();

			/** TO show Current year data on bar start */

			Paint textPaint = currentBar.getPaint();
			textPaint.getTextBounds(
					String.valueOf(dataObject.productSale), 0,
					String.valueOf(dataObject.productSale).length(), bounds);
			int currentBarexpectedWidth = bounds.width();

			// When the computed bar is wider than the text, the value is written on the bar
			// itself; otherwise the separate value view is made visible and holds it.
			if ((barWidth) > currentBarexpectedWidth)
			{
				currentBar.setText(String.valueOf(dataObject.productSale));
			} else
			{
				currentBarValue.setVisibility(View.VISIBLE);
				currentBarValue.setText(String.valueOf(dataObject.productSale));
			}
			/** TO show Current year data on bar end */

			/** TO show Last year data on bar start */

			Paint textPaintlast = lastBar.getPaint();
			textPaintlast.getTextBounds(
					String.valueOf(dataObject.productSaleLast), 0,
					String.valueOf(dataObject.productSaleLast).length(), bounds);
			int lastBarexpectedWidth = bounds.width();

			if ((barWidthLast) > lastBarexpectedWidth)
			{
				lastBar.setText(String.valueOf(dataObject.productSaleLast));
			} else
			{
				lastBarValue.setVisibility(View.VISIBLE);
				lastBarValue.setText(String.valueOf(dataObject.productSaleLast));
			}

			/** TO show Last year data on bar End */
			currentBar
					.setWidth((int) (salesAxis.getWidth()
							* dataObject.productSale / Incentives_Chart
							.nextHeighestValue(maximumCurr)));
			
			// Like the current bar just above, the drawn length is salesAxis' width times the sale
			// over the scale, so a sale equal to the scale spans the whole axis. An axis of 600
			// pixels, a sale of 50 and a scale of 100 give 300 pixels.
			lastBar.setWidth((int) (salesAxis.getWidth()
					* dataObject.productSaleLast / Incentives_Chart
					.nextHeighestValue(maximumCurr)));

			// Tapping a row opens the detail dialog with the shortened id and both raw float
			// values as strings.
			row.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{

					String[] str_schemename = dataObject.productId.split("-");
					
						show(str_schemename[0],
								String.valueOf(dataObject.productSale),
								String.valueOf(dataObject.productSaleLast));
				}
			});

			// The axis is rebuilt each time the first row is built, so it follows the maximumCurr
			// used by the rows. getView runs on the UI thread, where runOnUiThread runs the
			// runnable at once.
			if (position == 0)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					public void run()
					{
						showAxis();
					}
				});
			}

			return row;
		}

	}

	public void show(String division, String currSale, String lastSale)
	{
		// Builds a dialog from four plain text views. The sale strings come from String.valueOf on
		// floats and are parsed back before being formatted as currency for the "en"/"IN" locale.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		final TextView productId = new TextView(activity);
		final TextView amountIn = new TextView(activity);
		final TextView curryrEntSale = new TextView(activity);
		final TextView lastyrSale = new TextView(activity);

		LinearLayout lay = new LinearLayout(activity);
		lay.setOrientation(LinearLayout.VERTICAL);

		lay.setPadding(10, 0, 10, 0);
		lay.addView(productId);
		lay.addView(amountIn);
		lay.addView(curryrEntSale);
		lay.addView(lastyrSale);

		builder.setView(lay);
		NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale(
				"en", "IN"));
		productId.setText("Division Name: " + division);
		amountIn.setText("Amount in lacs");
		curryrEntSale.setText("Current Year Sale: "
				+ formatter.format(Float.parseFloat(currSale)));
		lastyrSale.setText("Last Year Sale: "
				+ formatter.format(Float.parseFloat(lastSale)));
		builder.setNegativeButton("OK",new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										dialog.dismiss();

									}

								});
		AlertDialog alertDialog = builder.create();
		// Keeps the soft keyboard hidden when the dialog appears.
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		alertDialog.show();
		// Set after show, so only a tap outside is ignored; the OK button still dismisses the
		// dialog.
		alertDialog.setCanceledOnTouchOutside(false);

	}

	public class ShowProgressBar extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Runs generatePDF in doInBackground between a non-cancelable progress dialog and, when a
		 * file was written, a dialog offering to e-mail it.
		 */
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... params)
		{

			generatePDF();
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait.Generating Pdf.");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(Void result)
		{
			progressDialog.dismiss();
			// A failed export has set file to null, so only the progress dialog is closed and no
			// prompt appears.
			if (file == null)
				return;
			final AlertDialog.Builder showMaildialog = new AlertDialog.Builder(activity);
			showMaildialog.create();
			showMaildialog.setMessage(activity.getResources().getString(
					R.string.mailMsg));
			showMaildialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The message carries the current header text plus " Pdf" as subject
							// and the written file as a file Uri stream.
							final Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/plain");
							emailIntent.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									txt_header.getText() + " Pdf");
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											"From Lorvivio App");
							String path = file.getAbsolutePath();
							System.out
									.println("---------path: " + path);
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_STREAM,
											Uri.fromFile(file));

							// prefer Gmail when it is installed
							try
							{
								// The loop keeps the last matching handler. With no match the
								// intent starts without a class name and the system picks the
								// handler, and a missing handler is caught here without any
								// message to the user.
								final List<ResolveInfo> matches = activity
										.getPackageManager()
										.queryIntentActivities(emailIntent, 0);
								ResolveInfo best = null;
								for (final ResolveInfo info : matches)
								{
									if (info.activityInfo.packageName
											.endsWith(".gm")
											|| info.activityInfo.name
													.toLowerCase().contains(
															"gmail"))
									{
										best = info;
									}
								}
								if (best != null)
								{
									emailIntent.setClassName(
											best.activityInfo.packageName,
											best.activityInfo.name); // Email client
																		// specified
								}
								activity.startActivity(emailIntent);
							} catch (ActivityNotFoundException e)
							{
							}

						}

					});
			showMaildialog.setNegativeButton("No",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}

					});
			showMaildialog.show();

		}

	}
}
