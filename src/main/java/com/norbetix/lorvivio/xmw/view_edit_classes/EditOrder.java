/*
 * A fragment screen that shows the form stored under "DOT_FORM_33_1" in the layout
 * xmw_view_edit_order, drawn with data from a report response. Setup follows the usual path:
 * onCreate reads the arguments bundle, and onCreateView inflates the layout and calls
 * inflateScreen. inflateScreen builds one EditOrderFormDraw, draws the form according to its sub
 * type, and calls setComponentViewType with false. The edit button later calls
 * setComponentViewType again with true, on the same drawer, form and layout.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.productsearch.AppUtils;
import app.report.ElementDefinition;
import app.report.ReportDefinition;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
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
public class EditOrder extends SimpleDotForm {

	 
	XMWActivity activity;
	ReportDefinition dotReport;
	DotFormPost dotFormPost;
	HashMap<String, Object> dataForNextScreenDisplay;
	HashMap<String, Object> dataForNextScreenPost;
	ReportPostResponse reportPostResponse;
	/**
	 * Shared by inflateScreen and the edit button's click listener; it stays null until
	 * inflateScreen runs.
	 */
	EditOrderFormDraw editOrderFormDraw=null;
	String dotFormId = "";
	File file;
	private XMWLinearLayout mainLayout;
	LinearLayout editLayout;
	TextView generatepdf,editFormButton;
	/**
	 * Cells built here are added to the table in call order. apply == 0 uses font; any other
	 * value uses the plain Phrase. Trimming means null text throws.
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
	public  EditOrder(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
	                        ReportPostResponse reportPostResponse, XMWActivity activity)
	{
		this.dotFormPost = dotFormPost;
		this.dataForNextScreenDisplay = dataForNextScreenDisplay;
		this.dataForNextScreenPost = dataForNextScreenPost;
		this.reportPostResponse = reportPostResponse;
		// Same report lookup as in onCreate; a null reportPostResponse throws here.
		this.dotReport = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
		this.activity = activity;
	}
	public EditOrder() {}
// Required empty public constructor
	
	public static ArrayList sortReportComponents(final HashMap reportMap,String place)
	{
		// Keeps keys of displayed elements in the given place, pairs them with their positions,
		// and returns the key list after AppUtils.sortByNumericKey. A null place on an element
		// throws.
		Iterator iterator = reportMap.keySet().iterator();
		ArrayList colSequenceIds = new ArrayList();
		ArrayList colSequenceNameArr = new ArrayList();
		while(iterator.hasNext())
		{
			String key = (String)iterator.next();
			ElementDefinition elementDefinition = (ElementDefinition)reportMap.get(key);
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
		try{
			// Fetched first because the click listener below captures this local. A missing entry
			// leaves it null, and getFormSubType then throws into the catch.
			FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get("DOT_FORM_33_1");
			XMWLinearLayout headerLayout = (XMWLinearLayout) v.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) v.findViewById(R.id.mainLayout);
			generatepdf=v.findViewById(R.id.pdf_view_edit);
			editFormButton=v.findViewById(R.id.editForm);
			// The PDF button is hidden on this screen.
			generatepdf.setVisibility(View.GONE);
			// Both logs call toString on the header and table data, so null data throws and ends
			// setup early through the catch.
			Log.d("samheader",reportPostResponse.getHeaderData().toString());
			Log.d("samtabledata",reportPostResponse.getTableData().toString());
			// A single drawer instance serves the draw call below, the initial view-type call and
			// every later edit click.
			editOrderFormDraw=new EditOrderFormDraw(activity, this, mainLayout,reportPostResponse);
			editFormButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                        // Each click repeats the view-type call with true, using the same form,
                        // response and layout as the initial setup.
                        editOrderFormDraw.setComponentViewType( formDefinition, reportPostResponse, mainLayout,true);
				}
			});
			if (dotFormPost.getDisplayData() == null) {
				dotFormPost.setDisplayData(new HashMap<>());
			}

			// Unlike the gold card screen, the same drawer handles both sub types, and no submit
			// button is passed.
			if (formDefinition.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
				editOrderFormDraw.drawDotAddRowSameForm(headerLayout, mainLayout, activity, formDefinition, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
			} else {
				editOrderFormDraw.drawDotForm(headerLayout, mainLayout, activity, formDefinition, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
			}
			// Runs only after the draw call has filled mainLayout; false here contrasts with the
			// true that the edit button passes.
			editOrderFormDraw.setComponentViewType( formDefinition, reportPostResponse, mainLayout,false);

			// findViewWithTag returns null when no view carries "ORDER_DESCRIPTION", and
			// setEnabled then throws into the catch.
			View description=mainLayout.findViewWithTag("ORDER_DESCRIPTION");
			description.setEnabled(false);
 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails with ClassCastException under any host that is not a
		// MainFragmentActivity.
		activity = (MainFragmentActivity) getActivity();
		if (getArguments() != null) {
			dotFormPost = (DotFormPost) getArguments().getSerializable(
					"dotFormPost");
			dataForNextScreenDisplay = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataDisplay");
			dataForNextScreenPost = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataPost");
			reportPostResponse=(ReportPostResponse)getArguments().getSerializable("reportPostResponse");
			// Requires "reportPostResponse" in the bundle, or getViewReportId throws.
			dotReport=(ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xmw_view_edit_order, container, false);
		// The view is fully set up by inflateScreen before it is returned.
		inflateScreen(v);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		String tt = "";
		if (tt.equals("")) {

			// The menu is emptied before super runs.
			menu.clear();
			super.onCreateOptionsMenu(menu, menuInflater);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 
		// The return value from super is discarded, and true is always returned.
		super.onOptionsItemSelected(item);
		 
		 
		return true;
	}

   

}
