/*
 * A Button with the app's shared look: minimum height, text size in dip, a themed background, text
 * colour and a bold typeface from AppUtils. Both constructors apply the same styling; one serves
 * inflation from XML with attributes, the other creation in code.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.AppUtils;

public class XMWButton extends Button {

    /**
     * Holds a payload supplied by the caller; nothing here reads it, and only getAttachData
     * returns it.
     */
    Object attachData;

    public XMWButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_LARGE);
        this.setBackgroundResource(R.drawable.theme_button);
        this.setTextColor(getResources().getColor(R.color.button_color));
        this.setTypeface(AppUtils.getTypeface(context, Typeface.BOLD));
    }

    public XMWButton(Context context) {

        super(context);

        this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_LARGE);
        this.setBackgroundResource(R.drawable.theme_button);
        this.setTextColor(getResources().getColor(R.color.button_color));
        this.setTypeface(AppUtils.getTypeface(context, Typeface.BOLD));
    }

    public Object getAttachData() {
        return attachData;
    }

    public void setAttachData(Object attachData) {
        this.attachData = attachData;
    }
}
