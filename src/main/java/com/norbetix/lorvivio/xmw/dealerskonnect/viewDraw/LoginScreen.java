/*
 * Runs the login screen: it restores a saved user name and encrypted password, starts a version
 * check, and signs the user in either from the form or automatically when the saved login is under
 * 24 hours old. Every login path puts a UserLogin with device details into ClientVariable and
 * sends a FOR_LOGIN request through ClientConstants.NETWORK_UTIL, first rewriting the static
 * XmwcsConstant URLs for the chosen server. A forgotten password is handled by an emailed reset
 * request or an OTP flow: request OTP, verify OTP, then open EnterPassword with the returned
 * token. The SharedPreferences editor, the shared calendar and date format, and the text fields
 * are shared by these paths, so onCreate must set them before any handler or click runs.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import lib.app.core.common.network.NetworkCallback;
import lib.app.core.common.data.NetworkResponseData;
import lib.app.core.common.util.AppInitializer;
import lib.app.core.common.util.FormSessionStore;
import lib.app.core.common.util.RootChecker;
import lib.app.core.common.util.SecurityUtil;
import lib.app.core.common.util.VersionChecker;
import lib.app.core.common.util.ViewUtil;
import lib.app.core.common.request.RequestQueueProvider;
import lib.app.core.common.request.ServiceRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.clientStruct.UserLogin;
import com.norbetix.lorvivio.xmw.clientStruct.VersionInfo;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;

import com.google.android.gcm.GCMRegistrar;

import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keep stops code shrinking from removing or renaming this activity, so it can still be reached by
 * its class name.
 */
@Keep
public class LoginScreen extends XMWActivity {

    /**
     * Log tag used by the invoice-push and root-check messages.
     */
    String TAG = "LoginScreen";
    /**
     * Set to this in onCreate and used as the Context for dialogs, requests, toasts and
     * VersionChecker; it stays null until that assignment, so nothing that reads it may run
     * earlier.
     */
    public XMWActivity activity;
    /**
     * Private preferences file named by pref_Name, holding the keys uname, enc_pwd, Last_Login,
     * Keep_Signin and Last_Auto_Login.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by authenticate, autoLogin and the init handler; staged changes reach disk
     * only when commit is called.
     */
    private SharedPreferences.Editor edit;
    String pref_Name = "LoginDetail";
    private Thread initThread;
    private EditText uName, pWord;
    CheckBox keepSignin;
    /**
     * calendar and sdf are shared fields that are reassigned by the version handler and the Later
     * button just before autoLogin reads them, and are used by authenticate to stamp Last_Login.
     */
    Calendar calendar;
    /**
     * Used both to write and to parse Last_Login, so its pattern must stay the same; a value saved
     * under another pattern fails to parse and auto-login is then skipped.
     */
    SimpleDateFormat sdf;
    /**
     * Module id sent with every login; onCreate replaces the empty default with the intent's
     * module extra or a built-in id.
     */
    String moduleDef = "";
    /**
     * Both are empty strings when nothing is stored, and auto-login requires each to be longer
     * than one character.
     */
    String savedPass, savedUname;

    /**
     * Progress dialog shown while the init thread's version check runs; the init handler cancels
     * it on any outcome other than a successful check.
     */
    XMWProgressDialog prog;

    /**
     * Built once in onCreate before the stored password is decrypted; the same key encrypts the
     * password on the next login.
     */
    private Key key;
    /**
     * Output of convertOriginalPasswordToSecure; it is an empty string when encryption throws.
     */
    private String encryptedPassword;
    /**
     * Raw enc_pwd value read from preferences in onCreate and fed to
     * convertSecurePasswordToOriginal.
     */
    private String getEncryptedPassword;
    /**
     * Starts empty so that savedPass is an empty string when no encrypted password was stored.
     */
    private String decryptedPassword = "";

    int REQUEST_CODE_ASK_PERMISSIONS = 0;
    /**
     * Assigned each time the verify dialog is built, so that createVerifyOtpJson reads the field
     * of the dialog currently shown.
     */
    EditText enterOtp;

