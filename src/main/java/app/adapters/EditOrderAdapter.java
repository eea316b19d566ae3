/*
 * Lets a user edit the lines of an existing order. Each row shows the material, description, unit
 * and status, plus an editable quantity. Rows whose status is "Not yet processed" can also be
 * marked for removal or scheduled. Edits are written back into the OrderLine objects in the
 * caller's list: a QuantityWatcher attached once per holder stores the typed text as editQuantity,
 * and the remove checkbox sets toBeDeleted, each finding its line by the position of the last
 * bind. Scheme, schedule and remove actions are reported to an EditOrderListener. Stock and scheme
 * data already attached to a line decide whether the stock label and the scheme link appear.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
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

import com.norbetix.lorvivio.xmw.cart.models.OrderLine;
import com.norbetix.lorvivio.xmw.cart.models.SchemeResponse;
import com.norbetix.lorvivio.xmw.customcomponents.DecimalInputFilter;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class EditOrderAdapter extends RecyclerView.Adapter {

    /**
     * Elements must be OrderLine objects. The adapter writes edit state into them, so the caller
     * reads the results from this same list.
     */
    private ArrayList items;
    /**
     * Also cast to Activity in bindOrderLine, so it must be an Activity.
     */
    private Context context;
    private EditOrderListener listener;
    private boolean editable=true;

    public interface EditOrderListener {
        void onRemoveChanged(OrderLine item, boolean removed);
        void onSchemeClicked(OrderLine item);
        void onScheduleClicked(OrderLine item);
    }

    public EditOrderAdapter(Context context, ArrayList items, EditOrderListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class EditOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView productNo;
        public TextView descText;
        public EditText quantityInput;
        public CheckBox removeBox;
        public TextView unitText;
        public TextView statusText;
        public TextView schemeView;
        public TextView scheduleView;
        /**
         * One watcher per holder, attached once in the constructor; bindOrderLine only moves its
         * position, so no extra watchers pile up on recycled rows.
         */
        public QuantityWatcher quantityWatcher = null;
        public TextView priceText;

        public EditOrderViewHolder(View itemView) {
            super(itemView);
            productNo = (TextView) itemView.findViewById(R.id.item_prod_no);
            descText = (TextView) itemView.findViewById(R.id.item_prod_desc);
            quantityInput = (EditText) itemView.findViewById(R.id.item_prod_qty);
            removeBox = (CheckBox) itemView.findViewById(R.id.check_remove);
            unitText = (TextView) itemView.findViewById(R.id.item_meins);
            statusText = (TextView) itemView.findViewById(R.id.item_orderstatus);
            schemeView = (TextView) itemView.findViewById(R.id.item_scheme_offers);
            scheduleView = (TextView) itemView.findViewById(R.id.item_schedule);
            priceText = (TextView) itemView.findViewById(R.id.item_prod_price);
            quantityWatcher = new QuantityWatcher();
            quantityInput.addTextChangedListener(quantityWatcher);
        }
    }

    /**
     * Merges the division, material-group and material-item scheme lists, treating a null list as
     * empty. Returns true only when exactly one scheme results and its aggregation id is empty.
     * For example, a single division scheme with id "" and two null lists gives true, while any
     * two schemes give false. bindOrderLine hides the scheme link when this is true.
     */
    private boolean isSingleUnaggregatedScheme(SchemeResponse schemeResponse) {
        ArrayList schemes = new ArrayList();
        if(schemeResponse.getResponse().getSchemeByDivision() != null) {
            schemes.addAll(schemeResponse.getResponse().getSchemeByDivision());
        }
        if(schemeResponse.getResponse().getSchemeByMaterialGroup() != null) {
            schemes.addAll(schemeResponse.getResponse().getSchemeByMaterialGroup());
        }
        if(schemeResponse.getResponse().getSchemeByMaterialItem() != null) {
            schemes.addAll(schemeResponse.getResponse().getSchemeByMaterialItem());
        }
        if(schemes.size() == 1) {
            SchemeResponse.Scheme scheme = (SchemeResponse.Scheme) schemes.get(0);
            // getAggregmentId must not return null here, or isEmpty throws.
            return scheme.getAggregmentId().isEmpty();
        }
        return false;
    }

    public void bindOrderLine(final EditOrderViewHolder itemViewHolder, final int position) {

        final String status=((OrderLine)items.get(position)).getSTATUS();
        final OrderLine line = (OrderLine) items.get(position);
        // This must happen before quantityInput.setText below. setText fires the watcher, so the
        // shown quantity is stored as this line's editQuantity and not written to the row the
        // holder showed before.
        itemViewHolder.quantityWatcher.setPosition(position);
        // The remove checkbox finds its line through this tag when it is toggled.
        itemViewHolder.removeBox.setTag(""+position);
        itemViewHolder.productNo.setText(((OrderLine)items.get(position)).getMATERIAL());
        itemViewHolder.descText.setText(((OrderLine)items.get(position)).getMATERIAL_DESC());
        // A quantity the user has edited is shown again when the row is bound anew.
        String quantity = line.getEditQuantity() != null ? line.getEditQuantity() : ((OrderLine)items.get(position)).getORDER_QUAN();
        // Strips a ".000" suffix so whole quantities show without decimals: "12.000" becomes "12",
        // while "12.500" stays as it is.
        if(quantity.contains(".000")) {
            quantity = quantity.substring(0, quantity.lastIndexOf(".000"));
        }
        itemViewHolder.unitText.setText(((OrderLine)items.get(position)).getVRKME());
        itemViewHolder.statusText.setText(((OrderLine) items.get(position)).getSTATUS());
        // For the NOS unit the quantity must be a whole number after stripping, because
        // Integer.parseInt throws on text such as "5.5". The input then accepts digits only.
        if(((OrderLine)items.get(position)).getVRKME().equalsIgnoreCase("NOS")) {
            itemViewHolder.quantityInput.setText("" + Integer.parseInt(quantity));
            itemViewHolder.quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else
        {
            itemViewHolder.quantityInput.setText(quantity);
            itemViewHolder.quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            itemViewHolder.quantityInput.setFilters(new InputFilter[] {new DecimalInputFilter(3)});
        }

        // The status must equal this text, ignoring case, for the remove box, quantity input and
        // schedule link to be usable on a white row. A null status, or any other status, greys the
        // row and hides or disables these controls.
        if(status!=null && status.equalsIgnoreCase("Not yet processed")) {
            itemViewHolder.removeBox.setVisibility(View.VISIBLE);
            itemViewHolder.quantityInput.setEnabled(true);
            itemViewHolder.scheduleView.setVisibility(View.VISIBLE);
            // A new handler on each bind captures this row's line, so a recycled holder reports
            // the line it now shows.
            itemViewHolder.scheduleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onScheduleClicked(line);
                }
            });
            itemViewHolder.quantityInput.setBackgroundColor(Color.WHITE);
            itemViewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
        else {
            itemViewHolder.removeBox.setVisibility(View.GONE);
            itemViewHolder.quantityInput.setBackgroundColor(0xFFeeeeee);
            itemViewHolder.itemView.setBackgroundColor(0xFFdedede);
            itemViewHolder.scheduleView.setVisibility(View.GONE);
            itemViewHolder.quantityInput.setEnabled(false);
        }
        // The previous bind's listener is still attached at this point, and the tag already holds
        // the new position. Any change of checked state here is therefore written to this same
        // line and reported through onRemoveChanged.
        itemViewHolder.removeBox.setChecked(line.isToBeDeleted());
        itemViewHolder.removeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The line is found through the tag rather than the bound position. Any exception,
                // such as a missing or non-numeric tag, is swallowed and leaves the line
                // unchanged.
                String tag = (String) compoundButton.getTag();
                try {
                    OrderLine orderLine = (OrderLine) items.get(Integer.parseInt(tag));
                    orderLine.setToBeDeleted(isChecked);
                    if (listener != null) {
                        listener.onRemoveChanged(orderLine, isChecked);
                    }
                }
                catch (Exception e) {

                }
            }
        });
        itemViewHolder.schemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSchemeClicked(line);
            }
        });

        // The priceText view is used here as a stock label, shown only when stock data is
        // attached. A first stock entry above 0 uses the stockPositive colour, while 0 or below
        // uses stockNegative. An absent or empty stock list shows "Stock : 0" in the negative
        // colour.
        if(line.isStockSet()) {
            if(line.getStock().getResponse().getStocks()!=null && !line.getStock().getResponse().getStocks().isEmpty() && line.getStock().getResponse().getStocks().get(0)!=null  && line.getStock().getResponse().getStocks().get(0).getStocks()!=null) {
                itemViewHolder.priceText.setVisibility(View.VISIBLE);
                itemViewHolder.priceText.setText("Stock : "+line.getStock().getResponse().getStocks().get(0).getStocks());
                if(line.getStock().getResponse().getStocks().get(0).getStocks()>0)
                itemViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.stockPositive));
                else
                    itemViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.stockNegative));
            } else {
                itemViewHolder.priceText.setVisibility(View.VISIBLE);
                itemViewHolder.priceText.setText("Stock : 0");
                itemViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.stockNegative));
            }
        }
        else
        {
            itemViewHolder.priceText.setVisibility(View.GONE);
        }
        // The link needs scheme data, at least one non-null scheme list, and more than a single
        // unaggregated scheme. INVISIBLE rather than GONE keeps the link's space, so the row
        // layout does not shift.
        if(line.isSchemeSet() && (line.getScheme().getResponse().getSchemeByDivision() != null ||
                line.getScheme().getResponse().getSchemeByMaterialGroup() != null ||
                line.getScheme().getResponse().getSchemeByMaterialItem() != null)
                && !isSingleUnaggregatedScheme(line.getScheme())) {
            itemViewHolder.schemeView.setVisibility(View.VISIBLE);
        }
        else {
            itemViewHolder.schemeView.setVisibility(View.INVISIBLE);
        }
        // A non-empty scheduled list or a non-empty LT_SCHEDULE marks the line "Scheduled" in
        // green. Otherwise the link reads "Schedule" in blue.
        if((line.getScheduledList() != null &&!line.getScheduledList().isEmpty())
                || (line.getLT_SCHEDULE() != null && !line.getLT_SCHEDULE().isEmpty()))
        {
            itemViewHolder.scheduleView.setText("Scheduled");
            itemViewHolder.scheduleView.setTextColor(context.getResources().getColor(R.color.hyperlinkGreen));
        }
        else
        {
            itemViewHolder.scheduleView.setText("Schedule");
            itemViewHolder.scheduleView.setTextColor(context.getResources().getColor(R.color.hyperlinkBlue));
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("EditOrderAdapter", "Trying set selection");
                // Places the cursor at the end of the quantity text, so typing adds to the shown
                // value.
                Selection.setSelection(itemViewHolder.quantityInput.getText(), itemViewHolder.quantityInput.getText().length());
            }
        });
    }

    @Override
    public EditOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.edit_order_items, parent, false);
        return new EditOrderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EditOrderViewHolder instances.
        bindOrderLine((EditOrderViewHolder) holder, position);
    }

    /**
     * Stores quantity text in the OrderLine at the position of the holder's last bind.
     */
    private class QuantityWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Non-empty text is stored on every change; an emptied field is handled in
            // afterTextChanged.
            if(charSequence.length() > 0) {
                ((OrderLine) items.get(position)).setEditQuantity(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            OrderLine orderLine = (OrderLine) items.get(position);
            try {
                // An empty field is stored as "0", so clearing the input records zero rather than
                // keeping the old quantity. Non-empty text is stored again unchanged.
                orderLine.setEditQuantity(editable.toString().length() > 0 ? editable.toString() : "0");
            }
            catch (Exception e) {
            }
        }
    }

}
