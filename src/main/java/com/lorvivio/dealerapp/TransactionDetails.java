/*
 * Lists the pending accumulation records stored locally for the retailer mobile saved in
 * preferences, and lets the user sync a row to the loyalty server or give it an SMS code. Tapping
 * a row's sync image loads that row's pins from the local database. It posts them as an Eplus
 * accumulation when the row has an electrician mobile, and as a PowerPlus one otherwise. On a "00"
 * reply the per-pin result arrays are kept in fields, the local row is deleted, the list is
 * rebuilt and a balance request follows. That request's success stores the per-scheme balances and
 * their total, then opens a status screen carrying the result arrays. Back and Up both return to
 * MainActivity and clear the shared balance flag.
 */
package com.lorvivio.dealerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dealer2.AccumulationDatabase;
import app.dealer2.AnimRes;
import app.dealer2.ConnectivityChecker;
import app.dealer2.LayoutRes;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ViewIds;

public class TransactionDetails extends AppCompatActivity {
    /**
     * Copied from the tapped row's retailer mobile view just before a submit; it is the MobileNo
     * sent in the PowerPlus body.
     */
    String rMobile;
    /**
     * Copied from the tapped row's electrician mobile view; a non-empty value selects the Eplus
     * path, and it is then sent as MobileNo.
     */
    String eMobile;
    Context activityContext = this;
    StringBuilder result = null;
    ProgressDialog progressDialog = null;
    /**
     * Written after each successful balance refresh in the "dd-MM-yyyy hh:mm:ss" pattern, using
     * the 12-hour hour field.
     */
    public static String lastSyncTime;
    SharedPreferences prefs;
    JSONObject obj = new JSONObject();
    JSONObject balObj = new JSONObject();
    /**
     * Set once in onCreate with the same pattern as lastSyncTime.
     */
    String timestamp;
    /**
     * Read from the "retmob" preference; it picks which pending rows are listed and is sent as
     * SupportMobileNo in the Eplus body.
     */
    String retailerMobile;
    AccumulationDatabase db;
    ListView masterList;
    Button sendButton;
    /**
     * Result arrays of the last successful accumulation, each sized to the reply's ResponseData
     * length, so index i across all of them describes the same returned pin.
     */
    String[] pins = null;
    String[] mobiles = null;
    String[] actualPoints = null;
    String[] retailerMobiles;
    String[] statuses = null;
    String[] pinList = null;
    /**
     * bonusPoints and transNos are filled only by the PowerPlus path, while handlingCharges and
     * transNumbers are filled only by the Eplus path; each status screen reads its own pair.
     */
    String[] bonusPoints=null;
    String[] transNos=null;
    String[] transNumbers=null;
    String[] cachedValues;
    /**
     * trId of the row whose sync image was tapped; both local tables drop their rows for this id
     * after a "00" reply.
     */
    String selectedId;

    /**
     * Pin strings stored for selectedId, read just before a submit; the submit methods turn each
     * one into a {"Pin":...} entry.
     */
    String[] selectedPins;

    /**
     * Left false, the sync image is shown and the edit button and checkbox are hidden; true
     * reverses this.
     */
    boolean readOnly = false;
    /**
     * Set true after a balance refresh succeeds and cleared when leaving for MainActivity through
     * Back or Up.
     */
    public static boolean balanceFetched;
    /**
     * DealerRecord rows read directly by the adapter; the field is replaced from the database
     * after each successful submit.
     */
    List rows;
    String statusMessage=null;
    Context context;
    String pendingName=null;
    PointsDatabaseHelper balanceManager;
    String[] handlingCharges;
    ArrayList items;

    /**
     * Read from the "s_code" preference and sent as SchemePromCode for PowerPlus; the Eplus body
     * uses a fixed code instead.
     */
    String schemeCode;
    public TransactionDetails() {
    }

