/*
 * Shows a list of invoices: the JSON text in the "json" intent extra is parsed, its
 * NOTIFY_CONTENT_MSG array is handed to InvoicesListAdapter, and the rows are laid out vertically
 * in a RecyclerView.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class InvoicesListScreen extends Activity
{
	Activity activity;
	RecyclerView recyclerView;
	        
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
	    
        Intent intent = getIntent();
        setContentView(R.layout.invoices_list_screen);

        activity = this;
        
	    recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
	        
        //Set layout manager to position the items
	    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
	    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    recyclerView.setLayoutManager(linearLayoutManager);
	        
    	// Expected shape is {"NOTIFY_CONTENT_MSG":[{"VBELN":"..."}, ...]}, each element needing a
    	// VBELN for its row.
    	String receivedJsonString = intent.getStringExtra("json");
        
    	JSONObject  receivedJsonObject = null;
    	JSONArray arrayInvoices = null;
    	
    	try
    	{
    		Log.v("Debug", "receivedJsonString:  " + receivedJsonString);
    		
    		// A missing extra, malformed text or absent NOTIFY_CONTENT_MSG key throws and is
    		// caught below, leaving the RecyclerView with no adapter and so no rows.
    		receivedJsonObject = new JSONObject( receivedJsonString );
    		arrayInvoices = receivedJsonObject.getJSONArray("NOTIFY_CONTENT_MSG");	    		
	        
    		InvoicesListAdapter invoicesListAdapter = new InvoicesListAdapter(arrayInvoices, activity);
    		recyclerView.setAdapter(invoicesListAdapter);
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    	}	    	
    }
}
