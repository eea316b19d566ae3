/*
 * Collects loyalty PINs, typed or scanned from QR codes, and submits them for points accumulation.
 * Both input paths apply the same format rule and go through addPin, which keeps the displayed
 * list and a list of codes for duplicate checks. On submit with a connection, submitPins posts the
 * PINs and, on success, fetchBalance reloads the scheme balances into PointsDatabaseHelper before
 * StatusActivity opens with the per-PIN results. Without a connection the PINs go into
 * AccumulationDatabase as a pending transaction and TransactionDetails opens. Back and Up ask for
 * confirmation while PINs are still listed.
 */
package com.lorvivio.dealerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvivio.dealerapp.qrcode.QRCodeScanActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dealer2.AccumulationDatabase;
import app.dealer2.AnimRes;
import app.dealer2.ConnectivityChecker;
import app.dealer2.LayoutRes;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.RemovableAdapter;
import app.dealer2.ResourceIds;
import app.dealer2.ViewIds;

public class Ret_Acc extends AppCompatActivity {
    String mode = null;
    SharedPreferences prefs;
    JSONArray dataArray = new JSONArray();
    ListView pinListView;
    EditText pinInput;
    EditText smsCodeInput;
    Button submitButton;
    Button scanButton;
    /**
     * Holds TokenHolder objects shown by the adapter; addPin always adds to this list and to
     * addedPins together, so the two stay in step.
     */
    ArrayList pinList;
    RemovableAdapter adapter;
    AccumulationDatabase accumulationDb;
    int pinIndex;
    int transactionId;
    private String pinNumber;
    private String smsCode;
    private String retailerMobile;
    private String retailerName = "";
    private String statusText = "";
    /**
     * Set once in onCreate and used for every offline row saved from this screen; being static, it
     * is shared by all instances.
     */
    public static String transactionDate;
    private String statusDetail = "";
    private String statusCode = "00";
    private String remarks;
    /**
     * Filled from the accumulation response in submitPins and passed to StatusActivity by
     * fetchBalance, one index per PIN.
     */
    String[] resultPins = null;
    String[] resultAmounts = null;
    String[] resultMobiles = null;
    String mobileNumber;
    String tabNo;
    String schemeCode;
    String[] resultStatuses = null;
    String[] resultBonus = null;
    RelativeLayout balanceLayout;
    PointsDatabaseHelper dbHelper;
    String[] pinEntries = null;
    String[] resultTransNos = null;
    public static ArrayList addedPins;
    boolean initialized = true;
    /**
     * True while scanning PIN after PIN; addPin starts the scanner again whenever it is set.
     */
    boolean scanMode = false;
    /**
     * Reset to false in onCreate and set to true when a submit is stored offline.
     */
    public static boolean savedOffline;
    StringBuilder pinBuilder = null;
    ProgressDialog progressDialog = null;
    String currentBalance = null;
    String message = null;
    String selectedValue = null;

