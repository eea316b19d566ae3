package com.norbetix.lorvivio.xmw.util;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the add-row table of a form, one row per row number, and keeps the matching entries of
 * the DotFormPost in step with the rows shown.
 */
public class AddRowFormUtils {

	private static final String HEADER_TAG = "header";
	
	/**
	 * 
	 * @param formName is name of the frame being viewed 
	 * @param rowNo is the row number which been added 
	 * @param dot_form_post is object which contain the hashmap which may contain all data attached on the form and post to the server 
	 * @param mainLayout is main layout which on visible 
	 * @return is true if add row is successfully done otherwise false value is return
	 */
	public boolean addDocDetailAsRow(String formName, int rowNo, DotFormPost dot_form_post, XMWActivity activity, XMWLinearLayout mainLayout){
		boolean flag = false;
		DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formName);
		Log.v("Debug","addDocDetailAsRow:: rowNoOfTable: "+rowNo);
		
		DotFormPostUtil dotFormPostUtil = new DotFormPostUtil();
		// If a mandatory field is empty, nothing is collected, no row is drawn and false is
		// returned.
		if(dotFormPostUtil.mandatoryCheck(dotForm, activity, mainLayout)){
			// Field values are stored under "elementId:rowNo". drawRowForTable reads them back
			// under that key and deleteRow removes them under it.
			dotFormPostUtil.getFormComponentData(":"+rowNo, dotForm, activity, mainLayout, dot_form_post, null,null, true);
			XMWTableLayout table = (XMWTableLayout)mainLayout.findViewById(R.id.tableLayout);
			if(table!=null){
			// The header is added only while the table is empty. deleteRowsHandling clears the
			// table once only the header is left, so the next added row draws the header again.
			if(table.getChildCount()==0){
				HashMap<String, DotFormElement> form_components = dotForm.getFormElements();
				// Column ids come from the addRow column string split on "$". Each id must be a
				// key of the form elements map.
				ArrayList<Object> getColumn = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowColumn(), "$");
				String[] headerStringArray = new String[getColumn.size()];
				float weight[]=new float[getColumn.size()];
				for(int cntColumn=0; cntColumn<getColumn.size(); cntColumn++){
					DotFormElement dotFormComponent = (DotFormElement)form_components.get(getColumn.get(cntColumn).toString());
					headerStringArray[cntColumn]  = dotFormComponent.getDisplayText();
					float length=1.0f;
					try{
						// The weight is length / 100 * 4, so a length of "50" gives 2.0. A length
						// that cannot be parsed keeps the weight at 1.0.
						length=(float)(Integer.parseInt(dotFormComponent.getLength())/100.0*4.0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					weight[cntColumn]=dotFormComponent.isComponentDisplay()?length:0;
				}

				insertRow(activity, table, headerStringArray, true, "", null, null, mainLayout, weight);
			}
			}
			drawRowForTable(activity, mainLayout, dotForm, rowNo, dot_form_post);
			flag = true;
		}
		
		return flag;
	}

