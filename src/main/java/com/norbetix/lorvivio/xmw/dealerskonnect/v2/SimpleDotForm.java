/*
 * Shows a form whose layout comes from a definition looked up by the FORM_ID in its arguments,
 * lets the user fill image attachment slots from the camera or gallery and barcode fields from a
 * scanner, and uploads each picked image at once. onCreate loads the post object and the three
 * maps from arguments, and onCreateView inflates the layout and calls inflateScreen, which draws
 * the form and locates the submit button. Because camera and picker results arrive in a later
 * onActivityResult call, the target attachment tag, form id and photo path travel through the
 * SearchState singleton. Each upload disables the submit button until its response is handled, and
 * for DOT_FORM_31 onStop stores an order snapshot in encrypted preferences.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultipleAttachments;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import form.ElementDefinition;
import form.FormDefinition;
import app.productsearch.BitmapUtils;
import app.productsearch.EncryptedPrefs;
import app.productsearch.FormPoster;
import app.productsearch.ProgressMultipartEntity;
import app.productsearch.SearchState;

@Keep
public class SimpleDotForm extends XMWFragment implements XMWMultipleAttachments.OnAddAttachmentClickListener {

  /**
   * Set in inflateScreen; attachment groups, barcode fields and the submit button are all found in
   * it by tag, so it must be set before any of those lookups.
   */
  public XMWLinearLayout mainLayout;
  protected XMWActivity activity;
  static String TAG = "SimpleDotForm";
  /**
   * Stays empty until inflateScreen reads FORM_ID; it is the SearchState key for camera captures
   * and decides whether onStop saves an order.
   */
  protected String dotFormId = "";

  protected FormDefinition dotForm = null;
  protected DotFormDrawer dotFormDraw = null;
  /**
   * When true, the upload sends the file unchanged whatever its size; onActivityResult sets it
   * false before every camera or gallery upload.
   */
  boolean flagPdfUploaded = false;

  /**
   * Filled by findSubmitButton after drawing; uploads disable it and the upload result re-enables
   * it, and every use checks it for null.
   */
  Button submitButton = null;

  protected DotFormPost dotFormPost;
  protected HashMap<String, Object> dataForNextScreenDisplay;
  protected HashMap<String, Object> dataForNextScreenPost;
  protected HashMap<String, Object> buttonAttachData;

/**
 * No-argument constructor used when the framework re-creates the fragment; the fields then come
 * only from the arguments read in onCreate.
 */
