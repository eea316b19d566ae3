/*
 * Edits a delivery schedule in which each row is a ScheduledQuantityObject with a date and a
 * quantity, and every edit is written back into the shared list. Each holder owns one
 * QuantityWatcher, created with it. The watcher writes typed quantities into the list entry at its
 * stored position and posts a BalanceChangedEvent on the default EventBus. Tapping the date opens
 * a dialog that accepts only a date no earlier than tomorrow that no other row already holds.
 * Tapping remove notifies the optional RemoveListener, deletes the entry and posts
 * ItemRemovedEvent and BalanceChangedEvent. The unit string decides whether quantities are whole
 * numbers ("NOS") or decimals.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.ScheduledQuantityObject;
import com.norbetix.lorvivio.xmw.customcomponents.DecimalInputFilter;
import com.norbetix.lorvivio.xmw.customfragments.ScheduleCartItemFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.greenrobot.eventbus.EventBus;
import events.BalanceChangedEvent;
import events.ItemRemovedEvent;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;
    private RemoveListener removeListener = null;
    private String unit;

    /**
     * One watcher per holder. Its position is refreshed on every bind, so typing updates whichever
     * list entry the holder currently shows.
     */
    private class QuantityWatcher implements TextWatcher {
        private int position;

        private QuantityWatcher() {
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is skipped here and unparseable text, such as a lone ".", is swallowed by
            // the empty catch. afterTextChanged still runs for both and stores 0.0.
            if (s.length() > 0) {
                try {
                    ((ScheduledQuantityObject) ScheduleAdapter.this.items.get(this.position)).setQty(Double.parseDouble(s.toString()));
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            ((ScheduledQuantityObject) ScheduleAdapter.this.items.get(this.position)).getQty();
            // The text is parsed again after each edit. Empty or unparseable text leaves 0.0, so
            // clearing the field sets the entry's quantity to 0.0 and the balance event is posted
            // anyway.
            double quantity = 0.0d;
            try {
                quantity = Double.parseDouble(s.toString());
            } catch (Exception e) {
            }
            ((ScheduledQuantityObject) ScheduleAdapter.this.items.get(this.position)).setQty(quantity);
            EventBus.getDefault().post(new BalanceChangedEvent());
        }
    }

    /**
     * Optional. It receives the entry before it is taken out of the list, so the receiver can
     * still read its date and quantity.
     */
    public interface RemoveListener {
        void onRemove(ScheduledQuantityObject scheduledQuantityObject);
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public EditText qtyInput;
        public TextView removeButton;
        public QuantityWatcher watcher;

        /**
         * The watcher is attached once and never removed, so the setText calls made while binding
         * also run it. Those calls rewrite the entry with the parsed displayed value and post a
         * balance event.
         */
        public ScheduleViewHolder(View itemView, QuantityWatcher watcher) {
            super(itemView);
            this.dateView = (TextView) itemView.findViewById(R.id.item_date);
            this.qtyInput = (EditText) itemView.findViewById(R.id.item_qty);
            this.removeButton = (TextView) itemView.findViewById(R.id.item_remove);
            this.watcher = watcher;
            this.qtyInput.addTextChangedListener(watcher);
        }
    }

    public ScheduleAdapter(Context context, ArrayList items, String unit) {
        this.context = context;
        this.items = items;
        this.unit = unit;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_cart_item, parent, false);
        return new ScheduleViewHolder(view, new QuantityWatcher());
    }

    public void bindItem(final ScheduleViewHolder holder, final int position) {
        final ScheduledQuantityObject item = (ScheduledQuantityObject) this.items.get(position);
        // The position is set before the field text is replaced below, because that setText fires
        // the watcher. Setting it afterwards would write the shown value into the entry this
        // holder displayed before.
        holder.watcher.setPosition(holder.getAdapterPosition());
        StringBuilder dateText = new StringBuilder();
        dateText.append("");
        dateText.append(item.getDate());
        holder.dateView.setText(dateText.toString());
        // The "NOS" unit, compared ignoring case, shows the quantity cast to int and accepts
        // digits only. For example, 2.9 shows as "2", and because the watcher fires on setText,
        // the stored quantity also becomes 2.0.
        if (this.unit.equalsIgnoreCase("NOS")) {
            TextView qtyView = holder.qtyInput;
            StringBuilder qtyText = new StringBuilder();
            qtyText.append("");
            qtyText.append((int) item.getQty());
            qtyView.setText(qtyText.toString());
            holder.qtyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            TextView qtyView = holder.qtyInput;
            StringBuilder qtyText = new StringBuilder();
            qtyText.append("");
            qtyText.append(item.getQty());
            qtyView.setText(qtyText.toString());
            // Other units accept a decimal point and get a DecimalInputFilter(3). The unit is
            // fixed for the adapter, so every holder takes the same branch.
            holder.qtyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.qtyInput.setFilters(new InputFilter[]{new DecimalInputFilter(3)});
        }
        holder.dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bind position selects which list entry openDatePicker updates.
                ScheduleAdapter.this.openDatePicker(holder.dateView, position);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining entry cannot be removed. The user is pointed to Reset
                // instead, and nothing in the list changes and no event is posted.
                if (ScheduleAdapter.this.items.size() == 1) {
                    ScheduleAdapter.this.showError(ScheduleAdapter.this.context, "Please click on Reset button if you want to remove all items, else schedule complete quantity and click on Schedule");
                    return;
                }
                // The listener runs before removal, so it sees the entry while it is still in the
                // list.
                if (ScheduleAdapter.this.removeListener != null) {
                    ScheduleAdapter.this.removeListener.onRemove((ScheduledQuantityObject) ScheduleAdapter.this.items.get(position));
                }
                // The adapter makes no notify call itself after removing. The ItemRemovedEvent
                // posted next is the only signal it sends that the list shrank.
                ScheduleAdapter.this.items.remove(position);
                EventBus.getDefault().post(new ItemRemovedEvent());
                EventBus.getDefault().post(new BalanceChangedEvent());
            }
        });
    }

    /**
     * Builds a custom dialog around a DatePicker preset to tomorrow. Set validates the chosen date
     * and writes it, and Cancel only closes the dialog. oldDate is the row's current label, read
     * before the dialog opens.
     */
    private void openDatePicker(final TextView dateView, final int position) {
        final String oldDate = dateView.getText().toString();
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_schedule_item, null);
        final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setView(view);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // Earliest selectable date is one day from now
        final Calendar today = Calendar.getInstance();
        // Adding one day rolls over month and year, so 31 Dec gives 1 Jan.
        today.add(Calendar.DAY_OF_MONTH, 1);
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        ((Button) view.findViewById(R.id.button_add_line)).setText("Set");
        view.findViewById(R.id.button_add_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date is placed on a calendar that keeps the current time of day,
                // which is slightly later than the time in today. For example, opened on day D,
                // today holds D+1 at the opening time. Picking D+1 gives D+1 at the later click
                // time and passes, while picking D fails.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.YEAR, datePicker.getYear());
                if (calendar.before(today)) {
                    Toast.makeText(ScheduleAdapter.this.context, "Selected date cannot be before today", Toast.LENGTH_LONG).show();
                    return;
                }
                // The formatted string is both stored and compared with the other entries, so
                // duplicate detection relies on existing entries holding dates in this same
                // format.
                String date = ScheduleCartItemFragment.getFormattedDate(calendar);
                if (ScheduleAdapter.this.items != null) {
                    for (ScheduledQuantityObject item : (ArrayList<ScheduledQuantityObject>) ScheduleAdapter.this.items) {
                        // A match is ignored when the new date equals this row's current label, so
                        // picking the unchanged date just writes it again and closes the dialog.
                        if (date.equals(item.getDate()) && !oldDate.equals(date)) {
                            Toast.makeText(ScheduleAdapter.this.context, "Selected date already exists", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                ((ScheduledQuantityObject) ScheduleAdapter.this.items.get(position)).setDate(date);
                dateView.setText(date);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A plain alert whose only button dismisses it.
     */
    private void showError(Context context, String message) {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle("Error");
        alert.setMessage(message);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ScheduleViewHolder) viewHolder, i);
    }
}
