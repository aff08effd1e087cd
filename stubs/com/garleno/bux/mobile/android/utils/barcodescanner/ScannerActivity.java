package com.garleno.bux.mobile.android.utils.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR/barcode scanner activity (a camera device, not rebuilt here). It answers the
 * action com.garleno.bux.mobile.android.utils.barcodescanner.SCAN that QrScanner and
 * WebviewActivity start, and returns at once what the camera would have read, taken from the
 * starting intent: a code in the "SCAN_RESULT" extra, or a text reading in "ocr" / "ocrText".
 * With neither it returns as cancelled, passing on a "goToQRHelp" extra when given.
 */
public class ScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent request = getIntent();
        boolean read = request.getStringExtra("SCAN_RESULT") != null || request.getStringExtra("ocr") != null;
        // Every extra of the request goes back in the result, OK or cancelled, so the caller reads
        // back exactly what it sent.
        setResult(read ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(request));
        finish();
    }
}