    static final Integer RESERVED_VALUE = 5;
    /**
     * The launchers are registered in field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    ActivityResultLauncher scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onScanResult);
    ActivityResultLauncher cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            this::onCameraPermissionResult);
    /**
     * True when at least one character is a digit; for example "ABC1DEF" gives true and "ABCDEFG"
     * gives false.
     */
    private Boolean containsDigit(String str) {
        Pattern pattern = Pattern.compile("(.)*(\\d)(.)*");
        return pattern.matcher(str).matches();
    }
    /**
     * True only for a non-empty run of ASCII digits; an empty string gives false.
     */
    private Boolean isAllDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }
    /**
     * Takes the code from the scanner result, keeps only what follows the last "/" (so
     * "a/b/123456789012" becomes "123456789012") and adds it when it fits the PIN rule.
     */
    private void onScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String scannedData = data.getStringExtra("qrcode_data");
                if (scannedData != null) {
                    if (scannedData.contains("/")) {
                        scannedData = scannedData.substring(scannedData.lastIndexOf("/") + 1);
                    }
                    // A valid PIN is either 12 digits, except the one excluded literal, or 15
                    // characters with at least one digit and at least one non-digit; && binds
                    // tighter than ||, so the two forms are alternatives. "ABC123DEF456GHI" passes
                    // and "ABCDEFGHIJKLMNO" fails.
                    if (scannedData.length() == 12 && isAllDigits(scannedData) && !scannedData.equals("000000000000") || scannedData.length() == 15 && containsDigit(scannedData) && !isAllDigits(scannedData)) {
                        vibrateOnScan();
                        addPin(scannedData.toUpperCase());
                    } else {
                        Toast.makeText(this, "Please scan valid PIN.", Toast.LENGTH_LONG).show();
                    }
                    // Returning here leaves scanMode as it is, so after a valid PIN addPin can
                    // open the scanner again for the next code.
                    return;
                }
            }
            // An OK result that carries no code ends continuous scanning; a result code other than
            // OK leaves scanMode unchanged.
            scanMode = false;
        }
    }

    /**
     * When permission is refused nothing happens and the user stays on the entry screen.
     */
    private void onCameraPermissionResult(Boolean isGranted) {
        if (isGranted) {
            scanMode = true;
            Intent scanIntent=new Intent(this, QRCodeScanActivity.class);
            scanLauncher.launch(scanIntent);
        }
    }

    /**
     * The YES answer only closes the dialog, so the user stays with the PINs still listed.
     */
    private static void dismissPendingDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * CLEAR_TOP returns to the MainActivity already in the task and finishes the activities above
     * it, so the listed PINs are dropped without being saved.
     */
    private void goToMain(DialogInterface dialog, int id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
    }
    /**
     * Chooses between online submission and offline storage; an empty list only shows a toast.
     */
    private void onSubmitClicked(View view) {
        if(!pinList.isEmpty()){
            if(ConnectivityChecker.getInstance(this).isConnected())
            {
                submitPins();
            }else{
                savedOffline=true;
                saveAndOpenTransactions();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Please Enter Pin Number",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * With camera permission the scanner opens at once; otherwise the permission request runs and
     * onCameraPermissionResult opens the scanner if it is granted.
     */
    private void onScanClicked(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            this.scanMode = true;
            Intent intent = new Intent(this, QRCodeScanActivity.class);
            scanLauncher.launch(intent);
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA);
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }
    private static void onAccumulatePointsClicked(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void goToHomeScreen(DialogInterface dialog, int id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
    }

    /**
     * The duplicate check uses addedPins, so a code already in the list is refused with a toast.
     * In scan mode performClick calls onScanClicked again, which opens the next scan. Any
     * exception is only logged.
     */
    private void addPin(String code) {
        try {
            com.lorvivio.dealerapp.TokenHolder holder = new com.lorvivio.dealerapp.TokenHolder(code);
            if (pinList.size() != 0) {
                if (addedPins.contains(code)) {
                    // Clearing the input fires onTextChanged with empty text, which fails the PIN
                    // rule, so addPin is not entered again.
                    pinInput.setText("");
                    pinInput.requestFocus();
                    if (this.scanMode) this.scanButton.performClick();
                    Toast.makeText(this, "PIN is already added. Please check.", Toast.LENGTH_LONG).show();
                    return;
                }
                pinList.add(holder);
                addedPins.add(code);
                adapter.notifyDataSetChanged();
                pinInput.setText("");
                pinInput.requestFocus();
                if (this.scanMode) this.scanButton.performClick();
            } else {
                pinList.add(holder);
                addedPins.add(code);
                adapter.notifyDataSetChanged();
                pinInput.setText("");
                pinListView.clearFocus();
                pinInput.requestFocus();
                if (this.scanMode) this.scanButton.performClick();
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    /**
     * On API 31 and above the vibration goes through VibratorManager as a CombinedVibration; on 26
     * to 30 through Vibrator with a VibrationEffect; below 26 through the plain vibrate call. Each
     * lasts 300 ms, and any exception is only logged.
     */
    private void vibrateOnScan() {
        try {
            Vibrator vibratorLegacy = null;
            VibratorManager vibratorManager = null;

            if (android.os.Build.VERSION.SDK_INT >= 31) {
                vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibratorManager.getDefaultVibrator();
            } else {
                vibratorLegacy = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }

            if (android.os.Build.VERSION.SDK_INT >= 26) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
                if (android.os.Build.VERSION.SDK_INT >= 31) {
                    CombinedVibration combinedVibration = CombinedVibration.createParallel(vibrationEffect);
                    vibratorManager.vibrate(combinedVibration);
                } else {
                    vibratorLegacy.vibrate(vibrationEffect);
                }
            } else {
                vibratorLegacy.vibrate(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the accumulation request from the listed PINs and posts it as a string; a "00"
     * response fills the result arrays and then calls fetchBalance.
     */
    private void submitPins() {
        try{
        JSONObject jsonRequest=new JSONObject();
        jsonRequest.put("MobileNo", mobileNumber);
        pinEntries = new String[pinList.size()];
            if (!pinList.isEmpty()) {
                pinBuilder=new StringBuilder();
                for (pinIndex = 0; pinIndex < pinList.size(); pinIndex++) {

                    pinEntries[pinIndex] = ((com.lorvivio.dealerapp.TokenHolder) pinList.get(pinIndex)).getToken().toString();
                    // The regex puts quotes around each run of characters other than brackets and
                    // commas, so the token 123456789012 becomes {"Pin":"123456789012"}.
                    pinEntries[pinIndex] = "{\"Pin\":" + pinEntries[pinIndex].replaceAll("[^\\[\\],]+", "\"$0\"") + "}";
                }
                // Arrays.toString joins the entries as [{"Pin":"…"}, {"Pin":"…"}]; this text is
                // stored as a string value, so toString will escape its quotes.
                jsonRequest.put("PinList", Arrays.toString(pinEntries).replaceAll("\\\\", ""));
                jsonRequest.put("HiddenAction","");
                jsonRequest.put("ActionType","");
                jsonRequest.put("PINss", "");
                jsonRequest.put("SchemePromCode", schemeCode);
                // The creator is the user code saved under "u_code"; a missing value puts null
                // into the request.
                jsonRequest.put("s_CreatedBy", prefs.getString("u_code",null));
                jsonRequest.put("s_ModifyBy","");
                jsonRequest.put("s_FileCode", "");
                jsonRequest.put("SchemePromName", "PowerPlus");
                jsonRequest.put("Source","DAP");
            }
            // Removing the backslashes and the quotes next to the brackets turns
            // "PinList":"[{\"Pin\":\"1\"}]" into "PinList":[{"Pin":"1"}], so the server gets a
            // real JSON array. The same replacements apply to the whole body.
            String body=jsonRequest.toString().replaceAll("\\\\","").replaceAll("\"\\[","[").replaceAll("]\\\"","]");
            ApiClient client=new ApiClient(this);
            client.sendStringRequest(Request.Method.POST, body, "https://loyalty.example/api/Transction/Accumulation", true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseData = new JSONObject(response.toString());
                        String responseCode = responseData.getString("ResponseCode");
                        // The getString result is not kept, but a missing ResponseData key still
                        // throws and reaches the catch below.
                        responseData.getString("ResponseData");
                        String responseMessage = responseData.getString("ResponseMessage");
                        // ResponseData arrives as a JSON array encoded in a string and is parsed a
                        // second time. It is parsed only after ResponseCode is "00"; any other
                        // code shows the server message.
                        if (!responseCode.equalsIgnoreCase("00")) {
                            Toast.makeText(Ret_Acc.this, responseMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                        JSONArray responseDataArray = new JSONArray(responseData.getString("ResponseData"));
                        int length = responseDataArray.length();
                        resultPins = new String[length];
                        resultMobiles = new String[length];
                        resultAmounts = new String[length];
                        resultStatuses = new String[length];
                        resultBonus = new String[length];
                        resultTransNos = new String[length];

                        // The six arrays are parallel, with one index per PIN. ActualPoints and
                        // BonusPoints are read as doubles, so whole numbers are accepted too.
                        for (int i = 0; i < length; i++) {
                            JSONObject value = (JSONObject) responseDataArray.get(i);
                            resultPins[i] = (String) value.get("Pins");
                            resultMobiles[i] = (String) value.get("MobileNo");
                            resultAmounts[i] = String.valueOf(value.getDouble("ActualPoints"));
                            resultStatuses[i] = (String) value.get("Statuss");
                            resultBonus[i] = String.valueOf(value.getDouble("BonusPoints"));
                            resultTransNos[i] = (String) value.get("TransNo");
                        }

                        if (responseCode.equalsIgnoreCase("00")) {
                            fetchBalance();
                        } else {
                            Toast.makeText(Ret_Acc.this, responseMessage, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Any missing key or wrong type in the response ends here with a generic
                        // toast, and fetchBalance is not called.
                        Toast.makeText(Ret_Acc.this, "Some exception", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network or HTTP failure shows the Volley error text, and the list stays as
                    // it was.
                    Toast.makeText(Ret_Acc.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asks for the balances of the saved user code, replaces the stored schemes with them, saves
     * the total in MyPrefs and then opens StatusActivity with the results from submitPins.
     */
    private void fetchBalance() {//get balance details from api
        try {
            JSONObject balanceRequest = new JSONObject();
            try {
                // An absent user code is sent as an empty string rather than null.
                balanceRequest.put("UserCode",prefs.getString("u_code",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient client=new ApiClient(this);
            client.sendJsonRequest(Request.Method.POST, balanceRequest, "https://loyalty.example/api/Authorize/GetBalanceByUserCode", true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // Stored schemes are cleared only after a "00" code and a parsed array.
                    try {
                        JSONObject reply = new JSONObject(response.toString());
                        reply.getString("ResponseData");
                        String returnCode = reply.getString("ResponseCode");
                        if (returnCode.equalsIgnoreCase("00")) {
                            JSONArray array = new JSONArray(reply.getString("ResponseData"));
                            // Stored schemes are cleared before the loop, so the table ends up
                            // holding only the schemes in this response.
                            dbHelper.clearSchemes();
                            String schemeNames[] = new String[array.length()];
                            Double balance[] = new Double[array.length()];
                            String schemecode[] = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject value = (JSONObject) array.get(i);
                                schemeNames[i] = (String) value.get("s_SchemePromName");
                                schemecode[i] = (String) value.get("s_SchemePromCode");
                                try {
                                    // d_Balance may come back as a Double or an Integer; the cast
                                    // fails for an Integer, and the fallback turns, say, 250 into
                                    // 250.0, the same text a Double would give.
                                    balance[i] = (Double) value.get("d_Balance");
                                } catch (Exception e) {
                                    balance[i] = Double.parseDouble(String.valueOf((int) value.get("d_Balance")));
                                }
                                dbHelper.insertScheme(schemeNames[i], String.valueOf(balance[i]), schemecode[i]);
                            }
                            // Arrays.toString wraps the values in brackets, which are removed
                            // here; a single total of 1200.0 is saved as "1200.0", and several
                            // values would be joined with ", ".
                            String totalBalance=Arrays.toString(dbHelper.getTotalBalance()).replaceAll("\\[", "").replaceAll("\\]", "");
                            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("balance", totalBalance);
                            editor.apply();
                            // The PIN list is emptied only after the new balance is saved.
                            pinList.clear();
                            adapter.notifyDataSetChanged();
                            // The six arrays from the accumulation response travel as separate
                            // extras that share index order.
                            Intent statusIntent = new Intent(Ret_Acc.this, StatusActivity.class);
                            statusIntent.putExtra("dataPin", resultPins);
                            statusIntent.putExtra("dataMobile", resultMobiles);
                            statusIntent.putExtra("dataAmt", resultAmounts);
                            statusIntent.putExtra("datastatus", resultStatuses);
                            statusIntent.putExtra("bonus", resultBonus);
                            statusIntent.putExtra("trn", resultTransNos);
                            startActivity(statusIntent);
                            overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                        } else if (returnCode.equalsIgnoreCase("01")) {
                            Toast.makeText(Ret_Acc.this, "user not found", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Ret_Acc.this, "user not registered", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Ret_Acc.this, "some exception", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(VolleyError error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the listed PINs offline: one master row with status "pending" and the PIN count, then
     * one row per PIN. After that TransactionDetails opens.
     */
    protected void saveAndOpenTransactions() {
        retailerMobile = prefs.getString("retmob", null);
        int pinCount=pinList.size();
        smsCode = "otp";
        remarks="";
        if(pinList.isEmpty()){
            Toast.makeText(this, "Enter The Pin Number ", Toast.LENGTH_LONG).show();
        }
        else {
            accumulationDb.insertMasterAccumulation(retailerMobile, retailerName, pinCount, transactionDate, smsCode, remarks, "pending", statusText, statusDetail, statusCode, "");
            // The newest transaction id is read just after the insert, so it belongs to the master
            // row and links the per-PIN rows to it.
            transactionId = accumulationDb.getMaxTrId();
            savePinsToDb();
            Intent transactionsIntent = new Intent(this, TransactionDetails.class);
            startActivity(transactionsIntent);
        }
    }
    /**
     * Writes each listed PIN under the current transactionId, so it must run after the master row
     * is inserted. The list is then cleared and the count shown.
     */
    protected void savePinsToDb() {

        if(!pinList.isEmpty()) {
            for (pinIndex = 0; pinIndex < pinList.size(); pinIndex++) {
                pinNumber = ((com.lorvivio.dealerapp.TokenHolder) pinList.get(pinIndex)).getToken();
                Log.d("PinDetail","RETMobNumber:"+retailerMobile+" pinNumber: " + pinNumber+" smsCode: "+smsCode);
                accumulationDb.insertRetailerAccumulation(retailerMobile, retailerName, pinNumber, transactionDate, smsCode, transactionId);
                // The row count is read only for the debug log after each insert.
                int rowCount = accumulationDb.countRows("tbl_retailers_accumulation");
                Log.d("Records Found", String.valueOf(rowCount));
            }
            Toast.makeText(this, "Number of Records Inserted Successfully : "+pinList.size(), Toast.LENGTH_SHORT).show();
            pinList.clear();
            adapter.notifyDataSetChanged();
            smsCodeInput.setText("");

        }else{
            Toast.makeText(this, "Enter The Pin Number ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Super is not called: an empty list returns to MainActivity, and a non-empty one asks first,
     * where NO leaves without saving.
     */
    @Override
    public void onBackPressed() {

        if(pinList.size() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
        }else{
             AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage( "YOU HAVE PENDING PINS TO ACCUMULATE PLEASE CLICK ON SUBMIT!" ).setCancelable( false).setPositiveButton("YES", (dialog, which) -> dismissPendingDialog(dialog, which)).setNegativeButton( "NO", (dialog, which) -> goToMain(dialog, which));
                 AlertDialog alert = builder.create();
                 alert.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_ret__acc);
        // The static flag is reset so that it reflects only submits from this screen.
        savedOffline=false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        currentBalance = prefs.getString("balance", null);
        balanceLayout= findViewById(ViewIds.lnrBalance5);
        dbHelper=new PointsDatabaseHelper(this);
        // A new duplicate list is made on each creation; the earlier static one is discarded.
        addedPins=new ArrayList<String>();
        accumulationDb = new AccumulationDatabase(this);
        // The field is replaced by what openWritableDatabase returns, and all later inserts use
        // that object.
        accumulationDb = accumulationDb.openWritableDatabase();
        Calendar cal = Calendar.getInstance();
        // The pattern uses 12-hour hh with no AM/PM marker, giving text in the form dd-MM-yyyy
        // hh:mm:ss.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        transactionDate = dateFormat.format(cal.getTime());
        pinListView = findViewById(ViewIds.lvRet);
        pinInput = findViewById(ViewIds.editTextPinNumber);
        smsCodeInput = findViewById(ViewIds.editTextSmsCode);
        scanButton = findViewById(ViewIds.btnScanPin);
        initialized = true;
        // Stopping the parent from intercepting touches lets the list scroll inside a scrolling
        // layout; returning false keeps the list's own touch handling.
        pinListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        mode = prefs.getString("mode", null);
        mobileNumber = prefs.getString("retmob", null);
        schemeCode = prefs.getString("s_code", null);
        tabNo = prefs.getString("tabNo", null);
        String userMobile = prefs.getString("retmob",null);
        String titleText="Sampark (User:-"+userMobile +")";
        String titleHtml="<small>" + titleText +"</small>";
        setTitle(Html.fromHtml(titleHtml, Html.FROM_HTML_MODE_LEGACY));
        submitButton=(Button)findViewById(ViewIds.btnSubmit);
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        // The list and adapter are created here, before the user can tap Submit or enter a PIN.
        pinList = new ArrayList<com.lorvivio.dealerapp.TokenHolder>();
        adapter = new RemovableAdapter(this, pinList);
        pinListView.setAdapter(adapter);
        // A PIN just removed from the list leaves the duplicate guard.
        adapter.dropRemovedFrom(addedPins);
        adapter.notifyDataSetChanged();
        TextView balanceView=(TextView)findViewById(ViewIds.txtBalance12);
        // Shows the balance saved in MyPrefs; before one is saved the text reads "null".
        balanceView.setText(getResources().getString(ResourceIds.Current_Balance)+":"+currentBalance);
        scanButton.setOnClickListener(view -> onScanClicked(view));
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is trimmed and upper-cased before the same check as scanned codes, so
                // "abc123def456ghi" is added as "ABC123DEF456GHI". No slash stripping takes place
                // here.
                String code = pinInput.getText().toString().trim().toUpperCase();
                if ((code.length() == 12 && isAllDigits(code) && !code.equals("000000000000")) || (code.length() == 15 && containsDigit(code) && !isAllDigits(code))) {
                    // A typed PIN clears scanMode, so addPin does not open the scanner.
                    scanMode = false;
                    addPin(code);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Up follows the same rule as Back: an empty list goes straight to MainActivity, and a
     * non-empty list asks first. The event is always consumed.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(pinList.size() == 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage( "YOU HAVE PENDING PINS TO ACCUMULATE PLEASE CLICK ON SUBMIT!" ).setCancelable( false ).setPositiveButton("YES", (dialog, which) -> onAccumulatePointsClicked(dialog, which)).setNegativeButton("NO", (dialog, which) -> goToHomeScreen(dialog, which));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
