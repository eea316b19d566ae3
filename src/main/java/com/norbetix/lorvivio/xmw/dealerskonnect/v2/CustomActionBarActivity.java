/*
 * Base activity that records whether it is alive: isAilve becomes true in onCreate and false in
 * onDestroy, each set before the super call.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

@Keep
public class CustomActionBarActivity extends AppCompatActivity {
	public boolean isAilve=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAilve=true;
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		isAilve=false;
		super.onDestroy();
	}
}
