/*
 * Opens three forms from the signed-in hub and checks that each refuses cleanly. The cases are a
 * product search with no match, a stock-return row with fields missing, and an invoice upload that
 * a restarted server rejects. Each test opens its form through FormsHub.open by menu group, entry
 * and fragment tag, and fills fields found by their tags. It then checks both the screen and the
 * server's recorded data, so a refusal must leave nothing submitted or uploaded.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;

import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultipleAttachments;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import support.Backend;

/** The refusals the forms' jobs rest on: nothing found, an incomplete row, an upload the server turns down. */
@RunWith(RobolectricTestRunner.class)
public class FormErrorPathsTest {

    @After
    public void restoreSpinners() {
        // Only the search test sets the flag, but it is cleared after every test so that it cannot
        // reach later tests in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void searchWithoutMatchSaysSoAndLeavesTheFieldEmpty() {
        // With this property set, Robolectric performs the selection as a real spinner would,
        // which is what makes setSelection(1) below open the search dialog.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Product Enquiry", "DOT_FORM_17");
        XMWSearchField product = form.getMainLayout().findViewWithTag("PRODUCT");
        product.setSelection(1);
        // Passing null accepts any showing alert dialog that is not a progress dialog, since there
        // is no earlier dialog to skip.
        AlertDialog searchDialog = FormsHub.nextDialog(null);
        View search = searchDialog.getWindow().getDecorView();
        ((XMWEditText) search.findViewWithTag("SEARCH_TEXT_FIELD_ID")).setText("geyser");
        // The first button in the dialog's view tree, in drawing order, starts the search.
        FormsHub.all(search, XMWButton.class).get(0).performClick();

        // Passing searchDialog makes the wait skip the search dialog itself and return the
        // no-records message that shows on top of it.
        assertEquals(hub.getString(R.string.no_records), FormsHub.message(FormsHub.nextDialog(searchDialog)).toString());
        // The field goes back to position 0, so no product stays selected after the empty result.
        assertEquals(0, product.getSelectedItemPosition());
    }

    @Test
    public void incompleteReturnItemIsNotAdded() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        AddRowDotForm form = FormsHub.open(hub, "Service Desk", "Stock Return", "DOT_FORM_13");
        XMWLinearLayout main = form.getView().findViewById(R.id.mainLayout);
        ((XMWEditText) main.findViewWithTag("PRODUCT_CODE")).setText("FN-1200");
        // Only PRODUCT_CODE is filled, so the other fields the row needs are still empty when ADD
        // is tapped.
        main.findViewWithTag("ADD").performClick();

        // An empty table, the typed code still in its field and no submission together show that
        // the row was refused without clearing the input or sending anything.
        assertEquals(0, ((XMWTableLayout) form.getView().findViewById(R.id.tableLayout)).getChildCount());
        assertEquals("FN-1200", ((XMWEditText) main.findViewWithTag("PRODUCT_CODE")).getText().toString());
        assertEquals(0, server.data.records("submitted").size());
    }

    @Test
    public void uploadTurnedDownLeavesTheInvoiceMissingAndTheFormUnsent() throws Exception {
        Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        // Granting the camera permission up front lets the camera choice start the capture
        // activity without stopping for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Warranty Registration", "DOT_FORM_15");
        XMWLinearLayout main = form.getMainLayout();
        ((XMWEditText) ((XMWBarcodeEditText) main.findViewWithTag("SERIAL_NO")).findViewWithTag("SERIAL_NO_XMWEditText"))
                .setText("SN1002");
        ((XMWEditText) main.findViewWithTag("CUSTOMER")).setText("Ravi Kumar");

        // The server restarts meanwhile and no longer knows the app's token.
        BackendServer restarted = Backend.fresh();
        XMWMultipleAttachments invoice = main.findViewWithTag("INVOICE_COPY");
        // Tapping the image opens a chooser of sources, and item 0 is the one that starts the
        // camera, as the next started activity shows.
        invoice.findViewById(R.id.image).performClick();
        AlertDialog source = FormsHub.nextDialog(null);
        source.getListView().performItemClick(null, 0, 0);
        // The condition is true at once, so this call serves only for whatever waiting or looper
        // work waitUntil does before its first check.
        Backend.waitUntil(() -> true);
        ShadowActivity.IntentForResult camera = shadowOf(hub).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes where the capture intent said it would: a file named by the last segment
        // of the EXTRA_OUTPUT uri, in the XMWCamera folder under the activity's files directory.
        try (FileOutputStream out = new FileOutputStream(new File(new File(hub.getFilesDir(), "XMWCamera"), output.getLastPathSegment()))) {
            out.write(Base64.decode(AttachmentBarcodeTest.PHOTO, Base64.DEFAULT));
        }
        // Reporting RESULT_OK hands the photo to the attachment, whose upload then goes to the
        // restarted server that no longer knows the token.
        shadowOf(hub).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // String.valueOf turns an absent toast into the text null instead of throwing, so the wait
        // simply keeps polling until the session-expired toast appears.
        Backend.waitUntil(() -> "Your session has expired. Please sign in again.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // An empty submit value means the attachment kept nothing from the refused upload.
        assertEquals("", invoice.getValueSubmit());

        // Submitting with the invoice missing must reach neither list on the restarted server, so
        // both submitted and uploads stay empty.
        main.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> true);
        assertEquals(0, restarted.data.records("submitted").size());
        assertEquals(0, restarted.data.records("uploads").size());
    }
}
