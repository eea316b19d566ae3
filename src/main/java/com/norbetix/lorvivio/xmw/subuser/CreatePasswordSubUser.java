/*
 * Sub-user creation screen: when its view is created, it asks the server for a registration code.
 * It then collects the new user's names, email, mobile number and password and submits them
 * together with that code. onCreateView must call inflateScreen before setTypeFace and the
 * listeners, and getLocalStorageCredentials before the first request, because both requests read
 * the customer code and auth token it sets. Each request posts JSON with an "opcode", the auth
 * token and a "data" object to XmwcsConstant.URL_OPCODE_API through the shared Volley queue, with
 * a progress dialog until a reply or error arrives. A successful submit opens SubUserRoles with
 * the server's text and the generated code.
 */
package com.norbetix.lorvivio.xmw.subuser;

import com.android.volley.DefaultRetryPolicy;
import android.app.ProgressDialog;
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
public class CreatePasswordSubUser extends XMWFragment {


    /**
     * Each call returns a new fragment built with no arguments.
     */
    public static XMWFragment getInstance() {
        return new CreatePasswordSubUser();
    }

    /**
     * View references are filled by inflateScreen and stay null until onCreateView has run.
     */
    TextView headline, subHeadline, generagtedRegCode, labelNameSubUser, labelPassword;
    EditText firstName, lastName, emailId, mobileNumber, password;
    Button buttonSubmit;
    /**
     * customerCode and authToken come from ClientVariable for the current module. generatedCode
     * holds the code from the first request and is later passed to SubUserRoles.
     */
    String customerCode, generatedCode, authToken;
    XMWActivity activity;
    /**
     * Tracks whether the password is currently shown as plain text; the eye drawable flips it.
     */
    boolean visibleEye = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast means this fragment only works in a MainFragmentActivity; under any other
        // activity it throws here.
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.create_sub_user, container, false);
        inflateScreen(view);
        setTypeFace();
        getLocalStorageCredentials();
        // This runs every time the view is created, so returning to the screen requests a fresh
        // code and overwrites generatedCode.
        networkCallGenerateRegcode();


        /* toggle password visibility when the right-hand drawable is tapped */
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, because the order is
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within one drawable width of the field's right edge counts as a
                    // tap on the eye. Other touches return false and reach the field normally.
                    if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (!visibleEye) {
                            visibleEye = true;
                            String passwordText = password.getText().toString();
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_black, 0);
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            // The text captured before the input-type change is set back so the
                            // field keeps what the user typed.
                            password.setText(passwordText);
                        } else {
                            visibleEye = false;
                            String passwordText = password.getText().toString();
                            password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_grey, 0);
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            password.setText(passwordText);
                        }
                        // Consuming the event stops the field from also handling this tap as an
                        // ordinary touch.
                        return true;
                    }
                }
                return false;
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in screen order, and only the first empty one gets focus and
                // an error. Only an exact empty string fails, so text made of spaces passes.
                if (firstName.getText().toString().equals("")) {
                    firstName.requestFocus();
                    firstName.setError("Enter first name");
                } else if (lastName.getText().toString().equals("")) {
                    lastName.requestFocus();
                    lastName.setError("Enter last name");
                } else if (emailId.getText().toString().equals("")) {
                    emailId.requestFocus();
                    emailId.setError("Enter email id");
                } else if (mobileNumber.getText().toString().equals("")) {
                    mobileNumber.requestFocus();
                    mobileNumber.setError("Enter mobile number");
                } else if (password.getText().toString().equals("")) {
                    password.requestFocus();
                    password.setError("Enter password");
                } else {
                    // The keyboard is hidden before the request so the progress dialog is not
                    // covered.
                    AppUtils.hideKeyboardForFragment(activity, CreatePasswordSubUser.this);
                    networkCallSubmit();
                }

            }
        });

        return view;
    }


    private void inflateScreen(View v) {
        headline = (TextView) v.findViewById(R.id.headline);
        subHeadline = (TextView) v.findViewById(R.id.sub_headline);
        generagtedRegCode = (TextView) v.findViewById(R.id.generated_reg_code);
        labelNameSubUser = (TextView) v.findViewById(R.id.label_name);
        firstName = (EditText) v.findViewById(R.id.firstname);
        lastName = (EditText) v.findViewById(R.id.lastname);
        labelPassword = (TextView) v.findViewById(R.id.label_password);
        emailId = (EditText) v.findViewById(R.id.emailid);
        mobileNumber = (EditText) v.findViewById(R.id.mobilenumber);
        password = (EditText) v.findViewById(R.id.password);
        buttonSubmit = (Button) v.findViewById(R.id.button_submit);
    }

    private void setTypeFace() {
        headline.setTypeface(AppUtils.getTypeface(activity, 1));
        generagtedRegCode.setTypeface(AppUtils.getTypeface(activity, 1));
        subHeadline.setTypeface(AppUtils.getTypeface(activity, 2));
        labelNameSubUser.setTypeface(AppUtils.getTypeface(activity, 2));
        labelPassword.setTypeface(AppUtils.getTypeface(activity, 2));
    }

    /**
     * Must run before either JSON builder, which both read customerCode and authToken.
     */
    private void getLocalStorageCredentials() {

        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        customerCode = clientVariable.getCLIENT_USER_LOGIN().getUserName();
        authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
    }

    /**
     * Builds, for example,
     * {"opcode":"generatesubuserreg","authToken":<token>,"data":{"username":<customer code>}}. A
     * JSONException is only printed, and the object built so far is returned. org.json drops a
     * null token from the output.
     */
    public JSONObject createGenerateRegcodeJson() {
        JSONObject generateRegCodeJson = new JSONObject();

        try {
            generateRegCodeJson.put("opcode", "generatesubuserreg");
            generateRegCodeJson.put("authToken", authToken);
            JSONObject dataObject = new JSONObject();
            dataObject.put("username", customerCode);
            generateRegCodeJson.put("data", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return generateRegCodeJson;
    }

    /**
     * subuserid is read from the generated-code view, so it carries the server's code only after
     * the first request has succeeded. middlename is always sent empty.
     */
    public JSONObject createSubmitJson() {
        JSONObject submitJson = new JSONObject();
        try {
            submitJson.put("opcode", "subuser");
            submitJson.put("authToken", authToken);
            JSONObject dataObject = new JSONObject();
            dataObject.put("username", customerCode);
            dataObject.put("subuserid", generagtedRegCode.getText().toString());
            dataObject.put("firstname", firstName.getText().toString());
            dataObject.put("middlename", "");
            dataObject.put("lastname", lastName.getText().toString());
            dataObject.put("emailid", emailId.getText().toString());
            dataObject.put("mobilenumber", mobileNumber.getText().toString());
            dataObject.put("password", password.getText().toString());
            submitJson.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitJson;
    }

    public void networkCallGenerateRegcode() {
        // Without a network, nothing is sent and no message is shown.
        if (NetworkUtil.isNetworkAvailable(activity)) {

            JSONObject sendObject = createGenerateRegcodeJson();
            final ProgressDialog progressDialog = AppUtils.showProgressDialog(activity, "Please wait!");
            Log.e("CreatePasswordSubUser", "networkCallGenerateRegcode-Request opcode = " + sendObject.optString("opcode"));

            Request jsonObjectReqest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, sendObject,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            handleResponse((JSONObject) o);
                        }

                        void handleResponse(JSONObject response) {
                            // The dialog is dismissed first so it closes even if reading the reply
                            // throws below.
                            AppUtils.dismissProgressDialog(progressDialog);
                            Log.e("CreatePasswordSubUser", "onResponse = " + response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    // status must equal "SUCCESS" exactly; any other value shows
                                    // the server's "message" in a toast, and generatedCode keeps
                                    // its old value.
                                    generatedCode = response.getString("Data");
                                    generagtedRegCode.setText(generatedCode);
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
                    // An error only closes the dialog; the registration code view keeps whatever
                    // it showed before.
                    AppUtils.dismissProgressDialog(progressDialog);
                }
            });
            // The timeout is 60 seconds with no retries and a backoff multiplier of 1.0, so a slow
            // server fails after a single attempt.
            jsonObjectReqest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            jsonObjectReqest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectReqest);
        }
    }

    public void networkCallSubmit() {
        // Same network guard as the code request: when offline, the submit tap does nothing
        // visible.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            JSONObject sendObject = createSubmitJson();
            final ProgressDialog progressDialog = AppUtils.showProgressDialog(activity, "Please wait!");
            Log.e("CreatePasswordSubUser", "networkCallSubmit-Request opcode = " + sendObject.optString("opcode"));
            Request jsonObjectReqest = new JsonPostRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, sendObject,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            handleResponse((JSONObject) o);
                        }

                        void handleResponse(JSONObject response) {
                            AppUtils.dismissProgressDialog(progressDialog);
                            Log.e("CreatePasswordSubUser", "onResponse = " + response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {

                                    String messageFromServer = response.getString("Data ");
                                    // The success text and generatedCode are handed to
                                    // SubUserRoles, which is shown under the
                                    // XmwcsConstant.tagSubUserRoles tag.
                                    XMWFragment subUserRoles = SubUserRoles.getInstance(messageFromServer, generatedCode);
                                    AppUtils.showFragment(activity, subUserRoles, XmwcsConstant.tagSubUserRoles);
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
                    // As with the code request, an error only closes the dialog and leaves the
                    // entered fields for another try.
                    AppUtils.dismissProgressDialog(progressDialog);
                }
            });
            jsonObjectReqest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            jsonObjectReqest.setTag(new Date());
            RequestQueueManager.getInstance(activity).addToRequestQueue(jsonObjectReqest);
        }
    }


}
