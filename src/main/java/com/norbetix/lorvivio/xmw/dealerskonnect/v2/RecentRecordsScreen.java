/*
 * Fragment that shows recent records. It finds the report definition named by the response's view
 * report id in the current module's report map. HEADER elements become label rows, and TABLE rows
 * feed an expandable list. Each group shows the first column, and its single child shows every
 * column. Tapping a child opens a DocumentViewScreen for the doc id at the same index in
 * maxDocIdList. The four-argument constructor must be used. With the empty one, the response is
 * null and drawing fails inside inflateScreen's catch.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.productsearch.AppUtils;
import app.report.ElementDefinition;
import app.report.ReportDefinition;

@Keep
public class RecentRecordsScreen extends XMWFragment {
	/**
	 * Set in onCreate and used by every view built afterwards.
	 */
	XMWActivity activity;
	HashMap<String, Object> forwardedDataPost;
	HashMap<String, Object> forwardedDataDisplay;
	ReportPostResponse reportPostResponse;
	/**
	 * Holds doc ids parallel to the table rows: group position n opens the id at index n.
	 */
	ArrayList<String> maxDocIdList = new ArrayList<String>();

	/**
	 * The places come from the definition split on "$". HEADER draws labels and TABLE fills the
	 * list, while FOOTER and SUBHEADER draw nothing.
	 */
	private void makeReportScreen(ReportDefinition reportDefinition, ReportPostResponse reportPostResponse, HashMap forwardedDataForMainMenuD, HashMap forwardedDataForMainMenuP, XMWLinearLayout baseLayout) {
		String reportPlaces = reportDefinition.getReportPlaces();
		ArrayList itemsForSc = AppUtils.splitString(reportPlaces, "$");
		for (int count = 0; count < itemsForSc.size(); count++) {
			String place = (String) itemsForSc.get(count);
			System.out.println("component Place--->" + place);
			ArrayList tablePlaceComponents = sortReportComponents(reportDefinition.getReportElement(), place);
			if (place.equals("HEADER")) {
				drawHeader(tablePlaceComponents, baseLayout, forwardedDataForMainMenuD, forwardedDataForMainMenuP, reportDefinition.getReportElement(), reportPostResponse);
			} else if (place.equals("TABLE")) {
				drawTable(tablePlaceComponents, reportPostResponse, reportDefinition.getReportElement());
			} else if (place.equals("FOOTER")) {
			} else if (place.equals("SUBHEADER")) {
			}
		}
	}

	public RecentRecordsScreen() {
	}

	public RecentRecordsScreen(ArrayList<String> maxDocIdList, HashMap<String, Object> forwardedDataDisplay, HashMap<String, Object> forwardedDataPost, ReportPostResponse reportPostResponse) {
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = reportPostResponse;
		this.maxDocIdList = maxDocIdList;
		

	}

	/**
	 * Each element first gets a label with its display text. Its value comes from the forwarded
	 * display map under valueDependOn when that entry exists, and otherwise from the header data
	 * by element id. The value label is added only when the element has a style. useForward copies
	 * the value into both forward maps.
	 */
	private void drawHeader(ArrayList tablePlaceComponents, XMWLinearLayout headerLayout, HashMap forwardedDataForMainMenuD, HashMap forwardedDataForMainMenuP, HashMap menuList, ReportPostResponse reportPostResponse) {
		HashMap dataFromPost = reportPostResponse.getHeaderData();
		for (int i = 0; i < tablePlaceComponents.size(); i++) {
			String key = (String) tablePlaceComponents.get(i);
			ElementDefinition element = (ElementDefinition) menuList.get(key);
			addLabel(headerLayout, element.getDisplayText());
			String text = "";
			if (element.getValueDependOn() != null && forwardedDataForMainMenuD.get(element.getValueDependOn()) != null) {
				text = (String) forwardedDataForMainMenuD.get(element.getValueDependOn());
			} else {
				text = (String) dataFromPost.get(element.getElementId());
			}
			if (element.getElementStyle() != null) {
				styleOfLabel(element.getElementStyle(), addLabel(headerLayout, text));
			}
			if (element.isUseForward()) {
				forwardedDataForMainMenuD.put(element.getElementId(), text);
				forwardedDataForMainMenuP.put(element.getElementId(), text);
			}
		}
	}

	/**
	 * With no rows, a "no records" label goes into mainLayoutUp. Otherwise the non-hidden headings
	 * go to the adapter, which pairs heading i with row value i.
	 */
	private void drawTable(ArrayList tablePlaceComponents, ReportPostResponse reportPostResponse, HashMap<String, ElementDefinition> menuList) {
		ArrayList tableArrayData = reportPostResponse.getTableData();
		if (tableArrayData.isEmpty()) {
			TextView labelLegend = new XMWLabel(activity);
			labelLegend.setText(getResources().getString(R.string.no_records));
			XMWLinearLayout baseLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
			baseLayout.addView(labelLegend);
		} else {
			ArrayList<String> elementDisplay = new ArrayList<String>();
			for (int i = 0; i < tablePlaceComponents.size(); i++) {
				String key = (String) tablePlaceComponents.get(i);
				ElementDefinition element = menuList.get(key);
				if (element.getElementType().equals("HIDDEN")) {
					// none
				} else {
					elementDisplay.add(element.getDisplayText());
				}
			}
			ExpandableListView expandlist = (ExpandableListView) rootView.findViewById(R.id.expand_list);
			expandlist.setAdapter(new MyExpandableAdapter(activity, tableArrayData, elementDisplay));
		}
	}

	/**
	 * Any failure is only printed, leaving whatever was drawn before it.
	 */
	private void inflateScreen(View view) {
		try {
			XMWLinearLayout baseLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayoutUp);
			ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
			HashMap<String, ReportDefinition> reportDefinitionContainerInner = clientVariable.getDOT_REPORT_MAP();
			ReportDefinition reportDefinition = reportDefinitionContainerInner.get(reportPostResponse.getViewReportId());
			ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, baseLayout, getResources().getString(R.string.recent_requests));
			makeReportScreen(reportDefinition, reportPostResponse, forwardedDataDisplay, forwardedDataPost, baseLayout);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the style string into key/value pairs. ALIGNMENT LEFT, RIGHT, "HECNTER" or VCENTER
	 * adds the matching rule, and LINE MULTILINE sets the multi-line input type. The rules go onto
	 * the label's own params object, so the caller can ignore the return value.
	 */
	private RelativeLayout.LayoutParams styleOfLabel(String elementStyle, XMWLabel label) {
		RelativeLayout.LayoutParams labelParam = (RelativeLayout.LayoutParams) label.getLayoutParams();
		HashMap styleDecodedMap = AppUtils.parseKeyValueMap(elementStyle);
		if (styleDecodedMap.get("ALIGNMENT") != null) {
			String alignment = (String) styleDecodedMap.get("ALIGNMENT");
			if (alignment.equals("LEFT")) {
				labelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (alignment.equals("RIGHT")) {
				labelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else if (alignment.equals("HECNTER")) {
				labelParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (alignment.equals("VCENTER")) {
				labelParam.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		}
		if (styleDecodedMap.get("LINE") != null) {
			String lines = (String) styleDecodedMap.get("LINE");
			if (lines.equals("MULTILINE")) {
				label.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else if (lines.equals("TICKER")) {
			} else if (lines.equals("NEWLINE")) {
			}
		}
		return labelParam;
	}

	/**
	 * Each label sits in its own full-width RelativeLayout with 5-pixel padding. The label is
	 * COMPONENT_WIDTH wide, at most two lines, and left-aligned and vertically centred. It is
	 * returned so the caller can style it.
	 */
	public XMWLabel addLabel(XMWLinearLayout baseLayout, String labelName) {
		RelativeLayout outerLayout = new RelativeLayout(activity);
		outerLayout.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams linparam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		XMWLabel infoLabel = new XMWLabel(activity);
		infoLabel.setText(labelName);

		infoLabel.setMaxLines(2);
		RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		labelParam.addRule(RelativeLayout.CENTER_VERTICAL);
		infoLabel.setLayoutParams(labelParam);
		outerLayout.addView(infoLabel);
		outerLayout.setLayoutParams(layoutParam);
		baseLayout.addView(outerLayout);
		return infoLabel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so activity is set before any view is built.
		activity = (XMWActivity) getActivity();

	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be assigned before inflateScreen because drawTable looks views up through
		// it.
		rootView = inflater.inflate(R.layout.xmw_complex_report_screen, container, false);
		inflateScreen(rootView);
		return (rootView);
	}

	/**
	 * Collects the keys of displayed elements whose place equals placement, with their positions
	 * in a parallel list. sortByNumericKey then orders the keys by those positions. Elements that
	 * are not displayed are skipped.
	 */
	public ArrayList sortReportComponents(HashMap menuList, String placement) {
		Iterator iterator = menuList.keySet().iterator();
		ArrayList componentOnTablePlace = new ArrayList();
		ArrayList componentOnTablePlaceIntPosition = new ArrayList();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			ElementDefinition element = (ElementDefinition) menuList.get(key);
			if (element.isElementDisplay()) {
				if (element.getPlace().equals(placement)) {
					componentOnTablePlace.add(key);
					componentOnTablePlaceIntPosition.add(element.getElementPosition());
				}
			}

		}
		AppUtils.sortByNumericKey(componentOnTablePlace, componentOnTablePlaceIntPosition);
		System.out.println("Report Components Position Vector size " + componentOnTablePlaceIntPosition.size());
		return componentOnTablePlace;

	}

	/**
	 * Each table row is one group with exactly one child; ids are all 0 and not stable.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter {
		public ArrayList<ArrayList<String>> list;
		public XMWActivity activity;
		public ArrayList<String> label;
		public LayoutInflater minflater;
		/**
		 * -1 means no group has been expanded yet.
		 */
		int lastClicked = -1;

		public MyExpandableAdapter(XMWActivity activity, ArrayList<ArrayList<String>> list, ArrayList<String> label) {
			this.list = list;
			this.activity = activity;
			this.label = label;
			minflater = activity.getLayoutInflater();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new child view is inflated on every call, with convertView unused. Each heading
			// gets a text view with the row value at the same index, so a row needs at least
			// label.size() entries.
			View row = minflater.inflate(R.layout.expand_child_row, null);
			XMWLinearLayout mainLayout = (XMWLinearLayout) row.findViewById(R.id.mainLayout);
			for (int i = 0; i < label.size(); i++) {
				ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, null, "", label.get(i), list.get(groupPosition).get(i), true);
			}
			mainLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// groupPosition indexes maxDocIdList, which must therefore be at least as long
					// as the table.
					DocumentViewScreen documentView = new DocumentViewScreen(maxDocIdList.get(groupPosition));

					activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, documentView).addToBackStack(System.currentTimeMillis() + "").commit();
				}
			});
			return row;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Group views reuse convertView when one is given.
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.expand_group_row, null);
			}
			int colorId[] = { R.color.highlight1, R.color.highlight2, R.color.highlight3, R.color.highlight4 };
			// cycle through the four highlight colours
			int colorIndex = groupPosition;
			while (colorIndex > 3) {
				colorIndex = colorIndex - 4;
			}
			String colorName = activity.getString(colorId[colorIndex]);
			RelativeLayout highlightColor = (RelativeLayout) convertView.findViewById(R.id.highlight_color);
			highlightColor.setBackgroundColor(Color.parseColor(colorName));
			CheckedTextView df = (CheckedTextView) convertView.findViewById(R.id.textView1);
			// The group header shows the first heading and the row's first value, so label must
			// not be empty.
			df.setText(label.get(0) + " : " + list.get(groupPosition).get(0));
			df.setChecked(isExpanded);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// Collapses the previously expanded group, so at most one stays open. The list is
			// found through the activity by id.
			ExpandableListView expandlist = (ExpandableListView) activity.findViewById(R.id.expand_list);
			if (lastClicked != -1 && lastClicked != groupPosition) {
				expandlist.collapseGroup(lastClicked);
			}
			lastClicked = groupPosition;
			super.onGroupExpanded(groupPosition);
		}
	}
}
