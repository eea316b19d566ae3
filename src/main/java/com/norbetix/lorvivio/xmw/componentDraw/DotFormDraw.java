/*
 * Builds client form screens from a DotForm description. Each displayed element is drawn in
 * ascending position order through the shared component drawer. Elements named in the form's
 * "$"-separated add-row field become columns of a table whose rows the user adds and removes. Row
 * and field entries are written into the DotFormPost post and display maps under "<id>:<rowNo>"
 * keys, and removing a row deletes those keys again. An instance keeps state between calls:
 * drawDotAddRowSameForm sets the main layout and creates the table, the row counter only grows,
 * and the text watcher field goes to whichever field is drawn next.
 */
package com.norbetix.lorvivio.xmw.componentDraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.util.DotFieldDataOperationUtils;
import com.norbetix.lorvivio.xmw.util.DotFormPostUtil;
import com.norbetix.lorvivio.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.lorvivio.xmw.util.XmwUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are stateful, so one add-row form should keep a single instance for its table. A fresh
 * instance starts with no table and a row counter of 1.
 */
public class DotFormDraw {

	/**
	 * Main layout of the add-row form. Only drawDotAddRowSameForm assigns it, and
	 * getItemValueInMainLayout reads dependent field values from it when a row's search field is
	 * clicked.
	 */
	XMWLinearLayout mainLayout;

	/**
	 * Table created for the first add-row element. Its header row holds the plus button, and rows
	 * restored from a saved order are appended to it.
	 */
	XMWTableLayout tableLayout;
	/**
	 * Shared across components: each setTextChangeListener call replaces it, and the next drawn
	 * text, password, date or edit-search field receives whatever watcher is here. That is null
	 * until the first element with an event detail is drawn, and a text field without one sets
	 * it back to null.
	 */
	TextWatcher textWatcher = null;
	/**
	 * Makes the table and its header row get built once, even when the form has several add-row
	 * elements.
	 */
	boolean isTableAdded = false;
	/**
	 * Number of the most recent counted row. It starts at 1 and goes up only in insertRow with
	 * incRowNo true and once per restored order row. It is never lowered, so deleted rows leave
	 * gaps. Example: a fresh instance restoring two order rows assigns 2 and then 3.
	 */
	int addRowSameFormRowNo = 1;
	/**
	 * Re-entry guard shared by every watcher made in setTextChangeListener. While one watcher
	 * runs, text changes it causes in this field or in others are ignored.
	 */
	boolean mEditing = false;
	/**
	 * The "CreatedOrder" preferences, opened only for form DOT_FORM_31.
	 */
	SharedPreferences pref;

	/**
	 * Draws a form whose add-row fields go into one table while the other fields are drawn one
	 * below another. Elements are walked in position order. The first add-row element creates the
	 * table, attaches it to the main layout at that point and adds the header row. Later add-row
	 * elements draw nothing more. For DOT_FORM_31, a pending order saved under the stored product
	 * name is then restored as table rows.
	 */
	public void drawDotAddRowSameForm(XMWLinearLayout headerLayout, XMWLinearLayout mainLayout, final XMWActivity activity, DotForm dotForm, final DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {

		// Stored so that search-field clicks in table rows can later read dependent values from
		// this layout.
		this.mainLayout = mainLayout;
		TextView txt_header = (TextView) activity.findViewById(R.id.txt_header);
		if (txt_header != null) {
			txt_header.setText(dotForm.getFormHeader());
		}

		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, dotForm.getFormHeader());

		HashMap<String, DotFormElement> elements = dotForm.getFormElements();
		// Only elements marked for display are included, in ascending position order, so header
		// columns follow positions rather than the order of ids in the add-row field.
		ArrayList<Object> keySortList = sortFormComponents(elements);

		String addRowField = dotForm.getAddRowField();
		// The add-row field lists element ids separated by "$". For example, "PRODUCT$QUANT" makes
		// those two elements table columns.
		ArrayList addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField, "$");
		ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();
		// Collects the column elements in position order. insertRow pairs the j-th id of
		// addRowFieldArray with the j-th element collected here, so the two lists line up only
		// when the ids are written in position order and all of them are displayed.
		for (Object object : keySortList) {
			DotFormElement dotFormElement = elements.get(object);
			String tag = dotFormElement.getElementId();
			if (addRowFieldArray.contains(tag)) {
				addRowDotFormElementArray.add(dotFormElement);
			}
		}

