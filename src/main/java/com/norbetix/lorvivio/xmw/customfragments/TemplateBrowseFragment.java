/*
 * Shows the customer's saved template items, lets the user narrow them by division and search
 * text, and adds checked items to the cart. onCreate caches the host activity, and onCreateView
 * builds the screen: it reads divisions from AppPrefs, posts a template request to the store API
 * and attaches the list adapter. The response becomes CartObjects held in mainList (everything),
 * filteredList (current division) and map (keyed by product id, also handed to the adapter).
 * Adding to cart first checks each checked item's division against the ship-to's division list,
 * then saves items whose division and channel appear in the loaded divisions, posts a
 * CartUpdatedEvent and leaves the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.TemplatesResponseObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import app.adapters.DivisionAdapter;
import app.adapters.TemplateResultsAdapter;

import events.CartUpdatedEvent;

import cart.prefs.CartPrefs;
import prefs.AppPrefs;
import cart.prefs.TemplatePrefs;

import network.JsonPostRequest;
import network.RequestQueueManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TemplateBrowseFragment extends XMWFragment implements View.OnClickListener {

    private static String TAG = "TemplateBrowseFragment";
    private XMWActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private Button button_add_to_cart;
    private EditText edit_search;
    /**
     * Every template item from the last response, in server order; only handleResponse rebuilds
     * it.
     */
    private ArrayList<CartObject> mainList = new ArrayList<>();
    /**
     * Items of the selected division that the adapter shows; reloadTemplates replaces it with a
     * new list instead of clearing it.
     */
    private ArrayList<CartObject> filteredList = new ArrayList<>();
    private TemplateResultsAdapter adapter;
    /**
     * Product id to item, handed to the adapter as well; when two items share an id, the later one
     * replaces the earlier.
     */
    private HashMap<String, CartObject> map = new HashMap<>();
    /**
     * Last parsed template response, stored by the request callback before handleResponse reads
     * it.
     */
    private TemplatesResponseObject response;
    private TextView editDivision;
    private DivisionObject selectedDivision;
    /**
     * Divisions from AppPrefs with a synthetic "ALL" entry at index 0; empty when none were
     * stored.
     */
    private ArrayList<DivisionObject> divisionList = new ArrayList<>();
    /**
     * Null when the no-argument constructor is used, which turns off every ship-to division check.
     */
    private ShipToResponseObject.ShipToObject selectedShipping;

    public TemplateBrowseFragment(ShipToResponseObject.ShipToObject selectedShipping) {
        this.selectedShipping = selectedShipping;
    }

    /**
     * No-argument constructor the framework needs to recreate the fragment; it leaves
     * selectedShipping null.
     */
    public TemplateBrowseFragment() {
    }

    /**
     * Items are visited in HashMap order, and only checked ones are considered, whatever their
     * quantity. An item whose division and channel pair is missing from divisionList gets a toast
     * and is skipped, but the others are still saved, and the event and back navigation happen
     * either way.
     */
    private void addProductsToCart() {
        Iterator keyIterator = map.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            CartObject cartItem = map.get(key);
            if (cartItem.isChecked()) {
                if (isDivisionAvailable(cartItem.getDivision())) {
                    CartPrefs.getInstance(activity).saveCartItem(cartItem);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XMWToast.makeText(activity, "This Division is not available for order booking.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
        EventBus.getDefault().post(new CartUpdatedEvent());
        activity.onBackPressed();
    }

    /**
     * Only items that are checked and have a positive quantity are tested against the ship-to's
     * division list. The first mismatch shows a dialog naming that product and stops the check.
     * A null selectedShipping skips the check.
     */
    private boolean allProductsValid() {
        // Because the map is a HashMap, "first mismatch" means first in hash order, not in the
        // order the list shows.
        Iterator keyIterator = map.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            CartObject cartItem = map.get(key);
            if (selectedShipping != null && cartItem.getTotalQty() > 0 && cartItem.isChecked()) {
                if (!selectedShipping.getSpartList().contains(cartItem.getDivision().getDivision())) {
                    showFailureDialog("Your Ship-To location is not extended for the selected division for " + cartItem.getProdId() + ". Please contact Acme branch.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Searches only the current division's items, case-insensitively, by product id or short text.
     * For example, "ab" matches a product id "XAB1". filteredList itself is left alone, so each
     * keystroke filters from the full division list again, and empty text shows all of them.
     */
    private void filter(String text) {
        ArrayList<CartObject> matches = new ArrayList();
        for (CartObject d : filteredList) {
            if (d.getProdId().toLowerCase().contains(text.toLowerCase()) || d.getShortText().toLowerCase().contains(text.toLowerCase())) {
                matches.add(d);
            }
        }
        //update recyclerview
        adapter.setItems(matches);
    }

    private void handleClicks() {
        editDivision.setOnClickListener(this);
        button_add_to_cart.setOnClickListener(this);
    }

    /**
     * A null or empty response leaves divisionList and selectedDivision as they were, so on first
     * load selectedDivision stays null.
     */
    private void handleDivision(DivisionResponseObject divisionResponse) {
        if (divisionResponse.getResponseData() != null && divisionResponse.getResponseData().size() > 0) {
            divisionList.clear();
            // first entry stands for all divisions
            divisionList.add(new DivisionObject("ALL", "ALL", "ALL"));
            divisionList.addAll(divisionResponse.getResponseData());
            // Starts on the "ALL" entry, so reloadTemplates initially copies mainList unchanged.
            selectedDivision = divisionList.get(0);
            editDivision.setText(selectedDivision.getDivisionName());
        }
    }

    private void handleRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // Keeps up to 100 off-screen rows built, which avoids rebinding them while scrolling.
        recyclerView.setItemViewCacheSize(100);
        adapter = new TemplateResultsAdapter(activity, filteredList, map, new TemplateResultsAdapter.ProductSelectListener() {
            @Override
            public void onProductSelected(CartObject product) {
                // The adapter's select callback starts a server removal of that item, not a cart
                // selection.
                removeTemplateItem(product);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void handleRemoveTemplateResponse(CartObject templateObject, JSONObject response) {
        try {
            // getString throws when "message" is absent; the exception then skips the local
            // removal and the reload.
            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
            TemplatePrefs.getInstance(activity).removeTemplateItem(templateObject.getProdId());
            // Fetches the full list again so the screen reflects the server's state after removal.
            loadTemplates();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the template request callback, after the response field has been set.
     * handleRecyclerView assigns the adapter after the request is queued, so this relies on the
     * response arriving later.
     */
    private void handleResponse() {
        mainList.clear();
        filteredList.clear();

        ArrayList<TemplatesResponseObject.TemplateObject> tmpList = response.getResponseData();
        for (int i = 0; i < tmpList.size(); i++) {
            TemplatesResponseObject.TemplateObject templateObject = tmpList.get(i);
            // The MATNR value becomes the product id and the MAKTX value the short text that
            // filter and removeTemplateItem use.
            CartObject cartObject = new CartObject(templateObject.getMATNR(), templateObject.getMAKTX(), templateObject.getMEINS());
            cartObject.setDivision(new DivisionObject(templateObject.getDC(), templateObject.getDIVISION(), templateObject.getDIVISION()));
            mainList.add(cartObject);
            filteredList.add(cartObject);
        }

        // Runs before any division filtering, so the map holds every item, not just the visible
        // ones.
        initMap();

        // With no divisions loaded, there is nothing to filter by and the lists are shown as
        // filled.
        if (selectedDivision != null) {
            reloadTemplates();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void inflateScreen() {
        initViews();
        loadDivision();
        loadTemplates();
        handleRecyclerView();
        handleClicks();
        // Blanks the action bar title while this screen is shown.
        activity.getSupportActionBar().setTitle("");
    }

    private void initMap() {
        map.clear();
        for (CartObject cartItem : filteredList) {
            map.put(cartItem.getProdId(), cartItem);
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        button_add_to_cart = rootView.findViewById(R.id.button_add_to_cart);
        edit_search = rootView.findViewById(R.id.edit_search);
        editDivision = rootView.findViewById(R.id.edit_division);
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

    /**
     * Divisions come only from AppPrefs; no network request is made for them.
     */
    private void loadDivision() {
        if (AppPrefs.getInstance(activity).getDivisions() != null) {
            handleDivision(AppPrefs.getInstance(activity).getDivisions());
        } else {
            XMWToast.makeText(activity, "No Divisions Available", Toast.LENGTH_LONG).show();
        }
    }

    private void loadTemplates() {
        // The OAuth token of the current client login goes in the request body, not a header.
        String token = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "customerTemplateItems");
            jsonObject.put("authToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog mProgressDialog = new ProgressDialog(activity);
        // Blocks interaction until the request finishes or fails.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Please wait..");
        mProgressDialog.show();

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, jsonObject,
                new Response.Listener<JSONObject>() {
                    public void handleJsonResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        mProgressDialog.dismiss();
                        TemplatesResponseObject responseObj = new Gson().fromJson(
                                response.toString(), TemplatesResponseObject.class);
                        // The listener's parameter shadows the field, so the outer instance is
                        // named explicitly.
                        TemplateBrowseFragment.this.response = responseObj;
                        handleResponse();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        handleJsonResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog is dismissed; the lists and adapter keep
                        // their previous contents and no message is shown.
                        mProgressDialog.dismiss();
                    }
                });

        // One 60-second attempt with no retries, so a slow server is not asked twice.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsonObjectRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows nothing but a toast when divisionList is empty, which happens when AppPrefs had no
     * divisions.
     */
    private void openDivisionDialog() {
        if (!divisionList.isEmpty()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_division, null);

            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setView(view);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new DivisionAdapter(activity, divisionList, new DivisionAdapter.DivisionSelectListener() {
                @Override
                public void onDivisionSelected(DivisionObject division, int position) {
                    // Position 0 is the "ALL" entry, so it is never checked against the ship-to.
                    // Any other division must appear in the ship-to's division list, or the error
                    // dialog opens and the picker stays open with the selection unchanged.
                    if (position != 0 && selectedShipping != null) {
                        if (!selectedShipping.getSpartList().contains(division.getDivision())) {
                            showFailureDialog("Your Ship-To location is not extended for the selected division. Please contact Acme branch.");
                            return;
                        }
                    }
                    selectedDivision = division;
                    editDivision.setText(selectedDivision.getDivisionName());
                    dialog.dismiss();
                    // Filtering happens locally on mainList; no new request is made.
                    reloadTemplates();
                }
            }));

            View btnCancel = view.findViewById(R.id.button_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            XMWToast.makeText(activity, "No Divisions Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires selectedDivision to be non-null; both callers make sure of that. Division codes are
     * compared case-insensitively, so a selected "ab" keeps items whose code is "AB".
     */
    private void reloadTemplates() {
        filteredList = new ArrayList<>();
        if (selectedDivision.getDivision().equals("ALL")) {
            filteredList.addAll(mainList);
        } else {
            for (int i = 0; i < mainList.size(); i++) {
                CartObject item = mainList.get(i);
                if (item.getDivision().getDivision().toLowerCase().equals(selectedDivision.getDivision().toLowerCase())) {
                    filteredList.add(item);
                }
            }
        }
        adapter.setItems(filteredList);
    }

    /**
     * Identifies the item to the server by its division code, distribution channel, product id and
     * short text within the template named "default". On success the local copy is removed and the
     * list reloaded; on error only the progress dialog closes.
     */
    private void removeTemplateItem(CartObject tmpItem) {
        String token = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("opcode", "removeTemplateItem");
            jsonObject.put("authToken", token);
            data.put("template_name", "default");
            data.put("division_code", tmpItem.getDivision().getDivision());
            data.put("distribution_channel", tmpItem.getDivision().getDc());
            data.put("matnr", tmpItem.getProdId());
            data.put("maktx", tmpItem.getShortText());
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Please wait..");
        mProgressDialog.show();

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, jsonObject,
                new Response.Listener<JSONObject>() {
                    public void handleJsonResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        mProgressDialog.dismiss();
                        handleRemoveTemplateResponse(tmpItem, response);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        handleJsonResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                    }
                });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsonObjectRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    private void showFailureDialog(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Error");
        dialog.setMessage(msg);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Linear scan requiring both the division code and the distribution channel to match. It
     * returns false for every item when no divisions were loaded.
     */
    boolean isDivisionAvailable(DivisionObject divObj) {
        for (int i = 0; i < divisionList.size(); i++) {
            DivisionObject div = divisionList.get(i);
            if (div.getDivision().equals(divObj.getDivision()) && div.getDc().equals(divObj.getDc())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_add_to_cart) {
            // Validation runs over all checked items before anything is saved, so one ship-to
            // mismatch blocks the whole add.
            if (allProductsValid()) {
                addProductsToCart();
            }
        } else if (v.getId() == R.id.edit_division) {
            openDivisionDialog();
        } else {
            // Reached only by views other than the two registered in handleClicks.
            Toast.makeText(activity, "To be implemented", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is an XMWActivity; the field is used for every dialog, toast,
        // preference and request below.
        activity = (XMWActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager attaches it after
        // it is returned.
        rootView = inflater.inflate(R.layout.fragment_template_list, container, false);
        inflateScreen();
        return rootView;
    }
}
