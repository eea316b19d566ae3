/*
 * Handles a form with three submit buttons that post the same form with TIME_PERIOD set to YE, QTR
 * or MON. onCreateView inflates the layout and lets inflateScreen build the controls. It then
 * finds each button by tag and attaches a listener that calls submitPressed with its period code.
 * submitPressed builds the post through FormPoster, adds the period and sends a FOR_REPORT
 * request.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import form.ElementDefinition;
import form.FormDefinition;
import app.productsearch.FormPoster;

@Keep
public class CustomerSchemesForm extends SimpleDotForm {
    static String TAG = "CustomerSchemesForm";

    /**
     * Each id serves both as the view tag of its button and as the key of its element in the
     * form's element map.
     */
    String longTermId = "SUBMIT_LONG_TERM";
    String quarterTermId = "SUBMIT_QUARTERLY";
    String monthTermId = "SUBMIT_MONTHLY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        Log.e("CustomerClaim", "onCreateView");
        // This has to run before the lookups below, because the buttons are searched for inside
        // the layout it fills.
        inflateScreen(result);

        // When a button with this tag is found, its element definition must also exist, since
        // getElementType is called on it.
        ElementDefinition buttonDefinition = (ElementDefinition)this.getDotForm().getElements().get("SUBMIT_LONG_TERM");

        XMWLinearLayout formLayout = (XMWLinearLayout) this.getMainLayout().findViewById(R.id.mainLayout);
        XMWButton termButton = (XMWButton)formLayout.findViewWithTag(longTermId);

        // The listener is attached only when the element type is BUTTON, compared without regard
        // to case. Otherwise the button keeps the listener it already had.
        if(termButton != null && buttonDefinition.getElementType().equalsIgnoreCase("BUTTON")) {
            termButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPressed(longTermId, "TIME_PERIOD", "YE");
                }
            });
        }

        termButton = (XMWButton)formLayout.findViewWithTag(quarterTermId);
        buttonDefinition = (ElementDefinition)this.getDotForm().getElements().get(quarterTermId);
        if(termButton != null && buttonDefinition.getElementType().equalsIgnoreCase("BUTTON")) {
            termButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPressed(quarterTermId, "TIME_PERIOD", "QTR");
                }
            });
        }

        termButton = (XMWButton)formLayout.findViewWithTag(monthTermId);
        buttonDefinition = (ElementDefinition)this.getDotForm().getElements().get(monthTermId);
        if(termButton != null && buttonDefinition.getElementType().equalsIgnoreCase("BUTTON")) {
            termButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPressed(monthTermId, "TIME_PERIOD", "MON");
                }
            });
        }

        return result;
    }

    /**
     * Builds the post for the form, passing false and the pressed button's element definition to
     * buildPost. When buildPost returns null, nothing is sent. The key and value are put after the
     * post is built, so they replace any field of the same name. For the quarterly button, for
     * example, the post data ends with TIME_PERIOD=QTR.
     */
    void submitPressed(String buttonId, String key, String value) {
        Log.d(TAG, "Submit Pressed!");
        FormPoster formPoster = new FormPoster();
        FormDefinition formDefinition = this.getDotForm();
        ElementDefinition ed = (ElementDefinition)formDefinition.getElements().get(buttonId);

        DotFormPost dotFormPost = formPoster.buildPost(formDefinition,
                (XMWActivity)(this.getActivity()), (XMWLinearLayout)this.getMainLayout().findViewById(R.id.mainLayout), this.dotFormPost,
                this.dataForNextScreenDisplay, this.dataForNextScreenPost,false, ed);
        if(dotFormPost != null) {
            dotFormPost.getPostData().put(key, value);

            // The response is passed to FormPoster's handler together with the maps meant for the
            // next screen.
            ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL,
                    formPoster.createResponseHandler(dataForNextScreenDisplay, dataForNextScreenPost));
        }
    }

}
