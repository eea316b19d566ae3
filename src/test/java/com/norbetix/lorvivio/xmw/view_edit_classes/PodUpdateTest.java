/*
 * Runs the proof-of-delivery flow. A delivery reference is scanned or typed on the barcode form,
 * and the dealer's deliveries under it show in PODUpdate. An invoice row opens its item report,
 * and the footer's answer, complaints and remark are then submitted. scan plays the scanner's part
 * by capturing the intent the tap starts and answering it. answer sets the footer spinner, and
 * latestDialogMessage reads the message dialogs the server's replies open. Results are checked in
 * the server's "subusers.pods" records.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.customfragments.POD_BarcodeForm;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.subuser.Hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/** Proof of delivery: scan a delivery, see its invoices, update the POD. */
@RunWith(RobolectricTestRunner.class)
public class PodUpdateTest {

    /** Taps the camera button of the delivery field and answers the scanner's request with the code. */
    static void scan(MainFragmentActivity hub, POD_BarcodeForm form, String code) {
        // Granted first so the tap does not stop at a camera permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.getMainLayout().findViewWithTag("Barcode_scan").performClick();
        // The tap must have started CaptureActivity for a result. Its intent is the one answered
        // below.
        ShadowActivity.IntentForResult scanner = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The result carries the scanned text and a CODE_128 format, under the scanner library's
        // extra names.
        Intent result = new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, code)
                .putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128");
        // The result goes to the hub, the activity that started the scanner, with RESULT_OK.
        shadowOf(hub).receiveResult(scanner.intent, Activity.RESULT_OK, result);
    }

    /** Picks the answer in the footer's "received in good condition" spinner. */
    static void answer(PODUpdate pod, String text) {
        // The item itself is compared with text, not its toString. There is no early return, so
        // the last matching item wins.
        for (int i = 0; i < pod.spinnerCustomerSatisfied.getCount(); i++) {
            if (text.equals(pod.spinnerCustomerSatisfied.getItemAtPosition(i))) {
                pod.spinnerCustomerSatisfied.setSelection(i);
            }
        }
        // A spinner reports its selection only once it is laid out, so the footer is laid out
        // before the wait for pod.selectedItem.
        Hub.layOut(pod.childFooter);
        Backend.waitUntil(() -> text.equals(pod.selectedItem));
    }

    /**
     * Returns null when no dialog exists, when the latest one is closed, or when it is only a
     * progress dialog.
     */
    static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // the request's progress dialog is one too: only a message dialog counts
        return dialog == null || !dialog.isShowing() || dialog instanceof XMWProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void dealerScansDeliverySeesInvoicesAndUpdatesPod() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        hub.handleButtonClick(Hub.menuEntry("DOT_FORM_12"));
        POD_BarcodeForm form = Hub.shown(hub, "DOT_FORM_12");

        scan(hub, form, "DLV80012345");
        PODUpdate pod = Hub.shown(hub, PODUpdate.class);
        // Adapter rows minus header and footer views: the scanned reference lists two deliveries.
        assertEquals(2, pod.listView.getAdapter().getCount() - pod.listView.getHeaderViewsCount()
                - pod.listView.getFooterViewsCount());
        // Adapter positions include the header views, so the first delivery is at
        // getHeaderViewsCount(). The view is built straight from the adapter without laying the
        // list out.
        View first = pod.listView.getAdapter().getView(pod.listView.getHeaderViewsCount(), null, pod.listView);
        assertEquals("9100012345", ((XMWLabel) first.findViewById(R.id.value_one)).getText().toString());
        assertEquals("Safexpress", ((XMWLabel) first.findViewById(R.id.transparent_name)).getText().toString());
        // a row view reused for the next delivery drops the first row's header
        View reused = pod.listView.getAdapter().getView(pod.listView.getHeaderViewsCount() + 1,
                pod.listView.getAdapter().getView(pod.listView.getHeaderViewsCount(), null, pod.listView), pod.listView);
        assertEquals(View.GONE, reused.findViewById(R.id.header_layout).getVisibility());

        // Tapping a delivery's hidden layout opens its invoice items as a SimpleDotReportListView.
        first.findViewById(R.id.hidden_layout).performClick();
        SimpleDotReportListView items = Hub.shown(hub, SimpleDotReportListView.class);
        assertEquals("DOT_REPORT_241_POD", items.getReportPostResponse().getViewReportId());
        assertEquals(2, items.getReportPostResponse().getTableData().size());
        // the invoice value asked for is the one passed on to the items screen
        assertEquals("45600.00", ((DotFormPost) items.getArguments().getSerializable("dotFormPost")).getPostData().get("NETWR"));
        assertEquals("45600.00", ((HashMap<?, ?>) items.getArguments().getSerializable("forwardedDataDisplay")).get("NETWR"));
        // Going back returns to the same PODUpdate, so pod is still the screen on show.
        hub.onBackPressed();

        answer(pod, "Yes");
        pod.childFooter.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> latestDialogMessage() != null && latestDialogMessage().startsWith("POD of delivery"));
        JsonObject saved = server.data.records("subusers.pods").get(0).getAsJsonObject();
        assertEquals("Y", saved.get("CUSTOMER_SATISFIED").getAsString());
        // The MDCC code is made by the server, so the expected message is built from the saved
        // record.
        String mdcc = saved.get("MDCC_CODE").getAsString();
        assertEquals("POD of delivery DLV80012345 is updated. MDCC (OTP): " + mdcc, latestDialogMessage());
        // The negative button closes the reply, after which the barcode form is shown again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        form = Hub.shown(hub, "DOT_FORM_12");
        scan(hub, form, "DLV80012345");
        // Scanning the same delivery again is answered with an "already updated" message that
        // repeats the earlier MDCC.
        Backend.waitUntil(() -> latestDialogMessage() != null && latestDialogMessage().startsWith("POD is already"));
        assertTrue(latestDialogMessage().contains(mdcc));
    }

    @Test
    public void typedReferenceOfAnotherDealersDeliveryIsRefused() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        hub.handleButtonClick(Hub.menuEntry("DOT_FORM_12"));
        POD_BarcodeForm form = Hub.shown(hub, "DOT_FORM_12");

        ((EditText) form.getMainLayout().findViewWithTag("DELIVERY_REFERENCE_XMWEditText")).setText("DLV80012399");
        form.getSubmitButton().performClick();
        Backend.waitUntil(() -> latestDialogMessage() != null);
        // A reference that is not the signed-in dealer's gets a not-found message, and no POD is
        // stored.
        assertEquals("No delivery with reference DLV80012399 was found for you.", latestDialogMessage());
        assertEquals(0, server.data.records("subusers.pods").size());
    }

    @Test
    public void podOfDamagedDeliveryNeedsComplaintsAndARemark() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        hub.handleButtonClick(Hub.menuEntry("DOT_FORM_12"));
        scan(hub, Hub.shown(hub, "DOT_FORM_12"), "DLV80012345");
        PODUpdate pod = Hub.shown(hub, PODUpdate.class);
        View submit = pod.childFooter.findViewWithTag("SUBMIT");

        // Answering "No" makes complaints required first and a remark after that, each refused
        // with its own toast.
        answer(pod, "No");
        submit.performClick();
        assertEquals("Please select complaints", ShadowToast.getTextOfLatestToast());

        pod.multiSelect.performClick();
        AlertDialog complaints = ShadowAlertDialog.getLatestAlertDialog();
        // The options are the dialog view's first child. Option 3, the fourth, is stored as
        // complaint code "04".
        ListView options = (ListView) ((ViewGroup) shadowOf(complaints).getView()).getChildAt(0);
        options.getAdapter().getView(3, null, options).performClick();
        complaints.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The selection is applied after the positive button, so the test waits until one value is
        // picked.
        Backend.waitUntil(() -> pod.multiSelect.getSelectedValueItems().length == 1);
        submit.performClick();
        assertEquals("Please enter remark", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data.records("subusers.pods").size());

        ((EditText) pod.childFooter.findViewWithTag("REMARK_SUBMIT")).setText("Two boxes wet");
        submit.performClick();
        Backend.waitUntil(() -> latestDialogMessage() != null && latestDialogMessage().startsWith("POD of delivery"));
        JsonObject saved = server.data.records("subusers.pods").get(0).getAsJsonObject();
        assertEquals("N", saved.get("CUSTOMER_SATISFIED").getAsString());
        assertEquals("[\"04\"]", saved.get("CUSTOMER_COMPLAINT").toString());
        assertEquals("Two boxes wet", saved.get("REMARK").getAsString());
    }
}
