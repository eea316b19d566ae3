/*
 * Evaluates simple left-to-right expressions over form values held as strings. evaluateExpression
 * walks a flat token list in groups of three (operand type, operand value, operator). It reads
 * DOT_FORM_FIELD operands from views through getFieldValue and combines each pair with evaluate as
 * soon as two values are collected. The arithmetic helpers use double math when either operand
 * contains a dot and long math otherwise, and return the result as a string. setFieldValue writes
 * a result into a text view or edit text found by tag.
 */
package app.productsearch;

import android.view.View;

import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;

import java.util.ArrayList;

public class FormExpressionCalculator {
	/**
	 * Example: "2" and "3" give "5", while "2" and "3.0" give "5.0". Non-numeric input throws
	 * NumberFormatException, which evaluate catches.
	 */
	public String add(String Value1, String Value2) {
		if (Value1.indexOf(".") >= 0 || Value2.indexOf(".") >= 0) {
			return "" + (Double.parseDouble(Value1) + Double.parseDouble(Value2));
		}
		return "" + (Long.parseLong(Value1) + Long.parseLong(Value2));
	}

	/**
	 * Empty operands count as 0 for every function except STRCONCAT, so "" MUL "4" gives "0". An
	 * empty function name selects isEqual. An unknown name, or any exception in the helpers,
	 * leaves the result as "".
	 */
	public String evaluate(String valueOne, String valueTwo, String compareFunction) {
		String result = "";
		try {
			if (valueOne.equals("") && !compareFunction.equals("STRCONCAT"))
				valueOne = "0";
			if (valueTwo.equals("") && !compareFunction.equals("STRCONCAT"))
				valueTwo = "0";
			if(compareFunction.equals("") || compareFunction.equals("MUL") || compareFunction.equals("ADD") || compareFunction.equals("SUB")) {
				if (compareFunction.equals(""))
					result = isEqual(valueOne, valueTwo);
				else if (compareFunction.equals("MUL"))
					result = multiply(valueOne, valueTwo);
				else if (compareFunction.equals("ADD"))
					result = add(valueOne, valueTwo);
				else if (compareFunction.equals("SUB"))
					result = subtract(valueOne, valueTwo);
			}
			else if (compareFunction.equals("STRCONCAT"))
				result = "" + valueOne + valueTwo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String compare(String valueOne, String valueTwo) {
		System.out.println("firstNumber:==>" + valueOne + "  secondNumber:==>" + valueTwo);
		if (valueOne.indexOf(".") >= 0 || valueTwo.indexOf(".") >= 0) {
			if ((Double.parseDouble(valueOne) > Double.parseDouble(valueTwo)))
				return "";
			else if ((Double.parseDouble(valueOne) == Double.parseDouble(valueTwo)))
				return "";
			return "LESS";
		}
		if ((Long.parseLong(valueOne) > Long.parseLong(valueTwo)))
			return "";
		else if ((Long.parseLong(valueOne) == Long.parseLong(valueTwo)))
			return "";
		return "LESS";
	}

	public String isEqual(String valueOne, String valueTwo) {
		String comparison = compare(valueOne, valueTwo);
		return (comparison.equals("") || comparison.equals("")) ? "TRUE" : "FALSE";
	}

	/**
	 * Long products wrap around on overflow without an error.
	 */
	public String multiply(String Value1, String Value2) {
		if (Value1.indexOf(".") >= 0 || Value2.indexOf(".") >= 0) {
			return "" + (Double.parseDouble(Value1) * Double.parseDouble(Value2));
		}
		return "" + (Long.parseLong(Value1) * Long.parseLong(Value2));
	}

	/**
	 * Tokens sit at index 3k (type), 3k+1 (value) and 3k+2 (operator); the i++ inside the operand
	 * branch skips the value token. Example: ["DOT_FORM_FIELD","qty","MUL","STRING","5"] with qty
	 * showing "4": i=0 reads "4", i=2 sets MUL, i=3 reads "5", and the pair becomes "20". A type
	 * token without a value token after it throws IndexOutOfBoundsException.
	 */
	public String evaluateExpression(ArrayList inputTokens, final XMWLinearLayout LinearParentLayout) {
		ArrayList calculationList = new ArrayList();
		String operator = "";
		for (int i = 0; i < inputTokens.size(); i++) {
			String variable = (String) inputTokens.get(i);
			if (i % 3 == 0) {
				String value;
				if (variable.equals("DOT_FORM_FIELD")) {
					value = getFieldValue((String) inputTokens.get(i + 1), LinearParentLayout);
				} else if (variable.equals("STRING")) {
					value = (String) inputTokens.get(i + 1);
				} else {
					value = "";
				}
				// operand type and operand value occupy two tokens
				i++;
				calculationList.add(value);
			} else if (i % 3 == 2) {
				operator = variable;
			}
			// Combining here gives strict left-to-right order with no precedence: 2 ADD 3 MUL 4
			// gives 20, not 14.
			if (calculationList.size() == 2) {
				String result = evaluate((String) calculationList.get(0), (String) calculationList.get(1), operator);
				calculationList.clear();
				calculationList.add(result);
			}
		}
		// An empty token list leaves nothing here, and get(0) throws.
		return calculationList.get(0).toString();
	}

	/**
	 * Only XMWTextView and XMWEditText targets are written. A missing view or any other type is
	 * left as it is.
	 */
	public void setFieldValue(String elementId,
							  XMWLinearLayout LinearParentLayout, String fieldValue) {
		XMWEditText editText = null;
		XMWTextView textView = null;


		View genericView = LinearParentLayout.findViewWithTag(elementId);
		if (genericView instanceof XMWTextView) {
			textView = (XMWTextView) genericView;
		} else if (genericView instanceof XMWEditText) {
			editText = (XMWEditText) genericView;
		} else {
			return;
		}
		if (editText != null)
			editText.setText(fieldValue);
		else if (textView != null)
			textView.setText(fieldValue);
	}

	/**
	 * Same type rule as add: "5" minus "7" gives "-2", and "5" minus "7.5" gives "-2.5".
	 */
	public String subtract(String Value1, String Value2) {
		if (Value1.indexOf(".") >= 0 || Value2.indexOf(".") >= 0) {
			return "" + (Double.parseDouble(Value1) - Double.parseDouble(Value2));
		}
		return "" + (Long.parseLong(Value1) - Long.parseLong(Value2));
	}

	/**
	 * Returns "" when no view has the tag or its type is none of the five handled. The first
	 * instanceof test that matches decides how the value is read. A spinner's selected item is
	 * cast to String, so the spinner must hold strings.
	 */
	public String getFieldValue(String elementId, XMWLinearLayout LinearParentLayout) {
		String fieldValue = "";
		XMWEditText editText = null;
		XMWTextView textView = null;
		XMWSpinner spinner = null;
		XMWDateField dateView = null;
		XMWTimeField timeView = null;

		View genericView = LinearParentLayout.findViewWithTag(elementId);
		if (genericView instanceof XMWSpinner) {
			spinner = (XMWSpinner) genericView;
		} else if (genericView instanceof XMWTextView) {
			textView = (XMWTextView) genericView;
		} else if (genericView instanceof XMWEditText) {
			editText = (XMWEditText) genericView;
		} else if (genericView instanceof XMWDateField) {
			dateView = (XMWDateField) genericView;
		} else if (genericView instanceof XMWTimeField) {
			timeView = (XMWTimeField) genericView;
		} else {
			return "";
		}

		if (spinner != null)
			fieldValue = (String) spinner.getSelectedItem();
		else if (editText != null)
			fieldValue = editText.getText().toString();
		else if (dateView != null)
			fieldValue = dateView.getText().toString();
		else if (timeView != null)
			fieldValue = timeView.getText().toString();
		else if (textView != null)
			fieldValue = textView.getText().toString();

		return fieldValue;
	}

}
