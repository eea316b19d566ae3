/*
 * Runs a dealer home screen. When launched with a dealer code extra and online, it posts that code
 * to a user-details endpoint, stores the returned mobile number, dealer code, summed balance and
 * user code in the "MyPrefs" preferences, records each scheme balance in accrualDb, then checks a
 * local table for unsynced pins. The dashboard button compares the date and dealer code stamped in
 * accrualDb with today and the saved dealer code. On a match it opens DashBoard directly;
 * otherwise loadDashboard fetches accrual rows into parallel field arrays, and SyncTask writes
 * them to accrualDb off the main thread before opening DashBoard. The module buttons first ask a
 * block-status endpoint whether the user may continue, and every method reads the "retmob" and
 * "d_code" values that loadUserDetails writes.
 */
package com.lorvivio.dealerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dealer2.AnimRes;
import app.dealer2.AccumulationDatabase;
import app.dealer2.BalanceAdapter;
import app.dealer2.ConnectivityChecker;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ViewIds;
import app.dealer2.LayoutRes;
import app.dealer2.ResourceIds;

public class MainActivity extends AppCompatActivity{

    /**
     * Set by loadUserDetails to the name of the balance row whose code is "SCPM0021", the same
     * code it stores under "s_code".
     */
    String samparkSchemeName;
    Button retailerAccButton,eplusButton,dashButton,syncButton;
    TextView balanceText;
    RelativeLayout rootLayout;
    String dealerCode;
    String todayDate;
    boolean syncing=false;

    Bundle extras;
    AccumulationDatabase dbHelper;
    private SQLiteDatabase database;
    PointsDatabaseHelper schemeDbHelper;
    PointsDatabaseHelper accrualDb;
    SharedPreferences prefs;
    ArrayList retailerList,pendingList,accrualList;
    /**
     * Each array starts with one placeholder element. loadDashboard replaces the accrual arrays
     * with arrays sized to the server row count. Index i in accrualTypes, redemptionIds,
     * mobileNumbers, categoryNames, subCategoryNames, counts, points, salesValues, accrualDates
     * and schemePromNames always describes the same row, and SyncTask relies on that alignment.
     */
    String[] accrualTypes={null},schemePromNames={null},mobileNumbers={null},categoryNames={null},subCategoryNames={null},accrualDates={null};
    String[] schemeNames,schemeBalances,groupCodes={null},itemCodes={null},remarks={null};
    int[] redemptionIds={0},counts={0},extraCounts={0},pointCodes={0};
    Double[] amounts={null},salesValues={null},balances={null};
    double[] points={0.0};

    /**
     * Sum of every d_Balance value across all user rows in loadUserDetails. It is only ever added
     * to, so a second call adds to the earlier total rather than replacing it.
     */
    double totalBalance=0.0;

    BalanceAdapter schemeAdapter;
    AlertDialog.Builder schemeDialog=null;
    /**
     * Created in SyncTask.onPreExecute and dismissed in onSyncFinished, so it is non-null whenever
     * a sync finishes.
     */
    ProgressDialog syncProgress=null;

    String selectedCode=null;
    String selectedName=null;
    /**
     * Taken from the last user row in loadUserDetails and used by checkPendingPins as the query
     * key for pending pins.
     */
    String mobileNo=null;

