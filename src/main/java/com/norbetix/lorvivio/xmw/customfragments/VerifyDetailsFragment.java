/*
 * Shows the invoices chosen for payment along with their total, and on Continue asks the server to
 * create a payment, then passes the returned redirect address to PaymentFragment. The arguments
 * read in onCreate supply the total, the invoice, due-date and amount lists for the list view, and
 * the selected payment rows that are sent as items. makeNetworkCall builds the paymentAction
 * CREATE request. handleResponse either swaps this screen for the payment screen or shows the
 * server's message.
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
import com.norbetix.lorvivio.xmw.cart.models.CreatePaymentResponse;
import com.norbetix.lorvivio.xmw.cart.models.PaymentResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;


import java.util.ArrayList;
import java.util.Date;

import app.adapters.VerifyDetailsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;

import network.JsonPostRequest;
import network.RequestQueueManager;

@Keep
public class VerifyDetailsFragment extends XMWFragment {
    private XMWActivity activity;
    private View rootView;
    private Button buttoncontinue;
    private TextView txtdocid, txtTotalAmount;
    /**
     * These start as empty lists and are replaced from the arguments when present; a missing key
     * gives null.
     */
    private ArrayList<String> invoiceno = new ArrayList<String>();
    private ArrayList<String> rdate = new ArrayList<String>();
    private ArrayList<String> ramount = new ArrayList<String>();
    /**
     * Rows sent to the server as payment items; they are set only from the arguments.
     */
    private ArrayList<PaymentResponse.Response> selectedList;


    private RecyclerView recyclerView;
    private VerifyDetailsAdapter adapter;
    private String date, famount, invoicenumber;
    /**
     * Total passed in by the caller; it is displayed and then sent back as orderAmount.
     */
    private double tamount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (XMWActivity) this.getActivity();
        // setHeader runs in onCreate and needs the host activity to contain a txt_header view.
        setHeader();
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle = this.getArguments();


            String amountKey = "tamount";


            // getDouble returns 0.0 when the key is absent, so the screen then shows 0.0.
            tamount = bundle.getDouble(amountKey);

            invoiceno = (ArrayList<String>) bundle.getSerializable("invoiceno");
            rdate = (ArrayList<String>) bundle.getSerializable("duedate");
            ramount = (ArrayList<String>) bundle.getSerializable("amount");

            selectedList = (ArrayList<PaymentResponse.Response>) bundle.getSerializable("selectedList");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_verify_details, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen() {
        initViews();
        handleClicks();
        handleRecyclerView();
    }

    private void handleRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the invoice, due-date and amount lists exactly as they came in the
        // arguments.
        adapter = new VerifyDetailsAdapter(activity, invoiceno, rdate, ramount);
        recyclerView.setAdapter(adapter);
    }


    private void handleClicks() {
        buttoncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeNetworkCall();
            }
        });
    }

    private void makeNetworkCall() {

        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject jsonRequestBody = new JSONObject();
        try {
            jsonRequestBody.put("opcode", "paymentAction");
            jsonRequestBody.put("authToken", authToken);
            jsonRequestBody.put("action", "CREATE");
            JSONObject data = new JSONObject();

            String deviceId = AppUtils.getDeviceId(activity);


            double total = 0;
            for (String amount : ramount) {
                total += Double.parseDouble(amount);
            }

            ReportPostResponse reportPostResponse = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
            // The customer number is the login user name in upper case, so ab12 becomes AB12.
            String customerNo = clientVariable.getCLIENT_USER_LOGIN().getUserName().toUpperCase();


            JSONArray items = new JSONArray();
            // One item per selected row, taken field by field from that row; the currency is fixed
            // to INR and itemText is left empty.
            for (int i = 0; i < selectedList.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("accountingNumber", selectedList.get(i).getAccountingNumber());
                item.put("billingNumber", selectedList.get(i).getBillingNumber());
                item.put("customer", selectedList.get(i).getCustomer());
                item.put("docType", selectedList.get(i).getDocType());
                item.put("documentAmount", selectedList.get(i).getDocumentAmount());
                item.put("documentCurrency", "INR");
                item.put("itemText", "");
                item.put("lineNumber", selectedList.get(i).getLineNumber());
                item.put("lineText", selectedList.get(i).getLineText());

                items.put(item);
            }
            // orderAmount comes from the displayed text, which is String.valueOf(tamount), so
            // 2500.5 is sent as "2500.5" and 2500 as "2500.0".
            data.put("orderAmount", txtTotalAmount.getText().toString());
            data.put("advanceAmount", "");
            data.put("customerNo", customerNo.toUpperCase());
            data.put("deviceId", deviceId);
            data.put("deviceOs", "Android");
            data.put("items", items);
            data.put("currency", "INR");

            jsonRequestBody.put("data", data);
            Log.d("deerequest", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_API_V3,
                jsonRequestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("deeresponse", response.toString());
                progressDialog.dismiss();

                Gson gson = new Gson();
                CreatePaymentResponse orders = gson.fromJson(response.toString(), CreatePaymentResponse.class);

                handleResponse(orders);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                new AppUtils().showToast(activity, "Unable to create payment. Please try again.");
            }
        });

        // 60-second timeout with zero retries, so Volley never sends the creation request a second
        // time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsonObjectRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    private void handleResponse(CreatePaymentResponse paymentResponse) {

        // Only the status SUCCESS moves on; any other status shows the server's message and keeps
        // this screen.
        if (paymentResponse.getStatus().equals("SUCCESS")) {

            Bundle paymentArgs = new Bundle();

            // PaymentFragment receives the redirect address plus three path suffixes for the
            // success, failure and cancel outcomes.
            paymentArgs.putString("finalUrl", paymentResponse.getResponse().getRedirectUri());
            paymentArgs.putString("sUrl", "/payu/india/trans/success");
            paymentArgs.putString("fUrl", "/payu/india/trans/fail");
            paymentArgs.putString("cUrl", "/payu/india/trans/cancel");


            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Fragment paymentFragment = new PaymentFragment();
            paymentFragment.setArguments(paymentArgs);
            // This screen is removed in its own transaction with no back-stack entry, and then the
            // payment screen is added with one; going back from payment therefore does not restore
            // this screen.
            ft.remove(this).commit();
            fragmentManager.beginTransaction().add(R.id.menu_detail_container, paymentFragment, "PaymentFragment").addToBackStack("PaymentFragment").commit();

        } else {
            new AppUtils().showToast(activity, paymentResponse.getMessage());
        }

    }

    private void initViews() {
        buttoncontinue = rootView.findViewById(R.id.button_continue);
        txtTotalAmount = rootView.findViewById(R.id.txt_totalamount);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // String.valueOf formats the double, so a total of 1500 is shown as 1500.0.
        txtTotalAmount.setText(String.valueOf(tamount));
    }


    private void setHeader() {
        // On two-pane layouts the action bar title is also set; the txt_header text is set in
        // every layout.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getSupportActionBar().setTitle("Verify Details");
        }
        TextView txtHeader = activity.findViewById(R.id.txt_header);
        txtHeader.setText("Verify Details");
    }

}
