/*
 * Shows a dealer's invoice numbers. It reads the "json" string extra, takes its NOTIFY_CONTENT_MSG
 * array, and hands that array to InvoicesListAdapter inside a vertically laid out RecyclerView.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen showing Invoice Numbers of the dealer
 */
@Keep
public class InvoicesListScreen extends Activity {

	RecyclerView recyclerView;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		setContentView(R.layout.invoices_list_screen);

		activity = this;

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		// Setting the layout Manager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

		recyclerView.setLayoutManager(linearLayoutManager);

		// This is null when the extra is missing. The JSONObject constructor then throws, as it
		// also does for bad JSON or a missing NOTIFY_CONTENT_MSG array.
		String message = intent.getStringExtra("json");

		try {
			Log.v("Debug", "receivedJsonString:  " + message);

			JSONObject jsonObj = new JSONObject(message);
			JSONArray receivedInvoices = jsonObj.getJSONArray("NOTIFY_CONTENT_MSG");

			InvoicesListAdapter accountListAdapter = new InvoicesListAdapter(receivedInvoices, activity);
			recyclerView.setAdapter(accountListAdapter);

		} catch (Exception e) {
			// Any such failure leaves the RecyclerView without an adapter, so the screen shows an
			// empty list.
			e.printStackTrace();
		}
	}
}
