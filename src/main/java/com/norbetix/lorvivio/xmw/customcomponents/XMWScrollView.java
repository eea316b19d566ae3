/*
 * A ScrollView, built only from XML attributes, that applies the app's background color.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

public class XMWScrollView extends ScrollView {

	public XMWScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.bg_color);
	}

}
