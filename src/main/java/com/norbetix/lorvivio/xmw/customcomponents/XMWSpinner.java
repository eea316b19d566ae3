/*
 * An AppCompatSpinner that can carry an attachment object, reports errors with a shake and a
 * toast, and calls an extra listener after every programmatic setSelection.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatSpinner;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWSpinner extends AppCompatSpinner {
	
	Context context;
	Object attachData;
	OnItemSelectedListener listener;

	public XMWSpinner(Context context) {
		super(context);
		this.context = context;
		setMinimumHeight(35);
		setBackgroundResource(R.drawable.theme_spinner);
	}

	/**
	 * This constructor and the AttributeSet one skip the minimum height and theme background and
	 * leave the context field unset; setError uses getContext(), so it works whichever constructor
	 * was used.
	 */
	public XMWSpinner(Context context, int mode) {
		super(context, mode);
	}

	public XMWSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
		AppUtils au = new AppUtils();
		// The error must be non-null because toString is called on it.
		au.showToast(getContext(), error.toString());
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
			// Parent and view arrive as null and id as 0; only position carries meaning.
			listener.onItemSelected(null, null, position, 0);
		}
	}
}
