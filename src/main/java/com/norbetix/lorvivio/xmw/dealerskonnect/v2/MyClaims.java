/*
 * Lists the logged-in dealer's claims for a date range as cards, and lets the user open any claim
 * for tracking. When the view is created, the range defaults to the first of the current month
 * through today, and one POST is sent carrying the user name and the range. The response's
 * "responseData" array replaces the cards, with one inflated card per entry. The date icon opens a
 * period picker whose choice overwrites selectedFromDate and selectedToDate and resends the
 * request, while the clear label restores the default range and resends. The activity, userLogin
 * and range fields are shared state that every request reads, so onCreate and onCreateView must
 * run first.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.android.volley.DefaultRetryPolicy;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.calendarview.PeriodPickerDialog;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.LoginRequest;


import network.JsonPostRequest;
import network.RequestQueueManager;

@Keep
public class MyClaims extends XMWFragment {

    String userId = "";
    /**
     * Login of the current user, set in onCreateView. Its user name goes into every request as
     * CUSTOMER, so it must be set before networkRequestMyClaims runs.
     */
    LoginRequest userLogin;
    /**
     * Range bounds in yyyy-MM-dd form. They are written by setCurrentdate or the period picker and
     * read by createSearchJson.
     */
    String                 selectedFromDate;
    String                 selectedToDate;
    /**
     * Parent of the claim cards. It is emptied on every response or error before any new cards are
     * added.
     */
    LinearLayout           layoutContainerForCards;
    TextView               date;
    ImageView              iconDateFilter;
    /**
     * Host activity, cached in onCreate. It is used for inflation, dialogs, toasts and fragment
     * transactions.
     */
    XMWActivity            activity;

    /**
     * Returns today in the device time zone as yyyy-MM-dd. A new formatter is built on each call,
     * so no SimpleDateFormat instance is shared.
     */
    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String          formattedDate;
        Date            c = new Date();
        formattedDate = df.format(c);

        return formattedDate;
    }


    /**
     * Returns the current month as yyyy-MM. setCurrentdate appends "-01" to this to get the first
     * day of the month.
     */
    public static String getCurrentMonth() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        String          formattedDate;
        Date            c = new Date();
        formattedDate = df.format(c);
        Log.e("UtilsSiti", "currentMonth = " + formattedDate);

        return formattedDate;
    }


    /**
     * Shows the CTIMESTAMP field, which starts with '<year><month><day>',
     * in 'dd-MM-yyyy' format.
     */
    private void setDateField(TextView tv, JSONObject cardsData_inner) {

        // Stays null when CTIMESTAMP is missing, which leaves all three date parts empty.
        String ctimeStamp = null;
        try {
            ctimeStamp = cardsData_inner.getString("CTIMESTAMP");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String yearText  = "";
        String monthText = "";
        String dayText   = "";

        // Characters 0-3 are the year, 4-5 the month and 6-7 the day, so "YYYYMMDDhhmm" shows as
        // "DD-MM-YYYY". A stamp of eight or fewer characters is handled like a missing one and
        // shows "--".
        if (ctimeStamp != null && ctimeStamp.length() > 8) {

            yearText  = ctimeStamp.substring(0, 4);
            monthText = ctimeStamp.substring(4, 6);
            dayText   = ctimeStamp.substring(6, 8);

        }
        String dateValue = dayText + "-" + monthText + "-" + yearText;

        tv.setText(dateValue);

    }


    /**
     * set STATUS in Approved, Open, or Rejected based on ZSTATUS1, ZSTATUS2,
     * ZSTATUS3, STATUS
     */
    private void setStatusField(TextView tv, JSONObject cardsData_inner) {

        try {
            // A "REJECTED" in any of the three stage fields takes priority over STATUS. Only when
            // none is rejected is STATUS mapped: "A" becomes APPROVED and "R" becomes OPEN. Any
            // other STATUS returns early, and a missing key throws JSONException, which is caught
            // below; in both cases the layout's text is left unchanged.
            if (!cardsData_inner.getString("ZSTATUS1").equals("REJECTED")
                    && !cardsData_inner.getString("ZSTATUS2").equals("REJECTED")
                    && !cardsData_inner.getString("ZSTATUS3").equals("REJECTED")) {

                String status = null;

                if (cardsData_inner.getString("STATUS").equals("A")) {

                    status = "APPROVED";

                } else if (cardsData_inner.getString("STATUS").equals("R")) {
                    status = "OPEN";
                } else
                    return;

                tv.setText(status);
            } else {
                tv.setText("REJECTED");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds {"opcode":"customerClaims","data":{CUSTOMER, FROM_DATE, TO_DATE}}. JSONObject.put
     * with a null value drops the key, so an unset date is left out. userLogin must be non-null,
     * since only JSONException is caught.
     */
    public JSONObject createSearchJson() {

        JSONObject searchJson = new JSONObject();
        JSONObject jsonObj    = new JSONObject();

        try {
            searchJson.put("opcode", "customerClaims");
            jsonObj.put("CUSTOMER", userLogin.getUserName());
            jsonObj.put("FROM_DATE", selectedFromDate);
            jsonObj.put("TO_DATE", selectedToDate);

            searchJson.put("data", jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchJson;
    }

    public int getLayoutResourceId() {
        return R.layout.my_claims;
    }

    /**
     * Inflates one card, appends it in response order, fills it from the claim object and wires up
     * its track button.
     */
    public void inflateCardLayout(final JSONObject cardsData) {

        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the card takes the container's default layout params when
        // it is added.
        View cardLayoutView = layoutInflater.inflate(R.layout.my_claims_cards,
                null);



        layoutContainerForCards.addView(cardLayoutView);

        TextView tvRefNo     = cardLayoutView.findViewById(R.id.value_ref_no);
        TextView tvDate      = cardLayoutView.findViewById(R.id.value_date);
        TextView tvClaimType = cardLayoutView.findViewById(R.id.value_claim_type);
        TextView tvCreatedBy = cardLayoutView.findViewById(R.id.value_created_by);
        TextView tvComment   = cardLayoutView.findViewById(R.id.value_comment);
        TextView tvStatus    = cardLayoutView.findViewById(R.id.value_status);
        Button   btnTrack       = cardLayoutView.findViewById(R.id.button_track_claim);

        setCardsData(cardsData, tvRefNo, tvDate, tvClaimType, tvCreatedBy, tvComment, tvStatus);

        // Each listener captures its own cardsData, so tracking opens the claim shown on that
        // card.
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("#######","clicked");
                // The whole claim is passed to TrackClaim as a JSON string under "Json". The
                // fragment is added on top of menu_detail_container and pushed to the back stack,
                // so Back returns to this list.
                TrackClaim detailFrag = new TrackClaim();
                Bundle     bundle     = new Bundle();
                bundle.putString("Json", cardsData.toString());
                detailFrag.setArguments(bundle);
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.menu_detail_container, detailFrag)
                        .addToBackStack("" + System.currentTimeMillis())
                        .commit();

            }
        });


    }

    /**
     * initialise UI elements.
     */
    public void inflateScreen(View parentView) {

        // Only binds views and listeners here; this must run before setCurrentdate, which writes
        // into date.
        date               = parentView.findViewById(R.id.text_date);
        iconDateFilter     = parentView.findViewById(R.id.icon_date_filter);
        final TextView clearFilter = parentView.findViewById(R.id.clear_filter);

        layoutContainerForCards = parentView.findViewById(R.id.layout_cards);

        iconDateFilter.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                Calendar                 currentDateStart;
                Calendar                 currentDateEnd;
                Calendar                 loginDateStart;
                Calendar                 loginDateEnd;
                ClientVariable           cv                 = ClientVariable
                        .getInstance(ClientVariable.currentModuleContext());
                Calendar                 threeYearDateStart;
                Calendar                 threeYearDateEnd;
                // Server date from the login response, read as year, month and day with a 1-based
                // month. The month is reduced by one because Calendar months are 0-based, so 5
                // becomes index 4 (May).
                ArrayList<Integer>       objClientLoginDate = cv.getCLIENT_LOGIN_RESPONSE().getServerDateTime();


                // Every Calendar.getInstance() starts at the current moment, and only year, month
                // and day are overwritten, so the time of day stays current.
                loginDateStart = Calendar.getInstance();
                loginDateStart.set(Calendar.YEAR, objClientLoginDate.get(0));
                loginDateStart.set(Calendar.MONTH, objClientLoginDate.get(1) - 1);
                loginDateStart.set(Calendar.DAY_OF_MONTH, objClientLoginDate.get(2));

                currentDateStart = Calendar.getInstance();

                // Earliest start bound is the first of the current month three years back; for
                // example, any day in March gives 1 March three years earlier. The end bound below
                // keeps today's day of the month.
                threeYearDateStart = Calendar.getInstance();
                threeYearDateStart.set(Calendar.DAY_OF_MONTH, 1);
                threeYearDateStart.add(Calendar.YEAR, -3);

                loginDateEnd = Calendar.getInstance();
                loginDateEnd.set(Calendar.YEAR, objClientLoginDate.get(0));
                loginDateEnd.set(Calendar.MONTH, objClientLoginDate.get(1) - 1);
                loginDateEnd.set(Calendar.DAY_OF_MONTH, objClientLoginDate.get(2));
                currentDateEnd = Calendar.getInstance();
                threeYearDateEnd = Calendar.getInstance();
                threeYearDateEnd.add(Calendar.YEAR, -3);


                PeriodPickerDialog dialog = new PeriodPickerDialog(activity,
                        new PeriodPickerDialog.PeriodSelectedListener() {
                            @Override
                            public void onPeriodSelected(final Calendar calendarFrom,
                                                         final Calendar calendarTo) {
                                DateFormat outputDateFormat       = new SimpleDateFormat("yyyy-MM-dd");
                                String     selectedFromDateAfterParsed = "";
                                String     selectedToDateAfterFormat   = "";

                                // A missing bound cancels the selection without changing the range
                                // or sending a request.
                                if (calendarFrom == null || calendarTo == null) {
                                    return;
                                }

                                selectedFromDateAfterParsed = outputDateFormat.format(calendarFrom
                                        .getTime());

                                selectedToDateAfterFormat = outputDateFormat.format(calendarTo
                                        .getTime());

                                selectedFromDate = selectedFromDateAfterParsed;
                                selectedToDate = selectedToDateAfterFormat;

                                date.setText(selectedFromDate + " To " + selectedToDate);

                                networkRequestMyClaims();

                            }
                        }, loginDateStart, currentDateStart, threeYearDateStart, loginDateEnd,
                        currentDateEnd, threeYearDateEnd);
                dialog.show();
            }

        });

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: the default range must be stored before the request reads
                // it.
                setCurrentdate();
                networkRequestMyClaims();

            }
        });

    }

    /**
     * call for service My Claims
     */
    public void networkRequestMyClaims() {
        JSONObject jsonParams    = null;
        JsonPostRequest postRequest = null;

        // Built once, so the logged payload and the request body are the same object.
        jsonParams = createSearchJson();

        String       url         = XmwcsConstant.URL_STORE_API;

        Log.e("MyClaims", "networkrequestMyClaim request : objectToBeSubmit = " + jsonParams.toString());

        // Shown before the request is queued and dismissed in both listeners. Touching outside
        // does not dismiss it, so the screen stays blocked until the request finishes.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        postRequest = new JsonPostRequest(Request.Method.POST, url, jsonParams,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject jsonParameter) {
                        Log.e("MyClaims", "networkrequestMyClaim : onResponse = " + jsonParameter.toString());

                        progressDialog.dismiss();

                        try {


                            // A missing "responseData" throws before the container is cleared, so
                            // earlier cards stay on screen. An empty array clears the list.
                            JSONArray jsonDataArray = jsonParameter.getJSONArray("responseData");

                            // Clearing first makes a reload with a new range replace the cards
                            // rather than append to them.
                            layoutContainerForCards.removeAllViews();

                            for (int k = 0; k < jsonDataArray.length(); k++) {

                                JSONObject cardsData_inner = jsonDataArray.getJSONObject(k);
                                inflateCardLayout(cardsData_inner);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                // errorListener
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On failure the list is emptied and a toast is shown; nothing is retried.
                        layoutContainerForCards.removeAllViews();
                        Toast.makeText(activity, "Unable to load claims. Please try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // Sets a 60-second timeout with zero retries and a backoff multiplier of 1, so a slow call
        // fails once after a minute instead of being resent.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        postRequest.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(postRequest);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Cached here, before onCreateView, because the card, dialog and request code all read
         // this field.
         activity = (XMWActivity) getActivity();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;


        // Order matters here: views are bound, then userLogin is read, then the default range is
        // set, then the first request is sent, because each step reads what the step before it
        // set.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);

        inflateScreen(rootView);

        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable
                .currentModuleContext());
        userLogin = clientVariable.getCLIENT_USER_LOGIN();
        setCurrentdate();
        networkRequestMyClaims();
        return rootView;
    }

    /**
     * sets the relevant data to cards
     */
    public void setCardsData(JSONObject cardsData_inner, TextView tvRefNo,
                             TextView tvDate, TextView tvClaimType, TextView tvCreatedBy,
                             TextView tvComment, TextView tvStatus) {

        String refNo             = null;
        String claimType         = null;
        String createdBy         = null;
        String comment           = null;


        // If any key is missing, getString throws, and the remaining fields, including date and
        // status, keep the layout's text.
        try {
            refNo = cardsData_inner.getString("CLAIM_NO");
            tvRefNo.setText(refNo);

            claimType = cardsData_inner.getString("SUBTYPE_CODE");
            tvClaimType.setText(claimType);

            createdBy = cardsData_inner.getString("CUSTOMER_ID");
            tvCreatedBy.setText(createdBy);

            comment = cardsData_inner.getString("REASON");
            tvComment.setText(comment);

            setDateField(tvDate, cardsData_inner);
            setStatusField(tvStatus, cardsData_inner);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * current date is set In my claims
     */
    public void setCurrentdate() {
        // On the 17th of a month, for example, the label reads "yyyy-MM-01 To yyyy-MM-17" for that
        // month, and the stored range matches.
        date.setText(getCurrentMonth() + "-" + "01" + " To " + getCurrentDate());
        selectedFromDate = getCurrentMonth() + "-" + "01";
        selectedToDate = getCurrentDate();
    }

}
