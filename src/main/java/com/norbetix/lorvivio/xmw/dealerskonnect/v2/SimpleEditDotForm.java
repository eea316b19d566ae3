/*
 * Edit version of the form: the parent draws the form, then the fields are prefilled from the
 * header data of a report response passed as JSON in the arguments. onCreateView decodes that
 * response and looks up its report definition before calling the parent, whose onCreateView calls
 * the overridden inflateScreen, so the response is ready when setFormValues runs.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextArea;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import form.ElementDefinition;
import form.FormDefinition;
import app.report.ReportDefinition;
import app.rpc.JsonSerializer;

@Keep
public class SimpleEditDotForm extends SimpleDotForm {

  /**
   * Null until onCreateView decodes the reportPostResponse argument; setFormValues needs it, and
   * if it is still null the outer catch prints the error and no field is filled.
   */
  ReportPostResponse reportPostResponse = null;
  /**
   * Looked up in DOT_REPORT_MAP by the response's view report id.
   */
  ReportDefinition dotReport;

  public SimpleEditDotForm() {

  }

  /**
   * Walks the elements in the order given by DotFormDrawer.sortFormComponents, skips BUTTON
   * elements, and finds each element's view by using its element id as the tag. A non-empty String
   * header value becomes the text of an edit text, label, text view or text area; other view types
   * stay as drawn.
   */
  public void setFormValues(FormDefinition dotForm, XMWLinearLayout mainLayout) {
    try {
      HashMap<String, ElementDefinition> formMap = dotForm.getElements();
      ArrayList<Object> orderedList = DotFormDrawer.sortFormComponents(formMap);

      HashMap<String, Object> headerData = reportPostResponse.getHeaderData();
      for (Object objEl : orderedList) {
        // An error on one element, such as a header value that is not a String, is swallowed so
        // the remaining elements are still filled.
        try {
        ElementDefinition element = formMap.get(objEl);
        String elementId = element.getElementId();
        String elementType = element.getElementType();

        if (!elementType.equals("BUTTON")) {
          View view = mainLayout.findViewWithTag(elementId);

          if (view instanceof XMWEditText) {
            XMWEditText editText = (XMWEditText) view;
            String value = (String) headerData.get(elementId);
            if (value != null && value.length() > 0) {                //Value handling is done for the special scenario when DATE is initialized to 0 as string value.
              if (!value.equals("00/00/0000")) {
                editText.setText(value);
              }
            }
            continue;
          }
          if (view instanceof XMWLabel) {
            XMWLabel xmwLabel = (XMWLabel) view;
            String value = (String) headerData.get(elementId);
            if (value != null && value.length() > 0) {
              xmwLabel.setText(value);
            }
            continue;
          }
          if (view instanceof XMWTextView) {
            XMWTextView xmwTextView = (XMWTextView) view;
            String value = (String) headerData.get(elementId);
            if (value != null && value.length() > 0) {
              xmwTextView.setText(value);
            }
            continue;
          }
          if (view instanceof XMWTextArea) {
            XMWTextArea xmwTextArea = (XMWTextArea) view;
            String value = (String) headerData.get(elementId);
            if (value != null && value.length() > 0) {
              xmwTextArea.setText(value);
            }
            continue;
          }
        }
        } catch (Exception ex){
        }

      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public SimpleEditDotForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> buttonAttachData) {
    super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachData);
  }

  @Override
  public void inflateScreen(View rootView) {
    super.inflateScreen(rootView);

    // Found again from the root view; it is the same layout the parent stored during drawing.
    XMWLinearLayout mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);
    FormDefinition dotForm = getDotForm();

    setFormValues(dotForm, mainLayout);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try{
      Bundle extras = this.getArguments();
      // Only malformed JSON is swallowed, leaving reportPostResponse null so nothing is prefilled;
      // other exceptions, such as a missing argument, are not caught here.
      reportPostResponse = (ReportPostResponse) JsonSerializer.decode(new JSONObject(extras.getString("reportPostResponse")));
      dotReport = (ReportDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
    } catch (JSONException jsone) {

    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

}
