/*
 * Shows up to five attachment slots, each a layout holding an image, a path label and an "add"
 * marker. setAddAttachmentClickListener stores the caller's listener and binds slot 1's views, so
 * it must run before that slot is filled. A tap on the slot's image reports the component, the
 * image view and the 1-based slot number. The caller then fills the slot through setImageBitmap
 * and setFilePath and records the uploaded id with setServerReference. getValueSubmit joins those
 * ids for form submission.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

/**************************
1. Multiple Image
2. Multiple PDF
**************************/

public class XMWMultipleAttachments extends LinearLayout {

    /**
     * Receives taps on an empty slot's image; it is null until setAddAttachmentClickListener runs.
     */
    OnAddAttachmentClickListener mAddAttachmentClickListener;
    /**
     * Size of both per-slot arrays; slot n is stored at index n - 1.
     */
    int MAX_ATTACHMENTS = 5;
    
    // pdf 1 
    View layout_1  = null;
    ImageView image_1 = null;
    TextView filePath_1 = null;

    // pdf 2 
    View layout_2  = null;
    ImageView image_2 = null;
    TextView filePath_2 = null;

    // pdf 3 
    View layout_3  = null;
    ImageView image_3 = null;
    TextView filePath_3 = null;

    // pdf 4 
    View layout_4  = null;
    ImageView image_4 = null;
    TextView filePath_4 = null;

    // pdf 5 
    View layout_5  = null;
    ImageView image_5 = null;
    TextView filePath_5 = null;
    
    /**
     * True unless setOptional(false) is called; it drives the required star in the header.
     */
    boolean isOptional = true;
    /**
     * Server ids per slot, allocated on first setServerReference; unfilled slots stay null.
     */
    String [] fileReferences = null;
    /**
     * Local file paths per slot, allocated on first setFilePath.
     */
    String [] pathReferences = null;
                
    public XMWMultipleAttachments(Context context) {
        super(context);
    }

    public XMWMultipleAttachments(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMWMultipleAttachments(Context context, AttributeSet attrs, int defStype) {
        super(context, attrs, defStype);
    }

    public XMWMultipleAttachments(Context context, AttributeSet attrs, int defStype, int styleResId) {
        super(context, attrs, defStype, styleResId);
    }

    public interface OnAddAttachmentClickListener{

        /**
         * attachNumber is the 1-based slot that was tapped and matches the viewId used by the
         * setters.
         */
        void onClick(XMWMultipleAttachments component, ImageView view, int attachNumber);
    }

    /**
     * Maps a 1-based slot number to its image view; numbers outside 1 to 5 give null.
     */
    public ImageView getImageView(int viewId) {
       switch (viewId) {
        case 1:
        {
            return image_1;
        }
        case 2:
        {
            return image_2;
        }
        case 3:
        {
            return image_3;
        }
        case 4:
        {
            return image_4;
        }
        case 5:
        {
            return image_5;
        }
        default:
            return null;
    }

}

    /**
     * viewId is 1-based and expected in 1 to 5: it picks the label and also the array index, so
     * slot 3 writes pathReferences[2]. The slot's TextView must already be bound.
     */
    public void setFilePath(int viewId, String path) {
        switch (viewId) {
            case 1:
            {
                filePath_1.setText(path.toString());
                break;
            }
            case 2:
            {
                filePath_2.setText(path.toString());
                break;
            }
            case 3:
            {
                filePath_3.setText(path.toString());
                break;
            }
            case 4:
            {
                filePath_4.setText(path.toString());
                break;
            }
            case 5:
            {
                filePath_5.setText(path.toString());
                break;
            }
        default:
            break;
    }

    // Remember the local path of this attachment
      if(pathReferences == null) {
	pathReferences = new String[MAX_ATTACHMENTS];
      }
	pathReferences[viewId - 1]= path;
}


    /**
     * Shows the picked file's preview in a slot and marks it filled. Disabling the image stops its
     * click listener from firing again, and the slot's "add" marker is hidden. Numbers outside 1
     * to 5 change nothing.
     */
    public void setImageBitmap(int viewId, Bitmap bitmap) {
        switch (viewId) {
            case 1:
            {
                image_1.setImageBitmap(bitmap);
                image_1.setEnabled(false);
                layout_1.findViewById(R.id.add).setVisibility(View.GONE);
                break;
            }
            case 2:
            {
                image_2.setImageBitmap(bitmap);
                image_2.setEnabled(false);
                layout_2.findViewById(R.id.add).setVisibility(View.GONE);
                break;
            }
            case 3:
            {
                image_3.setImageBitmap(bitmap);
                image_3.setEnabled(false);
                layout_3.findViewById(R.id.add).setVisibility(View.GONE);
                break;
            }
            case 4:
            {
                image_4.setImageBitmap(bitmap);
                image_4.setEnabled(false);
                layout_4.findViewById(R.id.add).setVisibility(View.GONE);
                break;
            }
            case 5:
            {
                image_5.setImageBitmap(bitmap);
                image_5.setEnabled(false);
                layout_5.findViewById(R.id.add).setVisibility(View.GONE);
                break;
            }
             default:
                break;
        }
        
    }

    public boolean isOptional() {
        return isOptional;
    }

    /**
     * Returns the live array, or null if no path has been recorded.
     */
    public String[] getLocalPathReferences() {
	return pathReferences;
    }

    /**
     * viewId is 1-based, so slot 1 is stored at index 0; calling it again for the same slot
     * overwrites the earlier id.
     */
    public void setServerReference(int viewId, String refId ) {
        if(fileReferences == null) {
        fileReferences = new String[MAX_ATTACHMENTS];
        }
        fileReferences[viewId - 1]= refId;
    }

    public String[] getServerReferences() {
        return fileReferences;
    }

    //Returns the comma separated multiple server reference
    public String getValueSubmit(){
        StringBuilder names = new StringBuilder();
        if(fileReferences != null && fileReferences.length > 0) {
            for (int count = 0; count < fileReferences.length; count++) {
                String ref = fileReferences[count];
                if (ref == null)
                    continue;
                //Comma only between references, never after the last
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(ref);
            }
        }
        return names.toString();
    }


    /**
     * Views are looked up on each call, and a missing header or star leaves only the flag changed.
     */
    public void setOptional(boolean condition) {
        isOptional = condition;

        // Show the required star only for mandatory attachments
        View header_root = findViewById(R.id.header);
        if(header_root != null) {
            View star_icon = header_root.findViewById(R.id.attachment_star_icon);
            if(star_icon != null) {
                star_icon.setVisibility(isOptional ? View.GONE : View.VISIBLE);
            }
        }
    }

    //Event registering
    public void setAddAttachmentClickListener(OnAddAttachmentClickListener listener){
        mAddAttachmentClickListener = listener;

        // Inner Layout initialize
        View content_root = findViewById(R.id.main_section);
        if(content_root == null) {
            return;
        }

        layout_1 = content_root.findViewById(R.id.imagelayout1);
        if(layout_1 == null) {
            return;
        }

        // imageview_1 initialize  
        image_1 = (ImageView)layout_1.findViewById(R.id.image);
        if(image_1 != null) {
            image_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against the listener being replaced with null after the image was
                    // bound.
                    if (mAddAttachmentClickListener != null) {
                        mAddAttachmentClickListener.onClick(XMWMultipleAttachments.this, image_1, 1);
                    }
                }
            });
        }

        // filepath initialize  
        filePath_1 = (TextView)layout_1.findViewById(R.id.pdf_path);
    }
}
