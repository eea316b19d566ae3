package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

/**
 * An EditText that applies the app's minimum height, text size, background and typeface in both
 * constructors, and reports errors by shaking and showing a toast.
 */
public class XMWEditText extends EditText {

    Context context;
    /**
     * Opaque object that callers attach and read back; this class never reads it.
     */
    Object attachData;
    /**
     * Constructor
     */
    public XMWEditText(Context context) {
        super(context);
        // Kept so setError can load the shake animation and show the toast.
        this.context=context;
        setMinHeight(ClientConstants.COMPONENT_HEIGHT_LARGE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        setBackgroundResource(R.drawable.theme_edittext);
        setTypeface(AppUtils.getTypeface(context, 2));
    }

    public XMWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setMinHeight(ClientConstants.COMPONENT_HEIGHT_LARGE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        setBackgroundResource(R.drawable.theme_edittext);
        setTypeface(AppUtils.getTypeface(context, 2));
    }

    /**
     * Get attached data
     */
    public Object getAttachData() {
        return attachData;
    }

    /**
     * Set attached data
     */
    public void setAttachData(Object attachData) {
        this.attachData = attachData;
    }

    /**
     * Highlights the error by showing the message as well as animating the component to shake
     */
    @Override
    public void setError(CharSequence error) {
        // Clearing focus before requesting it makes the field take focus again even if it already
        // had it.
        this.clearFocus();
        this.requestFocus();
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        this.startAnimation(shake);
        AppUtils utils=new AppUtils();
        // error must be non-null because toString is called on it. Since super is not called, no
        // platform error icon or popup is shown.
        utils.showToast(context, error.toString());
    }
}
