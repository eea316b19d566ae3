/*
 * Builds a labelled text field with a camera button beside it, so the field can be filled by a
 * barcode scan. The constructor stores its inputs and then calls drawComponent, which adds the
 * label and a row holding the edit text and the button. Tapping the button does one of two things:
 * it starts a ZXing scan through the fragment, or it asks for camera permission. Before a scan
 * starts, it records the edit text's tag in a static field shared by every instance, which
 * getCurrentBarcodeScanContext exposes to whatever handles the result. getBarcodeText reads the
 * field back using that same tag.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import com.google.zxing.integration.android.IntentIntegrator;

import app.productsearch.AppUtils;

public class XMWBarcodeEditText extends LinearLayout {

    /**
     * Holds the tag of the edit text whose scan was started last. It is static, so a tap on any
     * instance overwrites it, and it stays empty until the first scan starts.
     */
    static String g_barCodeFieldTagInContext = "";

    /**
     * Holds an arbitrary object supplied by the caller; this class only stores and returns it.
     */
    Object attachData;

    XMWActivity context;

    XMWFragment fragment;

    String tag = "";

    String labelText = "";

    boolean optional;

    XMWLinearLayout mainLayout;

    String searchBy;

    String masterValueMapping;

    public XMWBarcodeEditText(XMWActivity context, XMWFragment f, String tag, String labelText, boolean optional, XMWLinearLayout mainLayout, String searchBy, String masterValueMapping) {

        super(context);

        this.context = context;

        this.fragment = f;

        this.tag = tag;

        this.labelText = labelText;

        this.optional = optional;

        this.mainLayout = mainLayout;

        this.searchBy = searchBy;

        this.masterValueMapping = masterValueMapping;

        // Sets the view tag to the element id; the inner edit text gets this id plus a fixed
        // suffix.
        setTag(tag);

        drawComponent();
    }

    private boolean checkCameraPermission() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public static String getCurrentBarcodeScanContext() {
        return g_barCodeFieldTagInContext;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
    }

    public void drawComponent() {
        try {
            Log.d("XMWBarcodeEditText", "drawComponent()");

            Log.d("XMWBarcodeEditText", "Element id = " + this.tag);

            XMWLabel label = new XMWLabel(context);

            // Required fields get a leading asterisk, e.g. a label "Qty" shows as "*Qty" unless
            // optional is true.
            label.setText((optional ? "" : "*") + labelText);

            // A width of 0 with weight 1, both here and on the input row, splits this layout's
            // width evenly between the label and the input row.
            label.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            this.addView(label);

            LinearLayout editTextLayout = new LinearLayout(context);

            editTextLayout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            editTextLayout.setOrientation(LinearLayout.HORIZONTAL);

            editTextLayout.setGravity(Gravity.BOTTOM);

            XMWEditText text = new XMWEditText(context);

            // Weights of 5 here and 1 on the button give the edit text five sixths of the row and
            // the camera button one sixth.
            text.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));

            // getBarcodeText and the scan context both find the edit text by this tag, so the
            // suffix must match the string built in both places.
            text.setTag(tag + "_XMWEditText");

            XMWButton forBarcodeButton = new XMWButton(context);

            forBarcodeButton.setTag("Barcode_scan");

            forBarcodeButton.setBackgroundResource(R.drawable.xmw_camera1);

            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            forBarcodeButton.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            forBarcodeButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            editTextLayout.addView(text);

            editTextLayout.addView(forBarcodeButton);

            this.addView(editTextLayout);

            forBarcodeButton.setOnClickListener(new OnClickListener() {

                @Override

                public void onClick(View view) {

                    // Without camera permission the tap only requests it and no scan starts, so
                    // the user has to tap again once permission is granted.
                    if (hasCameraAccess(XMWBarcodeEditText.this)) {

                        // Recorded before the scan starts, so getCurrentBarcodeScanContext already
                        // names this field when the result is handled.
                        g_barCodeFieldTagInContext = tag + "_XMWEditText";

                        if (fragment != null) {

                            // forSupportFragment ties the scan to the fragment, so the ZXing
                            // result is delivered to that fragment's onActivityResult rather than
                            // the activity's.
                            IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(fragment);

                            scanIntegrator.initiateScan();

                        } else {

                            Log.d("XMWBarcodeEditText", "Fragment is null");

                        }

                    } else if (!hasCameraAccess(XMWBarcodeEditText.this)) {

                        // Passes request code 0 to requestPermissions; the user's answer arrives
                        // in the activity's onRequestPermissionsResult.
                        requestCameraAccess(XMWBarcodeEditText.this);

                    }

                }

            });

        } catch (Exception e) {

            // A failure while building only prints the stack trace, which can leave the component
            // with only some of its children added.
            e.printStackTrace();

        }

    }

    public Object getAttachData() {
        return attachData;
    }

    public String getBarcodeText() {

        // Looks the edit text up by its tag instead of keeping a reference, and returns an empty
        // string if no child carries that tag.
        EditText text = (XMWEditText) findViewWithTag(tag + "_XMWEditText");

        if (text != null) {
            return text.getText().toString();
        }

        return "";
    }

    static boolean hasCameraAccess(XMWBarcodeEditText barcode_edittext) {
        return barcode_edittext.checkCameraPermission();
    }

    static void requestCameraAccess(XMWBarcodeEditText barcode_edittext) {
        barcode_edittext.requestCameraPermission();
    }

    public void setAttachData(Object attachData) {
        this.attachData = attachData;
    }

    public void setError(CharSequence text) {

        // Drops focus and requests it again, then plays the shake animation on the whole
        // component.
        this.clearFocus();

        this.requestFocus();

        Animation shake = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.shake);

        this.startAnimation(shake);

        // A toast appears only for non-empty text, so null or an empty string gives just the
        // shake.
        if (text != null && text.length() > 0) {
            AppUtils utils = new AppUtils();
            utils.showToast(context, text.toString());
        }

    }
}
