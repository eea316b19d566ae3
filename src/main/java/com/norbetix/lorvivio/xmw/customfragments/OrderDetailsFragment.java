/*
 * Submits every item in the stored cart as one sales-order CREATE request, then shows the outcome.
 * The outcome includes the PO number, date, ship-to address, total, order numbers, messages and an
 * order list. The caller supplies the ship-to, date, PO number and total through the constructor.
 * The request starts from onCreateView, and its listeners set checkoutFailed when the call fails
 * or the reply cannot be handled. onDetach reads that flag to decide whether to clear the cart and
 * announce the change with CartUpdatedEvent.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import cart.prefs.CartPrefs;
import org.greenrobot.eventbus.EventBus;
import events.CartUpdatedEvent;
import tracking.TrackerIdProvider;
import network.JsonPostRequest;
import network.RequestQueueManager;
import app.adapters.ConfirmOrderAdapter3;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class OrderDetailsFragment extends XMWFragment {
    /**
     * Used as the log tag for the raw response.
     */
    private static String TAG = OrderDetailsFragment.class.getSimpleName();

    private XMWActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView edit_order_amount, edit_order_no, edit_po_date, edit_po_number, edit_ship_to_address;
    private Button button_sched_order_place, button_done;
    private TextView text_message;
    /**
     * These four values come only from the constructor. They are used both in the request header
     * and when filling the result views.
     */
    private final ShipToResponseObject.ShipToObject selectedShipping;
    private final String selectedDate;
    private final String selectedPoNumber;
    private final BigDecimal finalTotal;
    /**
     * Set to true by either listener when the order call errors or its reply throws while being
     * handled. It starts false.
     */
    private boolean checkoutFailed;

    /**
     * The ship-to object's code and address are both read later, so it must be non-null. The same
     * holds for finalTotal, which is shown with toString.
     */
    public OrderDetailsFragment(ShipToResponseObject.ShipToObject selectedShipping,
                                String selectedDate, String selectedPoNumber, BigDecimal finalTotal) {
        this.selectedShipping = selectedShipping;
        this.selectedDate = selectedDate;
        this.selectedPoNumber = selectedPoNumber;
        this.finalTotal = finalTotal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (XMWActivity) this.getActivity();
        // The title appears in the action bar only in two-pane layouts. The header text view is
        // looked up in the activity layout either way.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getSupportActionBar().setTitle("Order Details");
        }
        TextView txt_header = ((TextView) activity.findViewById(R.id.txt_header));
        txt_header.setText("Order Details");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        inflateScreen();
        return rootView;
    }

    private void handleClicks() {

        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back through the most recent back-stack entry named "OrderDetailsFragment",
                // inclusive, so fragments added after it are removed too.
                activity.getSupportFragmentManager().popBackStack("OrderDetailsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        button_sched_order_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "TODO implement", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRecyclerView() {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 100 off-screen rows before recycling them, so scrolling back rebinds fewer
        // rows.
        recyclerView.setItemViewCacheSize(100);
    }

    /**
     * Click listeners are attached after the request is queued. The reply is delivered later by
     * the queue, after onCreateView has finished wiring the views.
     */
    private void inflateScreen() {
        initViews();
        handleRecyclerView();
        loadCartAndCheckout();
        handleClicks();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        edit_order_no = (TextView) rootView.findViewById(R.id.edit_order_no);
        edit_order_amount = (TextView) rootView.findViewById(R.id.edit_order_amount);
        edit_po_date = (TextView) rootView.findViewById(R.id.edit_po_date);
        edit_po_number = (TextView) rootView.findViewById(R.id.edit_po_number);
        edit_ship_to_address = (TextView) rootView.findViewById(R.id.edit_ship_to_address);

        button_sched_order_place = (Button) rootView.findViewById(R.id.button_sched_order_place);
        button_done = (Button) rootView.findViewById(R.id.button_done);
        text_message = (TextView) rootView.findViewById(R.id.text_message);

    }

    private void loadCartAndCheckout() {
        // Every item in CartPrefs is sent. An empty cart still produces a request with an empty
        // items array.
        checkoutCart(CartPrefs.getInstance(activity).getAllCartItems());
    }

    private void checkoutCart(ArrayList<CartObject> cartObjects) {

        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject request = new JSONObject();
        try {
            (request).put("opcode", "salesOrderAction");
            (request).put("authToken", authToken);
            (request).put("action", "CREATE");
            TrackerIdProvider trackerIdProvider = new TrackerIdProvider();
            String companyTracker = trackerIdProvider.getTrackerId(activity);
            (request).put("companyUniqueTracker", TextUtils.isEmpty(companyTracker) ? "" : companyTracker);

            JSONObject header = new JSONObject();

            (header).put("shipTo", selectedShipping.getSHIP_TO_CODE());
            (header).put("deliveryDate", selectedDate);
            (header).put("description", selectedPoNumber);

            JSONArray items = new JSONArray();

            // Each cart entry becomes one item with division and channel codes, product id, total
            // quantity and unit. For example, two cart entries give an items array of length 2.
            for (CartObject cartObject : cartObjects) {

                JSONObject cartObjectJson = new JSONObject();
                (cartObjectJson).put("divisionCode", cartObject.getDivision().getDivision());
                (cartObjectJson).put("distrChannelCode", cartObject.getDivision().getDc());
                (cartObjectJson).put("itemCode", cartObject.getProdId());
                (cartObjectJson).put("quantity", cartObject.getTotalQty());
                (cartObjectJson).put("unit", cartObject.getMeins());

                (cartObjectJson).put("divisionName", cartObject.getDivision().getDivisionName());
                (cartObjectJson).put("distrChannelName", "null");
                (cartObjectJson).put("itemName", cartObject.getShortText());

                // "schedules" is always present. It holds one object of date and quantity per
                // scheduled entry, or an empty array when the list is null or empty.
                if (cartObject.getScheduledList() != null && !cartObject.getScheduledList().isEmpty()) {
                    JSONArray scheduleDates = new JSONArray();
                    for (ScheduledQuantityObject scheduledQuantityObject : cartObject.getScheduledList()) {
                        JSONObject scheduleJson = new JSONObject();
                        scheduleJson.put("scheduleDate", scheduledQuantityObject.getDate());
                        scheduleJson.put("quantity", scheduledQuantityObject.getQty());


                        scheduleDates.put(scheduleJson);

                    }

                    (cartObjectJson).put("schedules", scheduleDates);
                } else {
                    (cartObjectJson).put("schedules", new JSONArray());
                }


                items.put(cartObjectJson);

            }
            (header).put("items", items);


            (request).put("data", header);

        } catch (JSONException e) {
            // On a JSONException the request is still sent with the fields added before it.
            e.printStackTrace();
        }

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        Request networkRequest = new JsonPostRequest(Request.Method.POST,
                XmwcsConstant.URL_API_V3, request,

                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        progressDialog.dismiss();
                        // The try also covers handleCheckoutCartResponse. An exception while
                        // filling the views lands in the same catch as a Gson parse failure.
                        try {
                            Gson gson = new Gson();

                            ConfirmOrderResponse confirmOrderResponse = gson.fromJson(response.toString(), ConfirmOrderResponse.class);

                            handleCheckoutCartResponse(confirmOrderResponse);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Marking the failure keeps the cart in CartPrefs when this fragment
                            // detaches.
                            checkoutFailed = true;
                            Toast.makeText(activity, "Could not read the order response.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A network error also keeps the cart, because onDetach returns early.
                checkoutFailed = true;
                Toast.makeText(activity, "Could not place the order. Please try again.", Toast.LENGTH_LONG).show();
            }
        });

        // One attempt with a 60000 ms timeout. Zero retries makes the backoff multiplier
        // irrelevant.
        networkRequest
                .setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1f));
        networkRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(networkRequest);
    }

    private void showFailureDialog(ConfirmOrderResponse confirmOrderResponse) {
        // Used only for statuses other than SUCCESS, FAILURE and PARTIAL. The server's top-level
        // message becomes the dialog text.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Error");

        alertDialog.setMessage(confirmOrderResponse.getMessage());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }

                });
        // Any dismissal, by OK or otherwise, leaves the screen through the activity's back
        // handling.
        alertDialog.setOnDismissListener(dialog -> {

            activity.onBackPressed();

        });
        alertDialog.show();
    }

    private void handleCheckoutCartResponse(ConfirmOrderResponse confirmOrderResponse) {
        // All three known statuses fill the result screen, since FAILURE and PARTIAL can still
        // carry per-order numbers and messages.
        if (confirmOrderResponse.getStatus().equals("SUCCESS") ||
                confirmOrderResponse.getStatus().equals("FAILURE") ||
                confirmOrderResponse.getStatus().equals("PARTIAL")) {

            // The schedule-and-place button stays visible only for SUCCESS.
            if (!confirmOrderResponse.getStatus().equals("SUCCESS")) {
                button_sched_order_place.setVisibility(View.GONE);
            }

            edit_po_number.setText(selectedPoNumber);
            edit_po_date.setText(selectedDate);
            edit_ship_to_address.setText(selectedShipping.getSHIP_TO_ADDRESS());
            edit_order_amount.setText(finalTotal.toString());

            // Non-empty order numbers are joined with ", ". For example, orders "101", "" and
            // "102" give "101, 102".
            String orderIds = "";
            String orderMessages = confirmOrderResponse.getMessage();
            for (ConfirmOrderResponse.Order order : confirmOrderResponse.getResponse().getOrders()) {
                if (order.getOrderNo() != null && !order.getOrderNo().isEmpty()) {
                    if (orderIds.isEmpty()) {
                        orderIds = order.getOrderNo();
                    } else {
                        orderIds += ", " + order.getOrderNo();
                    }
                }

                // Each non-empty order message goes on its own line after the top-level message.
                // For example, "Done" with order messages "A" and null gives "Done\nA".
                if (order.getMessage() != null && !order.getMessage().isEmpty()) {
                    orderMessages += "\n" + order.getMessage();
                }
            }

            edit_order_no.setText(orderIds);
            text_message.setText(orderMessages);
            // The adapter gets the same orders list that was just scanned for numbers and
            // messages.
            recyclerView.setAdapter(new ConfirmOrderAdapter3(activity, confirmOrderResponse.getResponse().getOrders()));
        } else
            showFailureDialog(confirmOrderResponse);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on every detach unless the request failed or its reply could not be read, whatever
        // the order status was, so the cart is cleared after FAILURE and PARTIAL too.
        if (checkoutFailed) {
            return;
        }
        // CartUpdatedEvent is posted after the clear, so subscribers that reload the cart see it
        // empty.
        CartPrefs.getInstance(activity).clearCart();
        EventBus.getDefault().post(new CartUpdatedEvent());
    }
}
