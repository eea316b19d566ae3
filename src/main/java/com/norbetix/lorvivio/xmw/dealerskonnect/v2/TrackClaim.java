/*
 * Shows one claim passed in as JSON text under the "Json" argument. onCreate parses that text into
 * object. onCreateView inflates the layout, binds and fills the fixed fields through inflateScreen
 * and setValues, and writes the claim number into the host activity's header. setValues inflates
 * one detail card per entry of the "itemrows" array, and setCardsData fills each card, deriving
 * money values from rate, rate difference and quantity. Each JSON read throws on a missing key, so
 * the surrounding try block stops at the first missing field and leaves later views unchanged.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.productsearch.AppUtils;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TrackClaim extends XMWFragment {
    XMWActivity activity;
    TextView claimSubType;
    TextView claimType;
    TextView comment;
    LinearLayout layoutContainerForCards;
    /**
     * Parsed claim; stays null when there are no arguments or the text is not valid JSON.
     */
    JSONObject object;
    TextView reason;
    public View rootView;
    TextView status;

    /**
     * Views must be bound before setValues runs, since it writes into them and into the card
     * container.
     */
    private void inflateScreen(View view) {
        this.claimType = (TextView) view.findViewById(R.id.value_claim_type);
        this.claimSubType = (TextView) view.findViewById(R.id.value_claim_sub_type);
        this.reason = (TextView) view.findViewById(R.id.value_reason);
        this.comment = (TextView) view.findViewById(R.id.value_comment);
        this.status = (TextView) view.findViewById(R.id.value_status);
        this.layoutContainerForCards = (LinearLayout) view.findViewById(R.id.layout_cards);
        setValues();
    }

    /**
     * Rewrites the card date from CTIMESTAMP, taking the first four characters as year, the next
     * two as month and the next two as day, and shows them as day-month-year. A value of eight
     * characters or fewer yields just "--".
     */
    private void setDateField(TextView dateView, JSONObject claimItem) {
        String timestamp;
        try {
            timestamp = claimItem.getString("CTIMESTAMP");
        } catch (JSONException e) {
            e.printStackTrace();
            timestamp = null;
        }
        String year;
        String month;
        String day;
        if (timestamp.length() > 8) {
            year = timestamp.substring(0, 4);
            month = timestamp.substring(4, 6);
            day = timestamp.substring(6, 8);
        } else {
            year = "";
            day = "";
            month = "";
        }
        dateView.setText(day + "-" + month + "-" + year);
    }

    /**
     * REJECTED wins if ZSTATUS1, ZSTATUS2 or ZSTATUS3 is REJECTED. Otherwise STATUS "A" shows
     * APPROVED and "R" shows OPEN, and any other STATUS leaves the view as it is. A missing key
     * throws and is caught, which also leaves the view unchanged.
     */
    private void setStatusField() {
        TextView statusView;
        String statusText;
        try {
            if (this.object.getString("ZSTATUS1").equals("REJECTED") || this.object.getString("ZSTATUS2").equals("REJECTED") || this.object.getString("ZSTATUS3").equals("REJECTED")) {
                statusView = this.status;
                statusText = "REJECTED";
            } else if (this.object.getString("STATUS").equals("A")) {
                statusView = this.status;
                statusText = "APPROVED";
            } else if (this.object.getString("STATUS").equals("R")) {
                this.status.setText("OPEN");
                return;
            } else {
                return;
            }
            statusView.setText(statusText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getLayoutResourceId() {
        return R.layout.track_claim;
    }

    public void inflateCardLayout(JSONObject claimItem) {
        // Inflating with a null parent means the card's root layout attributes are not applied;
        // addView gives it the container's default params. The card is added before it is filled,
        // so a failed read leaves a partly filled card in the list.
        View card = ((LayoutInflater) this.activity.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.track_claim_details_card, null);
        this.layoutContainerForCards.addView(card);
        TextView invoiceNoView = (TextView) card.findViewById(R.id.value_invoice_crd_no);
        setCardsData(claimItem, invoiceNoView, (TextView) card.findViewById(R.id.value_date), (TextView) card.findViewById(R.id.value_billing_item), (TextView) card.findViewById(R.id.value_product_info), (TextView) card.findViewById(R.id.value_invoice_qty), (TextView) card.findViewById(R.id.value_net_value), (TextView) card.findViewById(R.id.value_rate_per_unit), (TextView) card.findViewById(R.id.value_per_unit_customer_value), (TextView) card.findViewById(R.id.value_new_net_value), (TextView) card.findViewById(R.id.value_claim_amount), (TextView) card.findViewById(R.id.value_remarks));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast assumes the host is an XMWActivity, used later for the inflater and the header
        // view.
        this.activity = (XMWActivity) getActivity();
        if (getArguments() != null) {
            try {
                this.object = new JSONObject(getArguments().getString("Json"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(getLayoutResourceId(), viewGroup, false);
        inflateScreen(this.rootView);
        // The header text view is looked up in the host activity, not in this fragment's layout.
        TextView headerView = (TextView) this.activity.findViewById(R.id.txt_header);
        try {
            headerView.setText("Claim No: " + this.object.getString("CLAIM_NO"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    /**
     * Net value is ACTUAL_RATE × ITEM_VALUE, per-unit customer value is ACTUAL_RATE − RATE_DIFF,
     * and new net value is ITEM_VALUE × that per-unit value. For rate 100, difference 10 and
     * quantity 5 this gives 500, 90 and 450 before formatting with AppUtils.decimalFormat.
     */
    public void setCardsData(JSONObject claimItem, TextView invoiceNoView, TextView dateView, TextView billingItemView, TextView productInfoView, TextView invoiceQtyView, TextView netValueView, TextView ratePerUnitView, TextView perUnitCustomerValueView, TextView newNetValueView, TextView claimAmountView, TextView remarksView) {
        try {
            invoiceNoView.setText(claimItem.getString("INV_CRD_NO"));
            dateView.setText(claimItem.getString("CTIMESTAMP"));
            billingItemView.setText(claimItem.getString("ITEM_NO"));
            productInfoView.setText(claimItem.getString("MATERIAL") + " " + claimItem.getString("ITEM_TXT"));
            // The quantity is read with getInt, which drops any fractional part, while the
            // calculations below read it as a double.
            invoiceQtyView.setText(String.valueOf(claimItem.getInt("ITEM_VALUE")));
            ratePerUnitView.setText(claimItem.getString("ACTUAL_RATE"));
            claimAmountView.setText(AppUtils.decimalFormat.format(claimItem.getDouble("CLAIM_AMOUNT")));
            remarksView.setText(claimItem.getString("REASON"));
            double actualRate = claimItem.getDouble("ACTUAL_RATE");
            double rateDiff = claimItem.getDouble("RATE_DIFF");
            double itemValue = claimItem.getDouble("ITEM_VALUE");
            double perUnitCustomerValue = actualRate - rateDiff;
            netValueView.setText(AppUtils.decimalFormat.format(actualRate * itemValue));
            perUnitCustomerValueView.setText(AppUtils.decimalFormat.format(perUnitCustomerValue));
            newNetValueView.setText(AppUtils.decimalFormat.format(itemValue * perUnitCustomerValue));
            // Runs last so the formatted date replaces the raw CTIMESTAMP written above.
            setDateField(dateView, claimItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setValues() {
        try {
            this.claimType.setText(this.object.getString("TYPE_CODE"));
            this.claimSubType.setText(this.object.getString("SUBTYPE_CODE"));
            this.reason.setText(this.object.getString("REASON_CODE"));
            this.comment.setText(this.object.getString("REASON"));
            setStatusField();
            // A claim without itemrows gets no cards; an entry that is not an object throws and
            // stops the remaining cards.
            if (this.object.has("itemrows")) {
                JSONArray itemRows = this.object.getJSONArray("itemrows");
                for (int i = 0; i < itemRows.length(); i++) {
                    inflateCardLayout(itemRows.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