		for (Object object : keySortList) {
			// To draw the table and insert the row in the table
			DotFormElement dotFormElement = elements.get(object);
			String tag = dotFormElement.getElementId();
			Log.v("Debug", "addRowField:  " + addRowField + "   tag==  " + tag);
			// Elements outside the add-row list are drawn in the normal vertical layout, each at
			// its own position.
			if (!addRowFieldArray.contains(tag)) {
				drawElementsLinearly(object, elements, activity, mainLayout, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowNo);
			} else {
				// add rows and make the layout accordingly in this case like table
				if (!isTableAdded) {
					isTableAdded = true;
					// The table is built lazily and appended to mainLayout here. It therefore sits
					// after whatever elements were drawn before the first add-row element.
					tableLayout = new XMWTableLayout(activity);

					mainLayout.addView(tableLayout);

					// insert row with the fields displayed without the data , because no data available
					insertRow(activity, tableLayout, addRowFieldArray, addRowDotFormElementArray, true, dotForm, null, false, dotFormPost);

				}

			}
		}
		// Restoring runs only for this form id, and only when the product saved by storeProduct
		// has the status "pending". The order JSON is read from "<product>_Order". An empty or
		// unparsable string throws JSONException, which is printed and leaves the table with just
		// its header row.
		if (dotForm.getFormId().equals("DOT_FORM_31")) {
			pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
			String product_Name = pref.getString("PRODUCT", "");
			String productStatus = pref.getString(product_Name + "_Status", "");
			if (productStatus.equals("pending")) {
				try {
					JSONObject jsonObject;
					jsonObject = (JSONObject) JSONDataExchange.convertFromJsonObject(new JSONObject(pref.getString(product_Name + "_Order", "")));
					// Rows are appended to the table built above, so the form needs at least one
					// displayed add-row element for tableLayout to be set at this point.
					darwTableFromPreviousOrder(jsonObject, activity, dotForm, dotFormPost, this.mainLayout, tableLayout);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** Method used for drawing DOT */
	public void drawDotForm(XMWLinearLayout headerLayout, XMWLinearLayout mainLayout, final XMWActivity activity, DotForm dotForm, final DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int rowNo) {

		// Draws every displayed element one below another in position order, with no table. Unlike
		// drawDotAddRowSameForm, it does not store mainLayout in the field. The header text view
		// is updated only on the single-pane layout and only when the header is not null.
		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, dotForm.getFormHeader());

		if (!activity.getResources().getBoolean(R.bool.has_two_panes)) {
			TextView txt_header = (TextView) activity.findViewById(R.id.txt_header);
			if (txt_header != null && dotForm.getFormHeader() != null) {
				txt_header.setText(dotForm.getFormHeader());
			}
		}
		HashMap<String, DotFormElement> elements = dotForm.getFormElements();
		ArrayList<Object> keySortList = sortFormComponents(elements);
		for (Object object : keySortList) {

			drawElementsLinearly(object, elements, activity, mainLayout, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowNo);
		}
	}

	/**
	 * Picks the widget from the element's component type string and hands it to the shared
	 * component drawer. A type that matches none of the branches draws nothing. The element id is
	 * passed as the tag in every branch.
	 */
	private void drawElementsLinearly(Object object, HashMap<String, DotFormElement> elements, final XMWActivity activity, XMWLinearLayout mainLayout, DotForm dotForm, final DotFormPost dotFormPost,
			HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo) {
		DotFormElement dotFormElement = elements.get(object);
		String tag = dotFormElement.getElementId();
		String leftLabel = dotFormElement.getDisplayText();
		boolean optional = dotFormElement.isOptional();
		Log.v("Debug", "dotFormElement.getComponentType().:  " + dotFormElement.getComponentType().toString() + "   ismandatory==  " + optional + "    dotFormElement.getDataType():  "
				+ dotFormElement.getDataType());

		if (dotFormElement.getComponentType().toString().equals("BUTTON")) {

			ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout, tag, leftLabel, dotFormElement.getDataType(), dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowNo,
					dotFormElement);

		} else if (dotFormElement.getComponentType().toString().equals("TEXTFIELD")) {

			// A text field with an event detail gets a fresh watcher tied to its own tag. A text
			// field without one clears the shared watcher, so it does not pick up the previous
			// field's listener.
			if (dotFormElement.getEventDetail() != null && !dotFormElement.getEventDetail().equals("")) {
				setTextChangeListener(activity, dotForm, mainLayout, tag);
			} else {
				textWatcher = null;
			}
			// An editable flag of "0" is passed as 0. Any other string, such as "1" or "", is
			// passed as 1, which leaves the field editable.
			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayout, null, tag, leftLabel, textWatcher, optional, dotFormElement.getDataType(), null, dotFormElement.getIsEditable().equals("0") ? 0
					: 1);

		} else if (dotFormElement.getComponentType().toString().equals("TEXTAREA")) {

			ClientConstants.COMPONET_DRAW.addTextArea(activity, mainLayout, null, tag, leftLabel, null, optional, null);

		} else if (dotFormElement.getComponentType().toString().equals("TEXTFIELD_PASSWORD")) {

			if (dotFormElement.getEventDetail() != null && !dotFormElement.getEventDetail().equals("")) {
				setTextChangeListener(activity, dotForm, mainLayout, tag);
			}
			ClientConstants.COMPONET_DRAW.addPassword(activity, mainLayout, null, tag, leftLabel, textWatcher, optional, null);

		}

		else if (dotFormElement.getComponentType().toString().equals("DATE_FIELD")) {

			addDateFieldComponent(dotFormElement, activity, dotForm, mainLayout, tag, leftLabel, optional);

		}

		else if (dotFormElement.getComponentType().toString().equals("DROPDOWN")) {

			addDropDownField(dotFormElement, activity, mainLayout, dotForm, tag, leftLabel, optional);

		}

		else if (dotFormElement.getComponentType().toString().equals("CHECKBOX_GROUP")) {
			// The master lookup returns keys at index 0 and display values at index 1. Here the
			// display values are passed before the keys, both in the master map's own iteration
			// order.
			ArrayList<Object> returnObject = getMasterValueForComponent(dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());
			ClientConstants.COMPONET_DRAW.addCheckboxGroup(activity, mainLayout, tag, leftLabel, (String[]) returnObject.get(1), (String[]) returnObject.get(0), optional, null);

		} else if (dotFormElement.getComponentType().toString().equals("CHECKBOX")) {

			ClientConstants.COMPONET_DRAW.addSingleCheckBox(activity, mainLayout, tag, leftLabel, optional, false);

		} else if (dotFormElement.getComponentType().toString().equals("LABEL")) {

			// The label text is resolved in addLabelFieldComponent from master data, the default
			// value or the previous screen's data.
			addLabelFieldComponent(dotFormElement, dataForNextScreenDisplay, dataForNextScreenPost, activity, mainLayout, tag, leftLabel, optional);

		} else if (dotFormElement.getComponentType().toString().equals("TIME_FIELD")) {
			addTimeFieldComponent(dotFormElement, activity, mainLayout, tag, leftLabel, optional);

		} else if (dotFormElement.getComponentType().toString().equals("RADIO_GROUP")) {
			ArrayList<Object> returnObject = getMasterValueForComponent(dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());
			ClientConstants.COMPONET_DRAW.addRadioGroup(activity, mainLayout, tag, leftLabel, (String[]) returnObject.get(1), (String[]) returnObject.get(0), optional, null);

		} else if (dotFormElement.getComponentType().toString().equals("SEARCH_FIELD")) {

			ClientConstants.COMPONET_DRAW.addSearchfield(activity, mainLayout, tag, leftLabel, optional, dotFormElement.getDependedCompName(), dotFormElement.getMasterValueMapping());

		} else if (dotFormElement.getComponentType().toString().equals("SUB_HEADER")) {

			ClientConstants.COMPONET_DRAW.addSubHeader(activity, mainLayout, tag, leftLabel, optional, dotFormElement);

		} else if (dotFormElement.getComponentType().toString().equals("EDIT_SEARCH_FIELD")) {

			ClientConstants.COMPONET_DRAW.addEditSearch(activity, mainLayout, null, tag, leftLabel, textWatcher, optional, dotFormElement.getDataType(), null, dotFormElement.getDependedCompName(),
					dotFormElement.getMasterValueMapping());

		}

	}

