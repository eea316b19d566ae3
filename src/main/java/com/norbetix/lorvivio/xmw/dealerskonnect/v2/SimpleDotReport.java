/*
 * Builds a report screen from a report definition, which is looked up by the server response's
 * view report id, and draws header, subheader, table and footer sections in the order that the
 * definition's places string lists them. Header and table elements marked for forwarding copy
 * their values into the shared display and post maps, and footer buttons and row drill-downs later
 * send those maps with a network request. Table rows are added one per background task: each task
 * builds a row, posts it to the UI thread and then starts the next task, with the shared counter
 * noOfReocrdsAddedInTable as the row index. A drill-down can send a request and show the returned
 * report as a new fragment, open a URL in a browser, or open the next report with no network call.
 * The graph menu item starts a chart activity, passing the credit values or product lists held in
 * fields.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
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
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import app.message.SubmitResultResponse;
import app.report.ElementDefinition;
import app.report.ReportDefinition;
import app.rpc.ServiceMessage;
import app.productsearch.AppUtils;

/**
 * Fragment that is created with the forwarded maps and the server response. All drawing happens
 * once, in onCreateView, from the definition found for that response.
 */
@Keep
public class SimpleDotReport extends XMWFragment {
	View rootView;
	/**
	 * Source of the view report id and of the header, subheader, table and footer data used by the
	 * draw methods.
	 */
	private ReportPostResponse reportPostResponse = null;
	/**
	 * Set in inflateScreen. The menu handler, the row tasks and drill-down all read it, so they
	 * depend on onCreateView having run first.
	 */
	private ReportDefinition dotReport = null;
	/**
	 * Display and post maps taken from the caller. drawHeader and hanldeDrillDown write into them,
	 * and they are passed on as they are to footer buttons and to the next report screen.
	 */
	HashMap<String, Object> forwardedDataDisplay;
	HashMap<String, Object> forwardedDataPost;
	private XMWTableLayout tableLayout;
	private XMWLinearLayout headerLayout;
	XMWActivity activity;
	/**
	 * Captured in drawHeader from unstyled elements whose display text matches exactly. They are
	 * sent as extras to the pie chart.
	 */
	String creditLimit;
	String creditExposure;
	/**
	 * Rows of cell strings, set in drawTable. Each row task reads its row from this list by index.
	 */
	ArrayList<ArrayList<String>> recordsInTable;
	ArrayList<String> product_Id = new ArrayList<String>();
	ArrayList<Float> product_Sale = new ArrayList<Float>();
	/**
	 * Looked up in the activity's view tree, not in rootView, so the hosting layout must contain a
	 * view with this id.
	 */
	TextView txt_header;
	/**
	 * The maps are stored by reference, so the caller's maps see every value that this screen
	 * forwards into them.
	 */
	public SimpleDotReport(HashMap<String, Object> forwardedDataDisplay,
			HashMap<String, Object> forwardedDataPost,
			ReportPostResponse dataResponse) {
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = dataResponse;
	}

