/*
 * Shows one scheme for a cart item as read-only slab columns. It then fetches the item's pending
 * quantity and amount and adds an unbilled and a balance row for each slab, with no accept action.
 * onCreateView runs initViews, which fills the header, calls inflateSlabs and sends the request.
 * The response passes through handleUnbilledAmount to loadFinalViews. The cart object and scheme
 * are read from the arguments in onCreate. The activity is also taken from getActivity() there,
 * since the constructor takes none.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.SchemeResponse;
import com.norbetix.lorvivio.xmw.cart.models.UnbilledResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;

import java.util.Date;

import network.JsonPostRequest;
import network.RequestQueueManager;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class SchemeItemShowAllFragment extends XMWFragment
{
    /**
     * Its division code and product id filter the pending request. It is only read here.
     */
    private CartObject cartObject;
    private View rootView;
    /**
     * Each loop in inflateSlabs and loadFinalViews adds one cell per slab, so cell i in every
     * column belongs to slab i.
     */
    private SchemeResponse.Scheme scheme;
    private XMWActivity activity;

    /**
     * Set only when a parsed response arrives, and read by loadFinalViews right after.
     */
    private UnbilledResponse unbilledResponse;
    private ProgressBar progress;
    private static String TAG = "SchemeItemShowAllFragment";

    /**
     * The activity field stays null until onCreate assigns it. getUnbilledAmount needs it to reach
     * the request queue.
     */
    public SchemeItemShowAllFragment(CartObject cartObject, SchemeResponse.Scheme scheme)
    {
        this.scheme = scheme;
        this.cartObject = cartObject;
        // Kept in the arguments too, so a page the system recreates reads them again in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("cartObject", cartObject);
        args.putSerializable("scheme", scheme);
        setArguments(args);
    }

    /**
     * Used when the system recreates the page. onCreate then reads the restored arguments without
     * a null check.
     */
    public SchemeItemShowAllFragment()
    {
    }

    /**
     * Builds a materialViewAction request with action PENDING_QTY, filtered by the item's division
     * code and product id, and carrying the login's OAuth token. It then queues a POST to the v3
     * API, once for each view build.
     */
    private void getUnbilledAmount() {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "materialViewAction");
            jsonObject.put("authToken", authToken);
            jsonObject.put("action", "PENDING_QTY");
            JSONObject dataObject = new JSONObject();
            JSONObject filterObject = new JSONObject();
            filterObject.put("distrChannelCode", cartObject.getDivision().getDivision());
            filterObject.put("materialCode", cartObject.getProdId());
            dataObject.put("filters", filterObject);
            jsonObject.put("data", dataObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // On an error, or on a response that fails to parse, the progress bar is hidden and no
        // further unbilled or balance rows are added.
        JsonPostRequest webRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_API_V3, jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + jsonObject.toString());
                        try {
                            Gson gson = new Gson();
                            // Any exception thrown here or while building rows in
                            // handleUnbilledAmount is caught below.
                            UnbilledResponse response = gson.fromJson(jsonObject.toString(), UnbilledResponse.class);
                            handleUnbilledAmount(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progress.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "networkrequest" + TAG + " : onErrorResponse = " + volleyError);
                        progress.setVisibility(View.GONE);
                    }
                });
        // A 60-second timeout with zero retries and a backoff multiplier of 1, so a slow server
        // gives one error callback.
        webRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        webRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(webRequest);
    }

    /**
     * The progress bar is hidden after all rows are built. An exception in loadFinalViews is
     * caught in onResponse, which hides it there.
     */
    private void handleUnbilledAmount(UnbilledResponse response) {
        this.unbilledResponse = response;
        loadFinalViews();
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The only place the activity is set; it must run before initViews sends the request.
        activity = (XMWActivity) getActivity();
        cartObject = (CartObject) getArguments().getSerializable("cartObject");
        scheme = (SchemeResponse.Scheme) getArguments().getSerializable("scheme");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the returned view is attached by the fragment system.
        rootView = inflater.inflate(R.layout.fragment_scheme_item_show_all, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen()
    {
        initViews();
    }

    /**
     * Adds one cell per slab to the slab number, target, target unit, benefit rate, benefit unit
     * and billed columns. Values become text through "" + value, so a null field shows as "null".
     */
    private void inflateSlabs(){
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout slabsLayout = (LinearLayout) rootView.findViewById(R.id.layout_slabs);
        LinearLayout targetLayout = (LinearLayout) rootView.findViewById(R.id.layout_target);
        LinearLayout targetUnitLayout = (LinearLayout) rootView.findViewById(R.id.layout_target_unit);
        LinearLayout benefitRateLayout = (LinearLayout) rootView.findViewById(R.id.layout_benefit_rate);
        LinearLayout benefitUnitLayout = (LinearLayout) rootView.findViewById(R.id.layout_benefit_unit);
        LinearLayout billedLayout = (LinearLayout) rootView.findViewById(R.id.layout_billed);

        for (int i = 0; i < scheme.getSlabs().size(); i++) {

            SchemeResponse.Slab slab = scheme.getSlabs().get(i);

            View subItemView1 = inflater.inflate(R.layout.item_subitem_scheme, null);
            TextView viewSlabNo = (TextView) subItemView1.findViewById(R.id.subitem_scheme);
            viewSlabNo.setText("" + slab.getSlabNo());
            slabsLayout.addView(subItemView1);

            View subItemView2 = inflater.inflate(R.layout.item_subitem_scheme, null);
            TextView viewTarget = (TextView) subItemView2.findViewById(R.id.subitem_scheme);
            viewTarget.setText("" + slab.getTarget());
            targetLayout.addView(subItemView2);

            View subItemView3 = inflater.inflate(R.layout.item_subitem_scheme, null);
            TextView viewTargetUnit = (TextView) subItemView3.findViewById(R.id.subitem_scheme);
            viewTargetUnit.setText("" + slab.getUnitOfTarget());
            targetUnitLayout.addView(subItemView3);

            View subItemView4 = inflater.inflate(R.layout.item_subitem_scheme, null);
            TextView viewBenefitRate = (TextView) subItemView4.findViewById(R.id.subitem_scheme);
            viewBenefitRate.setText("" + slab.getBenefitRate());
            benefitRateLayout.addView(subItemView4);

            View subItemView5 = inflater.inflate(R.layout.item_subitem_scheme, null);
            TextView viewBenefitUnit = (TextView) subItemView5.findViewById(R.id.subitem_scheme);
            viewBenefitUnit.setText("" + slab.getBenefitUnit());
            benefitUnitLayout.addView(subItemView5);

            View subItemView6 = inflater.inflate(R.layout.item_subitem_scheme_no_border, null);

            // The first slab's unit picks actual sales units or actual sales value for every
            // billed cell, so the whole column repeats one number.
            if (scheme.getSlabs().get(0).getUnitOfTarget().equalsIgnoreCase("Qty")) {
                TextView viewBilled = (TextView) subItemView6.findViewById(R.id.subitem_scheme);
                viewBilled.setText("" + scheme.getActualSalesUnit());
            } else {
                TextView viewBilled = (TextView) subItemView6.findViewById(R.id.subitem_scheme);
                viewBilled.setText("" + scheme.getActualSalesValue());
            }

            billedLayout.addView(subItemView6);
        }

    }

    /**
     * Fills the header and slab columns, then sends the request. With a null scheme, no request is
     * sent. Any exception stops the remaining steps and is only logged.
     */
    private void initViews()
    {
        try{
            progress = (ProgressBar) rootView.findViewById(R.id.progress);
            if (scheme != null) {
                TextView viewGrandTotal = (TextView) rootView.findViewById(R.id.text_scheme_no);
                viewGrandTotal.setText(scheme.getAggregmentId());

                TextView viewSchemeName = (TextView) rootView.findViewById(R.id.text_scheme_name);
                viewSchemeName.setText(scheme.getAggregmentName());

                TextView viewDivision = (TextView) rootView.findViewById(R.id.text_division);
                viewDivision.setText(cartObject.getDivision().getDivisionName());

                TextView viewValidityPeriod = (TextView) rootView.findViewById(R.id.text_validity_period);
                viewValidityPeriod.setText(scheme.getFromDate() + "-" + scheme.getToDate());
                inflateSlabs();
                getUnbilledAmount();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one unbilled and one balance cell per slab, in the same order as inflateSlabs. Every
     * row uses the same pending values from the one response.
     */
    private void loadFinalViews() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout unbilledLayout = (LinearLayout) rootView.findViewById(R.id.layout_unbilled);
        LinearLayout balanceLayout = (LinearLayout) rootView.findViewById(R.id.layout_balance);

        for (int i = 0; i < scheme.getSlabs().size(); i++) {

            SchemeResponse.Slab slab = scheme.getSlabs().get(i);

            View subItemView6 = inflater.inflate(R.layout.item_subitem_scheme_no_border, null);
            if (slab.getUnitOfTarget().equalsIgnoreCase("Qty")) {
                TextView viewBilled = (TextView) subItemView6.findViewById(R.id.subitem_scheme);
                viewBilled.setText("" + unbilledResponse.getResponse().getPendingQuantity());
            }
            else {
                TextView viewBilled = (TextView) subItemView6.findViewById(R.id.subitem_scheme);
                viewBilled.setText("" + unbilledResponse.getResponse().getPendingAmount());
            }
            unbilledLayout.addView(subItemView6);

            // Remaining quantity or amount needed to reach this slab's target
            View subItemView7 = inflater.inflate(R.layout.item_subitem_scheme, null);
            // Whole-number arithmetic. The target and a pending quantity are truncated toward
            // zero, and so is a pending amount: "12500.75" becomes 12500, so a target of "20000"
            // leaves 7500.
            int balance;
            int pendingSales = 0;
            int qty = 0;
            // The unit is checked for each slab here, unlike the billed column.
            if (slab.getUnitOfTarget().equalsIgnoreCase("Qty")) {
                try {
                    qty = (int) Double.parseDouble(unbilledResponse.getResponse().getPendingQuantity());
                }
                catch (Exception e) {
                    qty = 0;
                }
                // The target is truncated before the subtraction: target "100.9" with pending
                // quantity "37.5" gives 100 − 37 = 63. A target that does not parse throws out of
                // the loop.
                balance = (int) Double.parseDouble(slab.getTarget()) - qty;
            } else {
                int target = (int) Double.parseDouble(slab.getTarget());

                try {
                    pendingSales = (int) Double.parseDouble(unbilledResponse.getResponse().getPendingAmount());
                }
                catch (Exception e) {
                    pendingSales = 0;
                }
                balance = target - pendingSales;
            }

            // A zero or negative balance shows "Achieved". For example, target "50" against
            // pending "60" gives −10.
            if (balance <= 0) {
                TextView viewBalance = (TextView) subItemView7.findViewById(R.id.subitem_scheme);
                viewBalance.setText("Achieved");
            } else {
                TextView viewBalance = (TextView) subItemView7.findViewById(R.id.subitem_scheme);
                // A positive whole number is shown without grouping, so 7500 shows as "7500".
                viewBalance.setText("" + balance);
            }

            balanceLayout.addView(subItemView7);

        }

    }

}
