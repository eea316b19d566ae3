/*
 * A TableLayout that applies the app's background color whether it is created in code or inflated
 * from XML.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

public class XMWTableLayout extends TableLayout {
	public XMWTableLayout(Context context) {
		super(context);
		setBackgroundResource(R.color.bg_color);
	}

	public XMWTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.bg_color);
	}

}
