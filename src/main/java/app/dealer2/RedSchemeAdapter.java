/*
 * Builds list rows for red schemes, showing the scheme title, products and points taken from three
 * parallel arrays at the same index.
 */
package app.dealer2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class RedSchemeAdapter extends ArrayAdapter {

    private Activity activity;
    private final String[] products;
    private final String[] points;
    private final String[] schemes;

    public RedSchemeAdapter(Activity activity, String[] schemes, String[] products, String[] points) {
        // products is the array the superclass counts, so schemes and points must be at least as
        // long, or getView throws ArrayIndexOutOfBoundsException.
        super(activity, LayoutRes.red_det_layout, products);
        this.activity = activity;
        this.products=products;
        this.points=points;
        this.schemes=schemes;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated from red_det_layout on each call, and the passed-in view is not
        // reused.
        View rowView= activity.getLayoutInflater().inflate(LayoutRes.red_det_layout, (ViewGroup)null, true);
        TextView txtTitle = (TextView) rowView.findViewById(ViewIds.txtRedScheme);
        TextView txtProd = (TextView) rowView.findViewById(ViewIds.txtRedProducts);
        TextView txtPoints = (TextView) rowView.findViewById(ViewIds.txtRedPoints);

        txtTitle.setText(schemes[i]);
        txtProd.setText(products[i]);
        txtPoints.setText(points[i]);

        return rowView;
    }
}
