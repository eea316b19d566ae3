/*
 * Fills a grid with one cell per month, taking the month label, the points text and a color
 * resource id from three parallel lists at the same position.
 */
package app.dealer2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GridByDateAdapter extends ArrayAdapter {

    private Activity activity;
    private ArrayList months;
    private ArrayList points;
    private ArrayList colors;

    public GridByDateAdapter(Activity activity, ArrayList months,  ArrayList points, ArrayList colors) {
        // Only months goes to the superclass, so its size sets the item count; points and colors
        // need at least as many entries.
        super(activity, LayoutRes.grid_by_date, months);
        this.activity = activity;
        this.months=months;
        this.points=points;
        this.colors=colors;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = activity.getLayoutInflater().inflate(LayoutRes.grid_by_date, (ViewGroup) null, true);
        TextView textMonth = itemView.findViewById(ViewIds.textMonth1);
        TextView textPoints = itemView.findViewById(ViewIds.textPoints1);
        TextView textDate1 = itemView.findViewById(ViewIds.textDate1);
        RelativeLayout relativeChange = itemView.findViewById(ViewIds.changeColor);

        // The casts expect CharSequence values in months and points and Integer values in colors;
        // any other type throws ClassCastException.
        textMonth.setText((CharSequence) months.get(i));
        textPoints.setText((CharSequence) points.get(i));
        // The second call resolves the color resource id through the resources and replaces the
        // background set just before it.
        relativeChange.setBackgroundColor((int)colors.get(i));
        relativeChange.setBackgroundColor(activity.getResources().getColor((int) colors.get(i)));

        return itemView;
    }
}