    /**
     * Receives the VersionChecker result started at the end of onCreate: what 0 forces an update,
     * what 1 offers an optional one, and what 2 means no update, which then allows auto-login.
     */
    Handler versionCheckResponseHandler = new Handler() {
        public void handleMessage(Message message) {
            // Forced update: the dialog offers only Download and is made non-cancelable, so the
            // user cannot dismiss it and continue to log in.
            if (message.what == 0) {
                try {
                    final VersionInfo versionInfo = (VersionInfo) message.obj;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    downloadNewVersion(versionInfo);
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // setCancelable is applied to the AlertDialog returned by show(), which works
                    // because it acts on the dialog instance that is already showing.
                    builder.setTitle(activity.getResources().getString(R.string.app_name))
                            .setMessage(activity.getResources().getString(R.string.init_error1))
                            .setIcon(R.drawable.ic_launcher)
                            .setPositiveButton("Download", dialogClickListener).show()
                            .setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.what == 1) {
                // Optional update: getVersion shows Download and Later, and Later falls through to
                // the same auto-login check as what 2.
                VersionInfo info = (VersionInfo) message.obj;
                getVersion(info);
            } else if (message.what == 2) {
                // Auto-login needs both a saved user name and a decrypted password, each longer
                // than one character, which happens only after a login with Keep signed in
                // checked.
                if (savedPass.length() > 1 && savedUname.length() > 1) {
                    calendar = Calendar.getInstance();
                    sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                    Calendar singinCal = Calendar.getInstance();
                    String date = prefs.getString("Last_Login", "");
                    // Last_Login is removed when Keep signed in is unchecked, so an empty value
                    // means there is nothing to resume.
                    if (!date.equals("")) {
                        try {
                            // If parsing fails, singinCal keeps the time it was created with,
                            // which is not earlier than calendar, so the second test below fails
                            // and no auto-login happens.
                            singinCal.setTime(sdf.parse(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The window is 24*60*60*1000 = 86,400,000 ms. A login saved 23 hours ago
                        // gives 82,800,000, which is inside the window, so autoLogin runs; 25
                        // hours ago gives 90,000,000, which is outside. A timestamp in the future
                        // fails the second test.
                        if (calendar.getTimeInMillis() - singinCal.getTimeInMillis() < (24 * 60 * 60 * 1000) && calendar.getTimeInMillis() > singinCal.getTimeInMillis()) {
                            autoLogin();
                        }
                    }
                }
            }
        }
    };

    /**
     * Hands the download URL from VersionInfo to whatever app handles ACTION_VIEW for it, usually
     * a browser.
     */
    private void downloadNewVersion(VersionInfo versionInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(versionInfo.getDownloadUrl()));
        activity.startActivity(intent);
    }

    /**
     * The reset and OTP requests are keyed by user id, so the id field must be filled before the
     * options dialog opens.
     */
    private void forgotPassword() {
        if (uName.getText().toString().equals("")) {
            uName.requestFocus();
            uName.setError(getResources().getString(R.string.login_error2));
        } else {
            showForgotPasswordDialog();
        }
    }

    /**
     * With no stored registration id it asks GCMRegistrar to register with the sender id;
     * otherwise it reports the existing id to the app server on a background task.
     */
    private void registrationProcess(Context context) {
        GCMRegistrar.a(context);
        GCMRegistrar.b(context);
        final String regId = GCMRegistrar.getRegistrationId(context);

        if (regId.equals("")) {
            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
        } else {

            try {
                // The task is kept in mRegisterTask while it runs and cleared in onPostExecute.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs in doInBackground, off the UI thread; the boolean reports whether
                        // the app server accepted regId.
                        boolean registered =
                                ServerUtilities.register(context, regId);
                        // Registration with the app server failed
                        if (!registered) {
                            GCMRegistrar.v(context);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };
                // execute AsyncTask
                mRegisterTask.execute(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the running registration task, or null when none is running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask = null;

    /**
     * Turns the "Click here" part of the resend text into a link that requests a new OTP.
     */
    private void setResendOtpRequestHyperLink(TextView termsAndConditionsTextView) {

        ViewUtil.setLink(termsAndConditionsTextView,
                "Click here to Resend",
                "Click here",
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A null dialog is passed on purpose: the Resend OTP branch of
                        // networkRequestOtp only shows a toast and never touches the dialog.
                        networkRequestOtp("Resend OTP", null);
                    }

                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        super.updateDrawState(ds);
                        // Colors the link blue and underlines it; updateDrawState runs each time
                        // the span is drawn.
                        ds.setColor(ContextCompat.getColor(activity, R.color.blue));
                        ds.setUnderlineText(true); // set to false to remove underline
                    }
                });
    }

    /**
     * Options dialog offering an email reset or a phone OTP; touching outside does not close it.
     */
    private void showForgotPasswordDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        final View dialogView = getLayoutInflater().inflate(R.layout.forgot_password_dialog, null);

        alertDialogBuilder.setView(dialogView);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferred server comes from PREF_LIST, defaulting to the production base; the URLs
        // derived below are static, so they are rebuilt here to make the reset and OTP requests go
        // to that server.
        final String server = sharedPref.getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

        XmwcsConstant.SERVICE_URL_BASE_CONTEXT = server;
        XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
        XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
        XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
        XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";

        final TextView textViewEmail= dialogView.findViewById(R.id.email);
        final TextView textViewPhone= dialogView.findViewById(R.id.phone_number);

        final AlertDialog dialog = alertDialogBuilder.create();

        // Email option: sends FOR_FORGOT_PASSWORD with the user id and a fixed module id through
        // the shared network utility, whose listener handles the reply.
        textViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uName.getText().toString().equals("")) {
                    XMWToast.makeText(activity, "Enter user id", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("USER_ID", uName.getText().toString());
                    map.put("MODULE_ID", "xhavellsdealer");
                    ClientConstants.NETWORK_UTIL.sendRequest("FOR_FORGOT_PASSWORD", map, activity, XmwcsConstant.SERVICE_URL, new NetworkCallback(activity, "", uName.getText().toString()).listener);
                }
            }
        });
        textViewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uName.getText().toString().equals("")) {
                    XMWToast.makeText(activity, "Enter user id", Toast.LENGTH_LONG).show();
                } else {
                    // Phone option: the dialog is passed so that a successful OTP request can
                    // close it before the verify dialog opens.
                    networkRequestOtp("Request OTP", dialog);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Collects the OTP with a resend link; a blank submit only shows a toast and sends nothing.
     */
    private void showVerifyOTPDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        final View dialogView = getLayoutInflater().inflate(R.layout.verify_otp, null);

        alertDialogBuilder.setView(dialogView);

        // The view ids enter_otp, resend_otp_request and submit come from the verify_otp layout;
        // submit is cast to XMWButton.
        enterOtp= dialogView.findViewById(R.id.enter_otp);
        final TextView termsAndConditionsTextView= dialogView.findViewById(R.id.resend_otp_request);
        final Button submit = (XMWButton) dialogView.findViewById(R.id.submit);

        setResendOtpRequestHyperLink(termsAndConditionsTextView);

        final AlertDialog dialog = alertDialogBuilder.create();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(enterOtp.getText().toString().equals(""))
                {
                    XMWToast.makeText(activity, "Enter OTP", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The dialog is passed so that a SUCCESS verification can dismiss it.
                    networkVerifyOtp(dialog);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Login from the form: it runs the root check, records any invoice push, saves or clears
     * remembered credentials, chooses the server and sends FOR_LOGIN. The request is sent even
     * while a root dialog is showing.
     */
    protected void authenticate() {
        runRootCheck();

        // A notification intent with INVOICE_PUSH set to YES marks the session so that the
        // notification key is carried past login.
        if (getIntent().hasExtra("INVOICE_PUSH")) {
            String openNotificationScreen = getIntent().getExtras().getString("INVOICE_PUSH");
            String requestKey = getIntent().getExtras().getString("KEY");
            Log.e(TAG,
                    "toOpenNotificationScreen......................."
                            + openNotificationScreen);
            if (openNotificationScreen.equals("YES")) {
                FormSessionStore.getInstance().setInvoicePush(true);
                FormSessionStore.getInstance().setNotificationKey(requestKey);
            }
        }

        try {
            // The user name is saved whatever the checkbox state, which is why the field is
            // pre-filled on the next launch.
            edit.putString("uname", uName.getText().toString());
            convertOriginalPasswordToSecure();
            // Only a checked box stores the encrypted password and a timestamp; the version
            // handler uses that timestamp for the 24-hour auto-login window.
            if (keepSignin.isChecked()) {
                edit.putString("enc_pwd", encryptedPassword);
                calendar = Calendar.getInstance();
                edit.putString("Last_Login", sdf.format(calendar.getTime()));
                edit.putString("Keep_Signin", "YES");
                System.out.println("-------Last Login: " + sdf.format(calendar.getTime()));
            } else {
                // Unchecking removes all three keys, which disables auto-login on the next launch
                // because Last_Login is then empty.
                edit.remove("enc_pwd");
                edit.remove("Last_Login");
                edit.remove("Keep_Signin");
            }
            // commit writes synchronously, so the saved values are on disk before the request is
            // sent.
            edit.commit();

            TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);

            UserLogin userLogin = new UserLogin();

            // This user name, in any letter case, switches the base URL to the demo server and
            // sends a fixed account name in its place.
            if (uName.getText().toString().equalsIgnoreCase("demouser")) {
                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
                XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";

                userLogin.setUserName("CTA0017");
                Log.v("Debug", "demouser");
            } else {
                // Any other user targets the PREF_LIST server, the production base by default, and
                // sends the typed name.
                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                final String server = sharedPref.getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = server;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
                XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";

                userLogin.setUserName(uName.getText().toString());

                System.out.println("Prefered Server is: " + server);
            }


            // The request carries the typed password; the encrypted copy exists only for
            // preferences.
            userLogin.setPassword(pWord.getText().toString());
            userLogin.setModule(moduleDef);//app id
            userLogin.setLanguage("en");
            HashMap<String, String> deviceInfo = new HashMap<String, String>();
            deviceInfo.put("DEVICE_MODEL", "Android");
            // Device details sent with the login: a fixed model label, the IMEI from ViewUtil and
            // the build product name.
            deviceInfo.put("IMEI", ViewUtil.getImei(activity));
            deviceInfo.put("DEVICE_DETAIL", android.os.Build.PRODUCT);


            userLogin.setDeviceInfo(deviceInfo);
            // The login is stored in ClientVariable under the current module context and read back
            // from there for the request, so other code can later reach the same object.
            ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(userLogin);

            Log.e("Loginscreen", "ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN() = " + ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getLoginInfo());
            ClientConstants.NETWORK_UTIL.sendRequest("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL,
                    new NetworkCallback(activity, "", uName.getText().toString()).listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Login preceded by a version check on a worker thread: message 1 saves the credentials and
     * sends FOR_LOGIN, message 0 cancels the progress dialog and closes the activity, and any
     * other value only cancels the progress dialog.
     */
    protected void authenticateWithInit() {
        try {
            prog = new XMWProgressDialog(activity);

            prog.show();
            initThread = new Thread() {
                @Override
                public void run() {
                    while (!initThread.isInterrupted()) {
                        // Looper.prepare binds a looper to this worker thread so that the Handler
                        // created next receives VersionChecker's messages on it.
                        Looper.prepare();

                        final Handler h = new Handler() {
                            public void handleMessage(Message message) {
                                if (message.what == 1) {
                                    // Unlike authenticate, this path always stores the encrypted
                                    // password and sets no Last_Login, so it does not by itself
                                    // enable auto-login.
                                    edit.putString("uname", uName.getText().toString());
                                    convertOriginalPasswordToSecure();
                                    edit.putString("enc_pwd", encryptedPassword);
                                    edit.commit();
                                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

                                    UserLogin userLogin = new UserLogin();
                                    // No server or demo-user switch is done here, so the request
                                    // goes to whatever SERVICE_URL was set last.
                                    userLogin.setUserName(uName.getText().toString());
                                    userLogin.setPassword(pWord.getText().toString());
                                    userLogin.setModule(moduleDef);//app id
                                    userLogin.setLanguage("en");
                                    HashMap<String, String> deviceInfo = new HashMap<String, String>();
                                    deviceInfo.put("DEVICE_MODEL", "Android");
                                    deviceInfo.put("IMEI", ViewUtil.getImei(activity));
                                    deviceInfo.put("DEVICE_DETAIL", android.os.Build.PRODUCT);
                                    userLogin.setDeviceInfo(deviceInfo);
                                    ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(userLogin);
                                    ClientConstants.NETWORK_UTIL.sendRequest("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL,
                                            new NetworkCallback(activity, "", uName.getText().toString()).listener);
                                } else if (message.what == 0) {
                                    prog.cancel();
                                    activity.finish();
                                } else {
                                    prog.cancel();
                                }
                            }
                        };

                        // The checker is handed the thread-local handler h; its result arrives as
                        // one of the three message codes above.
                        new VersionChecker(activity, h);
                        // loop blocks this thread and dispatches messages to h until the looper
                        // quits.
                        Looper.loop();
                    }
                }

            };
            initThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resumes a remembered login: it is called only after the 24-hour check passes, with calendar
     * and sdf just reset by the caller, and it replays the saved password into the field before
     * building the same request as authenticate.
     */
    public void autoLogin() {
        runRootCheck();

        if (getIntent().hasExtra("INVOICE_PUSH")) {
            String openNotificationScreen = getIntent().getExtras().getString("INVOICE_PUSH");
            String requestKey = getIntent().getExtras().getString("KEY");
            Log.e(TAG,
                    "toOpenNotificationScreen......................."
                            + openNotificationScreen);
            if (openNotificationScreen.equals("YES")) {
                FormSessionStore.getInstance().setInvoicePush(true);
                FormSessionStore.getInstance().setNotificationKey(requestKey);
            }
        }
        // The user name field already holds savedUname from onCreate, so only the password has to
        // be restored.
        pWord.setText(savedPass);

        // Records when the auto-login ran; calendar is the current time taken by the caller just
        // before this call.
        edit.putString("Last_Auto_Login", sdf.format(calendar.getTime()));
        edit.commit();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
            UserLogin userLogin = new UserLogin();
            if (uName.getText().toString().equalsIgnoreCase("demouser")) {
                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
                XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";

                userLogin.setUserName("CTA0017");
                Log.v("Debug", "demouser");
            } else {
                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                final String server = sharedPref.getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = server;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
                XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";

                userLogin.setUserName(uName.getText().toString());
            }


            userLogin.setPassword(pWord.getText().toString());
            userLogin.setModule(moduleDef);//app id
            userLogin.setLanguage("en");
            HashMap<String, String> deviceInfo = new HashMap<String, String>();
            deviceInfo.put("DEVICE_MODEL", "Android");
            deviceInfo.put("IMEI", ViewUtil.getImei(activity));
            deviceInfo.put("DEVICE_DETAIL", android.os.Build.PRODUCT);

            userLogin.setDeviceInfo(deviceInfo);
            ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(userLogin);

            ClientConstants.NETWORK_UTIL.sendRequest("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL,
                    new NetworkCallback(activity, "", uName.getText().toString()).listener);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Encrypts the current password field with key; on any failure it stores an empty string, and
     * the equals("") check in onCreate then skips decryption.
     */
    public void convertOriginalPasswordToSecure() {
        try {
            encryptedPassword = SecurityUtil.encrypt(this.pWord.getText().toString(), key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LoginScreen", "Got Exception, password is not stored");
            // An empty value keeps a failed encryption from being mistaken for a stored password
            // on the next launch.
            encryptedPassword = "";

        }
    }

    /**
     * Decrypts getEncryptedPassword with key into decryptedPassword, which onCreate copies to
     * savedPass.
     */
    public void convertSecurePasswordToOriginal() {
        try {
            decryptedPassword = SecurityUtil.decrypt(getEncryptedPassword, key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LoginScreen", "Got Exception, using password value as it is");
            // On failure the stored text is used unchanged as the password.
            decryptedPassword = getEncryptedPassword;

        }
    }


    /**
     * Builds {"opcode":"generateOtp","data":{"CUSTOMER":<user id>}}; a JSONException is only
     * printed, and the partly built object is still returned.
     */
    public JSONObject createRequestOtpJson() {
        JSONObject objectToBeSubmit = new JSONObject();
        try {
            objectToBeSubmit.put("opcode", "generateOtp");
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("CUSTOMER", uName.getText().toString());
            objectToBeSubmit.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectToBeSubmit;
    }

    /**
     * Same shape as the request body, with opcode validateOtp and the OTP added under data;
     * enterOtp must already be set by showVerifyOTPDialog.
     */
    public JSONObject createVerifyOtpJson() {
        JSONObject objectToBeSubmit = new JSONObject();
        try {
            objectToBeSubmit.put("opcode", "validateOtp");
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("CUSTOMER", uName.getText().toString());
            jsonObjectData.put("OTP", enterOtp.getText().toString());
            objectToBeSubmit.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectToBeSubmit;
    }


    /**
     * Optional-update dialog: Download opens the new build, and Later runs the same 24-hour
     * auto-login check as version result 2.
     */
    public void getVersion(final VersionInfo versionInfo) {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            downloadNewVersion(versionInfo);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // Later with no usable saved credentials does nothing more, leaving
                            // the login form on screen.
                            if (savedPass.length() > 1 && savedUname.length() > 1) {
                                calendar = Calendar.getInstance();
                                sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                                Calendar singinCal = Calendar.getInstance();
                                String date = prefs.getString("Last_Login", "");
                                if (!date.equals("")) {
                                    try {
                                        singinCal.setTime(sdf.parse(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (calendar.getTimeInMillis() - singinCal.getTimeInMillis() < (24 * 60 * 60 * 1000) && calendar.getTimeInMillis() > singinCal.getTimeInMillis()) {
                                        autoLogin();
                                    }
                                }
                                break;
                            }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Unlike the forced-update dialog, this one stays cancelable, so the user can dismiss
            // it without choosing.
            builder.setTitle(activity.getResources().getString(R.string.app_name))
                    .setMessage(activity.getResources().getString(R.string.init_error1))
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Download", dialogClickListener)
                    .setNegativeButton("Later", dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a generateOtp request. The action string selects what success does: Request OTP closes
     * the passed dialog and opens the verify dialog, and Resend OTP only shows a toast. Any other
     * action does nothing on success.
     */
    public void networkRequestOtp(final String action, final AlertDialog dialog) {
        JSONObject objectToBeSubmit = createRequestOtpJson();
        Log.e("LoginScreen", "networkrequestOTP request : objectToBeSubmit = " + objectToBeSubmit.toString());

        // A modal progress dialog blocks taps until the response or the error arrives, and both
        // callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        // Volley posts the JSON body to the store API URL; both listeners run on the main thread,
        // so they may touch dialogs directly.
        final Request<JSONObject> sr = new ServiceRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, objectToBeSubmit, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("LoginScreen", "networkrequestOTP : onResponse = " + response.toString());
                progressDialog.dismiss();
                try {
                    // Success is read from responseData.IsSuccessful; if either key is missing,
                    // the JSONException branch shows the generic failure toast.
                    boolean result = response.getJSONObject("responseData").getBoolean("IsSuccessful");
                    if (result) {
                        if (action.equals("Request OTP")) {
                            dialog.dismiss();
                            showVerifyOTPDialog();
                        } else if (action.equals("Resend OTP")) {
                            XMWToast.makeText(activity, "OTP Sent", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A rejected request shows the server's Message text to the user.
                        XMWToast.makeText(activity, response.getJSONObject("responseData").getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    XMWToast.makeText(activity, "Unable to send OTP. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                XMWToast.makeText(activity, "Unable to send OTP. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
        // 60,000 ms timeout with 0 retries and a backoff multiplier of 1.0, so a slow server
        // yields one attempt and then the error toast.
        sr.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0F));
        sr.U(new Date());
        RequestQueueProvider.getInstance(activity).addToRequestQueue(sr);
    }

    public void networkVerifyOtp(final AlertDialog dialog) {
        JSONObject objectToBeSubmit = createVerifyOtpJson();
        // The request carries the OTP, so its content is not logged
        Log.e("LoginScreen", "networkVerifyOtp request");

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        // Posts validateOtp; the outcome is carried by the top-level status field rather than by
        // IsSuccessful.
        final Request<JSONObject> sr = new ServiceRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, objectToBeSubmit, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response carries the auth token, so its content is not logged
                Log.e("LoginScreen", "networkVerifyOtp : onResponse");
                progressDialog.dismiss();
                try {
                    // Any status other than SUCCESS goes to the failure branch, which shows a
                    // server message only when UserDetails reports isAuthenticated false.
                    String result = response.getString("status");
                    if (result.equals("SUCCESS")) {
                        dialog.dismiss();
                        if (response.has("responseData")) {
                            JSONObject jsonObjectData = response.getJSONObject("responseData");
                            // getJSONObject throws when UserDetails or authToken is missing; the
                            // catch below only prints it, and no toast is shown.
                            JSONObject jsonObjectUserDetail = jsonObjectData.getJSONObject("UserDetails");

                            String authToken = jsonObjectData.getString("authToken");
                            if (jsonObjectUserDetail.has("isAuthenticated")) {
                                boolean isAuthenticated = jsonObjectUserDetail.getBoolean("isAuthenticated");
                                if (isAuthenticated) {
                                    // A verified user moves to EnterPassword with the user name
                                    // and the token returned by the server.
                                    Intent intent = new Intent(activity, EnterPassword.class);
                                    intent.putExtra("USER_NAME", uName.getText().toString());
                                    intent.putExtra("AUTH_TOKEN", authToken);
                                    startActivity(intent);
                                } else {
                                    XMWToast.makeText(activity, "No authentication response", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                XMWToast.makeText(activity, "No authentication response", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        if (response.has("responseData")) {
                            JSONObject jsonObjectData = response.getJSONObject("responseData");
                            JSONObject jsonObjectUserDetail = jsonObjectData.getJSONObject("UserDetails");

                            if (jsonObjectUserDetail.has("isAuthenticated")) {
                                boolean isAuthenticated = jsonObjectUserDetail.getBoolean("isAuthenticated");
                                if (!isAuthenticated) {
                                    // Used as the toast text when the server gives no
                                    // friendlyMessage.
                                    String friendlyMessage = "Unknown OTP Response";
                                    if (jsonObjectUserDetail.has("friendlyMessage")) {
                                        friendlyMessage = jsonObjectUserDetail.getString("friendlyMessage");
                                    }
                                    XMWToast.makeText(activity, friendlyMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog; the verify dialog stays open so
                // the user can submit again.
                progressDialog.dismiss();
            }
        });
        sr.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0F));
        sr.U(new Date());
        RequestQueueProvider.getInstance(activity).addToRequestQueue(sr);
    }

    /**
     * Builds the screen and its shared state in the order later code needs: the activity
     * reference, module setup, preferences and saved credentials, component sizes, the form
     * fields, the shared date format, the click handlers and finally the version check. Any
     * exception is only printed, and ViewUtil.init still runs.
     */
    @Override
    public void onCreate(Bundle icicle) {
        try {
            super.onCreate(icicle);
            setTheme(android.R.style.Theme_Black_NoTitleBar);
            getSupportActionBar().l();
            setContentView(R.layout.login_layout);
            // Two-pane layouts are locked to landscape and one-pane layouts to portrait; each
            // layout has its own checkbox id.
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepSignin = (CheckBox) this.findViewById(R.id.kepSignin_tab);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepSignin = (CheckBox) this.findViewById(R.id.kepSignin);

            }


            // A missing or empty module extra falls back to a built-in module id; a supplied one
            // also sets the header text from the header extra.
            if (this.getIntent().getStringExtra("module") == null || this.getIntent().getStringExtra("module").length() == 0) {
                moduleDef = "xhavellsdealer";
            } else {
                moduleDef = this.getIntent().getStringExtra("module");
                TextView tv = (TextView) this.findViewById(R.id.text);
                tv.setText(this.getIntent().getStringExtra("header"));
            }
            activity = this;

            // Module and environment setup run before any request can be built, since every login
            // reads ClientVariable for the current module context.
            ClientVariable.init(moduleDef, true);
            AppInitializer.setupEnvironment();
            AppInitializer.loadConfig();
            prefs = getSharedPreferences(pref_Name, 0);
            edit = prefs.edit();
            savedUname = prefs.getString("uname", "");
            // The key must exist before convertSecurePasswordToOriginal runs two lines below.
            key = SecurityUtil.generateKey();
            getEncryptedPassword = prefs.getString("enc_pwd", "");
            if (!getEncryptedPassword.equals("")) {
                convertSecurePasswordToOriginal();
            }
            // savedPass is the decrypted password, the raw stored value if decryption failed, or
            // an empty string if nothing was stored.
            savedPass = this.decryptedPassword;
            // Restores the checkbox so that the next login keeps refreshing Last_Login.
            if (prefs.getString("Keep_Signin", "").equalsIgnoreCase("YES")) {
                keepSignin.setChecked(true);
            }

            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int dispayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // Afterwards dispayHeight holds the shorter side and displayWidth the longer one, so
            // the sizes below do not depend on orientation.
            if (displayWidth < dispayHeight) {
                dispayHeight = displayWidth;
                displayWidth = displayMetrics.heightPixels;
            }
            // For a 1080x1920 screen this gives COMPONENT_HEIGHT 1920/15 = 128, SMALL 1920/17 =
            // 112 after integer division, LARGE 1920/10 = 192, and WIDTH 1080/2 - 20 = 520.
            ClientConstants.COMPONENT_HEIGHT = displayWidth / 15;
            ClientConstants.COMPONENT_HEIGHT_SMALL = displayWidth / 17;
            ClientConstants.COMPONENT_HEIGHT_LARGE = displayWidth / 10;
            ClientConstants.COMPONENT_WIDTH = (dispayHeight / 2) - 20;
            NetworkResponseData.init();

            Button loginBtn = (Button) this.findViewById(R.id.button1);
            uName = (EditText) this.findViewById(R.id.editText2);
            pWord = (EditText) this.findViewById(R.id.editText3);
            // Pre-fills the last user name; autoLogin relies on this because it restores only the
            // password.
            uName.setText(savedUname);
            calendar = Calendar.getInstance();
            // Set here so that authenticate can format Last_Login even when no version message has
            // reset sdf yet.
            sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

            Button forgotPasswordBtn = (Button) this.findViewById(R.id.button2);
            forgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgotPassword();
                }
            });

            loginBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // This exact user name opens the ServerSettings screen, where PREF_LIST is
                    // presumably chosen, instead of logging in.
                    if (uName.getText().toString().equals("Settings#123")) {
                        // here start settings activity
                        Intent in = new Intent(activity, ServerSettings.class);
                        activity.startActivity(in);
                    } else {
                        // Both fields must be non-empty; the first empty one gets focus and an
                        // error message, and no request is sent.
                        if (uName.getText().toString().length() > 0) {
                            if (pWord.getText().toString().length() > 0) {
                                authenticate();
                            } else {
                                pWord.requestFocus();
                                pWord.setError(getResources().getString(R.string.login_error1));
                            }
                        } else {
                            uName.requestFocus();
                            uName.setError(getResources().getString(R.string.login_error2));
                        }
                    }
                }
            });

            // Started last, after every field the handler reads has been set, because its what-2
            // branch can lead straight into autoLogin.
            VersionChecker vc = new VersionChecker(activity, versionCheckResponseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when setup above threw, since it sits outside the try block.
        ViewUtil.init(activity);
    }


    /**
     * Shows a non-cancelable dialog whose OK closes the activity when RootChecker reports root;
     * exceptions from the check are swallowed. The emulator check runs whatever the root result.
     */
    void runRootCheck() {
        try {

            if (RootChecker.isRooted(this)) {
                Log.d(TAG, "Root is enabled.");
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes only this activity, and the caller goes on with its login
                        // request.
                        finish();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.init_root_enabled))
                        .setIcon(R.drawable.ic_launcher)
                        .setPositiveButton("OK", dialogClickListener).show()
                        .setCancelable(false);
            } else {
                Log.d(TAG, "Root is not.");
            }
        } catch (Exception e) {

        }
        RootChecker.checkEmulator();
        Log.d(TAG, "Running in emulator.");
    }

    /**
     * Asks for confirmation before sending FOR_FORGOT_PASSWORD for the typed user id; No just
     * closes the dialog.
     */
    public void showConfirmationDialogForgotPassword() {
        final AlertDialog.Builder builder;
        // 21 is the SDK version for Android Lollipop, we check if the device is on Lollipop or higher
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {
            // Theme_Material_Dialog_Alert exists only from Lollipop on, so older devices get the
            // default theme.
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setMessage("Are you sure you want to reset the password?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        // Same request as the email option in the options dialog, but it uses
                        // whatever SERVICE_URL was set last rather than rebuilding it from
                        // PREF_LIST.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("USER_ID", uName.getText().toString());
                        map.put("MODULE_ID", "xhavellsdealer");
                        ClientConstants.NETWORK_UTIL.sendRequest("FOR_FORGOT_PASSWORD", map, activity, XmwcsConstant.SERVICE_URL, new NetworkCallback(activity, "", uName.getText().toString()).listener);
                    }
                });
        builder.setNegativeButton(
                android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
