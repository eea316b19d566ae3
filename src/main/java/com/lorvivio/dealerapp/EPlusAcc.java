/*
 * Collects product PINs for a retailer's customer and either posts them to an accumulation web
 * service or, with no connection, stores them in a local database as a pending transaction. PINs
 * arrive from typed input watched character by character, or from a QR scanner that relaunches
 * itself after each accepted code. All of them pass through addPin, which keeps the displayed list
 * and the duplicate list side by side. On a successful online post the reply rows are kept in the
 * result arrays, then fetchBalance refreshes the scheme balances and opens the status screen with
 * those arrays.
 */
package com.lorvivio.dealerapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.LinearLayout;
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

/**
 * Holds one accumulation session. transactionDate is fixed when the activity is created, so every
 * submission made before it is recreated carries the same timestamp.
 */
public class EPlusAcc extends AppCompatActivity {
    static final Integer MAX_PIN_COUNT = 5;
    public static boolean isSubmitting = false;
    public static String transactionDate;
    LinearLayout mainLayout;
    /**
     * Parallel arrays filled index by index from the accumulation reply and passed as extras to
     * the status screen once the balance refresh succeeds.
     */
    String[] pins, mobileNumbers, amounts, retailerMobiles, statuses, handlingCharges, transactionNos;
    RelativeLayout balanceLayout;
    SharedPreferences prefs;
    String retailerMobile, tabNo, sellerCode;
    PointsDatabaseHelper pointsHelper;
    ListView pinListView;
    EditText pinInput, smsCodeInput, mobileInput, retEnvelopeInput, elecEnvelopeInput, totalCouponInput;
    Button submitButton;
    /**
     * Backs the list view through pinAdapter and is what gets submitted; addedPins holds the same
     * PIN strings for the duplicate check.
     */
    ArrayList<TokenHolder> pinItems;
    RemovableAdapter pinAdapter;
    String[] pinJsonArray = null;
    String mode = null, savedBalance = null, rMobileNo = null;
    private String statusCode = "00";
    StringBuilder pinListBuilder = null;
    ProgressDialog progressDialog = null;
    ArrayList<String> addedPins;
    // auto scan pin
    Button scanButton;
    /**
     * True while the camera scanner is being driven, so that addPin relaunches it after each PIN;
     * typing a PIN sets it back to false.
     */
    boolean isScanning = false;
    String pendingValue = null;
    /**
     * Both launchers are registered as field initializers, which puts registration before the
     * activity starts, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onScanResult);
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
    private String currentPin, smsCode, mobileNo, envelopeNo, pendingNote, pendingRef, queryMobile, remarks;
    int currentIndex, recordId;
    AccumulationDatabase dbHelper;
    /**
     * Matches only a whole string of one or more digits, so an empty string gives false.
     */
    private Boolean isNumeric(String str) {
        return Pattern.compile("[0-9]+").matcher(str).matches();
    }
    /**
     * Takes the text after the last '/', so "a/b/123456789012" becomes "123456789012". It then
     * accepts either 12 digits that are not all zero, or 15 characters with at least one digit
     * that are not all digits. An accepted code is upper-cased and added. A rejected code only
     * shows a toast, so the scanner is not reopened.
     */
    private void onScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String scannedCode = data.getStringExtra("qrcode_data");
                if (scannedCode != null) {
                    // Handle QR URL formatting
                    if (scannedCode.contains("/")) {
                        scannedCode = scannedCode.substring(scannedCode.lastIndexOf('/') + 1);
                    }
                    if ((scannedCode.length() == 12 && isNumeric(scannedCode) && !scannedCode.equals("000000000000")) ||
                            (scannedCode.length() == 15 && containsDigit(scannedCode) && !isNumeric(scannedCode))) {
                        vibrate();
                        addPin(scannedCode.toUpperCase());
                    } else {
                        Toast.makeText(this, "Please scan valid PIN.", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
            // Reached only when the scan returned no data or no code; this stops the relaunch
            // loop. A cancelled scan, with a result other than RESULT_OK, leaves the flag as it
            // was.
            isScanning = false;
        }
    }

    /**
     * A denied camera permission does nothing; a granted one starts scanning the same way
     * onScanClick does.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            isScanning = true;
            scanLauncher.launch(new Intent(this, QRCodeScanActivity.class));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    /**
     * NO in the back-press dialog leaves for EplusActivity and leaves the listed PINs unsubmitted;
     * showMobileCheck is cleared before the start.
     */
    private void openEplusOnCancel(DialogInterface dialogInterface, int i) {
        Intent eplusIntent = new Intent(EPlusAcc.this, EplusActivity.class);
        EplusActivity.showMobileCheck = false;
        startActivity(eplusIntent);
    }
    /**
     * With the camera permission already granted the scanner opens at once. Otherwise the
     * permission request runs first, and onPermissionResult opens the scanner if the request is
     * granted.
     */
    private void onScanClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isScanning = true;
            scanLauncher.launch(new Intent(this, QRCodeScanActivity.class));
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * The choice between paths is made when the button is pressed. A live connection posts online;
     * without one, the PINs are written to the local database as a pending master row plus one
     * detail row per PIN.
     */
    private void onSubmitClick(View view) {
        if (!pinItems.isEmpty()) {
            ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(EPlusAcc.this);

            if (connectivityChecker.isConnected()) {
                sendAccumulation();
            } else {
                isSubmitting = true;
                submitPins();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Enter Pin Number", Toast.LENGTH_SHORT).show();
        }
    }

    private static void dismissPendingDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openEplusFromDialog(DialogInterface dialog, int which) {
        Intent eplusIntent = new Intent(EPlusAcc.this, EplusActivity.class);
        EplusActivity.showMobileCheck = false;
        startActivity(eplusIntent);
    }
    /**
     * The duplicate check runs only when the list already has items, so the first PIN is always
     * added. Both lists grow together, and the input is cleared in every branch. Clearing it
     * re-fires the text watcher with empty text, which matches no PIN rule. Any exception,
     * including one from TokenHolder, is only logged.
     */
    private void addPin(String pin) {
        try {
            TokenHolder token = new TokenHolder(pin);
            if (pinItems.size() != 0) {
                if (addedPins.contains(pin)) {
                    pinInput.setText("");

                    if (isScanning) {
                        // Pressing the scan button again reopens the camera after a duplicate, so
                        // a run of scans goes on.
                        scanButton.performClick();
                    }

                    Toast.makeText(EPlusAcc.this, "PIN is already added. Please check.", Toast.LENGTH_LONG).show();
                } else {
                    pinItems.add(token);
                    addedPins.add(pin);
                    pinAdapter.notifyDataSetChanged();
                    pinInput.setText("");

                    // Reopen the scanner to keep scanning
                    if (isScanning) {
                        scanButton.performClick();
                    }
                }
            } else {
                pinItems.add(token);
                addedPins.add(pin);
                pinAdapter.notifyDataSetChanged();
                pinInput.setText("");

                if (isScanning) {
                    scanButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user code taken from "u_code" in prefs and expects ResponseData to be a JSON array
     * of schemes. In this class it is called only after an accepted accumulation, so the result
     * arrays are already filled when the status screen is opened.
     */
    private void fetchBalance(){
        try {
            JSONObject jsonObjectPayload = new JSONObject();
            jsonObjectPayload.put("UserCode", prefs.getString("u_code", ""));

            ApiClient apiClient = new ApiClient(this);
            apiClient.sendJsonRequest(
                    Request.Method.POST,
                    jsonObjectPayload,
                    "https://api.example/api/Authorize/GetBalanceByUserCode",
                    true,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String ResponseData = jsonObject.getString("ResponseData");
                                String ResponseCode = jsonObject.getString("ResponseCode");
                                if (ResponseCode.equalsIgnoreCase("00")) {
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("ResponseData"));
                                    // Cleared only once a successful reply has been parsed, so
                                    // other replies leave the scheme table as it was.
                                    pointsHelper.clearSchemes();
                                    String[] schemeNames = new String[jsonArray.length()];
                                    Double[] balances = new Double[jsonArray.length()];
                                    String[] schemeCodes = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        schemeNames[i] = (String) object.get("s_SchemePromName");
                                        schemeCodes[i] = (String) object.get("s_SchemePromCode");
                                        try {
                                            // d_Balance may arrive as a Double or an Integer. For
                                            // example, 150 is read as an Integer, turned into
                                            // 150.0 and stored as "150.0".
                                            balances[i] = (Double) object.get("d_Balance");
                                        } catch (Exception e) {
                                            balances[i] = Double.parseDouble(String.valueOf(((Integer) object.get("d_Balance"))));
                                        }
                                        pointsHelper.insertScheme(schemeNames[i], String.valueOf(balances[i]), schemeCodes[i]);
                                    }
                                    // Strips the brackets from the array text, so a one-element
                                    // result [1250.0] is saved as "1250.0"; more elements would be
                                    // saved comma-separated.
                                    String totalBalance = Arrays.toString(pointsHelper.getTotalBalance()).replaceAll("\\[", "").replaceAll("\\]", "");
                                    prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("balance", totalBalance);
                                    editor.apply();

                                    // The list is emptied only after the balance has been saved,
                                    // just before the status screen opens.
                                    pinItems.clear();
                                    pinAdapter.notifyDataSetChanged();
                                    Intent statusIntent = new Intent(EPlusAcc.this, EplusStatus.class);
                                    statusIntent.putExtra("dataPin", pins);
                                    statusIntent.putExtra("dataMobile", mobileNumbers);
                                    statusIntent.putExtra("dataAmt", amounts);
                                    statusIntent.putExtra("datastatus", statuses);
                                    statusIntent.putExtra("hcharges", handlingCharges);
                                    statusIntent.putExtra("trn", transactionNos);
                                    startActivity(statusIntent);
                                    overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                                } else if (ResponseCode.equalsIgnoreCase("01")) {
                                    Toast toast = Toast.makeText(EPlusAcc.this, "user not found", Toast.LENGTH_SHORT);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(EPlusAcc.this, "user not registered", Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast toast = Toast.makeText(EPlusAcc.this, "some exception", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while getting the vibrator or vibrating is only logged, so a missing vibrator
     * does not block adding a scanned PIN.
     */
    private void vibrate(){
        try {
            Vibrator vibrator = null;
            VibratorManager vibratorManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                vibratorManager = (VibratorManager) getSystemService(VIBRATOR_MANAGER_SERVICE);
                vibrator = vibratorManager.getDefaultVibrator();
            } else {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }

            // Vibrate for 300 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // One 300 ms pulse at the default amplitude. From API 31
                    // it goes through VibratorManager, on 26 to 30 through Vibrator with an
                    // effect, and below 26 through the older millisecond call.
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
                    CombinedVibration vibration = CombinedVibration.createParallel(vibrationEffect);
                    vibratorManager.vibrate(vibration);
                } else {
                    vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                // deprecated in API 26
                vibrator.vibrate(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches a whole string that has at least one digit anywhere in it; it is used to tell the
     * 15-character mixed PIN apart from junk.
     */
    private Boolean containsDigit(String s) {
        return Pattern.compile("(.)*(\\d)(.)*").matcher(s).matches();
    }

    /**
     * Builds the request by hand instead of nesting JSON objects, then sends it as a string. A
     * null "u_code" value leaves the s_CreatedBy key out, because org.json drops a key put with
     * null.
     */
    public void sendAccumulation(){
        try {
            String PINss = "";
            JSONObject jsonObjectPayload = new JSONObject();
            jsonObjectPayload.put("Source", "DAP");
            jsonObjectPayload.put("MobileNo", mobileInput.getText().toString());
            jsonObjectPayload.put("SupportMobileNo", prefs.getString("retmob", ""));
            jsonObjectPayload.put("PINss", PINss);
            jsonObjectPayload.put("SchemePromCode", "SCPM0022");
            jsonObjectPayload.put("s_CreatedBy", prefs.getString("u_code", null));
            jsonObjectPayload.put("s_FileCode", "");
            jsonObjectPayload.put("SchemePromName", "Eplus");
            pinJsonArray = new String[pinItems.size()];
            if (!(pinItems.isEmpty())) {
                pinListBuilder = new StringBuilder();
                currentIndex = 0;
                while (currentIndex < pinItems.size()) {
                    pinJsonArray[currentIndex] = pinItems.get(currentIndex).getToken().toString();
                    // Quote the PIN value and wrap it in a {"Pin": ...} object
                    pinJsonArray[currentIndex] = "{\"Pin\":" + pinJsonArray[currentIndex].replaceAll("[^\\[\\],]+", "\"$0\"") + "}";
                    currentIndex += 1;
                }
                // Arrays.toString joins the items as "[{...}, {...}]", and that whole text is
                // stored as one string value.
                jsonObjectPayload.put("PinList", Arrays.toString(pinJsonArray).replaceAll("\\\\", ""));
            }
            // Stored as a string, PinList comes out of toString quoted with escaped inner quotes.
            // Removing the backslashes and the quotes around its brackets turns it into a real
            // JSON array. Removing every space also drops the ", " separators, and any space
            // inside any other value too.
            String jsonObjectStr = jsonObjectPayload.toString().replaceAll("\\\\", "").replaceAll("\"\\[", "[").replaceAll("]\\\"", "]").replaceAll(" ", "");
            Log.i("MobileNumber", jsonObjectStr);

            ApiClient apiClient = new ApiClient(this);
            apiClient.sendStringRequest(
                    Request.Method.POST,
                    jsonObjectStr,
                    "https://api.example/api/Transction/Accumulation",
                    true,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // A reply that arrives is processed whatever the connectivity state
                            // is at that moment.
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ResponseData = jsonObject.getString("ResponseData");
                                    String ResponseCode = jsonObject.getString("ResponseCode");
                                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                                    // Only "00" fills the result arrays; for any other code the
                                    // server's ResponseMessage is shown and the PINs stay in the
                                    // list for another try.
                                    if (ResponseCode.equalsIgnoreCase("00")) {
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("ResponseData"));
                                        int length = jsonArray.length();
                                        pins = new String[length];
                                        mobileNumbers = new String[length];
                                        amounts = new String[length];
                                        retailerMobiles = new String[length];
                                        statuses = new String[length];
                                        handlingCharges = new String[length];
                                        transactionNos = new String[length];
                                        for (int i = 0; i < length; i++) {
                                            JSONObject object = (JSONObject) jsonArray.get(i);
                                            pins[i] = (String) object.get("Pins");
                                            mobileNumbers[i] = (String) object.get("MobileNo");
                                            retailerMobiles[i] = retailerMobile;
                                            // ActualPoints is read as any Number and turned into a
                                            // double string, so 50 becomes "50.0".
                                            amounts[i] = String.valueOf(((Number) object.get("ActualPoints")).doubleValue());
                                            statuses[i] = (String) object.get("Statuss");
                                            transactionNos[i] = (String) object.get("TransNo");
                                            try {
                                                // RetailerHandlingCharges keeps its own form: 12.5
                                                // stays "12.5", while an Integer 12 stays "12" with
                                                // no decimal part.
                                                handlingCharges[i] = String.valueOf(((Double) object.get("RetailerHandlingCharges")).doubleValue());
                                            } catch (Exception e) {
                                                handlingCharges[i] = String.valueOf(((Integer) object.get("RetailerHandlingCharges")).intValue());
                                            }
                                        }

                                        // The status screen opens from inside fetchBalance's
                                        // success, so a failed balance call leaves the user on
                                        // this screen with the list still full.
                                        fetchBalance();
                                    } else {
                                        Toast.makeText(EPlusAcc.this, ResponseMessage, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(EPlusAcc.this, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EPlusAcc.this, "check internet connection", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(EPlusAcc.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on submitPins having just set mobileNo, smsCode and recordId; each PIN becomes a
     * detail row linked to that recordId. The currentIndex field is reused as the loop counter.
     * The list is cleared afterwards, but addedPins keeps its entries.
     */
    protected void saveRecords() {
        if (!(pinItems.isEmpty())) {
            for (currentIndex = 0; currentIndex < pinItems.size(); currentIndex++) {
                queryMobile = prefs.getString("retmob", null);
                currentPin = pinItems.get(currentIndex).getToken();
                Log.d("PinDetail", "RETMobNumber:" + queryMobile + " ELEMobNumber: " + mobileNo + " pinNumber: " + currentPin + " smsCode: " + smsCode);
                dbHelper.insertRetailerAccumulation(queryMobile, mobileNo, currentPin, transactionDate, smsCode, recordId);
                Log.d("Records Found", String.valueOf(dbHelper.countRows("tbl_retailers_accumulation")));
            }
            Toast.makeText(EPlusAcc.this, "Number of Records Inserted Successfully : " + pinItems.size(), Toast.LENGTH_LONG).show();
            pinItems.clear();
            pinAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(EPlusAcc.this, "Enter The Pin Number ", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Inserts the master row first, with the PIN count, the fixed transactionDate, the literal
     * code "otp" and the status "pending". The value of getMaxTrId is then taken as that row's id
     * for the detail rows. Running the steps in this order is what links each detail row to its
     * master row.
     */
    protected void submitPins() {
        queryMobile = prefs.getString("retmob", null);
        mobileNo = mobileInput.getText().toString().trim();
        smsCode = "otp";
        int totalCount = pinItems.size();
        remarks = "";

        if (!(pinItems.isEmpty())) {
            dbHelper.insertMasterAccumulation(
                    queryMobile,
                    mobileNo,
                    totalCount,
                    transactionDate,
                    smsCode,
                    remarks,
                    "pending",
                    envelopeNo,
                    pendingNote,
                    pendingRef,
                    "");
            recordId = dbHelper.getMaxTrId();
            saveRecords();

            // TransactionDetails is opened once the rows are written; the local rows are the only
            // record of these PINs until something else sends them.
            Intent intent = new Intent(EPlusAcc.this, TransactionDetails.class);
            startActivity(intent);
        } else {
            Toast.makeText(EPlusAcc.this, "Enter The Pin Number ", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * With an empty list this goes straight back to EplusActivity with CLEAR_TOP. With PINs
     * listed, a dialog that cannot be cancelled forces a choice: YES stays on this screen, and NO
     * leaves without submitting.
     */
    @Override
    public void onBackPressed() {
        if (pinItems.size() == 0) {
            Intent eplusIntent = new Intent(EPlusAcc.this, EplusActivity.class);
            eplusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(eplusIntent);
            overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("YOU HAVE PENDING PINS TO ACCUMULATE PLEASE CLICK ON SUBMIT!").setCancelable(false).setPositiveButton("YES", (dialog, which) -> dismissDialog(dialog, which)).setNegativeButton("NO", this::openEplusOnCancel);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_eplus_acc);
        addedPins = new ArrayList<String>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        balanceLayout = findViewById(ViewIds.lnrBalance);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        savedBalance = prefs.getString("balance", null);
        sellerCode = prefs.getString("s_code", null);
        retailerMobile = prefs.getString("retmob", null);
        tabNo = prefs.getString("tabNo", null);
        pointsHelper = new PointsDatabaseHelper(this);
        String headString = "Eplus (User:-"+retailerMobile+")";

        setTitle(Html.fromHtml("<small>" + headString + "</small>", Html.FROM_HTML_MODE_LEGACY));
        dbHelper = new AccumulationDatabase(this);
        dbHelper.openWritableDatabase();
        isSubmitting = false;

        Calendar calendar = Calendar.getInstance();
        // The hour uses the 12-hour hh field with no AM/PM marker, so 14:05:09 is written as
        // 02:05:09.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        transactionDate = simpleDateFormat.format(calendar.getTime());

        pinListView = findViewById(ViewIds.lvElec);
        mainLayout = findViewById(ViewIds.lnrMain);
        retEnvelopeInput = findViewById(ViewIds.etRETEnvelopeNo);
        elecEnvelopeInput = findViewById(ViewIds.etELECEnvelopeNumber);
        totalCouponInput = findViewById(ViewIds.etTotalCoupon);
        pinInput = findViewById(ViewIds.etELECPin);
        smsCodeInput = findViewById(ViewIds.editTextSmsCode);
        mobileInput = findViewById(ViewIds.etELECMobileNumber);
        pinListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)  {
                // Keeps the enclosing parent from taking the gesture, so the list can scroll on
                // its own. Returning false still lets the list handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        mode = prefs.getString("mode", null);
        TextView bal = findViewById(ViewIds.txtBalance6);
        bal.setText(getResources().getString(ResourceIds.Current_Balance) +":"+ savedBalance);
        // The customer mobile number is not editable here; it comes from
        // EplusActivity.loggedMobile and is sent as MobileNo.
        mobileInput.setFocusable(false);
        mobileInput.setText(EplusActivity.loggedMobile);

        smsCodeInput.setVisibility(View.GONE);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String scannedCode = pinInput.getText().toString().trim().toUpperCase();

                if ((scannedCode.length() == 12 && isNumeric(scannedCode) && !scannedCode.equals("000000000000")) ||
                        (scannedCode.length() == 15 && containsDigit(scannedCode) && !isNumeric(scannedCode))) {
                    isScanning = false;
                    addPin(scannedCode);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        scanButton = findViewById(ViewIds.btnscan2);
        scanButton.setOnClickListener(this::onScanClick);

        submitButton = findViewById(ViewIds.btnSubmit1);
        submitButton.setOnClickListener(view -> onSubmitClick(view));

        pinItems = new ArrayList<>();
        pinAdapter = new RemovableAdapter(EPlusAcc.this, pinItems);
        pinListView.setAdapter(pinAdapter);
        // A PIN just removed from the list leaves the duplicate guard.
        pinAdapter.dropRemovedFrom(addedPins);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button follows the same rules as the back press and returns true so the
        // event is consumed. Other menu items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (pinItems.size() == 0) {
                Intent eplusIntent = new Intent(EPlusAcc.this, EplusActivity.class);
                eplusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(eplusIntent);
                overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("YOU HAVE PENDING PINS TO ACCUMULATE PLEASE CLICK ON SUBMIT!").setCancelable(false).setPositiveButton("YES", (dialog, which) -> dismissPendingDialog(dialog, which)).setNegativeButton("NO", this::openEplusFromDialog);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
