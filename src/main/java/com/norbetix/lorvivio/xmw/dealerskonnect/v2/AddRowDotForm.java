/*
 * Draws a form screen for adding a row. The form definition is chosen through the "FORM_ID" value
 * in buttonAttachData. onCreate captures the hosting XMWActivity, then onCreateView inflates the
 * add-row layout and calls inflateScreen. inflateScreen looks up the FormDefinition in the current
 * module's DOT_FORM_MAP and has a DotFormDrawer render it into the header and main layouts. The
 * post data and both next-screen maps given to the constructor pass straight through to the
 * drawer.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.HashMap;

import form.FormDefinition;

@Keep
public class AddRowDotForm extends XMWFragment {

  private XMWLinearLayout mainLayout;
  XMWActivity activity;
  DotFormDrawer dotFormDraw;
  String dotFormId = "";
  /**
   * The row number given to the drawer; nothing shown here changes it from 1.
   */
  int rowNo = 1;
  DotFormPost dotFormPost;
  HashMap<String, Object> dataForNextScreenDisplay;
  HashMap<String, Object> dataForNextScreenPost;
  HashMap<String, Object> buttonAttachData;

  /**
   * With this constructor all maps stay null, so inflateScreen fails on buttonAttachData and the
   * catch below leaves the inflated layout empty.
   */
  public AddRowDotForm() {
  }

  public AddRowDotForm(DotFormPost dotFormPost,
          HashMap<String, Object> dataForNextScreenDisplay,
          HashMap<String, Object> dataForNextScreenPost,
          HashMap<String, Object> buttonAttachData) {
    this.dotFormPost = dotFormPost;
    this.dataForNextScreenDisplay = dataForNextScreenDisplay;
    this.dataForNextScreenPost = dataForNextScreenPost;
    this.buttonAttachData = buttonAttachData;
  }

  public void inflateScreen(View v) {
    try {
      XMWLinearLayout baseLayout = (XMWLinearLayout) v.findViewById(R.id.headerLayout);
      mainLayout = (XMWLinearLayout) v.findViewById(R.id.mainLayout);
      // The form id comes from the data attached to the button that opened this screen; the drawer
      // draws with the definition found under that id.
      dotFormId = (String) buttonAttachData.get("FORM_ID");
      FormDefinition formDef = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext())
              .getDOT_FORM_MAP().get(dotFormId);
      dotFormDraw = new DotFormDrawer(activity, this, mainLayout);
      dotFormDraw.drawDotForm(baseLayout, mainLayout, activity, formDef,
              dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost,
              rowNo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is captured in onCreate, which runs before onCreateView, so inflateScreen passes a
    // non-null activity to the drawer.
    activity = (XMWActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.xmw_add_row_screen, container, false);
    inflateScreen(v);
    return v;
  }


}
