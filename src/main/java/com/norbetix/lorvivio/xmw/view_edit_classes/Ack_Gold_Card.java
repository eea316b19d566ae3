/*
 * A fragment screen that draws the form stored under "DOT_FORM_8_1" into the layout
 * xmw_gold_card_layout. Its inputs are the form post, the forwarded display and post maps, and a
 * report response. They arrive either through the five-argument constructor or through the
 * arguments bundle that onCreate reads. onCreateView then inflates the layout and hands it to
 * inflateScreen, which picks a drawer by the form's sub type and keeps it in dotFormDraw.
 * sortReportComponents is a static helper that filters report element keys by place and display
 * flag.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.productsearch.AppUtils;
import app.report.ElementDefinition;
import app.report.ReportDefinition;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.lowagie.text.Phrase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import form.FormDefinition;

import com.lowagie.text.Document;
import com.lowagie.text.Font;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

@Keep
public class Ack_Gold_Card extends SimpleDotForm {

	/**
	 * Set by the constructor, then overwritten in onCreate with the hosting activity.
	 */
	XMWActivity activity;
	ReportDefinition dotReport;
	DotFormPost dotFormPost;
	HashMap<String, Object> dataForNextScreenDisplay;
	HashMap<String, Object> dataForNextScreenPost;
	ReportPostResponse reportPostResponse;
	DotFormDrawer dotFormDraw;
	String dotFormId = "";
	File file;
	private XMWLinearLayout mainLayout;
	TextView submit,generatepdf;
	/**
	 * Cells built here are added to the table in call order. apply == 0 uses font; any other
	 * value uses the plain Phrase. Text is trimmed, so null text throws.
	 */
	private void insertCell(Document pdfDocument, PdfPTable table, String text, int align, int colspan, int apply,Font font)
	{
		PdfPCell cell = null;
		if(apply==0)
			cell = new PdfPCell(new Phrase(text.trim(),font));
		else
			cell = new PdfPCell(new Phrase(text.trim()));
		cell.setHorizontalAlignment(align);
		cell.setColspan(colspan);
		// Text that is blank after trimming also gets a fixed height of 10.
		if(text.trim().equalsIgnoreCase(""))
			cell.setFixedHeight(10f);

		table.addCell(cell);
	}
	public  Ack_Gold_Card(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
	                        ReportPostResponse reportPostResponse, XMWActivity activity)
	{
		this.dotFormPost = dotFormPost;
		this.dataForNextScreenDisplay = dataForNextScreenDisplay;
		this.dataForNextScreenPost = dataForNextScreenPost;
		this.reportPostResponse = reportPostResponse;
		// The report definition is looked up by the response's view report id, so
		// reportPostResponse must not be null here.
		this.dotReport = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
		this.activity = activity;
	}
	public Ack_Gold_Card() {}
// Required empty public constructor
	
	public static ArrayList sortReportComponents(final HashMap reportMap,String place)
	{
		// Collects the key of each displayed element whose place matches, with its position in a
		// parallel list, and passes both lists to AppUtils.sortByNumericKey. The key list is then
		// returned. Keys must be Strings and values ElementDefinitions, or a ClassCastException is
		// thrown; an empty map gives an empty list.
		Iterator iterator = reportMap.keySet().iterator();
		ArrayList colSequenceIds = new ArrayList();
		ArrayList colSequenceNameArr = new ArrayList();
		while(iterator.hasNext())
		{
			String key = (String)iterator.next();
			ElementDefinition elementDefinition = (ElementDefinition)reportMap.get(key);
			// An element whose getPlace() is null throws a NullPointerException here rather than
			// being skipped.
			if(elementDefinition.isElementDisplay() && elementDefinition.getPlace().equals(place))
			{
				colSequenceIds.add(key);
				colSequenceNameArr.add(elementDefinition.getElementPosition());
			}
		}
		AppUtils.sortByNumericKey(colSequenceIds, colSequenceNameArr);
		return colSequenceIds;
	}
	
	@Override
	public void inflateScreen(View v) {
		// Any exception raised while drawing is printed and swallowed, so the fragment still
		// returns its view, possibly only partly drawn.
		try{
			XMWLinearLayout headerLayout = (XMWLinearLayout) v.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) v.findViewById(R.id.mainLayout);
			submit=v.findViewById(R.id.submit_button);
			// Gives the drawers a non-null display map to work with.
			if (dotFormPost.getDisplayData() == null) {
				dotFormPost.setDisplayData(new HashMap<>());
			}
			// The form always comes from the fixed key "DOT_FORM_8_1". If the map has no such
			// entry, getFormSubType throws and the catch below absorbs it.
			FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get("DOT_FORM_8_1");
			// "SIMPLEADDROW_SAMEFORM" uses GoldCardFormDraw, which also gets the report response
			// and the submit button. Any other sub type uses a plain DotFormDrawer. Either one is
			// kept in dotFormDraw.
			if (formDefinition.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
				GoldCardFormDraw formDraw = new GoldCardFormDraw(activity, this, mainLayout,reportPostResponse);
				dotFormDraw = formDraw;
				formDraw.drawDotAddRowSameForm(headerLayout, mainLayout, activity, formDefinition, dotFormPost, (HashMap) dataForNextScreenDisplay, (HashMap) dataForNextScreenPost, 0,submit);
			} else {
				DotFormDrawer formDraw = new DotFormDrawer(activity, this, mainLayout);
				dotFormDraw = formDraw;
				formDraw.drawDotForm(headerLayout, mainLayout, activity, formDefinition, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any other activity type.
		activity = (MainFragmentActivity) getActivity();
		if (getArguments() != null) {
			dotFormPost = (DotFormPost) getArguments().getSerializable(
					"dotFormPost");
			dataForNextScreenDisplay = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataDisplay");
			dataForNextScreenPost = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataPost");
			reportPostResponse=(ReportPostResponse)getArguments().getSerializable("reportPostResponse");
			// Needs "reportPostResponse" in the bundle; without it getViewReportId throws.
			dotReport=(ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
		}
		
	}

	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xmw_gold_card_layout, container, false);
		inflateScreen(v);
		// Pans the window instead of resizing it when the soft keyboard opens; this relies on
		// activity being set in onCreate.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return v;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		String tt = "";
		if (tt.equals("")) {

			// Existing items are cleared before delegating to super.
			menu.clear();
			super.onCreateOptionsMenu(menu, menuInflater);
		}

	}

	
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 
		// The result from super is ignored; every selection is reported as handled.
		super.onOptionsItemSelected(item);
		 
		 
		return true;
	}

   

}
