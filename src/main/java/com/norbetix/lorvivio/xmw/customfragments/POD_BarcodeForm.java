/*
 * Submits a barcode form as a report request and opens the report screen built from the server's
 * reply. onCreateView keeps the parent's view but rewires the submit button so that it reads the
 * field tagged DELIVERY_REFERENCE and calls sendButtonAction only when that field holds text.
 * sendButtonAction builds a post from a copy of the stored form post and the current layout, asks
 * for a report cache refresh, and sends it with a fresh handler from networkResponseHandler. That
 * handler shows an error dialog when the reply carries no data, or else adds the fragment picked
 * for the report on top of the detail container.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.BarcodeFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.HashMap;

import app.productsearch.AppUtils;
import app.productsearch.FormPoster;
import app.rpc.JsonSerializer;
import app.rpc.ServiceMessage;
import form.ElementDefinition;

@Keep
public class POD_BarcodeForm extends BarcodeFragment {

    /**
     * Each send gets a new Handler, and it acts only on messages whose what is 1; any other
     * message is ignored with no dialog.
     */
    public Handler networkResponseHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message message) {
                try {
                    if (message.what == 1) {
                        ServiceMessage serviceMessage = (ServiceMessage) message.obj;
                        // With no response data the status decides the dialog: a status of FAIL in
                        // any letter case has its message parsed as key-value pairs and shows the
                        // ERROR_MSG entry, while any other status shows the raw message text.
                        if (serviceMessage.getResponseData() == null) {
                            if (serviceMessage.getStatus().equalsIgnoreCase("FAIL")) {
                                HashMap<String, String> map = AppUtils.parseKeyValuePairs(serviceMessage.getMessage());
                                AppUtils.showShareDialog(POD_BarcodeForm.this.getActivity(), map.get("ERROR_MSG"), true, map.get("ERROR_MSG"));
                            } else
                                ClientConstants.XMW_UTIL.showCopyDialog(POD_BarcodeForm.this.getActivity(), serviceMessage.getMessage(), false, true, "Error Message");
                        } else {
                            // A reply whose data is not a ReportPostResponse, or whose request
                            // data is not a DotFormPost, is dropped without any message to the
                            // user.
                            if (serviceMessage.getResponseData() instanceof ReportPostResponse) {
                                ReportPostResponse reportPostResponse = (ReportPostResponse) serviceMessage.getResponseData();
                                Object information = serviceMessage.getRequestData();
                                if (information instanceof DotFormPost) {
                                    DotFormPost dotFormPost = (DotFormPost) information;
                                    // The adapter id of the post that was sent picks the report
                                    // fragment, and this form's next-screen display and post maps
                                    // are passed on to it.
                                    final XMWFragment fragment = ClientConstants.getClassNameForReport(
                                            dotFormPost.getAdapterId(),
                                            dotFormPost, dataForNextScreenDisplay,
                                            dataForNextScreenPost, reportPostResponse,
                                            (XMWActivity) POD_BarcodeForm.this.getActivity());
                                    // The back-stack name is the current time in milliseconds, so
                                    // each report screen gets its own entry, and back removes it
                                    // to show this form again.
                                    POD_BarcodeForm.this.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment).addToBackStack("" + System.currentTimeMillis()).commit();
                                }
                            }
                        }
                    }
                } catch (Exception nException) {
                    // Cast failures and errors from the dialog or fragment code all land here; the
                    // dialog is skipped when getActivity returns null because the fragment is no
                    // longer attached.
                    nException.printStackTrace();
                    if (POD_BarcodeForm.this.getActivity() != null) {
                        ClientConstants.XMW_UTIL.showCopyDialog(POD_BarcodeForm.this.getActivity(), "Unable to process the server response.", false, true, "Error Message");
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = super.onCreateView(layoutInflater, viewGroup, bundle);
        // When getSubmitButton returns null no listener is set, and the button keeps whatever
        // behaviour the parent gave it.
        View view = getSubmitButton();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is looked up by its tag at click time, so the value typed just
                    // before the tap is used; an empty field makes the tap do nothing.
                    XMWBarcodeEditText previousValue = (XMWBarcodeEditText) getMainLayout().findViewWithTag("DELIVERY_REFERENCE");
                    if (previousValue != null && previousValue.getBarcodeText().length() > 0) {
                        sendButtonAction(previousValue.getBarcodeText());
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void sendButtonAction(String barcode) {
        // Deep copy of the form post through a serialize/deserialize round trip
        DotFormPost postCopy = (DotFormPost) JsonSerializer.decode(JsonSerializer.encode(this.dotFormPost));

        // The SUBMIT element definition is handed to the post builder along with the form, layout
        // and next-screen maps.
        ElementDefinition submitButtonElement = (ElementDefinition) this.dotForm.getElements().get("SUBMIT");
        // Building from the copy leaves this.dotFormPost as it was, whatever buildPost writes into
        // the post it receives, so repeated submits each start from the same stored post.
        DotFormPost dotFormPost = new FormPoster().buildPost(this.getDotForm(), (XMWActivity) this.getActivity(), this.getMainLayout(), postCopy, this.dataForNextScreenDisplay, this.dataForNextScreenPost, false, submitButtonElement);
        dotFormPost.setReportCacheRefresh("true");
        Handler handler = networkResponseHandler();
        // The request goes to the service URL under the FOR_REPORT key; the handler later reads
        // this same post back through getRequestData to pick the report fragment.
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotFormPost, (XMWActivity) this.getActivity(), XmwcsConstant.SERVICE_URL, handler);
    }
}
