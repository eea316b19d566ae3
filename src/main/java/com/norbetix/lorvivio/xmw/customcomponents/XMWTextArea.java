/*
 * A TextView styled as a multi-line text area; both constructors apply the same background, text
 * size, typeface and a minimum of three lines.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWTextArea extends TextView {
	Context context;
	/**
	 * Opaque payload exposed through getAttachData and setAttachData; nothing in this class reads
	 * it.
	 */
	Object attachData;

	public XMWTextArea(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.theme_others);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(AppUtils.getTypeface(context, 2));
		this.setMinLines(3);
	}

	public XMWTextArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(R.drawable.theme_others);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(AppUtils.getTypeface(context, 2));
		this.setMinLines(3);
	}

	public Object getAttachData() {
		return attachData;
	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		AppUtils au = new AppUtils();
		au.showToast(context, error.toString());

	}

}
