/*
 * A radio button styled from shared constants and resources that keeps single selection itself
 * through its own checked-change listener. It also carries an attachment object and reports errors
 * by refocusing, shaking and showing a toast.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWRadioButton extends AppCompatRadioButton implements CompoundButton.OnCheckedChangeListener {
	Context context;
	/**
	 * Opaque payload; XMWSearchDialog reads it back as the String search-by code of a checked
	 * button.
	 */
	Object attachData;

	public XMWRadioButton(Context context) {
		super(context);
		this.context = context;
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTextColor(getResources().getColor(R.color.body_color));
		setButtonDrawable(R.drawable.theme_radiobutton);
		setTypeface(AppUtils.getTypeface(context, 2));
		setOnCheckedChangeListener(this);
	}

	public Object getAttachData() {
		return attachData;
	}

	/**
	 * Unchecks every other compound button in the parent group when this one gets checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (getParent() instanceof RadioGroup) {
			RadioGroup parentGroup = (RadioGroup) getParent();
			if (buttonView == this && isChecked) {
				int childCount = parentGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					if (parentGroup.getChildAt(i) instanceof CompoundButton) {
						RadioButton rb = (RadioButton) parentGroup.getChildAt(i);
						if (rb != this) {
							// Unchecking a sibling fires that sibling's own listener with
							// isChecked false, which does nothing, so this loop does not recurse.
							rb.setChecked(false);
						}
					}
				}
			}
		}

	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	@Override
	public void setError(CharSequence error) {
		// A null error returns early, so nothing is shaken or shown.
		if (error == null) {
			return;
		}
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		AppUtils au = new AppUtils();
		au.showToast(context, error.toString());

	}

}
