/*
 * Shows invoice rows from three parallel lists, where the entries at one index in invoiceNumbers,
 * dates and amounts form one row. The row count comes from invoiceNumbers alone, so dates and
 * amounts must hold at least as many entries. Otherwise binding a later row throws
 * IndexOutOfBoundsException. Each entry is cast to CharSequence, so the lists must hold strings or
 * other CharSequence values.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

public class VerifyDetailsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList invoiceNumbers;
    private ArrayList dates;
    private ArrayList amounts;



    /**
     * The lists are kept by reference, so changes the caller makes to them later show up when rows
     * are next bound.
     */
    public VerifyDetailsAdapter(Context context, ArrayList invoiceNumbers, ArrayList dates, ArrayList finalAmounts){
        this.context=context;
        this.invoiceNumbers=invoiceNumbers;
        this.dates=dates;
        this.amounts=finalAmounts;
    }

    @Override
    public VerifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.verify_details_items, parent, false);
        return new VerifyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return invoiceNumbers.size();
    }
    public void bindVerifyDetails(VerifyViewHolder holder, int pos){

        holder.invoiceNumber.setText((CharSequence) invoiceNumbers.get(pos));
        holder.date.setText((CharSequence) dates.get(pos));
        holder.finalAmount.setText((CharSequence) amounts.get(pos));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVerifyDetails((VerifyViewHolder) holder,position);
    }

    public class VerifyViewHolder extends RecyclerView.ViewHolder{
        TextView invoiceNumber;
        TextView date;
        TextView finalAmount;
        public VerifyViewHolder(View itemView) {
            super(itemView);
            invoiceNumber=(TextView)itemView.findViewById(R.id.txt_invoiceno);
            date=(TextView)itemView.findViewById(R.id.txt_date);
            finalAmount=(TextView)itemView.findViewById(R.id.txt_finalamount);
        }
    }
}
