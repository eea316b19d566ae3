/*
 * Lists confirmed orders, one row per order, each showing a status message above a nested list of
 * its items. bindOrder colours the message green when the status is SUCCESS, compared ignoring
 * case, and red for any other status, then gives the inner RecyclerView a new
 * ConfirmOrderItemAdapter for that order's items.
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

public class ConfirmOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ConfirmOrderResponse.Order> orders;

    public ConfirmOrderAdapter(Context context, ArrayList<ConfirmOrderResponse.Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void bindOrder(ConfirmOrderAdapter.OrderViewHolder holder, int position) {
        ConfirmOrderResponse.Order order = orders.get(position);
        if (order.getStatus().equalsIgnoreCase("SUCCESS"))
            holder.message.setBackgroundColor(context.getResources().getColor(R.color.hyperlinkGreen));
        else
            holder.message.setBackgroundColor(context.getResources().getColor(R.color.red));
        // The message is made visible on every bind, so a recycled row shows it whatever state it
        // was left in.
        holder.message.setVisibility(View.VISIBLE);
        holder.message.setText(order.getMessage());
        // A new inner adapter is created on each bind; the inner layout manager was already set
        // once when the holder was built.
        holder.itemsList.setAdapter(new ConfirmOrderItemAdapter(context, order.getItems()));
    }

    @Override
    public ConfirmOrderAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order_dc, parent, false);
        return new ConfirmOrderAdapter.OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((ConfirmOrderAdapter.OrderViewHolder) holder, position);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public RecyclerView itemsList;

        public OrderViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.item_message);
            itemsList = view.findViewById(R.id.recyclerView);
            // This reads the enclosing adapter's context, which needs the holder to be a
            // non-static inner class.
            itemsList.setLayoutManager(new LinearLayoutManager(context));
        }
    }

}
