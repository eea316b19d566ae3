/*
 * Shows an order report list and lets a tapped row open a further report. onCreate unpacks the
 * request post, the two forwarded maps and the earlier report response from the fragment
 * arguments, then registers on the default EventBus; onDestroy unregisters, so events arrive only
 * between the two. handleDrillDown turns the tapped row into a DotFormPost and sends it as a
 * "FOR_REPORT" request. Its Handler then either shows the returned submit message in a dialog or
 * stacks the next report fragment. Any String posted on the bus reloads the list.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.message.SubmitResultResponse;
import app.report.ElementDefinition;
import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class OrderList extends SimpleDotReportListView {

    XMWActivity activity;

    /**
     * Filled from the arguments in onCreate; inside handleDrillDown the parameters of the same
     * names hide these fields.
     */
    HashMap<String, Object> forwardedDataDisplay;
    HashMap<String, Object> forwardedDataPost;
    DotFormPost requestFormPost;
    /**
     * Stays null when the fragment has no arguments or the bundle has no "reportPostResponse"
     * entry.
     */
    ReportPostResponse reportPostResponse = null;

    /**
     * Element i of the sorted TABLE list is paired with cell i of the tapped row, so the row's
     * cells must follow that order. A useForward element copies its cell into both forwarded maps,
     * and a network field copies it into the post data; one cell can do both or neither.
     */
    @Override
    protected void handleDrillDown(int position, final HashMap forwardedDataDisplay, final HashMap forwardedDataPost) {
        final DotFormPost formPost = new DotFormPost();
        // The returned ids serve both as keys into the report element map and as the column order.
        ArrayList tableComponents = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElement(), "TABLE");
        // The row comes from getReportPostResponse(), not from the reportPostResponse field.
        ArrayList eachRowData = (ArrayList) getReportPostResponse().getTableData().get(position);
        for (int i = 0; i < tableComponents.size(); i++) {
            String elementId = (String) tableComponents.get(i);
            ElementDefinition elementDefinition = (ElementDefinition) getDotReport().getReportElement().get(elementId);
            if (elementDefinition.isUseForward()) {
                forwardedDataDisplay.put(elementDefinition.getElementId(), eachRowData.get(i));
                forwardedDataPost.put(elementDefinition.getElementId(), eachRowData.get(i));
            }
            // indexOf >= 0 is a membership test, so only columns listed in the network field table
            // are posted.
            if (getDotReport().getNetworkFieldTable().indexOf(elementId) >= 0) {
                formPost.getPostData().put(elementDefinition.getElementId(), eachRowData.get(i));
            }
        }
        formPost.setAdapterId(getDotReport().getDrilldownAdapterId());
        formPost.setAdapterType(getDotReport().getDrilldownAdapterType());
        formPost.setModuleId(ClientVariable.currentModuleContext());
        formPost.setDocId(getDotReport().getDrilldownAdapterType());
        formPost.setReportCacheRefresh("true");
        // Runs after the row loop, so a forwarded value with the same key replaces the cell value
        // posted above. Every value in forwardedDataPost must be a String, or the cast throws
        // before the request is sent.
        for (String keyOfMap : (Set<String>) forwardedDataPost.keySet()) {
            formPost.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));
        }

        Handler handlerMethod = new Handler() {
            @Override
            public void handleMessage(Message messageParam) {
                try {
                    // Only what == 1 is handled; other message codes are ignored.
                    if (messageParam.what == 1) {
                        ServiceMessage reg = (ServiceRegistry) messageParam.obj;
                        if (reg.getResponseData() instanceof SubmitResultResponse) {
                            SubmitResultResponse resultResponse = (SubmitResultResponse) reg.getResponseData();
                            ClientConstants.XMW_UTIL.showCopyDialog(getActivity(), resultResponse.getSubmitMessage(), true, false, null);
                        } else if (reg.getResponseData() instanceof ReportPostResponse) {
                            ReportPostResponse reportPostResponse = (ReportPostResponse) reg.getResponseData();
                            formPost.getAdapterId();
                            // Picks the next fragment from the drill-down adapter id and hands it
                            // the post, the forwarded maps (this method's parameters, now holding
                            // the row's forwarded cells) and the new response.
                            XMWFragment fragment = ClientConstants.getClassNameForReport(formPost.getAdapterId(), formPost, forwardedDataDisplay, forwardedDataPost, reportPostResponse, (XMWActivity) getActivity());
                            // The fragment is added on top of this one rather than replacing it;
                            // the back-stack name uses the current time so each entry gets its own
                            // name.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.menu_detail_container, fragment)
                                    .addToBackStack("" + System.currentTimeMillis()).commit();
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as a failed cast of obj, is only printed and leaves
                    // the screen unchanged.
                    e.printStackTrace();
                }
            }
        };
        // The reply is delivered to handlerMethod above.
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", formPost, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL, handlerMethod);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        setHasOptionsMenu(true);
        // Without arguments the four fields keep their null defaults.
        if (getArguments() != null) {
            requestFormPost = (DotFormPost) getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap) getArguments().getSerializable("forwardedDataPost");
            reportPostResponse = (ReportPostResponse) getArguments().getSerializable("reportPostResponse");
        }
        // Pairs with the unregister in onDestroy, so the fragment stops receiving events once
        // destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * EditOrderNewFragment posts "Refresh" once an order it opened from this list is updated; the
     * list is then asked for again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Fires for any String posted on the default bus, since the event value is not checked.
        setNeedRefresh(true);
        refreshReport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
