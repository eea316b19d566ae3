/*
 * Covers the Make Payment flow for dealer DLR1001, opened in @Before. One test ticks two invoices
 * and follows VerifyDetailsFragment into PaymentFragment. It plays the gateway by fetching its
 * pages over the network, since the Robolectric WebView only records what it is asked to load,
 * then drives the page-finished hook and the JsBridge callback. The other test refuses a zero
 * advance, records a 5000 one, and cancels from the back-press prompt.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.adapters.JsBridge;
import backend.BackendServer;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private BackendServer server;
    private MainFragmentActivity hub;

    @Before
    public void openPaymentOptions() {
        server = Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "Make Payment");
    }

    @Test
    public void paysTwoInvoicesThroughTheGatewayPageAndReturnsToTheMainScreen() throws Exception {
        PaymentOptions options = Screens.top(hub, PaymentOptions.class);
        options.getView().findViewById(R.id.button_continue).performClick();
        MakePaymentFragment invoices = Screens.top(hub, MakePaymentFragment.class);
        RecyclerView list = invoices.getView().findViewById(R.id.recyclerView);
        // Three invoices load from the server before any is ticked.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        CheckBox second = Screens.row(list, 1).findViewById(R.id.checkbox);
        // The second invoice's checkbox starts disabled, and it is ticked only after the first.
        assertTrue(!second.isEnabled());
        ((CheckBox) Screens.row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) Screens.row(list, 1).findViewById(R.id.checkbox)).setChecked(true);
        // The two ticked invoices add up to 20900.5; the third is left out.
        assertEquals("TOTAL AMOUNT:20900.5", Screens.text(invoices.getView(), R.id.pay_amount));
        invoices.getView().findViewById(R.id.button_pay).performClick();

        VerifyDetailsFragment verify = Screens.top(hub, VerifyDetailsFragment.class);
        assertEquals("20900.5", Screens.text(verify.getView(), R.id.txt_totalamount));
        verify.getView().findViewById(R.id.button_continue).performClick();

        PaymentFragment payment = Screens.top(hub, PaymentFragment.class);
        WebView web = payment.getView().findViewById(R.id.webView);
        // The payment record exists by the time PaymentFragment shows, and its orderId builds the
        // gateway URL that the WebView must have loaded.
        JsonObject kept = server.data.records("orders.payments").get(0).getAsJsonObject();
        String page = server.baseUrl() + "/paygate?orderId=" + kept.get("orderId").getAsString();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        String gateway = fetch(page);
        // The gateway page shows the same amount with two decimals.
        assertTrue(gateway.contains("Rs. 20900.50"));
        // Takes the first href on the page: indexOf plus 6 skips the six characters of href=" and
        // the end stops at the quote before >Pay<.
        String pay = gateway.substring(gateway.indexOf("href=\"") + 6, gateway.indexOf("\">Pay<"));
        assertTrue(fetch(pay).contains("continueButton"));
        // kept was read before the Pay link was fetched, yet now says SUCCESS, so the server
        // updates that record object in place.
        assertEquals("SUCCESS", kept.get("status").getAsString());

        // Robolectric runs no page events, so the test calls onPageFinished itself with the pay
        // URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, pay);
        // The client then loads a URL calling MyAndroid.onMyClicked(), and the test runs that
        // bridge method directly.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("MyAndroid.onMyClicked()"));
        ((JsBridge) shadowOf(web).getJavascriptInterface("MyAndroid")).onMyClicked();
        // The bridge starts MainFragmentActivity with launchType normal and finishes the hub.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("normal", next.getStringExtra("launchType"));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void refusesAZeroAdvanceAndAsksBeforeCancellingThePayment() {
        PaymentOptions options = Screens.top(hub, PaymentOptions.class);
        options.getView().findViewById(R.id.radioAdvancePayment).performClick();
        ((EditText) options.getView().findViewById(R.id.edit_advance_amount)).setText("0");
        options.getView().findViewById(R.id.button_continue).performClick();
        // A zero advance stops at a toast and creates no payment record.
        assertEquals("Amount Should be Greater than Zero", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data.records("orders.payments").size());

        ((EditText) options.getView().findViewById(R.id.edit_advance_amount)).setText("5000");
        options.getView().findViewById(R.id.button_continue).performClick();
        Screens.top(hub, PaymentFragment.class);
        // A valid advance is stored as 5000.00, with two decimals, once PaymentFragment is on top.
        assertEquals("5000.00", server.data.records("orders.payments").get(0).getAsJsonObject().get("amount").getAsString());

        // Going back from the payment screen asks before cancelling; yes finishes the hub and
        // starts MainFragmentActivity.
        hub.onBackPressed();
        AlertDialog ask = (AlertDialog) Screens.dialog();
        assertEquals("Do you want to cancel the transaction ?", Screens.text(ask.getWindow().getDecorView(), android.R.id.message));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(hub::isFinishing);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    /** What the WebView's browser would load. */
    private static String fetch(String url) throws Exception {
        // Opens the URL's stream, reads the whole body as UTF-8 and closes the stream through
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
