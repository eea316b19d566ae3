/*
 * Fills one row per month with its points, its date and a background color, reading four parallel
 * lists at the same index and reusing recycled rows.
 */
package app.dealer2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MonthAdapter extends ArrayAdapter {
    private final ArrayList months;
    private final ArrayList points;
    private final ArrayList dates;
    private final ArrayList colors;
    private Activity activity;


    public MonthAdapter(Activity act, ArrayList months, ArrayList points, ArrayList dates, ArrayList colors) {
        // ArrayAdapter counts months, so the other lists need at least as many entries.
        super(act, LayoutRes.by_month_layout, months);
        this.activity = act;
        this.months = months;
        this.points = points;
        this.dates = dates;
        this.colors = colors;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing parent with false sizes the row from the parent's layout parameters without
            // attaching it, since the list attaches rows itself.
            convertView = inflater.inflate(LayoutRes.by_month_layout, parent, false);
        }
        TextView txtMonth = (TextView) convertView.findViewById(ViewIds.textMonth);
        TextView txtPoints = (TextView) convertView.findViewById(ViewIds.textPoints);
        TextView txtDtae = (TextView) convertView.findViewById(ViewIds.textDate);
        RelativeLayout linearLayout = convertView.findViewById(ViewIds.changeColor1);

        try {
            txtMonth.setText((CharSequence) months.get(position));
            txtPoints.setText((CharSequence) points.get(position));
            txtDtae.setText((CharSequence) dates.get(position));
            // colors holds Integer color resource ids, which are resolved through the activity's
            // resources.
            linearLayout.setBackgroundColor(activity.getResources().getColor((Integer) colors.get(position)));
        } catch (Exception e){
            // Any failure, such as a short list or a wrong element type, shows as a toast; fields
            // set before it keep the new values and later ones keep a recycled row's old text.
            Toast.makeText(activity,e.toString(),Toast.LENGTH_SHORT).show();
        }

        return convertView;
    }

}
