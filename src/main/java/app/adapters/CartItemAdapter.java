/*
 * Shows a read-only list of order items, one row per ConfirmOrderResponse.Item in the supplied
 * list. onCreateViewHolder inflates a row and caches its text views in a CartItemViewHolder.
 * onBindViewHolder casts the holder and passes it to bindItem, which fills in the code, name,
 * quantity and unit. bindItem also looks up the stored cart entry with the same item code and
 * shows a price line only when that entry has a price set.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cart.prefs.CartPrefs;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.ConfirmOrderResponse;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class CartItemAdapter extends RecyclerView.Adapter {

    /**
     * Every element must be a ConfirmOrderResponse.Item, or the cast in bindItem throws
     * ClassCastException.
     */
    private ArrayList items;
    /**
     * Used in bindItem to reach CartPrefs for the price lookup.
     */
    private Context context;

    public CartItemAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public class CartItemViewHolder extends RecyclerView.ViewHolder {
        public TextView productNo;
        public TextView description;
        public TextView quantity;
        public TextView unit;
        public TextView stockText;
        public TextView priceText;

        /**
         * The six text views are looked up once per inflated row, so binding does not search the
         * view tree again.
         */
        public CartItemViewHolder(View itemView) {
            super(itemView);
            productNo = (TextView) itemView.findViewById(R.id.item_prod_no);
            description = (TextView) itemView.findViewById(R.id.item_prod_desc);
            quantity = (TextView) itemView.findViewById(R.id.item_prod_qty);
            unit = (TextView) itemView.findViewById(R.id.item_meins);
            stockText = (TextView) itemView.findViewById(R.id.item_prod_stock);
            priceText = (TextView) itemView.findViewById(R.id.item_prod_price);
        }
    }

    public void bindItem(CartItemViewHolder itemViewHolder, int position) {
        ConfirmOrderResponse.Item itemObject = (ConfirmOrderResponse.Item) items.get(position);
        // Prefixing an empty string turns the quantity into a String whatever its type. A bare int
        // passed to setText would be read as a resource id.
        itemViewHolder.quantity.setText(""+itemObject.getQuantity());
        itemViewHolder.productNo.setText(""+itemObject.getItemCode());
        itemViewHolder.description.setText(itemObject.getItemName());
        itemViewHolder.unit.setText(itemObject.getUnit());
        // Stock is hidden on every row of this list.
        itemViewHolder.stockText.setVisibility(View.GONE);
        // The price comes from the locally stored cart entry, not from the response item. A
        // missing entry, or one whose price is not set, hides the price line.
        CartObject cartObject = CartPrefs.getInstance(context).getCartItem(itemObject.getItemCode());
        if(cartObject!=null && cartObject.isPriceSet()) {
            itemViewHolder.priceText.setText("Price : "+cartObject.getPrice());
            itemViewHolder.priceText.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hiding the price explicitly matters because a recycled holder may still show a price
            // from an earlier row.
            itemViewHolder.priceText.setVisibility(View.GONE);
        }
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_confirm_order, parent, false);
        return new CartItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CartItemViewHolder instances.
        bindItem((CartItemViewHolder) holder, position);
    }
}
