/*
 * A Spinner with a theme background and an extra listener, which setSelection calls after every
 * programmatic selection alongside the Spinner's normal selection listener.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWSearchField extends Spinner {
	
	Context context;
	Object attachData;
	/**
	 * Separate from the listener set by setOnItemSelectedListener; both may be active at once.
	 */
	OnItemSelectedListener listener;

	public XMWSearchField(Context context) {
		super(context);
		this.context = context;
		// The minimum height is 35 raw pixels, not scaled by screen density.
		setMinimumHeight(35);		

		setBackgroundResource(R.drawable.theme_spinner);
	}

	public Object getAttachData() {
		return attachData;
	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		if (error != null && error.length() > 0) {
			AppUtils au = new AppUtils();
			au.showToast(context, error.toString());
		}

	}

	/**
	 * fires event even if the value was previously selected
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedEvenIfUnchangedListener(
			OnItemSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Changes the selection and notifies the listener, even if the position is unchanged.
	 */
	public void setSelection(int position) {
		super.setSelection(position);

		if(listener != null) {
			// Parent view and item view are passed as null and the id as 0, so the listener may
			// rely only on position.
			listener.onItemSelected(null, null, position, 0);
		}
	}
}
