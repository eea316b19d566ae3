/*
 * Builds an order-creation form where choosing a division loads the matching ship-to options from
 * the server. onCreateView reads the saved username, inflates the form, finds the spinners tagged
 * SPART and SHIP_TO and preselects the first real ship-to. The division listener stores the chosen
 * entry's attach value in keyDivision and calls networkCallShipTo, whose response handler passes
 * the reply to handleSearchResult to refill the ship-to spinner. keyDivision and savedUname must
 * be set before the request is built, which the order in onCreateView and the listener ensures.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatSpinner;

import xmw.core.client.form.network.NetworkResponseData;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.SearchResultData;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;

import java.util.ArrayList;

@Keep
public class CreateOrderForm extends SimpleDotForm {

	XMWSpinner shipTo,division;
	private SharedPreferences					prefs;
	String                                      pref_Name = "LoginDetail";
	String savedUname;
	
	
	/**
	 * Sends a FOR_SEARCH request named CUSTOMER_DIVISION_SHIPTO with search mode SBC, the selected
	 * division under SPART and the saved username; the reply comes back through the Handler below.
	 */
	private void networkCallShipTo() {
		
		DotFormPost dotFormPost=new DotFormPost();
		dotFormPost.getPostData().put("SEARCH_BY", "SBC");	
		dotFormPost.getPostData().put("SPART", keyDivision);	
		dotFormPost.getPostData().put("USERNAME", savedUname);
		
	
		
		dotFormPost.setModuleContext(ClientVariable.currentModuleContext());
		dotFormPost.setRequestName("CUSTOMER_DIVISION_SHIPTO");
		
		
		// The no-argument Handler binds to the calling thread's looper, here the UI thread of the
		// spinner listener, so handleSearchResult can update views; any exception it raises is
		// printed rather than thrown.
		Handler displayDraw = new Handler() {	
			@Override
			public void handleMessage(Message msg) {
		         try {
		        	 handleSearchResult(activity, msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
		      }
		};		
		ClientConstants.NETWORK_UTIL.sendRequest("FOR_SEARCH", dotFormPost,activity, XmwcsConstant.SERVICE_URL, displayDraw);
	}
	
	/**
	 * Resets the ship-to spinner to the prompt entry alone, without changing its attach data.
	 */
	private void setShipToInitially()
	{
	
		String[] divisions= {"Select Ship To"};
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, divisions);
		
		
		if(shipTo!=null)
		{ shipTo.setAdapter(adapter2);
       
		}
		
	}
	
	/**
	 * Row column 0 becomes the attach value and column 1 the shown label, with a prompt at index 0
	 * of both. For two rows [100, A] and [200, B] the spinner shows Select Ship To, A, B with
	 * attach data Select Ship To, 100, 200, and A is selected. With no rows only the prompt
	 * remains and it is selected.
	 */
	protected void handleSearchResult(Activity activity, Object postResult) {
	
		NetworkResponseData networkResponseData = (NetworkResponseData)postResult;
		SearchResultData searchResultData = (SearchResultData)networkResponseData.getResponseData();
		
		
		ArrayList<ArrayList<String>> resultWrapper = searchResultData.getRows();
		String[] attachdata = new String[resultWrapper.size() + 1];
		String[] divisions = new String[resultWrapper.size() + 1];
		divisions[0]="Select Ship To";
		attachdata[0]="Select Ship To";
		
		for (int i = 0; i < resultWrapper.size(); i++) {
			attachdata[i+1] = resultWrapper.get(i).get(0);
			divisions[i+1] = resultWrapper.get(i).get(1);
		}
		
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, divisions);
		
		
		if(shipTo!=null)
		{ shipTo.setAdapter(adapter2);
		shipTo.setAttachData(attachdata);
        if(attachdata.length>1)
	    {
	    	AppCompatSpinner spinner1 = (AppCompatSpinner)shipTo;
	    	spinner1.setSelection(1);
	    }
	    else if(attachdata.length==1)
	    {
	    	AppCompatSpinner spinner1 = (AppCompatSpinner)shipTo;
	    	spinner1.setSelection(0);	
	    	
	    }
		}
	}
	
	
	String keyDivision;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
		Log.e("CreateOrderForm", "onCreateView");
		// The username saved under uname in LoginDetail is read before any request is built; an
		// absent value yields the empty string.
		prefs = activity.getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
		savedUname = prefs.getString("uname", "");
		
		inflateScreen(view);
		
		
		division=(XMWSpinner) mainLayout.findViewWithTag("SPART");
		shipTo=(XMWSpinner) mainLayout.findViewWithTag("SHIP_TO");
		 if(shipTo!=null)
		    {
			 // Attach data longer than the prompt alone means real options exist, so index 1 is
			 // preselected; with only the prompt, index 0 is.
			 String[] array=(String[])shipTo.getAttachData();
			 if(array.length>1)
			    {
			    	AppCompatSpinner spinner1 = (AppCompatSpinner)shipTo;
			    	spinner1.setSelection(1);
			    }
			 else if(array.length==1)
			    {
			    	AppCompatSpinner spinner1 = (AppCompatSpinner)shipTo;
			    	spinner1.setSelection(0);	
			    	
			    }
		    }
		
		
		division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
             public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				// the first entry is the "select" prompt
				if(position == 0){ 
				
				}else
				{
					String[] array=(String[])division.getAttachData();
					// The attach array is index-aligned with the shown list, so the position gives
					// the key that networkCallShipTo sends as SPART.
					keyDivision=array[position];
				Log.e("CreateOrderForm", "Division keyDivision........................."+keyDivision);
				networkCallShipTo();
				}
				
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		
		
		return view;
	}
	
	
	
}
