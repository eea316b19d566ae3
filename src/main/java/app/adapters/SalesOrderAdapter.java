/*
 * Shows customer sales orders as rows of order number, status and amount, and reports taps back to
 * the caller by row index. The framework's generic onBindViewHolder casts the holder and forwards
 * it to the typed overload. That overload reads the three fields from the
 * CustomerSalesOrderResponse.Response at the position and wires the row layout's click to the
 * OrderClickListener given at construction. Every element of orders must be such a Response.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CustomerSalesOrderResponse;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class SalesOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList orders;
    private OrderClickListener listener;

    /**
     * Receives the list index the tapped row was bound with, so the caller can look the order up
     * in its own copy of the list.
     */
    public interface OrderClickListener {
        void onItemClick(int i);
    }

    public class SalesOrderViewHolder extends RecyclerView.ViewHolder {
        TextView amount;
        LinearLayout orderLayout;
        TextView orderNumber;
        TextView status;

        public SalesOrderViewHolder(View itemView) {
            super(itemView);
            this.orderLayout = (LinearLayout) itemView.findViewById(R.id.linearlayoutorder);
            this.orderNumber = (TextView) itemView.findViewById(R.id.txt_ordernumber);
            this.status = (TextView) itemView.findViewById(R.id.txt_status);
            this.amount = (TextView) itemView.findViewById(R.id.txt_amount);
        }
    }

    public SalesOrderAdapter(Context context, ArrayList orders, OrderClickListener orderClickListenerList) {
        this.context = context;
        this.orders = orders;
        this.listener = orderClickListenerList;
    }

    @Override
    public SalesOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_items, parent, false);
        return new SalesOrderViewHolder(view);
    }

    /**
     * This typed overload does not override anything and is reached only through the generic
     * onBindViewHolder below. The click listener captures the position passed here, so it reports
     * that index until the row is bound again.
     */
    public void onBindViewHolder(SalesOrderViewHolder holder, final int position) {
        holder.orderNumber.setText(((CustomerSalesOrderResponse.Response) this.orders.get(position)).getOrderNumber());
        holder.status.setText(((CustomerSalesOrderResponse.Response) this.orders.get(position)).getOrderStatus());
        holder.amount.setText(((CustomerSalesOrderResponse.Response) this.orders.get(position)).getOrderAmount());
        // The listener is replaced on every bind, so a recycled row reports only its latest
        // position and never the one it showed before.
        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderAdapter.this.listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only SalesOrderViewHolder instances.
        onBindViewHolder((SalesOrderViewHolder) viewHolder, i);
    }
}
