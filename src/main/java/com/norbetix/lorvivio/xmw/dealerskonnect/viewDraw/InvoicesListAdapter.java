/*
 * Lists invoice numbers from a JSON array in a RecyclerView, one row per element, each labelled
 * with the element's VBELN value. Tapping a row opens a download URL for that invoice in whichever
 * app handles ACTION_VIEW. The holder's click code reads arrayInvoices from the enclosing adapter
 * at tap time rather than copying the value at bind time.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoicesListAdapter extends RecyclerView.Adapter<InvoicesListAdapter.ViewHolder> {

    /**
     * Each element is read as a JSON object holding a VBELN string.
     */
    JSONArray arrayInvoices;

    Activity activity;

    public InvoicesListAdapter(JSONArray receivedInvoices, Activity activity) {
        this.activity = activity;
        arrayInvoices = receivedInvoices;
    }

    @Override
    public int getItemCount() {
        return arrayInvoices.length();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so a holder is only reused for the same position.
        // onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {

            // If the element is not an object or has no VBELN, the exception is logged and the row
            // keeps its earlier or default text.
            JSONObject jsonObject = (JSONObject) arrayInvoices.getJSONObject(position);

            holder.text_url.setText("Invoice No. " + jsonObject.getString("VBELN"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoices_adapter, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Public class that provides a reference to the views for each data item in List.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_url, click;

        public ViewHolder(View view) {
            super(view);

            // On SDK versions above 9, replaces the calling thread's policy with one that permits
            // everything, and does so again for each holder created.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            text_url = (TextView) view.findViewById(R.id.text_url);
            click = (TextView) view.findViewById(R.id.click);
            // The click label blinks with a 120 ms fade that reverses forever.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(120);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            click.startAnimation(anim);


            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // getAdapterPosition is evaluated at tap time. While an update is pending
                        // it returns -1, so getJSONObject throws and the catch swallows the tap.
                        Log.v("InvoiceListAdapter", "url.................................." + arrayInvoices.getJSONObject(getAdapterPosition()).getString("VBELN"));

                        // For VBELN "123", the URL is SERVICE_URL_BASE_CONTEXT +
                        // "/xmwdwn?dtype=invoice&fname=123", with the value inserted unencoded. If
                        // no app handles the intent, the thrown exception is caught below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwdwn?dtype=invoice&fname=" + arrayInvoices.getJSONObject(getAdapterPosition()).getString("VBELN")));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
