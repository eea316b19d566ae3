/*
 * Shows a list of cart products as rows, each with its product id, its short text and a remove
 * button. Removing is handed to the caller's RemoveListener rather than done here. RecyclerView
 * calls onCreateViewHolder to inflate a row and look up its three views once. It then calls
 * onBindViewHolder, which casts the holder and delegates to bindTemplateViewHolder. setItems swaps
 * in a new backing list, and every later bind reads from that list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class TemplateManagementAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * A raw list whose elements are cast to CartObject on bind, so an element of any other type
     * throws ClassCastException when its row is shown.
     */
    private ArrayList items;
    private RemoveListener listener;

    public TemplateManagementAdapter(Context context, ArrayList items, RemoveListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void bindTemplateViewHolder(TemplateViewHolder holder, int pos) {

        final CartObject product = (CartObject) items.get(pos);
        holder.productNumber.setText(product.getProdId());
        holder.productDescription.setText(product.getShortText());
        // A fresh listener is set on each bind, so a recycled row reports the product it now shows
        // and not the one it held before.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemove(product);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_management, parent, false);
       return new TemplateViewHolder(v);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        // The whole list is redrawn, because no per-item change is computed.
        notifyDataSetChanged();
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView productNumber;
        public TextView productDescription;
        public TextView removeButton;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            productNumber = (TextView) itemView.findViewById(R.id.item_prod_no);
            productDescription = (TextView) itemView.findViewById(R.id.item_prod_desc);
            removeButton = (TextView) itemView.findViewById(R.id.button_remove_from_template);

        }
    }

    public interface RemoveListener {
        void onRemove(CartObject product);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemplateViewHolder((TemplateViewHolder) holder,position);
    }
}