public SimpleDotForm() {

}
  public FormDefinition getDotForm() {
    return dotForm;
  }

  /**
   * These values are kept only until onCreate, which replaces the maps whenever arguments are
   * present.
   */
  public SimpleDotForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> buttonAttachData) {
    this.dotFormPost = dotFormPost;
    this.dataForNextScreenDisplay = dataForNextScreenDisplay;
    this.dataForNextScreenPost = dataForNextScreenPost;
    this.buttonAttachData = buttonAttachData;
  }

  /**
   * The scanner result comes back through onActivityResult and is handled by its last branch,
   * because its request code is neither 1, 2 nor 30.
   */
  private void startScanning() {
    IntentIntegrator.forSupportFragment(this).initiateScan();
  }


  /**
   * Request code 1 selects the camera branch of onActivityResult. The result Intent does not carry
   * the target, so referenceId (the attachment group's tag), the form id and the photo path are
   * stored in SearchState first, and the camera writes to the file given as EXTRA_OUTPUT.
   */
  public void cameraTask(String referenceId) {
    //create new Intent
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Type 1 is the only type for which getOutputMediaFile returns a file.
    File file = getOutputMediaFile(1); // create a file to save the image

    //string to absolute path for file
    String filePathProfilePhoto = "";
    if (file != null) {
      filePathProfilePhoto = file.getAbsolutePath();
    } else {
      // Without a target file the camera is not started at all.
      Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
      return;
    }
    intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(activity, file));

    SearchState.getInstance().setSearchValue(referenceId);
    SearchState.getInstance().setSearchKey(dotFormId);
    SearchState.getInstance().setSearchLabel(filePathProfilePhoto);

    activity.startActivityForResult(intent, 1);
  }

  public void clearBitmap() { // no-op here; subclasses may override

  }

  /**
   * Takes the first element, in HashMap iteration order, whose key starts with "submit" in any
   * case and whose data type is FORM_SUBMIT, then finds its view by using the key as the tag.
   * Returns null if no form is loaded, no element matches or no view carries that tag.
   */
  public Button findSubmitButton() {
    Button submitButton = null;
    if (dotForm != null) {
      HashMap<String, ElementDefinition> elementMap = dotForm.getElements();
      for (String key : elementMap.keySet()) {
        ElementDefinition element = elementMap.get(key);

        if (key.toLowerCase().startsWith("submit")) {
          if (element.getDataType() != null && element.getDataType().equalsIgnoreCase("FORM_SUBMIT")) {
            submitButton = (Button) getMainLayout().findViewWithTag(key);
            break;
          }
        }


      }
    }

    return submitButton;
}

  /**
   * Read from the stored login response; every upload sends it as the authToken part.
   */
  public String getAuthToken() {
    return ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();
  }

  //returns unique dotFormId
  public String getDotFormId() {
    return this.dotFormId;
  }

  public XMWLinearLayout getMainLayout() {
    return mainLayout;
  }

  /**
   * Create a file for saving a captured image
   */

  public File getOutputMediaFile(int type) {
    File mediaStorageDir = new File(getActivity().getFilesDir(), "XMWCamera");
    Log.d(TAG, mediaStorageDir.getAbsolutePath());
    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      if (!mediaStorageDir.mkdirs()) {
        Log.e(TAG, "Oops! Failed create XMWCamera directory");
        return null;
      }
    }
    // Create a media file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    File mediaFile;
    if (type == 1) {
      mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    } else {
      return null;
    }
    return mediaFile;
  }

  /**
   * The authority is the package name plus ".provider"; the FileProvider registered under it must
   * cover the XMWCamera folder, or getUriForFile throws IllegalArgumentException.
   */
  public Uri getOutputMediaFileUri(Context context, File file) {
    return FileProvider.getUriForFile(context,
        context.getPackageName() + ".provider", file);
  }

  public Button getSubmitButton() {
    return submitButton;
  }


  /**
   * mainLayout is assigned before drawing because the drawer and findSubmitButton search it. Any
   * exception, such as a FORM_ID with no form definition leaving dotForm null, is only printed:
   * the screen stays partly drawn and submitButton stays null.
   */
  public void inflateScreen(View rootView) {
    try {
      XMWLinearLayout headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
      mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);
      for (String key : dataForNextScreenPost.keySet()) {
        // Each value is logged through its string form.
        Log.v("Debug", "dataForNextScreenPost:  key = " + key + "  value = " + dataForNextScreenPost.get(key));
      }
      // Drawers receive the post object and need its display data map to exist.
      if (dotFormPost.getDisplayData() == null) {
        dotFormPost.setDisplayData(new HashMap<String, Object>());
      }
      dotFormId = (String) buttonAttachData.get("FORM_ID");
      // The form id becomes the SearchState key, and the value is cleared so no reference from an
      // earlier screen carries over.
      SearchState.getInstance().setSearchKey(dotFormId);
      SearchState.getInstance().setSearchValue(null);
      Log.v("SimpledotForm", "dotFormId = " + dotFormId);
      dotForm = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
      dotFormDraw = new DotFormDrawer(activity, this, mainLayout);
      // SIMPLEADDROW_SAMEFORM forms are drawn with the add-row drawer; every other subtype uses
      // the plain form drawer.
      if (dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
        dotFormDraw.drawDotAddRowSameForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
      } else {
        dotFormDraw.drawDotForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
      }

      //dotSubmitButton finder and holder
      submitButton = findSubmitButton();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    Log.e("SimpleDotForm", "@@@@@@@@@@@scan data received...");
    // Code 1 is the camera capture started by cameraTask; a cancelled capture returns without
    // touching anything.
    if (requestCode == 1) {
      Log.e("photo", "enter");
      if (resultCode != Activity.RESULT_OK) {
        return;
      }

      SearchState.getInstance().getSearchKey();
      String referenceId = SearchState.getInstance().getSearchValue();
      String filePathProfilePhoto = SearchState.getInstance().getSearchLabel();
      flagPdfUploaded = false;
      if (filePathProfilePhoto != null) {
        Log.e("PODFragment", "11filePathProfilePhoto = " + filePathProfilePhoto);
        setCameraImage(referenceId, filePathProfilePhoto);
      } else {
        Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
      }
    } else if (requestCode == 2 || requestCode == 30) {
      SearchState.getInstance().getSearchKey();
      String referenceId = SearchState.getInstance().getSearchValue();

      String filePathProfilePhoto;
      android.util.Log.e("gallery", "enter");
      if (resultCode != Activity.RESULT_OK || intent == null) {
        return;
      }
      Uri selectedImageUri = intent.getData();
      String[] projection = {MediaStore.MediaColumns.DATA};
      Cursor cursor = activity
          .getContentResolver().query(selectedImageUri, projection, null, null,
              null);
      cursor.moveToFirst();
      int column_index = cursor.getColumnIndex(projection[0]);
      filePathProfilePhoto = cursor.getString(column_index);
      cursor.close();
      flagPdfUploaded = false;
      setGalleryImage(referenceId, filePathProfilePhoto);

      Log.e("PODFragment", "22filePathProfilePhoto = " + filePathProfilePhoto);
    } else {

      // Any other code is handed to the scanner library, which returns null when the result is not
      // a scan.
      IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
      if (result == null) {
        return;
      }
      if (result.getContents() != null) {
        Log.v("SimpleDotForm", "Scan data received");
        String contents = result.getContents();
        String formatName = result.getFormatName();
        Log.v("SimpleDotForm", "scanContent = " + contents);
        Log.v("SimpleDotForm", "scanFormat = " + formatName);
        // The barcode field that started the scan records its tag statically, and that tag finds
        // the field to fill; if no such field is in mainLayout the scan is dropped.
        String currentBarcodeScanContext = XMWBarcodeEditText.getCurrentBarcodeScanContext();
        XMWEditText intB = (XMWEditText) mainLayout.findViewWithTag(currentBarcodeScanContext);
        if (intB != null) {
          intB.setText("");
          intB.setText(contents);
        }
      } else {
        Log.v("SimpleDotForm", "No scan data received");
        Toast toast = Toast.makeText(activity, "No scan data received!", Toast.LENGTH_SHORT);
        toast.show();
      }
    }
  }


  /**
   * The attachment group's tag is passed to the picker fragment; it is the referenceId later used
   * to find the group. Adding to the back stack lets Back remove the transparent fragment.
   */
  @Override
  public void onClick(XMWMultipleAttachments groupView, ImageView attachementItem, int index) {
    Log.d(TAG, "onClick(XMWMultipleAttachments groupView, ImageView attachementItem, int index)");

    TransparentFragmentPickImage transparentFragment = new TransparentFragmentPickImage(dotFormId, (String) groupView.getTag());
    FragmentManager fm = activity.getSupportFragmentManager();
    fm
        .beginTransaction()
        .add(R.id.menu_detail_container, transparentFragment, "TransparentFragmentPickImage")
        .addToBackStack("TransparentFragmentPickImage")
        .commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Casting here means the fragment must be hosted by an XMWActivity.
    activity = (XMWActivity) this.getActivity();
    Bundle extras = this.getArguments();
    // With no arguments the constructor's values stay as they are, and null after the no-argument
    // constructor.
    if (extras != null) {
      if (extras.getSerializable("dotFormPost") instanceof DotFormPost) { // edit drill-downs put it as a JSON string; keep the constructor's then
        dotFormPost = (DotFormPost) extras.getSerializable("dotFormPost");
      }
      dataForNextScreenDisplay = (HashMap<String, Object>) extras.getSerializable("dataForNextScreenDisplay");
      dataForNextScreenPost = (HashMap<String, Object>) extras.getSerializable("dataForNextScreenPost");
      if (dataForNextScreenDisplay == null) {
        dataForNextScreenDisplay = new HashMap<String, Object>();
      }

      // The post map falls back to forwardedDataPost; when both keys are absent an empty map is
      // used, so inflateScreen can iterate it.
      if (dataForNextScreenPost == null) {
        // fall back to data forwarded under another key
        dataForNextScreenPost = (HashMap<String, Object>) extras.getSerializable("forwardedDataPost");
        if (dataForNextScreenPost == null) {
          dataForNextScreenPost = new HashMap<String, Object>();
        }

      }

      buttonAttachData = (HashMap<String, Object>) extras.getSerializable("buttonAttachData");
      if (buttonAttachData == null) {
        buttonAttachData = new HashMap<String, Object>();
      }
    }



  }

  /**
   * inflateScreen runs each time the view is created, so the form is redrawn and dotFormId read
   * again.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
    inflateScreen(v);
    return v;
  }

  @Override
  public void onStop() {
    super.onStop();

    // persist the order of this form as pending unless it is complete
    if ("DOT_FORM_31".equals(dotFormId)) {
      try {
        SharedPreferences orderPrefs = EncryptedPrefs.getEncryptedPreferences("CreatedOrder", activity);
        String product = orderPrefs.getString("PRODUCT", "");
        String orderStatus = orderPrefs.getString(product + "_Status", "");

        if (!orderStatus.equalsIgnoreCase("Complete")) { // save as pending order


          FormPoster formPoster = new FormPoster();
          formPoster.setActivity(activity);
          formPoster.setFormDef(dotForm);
          formPoster.setPost(dotFormPost);
          JSONObject orderJson = formPoster.buildOrderJson(mainLayout);

          SharedPreferences.Editor pref = orderPrefs.edit();
          pref.putString(product + "_Order", orderJson.toString());
          pref.putString(product + "_Status", "pending");

          // commit writes synchronously, so the snapshot is stored before the stop finishes; any
          // exception in this block is swallowed.
          pref.commit();
        } else { // Order is complete, drop the saved data

          SharedPreferences.Editor pref = orderPrefs.edit();
          pref.remove(product + "_Order");
          pref.remove(product + "_Status");
          pref.commit();
        }

      } catch (Exception e) {

      }
    }

  }


  //updating image to corresponding view widget and uploading file to server
  public void setCameraImage(String referenceID, String filePathProfilePhoto) {
    XMWMultipleAttachments groupView = (XMWMultipleAttachments) getMainLayout().findViewWithTag(referenceID);
    if (groupView != null) {

      groupView.getImageView(1);
      if (filePathProfilePhoto != null) {

        try {
          Bitmap imageBitmap = BitmapFactory.decodeFile(filePathProfilePhoto);
          imageBitmap = BitmapUtils.rotateByExif(imageBitmap, filePathProfilePhoto);

          groupView.setImageBitmap(1, imageBitmap);

          android.util.Log.e("Feedback_V2", "filePath-setCameraImage = " + filePathProfilePhoto);

          // The submit button is disabled only after the task starts and is re-enabled in the
          // task's result handler, so the form cannot be sent while the reference id is pending.
          new UploadAttachmentTask(groupView, 1, filePathProfilePhoto).execute();
          View widgetSubmitButton = this.submitButton;
          if (widgetSubmitButton != null) {
            widgetSubmitButton.setEnabled(false);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else {
        Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
      }
    }
  }

  //updating image to corresponding view widget and uploading file to server
  public void setGalleryImage(String referenceID, String filePathProfilePhoto) {


    if (filePathProfilePhoto != null) {
      XMWMultipleAttachments groupView = (XMWMultipleAttachments) getMainLayout().findViewWithTag(referenceID);
      if (groupView != null) {

        groupView.getImageView(1);
        Bitmap imageBitmap = BitmapFactory.decodeFile(filePathProfilePhoto);

        // Only paths containing "Camera" are checked for rotation. If reading the orientation
        // fails, slot 1 gets the unrotated bitmap, and the upload still goes ahead.
        if (filePathProfilePhoto.contains("Camera")) {
          try {
            imageBitmap = BitmapUtils.rotateByExif(imageBitmap, filePathProfilePhoto);
          } catch (IOException e) {
            e.printStackTrace();
          }

        }
        android.util.Log.e("image from gallery", filePathProfilePhoto + "");
        groupView.setImageBitmap(1, imageBitmap);


        new UploadAttachmentTask(groupView, 1, filePathProfilePhoto).execute();
        View widgetSubmitButton = this.submitButton;
        if (widgetSubmitButton != null) {
          widgetSubmitButton.setEnabled(false);
        }
      }
    } else {
      Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Uploads one image for one slot of an attachment group: onPreExecute shows the progress text
   * and creates the dialog, doInBackground posts the file, onProgressUpdate prints the percentage,
   * and onPostExecute stores the server reference in the slot.
   */
  private class UploadAttachmentTask extends AsyncTask<Void, Integer, String> {
    String filePath;
    XMWMultipleAttachments groupView;
    int index;
    TextView progressView = null;
    XMWProgressDialog progressDialog = null;
    /**
     * Filled from the entity before the request runs, so onProgress divides by the full body size:
     * 50,000 of 200,000 bytes sent publishes 25.
     */
    long contentLength = 0;


    /**
     * Posts a multipart body with image_file, formId and authToken to URL_UPLOAD_ATTACHMENT. It
     * returns the body on status 200, "Error occurred! Http Status Code: " plus the code
     * otherwise, and the exception's toString on a protocol or I/O failure. Other runtime
     * exceptions leave doInBackground. The connection manager is shut down in every case.
     */
    private String uploadFile() {

      String responseString = null;

      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httppost = new HttpPost(XmwcsConstant.URL_UPLOAD_ATTACHMENT);

      try {
        ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
          @Override
          public void onProgress(long count) {
            publishProgress((int) ((count / (float) contentLength) * 100));
          }
        });

        // Adding file data to http body
        File attachmentFile = new File(filePath);
        long fileSizeMb = BitmapUtils.fileSizeMb(attachmentFile);
        Log.e(TAG, "uploadFile(): 1111fileSizeInMB = " + fileSizeMb);
        Bitmap imageBitmap = BitmapUtils.decodeFile(filePath);
        if (flagPdfUploaded == true) {
          ContentBody foto = new FileBody(attachmentFile, ContentType.create("image/jpeg"), "image.jpg");
          entity.addPart("image_file", foto);
        } else {//if greater than 4 MB, the compressed bitmap is sent instead of the file
          // When BitmapUtils.fileSizeMb reports more than 4, for example 5, the decoded bitmap
          // converted by BitmapUtils.toByteArrayBody is sent; otherwise the original file is sent
          // as image.jpg.
          if (fileSizeMb > 4) {
            ContentBody attachmentByteBody = BitmapUtils.toByteArrayBody(imageBitmap);
            entity.addPart("image_file", attachmentByteBody);
          } else {

            ContentBody foto = new FileBody(attachmentFile, ContentType.create("image/jpeg"), "image.jpg");
            entity.addPart("image_file", foto);
          }
        }
        // Adding other request parameter to http body
        entity.addPart("formId", new StringBody(dotForm.getFormId()));
        entity.addPart("authToken", new StringBody(getAuthToken()));

        contentLength = entity.getContentLength();
        httppost.setEntity(entity);

        // Making server call
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();

        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
          // Server response
          responseString = EntityUtils.toString(resEntity);
        } else {
          responseString = "Error occurred! Http Status Code: "
              + statusCode;
        }

      } catch (ClientProtocolException e) {
        responseString = e.toString();
      } catch (IOException e) {
        responseString = e.toString();
      } finally {
        httpclient.getConnectionManager().shutdown();
      }

      return responseString;

    }

    protected String uploadInBackground(Void... params) {
      return uploadFile();
    }

    /**
     * Runs on the main thread. It hides the progress views and re-enables submit before parsing
     * the response, so those steps happen even when the response is an error.
     */
    protected void _onPostExecute(String result) {
      Log.e(TAG, "onPostExecute(): Response from server: " + result);
      progressView.setVisibility(View.GONE);
      progressDialog.dismiss();
      View widgetSubmitButton = submitButton;
      if (widgetSubmitButton != null) {
        widgetSubmitButton.setEnabled(true);
      }

      // showing the server response in a toast
      Toast toast = null;
      // Transport failures contain "Exception" and clear the bitmap. A non-200 message has no such
      // word; it fails JSON parsing below and is reported the same way.
      if (result.contains("Exception")) {
        toast = XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG);
        toast.show();
        clearBitmap();
        return;
      }
      JSONObject jobj;
      try {
        jobj = new JSONObject(result);

        String status = jobj.getString("status");
        // Status is compared case-sensitively. On SUCCESS the first entry of xmwuploadfilemaster
        // supplies ufmrefid, stored with the path in this task's slot; "failed" shows the server's
        // message; any other status shows the generic error but keeps the bitmap.
        if (status.equals("SUCCESS")) {
          JSONArray jarr = jobj.getJSONArray("xmwuploadfilemaster");
          JSONObject uploadedEntry = jarr.getJSONObject(0);
          String ufmRefId = uploadedEntry.getString("ufmrefid");
          groupView.setServerReference(index, ufmRefId);
          groupView.setFilePath(index, filePath);

          toast = XMWToast.makeText(activity, "File attached successfully", Toast.LENGTH_LONG);
          toast.show();
        } else if (status.equals("failed")) {
          String message = jobj.getString("message");
          toast = XMWToast.makeText(activity, message, Toast.LENGTH_LONG);
          toast.show();
        } else {
          toast = XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG);
          toast.show();
        }

      } catch (JSONException e) {
        e.printStackTrace();
        toast = XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG);
        toast.show();
        clearBitmap();
      }
      super.onPostExecute(result);
    }

    /**
     * values[0] is the percentage published by the progress listener, shown as, for example,
     * "25%".
     */
    protected void showProgress(Integer... values) {
      progressView.setText(values[0] + "%");
    }

    /**
     * Built on the main thread. The progress text view is taken from the group's header view here,
     * so a group without that header fails at construction before any upload.
     */
    UploadAttachmentTask(XMWMultipleAttachments groupView, int index, String filePath) {
      this.filePath = filePath;
      this.groupView = groupView;
      this.index = index;
      View headerView = groupView.findViewById(R.id.header);
      progressView = (TextView) headerView.findViewById(R.id.progress);
    }

    /**
     * Only this step runs off the main thread; the result and progress methods below run on it.
     */
    @Override
    protected String doInBackground(Void... params) {
      return uploadInBackground(params);
    }

    @Override
    protected void onPostExecute(String s) {
      _onPostExecute(s);
    }

    /**
     * The progress text is shown and the dialog created before the background post starts.
     */
    @Override
    protected void onPreExecute() {
      Log.e("UploadFileToServer", "PreEx");
      progressView.setVisibility(View.VISIBLE);
      progressDialog = new XMWProgressDialog(getActivity());
      progressDialog.setUploadingTitle("Please wait, uploading file...");
      super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
      showProgress(progress);
    }

  }

}