	/**
	 * onCreate has already set activity by this point, and every view that inflateScreen builds
	 * needs it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
    	rootView = inflater.inflate(R.layout.xmw_simple_report_screen, container, false);
        inflateScreen(rootView);
		
		return rootView;
	}

	/**
	 * activity is cached here for all later view construction. The fragment only works inside an
	 * XMWActivity, because of the cast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		activity = (XMWActivity) this.getActivity();
		
		// needed so that onOptionsItemSelected gets called
		setHasOptionsMenu(true);

	}
	/**
	 * Consumes every menu item by returning true. Only the graph item does anything, and what it
	 * does depends on the report's screen header text.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.graph) {
			
			// The pie chart gets the two credit strings that drawHeader captured. A header that
			// matches neither text starts nothing.
			if(dotReport.getScreenHeader().equals("Credit Details")) {
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", "PieChart");
				intent.putExtra("creditLimit", creditLimit);
				intent.putExtra("creditExposure", creditExposure);
				startActivity(intent);
			}
			// The bar chart gets the two product lists as serializable extras.
			if(dotReport.getScreenHeader().equals("Sale Division Wise")){
				Intent intent = new Intent(activity, ChartDraw.class);
				intent.putExtra("chartType", "BarChart");
				intent.putExtra("product_ID", product_Id);
				intent.putExtra("product_Sale", product_Sale);
				
				startActivity(intent);
			}
		}
		return true;
	}
	/**
	 * Finds the widgets, looks up the definition, sets the titles and draws every section. If any
	 * step throws, the stack trace is printed and the screen keeps whatever was drawn before the
	 * failure.
	 */
	private void inflateScreen(View view) {
		try{
		headerLayout = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
		XMWLinearLayout mainLayoutUp = (XMWLinearLayout) view.findViewById(R.id.mainLayoutUp);
		XMWLinearLayout mainLayoutDown = (XMWLinearLayout) view.findViewById(R.id.mainLayoutDown);
		tableLayout = (XMWTableLayout) view.findViewById(R.id.tableLayout);
		// The definition comes from the current module's report map, keyed by the response's view
		// report id.
		dotReport = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(this.reportPostResponse.getViewReportId());
		
		ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, headerLayout, dotReport.getScreenHeader());
		if(getResources().getBoolean(R.bool.has_two_panes)){
			txt_header = (TextView)activity.findViewById(R.id.txt_header);
			txt_header.setText(dotReport.getScreenHeader());
		    } else {
		    txt_header = (TextView)activity.findViewById(R.id.txt_header);
		    txt_header.setText(dotReport.getScreenHeader());
		    
		    }
		Log.v("Debug" , "dotReport.getReportType():  " + dotReport.getReportType());
		
		// Passes the caller's own maps, so values forwarded by the header are visible to the table
		// and footer drawn after it.
		this.makeReportScreen(this.forwardedDataDisplay, this.forwardedDataPost, mainLayoutUp, mainLayoutDown, tableLayout);
		
		}catch(Exception exp) {
			exp.printStackTrace();
			
		}
	}
	
	/**
	 * Walks the header elements in position order. A CURRENT_DATE_TIME element becomes a
	 * right-aligned date row. Any other element becomes a label and value row, whose value comes
	 * from the forwarded display map when the element's valueDependOn names a key present there,
	 * and from the response's header data otherwise.
	 */
	private void drawHeader(ArrayList keysList, XMWLinearLayout headerLayout, HashMap forwadedDataMapDisplay, HashMap forwardedDataMapPost, HashMap dotReportDefinitionElements) {
		ElementDefinition dotReportElement = null;
		
		HashMap headerFieldsData = reportPostResponse.getHeaderData();
		for(int ii=0; ii<keysList.size(); ii++) {
			String keyOfComp = (String)keysList.get(ii);
			dotReportElement = (ElementDefinition)dotReportDefinitionElements.get(keyOfComp);
			Log.v("Debug" , "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  " + dotReportElement.getElementType());
			Log.v("Debug" , "***************SimpleDotReport dotReportElement.getValueDependOn():  " + dotReportElement.getValueDependOn());
			
			String strVal = null;
			
			// Date elements are never forwarded and never captured as credit values.
			if(dotReportElement.getElementType().equals("CURRENT_DATE_TIME")) {
				
				RelativeLayout dateRow = new RelativeLayout(activity);
				dateRow.setPadding(5, 5, 5, 5);
				
				// A value from the server is shown as sent, at single width. The fallback below is
				// given double width because it also carries the display text prefix.
				if(headerFieldsData.get(dotReportElement.getElementId()) != null) {
					TextView label = new XMWLabel(activity);	
					Log.v("Debug" , "(String)headerData.get(dotReportElement.getElementId()):  " + (String)headerFieldsData.get(dotReportElement.getElementId()));
					label.setText( (String)headerFieldsData.get(dotReportElement.getElementId() ));
					RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
					labelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					label.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					label.setGravity(Gravity.RIGHT);
					dateRow.addView(label, labelParam);
					
				} else {	
					
					TextView label = new XMWLabel(activity);
					// Pattern of two-digit month, day and year in four digits, then the 24-hour
					// time, taken from the device clock when the row is drawn.
					final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String date = sdf.format(new Date());
					label.setText( dotReportElement.getDisplayText()+ " : " + date );
					RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
					labelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					label.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					label.setGravity(Gravity.RIGHT);
					dateRow.addView(label, labelParam);
					}
				this.headerLayout.addView(dateRow);
				
			} else {
				
				// For example, with valueDependOn "X" and the display map holding "X" -> "12", the
				// row shows "12" whatever the header data holds for this element.
				if(dotReportElement.getValueDependOn() != null && forwadedDataMapDisplay.get(dotReportElement.getValueDependOn()) != null) {
					strVal = (String)forwadedDataMapDisplay.get(dotReportElement.getValueDependOn());
				} else {
					strVal =(String)headerFieldsData.get(dotReportElement.getElementId());
				}
				
				// Styled elements go straight to the label row and skip the credit capture below.
				if(dotReportElement.getElementStyle() != null) {
					addLabel(headerLayout, dotReportElement.getDisplayText(), strVal, dotReportElement.getElementStyle());
				} else {
					
					if(dotReportElement.getDisplayText().equals("Credit Limit"))
						{
						creditLimit = strVal;
						}
					
					if (dotReportElement.getDisplayText().equals("Credit Exposure") )
						creditExposure = strVal;
						
					addLabel(headerLayout, dotReportElement.getDisplayText(), strVal, null);
				}
				// Footer buttons get these values too, because addButton receives the same post
				// map as its dependent fields.
				if(dotReportElement.isUseForward() ) {
					forwadedDataMapDisplay.put(dotReportElement.getElementId(), strVal);//to be used in table
					forwardedDataMapPost.put(dotReportElement.getElementId(), strVal);//to be used in table
				}
			}
		}
		
	}
	
	/**
	 * Adds one row with the label text on the left and the value on the right, centred vertically
	 * by default. An optional style string, parsed as key-value pairs, adds layout rules to that
	 * default.
	 */
	private void addLabel(XMWLinearLayout linearLayout, String labelText, String valueText, String elementStyle) {
		RelativeLayout relLayout = new RelativeLayout(activity);
		relLayout.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		XMWLabel label = new XMWLabel(activity);
		label.setText(labelText);
		// Used only as the anchor for the BELOW rule in the NEWLINE case. The cast keeps the low
		// 32 bits of the clock value.
		int labelId = (int) System.currentTimeMillis();
		label.setId(labelId);
		RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		XMWLabel valueLabel = new XMWLabel(activity);
		RelativeLayout.LayoutParams valueParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		valueParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		valueParam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// the element style may change the value's alignment or put it on its own line
		if(elementStyle != null && elementStyle.length() > 0) {
			HashMap styleMap = AppUtils.parseKeyValueMap(elementStyle);
			// Alignment rules are added on top of the default right and vertical-centre rules and
			// do not replace them. "HCENTER" and "HECNTER" are both accepted.
			if(styleMap.get("ALIGNMENT") != null) {
				String alignment = (String)styleMap.get("ALIGNMENT");
				if(alignment.equals("LEFT")) {
					valueParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if(alignment.equals("RIGHT")) {
					valueParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if(alignment.equals("HCENTER") || alignment.equals("HECNTER")) {
					valueParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if(alignment.equals("VCENTER")) {
					valueParam.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
			// NEWLINE moves the value under the label, left-aligned with a 5-pixel top gap, by
			// anchoring to labelId.
			if(styleMap.get("LINE") != null) {
				String line = (String)styleMap.get("LINE");
				if(line.equals("NEWLINE")) {
					labelParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
					labelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					valueParam.addRule(RelativeLayout.BELOW, labelId);
					valueParam.topMargin = 5;
					valueParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
			}
		}
		label.setLayoutParams(labelParam);
		relLayout.addView(label);
		valueLabel.setText(valueText);
		valueLabel.setLayoutParams(valueParam);
		relLayout.addView(valueLabel);
		relLayout.setLayoutParams(lp);
		linearLayout.addView(relLayout);
	}
	
	/**
	 * Each sub header row is a list of strings and becomes one horizontal line. Every cell has
	 * zero width and weight 1, so three cells each get a third of the width. Missing or empty data
	 * draws nothing.
	 */
	private void drawSubHeader(XMWLinearLayout headerLayout) {
		ArrayList subHeaderFieldsData = reportPostResponse.getSubHeaderData();
		if(subHeaderFieldsData != null && subHeaderFieldsData.size() > 0) {
			for(int i=0; i<subHeaderFieldsData.size(); i++) {
				ArrayList rowData = (ArrayList)subHeaderFieldsData.get(i);
				XMWLinearLayout subHeaderRow = new XMWLinearLayout(activity);
				subHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
				
				for(int ii=0; ii<rowData.size(); ii++) {
					XMWTextView colVal = new XMWTextView(activity);
					colVal.setText((String)rowData.get(ii));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					subHeaderRow.addView(colVal, params);
				}
				headerLayout.addView(subHeaderRow);
			}
		}
	}
	
	/**
	 * Draws a one-pixel divider and then each footer element in position order. BUTTON elements
	 * get their entry from the footer data as a map of buttons, and every other type goes to
	 * drawFooterTextField.
	 */
	private void drawFooter(ArrayList keysList, XMWLinearLayout headerLayout, HashMap dotReportDefinitionElements, HashMap forwardedDataMapPost) {
		XMWLinearLayout tmpLine =  new XMWLinearLayout(activity);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		tmpLine.setLayoutParams(lineParams);
		tmpLine.setBackgroundResource(R.color.light_divider);
		headerLayout.addView(tmpLine);
		
		ElementDefinition dotReportElement = null;
		HashMap footerFieldData = null;
		for(int ii=0; ii<keysList.size(); ii++) {			
			dotReportElement = (ElementDefinition)dotReportDefinitionElements.get((String)keysList.get(ii));
			footerFieldData = reportPostResponse.getFooterData();
			if(dotReportElement.getElementType().equals("BUTTON") ) {
				HashMap map = (HashMap)footerFieldData.get(dotReportElement.getElementId());
				drawButtonFooter(dotReportElement, headerLayout, map, forwardedDataMapPost);
				
			} else {
				this.drawFooterTextField(dotReportElement, headerLayout, footerFieldData);
			}
		}
	}
	
	/**
	 * Each entry in the map becomes a button, with the key as its tag and posted value and the map
	 * value as its text. For example, {"A":"Approve"} gives a button labelled "Approve" that posts
	 * elementId -> "A". Button order follows HashMap iteration. A missing or empty map gives one
	 * button with the element id as its tag and the display text as its label.
	 */
	private void drawButtonFooter(ElementDefinition dotReportElement, XMWLinearLayout headerLayout, HashMap map, HashMap forwardedDataMapPost) {
		if(map != null && map.size() >0) {
			for(Object keyOfMap: map.keySet()) {
				String strKey = (String)keyOfMap;
				String strValue = (String)map.get(strKey);
				this.addButton(activity, headerLayout, strKey, strValue, dotReportElement.getElementId(), forwardedDataMapPost );
			}
		} else {
			// In this fallback the posted value equals the element id itself.
			this.addButton(activity, headerLayout, dotReportElement.getElementId(), dotReportElement.getDisplayText(), dotReportElement.getElementId(), forwardedDataMapPost );
		}
	}
	/**
	 * TEXTFIELD and TEXTAREA become empty inputs and LABEL becomes a read-only value. Other
	 * element types draw nothing.
	 */
	private void drawFooterTextField(ElementDefinition dotReportElement, XMWLinearLayout headerLayout, HashMap footerFieldData) {
		if(dotReportElement.getElementType().equals("TEXTFIELD")) {
			ClientConstants.COMPONET_DRAW.addTextField(activity, headerLayout, null, dotReportElement.getElementId(), dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), dotReportElement.getDataType(), null, 0);
		} else if(dotReportElement.getElementType().equals("TEXTAREA")) {
			ClientConstants.COMPONET_DRAW.addTextArea(activity, headerLayout, null, dotReportElement.getElementId(), dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), null, 0);
		} else if(dotReportElement.getElementType().equals("LABEL")) {
			String strVal = (String)footerFieldData.get(dotReportElement.getElementId());
			// The definition's default value is used only when the footer value is null or empty
			// and the default itself is non-empty.
			if((strVal == null || strVal.equals("")) && (dotReportElement.getDefaultValue() != null && !dotReportElement.getDefaultValue().equals("")) ) {
				strVal = dotReportElement.getDefaultValue();
			}
			ClientConstants.COMPONET_DRAW.addTextView(activity, headerLayout, null, dotReportElement.getElementId(), dotReportElement.getDisplayText(), strVal, dotReportElement.isOptional());
		} 
	}
	
	/**
	 * The places string is split on "$", so "HEADER$TABLE$FOOTER" draws the three sections in that
	 * order, and names that match no branch are skipped. Header, subheader and footer content, and
	 * also the table's header row, go into headerLayout. Only the data rows go into tableLayout.
	 */
	private void makeReportScreen(HashMap forwardedDataMapDisplay, HashMap forwardedDataMapPost, XMWLinearLayout mainLayoutUp,
			XMWLinearLayout mainLayoutDown, XMWTableLayout tableLayout) {
		ArrayList screenPlaces = AppUtils.splitString(dotReport.getReportPlaces(), "$");
		for(int ikey=0; ikey<screenPlaces.size(); ikey++) {
			String keyOfPlace = (String)screenPlaces.get(ikey);
			ArrayList part = SimpleDotReport.sortReportComponents(dotReport.getReportElement(), keyOfPlace);
			
			if(keyOfPlace.equals("HEADER")) {
				this.drawHeader(part, this.headerLayout, forwardedDataMapDisplay, forwardedDataMapPost, dotReport.getReportElement());
			} else if(keyOfPlace.equals("TABLE")) {
				// LEGEND reports put the colour legend into mainLayoutDown before the table is
				// drawn.
				if(dotReport.getReportType().equals("LEGEND")) {
					this.makeLegends(mainLayoutDown);
				}
				this.drawTable(part, dotReport.getReportElement(), forwardedDataMapPost, forwardedDataMapDisplay);
			} else if(keyOfPlace.equals("FOOTER")) {
				this.drawFooter(part, this.headerLayout, dotReport.getReportElement(), forwardedDataMapPost);
			} else if(keyOfPlace.equals("SUBHEADER")) {
				this.drawSubHeader(this.headerLayout);
			}
		}
	}
	
	
	/**
	 * Two master data maps share their keys: one maps a code to a colour and the other maps it to
	 * a name. Iterating the name map keeps both lists aligned by index, and a name with no colour
	 * gets a null colour entry. Any exception is printed and no legend is added.
	 */
	private void makeLegends(XMWLinearLayout linearLayout) {
		try{
			HashMap<String, String> colourCodeData = (HashMap<String, String>)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
			HashMap<String, String> colourNameData = (HashMap<String, String>)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameDataOn());
			ArrayList<String> colourCodeList = new ArrayList<String>();
			ArrayList<String> colourNameList = new ArrayList<String>();
			for(Object code: colourNameData.keySet() ) {
				String name = colourNameData.get(code);
				String colorCode = colourCodeData.get(code);
				
				colourCodeList.add(colorCode);
				colourNameList.add(name);
			}
			GridView gridView = new GridView(activity);
			// Legend items are laid out three per row.
			gridView.setNumColumns(3);
			GridAdapter gridAdapter = new GridAdapter(colourCodeList, colourNameList);
			gridView.setAdapter(gridAdapter);
			linearLayout.addView(gridView);
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Shows one legend item per index, pairing colorList and nameList at the same position. Both
	 * lists must therefore have the same length, because getCount uses only colorList.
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

		/**
		 * Returns the position itself, since getView reads the lists directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh item view on every call and does not reuse convertView. The item is a
		 * colour swatch, or the raw code text if the colour cannot be parsed, followed by the
		 * name.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			XMWLinearLayout itemLayout =  new XMWLinearLayout(activity);
			itemLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			XMWTextView listTextView = new XMWTextView(activity);
			listTextView.setBackgroundResource(0);
			listTextView.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams listTvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			listTextView.setLayoutParams(listTvLP);
			listTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			listTextView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2);
			
			int color = 0;
			try {
				// The stored code has no "#", so it is added here. A null or malformed code
				// throws, and the catch leaves color at 0.
				color = Color.parseColor("#" + (String)colorList.get(position));
			} catch(Exception exp) {
			
			}
			
			// 0 marks a parse failure. A code that parses to fully transparent black also gives 0,
			// so it takes the text branch too.
			if(color != 0) {
				// A box a third of COMPONENT_HEIGHT_SMALL on each side, with 1-pixel padding, so
				// the header colour shows as a thin border around the swatch.
				XMWLinearLayout borderContainer = new XMWLinearLayout(activity);
				LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(ClientConstants.COMPONENT_HEIGHT_SMALL/3, ClientConstants.COMPONENT_HEIGHT_SMALL/3);
				borderContainer.setLayoutParams(containerLP);
				borderContainer.setBackgroundResource(R.color.header_bg_color);
				borderContainer.setPadding(1, 1, 1, 1);
				
				XMWLinearLayout colorCodeContainer = new XMWLinearLayout(activity);
				colorCodeContainer.setBackgroundColor(color);
				LinearLayout.LayoutParams  codeContainerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				colorCodeContainer.setLayoutParams(codeContainerLP);
				borderContainer.addView(colorCodeContainer);
				itemLayout.addView(borderContainer);
				
			} else {
				// When no colour can be used, the code string itself is shown where the swatch
				// would be.
				XMWLinearLayout container = new XMWLinearLayout(activity);
				LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				
				container.setLayoutParams(containerLP);
				container.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL/3);
				XMWLinearLayout scondContainer = new XMWLinearLayout(activity);
				LinearLayout.LayoutParams scondContainerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				scondContainer.setLayoutParams(scondContainerLP);
				container.addView(scondContainer);
				itemLayout.addView(container);
				
				XMWTextView codeTextView = new XMWTextView(activity);
				codeTextView.setBackgroundResource(0);
				codeTextView.setGravity(Gravity.CENTER);
				scondContainer.addView(codeTextView);
				codeTextView.setText(((String)colorList.get(position)));
				
			}
			listTextView.setText(((String)nameList.get(position)));
			itemLayout.addView(listTextView);
			
			return itemLayout;
		}
	}
	
	/**
	 * Adds a full-width button. A click submits with elementId as the key and btnTag as the value,
	 * together with every entry that the dependent fields map holds at click time.
	 */
	private void addButton(XMWActivity context, XMWLinearLayout linearLayout, String btnTag, String text, String elementId,
						HashMap dependentOnFields) {
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setPadding(15, 10, 15, 0);
		relLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		XMWButton button = new XMWButton(context);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReportData(linearLayout, elementId, btnTag, dependentOnFields);
			}
		});
		button.setTag(btnTag);
		button.setText(text);
		
		RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(buttonParam);
		
		relLayout.addView(button);
		
		relLayout.setLayoutParams(lp);
		linearLayout.addView(relLayout);
	}
	
	/**
	 * Builds the submit request from the definition's drill-down adapter, report id and header,
	 * plus the remark field, the clicked button's value and the forwarded post values. A reply
	 * with what == 1 shows the server's submit message, and other replies are ignored.
	 */
	protected void submitReportData(XMWLinearLayout headerLayout, String bunchId, String bunchValue, HashMap dependentOnFields) {
		DotFormPost formPost = new DotFormPost();
		
		formPost.setAdapterId(this.dotReport.getDrilldownAdapterId());
		formPost.setDocId(this.dotReport.getReportId());
		formPost.setDocDesc(this.dotReport.getScreenHeader());
		
		formPost.setAdapterType(this.dotReport.getDrilldownAdapterType());
		formPost.setModuleId(ClientVariable.currentModuleContext());
		formPost.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
		
		//add REMARK as on update view
		try {
			// The remark field is found by tag in the layout the button was added to. If it is
			// missing, no remark is sent.
			XMWEditText remarkField = (XMWEditText)headerLayout.findViewWithTag("REMARK_TEXTFIELD");
			if(remarkField != null) {
				formPost.getPostData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
				formPost.getDisplayData().put("REMARK_TEXTFIELD", remarkField.getText().toString());
			}
			
			// The post data is filled in this order, so a forwarded field with the same key as
			// bunchId overwrites the button's value.
			formPost.getPostData().put(bunchId, bunchValue);
			formPost.getDisplayData().put(bunchId, bunchValue);
			
			// Forwarded fields go only into post data. Display data gets just the remark and the
			// button value.
			for(Object keyOfMap: dependentOnFields.keySet()) {
				formPost.getPostData().put((String)keyOfMap, dependentOnFields.get(keyOfMap));
			}
		}catch(Exception exp) {
			exp.printStackTrace();
		}
		// The no-argument Handler binds to the calling thread's looper, which here is the UI
		// thread running the click.
		@SuppressLint("HandlerLeak") Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						ServiceMessage serviceMessage = (ServiceMessage) msg.obj;
						SubmitResultResponse result = (SubmitResultResponse)serviceMessage.getResponseData();
						ClientConstants.XMW_UTIL.showCopyDialog(activity,
								result.getSubmitMessage(), true, true, null);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", formPost,activity, XmwcsConstant.SERVICE_URL, handler);
	}
	
	/**
	 * Shows a "no records" label when the table data is empty. Otherwise it draws the column
	 * header row and starts the first row task with a five-item argument list.
	 */
	private void drawTable(ArrayList keysList, HashMap dotReportDefinitionElements, HashMap forwardedDataMapPost, HashMap forwardedDataMapDisplay) {
		recordsInTable = reportPostResponse.getTableData();
		Log.v("Debug" , "nmber of records:  " +recordsInTable.size());
		if(recordsInTable.isEmpty() ) {
			TextView noRecTextView =  new XMWLabel(activity);
			noRecTextView.setText(getResources().getString(R.string.no_records));
			tableLayout.addView(noRecTextView);
			return;
		}

		ArrayList compInfoArray = drawTableHeaderRow(keysList, tableLayout, dotReportDefinitionElements);
		ArrayList dataArray = new ArrayList();
		// The order is fixed, because loadRecordRow reads these items back by index 0 to 4:
		// display map, post map, column types, weight map, column ids.
		dataArray.add(forwardedDataMapDisplay);
		dataArray.add(forwardedDataMapPost);
		dataArray.add(compInfoArray.get(0));
		dataArray.add(compInfoArray.get(1));
		dataArray.add(compInfoArray.get(2));
		
		// The first task builds row noOfReocrdsAddedInTable, which starts at 0 for a new fragment.
		new LoadRecordsTask().execute(new ArrayList[]{dataArray});
	}
	
	
	// adds one table record per task run, then starts a new task for the next record
	private class LoadRecordsTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Row building runs off the UI thread, and only the final addView is posted back.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return loadRecordRow((ArrayList[])params);
		}

		/**
		 * Kept per task so the drill-down listener for this row captures the maps that this task
		 * was given.
		 */
		HashMap displayData = null;
		HashMap postData = null;
		/**
		 * Builds one table row from recordsInTable at the shared counter's index. Columns are
		 * walked in sorted element order, so cell icol of the row data must belong to element
		 * icol. Only LABEL and SPEC_CHAR_IND columns add a cell, and the other types change the
		 * row's colour, drill-down or expand state. If an exception is thrown, the catch skips
		 * loadNextRecord, so no later rows are loaded.
		 */
		protected Void loadRecordRow(ArrayList... params) {
			int record = noOfReocrdsAddedInTable;
			try {
				ArrayList argumentsArray = params[0];
				
				ArrayList compTypeArray = null;
				HashMap compWeightMap = null;
				ArrayList compIdArray = null;
				if(argumentsArray.size() > 1) {
					displayData = (HashMap)argumentsArray.get(0);
					postData = (HashMap)argumentsArray.get(1);
					compTypeArray = (ArrayList)argumentsArray.get(2);
					compWeightMap = (HashMap)argumentsArray.get(3);
					compIdArray = (ArrayList)argumentsArray.get(4);
				} 
				
				// Captured at entry, because loadNextRecord changes the counter once this row is
				// posted.
				ArrayList<String> rowData = recordsInTable.get(record);
				
				XMWLinearLayout tableRecordLinearOut = new XMWLinearLayout(activity);
				tableRecordLinearOut.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				tableRecordLinearOut.setOrientation(LinearLayout.VERTICAL);
				tableRecordLinearOut.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2); 
				
				final XMWTableRow tableRecordInner = new XMWTableRow(activity);
				tableRecordInner.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2); 
				
				// Set by COLOR and COLOR_CLICK columns and applied at the top of the next column's
				// pass, so only columns after the colour column get the row background and the
				// contrast text colour.
				String backgroundColor = "";
				String fontColor = "#000000";
				// Starts from the definition's flag. A CLICK or COLOR_CLICK value that maps to "0"
				// turns drill-down off for this row only.
				boolean isDrillDownAllowed = dotReport.isDrilldown();
				for (int icol = 0; icol < compIdArray.size(); icol++) {

					float weight = 1;
					if(compIdArray.get(icol) != null && compWeightMap.get(compIdArray.get(icol)) != null) {
						// The length is a percentage, scaled so that 100 equals weight 4. For
						// example, length "50" gives 50 / 100 * 4 = 2.0, twice the width of a
						// column with the default weight 1. A non-numeric length throws
						// NumberFormatException.
						weight = (float)(Integer.parseInt((String)compWeightMap.get(compIdArray.get(icol)))/100.0 * 4.0);// 4 is assume as 100%
					}
					
					if(backgroundColor != null && backgroundColor.length() >0) {
						Drawable innerBg = AppUtils.createButtonBackground(activity, backgroundColor);
						tableRecordInner.setBackgroundDrawable(innerBg);
					} 
					if(((String)compTypeArray.get(icol)).equals("LABEL")) {
						XMWTextView colVal = new XMWTextView(activity);
						colVal.setBackgroundColor(Color.TRANSPARENT);
						colVal.setText(rowData.get(icol));
						colVal.setMaxLines(3);
						colVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						colVal.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2); 
						if(backgroundColor != null && backgroundColor.length() >0) {
							// Once a background colour is known, fontColor keeps the contrast
							// value for the rest of the row.
							fontColor = ClientConstants.XMW_UTIL.getContrastTextColor(backgroundColor);
						}
						colVal.setTextColor(Color.parseColor(fontColor));
						
						TableRow.LayoutParams dataTxtVwParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
						dataTxtVwParams.bottomMargin = 1;
						tableRecordInner.addView(colVal, dataTxtVwParams);
						
					} 

					else if(((String)compTypeArray.get(icol)).equals("COLOR")) {
						String strValue = rowData.get(icol);
						// The cell value is a key into the master data map named by legendColorOn.
						// A value that is not there gives null, which the length check treats as
						// no colour.
						String colorCode = (String)((HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn())).get(strValue);
						
						backgroundColor = colorCode;
						
					} else if(((String)compTypeArray.get(icol)).equals("CLICK")) {
						String strValue = rowData.get(icol);
						// Only the exact string "0" turns drill-down off. A missing key leaves it
						// on.
						String clickValue = (String)((HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn())).get(strValue);
						if("0".equals(clickValue) ) {
							isDrillDownAllowed = false;
						}
					} else if(((String)compTypeArray.get(icol)).equals("COLOR_CLICK")) {
						String strClickValue = rowData.get(icol);
						String clickValue = (String)((HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn())).get(strClickValue);
						if("0".equals(clickValue) ) {
							isDrillDownAllowed = false;
						}
						// The same cell drives both the click lookup and the colour lookup.
						String strColor = rowData.get(icol);
						String colorCode = (String)((HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn())).get(strColor);
						backgroundColor = colorCode;
					} else if(((String)compTypeArray.get(icol)).equals("SPEC_CHAR_IND")) {
						// Shown like a label, but a tap shows the EXPAND text stored for this row
						// in a popup.
						final XMWTextView colVal = new XMWTextView(activity);
						colVal.setText(rowData.get(icol));
						colVal.setBackgroundColor(Color.TRANSPARENT);
						colVal.setMaxLines(3);
						colVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						colVal.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL/2); 
						if(backgroundColor != null && backgroundColor.length() >0) {
							fontColor = ClientConstants.XMW_UTIL.getContrastTextColor(backgroundColor);
						}
						colVal.setTextColor(Color.parseColor(fontColor));
						final int rpos=record;
						colVal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// expandValue is indexed by record number, so this lookup matches
								// the tapped row only when every row adds exactly one EXPAND
								// value.
								if(expandValue!=null && expandValue.get(rpos).length()>0){
									addExpandableView(colVal,expandValue.get(rpos));
									
								}

							}
						});
						TableRow.LayoutParams dataTxtVwParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
						dataTxtVwParams.bottomMargin = 1;
						tableRecordInner.addView(colVal, dataTxtVwParams);

					} else if(((String)compTypeArray.get(icol)).equals("EXPAND")) {
						// A single list shared by all rows, appended in row order because rows are
						// built one after another.
						expandValue.add(rowData.get(icol));
						
					}
				}
				
				// The listener captures the record number and this task's maps. hanldeDrillDown
				// later reads the row again from the response by that number.
				if(isDrillDownAllowed) {
					final HashMap innerDisplayData = displayData;
					final HashMap innerPostData = postData;
					final int innerRecordNo = record;
					tableRecordInner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hanldeDrillDown(innerRecordNo, innerDisplayData, innerPostData);
						}
					});
				}
				tableRecordLinearOut.addView(tableRecordInner);				
				
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
				XMWLinearLayout tmpLine =  new XMWLinearLayout(activity);
				tmpLine.setLayoutParams(lineParams);
				tmpLine.setBackgroundResource(R.color.light_divider);
				tableRecordLinearOut.addView(tmpLine);
				
				final XMWLinearLayout innerRecordLinearLayout = tableRecordLinearOut;
				// The row and its divider are added on the UI thread, in the order the tasks run,
				// which is record order.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							tableLayout.addView(innerRecordLinearLayout);
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					}
				});
				
				// Chains to the next record only after this row has been posted.
				loadNextRecord(argumentsArray);
				
			} catch(Exception exp) {
				exp.printStackTrace();
			}
			
			return null;
		}
			
		/**
		 * Advances the shared counter and starts a task for the next record if one remains. With 3
		 * records, tasks build rows 0, 1 and 2, and after the third the counter is 3 and the chain
		 * stops.
		 */
		protected void loadNextRecord(ArrayList argumentsArray) {
			try {
				noOfReocrdsAddedInTable++;
				
				if(recordsInTable != null && noOfReocrdsAddedInTable < recordsInTable.size()) {
					new LoadRecordsTask().execute(new ArrayList[]{argumentsArray});
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}
	/**
	 * Shared by every LoadRecordsTask. Each task reads it as its row index, and loadNextRecord
	 * advances it.
	 */
	int noOfReocrdsAddedInTable = 0;
	/**
	 * Two lists are built here. compTypeArray and compId cover every TABLE element in sorted
	 * order, to match the row data. colName and keyArray cover only the columns that get a header
	 * cell. HIDDEN, EXPAND, COLOR, CLICK, URL and COLOR_CLICK elements get no header cell. SPEC_CHAR_IND
	 * gets one with empty text.
	 */
	private ArrayList drawTableHeaderRow(ArrayList tableFields, XMWTableLayout tableLayout, HashMap dotReportDefinitionElements) {
		// Maps an element id to its length string, which is used as a width percentage in both the
		// header cells and the data rows.
		HashMap compWeightMap = new HashMap();
		ArrayList compId = new ArrayList();
		ArrayList keyArray = new ArrayList();
		ArrayList compTypeArray = new ArrayList();
		ArrayList colName = new ArrayList();
		
		for(int i=0; i<tableFields.size(); i++) {
			ElementDefinition dotReportElement = (ElementDefinition)dotReportDefinitionElements.get((String)tableFields.get(i));
			
			if(dotReportElement.getElementType().equals("SPEC_CHAR_IND")) {
				colName.add("");
				if(dotReportElement.getLength() != null) {
					compWeightMap.put(dotReportElement.getElementId(),dotReportElement.getLength());
				}
				keyArray.add(dotReportElement.getElementId());
				
			} else if(!dotReportElement.getElementType().equals("HIDDEN") 
					&& !dotReportElement.getElementType().equals("EXPAND") 
					&& !dotReportElement.getElementType().equals("COLOR") 
					&& !dotReportElement.getElementType().equals("CLICK")
					&& !dotReportElement.getElementType().equals("URL")
					&& !dotReportElement.getElementType().equals("COLOR_CLICK")) {
				colName.add(dotReportElement.getDisplayText());
				if(dotReportElement.getLength() != null) {
					compWeightMap.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				keyArray.add(dotReportElement.getElementId());
			}
			compTypeArray.add(dotReportElement.getElementType());
			compId.add(dotReportElement.getElementId());
		}
		
		XMWTableRow tableHeaderRow = new XMWTableRow(activity);
		tableHeaderRow.setBackgroundResource(R.color.header_bg_color);
		// Header cells use the same weight formula as the data cells, so the headers line up with
		// the columns below when the same elements have lengths.
		for(int j=0; j<colName.size(); j++) {
			
			XMWLabel colVal = new XMWLabel(activity);
			colVal.setPadding(5, 10, 5, 10);
			colVal.setTypeface(AppUtils.getTypeface(activity,Typeface.BOLD));
			colVal.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			colVal.setText((String)colName.get(j));
			colVal.setTextColor(activity.getResources().getColor(R.color.header_body_color ));
			TableRow.LayoutParams params = null;
			 if(keyArray.get(j) == null || compWeightMap.get(keyArray.get(j)) == null) {
				 params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
			 } else {
				 float weight = (float)(Integer.parseInt((String)compWeightMap.get(keyArray.get(j)))/100.0 * 4.0);// 4 is assume as 100%
				 params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
			 }
			 params.bottomMargin = 2;
			tableHeaderRow.addView(colVal, params);
		}
		// The header row goes into headerLayout with the other header content, not into
		// tableLayout.
		headerLayout.addView(tableHeaderRow);
		
		// Order read by drawTable: types, weights, ids.
		ArrayList results = new ArrayList();
		results.add(compTypeArray);
		results.add(compWeightMap);
		results.add(compId);
		
		return results;
	}
	
	/**
	 * Returns the keys of displayed elements whose place equals positions, sorted by their element
	 * position. makeReportScreen and hanldeDrillDown both call it for TABLE, and that shared order
	 * is what lets a row cell index line up with an element.
	 */
	public static ArrayList sortReportComponents(HashMap defines, String positions ) {
		Iterator itr = defines.keySet().iterator();
		ArrayList sortedKeyList = new ArrayList();
		ArrayList positionArray = new ArrayList();
		while(itr.hasNext()) {
			String key = (String)itr.next();
			ElementDefinition dotReportElement = (ElementDefinition)defines.get(key);
			if(dotReportElement.isElementDisplay() && dotReportElement.getPlace().equals(positions) )  {
				sortedKeyList.add(key);
				positionArray.add(dotReportElement.getElementPosition());
			}
		}
		AppUtils.sortByNumericKey(sortedKeyList, positionArray);
		return sortedKeyList;
	}
	/**
	 * Static read of the definition, used from inside the dialog's click listener.
	 */
	static ReportDefinition getDotReport(SimpleDotReport dotReportActivity) {
		return dotReportActivity.dotReport;
	}
	/**
	 * Shows the text as the only item of a popup anchored to the tapped cell. Selecting the item
	 * does nothing.
	 */
	protected void addExpandableView(XMWTextView colVal, String value) {
		PopupMenu expendableLine = new PopupMenu(activity, colVal);
		expendableLine.getMenu().add(value);
		expendableLine.show();
	}
	/**
	 * Filled by EXPAND columns as rows load and read back by record index in the SPEC_CHAR_IND
	 * click.
	 */
	ArrayList<String> expandValue=new ArrayList<String>();
	/**
	 * Copies the tapped row's values into the forwarded maps and the request, then either opens a
	 * link (SIMPLE_LINK), sends a network request, or opens the drill-down report directly. The
	 * maps are the same objects passed in from earlier screens, so values build up across
	 * drill-down levels.
	 */
	protected void hanldeDrillDown(int record, HashMap forwardedDataMapDisplay, HashMap forwardedDataMapPost) {
		DotFormPost formPost = new DotFormPost();
		
		ArrayList keyList = SimpleDotReport.sortReportComponents(dotReport.getReportElement(), "TABLE");
		ArrayList rowData = (ArrayList)reportPostResponse.getTableData().get(record);
		for(int ij=0; ij<keyList.size(); ij++) {
			String key = (String)keyList.get(ij);
			ElementDefinition dotReportElement = (ElementDefinition)dotReport.getReportElement().get(key);
			if(dotReportElement.isUseForward()) {
				// Index ij of the row data matches key ij because both follow the sorted TABLE
				// order.
				forwardedDataMapDisplay.put(dotReportElement.getElementId(),(String)rowData.get(ij));
				forwardedDataMapPost.put(dotReportElement.getElementId(),(String)rowData.get(ij));
			}
			// Only keys listed in the definition's network field table go into the request from
			// the row itself.
			int index = dotReport.getNetworkFieldTable().indexOf(key);
			if(index >=0 ) {				
				formPost.getPostData().put(dotReportElement.getElementId(),(String)rowData.get(ij));
			}
		}
		
		// The link case uses the post map that was just updated, so a URL field marked for
		// forwarding carries this row's value.
		if(dotReport.getReportType().equals("SIMPLE_LINK")) {
			//get url and open browser
			openMenu(record, forwardedDataMapDisplay, forwardedDataMapPost);
			return;
		}
		
		formPost.setAdapterId(this.dotReport.getDrilldownAdapterId());
		formPost.setAdapterType(this.dotReport.getDrilldownAdapterType());
		formPost.setModuleId(ClientVariable.currentModuleContext());
		// The doc id takes the adapter type, not the report id that submitReportData uses.
		formPost.setDocId(this.dotReport.getDrilldownAdapterType());
		
		// Every forwarded post value is copied in last and overwrites a row value with the same
		// key.
		for(Object keyOfMap: forwardedDataMapPost.keySet()) {
			formPost.getPostData().put((String)keyOfMap, (String)forwardedDataMapPost.get(keyOfMap));
			Log.v("Debug" , "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String)forwardedDataMapPost.get(keyOfMap));
		}
		
		@SuppressLint("HandlerLeak") Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						ServiceMessage serviceMessage = (ServiceMessage) msg.obj;
						
						if(serviceMessage.getResponseData() instanceof  SubmitResultResponse) {
							SubmitResultResponse result = (SubmitResultResponse)serviceMessage.getResponseData();
							ClientConstants.XMW_UTIL.showCopyDialog(activity,
									result.getSubmitMessage(), true, false, null);
						} else if(serviceMessage.getResponseData() instanceof  ReportPostResponse)  {
							ReportPostResponse reportPostResponse = (ReportPostResponse)serviceMessage.getResponseData();
							// A fetched report gets new empty maps, so values forwarded so far do
							// not reach that screen.
							XMWFragment dotReportFragment = ClientConstants.getClassNameForReport(formPost.getAdapterId(), formPost, new HashMap(), new HashMap(), reportPostResponse, activity);
							activity.getSupportFragmentManager().beginTransaction()
							.add(R.id.menu_detail_container, dotReportFragment).addToBackStack(""+ System.currentTimeMillis()).commit();
						}
					}
				} catch(Exception exp) {
					exp.printStackTrace();
				}
			}
		};
		
		
		// When there is no network call, the next screen starts from a response that carries only
		// its view report id, and it gets the forwarded maps themselves.
		if(dotReport.isNetworkCall()) {
			
			// A non-empty middle screen message makes the user confirm before the request is sent.
			// Cancel sends nothing.
			if(dotReport.getDrilldownMiddleScrMsg() != null && !dotReport.getDrilldownMiddleScrMsg().equals("") ) {
				final Handler innerH = h;
				final DotFormPost innerFormPost = formPost;
				final XMWDialog dialog = new XMWDialog(activity);
				dialog.setMessage(dotReport.getDrilldownMiddleScrMsg());
				
				final DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// The call name is read when OK is tapped. Any name other than FOR_SUBMIT
						// is sent as FOR_REPORT.
						if(getDotReport(SimpleDotReport.this).getDrilldownCallName().equals("FOR_SUBMIT")) {
							ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", innerFormPost, activity, XmwcsConstant.SERVICE_URL, innerH);
						} else {
							ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", innerFormPost, activity, XmwcsConstant.SERVICE_URL, innerH);
						}
					}
				};
				final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				};
				dialog.setButton(activity.getResources().getString(R.string.ok), ok);
				dialog.setButton2(activity.getResources().getString(R.string.cancel), cancel);
				dialog.show();
				
			} else {
				String callName =  (getDotReport(this).getDrilldownCallName().equals("FOR_SUBMIT")) ? "FOR_SUBMIT" : "FOR_REPORT";
				ClientConstants.NETWORK_UTIL.sendRequest(callName, formPost, activity, XmwcsConstant.SERVICE_URL, h);
			}
		} else {
			
			// A local response that hides the field, built only to carry the adapter id as the
			// next report's id.
			ReportPostResponse reportPostResponse = new ReportPostResponse();
			reportPostResponse.setViewReportId(formPost.getAdapterId());
			
			XMWFragment dotReportFragment = ClientConstants.getClassNameForReport(formPost.getAdapterId(), formPost, forwardedDataMapDisplay, forwardedDataMapPost, reportPostResponse, activity);
			// The back stack entry is named after the current time and is added over the
			// container, not replacing it.
			activity.getSupportFragmentManager().beginTransaction()
			.add(R.id.menu_detail_container, dotReportFragment).addToBackStack(""+ System.currentTimeMillis()).commit();
		}
	}

	/**
	 * Reads the URL path from the post map under the definition's URL field name and appends it to
	 * the service base context before opening it with ACTION_VIEW.
	 */
	private void openMenu(int record, HashMap drilldownHashMapDisplay, HashMap drilldownHashMapPost) {
		// Open the URL taken from the report's URL field in a browser
		String urlCompName = dotReport.getUrlField();
		String url = (String) drilldownHashMapPost.get(urlCompName);
		Log.v("Debug" , "openMenu url :  " + url + "  ,  " + urlCompName);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + url));
		startActivity(intent);
	}
	
	/**
	 * Builds a right-aligned button that starts the chart activity with the given chart type and
	 * with every chart extra this fragment holds, whatever the type.
	 */
	private void reportButton(XMWActivity context, XMWLinearLayout linearLayout, String btnTag, String text, String elementId, String type) {
		final String chartType=type;
		
		final XMWActivity activitys=context;
		
		
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setPadding(15, 10, 15, 0);
		relLayout.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		XMWButton button = new XMWButton(context);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activitys, ChartDraw.class);
				intent.putExtra("chartType", chartType);
				intent.putExtra("product_ID", product_Id);
				intent.putExtra("product_Sale", product_Sale);
				intent.putExtra("creditLimit", creditLimit);
				intent.putExtra("creditExposure", creditExposure);
				startActivity(intent);
			}
		});
		button.setTag(btnTag);
		button.setText(text);
		
		RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParam.addRule(RelativeLayout.RIGHT_OF);
		button.setLayoutParams(buttonParam);
		
		relLayout.addView(button);

		relLayout.setLayoutParams(lp);
		linearLayout.addView(relLayout);
	}

}
