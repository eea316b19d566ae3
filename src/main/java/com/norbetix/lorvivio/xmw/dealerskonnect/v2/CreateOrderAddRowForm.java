/*
 * Builds the shared simple-form screen through the parent form, then lets the field tagged SHIP_TO
 * show up to ten lines.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.HashMap;

@Keep
public class CreateOrderAddRowForm extends SimpleDotForm {


    public CreateOrderAddRowForm(DotFormPost dotFormPost,
                              HashMap<String, Object> forwardedDataDisplay,
                              HashMap<String, Object> forwardedDataPost,
                              HashMap<String, Object> localMap)
    {
        super(dotFormPost, forwardedDataDisplay, forwardedDataPost, localMap);
    }
    public CreateOrderAddRowForm() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        Log.e("CreateOrderAddRowForm", "onCreateView........");
        this.inflateScreen(rootView);
        // Must run after inflateScreen, because it searches mainLayout. A form with no SHIP_TO
        // view would make setMaxLines throw a NullPointerException.
        setShipTo();
        return rootView;
    }

    public void setShipTo() {
        XMWTextView shipTo = (XMWTextView) mainLayout.findViewWithTag("SHIP_TO");
        shipTo.setMaxLines(10);
    }
}
