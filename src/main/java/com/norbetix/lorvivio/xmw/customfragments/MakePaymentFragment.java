/*
 * Fetches the customer's open invoices, lists them for selection and passes the selection on to
 * VerifyDetailsFragment. onCreateView runs initViews, handleClicks, handleRecyclerView and
 * makeNetworkCall in that order, so the views exist before the click listener and the request use
 * them. The response listener builds an InvoiceAdapter whose callbacks write the total and the
 * selected invoice lists into fields. The pay button's listener later reads those same fields and
 * the adapter.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.adapters.InvoiceAdapter;
import com.norbetix.lorvivio.xmw.cart.models.PaymentResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;
import network.JsonPostRequest;
import network.RequestQueueManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MakePaymentFragment extends XMWFragment {

    private XMWActivity activity;
    private View rootView;
    private TextView totalamount;
    private RecyclerView recyclerView;
    private Button buttonpay;
    private InvoiceAdapter adapter;
    /**
     * Last total reported by the adapter. It stays 0.0 until the first onTotalChanged call.
     */
    private double tamount;
    /**
     * These three lists start empty and are replaced by the adapter's lists in onSelectionChanged.
     * The pay button's check relies on them being empty until a selection arrives.
     */
    private ArrayList<String>minvoiceno=new ArrayList<>();
    private ArrayList<String>mduedate=new ArrayList<>();
    private ArrayList<String>mamount=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached before setHeader runs, because setHeader reads it.
        this.activity = (XMWActivity) this.getActivity();
        setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_make_payment, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen()
    {
        initViews();
        handleClicks();
        handleRecyclerView();
        makeNetworkCall();
    }

    private void handleRecyclerView()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initViews()
    {
        totalamount=rootView.findViewById(R.id.pay_amount);
        buttonpay=(Button)rootView.findViewById(R.id.button_pay);
        recyclerView=rootView.findViewById(R.id.recyclerView);
    }

    private void makeNetworkCall()
    {
        
        // The OAuth token from the stored login response goes into the request body.
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject request = new JSONObject();
        try {
                (request).put("opcode", "openItemsForPayment");
                (request).put("authToken", authToken);
                (request).put("action", "OPEN_ITEMS");

                JSONObject dataObject=new JSONObject();
                JSONObject filterObject=new JSONObject();
                // Open items are filtered by today's date, formatted by
                // ScheduleCartItemFragment.getFormattedDate.
                filterObject.put("keyDate",ScheduleCartItemFragment.getFormattedDate(Calendar.getInstance()));
                dataObject.put("filters",filterObject);
                (request).put("data", dataObject);

            // log only the payload, never the auth token
            Log.d("deerequest",(dataObject.toString()));


        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent with whatever
            // fields were added before the failure.
            e.printStackTrace();
        }



        // Touching outside the dialog does not close it. Both the success and the error listener
        // dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        Request jsonBackTransferModelRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_API_V3, request,

                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        Log.e("deeresponse",response.toString());
                        progressDialog.dismiss();

                        Gson gson = new Gson();
                        // Gson maps the whole JSON reply onto PaymentResponse, and the result goes
                        // to handleResponse.
                        PaymentResponse paymentResponse = gson.fromJson(response.toString(), PaymentResponse.class);
                        handleResponse(paymentResponse);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                XMWToast.makeText(activity, "Unable to load invoices. Please try again.", Toast.LENGTH_LONG).show();
            }
        });


        // The request waits 60000 ms and is not retried, because max retries is 0. The backoff
        // multiplier of 1 has no effect without retries.
        jsonBackTransferModelRequest
                .setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1f));
        // The tag is the time the request was built.
        jsonBackTransferModelRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonBackTransferModelRequest);
    }
    private void handleResponse(PaymentResponse paymentResponse)
    {
        // Only the status text "SUCCESS" builds the list. Any other status leaves the list empty
        // and shows no message.
        if (paymentResponse.getStatus().equals("SUCCESS"))
        {
            adapter=new InvoiceAdapter(activity,paymentResponse.getResponse(), new InvoiceAdapter.InvoiceListener() {
                @Override
                public void onTotalChanged(double total,String invoiceno) {
                    tamount=total;
                    Log.d("tamount",String.valueOf(tamount));
                    // The total is shown with String.valueOf(double). For example, 1500 appears as
                    // "TOTAL AMOUNT:1500.0" and 249.75 as "TOTAL AMOUNT:249.75".
                    totalamount.setText("TOTAL AMOUNT:"+String.valueOf(tamount));
                }
                @Override
                public void onSelectionChanged(ArrayList invoiceno,ArrayList duedate,ArrayList amount) {
                    // The fields take the adapter's list objects as passed, not copies made here.
                    minvoiceno=invoiceno;
                    mduedate=duedate;
                    mamount=amount;
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void handleClicks()
    {
            buttonpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three lists must be non-empty. Because they only fill through the
                    // adapter callback, reaching the bundle code implies the adapter field has
                    // been set.
                    if(minvoiceno.size()>0 && mduedate.size()>0 && mamount.size()>0)
                    {
                    Bundle bundle=new Bundle();
                    bundle.putDouble("tamount",tamount);
                    bundle.putSerializable("invoiceno",minvoiceno);
                    bundle.putSerializable("duedate",mduedate);
                    bundle.putSerializable("amount",mamount);
                    Log.d("mAMOUNT", String.valueOf(mamount));
                    // The adapter's selected response objects go along as a fourth argument.
                    bundle.putSerializable("selectedList",adapter.getSelectedResponseList());

                    FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    Fragment mFragment = new VerifyDetailsFragment();
                    mFragment.setArguments(bundle);
                    // Removal and add are separate commits, and only the add is on the back stack.
                    // Popping "VerifyDetailsFragment" therefore removes the new screen without
                    // putting this one back.
                    mFragmentTransaction.remove(MakePaymentFragment.this).commit();
                    mFragmentManager.beginTransaction().add(R.id.menu_detail_container, mFragment, "VerifyDetailsFragment").addToBackStack("VerifyDetailsFragment").commit();

                    }else
                    {
                        XMWToast.makeText(getActivity(),"Please Select Invoices", Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    private void setHeader() {
        // In two-pane layouts the action bar title is set as well. The activity layout must
        // contain R.id.txt_header in both cases.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getSupportActionBar().setTitle("Make Payment");
        }
        TextView txt_header = ((TextView) activity.findViewById(R.id.txt_header));
        txt_header.setText("Make Payment");
    }

}
