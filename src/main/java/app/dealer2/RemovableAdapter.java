/*
 * Shows each token of a list of TokenHolder items with a delete button; confirming deletion
 * removes the item, records its token in removedName and notifies observers, and the observer
 * added by dropRemovedFrom then takes that token out of a second list and clears it. The token
 * must be recorded before notifyDataSetChanged, because the observer reads it during that call.
 */
package app.dealer2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvivio.dealerapp.TokenHolder;

import java.util.ArrayList;
import java.util.List;

public class RemovableAdapter extends BaseAdapter {
    /**
     * Holds the token of the item just removed, until the observer that dropRemovedFrom registers
     * drops it from the screen's duplicate guard and clears it. Being static, it is shared by all instances.
     */
    public static String removedName;
    Context context;
    ArrayList items;

    public RemovableAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated fresh on every call and convertView is ignored.
        View view = inflater.inflate(LayoutRes.items, null);
        TextView name = view.findViewById(ViewIds.name);
        ImageButton removeButton = view.findViewById(ViewIds.rm_btn);
        name.setText(((TokenHolder) items.get(position)).getToken());
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RemovableAdapter.this.context);
                // The dialog cannot be dismissed by back or by an outside touch, only by Yes or
                // No.
                builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", (dialog, which) -> removeItem(position, dialog, which)).setNegativeButton("No", (dialog, which) -> cancel(dialog, which));
                builder.create().show();
            }

            private void removeItem(int position, DialogInterface dialog, int which) {
                dialog.dismiss();
                // position is the index captured when this row was built; notifyDataSetChanged
                // rebuilds the rows, so the next click uses current indexes.
                RemovableAdapter.removedName = ((TokenHolder) RemovableAdapter.this.items.get(position)).getToken();
                RemovableAdapter.this.items.remove(position);
                RemovableAdapter.this.notifyDataSetChanged();
            }

            private static void cancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return view;
    }

    /** A token removed from this list leaves pins too (the screen's duplicate guard). */
    public void dropRemovedFrom(final List<?> pins) {
        // Each call adds another observer; with two, only the one that runs first sees the token,
        // since it sets removedName to null.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pins.remove(removedName);
                removedName = null;
            }
        });
    }
}
