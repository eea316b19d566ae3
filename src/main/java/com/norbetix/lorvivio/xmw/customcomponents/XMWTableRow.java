/*
 * A TableRow that takes a resource background when built in code and a background from
 * AppUtils.createButtonBackground when inflated from XML. It also has a setError that refocuses
 * the row, shakes it and toasts the message.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWTableRow extends TableRow {
	Context context;
	Object attachData;

	public XMWTableRow(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.custom_row_background);
	}

	public XMWTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundDrawable(AppUtils.createButtonBackground(context, null));
		
	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		// The shake always plays, but the toast is skipped for a null or empty message.
		if (error != null && error.length() > 0) {
			AppUtils au = new AppUtils();
			au.showToast(context, error.toString());
		}

	}
}
