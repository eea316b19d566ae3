/*
 * Exercises the warranty registration form DOT_FORM_15 with a barcode field and a photo attachment
 * field. The scanner and the camera are faked: the test answers their started activities with
 * results, and for the camera writes the JPEG in PHOTO into the file the capture request named. It
 * then checks the server's upload record and that the submitted values carry the scanned serial
 * and the upload's reference.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultipleAttachments;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttachmentBarcodeTest {
    /** A 1x1 JPEG, as a camera would leave it. */
    static final String PHOTO = "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////////"
            + "////////////////////////////////////////wgALCAABAAEBAREA/8QAFBABAAAAAAAAAAAAAAAAAAAAAP/aAAgBAQABPxA=";

    @Test
    public void scannedSerialAndPhotographedInvoiceAreRegistered() throws Exception {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        // Camera permission is granted before the form opens, so no permission request has to be
        // answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Warranty Registration", "DOT_FORM_15");
        XMWLinearLayout main = form.getMainLayout();

        // The scanner app answers with the code it read.
        XMWBarcodeEditText serial = main.findViewWithTag("SERIAL_NO");
        serial.findViewWithTag("Barcode_scan").performClick();
        // The scan button starts an activity for result with the scanner's action, taken here from
        // the hub's record.
        ShadowActivity.IntentForResult scan = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(Intents.Scan.ACTION, scan.intent.getAction());
        // The result carries the read code and its format in the scanner's extras.
        shadowOf(hub).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "SN1002").putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128"));
        Backend.waitUntil(() -> serial.getBarcodeText().equals("SN1002"));

        // The invoice is photographed: the camera writes the picture where the form asked.
        XMWMultipleAttachments invoice = main.findViewWithTag("INVOICE_COPY");
        invoice.findViewById(R.id.image).performClick();
        AlertDialog source = FormsHub.nextDialog(null);
        // The first entry of the source dialog is tapped; the capture intent checked next shows it
        // opened the camera.
        source.getListView().performItemClick(source.getListView().getAdapter().getView(0, null, source.getListView()), 0, 0);
        Backend.waitUntil(() -> true);
        ShadowActivity.IntentForResult camera = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form names the output file in EXTRA_OUTPUT, and its last path segment gives the file
        // name.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // (the file behind the FileProvider uri: files/XMWCamera, res/xml/file_paths.xml)
        try (OutputStream out = new FileOutputStream(new File(new File(hub.getFilesDir(), "XMWCamera"), output.getLastPathSegment()))) {
            // The picture must exist before the result is delivered, as with a real camera.
            out.write(Base64.decode(PHOTO, Base64.DEFAULT));
        }
        shadowOf(hub).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Both the server's upload record and the field's submit value are awaited, since either
        // may come first.
        Backend.waitUntil(() -> server.data.records("uploads").size() == 1 && invoice.getValueSubmit().length() > 0);
        JsonObject upload = server.data.records("uploads").get(0).getAsJsonObject();
        assertEquals("DOT_FORM_15", upload.get("formId").getAsString());
        assertEquals("DLR1001", upload.get("user").getAsString());
        // A positive size shows the photo's bytes arrived.
        assertTrue(upload.get("size").getAsInt() > 0);

        ((XMWEditText) main.findViewWithTag("CUSTOMER")).setText("Ravi Kumar");
        main.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> server.data.records("submitted").size() == 1);
        JsonObject values = server.data.records("submitted").get(0).getAsJsonObject()
                .getAsJsonObject("post").getAsJsonObject("POST_DATA");
        // The scanned code is posted unchanged.
        assertEquals("SN1002", values.get("SERIAL_NO").getAsString());
        // the attachment field sends its slots' server references, comma-separated
        assertEquals(upload.get("ufmrefid").getAsString(), values.get("INVOICE_COPY").getAsString().split(",")[0]);
    }
}
