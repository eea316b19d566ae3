/*
 * Builds Android form screens from a FormDefinition by turning each displayed element, ordered by
 * its numeric position, into a widget through the shared ClientConstants.COMPONET_DRAW drawer.
 * drawDotForm lays the elements out one after another. drawDotAddRowSameForm does the same, but
 * gathers the elements named in the form's add-row field into a table with a header row and
 * plus/minus buttons, and records each row's keys in a DotFormPost. Master data from the
 * ClientVariable instance supplies dropdown, radio and checkbox options, date limits and time
 * defaults. The instance fields carry state between calls, so setTextChangeListener must run
 * before drawing a field that picks up textWatcher; static helpers build menus from button-type
 * forms and remember the chosen product in encrypted preferences.
 */
package com.norbetix.lorvivio.xmw.componentDraw;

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

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.JsonSerializer;
import form.ElementDefinition;
import form.FormDefinition;
import app.productsearch.AppUtils;
import app.productsearch.EncryptedPrefs;
import app.productsearch.FormExpressionCalculator;
import app.productsearch.FormPoster;
import app.productsearch.ProductSearchDialog;

public class DotFormDrawer {
	/**
	 * Encrypted "CreatedOrder" preferences, opened only when drawDotAddRowSameForm draws the form
	 * with id DOT_FORM_31.
	 */
	SharedPreferences pref;

	/**
	 * Watcher built by setTextChangeListener. It stays set after the call, so field types that
	 * pass it on unconditionally receive the watcher most recently built, which may be null or
	 * belong to an earlier element.
	 */
	public TextWatcher textWatcher = null;
	/**
	 * Set once the add-row table has been created. Later table elements in the same or a later
	 * draw on this instance then don't create a second table, because the flag is never cleared.
	 */
	boolean isTableAdded = false;
	/**
	 * Row counter that starts at 1. insertRow increments it only when isNewRow is true, and
	 * darwTableFromPreviousOrder increments it once per restored product. Its current value
	 * becomes the ":n" suffix of cell tags and post keys.
	 */
	int addRowSameFormRowNo = 1;
	/**
	 * Table created by drawDotAddRowSameForm. The same instance is later filled by
	 * darwTableFromPreviousOrder.
	 */
	XMWTableLayout tableLayout;
	/**
	 * Re-entry guard for afterTextChanged. Clearing or rewriting text inside the handler fires the
	 * handler again, and this flag turns that nested call into a no-op.
	 */
	boolean mEditing = false;
	XMWActivity activity;
	/**
	 * Layout read by getItemValueInMainLayout when a search cell collects its dependent values.
	 * drawDotAddRowSameForm replaces it with the layout it draws into.
	 */
	XMWLinearLayout mainLayout;
	/**
	 * Passed to the barcode and attachment drawers, which need a fragment as well as the activity.
	 */
	XMWFragment xmwFragment;
	
	/**
	 * Copies the map into a LinkedHashMap ordered by String key. Both keys and values must be
	 * Strings, or the casts throw ClassCastException. The comparison is lexicographic, so keys
	 * "2", "10" and "01" come out as "01", "10", "2".
	 */
	private static Map sortMapByKey(Map map) {
		Map resolveMap;
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareByKey((java.util.Map.Entry) (o1), (java.util.Map.Entry) (o2));
			}

