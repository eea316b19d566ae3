/*
 * Click handler for form buttons that acts on the action string fixed at construction. ADD_ROW
 * asks DocDetailRowHelper to append a detail row and advances the listener's own row counter.
 * FORM_SUBMIT and VIEW_REPORT post a deep copy of the form, NEXT posts the live form, and SEARCH
 * and SUBFORM do nothing.
 */
package app.dealer;

import android.view.View;

import form.ElementDefinition;
import form.FormDefinition;
import app.productsearch.DocDetailRowHelper;
import app.rpc.JsonSerializer;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;

import java.util.HashMap;

public class FormButtonListener implements View.OnClickListener
{
	ElementDefinition formOptions = null ;
	XMWActivity activity  ;
	XMWLinearLayout layout ;
	String action ;
	/**
	 * Index passed to the helper for the next row; it belongs to this listener, so the count
	 * carries over from one click to the next.
	 */
	int rowIndex ;
	DotFormPost form ;
	HashMap formValues ;
	HashMap extraValues ;
	FormDefinition formDefinition ;

	public FormButtonListener(XMWActivity activity, XMWLinearLayout layout, String action, FormDefinition def, DotFormPost form , HashMap formValues , HashMap extraValues , int rowIndex , ElementDefinition formOptions )
	{
		super();
		this.activity = activity;
		this.layout = layout;
		this.action = action ;
		this.form = form ;
		this.formValues = formValues ;
		this.extraValues = extraValues ;
		this.formDefinition = def ;
		this.rowIndex = rowIndex ;
		this.formOptions = formOptions ;
	}

	@Override
	public void onClick(View v)
	{
		// An action outside the listed strings matches no branch and the click has no effect.
		if( action.equals("ADD_ROW") )
		{
			DocDetailRowHelper docHelper = new DocDetailRowHelper();
			boolean added = docHelper.addDocDetailRow(this.formDefinition.getFormId(), this.rowIndex, this.form, this.activity, this.layout);
			if( added )
			{
				// Advances only when the helper reports the row was added, so a refused add reuses
				// the same index next time.
				rowIndex++ ;
			}
		}
		else if( action.equals("FORM_SUBMIT") || action.equals("VIEW_REPORT") )
		{
			// Post a deep copy of the form
			DotFormPost postForm = (DotFormPost) JsonSerializer.decode(JsonSerializer.encode(form));

			// buildPost gets the copy here with true, so anything it changes on its form argument
			// never reaches the form this listener keeps for later clicks.
			ClientConstants.DOT_FORM_POST_UTIL.buildPost(this.formDefinition, this.activity, this.layout, postForm , formValues , extraValues , true , formOptions );
		}
		else if( action.equals("SEARCH") )
		{

		}
		else if( action.equals("SUBFORM") )
		{
		}
		else if( action.equals("NEXT") )
		{
			// Unlike submit, NEXT hands over the listener's own form object, so changes buildPost
			// makes to it stay for later clicks.
			ClientConstants.DOT_FORM_POST_UTIL.buildPost(this.formDefinition, this.activity, this.layout, form , formValues , extraValues , false , formOptions );
		}
	}
}
