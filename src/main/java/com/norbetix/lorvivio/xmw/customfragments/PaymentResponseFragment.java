/*
 * Shows a success or failure view chosen by the isSuccess argument. On success, a task posted to a
 * Handler replaces the detail container with FinancialYearFragment after 3000 ms. The task is
 * removed on pause and posted again with the full delay on resume while it is still pending, so
 * the screen change only happens while the fragment is resumed.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import androidx.appcompat.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.dealer.credit.FinancialYearFragment;

@Keep
public class PaymentResponseFragment extends XMWFragment {
    private XMWActivity activity;
    private View rootView;
    private boolean isSuccess;
    private boolean dashboardPending;
    /**
     * The Handler is created when the fragment is constructed and posts to that thread's looper.
     */
    private final Handler handler = new Handler();
    private final Runnable dashboardTask = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before navigating, so a later resume does not schedule the task
            // again.
            dashboardPending = false;
            goToDashboard();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        setHeader();
        // Without arguments isSuccess stays false and the failure view is shown.
        if (getArguments() != null) {
            isSuccess = getArguments().getBoolean("isSuccess");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_response, container, false);
        inflateScreen();
        return rootView;
    }

    private void inflateScreen() {
        initViews();
    }

    private void initViews() {
        if (isSuccess) {
            rootView.findViewById(R.id.success).setVisibility(View.VISIBLE);
            dashboardPending = true;
            // Removing before posting keeps at most one copy of the task queued.
            handler.removeCallbacks(dashboardTask);
            handler.postDelayed(dashboardTask, 3000);
        } else {
            rootView.findViewById(R.id.failure).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay restarts in full rather than resuming: paused 2 seconds in, the screen changes
        // 3 seconds after the resume.
        if (dashboardPending) {
            handler.removeCallbacks(dashboardTask);
            handler.postDelayed(dashboardTask, 3000);
        }
    }

    @Override
    public void onPause() {
        // Removing the task while paused stops the fragment transaction from running while the
        // fragment is not resumed.
        handler.removeCallbacks(dashboardTask);
        super.onPause();
    }

    private void goToDashboard() {
        FinancialYearFragment financialYearFragment = new FinancialYearFragment();
        // replace with no back-stack entry, so back does not return to this status screen.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, financialYearFragment).commit();
    }

    private void setHeader() {
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle("Payment Status");
        }
        TextView title = activity.findViewById(R.id.txt_header);
        title.setText("Payment Status");
    }
}
