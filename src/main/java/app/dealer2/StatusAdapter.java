/*
 * Lists pins with amounts and statuses from three parallel lists read at the same index, showing
 * three SAP status variants under one label.
 */
package app.dealer2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StatusAdapter extends BaseAdapter {

    private final ArrayList pins;
    private final ArrayList statuses;
    private final ArrayList amounts;
    private Context context;

    /**
     * Argument order is pins, amounts, statuses, unlike the field order, and the lists are held by
     * reference.
     */
    public StatusAdapter(Context ct, ArrayList pins, ArrayList amounts, ArrayList statuses) {
        this.context = ct;
        this.pins = pins;
        this.statuses = statuses;
        this.amounts = amounts;

    }

    @Override
    public int getCount() {
        // Row count follows statuses only, so pins and amounts need at least as many entries.
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed: every position yields null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated only when there is no convertView to reuse. Text is filled
        // for every row, so a recycled convertView shows the current row.
        if (convertView == null) {

            View gridView = new View(context);

            gridView = inflater.inflate(LayoutRes.status_items, null);
            convertView = gridView;
        }

            // set value into textview
            TextView txtPinno = convertView.findViewById(ViewIds.textPin);
            TextView amount = convertView.findViewById(ViewIds.textAmt);
            TextView txtStatus = convertView.findViewById(ViewIds.textStatus);

            // Elements are cast to CharSequence or String, so a non-text element throws
            // ClassCastException here.
            txtPinno.setText((CharSequence) pins.get(position));
            amount.setText((CharSequence) amounts.get(position));
            // For example, NOT IN SYSTEM SAP Status-C in any letter case shows NOT ACTIVATED VALID
            // PINS; any other status, including plain NOT IN SYSTEM, is shown as stored.
            txtStatus.setText(((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM SAP Status-P") ||
                            ((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM SAP Status-T") ||
                            ((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM SAP Status-C") ? "NOT ACTIVATED VALID PINS"
                    : (CharSequence) statuses.get(position));


        return convertView;
    }

}
