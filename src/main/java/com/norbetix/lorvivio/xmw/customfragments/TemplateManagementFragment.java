/*
 * Shows the customer's saved template items in a list that can be narrowed by division and by
 * search text, and lets the user remove an item or open the catalog or product search screens.
 * onCreateView builds the screen in a fixed order: views, then divisions (from AppPrefs or a
 * customerDivisions request), then the adapter, then a customerTemplateItems request. All
 * templates are kept in mainList. filterDivisions copies the selected division's items into
 * filteredList, and filter matches the search text against filteredList only, so the two filters
 * stack. Removing an item posts removeTemplateItem, drops it from TemplatePrefs and reloads the
 * whole list while keeping the chosen division.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.TemplatesResponseObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;


import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import app.adapters.DivisionAdapter;
import app.adapters.TemplateManagementAdapter;

import prefs.AppPrefs;
import cart.prefs.TemplatePrefs;

import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostRequest;
import network.RequestQueueManager;

@Keep
public class TemplateManagementFragment extends XMWFragment implements View.OnClickListener {
    /**
     * Log tag used when logging the removal response.
     */
    private static String TAG = TemplateManagementFragment.class.getSimpleName();
    private View rootView;
    private XMWActivity activity;

    private RecyclerView recyclerView;
    private EditText edit_search;
    private Button btn_add_from_catalog, btn_search_and_add;
    private TextView editDivision;

    private TemplateManagementAdapter adapter;
    private TemplatesResponseObject response;
    /**
     * Every template item from the last customerTemplateItems response, rebuilt on each load and
     * never filtered.
     */
    private ArrayList<CartObject> mainList = new ArrayList<>();
    /**
     * Items of the selected division; the search box filters from this list, and filterDivisions
     * replaces it with a new list object rather than clearing it.
     */
    private ArrayList<CartObject> filteredList = new ArrayList<>();
    /**
     * Divisions offered in the selection dialog, with a synthetic ALL entry first; it stays empty
     * until divisions load, and while empty the dialog refuses to open.
     */
    private ArrayList<DivisionObject> divisionList = new ArrayList<>();
    /**
     * Null until divisions are loaded; while it is null, template responses are shown unfiltered.
     */
    private DivisionObject selectedDivision;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an XMWActivity or this cast throws ClassCastException; the reference is
        // used for requests, dialogs and fragment transactions.
        activity = (XMWActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_template_management, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen() {
        // Views must exist before loadDivision, which writes editDivision. The adapter must exist
        // before loadTemplates, whose response calls setItems.
        initViews();
        loadDivision();
        handleRecyclerView();
        handleClicks();
        loadTemplates();
        activity.getSupportActionBar().setTitle("");
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        edit_search = rootView.findViewById(R.id.edit_search);
        btn_add_from_catalog = rootView.findViewById(R.id.btn_add_from_catalog);
        btn_search_and_add = rootView.findViewById(R.id.btn_search_and_add);
        editDivision = rootView.findViewById(R.id.edit_division);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns the search over the current division subset, so deleting
                // characters widens the results again.
                filter(editable.toString());
            }
        });
    }

    /**
     * Uses the divisions saved by Create Order or the edit-order screen. When none are saved yet, asks
     * customerDivisions as Create Order does and saves them (sorted by name) for the other order screens.
     */
    private void loadDivision() {
        // A cached result skips the network and fills the division selector at once, before the
        // template request is even sent.
        DivisionResponseObject divisionResponse = AppPrefs.getInstance(activity).getDivisions();
        if (divisionResponse != null) {
            handleDivision(divisionResponse);
            return;
        }
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "customerDivisions");
            rootObject.put("authToken", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No error listener is passed, so a failed request leaves the division selector empty and
        // selectedDivision null.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API,
                rootObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DivisionResponseObject fetchedDivisions = new Gson().fromJson(response.toString(), DivisionResponseObject.class);
                if (fetchedDivisions.getResponseData() != null && fetchedDivisions.getResponseData().size() > 0) {
                    // Sorting by name before saving keeps the cached order equal to the dialog
                    // order; names B, A, C are stored and shown as A, B, C.
                    fetchedDivisions.getResponseData().sort(Comparator.comparing(DivisionObject::getDivisionName));
                    // Only a non-empty list is cached, so an empty answer leaves the cache unset
                    // and the next visit to this screen asks again.
                    AppPrefs.getInstance(activity).saveDivisions(fetchedDivisions);
                }
                // With no divisions returned, handleDivision does nothing and tapping the division
                // field later shows "No divisions found".
                handleDivision(fetchedDivisions);
            }
        }, null);
        // Volley's retry policy here means a 60-second timeout with zero retries, so a slow
        // request fails once after a minute and is not sent again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    private void handleDivision(DivisionResponseObject divisionResponse) {
        // Null or empty data is ignored, leaving any earlier list and selection as they were.
        if (divisionResponse != null && divisionResponse.getResponseData() != null && divisionResponse.getResponseData().size() > 0) {
            divisionList.clear();
            // The synthetic ALL entry is placed first and selected, so a fresh load shows every
            // division; filterDivisions recognises it by the code ALL.
            divisionList.add(new DivisionObject("ALL", "ALL", "ALL"));
            divisionList.addAll(divisionResponse.getResponseData());
            selectedDivision = divisionList.get(0);

            // No refilter is triggered here, because ALL already matches the full list the
            // templates show.
            editDivision.setText(selectedDivision.getDivisionName());
        }
    }

    private void handleRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts on filteredList and later receives lists through setItems; its remove
        // callback starts the server-side removal of the tapped item.
        adapter = new TemplateManagementAdapter(activity, filteredList, new TemplateManagementAdapter.RemoveListener() {
            @Override
            public void onRemove(CartObject cartObject) {
                removeTemplateItem(cartObject);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void handleClicks() {
        btn_add_from_catalog.setOnClickListener(this);
        btn_search_and_add.setOnClickListener(this);
        editDivision.setOnClickListener(this);
    }

    private void loadTemplates() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());

        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject jsonRequestBody = new JSONObject();
        try {
            jsonRequestBody.put("opcode", "customerTemplateItems");
            jsonRequestBody.put("authToken", authToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progressDialog = new ProgressDialog(this.activity);
        // The modal dialog cannot be dismissed by touching outside it; both the success and the
        // error listener dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API,
                jsonRequestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                Gson gson = new Gson();
                // The parsed result is stored in the field because handleResponse reads it from
                // there.
                TemplateManagementFragment.this.response = gson.fromJson(response.toString(), TemplatesResponseObject.class);

                handleResponse();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsonObjectRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }


    private void handleResponse() {
        // Both lists are cleared first, so a reload after a removal does not duplicate items.
        mainList.clear();
        filteredList.clear();
        ArrayList<TemplatesResponseObject.TemplateObject> list = response.getResponseData();
        for (int i = 0; i < list.size(); i++) {
            TemplatesResponseObject.TemplateObject template = list.get(i);
            // Each template row becomes a CartObject built from its MATNR, MAKTX and MEINS values,
            // with a DivisionObject from DC and DIVISION that the division filter and the removal
            // request read later.
            CartObject data = new CartObject(template.getMATNR(), template.getMAKTX(), template.getMEINS());
            data.setDivision(new DivisionObject(template.getDC(), template.getDIVISION(), template.getDIVISION()));
            mainList.add(data);
            // filteredList gets every item here whatever division is selected. The division choice
            // is applied again below by filterDivisions.
            filteredList.add(data);
        }

        // selectedDivision is null when templates arrive before divisions are known, and then the
        // full list is shown; on a reload after removal, the earlier division choice is applied
        // again.
        if (selectedDivision != null) {
            filterDivisions();
        } else {
            adapter.setItems(filteredList);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_from_catalog) {
            openCatalogFragment();
        } else if (view.getId() == R.id.btn_search_and_add) {
            openSearchFragment();
        } else if (view.getId() == R.id.edit_division) {
            openDivisionDialog();
        } else {
            Toast.makeText(activity, "To be implemented", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCatalogFragment() {
        CatalogBrowseFragment productSearchFragment = new CatalogBrowseFragment();
        final String HOME_SCREEN = "CatalogBrowseFragment";
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // add, not replace, keeps this fragment underneath; pressing back pops the transaction and
        // shows this list again.
        ft.add(R.id.menu_detail_container, productSearchFragment, HOME_SCREEN).addToBackStack(HOME_SCREEN).commit();
    }

    private void openSearchFragment() {
        SearchProductFragment productSearchFragment = new SearchProductFragment();
        final String HOME_SCREEN = "SearchProductFragment";
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Stacks the same way as the catalog screen, under its own back-stack name.
        ft.add(R.id.menu_detail_container, productSearchFragment, HOME_SCREEN).addToBackStack(HOME_SCREEN).commit();
    }

    private void removeTemplateItem(final CartObject templateItem) {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());

        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject jsonRequestBody = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonRequestBody.put("opcode", "removeTemplateItem");
            jsonRequestBody.put("authToken", authToken);

            // The server identifies the item by template name default, the item's division code
            // and distribution channel, and its product id and short text.
            data.put("template_name", "default");
            data.put("division_code", templateItem.getDivision().getDivision());
            data.put("distribution_channel", templateItem.getDivision().getDc());
            data.put("matnr", templateItem.getProdId());
            data.put("maktx", templateItem.getShortText());

            jsonRequestBody.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API,
                jsonRequestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                progressDialog.dismiss();

                // The list is changed only after the server answers; a failed request just closes
                // the dialog and leaves the list as it was.
                handleRemoveTemplateResponse(templateItem, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsonObjectRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    private void handleRemoveTemplateResponse(CartObject cartObject, JSONObject response) {
        try {
            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
            // Drops the product from the local template store by product id, then reloads from the
            // server so the list reflects the removal.
            TemplatePrefs.getInstance(activity).removeTemplateItem(cartObject.getProdId());

            loadTemplates();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openDivisionDialog() {
        // divisionList is empty until divisions have loaded from the cache or the network.
        if (divisionList.isEmpty()) {
            Toast.makeText(activity, "No divisions found", Toast.LENGTH_SHORT).show();
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_division, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);

        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DivisionAdapter adapter = new DivisionAdapter(activity, divisionList, new DivisionAdapter.DivisionSelectListener() {
            @Override
            public void onDivisionSelected(DivisionObject division, int position) {
                // Picking a division updates the label, closes the dialog and refilters the
                // templates, which also clears the search text.
                selectedDivision = division;
                editDivision.setText(selectedDivision.getDivisionName());
                dialog.dismiss();
                filterDivisions();
            }
        });
        recyclerView.setAdapter(adapter);

        dialogView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void filterDivisions() {
        // The search box is cleared first; any list the text watcher pushes during this is
        // replaced by the setItems call at the end.
        edit_search.setText("");
        // A new list object is used instead of clear(), so the list object passed on earlier is
        // left as it was.
        filteredList = new ArrayList<>();

        // The ALL entry copies mainList unchanged; otherwise only items whose division code equals
        // the selected code are kept, so selecting code 10 keeps only items of division 10.
        if (selectedDivision.getDivision().equals("ALL")) {
            filteredList.addAll(mainList);
        } else {
            for (CartObject item : mainList) {
                if (item.getDivision().getDivision().equals(selectedDivision.getDivision()))
                    filteredList.add(item);
            }
        }
       adapter.setItems(filteredList);
    }

    /**
     * Case-insensitive substring match on product id or short text within the current division
     * subset; "ab" matches id "XAB1", and an empty text matches every item, restoring the whole
     * subset.
     */
    private void filter(String text) {
        ArrayList<CartObject> matches = new ArrayList();
        for (CartObject d : filteredList) {
            if (d.getProdId().toLowerCase().contains(text.toLowerCase()) || d.getShortText().toLowerCase().contains(text.toLowerCase())) {
                matches.add(d);
            }
        }
        // Only the adapter gets the matches; filteredList is left intact for the next keystroke.
        adapter.setItems(matches);
    }
}
