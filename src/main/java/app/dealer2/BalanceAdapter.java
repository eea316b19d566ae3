/*
 * Fills one list row per name with that name and the balance at the same index of a parallel
 * array, tinting the row by name.
 */
package app.dealer2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class BalanceAdapter extends ArrayAdapter {
    private final String[] balances;
    private final String[] names;
    private Activity activity;

    public BalanceAdapter(Activity activity, String[] names, String[] balances) {
        // ArrayAdapter counts names, so balances must be at least that long or the later rows
        // throw.
        super(activity, LayoutRes.balance_layout, names);
        this.activity = activity;
        this.names = names;
        this.balances = balances;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so a tint set for one row
        // never carries into another.
        View rowView = activity.getLayoutInflater().inflate(LayoutRes.balance_layout, null, true);
        TextView txtSchemes = rowView.findViewById(ViewIds.nameScheme);
        TextView txtBal = rowView.findViewById(ViewIds.balScheme);

        txtSchemes.setText(names[position]);
        txtBal.setText(balances[position]);
        // Matches are exact and case-sensitive: SAMPARK and EPLUS tint both texts, while any other
        // name tints only the name and leaves the balance in the layout's color.
        if (names[position].equals("SAMPARK")) {
            txtSchemes.setTextColor(Color.parseColor("#ed1c24"));
            txtBal.setTextColor(Color.parseColor("#ed1c24"));
        } else if (names[position].equals("EPLUS")) {
            txtSchemes.setTextColor(Color.parseColor("#303F9F"));
            txtBal.setTextColor(Color.parseColor("#303F9F"));

        } else {
            txtSchemes.setTextColor(Color.parseColor("#b48a28"));

        }


        return rowView;
    }
}
