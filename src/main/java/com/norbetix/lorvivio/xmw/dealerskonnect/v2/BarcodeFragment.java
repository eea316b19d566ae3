/*
 * A SimpleDotForm whose form is submitted from a barcode scan. startScanning launches the ZXing
 * scanner through IntentIntegrator bound to this fragment, so the result arrives in
 * onActivityResult. There the scanned text is written into the XMWEditText tagged with the current
 * barcode scan context. sendButtonAction then posts a copy of the form data through FormPoster,
 * using the form's "SUBMIT" element.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;

import java.util.HashMap;

import form.ElementDefinition;
import app.productsearch.FormPoster;
import app.rpc.JsonSerializer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

@Keep
public class BarcodeFragment extends SimpleDotForm {

  public BarcodeFragment(DotFormPost dotFormPost,
          HashMap<String, Object> dataForNextScreenDisplay,
          HashMap<String, Object> dataForNextScreenPost,
          HashMap<String, Object> buttonAttachData) {

    super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost,
            buttonAttachData);
  }

  public BarcodeFragment() {
    super();
  }

  private void startScanning() {
    // forSupportFragment makes the scan result come back to this fragment's onActivityResult
    // instead of the activity's.
    IntentIntegrator zxingScanner = IntentIntegrator.forSupportFragment(this);
    zxingScanner.initiateScan();
  }

  XMWActivity activity;

  @Override
  public void onActivityResult(int requestCode, int resultCode,
          Intent intent) {
    Log.e("SimpleDotForm", "@@@@@@@@@@@scan data received...");
    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    // parseActivityResult yields null for results that are not scan results, and those are
    // ignored.
    if (scanningResult != null) {
      // Null contents means no barcode came back, for example when the user left the scanner; only
      // a toast is shown and nothing is posted.
      if (scanningResult.getContents() == null) {
        Log.v("SimpleDotForm", "No scan data received");
        Toast.makeText(activity, "No scan data received!", Toast.LENGTH_SHORT).show();
      } else {
        Log.v("SimpleDotForm", "Scan data received");
        String scanContent = scanningResult.getContents();
        String scanFormat = scanningResult.getFormatName();
        Log.v("SimpleDotForm", "scanContent = " + scanContent);
        Log.v("SimpleDotForm", "scanFormat = " + scanFormat);
        // The target field is found by the tag stored as the current scan context; if no view in
        // the main layout carries that tag, the scan is dropped without posting.
        String barcodeScannerContext = XMWBarcodeEditText.getCurrentBarcodeScanContext();
        XMWEditText barCodeEt = (XMWEditText) getMainLayout().findViewWithTag(barcodeScannerContext);
        if (barCodeEt != null) {
          barCodeEt.setText("");
          barCodeEt.setText(scanContent);
          String data = barCodeEt.getText().toString();
          sendButtonAction(data);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate so the toast in onActivityResult and the FormPoster call have a context.
    activity = (XMWActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void sendButtonAction(String barcodeData) {
    // Work on a copy of the form post
    DotFormPost dotFormPost = (DotFormPost) JsonSerializer.decode(JsonSerializer.encode(this.dotFormPost));
    // The submit element is taken by the "SUBMIT" key; if the form has no such element, null is
    // passed on to buildPost.
    ElementDefinition sendElem = (ElementDefinition) dotForm.getElements().get("SUBMIT");
    new FormPoster().buildPost(getDotForm(), activity, getMainLayout(),
            dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost,
            true, sendElem);
  }
}
