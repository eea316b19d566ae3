/*
 * Shows a read-only summary of a customer claim and posts it to the store API. getInstance packs
 * the claim JSON, the total claimed amount and the claim remark into the fragment arguments.
 * onCreate reads them back and parses the JSON. onCreateView then builds the screen, fills the
 * header fields and inflates one card per entry of data.itemrows. Each card is styled, filled from
 * its row and shows a rate per unit derived from the row's net value and quantity. Submit writes
 * the remark into data.header, strips two fields from every row and posts the same object; Edit
 * pops the back stack.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;

import network.JsonPostRequest;
import network.RequestQueueManager;

@Keep
public class CustomerClaimInfo extends XMWFragment {

    XMWActivity activity;
    /**
     * Vertical layout inside the scroll view built by addContainerForCards. Every card is appended
     * here after the separator line, so it must exist before setCardsData runs.
     */
    XMWLinearLayout layoutContainerForCards;
    XMWTextView value_rate_diff_total_amount, value_claim_remark;
    XMWLinearLayout mainLayout;
    /**
     * Parsed claim. setCardsData reads data.itemrows from it, and submitAction edits and sends
     * this same object, so the edits made at submit remain in it afterwards.
     */
    JSONObject jsonObjectSendEdittedCardData;
    XMWButton buttonSubmit, buttonEdit;
    /**
     * Taken from the arguments in onCreate and shown as they are in the header; they stay null
     * when no arguments were given.
     */
    String totalClaimedAmount, claimRemark;

    /**
     * Inflates one card per element of data.itemrows, in array order. A JSONException is printed
     * and ends the loop. A missing data or itemrows key therefore shows no cards, and a bad
     * element stops the rows after it while the cards already added stay.
     */
    public void setCardsData() {
        try {
            JSONArray itemRowJsonArray = jsonObjectSendEdittedCardData.getJSONObject("data").getJSONArray("itemrows");
            for (int i = 0; i < itemRowJsonArray.length(); i++) {
                inflateCardLayout(itemRowJsonArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one card from a row object. It applies the shared styling first, copies each field
     * into its view, then derives the rate per unit. The fields are read in a fixed order inside
     * one try, so the first missing key skips the ones after it and leaves their views as
     * inflated.
     */
    public void setCardsData(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division,
                             XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit,
                             XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_amount, XMWEditText value_remarks, JSONObject jsonObjectItemXMWCS) {

        // These start empty. If a lookup below throws before they are assigned, the rate per unit
        // is left unset.
        String invoiceQty = "", netValue = "";

        cardLayoutCustomizations(value_invoice_no, value_date, value_billing_item, value_product_info, value_division,
                value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit,
                value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);

        try {
            value_billing_item.setText(jsonObjectItemXMWCS.getString("POSNR"));
            invoiceQty = jsonObjectItemXMWCS.getString("FKIMG");
            value_invoice_qty.setText(invoiceQty);
            value_sales_unit.setText(jsonObjectItemXMWCS.getString("VRKME"));
            netValue = jsonObjectItemXMWCS.getString("NETWR_ITM");
            value_net_value.setText(netValue);

            String productId = jsonObjectItemXMWCS.getString("MATNR");
            String productName = jsonObjectItemXMWCS.getString("ARKTX");

            value_invoice_no.setText(jsonObjectItemXMWCS.getString("VBELN"));
            value_date.setText(jsonObjectItemXMWCS.getString("FKDAT"));
            value_division.setText(jsonObjectItemXMWCS.getString("SPART"));

            value_product_info.setText(productId + ", " + productName);
            value_per_unit_customer_value.setText(jsonObjectItemXMWCS.getString("CUSTOMER_NETWR_ITM"));
            value_new_net_value.setText(jsonObjectItemXMWCS.getString("NEW_NET_VALUE"));
            value_claimed_amount.setText(jsonObjectItemXMWCS.getString("CLAIMED_AMOUNT"));

            // An empty remark also clears the hint, so the read-only field shows nothing at all. A
            // non-empty remark is set as text and the hint is left as inflated.
            if (jsonObjectItemXMWCS.getString("ITEM_REMARK").equals("")) {
                value_remarks.setHint("");
                value_remarks.setText(jsonObjectItemXMWCS.getString("ITEM_REMARK"));
            } else {
                value_remarks.setText(jsonObjectItemXMWCS.getString("ITEM_REMARK"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Going past a failure happens only when both numbers were read before the missing
            // key, for instance when only ITEM_REMARK is absent; the rate is then still computed.
            if (invoiceQty.isEmpty() || netValue.isEmpty()) {
                return;
            }
        }

        // The rate per unit is net value divided by invoice quantity. For example, NETWR_ITM
        // "1000" and FKIMG "4" give 250.0, which is then formatted by AppUtils.decimalFormat. Both
        // are parsed as doubles, so a quantity of "0" gives an infinite or NaN quotient rather
        // than an exception.
        Double netValueDouble = Double.parseDouble(netValue), invoiceQtyDouble = Double.parseDouble(invoiceQty);

        Double rate_per_unitDouble = netValueDouble / invoiceQtyDouble;

        value_rate_per_unit.setText(AppUtils.decimalFormat.format(rate_per_unitDouble));
    }

    /**
     * Factory for a new instance. The claim JSON is stored as a string under EDITTED_CARD_DATA,
     * and the two header values go under their own keys, where onCreate looks them up. Keeping
     * them in the arguments lets a fragment the system recreates read them again.
     */
    public static CustomerClaimInfo getInstance(JSONObject jsonObjectSendEdittedCardData, String totalClaimedAmount, String claimRemark) {
        CustomerClaimInfo customerClaimInfo = new CustomerClaimInfo();

        Bundle bundle = new Bundle();
        bundle.putString("EDITTED_CARD_DATA", jsonObjectSendEdittedCardData.toString());
        bundle.putSerializable("TOTAL_CLAIMED_AMOUNT", totalClaimedAmount);
        bundle.putString("CLAIM_REMARK", claimRemark);
        customerClaimInfo.setArguments(bundle);

        return customerClaimInfo;
    }

    /**
     * Binds the fixed views of the root layout. It must run before addContainerForCards, which
     * adds to mainLayout, and before the header and card methods that write to these views.
     */
    private void inflateScreen(View viewRoot) {
        mainLayout = viewRoot.findViewById(R.id.main_layout);
        value_rate_diff_total_amount = viewRoot.findViewById(R.id.value_rate_diff_total_amount);
        value_claim_remark = viewRoot.findViewById(R.id.value_claim_remark);
        buttonSubmit = viewRoot.findViewById(R.id.button_submit);
        buttonEdit = viewRoot.findViewById(R.id.button_edit);
    }

    /**
     * Gives all thirteen card fields the same light grey background.
     */
    private void setBackground(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division,
                               XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit,
                               XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_amount, XMWEditText value_remarks) {
        value_invoice_no.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_date.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_billing_item.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_product_info.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_division.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_sales_unit.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_invoice_qty.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_net_value.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_rate_per_unit.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_per_unit_customer_value.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_new_net_value.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_claimed_amount.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_remarks.setBackgroundColor(getResources().getColor(R.color.light_grey));
    }

    /**
     * Clears both height floors on every card field so the rows can shrink to their text.
     * setMinimumHeight sets the View minimum and setMinHeight sets the TextView one; the two are
     * kept separately, so each must be set to zero.
     */
    private void setHeight(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division,
                           XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit,
                           XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_amount, XMWEditText value_remarks) {
        value_invoice_no.setMinimumHeight(0);
        value_invoice_no.setMinHeight(0);

        value_date.setMinimumHeight(0);
        value_date.setMinHeight(0);

        value_billing_item.setMinimumHeight(0);
        value_billing_item.setMinHeight(0);

        value_product_info.setMinimumHeight(0);
        value_product_info.setMinHeight(0);

        value_division.setMinimumHeight(0);
        value_division.setMinHeight(0);

        value_sales_unit.setMinimumHeight(0);
        value_sales_unit.setMinHeight(0);

        value_invoice_qty.setMinimumHeight(0);
        value_invoice_qty.setMinHeight(0);

        value_net_value.setMinimumHeight(0);
        value_net_value.setMinHeight(0);

        value_rate_per_unit.setMinimumHeight(0);
        value_rate_per_unit.setMinHeight(0);

        value_per_unit_customer_value.setMinimumHeight(0);
        value_per_unit_customer_value.setMinHeight(0);

        value_new_net_value.setMinimumHeight(0);
        value_new_net_value.setMinHeight(0);

        value_claimed_amount.setMinimumHeight(0);
        value_claimed_amount.setMinHeight(0);

        value_remarks.setMinimumHeight(0);
        value_remarks.setMinHeight(0);
    }

    /**
     * Adds 10 px of left and right padding, with no vertical padding, to nine of the fields. Sales
     * unit, invoice quantity, net value and rate per unit keep their inflated padding.
     */
    private void setPadding(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division,
                            XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit,
                            XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_amount, XMWEditText value_remarks) {
        value_invoice_no.setPadding(10, 0, 10, 0);
        value_date.setPadding(10, 0, 10, 0);
        value_billing_item.setPadding(10, 0, 10, 0);
        value_product_info.setPadding(10, 0, 10, 0);
        value_division.setPadding(10, 0, 10, 0);
        value_per_unit_customer_value.setPadding(10, 0, 10, 0);
        value_new_net_value.setPadding(10, 0, 10, 0);
        value_claimed_amount.setPadding(10, 0, 10, 0);
        value_remarks.setPadding(10, 0, 10, 0);
    }

    /**
     * Puts a ScrollView holding a vertical layout into mainLayout. A ScrollView takes a single
     * child, so the cards have to stack inside that layout. Its first child is a 1 px grey line
     * with a 6 dp bottom margin, converted to pixels for the device density, so the line sits
     * above the first card.
     */
    public void addContainerForCards() {
        ScrollView scrollViewForCards = new ScrollView(activity);
        layoutContainerForCards = new XMWLinearLayout(activity);
        layoutContainerForCards.setOrientation(LinearLayout.VERTICAL);

        View separationLine = new View(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(
                0,
                0,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())
        );
        separationLine.setLayoutParams(layoutParams);
        separationLine.setBackgroundColor(Color.parseColor("#B3B3B3"));

        layoutContainerForCards.addView(separationLine);

        scrollViewForCards.addView(layoutContainerForCards);
        mainLayout.addView(scrollViewForCards);
    }

    /**
     * Styles the views of one card before data goes in. The three helpers set background, padding
     * and height; product text is limited to four lines, and both edit texts are made read-only.
     */
    public void cardLayoutCustomizations(XMWTextView value_invoice_no, XMWTextView value_date, XMWTextView value_billing_item, XMWTextView value_product_info, XMWTextView value_division,
                                         XMWTextView value_sales_unit, XMWTextView value_invoice_qty, XMWTextView value_net_value, XMWTextView value_rate_per_unit,
                                         XMWEditText value_per_unit_customer_value, XMWTextView value_new_net_value, XMWTextView value_claimed_amount, XMWEditText value_remarks) {
        setBackground(value_invoice_no, value_date, value_billing_item, value_product_info, value_division,
                value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit,
                value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);

        setPadding(value_invoice_no, value_date, value_billing_item, value_product_info, value_division,
                value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit,
                value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);

        setHeight(value_invoice_no, value_date, value_billing_item, value_product_info, value_division,
                value_sales_unit, value_invoice_qty, value_net_value, value_rate_per_unit,
                value_per_unit_customer_value, value_new_net_value, value_claimed_amount, value_remarks);

        value_product_info.setMaxLines(4);

        // The key listener is cleared after the input type is set because setInputType installs a
        // key listener of its own. In the other order the field would stay editable.
        value_per_unit_customer_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        value_per_unit_customer_value.setKeyListener(null);
        value_remarks.setKeyListener(null);
    }

    /**
     * Inflates the card layout, appends it to the card container and passes its thirteen value
     * views, with the row, to setCardsData. The card is added before it is filled, so a row whose
     * fields fail still leaves a card on screen.
     */
    public void inflateCardLayout(JSONObject jsonObjectItem) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewZeroCard = layoutInflater.inflate(R.layout.customer_claim_invoice_details_card_view, null);

        layoutContainerForCards.addView(viewZeroCard);

        setCardsData(
                viewZeroCard.findViewById(R.id.value_invoice_no),
                viewZeroCard.findViewById(R.id.value_date),
                viewZeroCard.findViewById(R.id.value_billing_item),
                viewZeroCard.findViewById(R.id.value_product_info),
                viewZeroCard.findViewById(R.id.value_division),
                viewZeroCard.findViewById(R.id.value_sales_unit),
                viewZeroCard.findViewById(R.id.value_invoice_qty),
                viewZeroCard.findViewById(R.id.value_net_value),
                viewZeroCard.findViewById(R.id.value_rate_per_unit),
                viewZeroCard.findViewById(R.id.value_per_unit_customer_value),
                viewZeroCard.findViewById(R.id.value_new_net_value),
                viewZeroCard.findViewById(R.id.value_claimed_amount),
                viewZeroCard.findViewById(R.id.value_remarks),
                jsonObjectItem
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity is kept for building views, dialogs and requests later; it is null
        // until onCreate has run.
        activity = (MainFragmentActivity) getActivity();
        Log.e("CustomerClaimInfo", "onCreate");

        // Without arguments the claim object, total and remark stay null. A string that does not
        // parse is printed and likewise leaves the claim object null.
        if (getArguments() != null) {
            String jsonObjectSendEdittedCardDataString = getArguments().getString("EDITTED_CARD_DATA");

            totalClaimedAmount = getArguments().getString("TOTAL_CLAIMED_AMOUNT");
            claimRemark = getArguments().getString("CLAIM_REMARK");

            try {
                jsonObjectSendEdittedCardData = new JSONObject(jsonObjectSendEdittedCardDataString);

                Log.e("CustomerClaimInfo", "jsonObjectSendEdittedCardData " + jsonObjectSendEdittedCardData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.customer_claim_info, container, false);

        // Order matters: views are bound, the card container is created, and then the header and
        // cards are filled. Each step writes into views that the step before made available.
        inflateScreen(viewRoot);
        addContainerForCards();

        setUpperLayoutData();
        setCardsData();

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAction();
            }
        });

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit only pops the back stack and sends nothing.
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        return viewRoot;
    }

    /**
     * Shows the total and remark from the arguments with the grey background, 10 px padding on all
     * sides and vertical centring.
     */
    public void setUpperLayoutData() {
        value_rate_diff_total_amount.setText(totalClaimedAmount);
        value_rate_diff_total_amount.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_rate_diff_total_amount.setPadding(10, 10, 10, 10);
        value_rate_diff_total_amount.setGravity(Gravity.CENTER_VERTICAL);

        value_claim_remark.setText(claimRemark);
        value_claim_remark.setBackgroundColor(getResources().getColor(R.color.light_grey));
        value_claim_remark.setPadding(10, 10, 10, 10);
        value_claim_remark.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Modal result dialog that cannot be cancelled with the back key or by touching outside. Its
     * OK button closes it and then calls onBackPressed on the given activity, so the claim screen
     * is left once the user confirms.
     */
    public void showDialog(String message, XMWActivity xmwActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(xmwActivity);
        builder.create();
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        xmwActivity.onBackPressed();
                    }
                });

        builder.show();
    }

    /**
     * Sends the claim. Before posting, it copies the remark view's text into data.header.REMARK
     * and removes NEW_NET_VALUE and CLAIMED_AMOUNT from every item row. These edits are made on
     * the fragment's own JSON object, not on a copy, so a second submit sends rows that already
     * lack the two keys; removing an absent key is harmless.
     */
    public void submitAction() {

        try {
            jsonObjectSendEdittedCardData.getJSONObject("data").getJSONObject("header").put("REMARK", value_claim_remark.getText().toString());

            JSONArray jsonArrayItemRows = jsonObjectSendEdittedCardData.getJSONObject("data").getJSONArray("itemrows");
            for (int i = 0; i < jsonArrayItemRows.length(); i++) {
                jsonArrayItemRows.getJSONObject(i).remove("NEW_NET_VALUE");
                jsonArrayItemRows.getJSONObject(i).remove("CLAIMED_AMOUNT");
            }
        } catch (JSONException e) {
            // If the data, header or itemrows key is missing, the error is printed and the object
            // is still sent with whatever edits were made before that point.
            e.printStackTrace();
        }

        JSONObject objectToBeSubmit = jsonObjectSendEdittedCardData;

        Log.e("CustomerClaimInfo", "objectToBeSubmit = " + objectToBeSubmit.toString());

        // Progress dialog that outside touches do not close; both the response path and the error
        // path dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // The response is cast to JSONObject.
        Request jsonPostRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, objectToBeSubmit, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                Log.e("submitAction", "onResponse = " + response.toString());

                progressDialog.dismiss();

                try {
                    // Only a status of exactly SUCCESS shows the EV_NUMBER dialog. A missing or
                    // different status, or a missing responseData or EV_NUMBER, ends with the
                    // progress dialog closed and nothing else shown.
                    if (response.has("status")) {
                        if (response.getString("status").equals("SUCCESS")) {
                            JSONObject jsonObjectResponseData = response.getJSONObject("responseData");

                            String evNumber = jsonObjectResponseData.getString("EV_NUMBER");
                            showDialog("EV_NUMBER: " + evNumber, activity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Errors end in a short toast and leave the screen as it is, so the user can
                // submit again.
                Toast.makeText(activity, "Unable to submit the claim. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

        // Sets a 60 second timeout, zero retries and a backoff multiplier of 1.0. A timed-out
        // request is therefore reported once through the error listener instead of being sent
        // again.
        jsonPostRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsonPostRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonPostRequest);
    }
}
