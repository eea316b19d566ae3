/*
 * Shows the dashboard header: a greeting built from the cached customer details, and an underlined
 * financial-year label that defaults to the current April-to-March year. Tapping the label opens a
 * dialog listing the current and two previous financial years. Choosing one writes it into the
 * label and calls AppController.notifyMainObservers. SecondTileFragment, which registers as a main
 * observer, reacts to that call by reloading its incentive report.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Calendar;

public class TiledDashboardFragment extends XMWFragment{
	/**
	 * Key into the login response's dashboard map for the customer-details report.
	 */
	public final static String KEY_mydetail = "mydetail";
	TextView welcomeMessage;
	TextView YearPicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.xmw_dashboardgrid_fragment, null);
		welcomeMessage = (TextView) fragmentView.findViewById(R.id.welcomeMessage);
		welcomeMessage.setSelected(true);
		YearPicker = (TextView)fragmentView.findViewById(R.id.financialYear);
		YearPicker.setPaintFlags(YearPicker.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so month + 1 > 3 means April or later. In March (month 2),
		// for example, the label shows the previous year followed by the current year.
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		
		// Financial year starts in April
		if ((month + 1) > 3) {
			YearPicker.setText(year+"-"+Integer.valueOf(year+1));
		} else {
			YearPicker.setText(Integer.valueOf(year-1)+"-"+year);
		}
		
		YearPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showYearPopup(view);
				}
			
		});
			
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showWelcomeMessage();
	}

	/**
	 * If the report or its E_CUSTOMER_NAME header is missing, welcomeMessage keeps the text it
	 * had.
	 */
	public void showWelcomeMessage() {

		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		ReportPostResponse userDetails = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get(KEY_mydetail);
		if (userDetails != null) {
			String value;
			value = (String) userDetails.getHeaderData().get("E_CUSTOMER_NAME");
			if (value != null) {
				welcomeMessage.setText("Dear M/s. " + value + ",\nWelcome to Lorvivio mKonnect!");

			}
		}
	
	
	}
	
	private void showYearPopup(View view){
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setTitle("Select Financial Year");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
		           android.R.layout.simple_expandable_list_item_1);
		Calendar cal = Calendar.getInstance();
		int year=cal.get(Calendar.YEAR);
		// Uses the same April cutoff as onCreateView (here >= 4), so year becomes the start year
		// of the current financial year.
		if ((cal.get(Calendar.MONTH) + 1) >= 4) {
			year =cal.get(Calendar.YEAR);
		} else {
			year =Integer.valueOf(cal.get(Calendar.YEAR))-1;
		}
		// Offer the current and the two previous financial years
		for (int i = 2; i >=0; i--) {
			 arrayAdapter.add(String.valueOf(year-i)+ "-" + String.valueOf(year-(i-1)));
	 	}
				 
				builderSingle.setNegativeButton("Cancel",
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });

		builderSingle.setAdapter(arrayAdapter,
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		               // which is the index of the tapped row in the adapter.
		               String strName = arrayAdapter.getItem(which);
		              YearPicker.setText(strName);
		              
		              // The notification is sent after the label is updated, so observers run once
		              // per selection, including when the same year is chosen again.
		              AppController.getInstance().notifyMainObservers();
		  		}
		        });
		builderSingle.show();
	}
	
}
