/*
 * Draws a gold card registration screen: a header row, then one table row per server record, where
 * records without a first name get editable card number and name cells. The constructor keeps the
 * server response, and drawDotAddRowSameForm stores the layout, activity, post object and form,
 * then builds the header through insertRow and draws the records through darwTableofPreviousOrder.
 * The click listener finds cells by tags of the form "FIELD:n", validates them, fills dotFormPost
 * and hands it to submitDataToServer, which sends it and handles the reply. drawDotAddRowSameForm
 * must run before any click, because the listener reads the fields it sets.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.message.SubmitResultResponse;

import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;

import app.productsearch.AppUtils;
import app.productsearch.FormExpressionCalculator;
import app.productsearch.FormPoster;
import app.productsearch.ProductSearchDialog;

import form.ElementDefinition;
import form.FormDefinition;

/*
 * GoldCardFormDraw draws the gold card registration form: a table of the
 * records received from the server in which card numbers and card holder
 * names can be entered, validated and submitted.
 * 
 * Validations before submission:
 * 1. Card Number:
 *    - Incomplete card numbers (< 16 digits)
 *    - Last four digits not matching the record
 * 
 * 2. Name:
 *    - Names already present in the table (tracked in nameArrays)
 *    - Missing last name
 */
@Keep
public class GoldCardFormDraw extends DotFormDrawer {

	/**
	 * Set once in drawDotAddRowSameForm, so only one table and one header row are created even
	 * when several elements belong to the row fields.
	 */
	boolean isTableAdded = false;
	XMWLinearLayout mainLayout;
	XMWActivity activity;
	XMWTableLayout tableLayout;
	FormDefinition dotForm;
	ReportPostResponse reportPostResponse;
	TextView submitButton;
	DotFormPost dotFormPost;
	/**
	 * One-based row counter: darwTableofPreviousOrder raises it once per drawn record, so after
	 * three records it is 4, and the submit loop then visits i = 0, 1, 2.
	 */
	int addRowSameFormRowNo = 1;
	/**
	 * Records from the server. Here index 0 is posted as KUNNR, 1 as REF_NO, 2 is compared with
	 * the last four typed digits, 3 is posted as DESPDT, 4 is the stored card number, and 5 and 6
	 * are the first and last names.
	 */
	ArrayList<ArrayList<String>> recordsInTable;
	/**
	 * Lowercase, trimmed names of records that already have a first name, each stored as "first
	 * last" and as "last first". It is filled only while the records are drawn.
	 */
	ArrayList<String> nameArrays = new ArrayList<String>();

