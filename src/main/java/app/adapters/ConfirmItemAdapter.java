/*
 * Lists the items of a single confirmed order. Each row shows the item code and name, the quantity
 * and the stock from one ConfirmOrderResponse.Item. ConfirmOrderAdapter2 creates one of these
 * adapters for each order row it binds. bindItem fills the three cached views and falls back to a
 * stock of 0 when the item has no stock text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.ConfirmOrderResponse;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class ConfirmItemAdapter extends RecyclerView.Adapter {

    /**
     * Every element must be a ConfirmOrderResponse.Item for the cast in bindItem.
     */
    private ArrayList items;
    private Context context;

    public ConfirmItemAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView productNo;
        public TextView quantity;
        public TextView stock;

        public ItemViewHolder(View itemView) {
            super(itemView);
            productNo = (TextView) itemView.findViewById(R.id.item_prod_no);
            quantity = (TextView) itemView.findViewById(R.id.item_prod_qty);
            stock = (TextView) itemView.findViewById(R.id.item_prod_stock);
        }
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        ConfirmOrderResponse.Item itemObject = (ConfirmOrderResponse.Item) items.get(position);
        itemViewHolder.quantity.setText(""+itemObject.getQuantity());
        // Code and name share one view, split over two lines by the newline.
        itemViewHolder.productNo.setText(itemObject.getItemCode() + "\n"+ itemObject.getItemName());
        // Both null and empty stock text show "0", so the stock field is never left blank or
        // showing an earlier row's value.
        if(itemObject.getStock() != null && !itemObject.getStock().isEmpty()) {
            itemViewHolder.stock.setText("" + itemObject.getStock());
        }
        else
        {
            itemViewHolder.stock.setText("" + 0);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates a row layout of its own, which holds only the three views the holder looks up.
        View itemView = inflater.inflate(R.layout.item_confirm_order_dialog, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }
}
