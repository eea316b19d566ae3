/*
 * Shows the result of one coupon accumulation: how many coupons ended in each status, the points
 * earned, and the per-coupon rows behind each count. onCreate reads parallel string arrays from
 * the launching intent, tallies each recognised status into a counter, fills the summary views and
 * builds summaryText. Tapping a count copies the matching rows into the shared statuses, pinCodes
 * and amounts lists and swaps the summary layout for the list. Back and the action-bar up button
 * first return from the list to the summary and only then go to Ret_Acc. The share icon captures
 * the window as a JPEG for a share chooser, and the SMS button posts summaryText through
 * ApiClient.
 */
package com.lorvivio.dealerapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import app.dealer2.StatusAdapter;
import app.dealer2.AnimRes;
import app.dealer2.ViewIds;
import app.dealer2.LayoutRes;
import app.dealer2.ResourceIds;

import static android.graphics.Paint.UNDERLINE_TEXT_FLAG;

public class StatusActivity extends AppCompatActivity {

    ListView statusList;
    SharedPreferences prefs;
    /**
     * Each view shows the number of coupons with one status, and each except limitExceedView also
     * opens the filtered list when tapped.
     */
    TextView successView,notInSystemView,consumedView,interchangeView,notPermittedView,expiredView,totalCouponsView,amountView;
    String retailerMobile, tabNumber;
    /**
     * Per-coupon scratch values holding "true" or "false" as text; the tally loop recomputes every
     * one of them for each status before comparing.
     */
    String successFlag, notInSystemFlag, consumedFlag,otherSchemeFlag, notPermittedFlag,expiredFlag;
    /**
     * Instance ints start at zero and rise by one per matching coupon during onCreate; nothing
     * resets them.
     */
    int successCount, notInSystemCount, consumedCount, interchangeCount, notPermittedCount,expiredCount;
    /**
     * statuses, pinCodes and amounts are parallel lists shared by every count view's click
     * handler: each handler clears all three and refills them so that index i in each describes
     * the same coupon, then hands them to a new StatusAdapter.
     */
    ArrayList statuses;
    ArrayList pinCodes;
    ArrayList amounts;
    Button summaryButton;
    StatusAdapter adapter;
    LinearLayout statusLayout, summaryLayout, tableLayout;
    Button continueButton;
    TextView balanceView;
    /**
     * Read from the "balance" preference; when absent it stays null, and string concatenation then
     * prints it as "null" in the balance label and summaryText.
     */
    String pointsBalance = null;
    String summaryDateText = null;
    TextView accDateView, accDateSecondView, transactionIdView;
    ImageView shareImage;
    /**
     * Built as the last step of onCreate and read by sendSms as the SMS body.
     */
    String summaryText;
    String dateText,totalPointsText;
    Button sendSmsButton;
    /**
     * Set only when the SMS service answers with code "00".
     */
    boolean smsSent;
    /**
     * Boxed sum of the "bonus" extra; starts at 0.0 so an empty bonus array adds nothing.
     */
    Double bonusPoints=0.0;
    TextView limitExceedView,notActivatedView;
    /**
     * sapStatusFlag is set to "false" for each coupon and becomes "true" only for the three "NOT
     * IN SYSTEM SAP Status" variants.
     */
    String limitExceedFlag,sapStatusFlag = "";
    int limitExceedCount,sapStatusCount;
    /**
     * Sum of the "dataAmt" values, parsed as doubles.
     */
    double totalAmount;
    long lastSyncTime;
    /**
     * Posts the accumulation summary as an SMS request and reports only a failure code back to the
     * user. The body carries the retailer mobile from the "retmob" preference (empty when
     * missing), summaryText and fixed type and source fields. Exceptions from building the request
     * are caught and printed, so nothing is sent and the user sees nothing.
     */
    private void sendSms() {
        try {
            String url = "https://loyaltyservices.example/api/Common/SendSMSACL";


            org.json.JSONObject smsRequest = new org.json.JSONObject();

            smsRequest.put("mobileNumber", prefs.getString("retmob", ""));
            smsRequest.put("message", summaryText);
            smsRequest.put("MsgType", "SMS");
            smsRequest.put("MsgContentType", "Accumulation");
            smsRequest.put("SchemeCode", "SCPM0021");
            smsRequest.put("Source", "DAP");


            ApiClient apiClient=new ApiClient(this);
            apiClient.sendJsonRequest(Request.Method.POST, smsRequest, url, true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // A missing ResponseData, ResponseCode or ResponseMessage key throws
                        // JSONException, which is printed and skips both the flag and the toast.
                        JSONObject objResponse = new JSONObject(response.toString());
                        objResponse.getString("ResponseData");
                        String respCode = objResponse.getString("ResponseCode");
                        String respMessage = objResponse.getString("ResponseMessage");

                        // "00" is the success code, matched case-insensitively; any other code
                        // shows the server's message.
                        if (respCode.equalsIgnoreCase("00")) {
                            smsSent = true;
                        } else {
                            Toast.makeText(getApplicationContext(), respMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network errors give the user no feedback.
                @Override
                public void onError(VolleyError error) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing after the transition keeps this screen out of the back stack, so back from
     * MainActivity does not return here.
     */
    private void goToMain(View view) {
        Intent homepage = new Intent(this, MainActivity.class);
        startActivity(homepage);
        overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
        finish();
    }

    /**
     * Every tap posts a new request; smsSent is not checked first.
     */
    private void onSendSmsClicked(View view) {
        sendSms();
    }

    /**
     * Reverses a count tap: hides the list and the summary button and shows the summary again.
     */
    private void showSummary(View view) {

        summaryButton.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Request code passed to requestPermissions so the result for this request can be recognised.
     */
    public static int PERMISSION_REQUEST = 110;

    /**
     * Asks for storage write access only when it is not granted. When it already is, the denial
     * toast is shown instead; the caller reaches here only after sharing failed.
     */
    private void requestStoragePermission() {

        // Here first check for permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST);
        } else {
            Toast.makeText(this, "Requested Permission Denied.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the bitmap in the shared MediaStore image collection under the title "Title" and
     * returns its content Uri. insertImage returns null when the store fails; Uri.parse then
     * throws, and the share handler's outer catch turns that into a permission request.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArray);

        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Back works in two levels. From the filtered list it restores the summary, and from the
     * summary it opens Ret_Acc and finishes this screen. super is never called, so the default
     * back behaviour never runs.
     */
    @Override
    public void onBackPressed() {

        if (summaryLayout.getVisibility() == View.VISIBLE) {

            Intent intent = new Intent(StatusActivity.this, Ret_Acc.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
            finish();
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryButton.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens on the summary; the list and its summary button stay hidden until a
        // count is tapped.
        setContentView(LayoutRes.activity_status);
        shareImage = findViewById(ViewIds.imgShare);
        sendSmsButton = findViewById(ViewIds.btnRsendSMS);
        statusLayout = findViewById(ViewIds.lnrStatus);
        summaryLayout = findViewById(ViewIds.lnrSummary);
        tableLayout = findViewById(ViewIds.lnrTable);
        summaryButton = findViewById(ViewIds.btnSummary);
        transactionIdView = findViewById(ViewIds.trID1);
        accDateView = findViewById(ViewIds.AccDate);
        accDateSecondView = findViewById(ViewIds.AccDate1);
        // The date comes from TransactionDetails when its balance was fetched, otherwise from
        // Ret_Acc.transactionDate.
        if(TransactionDetails.balanceFetched) {
            accDateView.setText("Accumulation Date: " + TransactionDetails.lastSyncTime);
            accDateSecondView.setText("Accumulation Date: " + TransactionDetails.lastSyncTime);
        }
        else{
            accDateView.setText("Accumulation Date: "+ Ret_Acc.transactionDate);
            accDateSecondView.setText("Accumulation Date: "+ Ret_Acc.transactionDate);

        }
        continueButton = findViewById(ViewIds.btnStatuscont);
        // A null retailer mobile prints as "null" in the title built below.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        retailerMobile = prefs.getString("retmob", null);
        tabNumber=prefs.getString("tabNo",null);
        statuses = new ArrayList();
        pinCodes = new ArrayList();
        amounts = new ArrayList();

        summaryButton.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);


        // Shares a screenshot of the whole window together with the time of the tap.
        shareImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Date now = new Date();
                CharSequence nowText = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                Bitmap bitmap = null;
                try {

                    // Writing the JPEG to external storage is best-effort: any failure, including
                    // a refused storage permission, is printed and sharing continues. If the
                    // capture itself failed, bitmap stays null and saveBitmapToUri throws into the
                    // outer catch.
                    try {
                        // image naming and path  to include sd card  appending name you choose for file
                        String imagePath = Environment.getExternalStorageDirectory().toString() + "/" + nowText + ".jpg";

                        // create bitmap screen capture
                        View rootView = getWindow().getDecorView().getRootView();
                        // The drawing cache must be enabled for getDrawingCache to return the
                        // rendered window. createBitmap copies it before the cache is turned off,
                        // so the bitmap outlives the cache.
                        rootView.setDrawingCacheEnabled(true);
                        bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);

                        File imageFile = new File(imagePath);
                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        int quality = 100;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        outputStream.flush();
                        outputStream.close();

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // The share uses the MediaStore Uri rather than the file written above.
                    Uri bmpUri = saveBitmapToUri(getApplicationContext(), bitmap);

                    // use intent to share image
                    String bodyText = String.valueOf(now);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");
                    // Lets the receiving app read the content Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share using"));

                } catch (Exception e) {
                    requestStoragePermission();
                    e.printStackTrace();
                }
            }
        });

        statusList = findViewById(ViewIds.ststList);
        continueButton.setOnClickListener(view -> goToMain(view));
        statusList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles taps itself.
                return false;
            }
        });

        sendSmsButton.setOnClickListener(v -> onSendSmsClicked(v));
        balanceView = findViewById(ViewIds.textBalance);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        pointsBalance = prefs.getString("balance", null);
        // Shows the stored balance; the trn loop below overwrites this text when trn has any
        // entry.
        balanceView.setText(pointsBalance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        pointsBalance = prefs.getString("balance", null);


        String htmlString = "Status (User:-" + retailerMobile + ")";
        // The small tags shrink the action-bar title.
        setTitle(Html.fromHtml("<small>" + htmlString + "</small>"));

        TextView balanceText = (TextView) findViewById(ViewIds.txtBalance14);
        // Label reads "<Current_Balance string>:<balance>", for example "Current Balance:250" when
        // the string resource is "Current Balance".
        balanceText.setText(getResources().getString(ResourceIds.Current_Balance) + ":" + pointsBalance);
        summaryButton.setOnClickListener(view -> showSummary(view));

        successView = (TextView) findViewById(ViewIds.yPin);
        notInSystemView = (TextView) findViewById(ViewIds.nPin);
        consumedView = (TextView) findViewById(ViewIds.cPin);
        interchangeView = (TextView) findViewById(ViewIds.iPin);
        notPermittedView = (TextView) findViewById(ViewIds.y1Pin);
        expiredView = (TextView) findViewById(ViewIds.xPin);
        totalCouponsView = (TextView) findViewById(ViewIds.tPin);
        amountView = findViewById(ViewIds.tAmt);
        limitExceedView = findViewById(ViewIds.gPin1);
        notActivatedView=findViewById(ViewIds.naPin1);


        // coupon results passed in the launching intent
        Intent intent = getIntent();
        // status[i], pins[i] and amt[i] describe the same coupon. The click handlers index pins
        // and amt with status indices, so both must be at least as long as status. datastatus,
        // trn, dataAmt and bonus must all be present, because each is used through .length and a
        // missing extra is null.
        String[] status = intent.getStringArrayExtra("datastatus");
        String[] pins = intent.getStringArrayExtra("dataPin");
        String[] amt = intent.getStringArrayExtra("dataAmt");
        intent.getStringArrayExtra("dataMobile");
        String bonus[] = intent.getStringArrayExtra("bonus");

        String trn[] = intent.getStringArrayExtra("trn");
        // Every pass writes trn[0], so the result equals one write when trn has entries. The
        // balance view then shows the transaction id, and an empty trn leaves both views as they
        // were.
        for (int i = 0; i < trn.length; i++) {
            balanceView.setText(trn[0]);
            transactionIdView.setText("TRANSACTION ID: " + trn[0]);
        }

        // Every amount must parse as a double, or NumberFormatException ends onCreate. For
        // example, {"10","2.5"} gives totalAmount 12.5.
        for(int i=0;i<amt.length;i++) {
            totalAmount =totalAmount+Double.parseDouble(amt[i]);
        }
        // Bonus values are summed the same way, so they must also be numeric.
        for(int i=0;i<bonus.length;i++)
         bonusPoints= bonusPoints+Double.parseDouble(bonus[i]);
        // Each coupon falls into at most one bucket. Labels are matched exactly and
        // case-sensitively, except the SAP variants, which ignore case. A status matching none of
        // them counts only toward the total. For example, {"SUCCESS","CONSUMED","SUCCESS","xyz"}
        // gives success 2, consumed 1 and total 4.
        for (int i = 0; i < status.length; i++) {

            // counting no of coupons by status

            consumedFlag = String.valueOf(status[i].equals("CONSUMED"));
            successFlag = String.valueOf(status[i].equals("SUCCESS"));
            notInSystemFlag = String.valueOf(status[i].equals("NOT IN SYSTEM"));
            otherSchemeFlag = String.valueOf(status[i].equals("OTHER SCHEME PIN"));
            notPermittedFlag = String.valueOf(status[i].equals("NOT PERMITTED"));
            expiredFlag = String.valueOf(status[i].equals("Expired"));
            limitExceedFlag= String.valueOf(status[i].equals("LIMIT EXCEED"));
            // Reset for each coupon so an SAP match on a previous coupon is not counted again.
            sapStatusFlag = "false";
            // The SAP labels are longer than "NOT IN SYSTEM", so the exact match above never also
            // counts them as not in system.
            if(status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-P")) {
                sapStatusFlag = String.valueOf(status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-P"));
            }
            else if(status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-T")){
                sapStatusFlag = String.valueOf(status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-T"));
            }
            else if(status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-C")){
                sapStatusFlag = String.valueOf(status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-C"));

            }


            // Each flag is compared as text because the flags hold String.valueOf of a boolean.
            if (consumedFlag.equals("true")) {
                consumedCount++;
            }
            if (successFlag.equals("true")) {
                successCount++;
            }
            if (notInSystemFlag.equals("true")) {
                notInSystemCount++;
            }
            if (otherSchemeFlag.equals("true")) {
                interchangeCount++;
            }
            if (notPermittedFlag.equals("true")) {
                notPermittedCount++;
            }
            if (expiredFlag.equals("true")) {
                expiredCount++;
            }
            if(limitExceedFlag.equals("true")){
                limitExceedCount++;
            }
            if(sapStatusFlag.equals("true")){
                sapStatusCount++;
            }


        }

        // Lists coupons in any of the three SAP "not in system" variants, ignoring case. Rows with
        // an empty pin are skipped. When nothing matches, the views stay as they were, so the
        // summary remains visible.
        notActivatedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if ((status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-P") ||status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-T") || status[i].equalsIgnoreCase("NOT IN SYSTEM SAP Status-C")) && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    // A new adapter over the same shared lists is created for each tap. status,
                    // pins and amt are captured from onCreate's locals.
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same filter pattern for "SUCCESS", matched exactly; a row appears only if its pin is
        // non-empty, so the list can be shorter than the shown count.
        successView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].equals("SUCCESS") && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same pattern for "CONSUMED".
        consumedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].equals("CONSUMED") && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same pattern for the plain "NOT IN SYSTEM" label; the SAP variants are not included
        // here.
        notInSystemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].equals("NOT IN SYSTEM") && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same pattern for "OTHER SCHEME PIN", whose count is shown in interchangeView.
        interchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].equals("OTHER SCHEME PIN") && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same pattern for "NOT PERMITTED".
        notPermittedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].equals("NOT PERMITTED") && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same pattern for "Expired", which is matched in this exact mixed case.
        expiredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statuses.clear();
                pinCodes.clear();
                amounts.clear();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].equals("Expired") && pins[i].length() > 0) {
                        statuses.add(status[i]);
                        pinCodes.add(pins[i]);
                        amounts.add(amt[i]);
                    }
                }
                if (statuses.size() > 0) {
                    summaryLayout.setVisibility(View.GONE);
                    summaryButton.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    adapter = new StatusAdapter(StatusActivity.this, pinCodes, amounts, statuses);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });



        // The counts are final at this point, because the tally loop has run over every status.
        successView.setText(String.valueOf(successCount));
        consumedView.setText(String.valueOf(consumedCount));
        notInSystemView.setText(String.valueOf(notInSystemCount));
        interchangeView.setText(String.valueOf(interchangeCount));
        notPermittedView.setText(String.valueOf(notPermittedCount));
        expiredView.setText(String.valueOf(expiredCount));
        limitExceedView.setText(String.valueOf(limitExceedCount));
        notActivatedView.setText(String.valueOf(sapStatusCount));
        // The total is the full array length, so it includes statuses that match no bucket.
        totalCouponsView.setText(String.valueOf(status.length));
        try {
            // The shown total adds bonus to amounts. For example, amounts 12.5 and bonus 3 show
            // 15.5.
            amountView.setText(String.valueOf(totalAmount+bonusPoints));
        }
        catch(Exception e){
            amountView.setText("some error");
        }

        // Underline the per-status counts
        successView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        consumedView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        notInSystemView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        interchangeView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        notPermittedView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        expiredView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        limitExceedView.setPaintFlags(UNDERLINE_TEXT_FLAG);
        notActivatedView.setPaintFlags(UNDERLINE_TEXT_FLAG);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        // Leniency only affects parsing; this formatter is only used to format. "hh" is the
        // 12-hour clock and the pattern has no AM/PM marker.
        dateFormat.setLenient(false);
        Date today = new Date();
        dateText = dateFormat.format(today);
        totalPointsText=String.valueOf(totalAmount+bonusPoints);
        // With a bonus, the total is broken down as total(amount + bonuspoints bonus). For
        // example, amounts 12.5 and bonus 3 give "Total points Earned:15.5(12.5 + bonuspoints
        // 3.0)". The counts are read back from the views' text, so they equal the counters set
        // above.
        if(bonusPoints>0) {
            summaryText = "Accumulation Status " + dateText + "  Total points Earned:" + totalPointsText +"("+totalAmount+" + bonuspoints "+bonusPoints +
                    ") Points Balance:" + pointsBalance + " Total Coupons:" + totalCouponsView.getText().toString() + " Successful:" + successView.getText().toString() + " Already Consumed:" + consumedView.getText().toString() + "  Not in Sys:" + notInSystemView.getText().toString() + " Interchange Pin:" + interchangeView.getText().toString() + "Expired pins:" + expiredView.getText().toString() + "Not Permitted as Distribution:" + notPermittedView.getText().toString()+" Not Activated Valid Pin: "+ notActivatedView.getText().toString();

        }
        else{
            // Without a bonus, only the total is given. Both forms end with the SAP not-activated
            // count.
            summaryText = "Accumulation Status " + dateText + "  Total points Earned:" + totalPointsText  +
                    "  Points Balance:" + pointsBalance + " Total Coupons:" + totalCouponsView.getText().toString() + " Successful:" + successView.getText().toString() + " Already Consumed:" + consumedView.getText().toString() + "  Not in Sys:" + notInSystemView.getText().toString() + " Interchange Pin:" + interchangeView.getText().toString() + " Expired pins:" + expiredView.getText().toString() + "Not Permitted as Distribution:" + notPermittedView.getText().toString()+" Not Activated Valid Pin: "+ notActivatedView.getText().toString();


        }

    }

    /**
     * The up button follows the same two-level logic as back. From the summary it starts Ret_Acc
     * without finishing this screen, so this screen stays beneath it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // app icon in action bar clicked
            if (summaryLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(StatusActivity.this, Ret_Acc.class);
                startActivity(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);


            } else {
                summaryLayout.setVisibility(View.VISIBLE);
                summaryButton.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);
            }
        }
        // Every selection, including home, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(menuItem);
    }
}
