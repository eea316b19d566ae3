package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast; makeText is Toast's own.
 */
public class XMWToast extends Toast {

    public XMWToast(Context context) {
        super(context);
    }
}
