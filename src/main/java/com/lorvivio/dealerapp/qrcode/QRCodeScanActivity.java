/*
 * Runs the camera only while the activity is in the foreground: onResume starts the preview and
 * onPause stops it. decodeSingle reports one decoded code to onScanned, which sets the result and
 * finishes, so each launch returns at most one code.
 */
package com.lorvivio.dealerapp.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.dealer2.LayoutRes;
import app.dealer2.ViewIds;

/**
 * The points screens' camera scanner: decodes one code and finishes with RESULT_OK and its text
 * under "qrcode_data". Back leaves with RESULT_CANCELED.
 */
public class QRCodeScanActivity extends Activity {
    DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_qrcode_scan);
        barcodeView = findViewById(ViewIds.preview_view);
        // decodeSingle stops decoding after the first result, so onScanned runs once even if more
        // codes come into view.
        barcodeView.decodeSingle(this::onScanned);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here releases the camera whenever the activity leaves the foreground, and
        // onResume takes it back.
        barcodeView.pause();
    }

    private void onScanned(BarcodeResult result) {
        setResult(RESULT_OK, new Intent().putExtra("qrcode_data", result.getText()));
        finish();
    }
}
