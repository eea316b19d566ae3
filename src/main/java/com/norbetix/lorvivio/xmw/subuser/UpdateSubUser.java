/*
 * Shows one sub-user's details in an editable form and lets the user update them, open that
 * sub-user's role screen or remove the sub-user, each by posting an opcode-tagged JSON body to the
 * shared opcode endpoint through the app's request queue. getInstance stores the sub-user JSON as
 * a string argument, onCreate parses it into fields, and onCreateView runs initComponent to bind
 * views, load the auth token, prefill the form and attach listeners. Removal goes through a
 * confirmation dialog and, on success, replaces this screen with a fresh sub-user list. An update
 * is chained to a roles-list request: both share the progressDialog field, and only after the
 * second succeeds are the list and this screen removed and the roles screen shown.
 */
package com.norbetix.lorvivio.xmw.subuser;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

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

import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostRequest;
import network.RequestQueueManager;
import app.productsearch.AppUtils;
import app.productsearch.NetworkUtil;

/**
 * Holds two kinds of state: the sub-user values parsed from the arguments in onCreate, and the
 * view references bound in inflateScreen. The request builders and the response callbacks read
 * both, so they are only usable after onCreateView has run.
 */
@Keep
public class UpdateSubUser extends XMWFragment {
    /**
     * Set in onCreate from getActivity(). It is the context for network checks, dialogs, toasts,
     * typefaces and every fragment add or remove in this class.
     */
    XMWActivity activity;
    EditText firstName;
    EditText lastName;
    EditText password;
    EditText emailId;
    EditText mobileNumber;
    TextView labelName;
    TextView labelPassword;
    /**
     * Displays subUserLoginId. It is filled once in setArgumentsData and never edited.
     */
    TextView generagtedRegCode;
    TextView headline;
    TextView buttonRemove;
    TextView buttonViewRoles;
    Button buttonUpdate;
    String customerCode;
    /**
     * Loaded in getLocalStorageCredentials and copied into every request body. If it is null,
     * JSONObject.put removes the key, so the body is sent without an authToken entry.
     */
    String authToken;
    /**
     * Sent as "subuserrefid" in all three request types and passed to UpdateSubUserRoles. It stays
     * null if parsing in onCreate fails on "userid", the only key read before it.
     */
    String subUserRefId;
    String subUserFirstName;
    String subUserLastName;
    String subUserEmailId;
    String subUserMobileNumber;
    String subUserLoginId;
    /**
     * A field rather than a local because the update flow spans two requests.
     * networkCallUpdateSubUser opens it, and either that method's failure paths or
     * networkCallSubUserRolesListAfterUpdate's callbacks close it.
     */
    XMWProgressDialog progressDialog;

    /**
     * True while the password is shown as plain text. It starts false, matching the hidden input
     * type, and is flipped on each tap of the eye icon.
     */
    boolean visibleEye = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Data
     * arrives through the arguments Bundle instead.
     */
    public UpdateSubUser() {
    }

