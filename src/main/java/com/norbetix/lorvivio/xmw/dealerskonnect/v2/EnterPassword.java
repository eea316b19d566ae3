/*
 * Lets a user set a new password. onCreate reads the user name and auth token from the launching
 * intent and binds the two fields and the button. The button's listener validates the input,
 * builds a change-password form from the fields' current text and sends it. A Handler receives the
 * reply, formats its message and passes it with the status to a logout dialog.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.message.SubmitResultResponse;
import app.rpc.ServiceRegistry;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.StringTokenizer;

@Keep
public class EnterPassword extends XMWActivity 
{
	XMWActivity activity;
	EditText password, confirmPassword;
	XMWButton buttonSubmit; 
	DotFormPost dotFormPost;
	String oldPassword, userName, authToken;


	/**
	 * Static route into the private sendRequestParameters, so building the form also overwrites
	 * the instance's dotFormPost field.
	 */
	static DotFormPost buildDotFormPost(final EnterPassword enterPassword)
	{
		return enterPassword.sendRequestParameters();
	}

	/**
	 * getExtras returns null when the intent carries no extras, so the launching intent must
	 * supply them; a missing key just leaves the field null.
	 */
	private void getIntentParameters()
	{
		authToken = getIntent().getExtras().getString("AUTH_TOKEN");
		userName = getIntent().getExtras().getString("USER_NAME");
	}

/**
 *	method to initialize the variables 
 */
private void initializeVariables()
{
	activity = this;
	// findViewById only finds these once setContentView has inflated the layout, which is why
	// onCreate calls this after it.
	password = (EditText) findViewById(R.id.password);
	confirmPassword = (EditText) findViewById(R.id.confirm_password);
	buttonSubmit = (XMWButton) findViewById(R.id.submit);
}

/**
 *	method to build the form parameters 
 */
private DotFormPost sendRequestParameters()
{
	// Reads the fields' text at call time, so it runs only after validation passes; OLD_PASSWORD
	// is sent empty and authToken comes from the intent.
	dotFormPost = new DotFormPost();

	dotFormPost.setAdapterId("ADT_SAP_2");
	dotFormPost.setAdapterType("SAP");
	dotFormPost.setModuleId(ClientVariable.currentModuleContext()); 
	dotFormPost.setDocId("DOT_FORM_1");     			
	dotFormPost.setDocDesc("Change Password"); 
	
	dotFormPost.getPostData().put("NEW_PASSWORD", password.getText().toString());
	dotFormPost.getPostData().put("CONFIRM_PASSWORD", confirmPassword.getText().toString());
	dotFormPost.getPostData().put("USER_ID", userName);
	dotFormPost.getPostData().put("OLD_PASSWORD", "");
	dotFormPost.getPostData().put("authToken", authToken);
	
	return dotFormPost;
}

@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	setTheme(android.R.style.Theme_Black_NoTitleBar);
	setContentView(R.layout.enter_password);
	
	initializeVariables();
	getIntentParameters();
	
	buttonSubmit.setOnClickListener(new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			// Checks run in order and stop at the first failure: empty, then shorter than 8
			// characters ("abc1234" fails, "abcd1234" passes), then a mismatch with the confirm
			// field.
			if(password.getText().toString().equals(""))
				password.setError("Enter password");
			else
				if( password.getText().length() < 8 )
				{
					password.setError("The password should be of minimum 8 characters");
				}
				else
					if(!password.getText().toString().equals(confirmPassword.getText().toString()))
					{
						XMWToast.makeText(activity, "Password and Confirm passwords are not same", Toast.LENGTH_LONG).show();
					}
					else
					{
						final DotFormPost dotFormPost = buildDotFormPost(EnterPassword.this);
						Log.e("EnterPassord", "dotFormPost = "+dotFormPost.getAdapterType().toString());
						// Created on the UI thread inside onClick, so it binds to the main looper
						// and handleMessage can show the dialog directly.
						Handler handler = new Handler() 
				    	{
				        	public void handleMessage(Message message) 
				        	{
				        		ServiceRegistry serviceRegistry = (ServiceRegistry) message.obj;
				        	  	
				        	  	Object responseMessage = serviceRegistry.getResponseData();
				        	  	
				        	  	if( responseMessage instanceof SubmitResultResponse)
				        	  	{
				        	  		SubmitResultResponse postResponse = (SubmitResultResponse)serviceRegistry.getResponseData();
				        	  		Log.v("Debug", "postResponse:  " + postResponse.getSubmitStatus().toString());
				        	  		
				    	    		StringBuffer displayMessage = new StringBuffer();
									boolean displayStatus = false;	    	    		
				        	  		try
				        	  		{
					    	    		String submitMessage = postResponse.getSubmitMessage();
					    	    		
					    	    		// messages separated by '$' are shown as a numbered list
					    	    		if( submitMessage.indexOf("$") != -1 )
					    	    		{
					    	    			Log.v("Debug", "Message recd: " + submitMessage);
					    	    			// Given "Too short$null$Reused" the loop yields "1.
					    	    			// Too short\n2. Reused\n"; tokens equal to "null" in
					    	    			// any case are skipped without using a number, and
					    	    			// adjacent '$' produce no empty token.
					    	    			StringTokenizer stringTokenizer = new StringTokenizer( submitMessage, "$");
					    	    			
					    	    			int i = 1;
											while( stringTokenizer.hasMoreTokens() )
					    	    			{
					    	    				String token = stringTokenizer.nextToken();
					    	    				if( token.equalsIgnoreCase("null"))
					    	    					continue;
					    	    				displayMessage.append(i + ". " + token + "\n");
					    	    				i++;
					    	    			}				    	    			
					    	    		}
					    	    		else
					    	    			displayMessage.append(submitMessage);
				        	  		}
				        	  		catch( Exception e )
				        	  		{
				        	  			e.printStackTrace();
				        	  		}
				    	    		// Only a status of "1" counts as success; anything else shows
				    	    		// the dialog with a false flag.
				    	    		if( postResponse.getSubmitStatus().equalsIgnoreCase("1"))
				    	    		{
				    	    			displayStatus = true;
				    	    		}
				    	    		
				    	    		ClientConstants.XMW_UTIL.showLogoutDialog(activity, displayMessage.toString(),  "Change Password", displayStatus);
				        	  	}
				        	}
						};
						
						// Sends the form under the FOR_CHANGE_PASSWORD key; the handler passed
						// here expects a ServiceRegistry in message.obj.
						ClientConstants.NETWORK_UTIL.sendRequest("FOR_CHANGE_PASSWORD", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
					}
		}
	});
	
}
}
