/*
 * Shows product search results, each with a checkbox, a description and a quantity field, so the
 * user can pick items and quantities. Row data comes from selectedItems, a map keyed by product
 * id. The items list only supplies order and ids, and every listed id must be in the map or
 * binding fails. Binding reads saved state from CartPrefs and TemplatePrefs to preset the check,
 * the quantity and the add-to-template button. The holder's QuantityTextWatcher, the checkbox
 * listener and the template button then act on the mapped CartObject.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.customcomponents.DecimalInputFilter;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import cart.prefs.CartPrefs;
import cart.prefs.TemplatePrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Next order count used when the cart is empty. It grows by one for each such check during
     * this adapter's lifetime.
     */
    private int count = 0;
    /**
     * Starts at Integer.MIN_VALUE and is kept between checks. Each new value is therefore at least
     * one above any value assigned before, as well as above the highest count in the cart.
     */
    int maxCount = Integer.MIN_VALUE;
    private ArrayList items;
    /**
     * Product id to CartObject. The objects held here are the ones changed by the watcher and by
     * the checkbox.
     */
    private HashMap selectedItems;
    private ItemSelectionListener listener;

    public interface ItemSelectionListener {
        void onItemSelected(int i, CartObject cartObject);
    }

    private class QuantityTextWatcher implements TextWatcher {
        private int position;

        private QuantityTextWatcher() {
        }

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
        public void afterTextChanged(Editable s) {
            // Empty or unparseable text gives 0.0.
            double quantity = 0.0d;
            try {
                quantity = Double.parseDouble(s.toString());
            } catch (Exception e) {
            }
            // The quantity is written only while the position is inside the list, the entry is
            // non-null and its product id is mapped. If setItems shrank the list since the last
            // bind, the write is skipped instead of throwing.
            if (this.position < SearchResultsAdapter.this.items.size() && SearchResultsAdapter.this.items.get(this.position) != null && SearchResultsAdapter.this.selectedItems.containsKey(((CartObject) SearchResultsAdapter.this.items.get(this.position)).getProdId())) {
                ((CartObject) SearchResultsAdapter.this.selectedItems.get(((CartObject) SearchResultsAdapter.this.items.get(this.position)).getProdId())).setTotalQty(quantity);
            }
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView prodDescription;
        public EditText quantityInput;
        public View quantityLayout;
        public int position;
        public TextView addToTemplateButton;
        public QuantityTextWatcher watcher;

        /**
         * The watcher stays attached for the holder's lifetime, so the setText calls in bindItem
         * also run it. Its position is updated first, so those writes land on the item being
         * bound.
         */
        public SearchViewHolder(View itemView, QuantityTextWatcher watcher) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.item_prod_no);
            this.prodDescription = (TextView) itemView.findViewById(R.id.item_prod_desc);
            this.quantityInput = (EditText) itemView.findViewById(R.id.item_prod_qty);
            this.quantityLayout = itemView.findViewById(R.id.layout_prod_qty);
            this.addToTemplateButton = (TextView) itemView.findViewById(R.id.button_add_to_template);
            this.watcher = watcher;
            this.quantityInput.addTextChangedListener(watcher);
        }
    }

    public SearchResultsAdapter(Context context, ArrayList items, HashMap selectedItems, ItemSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row. The selectedItems map is kept as it is.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_results, parent, false);
        return new SearchViewHolder(view, new QuantityTextWatcher());
    }

    public void bindItem(final SearchViewHolder holder, final int position) {
        // The row's data is the mapped CartObject for the listed product id, not the list element
        // itself.
        final CartObject item = (CartObject) this.selectedItems.get(((CartObject) this.items.get(position)).getProdId());
        // The previous listener is removed before setChecked below. Otherwise restoring the check
        // state would run the last bound row's listener against its own item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.position = position;
        // The watcher takes the bind index, as does holder.position, which the template button
        // uses.
        holder.watcher.setPosition(position);
        holder.checkBox.setText(item.getProdId());
        holder.prodDescription.setText(item.getShortText());
        // "NOS" accepts digits only. Other units accept decimals through DecimalInputFilter(3).
        if (item.getMeins().equalsIgnoreCase("NOS")) {
            holder.quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            holder.quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.quantityInput.setFilters(new InputFilter[]{new DecimalInputFilter(3)});
        }
        // A saved cart entry takes priority. The row is checked, the quantity field is shown and
        // the saved quantity is copied into the mapped item, with "NOS" truncated so that 3.0
        // shows as "3".
        final CartObject selected = CartPrefs.getInstance(this.context).getCartItem(item.getProdId());
        if (selected != null) {
            holder.checkBox.setChecked(true);
            holder.quantityLayout.setVisibility(View.VISIBLE);
            item.setChecked(true);
            item.setTotalQty(selected.getTotalQty());
            if (item.getMeins().equalsIgnoreCase("NOS")) {
                TextView quantityView = holder.quantityInput;
                StringBuilder quantityText = new StringBuilder();
                quantityText.append("");
                quantityText.append((int) item.getTotalQty());
                quantityView.setText(quantityText.toString());
            } else {
                TextView quantityView = holder.quantityInput;
                StringBuilder quantityText = new StringBuilder();
                quantityText.append("");
                quantityText.append(item.getTotalQty());
                quantityView.setText(quantityText.toString());
            }
        } else {
            // Without a saved entry, a non-zero quantity already on the item is shown. A zero
            // quantity shows a default of "1" for "NOS" or "1.0" otherwise, and since the watcher
            // fires on setText, the item's quantity then becomes 1.0.
            if (item.getTotalQty() != 0.0d) {
                double qty = item.getTotalQty();
                if (item.getMeins().equalsIgnoreCase("NOS")) {
                    TextView quantityView = holder.quantityInput;
                    StringBuilder quantityText = new StringBuilder();
                    quantityText.append("");
                    quantityText.append((int) qty);
                    quantityView.setText(quantityText.toString());
                } else {
                    TextView quantityView = holder.quantityInput;
                    StringBuilder quantityText = new StringBuilder();
                    quantityText.append("");
                    quantityText.append(qty);
                    quantityView.setText(quantityText.toString());
                }
            } else if (item.getMeins().equalsIgnoreCase("NOS")) {
                holder.quantityInput.setText("1");
            } else {
                holder.quantityInput.setText("1.0");
            }
            // The checkbox follows the item's own flag. Unchecked rows make the quantity layout
            // INVISIBLE rather than GONE, so the row keeps its height.
            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
                holder.quantityLayout.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.quantityLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The add-to-template button is hidden once the product already has a template entry.
        if (TemplatePrefs.getInstance(this.context).getTemplateItem(item.getProdId()) != null) {
            holder.addToTemplateButton.setVisibility(View.GONE);
        } else {
            holder.addToTemplateButton.setVisibility(View.VISIBLE);
        }
        final int[] counter = new int[]{0};
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("Debug", "=====onCheckedChanged called");
                if (isChecked) {
                    // When a row is checked, its order count comes from the saved cart. A missing
                    // or empty cart uses count and then increments it. Otherwise the highest cart
                    // count plus one is used. For example, cart counts 2 and 5 give 6, and a
                    // second check with the cart unchanged gives 7.
                    ArrayList<CartObject> cartItems = CartPrefs.getInstance(SearchResultsAdapter.this.context).getAllCartItems();
                    // A newly checked item is ordered after the highest count already in the cart
                    if (cartItems == null || cartItems.size() <= 0) {
                        item.setCount(SearchResultsAdapter.this.count);
                        SearchResultsAdapter.this.count = SearchResultsAdapter.this.count + 1;
                    } else {
                        for (int i = 0; i < cartItems.size(); i++) {
                            SearchResultsAdapter.this.maxCount = Math.max(SearchResultsAdapter.this.maxCount, cartItems.get(i).getCount());
                        }
                        SearchResultsAdapter.this.maxCount = SearchResultsAdapter.this.maxCount + 1;
                        item.setCount(SearchResultsAdapter.this.maxCount);
                        Log.d("coiunt", String.valueOf(counter));
                    }
                    item.setChecked(true);
                    holder.quantityLayout.setVisibility(View.VISIBLE);
                    // If the cart held this product at bind time, the field is refilled with the
                    // item's quantity. Otherwise the two remaining branches both clear the field,
                    // and the watcher then sets the quantity to 0.0.
                    if (selected != null) {
                        TextView quantityView = holder.quantityInput;
                        StringBuilder quantityText = new StringBuilder();
                        quantityText.append("");
                        quantityText.append(item.getTotalQty());
                        quantityView.setText(quantityText.toString());
                        return;
                    } else if (item.getMeins().equalsIgnoreCase("NOS")) {
                        holder.quantityInput.setText("");
                        return;
                    } else {
                        holder.quantityInput.setText("");
                        return;
                    }
                }
                ((CartObject) SearchResultsAdapter.this.selectedItems.get(((CartObject) SearchResultsAdapter.this.items.get(position)).getProdId())).setChecked(false);
                holder.quantityLayout.setVisibility(View.INVISIBLE);
            }
        });
        holder.addToTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.position is the index from the latest bind, passed with the item captured
                // at that bind.
                SearchResultsAdapter.this.listener.onItemSelected(holder.position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SearchViewHolder) viewHolder, i);
    }
}
