/*
 * Base AppCompat activity whose public isAilve flag is true from the start of onCreate until
 * onDestroy, letting other code check whether it is still live.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

@Keep
public class CustomActionBarActivity extends AppCompatActivity {
	
	public boolean isAilve = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAilve = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		isAilve = false;
		super.onDestroy();
	}

}
