/*
 * Shows one row per confirmed order, and each row holds its own RecyclerView listing that order's
 * items. Each holder gives its inner list a vertical LinearLayoutManager once, when the row is
 * inflated. bindOrder then attaches a new ConfirmItemAdapter built from the bound order's items.
 * The message text is hidden for every order.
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

public class ConfirmOrderAdapter2 extends RecyclerView.Adapter {

    /**
     * Every element must be a ConfirmOrderResponse.Order for the cast in bindOrder.
     */
    private ArrayList orders;
    private Context context;

    public ConfirmOrderAdapter2(Context context, ArrayList orders) {
        this.context = context;
        this.orders = orders;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public RecyclerView itemsList;

        public OrderViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.item_message);
            itemsList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // A RecyclerView lays out nothing without a layout manager, so one is set per holder
            // here, and binding only swaps the adapter.
            itemsList.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void bindOrder(OrderViewHolder orderViewHolder, int position) {
        ConfirmOrderResponse.Order orderObject = (ConfirmOrderResponse.Order) orders.get(position);
        String status = orderObject.getStatus();
        status.equalsIgnoreCase("SUCCESS");
        // The message view is hidden whatever the status is.
        orderViewHolder.messageText.setVisibility(View.GONE);
        // A new inner adapter on every bind means a recycled row drops the previous order's items.
        // getItems must return a list of ConfirmOrderResponse.Item.
        orderViewHolder.itemsList.setAdapter(new ConfirmItemAdapter(context, orderObject.getItems()));
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_confirm_order_dialog_dc, parent, false);
        return new OrderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates OrderViewHolder instances.
        bindOrder((OrderViewHolder) holder, position);
    }
}
