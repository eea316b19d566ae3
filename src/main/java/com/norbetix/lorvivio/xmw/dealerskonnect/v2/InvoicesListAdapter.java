/*
 * Shows a JSONArray of invoice objects in a RecyclerView, one row per element, labelled "Invoice
 * No. " plus the VBELN field with a blinking click hint. Tapping a row reads VBELN again at the
 * holder's current position and opens the invoice download address in whatever app handles
 * ACTION_VIEW.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoicesListAdapter extends RecyclerView.Adapter<InvoicesListAdapter.ViewHolder>
{
    Activity activity;
    JSONArray arrayInvoices;

    @Override
    public long getItemId(int position)
    {
        return 0; //No stable ids, always 0
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only ever reused
     * for the same position.
     */
    public int getItemViewType(int position) 
    {
    	return position;
    }

    @Override
    public int getItemCount() 
    {
        // The array must be non-null; the adapter reads it live rather than keeping its own list.
        return arrayInvoices.length();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
    	
        try
	    {
	    	JSONObject currentObj = arrayInvoices.getJSONObject(i);
	    	// A row whose element lacks VBELN throws here, and the exception is caught, leaving
	    	// the label as the layout set it.
	    	viewHolder.text_url.setText("Invoice No. " + currentObj.getString("VBELN"));			
		}
	    catch (Exception e)
		{
	    	e.printStackTrace();
		}
    }
    
    @Override
    public InvoicesListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) 
    {
        View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.row_invoices_adapter, viewGroup, false);
     
        return new ViewHolder(view);
    }
    
    //the class is holding the views of one invoice row
    public class ViewHolder extends RecyclerView.ViewHolder
    {
    	TextView text_url, click;
    	
        public ViewHolder(View itemView)
        {
			super(itemView);
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			text_url = (TextView)itemView.findViewById(R.id.text_url);
			click = (TextView)itemView.findViewById(R.id.click);
			
 			Animation anim = new AlphaAnimation(0.0f, 1.0f);
 			anim.setDuration(120); //You can manage the time of the blink with this parameter
 			anim.setStartOffset(20);
 			anim.setRepeatMode(Animation.REVERSE);
 			anim.setRepeatCount(Animation.INFINITE);
 			click.startAnimation(anim);
 			
 			itemView.setOnClickListener(new View.OnClickListener()
 			{

				@Override
				public void onClick(View v)
				{
					try
					{
						// Can be NO_POSITION (-1) while the adapter is changing, in which case
						// getJSONObject throws and the catch below swallows the tap.
						int positionClicked = getAdapterPosition();
						Log.v("InvoiceListAdapter", "url.................................." + InvoicesListAdapter.this.arrayInvoices.getJSONObject( positionClicked ).getString("VBELN"));
						// With VBELN "90001234" the URI is SERVICE_URL_BASE_CONTEXT +
						// "/xmwdwn?dtype=invoice&fname=90001234".
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwdwn?dtype=invoice&fname="+ InvoicesListAdapter.this.arrayInvoices.getJSONObject( positionClicked ).getString("VBELN")));
						activity.startActivity(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
 			});
		}    	
    }

    /**
     * Argument order is array first, then activity; the activity is used only to start the viewer
     * intent.
     */
    public InvoicesListAdapter(JSONArray arrayInvoices, Activity activity)
    {
        this.activity = activity;
        this.arrayInvoices = arrayInvoices;
    }
}
