/*
 * Lists ship-to destinations as single text rows of code and address, and reports the tapped
 * destination to a ShipToSelectListener. The click listener is installed once per holder, in its
 * constructor, and reads getAdapterPosition at tap time. It therefore names the row the holder
 * currently shows rather than an index captured at bind. Every element of shipTos must be a
 * ShipToResponseObject.ShipToObject.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class ShipToAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Supplied at construction and called on every row tap; no null check is made before the call.
     */
    private ShipToSelectListener listener;
    private ArrayList shipTos;

    public interface ShipToSelectListener {
        void onShipToSelected(ShipToResponseObject.ShipToObject shipToObject, int i);
    }

    public class ShipToViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ShipToViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same adapter position serves as both the lookup index and the reported
                    // index. For example, tapping the third row passes element 2 together with 2.
                    ShipToAdapter.this.listener.onShipToSelected((ShipToResponseObject.ShipToObject) ShipToAdapter.this.shipTos.get(ShipToViewHolder.this.getAdapterPosition()), ShipToViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public ShipToAdapter(Context context, ArrayList shipTos, ShipToSelectListener listener) {
        this.context = context;
        this.shipTos = shipTos;
        this.listener = listener;
    }

    @Override
    public ShipToViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_recycler, parent, false);
        return new ShipToViewHolder(view);
    }

    /**
     * Builds the label as "code - address". For example, code C1 and address X give "C1 - X". A
     * null from either getter appears as the text "null", because StringBuilder.append writes it
     * that way.
     */
    public void bindItem(ShipToViewHolder holder, int position) {
        ShipToResponseObject.ShipToObject shipTo = (ShipToResponseObject.ShipToObject) this.shipTos.get(position);
        TextView labelView = holder.label;
        StringBuilder labelText = new StringBuilder();
        labelText.append(shipTo.getSHIP_TO_CODE());
        labelText.append(" - ");
        labelText.append(shipTo.getSHIP_TO_ADDRESS());
        labelView.setText(labelText.toString());
    }

    @Override
    public int getItemCount() {
        return this.shipTos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only ShipToViewHolder instances.
        bindItem((ShipToViewHolder) viewHolder, i);
    }
}
