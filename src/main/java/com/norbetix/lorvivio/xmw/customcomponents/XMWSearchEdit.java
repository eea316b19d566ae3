/*
 * A labelled input row: a label on the left and, on the right, a text field with a search button
 * beside it. The constructor stores its arguments and only then draws the row, so every field is
 * set before drawComponent runs. Pressing the button hands the enclosing activity, the target
 * layout, the field's tag, the extra search string and the master value mapping to
 * SearchDialogHelper.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;
import app.productsearch.SearchDialogHelper;

public class XMWSearchEdit extends LinearLayout {
	Context context;
	Object attachData;
	String tag;
	String labelText;
	boolean optional;
	XMWLinearLayout mainLayout;
	String searchBy = "";
	String masterValueMapping = "";

	public XMWSearchEdit(Context context, String tag, String labelText,
			boolean optional, XMWLinearLayout mainLayout, String extraSearch, String masterValueMapping) {
		super(context);
		this.context = context;
		this.tag = tag;
		this.labelText = labelText;
		this.optional = optional;
		this.mainLayout = mainLayout;
		// The extraSearch argument is kept under the name searchBy and forwarded unchanged on each
		// button press.
		this.searchBy = extraSearch;
		this.masterValueMapping = masterValueMapping;
		drawComponent();
	}

	public void drawComponent() {
		try {
			XMWLabel label = new XMWLabel(context);
			// A required field is marked with a leading asterisk, so a label "Name" shows as
			// "*Name".
			if (!optional) {
				label.setText("*" + labelText);

			} else {
				label.setText(labelText);
			}
			LinearLayout.LayoutParams labelParent = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			label.setLayoutParams(labelParent);
			
			LinearLayout searchEditWrapper = new LinearLayout(context);
			LinearLayout.LayoutParams valueParent = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			searchEditWrapper.setLayoutParams(valueParent);
			searchEditWrapper.setOrientation(LinearLayout.HORIZONTAL);
			searchEditWrapper.setGravity(Gravity.BOTTOM);

			XMWEditText edit = new XMWEditText(context);
			// Weights 5 and 1 inside the wrapper give the text field five sixths of the right half
			// and the button one sixth.
			edit.setLayoutParams(new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 5.0f));
			edit.setTag(tag);
			XMWButton searchButton = new XMWButton(context);
			searchButton.setBackgroundResource(R.drawable.xmw_search1);
			TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					10,
					getResources().getDisplayMetrics());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			searchButton.setLayoutParams(param);
			searchButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			searchButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SearchDialogHelper sdh = new SearchDialogHelper();
					// The context must be an XMWActivity; this cast runs at click time, outside
					// the try block, so a different context throws at that point.
					sdh.showSearchForTextField((XMWActivity) context,
							mainLayout, tag, searchBy, masterValueMapping);

				}
			});

			searchEditWrapper.addView(edit);
			searchEditWrapper.addView(searchButton);

			this.addView(label);
			this.addView(searchEditWrapper);
		} catch (Exception e) {
			e.printStackTrace();
		}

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
		// The shake always plays; the toast appears only for a non-empty message.
		if (error != null && error.length() > 0) {
			AppUtils au = new AppUtils();
			au.showToast(context, error.toString());
		}

	}
}
