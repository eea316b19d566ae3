/*
 * A single-line TextView styled from shared constants that stores an attachment object and
 * replaces the standard error indicator with a shake and a toast.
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

public class XMWTextView extends TextView {
	Context context;
	Object attachData;

	
	public XMWTextView(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.theme_others);
		setTextColor(getResources().getColor(R.color.body_color));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setMaxLines(1);
		// setMinHeight takes pixels, so COMPONENT_HEIGHT is read as a pixel count.
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTypeface(AppUtils.getTypeface(context, 2));
	}

	
	public XMWTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Same setup as the code constructor, applied after the XML attributes, so these calls
		// override any background, color, size or line limit set in the layout file.
		setBackgroundResource(R.drawable.theme_others);
		setTextColor(getResources().getColor(R.color.body_color));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setMaxLines(1);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTypeface(AppUtils.getTypeface(context, 2));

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
		// error must be non-null because toString is called on it.
		AppUtils au = new AppUtils();
		au.showToast(context, error.toString());

	}

}
