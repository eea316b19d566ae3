/*
 * Builds one row per date showing the scheme, the date and the points found at the same index of
 * three parallel arrays.
 */
package app.dealer2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class GroupAdapter extends ArrayAdapter {
    private final String[] scheme;
    private final String[] date;
    private final String[] points;
    private Activity activity;

    public GroupAdapter(Activity mainActivity, String[] schemes, String[] date, String[] points) {
        // The date array goes to ArrayAdapter and fixes the row count, so schemes and points must
        // be at least as long.
        super(mainActivity, LayoutRes.cat_layout, date);
        this.activity = mainActivity;
        this.date = date;
        this.points = points;
        this.scheme = schemes;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        View rowView = activity.getLayoutInflater().inflate(LayoutRes.cat_layout, null, true);
        TextView txtSceme = (TextView) rowView.findViewById(ViewIds.txtGrpScheme);
        TextView txtCat = (TextView) rowView.findViewById(ViewIds.txtGrpDate);
        TextView txtCatPoint = (TextView) rowView.findViewById(ViewIds.txtCatPoints);


        txtSceme.setText(scheme[position]);
        txtCat.setText(date[position]);
        txtCatPoint.setText(points[position]);
        return rowView;
    }
}
