/*
 * Drives a claim-entry form through three chained dropdowns: claim type, claim sub type and
 * reason, each filled from its own JSON request to the store API. onCreateView finds the widgets
 * by tag, hides the invoice and scheme fields, puts a placeholder in the claim type spinner,
 * queues the claim types request and then attaches the selection listeners. Picking a real claim
 * type requests its sub types, and picking a real sub type requests its reasons, sending the saved
 * claim type code and label along with it. Each list is held as parallel code and label arrays
 * with a placeholder at index 0, so a spinner position indexes both arrays directly. A static
 * helper turns a master data map from ClientVariable into sorted key and value arrays.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Keep;

import xmw.framework.core.lib.form.DotFormComponent;
import xmw.framework.core.lib.network.RequestQueueProvider;
import xmw.framework.core.lib.network.ServiceRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen built on SimpleDotForm; it relies on the inherited activity, mainLayout, dotForm and
 * inflateScreen members.
 */
@Keep
public class CustomerClaim extends SimpleDotForm {


    /**
     * Spinners found by tag in onCreateView; the sub type and reason spinners only get real
     * entries after the earlier selection's request returns.
     */
    XMWSpinner spinnerClaimType, spinnerClaimSubType,spinnerReason;
    XMWButton buttonNext;
    /**
     * Invoice and scheme inputs that onCreateView hides right after lookup.
     */
    XMWEditText searchField,customerScheme;
    /**
     * Parallel arrays rebuilt on each successful response: index i holds a code in the Key array
     * and its label in the Value array, with the placeholder text in both at index 0; they stay
     * null until the first response arrives.
     */
    String[] claimTypeKey, claimTypeValue,claimSubTypeKey,claimSubTypeValue;
    /**
     * Set by the listeners; the claim type code and label are kept so the later reasons request
     * can send them along with the sub type.
     */
    String selectedClaimTypeCode,selectedClaimSubTypeCode,selectedClaimType,selectedClaimSubType;

    /**
     * Same as the three-argument form without the leading " All" entry.
     */
    public static ArrayList<Object> getMasterValueForComponent(String element, String strProperty) {
        return getMasterValueForComponent(element, strProperty, false);
    }
    /**
     * Returns a two-element list holding a String[] of keys and a String[] of labels at matching
     * indexes. With addPrerequisite, " All" with an empty key comes first and is not sorted. If
     * the master data has nothing under the key, only that optional entry is returned, or two
     * empty arrays. Example: property MONTH with map {"02":"Feb","01":"Jan"} gives keys
     * ["01","02"] and labels ["Jan","Feb"].
     */
    public static ArrayList<Object> getMasterValueForComponent(String element, String strProperty, boolean addPrerequisite) {
        // A null or empty property falls back to the element name as the master data key.
        final String key = (strProperty != null && !strProperty.equals("")) ? strProperty : element;
        List<String> arrayListKey = new ArrayList<>();
        List<String> arrayListValue = new ArrayList<>();
        if (addPrerequisite) {
            arrayListValue.add(" All");
            arrayListKey.add("");
        }
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        final HashMap map = (HashMap) clientVariable.getCLIENT_APP_MASTER_DATA().get(key);
        Map<String, Object> mapSorted = null;
        if (map != null) {
            // Only the MONTH property sorts by key; every other list sorts by its labels.
            mapSorted = "MONTH".equals(strProperty) ?
                    sortByKey(map) :
                    sortByValue(map);
        }
        if (mapSorted != null) {
            Set<String> set = mapSorted.keySet();
            Iterator<String> iterator = set.iterator();
            // The iterator walks the LinkedHashMap in its sorted order, so keys and labels are
            // appended in step.
            for (int i = 0; i < set.size(); i++) {
                String _key = iterator.next();
                arrayListKey.add(_key);
                arrayListValue.add((String) mapSorted.get(_key));
            }
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(arrayListKey.toArray(new String[]{}));
            arrayList.add(arrayListValue.toArray(new String[]{}));
            return arrayList;
        } else {
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(arrayListKey.toArray(new String[]{}));
            arrayList.add(arrayListValue.toArray(new String[]{}));
            return arrayList;
        }
    }

    /**
     * Casts each field's parent to LinearLayout and hides that whole row, label included; a parent
     * of another type would throw ClassCastException.
     */
    private void makeUnnecessaryFieldsHidden(){
        ((LinearLayout)searchField.getParent()).setVisibility(View.GONE);
        ((LinearLayout) customerScheme.getParent()).setVisibility(View.GONE);
    }

