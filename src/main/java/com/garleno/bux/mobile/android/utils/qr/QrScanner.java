/*
 * Starts a QR scan through an activity intent and routes what comes back. startScan launches the
 * scanner from the main activity when camera permission is granted, and it marks that activity as
 * scanning. handleScanResult takes the result code and data of the scan. It either forwards the
 * scanned content to ProfileService, or it clears the scanning flag and may open the help screen.
 */
package com.garleno.bux.mobile.android.utils.qr;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;

import com.garleno.bux.mobile.android.activities.ScannerQrHelpViewFragment;
import com.garleno.bux.mobile.android.conf.Bootstrap;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;

public class QrScanner {

    public static void startScan() {
        // Without camera permission nothing happens and the scanning flag stays as it was.
        if (Bootstrap.hasCameraPermission()) {
            References.getInstance().getMainActivity().setScanning(true);

            Intent intent = new Intent("com.garleno.bux.mobile.android.utils.barcodescanner.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            intent.putExtra("language", References.getInstance().getLanguage());
            intent.putExtra("showHelp", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The result is delivered to the main activity under request code 10023.
            References.getInstance().getMainActivity().startActivityForResult(intent, 10023);
        }
    }

    public static void handleScanResult(int resultCode, Intent data) {
        // On success the scanning flag is not cleared here.
        if (resultCode == RESULT_OK) {
            String url = data.getStringExtra("ocr");
            String urlText = data.getStringExtra("ocrText");

            if (urlText == null) {
                urlText = "";
            }

            // An "ocr" extra takes priority and goes to assignPincode along with its text, which
            // defaults to "". Otherwise the plain SCAN_RESULT is sent as a QR code.
            if (url != null) {
                ProfileService.getInstance().assignPincode(url, urlText);
            } else {
                String contents = data.getStringExtra("SCAN_RESULT");
                ProfileService.getInstance()
                        .sendQrCode(contents);
            }
        } else {
            References.getInstance().getMainActivity()
                    .setScanning(false);

            // The try also covers a null data intent on a cancelled result; the help screen opens
            // only when the scanner sets goToQRHelp.
            try {
                if (data.getBooleanExtra("goToQRHelp", false)) {
                    References.getInstance()
                            .getMainActivity()
                            .navigateToFragment(ScannerQrHelpViewFragment.class.getName(), Constants.animationGoRight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
