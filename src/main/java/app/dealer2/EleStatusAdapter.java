/*
 * Lists pins with amounts and statuses from three parallel lists read at the same index,
 * underlining rows whose status is exactly NOT IN SYSTEM and showing three SAP status variants
 * under one label.
 */
package app.dealer2;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EleStatusAdapter extends BaseAdapter {
    private final ArrayList pins;
    private final ArrayList statuses;
    private final ArrayList amounts;
    private Context context;

    /**
     * Argument order is pins, amounts, statuses, and each element is later cast to String or
     * CharSequence when its row is drawn.
     */
    public EleStatusAdapter(Context ct, ArrayList pins, ArrayList amounts, ArrayList statuses) {
        this.context = ct;
        this.pins = pins;
        this.statuses = statuses;
        this.amounts = amounts;

    }

    @Override
    public int getCount() {
        // The row count comes from statuses alone, so pins and amounts must hold at least as many
        // entries.
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields a null item and, below, an id of 0, so callers get no item data
        // from this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A view is inflated only when no convertView is given; every row's text and
        // underline are set each time.
        if (convertView == null) {
            View gridView = new View(context);
            gridView = inflater.inflate(LayoutRes.ele_status, null);
            convertView = gridView;
        }

            // set value into textview
            TextView txtPinno = convertView.findViewById(ViewIds.textPin1);
            TextView amount = convertView.findViewById(ViewIds.textAmt1);
            TextView txtStatus = convertView.findViewById(ViewIds.textStatus1);
            if (((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM")) {
                // This sets the paint flags to the underline bit alone, replacing any other flags
                // the TextView had.
                txtStatus.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            } else {
                txtStatus.setPaintFlags(txtStatus.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            txtPinno.setText((CharSequence) pins.get(position));
            amount.setText((CharSequence) amounts.get(position));
            // For example, not in system sap status-t in any letter case displays NOT ACTIVATED
            // VALID PINS and is not underlined, since it is not exactly NOT IN SYSTEM.
            txtStatus.setText((((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM SAP Status-P") ||
                            ((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM SAP Status-T") ||
                            ((String) statuses.get(position)).equalsIgnoreCase("NOT IN SYSTEM SAP Status-C") ? "NOT ACTIVATED VALID PINS"
                    : (CharSequence) statuses.get(position)));

        return convertView;
    }
}
