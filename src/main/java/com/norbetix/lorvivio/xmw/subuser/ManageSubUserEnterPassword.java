/*
 * Asks the signed-in dealer to re-enter their password and checks it with a "dealerverification"
 * call before the sub-user list is shown. onCreateView binds the views, applies typefaces and
 * loads the login name and OAuth token from ClientVariable. It then wires two listeners: one
 * toggles password visibility when the field's right-hand icon is tapped, and the other submits
 * non-empty input. On a SUCCESS status the field is cleared and a new ManageSubUserAddNewUser_List
 * is shown under its tag; any other status shows the server's message. visibleEye is the state
 * shared between touches and records which icon and input type are in effect.
 */
package com.norbetix.lorvivio.xmw.subuser;

import com.android.volley.DefaultRetryPolicy;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostRequest;
import network.RequestQueueManager;
import app.productsearch.AppUtils;
import app.productsearch.NetworkUtil;

@Keep
public class ManageSubUserEnterPassword extends XMWFragment {
    String customerCode, authToken;
    TextView heading, subHeading, labelPassword;
    EditText password;
    Button buttonSubmit;
    XMWActivity activity;
    /**
     * false means the password is masked and the grey icon is showing. The value flips on each tap
     * of the icon.
     */
    boolean visibleEye = false;
    String TAG = "ManageSubUserEnterPassword";

    private void getLocalStorageCredentials() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        customerCode = clientVariable.getCLIENT_USER_LOGIN().getUserName();
        authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
    }

    private void inflateScreen(View view) {
        heading = (TextView) view.findViewById(R.id.heading);
        subHeading = (TextView) view.findViewById(R.id.sub_heading);
        labelPassword = (TextView) view.findViewById(R.id.label_password);
        password = (EditText) view.findViewById(R.id.password);
        buttonSubmit = (Button) view.findViewById(R.id.button_submit);
    }

    private void removePreviouslyAddedFragments() {
        AppUtils.removeFragment(activity, XmwcsConstant.tagManageSubUserEnterPassword);
    }

    private void setTypeFace() {
        heading.setTypeface(AppUtils.getTypeface(activity, 1));
        subHeading.setTypeface(AppUtils.getTypeface(activity, 2));
        labelPassword.setTypeface(AppUtils.getTypeface(activity, 2));
        buttonSubmit.setTypeface(AppUtils.getTypeface(activity, 1));
    }

    /**
     * Sends the password exactly as typed, without trimming, under data.password next to the login
     * user name. On JSONException the object built so far is returned.
     */
    public JSONObject createSubmitJson() {
        JSONObject jsonRootObject = new JSONObject();
        try {
            jsonRootObject.put("opcode", "dealerverification");
            jsonRootObject.put("authToken", authToken);

            JSONObject jsonData = new JSONObject();
            jsonData.put("username", customerCode);
            jsonData.put("password", password.getText().toString());

            jsonRootObject.put("data", jsonData);
        }catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonRootObject;
    }

    public void networkCallVerifyDealer() {
        // When offline, the tap has no visible effect beyond the keyboard already having been
        // hidden by the click handler.
        if(NetworkUtil.isNetworkAvailable(activity)) {
            final JSONObject jsonObject = createSubmitJson();
            final XMWProgressDialog progressDialog = AppUtils.showWaitDialog(activity);
            // Only the opcode is logged; the request carries the password and auth token
            Log.e(TAG, "networkCallSubmitAction-Request = " + jsonObject.optString("opcode"));
            Request jsonObjectRequest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed first so it does not stay open when a key below
                            // is missing and parsing throws.
                            AppUtils.dismissWaitDialog(progressDialog);
                            Log.e(TAG, "onResponse = " + response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {

                                    // The verified password is cleared from the field before the
                                    // next screen is shown.
                                    password.setText("");

                                    XMWFragment manageSubUserAddNewUser_list = ManageSubUserAddNewUser_List.getInstance();
                                    AppUtils.showFragment(activity, manageSubUserAddNewUser_list, XmwcsConstant.tagManageSubUserAddNewUser_List);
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
                    AppUtils.dismissWaitDialog(progressDialog);
                    // Unlike the list and roles screens, a transport failure here also shows a
                    // message asking the user to retry.
                    XMWToast.makeText(activity, "Unable to verify password. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
            // Uses a 60-second timeout with no retries, so one failed attempt ends in the error
            // toast above.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            jsonObjectRequest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not MainFragmentActivity.
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_sub_user_enter_password, container, false);

        inflateScreen(rootView);
        setTypeFace();
        // The credentials are only used when Submit builds the request, so reading them after view
        // setup is early enough.
        getLocalStorageCredentials();

        // Tapping the eye icon at the right end toggles password visibility
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only the finger-up event is checked, so one tap toggles once and not on both
                // press and release.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. The tap counts
                    // as hitting it when its x lies within the icon's width of the field's right
                    // edge. Example: with a right edge of 600 and an icon width of 48, any x of
                    // 552 or more toggles. The field needs a right drawable, or index 2 is null
                    // and this line throws.
                    if (motionEvent.getRawX() >= (password.getRight() - password.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        String passwordText;
                        int inputType;
                        if (!visibleEye) {
                            visibleEye = true;
                            passwordText = password.getText().toString();

                            // The black icon with the visible-password variation shows the
                            // characters. The else branch restores the grey icon and masking.
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_black, 0);
                            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                        } else {
                            visibleEye = false;
                            passwordText = password.getText().toString();

                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_grey, 0);
                            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        }
                        // The text is read before the input type changes and written back after
                        // it, so the field ends with the same characters.
                        password.setInputType(inputType);
                        password.setText(passwordText);
                        // Consuming the event keeps the tap on the icon from reaching the field's
                        // normal touch handling. Touches elsewhere return false and edit as usual.
                        return true;
                    }
                }
                return false;
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input sets an inline error and sends nothing. A field holding only spaces
                // is not empty and is sent.
                if (!password.getText().toString().equals("")) {
                    AppUtils.hideKeyboardForFragment(activity, ManageSubUserEnterPassword.this);

                    networkCallVerifyDealer();
                } else {
                    password.setError("Enter password");
                }
            }
        });

        return rootView;
    }
}
