// Stand-in for the points module's camera QR scanner screen (a device camera). It hands back, as
// the scanner hands back what it read, the code given to it in its launching intent's
// "qrcode_data" extra; launched without one it returns RESULT_OK with no code, as a scan that read
// nothing.
package com.lorvivio.dealerapp.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRCodeScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String code = getIntent().getStringExtra("qrcode_data");
        if (code != null) result.putExtra("qrcode_data", code);
        setResult(RESULT_OK, result);
        finish();
    }
}
