/*
 * Lets the user scan one barcode with the camera and returns its text to the calling activity
 * under the Barcode extra. The scanner view passes each decode to handleResult, which shows the
 * text, vibrates and finishes 100 ms later with result code 0. The camera starts in onResume and
 * stops in onPause, so it runs only while this screen is in front. Done returns whatever text is
 * shown, and cancel finishes with result code 16 and no data.
 */
package com.zenvotor.e_dataform.ui.barcode.zxing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.ui.BaseActionBarActivity;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarScannerActivity extends BaseActionBarActivity implements ZXingScannerView.ResultHandler {

    TextView capturedCode;
    private static final String TAG = "BarScannerActivity";

    private ZXingScannerView mScannerView;

    /**
     * Extra key under which the caller reads the scanned text, both after done and after the
     * automatic finish that follows a scan.
     */
    public static final String BarcodeObject = "Barcode";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.zxing_bar_code_capture);
        mScannerView =  findViewById(R.id.scannerView);
        capturedCode = findViewById(R.id.captured_code);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a result code different from the 0 used when a code is returned, and sends
                // no intent, so the caller gets no Barcode extra.
                setResult(16);
                finish();
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done returns only once a scan has filled the text view; otherwise a toast is
                // shown and the activity stays open.
                if(capturedCode.getText() == null || capturedCode.getText().toString().isEmpty())
                {
                    Toast.makeText(BarScannerActivity.this, "No Code detected", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(BarcodeObject, capturedCode.getText().toString());
                setResult(0, intent);
                finish();
            }
        });
        this.setFinishOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(100);
        }

        Log.v(TAG, rawResult.getText()); // Prints scan results
        Log.v(TAG, rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
        // The text is shown first because the delayed task below reads it back from the view
        // rather than from rawResult.
        capturedCode.setText(rawResult.getText());
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            // Posted on the main looper, so the scanned code stays on screen for 100 ms before the
            // activity finishes with it.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(BarcodeObject, capturedCode.getText().toString());
                    setResult(0, intent);
                    finish();
                }
            }, 100); //Will not allow user to continue scanning
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
