/*
 * Runs the sign-in screen. onCreate restores the saved user name and decrypted password from
 * encrypted preferences, sizes shared layout constants from the display, wires the controls and
 * starts a version check. The check's handler either forces an update, offers one, or goes on to
 * an automatic login when the last manual login was less than a day ago. Every login path builds
 * its request through createClientUserLogin, which first rewrites the static service URLs in
 * XmwcsConstant, and then sends it with ClientConstants.NETWORK_UTIL. Forgot-password offers an
 * e-mail reset or an OTP flow that ends in EnterPassword, and most methods rely on the fields that
 * onCreate fills.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.android.volley.DefaultRetryPolicy;
import android.annotation.SuppressLint;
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
import android.text.InputType;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.dealer.XmwEventHandler;
import app.message.LoginRequest;
import app.message.VersionCheckResponse;
import app.productsearch.AppUtils;
import app.productsearch.CryptoUtil;
import app.productsearch.EncryptedPrefs;
import app.productsearch.FragmentRegistry;
import utils.RootChecker;
import app.productsearch.SearchState;
import app.productsearch.VersionChecker;
import app.rpc.ServiceRegistry;

import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import startup.AppInitializer;
import network.JsonPostRequest;
import network.RequestQueueManager;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class LoginScreen extends XMWActivity {
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts, intents and network
     * requests.
     */
    public XMWActivity activity;
    /**
     * Holds "now" for the one-day auto-login test and for the Last_Login stamp; the version
     * handler and getVersion reassign it just before use.
     */
    Calendar calendar;
    CheckBox keepSignin;
    XMWProgressDialog prog;
    /**
     * Minute-precision pattern shared by writing Last_Login and Last_Auto_Login and by parsing
     * Last_Login, so the stored text must keep this exact format to parse.
     */
    SimpleDateFormat sdf;
    private EditText uName, pWord;
    /**
     * Encrypted preferences file named by pref_Name; edit is one shared editor, and its changes
     * reach storage only when a later commit runs.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * Startup copies of the stored credentials. The auto-login checks need both to be longer than
     * one character, so an empty saved password never triggers it.
     */
    String savedUname;
    String savedPass;
    /**
     * Ciphertext read from "enc_pwd" at startup; encryptedPassword is the latest output of
     * convertOriginalPasswordToSecure and is what gets stored.
     */
    private String getEncryptedPassword;
    private String encryptedPassword;
    /**
     * Secret key from CryptoUtil, used for both encrypting and decrypting the stored password.
     */
    private Key key;
    /**
     * Worker thread started by authenticateWithInit; its run loop tests this field for
     * interruption.
     */
    private Thread t;
    /**
     * True while the password is shown as plain text; flipped by the eye-icon touch handler.
     */
    boolean visibleEye = false;
    int REQUEST_CODE_ASK_PERMISSIONS = 0;
    /**
     * Module id set in onCreate from the "module" extra or a fixed default, and sent with each
     * login request.
     */
    String moduleDef = "";
    String pref_Name = "LoginDetail_V2";
    /**
     * Starts empty so that savedPass stays "" when no encrypted password is stored.
     */
    private String decryptedPassword = "";

    /**
     * Hands the download URL from the version response to whatever app handles ACTION_VIEW for it,
     * usually a browser or store.
     */
    private void downloadNewVersion(VersionCheckResponse versionResponse) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(versionResponse.getAppDownloadUrl()));
        activity.startActivity(intent);
    }

    String TAG = "LoginScreen";
    EditText enterOtp;

    /**
     * Builds the login payload and, as a side effect, repoints every static service URL in
     * XmwcsConstant. Callers read XmwcsConstant.SERVICE_URL after this call, so it must run before
     * sendRequest. The user name "demouser" in any letter case selects the demo base context and
     * sends a fixed account id instead of the typed name. Any other name uses the base context
     * saved under PREF_LIST in the default preferences, or the production constant when nothing is
     * saved.
     */
    LoginRequest createClientUserLogin() {
        LoginRequest clientUserLogin = new LoginRequest();

        if (uName.getText().toString().equalsIgnoreCase("demouser")) {

            XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
            XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
            XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
            XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
            XmwcsConstant.URL_API_V3 = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/api/v3";
            XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";
            clientUserLogin.setUserName("CTA0017");
            Log.v("Debug", "demouser");
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String list_value = sharedPreferences.getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
            XmwcsConstant.SERVICE_URL_BASE_CONTEXT = list_value;
            XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
            XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
            XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
            XmwcsConstant.URL_API_V3 = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/api/v3";
            XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";
            clientUserLogin.setUserName(uName.getText().toString());

        }
        // The password goes out as typed in pWord, not the encrypted copy; for automatic login
        // autoLogin has just filled pWord from savedPass.
        clientUserLogin.setPassword(pWord.getText().toString());
        clientUserLogin.setModuleId(moduleDef);
        clientUserLogin.setLanguage("en");
        // Device details sent with every login: a fixed model label, version code, version name
        // and API version, plus the device id from AppUtils and Build.PRODUCT.
        HashMap<String,Object> deviceData=new HashMap<>();
        deviceData.put("DEVICE_MODEL","Android");
        deviceData.put("IMEI",AppUtils.getDeviceId(activity));
        deviceData.put("DEVICE_DETAIL", Build.PRODUCT);
        deviceData.put("VERSION_CODE",24000);
        deviceData.put("VERSION_NAME","14.00");
        deviceData.put("API_VERSION","V3");
        clientUserLogin.setDeviceInfoMap(deviceData);
        // Stores the request on the ClientVariable for the current module context, where
        // authenticate reads it back to log its struct id.
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        clientVariable.setCLIENT_USER_LOGIN(clientUserLogin);
        return clientUserLogin;
    }

    /**
     * Handles version result 1, an optional update, with Download or Later. Later runs the same
     * one-day auto-login test as result 2 in versionCheckResponseHandler, so skipping the update
     * still signs in a recent user.
     */
    public void getVersion(VersionCheckResponse response) {
        try {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        downloadNewVersion(response);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // auto login if the last login was less than a day ago
                        if (savedPass.length() > 1 && savedUname.length() > 1) {
                            calendar = Calendar.getInstance();
                            sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                            Calendar cal = Calendar.getInstance();
                            String strTime = prefs.getString("Last_Login", "");
                            // An empty Last_Login means "keep me signed in" was off at the last
                            // manual login, so no automatic login happens.
                            if (!strTime.equals("")) {
                                try {
                                    // If parsing fails, cal keeps the time taken just after
                                    // calendar, so the second test below fails and autoLogin is
                                    // not called.
                                    cal.setTime(sdf.parse(strTime));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                long diffInMillis = calendar.getTimeInMillis() - cal.getTimeInMillis();
                                // 1000*60*60*24 is 86,400,000 ms and fits in an int. A last login
                                // 23 hours ago gives 82,800,000 and logs in; 25 hours ago gives
                                // 90,000,000 and does not. The second test rejects a stored time
                                // that is equal to or after now.
                                if (diffInMillis < (1000 * 60 * 60 * 24) && calendar.getTimeInMillis() > cal.getTimeInMillis()) {
                                    autoLogin();
                                }
                            }
                        }
                        break;
                }
            };
            // Unlike the forced-update dialog in versionCheckResponseHandler, this one stays
            // cancelable, and cancelling it runs neither branch.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.app_name))
                    .setMessage(
                            activity.getResources().getString(R.string.init_error1))
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Download", dialogClickListener)
                    .setNegativeButton("Later", dialogClickListener).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both reset paths send the typed user id, so the dialog opens only once the field is filled;
     * otherwise the field gets focus and an error.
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
     * Underlines "Click here" inside the text. A tap sends "Resend OTP" with a null dialog, which
     * networkRequestOtp accepts because it dismisses the dialog only for "Request OTP".
     */
    private void setResendOtpRequestHyperLink(TextView textView) {
        String clickableText = "Click here to Resend";
        String underLinePart = "Click here";
        AppUtils.setClickableText(textView, clickableText, underLinePart, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                networkRequestOtp("Resend OTP", null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.blue));
                ds.setUnderlineText(true);
            }
        });
    }

    /**
     * Offers the two reset routes. It first points the static URLs at the PREF_LIST server, so
     * reset requests reach the configured server even when no login has run in this session.
     */
    private void showForgotPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.forgot_password_dialog, null);
        builder.setView(dialogView);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String list_value = sharedPreferences.getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
        XmwcsConstant.SERVICE_URL_BASE_CONTEXT = list_value;
        XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
        XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
        XmwcsConstant.URL_STORE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/store";
        XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";
        TextView email = dialogView.findViewById(R.id.email);
        TextView phoneNumber = dialogView.findViewById(R.id.phone_number);
        // The dialog is created before the listeners so the phone handler can pass it to
        // networkRequestOtp, which dismisses it once the OTP request succeeds.
        AlertDialog dialog = builder.create();
        email.setOnClickListener(view -> {
            if (uName.getText().toString().equals("")) {
                XMWToast.makeText(activity, "Enter user id", Toast.LENGTH_LONG).show();
            } else {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("USER_ID", uName.getText().toString());
                // The reset request carries the fixed default module id, not moduleDef.
                postData.put("MODULE_ID", "xhavellsdealer");
                ClientConstants.NETWORK_UTIL
                        .sendRequest("FOR_FORGOT_PASSWORD", postData, activity, XmwcsConstant.SERVICE_URL,
                                new XmwEventHandler(activity, "", uName.getText().toString()).messageHandler);
            }
        });

        phoneNumber.setOnClickListener(view -> {
            if (uName.getText().toString().equals("")) {
                XMWToast.makeText(activity, "Enter user id", Toast.LENGTH_LONG).show();
            } else {
                networkRequestOtp("Request OTP", dialog);
            }
        });
        // Outside taps do not close the dialog; it closes only through networkRequestOtp or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the OTP entry dialog. The OTP field is kept in enterOtp because createVerifyOtpJson
     * reads it from there, so verification works only after this dialog has been built.
     */
    private void showVerifyOTPDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.verify_otp, null);
        builder.setView(dialogView);
        // Must be assigned before the submit listener can run, since both the empty check and the
        // request read this field.
        enterOtp = dialogView.findViewById(R.id.enter_otp);
        TextView resendOtpRequest = dialogView.findViewById(R.id.resend_otp_request);
        XMWButton submit = dialogView.findViewById(R.id.submit);
        setResendOtpRequestHyperLink(resendOtpRequest);
        AlertDialog dialog = builder.create();
        submit.setOnClickListener(view -> {
            if (enterOtp.getText().toString().equals("")) {
                XMWToast.makeText(activity, "Enter OTP", Toast.LENGTH_LONG).show();
            } else {
                networkVerifyOtp(dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Manual login from the button. It stops at once when runRootCheck reports root, whose dialog
     * then finishes the activity. Otherwise it saves the user name, and the password only if "keep
     * me signed in" is checked, before sending FOR_LOGIN.
     */
    protected void authenticate() {
        if (runRootCheck()) {
            return;
        }
        String invoicePush = null;
        String keyValue=null;
        // A notification launch with INVOICE_PUSH set to "YES" turns on SearchState with the KEY
        // extra as its text before login. A different value leaves SearchState unchanged.
        if (getIntent().hasExtra("INVOICE_PUSH")) {
            invoicePush = getIntent().getExtras().getString("INVOICE_PUSH");
            keyValue=getIntent().getExtras().getString("KEY");
            Log.e("LoginScreen", "toOpenNotificationScreen......................." + invoicePush);

            if (invoicePush.equals("YES")) {
                SearchState.getInstance().setSearchActive(true);
                SearchState.getInstance().setSearchText(keyValue);
            }
        }

        try {
            // The user name is saved whether or not "keep me signed in" is checked, so onCreate
            // can pre-fill it on the next launch.
            edit.putString("uname", uName.getText().toString().trim());

            // Encrypts before the checkbox test so that encryptedPassword holds the current
            // password when it is stored.
            convertOriginalPasswordToSecure();
            if (keepSignin.isChecked()) {
                edit.putString("enc_pwd", encryptedPassword);
                calendar = Calendar.getInstance();
                // Last_Login is the time the next launch compares against the one-day window, so
                // only a manual login with the box checked starts a new window.
                edit.putString("Last_Login", sdf.format(calendar.getTime()));
                edit.putString("Keep_Signin", "YES");
                System.out.println("-------Last Login: " + sdf.format(calendar.getTime()));
            } else {
                // Unchecking the box removes the stored password, stamp and flag, so the next
                // launch neither pre-checks the box nor logs in automatically.
                edit.remove("enc_pwd");
                edit.remove("Last_Login");
                edit.remove("Keep_Signin");
            }
            // commit writes synchronously, so the credentials are stored before the request
            // leaves.
            edit.commit();
            TelephonyManager tm = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Must come before sendRequest: it sets XmwcsConstant.SERVICE_URL, which the
            // sendRequest call reads as its argument.
            LoginRequest model = createClientUserLogin();

            Log.e("Loginscreen", "ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN() = "
                    + ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getStructId());
            ClientConstants.NETWORK_UTIL.sendRequest("FOR_LOGIN",
                    model, activity, XmwcsConstant.SERVICE_URL,
                    new XmwEventHandler(activity, "", uName.getText().toString().trim()).messageHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a version check on a background thread with its own Looper. Result 1 saves the name and
     * encrypted password without looking at the checkbox and logs in; 0 closes the progress dialog
     * and finishes the activity; any other result just closes the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    protected void authenticateWithInit() {

        try {
            prog = new XMWProgressDialog(activity);
            prog.show();
            t = new Thread() {
                @Override
                public void run() {
                    while (!t.isInterrupted()) {
                        // prepare gives this thread a message queue, so the Handler below binds to
                        // it and VersionChecker's replies run here. loop then blocks the thread
                        // while it delivers them.
                        Looper.prepare();
                        Handler loginHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {

                                if (msg.what == 1) {

                                    edit.putString("uname", uName.getText().toString());
                                    convertOriginalPasswordToSecure();
                                    edit.putString("enc_pwd", encryptedPassword);
                                    edit.commit();
                                    LoginRequest model = createClientUserLogin();
                                    ClientConstants.NETWORK_UTIL.sendRequest("FOR_LOGIN",
                                            model, activity, XmwcsConstant.SERVICE_URL,
                                            new XmwEventHandler(activity, "", uName.getText().toString()).messageHandler);
                                } else if (msg.what == 0) {
                                    prog.cancel();
                                    activity.finish();
                                } else {
                                    prog.cancel();

                                }
                            }
                        };
                        new VersionChecker(activity, loginHandler);
                        Looper.loop();
                    }
                }
            };
            t.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Automatic login, reached only from the one-day checks. After the same root check and
     * notification extras as authenticate, it puts savedPass into pWord so createClientUserLogin
     * sends the stored password. It stamps Last_Auto_Login, not Last_Login, so the one-day window
     * still runs from the last manual login.
     */
    public void autoLogin() {
        if (runRootCheck()) {
            return;
        }
        String invoicePush = null;
        String keyValue=null;
        if (getIntent().hasExtra("INVOICE_PUSH")) {
            invoicePush = getIntent().getExtras().getString("INVOICE_PUSH");
            keyValue=getIntent().getExtras().getString("KEY");
            Log.e("LoginScreen", "toOpenNotificationScreen......................." + invoicePush);

            if (invoicePush.equals("YES")) {
                SearchState.getInstance().setSearchActive(true);
                SearchState.getInstance().setSearchText(keyValue);
            }
        }
        pWord.setText(savedPass);
        // Uses the calendar the caller has just set to now, so this stamp is the moment of the
        // check.
        edit.putString("Last_Auto_Login", sdf.format(calendar.getTime()));
        edit.commit();
        try {
            LoginRequest model = createClientUserLogin();
            ClientConstants.NETWORK_UTIL.sendRequest("FOR_LOGIN", model, activity, XmwcsConstant.SERVICE_URL,
                    new XmwEventHandler(activity, "", uName.getText().toString().trim()).messageHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Encrypts the typed password into encryptedPassword; if encryption throws, the typed text is
     * stored as it is.
     */
    public void convertOriginalPasswordToSecure() {
        try {
            encryptedPassword = CryptoUtil.encrypt(pWord.getText().toString(), key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LoginScreen", "Got Exception, using password value as it is");
            encryptedPassword = pWord.getText().toString();
        }
    }

    /**
     * Reverses convertOriginalPasswordToSecure. If decryption fails, the stored string is taken as
     * the password itself, which matches the plain-text fallback used when encrypting.
     */
    public void convertSecurePasswordToOriginal() {
        try {
            decryptedPassword = CryptoUtil.decrypt(getEncryptedPassword, key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LoginScreen", "Got Exception, using password value as it is");
            decryptedPassword = getEncryptedPassword;
        }
    }

    /**
     * Order matters here: prefs, edit and key must exist before enc_pwd is read and decrypted, and
     * the fields and listeners must be ready before the version check, whose handler may call
     * autoLogin straight away. Any exception in this setup is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setTheme(android.R.style.Theme_Black_NoTitleBar);
            getSupportActionBar().hide();
            setContentView(R.layout.login_layout);
            // Devices whose resources set has_two_panes get landscape and the tablet checkbox id;
            // all others get portrait and the phone id.
            if (getResources().getBoolean(R.bool.has_two_panes))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepSignin = findViewById(R.id.kepSignin_tab);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepSignin = findViewById(R.id.kepSignin);
            }
            // A missing or empty "module" extra selects the default module id; when a module is
            // given, the header text from the intent replaces the title.
            if (getIntent().getStringExtra("module") == null || getIntent().getStringExtra("module").length() == 0) {
                moduleDef = "xhavellsdealer";
            } else {
                moduleDef = getIntent().getStringExtra("module");
                ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("header"));
            }
            AppInitializer.init(getApplicationContext());
            activity = LoginScreen.this;
            // ClientVariable is initialised with moduleDef here, before createClientUserLogin
            // looks up the current module context.
            ClientVariable.init(moduleDef, true);
            FragmentRegistry.registerFormFragments();
            FragmentRegistry.registerReportFragments();
            prefs = EncryptedPrefs.getEncryptedPreferences(pref_Name, this);
            edit = prefs.edit();
            savedUname = prefs.getString("uname", "");
            key = CryptoUtil.getSecretKey();
            getEncryptedPassword = prefs.getString("enc_pwd", "");
            if (!getEncryptedPassword.equals("")) {
                convertSecurePasswordToOriginal();
            }
            savedPass = decryptedPassword;

            String isSignInKeeped = prefs.getString("Keep_Signin", "");

            // Re-checks the box only when the last manual login left Keep_Signin at "YES".
            if (isSignInKeeped.equalsIgnoreCase("YES")) {
                keepSignin.setChecked(true);
            }
            // Example: a 1080x2400 portrait screen is swapped to width 2400 and height 1080,
            // giving COMPONENT_HEIGHT 160, COMPONENT_HEIGHT_SMALL 141 (integer division of
            // 2400/17), COMPONENT_HEIGHT_LARGE 240 and COMPONENT_WIDTH 520.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // use the longer side as width regardless of orientation
            if (width < height) {
                int temp = width;
                width = height;
                height = temp;
            }
            ClientConstants.COMPONENT_HEIGHT = width / 15;
            ClientConstants.COMPONENT_HEIGHT_SMALL = width / 17;
            ClientConstants.COMPONENT_HEIGHT_LARGE = width / 10;
            ClientConstants.COMPONENT_WIDTH = (height / 2) - 20;

            ServiceRegistry.registerAll();
            final Button login = (Button) findViewById(R.id.button1);
            uName = (EditText) findViewById(R.id.editText2);
            pWord = (EditText) findViewById(R.id.editText3);
            uName.setText(savedUname.trim());
            // Initial values that authenticate uses to stamp Last_Login; the version handler
            // replaces both before its own check.
            calendar = Calendar.getInstance();
            sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            // forgot password
            findViewById(R.id.button2).setOnClickListener(v -> forgotPassword());
            login.setOnClickListener(v -> {
                // This exact user name opens ServerSettings instead of logging in, and no password
                // is needed.
                if (uName.getText().toString().equals("Example#123")) {
                    Intent intent = new Intent(activity, ServerSettings.class);
                    activity.startActivity(intent);
                } else {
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
            });
            // toggle password visibility when the eye icon at the right is tapped
            pWord.setOnTouchListener((v, event) -> {
                // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right,
                // bottom), so the layout must give pWord a right drawable or the lookup fails.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit zone is the drawable width plus 40 pixels from the right edge: with
                    // right 1000 and a drawable 60 wide, a release at raw x 900 or more toggles
                    // visibility.
                    if (event.getRawX() >= (pWord.getRight()
                            - pWord.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width() - 40)) {
                        if (!visibleEye) {
                            visibleEye = true;
                            // The text is saved before setInputType and put back afterwards, so
                            // the switch between hidden and visible keeps what was typed.
                            String s = pWord.getText().toString();
                            pWord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_black, 0);
                            pWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            pWord.setText(s);
                            // Returning true consumes the tap on the icon; taps elsewhere return
                            // false and keep normal editing.
                            return true;
                        } else {
                            visibleEye = false;
                            String s = pWord.getText().toString();
                            pWord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_grey, 0);
                            pWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            pWord.setText(s);
                            return true;
                        }
                    }
                }
                return false;
            });

            // Started last so that its handler finds uName, pWord, prefs and the saved credentials
            // already set.
            new VersionChecker(activity, versionCheckResponseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the setup above threw, because it sits outside the try.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Receives VersionChecker results on the main thread. 0 is a forced update: a dialog with only
     * Download that cannot be cancelled. 1 is an optional update passed to getVersion. 2 is no
     * update and runs the one-day auto-login test. Other values are ignored.
     */
    Handler versionCheckResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    VersionCheckResponse versionResponse = (VersionCheckResponse) msg.obj;
                    DialogInterface.OnClickListener dialogClickListener =
                            (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    downloadNewVersion(versionResponse);
                                }
                            };
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.app_name))
                            .setMessage(
                                    activity.getResources().getString(
                                            R.string.init_error1))
                            .setIcon(R.drawable.ic_launcher)
                            .setPositiveButton("Download", dialogClickListener)
                            .show()
                            .setCancelable(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (msg.what == 1) {
                VersionCheckResponse versionResponse = (VersionCheckResponse) msg.obj;

                getVersion(versionResponse);
            } else {
                if (msg.what == 2) {
                    // auto login if the last login was less than a day ago
                    if (savedPass.length() > 1 && savedUname.length() > 1) {
                        calendar = Calendar.getInstance();
                        sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                        Calendar cal = Calendar.getInstance();
                        String strTime = prefs.getString("Last_Login", "");

                        if (!strTime.equals("")) {

                            try {
                                cal.setTime(sdf.parse(strTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long diffInMillis = calendar.getTimeInMillis() - cal.getTimeInMillis();
                            if (diffInMillis < (1000 * 60 * 60 * 24) && calendar.getTimeInMillis() > cal.getTimeInMillis()) {
                                autoLogin();
                            }
                        }
                    }

                }
            }
        }
    };

    AsyncTask<Void, Void, Void> mRegisterTask = null;

    /**
     * Returns true only when the device reports root and is not an emulator. It then shows a
     * dialog that cannot be cancelled, and its OK button finishes the activity. An exception from
     * the root test leaves the result false.
     */
    boolean runRootCheck() {
        boolean isEmulator = RootChecker.isEmulator();
        boolean isRootEnable = false;
        try {
            if (RootChecker.isRootEnabled(this) && !isEmulator) {
                Log.d(TAG, "Root is enabled.");
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> finish();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.init_root_enabled))
                        .setIcon(R.drawable.ic_launcher)
                        .setPositiveButton("OK", dialogClickListener)
                        .show()
                        .setCancelable(false);
                isRootEnable = true;
            } else {
                Log.d(TAG, "Root is not.");
            }
        } catch (Exception e) {
        }
        RootChecker.isEmulator();
        Log.d(TAG, "Running in emulator.");
        return isRootEnable;
    }

    /**
     * Asks for confirmation, then sends the same FOR_FORGOT_PASSWORD request as the e-mail option
     * in showForgotPasswordDialog.
     */
    public void showConfirmationDialogForgotPassword() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);

        builder.setMessage("Are you sure you want to reset the password?");
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("USER_ID", uName.getText().toString());
                        postData.put("MODULE_ID", "xhavellsdealer");
                        ClientConstants.NETWORK_UTIL
                                .sendRequest("FOR_FORGOT_PASSWORD", postData, activity, XmwcsConstant.SERVICE_URL,
                                        new XmwEventHandler(activity, "", uName.getText().toString()).messageHandler);
                    }
                }
        );
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds {"opcode":"generateOtp","data":{"CUSTOMER":<typed user id>}}; a JSONException is only
     * printed, and the object built so far is still returned.
     */
    public JSONObject createRequestOtpJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("opcode", "generateOtp");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CUSTOMER", uName.getText().toString());
            json.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same shape as the OTP request with opcode validateOtp and the OTP added under data; it reads
     * enterOtp, which showVerifyOTPDialog sets.
     */
    public JSONObject createVerifyOtpJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("opcode", "validateOtp");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CUSTOMER", uName.getText().toString());
            jsonObject.put("OTP", enterOtp.getText().toString());
            json.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts the OTP request to URL_STORE_API and shows a progress dialog until it finishes. On
     * success, "Request OTP" closes the forgot-password dialog and opens the verify dialog, while
     * "Resend OTP" shows a toast. Other action strings show nothing. On failure the server's
     * Message is shown.
     */
    public void networkRequestOtp(String action, AlertDialog dialog) {
        JSONObject objectToBeSubmit = createRequestOtpJson();
        Log.e(TAG, "networkrequestOTP request : objectToBeSubmit = " + objectToBeSubmit.toString());
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Please wait..");
        progress.show();
        JsonPostRequest parsingRequest = new JsonPostRequest(Request.Method.POST,
                XmwcsConstant.URL_STORE_API,
                objectToBeSubmit, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkrequestOTP : onResponse = " + response.toString());
                progress.dismiss();
                try {
                    // The reply must contain responseData.IsSuccessful; if either is missing, a
                    // JSONException shows the generic "Unable to send OTP" toast.
                    JSONObject responseObject=response.getJSONObject("responseData");
                    boolean isActionSuccess = responseObject.getBoolean("IsSuccessful");
                    Toast toast=null;
                    if (isActionSuccess) {
                        if(action.equals("Request OTP")){
                            dialog.dismiss();
                            showVerifyOTPDialog();
                        } else if (action.equals("Resend OTP")) {
                            toast= XMWToast.makeText(activity, "OTP Sent", Toast.LENGTH_LONG);
                        }
                    }else{
                        toast= XMWToast.makeText(activity, responseObject.getString("Message"), Toast.LENGTH_LONG);
                    }
                    if(toast!=null)
                        toast.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    XMWToast.makeText(activity, "Unable to send OTP, please try again", Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        XMWToast.makeText(activity, "Unable to send OTP, please try again", Toast.LENGTH_LONG).show();
                    }
                });
        // A 60-second timeout with zero retries sends the POST once, so one tap produces at most
        // one OTP; with no retries the 1.0 backoff multiplier has no effect.
        parsingRequest.setRetryPolicy(new DefaultRetryPolicy(
                60 * 1000,
                0,
                1.0f));
        parsingRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(parsingRequest);
    }

    /**
     * Posts the OTP for checking. A status of SUCCESS closes the verify dialog, and opens
     * EnterPassword with the user name and authToken only when UserDetails.isAuthenticated is
     * true. Any other status shows friendlyMessage, or a fallback text, when isAuthenticated is
     * false.
     */
    public void networkVerifyOtp(AlertDialog dialog) {
        JSONObject objectToBeSubmit = createVerifyOtpJson();
        Log.e(TAG, "networkVerifyOtp request");
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Please wait..");
        progress.show();
        JsonPostRequest parsingRequest = new JsonPostRequest(Request.Method.POST,
                XmwcsConstant.URL_STORE_API,
                objectToBeSubmit, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkVerifyOtp : onResponse");
                progress.dismiss();
                try {
                    String opocode = response.getString("status");
                    Toast toast=null;
                    if (opocode.equals("SUCCESS")) {
                        dialog.dismiss();
                        // With SUCCESS but no responseData the verify dialog closes and nothing
                        // else happens.
                        if (response.has("responseData")) {
                            JSONObject responseObject = response.getJSONObject("responseData");
                            JSONObject objectJson = responseObject.getJSONObject("UserDetails");
                            String authToken = responseObject.getString("authToken");
                            if (objectJson.has("isAuthenticated") && objectJson.getBoolean("isAuthenticated")) {
                                Intent intent = new Intent(activity, EnterPassword.class);
                                intent.putExtra("USER_NAME", uName.getText().toString());
                                intent.putExtra("AUTH_TOKEN", authToken);
                                startActivity(intent);
                            }else {
                                toast = XMWToast.makeText(activity, "No authentication response", Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        if (response.has("responseData")) {
                            JSONObject responseObject = response.getJSONObject("responseData");
                            JSONObject objectJson = responseObject.getJSONObject("UserDetails");
                            if (objectJson.has("isAuthenticated")) {
                                if (!objectJson.getBoolean("isAuthenticated")) {
                                    String message = "Unknown OTP Response";
                                    if (objectJson.has("friendlyMessage")) {
                                        message = objectJson.getString("friendlyMessage");
                                    }
                                    toast = XMWToast.makeText(activity, message, Toast.LENGTH_LONG);
                                }
                            }
                        }
                    }
                    if(toast!=null)
                        toast.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the progress dialog; the verify dialog stays
                        // open so the OTP can be submitted again.
                        progress.dismiss();
                    }
                });
        parsingRequest.setRetryPolicy(new DefaultRetryPolicy(
                60 * 1000,
                0,
                1.0f));
        parsingRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(parsingRequest);
    }
}
