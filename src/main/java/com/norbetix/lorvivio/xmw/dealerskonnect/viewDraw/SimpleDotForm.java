/*
 * Shows a server-defined form inside a fragment and handles the photo attachments and barcode
 * scans it raises. onCreate reads the post object and data maps from the arguments. onCreateView
 * then inflates the layout, and inflateScreen looks up the form by the FORM_ID in
 * buttonAttachData, draws it into mainLayout with DotFormDrawer and finds its submit button.
 * Camera, gallery and scan results come back through onActivityResult; an image is shown in the
 * XMWMultipleAttachments view whose tag FormSessionStore holds, then FileUploadTask posts it as
 * multipart data and stores the returned reference on that view, with the submit button disabled
 * while the upload runs. When the fragment stops on form DOT_FORM_31, the entered data is saved to
 * or cleared from SharedPreferences.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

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
import android.os.Environment;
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
import androidx.fragment.app.FragmentTransaction;

import xmw.client.core.base.form.DotForm;
import xmw.client.core.base.form.DotFormComponent;
import xmw.client.core.base.draw.DotFormDrawer;
import xmw.client.core.base.util.DotFormPostUtil;
import xmw.client.core.base.util.FormSessionStore;
import xmw.client.core.base.util.ImageUtils;
import xmw.client.core.base.util.ProgressMultipartEntity;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SimpleDotForm extends XMWFragment implements XMWMultipleAttachments.OnAddAttachmentClickListener {
    protected DotFormDrawer dotFormDraw = null;

    /**
     * Set in onCreate from the host activity and used for toasts, the content resolver, the
     * fragment manager, launching the camera and SharedPreferences, so it is null until onCreate
     * has run.
     */
    protected XMWActivity activity;
    protected DotForm dotForm = null;
    /**
     * Stays empty until inflateScreen reads FORM_ID from buttonAttachData; cameraTask, the picker
     * fragment and onStop all use the value read there.
     */
    protected String dotFormId = "";
    protected DotFormPost dotFormPost;
    /**
     * When onCreate finds an arguments bundle it replaces each missing map with an empty one, so
     * inflateScreen can iterate dataForNextScreenPost and read buttonAttachData without a null
     * check.
     */
    protected HashMap<String, Object> dataForNextScreenDisplay;
    protected HashMap<String, Object> dataForNextScreenPost;
    protected HashMap<String, Object> buttonAttachData;
    public XMWLinearLayout mainLayout;
    /**
     * Set by findSubmitButton after drawing and null when the form has no matching submit
     * component; each enable or disable call in this class checks for null first.
     */
    Button submitButton = null;
    static String TAG = "SimpleDotForm";
    /**
     * Both image result paths reset this to false before uploading, so the uploader applies its
     * size check; when true, the file is sent as is whatever its size.
     */
    boolean flagPdfUploaded = false;

    /**
     * The framework re-creates fragments through a public no-argument constructor, in which case
     * all state comes from the arguments bundle read in onCreate.
     */
    public SimpleDotForm() {

    }

    /**
     * These values hold only while no arguments bundle is set, since onCreate overwrites all four
     * fields from the bundle when one exists.
     */
    public SimpleDotForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
                         HashMap<String, Object> buttonAttachData) {
        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.buttonAttachData = buttonAttachData;
    }

    // ##########################################
    private void startScanning() {
        // The scan is bound to this fragment, so its result reaches onActivityResult, where any
        // request code other than 1, 2 and 30 is parsed as a scan result.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Launches the camera to write a full-size photo into a new file and remembers which
     * attachment view it belongs to. If no file path can be made, a toast is shown and nothing is
     * launched.
     */
    public void cameraTask(String currentOfflinePhotoAttachmentTag) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String filePath = "";
        File photoFile = getOutputMediaFile(1);
        if (photoFile != null) {
            filePath = photoFile.getAbsolutePath();
        } else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            return;
        }
        // The camera app gets a content URI from FileProvider rather than the raw path, while the
        // raw path is kept separately for decoding and upload after the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(activity, photoFile));

        // For request code 1, onActivityResult calls FormSessionStore.load() and reads the tag and
        // path back, so these values must be stored before the camera starts.
        FormSessionStore.getInstance().setAttachmentTag(currentOfflinePhotoAttachmentTag);
        FormSessionStore.getInstance().setDotFormId(dotFormId);
        FormSessionStore.getInstance().setFilePath(filePath);
        // Request code 1 is what onActivityResult treats as a camera result.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Builds a path in the public Pictures directory under XMWCamera, creating that directory if
     * needed and returning null if it cannot be created. Only type 1 gives a file, named IMG_ plus
     * a yyyyMMdd_HHmmss local timestamp and .jpg; any other type returns null. The file itself is
     * not created here.
     */
    public File getOutputMediaFile(int type) {
        File dir1 = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "XMWCamera");
        Log.d(TAG, dir1.getAbsolutePath());
        if (!dir1.exists()) {
            if (!dir1.mkdirs()) {
                Log.e("XMWCamera", "Oops! Failed create "
                        + "XMWCamera" + " directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // Type 1 is an image
        if (type == 1) {
            mediaFile = new File(dir1.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");

        }
        return mediaFile;
    }

    public Uri getOutputMediaFileUri(Context con, File photoFile) {
        // The authority is the package name plus ".provider"; it has to match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri photoFileUri = FileProvider.getUriForFile(con, con.getPackageName() + ".provider", photoFile);
        return photoFileUri;
    }

    /**
     * Returns the view of a component whose key starts with "submit", ignoring case, and whose
     * button action is FORM_SUBMIT, also ignoring case. Keys come from a HashMap, so when several
     * components qualify, which one is found depends on hash order. Returns null when the form is
     * not loaded or nothing matches.
     */
    public Button findSubmitButton() {
        if (dotForm == null) {
            return null;
        }
        else {
            HashMap<String, DotFormComponent> map = dotForm.getComponents();
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {

                String componentTag = it.next();
                DotFormComponent dotFormComponent = map.get(componentTag);
                if (componentTag.toLowerCase().startsWith("submit")) {
                    if (dotFormComponent.getButtonAction() != null &&
                            dotFormComponent.getButtonAction().equalsIgnoreCase("FORM_SUBMIT")) {

                        // Relies on the drawer tagging each button view with its component key;
                        // the cast fails if that tag belongs to a view that is not a Button.
                        Button myButton = (Button) getMainLayout().findViewWithTag(componentTag);

                        return myButton;

                    }
                }
            }
            return null;
        }

    }

    public void clearBitmap() {

    }

    /**
     * Read from the stored login response of the current module each time an upload is built.
     */
    public String getAuthToken() {
        return ClientVariable
                .getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getAuthToken();
    }

    /**
     * Order matters: the post-data map must exist and dotFormId must be set before drawing, and
     * the submit button can only be found once the form is drawn. Any exception, such as a missing
     * form definition leaving dotForm null, is printed and leaves the screen partly or not drawn,
     * with submitButton still null.
     */
    public void inflateScreen(View view) {
        try {
            XMWLinearLayout headerLayout = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);

            for (String key : dataForNextScreenPost.keySet()) {
                // Values of any type are logged through string conversion.
                Log.v("Debug", "dataForNextScreenPost: " + " key = " + key + "  value = " + dataForNextScreenPost.get(key));
            }
            // Guarantees the drawer gets a post object whose data map is not null.
            if (dotFormPost.getPostData() == null) {
                dotFormPost.setPostData(new HashMap<>());
            }
            // A FORM_ID that is not a String throws ClassCastException into the catch below, and
            // nothing is drawn.
            dotFormId = (String) buttonAttachData.get("FORM_ID");

            // Reset the attachment context for this form
            FormSessionStore.getInstance().setDotFormId(dotFormId);
            // With the tag cleared, no attachment view is targeted until a new tag is stored, as
            // cameraTask does.
            FormSessionStore.getInstance().setAttachmentTag(null);
            Log.v("SimpledotForm", "dotFormId = " + dotFormId);

            dotForm = ClientVariable
                    .getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
            dotFormDraw = new DotFormDrawer(activity, this, mainLayout);
            // equals is case-sensitive, so only the exact type SIMPLEADDROW_SAMEFORM takes the
            // add-row path and every other type uses drawDotForm; both pass 0 as the last
            // argument.
            if (dotForm.getFormType().equals("SIMPLEADDROW_SAMEFORM")) { // add rows with same form
                dotFormDraw.drawDotAddRowSameForm(
                        headerLayout, mainLayout,
                        activity, dotForm, dotFormPost,
                        dataForNextScreenDisplay,
                        dataForNextScreenPost, 0);
            } else {
                dotFormDraw.drawDotForm(
                        headerLayout, mainLayout,
                        activity, dotForm, dotFormPost,
                        dataForNextScreenDisplay,
                        dataForNextScreenPost, 0);
            }
            // Locate the submit button, if the form defines one
            submitButton = findSubmitButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainFragmentActivity; any other host throws
        // ClassCastException here.
        activity = (MainFragmentActivity) getActivity();
        // Assign values from bundle if any to map objects
        if (getArguments() != null) {
            // dotFormPost gets no default, so a bundle without it leaves the field null and
            // inflateScreen's call to getPostData throws into its catch.
            dotFormPost = (DotFormPost) getArguments()
                    .getSerializable("dotFormPost");
            dataForNextScreenDisplay = (HashMap<String, Object>) getArguments()
                    .getSerializable("dataForNextScreenDisplay");
            dataForNextScreenPost = (HashMap<String, Object>) getArguments()
                    .getSerializable("dataForNextScreenPost");
            if (dataForNextScreenDisplay == null) {
                dataForNextScreenDisplay = new HashMap<String, Object>();
            }
            if (dataForNextScreenPost == null) {
                // A missing post map falls back to the forwardedDataPost entry, and only then to
                // an empty map.
                dataForNextScreenPost = (HashMap<String, Object>) getArguments()
                        .getSerializable("forwardedDataPost");
                if (dataForNextScreenPost == null) {
                    dataForNextScreenPost = new HashMap<String, Object>();
                }
            }
            buttonAttachData = (HashMap<String, Object>) getArguments()
                    .getSerializable("buttonAttachData");
            if (buttonAttachData == null) {
                buttonAttachData = new HashMap<String, Object>();
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        // Drawing happens here, so onCreate must already have filled the maps and activity.
        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);

        inflateScreen(view);

        return view;
    }

    /**
     * Picks the branch by request code: 1 is a camera photo, 2 and 30 are gallery picks, and every
     * other code is handed to the barcode parser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SimpleDotForm", "@@@@@@@@@@@scan data received...");

        if (requestCode == 1) {
            Log.e("photo", "enter");
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Restores the tag and path that cameraTask stored.
            FormSessionStore.getInstance().load();
            String currentOfflinePhotoAttachmentTag = FormSessionStore.getInstance().getAttachmentTag();
            String filePath = FormSessionStore.getInstance().getFilePath();
            String filePathProfilePhoto = filePath;
            // Reset so the upload uses the size-based choice between raw and compressed sending.
            flagPdfUploaded = false;

            if (filePathProfilePhoto != null) {
                Log.e("PODFragment", "11filePathProfilePhoto = " + filePathProfilePhoto);
                setCameraImage(currentOfflinePhotoAttachmentTag, filePathProfilePhoto);
            } else {
                Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2 || requestCode == 30) {
            // For Gallery Image
            FormSessionStore.getInstance().load();
            // The gallery branch also takes its target tag from FormSessionStore, so the tag must
            // already be stored there when the pick completes.
            String currentOfflinePhotoAttachmentTag = FormSessionStore.getInstance().getAttachmentTag();
            Log.e("gallery", "enter");
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // The picked URI is resolved to a file system path through
            // the MediaStore DATA column.
            Uri selectedImageUri = data.getData();
            // Resolves the picked URI to a file path by reading the MediaStore DATA column of the
            // first row; the upload needs a real path because it opens the file directly.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(selectedImageUri, projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String filePathProfilePhoto = cursor.getString(columnIndex);
            cursor.close();
            flagPdfUploaded = false;

            setGalleryImage(currentOfflinePhotoAttachmentTag, filePathProfilePhoto);

            Log.e("PODFragment", "22filePathProfilePhoto = " + filePathProfilePhoto);
        } else {
            // parseActivityResult returns null for a request code that is not the scanner's, which
            // ends handling here.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result == null) {
                return;
            }

            if (result.getContents() != null) {
                Log.v("SimpleDotForm", "Scan data received");
                String scanContent = result.getContents();
                String scanFormat = result.getFormatName();
                Log.v("SimpleDotForm", "scanContent = " + scanContent);
                Log.v("SimpleDotForm", "scanFormat = " + scanFormat);

                // Get complete tag for getting reference to new created view
                // Because same barcode component may be repeated so have to identify current component
                // from which scan editText action triggered
                String tagId = XMWBarcodeEditText.getCurrentBarcodeScanContext();
                // The tag of the field that started the scan is kept in XMWBarcodeEditText, so the
                // right field is found when the same barcode component appears more than once.
                XMWEditText barcodeEditText = (XMWEditText) mainLayout.findViewWithTag(tagId);
                if (barcodeEditText != null) {
                    // Clearing first means text watchers on the field see a change even when the
                    // new scan matches the current text.
                    barcodeEditText.setText("");
                    barcodeEditText.setText(scanContent);
                }
            } else {
                Log.v("SimpleDotForm", "No scan data received");
                Toast toast = Toast.makeText(activity, "No scan data received!", Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }

    public XMWLinearLayout getMainLayout() {
        return mainLayout;
    }

    /**
     * Only paths containing "Camera" get orientation correction. If that correction throws, the
     * uncorrected bitmap is shown while the upload still starts.
     */
    public void setGalleryImage(String currentOfflinePhotoAttachmentTag, String picturePath) {
        if (picturePath != null) {
            // The attachment view is looked up by the tag from FormSessionStore; if none is found,
            // nothing is shown or uploaded and no message is given.
            XMWMultipleAttachments groupView = (XMWMultipleAttachments) getMainLayout().findViewWithTag(
                    currentOfflinePhotoAttachmentTag);
            if (groupView != null) {
                groupView.getImageView(1);
                Bitmap bitmap1 = BitmapFactory.decodeFile(picturePath);
                if (picturePath.contains("Camera")) {

                    Bitmap bitmap = bitmap1;
                    try {
                        bitmap = ImageUtils.correctOrientation(bitmap1, picturePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.e("image from gallery", "" + picturePath);
                    groupView.setImageBitmap(1, bitmap);
                } else {

                    Log.e("image from gallery", "" + picturePath);
                    groupView.setImageBitmap(1, bitmap1);
                }

                // Index 1 is the slot used both for the displayed bitmap and for the server
                // reference stored after upload.
                new FileUploadTask(groupView, 1, picturePath).execute();
                // Disable submit button
                if (submitButton != null) {
                    // Stays disabled until onPostExecute of this upload re-enables it.
                    submitButton.setEnabled(false);
                }
            }

        } else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the gallery path, every camera photo gets orientation correction. If decoding or
     * correction throws, the whole step is abandoned: nothing is shown, no upload starts and the
     * submit button stays enabled. A missing view is ignored silently, while a missing path gives
     * a toast.
     */
    public void setCameraImage(String currentOfflinePhotoAttachmentTag, String filePathProfilePhoto) {
        XMWMultipleAttachments groupView = (XMWMultipleAttachments) getMainLayout().findViewWithTag(
                currentOfflinePhotoAttachmentTag);

        if (groupView != null) {
            groupView.getImageView(1);
            if (filePathProfilePhoto != null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePathProfilePhoto);

                    bitmap = ImageUtils.correctOrientation(bitmap, filePathProfilePhoto);
                    groupView.setImageBitmap(1, bitmap);
                    Log.e("Feedback_V2", "filePath-setCameraImage = " + filePathProfilePhoto);
                    new FileUploadTask(groupView, 1, filePathProfilePhoto).execute();
                    // Disable submit button
                    if (submitButton != null) {
                        submitButton.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(XMWMultipleAttachments groupView, ImageView attachementItem, int index) {
        Log.d(TAG, "onClick(XMWMultipleAttachments groupView, ImageView attachementItem, int index)");
        FragmentTransaction ft;
        // Opens the image picker fragment over menu_detail_container, passing the form id and the
        // tag of the clicked attachment group; the back stack entry lets Back remove it.
        TransparentFragmentPickImage frag = new TransparentFragmentPickImage(dotFormId, (String) groupView.getTag());
        ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.menu_detail_container, frag, "TransparentFragmentPickImage");
        ft.addToBackStack("TransparentFragmentPickImage");
        ft.commit();

    }

    /**
     * Uploads one image for one attachment slot. onPreExecute shows the progress text,
     * doInBackground sends the multipart POST, onProgressUpdate writes the percentage, and
     * onPostExecute reads the JSON reply, stores the server reference on the slot and re-enables
     * submit. execute must be called on the UI thread, as AsyncTask requires.
     */
    private class FileUploadTask extends AsyncTask<Void, Integer, String> {

        String filePath = null;
        TextView progressText = null;
        XMWProgressDialog progressDialog = null;

        /**
         * Filled with the entity's content length just before the request is sent, so progress is
         * measured against the full multipart size, not just the file's.
         */
        long totalBytes = 0;
        XMWMultipleAttachments groupView;
        int index;

        FileUploadTask(XMWMultipleAttachments groupView, int index, String filePath) {
            this.filePath = filePath;
            this.groupView = groupView;
            this.index = index;
            // The percentage label sits inside the group's header view, so every attachment group
            // needs header and progress child views.
            progressText = (TextView) groupView.findViewById(R.id.header).findViewById(R.id.progress);
        }



        private String uploadFile2() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(XmwcsConstant.URL_UPLOAD_ATTACHMENT);

            try {
                ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num) {
                        // Float division keeps fractions: 512000 of 2048000 bytes gives 0.25,
                        // times 100 is 25, shown as "25%". Integer division would give 0 until the
                        // end.
                        publishProgress((int) ((num / (float) totalBytes) * 100));
                    }
                });

                File sourceFile = new File(filePath);
                // The size is a whole number of MB compared with > 4 below, so a value of exactly
                // 4 is still sent uncompressed.
                long fileSizeInMB = ImageUtils.getFileSizeInMB(sourceFile);
                Log.e(TAG, "uploadFile(): 1111fileSizeInMB = " + fileSizeInMB);


                // Only the compression branch below uses this bitmap.
                Bitmap bitmap = ImageUtils.decodeBitmap(filePath);
                if (flagPdfUploaded) {
                    // The part is named image_file with type image/jpeg and file name image.jpg,
                    // whatever the source file is called.
                    FileBody fb = new FileBody(sourceFile, "image/jpeg", "image.jpg");
                    entity.addPart("image_file", fb);
                } else {
                    // Files above 4 MB are sent compressed
                    if (fileSizeInMB > 4) {
                        entity.addPart("image_file", ImageUtils.compressToBody(bitmap));
                    } else {
                        FileBody fb = new FileBody(sourceFile, "image/jpeg", "image.jpg");
                        entity.addPart("image_file", fb);
                    }
                }

                // Extra parameters passed to server

                entity.addPart("formId", new StringBody(dotForm.getFormId()));
                // The form id and auth token travel as plain text parts beside the image.
                entity.addPart("authToken", new StringBody(getAuthToken()));

                totalBytes = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 result is plain text, not JSON, so onPostExecute ends in the
                // JSONException catch, which shows the error toast.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Failures become the exception's toString, which starts with its class name, such
                // as java.io.IOException; onPostExecute detects them by the word Exception.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Runs on success and on failure, releasing the connections of the client that
                // each upload builds for itself.
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile2();
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread; the progress UI is removed and submit is re-enabled before
            // the result is checked, so the form is unlocked whatever the reply.
            Log.e(TAG, "onPostExecute(): Response from server: " + result);
            progressText.setVisibility(View.GONE);
            progressDialog.dismiss();
            // Re-enable submit button
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
            if (result.contains("Exception")) {
                XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                // Clear current set bitmap
                clearBitmap();
                return;

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast toast = null;
                    // Status must be exactly SUCCESS, and the reference is the ufmrefid of the
                    // first xmwuploadfilemaster entry. A status of failed shows the server's
                    // message, any other status gives a generic error, and a missing key throws
                    // into the JSONException catch.
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("xmwuploadfilemaster");
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        // Attachment reference set to view for later access for data post to
                        // server after filling complete form
                        String attachmentReference = jsonobject.getString("ufmrefid");
                        groupView.setServerReference(index, attachmentReference);
                        // The local path is stored next to the reference, under the same slot
                        // index.
                        groupView.setFilePath(index, filePath);

                        toast = XMWToast.makeText(activity, "File attached successfully", Toast.LENGTH_LONG);
                    } else if (jsonObject.getString("status").equals("failed")) {
                        toast = XMWToast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG);
                    } else {
                        toast = XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG);
                    }
                    toast.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                }
            }

            super.onPostExecute(result);

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress text value
            progressText.setText(progress[0] + "%");
        }

        @Override
        protected void onPreExecute() {
            Log.e("UploadFileToServer", "PreEx");
            // Shown before the request starts; onPostExecute hides it again.
            progressText.setVisibility(View.VISIBLE);

            progressDialog = new XMWProgressDialog(getActivity());
            progressDialog.setUploadingTitle("Please wait, uploading file...");

            super.onPreExecute();

        }

    }


    public DotForm getDotForm() {
        return dotForm;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    public String getDotFormId() {
        return dotFormId;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only form DOT_FORM_31 keeps a draft; the constant is on the left, so a null id simply
        // does not match. Any failure while saving or clearing is dropped with no log.
        if ("DOT_FORM_31".equals(dotFormId)) {
            try {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("CreatedOrder",
                        Context.MODE_PRIVATE);

                // Draft keys are built from the PRODUCT value: for example, PRODUCT "A7" gives
                // A7_Status and A7_Order. With no PRODUCT stored, both keys start with an
                // underscore.
                String product = sharedPreferences.getString("PRODUCT", "");
                String status = sharedPreferences.getString(product + "_Status", "");

                // Any status other than Complete, ignoring case, including none, makes the current
                // field values be built into JSON from mainLayout and saved as that product's
                // pending order; a Complete status removes both keys instead.
                if (!status.equalsIgnoreCase("Complete")) {

                    DotFormPostUtil util = new DotFormPostUtil();
                    util.setActivity(activity);
                    util.setDotForm(dotForm);
                    util.setDotFormPost(dotFormPost);
                    JSONObject jsonObj = util.buildJson(mainLayout);

                    SharedPreferences.Editor e = sharedPreferences.edit();
                    e.putString(product + "_Order", jsonObj.toString());
                    e.putString(product + "_Status", "pending");
                    // commit writes synchronously on the UI thread.
                    e.commit();
                } else { // on complete clearing shared preferences
                    SharedPreferences.Editor e = sharedPreferences.edit();
                    e.remove(product + "_Order");
                    e.remove(product + "_Status");
                    e.commit();
                }
            } catch (Exception e) {

            }
        }
    }
}