    /**
     * Clears and then replaces the adapter; the attach data here is the same display array, unlike
     * the network handlers, which attach codes.
     */
    private void setAdapterInSpinner(String[] array, XMWSpinner spinner){
        ArrayAdapter ad = new ArrayAdapter(activity, R.layout.contact_list_item, R.id.contact_list_item, array);
        spinner.setAdapter(null);
        spinner.setAdapter(ad);
        spinner.setAttachData(array);
    }

    /**
     * Sorts entries by key as plain strings, so "10" comes before "2". The comparator gives 1 for
     * equal or greater and -1 otherwise; keys within one map are unique, so the equal case does
     * not come up.
     */
    private static Map<String, Object> sortByKey(Map<String, Object> unsortedMap) {
        List<Map.Entry<String, Object>> list =
                new LinkedList<Map.Entry<String, Object>>(unsortedMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey().compareTo(o2.getKey()) >= 0) ? 1 : -1;
            }
        });

        // LinkedHashMap keeps the sorted insertion order for callers that iterate it.
        Map<String, Object> sortedMap = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Sorts by label with case-sensitive String comparison, so "Zeta" comes before "alpha"; a
     * value that is not a String throws ClassCastException.
     */
    private static Map<String, Object> sortByValue(Map<String, Object> unsortedMap) {

        List<Map.Entry<String, Object>> list =
                new LinkedList<Map.Entry<String, Object>>(unsortedMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return ((String) o1.getValue()).compareTo((String) o2.getValue());
            }
        });

        Map<String, Object> sortedMap = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Posts the sub type request with a progress dialog showing. On success it rebuilds both sub
     * type arrays and the spinner. On a JSON error or network failure it puts back the lone
     * placeholder, so the spinner never shows stale sub types from an earlier claim type; a
     * network failure also shows a toast.
     */
    public void networkCallCustomerClaimSubType( JSONObject req) {

        try {
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.setMessage("Please wait");
            pd.show();

            Log.e("history req", req.toString());
            final JSONObject postParams = req;
            Request<JSONObject> strReq = new ServiceRequest(AppController.getInstance(), XmwcsConstant.URL_STORE_API, postParams, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        VolleyLog.e("Response:%n %s", response.toString(4));

                        Log.e("networkCallCustomerClaimSubType res", response.toString());
                        pd.dismiss();

                        JSONArray jsonArray = response.getJSONArray("responseData");

                        // One extra slot for the placeholder: three returned rows give arrays of
                        // length 4 with data at indexes 1 to 3, matching spinner positions.
                        claimSubTypeKey = new String[jsonArray.length() + 1];
                        claimSubTypeValue = new String[jsonArray.length() + 1];

                        claimSubTypeKey[0] = "Select Claim Sub Type";
                        claimSubTypeValue[0] = "Select Claim Sub Type";
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            claimSubTypeKey[i+1] = jsonArray.getJSONObject(i).getString("SUBTYPE_CODE");
                            claimSubTypeValue[i+1] = jsonArray.getJSONObject(i).getString("CLAIM_SUBTYPE");

                        }

                        Log.e("CustomerClaim", "claimSubTypeCode length = " + claimSubTypeKey.length);

                        // The adapter shows the labels, then the codes are attached separately so
                        // selection code can read them by position.
                        setSpinnerClaimSubType(claimSubTypeValue);
                        spinnerClaimSubType.setAttachData(claimSubTypeKey);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        setAdapterInSpinner(new String[]{"Select Claim Sub Type"}, spinnerClaimSubType);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    setAdapterInSpinner(new String[]{"Select Claim Sub Type"}, spinnerClaimSubType);
                    Toast.makeText(activity, "Unable to load claim sub types", Toast.LENGTH_SHORT).show();
                }
            });

            // 120 second timeout, zero retries and a backoff multiplier of 1.0, so each request is
            // tried once.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    120 * 1000,
                    0,
                    1.0f));
            // Queued asynchronously; the method returns at once and the listeners run when the
            // response arrives.
            RequestQueueProvider.getInstance(AppController.getInstance()).addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as the sub type call, for the top-level claim types. There is no fallback on
     * error: the spinner keeps the placeholder set in onCreateView and the claim type arrays stay
     * null.
     */
    public void networkCallCustomerClaimType( JSONObject req) {

        try {
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.setMessage("Please wait");
            pd.show();

            Log.e("history req", req.toString());
            final JSONObject postParams = req;
            Request<JSONObject> strReq = new ServiceRequest(AppController.getInstance(), XmwcsConstant.URL_STORE_API, postParams, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        VolleyLog.e("Response:%n %s", response.toString(4));

                        Log.e("networkCallCustomerClaimType res", response.toString());
                        pd.dismiss();

                        JSONArray jsonArray = response.getJSONArray("responseData");

                        claimTypeKey = new String[jsonArray.length() + 1];
                        claimTypeValue = new String[jsonArray.length() + 1];

                        claimTypeKey[0] = "Select Claim Type";
                        claimTypeValue[0] = "Select Claim Type";
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            claimTypeKey[i+1] = jsonArray.getJSONObject(i).getString("TYPE_CODE");
                            claimTypeValue[i+1] = jsonArray.getJSONObject(i).getString("CLAIM_TYPE");

                        }

                        Log.e("CustomerClaim", "claimTypeCode length = " + claimTypeKey.length);

                        setSpinnerClaimType(claimTypeValue);
                        spinnerClaimType.setAttachData(claimTypeKey);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                }
            });

            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    120 * 1000,
                    0,
                    1.0f));
            RequestQueueProvider.getInstance(AppController.getInstance()).addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//        - Customer Reasons
    public void networkCallCustomerReasons(JSONObject req) {

        try {
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.setMessage("Please wait");
            pd.show();

            Log.e("networkCallCustomerReasons req", req.toString());
            final JSONObject postParams = req;
            Request<JSONObject> strReq = new ServiceRequest(AppController.getInstance(), XmwcsConstant.URL_STORE_API, postParams, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        VolleyLog.e("Response:%n %s", response.toString(4));

                        Log.e("networkCallCustomerReasons res", response.toString());
                        pd.dismiss();

                        JSONArray jsonArray = response.getJSONArray("responseData");

                        // Sized with one extra slot for the "Select Reason" placeholder at index
                        // 0, as in the other two handlers.
                        String[] reasonCode = new String[jsonArray.length() + 1];

                        String[] reasonValue = new String[jsonArray.length() + 1];

                        reasonCode[0] = "Select Reason";
                        reasonValue[0] = "Select Reason";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            reasonCode[i+1] = jsonArray.getJSONObject(i).getString("REASON_CODE");
                            reasonValue[i+1] = jsonArray.getJSONObject(i).getString("REASON");
                        }

                        Log.e("CustomerClaim", "reasonCode length = " + reasonCode.length);

                        // spinner
                        setSpinnerReason(reasonValue);
                        spinnerReason.setAttachData(reasonCode);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                }
            });

            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    120 * 1000,
                    0,
                    1.0f));
            RequestQueueProvider.getInstance(AppController.getInstance()).addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mainLayout is read only after inflateScreen(view) has run on the inflated layout. The claim
     * types request is queued before the listeners are attached, and its response always arrives
     * later on the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);

        Log.e("CustomerClaim","onCreateView");
        inflateScreen(view);
        spinnerClaimType =  mainLayout.findViewWithTag("CUSTOMER_CLAIM_TYPE");
        spinnerClaimSubType =  mainLayout.findViewWithTag("CUSTOMER_CLAIM_SUB_TYPE");
        spinnerReason =  mainLayout.findViewWithTag("CUSTOMER_CLAIM_REASON");
        searchField = mainLayout.findViewWithTag("INVOICE_NO");
        customerScheme = mainLayout.findViewWithTag("SCHEME_NO");
        buttonNext = mainLayout.findViewWithTag("NEXT");

        makeUnnecessaryFieldsHidden();

        // The placeholder gives the spinner a position 0 before the claim types arrive;
        // setAdapterInSpinner also attaches the same one-item array.
        spinnerClaimType.setAdapter(null);
        String[] arr = {"Select Claim Type"};
        setAdapterInSpinner(arr, spinnerClaimType);

        searchClaimTypeRequest();
        // An Android Spinner reports its initial position 0 once laid out, which takes the reset
        // branch in the claim type listener.
        spinnerListener();

        return view;
    }

    /**
     * Builds {"opcode":"claimSubTypes","data":{"TYPE_CODE":code,"CLAIM_TYPE":label}}; a
     * JSONException is only printed, and the partly built object is still sent.
     */
    public void searchClaimSubTypeRequest(String claimTypeCode, String claimType){
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {

            data.put("TYPE_CODE", claimTypeCode);
            data.put("CLAIM_TYPE", claimType);

            json.put("opcode", "claimSubTypes");
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("CustomerClaimSubType", "CustomerClaimSubType Req = " + json.toString());
        networkCallCustomerClaimSubType(json);

    }

    /**
     * The claim types request carries opcode "claimTypes" and an empty data object.
     */
    public void searchClaimTypeRequest(){
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {


            json.put("opcode", "claimTypes");
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("CustomerClaimType", "CustomerClaimType Req = " + json.toString());

        networkCallCustomerClaimType(json);

    }

    /**
     * The reasons request sends both the claim type pair and the sub type pair under opcode
     * "claimReasons".
     */
    public void searchCustomerReasonsRequest(String claimTypeCode, String claimType,String subTypeCode,String subTypeValue){
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {

            data.put("TYPE_CODE", claimTypeCode);
            data.put("CLAIM_TYPE", claimType);
            data.put("SUBTYPE_CODE", subTypeCode);
            data.put("CLAIM_SUBTYPE", subTypeValue);

            json.put("opcode", "claimReasons");
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("CustomerClaim", "CustomerReasons Req = " + json.toString());

        networkCallCustomerReasons(json);

    }

    /**
     * Only swaps the adapter; the caller attaches the matching code array afterwards.
     */
    public void setSpinnerClaimSubType(String[] array){
        spinnerClaimSubType.setAdapter(null);
        ArrayAdapter ad = new ArrayAdapter(activity, R.layout.contact_list_item, R.id.contact_list_item, array);
        spinnerClaimSubType.setAdapter(ad);
    }

    public void setSpinnerClaimType(String[] array){
        spinnerClaimType.setAdapter(null);
        ArrayAdapter ad = new ArrayAdapter(activity, R.layout.contact_list_item, R.id.contact_list_item, array);
        spinnerClaimType.setAdapter(ad);

    }
    public void setSpinnerReason(String[] array){
        spinnerReason.setAdapter(null);
        ArrayAdapter ad = new ArrayAdapter(activity, R.layout.contact_list_item, R.id.contact_list_item, array);

        spinnerReason.setAdapter(ad);

    }

    /**
     * Chains the dropdowns: a claim type selection loads sub types, and a sub type selection loads
     * reasons.
     */
    public void spinnerListener(){
        spinnerClaimType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.e("spinnerClaimType position", i+"");

                DotFormComponent cmp = (DotFormComponent) dotForm.getComponents().get("CUSTOMER_CLAIM_TYPE");

                getMasterValueForComponent(cmp.getElement(), cmp.getProperty());

                // Position 0 is the placeholder. Any other position indexes the arrays directly:
                // position 2 reads claimTypeKey[2], the second row of the response.
                if (i != 0) {

                    Log.e("CustomerClaim", "arrayKeyTemp selected = " + claimTypeKey[i]);
                    Log.e("CustomerClaim", "arrayValueTemp selected = " + claimTypeValue[i]);

                    selectedClaimTypeCode = claimTypeKey[i];
                    selectedClaimType = claimTypeValue[i];

                    searchClaimSubTypeRequest(selectedClaimTypeCode, selectedClaimType);

                }else{
                    // Going back to the placeholder empties the sub type list so no sub type from
                    // the old claim type stays selectable.
                    String[] temp = {"Select Claim Sub Type"};
                    setAdapterInSpinner(temp, spinnerClaimSubType);
                }



            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerClaimSubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.e("spinnerClaimSubType position", i+"");
                // Uses the claim type code and label saved by the claim type listener, so reasons
                // are requested for the current pair.
                if (i != 0) {
                    selectedClaimSubTypeCode = claimSubTypeKey[i];
                    selectedClaimSubType = claimSubTypeValue[i];

                    Log.e("spinnerClaimSubType", "selectedClaimSubTypeCode = " + selectedClaimSubTypeCode);
                    Log.e("spinnerClaimSubType", "selectedClaimSubType = " + selectedClaimSubType);

                    // customer reasons
                    searchCustomerReasonsRequest(selectedClaimTypeCode, selectedClaimType, claimSubTypeKey[i], claimSubTypeValue[i]);
                }else{
                    // Picking the sub type placeholder leaves only the reason placeholder.
                    String[] temp = {"Select Reason"};
                    setAdapterInSpinner(temp, spinnerReason);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
