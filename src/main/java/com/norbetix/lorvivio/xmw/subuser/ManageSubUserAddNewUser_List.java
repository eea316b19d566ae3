/*
 * Loads the signed-in user's sub-users from the opcode API and shows them in a vertical list, or
 * shows a "no sub users" text when the server returns none. A plus button opens the
 * CreatePasswordSubUser screen. onCreate keeps the host activity. onCreateView then binds the
 * views, reads the login name and OAuth token from ClientVariable and posts a "subuserlist"
 * request. The success callback stores the returned array in arrayResponseData and builds a fresh
 * SubUserListAdapter over it, so each load replaces the whole list.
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

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostRequest;
import network.RequestQueueManager;
import app.productsearch.AppUtils;
import app.productsearch.NetworkUtil;

@Keep
public class ManageSubUserAddNewUser_List extends XMWFragment {
    /**
     * Takes no arguments and returns a new fragment on each call, so showing it again fetches the
     * list again when its view is created.
     */
    public static XMWFragment getInstance() {
        return new ManageSubUserAddNewUser_List();
    }

    /**
     * customerCode is the login user name sent as "username". Both values stay null until
     * getLocalStorageCredentials runs.
     */
    String customerCode, authToken;
    Button iconAddPlus;
    XMWActivity activity;
    RecyclerView recyclerView;
    TextView noSubUsersFound;
    /**
     * Holds the last "data" array from a SUCCESS response. It is replaced on each load and read
     * only when the adapter is built.
     */
    JSONArray arrayResponseData;

    private void getLocalStorageCredentials() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        customerCode = clientVariable.getCLIENT_USER_LOGIN().getUserName();
        authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
    }

    private void inflateScreen(View view) {
        iconAddPlus = (Button)view.findViewById(R.id.icon_add_plus);
        noSubUsersFound = (TextView) view.findViewById(R.id.no_sub_users);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    /**
     * Builds a new layout manager and adapter on every call, so the list shows the current
     * arrayResponseData instead of updating an older adapter.
     */
    private void setRecyclerViewData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SubUserListAdapter subUserAdapter=new SubUserListAdapter(arrayResponseData, activity);
        recyclerView.setAdapter(subUserAdapter);
    }

    private void setTypeFace() {
        iconAddPlus.setTypeface(AppUtils.getTypeface(activity, 1));
    }

    /**
     * Builds {"opcode":"subuserlist","authToken":…,"data":{"username":…}}. On JSONException the
     * trace is printed and the object built so far is returned.
     */
    public JSONObject createJson() {
        JSONObject jsonRootObject = new JSONObject();
        try {
            jsonRootObject.put("opcode", "subuserlist");
            jsonRootObject.put("authToken", authToken);

            JSONObject jsonData = new JSONObject();
            jsonData.put("username", customerCode);
            jsonRootObject.put("data", jsonData);
        }catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonRootObject;
    }

    public void networkCallGetSubUsersList() {
        // With no network nothing is sent, and no dialog or message is shown.
        if(NetworkUtil.isNetworkAvailable(activity)) {
            final JSONObject jsonObject = createJson();
            final XMWProgressDialog progressDialog = AppUtils.showWaitDialog(activity);
            // Only the opcode is logged; the request carries the auth token
            Log.e("ManageSubUserAddNewUser_List", "networkCallGetSubUsersList-Request = " + jsonObject.optString("opcode"));
            Request jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed before parsing, so it closes even when a key
                            // below is missing and the catch is taken.
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e("ManageSubUserAddNewUser_List", "onResponse = " + response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    arrayResponseData = response.getJSONArray("data");

                                    // Example: a data array of three entries shows the list and
                                    // hides the message. An empty array does the reverse and
                                    // builds no adapter.
                                    if (arrayResponseData.length() > 0){
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noSubUsersFound.setVisibility(View.GONE);

                                        refreshRecyclerView(ManageSubUserAddNewUser_List.this);
                                    }else{
                                        noSubUsersFound.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any status other than exactly "SUCCESS" shows the server's
                                    // message. A missing "message" key throws, and the exception
                                    // is only logged.
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures only close the dialog, and the screen keeps
                    // whatever it showed before.
                    AppUtils.dismissWaitDialog(progressDialog);
                }
            });
            // Uses a 60-second timeout, zero retries and a backoff multiplier of 1.0, so a slow
            // call fails once and is not sent again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            jsonObjectRequest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if any activity other than MainFragmentActivity hosts
        // this fragment.
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_sub_user_add_new_user_list, container, false);

        inflateScreen(rootView);
        // Credentials must be read before networkCallGetSubUsersList, which builds its JSON from
        // them straight away.
        getLocalStorageCredentials();
        setTypeFace();

        networkCallGetSubUsersList();

        iconAddPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XMWFragment createPasswordSubUser = CreatePasswordSubUser.getInstance();
                AppUtils.showFragment(activity, createPasswordSubUser, XmwcsConstant.tagCreatePasswordSubUser);
            }
        });

        return rootView;
    }

    /**
     * Static bridge that lets the anonymous response listener call the private setRecyclerViewData
     * of the given instance.
     */
    static void refreshRecyclerView(ManageSubUserAddNewUser_List manageSubUserAddNewUser_list) {
        manageSubUserAddNewUser_list.setRecyclerViewData();
    }
}
