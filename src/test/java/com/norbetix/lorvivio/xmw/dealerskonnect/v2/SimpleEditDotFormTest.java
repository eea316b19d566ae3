package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.rpc.JsonSerializer;
import app.rpc.ServiceRegistry;
import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditDotFormTest {

    @Test
    public void reportRowDocumentOpensInTheEditFormAndIsAmended() throws Exception {
        BackendServer server = Backend.fresh();
        JsonObject values = new JsonObject();
        values.addProperty("SERIAL_NO", "SN1001");
        values.addProperty("VISIT_DATE", "20/12/2026");
        values.addProperty("MOBILE", "9876500001");
        values.addProperty("REMARKS", "Fan is noisy");
        JsonObject post = new JsonObject();
        post.addProperty("DOC_ID", "DOT_FORM_11");
        post.addProperty("DOC_DESC", "Service Request");
        post.add("POST_DATA", values);
        JsonObject kept = new JsonObject();
        kept.addProperty("user", "DLR1001");
        kept.addProperty("date", "2026-12-15");
        kept.addProperty("trackerNo", "REQ000001");
        kept.add("post", post);
        server.data.records("submitted").add(kept);
        MainFragmentActivity hub = FormsHub.signIn();

        // A report row forwards its DOC_NO; the VIEW_EDIT drill-down fetches the document and opens
        // the drill-down form with the bundle SimpleDotReportListView builds.
        HashMap<String, Object> displayData = new HashMap<>();
        HashMap<String, Object> postData = new HashMap<>();
        displayData.put("DOC_NO", "REQ000001");
        postData.put("DOC_NO", "REQ000001");
        DotFormPost requestFormPost = new DotFormPost();
        requestFormPost.setAdapterId("SERVICE_REQUEST");
        requestFormPost.setAdapterType("DOT_REPORT_16");
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setDocId("DOT_REPORT_16");
        requestFormPost.getPostData().put("DOC_NO", "REQ000001");
        ReportPostResponse[] document = new ReportPostResponse[1];
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", requestFormPost, hub, XmwcsConstant.SERVICE_URL,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        document[0] = (ReportPostResponse) ((ServiceRegistry) msg.obj).getResponseData();
                    }
                });
        Backend.waitUntil(() -> document[0] != null);
        HashMap<String, Object> attachedPostData = new HashMap<>();
        attachedPostData.put("FORM_ID", "DOT_FORM_16");
        Bundle dataToPass = new Bundle();
        dataToPass.putSerializable("dataForNextScreenDisplay", displayData);
        dataToPass.putSerializable("dataForNextScreenPost", postData);
        dataToPass.putString("reportPostResponse", JsonSerializer.encode(document[0]).toString());
        dataToPass.putString("dotFormPost", JsonSerializer.encode(requestFormPost).toString());
        dataToPass.putSerializable("buttonAttachData", attachedPostData);
        SimpleEditDotForm edit = new SimpleEditDotForm(requestFormPost, displayData, postData, attachedPostData);
        edit.setArguments(dataToPass);
        hub.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, edit, "SimpleDotReportListView->SimpleEditForm")
                .addToBackStack(System.currentTimeMillis() + "").commit();
        Backend.waitUntil(() -> edit.getMainLayout() != null);

        XMWLinearLayout main = edit.getMainLayout();
        assertEquals("REQ000001", ((XMWTextView) main.findViewWithTag("DOC_NO")).getText().toString());
        assertEquals("SN1001", ((XMWTextView) main.findViewWithTag("SERIAL_NO")).getText().toString());
        XMWEditText visitDate = main.findViewWithTag("VISIT_DATE");
        assertEquals("20/12/2026", visitDate.getText().toString());
        visitDate.setText("22/12/2026");
        ((XMWEditText) main.findViewWithTag("REMARKS")).setText("Fan is noisy; visit after noon");
        main.findViewWithTag("SUBMIT").performClick();

        assertEquals("Edit Service Request: request REQ000001 updated", FormsHub.message(FormsHub.nextDialog(null)).toString());
        assertEquals(1, server.data.records("submitted").size());
        JsonObject amended = server.data.records("submitted").get(0).getAsJsonObject().getAsJsonObject("post");
        assertEquals("DOT_FORM_11", amended.get("DOC_ID").getAsString());
        assertEquals("22/12/2026", amended.getAsJsonObject("POST_DATA").get("VISIT_DATE").getAsString());
        assertEquals("Fan is noisy; visit after noon", amended.getAsJsonObject("POST_DATA").get("REMARKS").getAsString());
    }
}
