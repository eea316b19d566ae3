/*
 * Shows the standard simple form layout and lets the text view tagged SHIP_TO wrap to as many as
 * ten lines. onCreateView inflates the layout, builds the form through inflateScreen, and only
 * then adjusts the ship-to view.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;

import java.util.HashMap;

@Keep
public class CreateOrderAddRowForm extends SimpleDotForm {

	public CreateOrderAddRowForm(){}
	public CreateOrderAddRowForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> buttonAttachData) {
		super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachData);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
		Log.e("CreateOrderAddRowForm", "onCreateView........");
		
		inflateScreen(view);
		
		setShipTo();
		
		
		return view;
	}
	
	
	
	public void  setShipTo()
	{
		// Looked up in mainLayout, so this must run after inflateScreen; it expects a view tagged
		// SHIP_TO that is an XMWTextView, otherwise the cast or the call fails.
		XMWTextView textViewShipTo=(XMWTextView) mainLayout.findViewWithTag("SHIP_TO");
		textViewShipTo.setMaxLines(10);
	}

}
