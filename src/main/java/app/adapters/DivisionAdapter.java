/*
 * Shows a tappable list of division names. A tap reports the chosen DivisionObject and its
 * position to the DivisionSelectListener given to the constructor. Each holder installs its click
 * handler once, when it is created, and reads the adapter position at tap time, so recycled rows
 * report the item they currently show. bindDivision only sets the name text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class DivisionAdapter extends RecyclerView.Adapter {

    /**
     * Every element must be a DivisionObject for the casts in bindDivision and the click handler.
     */
    private ArrayList divisions;
    private Context context;
    /**
     * Must be non-null, because each tap calls it without a check.
     */
    private DivisionSelectListener listener;

    public interface DivisionSelectListener {
        /**
         * Receives the tapped division and its current adapter position.
         */
        void onDivisionSelected(DivisionObject category, int position);
    }

    public DivisionAdapter(Context context, ArrayList divisions, DivisionSelectListener listener) {
        this.context = context;
        this.divisions = divisions;
        this.listener = listener;
    }

    public class DivisionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public DivisionViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item);
            // The handler is set once per holder rather than in bindDivision, so binding creates
            // no new listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // matches the row's current place in the list.
                    listener.onDivisionSelected((DivisionObject) divisions.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    public void bindDivision(DivisionViewHolder divisionViewHolder, int position) {
        DivisionObject divisionObject = (DivisionObject) divisions.get(position);
        // Binding only replaces the text; the click handler set in the holder needs no update.
        divisionViewHolder.nameText.setText(divisionObject.getDivisionName());
    }

    @Override
    public DivisionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_string_recycler, parent, false);
        return new DivisionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return divisions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDivision((DivisionViewHolder) holder, position);
    }
}
