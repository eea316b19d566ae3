/*
 * Runs a two-stage screen: a panel for checking a mobile number, then a panel of electrician
 * actions once a number is accepted. When a 10-digit number is submitted, the preset number placed
 * by the "No" radio option is accepted locally; any other number is posted to a lookup service,
 * and its reply either switches panels or opens an error dialog. The static showMobileCheck flag
 * records which panel is current and is read in onCreate, so the stage survives leaving and
 * re-entering the activity in the same process, while logout resets it. Back and the home arrow
 * leave the screen only while the check panel is visible.
 */
package com.lorvivio.dealerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.dealer2.AnimRes;
import app.dealer2.ConnectivityChecker;
import app.dealer2.LayoutRes;
import app.dealer2.ResourceIds;
import app.dealer2.ViewIds;

public class EplusActivity extends AppCompatActivity {

    RadioGroup headerRadioGroup;
    EditText mobileInput;
    Button accumulationButton;
    Button logoutButton;
    LinearLayout checkMobileLayout;
    LinearLayout electricianButtonsLayout;
    SharedPreferences prefs;
    String savedBalance = null;
    String savedMobile;
    String savedTabNo;
    String savedSchemeCode;
    String pendingCode = null;
    StringBuilder messageBuilder = null;
    ProgressDialog progressDialog = null;

