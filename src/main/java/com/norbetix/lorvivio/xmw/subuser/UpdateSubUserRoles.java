/*
 * Lets the user change one sub user's roles. It fetches all roles from the opcode API, shows them
 * as checkboxes with the current ones pre-checked, and sends the chosen role ids back. getInstance
 * stores the sub user's ref id, the regcode shown as the user name, and a JSON string holding the
 * current "Selected_Role" array. onCreate clears the SearchState rows. onCreateView loads the
 * credentials and sends "selectrole", and on success it builds UpdateSubUserRolesAdapter, whose
 * checkboxes write the checked ids into those rows. Submit reads the rows back and, if they are
 * non-empty, sends "updatesubuserrolelist"; on success it returns to the sub-user list and clears
 * the rows again.
 */
package com.norbetix.lorvivio.xmw.subuser;

import com.android.volley.DefaultRetryPolicy;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostRequest;
import network.RequestQueueManager;
import app.productsearch.AppUtils;
import app.productsearch.NetworkUtil;
import app.productsearch.SearchState;

@Keep
public class UpdateSubUserRoles extends XMWFragment {

    TextView userName, heading, subHeading;
    XMWActivity activity;
    Button buttonSubmit;
    RecyclerView recyclerView;
    /**
     * Filled only when the roles request answers with status SUCCESS; until then no adapter is
     * set.
     */
    JSONArray arrayResponseData;
    String jsonString, subUserRefId, customerCode, regcode, authToken;
    /**
     * A snapshot of the SearchState rows taken at submit time, which createSubmitRolesJson then
     * iterates.
     */
    ArrayList<Integer> listRoleIds;
    SearchState singleTon;