	/**
	 * Adds one row to the table. A header row gets column titles and a plus button; a data row
	 * gets input cells and a minus button. Header rows are drawn with isHeader true and
	 * keyValueMap null, while data rows take their cell values from keyValueMap keyed by field id.
	 * When incRowNo is true, the counter is raised first and the new row is recorded in the post
	 * and display data. The plus button passes false, so its rows reuse the current number.
	 */
	public void insertRow(final XMWActivity activity, final XMWTableLayout tableLayout, final ArrayList<String> addRowFieldArray, final ArrayList<DotFormElement> addRowDotFormElementArray,
			boolean isHeader, final DotForm dotForm, final HashMap<String, String> keyValueMap, boolean incRowNo, final DotFormPost dotFormPost) {

		final XMWTableRow row = new XMWTableRow(activity);
		if (incRowNo) {
			++addRowSameFormRowNo;

		}
		// Captured here so that the minus button deletes the keys for the number this row had when
		// it was built, even after the counter moves on.
		final int rowNo = addRowSameFormRowNo;
		if (incRowNo) {
			// adding the value in the hashmap for require in the post
			dotFormPost.getPostData().put(dotForm.getTableName() + ":" + rowNo, "row added");
			// Marks row rowNo in both maps and stores the latest row number under the bare table
			// name. Example: table ORD and row 3 give "ORD:3" = "row added" and "ORD" = 3.
			dotFormPost.getDisplayData().put(dotForm.getTableName() + ":" + rowNo, "row added For Display");
			dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(rowNo));
			dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(rowNo));
			row.setTag("" + addRowSameFormRowNo);
		}
		// Cells have zero width and weight 2, and the trailing button has weight 1. With three
		// columns, each cell gets 2/7 of the row width and the button gets 1/7.
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
		params.bottomMargin = 1;

		TableRow.LayoutParams buttonParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
		buttonParams.bottomMargin = 1;
		for (int j = 0; j < addRowFieldArray.size(); j++) {
			if (isHeader) {

				XMWLabel child = new XMWLabel(activity);
				child.setTextColor(activity.getResources().getColor(R.color.header_body_color));
				child.setMaxLines(3);
				child.setGravity(Gravity.CENTER);
				child.setText(addRowDotFormElementArray.get(j).getDisplayText());
				row.setBackgroundResource(R.color.header_bg_color);
				child.setLayoutParams(params);
				row.addView(child);

			} else {

				// The value stays empty when no map is given. A field id missing from the map
				// makes it null, which the label and search cell builders treat the same as empty.
				String value = "";

				if (keyValueMap != null) {
					try {
						value = keyValueMap.get(addRowFieldArray.get(j));
						// A search-field cell shows the text stored under SEARCH_TEXT_FIELD_KEY
						// rather than under its own field id. Lookup exceptions are printed and
						// leave the value as it was.
						if (addRowDotFormElementArray.get(j).getComponentType().toString().equals("SEARCH_FIELD")) {
							value = keyValueMap.get(SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The cell tag is "<fieldId>:<counter>", using the counter as it is right now. For
				// example, QUANT with counter 2 gives "QUANT:2".
				addRowElement(row, addRowDotFormElementArray.get(j), activity, params, addRowDotFormElementArray, dotForm, addRowFieldArray.get(j) + ":"
						+ addRowSameFormRowNo, addRowFieldArray, value, dotFormPost);
			}
		}

		// The header's plus button appends an empty data row with incRowNo false. That row's cell
		// tags and captured rowNo therefore use the current counter value.
		if (isHeader) {
			Button plusButton = new Button(activity);
			plusButton.setBackgroundResource(R.drawable.button_plus);

			plusButton.setLayoutParams(buttonParams);
			row.addView(plusButton);
			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					insertRow(activity, tableLayout, addRowFieldArray, addRowDotFormElementArray, false, dotForm, null, false, dotFormPost);
				}
			});
		} else {
			// draw the button to delete this row from the table
			Button minusButton = new Button(activity);
			minusButton.setBackgroundResource(R.drawable.button_minus);

			minusButton.setLayoutParams(buttonParams);
			row.addView(minusButton);
			// Detaches the row's view, then deletes its keys for the captured rowNo. Exceptions
			// from either step are printed and not rethrown.
			minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						tableLayout.removeView(row);
						deleteDataFromDotFormPostOnRowDeletion(dotFormPost, keyValueMap, dotForm, rowNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// The row is appended last, after all its cells and its button are in place.
		tableLayout.addView(row);
	}

	/**
	 * Removes the keys written for row rowNoDelete from both the post and display maps: the table
	 * marker "<table>:<row>" and each add-row field's "<id>:<row>" entry. The add-row element list
	 * is rebuilt from the form rather than passed in. The bare table-name entry holding the latest
	 * row number is left unchanged.
	 */
	protected void deleteDataFromDotFormPostOnRowDeletion(DotFormPost dotFormPost, HashMap<String, String> keyValueMap, DotForm dotForm, int rowNoDelete) {

		dotFormPost.getPostData().remove(dotForm.getTableName() + ":" + rowNoDelete);
		dotFormPost.getDisplayData().remove(dotForm.getTableName() + ":" + rowNoDelete);

		HashMap<String, DotFormElement> elements = dotForm.getFormElements();
		ArrayList<Object> keySortList = sortFormComponents(elements);

		String addRowField = dotForm.getAddRowField();
		ArrayList<Object> addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(addRowField, "$");
		ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<DotFormElement>();
		for (Object object : keySortList) {
			DotFormElement dotFormElement = elements.get(object);
			String tag = dotFormElement.getElementId();
			if (addRowFieldArray.contains(tag)) {
				addRowDotFormElementArray.add(dotFormElement);
			}
		}

		for (DotFormElement formComponent : addRowDotFormElementArray) {
			dotFormPost.getDisplayData().remove(formComponent.getElementId() + ":" + rowNoDelete);
			dotFormPost.getPostData().remove(formComponent.getElementId() + ":" + rowNoDelete);
		}

	}

	/**
	 * Builds one cell of a data row from the element's component type. Only TEXTFIELD, LABEL and
	 * SEARCH_FIELD produce a view, so any other type leaves the row without that cell. The tag
	 * argument, "<fieldId>:<rowNo>", becomes the cell's view tag.
	 */
	private void addRowElement(final XMWTableRow row, final DotFormElement dotFormElement, final XMWActivity activity, final TableRow.LayoutParams params,
			final ArrayList<DotFormElement> addRowDotFormElementArray, final DotForm dotForm, final String tag, final ArrayList<String> data, final String value, final DotFormPost dotFormPost) {
		String componentType = dotFormElement.getComponentType().toString();
		Log.v("Debug", "addRowElement componentType:  " + componentType);
		if (componentType.equals("TEXTFIELD")) {
			XMWEditText childEditText = new XMWEditText(activity);
			childEditText.setLayoutParams(params);
			childEditText.setTag(tag);
			childEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			// NUMERIC gives a whole-number keypad, while FLOAT and AMOUNT also allow a decimal
			// point. Any other or null data type keeps the default input type. The text cell never
			// receives value, so it always starts empty.
			if (dotFormElement.getDataType() != null) {
				if (dotFormElement.getDataType().equals("NUMERIC")) {
					childEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (dotFormElement.getDataType().equals("FLOAT")) {
					childEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else if (dotFormElement.getDataType().equals("AMOUNT")) {
					childEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
			}

			childEditText.setMaxLines(3);
			row.addView(childEditText);
		} else if (componentType.equals("LABEL")) {
			XMWLabel childLabel = new XMWLabel(activity);
			childLabel.setLayoutParams(params);
			childLabel.setGravity(Gravity.CENTER);
			childLabel.setTag(tag);
			if (value != null && value.length() > 0) {
				childLabel.setText(value);
			}
			childLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			childLabel.setMaxLines(3);

			row.addView(childLabel);
		} else if (componentType.equals("SEARCH_FIELD")) {
			// Shows the element's display text as a prompt until a non-empty value replaces it.
			final XMWTextView childSearchField = new XMWTextView(activity);
			childSearchField.setGravity(Gravity.CENTER);
			childSearchField.setText(dotFormElement.getDisplayText());
			childSearchField.setTag(tag);
			if (value != null && value.length() > 0) {
				childSearchField.setText(value);
			}
			final DotFormDraw draw = this;

			childSearchField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On each click, the values of the dependent main-form fields named in the
					// element's depended value are read again. The dialog receives the counter as
					// it is at click time, not the number this row was built with.
					HashMap<String, String> dependentValueMap = null;
					if (dotFormElement.getDependedCompValue() != null && !dotFormElement.getDependedCompValue().equals("")) {
						String dependentElement = dotFormElement.getDependedCompValue();
						dependentValueMap = getItemValueInMainLayout(activity, dependentElement, dotForm);
					}
					SearchFieldUtilsRowElements products = new SearchFieldUtilsRowElements();

					products.showProductSearchDialog(activity, row, tag, (dotFormElement.getDependedCompName()), dotFormElement.getMasterValueMapping(), addRowDotFormElementArray, dependentValueMap, draw, dotForm, data, dotFormElement, addRowSameFormRowNo, dotFormPost);

				}
			});
			childSearchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			childSearchField.setMaxLines(5);
			childSearchField.setLayoutParams(params);
			row.addView(childSearchField);
		}

	}

	/**
	 * Splits the "$"-separated list of dependent element ids and reads each element's current data
	 * from the stored mainLayout through DotFormPostUtil. Each id is mapped to the first entry of
	 * the returned array. Because mainLayout is set only by drawDotAddRowSameForm, this lookup
	 * targets that form's fields.
	 */
	private HashMap<String, String> getItemValueInMainLayout(XMWActivity activity, String dependentElement, DotForm dotForm) {
		ArrayList<Object> dependentElementArray = XmwUtils.breakStringTokenAsArrayList(dependentElement, "$");
		HashMap<String, String> dependentValueMap = new HashMap<>();
		for (Object object : dependentElementArray) {
			String key = (String) object;
			DotFormElement dependentDotFormElement = (DotFormElement) dotForm.getFormElements().get(key);
			String[] returnValues = new DotFormPostUtil().getDotFormElementData(activity, dependentDotFormElement, mainLayout, false);
			dependentValueMap.put(key, returnValues[0]);
		}
		return dependentValueMap;
	}

	/**
	 * The initial time comes from master data when the element has a mapping that is present
	 * there, and otherwise from the element's default value. A value already ending in AM or PM,
	 * in either case, is passed through unchanged. An "H:M" value with both parts non-empty is
	 * parsed and reformatted; for example, "14:30" becomes getFormattedTime(14, 30).
	 */
	public void addTimeFieldComponent(DotFormElement dotFormElement, XMWActivity activity, XMWLinearLayout mainLayout, String tag, String leftLabel, boolean optional) {
		String defaultVal = "";
		if (dotFormElement.getMasterValueMapping() != null && dotFormElement.getMasterValueMapping().length() > 0
				&& ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().containsKey(dotFormElement.getMasterValueMapping())) {
			defaultVal = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotFormElement.getMasterValueMapping());

		} else {
			defaultVal = dotFormElement.getDefaultVal();

		}
		if (!defaultVal.endsWith("AM") && !defaultVal.endsWith("PM") && !defaultVal.endsWith("am") && !defaultVal.endsWith("pm")) {
			if (defaultVal.split(":")[0] != null && defaultVal.split(":")[0].length() > 0 && defaultVal.split(":")[1] != null && defaultVal.split(":")[1].length() > 0) {
				defaultVal = XMWTimeField.getFormattedTime(Integer.parseInt(defaultVal.split(":")[0]), Integer.parseInt(defaultVal.split(":")[1]));
			}
		}
		ClientConstants.COMPONET_DRAW.addTimeField(activity, mainLayout, null, tag, leftLabel, null, optional, defaultVal);
	}

	/**
	 * Resolves the label text in this order: master data under the element's mapping, then the
	 * default value. When the depended component name is PREVIOUS_SCREEN, the previous screen's
	 * display value for this tag overrides both, even when it is null. The previous screen's post
	 * value is attached to the view only when it is non-empty.
	 */
	private void addLabelFieldComponent(DotFormElement dotFormElement, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, XMWActivity activity, XMWLinearLayout mainLayout, String tag,
			String leftLabel, boolean optional) {
		String valueSetToLabel = "";
		String attachData = "";
		if (dotFormElement.getMasterValueMapping() != null && !dotFormElement.getMasterValueMapping().equals("")) {
			if (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotFormElement.getMasterValueMapping()) != null) {
				valueSetToLabel = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotFormElement.getMasterValueMapping());
			}
		}

		if (valueSetToLabel.equals("") && dotFormElement.getDefaultVal() != null && !dotFormElement.getDefaultVal().equals("")) {
			valueSetToLabel = dotFormElement.getDefaultVal();
		}

		if (dotFormElement.getDependedCompName() != null) {
			if (dotFormElement.getDependedCompName().equals("PREVIOUS_SCREEN")) {
				attachData = (String) dataForNextScreenPost.get(tag);
				valueSetToLabel = (String) dataForNextScreenDisplay.get(tag);
			}
		}

		if (attachData != null && attachData.length() > 0) {
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, attachData, tag, leftLabel, valueSetToLabel, optional);
		} else {
			ClientConstants.COMPONET_DRAW.addTextView(activity, mainLayout, null, tag, leftLabel, valueSetToLabel, optional);
		}
	}

	/**
	 * Builds spinner keys and values from master data, with a leading select-one prompt. When no
	 * master data exists for the element, a plain text field is drawn instead.
	 */
	public void addDropDownField(DotFormElement dotFormElement, XMWActivity activity, XMWLinearLayout mainLayout, DotForm dotForm, String tag, String leftLabel, boolean optional) {
		ArrayList<Object> returnList = getMasterValueForComponent(dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());
		if (returnList != null) {
			String[] arrayKey;
			String[] arrayValue;
			String[] arrayValueTemp = (String[]) returnList.get(1);
			String[] arrayKeyTemp = (String[]) returnList.get(0);

			int initialPos;

			// For DOT_FORM_26, DOT_FORM_23 and DOT_FORM_24, an "All" entry with an empty key
			// follows the prompt. Example: three master entries give arrays of length 5, with the
			// prompt at 0, All at 1 and the entries at 2 to 4. Other forms get arrays of length 4
			// with the entries starting at 1.
			if ("xhavellsdealer".equals("xhavellsdealer")
					&& (dotForm.getFormId().equals("DOT_FORM_26") || dotForm.getFormId().equals("DOT_FORM_23") || dotForm.getFormId().equals("DOT_FORM_24"))) {

				arrayValue = new String[arrayValueTemp.length + 2];
				arrayKey = new String[arrayKeyTemp.length + 2];

				arrayValue[0] = activity.getResources().getString(R.string.select_one) + " " + leftLabel;
				arrayKey[0] = activity.getResources().getString(R.string.select_one) + " " + leftLabel;
				arrayValue[1] = "All";
				arrayKey[1] = "";
				initialPos = 2;
			} else {
				arrayValue = new String[arrayValueTemp.length + 1];
				arrayKey = new String[arrayKeyTemp.length + 1];

				arrayValue[0] = activity.getResources().getString(R.string.select_one) + " " + leftLabel;
				arrayKey[0] = activity.getResources().getString(R.string.select_one) + " " + leftLabel;

				initialPos = 1;
			}

			for (int i = 0; i < arrayValueTemp.length; i++) {
				arrayValue[i + initialPos] = arrayValueTemp[i];
				arrayKey[i + initialPos] = arrayKeyTemp[i];
			}

			// For a DIVISION mapping, the entries copied above are overwritten in the key order
			// returned by sortHashtableKey, with labels read from the same master map.
			if ((dotFormElement.getMasterValueMapping() != null) && dotFormElement.getMasterValueMapping().equalsIgnoreCase("DIVISION")) {
				String masterValueMapping = dotFormElement.getMasterValueMapping();
				HashMap<String, Object> ddKeyValue = (HashMap<String, Object>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(masterValueMapping);
				ArrayList<String> sortedKey = (ArrayList<String>) ClientConstants.XMW_UTIL.sortHashtableKey(ddKeyValue, 2);
				for (int i = initialPos; i < sortedKey.size() + initialPos; i++) {
					String key = sortedKey.get(i - initialPos);
					arrayKey[i] = key;
					arrayValue[i] = (String) ddKeyValue.get(key);
				}

			}

			if ("xhavellsdealer".equals("xhavellsdealer")
					&& (dotForm.getFormId().equals("DOT_FORM_26") || dotForm.getFormId().equals("DOT_FORM_23") || dotForm.getFormId().equals("DOT_FORM_24"))) {
				// Only these three forms pass "All" as the last spinner argument; the others pass
				// null.
				ClientConstants.COMPONET_DRAW.addSpinner(activity, mainLayout, arrayKey, tag, leftLabel, arrayValue, null, optional, "All");
			} else {
				ClientConstants.COMPONET_DRAW.addSpinner(activity, mainLayout, arrayKey, tag, leftLabel, arrayValue, null, optional, null);
			}

		} else {

			ClientConstants.COMPONET_DRAW.addEditText(activity, mainLayout, null, tag, leftLabel, null, optional, "", null, dotFormElement.getIsEditable().equals("0") ? 0 : 1);
		}
	}

	/**
	 * Computes the default, lower and upper dates as offsets and passes them, with the shared
	 * watcher, to the component drawer. The default starts from the server date in the login
	 * response. The limits start from the device's current date and time.
	 */
	public void addDateFieldComponent(DotFormElement dotFormElement, XMWActivity activity, DotForm dotForm, XMWLinearLayout mainLayout, String tag, String leftLabel, boolean optional) {

		if (dotFormElement.getEventDetail() != null && !dotFormElement.getEventDetail().equals("")) {
			setTextChangeListener(activity, dotForm, mainLayout, tag);
		}

		Calendar defCal = GregorianCalendar.getInstance();
		Calendar minCal = GregorianCalendar.getInstance();
		Calendar maxCal = GregorianCalendar.getInstance();

		// set default to the server date

		ArrayList serverDate = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
		Log.v("Debug", "serverDate :  " + serverDate);

		// The server date list holds year, month and day at indexes 0 to 2. The month is written
		// straight into Calendar.MONTH.
		defCal.set(Calendar.YEAR, (Integer) serverDate.get(0));
		defCal.set(Calendar.MONTH, (Integer) serverDate.get(1));
		defCal.set(Calendar.DATE, (Integer) serverDate.get(2));

		// set properties from dot form element
		String defaultValue = dotFormElement.getDefaultVal();
		// The element's default value holds DEFAULT, LOWER_LIMIT and UPPER_LIMIT properties. Each
		// is read through XmwUtils.getPropertyValue as a "day/month/year" offset.
		String defDate = "";
		String minDate = "";
		String maxDate = "";

		if (defaultValue != null && defaultValue.length() > 0) {
			defDate = XmwUtils.getPropertyValue(dotFormElement.getDefaultVal(), "DEFAULT");
			Log.v("Debug", "defDate :  " + defDate);

			minDate = XmwUtils.getPropertyValue(dotFormElement.getDefaultVal(), "LOWER_LIMIT");
			maxDate = XmwUtils.getPropertyValue(dotFormElement.getDefaultVal(), "UPPER_LIMIT");
		}

		// canBeEmpty is passed as false only when a DEFAULT offset exists.
		boolean canBeEmpty = true;

		// Offsets are applied month first, then year, then day. A day of "99" sets the first of
		// the resulting month instead of adding days. Example: "99/-1/0" gives the first day of
		// the previous month, and "7/0/0" gives a week after the base date.
		if (defDate.length() > 0) {
			canBeEmpty = false;
			String[] dateArr = defDate.split("/");
			String date = dateArr[0];
			String month = dateArr[1];
			String year = dateArr[2];
			defCal.add(Calendar.MONTH, Integer.parseInt(month));
			defCal.add(Calendar.YEAR, Integer.parseInt(year));

			if (date.equals("99")) {
				defCal.set(Calendar.DATE, 1);
			} else {
				defCal.add(Calendar.DATE, Integer.parseInt(date));
			}
		}

		// The limits follow the same rule. A missing property leaves that limit at the device's
		// current date.
		if (minDate.length() > 0) {
			String[] dateArr = minDate.split("/");
			String date = dateArr[0];
			String month = dateArr[1];
			String year = dateArr[2];
			minCal.add(Calendar.MONTH, Integer.parseInt(month));
			minCal.add(Calendar.YEAR, Integer.parseInt(year));

			if (date.equals("99")) {
				minCal.set(Calendar.DATE, 1);
			} else {
				minCal.add(Calendar.DATE, Integer.parseInt(date));
			}
		}

		if (maxDate.length() > 0) {
			String[] dateArr = maxDate.split("/");
			String date = dateArr[0];
			String month = dateArr[1];
			String year = dateArr[2];
			maxCal.add(Calendar.MONTH, Integer.parseInt(month));
			maxCal.add(Calendar.YEAR, Integer.parseInt(year));

			if (date.equals("99")) {
				maxCal.set(Calendar.DATE, 1);
			} else {
				maxCal.add(Calendar.DATE, Integer.parseInt(date));
			}
		}

		ClientConstants.COMPONET_DRAW.addDateField(activity, mainLayout, null, tag, leftLabel, textWatcher, optional, maxCal, minCal, defCal, canBeEmpty, "", dotFormElement.getIsEditable().equals("0") ? 0
				: 1);

	}

	/** Returns the keys and values of the referred drop-down whose mapping matches the selected values */
	public ArrayList<String[]> getDependedDropDownValue(XMWActivity activity, String selectedValue, String valueSetElementName, String refersedDDMasterValueMapping) {
		// Filters a master list of mapping records against the "$"-separated selected values. Each
		// record's entries except the last must equal the selected values at the same positions,
		// and the last entry of each matching record is a drop-down code. The codes are then
		// looked up for display text in the master map named by refersedDDMasterValueMapping.
		// Example: selected "A$B" keeps a record [A, B, X] and drops [A, C, Y], giving keys [none,
		// X].
		Log.v("Debug", "valueSetElementName:  " + valueSetElementName);
		Log.v("Debug", "refersedDDMasterValueMapping:  " + refersedDDMasterValueMapping);

		ArrayList<Object> selectedValueVector = XmwUtils.breakStringTokenAsArrayList(selectedValue, "$");

		ArrayList valueMappingData = (ArrayList) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(valueSetElementName);
		int cntValueMapping, cntOneRecord;
		ArrayList dropDownCode = new ArrayList();
		for (cntValueMapping = 0; cntValueMapping < valueMappingData.size(); cntValueMapping++) {
			ArrayList mappedElement = (ArrayList) valueMappingData.get(cntValueMapping);
			boolean elementFlag = true;
			for (cntOneRecord = 0; cntOneRecord < mappedElement.size() - 1 && elementFlag; cntOneRecord++) {
				String serviceMappedElement = (String) mappedElement.get(cntOneRecord);
				String valueSelected = (String) selectedValueVector.get(cntOneRecord);
				if (!serviceMappedElement.equals(valueSelected)) {
					elementFlag = false;
					break;
				}
			}
			if (elementFlag) {
				dropDownCode.add(mappedElement.get(mappedElement.size() - 1));
			}
		}
		HashMap dropDownValueService = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(refersedDDMasterValueMapping);

		// Index 0 of both arrays is the none string, so the result has one more entry than the
		// matched codes. A code missing from the lookup map gets a null display value.
		String[] returnKey = new String[dropDownCode.size() + 1];
		String[] returnValue = new String[dropDownCode.size() + 1];
		returnKey[0] = activity.getResources().getString(R.string.none);
		returnValue[0] = activity.getResources().getString(R.string.none);

		for (int cntRefreshDD = 0; cntRefreshDD < dropDownCode.size(); cntRefreshDD++) {
			String value = (String) dropDownValueService.get(dropDownCode.get(cntRefreshDD));
			returnKey[cntRefreshDD + 1] = ((String) dropDownCode.get(cntRefreshDD)).toString();
			returnValue[cntRefreshDD + 1] = value;
		}
		ArrayList<String[]> returnList = new ArrayList<String[]>();
		returnList.add(returnKey);
		returnList.add(returnValue);
		return returnList;
	}

	/**
	 * Hides the rows holding RM_DIST, RM_RATE and PARKING. It then swaps the RM_AMT view for an
	 * editable single-line field with the same tag, right-aligned at the standard component width.
	 * All four tags must be present in mainLayout, each inside a RelativeLayout, or the casts and
	 * calls fail. The new field starts empty, because the previous amount is not copied.
	 */
	protected void changeToEditableTotalAmount(XMWActivity activity, XMWLinearLayout mainLayout) {
		((RelativeLayout) mainLayout.findViewWithTag("RM_DIST").getParent()).setVisibility(View.GONE);
		((RelativeLayout) mainLayout.findViewWithTag("RM_RATE").getParent()).setVisibility(View.GONE);
		((RelativeLayout) mainLayout.findViewWithTag("PARKING").getParent()).setVisibility(View.GONE);
		RelativeLayout parentFieldTotal = (RelativeLayout) mainLayout.findViewWithTag("RM_AMT").getParent();
		XMWEditText component = new XMWEditText(activity);
		component.setTag("RM_AMT");
		component.setSingleLine(true);
		RelativeLayout.LayoutParams componentParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		componentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		component.setLayoutParams(componentParams);

		// The old view is found again inside its own parent and removed before the replacement
		// with the same tag is added, so the parent ends up with one RM_AMT view.
		parentFieldTotal.removeView(parentFieldTotal.findViewWithTag("RM_AMT"));

		parentFieldTotal.addView(component);

	}

	/**
	 * Reverses changeToEditableTotalAmount: it shows the three rows again and puts a read-only
	 * text view tagged RM_AMT in place of the editable field. The new view also starts without
	 * text.
	 */
	protected void changeToUneditableTotalAmount(XMWActivity activity, XMWLinearLayout mainLayout) {
		((RelativeLayout) mainLayout.findViewWithTag("RM_DIST").getParent()).setVisibility(View.VISIBLE);
		((RelativeLayout) mainLayout.findViewWithTag("RM_RATE").getParent()).setVisibility(View.VISIBLE);
		((RelativeLayout) mainLayout.findViewWithTag("PARKING").getParent()).setVisibility(View.VISIBLE);
		RelativeLayout parentFieldTotal = (RelativeLayout) mainLayout.findViewWithTag("RM_AMT").getParent();
		XMWTextView component = new XMWTextView(activity);
		component.setTag("RM_AMT");
		component.setSingleLine(true);
		RelativeLayout.LayoutParams componentParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		componentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		component.setLayoutParams(componentParams);

		parentFieldTotal.removeView(parentFieldTotal.findViewWithTag("RM_AMT"));

		parentFieldTotal.addView(component);

	}

	/**
	 * Replaces the shared textWatcher with one bound to tag, and the field drawn next receives it.
	 * After each change, the watcher reads the element's event detail again and runs the
	 * "$"-separated EVENT_ACTION operations against mainLayout. It writes the result into the
	 * fields named by REFRESH_FIELD. A result of "FALSE" instead shows the alert message taken
	 * from the REFRESH_FIELD text and clears the field.
	 */
	private void setTextChangeListener(final XMWActivity activity, final DotForm dotForm, final XMWLinearLayout mainLayout, final String tag) {
		textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// s.clear() fires afterTextChanged again. Any watcher triggered while mEditing is
				// true returns at once, so one user edit runs the event actions only once.
				if (!mEditing) {
					mEditing = true;
					DotFieldDataOperationUtils util = new DotFieldDataOperationUtils();

					DotFormElement dotFormElement = (DotFormElement) dotForm.getFormElements().get(tag);
					String evenetDetail = dotFormElement.getEventDetail();
					ArrayList<Object> eventActionList = XmwUtils.breakStringTokenAsArrayList(XmwUtils.getPropertyValue(evenetDetail, "EVENT_ACTION"), "$");
					String result = "";
					result = util.operationLostFocus(eventActionList, mainLayout);
					String eventSet = XmwUtils.getPropertyValue(evenetDetail, "REFRESH_FIELD");
					if (!result.equals("FALSE")) {
						util.setComponentValue(eventSet, mainLayout, result);
					} else {
						// the message follows the "ALERT_WINODW" key and its separator
						String message = eventSet.substring(eventSet.indexOf("ALERT_WINODW") + 13);
						// Example: a REFRESH_FIELD text of "ALERT_WINODW=Enter a value" skips the
						// 12-letter key and one separator, leaving "Enter a value" for the dialog.
						ClientConstants.XMW_UTIL.showDialog(activity, message, false, false, null);
						s.clear();

					}
					mEditing = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		};
	}

	/**
	 * Looks up a key-to-label map in client master data, under the mapping when it is non-empty
	 * and otherwise under the element id. Returns a two-entry list with keys at index 0 and labels
	 * at index 1, in the map's iteration order. Returns null when no map is stored under that
	 * name.
	 */
	public ArrayList<Object> getMasterValueForComponent(String elementId, String masterValueMapping) {
		ArrayList<Object> list;
		if ((masterValueMapping != null) && !masterValueMapping.equals("")) {
			elementId = masterValueMapping;
		}

		Log.v("Debug", "elementId: " + elementId + "  masterValueMapping: " + masterValueMapping);
		HashMap<String, Object> ddKeyValue = (HashMap<String, Object>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(elementId);
		if (ddKeyValue != null) {
			Set<String> keySet = ddKeyValue.keySet();
			String[] arrayValue = new String[keySet.size()];
			String[] arrayKey = new String[keySet.size()];

			Iterator<String> iterator = keySet.iterator();
			for (int i = 0; i < keySet.size(); i++) {
				String key = iterator.next();
				arrayKey[i] = key;
				arrayValue[i] = (String) ddKeyValue.get(key);
			}
			list = new ArrayList<Object>();

			list.add(arrayKey);
			list.add(arrayValue);
		} else {
			list = null;
		}

		return list;
	}

	/**
	 * Returns the ids of displayed elements only, ordered by their numeric component position.
	 * Example: ids C, A and B with positions "3", "1" and "2" give [A, B, C]. Elements with equal
	 * positions keep the key set's order, which a HashMap does not define.
	 */
	public static ArrayList<Object> sortFormComponents(HashMap<String, DotFormElement> elements) {
		Set<String> keySet = elements.keySet();

		Iterator<String> keyComponentsIterator = keySet.iterator();

		ArrayList<Object> componentsList = new ArrayList<Object>();
		ArrayList<String> compPositionList = new ArrayList<String>();
		while (keyComponentsIterator.hasNext()) {
			DotFormElement formComponents = elements.get(keyComponentsIterator.next().toString());

			if (formComponents.isComponentDisplay()) {
				componentsList.add(formComponents.getElementId());
				compPositionList.add(formComponents.getComponentPosition());
			}

		}
		sortListOnPosition(componentsList, compPositionList);

		return componentsList;
	}

	public static void sortListOnPosition(ArrayList<Object> placeTypeList, ArrayList<String> screenInfoPositionList) {
		// sorting the list onBasis of screen position
		for (int i = 0; i < (screenInfoPositionList.size()); i++) {
			// Bubble sort that moves both lists in step, comparing positions as integers. Only a
			// strictly greater position causes a swap, so equal positions keep their relative
			// order. A position that does not parse as an integer throws NumberFormatException.
			for (int j = 0; j < screenInfoPositionList.size() - i - 1; j++) {
				if (Integer.parseInt(screenInfoPositionList.get(j).toString()) > Integer.parseInt(screenInfoPositionList.get(j + 1).toString())) {
					String temp = (String) placeTypeList.get(j);

					placeTypeList.set(j, placeTypeList.get(j + 1));
					placeTypeList.set(j + 1, temp);

					String intTemp = screenInfoPositionList.get(j);

					screenInfoPositionList.set(j, screenInfoPositionList.get(j + 1));
					screenInfoPositionList.set(j + 1, intTemp);
				}
			}
		}

	}

	/**
	 * Builds a map from each displayed element's position, as a string, to its menu data. The form
	 * type comes from the depended component name, the form id from the depended value, and the
	 * menu name from the display text. When two elements share a position, only the later one
	 * stays in the map. The form id must be present in the form map.
	 */
	public static HashMap makeMenuForButtonScreen(String formId) {
		DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);
		HashMap<String, DotFormElement> dotFormElements = dotForm.getFormElements();
		ArrayList<Object> sortedElements = sortFormComponents(dotFormElements);
		HashMap buttonDetail = new HashMap();

		for (int cntElement = 0; cntElement < sortedElements.size(); cntElement++) {
			DotFormElement dotFormElement = (DotFormElement) dotFormElements.get(sortedElements.get(cntElement));
			HashMap buttonData = new HashMap();
			buttonData.put("FORM_TYPE", dotFormElement.getDependedCompName());
			buttonData.put("FORM_ID", dotFormElement.getDependedCompValue());
			buttonData.put("MENU_NAME", dotFormElement.getDisplayText());
			int position = Integer.parseInt(dotFormElement.getComponentPosition());
			buttonDetail.put(position + "", buttonData);
		}
		return buttonDetail;
	}

	/**
	 * Turns a button-type form into menu objects in position order. Each object carries the target
	 * form type, form id and menu name, both as fields and in an attached data map. An unknown
	 * form id, or a form whose sub type is not BUTTON, gives an empty list.
	 */
	public static ArrayList<MenuObject> makeChildMenus(String formId) {
		ArrayList<MenuObject> menuArray = new ArrayList<>();

		DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);
		if ((dotForm == null) || !dotForm.getFormSubType().equals("BUTTON".toString())) {
			return menuArray;
		}

		HashMap<String, DotFormElement> dotFormElements = dotForm.getFormElements();
		ArrayList<Object> sortedElements = sortFormComponents(dotFormElements);

		for (int cntElement = 0; cntElement < sortedElements.size(); cntElement++) {
			DotFormElement dotFormElement = (DotFormElement) dotFormElements.get(sortedElements.get(cntElement));
			MenuObject menuobject = new MenuObject();

			menuobject.setFormType(dotFormElement.getDependedCompName());
			menuobject.setForm_Id(dotFormElement.getDependedCompValue());
			menuobject.setMenuName(dotFormElement.getDisplayText());
			menuobject.setModule("xhavellsdealer");

			HashMap buttonData = new HashMap();
			buttonData.put("FORM_TYPE", dotFormElement.getDependedCompName());
			buttonData.put("FORM_ID", dotFormElement.getDependedCompValue());
			buttonData.put("MENU_NAME", dotFormElement.getDisplayText());

			menuobject.setAttachedData(buttonData);

			menuArray.add(menuobject);

		}

		return menuArray;
	}

	/**
	 * Saves the chosen product name as PRODUCT in the CreatedOrder preferences.
	 * drawDotAddRowSameForm reads it back to find "<name>_Status" and "<name>_Order". commit()
	 * writes synchronously before returning.
	 */
	public static void storeProduct(XMWActivity activity, String DevisionName) {
		SharedPreferences pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("PRODUCT", DevisionName);
		editor.commit();
	}
		/**
		 * Rebuilds table rows from a saved order. TotalOrder gives the row count, and row i reads
		 * PRODUCT, QUANT, MTNR_DESC and UNIT from keys such as "PRODUCT:1". Each row gets a
		 * product text view, a decimal quantity field, two labels and a minus button. It is
		 * recorded in the post and display data the same way as a counted row in insertRow. Any
		 * missing key or parse error stops the loop, and rows built so far stay in the table.
		 */
		public  void darwTableFromPreviousOrder(JSONObject jsonObject,
				final XMWActivity activity, final DotForm dotForm,
				final DotFormPost dotFormPost, final XMWLinearLayout mainLayout,
				final XMWTableLayout tableLayout) {
			try {
				int totalOrder = jsonObject.getInt("TotalOrder");
				String headerData[] = {"PRODUCT","QUANT","MTNR_DESC","UNIT"};
			for (int i = 1; i <=totalOrder; i++) {
				final XMWTableRow row = new XMWTableRow(activity);
				TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
				params.bottomMargin = 1;

				TableRow.LayoutParams buttonParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
				buttonParams.bottomMargin = 1;
				for (int j = 0; j < headerData.length; j++) {
					String value;
					if(j==0) {
						final XMWTextView childSearchField = new XMWTextView(activity);
						childSearchField.setGravity(Gravity.CENTER);
						value = jsonObject.getString(headerData[j]+":"+i);
						// Cell tags use i + 1 while the JSON keys use i. With a fresh counter of
						// 1, the row number taken below is also i + 1. For example, row 1 gets the
						// tag "PRODUCT:2" and rowNo 2.
						final String tag = "PRODUCT:"+(i+1);
						childSearchField.setTag(tag);
						if (value != null && value.length() > 0) {
							childSearchField.setText(value);
						}
						
						// The product cell's click listener does nothing, so restored products
						// cannot be searched again from this cell.
						childSearchField.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						childSearchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						childSearchField.setMaxLines(5);
						childSearchField.setLayoutParams(params);
						row.addView(childSearchField);

					}
					if(j==1) {
						value = jsonObject.getString(headerData[j]+":"+i);
						final String tag = "QUANT:"+(i+1);
						XMWEditText childEditText = new XMWEditText(activity);
						childEditText.setLayoutParams(params);
						childEditText.setTag(tag);
						if (value != null) {
							childEditText.setText(value);
						}
						childEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						childEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						childEditText.setMaxLines(3);
						row.addView(childEditText);
					}
					if(j==2) {
						value = jsonObject.getString(headerData[j]+":"+i);
						final String tag = "MTNR_DESC:"+(i+1);
						XMWLabel childLabel = new XMWLabel(activity);
						childLabel.setLayoutParams(params);
						childLabel.setGravity(Gravity.CENTER);
						childLabel.setTag(tag);
						if (value != null && value.length() > 0) {
							childLabel.setText(value);
						}
						childLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						childLabel.setMaxLines(3);
						row.addView(childLabel);
					}
					if(j==3) {
						value = jsonObject.getString(headerData[j]+":"+i);
						final String tag = "UNIT:"+(i+1);
						XMWLabel childLabel = new XMWLabel(activity);
						childLabel.setLayoutParams(params);
						childLabel.setGravity(Gravity.CENTER);
						childLabel.setTag(tag);
						if (value != null && value.length() > 0) {
							childLabel.setText(value);
						}
						childLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						childLabel.setMaxLines(3);
						row.addView(childLabel);
					}
				}
				// Raised once per restored row, after its cells are built. Deletion and the row's
				// own tag use this value, and later counted insertRow calls continue from it.
				final int rowNo = ++addRowSameFormRowNo;
				
				Button minusButton = new Button(activity);
				minusButton.setBackgroundResource(R.drawable.button_minus);

				minusButton.setLayoutParams(buttonParams);
				row.addView(minusButton);
				minusButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							tableLayout.removeView(row);
							deleteDataFromDotFormPostOnRowDeletion(dotFormPost, null, dotForm, rowNo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dotForm.getTableName();
				dotFormPost.getPostData().put(dotForm.getTableName()+":" +rowNo, "row added");
				dotFormPost.getDisplayData().put(dotForm.getTableName()+":" +rowNo, "row added For Display");
				dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(rowNo));
				dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(rowNo));
				row.setTag(""+rowNo);
				tableLayout.addView(row);
				
			}
			mainLayout.addView(tableLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	
	
	/**
	 * Holder pairing a component's data type with its value. As a non-static inner class, each
	 * instance needs an enclosing DotFormDraw to be created.
	 */
	public class CompomantTypeValue {
		String compDataType;
		String compValue;

		public String getCompDataType() {
			return compDataType;
		}

		public void setCompDataType(String compDataType) {
			this.compDataType = compDataType;
		}

		public String getCompValue() {
			return compValue;
		}

		public void setCompValue(String compValue) {
			this.compValue = compValue;
		}

	}

}
