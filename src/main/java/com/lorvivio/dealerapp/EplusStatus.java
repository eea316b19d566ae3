/*
 * Shows the outcome of a batch of pin accumulations that arrives as parallel string arrays in the
 * launching intent. onCreate sums the amounts and handling charges, sorts each status into
 * per-status tallies, and shows those tallies as underlined counts. It then builds the SMS text
 * from the displayed values. Tapping a count refills the three shared filtered lists with that
 * status's rows and swaps the summary layout for the list layout. The summary button, back and the
 * up arrow all read the layouts' visibility, so that visibility is the screen's navigation state.
 * sendSMS posts the text built at the end of onCreate, and screenshot sharing hands a MediaStore
 * image URI to a chooser.
 */
package com.lorvivio.dealerapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.dealer2.AnimRes;
import app.dealer2.EleStatusAdapter;
import app.dealer2.LayoutRes;
import app.dealer2.ResourceIds;
import app.dealer2.ViewIds;

public class EplusStatus extends AppCompatActivity {

    LinearLayout statusLayout, summaryLayout;
    Button summaryButton,goBackButton;
    Button sendSmsButton;
    /**
     * Each colour-named or pin-named view shows one status count from onCreate: yellow SUCCESS,
     * green CONSUMED, red NOT IN SYSTEM, cyan OTHER SCHEME PIN, y1Pin NOT PERMITTED, xPin Expired,
     * gPin LIMIT EXCEED and naPin the SAP not-in-system statuses. All of them except gPin also act
     * as the filter button for that status; tem shows the total row count and tamt the summed
     * amount.
     */
    TextView yellow,red,green,cyan,tem,tamt,y1Pin,xPin,naPin,gPin,balanceView,totalAmountView,handlingChargeView,accDateView,accDateView2;
    ListView statusList;
    /**
     * Holds totalAmount as text, for example 12.5, and goes into the SMS as the points earned.
     */
    String dateText;
    TextView transactionIdView;
    /**
     * Replaced with a new adapter on every filter tap rather than updated in place.
     */
    EleStatusAdapter adapter;
    SharedPreferences sharedpreferences;
    /**
     * Formatted time of onCreate, used only as the timestamp inside accSms.
     */
    String total;
    /**
     * Request code passed to requestPermissions for the storage permission prompt.
     */
    public static int STORAGE_PERMISSION_CODE = 110;

    //******************filtering all the arraylist values**************
    ArrayList<String> pin = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    /**
     * The three filtered lists are parallel: index k in each refers to the same input row. Every
     * filter handler clears and refills all three together before wrapping them in a new adapter.
     */
    ArrayList<String> filteredStatus = new ArrayList<>();
    ArrayList<String> filteredPin = new ArrayList<>();
    ArrayList<String> filteredAmount = new ArrayList<>();
    /**
     * Filled once by the loop in onCreate and never reset, so each count reflects exactly one pass
     * over the intent's statuses.
     */
    int consumedCount = 0,successCount = 0,notInSystemCount = 0,otherSchemeCount =0,notPermittedCount =0,expiredCount = 0,limitExceededCount = 0, notInSapCount=0;
    /**
     * The flags hold "true" or "false" from String.valueOf(boolean) and are compared as strings.
     * match stays "" unless the current status is one of the SAP variants.
     */
    String consumedFlag,successFlag,notInSystemFlag,otherSchemeFlag,notPermittedFlag,expiredFlag,limitExceededFlag,match="";
    /**
     * Sum of every amount that parses as a double; entries that fail to parse add nothing.
     */
    double totalAmount = 0;
    ImageView shareImage;
    String balance,retailerMobile,tabNumber;
    double totalHandlingCharges = 0;
    long timestamp = 0;

    /**
     * Set to true only when the SMS service answers with ResponseCode "00".
     */
    boolean isSMSSms = false;

