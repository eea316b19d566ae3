/*
 * Shows one scheme for a cart item as a table of slab columns. It then asks the server how much of
 * the item is still pending and, from that, adds an unbilled, a balance and an accept row for each
 * slab. Setup runs from onCreateView into initViews, which fills the header, builds the fixed slab
 * columns in inflateSlabs and sends the request. The response then passes through
 * handleUnbilledAmount into loadFinalViews. The cart object and scheme come from the arguments
 * read in onCreate. Tapping accept writes a new total quantity into the cart object, saves it
 * through CartPrefs, posts a CartUpdatedEvent and leaves the page.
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

import events.CartUpdatedEvent;
import cart.prefs.CartPrefs;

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

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.Date;

import network.JsonPostRequest;
import network.RequestQueueManager;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class SchemeItemFragment extends XMWFragment
{
    /**
     * Cart item the scheme applies to. Its division code and product id filter the pending
     * request, and the accept button changes its total quantity in place.
     */
    private CartObject cartObject;
    private View rootView;
    /**
     * Drives every column. Each loop in inflateSlabs and loadFinalViews adds one cell per slab, so
     * cell i in every column belongs to slab i.
     */
    private SchemeResponse.Scheme scheme;
    private XMWActivity activity;

    /**
     * Set only when a parsed response arrives, and read by loadFinalViews, which runs right after.
     */
    private UnbilledResponse unbilledResponse;
    /**
     * Looked up in initViews and hidden once the request ends, whether it succeeded or failed.
     */
    private ProgressBar progress;
    private static String TAG = "SchemeItemFragment";

    /**
     * The fields are set for the current instance. The bundle is what onCreate reads back, and
     * onCreate also replaces activity with getActivity().
     */
    public SchemeItemFragment(XMWActivity activity, CartObject cartObject, SchemeResponse.Scheme scheme)
    {
        this.scheme = scheme;
        this.cartObject = cartObject;
        this.activity = activity;
        // Kept in the arguments too, so a page the system recreates reads them again in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("cartObject", cartObject);
        args.putSerializable("scheme", scheme);
        setArguments(args);
    }

    /**
     * Used when the system recreates the page. Such an instance depends on its restored arguments,
     * since onCreate calls getArguments() without a null check.
     */
    public SchemeItemFragment()
    {
    }

    /**
     * Builds a materialViewAction request with action PENDING_QTY, filtered by the item's division
     * code and product id, and carrying the login's OAuth token. It then queues a POST to the v3
     * API. It is sent once for each view build, from initViews.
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
        // further unbilled, balance or accept rows are added.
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
        // gives one error callback rather than a repeated POST.
        webRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        // Tags the request with the time it was created.
        webRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(webRequest);
    }

    /**
     * The progress bar is hidden here after all rows are built. An exception in loadFinalViews is
     * caught in onResponse, which then hides it.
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

        // Points the field at the host the fragment is attached to, overriding the constructor's
        // value.
        activity = (XMWActivity) getActivity();
        cartObject = (CartObject) getArguments().getSerializable("cartObject");
        scheme = (SchemeResponse.Scheme) getArguments().getSerializable("scheme");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the returned view is attached by the fragment system.
        rootView = inflater.inflate(R.layout.fragment_scheme_item, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen()
    {
        initViews();
    }

    /**
     * Adds one cell per slab to six vertical columns: slab number, target, target unit, benefit
     * rate, benefit unit and billed. Values become text through "" + value, so a null field shows
     * as "null".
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

            // Inflated without a parent, so addView attaches it with the column's default layout
            // parameters.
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
            
            // The first slab's unit decides for every row whether billed shows the actual sales
            // units or the actual sales value. Every cell in this column therefore holds the same
            // number. For example, a first slab of "qty" in any case gives actualSalesUnit in all
            // rows.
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
     * Fills the header and slab columns, then sends the pending request. With a null scheme, only
     * the progress bar is looked up and no request is sent. Any exception stops the remaining
     * steps and is only logged.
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
                // The two dates are joined as given, with a single hyphen and no spaces.
                viewValidityPeriod.setText(scheme.getFromDate() + "-" + scheme.getToDate());
                inflateSlabs();
                getUnbilledAmount();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one unbilled, one balance and one accept cell per slab, in the same order as
     * inflateSlabs. Every row uses the same pending quantity or amount from the single response,
     * and only the slab's target and unit differ.
     */
    private void loadFinalViews() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout unbilledLayout = (LinearLayout) rootView.findViewById(R.id.layout_unbilled);
        LinearLayout balanceLayout = (LinearLayout) rootView.findViewById(R.id.layout_balance);
        LinearLayout acceptLayout = (LinearLayout) rootView.findViewById(R.id.layout_accept);

        for (int i = 0; i < scheme.getSlabs().size(); i++) {

            SchemeResponse.Slab slab = scheme.getSlabs().get(i);

            View subItemView6 = inflater.inflate(R.layout.item_subitem_scheme_no_border, null);
            // Unlike the billed column, the unit is checked for each slab here.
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
            // The balance is the target minus the pending value, in the slab's own unit. A pending
            // value that is missing or not a number counts as 0. A target that does not parse
            // throws out of the loop, which leaves only the rows already added. For example,
            // target "100" with pending quantity "37.5" gives 62.5.
            double balance;
            double pendingSales = 0;
            double qty = 0;
            if (slab.getUnitOfTarget().equalsIgnoreCase("Qty")) {
                try {
                    qty = Double.parseDouble(unbilledResponse.getResponse().getPendingQuantity());
                }
                catch (Exception e) {
                    qty = 0;
                }
                balance = Double.parseDouble(slab.getTarget()) - qty;
            } else {
                double target = Double.parseDouble(slab.getTarget());

                try {
                    pendingSales = Double.parseDouble(unbilledResponse.getResponse().getPendingAmount());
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
                // Groups thousands and keeps at most two decimals: 7500.0 becomes "7,500" and
                // 1234.567 becomes "1,234.57".
                DecimalFormat formatter = new DecimalFormat("###,###.##");
                TextView viewBalance = (TextView) subItemView7.findViewById(R.id.subitem_scheme);
                viewBalance.setText("" + formatter.format(balance));
            }

            balanceLayout.addView(subItemView7);

            View subItemView8 = inflater.inflate(R.layout.item_subitem_scheme_button, null);
            // Copies for the listener, which can only capture effectively final locals. Each row
            // keeps its own values.
            final double finalPendingSales = pendingSales;
            final double finalQty = qty;
            final SchemeResponse.Slab finalSlab = slab;

            // Accepting sets the cart quantity needed to reach the slab's target
            (subItemView8.findViewById(R.id.subitem_accept)).setOnClickListener(new View.OnClickListener() {
                // For a Qty slab, the new total is the remaining quantity rounded up: target "100"
                // and pending 37.5 give ceil(62.5) = 63. For a value slab, the remaining amount is
                // divided by the item's unit price and rounded up: target "20000", pending 12500
                // and price 400 give ceil(18.75) = 19. A zero price skips the update and save, but
                // the event is still posted and the page still closes.
                public void onClick(View v) {
                    try
                    {
                        if (finalSlab.getUnitOfTarget().equalsIgnoreCase("Qty")) {
                            double achieve = Math.ceil(Double.parseDouble(finalSlab.getTarget()) - finalQty);
                            cartObject.setTotalQty(achieve);

                            CartPrefs prefs = CartPrefs.getInstance(activityOf(SchemeItemFragment.this));
                            prefs.saveCartItem(cartObjectOf(SchemeItemFragment.this));
                        }
                        else {
                            double achieve = Double.parseDouble(finalSlab.getTarget());
                            double unitPrice = cartObjectOf(SchemeItemFragment.this).getPrice();

                            if (unitPrice != 0) {
                                double qty = Math.ceil((achieve - finalPendingSales) / unitPrice);
                                cartObjectOf(SchemeItemFragment.this).setTotalQty(qty);

                                CartPrefs prefs = CartPrefs.getInstance(activityOf(SchemeItemFragment.this));
                                prefs.saveCartItem(cartObjectOf(SchemeItemFragment.this));
                            }
                        }
                        // Posted in both branches, after any save, and then onBackPressed leaves
                        // this page.
                        EventBus.getDefault().post(new CartUpdatedEvent());
                        activity.onBackPressed();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            acceptLayout.addView(subItemView8);

            // INVISIBLE keeps the cell's space, unlike GONE, so accept cells keep their row
            // positions. An achieved slab shows no button.
            if (balance > 0) {
                (subItemView8.findViewById(R.id.subitem_accept)).setVisibility(View.VISIBLE);
            } else {
                (subItemView8.findViewById(R.id.subitem_accept)).setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Accessors for an instance's fields. The accept listener reaches the activity and the cart
     * object through them.
     */
    static XMWActivity activityOf(SchemeItemFragment instance) {
        return instance.activity;
    }

    static CartObject cartObjectOf(SchemeItemFragment instance) {
        return instance.cartObject;
    }
}
