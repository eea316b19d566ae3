/*
 * Text label with the app's standard text size, body colour and typeface. The multi-select
 * component uses it for its title and for each chosen item. Its setError shows a shake animation
 * and a toast instead of the platform's error display.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWLabel extends TextView {

    Context context;

    /**
     * Constructor
     */
    public XMWLabel(Context context) {
        super(context);
        this.context=context;
        // The size is given in dip, so it scales with screen density but ignores the user's
        // font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        setTextColor(getResources().getColor(R.color.body_color));
        setTypeface(AppUtils.getTypeface(context, 2));

    }

    public XMWLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        setTextColor(getResources().getColor(R.color.body_color));
        setTypeface(AppUtils.getTypeface(context, 2));
    }

    /**
     * Highlights the error by showing the message as well as animating the component to shake
     */
    @Override
    public void setError(CharSequence error) {
        // super.setError is not called, so no error icon or popup appears. The message goes only
        // to a toast, after focus is taken and the shake starts.
        this.clearFocus();
        this.requestFocus();
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        this.startAnimation(shake);
        AppUtils utils=new AppUtils();
        // error must be non-null.
        utils.showToast(context, error.toString());
    }

    /**
     * Only delegates to the parent, so the colour set in the constructor stays in effect until a
     * caller overrides it.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }



}
