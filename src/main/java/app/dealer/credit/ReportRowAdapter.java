/*
 * Lists rows in which each item is an ArrayList of strings, drawing every string as a cell in a
 * horizontal row that splits the screen width evenly. getView builds a new row layout on every
 * call rather than reusing convertView.
 */
package app.dealer.credit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ReportRowAdapter extends BaseAdapter {

    Context context;
    ArrayList rows;

    public ReportRowAdapter(Context c, ArrayList rows) {
        this.context = c;
        this.rows = rows;

    }

    public int getCount() {
        // A null list counts as empty.
        if (rows != null)
            return rows.size();
        else
            return 0;
    }

    public Object getItem(int position) {
        if (rows != null)
            return rows.get(position);
        else return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ArrayList<String> cells = (ArrayList<String>) rows.get(position);

        // Heights are given in dp and scaled by density: 40 dp, or 60 dp for more than two cells.
        // At density 2.0 that is 80 or 120 pixels.
        int rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        if(cells.size() > 2)
            rowHeight =(int)(60 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        layout.setWeightSum(10);
        layout.setLayoutParams(params);

        for (String textValue : cells) {
            TextView tv = new TextView(context);

            tv.setText(textValue);
            tv.setGravity(Gravity.CENTER_VERTICAL);

            // Each cell's width is the screen width divided by the cell count, for example 1080 /
            // 3 = 360 pixels.
            LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels / cells.size(),
                    rowHeight
            );
            // This is integer division: 3 cells get weight 3 each and 4 cells get weight 2 each,
            // so the weights can sum to less than 10.
            lytParams.weight = 10 / cells.size();
            tv.setLayoutParams(lytParams);
            layout.addView(tv);
        }

        return layout;
    }

    public boolean hasStableIds() {
        return false;
    }
}
