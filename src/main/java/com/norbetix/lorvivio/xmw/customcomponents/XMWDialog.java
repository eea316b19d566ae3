/*
 * An AlertDialog subclass whose three constructors only pass an activity or context, optionally
 * with a theme resource, on to AlertDialog.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class XMWDialog extends AlertDialog {

    public XMWDialog(Activity mainActivity, int defaultStyle) {
        super(mainActivity, defaultStyle);
    }

    protected XMWDialog(Context mainActivity, int defaultStyle) {
        super(mainActivity, defaultStyle);
    }

    public XMWDialog(Context mainActivity) {
        super(mainActivity);
    }


}
