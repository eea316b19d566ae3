/*
 * Shows a list of products taken from an earlier product-list or search response, lets the user
 * filter and tick them, and adds the ticked ones to the cart. The screen is built in onCreateView
 * in a fixed order: find views, create the adapter, load the response, then attach the click
 * handler. The ticked items are then saved under the division passed to the constructor. The list
 * field holds every product and the map indexes the same objects by product id. Both are shared
 * with the adapter, which reads the checked state back through them. Selecting a row sends a
 * separate network request that saves that product as a template item.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import app.adapters.SearchResultsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.ProductListRequest;
import app.message.SearchResponse;

import cart.prefs.CartPrefs;
import cart.prefs.TemplatePrefs;


import events.CartUpdatedEvent;

import network.JsonPostRequest;
import network.RequestQueueManager;

@Keep
public class ProductBrowseFragment extends XMWFragment implements View.OnClickListener {

    /**
     * Host activity, captured in onCreate and used as the context for dialogs, toasts, preferences
     * and the request queue.
     */
    private XMWActivity activity;

    private SearchResultsAdapter adapter;
    /**
     * Full, unfiltered product list; filtering only swaps what the adapter shows, so this always
     * keeps every loaded product.
     */
    private ArrayList<CartObject> list = new ArrayList<>();
    /**
     * Same objects as the list, keyed by product id in list order; two products with the same id
     * keep only the later one here.
     */
    private LinkedHashMap<String, CartObject> map = new LinkedHashMap<>();
    private int index = 0;
    private static String TAG = "ProductBrowseFragment";
    /**
     * Either a ProductListRequest or a SearchResponse; anything else, including null from the
     * no-argument constructor, loads no products and shows the failure dialog.
     */
    private Object response;
    private View rootView;
    private RecyclerView recyclerView;
    private Button button_add_to_cart;
    private EditText edit_search;
    private DivisionObject selectedDivision;

    public ProductBrowseFragment(Object response, DivisionObject division) {
        this.response = response;
        selectedDivision = division;
    }

    public ProductBrowseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
        inflateScreen();
        return rootView;
    }

    /**
     * The adapter must exist before loadResponse runs, because loadResponse calls
     * notifyDataSetChanged on it.
     */
    private void inflateScreen() {
        initViews();
        handleRecyclerView();
        loadResponse();
        handleClicks();
        activity.getSupportActionBar().setTitle("");

    }

    /**
     * The two named back-stack entries and everything above them are popped first. The checked
     * items are then saved under the selected division, and a CartUpdatedEvent tells other
     * subscribers the cart changed. Only items present in the map are considered, so a duplicated
     * product id is saved at most once.
     */
    private void addProductsToCart() {
        activity.getSupportFragmentManager().popBackStack("SearchProductFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.getSupportFragmentManager().popBackStack("CatalogBrowseFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        for (String key : map.keySet()) {
            CartObject cartObject = map.get(key);
            if (cartObject.isChecked()) {
                cartObject.setDivision(selectedDivision);
                CartPrefs.getInstance(activity).saveCartItem(cartObject);
            }
        }
        EventBus.getDefault().post(new CartUpdatedEvent());
    }

    private void handleClicks() {
        button_add_to_cart.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        button_add_to_cart = rootView.findViewById(R.id.button_add_to_cart);
        edit_search = rootView.findViewById(R.id.edit_search);

        // Only afterTextChanged acts; each edit reruns the filter over the full list.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    private void handleRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives both the list and the map, so checkbox state set in rows is visible
        // to addProductsToCart through the map.
        adapter = new SearchResultsAdapter(activity, list, map, new SearchResultsAdapter.ItemSelectionListener() {
            @Override
            public void onItemSelected(int position, CartObject item) {
                saveTemplateItem(position, item);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Case-insensitive substring match on product id or short text; for example "ab" matches an id
     * "XAB1". An empty string matches every product, which restores the full list.
     */
    private void filter(String text) {
        ArrayList<CartObject> filteredList = new ArrayList<>();
        for (CartObject item : list) {
            if (item.getProdId().toLowerCase().contains(text.toLowerCase()) || item.getShortText().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.setItems(filteredList);
    }

    /**
     * Rebuilds the list from the response. JSON products need PRODUCT_ID, SHORT_TEXT and MEINS;
     * one missing any of these throws JSONException and is skipped. Search records are read by
     * position: 0 id, 1 text, 2 unit.
     */
    private void loadResponse() {
        list.clear();
        if (response instanceof ProductListRequest) {
            ProductListRequest listResponse = (ProductListRequest) response;
            if (listResponse != null && listResponse.getProductList() != null) {
                ArrayList<JSONObject> prodList = listResponse.getProductList();
                for (int index = 0; index < prodList.size(); index++) {
                    JSONObject product = prodList.get(index);
                    try {
                        CartObject cartObject = new CartObject(product.getString("PRODUCT_ID"), product.getString("SHORT_TEXT"), product.getString("MEINS"));
                        list.add(cartObject);
                    } catch (JSONException e) {
                        continue;
                    }
                }
                initMap();
                adapter.notifyDataSetChanged();
            }
        } else if (response instanceof SearchResponse) {
            SearchResponse listResponse = (SearchResponse) response;
            if (listResponse != null && listResponse.getSearchRecord() != null) {
                ArrayList<ArrayList<String>> prodList = listResponse.getSearchRecord();
                for (int index = 0; index < prodList.size(); index++) {
                    ArrayList<String> record = prodList.get(index);
                    CartObject cartObject = new CartObject(record.get(0), record.get(1), record.get(2));
                    list.add(cartObject);
                }
                initMap();
                adapter.notifyDataSetChanged();
            }
        }
        // Reached for an unknown response type, a null product list, or when every entry was
        // skipped.
        if (list.isEmpty()) {
            showFailureDialog("No products found");
        }
    }

    /**
     * Rebuilt after every load so the map matches the current list.
     */
    private void initMap() {
        map.clear();
        for (CartObject item : list) {
            map.put(item.getProdId(), item);
        }
    }

    /**
     * Posts an addTemplateItem request for the "default" template, with the selected division and
     * distribution channel and the product's id, text and unit. A progress dialog blocks the
     * screen until either listener dismisses it.
     */
    private void saveTemplateItem(int position, CartObject item) {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject requestObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            requestObject.put("opcode", "addTemplateItem");
            requestObject.put("authToken", authToken);

            dataObject.put("template_name", "default");
            dataObject.put("division_code", selectedDivision.getDivision());
            dataObject.put("distribution_channel", selectedDivision.getDc());

            dataObject.put("matnr", item.getProdId());
            dataObject.put("maktx", item.getShortText());
            dataObject.put("meins", item.getMeins());
            requestObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        Request request = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API,
                requestObject, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                progressDialog.dismiss();
                handleSaveTemplateResponse(position, item, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Could not save template item", Toast.LENGTH_SHORT).show();
            }
        });
        // 60000 ms timeout with zero retries and a backoff multiplier of 1.0, so one slow attempt
        // ends in the error toast rather than a resend.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        request.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * The item is stored locally and its row redrawn only when the reply has a "message" field.
     * Without one, getString throws and neither happens.
     */
    private void handleSaveTemplateResponse(int position, CartObject item, JSONObject response) {
        try {
            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
            TemplatePrefs.getInstance(activity).saveTemplateItem(item);
            adapter.notifyItemChanged(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pressing OK pops this screen's own back-stack entry inclusively, so an empty result returns
     * the user to the previous screen.
     */
    private void showFailureDialog(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.getSupportFragmentManager().popBackStack("ProductBrowseFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Only the add-to-cart button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_add_to_cart) {
            addProductsToCart();
        } else {
            Toast.makeText(activity, "To be implemented", Toast.LENGTH_SHORT).show();
        }
    }
}
