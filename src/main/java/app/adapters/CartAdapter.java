/*
 * Shows each cart item in a RecyclerView row and writes quantity edits straight back to CartPrefs.
 * onCreateViewHolder gives every holder its own QuantityWatcher, and bindItem points that watcher
 * at the row's adapter position before filling the views, so both the text set during binding and
 * later typing land on the right CartObject. Removing an item deletes it from CartPrefs and posts
 * a CartUpdatedEvent instead of changing the list held here, while schedule and scheme taps go to
 * the CartListener. The context must be an Activity, because binding casts it to one.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.SchemeResponse;
import com.norbetix.lorvivio.xmw.customcomponents.DecimalInputFilter;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

import cart.prefs.CartPrefs;
import org.greenrobot.eventbus.EventBus;
import events.CartUpdatedEvent;

public class CartAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CartObject> items;
    private CartAdapter.CartListener listener;

    public CartAdapter(Context context, ArrayList<CartObject> items, CartAdapter.CartListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Pools the division, material group and material item schemes, skipping null lists, and
     * answers true only when exactly one scheme exists in total and its aggregment id is empty; no
     * schemes at all gives false.
     */
    private boolean isSingleEmptyScheme(SchemeResponse scheme) {
        ArrayList<SchemeResponse.Scheme> schemes = new ArrayList<>();
        if (scheme.getResponse().getSchemeByDivision() != null)
            schemes.addAll(scheme.getResponse().getSchemeByDivision());
        if (scheme.getResponse().getSchemeByMaterialGroup() != null)
            schemes.addAll(scheme.getResponse().getSchemeByMaterialGroup());
        if (scheme.getResponse().getSchemeByMaterialItem() != null)
            schemes.addAll(scheme.getResponse().getSchemeByMaterialItem());

        if (schemes.size() == 1 && schemes.get(0).getAggregmentId().isEmpty())
            return true;

        return false;
    }

    public void bindItem(CartAdapter.CartViewHolder holder, int position) {
        CartObject cartItem = items.get(position);
        // The position must be set before setText below, because setText fires afterTextChanged,
        // which stores the parsed text into the item at that position.
        holder.watcher.setPosition(holder.getAdapterPosition());
        holder.prodNo.setText(cartItem.getProdId());
        holder.prodDesc.setText(cartItem.getShortText());
        String mMeins = cartItem.getMeins();
        // An empty unit counts as NOS, and NOS quantities accept whole numbers only.
        if (mMeins.isEmpty())
            mMeins = "NOS";
        holder.meins.setText(mMeins);

        if (mMeins.equalsIgnoreCase("NOS")) {
            holder.qty.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            // Other units also allow a decimal point, with a DecimalInputFilter built with 3
            // attached.
            holder.qty.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.qty.setFilters(new InputFilter[]{
                    new DecimalInputFilter(3)});
        }

        if (cartItem.getTotalQty() > 0d) {
            double mQty = cartItem.getTotalQty();
            // Whole quantities drop the fraction, so 3.0 shows as "3" while 2.5 stays "2.5"; any
            // positive quantity also gets the DecimalInputFilter, whatever its unit.
            holder.qty.setText(mQty == Math.floor(mQty)
                    ? String.valueOf((long) mQty) : String.valueOf(mQty));
            holder.qty.setFilters(new InputFilter[]{
                    new DecimalInputFilter(3)});
        } else {
            // Clearing the field fires the watcher too, which parses the empty text as 0.0 and
            // saves the item with that quantity.
            holder.qty.setText("");
        }

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's own list is left unchanged; refreshing the rows is up to whoever
                // receives the CartUpdatedEvent.
                CartPrefs.getInstance(context).removeCartItem(cartItem.getProdId());
                EventBus.getDefault().post(new CartUpdatedEvent());
            }
        });

        // An item counts as scheduled once its scheduled list holds at least one entry; null and
        // empty both show the blue Schedule label.
        if (cartItem.getScheduledList() == null || cartItem.getScheduledList().isEmpty()) {
            holder.schedule.setText("Schedule");
            holder.schedule.setTextColor(context.getResources().getColor(R.color.hyperlinkBlue));
        } else {
            holder.schedule.setText("Scheduled");
            holder.schedule.setTextColor(context.getResources().getColor(R.color.hyperlinkGreen));
        }

        holder.schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScheduleClicked(cartItem.getProdId());
            }
        });

        holder.schemeOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSchemeClicked(cartItem);
            }
        });

        if (cartItem.isStockSet()) {
            // A missing or empty list, entry or count shows "Stock : 0".
            if (cartItem.getStock().getResponse().getStocks() != null &&
                    !cartItem.getStock().getResponse().getStocks().isEmpty() &&
                    cartItem.getStock().getResponse().getStocks().get(0) != null &&
                    cartItem.getStock().getResponse().getStocks().get(0).getStocks() != null) {
                // The view named price carries the stock line here.
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText("Stock : " + cartItem.getStock().getResponse().getStocks().get(0).getStocks());
                // Only a count above zero gets the positive colour; zero and negative counts use
                // the negative one.
                if (cartItem.getStock().getResponse().getStocks().get(0).getStocks() > 0)
                    holder.price.setTextColor(context.getResources().getColor(R.color.stockPositive));
                else
                    holder.price.setTextColor(context.getResources().getColor(R.color.stockNegative));
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText("Stock : 0");
                holder.price.setTextColor(context.getResources().getColor(R.color.stockNegative));
            }
        } else
            holder.price.setVisibility(View.GONE);

        // The offers link shows only when a scheme is loaded, it is not a lone scheme with an
        // empty aggregment id, and at least one of the three lists exists; otherwise it turns
        // INVISIBLE and still keeps its space in the row.
        if (cartItem.isSchemeSet() && !isSingleEmptyScheme(cartItem.getScheme())
                && (cartItem.getScheme().getResponse().getSchemeByDivision() != null
                || cartItem.getScheme().getResponse().getSchemeByMaterialGroup() != null
                || cartItem.getScheme().getResponse().getSchemeByMaterialItem() != null))
            holder.schemeOffers.setVisibility(View.VISIBLE);
        else
            holder.schemeOffers.setVisibility(View.INVISIBLE);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("CART_ADAPTER","Trying set selection");
                // Places the cursor after the last character of the quantity text, so typing
                // continues at the end.
                Selection.setSelection(holder.qty.getText(),holder.qty.getText().length());
            }
        });
    }

    @Override
    public CartAdapter.CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        // A fresh watcher per holder keeps rows from sharing one position; it is attached once in
        // the holder constructor and reused each time the holder is rebound.
        return new CartAdapter.CartViewHolder(view,new CartAdapter.QuantityWatcher());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartViewHolder) holder, position);
    }

    /**
     * As an inner class the watcher reads items and context from the enclosing adapter; position
     * stays 0 until setPosition is called.
     */
    private class QuantityWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text that is empty or not a number, such as "" or ".", leaves the quantity at 0.0
            // instead of failing.
            double quantity = 0.0d;
            try {
                quantity = Double.parseDouble(editable.toString());
            } catch (Exception e) {
            }

            // Every change, each keystroke included, updates the item and saves it through
            // CartPrefs.
            items.get(position).setTotalQty(quantity);
            CartPrefs.getInstance(context).saveCartItem(items.get(position));
        }
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView prodNo, prodDesc, meins, removeButton, schemeOffers, schedule;
        public TextView price;
        public EditText qty;
        public QuantityWatcher watcher;

        public CartViewHolder(View view, QuantityWatcher quantityWatcher) {
            super(view);
            prodNo = view.findViewById(R.id.item_prod_no);
            prodDesc = view.findViewById(R.id.item_prod_desc);
            qty = view.findViewById(R.id.item_prod_qty);
            removeButton = view.findViewById(R.id.button_remove);
            meins = view.findViewById(R.id.item_meins);
            schemeOffers = view.findViewById(R.id.item_scheme_offers);
            schedule = view.findViewById(R.id.item_schedule);
            watcher = quantityWatcher;
            qty.addTextChangedListener(watcher);
            // itemView is the same view passed to super, so this lookup matches the others.
            price = itemView.findViewById(R.id.item_prod_price);
        }
    }

    /**
     * Receives the taps that need screens outside the adapter: scheduling by product id and scheme
     * offers with the whole CartObject.
     */
    public interface CartListener {
        void onScheduleClicked(String material);

        void onSchemeClicked(CartObject object);
    }
}
