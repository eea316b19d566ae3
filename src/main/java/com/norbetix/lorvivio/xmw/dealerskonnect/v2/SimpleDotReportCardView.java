/*
 * Renders a server-supplied report as a scrolling list of cards and handles what happens when the
 * user taps a card or presses a footer button. onCreate reads the request, the forwarded maps and
 * the server response from the fragment arguments. onCreateView then calls inflateScreen, which
 * looks up the report definition and calls makeReportScreen. makeReportScreen draws each
 * configured section in turn: header, sub-header, table and footer. The table rows come from
 * reportPostResponse into recordsInTable and are drawn by the ReportListView adapter. Tapping a
 * row builds a DotFormPost and sends it, then stacks the next fragment, or it opens a URL for
 * SIMPLE_LINK reports. Footer buttons post through submitReportData. After the edit form is shown,
 * refreshReport can re-send the original request and redraw the rows in place.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.norbetix.lorvivio.xmw.storage.utils.MaxDocNoUtils;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.FormComponentFactory;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.lowagie.text.Phrase;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.message.SubmitResultResponse;

import com.lowagie.text.Document;
import com.lowagie.text.Font;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import app.report.ElementDefinition;
import app.report.ReportDefinition;

import app.rpc.JsonSerializer;
import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;


import app.productsearch.AppUtils;
import app.productsearch.ExpressionEvaluator;

@Keep
public class SimpleDotReportCardView extends SimpleDotReportListView {

	Toolbar toolbar;

	public View rootView;
	/**
	 * Maps of values carried into and out of this screen; handleDrillDown and drawHeader add
	 * forwarded element values to them, and getView reassigns these fields to the maps held by the
	 * adapter.
	 */
	public HashMap<String, Object> forwardedDataDisplay;
	public HashMap<String, Object> forwardedDataPost;
	public ListView reportListView;


	protected RelativeLayout layoutNoRecords;
	/**
	 * One list of strings per table row, with the columns in the order that sortReportComponents
	 * gives the TABLE elements; drawTable and refreshReport replace it from the server response.
	 */
	public ArrayList <ArrayList<String>> recordsInTable;
	protected int bodyText,rowTopBottomMargin,dividerWidth;

	/**
	 * Adapter metadata in fixed slots that getView reads by index: 0 display map, 1 post map, 2
	 * element types, 3 width map, 4 element ids.
	 */
	public ArrayList mainList;
	/**
	 * Ids of HIDDEN table elements, rebuilt on every drawTableHeaderRow call.
	 */
	public ArrayList <String> hiddenElements ;
	public ReportPostResponse reportPostResponse = null;
	public DotFormPost requestFormPost;

	public ReportDefinition dotReport = null;

	TextView txt_header;
	public XMWActivity activity;

	/**
	 * Captured by drawHeader from unstyled LABEL elements titled "Credit Limit" and "Credit
	 * Exposure", and sent to the chart screen by reportButton.
	 */
	protected String creditLimit,creditExposure;

	public XMWLinearLayout headerLayout;
	public XMWLinearLayout mainLayoutUp;
	public XMWLinearLayout mainLayoutDown;
	/**
	 * Passed as extras to the chart activity started from reportButton.
	 */
	ArrayList<String> product_Id = new ArrayList<String>();
	ArrayList<Float> product_Sale = new ArrayList<Float>();
	/**
	 * Set before the edit form opens from a drill-down; refreshReport reloads only while this is
	 * true, and nothing here clears it again.
	 */
	boolean needRefresh=false;
	/**
	 * Lookup table that computeValue resolves element names against.
	 */
	HashMap<String, String> variablesValueMap = new HashMap<String, String>();

	Bitmap leagendBitmap;
	/**
	 * The PDF that ShowProgressBar's dialog mails or opens; it must be set before that task runs.
	 */
	File file;

	/**
	 * Binds the layout containers, finds the report definition through the id in
	 * reportPostResponse and then builds the whole screen. It needs reportPostResponse and
	 * activity, both set in onCreate. Any exception is only logged, so a failure midway leaves a
	 * partly drawn screen.
	 */
	@Override
	public void inflateScreen(View rootView) {
		try{
			headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
			mainLayoutUp = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
			mainLayoutDown = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutDown);
			reportListView = (ListView) rootView.findViewById(R.id.reportListView);
			// The definition comes from the current module's report map; an unknown id gives null
			// and the next use of dotReport throws into the catch below.
			dotReport = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());

			layoutNoRecords = (RelativeLayout) rootView.findViewById(R.id.layout_no_records);
			
			activity.getResources().getDimension(R.dimen.headline_top_bottom_margin);
	
			ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, headerLayout, dotReport.getDrilldownMiddleScrMsg());
			// the screen's title, which the inherited E-mail item sends as the subject
			super.txt_header = txt_header = (TextView) activity.findViewById(R.id.txt_header);
			txt_header.setText(dotReport.getScreenHeader());

			Log.v("Debug", "dotReport.getReportType():  " + dotReport.getReportType());

			// Builds every section and attaches the header and footer layouts to the list, so it
			// must run after the layouts above are found.
			makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown);


		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	protected int getTableRowCount(){
		if(recordsInTable != null)
			return recordsInTable.size();
		else
			return 0;
	}

	@Override
	protected ArrayList<String> getTableRowRecordForDisplay(int i){
		return recordsInTable.get(i);
	}


	@Override
	protected void handleDrillDown(final int position,  HashMap<String,Object> displayData,
								   HashMap<String,Object> postData){
		DotFormPost dotForm = new DotFormPost();
		ArrayList listOfCompTable = sortReportComponents(dotReport.getReportElement(), "TABLE");
		// The row is read from the response, not from recordsInTable; refreshReport updates both,
		// so they stay in step.
		ArrayList<String> rowValue = (ArrayList)reportPostResponse.getTableData().get(position);
		for(int i=0;i<listOfCompTable.size();i++){
			String keyOfComponent = (String)listOfCompTable.get(i) ;
			ElementDefinition dotReportElement = (ElementDefinition)dotReport.getReportElement().get(keyOfComponent);
			// Elements marked for forwarding give their row value to both maps, so the next screen
			// receives them.
			if(dotReportElement.isUseForward()){
				displayData.put(dotReportElement.getElementId(), rowValue.get(i));
				postData.put(dotReportElement.getElementId(), rowValue.get(i));
			}
			// This is a substring test on the call name: for example, a call name of "FOR_REPORT"
			// also matches an element key of "REPORT".
			if(dotReport.getDrilldownCallName() != null && dotReport.getDrilldownCallName().indexOf(keyOfComponent) >= 0){
				dotForm.getPostData().put(dotReportElement.getElementId(), rowValue.get(i));
			}

		}
		// SIMPLE_LINK reports never reach the server here; openMenu reads the URL from the
		// postData just filled.
		if(dotReport.getReportType().equals("SIMPLE_LINK")){
			openMenu(position,displayData,postData);
			return;
		}
		dotForm.setAdapterId(dotReport.getDrilldownFormId());
		dotForm.setAdapterType(dotReport.getDrilldownAdapterType());
		dotForm.setModuleId(ClientVariable.currentModuleContext());
		dotForm.setDocId(dotReport.getDrilldownAdapterType());
		// A server cache setting of "FALSE" (in any case) asks the server to rebuild its cached
		// report; getServerCache must not be null here.
		if(dotReport.getServerCache().equalsIgnoreCase("FALSE"))
			dotForm.setReportCacheRefresh("true");
		// Every entry of postData is copied as a String, so a value of any other type throws
		// ClassCastException.
		Iterator itr = postData.keySet().iterator();
		while(itr.hasNext()){
			String keyOfMap = (String)itr.next() ;
			dotForm.getPostData().put(keyOfMap,(String) postData.get(keyOfMap) );
			Log.v("Debug",  "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) postData.get(keyOfMap));
		}
		// A final copy that the handler and dialog listeners below can capture.
		final DotFormPost forwardedForm = dotForm;

		// A Handler built with no Looper argument uses the calling thread's looper, which is the
		// UI thread for row clicks, so replies may touch views. Only what == 1 is handled, and it
		// carries the reply in obj.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				int status = msg.what;
				try {
					switch (status){
						default:
							break;
						case 1:
							ServiceMessage svcReply = (ServiceRegistry) msg.obj;
							// A submit reply only shows its message; a report reply opens the next
							// screen.
							if (svcReply.getResponseData() instanceof SubmitResultResponse) {
								SubmitResultResponse resultResponse = (SubmitResultResponse) svcReply.getResponseData();
								String reponseStr = resultResponse.getSubmitMessage();

								ClientConstants.XMW_UTIL.showCopyDialog(activity, reponseStr, true, false, null);
							} else if (svcReply.getResponseData() instanceof ReportPostResponse) {
								
								FragmentTransaction fragmentTransaction;
								
								// For VIEW_EDIT drill-downs that name a form, an editable form
								// opens with the maps and JSON copies of the reply and request in
								// its arguments.
								if(dotReport.getDrilldownType() != null && dotReport.getDrilldownType().equals("VIEW_EDIT") && dotReport.getDrilldownFormId() != null
										&& dotReport.getDrilldownFormId().length() > 0){
									ReportPostResponse reportPostResponse = (ReportPostResponse) svcReply.getResponseData();
									HashMap<String, Object> buttonAttachData = new HashMap<String, Object>();
									buttonAttachData.put("FORM_ID", dotReport.getDrilldownFormId());
									Bundle bundle = new Bundle();
									bundle.putSerializable("dataForNextScreenDisplay", displayData);
									bundle.putSerializable("dataForNextScreenPost", postData);
									bundle.putString("reportPostResponse", JsonSerializer.encode(reportPostResponse).toString());
									bundle.putString("dotFormPost", JsonSerializer.encode(forwardedForm).toString());
									bundle.putSerializable("buttonAttachData", buttonAttachData);
									
									// The report is marked stale so that refreshReport reloads it
									// after the edit.
									SimpleDotReportCardView.this.setNeedRefresh(true);
									Fragment fragment = new SimpleEditDotForm(forwardedForm, displayData, postData, buttonAttachData);
									
									fragment.setArguments(bundle);
									
									// add keeps this fragment under the new one, and the back
									// stack entry name comes from the current time in
									// milliseconds.
									fragmentTransaction =  activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
										.add(R.id.menu_detail_container, fragment, "SimpleDotReportListView->SimpleEditForm")
										.addToBackStack("" + System.currentTimeMillis());
								}
								else{
									ReportPostResponse reportPostResponse = (ReportPostResponse) svcReply.getResponseData();
									// Otherwise ClientConstants chooses the fragment class from
									// the drill-down adapter id.
									XMWFragment xmw = ClientConstants.getClassNameForReport(forwardedForm.getAdapterId(), 
											forwardedForm, displayData, 
											postData, reportPostResponse, activity);
									
									fragmentTransaction =  activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
																.add(R.id.menu_detail_container, xmw)
																.addToBackStack("" + System.currentTimeMillis());
									
									
								}
								fragmentTransaction.commit();
								
								
							}
							break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		};
		// Network drill-downs may first show a confirmation dialog: OK sends FOR_SUBMIT when that
		// is the call name and FOR_REPORT for any other name, while Cancel only closes the dialog.
		if(dotReport.isNetworkCall()){
			if(dotReport.getDrilldownMiddleScrMsg() != null && !(dotReport.getDrilldownMiddleScrMsg().equals(""))){
				XMWDialog dialog = new XMWDialog(activity);
				dialog.setMessage(dotReport.getDrilldownMiddleScrMsg());
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dotReport.getDrilldownCallName().equals("FOR_SUBMIT"))
							ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", forwardedForm, activity, XmwcsConstant.SERVICE_URL, handler);
						else	
							ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", forwardedForm, activity, XmwcsConstant.SERVICE_URL, handler);
					}
				};
				
				DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				dialog.setButton(activity.getResources().getString(R.string.ok), listener);
			    dialog.setButton2(activity.getResources().getString(R.string.cancel), dismiss);
			    dialog.show();
			}else{
				// The same choice of call as the dialog's OK button, but sent at once because no
				// confirmation message is configured.
				String callName = dotReport.getDrilldownCallName().equals("FOR_SUBMIT") ? "FOR_SUBMIT" : "FOR_REPORT";
				ClientConstants.NETWORK_UTIL.sendRequest(callName, forwardedForm, activity, XmwcsConstant.SERVICE_URL, handler);
			}
		}
			
		else{
			// Without a network call, the next fragment gets an empty response that holds only its
			// report id.
			ReportPostResponse reportPostResponse =  new ReportPostResponse();
			reportPostResponse.setViewReportId(forwardedForm.getAdapterId());
			XMWFragment xmw = ClientConstants.getClassNameForReport(forwardedForm.getAdapterId(), 
					forwardedForm, displayData, 
					postData, reportPostResponse, activity);
			
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
												.add(R.id.menu_detail_container, xmw)
												.addToBackStack("" + System.currentTimeMillis())
												.commit();
		}
		

	}
	/**
	 * Used instead of handleDrillDown when the report or the row's CLICK flag turns drill-down
	 * off.
	 */
	protected void noDrilldown(final int position,  HashMap<String,Object> displayData,
								HashMap<String,Object> postData){
		XMWToast.makeText(activity, "No further drill down available", Toast.LENGTH_LONG).show();
	}

	
	int noOfReocrdsAddedInTable = 0;
	/**
	 * Text to pop up for each row, indexed by row position; EXPAND columns fill it while rows are
	 * bound, and SPEC_CHAR_IND taps read it.
	 */
	public ArrayList<String> expandValue = new ArrayList<>();
	@Override
	protected void drawTable(ArrayList listOfComps, HashMap<String, ElementDefinition> dotReportElements,
							 HashMap currentPostData, HashMap currentDisplayData ){
		recordsInTable = reportPostResponse.getTableData();
		Log.e("SimpleDotRepListView","recordsInTable = "+recordsInTable.toString());
		Log.v("Debug", "nmber of records:  " + recordsInTable.size());
		if(recordsInTable.isEmpty()){
			layoutNoRecords.setVisibility(View.VISIBLE);			
		}
		else{
			// The returned list is [element types, id-to-width map, element ids]; slots 2 to 4 of
			// mainList take them in that order.
			ArrayList keyInfo = drawTableHeaderRow(listOfComps, dotReportElements);
		
			mainList = new ArrayList();
			mainList.add(currentDisplayData);
			mainList.add(currentPostData);
			mainList.add(keyInfo.get(0));
			mainList.add(keyInfo.get(1));
			mainList.add(keyInfo.get(2));
			
			reportListView.setAdapter(new ReportListView(mainList));
			reportListView.setDivider(null);
		}
	}

	/**
	 * Adapter that reads its rows straight from the outer recordsInTable field and keeps only
	 * column metadata in list. Because of this, replacing recordsInTable and calling
	 * notifyDataSetChanged shows new data without building a new adapter.
	 */
	public class ReportListView extends BaseAdapter{
		protected ArrayList list;

		public ReportListView(ArrayList<Object> arrDisplay){
			this.list = arrDisplay;
		}

		@Override
		public int getCount() {
			// toArray().length equals size(); returns 0 while no table has been loaded.
			if(recordsInTable != null)
				return recordsInTable.toArray().length;
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return recordsInTable.toArray()[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A single view type (see getViewTypeCount) lets any recycled card be rebound to any row.
		 */
		@Override
		public int getItemViewType(int i) {
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			RowHolder viewHolder;
			View rowView = null;

			if (convertView == null) {
				rowView = activity.getLayoutInflater().inflate(R.layout.xmw_report_cardview_row, null);
				viewHolder = new RowHolder();
				viewHolder.tableLayout = (LinearLayout) rowView.findViewById(R.id.tableLayout);
				viewHolder.tableLayout.setBackgroundResource(R.drawable.border);

				viewHolder.rowLayout = new XMWLinearLayout(activity);
				viewHolder.rowLayout.setBackgroundColor(getResources().
						getColor(android.R.color.transparent));
				viewHolder.rowLayout.setOrientation(XMWLinearLayout.VERTICAL);
				viewHolder.rowLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
				viewHolder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				viewHolder.tableLayout.addView(viewHolder.rowLayout);
				rowView.setTag(viewHolder);
			}else {
				viewHolder = (RowHolder) convertView.getTag();
				// A recycled card still holds the previous row's children, so they are removed
				// before rebinding.
				viewHolder.rowLayout.removeAllViews();
				rowView = convertView;
				}

			try{
				// colorCode carries across columns in the same row: a COLOR or COLOR_CLICK column
				// sets it, and later SPEC_CHAR_IND cells take their text colour from it, so column
				// order matters.
				String colorCode = "";
				String textColor = "#000000";
				HashMap defnHash = null;
				ArrayList elementType = null;
				ArrayList headerElementId = null;
				// If list has fewer entries, headerElementId stays null and the loop throws; the
				// catch then returns the card unfilled.
				if(this.list.size() > 1){
					// These fields now point to the maps that drawTable passed in, which the click
					// listeners below use.
					forwardedDataDisplay = (HashMap) this.list.get(0);
					forwardedDataPost = (HashMap) this.list.get(1);
					elementType = (ArrayList)this.list.get(2);
					defnHash = (HashMap)this.list.get(3);

					headerElementId = (ArrayList)this.list.get(4);
				}
				ArrayList rowValue = recordsInTable.get(position);

				Log.e("SimpleDotRepListview","rowValue = "+rowValue.toString());

				// Starts from the report's drill-down setting, and any CLICK column can turn it
				// off for this row.
				boolean onClickFlag = dotReport.isDrilldown();
				float weight ;
				// elementType, headerElementId and rowValue line up index by index and include
				// hidden columns, so each row needs one value for every TABLE element.
				for(int j=0;j<headerElementId.size();j++){
					// column weight derived from the configured width percentage
					if(headerElementId.get(j) != null && defnHash.get(headerElementId.get(j)) != null)
					{
						// A configured width of "25" gives 25 / 100.0 * 4.0 = 1.0 and "50" gives
						// 2.0; a missing width gives 1.0. A non-numeric width throws and leaves
						// the card unfinished.
						weight = (float)(Integer.parseInt((String)defnHash.get(headerElementId.get(j))) / 100.0 * 4.0);
					}
					else
						weight = (float)1.0;
					Log.e("SimpleDotRepListview","elementType.get(j) = "+elementType.get(j));
					Log.e("SimpleDotRepListview","rowValue.get(j) = "+(String)rowValue.get(j));


					// LABEL cells are label and value rows; a style string must contain a LAYOUT
					// key, where HORIZONTAL puts them side by side and any other value stacks
					// them.
					if(elementType.get(j).equals("LABEL")){
						ElementDefinition viewRptElement = (ElementDefinition)
								dotReport.getReportElement().get(headerElementId.get(j));
						if(viewRptElement.getElementStyle()==null)
							addLabelForCardViewHorizontal(viewHolder.rowLayout, viewRptElement.getDisplayText(), (String)rowValue.get(j));
						else{
							HashMap map = AppUtils.parseKeyValuePairs(viewRptElement.getElementStyle());
							if(((String)map.get("LAYOUT")).equals("HORIZONTAL"))
								addLabelForCardViewHorizontal(viewHolder.rowLayout, viewRptElement.getDisplayText(), (String)rowValue.get(j));
							else
								addLabelForCardViewVertical(viewHolder.rowLayout, viewRptElement.getDisplayText(), (String)rowValue.get(j));
						}
					}
					else if(elementType.get(j).equals("COLOR")){
							// The master data table named by the report's legend colour setting
							// maps the row value to a colour code.
							String key = (String)rowValue.get(j);
							HashMap masterColorMap = (HashMap) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn()));
							colorCode = (String)masterColorMap.get(key);
						}
						else if(elementType.get(j).equals("CLICK")){
							String key = (String)rowValue.get(j);
							HashMap masterClickMap = (HashMap) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn()));
							String clickFlag = (String)masterClickMap.get(key);	
							// Only the exact flag "0" turns off drill-down; a missing or any other
							// flag keeps it on.
							if("0".equals(clickFlag))
								onClickFlag = false;
						}
						else if(elementType.get(j).equals("COLOR_CLICK")){
							// Applies both the click flag and the colour lookup to the same row
							// value.
							String key = (String)rowValue.get(j);
							HashMap masterClickMap = (HashMap) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn()));
							String clickFlag = (String)masterClickMap.get(key);	
							if("0".equals(clickFlag))
								onClickFlag = false;
							key = (String)rowValue.get(j);
							HashMap masterColorMap = (HashMap) (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn()));
							colorCode = (String)masterColorMap.get(key);
						}
						else if(elementType.get(j).equals("SPEC_CHAR_IND")){
							// Shows the cell text in up to three lines, with a colour that
							// contrasts with any colorCode set earlier in the row; tapping it pops
							// up the row's expand text if one has been recorded.
							final XMWTextView textView = new XMWTextView(activity);
							textView.setText((String)rowValue.get(j));
							textView.setBackgroundColor(Color.TRANSPARENT);
							textView.setMaxLines(3);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
							textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
							if((colorCode != null) && colorCode.length() > 0)
								textColor = ClientConstants.XMW_UTIL.getContrastTextColor(colorCode);
							textView.setTextColor(Color.parseColor(textColor));
							textView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(expandValue != null && position < expandValue.size() && expandValue.get(position).length() > 0) {
										addExpandableView(textView, expandValue.get(position));
									}
								}
							});
							// TableRow.LayoutParams extends LinearLayout.LayoutParams, so the row
							// layout accepts it, and the weight comes from the width rule above.
							TableRow.LayoutParams textViewLayoutParams	= new TableRow.LayoutParams(0,
									LayoutParams.MATCH_PARENT, weight);
							textViewLayoutParams.bottomMargin=1;
							viewHolder.rowLayout.addView(textView, textViewLayoutParams);


						}
						else if(elementType.get(j).equals("EXPAND")){
							// Pads with empty strings so position is a valid index: at position 3
							// with size 1, three "" entries are added to reach size 4, and then
							// index 3 is set.
							while(expandValue.size() <= position)
								expandValue.add("");
							expandValue.set(position, (String)rowValue.get(j));
						}

				}
				// The listener is set on every bind because a recycled card may still carry the
				// previous row's listener.
				if(onClickFlag){
					viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
						}
					});
				}
				else{
					viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							noDrilldown(position, forwardedDataDisplay, forwardedDataPost);
						}
					});
				}
			}
			catch (Exception e) {

				e.printStackTrace();
			}
			return rowView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

	}

	/**
	 * Views cached in each card's tag so that rebinding skips findViewById.
	 */
	static class RowHolder {
		LinearLayout tableLayout;
		XMWLinearLayout rowLayout;

	}
	/**
	 * Sorts the TABLE elements into three parallel lists, which it returns as [types, widths,
	 * ids]. The types and ids lists hold every element, so they stay aligned with the row values.
	 * Display labels and widths are kept only for columns that show as cells. It also builds a
	 * styled header label and layout params for each labelled column, using the same
	 * width-to-weight rule as the cells.
	 */
	protected ArrayList drawTableHeaderRow(ArrayList displayDataLabel, HashMap defnHash){
		hiddenElements = new ArrayList<String>();
		ArrayList labelArray = new ArrayList();
		HashMap defnHashUpdated = new HashMap();

		ArrayList elementId = new ArrayList();
		ArrayList elementIdArray = new ArrayList();
		ArrayList elementType = new ArrayList();
		for(int i=0;i<displayDataLabel.size();i++){
			ElementDefinition dotReportElement = (ElementDefinition) defnHash.get((String)displayDataLabel.get(i));
			// SPEC_CHAR_IND columns get a blank label but still take part in width and id
			// tracking.
			if(dotReportElement.getElementType().equals("SPEC_CHAR_IND")){
				labelArray.add("");
				if(dotReportElement.getLength() != null)
					defnHashUpdated.put(dotReportElement.getElementId(), dotReportElement.getLength());
				elementIdArray.add(dotReportElement.getElementId());
			}
			else if(dotReportElement.getElementType().equals("HIDDEN") || dotReportElement.getElementType().equals("EXPAND")
					|| dotReportElement.getElementType().equals("COLOR") 
					|| dotReportElement.getElementType().equals("URL") || dotReportElement.getElementType().equals("COLOR_CLICK")){
				// These types are drawn as no cell at all; HIDDEN ids are also recorded in
				// hiddenElements.
				if(dotReportElement.getElementType().equals("HIDDEN"))
					hiddenElements.add(dotReportElement.getElementId());
			}
			else{
				labelArray.add(dotReportElement.getDisplayText());
				if(dotReportElement.getLength() != null)
					defnHashUpdated.put(dotReportElement.getElementId(), dotReportElement.getLength());
				elementIdArray.add(dotReportElement.getElementId());
			}
			// Appended for every element, whatever its type, so that index j here matches column j
			// of each row.
			elementType.add(dotReportElement.getElementType());
			elementId.add(dotReportElement.getElementId());

		}
		Log.v("SimpleDotReportListView", "elementDisplay size" + labelArray.size());

		for (int i = 0; i < labelArray.size(); i++) {

			
			XMWLabel headerLabel = new XMWLabel(activity);
			
			headerLabel.setTypeface(AppUtils.getTypeface(activity, 1));
			headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText);
			headerLabel.setText((String)labelArray.get(i));
			Log.v("SimpleDotReportListView", "elementDisplay = " + labelArray.get(i));
			headerLabel.setTextColor(activity.getResources().getColor(R.color.white));

			ElementDefinition dotReportElementTemp = (ElementDefinition)dotReport.getReportElement().get((String)elementId.get(i));
			String dataType = null;
			if(dotReportElementTemp.getDataType() != null)
				dataType = dotReportElementTemp.getDataType();
			headerLabel.setGravity(Gravity.CENTER);


			Log.v("SimpleDotReportListView", "headerElementId = " + i + " " + elementIdArray);
			TableRow.LayoutParams layoutparams;
			if(elementIdArray.get(i) != null && defnHashUpdated.get((String)elementIdArray.get(i)) != null)
			{
				// For example, "25" becomes 25 / 100 = 0.25, then 0.25 * 4.0 = 1.0.
				double widthPercentage =Integer.parseInt((String)defnHashUpdated.get((String)elementIdArray.get(i)));
				widthPercentage = widthPercentage /100;

				widthPercentage = (float)(widthPercentage * 4.0);
				layoutparams = new TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, (float)(widthPercentage));

			}
			else
				layoutparams = new TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, (float)(1.0));
			layoutparams.gravity = Gravity.CENTER;
			layoutparams.topMargin = rowTopBottomMargin;
			layoutparams.bottomMargin = rowTopBottomMargin;
			layoutparams.leftMargin = rowTopBottomMargin;
			layoutparams.rightMargin = rowTopBottomMargin;
			TableRow.LayoutParams dividerLayoutParams =
					new TableRow.LayoutParams(dividerWidth,
							LayoutParams.MATCH_PARENT);
			View divider;
			divider = new View(activity);
			divider.setLayoutParams(dividerLayoutParams );

			divider.setBackgroundResource(R.color.white);

		}
		ArrayList keyInfo = new ArrayList();
		keyInfo.add(elementType);
		keyInfo.add(defnHashUpdated);
		keyInfo.add(elementId);
		return keyInfo;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();
		setHasOptionsMenu(true);

		// get form data saved during call to this activity
		if(getArguments()!= null){
		Bundle args = getArguments();
		this.requestFormPost = (DotFormPost)args.getSerializable("dotFormPost");
		this.forwardedDataDisplay = (HashMap<String,Object>)args.getSerializable("forwardedDataDisplay");
		this.forwardedDataPost = (HashMap<String,Object>)args.getSerializable("forwardedDataPost");
		this.reportPostResponse = (ReportPostResponse)args.getSerializable("reportPostResponse");
		}
	pdfDownloadForHigherVersionPermissions();

	}

	private void pdfDownloadForHigherVersionPermissions() {
		// allow file:// URIs to be handed to other apps
		try {
			Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
			m.invoke(null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns the keys of the displayed elements whose place equals placeSubset, in numeric
     * elementPosition order. The element list and the position list are built in parallel and
     * sorted together by AppUtils, so HashMap iteration order does not affect the result. An
     * element with a null place throws.
     */
    public static ArrayList sortReportComponents(HashMap dataMap, String placeSubset){

        Iterator itr = dataMap.keySet().iterator();

        ArrayList evaluationSequence = new ArrayList();
        ArrayList tempSequence = new ArrayList();

        while(itr.hasNext()){
            String keyOfComponent = (String)itr.next() ;
            ElementDefinition dotReportElement = (ElementDefinition)dataMap.get(keyOfComponent);
            if(dotReportElement.isElementDisplay() && dotReportElement.getPlace().equals(placeSubset)){
                evaluationSequence.add(keyOfComponent);
                tempSequence.add(dotReportElement.getElementPosition());

            }
        }
        AppUtils.sortByNumericKey(evaluationSequence, tempSequence);
        return evaluationSequence;

    }

	/**
	 * Pops up a one-item menu anchored on the tapped cell that shows the text; no item listener is
	 * set.
	 */
	@Override
	protected void addExpandableView(final XMWTextView parentView, String string){
        PopupMenu expandablePopup = new PopupMenu(activity, parentView);
        // add the text as a menu row
        expandablePopup.getMenu().add(string);
		expandablePopup.show();


    }

	/**
	 * Draws each section named in the report's "$"-separated places string in the order given. For
	 * example, "HEADER$TABLE$FOOTER" draws the header into mainLayoutUp, then the rows, then the
	 * footer into mainLayoutDown, and unknown names are skipped. Both layouts then become the
	 * list's header and footer views, so they scroll with the cards.
	 */
	public void makeReportScreen(HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, XMWLinearLayout mainLayoutUp, XMWLinearLayout mainLayoutDown) {
		ArrayList reportPlace = AppUtils.splitString(dotReport.getReportPlaces(),"$");

		for(int i=0;i<reportPlace.size();i++){
			String placeSubset = (String) reportPlace.get(i);
			ArrayList listOfComps = sortReportComponents(dotReport.getReportElement(), placeSubset);
			if(placeSubset.equals("HEADER")){
                Log.e("SimpleDotReportListView","makeReportScreen");
				drawHeader(listOfComps, mainLayoutUp, dataForNextScreenDisplay,
						dataForNextScreenPost, dotReport.getReportElement());
			}
			else if(placeSubset.equals("TABLE")){
                Log.e("SimpleDotReportListView", "1111");
				// LEGEND reports put a colour key grid into the lower layout before the table is
				// drawn.
				if(dotReport.getReportType().equals("LEGEND")){
                    Log.e("SimpleDotReportListView", "2222");
					makeLegends(mainLayoutDown);
                    Log.e("SimpleDotReportListView", "33333");
				}
				drawTable(listOfComps, dotReport.getReportElement(), dataForNextScreenPost, dataForNextScreenDisplay);
			}
			else if(placeSubset.equals("FOOTER")){
				drawFooter(listOfComps, mainLayoutDown, dotReport.getReportElement(), dataForNextScreenPost);
			}
			else if(placeSubset.equals("SUBHEADER")){
				drawSubHeader(headerLayout);
			}
		}
		
		// A view can have only one parent, so the layout is detached from its inflated container
		// before it becomes a list header.
		ViewGroup parent = (ViewGroup) mainLayoutUp.getParent();
		if (parent != null) {
            parent.removeView(mainLayoutUp);
        }
		// List header and footer views need AbsListView.LayoutParams rather than their old
		// container's params.
		mainLayoutUp.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		reportListView.addHeaderView(mainLayoutUp);


		ViewGroup downParent = (ViewGroup) mainLayoutDown.getParent();
		if (downParent != null) {
            downParent.removeViewInLayout(mainLayoutDown);
        }

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The footer is fixed to the full screen width in pixels.
		mainLayoutDown.setLayoutParams(new AbsListView.LayoutParams(metrics.widthPixels, LayoutParams.WRAP_CONTENT));
		reportListView.addFooterView(mainLayoutDown);
		// When drawTable set no adapter (no rows or no TABLE place), this empty one is installed
		// because a ListView draws its header and footer views only once it has an adapter.
		if(reportListView.getAdapter() == null){
			reportListView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return false;
                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }
            });
		}
	}
	@Override
	protected void submitReportData(final XMWLinearLayout viewLayout, final String buttonId, String BUTTON_MODE, HashMap attachData){

		DotFormPost dotForm = new DotFormPost();
		dotForm.setDocId(dotReport.getReportId());
		dotForm.setDocDesc(dotReport.getDrilldownMiddleScrMsg());
		dotForm.setModuleId(ClientVariable.currentModuleContext());
		// The module's document counter goes up and is saved for the user before the request is
		// sent, so each press uses a new number even if the send fails.
		ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(
				ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()+1);
		MaxDocNoUtils docSaver = new MaxDocNoUtils(activity);
		docSaver.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));

		dotForm.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

		try{
			// The remark is copied only when the layout holds a REMARK_TEXTFIELD view; if it does
			// not, the empty catch skips it.
			dotForm.getPostData().put("REMARK_TEXTFIELD", (((XMWEditText) viewLayout.findViewWithTag("REMARK_TEXTFIELD")).getText().toString()));
			dotForm.getDisplayData().put("REMARK_TEXTFIELD", (((XMWEditText) viewLayout.findViewWithTag("REMARK_TEXTFIELD")).getText().toString()));
		}catch(Exception e){}
		try{
			dotForm.getPostData().put(buttonId,BUTTON_MODE);
			dotForm.getDisplayData().put(buttonId,BUTTON_MODE);
		}catch(Exception e){}
		try{
			Iterator itr = attachData.keySet().iterator();
			while(itr.hasNext()){
				String keyOfMap = (String)itr.next() ;
				dotForm.getPostData().put(keyOfMap, attachData.get(keyOfMap) );
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}


		Handler submitDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				int status = msg.what;
				try {
					switch (status){
						default:
							break;
						case 1:
							// Replies are expected to be submit results; any other type fails the
							// cast and is only logged.
							ServiceRegistry svcReply = (ServiceRegistry) msg.obj;
							SubmitResultResponse resultResponse = (SubmitResultResponse) svcReply.getResponseData();
							String reponseStr = resultResponse.getSubmitMessage();
							ClientConstants.XMW_UTIL.showAlertDialog(reponseStr, activity);
							
							
							break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		};
		HashMap buttonConfig = getButtonOnClickPropertyMap(buttonId);
		// Empty or missing ON_CLICK values fall back to the defaults; for example, with ADAPTER_ID
		// blank, the report's drill-down form id is used.
		String adapterType = (String)buttonConfig.get("ADAPTER_TYPE");
		if(adapterType == null || adapterType.length() == 0)
			adapterType = dotReport.getDrilldownAdapterType();
		dotForm.setAdapterType(adapterType);
		String adapterId = (String)buttonConfig.get("ADAPTER_ID");
		if(adapterId == null || adapterId.length() == 0)
			adapterId = dotReport.getDrilldownFormId();
		dotForm.setAdapterId(adapterId);
		String callName = (String)buttonConfig.get("CALL_NAME");
		if(callName == null || callName.length() == 0)
			callName = "FOR_SUBMIT";
		ClientConstants.NETWORK_UTIL.sendRequest(callName, dotForm, activity, XmwcsConstant.SERVICE_URL, submitDataHandler);
	}
	@Override
	boolean evalButtonRenderingCondition(String buttonId){
		boolean renderButton = true;
		ElementDefinition dotReportElement = (ElementDefinition)getDotReport().getReportElement().get(buttonId);
		if(dotReportElement != null){
			String extendedProperty = dotReportElement.getExtendedProperty();
			if(extendedProperty != null && extendedProperty.length() > 0){
				HashMap map = AppUtils.parseKeyValueMap(extendedProperty);
				String renderCondition = (String) map.get("RENDER_IF");
				if(renderCondition == null)
					return renderButton;
				String[] eval=renderCondition.split("#");
				ExpressionEvaluator expressionEvaluator = new ExpressionEvaluator(this);
				String value = expressionEvaluator.evaluate(eval);
				if (value.equalsIgnoreCase("TRUE")) {
					return true;
				} else if (value.equalsIgnoreCase("FALSE")) {
					return false;
				}
			}
		}
		
		return renderButton;
	}
	@Override
	HashMap getButtonOnClickPropertyMap(String buttonId){

		HashMap map = new HashMap();
		ElementDefinition dotReportElement = (ElementDefinition)getDotReport().getReportElement().get(buttonId);
		if(dotReportElement != null){
			String extendedProperty = dotReportElement.getExtendedProperty();
			if(extendedProperty != null && extendedProperty.length() > 0){
				HashMap mapLocal = AppUtils.parseKeyValueMap(extendedProperty);
				String property = (String)mapLocal.get("ON_CLICK");
				if(property != null && property.length() > 0)
					map = AppUtils.parseKeyValuePairs(property);
			}
		}

		return map;
	}

	@Override
	public void makeLegends(XMWLinearLayout legendContainer) {
		try{
			HashMap colorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
			HashMap nameMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameDataOn());

			ArrayList colorList = new ArrayList();
			ArrayList nameList = new ArrayList();

			final Iterator itr = nameMap.keySet().iterator();
			while(itr.hasNext()){
				String legendCode = (String)itr.next();
				colorList.add(colorMap.get(legendCode));
				nameList.add(nameMap.get(legendCode));
			}


			GridView gridView = new GridView(activity);
			//  set number of columns
			gridView.setNumColumns(3);
			//  set adapter to GridView
			gridView.setAdapter(new GridAdapter(colorList, nameList));


			legendContainer.addView(gridView);

		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Legend adapter over two parallel lists, where index i is one code's colour and name.
	 */
	public class GridAdapter extends BaseAdapter {

		ArrayList colorList;
		ArrayList nameList;

		public GridAdapter(ArrayList colorList, ArrayList nameList) {
			this.colorList = colorList;
			this.nameList = nameList;
		}
		@Override
		public int getCount() {
			return colorList.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {

			XMWLinearLayout viewLayout = new XMWLinearLayout(activity);
			viewLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
			viewLayout.setOrientation(LinearLayout.HORIZONTAL);
			viewLayout.setGravity(Gravity.CENTER_VERTICAL);

			XMWTextView textViewTitle = new XMWTextView(activity);
			textViewTitle.setBackgroundResource(0);
			textViewTitle.setGravity(Gravity.CENTER_VERTICAL );
			textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			textViewTitle.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

			int color_desc = 0;
			try{
				// Codes are stored without '#', so "FF0000" becomes "#FF0000". A null or
				// unparsable code leaves 0, and so does "00000000", which parses to a fully
				// transparent 0 and falls back to the text box.
				color_desc = Color.parseColor('#' + ((String)colorList.get(index)));
			}catch(Exception e){}

			if(color_desc != 0){

				XMWLinearLayout parentLayout = new XMWLinearLayout(activity);

				// A square one third of the small component height with 1-pixel padding, so the
				// header colour shows as a border around the swatch.
				parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ClientConstants.COMPONENT_HEIGHT_SMALL/3, ClientConstants.COMPONENT_HEIGHT_SMALL/3));
				parentLayout.setBackgroundResource(R.color.header_bg_color);

				parentLayout.setPadding(1,1,1,1);
				XMWLinearLayout childLayout = new XMWLinearLayout(activity);
				childLayout.setBackgroundColor(color_desc);
				childLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				parentLayout.addView(childLayout);
				viewLayout.addView(parentLayout);
			}else{
				// Fallback that shows the code text in a box of the same minimum width, so names
				// stay aligned with the swatch rows.
				XMWLinearLayout parentLayout = new XMWLinearLayout(activity);
				parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				parentLayout.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL / 3);

				XMWLinearLayout childLayout = new XMWLinearLayout(activity);
				childLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				parentLayout.addView(childLayout);
				viewLayout.addView(parentLayout);

				XMWTextView tvTitle = new XMWTextView(activity);
				tvTitle.setBackgroundResource(0);
				tvTitle.setGravity(Gravity.CENTER );
				tvTitle.setText((String)colorList.get(index));
				childLayout.addView(tvTitle);
			}
			textViewTitle.setText((String)nameList.get(index));

			viewLayout.addView(textViewTitle);
			return viewLayout;
		}
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResourceId(), container, false);
		bodyText = (int) activity.getResources().getDimension(R.dimen.table_text_size);
		rowTopBottomMargin = (int) activity.getResources().getDimension(R.dimen.table_row_top_bottom_margin);
		dividerWidth = (int) activity.getResources().getDimension(R.dimen.table_divider_width);
		inflateScreen(rootView);
		setHasOptionsMenu(true);
		// The action bar title is cleared; the header text view shows the report title instead.
		activity.getSupportActionBar().setTitle("");
		return rootView;
	}
	@Override
	public int getLayoutResourceId(){
		return R.layout.xmw_simple_dot_report_card_view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1003: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.d("PERMISSIONS", "Permissions Granted for Storage");
					XMWToast.makeText(activity, "Just received permissions, please click to download.", Toast.LENGTH_LONG).show();

				} else {
					Log.d("PERMISSIONS", "Permissions Not Given for Storage");
				}
				return;
			}
		}
	}

	@Override
	protected void openMenu(int position, HashMap forwardedDataDisplay, HashMap forwardedDataPost) {

		String urlField = dotReport.getUrlField();
		String pdf_url = (String)forwardedDataPost.get(urlField);
		Log.v("Debug", "openMenu url :  " + pdf_url + "  ,  " + urlField);

		new AppUtils().showToast(activity,"Download started. You can check the progress in notification bar on the top.");

		storagePermissions(pdf_url);

	}

	/**
	 * Opens the link with ACTION_VIEW and leaves the download to whichever app handles the URL; no
	 * permission check is made here.
	 */
	public void storagePermissions(String pdfUrl) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(pdfUrl));
		startActivity(browserIntent);

	}

	@Override
	public void refreshReport() {
		if(needRefresh && requestFormPost != null){
			Handler refreshHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						// Every message is treated as a reply, whatever its what value; any
						// failure is swallowed by the empty catch.
						ServiceMessage svcReply = (ServiceRegistry) msg.obj;
						if (svcReply.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse response = (ReportPostResponse) svcReply.getResponseData();
							reportPostResponse = response;
							recordsInTable = response.getTableData();
							// the list view wraps its adapter once header or footer views are added
							ListAdapter adapter = reportListView.getAdapter();
							if (adapter instanceof HeaderViewListAdapter)
								adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
							if (adapter instanceof BaseAdapter)
								((BaseAdapter) adapter).notifyDataSetChanged();
						}
					}catch(Exception e){}
				}
			};
			ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, refreshHandler);
		}
	}

	@Override
	public boolean isNeedRefresh() {
		return needRefresh;
	}
	@Override
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
	/**
	 * Adds a right-aligned button that starts ChartDraw with the chart type, the product lists and
	 * the captured credit figures, and tags the button with view.
	 */
	protected void reportButton(final XMWActivity activityName,XMWLinearLayout viewLayout, String view, String btnText,  String onclick, final String chartType) {
		RelativeLayout buttonLayout = new RelativeLayout(activityName);
		buttonLayout.setPadding(15, 10, 15, 0);
		buttonLayout.setGravity(Gravity.RIGHT);

		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		XMWButton button = new XMWButton(activityName);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityName, ChartDraw.class);
				intent.putExtra("chartType", chartType);
				intent.putExtra("product_ID",product_Id);
				intent.putExtra("product_Sale",product_Sale);

				intent.putExtra("creditLimit",creditLimit);
				intent.putExtra("creditExposure",creditExposure);
				startActivity(intent);
			}
		});
		button.setTag(view);

		button.setText(btnText);

		RelativeLayout.LayoutParams btnRelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		btnRelLayoutParams.addRule(RelativeLayout.RIGHT_OF);

		button.setLayoutParams(btnRelLayoutParams);

		buttonLayout.addView(button);
		buttonLayout.setLayoutParams(relLayoutParams);

		viewLayout.addView(buttonLayout);
	}

	/**
	 * Shows a non-cancelable "Generating Pdf" dialog, returns at once from the background step,
	 * then asks whether to mail the PDF in file. Yes sends it as an attachment with the screen
	 * title in the subject, and No opens it in a chooser. file must be set before execute.
	 */
	public class ShowProgressBar extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;



		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.create();
			builder.setMessage(activity.getResources().getString(R.string.mailMsg));
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("text/plain");
					email.putExtra(Intent.EXTRA_SUBJECT, txt_header.getText() + " Pdf");
					email.putExtra(Intent.EXTRA_TEXT, "From Brightline App");
					String path = file.getAbsolutePath();
					System.out.println("---------path: " + path);
					email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

					try {
						PackageManager pm = activity.getPackageManager();
						// The last matching activity wins; with no match, the system resolves the
						// send intent as usual.
						List<ResolveInfo> list = pm.queryIntentActivities(email, 0);

						// prefer a Gmail client when one is installed
						ResolveInfo best = null;
						for (final ResolveInfo info : list)
							if (info.activityInfo.packageName.endsWith(".gm") ||
									info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
						if (best != null) {
							email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						}

						activity.startActivity(email);

					} catch (android.content.ActivityNotFoundException ex) {
					}

				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
					// NO_HISTORY keeps the viewer off the back stack once the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					Intent chooser = Intent.createChooser(intent, "Open File");
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {

					}
					dialog.dismiss();
				}
			});
			builder.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait."
					+ "Generating Pdf.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public ReportDefinition getDotReport() {
		return dotReport;
	}

	@Override
	public ReportPostResponse getReportPostResponse() {
		return reportPostResponse;
	}
	
	@Override
	public void drawHeader(ArrayList listOfComps, XMWLinearLayout viewLayout,
						   HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, 
						   HashMap dotReportElement){
		HashMap dataForScreen = reportPostResponse.getHeaderData();
		for(int i=0;i<listOfComps.size();i++){
			String keyOfComp = (String) listOfComps.get(i);
			ElementDefinition dotReport = (ElementDefinition) dotReportElement.get(keyOfComp);
			Log.v("Debug", "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  " + dotReport.getElementType());
			Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  " + dotReport.getValueDependOn());

			if(dotReport.getElementType().equals("BUTTON")){
				HashMap drilldownData = new HashMap();
				drilldownData.put("FORM_TYPE", dotReport.getDrilldownAdapterType());
				drilldownData.put("FORM_ID", dotReport.getDrilldownFormId());
				drilldownData.put("MENU_NAME", dotReport.getDisplayText());
				FormComponentFactory factory = new FormComponentFactory();
				factory.addArrowMenuButton(activity, viewLayout , drilldownData, "keyOfComp", false);
			}else if(dotReport.getElementType().equals("CURRENT_DATE_TIME")){
				RelativeLayout layout = new RelativeLayout(activity);
				
				layout.setPadding (5,5,5,5);
				// A server-supplied time is shown as sent; only when it is absent is the device
				// clock formatted here.
				if(dataForScreen.get(dotReport.getElementId()) != null){
					XMWLabel dateLabel = new XMWLabel(activity);
					Log.v("Debug", "(String)headerData.get(dotReportElement.getElementId()):  " + (String)dataForScreen.get(dotReport.getElementId()));
					dateLabel.setText((String)dataForScreen.get(dotReport.getElementId()));
					RelativeLayout.LayoutParams labelParamPreviousDate= new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
					labelParamPreviousDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
					dateLabel.setTextSize (TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					dateLabel.setGravity(Gravity.RIGHT);
					layout.addView(dateLabel, labelParamPreviousDate);
				}
				else{
					XMWLabel dateLabel = new XMWLabel(activity);
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String dateTime = df.format(new Date());
					dateLabel.setText ((dotReport.getDisplayText() + " : " + dateTime));
	
					RelativeLayout.LayoutParams labelParamCurrentDate= new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
					labelParamCurrentDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
					dateLabel.setTextSize (TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					dateLabel.setGravity(Gravity.RIGHT);
					layout.addView(dateLabel, labelParamCurrentDate);
				}
		
	
				headerLayout.addView(layout);
			}else if(dotReport.getElementType().equals("LABEL")) {
				String displayString = "";
				// use the dependent value when present, else the header data
				if((dotReport.getValueDependOn() != null) && dataForNextScreenDisplay.get(dotReport.getValueDependOn()) != null)
					displayString = (String) dataForNextScreenDisplay.get(dotReport.getValueDependOn());
				else
					displayString = (String) dataForScreen.get(dotReport.getElementId());
				String sub = null;
				if(dotReport.getElementStyle() != null){
					sub = dotReport.getElementStyle();
				}
				else{
					// Credit figures are captured only from unstyled labels whose text matches
					// exactly.
					if(dotReport.getDisplayText().equals("Credit Limit"))
						creditLimit = displayString;
					if(dotReport.getDisplayText().equals("Credit Exposure"))
						creditExposure = displayString;
				}
				addLabel(viewLayout, dotReport.getDisplayText(), displayString, sub);
				// Forwarded header values go into both maps so that drill-downs and later screens
				// can read them.
				if(dotReport.isUseForward()){
					dataForNextScreenDisplay.put(dotReport.getElementId(), displayString);
					dataForNextScreenPost.put(dotReport.getElementId(), displayString);
				}
			}
		}
	
	}
	
	@Override
	public String computeValue(String displayText){
		String value = displayText;
		if(displayText.contains(":")){
		String[] arr = displayText.split(":");
		if(arr.length > 1){
			if(arr[0].equals("DOT_REPORT_ELEMENT")){
				value = variablesValueMap.get(arr[1]);
				if(value == null)
					value = "";
			}
			else if(arr[0].equals("CONSTANT_NULL"))
				return "NULL";
			else if(arr[0].equals("CONSTANT_STR_BLANK"))
				value = "";
			else if(arr[0].equals("CONSTANT_STR"))
				return arr[1];
			else if(arr[0].equals("CONSTANT_INT"))
				return arr[1];
			else if(arr[0].equals("CONSTANT_FLOAT"))
				return arr[1];
			else{
				value = variablesValueMap.get(arr[1]);
					if(value == null)
						value = "";
			}
		}
		}
		else{
			value = variablesValueMap.get(displayText);
			if(value == null)
				value = displayText;
			return value;
		}
		return value;
	
	}

	protected void addLabel(XMWLinearLayout viewLayout, String labelName, String content, String headText) {
		// Adds a white row with the name on the left and the value on the right, each taking half
		// the width; a null value shows "--". headText is not read.
		int paddingLeft = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int paddingRight = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int padd = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);

		LinearLayout layout = new LinearLayout(activity);
		layout.setPadding(paddingLeft,padd,paddingRight,0);
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				RelativeLayout.LayoutParams.WRAP_CONTENT,(float)1.0);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0,
				RelativeLayout.LayoutParams.WRAP_CONTENT,(float)1.0);
		valueLayoutParams.gravity = Gravity.RIGHT;

		XMWLabel label = new XMWLabel(activity);
		label.setTextColor(R.color.black);
		label.setText(labelName);
		label.setTextColor(Color.parseColor("#" + "000000"));
		long time = System.currentTimeMillis();
		int id = (int) time;

		label.setId(id);
		label.setLayoutParams(layoutParams);
		label.setTypeface(AppUtils.getTypeface(activity, 2));
		layout.addView(label);

		TextView value = new TextView(activity);
		value.setGravity(Gravity.RIGHT);
		value.setTextColor(R.color.black);
		if (content != null) {
			value.setText(content);
		} else {
			value.setText("--");
		}
		value.setTextColor(Color.parseColor("#" + "000000"));
		value.setTypeface(AppUtils.getTypeface(activity, 1));

		value.setLayoutParams(valueLayoutParams);
		layout.addView(value);

		layout.setLayoutParams(relLayoutParams);
		viewLayout.addView(layout);
	}

	/**
	 * Same row as addLabel, but wrapped in an extra full-width LinearLayout before it is added to
	 * the card.
	 */
	protected void addLabelForCardViewHorizontal(XMWLinearLayout viewLayout, String labelName, String content) {
		int paddingLeft = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int paddingRight = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int padd = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);

		LinearLayout relLayout = new LinearLayout(activity);
		relLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout layout = new LinearLayout(activity);
		layout.setPadding(paddingLeft,padd,paddingRight,0);
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				RelativeLayout.LayoutParams.WRAP_CONTENT,(float)1.0);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0,
				RelativeLayout.LayoutParams.WRAP_CONTENT,(float)1.0);
		valueLayoutParams.gravity = Gravity.RIGHT;

		XMWLabel label = new XMWLabel(activity);
		label.setTextColor(R.color.black);
		label.setText(labelName);
		label.setTextColor(Color.parseColor("#" + "000000"));
		long time = System.currentTimeMillis();
		int id = (int) time;

		label.setId(id);
		label.setLayoutParams(layoutParams);
		label.setTypeface(AppUtils.getTypeface(activity, 2));
		layout.addView(label);

		TextView value = new TextView(activity);
		value.setGravity(Gravity.RIGHT);
		value.setTextColor(R.color.black);
		if (content != null) {
			value.setText(content);
		} else {
			value.setText("--");
		}
		value.setTextColor(Color.parseColor("#" + "000000"));
		value.setTypeface(AppUtils.getTypeface(activity, 1));

		value.setLayoutParams(valueLayoutParams);
		layout.addView(value);

		layout.setLayoutParams(relLayoutParams);
		relLayout.addView(layout);
		viewLayout.addView(relLayout);
	}

	/**
	 * Stacks the name above the value, both full width and left-aligned; a null value shows "--".
	 */
	protected void addLabelForCardViewVertical(XMWLinearLayout viewLayout, String labelName, String content) {
		int paddingLeft = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int paddingRight = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
		int padd = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);

		LinearLayout relLayout = new LinearLayout(activity);
		relLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		relLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(paddingLeft,padd,paddingRight,0);
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		valueLayoutParams.gravity = Gravity.LEFT;

		XMWLabel label = new XMWLabel(activity);
		label.setTextColor(R.color.black);
		label.setText(labelName);
		label.setTextColor(Color.parseColor("#" + "000000"));
		long time = System.currentTimeMillis();
		int id = (int) time;

		label.setId(id);
		label.setLayoutParams(layoutParams);
		label.setTypeface(AppUtils.getTypeface(activity, 2));
		layout.addView(label);

		TextView value = new TextView(activity);
		value.setGravity(Gravity.LEFT);
		value.setTextColor(R.color.black);
		if (content != null) {
			value.setText(content);
		} else {
			value.setText("--");
		}
		value.setTextColor(Color.parseColor("#" + "000000"));
		value.setTypeface(AppUtils.getTypeface(activity, 1));

		value.setLayoutParams(valueLayoutParams);
		layout.addView(value);

		layout.setLayoutParams(relLayoutParams);
		relLayout.addView(layout);
		viewLayout.addView(relLayout);
	}

	@Override
	public void drawSubHeader(XMWLinearLayout viewLayout) {
		ArrayList subHeaderListArray = reportPostResponse.getSubHeaderData();
		if (subHeaderListArray != null) {
			for (int i = 0; i < subHeaderListArray.size(); i++) {
				ArrayList rowArrList = (ArrayList) subHeaderListArray.get(i);
				XMWLinearLayout subLinearLayout = new XMWLinearLayout(activity);
				subLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < rowArrList.size(); j++) {
					String rowString = (String) rowArrList.get(j);
					XMWTextView checkBox = new XMWTextView(activity);
					checkBox.setText(rowString);
					LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, (float)1.0);
					subLinearLayout.addView(checkBox, cellParams);
				}
				viewLayout.addView(subLinearLayout);
			}

		}
	}
	
	@Override
	public void drawFooter(ArrayList listOfComps, XMWLinearLayout viewLayout,
										HashMap dotReportElement, HashMap hashP){
		
		for(int i=0;i<listOfComps.size();i++){
			String keyOfComp = (String) listOfComps.get(i);
			ElementDefinition dotReport = (ElementDefinition) dotReportElement.get(keyOfComp);
			HashMap valuesOfSubtypes = reportPostResponse.getFooterData();

			if(dotReport.getElementType().equals("BUTTON")){
			

				HashMap possibleStatuses = null;
				if(valuesOfSubtypes != null)
					possibleStatuses = (HashMap) valuesOfSubtypes.get(dotReport.getElementId());
				drawButtonFooter(dotReport, viewLayout, possibleStatuses, hashP);
			}else{
				drawFooterTextField(dotReport, viewLayout, valuesOfSubtypes);
			}
		}
	}
	
	private void drawButtonFooter(ElementDefinition dotReport, XMWLinearLayout viewLayout, HashMap possibleStatuses, HashMap postData){
		// Draws one button per status entry, with the key as the mode and the value as the
		// caption. For example, {"A":"Approve"} gives an "Approve" button that submits mode A.
		// With no statuses, one button uses the element id and display text.
		if(possibleStatuses != null && possibleStatuses.size() > 0){
		Iterator itr = possibleStatuses.keySet().iterator();
		while(itr.hasNext()){
			String key = (String)itr.next();
			String value = (String)possibleStatuses.get(key);
			addButton(activity, viewLayout, key,
					value, dotReport.getElementId(), postData);
		}
		
		
		}
		else{
			addButton(activity, viewLayout, dotReport.getElementId(),
					dotReport.getDisplayText(), dotReport.getElementId(), postData);
		}
	}
	

	private void drawFooterTextField(ElementDefinition dotReport, XMWLinearLayout viewLayout, 
			HashMap valuesOfSubtypes ){
		if(dotReport.getElementType().equals("TEXTFIELD")){
			ClientConstants.COMPONET_DRAW.addTextField(activity, viewLayout, null, dotReport.getElementId(),
					dotReport.getDisplayText(), null, dotReport.isOptional(),
					dotReport.getDataType(), null, 0);
		}
		else if(dotReport.getElementType().equals("TEXTAREA")){
			ClientConstants.COMPONET_DRAW.addTextArea(activity, viewLayout, null, dotReport.getElementId(),
					dotReport.getDisplayText(), null, dotReport.isOptional(), null, 0);
		}
		else if(dotReport.getElementType().equals("LABEL")){
			String value = valuesOfSubtypes != null ? (String)valuesOfSubtypes.get(dotReport.getElementId()) : null;
			if(value == null)
				value = "";
			if(value.equals("") && dotReport.getDefaultValue() != null && !dotReport.getDefaultValue().equals(""))
				value = dotReport.getDefaultValue();
			ClientConstants.COMPONET_DRAW.addTextView(activity, viewLayout, null, dotReport.getElementId(),
					dotReport.getDisplayText(), value, dotReport.isOptional());
		}
	
	}

	private void insertCell(Document document, PdfPTable table, String text, int horizontalAlignment,
			int colspan, int fontMode, Font font){
		PdfPCell cell = fontMode == 0 ? new PdfPCell(new Phrase(text.trim(), font)) : new PdfPCell(new Phrase(text.trim()));
		cell.setHorizontalAlignment(horizontalAlignment);
		cell.setColspan(colspan);
		// keep empty cells visible
		if(text.trim().equalsIgnoreCase(""))
			cell.setMinimumHeight(10.0f);
		table.addCell(cell);
	}

	 
	/**
	 * Adds a centered full-width button tagged with its status key; a press calls submitReportData
	 * with onclick as the button id and view as the mode.
	 */
	private void addButton(XMWActivity activity, final XMWLinearLayout viewLayout, final String view, 
			String btnText, final String onclick,final HashMap postData) {
		RelativeLayout buttonLayout = new RelativeLayout(activity);
		buttonLayout.setPadding (15,10,15,0);
		buttonLayout.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			 LayoutParams.WRAP_CONTENT);

		XMWButton button = new XMWButton(activity);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReportData(viewLayout, onclick, view, postData);
			}
		});
		button.setTag(view);

		button.setText(btnText);

		RelativeLayout.LayoutParams btnRelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		btnRelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		button.setLayoutParams(btnRelLayoutParams);

		buttonLayout.addView(button);
		buttonLayout.setLayoutParams(relLayoutParams);

		viewLayout.addView(buttonLayout);
	}
}