    /**
     * Builds the request body from the retailer mobile (prefs key "retmob", "" if absent) and
     * accSms, then posts it through ApiClient. accSms is assigned only at the end of onCreate, so
     * this must run after that. Exceptions thrown while building the JSON are printed and no
     * request is sent.
     */
    private void sendSMS(){

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("mobileNumber", sharedpreferences.getString("retmob", ""));
            jObj.put("message", accSms);
            jObj.put("MsgType", "SMS");
            jObj.put("MsgContentType", "Accumulation");
            jObj.put("SchemeCode", "SCPM0022");
            jObj.put("Source", "DAP");

            ApiClient apiCallback = new ApiClient(this);
            apiCallback.sendJsonRequest(Request.Method.POST, jObj, "https://loyaltyservices.example/api/Common/SendSMSACL", true,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Any missing key makes getString throw a JSONException, which
                                // drops the whole reply into the catch below. ResponseData is read
                                // only for that check.
                                JSONObject reply = new JSONObject(response.toString());
                                reply.getString("ResponseData");
                                String responseCode = reply.getString("ResponseCode");
                                String responseMessage = reply.getString("ResponseMessage");

                                // The success code is compared ignoring case; any other code shows
                                // the server's ResponseMessage as a long toast.
                                if (responseCode.equalsIgnoreCase("00")) {
                                    isSMSSms = true;
                                } else {
                                    Toast.makeText(EplusStatus.this, responseMessage, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                        }
                    });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Summary text for sendSMS, assigned once at the end of onCreate from the count views' text.
     */
    String accSms;

    /**
     * Acts only while the summary is showing; with the filtered list showing, the button does
     * nothing. The "Home" extra is the only data passed to EplusActivity.
     */
    private void goToHome(View view) {
        if (summaryLayout.getVisibility() == View.VISIBLE) {
            Intent i = new Intent(this, EplusActivity.class);
            i.putExtra("Home", "Home");

            startActivity(i);
            overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
        }
    }

    /**
     * Same pattern as the inline status filters, but it matches the three SAP not-in-system
     * statuses ignoring case, and the arrays must be index-aligned. Example: statuses {"NOT IN
     * SYSTEM SAP Status-P", "SUCCESS", "not in system sap status-c"} with pins {"A1", "B2", ""}
     * keeps only row 0. Row 2 matches ignoring case, but its pin is empty.
     */
    private void filterSapNotInSystem(String[] statuss,String[] pinss, String[] amounts, View view) {
        filteredStatus.clear();
        filteredPin.clear();
        filteredAmount.clear();
        for (int i = 0; i < statuss.length; i++) {
            if(statuss[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-P")|| statuss[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-T")
            || statuss[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-C")){
                if(pinss[i].length()>0){
                    filteredStatus.add(statuss[i]);
                    filteredPin.add(pinss[i]);
                    filteredAmount.add(amounts[i]);
                }
            }
        }
        // With no matching rows the layouts are left untouched, so tapping a zero count keeps the
        // summary on screen.
        if(filteredStatus.size()>0){
            summaryLayout.setVisibility(View.GONE);
            summaryButton.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
            statusList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works in two stages. The first captures the whole window and writes it at full JPEG quality
     * to the external storage root, named by the current time; any failure there is only printed.
     * The second inserts the same bitmap into MediaStore and shares the resulting URI together
     * with the time as text. Any exception in that stage leads to requestStoragePermission
     * instead.
     */
    private void shareScreenshot(View view) {
        Date now = new Date();
        CharSequence nowText = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        Bitmap bitmap = null;

        try {
            String path = Environment.getExternalStorageDirectory().toString() + "/" + nowText + ".jpg";

            // Enabling the drawing cache makes getDrawingCache return the rendered view.
            // createBitmap copies it so the image survives disabling the cache on the next lines.
            View v = getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);


            File imageFile = new File(path);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            // Errors may come out of the file handling
            e.printStackTrace();
        }
        try {
            Uri bitmapUri = null;
            bitmapUri = saveBitmapToMediaStore(getApplicationContext(), bitmap);
            // Share Intent
         
            String message = String.valueOf(now);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            sendIntent.setType("image/*");
            // Lets the app picked in the chooser read the content URI returned by MediaStore.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "Share using"));
        } catch (Exception e) {
            requestStoragePermission();
            e.printStackTrace();
        }
      
    }

    /**
     * Asks for write access only when it has not been granted yet. When it already is granted, the
     * failure that led here is reported with a short toast instead.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        else {
            Toast.makeText(EplusStatus.this, "Requested Permission Denied.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image that gets shared comes from MediaStore.Images.Media.insertImage, stored with the
     * title "Title" and no description. The string it returns is parsed into the URI handed to the
     * share intent.
     */
    public Uri saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    /**
     * Restores the initial three-way visibility state that onCreate sets.
     */
    private void showSummary(View view) {
        summaryButton.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);
    }

    private void onSendSmsClick(View view) {
        sendSMS();
    }

    /**
     * Works on two levels. With a filtered list showing, back returns to the summary; with the
     * summary showing, it starts EPlusAcc. super is not called, so back never finishes this
     * activity by itself.
     */
    @Override
    public void onBackPressed() {
        if (summaryLayout.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(EplusStatus.this, EPlusAcc.class));
            overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryButton.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes all five read arrays arrive in the intent, with statuses, pins and amounts
     * index-aligned. Everything is computed once here; the click handlers only re-filter the
     * arrays captured below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_eplus_status);

        statusList = findViewById(ViewIds.ststList1);

        //*******lists for the filtering options*********************
        pin = new ArrayList<>();
        amount = new ArrayList<>();
        status = new ArrayList<>();
        filteredStatus = new ArrayList<>();
        filteredPin = new ArrayList<>();
        filteredAmount = new ArrayList<>();
        //*********************************************************

        shareImage = findViewById(ViewIds.imgShare1);
        statusLayout = findViewById(ViewIds.lnrStatus1);
        summaryLayout = findViewById(ViewIds.lnrSummary1);
        transactionIdView = (TextView) findViewById(ViewIds.trnId1);
        summaryButton = findViewById(ViewIds.btnSummary1);
        balanceView = findViewById(ViewIds.textBalance1);
        handlingChargeView = findViewById(ViewIds.txtHndlingchrg);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The balance may be null when the key was never stored. The label below then shows the
        // text "null" through string concatenation.
        balance = sharedpreferences.getString("balance", null);
        goBackButton = findViewById(ViewIds.btnGoback);
        balanceView.setText(balance);
        sendSmsButton = findViewById(ViewIds.btnSendSMSE);
        accDateView = findViewById(ViewIds.EAccDate);
        accDateView2 = findViewById(ViewIds.EAccDate1);
        // Reads the static transaction date from EPlusAcc, which must already be set when this
        // screen opens.
        accDateView.setText("Accumulation Date: "+ EPlusAcc.transactionDate);
        accDateView2.setText("Accumulation Date: "+ EPlusAcc.transactionDate);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        balance = sharedpreferences.getString("balance", null);

        retailerMobile = sharedpreferences.getString("retmob", null);
        tabNumber = sharedpreferences.getString("tabNo", null);
        String title = "Status (User:-" + retailerMobile + ")";
        this.setTitle(Html.fromHtml("<small>" + title + "</small>"));

        //--balance label---
        TextView balanceLbl =  findViewById(ViewIds.txtBalance7);
        balanceLbl.setText(getResources().getString(ResourceIds.Current_Balance) + ":" + balance);

        // Initial state: summary visible, list and summary button hidden. The back and up handlers
        // rely on this state.
        summaryButton.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);

        sendSmsButton.setOnClickListener(this::onSendSmsClick);
        summaryButton.setOnClickListener(this::showSummary);
        goBackButton.setOnClickListener(this::goToHome);

        yellow = (TextView) findViewById(ViewIds.yPin1);
        red = (TextView) findViewById(ViewIds.nPin1);
        green = (TextView) findViewById(ViewIds.cPin1);
        cyan = (TextView) findViewById(ViewIds.iPin1);
        tem = (TextView) findViewById(ViewIds.tPin1);
        tamt = (TextView) findViewById(ViewIds.tAmt1);

        y1Pin = (TextView) findViewById(ViewIds.y1Pin1);
        xPin = (TextView) findViewById(ViewIds.xPin1);
        naPin = findViewById(ViewIds.naPin1);
        gPin = (TextView) findViewById(ViewIds.gPin1);
        //
        Intent intent = getIntent();
        // getStringArrayExtra returns null for a missing key, and the loops below dereference
        // every array they use. A missing extra therefore stops onCreate.
        String[] statuses = intent.getStringArrayExtra("datastatus");
        String[] pins = intent.getStringArrayExtra("dataPin");
        String[] amounts = intent.getStringArrayExtra("dataAmt");
        intent.getStringArrayExtra("dataMobile");
        String[] handlingCharges = intent.getStringArrayExtra("hcharges");
        String[] trn = intent.getStringArrayExtra("trn");

        // Amounts that do not parse are skipped after printing the error. For example {"10",
        // "abc", "2.5"} gives 12.5.
        for (int i=0;i<amounts.length;i++){
            try {
                totalAmount = totalAmount + Double.parseDouble(String.valueOf(amounts[i]));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Only trn[0] is used, for both balanceView and the transaction id label. With an empty
        // trn array the body never runs and both keep their earlier text.
        for (String id:trn) {
            balanceView.setText(trn[0]);
            transactionIdView.setText("TRANSACTION ID: " + trn[0]);
        }
        //
        for (String amt:handlingCharges) {
            totalHandlingCharges = totalHandlingCharges + Double.parseDouble(amt);
        }
        // keep the parent from taking the list's touch events
        statusList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false still lets the list handle the event itself for scrolling and
                // clicks.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The total is printed as a double, so charges of 10 and 5 appear as 15.0.
        handlingChargeView.setText("Total Handling Charges against these \n pin Accumulation are :"+ totalHandlingCharges+" points");

        for (int i = 0; i < pins.length; i++) {
            String pinText = pins[i];
        }
        for (String amountText:amounts) {

        }
        // Each status counts in at most one of the seven plain buckets. These comparisons are
        // exact and case-sensitive, and "Expired" is mixed case unlike the rest. A status matching
        // none of them appears only in the total set from statuses.length.
        for (int i = 0; i < statuses.length; i++) {
            // A status counts in a bucket only on an exact, case-sensitive match, so "success"
            // counts nowhere.
            consumedFlag = String.valueOf(statuses[i].equals("CONSUMED"));
            successFlag = String.valueOf(statuses[i].equals("SUCCESS"));
            notInSystemFlag = String.valueOf(statuses[i].equals("NOT IN SYSTEM"));
            otherSchemeFlag = String.valueOf(statuses[i].equals("OTHER SCHEME PIN"));
            notPermittedFlag = String.valueOf(statuses[i].equals("NOT PERMITTED"));
            expiredFlag = String.valueOf(statuses[i].equals("Expired"));
            limitExceededFlag = String.valueOf(statuses[i].equals("LIMIT EXCEED"));
            // Reset each pass so a SAP match on an earlier row is not counted again.
            match = "";

            String sapStatus;
            // The SAP variants are matched ignoring case, and none of them equals a plain bucket
            // string. "NOT IN SYSTEM" therefore counts only in notInSystemCount, and "not in
            // system sap status-t" counts only in notInSapCount.
            if(statuses[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-P")){
                sapStatus = statuses[i];
                match = String.valueOf(sapStatus.equalsIgnoreCase("NOT IN SYSTEM SAP Status-P"));
            } else if(statuses[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-T")){
                sapStatus = statuses[i];
                match = String.valueOf(sapStatus.equalsIgnoreCase("NOT IN SYSTEM SAP Status-T"));
            } else if(statuses[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-C")){
                sapStatus = statuses[i];
                match = String.valueOf(sapStatus.equalsIgnoreCase("NOT IN SYSTEM SAP Status-C"));
            }

            if(consumedFlag.equals("true")) {
                consumedCount = consumedCount+1;
            }
            if(successFlag.equals("true")) {
                successCount = successCount+1;
            }
            if(notInSystemFlag.equals("true")) {
                notInSystemCount = notInSystemCount+1;
            }
            if(otherSchemeFlag.equals("true")) {
                otherSchemeCount = otherSchemeCount+1;
            }
            if(notPermittedFlag.equals("true")) {
                notPermittedCount = notPermittedCount+1;
            }
            if(expiredFlag.equals("true")) {
                expiredCount = expiredCount+1;
            }
            if(limitExceededFlag.equals("true")) {
                limitExceededCount = limitExceededCount+1;
            }
            if(match.equals("true")) {
                notInSapCount = notInSapCount+1;
            }
        }

        //***********************filtering in not in system*********************
        naPin.setOnClickListener(view1 -> filterSapNotInSystem(statuses,pins,amounts, view1));
        //********************************************************************
        //******************for filtering the success pins********************
        yellow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                filteredStatus.clear();
                filteredPin.clear();
                filteredAmount.clear();
                for (int i = 0; i < statuses.length; i++) {
                    if(statuses[i].equals("SUCCESS")){
                        if(pins[i].length()>0){
                            filteredStatus.add(statuses[i]);
                            filteredPin.add(pins[i]);
                            filteredAmount.add(amounts[i]);
                        }
                    }
                }
                if(filteredStatus.size()>0){
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //*********************************************************************************
        //*********************for filtering the consumedPins***********************************
        green.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                filteredStatus.clear();
                filteredPin.clear();
                filteredAmount.clear();
                    for (int i = 0; i < statuses.length; i++) {
                        if(statuses[i].equals("CONSUMED")){
                            if(pins[i].length()>0){
                                filteredStatus.add(statuses[i]);
                                filteredPin.add(pins[i]);
                                filteredAmount.add(amounts[i]);
                            }
                        }
                    }
                if(filteredStatus.size()>0){
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
            });
        //***********************************************************
        //*********************for filtering the notInSystems************************
        red.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                filteredStatus.clear();
                filteredPin.clear();
                filteredAmount.clear();
                for (int i = 0; i < statuses.length; i++) {
                    if(statuses[i].equals("NOT IN SYSTEM")){
                        if(pins[i].length()>0){
                            filteredStatus.add(statuses[i]);
                            filteredPin.add(pins[i]);
                            filteredAmount.add(amounts[i]);
                        }
                    }
                }
                if(filteredStatus.size()>0){
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //**************************************************************
        //******************for filtering otherSchemePin************************
        cyan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                filteredStatus.clear();
                filteredPin.clear();
                filteredAmount.clear();
                for (int i = 0; i < statuses.length; i++) {
                    if(statuses[i].equals("OTHER SCHEME PIN")){
                        if(pins[i].length()>0){
                            filteredStatus.add(statuses[i]);
                            filteredPin.add(pins[i]);
                            filteredAmount.add(amounts[i]);
                        }
                    }
                }
                if(filteredStatus.size()>0){
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //*****************************************************************************
        //*****************for filtering notPermitted**********************************
        y1Pin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                filteredStatus.clear();
                filteredPin.clear();
                filteredAmount.clear();
                for (int i = 0; i < statuses.length; i++) {
                    if(statuses[i].equals("NOT PERMITTED")){
                        if(pins[i].length()>0){
                            filteredStatus.add(statuses[i]);
                            filteredPin.add(pins[i]);
                            filteredAmount.add(amounts[i]);
                        }
                    }
                }
                if(filteredStatus.size()>0){
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //**********************************************************************************
        //****************************for filtering the expired pin*************************
        xPin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                filteredStatus.clear();
                filteredPin.clear();
                filteredAmount.clear();
                for (int i = 0; i < statuses.length; i++) {
                    if(statuses[i].equals("Expired")){
                        if(pins[i].length()>0){
                            filteredStatus.add(statuses[i]);
                            filteredPin.add(pins[i]);
                            filteredAmount.add(amounts[i]);
                        }
                    }
                }
                if(filteredStatus.size()>0){
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new EleStatusAdapter(EplusStatus.this, filteredPin, filteredAmount, filteredStatus);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //*************************************************************************************
        //*****************************for making the count show and underling the text*******************
        yellow.setText(String.valueOf(successCount));
        green.setText(String.valueOf(consumedCount));
        red.setText(String.valueOf(notInSystemCount));
        cyan.setText(String.valueOf(otherSchemeCount));
        y1Pin.setText(String.valueOf(notPermittedCount));
        xPin.setText(String.valueOf(expiredCount));
        gPin.setText(String.valueOf(limitExceededCount));
        naPin.setText(String.valueOf(notInSapCount));

        // Counts every row, including statuses that matched none of the buckets. The bucket counts
        // can therefore add up to less than this total.
        tem.setText(String.valueOf(statuses.length));

        // setPaintFlags replaces each view's whole flag set with the underline flag alone.
        yellow.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        green.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        red.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        cyan.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        y1Pin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        xPin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        gPin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        naPin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        shareImage.setOnClickListener(view -> shareScreenshot(view));

        // String.valueOf prints the double as-is, for example 12.5 or 30.0.
        dateText = String.valueOf(totalAmount);

        try {
            tamt.setText(String.valueOf(totalAmount));
        }catch (Exception e){
            tamt.setText("some error");
        }
        // Uses 12-hour hours (hh) with no AM/PM marker. setLenient affects only parsing, not this
        // format call.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        sdf.setLenient(false);
        total = sdf.format(new Date());
        // Built from the views' displayed text, so the SMS matches what the screen shows. The
        // LIMIT EXCEED count from gPin is not part of the message.
        accSms = "Accumulation Status "+total+" Total points Earned:"+dateText+"  Points Balance:"+balance+" Total Coupon"+tem.getText().toString()
                + "  Successful:"+yellow.getText().toString()+" Already Consumed: "+green.getText().toString()+"   Not in Sys: "+red.getText().toString()
                + "  Interchange Pin: "+cyan.getText().toString()+" Expired pins: " + xPin.getText().toString() + " Not Permitted as Distribution: "+y1Pin.getText().toString()
                + " Not Activated Valid Pin: " + naPin.getText().toString();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow mirrors onBackPressed: leave for EPlusAcc from the summary, or return to
        // the summary from a filtered list.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (summaryLayout.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(EplusStatus.this, EPlusAcc.class));
                    overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
                } else {
                    summaryLayout.setVisibility(View.VISIBLE);
                    summaryButton.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                }
        }
        // The superclass result is returned even after the home case has been handled here.
        return super.onOptionsItemSelected(menuItem);
    }
}
