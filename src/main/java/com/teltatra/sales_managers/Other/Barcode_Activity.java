/*
 * Runs a camera scanner view while the screen is in front and closes after the first decoded code.
 * The camera starts in onResume and stops in onPause, and the result handler is set again on each
 * resume, so returning to the screen scans again.
 */
package com.teltatra.sales_managers.Other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.teltatra.sales_managers.Classes.Global_Varible;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen scanner opened by Add_new_item, Item_details2 and Buy_items. The scanned code is
 * left in Global_Varible (getBarcode / getScannedBarcode) for the screen that resumes.
 */
public class Barcode_Activity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        ((Global_Varible) getApplicationContext()).setBarcode(result.getText());
        // Finishing leads to onPause, which stops the camera, so each opening yields one code.
        finish();
    }
}