    /**
     * Serialises the sub-user JSON to a string under the key "json", which onCreate parses back.
     * That object needs the keys userid, userrefid, firstname, lastname, emailId and mobileNumber.
     */
    public static XMWFragment getInstance(JSONObject jsonObject) {
        XMWFragment fragment = new UpdateSubUser();
        Bundle args = new Bundle();
        args.putString("json", jsonObject.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the logged-in user's name and OAuth token from the ClientVariable instance for the
     * current module. It runs in initComponent, so the token is in place before any button can
     * trigger a request.
     */
    private void getLocalStorageCredentials() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        customerCode = clientVariable.getCLIENT_USER_LOGIN().getUserName();
        authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
    }

    /**
     * Must run first in initComponent, because setTypeFace, setArgumentsData and the listeners all
     * dereference the fields bound here.
     */
    private void inflateScreen(View view) {
        headline = (TextView) view.findViewById(R.id.headline);
        generagtedRegCode = (TextView) view.findViewById(R.id.generated_reg_code);
        labelName = (TextView) view.findViewById(R.id.label_name);
        labelPassword = (TextView) view.findViewById(R.id.label_password);

        firstName = (EditText) view.findViewById(R.id.firstname);
        lastName = (EditText) view.findViewById(R.id.lastname);
        password = (EditText) view.findViewById(R.id.password);
        emailId = (EditText) view.findViewById(R.id.emailid);
        mobileNumber = (EditText) view.findViewById(R.id.mobilenumber);

        buttonUpdate = (Button) view.findViewById(R.id.button_update);
        buttonViewRoles = (TextView) view.findViewById(R.id.button_view_roles);
        buttonRemove = (TextView) view.findViewById(R.id.button_remove);
        // Both text buttons take their label from string resources parsed as HTML, so markup
        // inside those strings is rendered rather than shown literally.
        buttonRemove.setText(Html.fromHtml(getString(R.string.remove)));
        buttonViewRoles.setText(Html.fromHtml(getString(R.string.permissions)));
    }

    /**
     * Removes the fragments under the list tag and under this screen's tag. The response handler
     * then shows a newly created list fragment.
     */
    private void removePreviouslyAddedFragmentsAfterRemove() {
        AppUtils.removeFragment(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        AppUtils.removeFragment(activity, XmwcsConstant.tagUpdateSubUser);
    }

    /**
     * Removes the same two tags as the removal path, called after a successful update just before
     * the roles screen is shown.
     */
    private void removePreviouslyAddedFragmentsAfterUpdate() {
        AppUtils.removeFragment(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        AppUtils.removeFragment(activity, XmwcsConstant.tagUpdateSubUser);
    }

    /**
     * Prefills the form from the fields parsed in onCreate. The password box is left empty, so an
     * update sends whatever is typed there, including "".
     */
    private void setArgumentsData() {
        generagtedRegCode.setText(subUserLoginId);
        firstName.setText(subUserFirstName);
        lastName.setText(subUserLastName);
        mobileNumber.setText(subUserMobileNumber);
        emailId.setText(subUserEmailId);
    }

    /**
     * Style 1 goes to the headline, the login id and the update button; style 2 goes to the labels
     * and the two text buttons.
     */
    private void setTypeFace() {
        headline.setTypeface(AppUtils.getTypeface(activity, 1));
        generagtedRegCode.setTypeface(AppUtils.getTypeface(activity, 1));
        buttonUpdate.setTypeface(AppUtils.getTypeface(activity, 1));

        labelName.setTypeface(AppUtils.getTypeface(activity, 2));
        labelPassword.setTypeface(AppUtils.getTypeface(activity, 2));

        buttonViewRoles.setTypeface(AppUtils.getTypeface(activity, 2));
        buttonRemove.setTypeface(AppUtils.getTypeface(activity, 2));
    }

    /**
     * Only "Yes" sends the removal request. "No" dismisses the dialog and nothing is sent.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure you want to remove sub user?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        networkCallRemoveSubUser();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /********************************* NETWORK CALLS ********************************************/

    public JSONObject createRemoveSubUserJson() {
        // Builds {"opcode":"removesubuser","authToken":…,"data":{"subuserrefid":…}}. A
        // JSONException is only printed, and the possibly partial object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "removesubuser");
            jsonObject.put("authToken", authToken);
            JSONObject innerJson = new JSONObject();
            innerJson.put("subuserrefid", subUserRefId);
            jsonObject.put("data",innerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject createSubUserRolesListJson() {
        // Same envelope as removal, with opcode "getsubuserselectedrolelist". Both roles-list
        // calls use this body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "getsubuserselectedrolelist");
            jsonObject.put("authToken", authToken);
            JSONObject innerJson = new JSONObject();
            innerJson.put("subuserrefid", subUserRefId);
            jsonObject.put("data",innerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject createUpdateSubUserJson() {
        // Reads the form at call time, so the current edits are sent. Middle name is always "".
        // Example: first name "Ana" with an empty last-name box gives "subuser_firstname":"Ana"
        // and "subuser_lastname":"".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode","updatesubuser");
            jsonObject.put("authToken",authToken);
            JSONObject innerJson = new JSONObject();
                innerJson.put("subuserrefid",subUserRefId);
                innerJson.put("subuser_firstname",firstName.getText().toString());
                innerJson.put("subuser_lastname",lastName.getText().toString());
                innerJson.put("subuser_middlename","");
                innerJson.put("subuser_emailid",emailId.getText().toString());
                innerJson.put("subuser_mobilenumber",mobileNumber.getText().toString());
                innerJson.put("password",password.getText().toString());
            jsonObject.put("data",innerJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void networkCallRemoveSubUser() {
        // With no network, the method returns without a dialog, toast or request. The wait dialog
        // is a final local, so the callbacks close exactly the dialog this call opened.
        if (NetworkUtil.isNetworkAvailable(activity)) {

            final JSONObject jsonObjectRequest = createRemoveSubUserJson();

            final XMWProgressDialog progress = AppUtils.showWaitDialog(activity);
            Log.e("UpdateSubUser", "networkCallRemoveSubUser-Request = " + jsonObjectRequest.optString("opcode"));
            JsonPostRequest jsonObjectRequestPost = new JsonPostRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progress);
                            Log.e("UpdateSubUser", "onResponse = " + response.toString());
                            XMWFragment fragment;
                            Toast toast;
                            try {
                                // Status must equal "SUCCESS" exactly. If "status" or "message" is
                                // missing, getString throws, the catch only prints the exception,
                                // and no toast appears.
                                if (response.getString("status").equals("SUCCESS")) {
                                    Log.e("UpdateSubUser","networkCallRemoveSubUser- Removed");
                                    // On success, the old list and this screen are removed and a
                                    // new list fragment is shown. The server's message is toasted
                                    // in both branches.
                                    removePreviouslyAddedFragmentsAfterRemove();
                                    fragment = ManageSubUserAddNewUser_List.getInstance();
                                    AppUtils.showFragment(activity, fragment, XmwcsConstant.tagManageSubUserAddNewUser_List);
                                    toast = XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG);

                                } else {
                                    toast = XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG);
                                }
                                toast.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error only closes the wait dialog. No message is
                            // shown to the user.
                            AppUtils.dismissWaitDialog(progress);
                        }
                    });

            // Uses a 60-second timeout, zero retries and a backoff multiplier of 1.0, so a
            // timed-out request is not resent.
            jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // The tag is the Date at which the request was queued.
            jsonObjectRequestPost.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequestPost);
        }
    }

    /**
     * Used by the roles button. On success it hands the whole response string to
     * UpdateSubUserRoles and leaves this screen in place, unlike the variant used after an update.
     */
    public void networkCallSubUserRolesList() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            final JSONObject jsonObjectRequest = createSubUserRolesListJson();

            final XMWProgressDialog progress = AppUtils.showWaitDialog(activity);
            Log.e("UpdateSubUser", "networkCallSubUserRolesList-Request = " + jsonObjectRequest.optString("opcode"));
            JsonPostRequest jsonObjectRequestPost = new JsonPostRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progress);
                            Log.e("UpdateSubUser", "onResponse = " + response.toString());
                            XMWFragment fragment;
                            Toast toast;
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    fragment = UpdateSubUserRoles.getInstance(subUserRefId,subUserLoginId, response.toString());
                                    AppUtils.showFragment(activity, fragment, XmwcsConstant.tagUpdateSubUserRoles);
                                } else {
                                    toast = XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtils.dismissWaitDialog(progress);
                        }
                    });

            jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            jsonObjectRequestPost.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequestPost);
        }
    }

    /**
     * Second step of an update and only called from networkCallUpdateSubUser's success path. It
     * opens no dialog of its own but closes the progressDialog field that step opened. message is
     * the update's server message.
     */
    public void networkCallSubUserRolesListAfterUpdate(String message) {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            final JSONObject jsonObjectRequest = createSubUserRolesListJson();
            Log.e("UpdateSubUser", "networkCallSubUserRolesListAfterUpdate-Request = " + jsonObjectRequest.optString("opcode"));
            JsonPostRequest jsonObjectRequestPost = new JsonPostRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e("UpdateSubUser", "onResponse = " + response.toString());

                            XMWFragment fragment;
                            Toast toast;
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    // Only after the roles list arrives are the list and this
                                    // screen removed. A failed roles fetch therefore leaves the
                                    // user on this screen even though the update succeeded.
                                    removePreviouslyAddedFragmentsAfterUpdate();
                                    fragment = UpdateSubUserRoles.getInstance(subUserRefId,subUserLoginId, response.toString());
                                    AppUtils.showFragment(activity, fragment, XmwcsConstant.tagUpdateSubUserRoles);
                                    // Shows the update's message, not the roles response's
                                    // message.
                                    toast = XMWToast.makeText(activity, message, Toast.LENGTH_LONG);
                                } else {
                                    toast = XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG);
                                }
                                toast.show();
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

            jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            jsonObjectRequestPost.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequestPost);
        }
    }

    /**
     * Flow on success: update, then the roles fetch, then removal of the list and this screen,
     * then the roles screen with the update message as a toast. The dialog is stored in the field
     * so the second request can close it.
     */
    public void networkCallUpdateSubUser() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            final JSONObject jsonObjectRequest = createUpdateSubUserJson();

            progressDialog = AppUtils.showWaitDialog(activity);
            Log.e("UpdateSubUser", "networkCallUpdateSubUser-Request = " + jsonObjectRequest.optString("opcode"));
            JsonPostRequest jsonObjectRequestPost = new JsonPostRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("UpdateSubUser", "onResponse = " + response.toString());

                            Toast toast;
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    // the wait dialog stays up until the roles list request finishes
                                    networkCallSubUserRolesListAfterUpdate(response.getString("message"));

                                } else {
                                    // On failure no second request follows, so the dialog is
                                    // closed here before the server message is shown.
                                    AppUtils.dismissWaitDialog(progressDialog);
                                    toast = XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG);
                                    toast.show();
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

            jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            jsonObjectRequestPost.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequestPost);
        }
    }

    /**
     * ON CREATE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not a MainFragmentActivity.
        super.onCreate(savedInstanceState);
        activity = (MainFragmentActivity) getActivity();
        if (getArguments() != null) {
            String parameter = getArguments().getString("json");

            try {
                // Keys are read in order and the first missing one throws. Example: without
                // "emailId", login id, ref id and both names are set, while email and mobile stay
                // null.
                JSONObject jsonObject = new JSONObject(parameter);
                subUserLoginId = jsonObject.getString("userid");
                subUserRefId = jsonObject.getString("userrefid");
                subUserFirstName = jsonObject.getString("firstname");
                subUserLastName = jsonObject.getString("lastname");
                subUserEmailId = jsonObject.getString("emailId");
                subUserMobileNumber = jsonObject.getString("mobileNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ON CREATE VIEW
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.update_sub_user, container, false);
        initComponent(rootView);
        return rootView;
    }

    /**
     * The order matters: views, then typefaces, then credentials, then prefill, and only then
     * listeners, so no request can start before the auth token is loaded.
     */
    private void initComponent(View rootView) {
        inflateScreen(rootView);
        setTypeFace();
        getLocalStorageCredentials();
        setArgumentsData();

        password.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables() is the right-hand drawable, in the order left,
                // top, right, bottom.
                int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as hitting the eye icon when rawX is at least the field's right
                    // edge minus the icon width. Example: right 1000 with a 60-pixel icon toggles
                    // for rawX ≥ 940.
                    if(event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        String pwd;
                        if (!visibleEye) {
                            visibleEye = true;
                            // The text is read before and written back after the input type and
                            // icon change, so the typed password stays in the field.
                            pwd = password.getText().toString();
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_black, 0);
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            password.setText(pwd);
                        } else {
                            visibleEye = false;
                            pwd = password.getText().toString();
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_grey, 0);
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            password.setText(pwd);

                        }
                        // Returning true consumes the tap on the icon. Other touches return false
                        // and go through normal EditText handling.
                        return true;
                    }
                }
                return false;
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first name is checked, and only for being exactly empty. A single space
                // passes, and the other fields may be blank.
                if(firstName.getText().toString().equals("")) {
                    firstName.setError("Enter name");
                } else {
                    // Hides the keyboard before the request so it does not cover the wait dialog
                    // or the following screen.
                    AppUtils.hideKeyboardForFragment(activity, UpdateSubUser.this);
                    networkCallUpdateSubUser();
                }
            }
        });

        buttonViewRoles.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fetches the roles first and opens the roles screen only if the response reports
                // SUCCESS.
                networkCallSubUserRolesList();
            }
        });

        buttonRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal always goes through the confirmation dialog rather than sending the
                // request directly.
                showAlertDialog();
            }
        });

    }

}