    /**
     * Requests per-scheme balances for the stored user code. On a "00" reply it rewrites the local
     * scheme table, saves the total balance to preferences, stamps lastSyncTime and opens
     * EplusStatus with the arrays filled by submitEplusAccumulation. The Eplus success path calls
     * it last, so those arrays are already set when this callback reads them.
     */
    private void fetchBalance() {
        try {

            JSONObject balObj = new JSONObject();
            try {
                // A missing "u_code" preference is sent as an empty string.
                balObj.put("UserCode",prefs.getString("u_code",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ApiClient(this).sendJsonRequest(Request.Method.POST, balObj, "https://loyalty.example/api/Authorize/GetBalanceByUserCode", true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {

                    // The scheme table is emptied only after a "00" reply has been read in full.
                    String[] schemeNames,schemeCodes;
                    Double[] schemeBalances;
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        JSONArray schemeRows;
                        JSONObject schemeRow;
                        // ResponseData is read before the code is checked, so a reply without that
                        // key reaches the JSONException toast whatever its ResponseCode.
                        String data = json.getString("ResponseData");
                        String responseCode = json.getString("ResponseCode");
                        if (responseCode.equalsIgnoreCase("00")) {
                            schemeRows = new JSONArray(json.getString("ResponseData"));

                            schemeNames = new String[schemeRows.length()];
                            schemeBalances = new Double[schemeRows.length()];
                            schemeCodes = new String[schemeRows.length()];
                            for (int v = 0; v < schemeRows.length(); v++) {
                                schemeRow = (JSONObject) schemeRows.get(v);

                                schemeNames[v] = (String) schemeRow.get("s_SchemePromName");
                                schemeCodes[v] = (String) schemeRow.get("s_SchemePromCode");
                                try {

                                    // A whole-number balance arrives as an Integer, so the cast
                                    // fails and the fallback converts it; for example 150 is
                                    // stored as 150.0.
                                    schemeBalances[v] = (Double) schemeRow.get("d_Balance");
                                } catch (Exception e) {
                                    schemeBalances[v] = Double.parseDouble(String.valueOf((Integer) schemeRow.get("d_Balance")));
                                }


                            }
                            balanceManager.clearSchemes();
                            for (int v = 0; v < schemeRows.length(); v++) {
                                balanceManager.insertScheme(schemeNames[v], String.valueOf(schemeBalances[v]),schemeCodes[v]);
                            }

                            // Arrays.toString wraps the returned array in brackets, which are then
                            // stripped. A single total of 1250.0 is saved as "1250.0"; several
                            // elements would stay joined by ", ".
                            String totalBalance = Arrays.toString(balanceManager.getTotalBalance()).replaceAll("\\[","").replaceAll("\\]","");

                            // prefs is fetched again from the same "MyPrefs" file before editing;
                            // apply writes it asynchronously.
                            prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("balance", totalBalance);
                            editor.apply();
                            final Calendar c = Calendar.getInstance();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                            lastSyncTime=dateFormat.format(c.getTime());
                            balanceFetched = true;

                            // EplusStatus receives the six arrays under these keys; a zero-length
                            // reply sends empty arrays.
                            Intent i = new Intent(TransactionDetails.this, EplusStatus.class);
                            i.putExtra("dataPin", pins);
                            i.putExtra("dataMobile", mobiles);
                            i.putExtra("dataAmt", actualPoints);
                            i.putExtra("datastatus", statuses);
                            i.putExtra("hcharges",handlingCharges);
                            i.putExtra("trn",transNumbers);
                            startActivity(i);
                            overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);

                        } else if (responseCode.equalsIgnoreCase("01")) {

                            Toast.makeText(TransactionDetails.this, "user not found", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TransactionDetails.this, "user not registered", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {

                        Toast.makeText(TransactionDetails.this, "some exception", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }




                }

                // A transport error ends here with no message; no status screen opens and
                // balanceFetched keeps its previous value.
                @Override
                public void onError(VolleyError error) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    //Submit Eplus data
    private void submitEplusAccumulation() {
        // Builds the Eplus accumulation body for eMobile with the retailer as support mobile,
        // posts it as raw text, and on "00" stores per-pin results and hands over to fetchBalance.
        try {

            JSONObject requestBody = new JSONObject();
            requestBody.put("Source", "DAP");
            requestBody.put("MobileNo",eMobile );
            requestBody.put("SupportMobileNo", retailerMobile);
            requestBody.put("PINss", "");
            requestBody.put("SchemePromCode", "SCPM0022");
            // org.json drops a key whose put value is null, so a missing "u_code" preference
            // leaves s_CreatedBy out of the body.
            requestBody.put("s_CreatedBy", prefs.getString("u_code", null));


            requestBody.put("s_FileCode", "");
            requestBody.put("SchemePromName", "Eplus");
            pinList = new String[selectedPins.length];
            // Wrap each pin as a {"Pin":...} object
            for (int i = 0; i < selectedPins.length; i++) {
                pinList[i] = selectedPins[i];
                // The regex quotes every run of characters other than brackets and commas. Pin A1
                // becomes {"Pin":"A1"}, and a stored [A1,B2] becomes {"Pin":["A1","B2"]}.
                pinList[i] = "{\"Pin\":" + pinList[i].replaceAll("[^\\[\\],]+", "\"$0\"") + "}";


            }
            // Arrays.toString joins the entries as [{"Pin":"A1"}, {"Pin":"B2"}], a string that is
            // then stored as PinList.
            String pinListText = Arrays.toString(pinList);
            pinListText = pinListText.replaceAll("\\\\", "");
            requestBody.put("PinList", pinListText);

            String url = "https://loyalty.example/api/Transction/Accumulation";
            String jsonString = requestBody.toString();
            // toString escaped the quotes inside PinList. Removing every backslash unescapes them,
            // and the next two edits drop the quotes around the bracketed value.
            // "PinList":"[{\"Pin\":\"A1\"}]" thus ends as "PinList":[{"Pin":"A1"}], a real JSON
            // array.
            jsonString = jsonString.replaceAll("\\\\", "");
            jsonString = jsonString.replaceAll("\"\\[", "\\[");
            jsonString = jsonString.replaceAll("]\\\"", "]");
            // Removing spaces also removes the ", " separators from Arrays.toString and any space
            // inside other values. The PowerPlus body skips this step.
            jsonString = jsonString.replaceAll(" ", "");

            new ApiClient(TransactionDetails.this).sendStringRequest(Request.Method.POST, jsonString, url, true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // The reply is handled as it arrives, whatever the connectivity at that moment.
                    if (response != null) {
                        try {
                            JSONArray jsonArray;
                            JSONObject json, resultRow;
                            json = new JSONObject(response.toString());
                            String responseCode = json.getString("ResponseCode");
                            String ResponseMessage = json.getString("ResponseMessage");

                            if (responseCode.equalsIgnoreCase("00")) {
                                // ResponseData holds the array as a string, so it is read with
                                // getString and parsed again.
                                jsonArray = new JSONArray(json.getString("ResponseData"));

                                String[] a;
                                a = new String[jsonArray.length()];
                                pins = new String[a.length];
                                handlingCharges=new String[a.length];
                                mobiles = new String[a.length];
                                actualPoints = new String[a.length];
                                retailerMobiles=new String[a.length];
                                statuses = new String[a.length];
                                transNumbers= new String[a.length];
                                for (int i = 0; i < a.length; i++) {
                                    resultRow = (JSONObject) jsonArray.get(i);
                                    pins[i] = (String) resultRow.get("Pins");
                                    mobiles[i] = (String) resultRow.get("MobileNo");
                                    // Each entry repeats the activity's retailerMobile rather than
                                    // a value from the reply.
                                    retailerMobiles[i]=retailerMobile;

                                    // getDouble accepts a JSON number or a numeric string, so 40
                                    // becomes "40.0".
                                    actualPoints[i] = String.valueOf(resultRow.getDouble("ActualPoints"));
                                    statuses[i] = (String) resultRow.get("Statuss");
                                    try {
                                        // The Double cast fails for whole-number charges, so the
                                        // Integer branch runs; for example 5 gives "5" there,
                                        // while 5.5 gives "5.5".
                                        handlingCharges[i] = String.valueOf((Double) resultRow.get("RetailerHandlingCharges"));
                                    } catch (Exception a1){
                                        handlingCharges[i] = String.valueOf((Integer) resultRow.get("RetailerHandlingCharges"));
                                    }
                                    transNumbers[i] = (String) resultRow.get("TransNo");

                                }

                                // Local rows for the synced id are removed from both tables before
                                // the list is reloaded, so the synced record disappears from the
                                // screen.
                                db.deleteMasterAccumulation(selectedId);
                                db.deleteRetailerAccumulation(selectedId);
                                rows = db.getPendingMasterAccumulations(retailerMobile);
                                masterList.setAdapter(new TransactionAdapter());
                                // Called only after all result arrays are filled, because its
                                // success callback passes them to EplusStatus.
                                fetchBalance();

                            } else Toast.makeText(TransactionDetails.this, ResponseMessage, Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            // Logging sits in its own try so that, if it throws, the user sees a
                            // toast instead of losing the error.
                            try {
                                Log.v("Message", e.getLocalizedMessage());
                                e.printStackTrace();
                            } catch (Exception a) {
                                Toast.makeText(TransactionDetails.this, a.toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception a){
                            Toast.makeText(TransactionDetails.this, a.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shown only when the request layer delivers a null body to onSuccess.
                        Toast.makeText(TransactionDetails.this, "check internet connection", Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(TransactionDetails.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception a) {
            a.printStackTrace();
        }
    }

    private void submitPowerPlusAccumulation() {
        // Builds the PowerPlus accumulation body for rMobile with the preference scheme code,
        // posts it as raw text, and on "00" stores per-pin results and hands over to
        // fetchBalanceAndOpenStatus.
        try {

            JSONObject requestBody = new JSONObject();

            requestBody.put("MobileNo",rMobile );
            pinList = new String[selectedPins.length];
            // Wrap each pin as a {"Pin":...} object
            for (int i = 0; i < selectedPins.length; i++) {

                pinList[i] = selectedPins[i];
                pinList[i] = "{\"Pin\":" + pinList[i].replaceAll("[^\\[\\],]+", "\"$0\"") + "}";


            }

            // Produces the same [{"Pin":"A1"}, ...] text as the Eplus path; the backslash and
            // bracket edits below turn it into a JSON array.
            String pinListText = Arrays.toString(pinList);
            pinListText = pinListText.replaceAll("\\\\", "");

            requestBody.put("HiddenAction", "");
            requestBody.put("ActionType", "");
            requestBody.put("PINss", "");
            requestBody.put("PinList", pinListText);
            requestBody.put("SchemePromCode", schemeCode);
            requestBody.put("s_CreatedBy", prefs.getString("u_code", null));
            requestBody.put("s_ModifyBy", "");
            requestBody.put("s_FileCode", "");
            requestBody.put("SchemePromName", "PowerPlus");
            requestBody.put("Source", "DAP");

            String url = "https://loyalty.example/api/Transction/Accumulation";

            String jsonString = requestBody.toString();

            jsonString = jsonString.replaceAll("\\\\", "");

            // Unlike the Eplus body, spaces are kept here, so the ", " separators from
            // Arrays.toString stay in PinList.
            jsonString = jsonString.replaceAll("\"\\[", "\\[");
            jsonString = jsonString.replaceAll("]\\\"", "]");

            new ApiClient(TransactionDetails.this).sendStringRequest(Request.Method.POST, jsonString, url, true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONArray jsonArray;
                        JSONObject json, resultRow;
                        json = new JSONObject(response.toString());
                        String data = json.getString("ResponseData");
                        String responseCode = json.getString("ResponseCode");
                        String ResponseMessage = json.getString("ResponseMessage");

                        // ResponseData is parsed as an array only for a "00" reply. Any other code
                        // shows ResponseMessage.
                        jsonArray = responseCode.equalsIgnoreCase("00") ? new JSONArray(json.getString("ResponseData")) : new JSONArray();

                        String[] a;
                        // For a non-"00" reply the array is empty, so every result array is reset
                        // to length zero before the message toast.
                        a = new String[jsonArray.length()];
                        pins = new String[a.length];
                        mobiles = new String[a.length];
                        actualPoints = new String[a.length];
                        statuses = new String[a.length];
                        bonusPoints= new String[a.length];
                        transNos= new String[a.length];
                        for (int i = 0; i < a.length; i++) {
                            resultRow = (JSONObject) jsonArray.get(i);
                            pins[i] = (String) resultRow.get("Pins");
                            mobiles[i] = (String) resultRow.get("MobileNo");
                            actualPoints[i] = String.valueOf(resultRow.getDouble("ActualPoints"));
                            statuses[i] = (String) resultRow.get("Statuss");
                            // BonusPoints goes through getDouble like ActualPoints, so 10 is
                            // stored as "10.0".
                            bonusPoints[i]=String.valueOf(resultRow.getDouble("BonusPoints"));
                            transNos[i]= (String) resultRow.get("TransNo");

                        }
                        if (responseCode.equalsIgnoreCase("00")) {

                            // Same local cleanup as the Eplus path: both tables drop selectedId
                            // and the list is rebuilt from the remaining pending rows.
                            db.deleteMasterAccumulation(selectedId);
                            db.deleteRetailerAccumulation(selectedId);
                            rows = db.getPendingMasterAccumulations(retailerMobile);
                            masterList.setAdapter(new TransactionAdapter());
                            fetchBalanceAndOpenStatus();

                        } else Toast.makeText(TransactionDetails.this, ResponseMessage, Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        // A missing key or malformed reply, including a missing ResponseMessage,
                        // ends here with this toast, and the local rows are kept.
                        Toast.makeText(TransactionDetails.this, "Check Internet Connection ", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(TransactionDetails.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception a) {
            a.printStackTrace();
        }
    }

    /**
     * Does the same balance refresh as fetchBalance, but on success opens StatusActivity with the
     * PowerPlus arrays, including bonus points and transaction numbers. It is called only after
     * submitPowerPlusAccumulation has filled them.
     */
    private void fetchBalanceAndOpenStatus() {
        try {

            JSONObject balObj = new JSONObject();
            try {
                balObj.put("UserCode", prefs.getString("u_code", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new ApiClient(this).sendJsonRequest(Request.Method.POST, balObj, "https://loyalty.example/api/Authorize/GetBalanceByUserCode", true, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {

                    String[] schemeNames,schemeCodes;
                    Double[] schemeBalances;
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        JSONArray schemeRows;
                        JSONObject schemeRow;
                        String data = json.getString("ResponseData");
                        String responseCode = json.getString("ResponseCode");
                        if (responseCode.equalsIgnoreCase("00")) {
                            schemeRows = new JSONArray(json.getString("ResponseData"));

                            schemeNames = new String[schemeRows.length()];
                            schemeBalances = new Double[schemeRows.length()];
                            schemeCodes = new String[schemeRows.length()];
                            for (int v = 0; v < schemeRows.length(); v++) {
                                schemeRow = (JSONObject) schemeRows.get(v);

                                schemeNames[v] = (String) schemeRow.get("s_SchemePromName");
                                schemeCodes[v] = (String) schemeRow.get("s_SchemePromCode");
                                try {

                                    schemeBalances[v] = (Double) schemeRow.get("d_Balance");
                                } catch (Exception e) {
                                    // Integer balances take this fallback, so 150 is stored in the
                                    // scheme table as "150.0".
                                    schemeBalances[v] = Double.parseDouble(String.valueOf((Integer) schemeRow.get("d_Balance")));
                                }


                            }
                            balanceManager.clearSchemes();
                            for (int v = 0; v < schemeRows.length(); v++) {
                                balanceManager.insertScheme(schemeNames[v], String.valueOf(schemeBalances[v]),schemeCodes[v]);
                            }

                            String totalBalance = Arrays.toString(balanceManager.getTotalBalance()).replaceAll("\\[","").replaceAll("\\]","");

                            prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("balance", totalBalance);
                            editor.apply();
                            final Calendar c = Calendar.getInstance();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                            lastSyncTime=dateFormat.format(c.getTime());
                            balanceFetched = true;

                            // StatusActivity gets "bonus" and "trn" from bonusPoints and transNos,
                            // where EplusStatus gets "hcharges" and "trn" from the Eplus arrays.
                            Intent i = new Intent(TransactionDetails.this, StatusActivity.class);
                            i.putExtra("dataPin", pins);
                            i.putExtra("dataMobile", mobiles);
                            i.putExtra("dataAmt", actualPoints);
                            i.putExtra("datastatus", statuses);
                            i.putExtra("bonus",bonusPoints);
                            i.putExtra("trn",transNos);
                            startActivity(i);
                            overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);

                        } else if (responseCode.equalsIgnoreCase("01")) {

                            Toast.makeText(TransactionDetails.this, "user not found", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TransactionDetails.this, "user not registered", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {

                        Toast.makeText(TransactionDetails.this, "some exception", Toast.LENGTH_SHORT).show();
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

    /**
     * Binds the activity's current rows to listcell views. getCount and getItem read the rows
     * field at each call, so they follow whichever list was last assigned.
     */
    public class TransactionAdapter extends BaseAdapter {
        CompoundButton.OnCheckedChangeListener checkedListener;
        LayoutInflater inflater;

        public TransactionAdapter() {
            // One listener is shared by all checkboxes; the tag on the checkbox tells it which
            // row's selected flag to write.
            this.checkedListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean status) {
                    TransactionAdapter.this.getRow((Integer) button.getTag()).selected = status;
                }
            };
            this.inflater = LayoutInflater.from(TransactionDetails.this.activityContext);
        }

        DealerRecord getRow(int position) {
            return (DealerRecord) getItem(position);
        }

        @Override
        public int getCount() {
            return TransactionDetails.this.rows.size();
        }

        @Override
        public Object getItem(int position) {
            return TransactionDetails.this.rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, so they change when rows is reloaded.
            return (long) position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled views are reused as they are, so every field, visibility and listener below
            // is set again for the new position.
            if (view == null) {
                view = this.inflater.inflate(LayoutRes.listcell, null);
            }

            final TextView rMobileView = (TextView) view.findViewById(ViewIds.txt_rMobile);
            rMobileView.setText(((DealerRecord) rows.get(position)).getRetailerMobile());

            final TextView eMobileView = (TextView) view.findViewById(ViewIds.txt_eMobile);
            eMobileView.setText(((DealerRecord) rows.get(position)).getElectricianMobile());

            TextView pCountView = (TextView) view.findViewById(ViewIds.txt_pCount);
            pCountView.setText(((DealerRecord) rows.get(position)).getPinCount());

            TextView sCodeView = (TextView) view.findViewById(ViewIds.txt_sCode);
            sCodeView.setText(((DealerRecord) rows.get(position)).getSmsCode());

            TextView tNumberView = (TextView) view.findViewById(ViewIds.txt_tNumber);
            tNumberView.setText(((DealerRecord) rows.get(position)).getTabNumber());

            TextView txTnStatus = (TextView) view.findViewById(ViewIds.txt_status);
            txTnStatus.setText(((DealerRecord) rows.get(position)).getStatus());

            TextView messageView = (TextView) view.findViewById(ViewIds.txtRemark);
            messageView.setText(((DealerRecord) rows.get(position)).getRemark());

            // An empty remark hides the remark line; any other text shows it.
            if (((DealerRecord) rows.get(position)).getRemark().equalsIgnoreCase("")) {
                messageView.setVisibility(View.GONE);
            } else messageView.setVisibility(View.VISIBLE);

            DealerRecord dealerRecord = getRow(position);
            CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.cbBox);
            checkBox.setOnCheckedChangeListener(this.checkedListener);
            // The tag is updated before setChecked. Any change callback that setChecked fires on a
            // recycled view then writes into this position's row, not into the row the view showed
            // before.
            checkBox.setTag(Integer.valueOf(position));
            checkBox.setChecked(dealerRecord.selected);

            ImageButton editButton = (ImageButton) view.findViewById(ViewIds.btnEditMasterRow);
            ImageView imageView = (ImageView) view.findViewById(ViewIds.imageSynch);
            // In the default, non-read-only mode only the sync image is usable; the edit button
            // and checkbox are hidden.
            if (readOnly) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }

            // The edit listener is attached even while the button is hidden, so it works as soon
            // as the button becomes visible.
            editButton.setOnClickListener(new SmsDialogOpener(this, position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mobiles come from the bound TextViews, which getView has just filled
                    // from this position's record.
                    rMobile = rMobileView.getText().toString();
                    eMobile = eMobileView.getText().toString();
                    selectedId = ((DealerRecord) rows.get(position)).getTrId();
                    // Pins are read by trId at tap time, so they reflect the database at the
                    // moment of the tap.
                    selectedPins = db.getPinNumbersByTrId(selectedId);

                    // Rows with an electrician mobile go to Eplus and all others to PowerPlus;
                    // without a connection neither request is sent.
                    if (!eMobile.equals("")) {
                        if (ConnectivityChecker.getInstance(TransactionDetails.this).isConnected()) {

                            submitEplusAccumulation();
                        } else
                            Toast.makeText(TransactionDetails.this, "Kindly check internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        if (ConnectivityChecker.getInstance(TransactionDetails.this).isConnected()) {
                            submitPowerPlusAccumulation();
                        } else
                            Toast.makeText(TransactionDetails.this, "Kindly check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return view;
        }


        /**
         * Opens a dialog asking for an SMS code for the row at the stored position; OK saves it
         * locally and Cancel dismisses.
         */
        class SmsDialogOpener implements View.OnClickListener {
            final TransactionAdapter adapter;
            final int position;

            SmsDialogOpener(TransactionAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }


            @Override
            public void onClick(View v) {
                View promptView = LayoutInflater.from(TransactionDetails.this.activityContext).inflate(LayoutRes.update_sms_code, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransactionDetails.this.activityContext);
                alertDialogBuilder.setView(promptView);

                EditText editText = (EditText) promptView.findViewById(ViewIds.editTextDialogUserInput);

                // The dialog is not cancelable, so only the OK or Cancel button closes it.
                alertDialogBuilder
                        .setCancelable(false)

                        .setPositiveButton("OK", new SubmitSmsListener(this, editText))
                        .setNegativeButton("Cancel", new CancelSmsListener(this));
                AlertDialog alertD = alertDialogBuilder.create();
                alertD.show();
            }

            class SubmitSmsListener implements DialogInterface.OnClickListener {
                final SmsDialogOpener opener;
                final EditText input;

                SubmitSmsListener(SmsDialogOpener opener, EditText editText) {
                    this.opener = opener;
                    this.input = editText;
                }

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Surrounding spaces are trimmed, so input made only of spaces counts as empty
                    // and is refused.
                    String smsCode = this.input.getText().toString().trim();
                    String masterKey = ((DealerRecord) rows.get(this.opener.position)).getTrId();


                    if (smsCode.equals("")) {
                        Toast.makeText(TransactionDetails.this, "Enter The Valid Sms Code", Toast.LENGTH_LONG).show();

                    } else {
                        // The master row is marked "pending" with the new code, and the retailer
                        // rows with the same trId get the same code.
                        db.updateMasterStatus(masterKey, smsCode, "pending");
                        db.updateRetailerSmsCode(masterKey, smsCode);


                        // A new instance of this activity is started so its onCreate reloads the
                        // pending rows with the updated code.
                        Intent intent = new Intent(TransactionDetails.this, TransactionDetails.class);

                        startActivity(intent);

                    }

                }

            }


            class CancelSmsListener implements DialogInterface.OnClickListener {
                final SmsDialogOpener opener;

                CancelSmsListener(SmsDialogOpener opener) {
                    this.opener = opener;
                }

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Clearing the flag before leaving means the next successful balance refresh must set it
        // again.
        balanceFetched = false;

        final Intent intent = new Intent(TransactionDetails.this, MainActivity.class);
        // CLEAR_TOP returns to an existing MainActivity in the task and finishes the activities
        // above it; super is not called, so this method does all of the navigation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        EplusActivity.showMobileCheck = true;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_transaction_details);
        // Holds the per-scheme balance table that both balance callbacks clear and refill.
        balanceManager=new PointsDatabaseHelper(this);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        items = new ArrayList();

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The same "retmob" preference gives both the title and the filter for the pending rows.
        retailerMobile = prefs.getString("retmob", null);
        schemeCode = prefs.getString("s_code", null);
        setTitle("User:" + prefs.getString("retmob", null));
        this.activityContext = this;

        AccumulationDatabase accumulationDatabase = new AccumulationDatabase(this);
        this.db = accumulationDatabase;
        // db ends up holding what openWritableDatabase returns; the helper created just before is
        // only used to make that call.
        this.db = accumulationDatabase.openWritableDatabase();

        this.masterList = (ListView) findViewById(ViewIds.masterList);
        this.sendButton = (Button) findViewById(ViewIds.btnSendData);
        // Loaded once here from the open database.
        this.cachedValues = this.db.getOtpPinNumbers();


        // Loads the pending master records for this retailer; the adapter set next reads them
        // through the rows field.
        this.rows = this.db.getPendingMasterAccumulations(retailerMobile);

        this.masterList.setAdapter(new TransactionAdapter());

        this.db.close();
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        timestamp=dateFormat.format(c.getTime());


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up does the same as Back: clear the flag, return to MainActivity with CLEAR_TOP,
                // and set the Eplus mobile check.
                balanceFetched = false;

                final Intent mainIntent = new Intent(TransactionDetails.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                EplusActivity.showMobileCheck = true;

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
