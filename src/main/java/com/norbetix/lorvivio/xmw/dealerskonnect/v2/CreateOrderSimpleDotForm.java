/*
 * Builds an order-entry form screen from a form definition found by the FORM_ID in the button's
 * attached data. inflateScreen resolves the layouts and the form and calls drawDotForm, which
 * draws each element in the order given by DotFormDrawer.sortFormComponents through
 * drawElementsLinearly. Buttons are delegated to the shared component drawer, and dropdowns go
 * through addDropDownField and then addSpinner. Picking a real entry in a dropdown offers to open
 * a web page for that value in WebviewActivity. A receiver registered in inflateScreen and removed
 * in onDestroyView builds the form post using the last element drawn.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import form.ElementDefinition;
import form.FormDefinition;
import app.message.LoginRequest;

@Keep
public class CreateOrderSimpleDotForm extends SimpleDotForm {
	/**
	 * Set from each BUTTON element as it is drawn, so it holds the data type of the last button
	 * drawn.
	 */
	String dataType=null;
	/**
	 * Overwritten for every element drawn, so after drawDotForm it is the last element in sorted
	 * order; MyReceiver passes this element to buildPost.
	 */
	ElementDefinition dotFormElement=null;
	/**
	 * Non-null only from registration in inflateScreen until unregistration in onDestroyView.
	 */
	private MyReceiver mReceiver=null;


	/**
	 * Looks the element up by key and chooses what to draw from its type name. Element types other
	 * than BUTTON and DROPDOWN add no view.
	 */
	private void drawElementsLinearly(Object key, HashMap<String, ElementDefinition> elements, XMWActivity context,
									  XMWLinearLayout layout, FormDefinition dotForm, DotFormPost dotFormPost,
									  HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int index) {
		dotFormElement = elements.get(key);

		String formIdForTag = dotFormElement.getElementId();
		String formIdForTagDisplay = dotFormElement.getDisplayText();
		boolean isOptinal = dotFormElement.isOptional();
		String componentType = dotFormElement.getElementType().toString();
		Log.v("CreateOrderSimDotForm", "componentType = " + componentType);

		if (componentType.equals("BUTTON")) {
			dataType = dotFormElement.getDataType();

			// The index passed on is drawDotForm's startPos, which is 0 when called from
			// inflateScreen.
			ClientConstants.COMPONET_DRAW.addActionButton(
					context,
					layout,
					formIdForTag,

					formIdForTagDisplay,
					dotFormElement.getDataType(),
					dotForm,
					dotFormPost,
					dataForNextScreenDisplay,
					dataForNextScreenPost, index,dotFormElement);

		} else if (componentType.equals("DROPDOWN")) {
			addDropDownField(dotFormElement, context, layout,  dotForm,  formIdForTag,formIdForTagDisplay,isOptinal);
		}

	}
	/**
	 * Builds parallel internal and display arrays with a prompt at position 0, then adds a
	 * spinner. If there are no master values, nothing is added.
	 */
	public void addDropDownField(ElementDefinition t, final XMWActivity context, XMWLinearLayout layout,
								 FormDefinition dotForm, final String componentId, String headerText, boolean isOptinal) {

		ArrayList<Object> valueListArray = DotFormDrawer.getMasterValueForComponent(t.getElementId(), t.getMasterValueMapping());

		if (valueListArray != null) {
			// Index 1 holds display texts and index 0 internal values. The copy loop runs over
			// displayValues.length, so both arrays need the same length.
			String[] displayValues = (String[]) valueListArray.get(1);
			String[] internalValues = (String[]) valueListArray.get(0);

			// For example, 3 master values give arrays of length 4, with the prompt at 0 and the
			// values at 1 to 3.
			String[] displayValuesWithPrompt = new String[displayValues.length + 1];
			String[] internalValuesWithPrompt = new String[internalValues.length + 1];

			displayValuesWithPrompt[0] = context.getResources().getString(R.string.select_one) + " " + headerText;
			// The prompt is stored as an internal value too, so positions in both arrays stay
			// aligned.
			internalValuesWithPrompt[0] = context.getResources().getString(R.string.select_one) + " " + headerText;
			for (int i = 0; i < displayValues.length; i++) {
				displayValuesWithPrompt[i+1]=displayValues[i];
				internalValuesWithPrompt[i+1]=internalValues[i];
			}

			if (t.getMasterValueMapping()!=null){

				// Divisions are taken from the app master data in the order given by XMW_UTIL
				if (t.getMasterValueMapping().equalsIgnoreCase("DIVISION")){
					HashMap<String, String> valuesFromMasterData;
					String mappTypeString=t.getMasterValueMapping();
					valuesFromMasterData= (HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(mappTypeString);

					// The sorted keys overwrite positions 1 and up, so there must be no more keys
					// than master values or the writes run past the end of the arrays.
					ArrayList<String> valueKeysArray=(ArrayList<String>)ClientConstants.XMW_UTIL.sortMapValues(valuesFromMasterData,2);
					for(int i=1;i<=valueKeysArray.size();i++){
						internalValuesWithPrompt[i]=valueKeysArray.get(i-1);
						displayValuesWithPrompt[i]=valuesFromMasterData.get(internalValuesWithPrompt[i]);
					}
				}
			}

			// The internal array is passed both as attach data and as tempdisplayValues. The
			// selection listener therefore reads internal values, which are master data keys for
			// DIVISION, not display text.
			addSpinner(context, layout, internalValuesWithPrompt, componentId,headerText, displayValuesWithPrompt,  null,isOptinal,null,internalValuesWithPrompt);

		}
	}

	/**
	 * Adds one horizontal row with the label on the left and the spinner on the right.
	 */
	public void addSpinner(final XMWActivity context, XMWLinearLayout layout,
						   Object attachData, final String componentId, String headerText, String[] displayValues,
						   AdapterView.OnItemSelectedListener itemSelectedListener, boolean isOptional,
						   String labelPrefix,final String[] tempdisplayValues) {

		int pad = 5;
		int verticalPad = 10;
		final LinearLayout horizontalLayout = new LinearLayout(context);
		horizontalLayout.setPadding(pad, verticalPad, pad, verticalPad);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1 is shared by the label and the spinner, so each takes half the
		// row.
		LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				1);

		ArrayAdapter<String> spinnerAdapter =
				new ArrayAdapter<String>(context,R.layout.contact_list_item,R.id.contact_list_item,displayValues);

		final XMWSpinner spinner = new XMWSpinner(context);
		spinner.setAdapter(spinnerAdapter);
		spinner.setTag(componentId);
		spinner.setAttachData(attachData);


		spinner.setLayoutParams(labelLp);

		// Selecting a division offers to open the special price store for it
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Position 0 is the prompt. A spinner also reports its initial selection, so this
				// check keeps the dialog from opening when the form is first drawn.
				if(position!=0) {
					Log.v("CreateOrderSimDotForm", "position = " + position);
					String division=tempdisplayValues[position];
					LoginRequest userLogin =ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN();
					Log.v("CreateorderSimDotForm","userLogin = "+userLogin.getUserName());
					Log.v("CreateorderSimDotForm","division = "+division);
					// The selected value and the logged-in user name are placed in the page
					// address as fragment parameters.
					String url = "https://store.example:8443/dealerportal/deal/home.html#division=" + division + "&username=" + userLogin.getUserName() + "&distributionChannel=NA&Source=mobile";
					Log.v("CreateorderSimDotForm","url = "+url);
					showAlertToLaunchUrl(url);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		XMWLabel label = new XMWLabel(context);
		// Required fields are marked with a leading asterisk.
		if (!isOptional) {
			label.setText("*" + headerText);
		} else {
			label.setText(headerText);
		}


		label.setLayoutParams(labelLp);
		horizontalLayout.addView(label);
		horizontalLayout.addView(spinner);
		horizontalLayout.setLayoutParams(lp);
		layout.addView(horizontalLayout);

	}

	/**
	 * Sets the title, and the header text too in single-pane layouts, then draws every element in
	 * sorted order into mainLayout.
	 */
	public void drawDotForm(XMWLinearLayout headerLayout, XMWLinearLayout mainLayout,
							XMWActivity xmwActivity, FormDefinition dotForm, DotFormPost dotFormPost,
							HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int startPos) {
		ClientConstants.COMPONET_DRAW.setActionBarTitle(xmwActivity, headerLayout, dotForm.getScreenHeader());

		// When has_two_panes is false, the txt_header view, if the activity has one, also shows
		// the screen header.
		boolean landscape=xmwActivity.getResources().getBoolean(R.bool.has_two_panes);
		if(!landscape){
			TextView txt_header= (TextView) xmwActivity.findViewById(R.id.txt_header);
			if(txt_header!=null){
				if(dotForm.getScreenHeader()!=null){
					txt_header.setText(dotForm.getScreenHeader());
				}
			}
		}
		HashMap elements = dotForm.getElements();


		for (Object key2 : DotFormDrawer.sortFormComponents(elements)) {
			drawElementsLinearly(key2, elements, xmwActivity, mainLayout, dotForm,dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,startPos);
		}
	}
	/**
	 * Inner class that reads the outer fragment's current form, layout and post data each time a
	 * broadcast arrives.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("CreateOrderSimDotForm","onReceive");
			ClientConstants.DOT_FORM_POST_UTIL.buildPost(dotForm, activity, mainLayout, dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,false,dotFormElement);
		}
	}
	/**
	 * Order matters: the form must be loaded and drawn before the receiver can build a post.
	 * Exceptions are printed and swallowed, so a failure before registration leaves mReceiver
	 * null.
	 */
	@Override
	public void inflateScreen(View v) {
		try {

			XMWLinearLayout headerLayout=(XMWLinearLayout)v.findViewById(R.id.headerLayout);
			mainLayout=(XMWLinearLayout)v.findViewById(R.id.mainLayout);


			for (String key : dataForNextScreenPost.keySet()) {
				Log.v("CreateOrderSimDotForm","dataForNextScreenPost:  key = "+key+"  value = "+dataForNextScreenPost.get(key));
			}
			// Makes sure the display data map exists before any element is drawn.
			if (dotFormPost.getDisplayData() == null) {
				dotFormPost.setDisplayData(new HashMap<>());
			}

			dotFormId= (String) buttonAttachData.get("FORM_ID");
			Log.v("CreateOrderSimDotForm","dotFormId = "+dotFormId);
			dotForm=(FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
			dotFormDraw=new DotFormDrawer(activity,this,mainLayout);
			drawDotForm(headerLayout,mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);



			mReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter("skip action");

			// Registered as not exported, so only broadcasts sent from within the app reach it.
			ContextCompat.registerReceiver(activity, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroyView() {
		// Unregisters before the view is destroyed. Setting the field to null prevents a second
		// unregister on a later call.
		if (mReceiver != null) {
			activity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}
	/**
	 * Yes opens WebviewActivity with the address in the url extra, and No cancels. Because the
	 * dialog is cancelable, back or an outside tap also dismisses it.
	 */
	public void showAlertToLaunchUrl(final String url){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity,android.R.style.Theme_Material_Dialog_Alert);
		builder.setMessage("Do you want to check special price store?");
		builder.setCancelable(true);
		builder.setPositiveButton(
				"Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent = new Intent(getActivity(), WebviewActivity.class);
						Log.v("CreateOrderSimDotForm","url.........= "+url);
						intent.putExtra("url", url);
						startActivity(intent);
					}


				});

		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}
}