	/**
	 * Re-entry flag for the text watcher built in setTextChangeListener.
	 */
	boolean mEditing = false;

	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			ArrayList<String> row = null;
			XMWEditText cardno, fname, lname;
			ArrayList<String> cardrecord = null;
			ArrayList<ArrayList<String>> cardrecordList = new ArrayList<ArrayList<String>>();
			// Visits each drawn record once; i + 1 is the row number used in the cell tags and in
			// the post keys.
			for (int i = 0; i < addRowSameFormRowNo - 1; i++) {

				cardno = (XMWEditText) mainLayout
						.findViewWithTag("CARD_NO:" + (i + 1));
				fname = (XMWEditText) mainLayout
						.findViewWithTag("FIRST_NAME:" + (i + 1));
				lname = (XMWEditText) mainLayout
						.findViewWithTag("LAST_NAME:" + (i + 1));

				// Record i belongs to table row i + 1, because darwTableofPreviousOrder draws
				// recordsInTable in the same order and tags its cells with i + 1.
				row = recordsInTable.get(i);
				Animation shake = AnimationUtils.loadAnimation(activity,
						R.anim.shake);

				// Skips records that already hold a first name (their cells were drawn locked) and
				// rows whose first name was left blank, so untouched rows never block the submit.
				if (!row.get(5).equals("") || fname.getText().toString()
						.equals(""))
					continue;

				// The card cell has a 16-character length filter, so passing this check means
				// exactly 16 characters, and substring(12, 16) below cannot go out of range.
				if (cardno.getText().toString().length() < 16) {
					new AppUtils().showToast(activity,
							"Please enter complete card number.");
					cardno.startAnimation(shake);
					// Each failed check shows a toast, shakes the cell and ends the scan at this
					// row; later rows are not checked.
					break;
				}
				// Compares the last four typed digits with record index 2, e.g. "1234567890124321"
				// gives "4321", which must equal row.get(2).
				if (!cardno.getText().toString().substring(12, 16)
						.equals(row.get(2))) {
					new AppUtils().showToast(activity,
							"Please enter valid card number.");
					cardno.startAnimation(shake);
					break;
				}
				// Builds the same "first last" form that nameArrays holds, e.g. "  Ab " and "CD"
				// become "ab cd", so a name matching an existing holder in either order is
				// rejected.
				if (checkName(fname.getText().toString().toLowerCase()
						.trim()
						+ " "
						+ lname.getText().toString().toLowerCase().trim())) {
					new AppUtils().showToast(activity,
							"Please enter valid name.");
					fname.startAnimation(shake);
					lname.startAnimation(shake);
					break;
				}

				if (lname.getText().toString().equals("")) {
					new AppUtils().showToast(activity,
							"Please enter last name.");
					lname.startAnimation(shake);
					break;

				}

				// Add details of card buyer to submit data
				cardrecord = new ArrayList<String>();
				cardrecord.add(row.get(0));
				cardrecord.add(row.get(1));
				cardrecord.add(row.get(2));
				cardrecord.add(row.get(3));
				cardrecord.add(row.get(4));
				cardrecord.add(fname.getText().toString());
				cardrecord.add(lname.getText().toString());
				cardrecordList.add(cardrecord);

				// Keys carry the suffix i + 1, the same row number that darwTableofPreviousOrder
				// wrote under the addRowField key.
				dotFormPost
						.getPostData()
						.put("KUNNR:" + (i + 1),
								row.get(0));
				dotFormPost
						.getPostData()
						.put("REF_NO:" + (i + 1),
								row.get(1));
				// The full typed number is posted here, while LAST_CARD_NO below carries the
				// record's stored last four digits.
				dotFormPost
						.getPostData()
						.put("CARD_NO:" + (i + 1),
								cardno.getText().toString());
				dotFormPost.getPostData().put(
						"FNAME:" + (i + 1), fname.getText().toString());
				dotFormPost.getPostData().put(
						"LNAME:" + (i + 1), lname.getText().toString());
				dotFormPost
						.getPostData()
						.put("LAST_CARD_NO:" + (i + 1),
								row.get(2));
				dotFormPost
						.getPostData()
						.put("DESPDT:" + (i + 1),
								row.get(3));

			}
			// The request is sent only if at least one row passed every check, so a click on an
			// untouched form sends nothing.
			if (cardrecordList.size() != 0)
				submitDataToServer(dotFormPost);

		}

	};

	/**
	 * Keeps the response and its table data list; that same list drives both drawing and
	 * validation.
	 */
	public GoldCardFormDraw(XMWActivity activity, XMWFragment fragment,
			XMWLinearLayout boodyPanel, ReportPostResponse table) {
		super(activity, fragment, boodyPanel);
		recordsInTable = table.getTableData();
		reportPostResponse = table;
	}

	/**
	 * Builds one cell for a row by element type and tags it with tableName, which insertRow passes
	 * as "FIELD:n". LABEL adds itself and returns early, and a type other than TEXTFIELD, LABEL or
	 * SEARCH_FIELD adds no cell, so the row then has fewer cells than fields.
	 */
	private void addRowElement(XMWTableRow row, ElementDefinition comp,
			XMWActivity activity, TableRow.LayoutParams params,
			ArrayList<ElementDefinition> selComps, FormDefinition dotFormBean,
			String tableName, ArrayList<String> selectedFields,
			String fieldValue, DotFormPost postDataBean) {

		View view = null;
		String selectedFldType = comp.getElementType().toString();
		Log.v("Debug", "addRowElement componentType:  " + selectedFldType);
		if (selectedFldType.equals("TEXTFIELD")) {
			view = new XMWEditText(activity);
			view.setLayoutParams(params);
			view.setTag(tableName);
			((XMWEditText) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			// NUMERIC gets a number keyboard, FLOAT and AMOUNT also allow a decimal point, and any
			// other data type keeps the default text input.
			if (comp.getDataType() != null) {
				if (comp.getDataType().equals("NUMERIC")) {
					((XMWEditText) view).setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (comp.getDataType().equals("FLOAT")
						|| comp.getDataType().equals("AMOUNT")) {
					((XMWEditText) view)
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
			}

			((XMWEditText) view).setMaxLines(3);
		} else if (selectedFldType.equals("LABEL")) {
			view = new XMWLabel(activity);
			view.setLayoutParams(params);
			((XMWLabel) view).setGravity(Gravity.CENTER);
			view.setTag(tableName);
			// An empty or null value leaves the label blank.
			if (fieldValue != null && fieldValue.length() > 0)
				((XMWLabel) view).setText(fieldValue);

			((XMWLabel) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			((XMWLabel) view).setMaxLines(3);
			row.addView(view);
			return;
		} else if (selectedFldType.equals("SEARCH_FIELD")) {
			view = new XMWTextView(activity);
			((XMWTextView) view).setGravity(Gravity.CENTER);
			((XMWTextView) view).setText(comp.getDisplayText());
			view.setTag(tableName);
			// A non-empty value replaces the element's display text set just above.
			if (fieldValue != null && fieldValue.length() > 0) {
				((XMWTextView) view).setText(fieldValue);
			}

			((XMWTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			((XMWTextView) view).setMaxLines(5);
			view.setLayoutParams(params);
		} else {
			return;
		}

		row.addView(view);
	}

	/**
	 * Linear scan with exact string equality. It returns true on the first match and false when
	 * nameArrays is empty.
	 */
	private boolean checkName(String name) {

		boolean flag = false;
		for (int i = 0; i < nameArrays.size(); i++) {

			if (name.equals(nameArrays.get(i))) {
				flag = true;
				break;
			}

		}
		return flag;

	}

	@Override
	public void addLabelFieldComponent(ElementDefinition comp,
			HashMap propMap,
			HashMap dynamicComputedValues,
			XMWActivity activity, XMWLinearLayout parentPanel, String fldName,
			String labelValue, boolean gotElement) {

		// Chooses the label value in steps: master data under the element's mapping, then the
		// element default if that gave nothing, then the override below.
		String fieldValue = "";
		if (comp.getMasterValueMapping() != null
				&& !comp.getMasterValueMapping().equals("")
				&& ClientVariable
						.getInstance(ClientVariable.currentModuleContext())
						.getCLIENT_APP_MASTER_DATA()
						.get(comp.getMasterValueMapping()) != null) {
			fieldValue = (String) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA()
					.get(comp.getMasterValueMapping());
		}

		if ((fieldValue).equals("") && comp.getDefaultValue() != null
				&& !comp.getDefaultValue().equals(""))
			fieldValue = comp.getDefaultValue();

		String tagName = null;
		// For PREVIOUS_SCREEN, the tag and the value come from the maps passed in, and that value
		// replaces the earlier one even when it is null.
		if (comp.getDependedElementName() != null
				&& comp.getDependedElementName().equals(
						"PREVIOUS_SCREEN")) {
			tagName = (String) dynamicComputedValues.get(fldName);
			fieldValue = (String) propMap.get(fldName);
		} else {
			// Otherwise a header data entry whose key equals fldName overrides the earlier value;
			// with no match, the master or default value stays.
			Iterator iter = reportPostResponse.getHeaderData()
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry mEntry = (Map.Entry) iter.next();
				if (mEntry.getKey().equals(fldName)) {
					fieldValue = mEntry.getValue().toString();
				}
			}
		}

		// A tag is passed only when one was found and is non-empty; otherwise the text view gets a
		// null tag.
		if (tagName != null && tagName.length() > 0) {
			ClientConstants.COMPONET_DRAW.addTextView(activity, parentPanel,
					tagName, fldName, labelValue, fieldValue, gotElement);

		} else {
			ClientConstants.COMPONET_DRAW.addTextView(activity, parentPanel,
					null, fldName, labelValue, fieldValue, gotElement);
		}

	}

	/**
	 * Adds one table row per record. Records with a first name are shown read-only and recorded in
	 * nameArrays, and the rest get editable card and name cells. Each row raises
	 * addRowSameFormRowNo and records its number in postDataBean.
	 */
	public void darwTableofPreviousOrder(
			ArrayList<ArrayList<String>> recordData, XMWActivity aActivity,
			FormDefinition dotFormBean, DotFormPost postDataBean,
			XMWLinearLayout parentLayout, XMWTableLayout tableLayout) {
		try {

			// Column widths are in dp and multiplied by density, e.g. 40 dp at density 2.0 is 80
			// px.
			DisplayMetrics displayMetrics = aActivity.getResources()
					.getDisplayMetrics();

			XMWTableRow row = null;

			for (int i = 0; i < recordData.size(); i++) {

				row = new XMWTableRow(aActivity);
				TableRow.LayoutParams rowLp = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.MATCH_PARENT);
				rowLp.bottomMargin = 1;
				row.setLayoutParams(rowLp);

				ArrayList<String> dataRecord = recordData.get(i);

				TableRow.LayoutParams params = null;
				ArrayList<String> rowData = new ArrayList<String>();
				// rowData holds the serial number, record indices 0, 1 and 2, then the first and
				// last names. If a record is too short, the inner catch keeps only the entries
				// added before the failing index.
				try {
					rowData.add(String.valueOf(i + 1));
					rowData.add(dataRecord.get(0));
					rowData.add(dataRecord.get(1));
					rowData.add(dataRecord.get(2));
					rowData.add(dataRecord.get(5)); // First Name
					rowData.add(dataRecord.get(6)); // Last Name

				} catch (Exception e) {
					e.printStackTrace();
				}

				// One cell per rowData entry; k picks the column, and the widths match insertRow's
				// header widths.
				for (int k = 0; k < rowData.size(); k++) {

					params = new TableRow.LayoutParams(
							TableRow.LayoutParams.MATCH_PARENT,
							TableRow.LayoutParams.MATCH_PARENT);

					// For serial number

					if (k == 0) {
						XMWLabel label = new XMWLabel(aActivity);
						label.setGravity(Gravity.CENTER);
						label.setText(rowData.get(0));
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
								(int) (40 * displayMetrics.density),
								TableRow.LayoutParams.MATCH_PARENT);
						label.setLayoutParams(layoutParams);
						row.addView(label);
					}

					// For Customer number

					if (k == 1) {
						String openValue = rowData.get(1);// Open value for TextField

						XMWLabel label = new XMWLabel(aActivity);
						label.setGravity(Gravity.CENTER);
						String openFldName = "KUNNR:" + (i + 1);
						label.setTag(openFldName);

						if (openValue != null && openValue.length() > 0)
							label.setText(openValue);

						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						label.setMaxLines(5);
						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
								(int) (80 * displayMetrics.density),
								TableRow.LayoutParams.MATCH_PARENT);
						label.setLayoutParams(layoutParams);

						row.addView(label);
					}

					// For Reference number

					if (k == 2) {

						String openValue = rowData.get(2);
						String openFldName = "RECEIPT_NO:" + (i + 1);

						XMWLabel label = new XMWLabel(aActivity);

						label.setMaxLines(5);
						label.setPadding(10, 0, 0, 0);
						label.setGravity(Gravity.CENTER);
						label.setMaxLines(2);
						label.setLines(2);

						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
								(int) (180 * displayMetrics.density),
								TableRow.LayoutParams.MATCH_PARENT);
						label.setLayoutParams(layoutParams);

						label.setTag(openFldName);
						label.setText(openValue);
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						label.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL);
						row.addView(label);

					}

					// For Card number

					if (k == 3) {

						// The card column reads record index 4 straight from dataRecord, since
						// rowData does not hold it.
						String openValue = dataRecord.get(4); // get
																		// card
																		// no
						String openFldName = "CARD_NO:" + (i + 1);

						XMWEditText editText = new XMWEditText(aActivity);
						editText.setPadding(2, 0, 0, 0);
						editText.setGravity(Gravity.CENTER);
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								16) });

						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
								(int) (200 * displayMetrics.density),
								TableRow.LayoutParams.MATCH_PARENT);
						editText.setLayoutParams(layoutParams);
						editText.setTag(openFldName);

						// rowData index 4 is the record's first name. When it is present, the card
						// and name cells are locked and filled, which is the same test the
						// listener uses to skip the row.
						if (!rowData.get(4).equals("")) {
							editText.setEnabled(false);
							editText.setText(openValue);
						}

						editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						editText.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL);
						row.addView(editText);

					}

					// First name column

					if (k == 4) {
						String openValue = rowData.get(4);// Open
															// value
															// for
															// fname
															// Field
						String openFldName = "FIRST_NAME:" + (i + 1);

						XMWEditText editText = new XMWEditText(aActivity);
						editText.setPadding(20, 0, 0, 0);

						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
								(int) (150 * displayMetrics.density),
								TableRow.LayoutParams.MATCH_PARENT);

						editText.setLayoutParams(layoutParams);
						editText.setTag(openFldName);

						// Stores "first last"; the last name column below stores the reverse, e.g.
						// "Ab"/"Cd" gives "ab cd" and "cd ab".
						if (!rowData.get(4).equals("")) {
							editText.setEnabled(false);
							editText.setText(openValue);
							nameArrays.add(rowData.get(4).toLowerCase().trim()
									+ " "
									+ rowData.get(5).toLowerCase().trim());
						}

						editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
						editText.setMaxLines(3);

						row.addView(editText);
					}

					// Last name column

					if (k == 5) {
						String openValue = rowData.get(5);// Open
															// value
															// for
															// lname
															// Field

						String openFldName = "LAST_NAME:" + (i + 1);
						XMWEditText editText = new XMWEditText(aActivity);

						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
								(int) (150 * displayMetrics.density),
								TableRow.LayoutParams.MATCH_PARENT);

						editText.setLayoutParams(layoutParams);
						editText.setTag(openFldName);

						if (!rowData.get(4).equals("")) {
							editText.setEnabled(false);
							nameArrays.add(rowData.get(5).toLowerCase().trim()
									+ " "
									+ rowData.get(4).toLowerCase().trim());

						}
						// The last name text is set even for editable rows, so any stored last
						// name shows up ready to edit.
						if (openValue != null)
							editText.setText(openValue);

						editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						editText.setInputType(InputType.TYPE_CLASS_TEXT);

						row.addView(editText);
					}

				}
				// Raise the counter first, then use counter - 1 as this row's number: the first
				// record moves it from 1 to 2 and writes "<addRowField>:1".
				addRowSameFormRowNo++;
				postDataBean.getPostData().put(
						dotFormBean.getAddRowField()
								+ ":" + (addRowSameFormRowNo - 1),
						"row added");
				postDataBean.getDisplayData().put(
						dotFormBean.getAddRowField()
								+ ":" + (addRowSameFormRowNo - 1),
						"row added For Display");
				// The bare addRowField key holds the rows drawn so far and is overwritten each
				// time, ending at the total count.
				postDataBean.getPostData().put(dotFormBean.getAddRowField(),
						new Integer(addRowSameFormRowNo - 1));
				postDataBean.getDisplayData().put(dotFormBean.getAddRowField(),
						new Integer(addRowSameFormRowNo - 1));
				row.setTag("" + (addRowSameFormRowNo - 1));
				tableLayout.addView(row);
			}
		} catch (Exception e) {
			// Any exception ends drawing of the remaining records; rows already added stay in the
			// table.
			e.printStackTrace();
		}
	}

	/**
	 * Stores the references the listener and submit code need, sets the screen title, builds the
	 * table with its header row, attaches the submit listener, then draws the records.
	 */
	public void drawDotAddRowSameForm(XMWLinearLayout headerPanel,
			XMWLinearLayout bodyPanel, XMWActivity aActivity,
			FormDefinition dotFormBean, DotFormPost dotFormPost,
			HashMap<String, String> propMap,
			HashMap<String, String> previousPropMap, int regId,
			TextView submitButton) {
		// These fields must be set before any click, because the listener and submitDataToServer
		// read them.
		mainLayout = bodyPanel;
		this.activity = aActivity;
		this.submitButton = submitButton;
		this.dotFormPost = dotFormPost;
		this.dotForm = dotFormBean;

		((TextView) aActivity.findViewById(R.id.txt_header))
				.setText(dotFormBean.getScreenHeader());
		ClientConstants.COMPONET_DRAW.setActionBarTitle(aActivity, headerPanel,
				dotFormBean.getScreenHeader());

		
		HashMap<String, ElementDefinition> elementsData = dotFormBean
				.getElements();
		ArrayList<Object> elements = com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer
				.sortFormComponents(elementsData);

		ElementDefinition eleFields = null;
		
		// addRowField is a "$"-separated list of element ids that make up the table columns, e.g.
		// "A$B" gives ["A", "B"].
		ArrayList<String> addRowHeader = AppUtils.splitString(dotFormBean.getAddRowField(),
				"$");
		
		// selComps follows the sorted element order and supplies the header text in insertRow by
		// index.
		ArrayList<ElementDefinition> selComps = new ArrayList<ElementDefinition>();
		Iterator<Object> keyIt = elements.iterator();
		while (keyIt.hasNext()) {
			eleFields = elementsData.get(keyIt.next());
			if (addRowHeader.contains(eleFields.getElementId())) {
				selComps.add(eleFields);
			}
		}

		
		// Second pass: the first element that belongs to the row fields creates the table and its
		// header row.
		keyIt = elements.iterator();
		while (keyIt.hasNext()) {
			eleFields = elementsData.get(keyIt.next());

			if (addRowHeader.contains(eleFields.getElementId())) {
				if (!isTableAdded) {
					isTableAdded = true;
					tableLayout = new XMWTableLayout(aActivity);
					bodyPanel.addView(tableLayout);
					this.insertRow(aActivity, tableLayout, addRowHeader, selComps,
							true, dotFormBean, null, false, dotFormPost);
				}
			} else {
				reportPostResponse.getHeaderData();
			}
			
			// setOnClickListener replaces the previous listener, so repeating it for each element
			// still leaves one listener attached.
			submitButton.setOnClickListener(listener);
		}

		// Records are drawn after the header into the same tableLayout, so their rows come below
		// it.
		this.darwTableofPreviousOrder(recordsInTable, aActivity, dotFormBean,
				dotFormPost, mainLayout, tableLayout);
	}

	/**
	 * For each "$"-separated field id, reads the component's value from mainLayout with FormPoster
	 * and keeps only index 0 of the returned array.
	 */
	public HashMap<String, String> getItemValueInMainLayout(
			XMWActivity activity, String fieldStr, FormDefinition dotFormBean) {
		ArrayList<String> selectedField = AppUtils.splitString(fieldStr,
				"$");

		HashMap<String, String> values = new HashMap<String, String>();
		Iterator<String> it = selectedField.iterator();
		while (it.hasNext()) {
			String fieldKey = it.next();
			ElementDefinition comp = (ElementDefinition) dotFormBean
					.getElements().get(fieldKey);
			String[] valueAndStatus = new FormPoster()
					.readComponentValues(activity, comp, mainLayout, false);
			values.put(fieldKey, valueAndStatus[0]);
		}
		return values;
	}

	/**
	 * Adds one row to the table: header labels with fixed widths when isHeader is true, otherwise
	 * element cells through addRowElement.
	 */
	@Override
	public void insertRow(XMWActivity activity, XMWTableLayout table,
			ArrayList selectedField,
			ArrayList comps, boolean isHeader,
			FormDefinition dotFormBean, HashMap values,
			boolean isProductSearch, DotFormPost postDataBean) {

		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();

		// Header widths in dp, one per column; they match the widths in darwTableofPreviousOrder
		// so headers line up with the data cells.
		int widths[] = { 40, 80, 180, 200, 150, 150 };

		XMWTableRow row = new XMWTableRow(activity);

		// A product search row raises the counter first and takes the new value as its number,
		// e.g. 4 becomes 5 and the keys end in ":5".
		if (isProductSearch) {
			addRowSameFormRowNo++;
		}

		if (isProductSearch) {

			// add row
			postDataBean.getPostData().put(
					dotFormBean.getAddRowField()
							+ ":" + (addRowSameFormRowNo),
					"row added");
			postDataBean.getDisplayData().put(
					dotFormBean.getAddRowField()
							+ ":" + (addRowSameFormRowNo),
					"row added For Display");
			postDataBean.getPostData().put(dotFormBean.getAddRowField(),
					new Integer(addRowSameFormRowNo));
			postDataBean.getDisplayData().put(dotFormBean.getAddRowField(),
					new Integer(addRowSameFormRowNo));
			row.setTag(addRowSameFormRowNo + "");
		}
		String fieldValue;
		TableRow.LayoutParams params = null;
		TableRow.LayoutParams paramsFixedWidth = null;

		// Weighted parameters used for the non-header cells; header cells replace them with fixed
		// widths.
		params = new TableRow.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, 4);
		params.setMargins(0, 0, 0, 1);

		paramsFixedWidth = new TableRow.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, 1);
		paramsFixedWidth.setMargins(0, 0, 0, 1);

		for (int i = 0; i < selectedField.size(); i++) {

			if (isHeader) {
				XMWLabel cell = new XMWLabel(activity);
				cell.setTextColor(activity.getResources().getColor(
						R.color.header_body_color));
				cell.setMaxLines(3);
				cell.setGravity(Gravity.CENTER);
				cell.setText(((ElementDefinition) comps.get(i)).getDisplayText());
				row.setBackgroundResource(R.color.header_bg_color);
				params = new TableRow.LayoutParams((int) (widths[i] * displayMetrics.density), FrameLayout.LayoutParams.MATCH_PARENT, 4);
				cell.setLayoutParams(params);
				row.addView(cell);
			} else {
				fieldValue = "";
				if (values != null) {
					try {
						// The value is looked up by field id, but a SEARCH_FIELD takes the value
						// under ProductSearchDialog.searchTextKey instead; if the lookup fails,
						// the exception is logged and the row is still built.
						fieldValue = (String) values.get(selectedField.get(i));

						if (((ElementDefinition) comps.get(i)).getElementType().toString()
								.equals("SEARCH_FIELD")) {
							fieldValue = (String) values
									.get(ProductSearchDialog.searchTextKey);
						}
					} catch (Exception ev) {
						ev.printStackTrace();
					}
				}

				ElementDefinition currComp = (ElementDefinition) comps.get(i);
				// The tag "FIELD:counter" is how cells are later found with findViewWithTag.
				addRowElement(row, currComp, activity, params, comps,
						dotFormBean, selectedField.get(i) + ":"
								+ addRowSameFormRowNo, selectedField,
						fieldValue, postDataBean);
			}

		}

		table.addView(row);

	}

	@Override
	public void setTextChangeListener(final XMWActivity activity,
			final FormDefinition dotFormBean,
			final XMWLinearLayout ParentPanel, final String fldName) {

		// Builds the watcher and stores it in the inherited textWatcher field; it is not attached
		// to any view here.
		textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {

				// for triggering the popup use this function
				if (!mEditing) {
					// s.clear() below changes the text, which fires this watcher again; the flag
					// makes that nested call do nothing.
					mEditing = true;
					FormExpressionCalculator expressionCalculator = new FormExpressionCalculator();

					ElementDefinition comp = (ElementDefinition) dotFormBean
							.getElements().get(fldName);

					String eventAction = AppUtils.getValueForKey(
							comp.getEventDetail(),
							"EVENT_ACTION");

					// The EVENT_ACTION expression is split on "$" and evaluated against the values
					// in ParentPanel.
					String updateWithFun = expressionCalculator.evaluateExpression(AppUtils
							.splitString(eventAction,
									"$"), ParentPanel);

					String refreshFields = AppUtils.getValueForKey(
							comp.getEventDetail(),
							"REFRESH_FIELD");

					// A "FALSE" result shows an alert and clears the field; any other result is
					// written to the REFRESH_FIELD targets.
					if (updateWithFun.equals("FALSE")
							|| updateWithFun.equals("FALSE")) {

						if (updateWithFun.equals("FALSE")) {
							// Adding 13 skips the 12 characters of "ALERT_WINODW" and one more
							// character, e.g. "ALERT_WINODW=Too high" gives "Too high".
							String alertMessage = refreshFields.substring(refreshFields
									.indexOf("ALERT_WINODW") + 13);
							ClientConstants.XMW_UTIL.showCopyDialog(activity,
									alertMessage, false, false, null);
							s.clear();

						}
					} else {
						expressionCalculator.setFieldValue(refreshFields, ParentPanel,
								updateWithFun);
					}

					mEditing = false;
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};

	}

	/**
	 * Fills in the request's document details and sends it through NETWORK_UTIL; the handler shows
	 * the server's submit message and leaves the screen.
	 */
	public void submitDataToServer(DotFormPost dotFormPost) {
		try {
			dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
			// The adapter id ADT_SAP_FORM_3 is sent as ADT_SAP_FORM_31; every other id is sent
			// unchanged.
			if (dotFormPost.getAdapterId().equals("ADT_SAP_FORM_3")) {
				dotFormPost.setAdapterId("ADT_SAP_FORM_31");
			}
			dotFormPost.setDocId(dotForm.getFormId());
			dotFormPost.setDocDesc(dotForm.getScreenHeader());
			dotFormPost.setAdapterType(dotForm.getAdapterType());
			dotFormPost.setModuleId(ClientVariable.currentModuleContext());
			dotFormPost.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
			Log.d("Gold Card Request:", dotFormPost.toString());
			// The handler is created on the thread running the click, which is the main thread, so
			// the reply is handled there. Only messages with what == 1 are processed.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						if (msg.what == 1) {

							ServiceMessage mapper = (ServiceRegistry) msg.obj;
							SubmitResultResponse submitData = (SubmitResultResponse) mapper
									.getResponseData();

							Log.v("", mapper.getMessage());
							new AppUtils().showToast(activity,
									submitData.getSubmitMessage());
							// Closes the screen after the success toast.
							activity.onBackPressed();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			ClientConstants.NETWORK_UTIL.sendRequest(
					"FOR_SUBMIT", dotFormPost,
					activity, XmwcsConstant.SERVICE_URL, handler);

		} catch (Exception e) {
			// A failure while building or sending the request is only logged, and no message is
			// shown to the user.
			e.printStackTrace();
		}
	}

}
