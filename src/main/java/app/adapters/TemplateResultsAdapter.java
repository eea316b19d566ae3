/*
 * Lists template products as checkable rows, each with a quantity field, so the user can pick
 * which ones to order. Each row takes its display data from cartProducts, keyed by the product id
 * of the entry at that position in items. It restores its ticked state and quantity from
 * CartPrefs. Ticking a row first checks its division against the divisions in AppPrefs, then posts
 * a material status search. Only an available record marks the product checked and gives it an
 * order count. Each row's QuantityWatcher writes parsed quantities back into items, and the remove
 * button hands the product to the caller's ProductSelectListener.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.customcomponents.DecimalInputFilter;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.message.SearchResponse;
import app.rpc.SearchCallback;
import app.rpc.SearchPostTask;
import cart.prefs.CartPrefs;
import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateResultsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;
    private HashMap cartProducts;
    private int selectedCount = 0;
    private ProductSelectListener listener;

    public TemplateResultsAdapter(Context context, ArrayList items, HashMap cartProducts, ProductSelectListener listener) {
        this.context = context;
        this.items = items;
        this.cartProducts = cartProducts;
        this.listener = listener;
    }

    /**
     * Returns true when a division in AppPrefs matches both getDivision and getDc of the given
     * one, and false for an empty list. The context must be an XMWActivity, or the cast throws.
     */
    boolean isDivisionAvailable(DivisionObject streamsDivision) {
        ArrayList itemsList = AppPrefs.getInstance((XMWActivity) context).getDivisions().getResponseData();
        int max = itemsList.size();
        for (int i = 0; i < max; i++) {
            DivisionObject division = (DivisionObject) itemsList.get(i);
            if (division.getDivision().equals(streamsDivision.getDivision()) && division.getDc().equals(streamsDivision.getDc()))
                return true;
        }

        return false;
    }

    /**
     * Precondition: every product id in items has an entry in cartProducts; otherwise mResult is
     * null and the row throws on first use.
     */
    public void bindResultViewHolder(ResultViewHolder holder, int pos) {
        final CartObject product = (CartObject) items.get(pos);
        final CartObject mResult = (CartObject) cartProducts.get(product.getProdId());
        // The old listener is detached before the setChecked calls below; otherwise restoring a
        // recycled row would fire its previous listener and could start a verification.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Must come before the setText calls below, because each setText fires afterTextChanged,
        // which writes into items.get(pos). For example, setText("") fails to parse and stores 0.
        holder.watcher.setPosition(pos);
        holder.checkBox.setText(mResult.getProdId());
        holder.description.setText(mResult.getShortText());
        // When getMeins equals "NOS" in any case, the field takes whole numbers only; otherwise it
        // allows decimals, filtered by DecimalInputFilter(3).
        if (mResult.getMeins().equalsIgnoreCase("NOS"))
            holder.quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        else {
            holder.quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.quantity.setFilters(new InputFilter[]{new DecimalInputFilter(3)});
        }
        // A saved cart entry overrides the in-memory flag. The row shows ticked with the saved
        // quantity, truncated to an int for "NOS" units, so 4.0 shows as 4.
        CartObject savedItem = CartPrefs.getInstance(context).getCartItem(mResult.getProdId());
        if (savedItem != null) {
            holder.checkBox.setChecked(true);
            holder.quantityLayout.setVisibility(View.VISIBLE);
            mResult.setChecked(true);
            mResult.setTotalQty(savedItem.getTotalQty());
            if (mResult.getMeins().equalsIgnoreCase("NOS"))
                holder.quantity.setText((int) mResult.getTotalQty() + "");
            else
                holder.quantity.setText(mResult.getTotalQty() + "");
        } else {
            if (mResult.getMeins().equalsIgnoreCase("NOS")) {
            }
            // With no saved entry, the field is cleared and the tick follows mResult.isChecked,
            // which verifyMaterial sets before rebinding the row.
            holder.quantity.setText("");
            if (mResult.isChecked()) {
                holder.quantityLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
            } else {
                holder.quantityLayout.setVisibility(View.INVISIBLE);
                holder.checkBox.setChecked(false);
            }
        }
        // Ticking only starts verification; its callback sets the flag and rebinds the row. An
        // unavailable division unticks the box, and that setChecked(false) re-enters this
        // listener's else branch, clearing the flag and hiding the quantity.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {
                    if (!isDivisionAvailable(mResult.getDivision())) {
                        String message = "Division " + mResult.getDivision().getDivisionName() + " is not available.";
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        checkBox.setChecked(false);
                        return;
                    }

                    verifyMaterial(mResult, holder.getAdapterPosition());
                } else {
                    mResult.setChecked(false);
                    holder.quantityLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProductSelected(mResult);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Persists across verifications, starting at Integer.MIN_VALUE. With saved counts 2 and 5, the
     * first verify sets 6, and a second one gives 7, because 6 is already the maximum.
     */
    int maxCount = Integer.MIN_VALUE;

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_results, parent, false);
        return new ResultViewHolder(v, new QuantityWatcher());
    }

    /**
     * Looks up the product's material status. pos is fixed at call time for the rebind. On
     * failure the flag is cleared and the row rebound so the checkbox unticks.
     */
    void verifyMaterial(final CartObject cart, final int pos) {
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setModuleId("xhavellsdealer");
        dotFormPost.setDocId("MATERIAL_STATUS");
        dotFormPost.getPostData().put("SEARCH_TEXT", cart.getProdId());
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        SearchPostTask materialTask = new SearchPostTask(dotFormPost, "MATERIAL_STATUS", new SearchCallback() {

            @Override
            public void postFailed(DotFormPost dotFormPost, String requestKey, String message) {
                cart.setChecked(false);
                notifyItemChanged(pos);
                Toast.makeText(context, "Product " + cart.getProdId() + " could not be verified.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(DotFormPost dotFormPost, String requestQuery, SearchResponse searchResponse) {
                String errorMessage = "";
                // A missing or empty response counts as unavailable. Clearing the flag and
                // rebinding unticks the box through bind's isChecked branch.
                if (searchResponse == null || searchResponse.getSearchRecord() == null || searchResponse.getSearchRecord().size() <= 0) {
                    cart.setChecked(false);
                    notifyItemChanged(pos);
                    errorMessage = "Product " + cart.getProdId() + " is not available.";
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the first record is read; its second column is compared with "X".
                ArrayList records = (ArrayList) searchResponse.getSearchRecord().get(0);
                String authAvailable = (String) records.get(1);
                if (authAvailable.equals("X")) {
                    // With saved cart items, the product gets one more than the largest count
                    // seen. With none, it gets a local counter that starts at 0, so three ticks
                    // get 0, 1 and 2.
                    ArrayList<CartObject> cartItems = CartPrefs.getInstance(context).getAllCartItems();
                    if (cartItems != null && cartItems.size() > 0) {
                        for (int i = 0; i < cartItems.size(); i++) {
                            int count = cartItems.get(i).getCount();
                            maxCount = Math.max(maxCount, count);
                        }
                        maxCount = maxCount + 1;
                        cart.setCount(maxCount);
                    } else {
                        cart.setCount(selectedCount);
                        selectedCount++;
                    }
                    cart.setChecked(true);
                    notifyItemChanged(pos);
                } else {
                    cart.setChecked(false);
                    notifyItemChanged(pos);
                    errorMessage = "Product " + cart.getProdId() + " is not available.";
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        materialTask.execute((XMWActivity) context);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResultViewHolder((ResultViewHolder) holder, position);
    }

    /**
     * Text that does not parse, including an empty field, is stored as 0. The result goes to the
     * items entry at the position set by the latest bind.
     */
    private class QuantityWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            double qty = 0;
            try {
                qty = Double.parseDouble(editable.toString());
            } catch (Exception e) {
            }

            ((CartObject) items.get(position)).setTotalQty(qty);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * The checkbox also serves as the product number label; bind sets its text to the product id.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView description;
        public EditText quantity;
        public View quantityLayout;
        public TextView removeButton;

        public QuantityWatcher watcher;

        public ResultViewHolder(View itemView, QuantityWatcher watcher) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_prod_no);
            description = (TextView) itemView.findViewById(R.id.item_prod_desc);
            quantity = (EditText) itemView.findViewById(R.id.item_prod_qty);
            quantityLayout = itemView.findViewById(R.id.layout_prod_qty);
            removeButton = (TextView) itemView.findViewById(R.id.button_remove_from_template);
            this.watcher = watcher;
            quantity.addTextChangedListener(watcher);

        }
    }

    public interface ProductSelectListener {
        void onProductSelected(CartObject product);
    }
}
