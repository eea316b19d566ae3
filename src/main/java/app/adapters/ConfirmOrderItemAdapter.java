/*
 * Fills each confirmed order item row from the response item and, for the price, from the cart
 * stored in CartPrefs. bindItem shows quantity, code, name, unit and stock from the response, then
 * looks the item code up in CartPrefs and shows the price only if that cart entry exists and has
 * its price set.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.ConfirmOrderResponse;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

import cart.prefs.CartPrefs;

public class ConfirmOrderItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ConfirmOrderResponse.Item> items;

    public ConfirmOrderItemAdapter(Context context, ArrayList<ConfirmOrderResponse.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void bindItem(ConfirmOrderItemAdapter.ItemViewHolder holder, int position) {
        ConfirmOrderResponse.Item item = items.get(position);
        // Prefixing with an empty string turns each value into text before it reaches setText.
        holder.qty.setText("" + item.getQuantity());
        holder.prodNo.setText("" + item.getItemCode());
        holder.prodDesc.setText(item.getItemName());
        holder.meins.setText(item.getUnit());
        // A null or empty stock string shows "Stock : 0"; any other text is shown as given.
        if (item.getStock() != null && !item.getStock().isEmpty())
            holder.stock.setText("Stock : " + item.getStock());
        else
            holder.stock.setText("Stock : 0");

        // The cart is read at bind time; when the lookup yields null or an entry without a price,
        // the price line is hidden with GONE and takes no space.
        CartObject cartObject = CartPrefs.getInstance(context).getCartItem(item.getItemCode());
        if (cartObject != null && cartObject.isPriceSet()) {
            holder.price.setText("Price : " + cartObject.getPrice());
            holder.price.setVisibility(View.VISIBLE);
        } else
            holder.price.setVisibility(View.GONE);
    }

    @Override
    public ConfirmOrderItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order, parent, false);
        return new ConfirmOrderItemAdapter.ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Holds the row views looked up once at creation, so binding only sets their text.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView prodNo, prodDesc, qty, meins, stock;
        public TextView price;

        public ItemViewHolder(View view) {
            super(view);
            prodNo = view.findViewById(R.id.item_prod_no);
            prodDesc = view.findViewById(R.id.item_prod_desc);
            qty = view.findViewById(R.id.item_prod_qty);
            meins = view.findViewById(R.id.item_meins);
            stock = view.findViewById(R.id.item_prod_stock);
            price = view.findViewById(R.id.item_prod_price);
        }
    }
}
