/*
 * Builds one row per category showing scheme, category, category points and division, taken from
 * four parallel arrays at the same position.
 */
package app.dealer2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DetailsAdapter extends ArrayAdapter {
    private final String[] division;
    private final String[] scheme;
    private final String[] category;
    private final String[] catPoint;
    private Activity activity;

    /**
     * Arguments arrive as scheme, division, category, points; category goes to ArrayAdapter and
     * sets the row count, so the other three arrays must be at least as long.
     */
    public DetailsAdapter(Activity mainActivity, String[] ary_sc, String[] ary_dv, String[] ary_cat, String[] ary_cp) {
        super(mainActivity, LayoutRes.details_layout, ary_cat);
        this.activity = mainActivity;
        this.category = ary_cat;
        this.catPoint = ary_cp;
        this.division = ary_dv;
        this.scheme = ary_sc;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so scrolling creates a new view
        // for each row shown.
        View rowView = activity.getLayoutInflater().inflate(LayoutRes.details_layout, null, true);
        TextView txtSceme = (TextView) rowView.findViewById(ViewIds.txtSce);
        TextView txtCat = (TextView) rowView.findViewById(ViewIds.txtCat);
        TextView txtCatPoint = (TextView) rowView.findViewById(ViewIds.txtCatPoint);
        TextView txtDiv = (TextView) rowView.findViewById(ViewIds.txtDiv);

        txtSceme.setText(scheme[position]);
        txtCat.setText(category[position]);
        txtCatPoint.setText(catPoint[position]);
        txtDiv.setText(division[position]);
        return rowView;
    }
}
