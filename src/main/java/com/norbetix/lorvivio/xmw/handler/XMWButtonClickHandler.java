/*
 * Handles a form button click according to the action kind given at construction: it adds a row,
 * submits the form or a report, moves to the next screen, or does nothing. Submissions go through
 * ClientConstants.DOT_FORM_POST_UTIL, with the flag true for submit and report and false for next.
 */
package com.norbetix.lorvivio.xmw.handler;

import android.util.Log;
import android.view.View;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.util.AddRowFormUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class XMWButtonClickHandler implements View.OnClickListener {

	XMWActivity activity;
	String dataType;
	DotFormPost dotFormPost;
	HashMap<String, Object> dataForNextScreenDisplay;
	HashMap<String, Object> dataForNextScreenPost;
	DotForm dotForm;
	XMWLinearLayout mainLayout;
	/**
	 * Number passed for the next row to add; it grows only after a row is really added.
	 */
	int rowNo=1;
	DotFormElement dotFormElement;
	/**
	 * Stores references only, so the maps and post object stay shared with the caller.
	 */
	public XMWButtonClickHandler(XMWActivity activity, XMWLinearLayout mainLayout,
			String dataType, DotForm dotForm, DotFormPost dotFormPost,
			HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost,int rowNo,
			DotFormElement dotFormElement) {
		this.activity = activity;
		this.mainLayout=mainLayout;
		this.dataType = dataType;
		this.dotFormPost = dotFormPost;
		this.dataForNextScreenDisplay = dataForNextScreenDisplay;
		this.dataForNextScreenPost = dataForNextScreenPost;
		this.dotForm = dotForm;
		this.rowNo=rowNo;
		this.dotFormElement=dotFormElement;
	}

	/**
	 * dataType must not be null, since each branch calls equals on it; unknown values are only
	 * logged.
	 */
	public void onClick(View v) {
		Log.v("Debug", "XMWButtonClickHandler dataType onClick:  "+dataType);
		if (dataType.equals("ADD_ROW")) {
			AddRowFormUtils addRowFormUtils=new AddRowFormUtils();
			boolean isAdded=addRowFormUtils.addDocDetailAsRow(dotForm.getFormId(), rowNo,dotFormPost, activity, mainLayout);
			if(isAdded){
			// Starting from rowNo 1, a successful add makes the next click add row 2, while a
			// failed add retries the same number.
			rowNo++;
			}
		} else if (dataType.equals("FORM_SUBMIT") || dataType.equals("VIEW_REPORT")) {
			// submit a copy so the original post data stays untouched
			JSONObject postJson=JSONDataExchange.convertDSToJSONObject(dotFormPost);
			// The copy comes from converting to JSON and back, so only what that conversion
			// carries reaches the submitted form.
			DotFormPost clonedDotFormPost=(DotFormPost)JSONDataExchange.convertFromJsonObject(postJson);
			ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, clonedDotFormPost, dataForNextScreenDisplay, dataForNextScreenPost,true,dotFormElement);
		} else if (dataType.equals("SEARCH")||dataType.equals("SUBFORM")) {
			// nothing to do for these buttons
		} else if (dataType.equals("NEXT")) {
			// NEXT passes the original post object rather than a copy, with the flag false.
			ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost,false,dotFormElement);
			
		}else{
			Log.v("Debug", "XMWButtonClickHandler dataType not handled:  "+dataType);
	
		}

	}

}