			public int compareByKey(java.util.Map.Entry o1, java.util.Map.Entry o2) {
				if (((String) o1.getKey()).compareTo((String) o2.getKey()) >= 0)
					return 1;
				return -1;
			}

		});
		resolveMap = new LinkedHashMap();
		java.util.Map.Entry entry;
		// The loop body only assigns entry. The update clause then puts that entry, so the
		// insertion order of the new map follows the sorted list.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); resolveMap.put((String) entry.getKey(), entry
				.getValue()))
			entry = (java.util.Map.Entry) iterator.next();

		return resolveMap;

	}

	/**
	 * Copies the map into a LinkedHashMap ordered by String value. Equal values compare as 0, and
	 * Collections.sort is stable, so such entries keep the order in which the source map iterated
	 * them. For example, {"b":"Red","a":"Blue"} comes out as a→Blue, then b→Red.
	 */
	private static Map sortMapByValue(Map map) {
		Map resolveMap;
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareByValue((java.util.Map.Entry) (o1), (java.util.Map.Entry) (o2));
			}

			public int compareByValue(java.util.Map.Entry o1, java.util.Map.Entry o2) {
				if (((String) o1.getValue()).compareTo((String) o2.getValue()) > 0)
					return 1;
				return ((String) o1.getValue()).compareTo((String) o2.getValue()) < 0 ? -1 : 0;
			}

		});
		resolveMap = new LinkedHashMap();
		java.util.Map.Entry entry;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); resolveMap.put((String) entry.getKey(), entry
				.getValue()))
			entry = (java.util.Map.Entry) iterator.next();

		return resolveMap;

	}

	/**
	 * Splits the "$"-separated element keys and reads each element's current value from mainLayout
	 * through FormPoster, keeping the first string it returns. For example, "CITY$STATE" yields
	 * {CITY: its text, STATE: its text}. Every key must name an element of childFormDefinition.
	 */
	private HashMap getItemValueInMainLayout(XMWActivity activity, String masterElementKeys,
			FormDefinition childFormDefinition) {
		int i;
		ArrayList splittedElementKeys = AppUtils.splitString(masterElementKeys, "$");
		HashMap masterValueMap = new HashMap();
		for (i = 0; i < splittedElementKeys.size(); i++) {
			String masterElementKey = (String) splittedElementKeys.get(i);
			ElementDefinition elementDefinition = (ElementDefinition) childFormDefinition.getElements().get(
					masterElementKey);
			String elementValue = new FormPoster().readComponentValues(activity, elementDefinition, mainLayout, false)[0];
			masterValueMap.put(masterElementKey, elementValue);

		}

		return masterValueMap;
	}

	/**
	 * Shortcut that never prepends the "All" option.
	 */
	public static ArrayList<Object> getMasterValueForComponent(String masterName, String refersedDDMasterValueMapping) {
		return getMasterValueForComponent(masterName, refersedDDMasterValueMapping, false);
	}

	/**
	 * Adds one cell to an add-row table row, chosen by element type: an editable field for
	 * TEXTFIELD, a centred label for LABEL, or a clickable text view that opens the product search
	 * for SEARCH_FIELD. Any other type adds no cell, so that row has fewer cells than the header.
	 * componentTag has the form "elementId:rowNumber".
	 */
	private void addRowElement(final XMWTableRow row, final ElementDefinition element, final XMWActivity activity,
			android.widget.TableRow.LayoutParams trparams, final ArrayList elements, final FormDefinition formDefinition,
			String componentTag, final ArrayList keys, String elementValue, final DotFormPost post) {
		String componentType = element.getElementType().toString();
		Log.v("Debug", "addRowElement componentType:  " + componentType);
		if (componentType.equals("TEXTFIELD")) {
			XMWEditText edittext = new XMWEditText(activity);
			edittext.setLayoutParams(trparams);
			edittext.setTag(componentTag);
			edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			if (element.getDataType() != null) {
				// NUMERIC allows digits only; FLOAT and AMOUNT also allow a decimal point.
				if (element.getDataType().equals("NUMERIC"))
					edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
				else if (element.getDataType().equals("FLOAT") || element.getDataType().equals("AMOUNT"))
					edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			edittext.setMaxLines(3);
			row.addView(edittext);
		} else if (componentType.equals("LABEL")) {
			XMWLabel label = new XMWLabel(activity);
			label.setLayoutParams(trparams);
			label.setGravity(Gravity.CENTER);
			label.setTag(componentTag);
			// An empty value leaves the label blank rather than showing an empty string from the
			// post data.
			if (elementValue != null && elementValue.length() > 0)
				label.setText(elementValue);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			label.setMaxLines(3);
			row.addView(label);
		} else if (componentType.equals("SEARCH_FIELD")) {
			XMWTextView button = new XMWTextView(activity);
			button.setGravity(Gravity.CENTER);
			button.setText(element.getDisplayText());
			button.setTag(componentTag);
			// A non-empty value replaces the element's display text, which otherwise stays as the
			// prompt until a search fills the cell.
			if (elementValue != null && elementValue.length() > 0) {
				button.setText(elementValue);
			}

			button.setOnClickListener(new android.view.View.OnClickListener() {
				// Rebuilt on every click, so the dialog always receives the dependent values
				// current at that moment.
				HashMap masterValueMap;

				public void onClick(View v) {
					// A non-empty depended-element value names "$"-separated fields whose current
					// values filter the search. Without one, the dialog gets a null map.
					if (element.getDependedElementValue() != null && !element.getDependedElementValue().equals("")) {
						String itemKey = element.getDependedElementValue();
						masterValueMap = getItemValueInMainLayout(activity, itemKey, formDefinition);
					} else {
						masterValueMap = null;
					}
					AppUtils.hideKeyboard(activity);
					// The dialog receives this drawer and the counter's value at click time, not
					// the row number the cell was built with.
					new ProductSearchDialog().openProductSearch(activity, row, componentTag, element.getDependedElementName(),
							element.getMasterValueMapping(), elements, masterValueMap, DotFormDrawer.this, formDefinition,
							keys, element, addRowSameFormRowNo, post);
				}

			});
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			button.setMaxLines(5);
			button.setLayoutParams(trparams);
			row.addView(button);
		}
	}

	/**
	 * Builds the default, minimum and maximum dates for a date field. The DEFAULT, LOWER_LIMIT and
	 * UPPER_LIMIT parts of the element's default value are each "day/month/year" offsets. The
	 * default date counts from the server date, but the limits count from the device's current
	 * date.
	 */
	public void addDateFieldComponent(ElementDefinition element, XMWActivity activity,
			FormDefinition formDefinition, XMWLinearLayout ll_component, String tag, String lable,
			boolean mandatory) {

		// The listener has to be built before addDateField is called, because that call reads the
		// textWatcher field.
		String refreshFieldKey = element.getEventDetail();
		if (refreshFieldKey != null && !element.getEventDetail().equals("")) {
			setTextChangeListener(activity, formDefinition, ll_component, tag);
		}
		Calendar defValClanderObject = Calendar.getInstance();
		Calendar minClanderObject = Calendar.getInstance();
		Calendar maxClanderObject = Calendar.getInstance();
		String defaultDate = "";
		String defaultMinDate = "";
		String defaultMaxDate = "";

		// The server date list holds year, month and day as Integers at indices 0 to 2. The month
		// goes straight into Calendar.MONTH, so it has to use Calendar's zero-based months.
		ArrayList serverDate = (ClientVariable.getInstance(ClientVariable.currentModuleContext())
				.getCLIENT_LOGIN_RESPONSE().getServerDateTime());

		Log.v("Debug", "serverDate :  " + serverDate);

		// Only the date fields are replaced, so the time of day stays whatever the device clock
		// gave.
		defValClanderObject.set(Calendar.YEAR, ((Integer) serverDate.get(0)).intValue());
		defValClanderObject.set(Calendar.MONTH, ((Integer) serverDate.get(1)).intValue());
		defValClanderObject.set(Calendar.DAY_OF_MONTH, ((Integer) serverDate.get(2)).intValue());
		String refersedDDMasterValueMapping = element.getDefaultValue();
		boolean isCurrentValue = false;
		int month = 0;
		int year = 0;
		if ((refersedDDMasterValueMapping != null) && (refersedDDMasterValueMapping.length() > 0)) {
			defaultDate = AppUtils.getValueForKey(element.getDefaultValue(), "DEFAULT");
			Log.v("Debug", "defDate :  " + defaultDate);
			defaultMinDate = AppUtils.getValueForKey(element.getDefaultValue(), "LOWER_LIMIT");
			defaultMaxDate = AppUtils.getValueForKey(element.getDefaultValue(), "UPPER_LIMIT");
		}
		// Offsets are given as day/month/year; a day of "99" selects the first day of the month
		if (defaultDate.length() > 0) {
			String splitedDate[] = defaultDate.split("/");
			String dayOfMonth = splitedDate[0];
			month = Integer.parseInt(splitedDate[1]);
			year = Integer.parseInt(splitedDate[2]);
			// Months are added first, then years, then days. So "5/1/0" adds one month and then
			// five days, and "99/-1/0" moves back one month and then to its first day.
			defValClanderObject.add(Calendar.MONTH, month);

			defValClanderObject.add(Calendar.YEAR, year);
			if (dayOfMonth.equals("99")) {
				defValClanderObject.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				defValClanderObject.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth));
			}
		} else {
			// With no DEFAULT offset, isCurrentValue tells addDateField to use the current value.
			isCurrentValue = true;
		}
		// Each part must have three "/"-separated numbers, apart from the "99" day marker.
		// Otherwise the split or parseInt throws.
		if (defaultMinDate.length() > 0) {
			String splitedDate[] = defaultMinDate.split("/");
			String dayOfMonth = splitedDate[0];
			month = Integer.parseInt(splitedDate[1]);
			year = Integer.parseInt(splitedDate[2]);
			minClanderObject.add(Calendar.MONTH, month);
			minClanderObject.add(Calendar.YEAR, year);
			if (dayOfMonth.equals("99")) {
				minClanderObject.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				minClanderObject.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth));
			}
		}
		if (defaultMaxDate.length() > 0) {
			String splitedDate[] = defaultMaxDate.split("/");
			String dayOfMonth = splitedDate[0];
			month = Integer.parseInt(splitedDate[1]);
			year = Integer.parseInt(splitedDate[2]);
			maxClanderObject.add(Calendar.MONTH, month);
			maxClanderObject.add(Calendar.YEAR, year);
			if (dayOfMonth.equals("99")) {
				maxClanderObject.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				maxClanderObject.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth));
			}
		}

		// Any readonly value other than "0" is passed as 1, which makes the field read-only.
		ClientConstants.COMPONET_DRAW.addDateField(activity, ll_component, null, tag, lable, textWatcher,
				mandatory, maxClanderObject, minClanderObject, defValClanderObject, isCurrentValue,
				"", !element.getReadonly().equals("0") ? 1 : 0);

	}

	/**
	 * Draws a spinner from master data. A "Select one <label>" prompt, used as both value and
	 * label, comes first. For the three listed form ids an "All" entry with an empty value
	 * follows, and "All" is the spinner's preset choice.
	 */
	public void addDropDownField(ElementDefinition element, XMWActivity activity,
			XMWLinearLayout ll_component, FormDefinition formDefinition, String tag, String lable,
			boolean mandatory) {
		// Index 0 holds the data values and index 1 the labels. The two arrays are read in that
		// order below.
		ArrayList<Object> masterValues = getMasterValueForComponent(element.getElementId(), element.getMasterValueMapping());

		if (masterValues != null) {
			String[] oldNumLabels = (String[]) masterValues.get(1);

			String[] oldNumValues = (String[]) masterValues.get(0);

			String[] numValues;
			String[] numLabels;
			int j = 1;
			// j is the first free slot after the fixed entries. With three master entries on a
			// listed form, the arrays have length 5: prompt, All, then the three entries from
			// index 2.
			if (formDefinition.getFormId().equals("DOT_FORM_26") || formDefinition.getFormId().equals("DOT_FORM_23")
					|| formDefinition.getFormId().equals("DOT_FORM_24")) {
				numLabels = new String[oldNumLabels.length + 2];
				numValues = new String[oldNumValues.length + 2];
				numLabels[0] = activity.getResources().getString(R.string.select_one) + " " + lable;
				numValues[0] = activity.getResources().getString(R.string.select_one) + " " + lable;
				numLabels[j] = "All";
				numValues[j] = "";
				j++;
			} else {
				numLabels = new String[oldNumLabels.length + 1];
				numValues = new String[oldNumValues.length + 1];
				numLabels[0] = activity.getResources().getString(R.string.select_one) + " " + lable;
				numValues[0] = activity.getResources().getString(R.string.select_one) + " " + lable;
			}
			for (int i = 0; i < oldNumLabels.length; i++) {
				numLabels[i + j] = oldNumLabels[i];
				numValues[i + j] = oldNumValues[i];
			}

			// For these two mappings, the slots from j onwards are overwritten in the order that
			// sortMapValues returns. That list must not be longer than the master list, because
			// the arrays were sized from the master list.
			if (element.getMasterValueMapping() != null
					&& (element.getMasterValueMapping().equalsIgnoreCase("DIVISION") || element.getMasterValueMapping().equalsIgnoreCase("CUSTOMER_CLAIM_TYPE"))) {
				String masterDataName = element.getMasterValueMapping();
				HashMap dataMap = (HashMap) ClientVariable
						.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
						.get(masterDataName);
				ArrayList<String> keyList = ClientConstants.XMW_UTIL.sortMapValues(dataMap, 2);
				for (int i = j; i < keyList.size() + j; i++) {
					String key = keyList.get(i - j);
					String value = (String) dataMap.get(key);
					numValues[i] = key;
					numLabels[i] = value;
				}
			}
			if (formDefinition.getFormId().equals("DOT_FORM_26") || formDefinition.getFormId().equals("DOT_FORM_23")
					|| formDefinition.getFormId().equals("DOT_FORM_24")) {
				ClientConstants.COMPONET_DRAW.addSpinner(activity, ll_component, numValues, tag,
						lable, numLabels, null, mandatory, "All");
			} else {

				ClientConstants.COMPONET_DRAW.addSpinner(activity, ll_component, numValues,
						tag, lable, numLabels, null, mandatory, null);
			}
		} else {

			ClientConstants.COMPONET_DRAW.addTextField(activity, ll_component, null, tag, lable, null,
					mandatory, "", null, !element.getReadonly().equals("0") ? 1 : 0);
		}
	}

	/**
	 * The label text comes from the master-data String under the element's mapping, then from the
	 * element's default value. A PREVIOUS_SCREEN dependency makes dataMap's entry for the tag
	 * replace both, even when that entry is null.
	 */
	public void addLabelFieldComponent(ElementDefinition element, HashMap dataMap, HashMap labelValueMap,
			XMWActivity activity, XMWLinearLayout ll_component, String tag, String lable,
			boolean mandatory) {
		String mastervalue = "";
		if (element.getMasterValueMapping() != null && !element.getMasterValueMapping().equals("")) {
			// The master entry under this mapping is cast to String, so the mapping must name a
			// single value and not a table.
			if (ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA().get(element.getMasterValueMapping()) != null)
				mastervalue = (String) ClientVariable
						.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
						.get(element.getMasterValueMapping());
		}

		if (mastervalue.equals("") && element.getDefaultValue() != null && !element.getDefaultValue().equals("")) {
			mastervalue = element.getDefaultValue();
		}
		String addRowElementValue = null;
		if (element.getDependedElementName() != null && element.getDependedElementName().equals("PREVIOUS_SCREEN")) {
			addRowElementValue = (String) labelValueMap.get(tag);
			mastervalue = (String) dataMap.get(tag);
		}
		// A non-empty display value from the previous screen is passed as the view's text
		// alongside mastervalue; otherwise null is passed.
		if (addRowElementValue != null && addRowElementValue.length() > 0)
			ClientConstants.COMPONET_DRAW.addTextView(activity, ll_component, addRowElementValue, tag,
					lable, mastervalue, mandatory);
		else
			ClientConstants.COMPONET_DRAW.addTextView(activity, ll_component, null, tag, lable, mastervalue,
					mandatory);
	}

	/**
	 * Takes the time from the master-data String under the element's mapping, or from its default
	 * value. The result must be non-null, because endsWith is called on it.
	 */
	public void addTimeFieldComponent(ElementDefinition element, XMWActivity activity,
			XMWLinearLayout ll_component, String tag, String lable, boolean mandatory) {

		String refersedDDMasterValueMapping;

		if ((element.getMasterValueMapping() != null) && (element.getMasterValueMapping().length() > 0) && ClientVariable.getInstance(
				ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().containsKey(element.getMasterValueMapping())) {
			refersedDDMasterValueMapping = (String) ClientVariable
					.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
					.get(element.getMasterValueMapping());
		} else {
			refersedDDMasterValueMapping = element.getDefaultValue();
		}

		// A 24-hour "HH:mm" value is converted to the display format
		if (!refersedDDMasterValueMapping.endsWith("AM") && !refersedDDMasterValueMapping.endsWith("PM")
				&& !refersedDDMasterValueMapping.endsWith("am") && !refersedDDMasterValueMapping.endsWith("pm")) {
			// An empty string fails the first length check and is passed on unchanged. "14:30"
			// becomes getFormattedTime(14, 30). A non-empty value with no ":" throws
			// ArrayIndexOutOfBoundsException when index 1 is read.
			if (refersedDDMasterValueMapping.split(":")[0] != null
					&& refersedDDMasterValueMapping.split(":")[0].length() > 0
					&& refersedDDMasterValueMapping.split(":")[1] != null
					&& refersedDDMasterValueMapping.split(":")[1].length() > 0) {
				refersedDDMasterValueMapping = XMWTimeField.getFormattedTime(
						Integer.parseInt(refersedDDMasterValueMapping.split(":")[0]),
						Integer.parseInt(refersedDDMasterValueMapping.split(":")[1]));
			}
		}

		ClientConstants.COMPONET_DRAW.addTimeField(activity, ll_component, null, tag, lable, null, mandatory,
				refersedDDMasterValueMapping);
	}

	/**
	 * Returns the master data values at index 0 and their display labels at index 1.
	 */
	public static ArrayList<Object> getMasterValueForComponent(String masterElementName,
			String refersedDDMasterValueMapping, boolean isAllOptionNeed) {
		// Master data is looked up under the mapping, or under the element name when the mapping
		// is null or empty.
		String textFieldValue = "";
		if ((refersedDDMasterValueMapping != null) && (!refersedDDMasterValueMapping.equals(""))) {
			textFieldValue = refersedDDMasterValueMapping;
		} else {
			textFieldValue = masterElementName;
		}
		ArrayList<String> dataVals = new ArrayList<>();
		ArrayList<String> dispVals = new ArrayList<>();
		// The "All" option has a leading space in its label and an empty data value.
		if (isAllOptionNeed) {
			dispVals.add(" All");
			dataVals.add("");
		}
		HashMap masterDataMap = null;
		Map sortedHashMap = null;
		masterDataMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
				.getCLIENT_APP_MASTER_DATA().get(textFieldValue);
		if (masterDataMap != null) {
			// Only these two mappings are ordered by key; every other master map is ordered by its
			// display value. The check uses the mapping argument, so a lookup that falls back to
			// the element name always sorts by value.
			if ("MONTH".equals(refersedDDMasterValueMapping)
					|| "POD_FEEDBACK_TYPE".equals(refersedDDMasterValueMapping)) {
				sortedHashMap = sortMapByKey(masterDataMap);
			} else {

				sortedHashMap = sortMapByValue(masterDataMap);
			}
		}
		// When no master map exists, the result still has two arrays, holding only the optional
		// "All" entry or nothing. The method never returns null. Example: {"2":"Beta","1":"Alpha"}
		// sorted by value gives data ["1","2"] and labels ["Alpha","Beta"].
		if (sortedHashMap != null) {
			Set set = sortedHashMap.keySet();
			Iterator iterator = set.iterator();
			// The loop runs once per key, so the iterator is advanced exactly set.size() times.
			for (int i = 0; i < set.size(); i++) {
				String dataVal = (String) iterator.next();
				dataVals.add(dataVal);
				dispVals.add((String) sortedHashMap.get(dataVal));
			}

			ArrayList<Object> masterData = new ArrayList<>();
			masterData.add(dataVals.toArray(new String[0]));
			masterData.add(dispVals.toArray(new String[0]));
			return masterData;
		} else {

			ArrayList<Object> masterData = new ArrayList<>();
			masterData.add(dataVals.toArray(new String[0]));
			masterData.add(dispVals.toArray(new String[0]));
			return masterData;

		}
	}

	/**
	 * The three references are kept for the drawing methods. mainLayout can be replaced later by
	 * drawDotAddRowSameForm.
	 */
	public DotFormDrawer(XMWActivity activity,XMWFragment xmwFragment,XMWLinearLayout mainLayout) {
		this.activity = activity;
		this.xmwFragment = xmwFragment;
		this.mainLayout = mainLayout;
	}

	/**
	 * Draws one element by its type string, into ll_component, through the shared component
	 * drawer. Types not matched below draw nothing. The element's isOptional value is what each
	 * drawer receives as its mandatory argument.
	 */
	public void drawElementsLinearly(Object key, HashMap<String, ElementDefinition> elementDefinitions,
			XMWActivity activity, XMWLinearLayout ll_component, FormDefinition formDefinition,
			DotFormPost post, HashMap dataMap, HashMap labelValueMap, int pos) {
		// The key must be present in elementDefinitions, or getName throws.
		ElementDefinition element = elementDefinitions.get(key);
		String tag = element.getElementId();
		String label = element.getDisplayText();
		boolean mandatory = element.isOptional();
		String componentType = element.getElementType().toString();
		Log.e("DotFormDraw", "componentType = " + componentType);
		if (componentType.equals("BUTTON")) {
			ClientConstants.COMPONET_DRAW.addActionButton(activity, ll_component, tag, label, element.getDataType(),
					formDefinition, post, dataMap, labelValueMap, pos, element);
		} else if (componentType.equals("TEXTFIELD")) {
			// A text field gets the watcher only when its own event detail is set. In that case
			// setTextChangeListener has just rebuilt textWatcher for this tag.
			String refreshFieldKey = element.getEventDetail();

			if (refreshFieldKey != null && !element.getEventDetail().equals("")) {
				setTextChangeListener(activity, formDefinition, ll_component, tag);
			}
			ClientConstants.COMPONET_DRAW.addTextField(activity, ll_component, null, tag, label,
					(refreshFieldKey != null && !refreshFieldKey.equals("")) ? textWatcher : null, mandatory,
					element.getDataType(), null, !element.getReadonly().equals("0") ? 1 : 0);

		} else if (componentType.equals("TEXTAREA")) {
			ClientConstants.COMPONET_DRAW.addTextArea(activity, ll_component, null, tag, label, null,
					mandatory, null, 0);
		} else if (componentType.equals("TEXTFIELD_PASSWORD")) {
			// Unlike the text field, the password field passes textWatcher whether or not this
			// element set one.
			String refreshFieldKey = element.getEventDetail();

			if (refreshFieldKey != null && !element.getEventDetail().equals("")) {
				setTextChangeListener(activity, formDefinition, ll_component, tag);
			}
			ClientConstants.COMPONET_DRAW.addPasswordField(activity, ll_component, null, tag, label,
					textWatcher, mandatory, null);
		} else if (componentType.equals("DATE_FIELD")) {
			addDateFieldComponent(element, activity, formDefinition, ll_component, tag, label, mandatory);
		} else if (componentType.equals("DROPDOWN")) {
			addDropDownField(element, activity, ll_component, formDefinition, tag, label, mandatory);
		} else if (componentType.equals("CHECKBOX_GROUP")) {
			// Index 1 supplies the checkbox labels and index 0 their values, matching the order
			// that getMasterValueForComponent returns.
			ArrayList<Object> masterValues = getMasterValueForComponent(element.getElementId(), element.getMasterValueMapping());

			ClientConstants.COMPONET_DRAW.addCheckBoxGroup(activity, ll_component, tag, label,
					(String[]) masterValues.get(1), (String[]) masterValues.get(0), mandatory, null);
		} else if (componentType.equals("CHECKBOX")) {
			ClientConstants.COMPONET_DRAW.addCheckBox(activity, ll_component, tag, label, mandatory, false);
		} else if (componentType.equals("LABEL")) {
			addLabelFieldComponent(element, dataMap, labelValueMap, activity, ll_component, tag, label,
					mandatory);
		} else if (componentType.equals("TIME_FIELD")) {
			addTimeFieldComponent(element, activity, ll_component, tag, label, mandatory);
		} else if (componentType.equals("RADIO_GROUP")) {
			// The radio group gets labels and values the same way as the checkbox group.
			ArrayList masterValues = getMasterValueForComponent(element.getElementId(), element.getMasterValueMapping());
			String labels[] = (String[]) masterValues.get(1);
			String values[] = (String[]) masterValues.get(0);
			ClientConstants.COMPONET_DRAW.addRadioGroup(activity, ll_component, tag, label, labels, values,
					mandatory, null);
		} else if (componentType.equals("SEARCH_FIELD")) {
			ClientConstants.COMPONET_DRAW.addLookupField(activity, ll_component, tag, label,
					mandatory, element.getDependedElementName(), element.getMasterValueMapping());
		} else if (componentType.equals("SUB_HEADER")) {
			ClientConstants.COMPONET_DRAW.addFieldsFromMasterData(activity, ll_component, tag,
					label, mandatory, element);
		} else if (componentType.equals("EDIT_SEARCH_FIELD")) {
			// The search edit, barcode and contact fields also pass the current textWatcher field
			// as is.
			ClientConstants.COMPONET_DRAW.addSearchEdit(activity, ll_component, null, tag, label,
					textWatcher, mandatory, element.getDataType(), null, element.getDependedElementName(), element.getMasterValueMapping());
		} else if (componentType.equals("BARCODE_SCAN_FIELD")) {
			Log.e("DotFormDraw", "BARCODE_SCAN_FIELD");
			Log.e("taDotFormDrawg", "Tag = " + tag);
			ClientConstants.COMPONET_DRAW.addBarcodeField(activity, xmwFragment, ll_component, null, tag, label,
					textWatcher, mandatory, element.getDataType(), null, element.getDependedElementName(), element.getMasterValueMapping());
		} else if (componentType.equals("SUGGESTIVE_SEARCH_FIELD")) {
			Log.e("DotFormDraw", "SUGGESTIVE_SEARCH_FIELD");
			Log.e("taDotFormDrawg", "Tag = " + tag);
			ClientConstants.COMPONET_DRAW.addSearchTextField(activity, ll_component, null, tag, label, null,
					mandatory, "", null, !element.getReadonly().equals("0") ? 1 : 0, element);
		} else if (componentType.equals("FILE_ATTACHMENT")) {
			ClientConstants.COMPONET_DRAW.addMultipleAttachments(activity, xmwFragment, ll_component, tag, label,
					element.getDataType(), formDefinition, post, dataMap, labelValueMap, pos, element);
		} else if (componentType.equals("MULTI_SELECT")) {
			ArrayList masterValues = getMasterValueForComponent(element.getElementId(), element.getMasterValueMapping());
			String labels[] = (String[]) masterValues.get(1);
			String values[] = (String[]) masterValues.get(0);
			ClientConstants.COMPONET_DRAW.addMultiSelect(activity, ll_component, formDefinition, element, labels, tag, label,
					values, null, mandatory);
		} else if (componentType.equals("CONTACT")) {
			String refreshFieldKey = element.getEventDetail();
			if (refreshFieldKey != null && !element.getEventDetail().equals("")) {
				setTextChangeListener(activity, formDefinition, ll_component, tag);
			}
			ClientConstants.COMPONET_DRAW.addContactField(activity, ll_component, null, tag, label,
					textWatcher, mandatory, element.getDataType(), null, !element.getReadonly().equals("0") ? 1 : 0, element);
		}
	}

	/**
	 * Replaces textWatcher with one bound to this tag. After each edit it evaluates the element's
	 * EVENT_ACTION expression ("$"-separated parts) over ll_component, and writes the result into
	 * the REFRESH_FIELD element. A result of "FALSE" instead shows an alert and clears the edited
	 * text.
	 */
	public void setTextChangeListener(final XMWActivity activity, final FormDefinition formDefinition,
			final XMWLinearLayout ll_component, final String tag) {
		textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mEditing) {
					mEditing = true;
					FormExpressionCalculator expressionCalculator = new FormExpressionCalculator();
					// The element is looked up again on each edit, so its event detail is read
					// fresh each time.
					ElementDefinition textElement = (ElementDefinition) formDefinition.getElements().get(
							tag);
					String eventDetail = textElement.getEventDetail();
					String eventAction = AppUtils.getValueForKey(eventDetail, "EVENT_ACTION");
					ArrayList arrayValueList = AppUtils.splitString(eventAction, "$");
					String result = expressionCalculator.evaluateExpression(arrayValueList,
							ll_component);
					String refreshField = AppUtils.getValueForKey(eventDetail, "REFRESH_FIELD");
					// The result must be non-null, because equals is called on it.
					if (!result.equals("FALSE") && !result.equals("FALSE")) {
						expressionCalculator.setFieldValue(refreshField, ll_component, result);
					} else if (result.equals("FALSE")) {
						// The alert text is whatever follows the "ALERT_WINODW" marker and one
						// separator character. For example, "ALERT_WINODW:Too high" starts at
						// index 0, so substring(13) gives "Too high".
						int startIndex = refreshField.indexOf("ALERT_WINODW");
						refreshField = refreshField.substring(startIndex + "ALERT_WINODW".length() + 1);
						ClientConstants.XMW_UTIL.showCopyDialog(activity, refreshField, false, false, null);
						// Clearing the text fires afterTextChanged again. The mEditing flag is
						// still true then, so that nested call does nothing.
						s.clear();
					}
					mEditing = false;
				}
			}
		};
	}

	/**
	 * Turns each displayed element of a button-type form into a menu entry, in position order. The
	 * depended-element name becomes the form type and the depended-element value the form id. A
	 * missing form or another sub-type yields an empty list.
	 */
	public static ArrayList<MenuObject> makeChildMenus(String key) {
		ArrayList<MenuObject> childMenus = new ArrayList<MenuObject>();
		FormDefinition btnFormDefinitionEu = (FormDefinition) ClientVariable
				.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(key);
		if (btnFormDefinitionEu != null && btnFormDefinitionEu.getFormSubType().equals("BUTTON")) {
			HashMap<String, ElementDefinition> elementDefinitions = btnFormDefinitionEu.getElements();
			ArrayList<Object> elementKeys = DotFormDrawer.sortFormComponents(elementDefinitions);
			for (int i = 0; i < elementKeys.size(); i++) {
				String value = elementKeys.get(i).toString();
				ElementDefinition element = elementDefinitions.get(value);
				MenuObject childMenu = new MenuObject();
				childMenu.setFormType(element.getDependedElementName());
				childMenu.setFormId(element.getDependedElementValue());
				childMenu.setMenuName(element.getDisplayText());

				childMenu.setModule("xhavellsdealer");
				// The same three values are repeated in the data map, under the keys read by menu
				// consumers.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("FORM_TYPE", element.getDependedElementName());
				data.put("FORM_ID", element.getDependedElementValue());
				data.put("MENU_NAME", element.getDisplayText());
				childMenu.setData(data);
				childMenus.add(childMenu);
			}
		}
		return childMenus;
	}

	/**
	 * Builds a map from position to a menu map for each displayed element of the form. The form
	 * must exist in DOT_FORM_MAP, since no null check is made. Positions are parsed and printed
	 * back, so "03" becomes the key "3", and two elements with equal positions leave only the
	 * later one.
	 */
	public static HashMap makeMenuForButtonScreen(String key) {
		FormDefinition btnFormDefinition = (FormDefinition) ClientVariable
				.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(key);
		HashMap<String, ElementDefinition> elementDefinitions = btnFormDefinition.getElements();
		ArrayList<Object> elementKeys = DotFormDrawer.sortFormComponents(elementDefinitions);
		HashMap menuMap = new HashMap();
		for (int i = 0; i < elementKeys.size(); i++) {
			String value = elementKeys.get(i).toString();
			ElementDefinition element = elementDefinitions.get(value);
			HashMap menu = new HashMap();
			menu.put("FORM_TYPE", element.getDependedElementName());
			menu.put("FORM_ID", element.getDependedElementValue());
			menu.put("MENU_NAME", element.getDisplayText());
			menuMap.put("" + Integer.parseInt(element.getElementPosition()), menu);
		}
		return menuMap;
	}

	/**
	 * Collects the ids of displayed elements and orders them by their numeric positions. Each
	 * position must parse as an integer. Elements with equal positions keep the order the HashMap
	 * iterated them, which HashMap doesn't define.
	 */
	public static ArrayList<Object> sortFormComponents(HashMap<String, ElementDefinition> hashMapHeader) {
		Iterator it = hashMapHeader.keySet().iterator();
		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<String> orderList = new ArrayList<String>();
		while (it.hasNext()) {
			String value = it.next().toString();
			ElementDefinition element = hashMapHeader.get(value);
			if (element.isDisplayed()) {
				list.add(element.getElementId());
				orderList.add(element.getElementPosition());
			}
		}
		DotFormDrawer.sortListOnPosition(list, orderList);
		return list;
	}

	// Bubble sort of both lists by the numeric positions in orderList
	public static void sortListOnPosition(ArrayList<Object> list, ArrayList<String> orderList) {
		String temp;
		for (int i = 0; i < orderList.size(); i++) {
			for (int j = 0; j < orderList.size() - i - 1; j++) {
				if (Integer.parseInt(orderList.get(j).toString()) > Integer.parseInt(orderList
						.get(j + 1).toString())) {
					temp = (String) list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, temp);

					temp = orderList.get(j);
					orderList.set(j, orderList.get(j + 1));
					orderList.set(j + 1, temp);
				}
			}
		}
	}

	/**
	 * Rebuilds table rows from a saved order. The JSON holds "TotalOrder" and, for i from 1 to
	 * that count, the keys "PRODUCT:i", "QUANT:i", "MTNR_DESC:i" and "UNIT:i". A missing key
	 * throws JSONException, which the outer catch prints. That skips the remaining rows and adding
	 * the table.
	 */
	public void darwTableFromPreviousOrder(JSONObject productForDisplay, XMWActivity activity,
			FormDefinition fd, DotFormPost post, XMWLinearLayout mainLayout, final XMWTableLayout table) {

		try {
			final int productCount = productForDisplay.getInt("TotalOrder");
			String[] headerNames = { "PRODUCT", "QUANT", "MTNR_DESC", "UNIT" };
			for (int i = 1; i <= productCount; i++) {
				final XMWTableRow row = new XMWTableRow(activity);
				TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
				cellParams.bottomMargin = 1;
				TableRow.LayoutParams minusParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
				minusParam.bottomMargin = 1;

				for (int j = 0; j < headerNames.length; j++) {

					if (j == 0) {
						final XMWTextView button = new XMWTextView(activity);
						button.setGravity(Gravity.CENTER);
						String value = productForDisplay.getString("" + headerNames[j] + ":" + i);
						// Cell tags use i + 1 while the data keys use i. With the counter at 1 on
						// entry, the first product reads "PRODUCT:1", gets the tag "PRODUCT:2",
						// and gets row number 2, so tags and row numbers stay aligned.
						button.setTag("" + headerNames[j] + ":" + (i + 1));
						if (value != null && value.length() > 0) {
							button.setText(value);
						}
						button.setOnClickListener(new android.view.View.OnClickListener() {

							public void onClick(View view) {

							}
						});

						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						button.setMaxLines(5);
						button.setLayoutParams(cellParams);
						row.addView(button);
					}
					if (j == 1) {
						String value = productForDisplay.getString("" + headerNames[j] + ":" + i);
						String componentTag = headerNames[j] + ":" + (i + 1);
						XMWEditText edittext = new XMWEditText(activity);
						edittext.setLayoutParams(cellParams);
						edittext.setTag(componentTag);
						if (value != null)
							edittext.setText(value);
						edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						// The quantity accepts a decimal point.
						edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						edittext.setMaxLines(3);
						row.addView(edittext);
					}
					if (j == 2) {
						String rowElementValue = productForDisplay.getString("" + headerNames[j] + ":" + i);
						String componentTag = headerNames[j] + ":" + (i + 1);
						XMWLabel label = new XMWLabel(activity);
						label.setLayoutParams(cellParams);
						label.setGravity(Gravity.CENTER);
						label.setTag(componentTag);
						if (rowElementValue != null && rowElementValue.length() > 0)
							label.setText(rowElementValue);
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						label.setMaxLines(3);
						row.addView(label);
					}
					if (j == 3) {
						String rowElementValue = productForDisplay.getString("" + headerNames[j] + ":" + i);
						String componentTag = headerNames[j] + ":" + (i + 1);
						XMWLabel label = new XMWLabel(activity);
						label.setLayoutParams(cellParams);
						label.setGravity(Gravity.CENTER);
						label.setTag(componentTag);
						if (rowElementValue != null && rowElementValue.length() > 0)
							label.setText(rowElementValue);
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						label.setMaxLines(3);
						row.addView(label);
					}
				}
				// The counter is advanced before it is read. The final copy then pins this row's
				// number for its minus button.
				addRowSameFormRowNo++;
				final int rowNumber = addRowSameFormRowNo;
				Button minusButton = new Button(activity);

				minusButton.setBackgroundResource(R.drawable.button_minus);
				minusButton.setLayoutParams(minusParam);
				row.addView(minusButton);
				minusButton.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View view) {
						try {
							table.removeView(row);
							deleteDataFromDotFormPostOnRowDeletion(post, null, fd, rowNumber);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				String tableName = fd.getTableName();
				// As in insertRow, a "table:n" marker is stored in both post and display data, and
				// the table name itself maps to the latest row number.
				post.getPostData().put(
						(new StringBuilder(String.valueOf(fd.getTableName()))).append(":")
								.append(String.valueOf(rowNumber)).toString(), "row added");
				post.getDisplayData().put(
						(new StringBuilder(String.valueOf(fd.getTableName()))).append(":")
								.append(String.valueOf(rowNumber)).toString(), "row added For Display");
				post.getPostData().put(fd.getTableName(), new Integer(rowNumber));
				post.getDisplayData().put(fd.getTableName(), new Integer(rowNumber));
				row.setTag((new StringBuilder(String.valueOf(rowNumber))).toString());
				table.addView(row);
			}

			mainLayout.addView(table);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a deleted row's keys: the "table:n" marker and "elementId:n" for each add-row
	 * element. For example, table ORD, row 3 and add-row field "PRODUCT$QUANT" remove "ORD:3",
	 * "PRODUCT:3" and "QUANT:3". The table-name entry holding the latest row number is left as it
	 * was.
	 */
	protected void deleteDataFromDotFormPostOnRowDeletion(DotFormPost post,
			HashMap<String, String> formPostData, FormDefinition formDefinition,
			int deletedRowNo) {
		post.getPostData().remove(
				(new StringBuilder(String.valueOf(formDefinition.getTableName()))).append(":")
						.append(String.valueOf(deletedRowNo)).toString());
		post.getDisplayData().remove(
				(new StringBuilder(String.valueOf(formDefinition.getTableName()))).append(":")
						.append(String.valueOf(deletedRowNo)).toString());

		HashMap<String, ElementDefinition> hashMapHeader = formDefinition.getElements();
		ArrayList<Object> comList = DotFormDrawer.sortFormComponents(hashMapHeader);
		ArrayList<Object> tableComList = new ArrayList<Object>();
		// The add-row field lists the table's element ids, separated by "$".
		ArrayList totalColumn = AppUtils.splitString(formDefinition.getAddRowField(), "$");
		for (int i = 0; i < comList.size(); i++) {
			Object key = comList.get(i);
			ElementDefinition element = hashMapHeader.get(key);

			if (totalColumn.contains(element.getElementId())) {
				tableComList.add(element);
			}
		}
		int j;
		for (j = 0; j < tableComList.size(); j++) {
			ElementDefinition element = (ElementDefinition) tableComList.get(j);
			post.getDisplayData().remove(
					(new StringBuilder(String.valueOf(element.getElementId()))).append(":")
							.append(String.valueOf(deletedRowNo)).toString());
			post.getPostData().remove(
					(new StringBuilder(String.valueOf(element.getElementId()))).append(":")
							.append(String.valueOf(deletedRowNo)).toString());

		}

	}

	/**
	 * Draws a form whose add-row elements share one table. Non-table elements are drawn in
	 * position order. The table and its header row are created where the first table element
	 * falls. The activity must contain R.id.txt_header, since this method sets its text without a
	 * null check.
	 */
	public void drawDotAddRowSameForm(XMWLinearLayout topLayout, XMWLinearLayout mainLayout,
			XMWActivity activity, FormDefinition fd, DotFormPost dotFormPost, HashMap formPostData,
			HashMap labelValueMap, int pos) {
		this.mainLayout = mainLayout;
		TextView headerText = (TextView) activity.findViewById(R.id.txt_header);
		headerText.setText(fd.getScreenHeader());
		ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, topLayout, fd.getScreenHeader());
		HashMap<String, ElementDefinition> hashMapHeader = fd.getElements();

		ArrayList<Object> comList = DotFormDrawer.sortFormComponents(hashMapHeader);

		// Element ids named here become table columns. tableComList keeps them in position order
		// so that it lines up with the header labels.
		ArrayList totalColumn = AppUtils.splitString(fd.getAddRowField(), "$");
		ArrayList<Object> tableComList = new ArrayList<Object>();
		for (int i = 0; i < comList.size(); i++) {
			Object key = comList.get(i);
			ElementDefinition element = hashMapHeader.get(key);

			if (totalColumn.contains(element.getElementId())) {
				tableComList.add(element);
			}
		}
		for (int i = 0; i < comList.size(); i++) {
			Object key = comList.get(i);
			ElementDefinition element = hashMapHeader.get(key);

			if (!totalColumn.contains(element.getElementId())) {
				drawElementsLinearly(key, hashMapHeader, activity, mainLayout, fd, dotFormPost,
						formPostData, labelValueMap, pos);
			} else {
				// Only the first table element creates the table. The rest are already covered by
				// the header row that insertRow builds from tableComList.
				if (!isTableAdded) {
					isTableAdded = true;
					tableLayout = new XMWTableLayout(activity);
					mainLayout.addView(tableLayout);
					insertRow(activity, tableLayout, totalColumn, tableComList, true, fd, null, false,
							dotFormPost);

				}
			}
		}
		// For this form, a pending order saved under "<product>_Order" is restored into the table.
		// The product name comes from the PRODUCT entry that storeProduct writes. A missing or
		// empty order string makes new JSONObject throw JSONException, which is printed, and then
		// no rows are restored.
		if (fd.getFormId().equals("DOT_FORM_31")) {
			pref = EncryptedPrefs.getEncryptedPreferences("CreatedOrder", activity);
			String product = pref.getString("PRODUCT", "");
			String prodOrderStatus = product + "_Status";
			String value = pref.getString(prodOrderStatus, "");
			if (value.equals("pending")) {
				String valuePoorOrder = product + "_Order";
				String orderString = pref.getString(valuePoorOrder, "");
				try {
					JSONObject productForDisplay = (JSONObject) JsonSerializer.decode(new JSONObject(
							orderString));
					darwTableFromPreviousOrder(productForDisplay, activity, fd, dotFormPost, mainLayout,
							tableLayout);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets the action-bar title, and on single-pane layouts also the header view when both the
	 * view and a screen header exist. It then draws each displayed element in position order.
	 */
	public void drawDotForm(XMWLinearLayout topLayout, XMWLinearLayout ll_component, XMWActivity activity,
			FormDefinition fd, DotFormPost dotFormPost, HashMap formPostData, HashMap labelValueMap, int pos) {
		ClientConstants.COMPONET_DRAW.setActionBarTitle(activity, topLayout, fd.getScreenHeader());
		if (!activity.getResources().getBoolean(R.bool.has_two_panes)) {
			TextView headerText = (TextView) activity.findViewById(R.id.txt_header);
			if (headerText != null && fd.getScreenHeader() != null) {
				headerText.setText(fd.getScreenHeader());
			}
		}
		HashMap<String, ElementDefinition> hashMapHeader = fd.getElements();
		for (Object key : DotFormDrawer.sortFormComponents(hashMapHeader)) {
			drawElementsLinearly(key, hashMapHeader, activity, ll_component, fd, dotFormPost, formPostData,
					labelValueMap, pos);
		}
	}

	/**
	 * Adds a header row, made of the elements' display texts plus a plus button, or a data row,
	 * made of cells from addRowElement plus a minus button. keys and componentList must be
	 * parallel lists. Only isNewRow advances the counter and records the row's post keys. The plus
	 * button passes false, so rows it adds keep the current counter in their tags.
	 */
	public void insertRow(XMWActivity activity, XMWTableLayout table, final ArrayList keys, ArrayList componentList,
			boolean isHeader, FormDefinition fd, HashMap formPostData, boolean isNewRow, DotFormPost dotFormPost) {
		final XMWTableRow row = new XMWTableRow(activity);
		if (isNewRow)
			addRowSameFormRowNo++;
		final int rowNumber = addRowSameFormRowNo;
		if (isNewRow) {
			dotFormPost.getPostData().put(
					(new StringBuilder(String.valueOf(fd.getTableName()))).append(":")
							.append(String.valueOf(rowNumber)).toString(), "row added");
			dotFormPost.getDisplayData().put(
					(new StringBuilder(String.valueOf(fd.getTableName()))).append(":")
							.append(String.valueOf(rowNumber)).toString(), "row added For Display");
			dotFormPost.getPostData().put(fd.getTableName(), new Integer(rowNumber));
			dotFormPost.getDisplayData().put(fd.getTableName(), new Integer(rowNumber));
			row.setTag((new StringBuilder(String.valueOf(addRowSameFormRowNo))).toString());
		}
		android.widget.TableRow.LayoutParams cellParams = new android.widget.TableRow.LayoutParams(0, android.widget.TableRow.LayoutParams.MATCH_PARENT, 2);
		cellParams.bottomMargin = 1;
		android.widget.TableRow.LayoutParams buttonParams = new android.widget.TableRow.LayoutParams(0, android.widget.TableRow.LayoutParams.MATCH_PARENT, 1);
		buttonParams.bottomMargin = 1;
		for (int j = 0; j < keys.size(); j++) {
			if (isHeader) {
				XMWLabel label = new XMWLabel(activity);
				label.setTextColor(activity.getResources().getColor(R.color.header_body_color));
				label.setMaxLines(3);
				label.setGravity(Gravity.CENTER);
				ElementDefinition element = (ElementDefinition) componentList.get(j);
				label.setText(element.getDisplayText());
				row.setBackgroundResource(R.color.header_bg_color);

				label.setLayoutParams(cellParams);
				row.addView(label);
			} else {
				String addRowElementValue;
				// formPostData pre-fills cells by key. A SEARCH_FIELD cell instead takes the value
				// stored under ProductSearchDialog.searchTextKey. A failed lookup is printed, and
				// the value assigned before it is kept.
				if (formPostData != null) {
					addRowElementValue = "";
					try {
						addRowElementValue = (String) formPostData.get(keys.get(j));
						if (((ElementDefinition) componentList.get(j)).getElementType().toString()
								.equals("SEARCH_FIELD")) {
							addRowElementValue = (String) formPostData.get(ProductSearchDialog.searchTextKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					addRowElementValue = "";
				}
				addRowElement(row, (ElementDefinition) componentList.get(j), activity, cellParams, componentList, fd,
						(String) keys.get(j) + ":" + addRowSameFormRowNo, keys, addRowElementValue, dotFormPost);
			}
		}
		// This row's number is captured so that its minus button removes the keys of the row it
		// was built with.
		final int addRowSameFormRowNo2 = rowNumber;
		XMWTableRow rowRef = row;
		if (isHeader) {
			Button plusButton = new Button(activity);
			plusButton.setBackgroundResource(R.drawable.button_plus);
			plusButton.setLayoutParams(buttonParams);
			row.addView(plusButton);
			plusButton.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View view) {
					AppUtils.hideKeyboard(activity);
					insertRow(activity, table, keys, componentList, false, fd, null, false, dotFormPost);
				}

			});
		} else {
			View minusButton = new Button(activity);
			minusButton.setBackgroundResource(R.drawable.button_minus);
			minusButton.setLayoutParams(buttonParams);
			row.addView(minusButton);
			minusButton.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View view) {
					try {
						AppUtils.hideKeyboard(activity);
						table.removeView(rowRef);
						deleteDataFromDotFormPostOnRowDeletion(dotFormPost, formPostData, fd,
								addRowSameFormRowNo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		table.addView(row);
	}

	/**
	 * Stores the chosen product name under PRODUCT in the "CreatedOrder" preferences.
	 * drawDotAddRowSameForm reads it back to find a pending order. commit writes synchronously.
	 */
	public static void storeProduct(XMWActivity activity, String productName) {
		SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences("CreatedOrder",
				activity);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("PRODUCT", productName);
		editor.commit();
	}

	/**
	 * Hides the rows holding RM_DIST, RM_RATE and PARKING by hiding each tag's parent. It then
	 * swaps the RM_AMT view for an empty editable field with the same tag, so later tag lookups
	 * find the new view. Each tag must exist with a RelativeLayout parent, or the lookup or cast
	 * throws.
	 */
	protected void changeToEditableTotalAmount(XMWActivity activity, XMWLinearLayout ll_component) {
		View row = ((RelativeLayout) ll_component.findViewWithTag("RM_DIST")
				.getParent());
		row.setVisibility(View.GONE);
		row = ((RelativeLayout) ll_component.findViewWithTag("RM_RATE")
				.getParent());
		row.setVisibility(View.GONE);
		row = ((RelativeLayout) ll_component.findViewWithTag("PARKING")
				.getParent());
		row.setVisibility(View.GONE);
		RelativeLayout amountRow = ((RelativeLayout) ll_component.findViewWithTag("RM_AMT")
				.getParent());

		XMWEditText edittext = new XMWEditText(activity);
		edittext.setTag("RM_AMT");
		edittext.setSingleLine(true);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		edittext.setLayoutParams(param);
		amountRow.removeView(amountRow.findViewWithTag("RM_AMT"));
		amountRow.addView(edittext);

	}

	/**
	 * Reverses changeToEditableTotalAmount: the three rows are shown again, and RM_AMT becomes a
	 * new, empty text view. Anything typed into the editable field is not carried over.
	 */
	protected void changeToUneditableTotalAmount(XMWActivity activity, XMWLinearLayout ll_component) {
		View row = ((RelativeLayout) ll_component.findViewWithTag("RM_DIST")
				.getParent());
		row.setVisibility(View.VISIBLE);
		row = ((RelativeLayout) ll_component.findViewWithTag("RM_RATE")
				.getParent());
		row.setVisibility(View.VISIBLE);
		row = ((RelativeLayout) ll_component.findViewWithTag("PARKING")
				.getParent());
		row.setVisibility(View.VISIBLE);
		RelativeLayout amountRow = ((RelativeLayout) ll_component.findViewWithTag("RM_AMT")
				.getParent());

		XMWTextView amountView = new XMWTextView(activity);
		amountView.setTag("RM_AMT");
		amountView.setSingleLine(true);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		amountView.setLayoutParams(param);
		amountRow.removeView(amountRow.findViewWithTag("RM_AMT"));
		amountRow.addView(amountView);

	}

	/**
	 * Filters a master table whose rows are lists of Strings. A row is kept when its leading
	 * columns equal the "$"-separated depended values, and its last column is collected. The
	 * result holds values at index 0 and names at index 1, each led by the "none" string.
	 * dependedNames needs at least one entry fewer than each row has columns.
	 */
	public ArrayList<String[]> getDependedDropDownValue(XMWActivity activity,
			String dependedElementName, String valueSetElementName, String refersedDDMasterValueMapping) {
		Log.v("Debug", "valueSetElementName:  " + valueSetElementName);
		Log.v("Debug", "refersedDDMasterValueMapping:  " + refersedDDMasterValueMapping);
		ArrayList masterValueForDependedDropDown = new ArrayList();
		ArrayList dependedNames = AppUtils.splitString(dependedElementName, "$");
		ArrayList dependedTableValue = (ArrayList) ClientVariable
				.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
				.get(valueSetElementName);
		ArrayList masterDisplayValues = new ArrayList();
		// Keep the last column of every row whose leading columns match the depended values
		for (int i = 0; i < dependedTableValue.size(); i++) {
			boolean sameDependency = true;
			ArrayList rowDependency = (ArrayList) dependedTableValue.get(i);
			for (int j = 0; j < rowDependency.size() - 1; j++) {
				String dependedValue = (String) dependedNames.get(j);
				if (!((String) rowDependency.get(j)).equals(dependedValue)) {
					sameDependency = false;
					break;
				}

			}
			if (sameDependency) {
				masterDisplayValues.add(rowDependency.get(rowDependency.size() - 1));
			}
		}
		// Names are looked up in this map by value. A value missing from the map gets a null name.
		// Example: rows [N,X1], [S,X2], [N,X3] with "N" give values [none, X1, X3].
		HashMap masterDataMap = (HashMap) ClientVariable.getInstance(
				ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(
				refersedDDMasterValueMapping);
		String values[] = new String[masterDisplayValues.size() + 1];
		String names[] = new String[masterDisplayValues.size() + 1];
		values[0] = activity.getResources().getString(R.string.none);
		names[0] = activity.getResources().getString(R.string.none);
		for (int i = 0; i < masterDisplayValues.size(); i++) {
			String name = (String) masterDataMap.get(masterDisplayValues.get(i));
			values[i + 1] = masterDisplayValues.get(i).toString();
			names[i + 1] = name;
		}
		masterValueForDependedDropDown.add(values);
		masterValueForDependedDropDown.add(names);

		return masterValueForDependedDropDown;
	}
}
