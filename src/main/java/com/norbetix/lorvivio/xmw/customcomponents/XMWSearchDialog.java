/*
 * Builds and shows a search dialog with a text field and a radio group of search-by options, then
 * hands the chosen option and the typed text to a listener. getRadioGroup turns a '$'-separated
 * option string into parallel code and value arrays using the SEARCH_GROUP master data.
 * showSearchDialog draws both controls through the shared form factory and tags them, so the
 * positive-button handler can find them again by tag. The listener is read only when the button is
 * pressed, so it may be set before or after the dialog is shown.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norbetix.lorvivio.xmw.componentDraw.FormComponentFactory;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.productsearch.AppUtils;

public class XMWSearchDialog extends XMWDialog {

	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	public static final String SEARCH_BY = "SEARCH_BY";
	/**
	 * Tag for the text field; the click handler looks it up with findViewWithTag, so it must match
	 * what addTextField receives.
	 */
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";


	protected XMWSearchDialog(Context context, int theme) {
		super(context, theme);
	}

	OnSearchClickListener onSearchClickListener = null;

	public XMWSearchDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	public XMWSearchDialog(Context context) {
		super(context);
	}
	/**
	 * Example: "A$B" splits into A and B, and each option found in the master map fills mapKeys[i]
	 * with the code and mapValues[i] with its master value. An option absent from the map leaves
	 * null at index i in both arrays, which keeps them aligned with the split order.
	 */
	public Object[] getRadioGroup(String strGroup)
	{
		HashMap<String, String>  searchMaster = (HashMap<String, String> ) ClientVariable
				.getInstance(ClientVariable.currentModuleContext())
				.getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
		ArrayList searchOptions=AppUtils.splitString(strGroup,"$");
		Object[] keysAndValues = new Object[2];
		String[] mapKeys = new String[searchOptions.size()];
		String[] mapValues = new String[searchOptions.size()];
		for(int i=0;i<searchOptions.size();i++)
		{
			if(searchMaster.get(searchOptions.get(i).toString())!=null)
			{
				mapKeys[i] = (String) searchOptions.get(i);
				mapValues[i] = searchMaster.get(searchOptions.get(i));
			}
		}
		
		keysAndValues[0] = mapKeys;
		keysAndValues[1] = mapValues;

		return keysAndValues;
	}

	public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
		this.onSearchClickListener = onSearchClickListener;
	}

	public void showSearchDialog(String searchString) {
		final XMWLinearLayout mainLayout = new XMWLinearLayout(getContext());
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		FormComponentFactory componentDraw = ClientConstants.COMPONET_DRAW;
		componentDraw.addTextField(getContext(), mainLayout, null,
				SEARCH_TEXT_FIELD_ID,
				getContext().getResources().getString(R.string.search), null,
				true, "", "",0);
		Object keysAndValues[] = getRadioGroup(searchString);
		String[] mapKeys = (String[]) keysAndValues[0];
		String[] mapValues = (String[]) keysAndValues[1];
		componentDraw.addRadioGroup(getContext(), mainLayout, SEARCH_BY, "",
				mapValues, mapKeys, true, "");
		setView(mainLayout);
		OnClickListener dialogSubmitAction = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onSearchClickListener != null) {
					String searchText = "";
					String searchBy = "";
					EditText txt;
					{
						txt = (XMWEditText) mainLayout
								.findViewWithTag(SEARCH_TEXT_FIELD_ID);
					}
					searchText = txt.getText().toString();
					{
						// The casts assume the factory built an XMWRadioGroup whose children are
						// all XMWRadioButtons; any other child type throws ClassCastException.
						XMWRadioGroup radioGroup = (XMWRadioGroup) mainLayout
								.findViewWithTag(SEARCH_BY);
						
						// Default code when no button is checked; if several are checked, the last
						// one in child order wins.
						searchBy = "SBC";
						int totalButton = radioGroup.getChildCount();
						for(int i=0; i<totalButton; i++)
						{
							XMWRadioButton tempRbtn = (XMWRadioButton)radioGroup.getChildAt(i);
							if(tempRbtn.isChecked())
							{
								searchBy =  (String) tempRbtn.getAttachData();
							}
						}
						
					}
					
					onSearchClickListener.onSearchClick(searchBy,searchText);

				}

			}
		};
		OnCancelListener dialogCancelListener = new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		};

		this.setCancelable(true);
		this.setButton(DialogInterface.BUTTON_POSITIVE, getContext()
				.getResources().getString(R.string.search), dialogSubmitAction);
		this.setOnCancelListener(dialogCancelListener);
		this.show();
	}

	public static interface OnSearchClickListener {
		void onSearchClick(String searchBy, String searchText);
	}

}
