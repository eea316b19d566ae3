/*
 * Lists invoices, each with a checkbox, and keeps a running selection. Ticking a row adds its
 * amount to total and appends its billing number, due date and amount to three lists; unticking
 * subtracts the amount and removes those values. After each change the listener receives the new
 * total and the three lists. Checked state is kept in maps keyed by the row position as a string,
 * so bindInvoice can restore it on recycled holders. Whether a checkbox is enabled depends on
 * which rows are selected, so each change also rebinds the following row.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.PaymentResponse;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceAdapter extends RecyclerView.Adapter {

    private InvoiceListener listener;
    /**
     * Elements must be PaymentResponse.Response objects. Their positions, as strings, are the keys
     * used in the tags and both maps.
     */
    private ArrayList responses;
    private Context context;
    /**
     * Together with dueDates and amounts, gets one entry appended per tick, and entries are
     * removed by value on untick.
     */
    private ArrayList billingNumbers = new ArrayList<>();
    private ArrayList dueDates = new ArrayList<>();
    private ArrayList amounts = new ArrayList<>();
    /**
     * Running sum of DocumentAmount over ticked rows. For example, ticking "100.50" and then "20"
     * gives 120.5, and unticking "20" brings it back to 100.5.
     */
    private  double total;
    /**
     * Maps a position string to "true" or "false"; bindInvoice reads it to restore each box.
     */
    private HashMap checkedStates = new HashMap();
    /**
     * Holds only the positions that are currently ticked; isPositionEnabled reads its keys.
     */
    private HashMap selectedTags = new HashMap();
    private ArrayList extras = new ArrayList();
    private ArrayList selectedResponses = new ArrayList();

    /**
     * Returns the live list, so the caller sees later ticks and unticks.
     */
    public ArrayList getSelectedResponseList() {
        return selectedResponses;
    }

    /**
     * A single listener shared by all holders; it identifies the row from the checkbox tag set in
     * bindInvoice.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            String tag =(String) compoundButton.getTag();
            if (isChecked) {
                // The contains check keeps a response from being added to selectedResponses twice.
                if (!selectedResponses.contains(responses.get(Integer.parseInt(tag)))) {
                    selectedResponses.add((PaymentResponse.Response) responses.get(Integer.parseInt(tag)));
                }
               // DocumentAmount must parse as a double, or NumberFormatException escapes the
               // listener.
               total +=  Double.parseDouble(((PaymentResponse.Response) responses.get(Integer.parseInt(tag))).getDocumentAmount());
              billingNumbers.add(((PaymentResponse.Response) responses.get(Integer.parseInt(tag))).getBillingNumber());
              dueDates.add(((PaymentResponse.Response)responses.get(Integer.parseInt(tag))).getDueDate());
              amounts.add(((PaymentResponse.Response)responses.get(Integer.parseInt(tag))).getDocumentAmount());
                checkedStates.put(tag, "true");
                selectedTags.put(tag, "true");
            }
            else
            {
                selectedResponses.remove((PaymentResponse.Response) responses.get(Integer.parseInt(tag)));
                total -=  Double.parseDouble(((PaymentResponse.Response) responses.get(Integer.parseInt(tag))).getDocumentAmount());
              billingNumbers.remove(((PaymentResponse.Response) responses.get(Integer.parseInt(tag))).getBillingNumber());
              dueDates.remove(((PaymentResponse.Response)responses.get(Integer.parseInt(tag))).getDueDate());
              amounts.remove(((PaymentResponse.Response)responses.get(Integer.parseInt(tag))).getDocumentAmount());
                checkedStates.put(tag, "false");
                selectedTags.remove(tag);
            }
            // Rebinds the next row (tag + 1), because its checkbox enabled state depends on
            // whether this row is selected.
            notifyItemChanged(Integer.parseInt(tag) + 1);
            Log.d("totalamount",String.valueOf(total));
            listener.onTotalChanged(total, tag);
            listener.onSelectionChanged(billingNumbers,dueDates,amounts);
        }
    };

    public interface InvoiceListener {
        void onTotalChanged(double total, String tag);
        void onSelectionChanged(ArrayList billingNumbers,ArrayList dueDates,ArrayList amounts);
    }

    public InvoiceAdapter(Context context, ArrayList responses, InvoiceListener listener) {
        this.context = context;
        this.responses = responses;
        this.listener = listener;
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView invoiceNoText;
        TextView dateText;
        TextView dueDateText;
        TextView amountText;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            dateText = (TextView) itemView.findViewById(R.id.txt_invdate);
            amountText = (TextView) itemView.findViewById(R.id.txt_amount);
            dueDateText = (TextView) itemView.findViewById(R.id.txt_duedate);
            invoiceNoText = (TextView) itemView.findViewById(R.id.txt_invoice_no);
            // Attached when the holder is created; bindInvoice detaches it and attaches it again
            // around setChecked.
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    // Row 0 is enabled while nothing is selected; otherwise a row is enabled only when the row before it is selected.
    private boolean isPositionEnabled(int position) {
        boolean condition = (position == 0);
        for (int i = 0; i < selectedTags.size(); i++) {
            condition = selectedTags.containsKey(String.valueOf(position-1));
        }
        return condition;
    }

    public void bindInvoice(InvoiceViewHolder viewHolder, int position) {
        // The checkbox listener reads the row position from this tag.
        viewHolder.checkBox.setTag(""+position);
        viewHolder.invoiceNoText.setTag(""+position);
        viewHolder.dueDateText.setTag(""+position);
        viewHolder.amountText.setTag(""+position);
        if(isPositionEnabled(position)) {
            viewHolder.checkBox.setEnabled(true);
        } else {
            viewHolder.checkBox.setEnabled(false);
        }
        viewHolder.invoiceNoText.setText(((PaymentResponse.Response) responses.get(position)).getBillingNumber());
        viewHolder.dateText.setText(((PaymentResponse.Response) responses.get(position)).getPostingDate());
        viewHolder.dueDateText.setText(((PaymentResponse.Response) responses.get(position)).getDueDate());
        viewHolder.amountText.setText(((PaymentResponse.Response) responses.get(position)).getDocumentAmount());
        // Detaching first stops the restore below from firing the listener, which would change
        // total and the lists.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // A position with no entry counts as unchecked.
        if(checkedStates.get(position+"") != null && ((String)checkedStates.get(position+"")).equals("true"))  {
            viewHolder.checkBox.setChecked(true);
        } else
            {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.checkBox.setOnCheckedChangeListener(checkChangeListener);
        }



    @Override
    public int getItemCount() {
        return responses.size();
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.invoice_details, parent, false);
        return new InvoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInvoice((InvoiceViewHolder) holder, position);
    }
}