	/**
	 * 
	 * @param dot_form is reference to DotForm object which is the object information for form used
	 * @param rows is row number in which information added  
	 * @param dot_form_post is object which contain the hashmap which may contain all data attached on the form and post to the server
	 * @param mainLayout is main layout which on visible
	 */
	public void drawRowForTable(XMWActivity activity,XMWLinearLayout mainLayout,DotForm dot_form,int rowNo, DotFormPost dot_form_post) {
		 
        ArrayList<Object> designingDoc = new ArrayList<Object>();
        designingDoc.add(new Integer(rowNo));
        designingDoc.add(dot_form.getFormId());
        
        //Retrieving the components from DotForm Object
        ArrayList<Object> getColumn = XmwUtils.breakStringTokenAsArrayList(dot_form.getAddRowColumn(), "$");
        HashMap<String, DotFormElement> form_components = dot_form.getFormElements();
		String[] docIdStringAray = new String[getColumn.size()];
		float weight[]=new float[getColumn.size()];
        
        for(int cntColumn=0; cntColumn<getColumn.size(); cntColumn++){
            DotFormElement dotFormComponent = (DotFormElement)form_components.get(getColumn.get(cntColumn).toString());
            // A column that is not displayed leaves a null text and a weight of 0 in its slot, so
            // that cell gets no width.
            if(dotFormComponent.isComponentDisplay()){
            docIdStringAray[cntColumn] = (String)dot_form_post.getDisplayData().get(dotFormComponent.getElementId()+":"+rowNo);
            float length=1;
            try{
				length=(float)(Integer.parseInt(dotFormComponent.getLength())/100.0*4.0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
            weight[cntColumn]=length;
            }
        }
        final XMWTableLayout table = (XMWTableLayout)mainLayout.findViewById(R.id.tableLayout);
        // The row's tag is the row number as text. The delete dialog finds the row view by this
        // tag.
        insertRow(activity, table, docIdStringAray, false, rowNo+"",dot_form, dot_form_post,mainLayout, weight);
        mainLayout.invalidate();
        // "table:rowNo" marks this row as present. deleteRow removes that marker.
        dot_form_post.getPostData().put(dot_form.getTableName()+":"+ rowNo , "row added");
        dot_form_post.getDisplayData().put(dot_form.getTableName()+":"+ rowNo , "row added For Display");
        // The bare table name is overwritten on every call, so it holds the last added row number.
        // deleteRow does not remove it.
        dot_form_post.getPostData().put(dot_form.getTableName(),new Integer(rowNo));
        dot_form_post.getDisplayData().put(dot_form.getTableName(),new Integer(rowNo));
	}
	
	/**
	 * 
	 * @param table is reference to the XMWTableLayout where row added at last
	 * @param data is array of String will be added as a row
	 * @param isHeader If the data is to be added as a header in the table then the value passed will be true otherwise it will be false
	 * @param tag is a object will be used for finding the location where row deleted 
	 * @param dot_form is reference to DotForm object which is the object information for form used
	 * @param dot_form_post is object which contain the hashmap which may contain all data attached on the form and post to the server
	 * @param mainLayout is main layout which on visible
	 */
	public static void insertRow(final XMWActivity activity,final XMWTableLayout table, String[] data,boolean isheader, final String tag, final DotForm dot_form, final DotFormPost dot_form_post,final XMWLinearLayout mainLayout, float[] weight) {
		final XMWTableRow row = new XMWTableRow(activity);
		 for (int index = 0; index < data.length; index++){

             TextView tv = null;
             if(isheader){
                 tv = new XMWLabel(activity);
                 ((XMWLabel) tv).setTextColor(activity.getResources().getColor(R.color.header_body_color));
                 row.setBackgroundResource(R.color.header_bg_color);
                 // The header row is tagged "header", so a findViewWithTag using a row number
                 // never matches it.
                 row.setTag(HEADER_TAG);
             } else {
                 tv = new XMWTextView(activity);
                 row.setTag(tag);
                 // A long press on a data row opens the delete confirmation. Returning false
                 // leaves the event unconsumed.
                 row.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View arg0) {
                         row.setError(null);
                         deleteRowsHandling(activity, table, dot_form_post, dot_form, tag, mainLayout);
                         return false;
                     }
                 });
             }
             tv.setMaxLines(3);
             tv.setText(data[index]);
             TableRow.LayoutParams layoutParams;
             // With no weights, every column gets the same share of the width.
             if(weight==null)
            	layoutParams=new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
            else
            	layoutParams=new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight[index]);
            layoutParams.bottomMargin = 1;
            tv.setLayoutParams(layoutParams);
            row.addView(tv);
		 }
		 table.addView(row);
	
	}
	
	/**
	 * 
	 * @param activity
	 * @param table is reference to the XMWTableLayout which selected row have to be deleted
	 * @param dot_form_post is object which contain the hashmap which may contain all data attached on the form and post to the server
	 * @param dot_form is reference to DotForm object which is the object information for form used
	 * @param tag is a object will be used for finding the location where row deleted
	 * @param mainLayout is main layout which on visible
	 */
	protected static void deleteRowsHandling(XMWActivity activity,final XMWTableLayout table, final DotFormPost dot_form_post, final DotForm dot_form, final String tag,final XMWLinearLayout mainLayout) {
		XMWDialog builder = new XMWDialog(activity);
		builder.setMessage(activity.getResources().getString(R.string.delete_row_msg));		
		DialogInterface.OnClickListener noListner = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		builder.setButton(activity.getResources().getString(R.string.cancel), noListner);
		
		DialogInterface.OnClickListener yesListner = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first view carrying this tag is removed.
				table.removeView(table.findViewWithTag(tag));
				deleteRow(dot_form, dot_form_post, tag, mainLayout);
				// A single remaining child is the header, so the table is emptied.
				if(table.getChildCount()==1){
					table.removeAllViews();
				}
			}	
		};
		
		builder.setButton(activity.getResources().getString(R.string.ok), yesListner);
		builder.setButton2(activity.getResources().getString(R.string.cancel), noListner);
		builder.show();
	}
	
	/**
	 * 
	 * @param dot_form is reference to DotForm object which is the object information for form used
	 * @param dot_form_post is object which contain the hashmap which may contain all data attached on the form and post to the server
	 * @param key is a object will be used for finding the location where row deleted
	 * @param mainLayout is main layout which on visible
	 */
    public static void deleteRow(DotForm dot_form, DotFormPost dot_form_post, String key, final XMWLinearLayout mainLayout){		
		HashMap<String, DotFormElement> form_components = dot_form.getFormElements();
		Iterator<String> componentIterator  = form_components.keySet().iterator();
	    while(componentIterator.hasNext()){
	    	String compName	= (String)componentIterator.next();
	    	DotFormElement dotFormComponent = (DotFormElement)form_components.get(compName);
			dot_form_post.getDisplayData().remove(dotFormComponent.getElementId()+":"+key);	
			dot_form_post.getPostData().remove(dotFormComponent.getElementId()+":"+key);	
	    }
		for (int index = 0; index < form_components.size(); index++) {			
		}
		dot_form_post.getPostData().remove(dot_form.getTableName()+":"+key);
		dot_form_post.getDisplayData().remove(dot_form.getTableName()+":"+key);
	}

}