    TextView balanceText;
    Button bankDetailsButton;
    Button goEleAccButton;
    /**
     * Static, so it outlives this activity instance; it is set on both accept paths and is not
     * cleared by logout.
     */
    public static String loggedMobile;
    /**
     * This class only reads the flag; while it is true, the bank details button is hidden each
     * time the electrician panel is opened by either accept path.
     */
    public static boolean hideBankDetailsButton = true;
    /**
     * Static stage flag: true means the number-check panel is shown. It is cleared on acceptance
     * and set again by logout.
     */
    public static boolean showMobileCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_eplus);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Preferences are read once, at creation. Missing keys give null, and string concatenation
        // then shows the literal text "null" in the title and the balance line.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        savedBalance = prefs.getString("balance", null);
        savedMobile = prefs.getString("retmob", null);
        savedTabNo = prefs.getString("tabNo", null);
        savedSchemeCode = prefs.getString("s_code", null);

        bankDetailsButton = findViewById(ViewIds.btneBankDetails);

        // The title is wrapped in small tags and rendered through Html.fromHtml, so it appears in
        // a reduced size.
        String titleHtml = "<small>" + "Eplus Login(User:-" + savedMobile + ")" + "</small>";
        setTitle(Html.fromHtml(titleHtml));

        balanceText = findViewById(ViewIds.txtBalance2);
        balanceText.setText(getResources().getString(ResourceIds.Current_Balance)+":" + savedBalance);

        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mobileInput = findViewById(ViewIds.txtElecMob);
        headerRadioGroup = findViewById(ViewIds.radioHeader);
        logoutButton = findViewById(ViewIds.btneLogout);
        checkMobileLayout = findViewById(ViewIds.checkMobile);
        electricianButtonsLayout = findViewById(ViewIds.elebuttons);
        goEleAccButton = findViewById(ViewIds.btnGoEleAcc);

        // Picks the starting panel from the static flag, so a user who was accepted earlier lands
        // straight on the electrician buttons.
        if (showMobileCheck) {
            electricianButtonsLayout.setVisibility(View.GONE);
            checkMobileLayout.setVisibility(View.VISIBLE);
        } else {
            electricianButtonsLayout.setVisibility(View.VISIBLE);
            checkMobileLayout.setVisibility(View.GONE);
        }

        accumulationButton = findViewById(ViewIds.btneAccumulation);

        goEleAccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked here; any 10-character text gets past this guard.
                if (mobileInput.getText().toString().length() == 10) {
                    // Placeholder number set by the "No" option; skips the server check
                    if (mobileInput.getText().toString().equals("1234567890"))
                    {
                        // Leaves the same state as the success branch in checkElectricianMobile:
                        // flag cleared, mobile recorded, panels swapped and the bank button hidden
                        // when hideBankDetailsButton is set.
                        showMobileCheck = false;
                        loggedMobile=mobileInput.getText().toString();
                        checkMobileLayout.setVisibility(View.GONE);
                        electricianButtonsLayout.setVisibility(View.VISIBLE);
                        if (hideBankDetailsButton) {
                            bankDetailsButton.setVisibility(View.GONE);
                        }
                    } else {

                        // The lookup runs only when connectivity is reported; otherwise a toast is
                        // shown and the panel state is unchanged.
                        if (ConnectivityChecker.getInstance(EplusActivity.this).isConnected()) {
                            checkElectricianMobile();
                        } else
                            Toast.makeText(EplusActivity.this, "Kidly check your Interenet Connection", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(EplusActivity.this, "Enter Valid Mobile No", Toast.LENGTH_SHORT).show();
                }

            }
        });


        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout only resets the flag and swaps the panels back; the mobile input keeps
                // its text.
                showMobileCheck = true;
                electricianButtonsLayout.setVisibility(View.GONE);
                checkMobileLayout.setVisibility(View.VISIBLE);
            }
        });


        accumulationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EPlusAcc is started on top, so this activity stays in the back stack beneath it.
                Intent i = new Intent(EplusActivity.this, EPlusAcc.class);
                startActivity(i);
                overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
            }
        });


        // "Yes" clears the field and makes it editable. "No" fills in the preset number and
        // removes focus, so the go button takes the local accept path without a server call.
        headerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == ViewIds.radioHeaderYes) {
                    mobileInput.setFocusableInTouchMode(true);
                    mobileInput.setFocusable(true);
                    mobileInput.setText("");
                } else if (i == ViewIds.radioHeaderNo) {
                    mobileInput.setText("1234567890");
                    mobileInput.setFocusable(false);

                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the check panel is visible, the home arrow opens MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing MainActivity in
        // the task. When the electrician panel is visible, it only shows a toast.
        switch (item.getItemId()) {

            case android.R.id.home:
                if(checkMobileLayout.getVisibility() == View.VISIBLE) {
                    Intent i = new Intent(EplusActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
                }
                else if(electricianButtonsLayout.getVisibility() == View.VISIBLE){
                    Toast.makeText(EplusActivity.this,"Kindly logout Electrician",Toast.LENGTH_SHORT).show();
                }
                break;

        }
        // The superclass is still called for every item, including after the home case has been
        // handled.
        return super.onOptionsItemSelected(item);
    }

    private void checkElectricianMobile() {


        try {

            // The request body holds the typed mobile number and a fixed scheme code. A
            // JSONException from put is only logged, and the request is still sent.
            JSONObject payloadObject = new JSONObject();
            try {

                payloadObject.put("MobileNo",  mobileInput.getText().toString());
                payloadObject.put("SchemeCode", "SCPM0022");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ApiClient apiClient=new ApiClient(EplusActivity.this);
            apiClient.sendJsonRequest(Request.Method.POST,payloadObject,"https://api.example/api/Common/GetUserCodeByMobileNo",true,new ApiClient.ResponseCallback(){

                @Override
                public void onSuccess(String response) {
                    try {
                        // getString throws JSONException if ResponseData, ResponseCode or
                        // ResponseMessage is missing. The catch below then shows a toast and
                        // changes nothing on screen.
                        JSONObject jObjectuser = new JSONObject(response.toString());
                        String data = jObjectuser.getString("ResponseData");
                        String status = jObjectuser.getString("ResponseCode");
                        String message = jObjectuser.getString("ResponseMessage");

                        if (status.equalsIgnoreCase("00")) {

                            // getString returns the text of ResponseData whether it is a JSON
                            // string or a nested object, so parsing it again works in both cases.
                            jObjectuser = new JSONObject(jObjectuser.getString("ResponseData"));

                            String sUserTypeCode = jObjectuser.getString("s_UserTypeCode");
                            String bIsActive = jObjectuser.getString("b_IsActive");

                            // The number is accepted only when the user type code is UTC0003 and
                            // b_IsActive reads exactly "true". For example,
                            // {"s_UserTypeCode":"UTC0003","b_IsActive":false} opens the not-active
                            // dialog. Any other type code opens the not-registered dialog and
                            // clears the input.
                            if (sUserTypeCode.equals("UTC0003")) {
                                if (bIsActive.equals("true"))
                                {
                                    showMobileCheck = false;
                                    loggedMobile=mobileInput.getText().toString();
                                    checkMobileLayout.setVisibility(View.GONE);
                                    electricianButtonsLayout.setVisibility(View.VISIBLE);

                                    if (hideBankDetailsButton) {
                                        bankDetailsButton.setVisibility(View.GONE);
                                    }
                                }
                                else {
                                    showErrorDialog("MOBILE NO. NOT ACTIVE,PLEASE CONTACT BRANCH");
                                }
                            } else {
                                showErrorDialog("MOBILE NO NOT REGISTERED AS ELECTRICIAN");
                                mobileInput.setText("");
                            }

                        } else if (status.equalsIgnoreCase("01")) {

                            showErrorDialog("MOBILE NO NOT REGISTERED AS ELECTRICIAN ");
                        } else {
                            showErrorDialog("MOBILE NO NOT REGISTERED AS ELECTRICIAN ");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Toast.makeText(EplusActivity.this, "some exception", Toast.LENGTH_SHORT).show();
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
     * The dialog cannot be cancelled with back or an outside touch, so only its OK button closes
     * it.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                EplusActivity.this);
        builder.setTitle("Error Messege");
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * super is never called, so back never finishes this activity directly. With the check panel
     * visible it opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP; with the electrician panel
     * visible it only shows a toast.
     */
    @Override
    public void onBackPressed() {

        if(checkMobileLayout.getVisibility() == View.VISIBLE) {
            Intent i = new Intent(EplusActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
        }
        else if(electricianButtonsLayout.getVisibility() == View.VISIBLE){
            Toast.makeText(EplusActivity.this,"Kindly logout Electrician",Toast.LENGTH_SHORT).show();
        }
    }
}
