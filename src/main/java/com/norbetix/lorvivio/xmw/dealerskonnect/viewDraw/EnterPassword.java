/*
 * Lets a user set a new password for their account. It reads an auth token and user name from the
 * launching intent, checks the two password fields when submit is tapped, and posts them as a form
 * to the service URL. The reply arrives on a Handler. If the reply text contains "$", it is split
 * into a numbered list, and it is shown in a dialog chosen by the reply's status. onCreate must
 * inflate the layout before initializeVariables looks up the views, and the request is built only
 * after every check passes.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Keep;

import core.app.base.lib.network.NetworkResponseData;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;

import java.util.StringTokenizer;

@Keep
public class EnterPassword extends XMWActivity {

    /**
     * Sent as USER_ID, and filled from the USER_NAME extra.
     */
    String userName;

    /**
     * Filled from the AUTH_TOKEN extra and sent back under the field key authToken.
     */
    String authToken;

    String oldPassword;

    EditText password, confirmPassword;

    XMWButton buttonSubmit;

    /**
     * Replaced by a new instance on each sendRequestParameters call.
     */
    DotFormPost dotFormPost;

    /**
     * Same object as this, kept so the anonymous listener and handler can pass the activity as a
     * context.
     */
    XMWActivity activity;

    /**
     * Throws NullPointerException if the activity starts with no extras at all. A single missing
     * key just leaves its field null, and that null is later put into the field map as is.
     */
    private void getIntentParameters() {
        authToken = getIntent().getExtras().getString("AUTH_TOKEN");
        userName = getIntent().getExtras().getString("USER_NAME");
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it exists.
     */
    private void initializeVariables() {
        activity = this;

        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);

        buttonSubmit = (XMWButton) findViewById(R.id.submit);
    }


    /**
     * Builds the change-password form from fixed adapter and form ids plus the current module
     * context. Its field map holds both typed passwords, the user id, an empty old password and
     * the token. The EditTexts are read at call time, so calling this before the checks would send
     * unchecked text.
     */
    private DotFormPost sendRequestParameters() {
        dotFormPost = new DotFormPost();

        dotFormPost.setAdapterId("ADT_SAP_2");
        dotFormPost.setAdapterType("SAP");
        dotFormPost.setModuleContext(ClientVariable.currentModuleContext());
        dotFormPost.setFormId("DOT_FORM_1");
        dotFormPost.setFormTitle("Change Password");

        dotFormPost.getFieldMap().put("NEW_PASSWORD", password.getText().toString());
        dotFormPost.getFieldMap().put("CONFIRM_PASSWORD", confirmPassword.getText().toString());

        dotFormPost.getFieldMap().put("USER_ID", userName);
        dotFormPost.getFieldMap().put("OLD_PASSWORD", "");
        dotFormPost.getFieldMap().put("authToken", authToken);

        return dotFormPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Black_NoTitleBar);

        setContentView(R.layout.enter_password);

        // Runs before the listener is attached, because buttonSubmit is only assigned here.
        initializeVariables();

        getIntentParameters();

        buttonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The checks run in order (empty, fewer than 8 characters, mismatch) and only the
                // first failure is reported. For example, "abc" with confirm "xyz" shows the
                // length error on the field and never reaches the mismatch toast. Spaces count
                // toward the 8.
                if (password.getText().toString().equals("")) {
                    password.setError("Enter password");

                } else if (password.getText().length() < 8) {
                    password.setError("The password should be of minimum 8 characters");
                } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    XMWToast.makeText(activity, "Password and Confirm passwords are not same", Toast.LENGTH_LONG).show();
                } else {

                    // This local shadows the field, but both refer to the same new object.
                    DotFormPost dotFormPost = sendRequestParameters();
                    Log.e("EnterPassord", "dotFormPost prepared");

                    // Create Response Handler

                    Handler postResponseHandler = new Handler() {
                        // Create handleMessage function

                        @Override
                        public void handleMessage(Message msg) {

                            // Get Network Response Data object from Message
                            NetworkResponseData networkResponse = (NetworkResponseData) msg.obj;
                            // Check for the type of object returned
                            if (networkResponse.getResponse() instanceof DotFormResponse) {
                                // Replies of any other type are dropped without a dialog.
                                DotFormResponse postResponseData = (DotFormResponse) networkResponse.getResponse();

                                Log.v("Debug", "postResponse:  " + postResponseData.getJson().toString());
                                StringBuffer message = new StringBuffer();
                                try {
                                    String receivedMessage = postResponseData.getMessage();
                                    // Text containing "$" becomes a numbered list. For example,
                                    // "a$null$b" yields "1. a\n2. b\n". Tokens equal to "null" in
                                    // any case are skipped without using up a number, and
                                    // StringTokenizer drops the empty tokens between consecutive
                                    // "$".
                                    if (receivedMessage.indexOf("$") != -1) {
                                        Log.v("Debug", "Message recd: " + receivedMessage);
                                        StringTokenizer st = new StringTokenizer(receivedMessage, "$");
                                        int count = 1;
                                        while (st.hasMoreTokens()) {
                                            String token = st.nextToken();
                                            if (!token.equalsIgnoreCase("null")) {
                                                message.append(count + ". " + token + "\n");
                                                count = count + 1;
                                            }
                                        }
                                    } else {
                                        message.append(receivedMessage);
                                    }
                                } catch (Exception e) {
                                    // If getMessage returns null, indexOf throws and execution
                                    // lands here, so the dialog below still opens but with empty
                                    // text.
                                    e.printStackTrace();
                                }

                                // Passes true when the status is "1" in any case, and false for
                                // every other value. The title is the same either way.
                                if (postResponseData.getStatus().equalsIgnoreCase("1")) {//SUCCESS
                                    ClientConstants.XMW_UTIL.showMessageDialog(activity, message.toString(), "Change Password", true);
                                } else {
                                    ClientConstants.XMW_UTIL.showMessageDialog(activity, message.toString(), "Change Password", false);

                                }

                            }
                        }
                    };
                    // The handler was created on the UI thread, so its Looper delivers the reply
                    // there, where the dialog can be shown.
                    ClientConstants.NETWORK_UTIL.sendPostRequest("FOR_CHANGE_PASSWORD", dotFormPost, activity, XmwcsConstant.SERVICE_URL, postResponseHandler);
                }
            }
        });
    }
}
