/*
 * A RadioGroup with the light background color in both constructors and a setError that refocuses
 * the group, shakes it and toasts the message.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWRadioGroup extends RadioGroup {
	Context context;

	public XMWRadioGroup(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.color.lite_bg_color);
	}

	public XMWRadioGroup(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		setBackgroundResource(R.color.lite_bg_color);
	}

	/**
	 * Not an override, since RadioGroup has no setError; error must be non-null because toString
	 * is called on it.
	 */
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		AppUtils au = new AppUtils();
		au.showToast(context, error.toString());

	}

}
