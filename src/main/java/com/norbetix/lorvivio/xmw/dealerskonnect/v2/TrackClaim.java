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
    JSONObject object;
    TextView reason;
    public View rootView;
    TextView status;

    private void inflateScreen(View view) {
        this.claimType = (TextView) view.findViewById(R.id.value_claim_type);
        this.claimSubType = (TextView) view.findViewById(R.id.value_claim_sub_type);
        this.reason = (TextView) view.findViewById(R.id.value_reason);
        this.comment = (TextView) view.findViewById(R.id.value_comment);
        this.status = (TextView) view.findViewById(R.id.value_status);
        this.layoutContainerForCards = (LinearLayout) view.findViewById(R.id.layout_cards);
        setValues();
    }

    private void setDateField(TextView textView, JSONObject jSONObject) {
        String str4;
        try {
            str4 = jSONObject.getString("CTIMESTAMP");
        } catch (JSONException e) {
            e.printStackTrace();
            str4 = null;
        }
        String year;
        String month;
        String day;
        // The timestamp must be longer than 8 characters. The first 8 are read as yyyyMMdd and
        // shown as dd-MM-yyyy. Anything of 8 characters or fewer shows as "--".
        if (str4.length() > 8) {
            year = str4.substring(0, 4);
            month = str4.substring(4, 6);
            day = str4.substring(6, 8);
        } else {
            year = "";
            day = "";
            month = "";
        }
        textView.setText(day + "-" + month + "-" + year);
    }

    private void setStatusField() {
        TextView textView;
        String str;
        try {
            // A REJECTED in any of the three stage statuses wins over STATUS. STATUS "A" shows
            // APPROVED, "R" shows OPEN, and any other value leaves the text unchanged. A missing
            // key throws before STATUS is checked.
            if (this.object.getString("ZSTATUS1").equals("REJECTED") || this.object.getString("ZSTATUS2").equals("REJECTED") || this.object.getString("ZSTATUS3").equals("REJECTED")) {
                textView = this.status;
                str = "REJECTED";
            } else if (this.object.getString("STATUS").equals("A")) {
                textView = this.status;
                str = "APPROVED";
            } else if (this.object.getString("STATUS").equals("R")) {
                this.status.setText("OPEN");
                return;
            } else {
                return;
            }
            textView.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getLayoutResourceId() {
        return R.layout.track_claim;
    }

    public void inflateCardLayout(JSONObject jSONObject) {
        // Inflated with a null parent, so the card root's own layout params are not applied. It is
        // added before its fields are filled.
        View inflate = ((LayoutInflater) this.activity.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.track_claim_details_card, null);
        this.layoutContainerForCards.addView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.value_invoice_crd_no);
        setCardsData(jSONObject, textView, (TextView) inflate.findViewById(R.id.value_date), (TextView) inflate.findViewById(R.id.value_billing_item), (TextView) inflate.findViewById(R.id.value_product_info), (TextView) inflate.findViewById(R.id.value_invoice_qty), (TextView) inflate.findViewById(R.id.value_net_value), (TextView) inflate.findViewById(R.id.value_rate_per_unit), (TextView) inflate.findViewById(R.id.value_per_unit_customer_value), (TextView) inflate.findViewById(R.id.value_new_net_value), (TextView) inflate.findViewById(R.id.value_claim_amount), (TextView) inflate.findViewById(R.id.value_remarks));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = (XMWActivity) getActivity();
        if (getArguments() != null) {
            try {
                // object stays null if there are no arguments or the "Json" string fails to parse.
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
        // The title view belongs to the host activity, not this fragment's layout.
        TextView textView = (TextView) this.activity.findViewById(R.id.txt_header);
        try {
            textView.setText("Claim No: " + this.object.getString("CLAIM_NO"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    public void setCardsData(JSONObject jSONObject, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11) {
        // The first missing or non-numeric key throws, and every field after it is left unset.
        try {
            textView.setText(jSONObject.getString("INV_CRD_NO"));
            textView2.setText(jSONObject.getString("CTIMESTAMP"));
            textView3.setText(jSONObject.getString("ITEM_NO"));
            textView4.setText(jSONObject.getString("MATERIAL") + " " + jSONObject.getString("ITEM_TXT"));
            textView5.setText(String.valueOf(jSONObject.getInt("ITEM_VALUE")));
            textView7.setText(jSONObject.getString("ACTUAL_RATE"));
            textView10.setText(AppUtils.decimalFormat.format(jSONObject.getDouble("CLAIM_AMOUNT")));
            textView11.setText(jSONObject.getString("REASON"));
            // For example, ACTUAL_RATE 10, RATE_DIFF 2 and ITEM_VALUE 5 give a net value of 50, a
            // per-unit customer value of 8 and a new net value of 40.
            double d = jSONObject.getDouble("ACTUAL_RATE");
            double d2 = jSONObject.getDouble("RATE_DIFF");
            double d3 = jSONObject.getDouble("ITEM_VALUE");
            double d4 = d - d2;
            textView6.setText(AppUtils.decimalFormat.format(d * d3));
            textView8.setText(AppUtils.decimalFormat.format(d4));
            textView9.setText(AppUtils.decimalFormat.format(d3 * d4));
            // This overwrites the raw CTIMESTAMP set above with the formatted date.
            setDateField(textView2, jSONObject);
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
            // Cards are added only when "itemrows" exists, one card per entry, in array order.
            if (this.object.has("itemrows")) {
                JSONArray jSONArray = this.object.getJSONArray("itemrows");
                for (int i = 0; i < jSONArray.length(); i++) {
                    inflateCardLayout(jSONArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
