/*
 * Shows a dealer's claims for a date range, one card per claim, inside a fragment. onCreate keeps
 * the hosting activity. onCreateView then binds the views, loads the logged-in user, sets the
 * range to the current month so far and posts a customerClaims query. Each element of the response
 * array becomes a card. The date-filter icon and the clear-filter link both rewrite the shared
 * selectedFromDate and selectedToDate fields and repeat the same query, and each card's track
 * button opens a TrackClaim fragment that carries that claim's JSON.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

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
import androidx.fragment.app.FragmentTransaction;

import core.app.shared.base.network.ServiceRequest;
import core.app.shared.base.network.RequestQueueProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.calendarview.CalendarDialog;
import com.norbetix.lorvivio.xmw.clientStruct.UserLogin;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MyClaims extends XMWFragment {

    /**
     * Label for the active range. setCurrentdate writes to it, so inflateScreen must bind it
     * before setCurrentdate runs.
     */
    TextView date;
    ImageView iconDateFilter;
    LinearLayout layoutContainerForCards;
    /**
     * The range goes out as FROM_DATE and TO_DATE, both as yyyy-MM-dd. Only setCurrentdate and the
     * calendar listener assign these fields, and createSearchJson reads them.
     */
    String userId = "", selectedToDate, selectedFromDate;
    UserLogin userLogin;
    /**
     * Assigned in onCreate. It supplies the inflater, dialogs, fragment manager and request queue,
     * so nothing here may run before onCreate.
     */
    XMWActivity activity ;
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * Uses the device clock, not the server date. setCurrentdate appends "-01" to this value to
     * get the first day of the month.
     */
    public static String getCurrentMonth() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        String currentMonth = dateFormat.format(date);
        Log.e("UtilsSiti", "currentMonth = " + currentMonth);
        return currentMonth;
    }

    /**
     * Reads CTIMESTAMP as compact digits: characters 0-3 are the year, 4-5 the month and 6-7 the
     * day. It shows them as day-month-year.
     */
    private void setDateField(TextView tv_date_value, JSONObject jsonObject) {
        String date = null;
        try {
            date = jsonObject.getString("CTIMESTAMP");//Extracting String = "date" value from the ListedJsonObject...
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String year = "";
        String month = "";
        String day = "";
        if (date != null && date.length() > 8) {//Checking string length more than 8...
            year = date.substring(0, 4);
            month = date.substring(4, 6);
            day = date.substring(6, 8);
        }
        // If the key is missing or the value has 8 or fewer characters, the three parts stay empty
        // and the label shows just "--".
        tv_date_value.setText(day + "-" + month + "-" + year);
    }

    private void setStatusField(TextView tv_status_value, JSONObject jsonObject) {
        try {
            // A REJECTED value in any of the three stage fields takes priority over STATUS.
            // Otherwise "A" shows APPROVED and "R" shows OPEN. Any other STATUS leaves the
            // layout's text unchanged, and so does a missing key, because the exception is caught.
            if (jsonObject.getString("ZSTATUS1").equals("REJECTED")
                    || jsonObject.getString("ZSTATUS2").equals("REJECTED")
                    || jsonObject.getString("ZSTATUS3").equals("REJECTED"))
                tv_status_value.setText("REJECTED");


            else if (jsonObject.getString("STATUS").equals("A")) {

                tv_status_value.setText("APPROVED");
            } else if (jsonObject.getString("STATUS").equals("R")) {

                tv_status_value.setText("OPEN");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the request body {"opcode":"customerClaims","data":{CUSTOMER, FROM_DATE, TO_DATE}}.
     * userLogin must already be loaded, which onCreateView does before its first request.
     */
    public JSONObject createSearchJson() {
        JSONObject obj = new JSONObject(), tempObj = new JSONObject();

        try {
            obj.put("opcode", "customerClaims");
            tempObj.put("CUSTOMER", userLogin.getCustomerId());
            tempObj.put("FROM_DATE", selectedFromDate);
            tempObj.put("TO_DATE", selectedToDate);

            obj.put("data", tempObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public int getLayoutResourceId() {
        return R.layout.my_claims;
    }


    public void inflateCardLayout(final JSONObject jsonObject) {
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then appended, so cards stack in response order inside the
        // container.
        View wizard = inflater.inflate(R.layout.my_claims_cards, null);
        layoutContainerForCards.addView(wizard);

        TextView tv_ref_no = (TextView) wizard.findViewById(R.id.value_ref_no);
        TextView tv_date  = (TextView) wizard.findViewById(R.id.value_date);
        TextView tv_claim_type = (TextView) wizard.findViewById(R.id.value_claim_type);
        TextView tv_created_by = (TextView) wizard.findViewById(R.id.value_created_by);
        TextView tv_comment = (TextView) wizard.findViewById(R.id.value_comment);
        TextView tv_status = (TextView) wizard.findViewById(R.id.value_status);

        Button button_track_claim = (Button) wizard.findViewById(R.id.button_track_claim);
        setCardsData(jsonObject, tv_ref_no, tv_date, tv_claim_type, tv_created_by, tv_comment, tv_status);

        button_track_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("#######", "clicked");

                TrackClaim fragment = new TrackClaim();
                Bundle bundle = new Bundle();
                bundle.putString("Json", jsonObject.toString());
                fragment.setArguments(bundle);
                // The fragment is added on top of the current one, not replacing it. The
                // back-stack name is built from the current milliseconds, so each opening gets its
                // own entry.
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.menu_detail_container, fragment);

                fragmentTransaction.addToBackStack("" + (System.currentTimeMillis()));
                fragmentTransaction.commit();
            }
        });
    }

    public void inflateScreen(View view) {

        date = (TextView) view.findViewById(R.id.text_date);
        iconDateFilter = (ImageView) view.findViewById(R.id.icon_date_filter);

        TextView clearFilter = (TextView) view.findViewById(R.id.clear_filter);
        layoutContainerForCards = (LinearLayout) view.findViewById(R.id.layout_cards);


        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mLastDayCal, mFirstDayCal, mTodayDateCal, mTodayCal, mNowCal, mTodayDateMinusYearCal;

                CalendarDialog calendarDialog;

                // mTodayCal and mTodayDateCal are set to the server's date. The server month is
                // 1-based, so subtracting 1 gives Calendar's 0-based month.
                mTodayCal = Calendar.getInstance();
                ArrayList<Integer> date_arr = ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                        getCLIENT_LOGIN_RESPONSE().getServerDateParts();

                mTodayCal.set(Calendar.YEAR, date_arr.get(0));
                mTodayCal.set(Calendar.MONTH, date_arr.get(1) - 1);
                mTodayCal.set(Calendar.DAY_OF_MONTH, date_arr.get(2));
                mFirstDayCal = Calendar.getInstance();
                mLastDayCal = Calendar.getInstance();

                // The first day of the current month three years back, taken from the device
                // clock. mTodayDateMinusYearCal is plain today minus three years.
                mFirstDayCal.set(Calendar.DAY_OF_MONTH, 1);
                mFirstDayCal.add(Calendar.YEAR, -3);

                mTodayDateCal = Calendar.getInstance();

                mTodayDateCal.set(Calendar.YEAR, date_arr.get(0));
                mTodayDateCal.set(Calendar.MONTH, date_arr.get(1) - 1);
                mTodayDateCal.set(Calendar.DAY_OF_MONTH, date_arr.get(2));
                mNowCal = Calendar.getInstance();
                mTodayDateMinusYearCal = Calendar.getInstance();
                mTodayDateMinusYearCal.add(Calendar.YEAR, -3);
                calendarDialog = new CalendarDialog(activity, new CalendarDialog.DateRangeListener() {
                    @Override
                    public void onDateRangeSelected(Calendar startDate, Calendar endDate) {

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        // A selection only counts when both ends are present. It then reformats
                        // the range, updates the label and reloads.
                        if (startDate != null && endDate != null) {

                            selectedFromDate = formatter.format(startDate.getTime());

                            selectedToDate = formatter.format(endDate.getTime());


                            date.setText(selectedFromDate + " To " + selectedToDate);

                            networkRequestMyClaims();

                        }
                    }
                }, mTodayCal, mLastDayCal, mFirstDayCal, mTodayDateCal, mNowCal, mTodayDateMinusYearCal);
                calendarDialog.show();
            }
        });

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets to the first of the current month through today, then reloads with that
                // range.
                setCurrentdate();
                networkRequestMyClaims();
            }
        });
    }

    /**
     * Each call posts a fresh request and shows a progress dialog that a touch outside cannot
     * dismiss. The dialog is dismissed in both the success and the error listener.
     */
    public void networkRequestMyClaims() {
        JSONObject objectToBeSubmit = createSearchJson();
        Log.e("MyClaims", "networkrequestMyClaim request : objectToBeSubmit = " + objectToBeSubmit.toString());

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        ServiceRequest objectRequest = new ServiceRequest(Request.Method.POST, XmwcsConstant.URL_STORE_API, objectToBeSubmit, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject objectServerResponse) {
                Log.e("MyClaims", "networkrequestMyClaim : onResponse = " + objectServerResponse.toString());
                progressDialog.dismiss();

                try {
                    // If responseData is missing, the exception is thrown before removeAllViews,
                    // so the cards already shown stay. Otherwise the old cards are cleared and one
                    // card is inflated per element.
                    JSONArray jsonArray = objectServerResponse.getJSONArray("responseData");
                    layoutContainerForCards.removeAllViews();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        inflateCardLayout(jsonArray.getJSONObject(i));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // The old range's cards are cleared and the user is told the claims did not load.
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                layoutContainerForCards.removeAllViews();
                Toast.makeText(activity, "Unable to load claims. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

        // Sets a 60-second timeout, zero retries and a backoff multiplier of 1, so a slow request
        // fails once without being resent.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        // The tag records when the request was created.
        objectRequest.setTag(new Date());

        RequestQueueProvider.getInstance(activity).addToRequestQueue(objectRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutResourceId(), container, false);
        inflateScreen(view);

        // Must run before setCurrentdate and networkRequestMyClaims, because createSearchJson
        // reads userLogin.getCustomerId().
        userLogin = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN();

        // Seeds the range and label before the first query. This needs inflateScreen to have bound
        // date first.
        setCurrentdate();
        networkRequestMyClaims();

        return view;
    }

    public void setCardsData(JSONObject jsonObject, TextView tv_ref_no, TextView tv_date, TextView tv_claim_type, TextView tv_created_by, TextView tv_comment, TextView tv_status) {

        try {

            // The fields are filled in order inside one try. If, say, REASON is missing, the
            // exception skips setDateField and setStatusField, so that card's date and status keep
            // their layout defaults.
            tv_ref_no.setText(jsonObject.getString("CLAIM_NO"));
            tv_claim_type.setText(jsonObject.getString("SUBTYPE_CODE"));
            tv_created_by.setText(jsonObject.getString("CUSTOMER_ID"));
            tv_comment.setText(jsonObject.getString("REASON"));

            setDateField(tv_date, jsonObject);
            setStatusField(tv_status, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both ends come from the device clock: from is the current month plus "-01", to is today.
     */
    public void setCurrentdate() {
        date.setText(getCurrentMonth() + "-01 To " + getCurrentDate());
        selectedFromDate = getCurrentMonth() + "-01";
        selectedToDate = getCurrentDate();
    }

}
