/*
 * A CheckBox styled with the shared text size, body colour, themed check drawable and AppUtils
 * typeface, applied the same way in both constructors. The constructors also keep the context for
 * setError, which replaces the standard error display with a focus change, a shake animation and a
 * toast.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWCheckBox extends CheckBox {

    Context context;

    Object attachData;

    public XMWCheckBox(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);

        this.setTextColor(getResources().getColor(R.color.body_color));

        this.setButtonDrawable(R.drawable.theme_checkbox);

        this.setTypeface(AppUtils.getTypeface(context, 2));

        // Leaves a gap of 30 pixels between the check drawable and the label text.
        this.setCompoundDrawablePadding(30);
    }

    public XMWCheckBox(Context context) {

        super(context);

        this.context = context;

        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);

        this.setTextColor(getResources().getColor(R.color.body_color));

        this.setButtonDrawable(R.drawable.theme_checkbox);

        this.setTypeface(AppUtils.getTypeface(context, 2));

        this.setCompoundDrawablePadding(30);
    }

    public Object getAttachData() {
        return attachData;
    }

    public void setAttachData(Object attachData) {
        this.attachData = attachData;
    }

    /**
     * Overrides TextView.setError without calling super, so no error icon appears. error must be
     * non-null, since its toString is taken for the toast.
     */
    @Override
    public void setError(CharSequence error) {

        this.clearFocus();

        this.requestFocus();

        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);

        this.startAnimation(shake);

        AppUtils utils = new AppUtils();
        utils.showToast(context, error.toString());
    }

}