    /**
     * Refreshes dashboard data from the server. It sends the saved mobile number and a fromdate,
     * then either syncs the returned rows through SyncTask or, when there are none, stamps today's
     * date and opens DashBoard directly.
     */
    private void loadDashboard(){
        try {
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor=prefs.edit();
            String date="";
            // The stored date is reused only when the stamp belongs to the dealer now in prefs.
            // After a dealer change, an empty fromdate is sent, so the server's full history for
            // the new mobile is requested.
            if(accrualDb.getDcode().equals(prefs.getString("d_code",""))){
                if(accrualDb.getDate()!=null)
                    date=accrualDb.getDate();
            }

            JSONObject jsonBody=new JSONObject();
            jsonBody.put("MobileNo", prefs.getString("retmob",""));
            jsonBody.put("fromdate", date);

            String url= "https://loyalty.example/api/Dashboard/GetDashboardDataForApi";
            new ApiClient(MainActivity.this).sendJsonRequest(Request.Method.POST, jsonBody,url ,true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String responseCode = jsonObject.getString("ResponseCode");
                        // "00" means data was returned, "1" means nothing was found, and any other
                        // code is reported as a mobile-number problem. None of the failure paths
                        // opens DashBoard.
                        if (responseCode.equals("00")) {
                            // ResponseData, and inside it listaccredtempdata, arrive as JSON
                            // encoded in strings, so each is read with getString and parsed again.
                            JSONObject responseData=new JSONObject(jsonObject.getString("ResponseData"));
                            JSONArray jsonArray;
                            jsonArray = new JSONArray(responseData.getString("listaccredtempdata"));
                            if(jsonArray.length()!=0) {

                                // Sized to the row count so the SyncTask loops cover exactly the
                                // rows in this response and no placeholder is left behind.
                                accrualTypes = new String[jsonArray.length()];
                                redemptionIds = new int[jsonArray.length()];
                                mobileNumbers = new String[jsonArray.length()];
                                categoryNames = new String[jsonArray.length()];
                                subCategoryNames = new String[jsonArray.length()];
                                counts = new int[jsonArray.length()];
                                points = new double[jsonArray.length()];
                                salesValues = new Double[jsonArray.length()];
                                balances = new Double[jsonArray.length()];
                                extraCounts = new int[jsonArray.length()];
                                accrualDates = new String[jsonArray.length()];
                                schemePromNames = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject accrualRow = jsonArray.getJSONObject(i);
                                    // If any field in a row is missing or not numeric, the
                                    // remaining assignments are skipped and the four numeric slots
                                    // are reset to 0. For example, a row with n_Count "abc" keeps
                                    // its type, mobile and category strings and its parsed id is
                                    // overwritten with 0. Its points, sales value and scheme name
                                    // are never set in the try, so points and sales value become 0
                                    // while the scheme name stays null.
                                    try {
                                        accrualTypes[i] = accrualRow.getString("s_Type");
                                        redemptionIds[i] = Integer.parseInt(accrualRow.getString("Pk_AccRedID"));
                                        mobileNumbers[i] = accrualRow.getString("s_MobileNo");
                                        categoryNames[i] = accrualRow.getString("s_skuCategoryName");
                                        subCategoryNames[i] = accrualRow.getString("s_skuSubCategoryName");
                                        counts[i] = Integer.parseInt(accrualRow.getString("n_Count"));
                                        points[i] = Double.parseDouble(accrualRow.getString("d_Points"));
                                        salesValues[i] = Double.parseDouble(accrualRow.getString("d_SalesValue"));
                                        schemePromNames[i] = accrualRow.getString("s_SchemePromName");
                                    } catch (Exception e) {
                                        salesValues[i] = 0.0;
                                        points[i] = 0.0;
                                        counts[i] = 0;
                                        redemptionIds[i] = 0;
                                    }
                                    // Read outside the per-row try, so a missing d_AccRedDate
                                    // throws to the outer JSONException handler. That aborts the
                                    // whole load with a toast and starts no sync.
                                    accrualDates[i] = accrualRow.getString("d_AccRedDate");

                                }
                                if(jsonArray.toString().equals("[]")) {
                                    prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                    String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                                    accrualDb.insertTableDate(today, prefs.getString("d_code", ""));
                                    Intent dashBoard = new Intent(MainActivity.this, DashBoard.class);

                                    startActivity(dashBoard);
                                }
                                else{
                                    // SyncTask writes these rows to accrualDb and opens DashBoard
                                    // itself once it finishes.
                                    new SyncTask().execute();
                                }



                            }
                            else{
                                // With nothing to sync, today is stamped in the same "yyyy/MM/dd"
                                // format that the dashboard button compares against. This makes
                                // later taps on the same day, for the same dealer, skip the
                                // request.
                                prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                                accrualDb.insertTableDate(today, prefs.getString("d_code", ""));
                                Intent dashBoard = new Intent(MainActivity.this, DashBoard.class);

                                startActivity(dashBoard);
                            }



                        }
                        else if (responseCode.equals("1")) {
                            Toast toast = Toast.makeText(MainActivity.this, "Data not found", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        else{
                            Toast toast = Toast.makeText(MainActivity.this, "check mobile no", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(MainActivity.this, e.toString()+"exception", Toast.LENGTH_LONG);
                        toast.show();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        Toast toast = Toast.makeText(MainActivity.this, "YOUR REQUEST IS IN PROCESS", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the user record for dealerCode and replaces the stored scheme balances with the ones
     * in the response. For an active user it rewrites the preferences, balance text and title,
     * then checks for pending pins.
     */
    private void loadUserDetails(){
        try {
            String url= "https://loyalty.example/api/EmployeeUser/GetUserDetailByDealerCode";
               JSONObject jsonBody=new JSONObject();
            jsonBody.put("RetailerSapCode", dealerCode);

            new ApiClient(MainActivity.this).sendJsonRequest(Request.Method.POST, jsonBody,url, true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // Scheme rows are cleared before the response is parsed, so the balance
                        // list afterwards holds only this response's schemes. On an error code it
                        // is left empty.
                        accrualDb.clearSchemes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String json=null;
                    String currentStatus=null;
                    String userCode=null;

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        json = jsonObject.getString("ResponseData");
                        String responseCode=jsonObject.getString("ResponseCode");
                        String message=jsonObject.getString("ResponseMessage");

                        // An empty ResponseData array means no user is linked to the dealer code.
                        // The dialog's Ok button finishes the activity.
                        if(json.equals("[]")){
                            showMessage("NO ACTIVE SAMPARK NUMBER IS ATTACHED TO THIS DEALER CODE, PLEASE CONTACT BRANCH!");
                        }
                        else{
                            rootLayout.setVisibility(View.VISIBLE);
                            if(responseCode.equalsIgnoreCase("00")){

                                //SETTING UP DATA
                                JSONArray users = new JSONArray(jsonObject.getString("ResponseData"));
                                // When several users are returned, mobileNo, currentStatus and
                                // userCode end up holding the last row's values, while the
                                // balances of every row go into totalBalance and accrualDb.
                                for (int i = 0; i < users.length(); i++) {
                                    JSONObject user = (JSONObject) users.get(i);

                                    mobileNo = (String) user.get("MobileNo");
                                    currentStatus = (String) user.get("CurrentStatus");
                                    userCode = (String) user.get("UserCode");

                                    // For org.json, JSONObject.NULL.equals(null) is true, so this
                                    // test skips users whose Balance is JSON null.
                                    if (!user.get("Balance").equals(null)) {
                                        // Concatenating with "" turns Balance into text before
                                        // parsing. This works whether the server sends a nested
                                        // array or an array encoded in a string.
                                        JSONArray userBalances = new JSONArray(user.get("Balance") + "");

                                        String[] balance_val = new String[userBalances.length()];
                                        String[] balance_code = new String[userBalances.length()];
                                        String[] balance_type = new String[userBalances.length()];

                                        for (int k = 0; k < userBalances.length(); k++) {
                                            JSONObject balanceRow = (JSONObject) userBalances.get(k);
                                            balance_val[k] = String.valueOf(balanceRow.getDouble("d_Balance"));
                                            balance_code[k] = (String) balanceRow.get("s_SchemePromCode");
                                            balance_type[k] = (String) balanceRow.get("s_SchemePromName");

                                            if(balance_code[k].equals("SCPM0021"))
                                            samparkSchemeName=balance_type[k];

                                            accrualDb.insertScheme(balance_type[k],String.valueOf(balance_val[k]),balance_code[k]);
                                        }
                                        // For example, balances of 120.5 and 30.0 add 150.5 to
                                        // totalBalance, and that total is what gets stored under
                                        // "balance".
                                        for (int m = 0; m < balance_val.length; m++) {
                                            totalBalance += Double.parseDouble(balance_val[m]);
                                        }
                                    }
                                }

                                // An INACTIVE status leaves the preferences, balance text and pin
                                // check untouched, although the layout has already been made
                                // visible.
                                if(!currentStatus.equals("INACTIVE")) {
                                    prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Every key in MyPrefs is wiped and applied first, so nothing
                                    // from a previously signed-in dealer survives; the second
                                    // apply then commits the five new values.
                                    editor.clear();
                                    editor.apply();
                                    editor.putString("retmob", mobileNo);
                                    editor.putString("d_code", dealerCode);
                                    editor.putString("balance", String.valueOf(totalBalance));
                                    editor.putString("s_code","SCPM0021");
                                    editor.putString("u_code", String.valueOf(userCode));
                                    editor.apply();

                                    // apply updates the in-memory preferences at once, so this
                                    // read already sees the balance just written.
                                    balanceText.setText("Current_Balance:" + prefs.getString("balance",""));
                                    rootLayout.setVisibility(View.VISIBLE);

                                    String userText="Sampark (User:-" + prefs.getString("retmob","") + ")";
                                    setTitle(Html.fromHtml("<small>" + userText + "</small>"));

                                    // Runs only after mobileNo is set, because that value keys the
                                    // pending-pin query.
                                    checkPendingPins();
                                }

                            }
                            else if(responseCode.equalsIgnoreCase("01")){
                               // Both of these codes use showError, whose only button finishes the
                               // activity.
                               showError("No Sampark Mobile No. is attached with the Dealer Code.\nPls contact Branch");
                            }else if (responseCode.equalsIgnoreCase("02")) {
                               showError("Pls contact Branch");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "some exception", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        } catch (Exception e) {e.printStackTrace();
        }
    }

/**
 * Asks the block-status endpoint about the saved mobile number. Only ResponseCode "00" together
 * with ResponseData 1 opens a screen: EplusActivity for "EPLUS" in any case, and Ret_Acc for any
 * other name. Any other reply shows the server's message in a dialog that cannot be cancelled. A
 * ResponseData that is not an integer makes getInt throw; the error is logged and nothing is
 * shown.
 */
private void openModule(String moduleName){
    String url= "https://loyalty.example/api/Transction/BlockUserStatus";
    JSONObject jsonBody=new JSONObject();
    try {
        // prefs is assigned in onCreate on both launch paths, so it is set before any button can
        // call this.
        jsonBody.put("MobileNumber",prefs.getString("retmob",""));
        new ApiClient(this).sendJsonRequest(Request.Method.POST, jsonBody, url,true, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject responseJson = new JSONObject(response);
                    String responseCode = responseJson.getString("ResponseCode");
                    String responseMessage = responseJson.getString("ResponseMessage");
                    int responseId = responseJson.getInt("ResponseData");

                    if (responseCode.equals("00") && responseId == 1) {
                        if(moduleName.equalsIgnoreCase("EPLUS")) {
                            Intent EplusActivity = new Intent(MainActivity.this, EplusActivity.class);
                            startActivity(EplusActivity);
                            overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                        }
                        else{
                            Intent samparkActivity = new Intent(MainActivity.this, Ret_Acc.class);
                            startActivity(samparkActivity);
                            overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(responseMessage).setCancelable(false).setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }catch (Exception e) {
                    e.printStackTrace();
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
private void onEplusClick(View view) {
    // Connectivity is checked before any request. When offline, the error dialog's Exit button
    // closes the screen.
    if(ConnectivityChecker.getInstance(this).isConnected()) openModule("EPLUS");
            else showError("No Internet Connection\nkindly connect to internet");
}

private void onSamparkClick(View view) {
    if(ConnectivityChecker.getInstance(this).isConnected())
        openModule("SAMPARK");
    else
        showError("No Internet Connection\nkindly connect to internet");
}





    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, and its only button
     * finishes the activity, so each caller's error path ends this screen.
     */
    public void showError(String message){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Error Messege");
        builder.setMessage(message).setCancelable(false)
                .setNegativeButton("Exit",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * Counts rows in tbl_retailers_accumulation for mobileNo. Any match means pins are stored
     * locally but not yet sent, and the OK button opens TransactionDetails. If opening the
     * database failed, database is still unset; the query then throws, and the error is logged
     * with no dialog shown.
     */
    public void checkPendingPins() {
        dbHelper = new AccumulationDatabase(this);

        try {
            dbHelper.openWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database = dbHelper.getReadableDatabase();
        } catch (SQLException e) {
            Log.d("Error", "Error while Opening Database");
            e.printStackTrace();
        }

        try {
            // The mobile number is bound through the "?" placeholder, and only PIN_NUMBER is
            // selected because only the row count matters.
            Cursor cursor = database.query("tbl_retailers_accumulation", new String[]{"PIN_NUMBER"}, "RETMOB_NUMBER" + "=?", new String[]{mobileNo}, null, null, null, null);
            if (cursor.getCount() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("YOU HAVE PENDING PINS TO BE ACCUMULATE ONLINE YET! KINDLY SYNC DATA ONLINE").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(MainActivity.this, TransactionDetails.class);
                        startActivity(i);
                    }
                });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
            // Closed after the dialog is built; the dialog keeps no reference to the cursor.
            cursor.close();
       } catch (Exception e) {
            e.printStackTrace();
       }
    }

    //====================== ALERT DIALOG =========================
    public void showMessage(String message){

        // Used for the no-user case. Ok finishes the activity instead of returning to the screen.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main1);

        rootLayout=findViewById(ViewIds.activity_main1);

        pendingList=new ArrayList();
        retailerList=new ArrayList();
        accrualList=new ArrayList();

        // Opens the accumulation database early; a failure is only logged, and checkPendingPins
        // opens it again later.
        dbHelper = new AccumulationDatabase(this);
        try {
            dbHelper.openWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dashButton=(Button)findViewById(ViewIds.btnRetailerDash);
        eplusButton=(Button)findViewById(ViewIds.btnEplus);
        retailerAccButton=(Button)findViewById(ViewIds.btnRetailerAcc);
        syncButton = findViewById(ViewIds.btnSynchofline);

        balanceText=(TextView)findViewById(ViewIds.txtBalance3);
        // The underline marks the balance as tappable; tapping it opens the scheme list dialog
        // below.
        balanceText.setPaintFlags(balanceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        extras=getIntent().getExtras();

        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        accrualDb = new PointsDatabaseHelper(this);

        // Extras mean a fresh launch with a dealer code, which triggers an online lookup. Without
        // extras the screen is rebuilt from the values already saved in MyPrefs.
        if (extras != null) {
            dealerCode = extras.getString("d_code");

            if(ConnectivityChecker.getInstance(this).isConnected()) loadUserDetails();
            else showError("No Internet Connection\nkindly connect to internet");
        }
        else
        {
            prefs=getSharedPreferences("MyPrefs",MODE_PRIVATE);
            balanceText.setText("Current_Balance:"+prefs.getString("balance", ""));
        }
        // This runs on both paths and overwrites the balance text set above with the resource
        // label. With no saved balance, the empty default leaves the value blank.
        prefs=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        balanceText.setText(getResources().getString(ResourceIds.Current_Balance)+":"+prefs.getString("balance", ""));
        // Shows the mobile number already saved in prefs. After a successful lookup,
        // loadUserDetails replaces the title with the new number.
        String userText="(User:-" + prefs.getString("retmob","") + ")";
        setTitle(Html.fromHtml("<small>" + userText + "</small>", Html.FROM_HTML_MODE_LEGACY));

        // Each tap reads the stored scheme rows from a new PointsDatabaseHelper and shows them in
        // a list dialog. If the read throws, the arrays keep whatever they held before.
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View promView = LayoutInflater.from(MainActivity.this).inflate(LayoutRes.scheme_layout, null);
                ListView list = promView.findViewById(ViewIds.listScheme);

                schemeDialog = new AlertDialog.Builder(MainActivity.this);

                schemeDbHelper=new PointsDatabaseHelper(MainActivity.this);
                new ArrayList<>();

                try {
                    schemeNames=schemeDbHelper.getSchemeBalances();
                    schemeBalances=schemeDbHelper.getSchemeNames();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                schemeAdapter = new BalanceAdapter(MainActivity.this,schemeBalances,schemeNames);
                list.setAdapter(schemeAdapter);

                schemeDialog.setView(promView);
                schemeDialog.show();
            }
        });


        dashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                // The stamp is read and the helper closed before any branch runs; loadDashboard
                // later reads the helper again.
                String date = accrualDb.getDate();
                String dCode = accrualDb.getDcode();
                accrualDb.close();
                String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                // Same dealer with a stamp written today opens DashBoard without a request. Same
                // dealer with an older stamp refreshes from that stamp's date.
                if(dCode.equals(prefs.getString("d_code",""))) {
                    if(today.equals(date)) {
                        Intent dashboard = new Intent(MainActivity.this, DashBoard.class);
                        startActivity(dashboard);
                        overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                    }
                    else {
                        if (ConnectivityChecker.getInstance(MainActivity.this).isConnected()) loadDashboard();
                        else showError("No Internet Connection\nkindly connect to internet");

                    }
                }
                else
                {
                        if (ConnectivityChecker.getInstance(MainActivity.this).isConnected()) {

                            // A different dealer's data is cleared first so the two dealers' rows
                            // are not mixed. loadDashboard then sends an empty fromdate because
                            // the stamped code still differs.
                            accrualDb.clearAccumulations();
                            accrualDb.clearRedemptions();
                            loadDashboard();
                        }
                else
                    showError("No Internet Connection\nkindly connect to internet");
                }
            }
        });

        eplusButton.setOnClickListener(this::onEplusClick);
        retailerAccButton.setOnClickListener(this::onSamparkClick);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent transactionsIntent = new Intent(MainActivity.this,TransactionDetails.class);
                startActivity(transactionsIntent);
                transactionsIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK);
                overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow closes this screen in the same way as back.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Writes the rows that loadDashboard parsed. onPreExecute shows a progress dialog,
     * doInBackground runs syncData off the main thread, and onPostExecute passes the result to
     * onSyncFinished on the main thread. It must be started only after the field arrays are
     * filled, which loadDashboard does before calling execute.
     */
    class SyncTask extends AsyncTask<String, String, String> {

        protected String syncData(String... strings) {
            // Two passes over the same rows: "ACC" rows go to the accumulation table first, then
            // "RED" rows go to the redemption table. Rows of any other type are skipped.
            for(int i=0;i<accrualTypes.length;i++){
                if(accrualTypes[i].equals("ACC"))
                    accrualDb.insertAccumulation(redemptionIds[i],mobileNumbers[i],schemePromNames[i],categoryNames[i],subCategoryNames[i],counts[i],points[i],salesValues[i],accrualDates[i]);
                else
                    continue;
            }
            for(int i=0;i<accrualTypes.length;i++){
                if(accrualTypes[i].equals("RED"))
                    accrualDb.insertRedemption(redemptionIds[i],mobileNumbers[i],schemePromNames[i],categoryNames[i],points[i],accrualDates[i]);
                else
                    continue;
            }

            accrualDb.insertRedemptions(pointCodes,groupCodes,itemCodes,amounts,remarks);

            //set Database Date
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // Stamped only after all inserts, so if an insert throws, no date is recorded and the
            // next dashboard tap fetches the data again.
            String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            accrualDb.insertTableDate(today, prefs.getString("d_code",""));
            return null;
        }

        /**
         * Runs on the main thread, where it dismisses the progress dialog and then opens
         * DashBoard.
         */
        protected void onSyncFinished(String result) {
            super.onPostExecute(result);
            syncProgress.dismiss();

            Intent dashBoard = new Intent(MainActivity.this, DashBoard.class);

            startActivity(dashBoard);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // A new dialog for each run. setMessage after show still updates the visible text, and
            // setCancelable(false) blocks back presses while the sync runs.
            syncProgress = new ProgressDialog(MainActivity.this);
            syncProgress.show();
            syncProgress.setMessage("Synchronising Database...");
            syncProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return syncData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSyncFinished(result);
        }
    }
}
