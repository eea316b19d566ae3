/*
 * Drives a three-level cascading claim form where each choice loads the next list from the store
 * API. On view creation it hides the invoice and scheme text rows, gives the claim type spinner a
 * placeholder and posts a claimTypes request. Picking a real claim type posts claimSubTypes with
 * that type's code and label, and picking a real sub type posts claimReasons carrying both levels.
 * Each response becomes parallel code and label arrays whose index 0 is a placeholder, so a
 * spinner position maps straight to the server code at the same index. The chosen claim type is
 * kept in fields because the reasons request needs it after the sub type is picked.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.android.volley.DefaultRetryPolicy;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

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

import form.ElementDefinition;
import network.JsonPostRequest;
import network.RequestQueueManager;

/**
 * Keeps code shrinking from removing or renaming this class.
 */
@Keep
public class CustomerClaim extends SimpleDotForm {

    /**
     * Found by their layout tags in onCreateView and chained by the listeners: claim type drives
     * sub type, sub type drives reason.
     */
    XMWSpinner spinnerClaimType, spinnerClaimSubType,spinnerReason;
    /**
     * Looked up only so that their parent rows can be hidden.
     */
    XMWEditText searchField,customerScheme;
    XMWButton buttonNext;

    /**
     * Parallel arrays filled from the claimTypes response: key holds TYPE_CODE, value holds
     * CLAIM_TYPE, and index 0 of both is the placeholder. They stay null until a response arrives,
     * but the listener reads them only for positions above 0, which only a filled adapter can
     * offer.
     */
    String[] claimTypeKey,claimTypeValue;
    /**
     * Same layout as the claim type arrays, filled from SUBTYPE_CODE and CLAIM_SUBTYPE and
     * replaced on every new claim type choice.
     */
    String[] claimSubTypeKey,claimSubTypeValue;

    /**
     * Written by the claim type and sub type listeners; the reasons request reads the claim type
     * pair from here.
     */
    String selectedClaimType, selectedClaimTypeCode, selectedClaimSubType, selectedClaimSubTypeCode;

    /**
     * Same lookup without the leading " All" entry.
     */
    public static ArrayList<Object> getMasterValueForComponent(String elementId,
                                                               String masterValueMapping) {
        return getMasterValueForComponent(elementId, masterValueMapping, false);
    }

    /**
     * Returns a two-element list: index 0 is the String[] of master keys, index 1 the String[] of
     * labels at matching positions. For example, with appendAllElement true and no master entry,
     * the result is keys [""] and labels [" All"].
     */
    public static ArrayList<Object> getMasterValueForComponent(String elementId, String masterValueMapping, boolean appendAllElement) {

        // A null or empty mapping falls back to the element id as the master data key.
        String masterId = masterValueMapping == null || masterValueMapping.equals("") ? elementId : masterValueMapping;

        ArrayList<String> arrayListLabel = new ArrayList<>();
        ArrayList<String> arrayListKey = new ArrayList<>();
        if (appendAllElement) {
            // Added before the sorted entries so it always sits at index 0, paired with an empty
            // key.
            arrayListLabel.add(" All");
            arrayListKey.add("");
        }

        // The master entry is cast to a HashMap, and its values are later cast to String for the
        // labels.
        HashMap<String, Object> componentOptionMap = (HashMap<String, Object>) ClientVariable
                .getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(masterId);
        Map<String, Object> sortedMap = null;
        if (componentOptionMap != null) {
            // The test uses the raw mapping, so an element that falls back to its id is always
            // sorted by label. MONTH data is ordered by key and everything else by label text.
            if (!"MONTH".equals(masterValueMapping))
                sortedMap = sortByValue(componentOptionMap);
            else
                sortedMap = sortByKey(componentOptionMap);
        }

        if (sortedMap != null) {
            Set<String> keySets = sortedMap.keySet();
            Iterator<String> keyIterator = keySets.iterator();

            // Uses one iterator over the LinkedHashMap key set, so keys come in sorted order and
            // key i always lines up with label i.
            for (int numberOfOptions = 0; numberOfOptions < keySets.size(); numberOfOptions++) {
                String keySetValue = keyIterator.next();
                arrayListKey.add(keySetValue);
                arrayListLabel.add((String) sortedMap.get(keySetValue));
            }

            ArrayList<Object> result = new ArrayList<>();
            result.add(arrayListKey.toArray(new String[0]));
            result.add(arrayListLabel.toArray(new String[0]));
            return result;
        } else {
            ArrayList<Object> result = new ArrayList<>();
            result.add(arrayListKey.toArray(new String[0]));
            result.add(arrayListLabel.toArray(new String[0]));
            return result;
        }
    }

