/*
 * Fills a drawn form with values from an earlier report response so the user can edit them.
 * onCreateView parses the reportPostResponse JSON string from the arguments and looks up the
 * matching DotReport before calling the parent, whose drawing step runs the overridden
 * inflateScreen. That override lets the parent draw the form first, then calls setFormValues,
 * which copies each non-empty field value into the view tagged with the component's id.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import xmw.client.core.base.form.DotForm;
import xmw.client.core.base.form.DotFormComponent;
import xmw.client.core.base.report.DotReport;
import xmw.client.core.base.draw.DotFormDrawer;
import xmw.client.core.base.json.JsonSerializer;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextArea;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SimpleEditDotForm extends SimpleDotForm {

    /**
     * Must be parsed before the parent's onCreateView runs, since that call leads to
     * setFormValues, which reads it.
     */
    ReportPostResponse reportPostResponse = null;
    DotReport dotReport;

    public SimpleEditDotForm() {

    }

    public SimpleEditDotForm(DotFormPost dotFormPost,
                             HashMap<String, Object> data_for_next_screen_display,
                             HashMap<String, Object> processedData,
                             HashMap<String, Object> buttonAttachData) {
        super(dotFormPost, data_for_next_screen_display, processedData, buttonAttachData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        try {

            Bundle bd = getArguments();
            // A JSON error is swallowed and leaves reportPostResponse null; setFormValues then
            // fails inside its outer catch and the fields keep their drawn values.
            reportPostResponse = (ReportPostResponse) JsonSerializer.fromJson(new JSONObject(bd.getString("reportPostResponse")));

            dotReport = (DotReport) ClientVariable
                    .getInstance(ClientVariable.currentModuleContext())
                    .getDOT_REPORT_MAP().get(reportPostResponse.getReportId());
        } catch (JSONException jex) {

        }
        return super.onCreateView(inflater, container, savedInstance);
    }

    @Override
    public void inflateScreen(View view) {
        super.inflateScreen(view);
        // The same layout the parent just drew into, found again from the view.
        XMWLinearLayout mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);
        setFormValues(getDotForm(), mainLayout);
    }

    /**
     * Walks the components in the order given by sortFormComponents and fills each text view
     * tagged with the component id from the report map. Empty and missing values leave the drawn
     * value, and an edit text also ignores the placeholder date 00/00/0000. Each component has its
     * own catch, so one bad entry, such as a value that is not a String, only skips that field.
     */
    public void setFormValues(DotForm dotForm, XMWLinearLayout mainLayout) {
        try {
            HashMap<String, DotFormComponent> map = dotForm.getComponents();
            ArrayList<Object> sortedTags = DotFormDrawer.sortFormComponents(map);
            HashMap<Object, Object> reportMap = reportPostResponse.getFieldValues();
            Iterator<Object> iter = sortedTags.iterator();
            while (iter.hasNext()) {
                try {
                    // get view detail from form based on id
                    Object objId = iter.next();
                    DotFormComponent componentDetail = map.get(objId);
                    String tagId = componentDetail.getComponentId();
                    String type = componentDetail.getComponentType();
                    // Buttons are skipped by the exact type BUTTON; a null type throws and skips
                    // just that component.
                    if (!type.equals("BUTTON")) {
                        View view = mainLayout.findViewWithTag(tagId);
                        if (view instanceof XMWEditText) {
                            XMWEditText editText = (XMWEditText) view;
                            String data = (String) reportMap.get(tagId);
                            if (data != null && data.length() > 0 && !data.equals("00/00/0000")) {
                                editText.setText(data);
                            }
                        } else if (view instanceof XMWLabel) {
                            XMWLabel label = (XMWLabel) view;
                            String data = (String) reportMap.get(tagId);
                            if (data != null && data.length() > 0) {
                                label.setText(data);
                            }
                        } else if (view instanceof XMWTextView) {
                            XMWTextView textView = (XMWTextView) view;
                            String data = (String) reportMap.get(tagId);
                            if (data != null && data.length() > 0) {
                                textView.setText(data);
                            }
                        } else if (view instanceof XMWTextArea) {
                            XMWTextArea textArea = (XMWTextArea) view;
                            String data = (String) reportMap.get(tagId);
                            if (data != null && data.length() > 0) {
                                textArea.setText(data);
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
