/*
 * Lists confirmed orders, one row per order, where each row holds a nested list of that order's
 * line items. Each holder gives its inner RecyclerView a vertical linear layout manager once, when
 * the holder is created. Binding then hides the message text and attaches a new CartItemAdapter
 * built from the order's items. Every element of the untyped list must be a
 * ConfirmOrderResponse.Order, or the cast in bindOrder throws.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.ConfirmOrderResponse;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class ConfirmOrderAdapter3 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;

    public ConfirmOrderAdapter3(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ConfirmOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order_dc, parent, false);
        return new ConfirmOrderViewHolder(view);
    }

    public class ConfirmOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;
        public RecyclerView itemsView;

        public ConfirmOrderViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.item_message);
            itemsView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // The layout manager is set once per holder here, so rebinding only has to swap the
            // inner adapter.
            itemsView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void bindOrder(final ConfirmOrderViewHolder holder, final int position) {
        ConfirmOrderResponse.Order order = (ConfirmOrderResponse.Order) this.items.get(position);
        holder.messageView.setVisibility(View.GONE);
        // A new inner adapter is built on every bind, so a recycled row shows the items of the
        // order now at this position rather than those of its previous order.
        holder.itemsView.setAdapter(new CartItemAdapter(this.context, order.getItems()));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindOrder((ConfirmOrderViewHolder) viewHolder, i);
    }
}
