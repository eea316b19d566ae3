/*
 * Lets the user choose between paying a bill and paying an advance amount. The radio group hides
 * or shows the amount field. Continue either opens MakePaymentFragment for a bill, or checks the
 * amount and posts a create-payment request through a Volley queue. A SUCCESS reply opens
 * PaymentFragment on the returned redirect address, together with the path fragments that mark
 * success, failure and cancel; any other reply shows its message as a toast, and a network error
 * shows a fixed toast. A progress dialog stays up from send until one of the two listeners runs.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import androidx.appcompat.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CreatePaymentResponse;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostRequest;
import network.RequestQueueManager;
import app.productsearch.AppUtils;

@Keep
public class PaymentOptions extends XMWFragment {
    private XMWActivity activity;
    private LinearLayout advanceAmountLayout;
    private Button button_continue;
    private RadioGroup radioGroup;
    private EditText editAdvanceAmount;
    private RadioButton radioButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_options, container, false);
        initViews(rootView);
        handleClicks(rootView);
        return rootView;
    }

    private void handleClicks(View rootView) {
        // The chosen option is told apart by its label text, not its id, so any label other than
        // Bill Payment is treated as an advance payment.
        button_continue.setOnClickListener(v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            radioButton = (RadioButton) rootView.findViewById(selectedId);
            if (radioButton.getText().toString().equals("Bill Payment")) {
                openNextScreen();
            } else {
                // The zero check compares strings: only an empty field, 0, 0.0 and 0.00 are
                // rejected, and any other text, such as 00 or 0.000, is sent exactly as typed.
                if (editAdvanceAmount.getText().toString().equals("") || editAdvanceAmount.getText().toString().equalsIgnoreCase("0") ||
                        editAdvanceAmount.getText().toString().equalsIgnoreCase("0.0") ||
                        editAdvanceAmount.getText().toString().equalsIgnoreCase("0.00"))
                    XMWToast.makeText(getActivity(), "Amount Should be Greater than Zero", Toast.LENGTH_LONG).show();
                else {
                    makeNetworkCall();
                }
            }

        });

    }

    private void handleResponse(CreatePaymentResponse createPaymentResponse) {
        // The status must equal SUCCESS exactly, in upper case; any other value, including success
        // in lower case, takes the toast branch.
        if (createPaymentResponse.getStatus().equals("SUCCESS")) {
            Bundle bundle = new Bundle();
            bundle.putString("finalUrl", createPaymentResponse.getResponse().getRedirectUri());
            // PaymentFragment matches these three path fragments with contains against each loaded
            // page address to detect success, failure and cancel.
            bundle.putString("sUrl", "/payu/india/trans/success");
            bundle.putString("fUrl", "/payu/india/trans/fail");
            bundle.putString("cUrl", "/payu/india/trans/cancel");
            PaymentFragment paymentFragment = new PaymentFragment();
            paymentFragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The payment page is added on top rather than replacing this screen, so back after it
            // is removed shows these options again.
            transaction.add(R.id.menu_detail_container, paymentFragment, "PaymentFragment");
            transaction.addToBackStack("PaymentFragment").commit();
        } else {
            AppUtils appUtils = new AppUtils();
            appUtils.showToast(activity, createPaymentResponse.getMessage());
        }
    }

    private void initViews(View rootView) {
        advanceAmountLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_amount);
        button_continue = (Button) rootView.findViewById(R.id.button_continue);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        editAdvanceAmount = (EditText) rootView.findViewById(R.id.edit_advance_amount);
        // Only the two known button ids change the amount field's visibility; any other id leaves
        // it as it is.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.radioBillPayment:
                        advanceAmountLayout.setVisibility(View.GONE);
                        return;
                    case R.id.radioAdvancePayment:
                        advanceAmountLayout.setVisibility(View.VISIBLE);
                        return;
                }
            }
        });
    }

    private void makeNetworkCall() {
        // The auth token and user name come from the stored login response and user login of the
        // current module, so both must be set before this runs.
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("opcode", "paymentAction");
            requestBody.put("authToken", authToken);
            requestBody.put("action", "CREATE");
            JSONObject subBody = new JSONObject();
            JSONArray items = new JSONArray();
            String deviceUniqueId = AppUtils.getDeviceId(activity);
            ReportPostResponse responsePost = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
            // The customer number is the login user name in upper case; upper-casing it again when
            // it is put into the body changes nothing.
            String customerId = clientVariable.getCLIENT_USER_LOGIN().getUserName().toUpperCase();
            // The same typed text fills both orderAmount and advanceAmount; items is sent as an
            // empty array and the currency is fixed to INR.
            subBody.put("orderAmount", editAdvanceAmount.getText().toString());
            subBody.put("advanceAmount", editAdvanceAmount.getText().toString());
            subBody.put("customerNo", customerId.toUpperCase());
            subBody.put("deviceId", deviceUniqueId);
            subBody.put("items", items);
            subBody.put("deviceOs", "Android");
            subBody.put("currency", "INR");
            requestBody.put("data", subBody);
            // Only the payload is logged, never the auth token
            Log.d("deerequest", String.valueOf(requestBody.optJSONObject("data")));
        } catch (JSONException e) {
            // If a put throws, the request is still sent with the fields that were added before
            // the failure.
            e.printStackTrace();
        }
        // The dialog ignores touches outside it and is dismissed in both the success and the error
        // listener.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_API_V3, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("jdfjdjf;df", String.valueOf(requestBody.optJSONObject("data")));
                Log.e("deeresponse", response.toString());
                progressDialog.dismiss();
                // Gson maps the reply's JSON text onto CreatePaymentResponse, whose status,
                // message and redirect address drive handleResponse.
                CreatePaymentResponse createPaymentResponse = new Gson().fromJson(response.toString(), CreatePaymentResponse.class);
                handleResponse(createPaymentResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("deeresponse", String.valueOf(error));
                XMWToast.makeText(activity, "Unable to process payment. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
        // A 60000 ms timeout with zero retries and a backoff multiplier of 1.0 means a slow
        // request is not resent: after 60 seconds the error listener runs once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // The request is tagged with its creation time.
        jsonRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonRequest);
    }

    private void openNextScreen() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The bill screen is added on top of this one, under the tag and back-stack name
        // PaymentOptions.
        transaction.add(R.id.menu_detail_container, new MakePaymentFragment(), "PaymentOptions");
        transaction.addToBackStack("PaymentOptions").commit();
    }

    private void setHeader() {
        // Two-pane layouts also set the action bar title; the header text view is set in every
        // layout.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle("Make Payment");
        }
        TextView title = activity.findViewById(R.id.txt_header);
        title.setText("Make Payment");
    }
}
