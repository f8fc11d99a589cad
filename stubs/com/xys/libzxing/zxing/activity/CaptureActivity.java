// Stand-in for libzxing's CaptureActivity, the camera QR-code scanner. There is no camera here: on create it
// answers at once with result code 2016 and extra "result" = the text the system property
// "startv.scan.result" holds, or, with no such setting, finishes with RESULT_CANCELED.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    private static final int RESULT_SCANNED = 2016;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("startv.scan.result");
        if (text != null) {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_SCANNED, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
