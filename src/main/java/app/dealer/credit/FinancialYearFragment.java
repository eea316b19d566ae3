/*
 * Shows a welcome line with the customer's name and the current April-to-March financial year, and
 * lets the user pick one of the last three financial years from a dialog. onCreateView computes
 * the year label from the current month, and onViewCreated fills the welcome text from the login
 * response's dashboard data. A tap on the year label opens the picker. Picking a year only changes
 * the label text and notifies the app controller's main observers.
 */
package app.dealer.credit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.Calendar;

public class FinancialYearFragment extends XMWFragment {

    TextView welcomeView;
    TextView financialYearView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_dashboardgrid_fragment, null);
        welcomeView = (TextView) view.findViewById(R.id.welcomeMessage);
        welcomeView.setSelected(true);
        financialYearView = (TextView) view.findViewById(R.id.financialYear);
        financialYearView.setPaintFlags(financialYearView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. From April (4) on, year Y shows
        // as Y-(Y+1); from January to March it shows as (Y-1)-Y.
        month = month + 1;
        if (month > 3) {
            financialYearView.setText(year + "-" + (year + 1));
        } else {
            financialYearView.setText((year - 1) + "-" + year);
        }

        financialYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleYearClick(FinancialYearFragment.this, view);
            }
        });

        return view;
    }


    static void handleYearClick(FinancialYearFragment fragment, View view) {
        fragment.showYearPicker(view);

    }

    private void showYearPicker(View anchor) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Select Financial Year");
        // add a list
        final ArrayAdapter<String> arrayAdapter
                = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_expandable_list_item_1);
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        month = month + 1;
        // Moves year back to the start of the current financial year, the same rule onCreateView
        // uses.
        if (month < 4) {
            Integer previousYear = Integer.valueOf(year);
            previousYear = previousYear - 1;
            year = previousYear;
        }

        // With start year Y, the three entries are (Y-2)-(Y-1), (Y-1)-Y and Y-(Y+1), oldest first,
        // so the current financial year is last.
        for (int i = 2; i >= 0; i--) {
            arrayAdapter.add(String.valueOf(year - i) + "-" + String.valueOf(year - (i - 1)));
        }

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedYear = arrayAdapter.getItem(which);
                // The choice is kept only in this label's text.
                financialYearView.setText(selectedYear);
                // notify observers of the year change
                AppController appctrl = AppController.getInstance();
                appctrl.notifyMainObservers();
            }
        });

        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so welcomeView is already set.
        showWelcomeMessage();

    }

    public void showWelcomeMessage() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        // Reads the response stored under "mydetail" in the login dashboard data. If it or its
        // E_CUSTOMER_NAME is missing, the welcome view keeps whatever text it had.
        ReportPostResponse respPost = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
        if (respPost != null) {
            String customerName = (String) respPost.getHeaderData().get("E_CUSTOMER_NAME");
            if (customerName != null) {
                welcomeView.setText("Dear M/s. " + customerName + "," + "\n" + "Welcome to Contoso DealerConnect!");
            }
        }

    }
}
