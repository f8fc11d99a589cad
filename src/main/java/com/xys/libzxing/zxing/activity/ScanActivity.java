/*
 * Shows the string extra named "result" from the launching intent in a text view.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.xys.libzxing.R;

public class ScanActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan2);
		Bundle extras = getIntent().getExtras();
		String result=extras.getString("result");
		TextView tv = (TextView) findViewById(R.id.tv_result);
		tv.setText(result);
	}
}