    /**
     * Hides the whole parent row rather than the field alone, so any label in that row disappears
     * too, and GONE releases its space. Each parent must be a LinearLayout or the cast throws.
     */
    private void makeUnnecessaryFieldsHidden() {
        LinearLayout searchFiledTextBox = (LinearLayout) searchField.getParent();
        searchFiledTextBox.setVisibility(View.GONE);
        LinearLayout customerSchemeTextBox = (LinearLayout) customerScheme.getParent();
        customerSchemeTextBox.setVisibility(View.GONE);
    }

    /**
     * Swaps in a fresh adapter and attaches the same array as data. For the one-item placeholder
     * lists, the attached value at position 0 is therefore the label itself.
     */
    private void setAdapterInSpinner(String[] data, XMWSpinner spinner) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item,
                data);

        spinner.setAdapter(null);
        spinner.setAdapter(adapter);
        spinner.setAttachData(data);
    }

    /**
     * Orders entries by ascending key string. Comparison is lexicographic, so keys "10" and "2"
     * come out as "10", "2". The LinkedHashMap keeps that order for the caller.
     */
    private static Map<String, Object> sortByKey(Map<String, Object> unsortedMap) {

        // Convert Map to List of Map entries
        List<Map.Entry<String, Object>> list =
                new LinkedList<>(unsortedMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1,
                               Map.Entry<String, Object> o2) {
                return (o1.getKey()).compareTo(o2.getKey()) >= 0 ? 1 : -1;
            }
        });

        Map<String, Object> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Orders entries by ascending label. Every value must be a String or the cast throws
     * ClassCastException. Collections.sort is stable, so equal labels keep their relative order.
     */
    private static Map<String, Object> sortByValue(Map<String, Object> unsortedMap) {

        // Convert Map to List of Map entries
        List<Map.Entry<String, Object>> list =
                new LinkedList<>(unsortedMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1,
                               Map.Entry<String, Object> o2) {
                return ((String) o1.getValue()).compareTo((String) o2.getValue());
            }
        });

        Map<String, Object> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Posts the claimSubTypes payload and rebuilds the sub type spinner from the reply. Both
     * failure paths leave the spinner with only its placeholder.
     */
    public void networkCallCustomerClaimSubType(JSONObject jsonForWS) {
        try {
            final ProgressDialog progress;
            progress = new ProgressDialog(activity);
            // Shown before the request is queued and dismissed in both the success and the error
            // listener.
            progress.setMessage("Please wait");
            progress.show();

            Log.e("history req", jsonForWS.toString());

            JsonPostRequest jsObjRequest = new JsonPostRequest(
                    AppController.getAppContext(),
                    XmwcsConstant.URL_STORE_API,
                    jsonForWS,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                VolleyLog.e("Response:%n %s", response.toString(4));
                                Log.e("networkCallCustomerClaimSubType res", response.toString());
                                progress.dismiss();

                                JSONArray responseCustomerClaimSubType =
                                        response.getJSONArray("responseData");

                                // One extra slot for the placeholder; for example, three response
                                // objects give arrays of length 4, with object k at index k + 1.
                                claimSubTypeKey = new String[responseCustomerClaimSubType.length() + 1];
                                claimSubTypeValue = new String[responseCustomerClaimSubType.length() + 1];

                                claimSubTypeKey[0] = "Select Claim Sub Type";
                                claimSubTypeValue[0] = "Select Claim Sub Type";

                                for (int k = 0; k < responseCustomerClaimSubType.length(); k++) {
                                    // Each object must carry SUBTYPE_CODE and CLAIM_SUBTYPE; a
                                    // missing one throws JSONException and lands in the catch
                                    // below.
                                    claimSubTypeKey[k + 1] = responseCustomerClaimSubType.getJSONObject(k).getString("SUBTYPE_CODE");
                                    claimSubTypeValue[k + 1] = responseCustomerClaimSubType.getJSONObject(k).getString("CLAIM_SUBTYPE");
                                }

                                Log.e("CustomerClaim", "claimSubTypeCode length = " + claimSubTypeKey.length);
                                // Labels go to the adapter and codes to the attached data, so the
                                // sub type listener can read both by position.
                                setSpinnerClaimSubType(claimSubTypeValue);
                                spinnerClaimSubType.setAttachData(claimSubTypeKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Replaces the list so that no sub types from an earlier claim
                                // type remain selectable.
                                setAdapterInSpinner(new String[]{"Select Claim Sub Type"}, spinnerClaimSubType);
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    // A network failure gets the same reset, plus a short message to the user.
                    setAdapterInSpinner(new String[]{"Select Claim Sub Type"}, spinnerClaimSubType);
                    Toast.makeText(activity, "Unable to load claim sub types", Toast.LENGTH_SHORT).show();
                }
            });
            // A two-minute timeout (60000 * 2 ms) with zero retries, so each request makes a
            // single attempt.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000 * 2,
                    0,
                    1.0F));

            // Adding request to request queue
            RequestQueueManager.getInstance(
                    AppController.getAppContext()).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the claimTypes payload and fills the claim type spinner. On error only the dialog is
     * closed, so the spinner keeps the placeholder set in onCreateView.
     */
    public void networkCallCustomerClaimType(JSONObject jsonForWS) {
        try {
            final ProgressDialog progress;
            progress = new ProgressDialog(activity);
            progress.setMessage("Please wait");
            progress.show();

            Log.e("history req", jsonForWS.toString());

            JsonPostRequest jsObjRequest = new JsonPostRequest(
                    AppController.getAppContext(),
                    XmwcsConstant.URL_STORE_API,
                    jsonForWS,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                VolleyLog.e("Response:%n %s", response.toString(4));
                                Log.e("networkCallCustomerClaimType res", response.toString());
                                progress.dismiss();

                                JSONArray responseCustomerClaimType =
                                        response.getJSONArray("responseData");

                                claimTypeKey = new String[responseCustomerClaimType.length() + 1];
                                claimTypeValue = new String[responseCustomerClaimType.length() + 1];

                                claimTypeKey[0] = "Select Claim Type";
                                claimTypeValue[0] = "Select Claim Type";

                                for (int k = 0; k < responseCustomerClaimType.length(); k++) {
                                    claimTypeKey[k + 1] = responseCustomerClaimType.getJSONObject(k).getString("TYPE_CODE");
                                    claimTypeValue[k + 1] = responseCustomerClaimType.getJSONObject(k).getString("CLAIM_TYPE");
                                }

                                Log.e("CustomerClaim", "claimTypeCode length = " + claimTypeKey.length);
                                setSpinnerClaimType(claimTypeValue);
                                spinnerClaimType.setAttachData(claimTypeKey);
                            } catch (JSONException e) {
                                // A parse failure leaves the spinner with whatever adapter it
                                // already had.
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                }
            });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000 * 2,
                    0,
                    1.0F));

            // Adding request to request queue
            RequestQueueManager.getInstance(
                    AppController.getAppContext()).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the claimReasons payload and fills the reason spinner. Reason codes live only as
     * attached data on that spinner, not in fields.
     */
    public void networkCallCustomerReasons(JSONObject jsonForWS) {
        try {
            final ProgressDialog progress;
            progress = new ProgressDialog(activity);
            progress.setMessage("Please wait");
            progress.show();

            Log.e("networkCallCustomerReasons req", jsonForWS.toString());

            JsonPostRequest jsObjRequest = new JsonPostRequest(
                    AppController.getAppContext(),
                    XmwcsConstant.URL_STORE_API,
                    jsonForWS,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                VolleyLog.e("Response:%n %s", response.toString(4));
                                Log.e("networkCallCustomerReasons res", response.toString());
                                progress.dismiss();

                                JSONArray responseCustomerClaimReason =
                                        response.getJSONArray("responseData");

                                // Local arrays sized with one extra slot for the "Select Reason"
                                // placeholder at index 0.
                                String[] reasonCode = new String[responseCustomerClaimReason.length() + 1];
                                String[] reason = new String[responseCustomerClaimReason.length() + 1];

                                reasonCode[0] = "Select Reason";
                                reason[0] = "Select Reason" ;

                                for (int k = 0; k < responseCustomerClaimReason.length(); k++) {
                                    reasonCode[k + 1] = responseCustomerClaimReason.getJSONObject(k).getString("REASON_CODE");
                                    reason[k + 1] = responseCustomerClaimReason.getJSONObject(k).getString("REASON");
                                }

                                Log.e("CustomerClaim", "reasonCode length = " + reasonCode.length);

                                setSpinnerReason(reason);
                                spinnerReason.setAttachData(reasonCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                }
            });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000 * 2,
                    0,
                    1.0F));

            // Adding request to request queue
            RequestQueueManager.getInstance(
                    AppController.getAppContext()).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form through inflateScreen, then finds the claim components by tag in mainLayout.
     * It starts the claim type load and finally attaches the cascade listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container,
                false);
        Log.e("CustomerClaim", "onCreateView");
        inflateScreen(view);

        spinnerClaimType = (XMWSpinner) mainLayout.findViewWithTag("CUSTOMER_CLAIM_TYPE");
        spinnerClaimSubType = (XMWSpinner) mainLayout.findViewWithTag("CUSTOMER_CLAIM_SUB_TYPE");
        spinnerReason = (XMWSpinner) mainLayout.findViewWithTag("CUSTOMER_CLAIM_REASON");

        searchField = (XMWEditText) mainLayout.findViewWithTag("INVOICE_NO");
        customerScheme = (XMWEditText) mainLayout.findViewWithTag("SCHEME_NO");

        buttonNext = (XMWButton) mainLayout.findViewWithTag("NEXT");

        // The hidden rows are never shown again by this class.
        makeUnnecessaryFieldsHidden();

        spinnerClaimType.setAdapter(null);
        String strings[] = {"Select Claim Type"};
        setAdapterInSpinner(strings, spinnerClaimType);

        // The reply replaces the one-item placeholder list with the real claim types.
        searchClaimTypeRequest();

        spinnerListener();

        return view;
    }

    /**
     * Builds {"opcode":"claimSubTypes","data":{"TYPE_CODE":code,"CLAIM_TYPE":name}} and sends it
     * at once.
     */
    public void searchClaimSubTypeRequest(String code, String name){

        JSONObject data = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            data.put("TYPE_CODE", code);
            data.put("CLAIM_TYPE", name);
            params.put("opcode", "claimSubTypes");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CustomerClaimSubType", "CustomerClaimSubType Req = " + params.toString());

        networkCallCustomerClaimSubType(params);
    }

    /**
     * Claim types need no filter, so data is an empty object.
     */
    public void searchClaimTypeRequest(){

        JSONObject data = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            params.put("opcode", "claimTypes");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CustomerClaimType", "CustomerClaimType Req = " + params.toString());

        networkCallCustomerClaimType(params);
    }

    /**
     * Sends both levels of the selection, code and label each, under the claimReasons opcode.
     */
    public void searchCustomerReasonsRequest(String claimTypeCode, String claimTypeValue, String claimSubTypeCode, String claimSubTypeValue){

        JSONObject data = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            data.put("TYPE_CODE", claimTypeCode);
            data.put("CLAIM_TYPE", claimTypeValue);
            data.put("SUBTYPE_CODE", claimSubTypeCode);
            data.put("CLAIM_SUBTYPE", claimSubTypeValue);
            params.put("opcode", "claimReasons");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CustomerClaim", "CustomerReasons Req = " + params.toString());

        networkCallCustomerReasons(params);
    }

    /**
     * Sets only the displayed labels; the caller attaches the matching codes separately.
     */
    public void setSpinnerClaimSubType(String[] arrayClaimSubType) {
        spinnerClaimSubType.setAdapter(null);
        ArrayAdapter<String> adapterClaimSubType = new ArrayAdapter<>(activity,
                R.layout.contact_list_item,
                R.id.contact_list_item, arrayClaimSubType);
        spinnerClaimSubType.setAdapter(adapterClaimSubType);
    }

    /**
     * Same adapter swap as the sub type setter; codes are attached by the caller.
     */
    public void setSpinnerClaimType(String[] arrayClaimType) {
        spinnerClaimType.setAdapter(null);
        ArrayAdapter<String> adapterClaimType = new ArrayAdapter<>(activity,
                R.layout.contact_list_item,
                R.id.contact_list_item, arrayClaimType);
        spinnerClaimType.setAdapter(adapterClaimType);
    }

    /**
     * Same adapter swap for the reason spinner; codes are attached by the caller.
     */
    public void setSpinnerReason(String[] arrayReason) {
        spinnerReason.setAdapter(null);
        ArrayAdapter<String> adapterReason = new ArrayAdapter<>(activity,
                R.layout.contact_list_item,
                R.id.contact_list_item, arrayReason);
        spinnerReason.setAdapter(adapterReason);
    }

    /**
     * Position 0 in every spinner is the placeholder. A real choice triggers the next level's
     * request, and choosing the placeholder resets the next level to its own placeholder.
     */
    public void spinnerListener(){

        spinnerClaimType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("spinnerClaimType position", "" + position);
                // Requires a CUSTOMER_CLAIM_TYPE element in the form definition; if it is missing,
                // getElementId throws.
                ElementDefinition elementDefinition = (ElementDefinition) dotForm.getElements().get("CUSTOMER_CLAIM_TYPE");
                getMasterValueForComponent(elementDefinition.getElementId(),
                        elementDefinition.getMasterValueMapping());

                // Position maps straight into the arrays; for example, position 2 reads
                // claimTypeKey[2], the TYPE_CODE of the second response object.
                if (position != 0) {
                    Log.e("CustomerClaim", "arrayKeyTemp selected = " + claimTypeKey[position]);
                    Log.e("CustomerClaim", "arrayValueTemp selected = " + claimTypeValue[position]);

                    selectedClaimTypeCode = claimTypeKey[position];
                    selectedClaimType = claimTypeValue[position];

                    searchClaimSubTypeRequest(selectedClaimTypeCode, selectedClaimType);
                } else {
                    String [] strings = {"Select Claim Sub Type"};
                    // Back on the placeholder, the sub type list shrinks to its own placeholder.
                    setAdapterInSpinner(strings, spinnerClaimSubType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerClaimSubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("spinnerClaimSubType position", "" + position);

                // Only a real sub type, which exists only after a real claim type was chosen,
                // reaches the reasons request. So the stored claim type fields are already set
                // here.
                if (position != 0) {

                    selectedClaimSubTypeCode = claimSubTypeKey[position];
                    selectedClaimSubType = claimSubTypeValue[position];


                    Log.e("spinnerClaimSubType", "selectedClaimSubTypeCode = " + selectedClaimSubTypeCode);
                    Log.e("spinnerClaimSubType", "selectedClaimSubType = " + selectedClaimSubType);

                    // The sub type code and label are passed from the arrays directly; the claim
                    // type pair comes from the fields the other listener set.
                    searchCustomerReasonsRequest(selectedClaimTypeCode, selectedClaimType, claimSubTypeKey[position], claimSubTypeValue[position]);
                } else {
                    String [] strings = {"Select Reason"};
                    // Back on the sub type placeholder, the reason list shrinks to its own
                    // placeholder.
                    setAdapterInSpinner(strings, spinnerReason);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


}
