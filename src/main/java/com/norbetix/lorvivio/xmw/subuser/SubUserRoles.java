/*
 * Lets the dealer pick roles for a newly added sub-user and submit them. getInstance passes the
 * sub-user's temporary id and registration code as arguments. onCreate reads those arguments,
 * clears the shared SearchState role list and keeps the host activity. onCreateView shows the
 * code, loads credentials and fetches the available roles with "selectrole", whose "responseData"
 * array goes to a new SubUserRolesAdapter. Submit reads the role ids held in SearchState and, if
 * there is at least one, posts "selectedrolelist". On SUCCESS it removes three screens by tag,
 * opens a fresh sub-user list and clears SearchState again.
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
public class SubUserRoles extends XMWFragment {
    /**
     * Both values go into the fragment's arguments bundle, which onCreate reads back. A null
     * regCode is shown as empty text.
     */
    public static XMWFragment getInstance(String tempGeneratedId, String regCode) {
        SubUserRoles fragment = new SubUserRoles();
        Bundle args = new Bundle();
        args.putString("TEMP_GENERATED_ID", tempGeneratedId);
        args.putString("REG_CODE", regCode);
        fragment.setArguments(args);
        return fragment;
    }

    String customerCode, authToken;
    RecyclerView recyclerView;
    TextView heading, subHeading, username;
    Button buttonSubmit;
    XMWActivity activity;

    /**
     * tempGeneratedIdForAddedSubUser is sent as "subrefid". regCode is only displayed in the
     * username view.
     */
    String tempGeneratedIdForAddedSubUser, regCode;
    JSONArray arrayResponseData;
    /**
     * Process-wide SearchState instance. Its search-columns list is the only source of role ids
     * for submit, and this fragment resets it to null on create and after a successful submit.
     */
    SearchState singleTon;
    /**
     * Snapshot of singleTon.getSearchColumns taken on each Submit tap and read by
     * createSubmitRolesJson.
     */
    ArrayList<Integer> listRoleIds;


    private void getLocalStorageCredentials() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        customerCode = clientVariable.getCLIENT_USER_LOGIN().getUserName();
        authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
    }

    private void inflateScreen(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        heading = (TextView) view.findViewById(R.id.heading);
        subHeading = (TextView) view.findViewById(R.id.sub_heading);
        username = (TextView) view.findViewById(R.id.userName);

        // regCode is already set at this point because onCreate runs before onCreateView.
        username.setText(regCode);
    }

    /**
     * Removes the sub-user list, create-password and roles screens by their tags, which includes
     * this fragment itself.
     */
    private void removePreviouslyAddedFragments() {
        AppUtils.removeFragment(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        AppUtils.removeFragment(activity, XmwcsConstant.tagCreatePasswordSubUser);
        AppUtils.removeFragment(activity, XmwcsConstant.tagSubUserRoles);
    }

    private void setTypeFace() {
        heading.setTypeface(AppUtils.getTypeface(activity, 1));
        subHeading.setTypeface(AppUtils.getTypeface(activity, 2));
        username.setTypeface(AppUtils.getTypeface(activity, 1));
        buttonSubmit.setTypeface(AppUtils.getTypeface(activity, 1));
    }

    /**
     * Builds a new layout manager and adapter on every call, so a later roles response fully
     * replaces an earlier one.
     */
    private void setRecyclerViewData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SubUserRolesAdapter subUserRolesAdapter = new SubUserRolesAdapter(arrayResponseData, activity);
        recyclerView.setAdapter(subUserRolesAdapter);
    }

    /**
     * Produces {"opcode":"selectrole","authToken":…,"data":{}}. The data object is sent empty, and
     * no user name is included.
     */
    public JSONObject createGetRolesJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "selectrole");
            jsonObject.put("authToken", authToken);

            JSONObject jsonData = new JSONObject();
            jsonObject.put("data", jsonData);
        }catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void networkCallSubUserRoles() {
        if(NetworkUtil.isNetworkAvailable(activity)) {
            final JSONObject jsonObject = createGetRolesJson();
            final XMWProgressDialog progressDialog = AppUtils.showWaitDialog(activity);
            // Only the opcode is logged; the request carries the auth token
            Log.e("SubUserRoles", "networkCallSubUserRoles-Request = " + jsonObject.optString("opcode"));
            Request jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e("SubUserRoles", "onResponse = " + response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    // Roles come under "responseData", unlike the sub-user list
                                    // response, which uses "data". A missing key throws
                                    // JSONException, which is only logged, and the list stays
                                    // empty.
                                    arrayResponseData = response.getJSONArray("responseData");

                                    // This also runs for an empty array. The list is then blank,
                                    // with no separate empty-state text.
                                    refreshRecyclerView(SubUserRoles.this);
                                } else {
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only closes the dialog, and the roles list stays unfilled.
                    AppUtils.dismissWaitDialog(progressDialog);
                }
            });
            // Uses a 60-second timeout with no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            jsonObjectRequest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Each role id is sent as a string. Example: ids [3, 7] become "refid":["3","7"], with the
     * temporary id under "subrefid". listRoleIds must be non-null here, which the Submit handler
     * checks before calling.
     */
    public JSONObject createSubmitRolesJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray arrayRoleIds = new JSONArray();

        try {
            jsonObject.put("opcode", "selectedrolelist");
            jsonObject.put("authToken", authToken);

            jsonObject.put("subrefid", tempGeneratedIdForAddedSubUser);

            for (Integer roleId : listRoleIds) {
                arrayRoleIds.put(String.valueOf(roleId.intValue()));
            }
            jsonObject.put("refid", arrayRoleIds);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void networkCallSubmitUserRoles() {
        if(NetworkUtil.isNetworkAvailable(activity)) {
            final JSONObject jsonObject = createSubmitRolesJson();
            final XMWProgressDialog progressDialog = AppUtils.showWaitDialog(activity);
            // Only the opcode is logged; the request carries the auth token
            Log.e("SubUserRoles", "networkCallSubmitUserRoles-Request = " + jsonObject.optString("opcode"));
            Request jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e("SubUserRoles", "onResponse = " + response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    // Removal runs before the new list is shown, and the new list
                                    // uses the same tag as one of the removed fragments. The new
                                    // instance fetches the sub-user list again when its view is
                                    // created.
                                    SubUserRoles.clearAddedFragments(SubUserRoles.this);

                                    XMWFragment manageSubUserAddNewUser_list = ManageSubUserAddNewUser_List.getInstance();
                                    AppUtils.showFragment(activity, manageSubUserAddNewUser_list, XmwcsConstant.tagManageSubUserAddNewUser_List);

                                    // The shared role ids are cleared only after success. onCreate
                                    // clears them as well.
                                    singleTon.setSearchColumns(null);
                                } else {
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure nothing is cleared, so the same role ids are still held for
                    // another Submit tap.
                    AppUtils.dismissWaitDialog(progressDialog);
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            jsonObjectRequest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException for any host other than MainFragmentActivity.
        activity = (MainFragmentActivity) getActivity();

        singleTon = SearchState.getInstance();
        // Each visit starts with no role ids, so a list left from an earlier use of SearchState is
        // not sent.
        singleTon.setSearchColumns(null);

        // Without arguments both fields stay null. Putting a null value into a JSONObject removes
        // that name, so "subrefid" would then be left out of the submit request.
        if (getArguments() != null) {
            tempGeneratedIdForAddedSubUser = getArguments().getString("TEMP_GENERATED_ID");
            regCode = getArguments().getString("REG_CODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sub_user_roles, container, false);

        inflateScreen(rootView);
        setTypeFace();
        getLocalStorageCredentials();

        networkCallSubUserRoles();

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are read on each tap, so changes made after the screen opened are
                // included. Example: null or an empty list shows "Please select roles", while [2]
                // sends one id.
                listRoleIds = singleTon.getSearchColumns();

                if (listRoleIds!=null && listRoleIds.size()>0) {
                    networkCallSubmitUserRoles();
                } else {
                    XMWToast.makeText(activity, "Please select roles", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Static bridge that lets the roles response listener reach the private setRecyclerViewData.
     */
    static void refreshRecyclerView(SubUserRoles subUserRoles) {
        subUserRoles.setRecyclerViewData();
    }

    /**
     * Static bridge that lets the submit response listener reach the private
     * removePreviouslyAddedFragments.
     */
    static void clearAddedFragments(SubUserRoles subUserRoles) {
        subUserRoles.removePreviouslyAddedFragments();
    }
}
