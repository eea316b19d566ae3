package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.productsearch.SearchState;

/**
 * Added without a view over a form when one of its attachment slots is tapped. Asks for camera or
 * gallery and removes itself once the choice is made. The picture comes back to the activity under
 * request code 1 (camera, started by the form's cameraTask) or 2 (gallery); the activity hands it to
 * the form tagged dotFormId, which shows and uploads it for the attachment group.
 */
public class TransparentFragmentPickImage extends XMWFragment {

  private final String dotFormId;
  private final String attachmentGroupTag;

  public TransparentFragmentPickImage(String dotFormId, String attachmentGroupTag) {
    this.dotFormId = dotFormId;
    this.attachmentGroupTag = attachmentGroupTag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final XMWActivity activity = (XMWActivity) getActivity();
    String[] sources = {getString(R.string.camera), getString(R.string.gallery)};
    new AlertDialog.Builder(activity)
        .setItems(sources, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            activity.getSupportFragmentManager().popBackStack();
            if (which == 0) {
              ((SimpleDotForm) activity.getSupportFragmentManager().findFragmentByTag(dotFormId)).cameraTask(attachmentGroupTag);
            } else {
              SearchState.getInstance().setSearchKey(dotFormId);
              SearchState.getInstance().setSearchValue(attachmentGroupTag);
              activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            }
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            activity.getSupportFragmentManager().popBackStack();
          }
        })
        .show();
  }
}
