/*
 * Scans a barcode with the camera, hands the decoded data to Datas, then closes. The scanner
 * starts at once when camera permission is held; otherwise it starts from
 * onRequestPermissionsResult after a grant under code 101. Codes that are numeric once hyphens are
 * removed go to checkMyBook; all others are AES-decrypted with password and go to checkFarvast.
 */
package com.draneria.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.scottyab.aescrypt.AESCrypt;

import datas.Datas;

import java.security.GeneralSecurityException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import my_info.Info;

public class BarcodeScanner extends AppCompatActivity {

    ZXingScannerView scannerView;
    String password = "YOUR_AES_PASSWORD";
    String resultAfterDecrypt;

    Info info;
    Datas datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        info = new Info(this);
        datas = new Datas(this);

        if (!info.checkCAMERAPermission()) {
            info.checkPermission(101);

        } else {
            startScanner();
        }
    }

    private void startScanner() {
        scannerView = new ZXingScannerView(this);
        scannerView.setResultHandler(new ZXingScannerResultHandler());
        // Replaces the layout set in onCreate with the scanner view itself.
        setContentView(scannerView);
        scannerView.startCamera();

    }

    /**
     * Hyphens are removed before matching digits with an optional decimal part, so 12-9780000
     * counts as numeric while 12a does not.
     */
    private boolean isNumeric(String str) {
        str = str.replace("-","");
        String regex = "\\d+(?:\\.\\d+)?";
        return str.matches(regex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
            } else {
                info.myToast("برای استفاده از قابلیت اسکن بارکد، این دسترسی الزامیست", 2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scannerView != null) {
            scannerView.stopCamera(); // stop camera when activity destroyed
        }
    }

    class ZXingScannerResultHandler implements ZXingScannerView.ResultHandler {

        @Override
        public void handleResult(Result result) {
            final String resultCode = result.getText();
            if (!isNumeric(resultCode)){
                try {
                    resultAfterDecrypt = AESCrypt.decrypt(password,resultCode);
                    // The decrypted text is split around index 7: its first seven characters and
                    // everything from index 8 on, with the character at index 7 dropped.
                    final String farvast = resultAfterDecrypt.substring(0,7);
                    final String link = resultAfterDecrypt.substring(8);

                    new Handler().postDelayed(new Thread() {

                        @Override
                        public void run() {
                                datas.checkFarvast(farvast,link,resultCode);
                                finish();
                        }
                    },60);


                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    // A code that fails to decrypt leaves the activity open and resumes the
                    // preview so the next scan is handled.
                    info.myToast("کد اسکن شده معتبر نمی باشد", 2);
                    scannerView.resumeCameraPreview(this);
                }
            }else{
                // For 12-9780000 the page id is 12 and the value passed on is 9780000, since the
                // character at index 2 is skipped.
                int pageId = Integer.parseInt(resultCode.substring(0,2));
                String shabak = resultCode.substring(3);
                datas.checkMyBook(pageId,shabak);
                finish();
            }

        }
    }
}
