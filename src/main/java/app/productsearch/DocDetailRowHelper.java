/*
 * Manages a table of detail rows entered through a form. Each added row keeps its field values in
 * the DotFormPost under keys "elementId:rowNo", and a marker entry "tableName:rowNo" records that
 * the row exists. addDocDetailRow validates the form, collects its values with the row suffix,
 * adds a header row to an empty table, then calls populateRow to draw the data row and write the
 * markers. A long press on a data row opens showDeleteRowDialog, whose OK button removes the view
 * and calls removeRowData to drop that row's keys. Column order and weights come from the form's
 * addRowColumn list, split on "$".
 */
package app.productsearch;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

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

import form.ElementDefinition;
import form.FormDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DocDetailRowHelper {



	/**
	 * For every element of the form, deletes both the post and the display entry with the given
	 * row suffix, then the row's marker. Keys for other rows are kept, and so is the bare
	 * tableName entry that populateRow writes.
	 */
	public static void removeRowData(FormDefinition formDefinition,
			DotFormPost dotFormPost, String rowNo,
			XMWLinearLayout linearParentLayout) {
		HashMap fieldsHM = formDefinition.getElements();
		Iterator keyIterator = fieldsHM.keySet().iterator();
		int totalFields = fieldsHM.size();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next().toString();
			ElementDefinition elementDefinition = (ElementDefinition) fieldsHM
					.get(key);
			dotFormPost.getDisplayData().remove(
					elementDefinition.getElementId() + ":" + rowNo);
			dotFormPost.getPostData().remove(
					elementDefinition.getElementId() + ":" + rowNo);

		}
		for (int count = 0; count < totalFields; count++)
			;
		dotFormPost.getPostData().remove(
				formDefinition.getTableName() + ":" + rowNo);
		dotFormPost.getDisplayData().remove(
				formDefinition.getTableName() + ":" + rowNo);

	}
	/**
	 * Asks for confirmation before deleting row rowNo. The OK handler finds the row view by the
	 * tag that buildTableRow gave it.
	 */
	protected static void showDeleteRowDialog(final XMWActivity _context,
			final XMWTableLayout tableLayout, final DotFormPost dotFormPost,
			final FormDefinition formDefenition, final String rowNo,
			final XMWLinearLayout linearParentLayout) {

		final XMWDialog alert = new XMWDialog(_context);

		alert.setMessage(_context.getResources().getString(R.string.delete_row_msg));

		alert.setButton(_context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int i) {
						dialogInterface.dismiss();

					}
				});

		alert.setButton(_context.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int i) {
						// findViewWithTag compares with equals, so rowNo must be the same string
						// the row was built with, e.g. "3".
						View trView = tableLayout.findViewWithTag(rowNo);
                        tableLayout.removeView(trView);
						removeRowData(formDefenition, dotFormPost, rowNo, linearParentLayout);
						// When only the header is left (one child), it is removed too. The next
						// addDocDetailRow then sees an empty table and builds the header again.
						if(tableLayout.getChildCount()==1)
							tableLayout.removeAllViews();

					}
				});
		alert.setButton2(_context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int i) {
						dialogInterface.dismiss();

					}
				});
		alert.show();

	}

	/**
	 * Adds one row with a cell for each entry of data. Header rows use XMWLabel cells with header
	 * colours and the tag "header"; data rows use XMWTextView cells, the tag rowNo and a
	 * long-press delete handler. A non-null weightArray must be at least as long as data.
	 */
	public static void buildTableRow(final XMWActivity _context, final XMWTableLayout table,
			String[] data, boolean isHeader, final String rowNo,
			final FormDefinition formDefenition, final DotFormPost dotFormPost,
			final XMWLinearLayout linearParentLayout, float[] weightArray) {
		final XMWTableRow row = new XMWTableRow(_context);

		for (int i = 0; i < data.length; i++) {
			TextView textView;
			if (isHeader) {
				textView = new XMWLabel(_context);
				textView.setTextColor(_context.getResources().getColor(R.color.header_body_color));
				row.setBackgroundResource(R.color.header_bg_color);
				row.setTag("header");
			} else {

				XMWTextView dataTextView = new XMWTextView(_context);
				row.setTag(rowNo);
				row.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						row.setError(null);
						// Opens the delete dialog for this row. Returning false leaves the long
						// press unconsumed.
						showDeleteRowDialog(_context, table, dotFormPost,
								formDefenition, rowNo, linearParentLayout);
						return false;
					}
				});
				textView = dataTextView;
			}

			textView.setMaxLines(3);
			textView.setText(data[i]);
			TableRow.LayoutParams layoutParams;
			// Every cell has width 0 and takes its share of the row width by weight. With no
			// weights each column gets 1.0, an equal share, and a weight of 0 gives a column no
			// width at all.
			if (weightArray == null) {
				layoutParams = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.MATCH_PARENT, 1.0f);
			} else {
				layoutParams = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.MATCH_PARENT, weightArray[i]);
			}
			// Leaves a one-pixel gap below each cell.
			layoutParams.bottomMargin = 1;
			textView.setLayoutParams(layoutParams);
			row.addView(textView);
		}

		table.addView(row);

	}
	/**
	 * Returns false and adds nothing when validateForm fails; otherwise returns true once the row
	 * is drawn. formId must be a key of the current module's DOT_FORM_MAP, or the lookup yields
	 * null.
	 */
	public boolean addDocDetailRow(String formId,int rowNo,DotFormPost dotFormPost,XMWActivity _context,XMWLinearLayout linearParentLayout){
		FormDefinition formDefinition = (FormDefinition) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);
		Log.v("Debug","addDocDetailAsRow:: rowNoOfTable: "+rowNo);
		FormPoster formPoster = new FormPoster();
		formPoster.setPost(dotFormPost);
		if(formPoster.validateForm(formDefinition,_context,linearParentLayout)) {
			// Values are stored with the suffix ":" + rowNo, the same key format that populateRow
			// and removeRowData read back.
			formPoster.collectFormValues(":" + rowNo, formDefinition, _context, linearParentLayout, dotFormPost, null, null, true);
			XMWTableLayout tableLayout = (XMWTableLayout) linearParentLayout.findViewById(R.id.tableLayout);
			// The header is built only when the table has no children: for the first row, or after
			// the last row was deleted.
			if (tableLayout != null && tableLayout.getChildCount() == 0) {
				HashMap fieldsHM = formDefinition.getElements();
				ArrayList keyList = AppUtils.splitString(formDefinition.getAddRowColumn(), "$");
				String[] fieldsArray = new String[keyList.size()];
				float[] weightArray = new float[keyList.size()];
				for (int i = 0; i < keyList.size(); i++) {
					ElementDefinition elementDefinition = (ElementDefinition) fieldsHM.get((keyList.get(i)).toString());
					fieldsArray[i] = elementDefinition.getDisplayText();
					float elementWeight;
					try {
						// Weight is length / 100 × 4: a length of 25 gives 1.0 and a length of 50
						// gives 2.0. A length that isn't an integer falls back to 1.0.
						elementWeight = (float) (Integer.parseInt(elementDefinition.getLength()) / 100.0 * 4.0);
					} catch (Exception e) {
						elementWeight = 1.0f;
						e.printStackTrace();
					}
					// Hidden elements get weight 0, so their header column takes no width.
					weightArray[i] = elementDefinition.isDisplayed() ? elementWeight : 0;
				}
				// The header gets an empty rowNo and null form and post, because header rows get
				// no delete handler.
				DocDetailRowHelper.buildTableRow(_context, tableLayout, fieldsArray, true, "", null, null, linearParentLayout, weightArray);

			}
			populateRow(_context, linearParentLayout, formDefinition, rowNo, dotFormPost);
			return true;
		}
		return false;
	}

	/**
	 * Builds the data row from display values already stored for rowNo, then records the row in
	 * the post.
	 */
	public void populateRow(final XMWActivity _context, final XMWLinearLayout linearParentLayout, final FormDefinition formDefinition, int rowNo, final DotFormPost dotFormPost) {

		ArrayList processUnits=new ArrayList();
	    processUnits.add(new Integer(rowNo));
	    processUnits.add(formDefinition.getFormId());

        ArrayList keyList = AppUtils.splitString(formDefinition.getAddRowColumn(), "$");

        HashMap  fieldsHM = formDefinition.getElements();
        String[] fieldsArray = new String[keyList.size()];
        float[] weightArray = new float[keyList.size()];
        for (int i = 0; i < keyList.size(); i++) {
            ElementDefinition elementDefinition = (ElementDefinition) fieldsHM.get((keyList.get(i)).toString());
            // A hidden element leaves its cell text null and its weight 0, which matches the
            // header's zero-width column.
            if(elementDefinition.isDisplayed()) {
                fieldsArray[i] = (String)dotFormPost.getDisplayData().get(elementDefinition.getElementId() + ":" + rowNo);
                float elementWeight;
                try {
                    elementWeight = (float) (Integer.parseInt(elementDefinition.getLength()) / 100.0 * 4.0);
                } catch (Exception e) {
                    elementWeight = 1.0f;
                    e.printStackTrace();
                }
                weightArray[i] = elementWeight;
            }
        }
        XMWTableLayout tableLayout = (XMWTableLayout) linearParentLayout.findViewById(R.id.tableLayout);
        buildTableRow(_context, tableLayout, fieldsArray, false, rowNo + "", formDefinition, dotFormPost,linearParentLayout, weightArray);
        linearParentLayout.invalidate();
        // The marker entries show that the row exists. The bare tableName key holds the row number
        // most recently added, e.g. 3 after row 3, and each new row overwrites it.
        dotFormPost.getPostData().put(formDefinition.getTableName() + ":" + rowNo, "row added");
		dotFormPost.getDisplayData().put(formDefinition.getTableName() + ":" + rowNo, "row added For Display");
        dotFormPost.getPostData().put(formDefinition.getTableName(), new Integer(rowNo));
        dotFormPost.getDisplayData().put(formDefinition.getTableName(), new Integer(rowNo));
    }
}
