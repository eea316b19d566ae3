/*
 * Loads the customer's sales orders for a date range taken from the fragment arguments and lists
 * them. Tapping a row opens EditOrderNewFragment for that order. onCreateView builds the list,
 * sends the first request and registers with the default EventBus. After that, any String event
 * repeats the same request. The registration made in onCreateView is undone in onDestroyView, so
 * reloads happen only while the view exists.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CustomerSalesOrderResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.adapters.SalesOrderAdapter;
import network.JsonPostRequest;
import network.RequestQueueManager;

import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class OrderFragment extends XMWFragment {
    private XMWActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Both dates are sent as given, under FROM_DATE and TO_DATE.
     */
    private String fromdate,todate;


    SalesOrderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (XMWActivity) this.getActivity();
        Bundle bundle=new Bundle();
        // The fragment must be created with arguments, because getString is called on the returned
        // bundle. A missing key yields null for that date.
        bundle=getArguments();
        fromdate=bundle.getString("fromdate");
        todate=bundle.getString("todate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_order, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen()
    {
        initViews();
        handleRecyclerView();
        makenetworkCall();
        // Registration comes after the first request is queued. Later reloads only come through
        // events.
        EventBus.getDefault().register(this);

    }

    private void initViews()
    {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
    }

    private void handleRecyclerView() {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Any String posted to the default EventBus triggers a reload, whatever its text. MAIN mode
     * runs it on the UI thread, where the dialog and list can be touched. Each reload shows a new
     * progress dialog and replaces the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        makenetworkCall();
    }

    private void makenetworkCall()
    {


        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject data = new JSONObject();
        try {
            (data).put("opcode", "customerSalesOrders");
            (data).put("authToken", authToken);
            (data).put("action", "VIEW");

            JSONObject dataObject=new JSONObject();
            // With Android's org.json, putting a null value leaves the key out, so a missing date
            // is not sent at all.
            dataObject.put("FROM_DATE",fromdate);
            dataObject.put("TO_DATE",todate);


            (data).put("data", dataObject);

            // log only the payload, never the auth token
            Log.d("deerequest",(dataObject.toString()));


        } catch (JSONException e) {
            e.printStackTrace();
        }



        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        // This request goes to URL_STORE_API, unlike the invoice and checkout requests, which use
        // URL_API_V3.
        Request jsonBackTransferModelRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, data,

                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        Log.e("deeresponse",response.toString());
                        progressDialog.dismiss();

                        Gson gson = new Gson();

                        // Gson maps the whole reply onto CustomerSalesOrderResponse before the
                        // status check.
                        CustomerSalesOrderResponse salesOrderResponse = gson.fromJson(response.toString(), CustomerSalesOrderResponse.class);
                        handleResponse(salesOrderResponse);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("deeresponse", "Sales order request failed", error);
                Toast.makeText(activity, "Unable to load orders. Please try again.", Toast.LENGTH_LONG).show();
            }
        });

        jsonBackTransferModelRequest
                .setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1f));
        jsonBackTransferModelRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonBackTransferModelRequest);
    }

    private void handleResponse(CustomerSalesOrderResponse salesOrderResponse)
    {

        // Only "SUCCESS" replaces the list. Any other status keeps the previous adapter, if there
        // is one, and shows no message.
        if (salesOrderResponse.getStatus().equals("SUCCESS"))
        {

            adapter=new SalesOrderAdapter(activity, salesOrderResponse.getResponse(), new SalesOrderAdapter.OrderClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the same list given to the adapter, so row n opens
                    // order n.
                    CustomerSalesOrderResponse.Response response=salesOrderResponse.getResponse().get(position);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("response",response);
                    Fragment fragment=new EditOrderNewFragment();
                    fragment.setArguments(bundle);
                    // The edit screen is added on top instead of replacing this one, under
                    // back-stack name "OrderFragment". Going back removes it and shows this list
                    // again.
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment).addToBackStack("OrderFragment").commit();

                }
            });
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in inflateScreen, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
