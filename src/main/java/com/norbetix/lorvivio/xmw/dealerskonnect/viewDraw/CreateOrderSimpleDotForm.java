/*
 * Builds an order-creation screen from a form definition found by the FORM_ID in the button attach
 * data, drawing only its button and dropdown components. inflateScreen finds the layouts, fetches
 * the DotForm and calls drawDotForm, which sorts the components and hands each to
 * drawElementsLinearly; dropdowns go through addDropDownField to addSpinner. Picking a non-prompt
 * dropdown entry builds a portal URL from that entry and the logged-in username and, after the
 * user confirms in a dialog, opens it in WebviewActivity. A broadcast receiver registered in
 * inflateScreen and removed in onDestroyView posts the form when a matching broadcast arrives.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import xmw.core.client.form.model.DotForm;
import xmw.core.client.form.model.DotFormComponent;
import xmw.core.client.form.draw.DotFormDrawer;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.UserLogin;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public  class CreateOrderSimpleDotForm extends SimpleDotForm {
	/**
	 * Set to the data type of each BUTTON component as it is drawn, so it ends with the last
	 * button's value.
	 */
	String dataType = null;
	/**
	 * Reassigned for every drawn component, so after drawDotForm it holds the last component in
	 * sorted order, which MyReceiver passes to postForm.
	 */
	DotFormComponent dotFormElement = null;
	/**
	 * Kept so onDestroyView can unregister the same instance; null means nothing is registered.
	 */
	private MyReceiver myReceiver = null;
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("CreateOrderSimDotForm", "onReceive");
			// Posts the form through DOT_FORM_POST_UTIL using the screen's shared form, layout and
			// post state together with the component held in dotFormElement.
			ClientConstants.DOT_FORM_POST_UTIL.postForm(dotForm, activity, mainLayout, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, false, dotFormElement);

		}

	}
	

	
	private void drawElementsLinearly(Object obj, HashMap<String, DotFormComponent> fields, XMWActivity activityContext, XMWLinearLayout mainLayout, DotForm form, DotFormPost dotFormPost, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int page) {
		// obj is a key from the sorted list; the component is looked up in fields by it and also
		// stored in the shared field.
		dotFormElement = ( fields.get(obj));
		String componentId = dotFormElement.getComponentId();
		String componentName = dotFormElement.getComponentName();
		boolean componentMandatory = dotFormElement.isOptional();
		
		String type = dotFormElement.getComponentType().toString();
		Log.v("CreateOrderSimDotForm", "componentType = " + type);
		// Only BUTTON and DROPDOWN types are drawn here; any other component type gets no view.
		if( type.equals( "BUTTON" ) ){
			
			dataType = dotFormElement.getDataType();
		
			ClientConstants.COMPONET_DRAW.addButton(activityContext, mainLayout, componentId, componentName, dotFormElement.getDataType(), form, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, page, dotFormElement);
		
		}else if( type.equals( "DROPDOWN" ) )
			addDropDownField(dotFormElement ,activityContext, mainLayout, form, componentId,componentName,componentMandatory);
	
		
	}
	
	public void addDropDownField(final DotFormComponent element,final XMWActivity activityContext, XMWLinearLayout layout, DotForm form, String componentId,String componentName,boolean mandatory) 
	{
		
		ArrayList<Object> mandatoryList = null;
		// A null result adds no spinner at all; otherwise entry 0 fills the divisions array and
		// entry 1 the attachdata array, index for index.
		mandatoryList = DotFormDrawer.getMasterValueForComponent(element.getComponentId(), element.getMasterName());
		
		
		
		if(mandatoryList != null)
		{
		String[] attach2 = (String[]) mandatoryList.get(1);
		
		
		String[] divisions2 = (String[]) mandatoryList.get(0);
		
		// Both arrays are one longer than the master lists so index 0 can hold the prompt; three
		// master values give arrays of length four with the values at 1 to 3.
		String[] attachdata = new String[attach2.length+1];
		String[] divisions = new String[divisions2.length+1];
		
		// The prompt is the select_one string, a space and the component name, placed in both
		// arrays so the first row is never a real value.
		divisions[0] = activityContext.getResources().getString(R.string.select_one) + " " + componentName;
		attachdata[0] = activityContext.getResources().getString(R.string.select_one) + " " + componentName;
		
		for (int i = 0; i < attach2.length; i++) {
			attachdata[i+1] = attach2[i];
			divisions[i+1] = divisions2[i];
		}	
		
		// For the DIVISION master, entries from index 1 on are replaced by the map's keys in the
		// order getSortedKeys returns, each paired with its map value in attachdata.
		if(element.getMasterName()!=null && element.getMasterName().equalsIgnoreCase("DIVISION"))
		{
			String mandatoryName=element.getMasterName();
			HashMap<String, String> map = (HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(mandatoryName);
			
			
			ArrayList<?> mand_keyvalue = ClientConstants.XMW_UTIL.getSortedKeys(map, 2);
			
			
			for (int i = 1; i <= mand_keyvalue.size(); i++) {
				divisions[i] = (String) mand_keyvalue.get(i-1);
				attachdata[i] = map.get(divisions[i]);
			}	
		}
		
		// Argument order matters: divisions becomes the spinner's attach data and its lookup
		// values, attachdata becomes the list the adapter shows, and componentId becomes the
		// spinner tag.
		addSpinner(activityContext, layout, divisions, componentId, componentName, attachdata, null, mandatory,null,divisions);
		
		}
	}
	
	
	/**
	 * Builds one horizontal row holding a label and an XMWSpinner and appends it to the main body
	 * layout. The spinner shows rductionLableName, carries obj as attach data, and on picking
	 * position p reads values[p] to build the portal URL.
	 */
	public void addSpinner(XMWActivity activityContext, XMWLinearLayout mainbodyLayout, Object obj,
			String label, String componentName, final String[] rductionLableName,final AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener, boolean mandatory, String postId, final String[] values)
	{
		LinearLayout selectDeliveryPlant_layout;
		
		
		selectDeliveryPlant_layout = new LinearLayout(activityContext);
		selectDeliveryPlant_layout.setPadding(5, 10, 5, 10);
		selectDeliveryPlant_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1.0 on both the label and the spinner splits the row's width equally
		// between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		
		
		
		
				
		 ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activityContext, R.layout.contact_list_item, R.id.contact_list_item, rductionLableName);
		
		final XMWSpinner spinner = new XMWSpinner(activityContext);
		spinner.setAdapter(adapter2);
		// The tag lets findViewWithTag locate this spinner by its component id.
		spinner.setTag(label);
		spinner.setAttachData(obj); // setting attachment
		spinner.setLayoutParams(params);
       
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
             public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if(position == 0){ 
					
				}else
				{
					 Log.v("CreateOrderSimDotForm", "position = " + position);
					
					
					// values is aligned with the shown list, so position p gives the entry at p;
					// position 0, the prompt, never reaches here.
					String division = values[position];
					// The username comes from the login stored for the current module in
					// ClientVariable.
					UserLogin user = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN();
					
					Log.v("CreateorderSimDotForm", "userLogin = " + user.getUsername());
					Log.v("CreateorderSimDotForm", "division = " + division);
					
					// The fragment carries the division, the username, a fixed distributionChannel
					// of NA and Source=mobile, joined with ampersands.
					String url = "https://portal.example:8443/dealerportal/deal/home.html#" + "division=" + division + "&" + "username=" + user.getUsername() + "&" + "distributionChannel=" + "NA" + "&" + "Source=mobile";
					Log.v("CreateorderSimDotForm", "url = " + url);
					                    
					showAlertToLaunchUrl(url);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		TextView t = new XMWLabel(activityContext);
		
		// A star is prefixed to the label text when the passed flag is false.
		if( !mandatory )
			t.setText("*"+componentName);
		else
			t.setText(componentName);
		
		t.setLayoutParams(params);
		selectDeliveryPlant_layout.addView(t);
		selectDeliveryPlant_layout.addView(spinner);
		

		selectDeliveryPlant_layout.setLayoutParams(layoutParams);
		mainbodyLayout.addView(selectDeliveryPlant_layout);
	}
	
	/**
	 * Draws the title into the header layout and, on single-pane layouts where has_two_panes is
	 * false, also into the activity's txt_header view when both it and the title exist. Components
	 * are then drawn in the order DotFormDrawer.sortFormComponents gives, each with the given
	 * page.
	 */
	public void drawDotForm(XMWLinearLayout headerLayout, XMWLinearLayout mainbodyLayout, XMWActivity activityContext, DotForm dotForm, DotFormPost dotFormPost, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int page)
	{
		ClientConstants.COMPONET_DRAW.addHeader(activityContext, headerLayout, dotForm.getTitle());
		if( !activityContext.getResources().getBoolean(R.bool.has_two_panes) ) {
			TextView mainTitle = (TextView) activityContext.findViewById(R.id.txt_header);
			if( mainTitle != null && dotForm.getTitle() != null )
	        	mainTitle.setText(dotForm.getTitle());
		}
		
		HashMap<String, DotFormComponent> fields = dotForm.getComponents();
		ArrayList<Object> sortedFields = DotFormDrawer.sortFormComponents(fields);
		for (Object obj: sortedFields)
			drawElementsLinearly(obj,  fields, activityContext, mainbodyLayout, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, page);
	}
	
	

	
	
	/**
	 * Replaces the parent's screen setup; any exception, for example from a null form returned by
	 * the map lookup, is caught and printed, leaving whatever was drawn so far on screen.
	 */
	@Override
	public void inflateScreen(View view) {
		try {
			
			XMWLinearLayout headerLayout = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);
			
			  // Values of any type are logged through string conversion.
			  for (String mapKey : dataForNextScreenPost.keySet()) {
				  Log.v("CreateOrderSimDotForm", "dataForNextScreenPost:" + " " + " key = " + mapKey + " " + " value = " + dataForNextScreenPost.get(mapKey));
                  
              }
			
			 // Ensures extraData is non-null for later use of this post object.
			 if(dotFormPost.getExtraData() == null)
				 dotFormPost.setExtraData( new HashMap<String, Object>() );
			
			// The id is read from buttonAttachData under FORM_ID and keys the current module's
			// DOT_FORM_MAP.
			dotFormId = (String) buttonAttachData.get("FORM_ID");
			Log.v("CreateOrderSimDotForm", "dotFormId = " + dotFormId);
			dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
			dotFormDraw = new DotFormDrawer( activity , this , mainLayout );
			
			// Page 0 is passed down to every drawn component.
			drawDotForm( headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0 );
			
			// Registered as not exported, so only broadcasts from this app reach it. Each call
			// registers a new receiver, which is unregistered when the view is destroyed.
			myReceiver = new MyReceiver();
            // Only broadcasts whose action is exactly the string skip action reach MyReceiver.
            IntentFilter filter = new IntentFilter("skip action"); 
            ContextCompat.registerReceiver(activity, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

	@Override
	public void onDestroyView() {
		if (myReceiver != null) {
			// Pairs with the registration in inflateScreen; clearing the field stops a second call
			// from unregistering again.
			activity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroyView();
	}
	
		/**
		 * Asks for confirmation before opening the web view; the dialog is cancelable, so back
		 * closes it without opening anything.
		 */
		public void showAlertToLaunchUrl(final String url)
		{
			
			AlertDialog.Builder builder;

			// From API 21 the Material alert theme is applied; older versions use the default
			// dialog theme.
			if (Build.VERSION.SDK_INT >= 21) builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
			else                             builder = new AlertDialog.Builder(activity);
			 
			builder.setMessage("Do you want to check special price store?");
			builder.setCancelable(true);
			
			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int id) {
			    	
			    	//.. start webview activity
			    	Intent i = new Intent(getActivity(), WebviewActivity.class);
			    	// The URL travels to WebviewActivity as the url extra of the Intent.
			    	Log.v("CreateOrderSimDotForm", "url.........= " + url);
			    	i.putExtra("url", url);
			    	startActivity(i);
			    	
			    }
			});

			builder.setNegativeButton("No",new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			    }
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
			

			
		}
	
}
