/*
 * LinearLayout whose two constructors both set the app's bg_color resource as the background. The
 * multi-select component and the popup's content container are built on it. The touch override
 * only delegates to the parent.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

public class XMWLinearLayout extends LinearLayout {

    public XMWLinearLayout(Context context) {
        super(context);
        setBackgroundResource(R.color.bg_color);
    }


    public XMWLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.bg_color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


}
