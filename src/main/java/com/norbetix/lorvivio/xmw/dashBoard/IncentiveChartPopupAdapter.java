/*
 * Turns each inner list of strings into one horizontal row of text cells for a list view. getView
 * builds a new row on every call, with one TextView per string. A null outer list counts as empty.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

public class IncentiveChartPopupAdapter extends BaseAdapter{
	Context context;
	ArrayList<ArrayList<String>> mLineData;
	public IncentiveChartPopupAdapter(Context inContext,ArrayList<ArrayList<String>> inLineData) {
		context = inContext;
		mLineData = inLineData;
	}
	@Override
	public int getCount() {
		return mLineData!=null?mLineData.size():0;
	}
	@Override
	public Object getItem(int position) {
		return mLineData!=null?mLineData.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows with more than two cells get a height of 60dp instead of 40dp, and both heights are
		// converted to pixels by screen density.
		ArrayList<String> rowData = mLineData.get(position);
		final int height40in = (int) (40*context.getResources().getDisplayMetrics().density);
		int height = height40in;
		if(rowData.size()>2){
			final int height60in = (int) (60*context.getResources().getDisplayMetrics().density);
			height = height60in;
		}
		LinearLayout rowView = new LinearLayout(context);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rowView.setWeightSum(10);
		rowView.setLayoutParams(llParams);
		for (String itemData : rowData){
			TextView textView = new TextView(context);
			textView.setText(itemData);
	        textView.setGravity(Gravity.CENTER_VERTICAL);
			// Each cell starts at an equal share of the screen width. Its weight is 10 divided by
			// the cell count in integer math, so 3 cells get weight 3 each (9 of 10) and 4 cells
			// get 2 each. An empty row adds no cells, so no division happens.
			LayoutParams dummyParams = new LayoutParams(context.getResources().getDisplayMetrics().widthPixels/rowData.size(), height);
			dummyParams.weight = 10/rowData.size();
			textView.setLayoutParams(dummyParams);
			rowView.addView(textView);
		}
		return rowView;
	}
}
