/*
 * Reuses the SimpleDotForm screen for choosing an order date range but replaces its submit action,
 * so that submit opens OrderFragment with the entered dates. The superclass builds the form first;
 * afterwards the submit button is rewired and the SPART field is hidden.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

@Keep
public class UpdateOrderFragment extends SimpleDotForm {

    static String TAG = UpdateOrderFragment.class.getSimpleName();
    private ArrayList<String> ordernumber = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // The listener is set after super has built the form; without a submit button nothing is
        // rewired.
        View btnSubmit = findSubmitButton();

        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNextFragment();
                }
            });
        }


        // Hiding the parent as well removes the field's surrounding layout; if the parent is not a
        // View, the field stays visible.
        View SPART_Spinner = getMainLayout().findViewWithTag("SPART");
        if (SPART_Spinner != null) {

            // Hide the SPART field together with its container
            ViewParent parent = SPART_Spinner.getParent();
            if (parent instanceof View) {
                View viewGroup = (View) parent;
                SPART_Spinner.setVisibility(View.GONE);
                viewGroup.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private void openNextFragment() {


        // The form must contain date fields tagged I_DATE_FROM and I_DATE_TO; their text is passed
        // on exactly as shown, with no parsing.
        XMWDateField fromDate = (XMWDateField) getMainLayout().findViewWithTag("I_DATE_FROM");
        XMWDateField toDate = (XMWDateField) getMainLayout().findViewWithTag("I_DATE_TO");

        Fragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();

        String sFrom = fromDate.getText().toString();
        String sTo = toDate.getText().toString();

        Log.d(TAG, "fromDate = " + sFrom);
        Log.d(TAG, "toDate = " + sTo);

        bundle.putString("fromdate", sFrom);
        bundle.putString("todate", sTo);


        fragment.setArguments(bundle);
        // OrderFragment is added over this form and recorded on the back stack, so pressing back
        // returns to the form.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment).addToBackStack("UpdateOrderFragment").commit();

    }


}
