/*
 * Validates the cart against the sales order API and shows the result for the user to confirm. The
 * ship-to, delivery date and PO number arrive through the constructor and are kept in the fragment
 * arguments so onCreate can read them back. When the view is built, every cart item from CartPrefs
 * is packed into one VALIDATE request posted through Volley behind a progress dialog; the JSON
 * reply is mapped with Gson, and handleValidateCartResponse fills the header fields, the order
 * list and the total. The confirm button then swaps this screen for OrderDetailsFragment, passing
 * that total; a failed request or an unknown status shows an error and goes back.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.ConfirmOrderResponse;
import com.norbetix.lorvivio.xmw.cart.models.ScheduledQuantityObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import app.adapters.ConfirmOrderAdapter;

import cart.prefs.CartPrefs;


import network.JsonPostRequest;
import network.RequestQueueManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ConfirmOrderFragment extends XMWFragment {

	private static String TAG = "ConfirmOrderFragment";
	private View rootView;
	private XMWActivity activity;
	private TextView edit_po_number, edit_po_date, edit_ship_to_address, edit_amount;
	private Button button_confirm;
	private RecyclerView recyclerView;
	/**
	 * Sum of the order amounts from the validation response, handed to OrderDetailsFragment by the
	 * confirm button.
	 */
	private BigDecimal finalTotal;
	private ShipToResponseObject.ShipToObject selectedShipping;
	/**
	 * PO number and delivery date chosen on the previous screen; the PO number is sent as the
	 * request's description.
	 */
	private String selectedPoNumber, selectedDate;

	public ConfirmOrderFragment(ShipToResponseObject.ShipToObject selectedShipping, String selectedDate, String selectedPoNumber) {
		this.selectedShipping = selectedShipping;
		this.selectedDate = selectedDate;
		this.selectedPoNumber = selectedPoNumber;
		// Kept in the arguments too, so a screen the system recreates reads them again in onCreate.
		Bundle args = new Bundle();
		args.putSerializable("selectedShipping", selectedShipping);
		args.putString("selectedDate", selectedDate);
		args.putString("selectedPoNumber", selectedPoNumber);
		setArguments(args);
	}

	/**
	 * Used when the system recreates the fragment; onCreate then reads the three values back from
	 * the arguments set by the other constructor.
	 */
	public ConfirmOrderFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (XMWActivity) getActivity();
		this.selectedShipping = (ShipToResponseObject.ShipToObject) getArguments().getSerializable("selectedShipping");
		this.selectedDate = getArguments().getString("selectedDate");
		this.selectedPoNumber = getArguments().getString("selectedPoNumber");
		// The action bar title is set only in two-pane layouts. The txt_header view is looked up
		// on the activity every time; a screen the system recreates comes back before the
		// activity has its layout again.
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			activity.getSupportActionBar().setTitle("Confirm Order");
		}
		TextView header = (TextView) activity.findViewById(R.id.txt_header);
		if (header != null) header.setText("Confirm Order");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_confirm_order, container, false);
		inflateScreen();
		return rootView;
	}

	private void inflateScreen() {

		initViews();
		loadCartAndValidate();
		// The request started above completes asynchronously, so the layout manager set here is in
		// place before the response sets the adapter.
		handleRecyclerView();
		handleClicks();
		// In single-pane layouts the action bar title is blanked, since onCreate sets it only for
		// two panes.
		if (!getResources().getBoolean(R.bool.has_two_panes)) {
			activity.getSupportActionBar().setTitle("");
		}

	}

	private void initViews() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		edit_po_number = (TextView) rootView.findViewById(R.id.edit_po_no);
		edit_po_date = (TextView) rootView.findViewById(R.id.edit_po_date);
		edit_ship_to_address = (TextView) rootView.findViewById(R.id.edit_ship_to_address);
		edit_amount = (TextView) rootView.findViewById(R.id.edit_amount);
		button_confirm = (Button) rootView.findViewById(R.id.button_confirm);
	}

	private void handleRecyclerView() {

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	private void handleClicks() {
		button_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pop this screen (inclusive) before showing the order details
				activity.getSupportFragmentManager().popBackStack("ConfirmOrderFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				// The details screen receives the same ship-to, date and PO number, plus the total
				// computed from the validation response.
				activity.getSupportFragmentManager().beginTransaction()
						.add(R.id.menu_detail_container, new OrderDetailsFragment(selectedShipping,selectedDate,selectedPoNumber,finalTotal),"OrderDetailsFragment")
						.addToBackStack("OrderDetailsFragment").commit();

			}
		});

	}


	private void loadCartAndValidate() {
		// All cart items are validated together in a single request.
		ArrayList<CartObject> cartObjects = CartPrefs.getInstance(activity).getAllCartItems();

		validateCart(cartObjects);
	}

	private void validateCart(ArrayList<CartObject> cartObjects) {
		// The auth token from the current login response is sent inside the JSON body rather than
		// as a header.
		String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

		JSONObject requestJson = new JSONObject();

		try {
			// Body shape: opcode, authToken and action VALIDATE at the top, and data holding the
			// shipTo code, deliveryDate, description (the PO number) and one items entry per cart
			// object.
			requestJson.put("opcode", "salesOrderAction");
			requestJson.put("authToken", authToken);
			requestJson.put("action", "VALIDATE");

			JSONObject dataJson = new JSONObject();

			dataJson.put("shipTo", selectedShipping.getSHIP_TO_CODE());
			dataJson.put("deliveryDate", selectedDate);
			dataJson.put("description", selectedPoNumber);

			JSONArray items = new JSONArray();
			for(CartObject cartObject:cartObjects) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("divisionCode", cartObject.getDivision().getDivision());
				jsonObject.put("distrChannelCode", cartObject.getDivision().getDc());
				jsonObject.put("itemCode", cartObject.getProdId());
				jsonObject.put("quantity", cartObject.getTotalQty());
				jsonObject.put("unit", cartObject.getMeins());
				jsonObject.put("divisionName", cartObject.getDivision().getDivisionName());
				jsonObject.put("distrChannelName", "null");
				jsonObject.put("itemName",cartObject.getShortText());



				// schedules is always present on an item: the cart object's scheduled date and
				// quantity pairs, or an empty array when it has none.
				if(cartObject.getScheduledList()!=null && !cartObject.getScheduledList().isEmpty()) {

					JSONArray scheduleArray = new JSONArray();
					for(ScheduledQuantityObject object:cartObject.getScheduledList()) {

						JSONObject scheduleObject = new JSONObject();
						scheduleObject.put("scheduleDate", object.getDate());
						scheduleObject.put("quantity", object.getQty());
						scheduleArray.put(scheduleObject);
					}
					jsonObject.put("schedules", scheduleArray);
				}
				else {
					JSONArray scheduleArray = new JSONArray();
					jsonObject.put("schedules", scheduleArray);
				}

				items.put(jsonObject);
			}

			dataJson.put("items", items);
			requestJson.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog can't be dismissed by tapping outside it; both the response and the error
		// listener dismiss it.
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Please wait..");
		progressDialog.show();
		Request jsonObjReq = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_API_V3,requestJson, new Response.Listener<Object>() {
			// Logs the raw reply, then maps it with Gson onto ConfirmOrderResponse; if parsing
			// throws, the exception is caught and nothing on screen changes.
			private void handleResponse(JSONObject response) {
				Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
				progressDialog.dismiss();
				try {
					com.google.gson.Gson gson = new com.google.gson.Gson();
					ConfirmOrderResponse responseObject = gson.fromJson(response.toString(), ConfirmOrderResponse.class);
					handleValidateCartResponse(responseObject);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject)response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network or server error the user sees a fixed message, and dismissing it
				// leaves this screen through onBackPressed.
				progressDialog.dismiss();
				AlertDialog errorAlert = new AlertDialog.Builder(activity)
						.setTitle("Error")
						.setMessage("Unable to validate the order. Please try again.")
						.setPositiveButton("OK", null)
						.create();
				errorAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						activity.onBackPressed();
					}
				});
				errorAlert.show();
			}
		});
		// A 60-second timeout, zero retries and a backoff multiplier of 1 mean the validation is
		// sent once and not repeated on timeout.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
		jsonObjReq.setTag(new Date());
		RequestQueueManager.getInstance(activity).add(jsonObjReq);

	}

	private void handleValidateCartResponse(ConfirmOrderResponse response) {
		// SUCCESS, FAILURE and PARTIAL all show the results, but only SUCCESS keeps the confirm
		// button, so a failed or partial validation can be reviewed and not confirmed; any other
		// status shows the server message and goes back.
		if(response.getStatus().equals("SUCCESS")||response.getStatus().equals("FAILURE")||response.getStatus().equals("PARTIAL")) {

			if(!response.getStatus().equals("SUCCESS")) {
				button_confirm.setVisibility(View.GONE);
			}

			edit_po_number.setText(selectedPoNumber);
			edit_po_date.setText(selectedDate);
			edit_ship_to_address.setText(selectedShipping.getSHIP_TO_ADDRESS());

			// Adds each order's amount string, skipping null or empty ones; e.g. "120.50" and
			// "79.50" give 200.00, and with no amounts the total stays 0. BigDecimal keeps the
			// decimal result exact.
			finalTotal = new BigDecimal(0);
			for(ConfirmOrderResponse.Order order: response.getResponse().getOrders()) {
				if(order.getOrderAmount()!=null&&!order.getOrderAmount().isEmpty())
					finalTotal = finalTotal.add(new BigDecimal(order.getOrderAmount()));
			}

			edit_amount.setText(finalTotal+"");


			// One adapter row per order returned in the response.
			ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(activity,response.getResponse().getOrders());
			recyclerView.setAdapter(confirmOrderAdapter);
		}
		else {
			showFailureDialog(response);
		}
	}

	/**
	 * Shows the server's message; dismissing it by OK or otherwise returns to the previous screen
	 * through onBackPressed.
	 */
	private void showFailureDialog(ConfirmOrderResponse responseObject){
		final AlertDialog alert = new AlertDialog.Builder(activity).create();
		alert.setTitle("Error");
		alert.setMessage(responseObject.getMessage());
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
			}
		});
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.onBackPressed();
			}
		});
		alert.show();
	}
}