    /**
     * The three strings are stored under the keys onCreate reads back: JSON_STRING, REGCODE and
     * SUB_USER_REF_ID.
     */
    public static XMWFragment getInstance(String subUserRefId, String regCode, String jsonString) {
        UpdateSubUserRoles fragment = new UpdateSubUserRoles();
        Bundle args = new Bundle();
        args.putString("JSON_STRING", jsonString);
        args.putString("REGCODE", regCode);
        args.putString("SUB_USER_REF_ID", subUserRefId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before either request is built, because both put authToken into the body.
     */
    private void getLocalStorageCredentials() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        customerCode = clientVariable.getCLIENT_USER_LOGIN().getUserName();
        authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
    }

    private void inflateScreen(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        userName = (TextView) view.findViewById(R.id.userName);
        heading = (TextView) view.findViewById(R.id.heading);
        subHeading = (TextView) view.findViewById(R.id.sub_heading);
        // Requires regcode, so onCreate has to have read the arguments before the view is built.
        userName.setText(regcode);
    }

    /**
     * Removes, by tag, the sub-user list, the edit screen and this role screen before a new list
     * is shown after a successful submit.
     */
    private void removePreviouslyAddedFragments() {
        AppUtils.removeFragment(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        AppUtils.removeFragment(activity, XmwcsConstant.tagUpdateSubUser);
        AppUtils.removeFragment(activity, XmwcsConstant.tagUpdateSubUserRoles);
    }

    /**
     * Runs from the roles response handler, after arrayResponseData is set. If jsonString is not a
     * valid JSON object, the exception is caught, no adapter is attached and the list stays empty.
     */
    private void setRecyclerViewData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        JSONObject selectedRoles;
        try {
            selectedRoles = new JSONObject(jsonString);
            UpdateSubUserRolesAdapter updateSubUserRolesAdapter = new UpdateSubUserRolesAdapter(arrayResponseData, selectedRoles, activity);
            recyclerView.setAdapter(updateSubUserRolesAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setTypeFace() {
        buttonSubmit.setTypeface(AppUtils.getTypeface(activity, 1));
        heading.setTypeface(AppUtils.getTypeface(activity, 1));
        subHeading.setTypeface(AppUtils.getTypeface(activity, 2));
        userName.setTypeface(AppUtils.getTypeface(activity, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainFragmentActivity) getActivity();
        singleTon = SearchState.getInstance();
        // Clears the rows so that ids left by an earlier screen cannot count toward this submit;
        // the adapter refills them as boxes get checked.
        singleTon.setSearchRows(null);

        // Without arguments, jsonString, regcode and subUserRefId all stay null.
        if (getArguments() != null) {
            jsonString = getArguments().getString("JSON_STRING");
            regcode = getArguments().getString("REGCODE");
            subUserRefId = getArguments().getString("SUB_USER_REF_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_user_roles, container, false);
        // inflateScreen must run before setTypeFace, which styles the views it finds, and
        // credentials must load before the network call builds its request.
        inflateScreen(view);
        setTypeFace();
        getLocalStorageCredentials();
        networkCallSubUserRoles();

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so it includes every box checked so far. A null or empty list
                // shows a toast and sends nothing.
                listRoleIds = singleTon.getSearchRows();
                if (listRoleIds != null && listRoleIds.size() > 0) {
                    networkCallSubmitUserRoles();
                } else {
                    XMWToast.makeText(activity, "Please select roles", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Produces {"opcode":"selectrole","authToken":<token>,"data":{}}, with an empty data object.
     */
    public JSONObject createGetRolesJson() {
        JSONObject request = new JSONObject();
        try {
            request.put("opcode", "selectrole");
            request.put("authToken", authToken);
            JSONObject data = new JSONObject();
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Sends role ids as strings. For listRoleIds [4, 9], the body gets "refid":["4","9"] beside
     * the opcode, authToken and subrefid.
     */
    public JSONObject createSubmitRolesJson() {
        JSONObject request = new JSONObject();
        JSONArray refId = new JSONArray();
        try {
            request.put("opcode", "updatesubuserrolelist");
            request.put("authToken", authToken);
            request.put("subrefid", subUserRefId);

            for (int id : listRoleIds) {
                refId.put(String.valueOf(id));
            }
            request.put("refid", refId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public void networkCallSubUserRoles() {
        // With no network, nothing happens: no dialog, no request and no message.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            JSONObject request = createGetRolesJson();
            final XMWProgressDialog progressDialog = AppUtils.showWaitDialog(activity);
            // The request carries the auth token, so only the opcode is logged
            Log.e("UpdateSubUserRoles", "networkCallSubUserRoles-Request = " + request.optString("opcode"));
            JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                    XmwcsConstant.URL_OPCODE_API,
                    request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e("UpdateSubUserRoles", "onResponse = " + response.toString());
                            try {
                                // A missing "status" or "message" throws JSONException, which is
                                // only logged; the dialog has already been dismissed.
                                String statusCode = response.getString("status");
                                if (statusCode.equals("SUCCESS")) {
                                    arrayResponseData = response.getJSONArray("responseData");
                                    setRecyclerViewData();
                                } else {
                                    String statusDesc = response.getString("message");
                                    XMWToast.makeText(activity, statusDesc, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a Volley error the dialog closes and nothing else happens, so the
                            // role list stays empty.
                            AppUtils.dismissWaitDialog(progressDialog);
                        }
                    });
            // A 60000 ms timeout with 0 retries and a backoff multiplier of 1.0 means each request
            // gets a single attempt.
            int socketTimeout = 60000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
            postRequest.setRetryPolicy(policy);
            postRequest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(postRequest);
        }
    }

    public void networkCallSubmitUserRoles() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            JSONObject request = createSubmitRolesJson();
            final XMWProgressDialog progressDialog = AppUtils.showWaitDialog(activity);
            // The request carries the auth token, so only the opcode is logged
            Log.e("UpdateSubUserRoles", "networkCallSubmitUserRoles-Request = " + request.optString("opcode"));
            JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                    XmwcsConstant.URL_OPCODE_API,
                    request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e("UpdateSubUserRoles", "onResponse = " + response.toString());
                            try {
                                String statusCode = response.getString("status");
                                if (statusCode.equals("SUCCESS")) {
                                    Log.e("UpdateSubUserRoles", "networkCallSubmitUserRoles- Roles Updated");
                                    // The old fragments are removed before the fresh list is
                                    // shown. The rows are reset last, so if "message" is missing,
                                    // the exception leaves them set even though the list is
                                    // already shown.
                                    removePreviouslyAddedFragments();
                                    XMWFragment fragment = ManageSubUserAddNewUser_List.getInstance();
                                    AppUtils.showFragment(activity, fragment, XmwcsConstant.tagManageSubUserAddNewUser_List);
                                    String statusDesc = response.getString("message");
                                    XMWToast.makeText(activity, statusDesc, Toast.LENGTH_LONG).show();
                                    singleTon.setSearchRows(null);
                                } else {
                                    String statusDesc = response.getString("message");
                                    XMWToast.makeText(activity, statusDesc, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtils.dismissWaitDialog(progressDialog);
                        }
                    });
            int socketTimeout = 60000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
            postRequest.setRetryPolicy(policy);
            postRequest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(postRequest);
        }
    }
}
