/*
 * Evaluates simple expressions over form field values: numeric compare, multiply, add, subtract,
 * or string concatenation. operationLostFocus reads operands from tagged views through
 * valueOfComponent and folds them pairwise through calculateData, which dispatches on the operator
 * name. setComponentValue then writes a result into a tagged text view. Each arithmetic helper
 * parses as long unless either operand contains '.', and then it parses as double.
 */
package com.norbetix.lorvivio.xmw.util;

import android.util.Log;
import android.view.View;

import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;

import java.util.ArrayList;

public class DotFieldDataOperationUtils {

	
	/**
	 * This function is used to Calculate the expression on different field
	 * @param valueOfText1
	 * @param valueOfText2
	 * @param operator
	 */
	public String calculateData(String valueOfText1,String valueOfText2,String operator){
		// Example: ("", "5", "ADD") becomes ("0", "5") and gives "5". An unknown operator gives
		// "". Any parse failure, such as "abc", is caught and also gives "".
		String result ="";
		//By default 0 value will be set to Textfield if no input is given
		//It will be assign just to empty string;
		try{
		if(valueOfText1.equals("")&&!operator.equals("STRCONCAT")){
			valueOfText1 = "0";
		}
		if(valueOfText2.equals("")&&!operator.equals("STRCONCAT")){
			valueOfText2 = "0";
		}
		if(operator.equals("GT")||operator.equals("MUL")||operator.equals("ADD")||operator.equals("SUB")){
			if(operator.equals("GT")){
				// GT is inclusive, so ("3", "3") gives "TRUE".
				result = greaterEqualCheck(valueOfText1, valueOfText2);
			}else if(operator.equals("MUL")){
				result = multiply(valueOfText1,valueOfText2);
			}else if(operator.equals("ADD")){
				result = addition(valueOfText1,valueOfText2);
			}else if(operator.equals("SUB")){
				result = substract(valueOfText1, valueOfText2);
			}
		}else if(operator.equals("STRCONCAT")){
			result = valueOfText1+valueOfText2;
				
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * 
	 * @param valueOfText1
	 * @param valueOfText2
	 * @return TRUE if valueOfText1 is greater than or equal to valueOfText2
	 */
	public String greaterEqualCheck(String valueOfText1,String valueOfText2){
		String opvalue="";
		String result = compareNumber(valueOfText1,valueOfText2);
		if(result.equals("GT")||result.equals("EQ")){
			opvalue="TRUE";
		}else{
			opvalue="FALSE";
		}
		return opvalue;
	}
	
	
	/**
	 *
	 * @param valueOfText1
	 * @param valueOfText2
	 * @return GT, EQ or LESS depending on how the first number compares to the second
	 */
	public String compareNumber(String valueOfText1,String valueOfText2){
		String opvalue="";
		System.out.println("firstNumber:==>"+valueOfText1+"  secondNumber:==>"+valueOfText2);
		// The decimal path is taken when a '.' appears anywhere in either
		// value. ".5" therefore goes to Double.parseDouble.
		if(valueOfText1.indexOf(".")>=0||valueOfText2.indexOf(".")>=0){
			double firstNumber = Double.parseDouble(valueOfText1);
			double secondNumber = Double.parseDouble(valueOfText2);
			if(firstNumber>secondNumber){
				opvalue="GT";
			}else if(firstNumber==secondNumber){
				opvalue="EQ";
			}else{
				opvalue="LESS";
			}
		}else{
			// Example: ("12", "7") parses as long and gives "GT". ("2.0", "2") takes the double
			// path above and gives "EQ".
			long firstNumber = Long.parseLong(valueOfText1);
			long secondNumber = Long.parseLong(valueOfText2);
			if(firstNumber>secondNumber){
				opvalue="GT";
			}else if(firstNumber==secondNumber){
				opvalue="EQ";
			}else{
				opvalue="LESS";
			}
		}
		return opvalue;
	}

	/**
	 *
	 * @param valueOfText1
	 * @param valueOfText2
	 * @return multiply value of two element 
	 */
	public String multiply(String valueOfText1,String valueOfText2){
		String opvalue="";
		
		if(valueOfText1.indexOf(".")>=0||valueOfText2.indexOf(".")>=0){
			double firstNumber = Double.parseDouble(valueOfText1);
			double secondNumber = Double.parseDouble(valueOfText2);
			// A double result always prints with a decimal part, for example "2" and "1.5" give
			// "3.0". When results are chained, the next step therefore stays on the double path.
			opvalue=""+(firstNumber*secondNumber);
		}else{
			long firstNumber = Long.parseLong(valueOfText1);
			long secondNumber = Long.parseLong(valueOfText2);
			// The long product wraps silently if it exceeds the long range.
			opvalue=""+(firstNumber*secondNumber);
		}
		return opvalue;
	}
	
	/**
	 * 
	 * @param valueOfText1
	 * @param valueOfText2
	 * @return addition value of two element 
	 */
	public String addition(String valueOfText1,String valueOfText2){
		String opvalue="";
		
		if(valueOfText1.indexOf(".")>=0||valueOfText2.indexOf(".")>=0){
			double firstNumber = Double.parseDouble(valueOfText1);
			double secondNumber = Double.parseDouble(valueOfText2);
			opvalue=""+(firstNumber+secondNumber);
		}else{
			long firstNumber = Long.parseLong(valueOfText1);
			long secondNumber = Long.parseLong(valueOfText2);
			// Example: "1" and "2" give "3", but "1.0" and "2" give "3.0".
			opvalue=""+(firstNumber+secondNumber);
		}
		return opvalue;
	}
	
	/**
	 * 
	 * @param valueOfText1
	 * @param valueOfText2
	 * @return subtraction value of two element 
	 */
	public String substract(String valueOfText1,String valueOfText2){
		String opvalue="";
		if(valueOfText1.indexOf(".")>=0||valueOfText2.indexOf(".")>=0){
			double firstNumber = Double.parseDouble(valueOfText1);
			double secondNumber = Double.parseDouble(valueOfText2);
			opvalue=""+(firstNumber-secondNumber);
		}else{
			long firstNumber = Long.parseLong(valueOfText1);
			long secondNumber = Long.parseLong(valueOfText2);
			opvalue=""+(firstNumber-secondNumber);
		}
		return opvalue;
	}
	
	public String operationLostFocus(ArrayList valueArrayList, XMWLinearLayout mainLayout) {
		for(int cntOpt = 0; cntOpt < valueArrayList.size(); cntOpt++) {
			System.out.println("Value of ArrayList" + valueArrayList.get(cntOpt));
		}
		
		String valueOfText1="", valueOfText2="", valueOfText="";
		String result = "";
		String valueReturn = "";
		String operator = "";
		ArrayList resultArrayList = new ArrayList();
		// entries come as (type, value, operator) triples
		for(int cntOpertion=0;cntOpertion<valueArrayList.size();cntOpertion++){
			// Example list: [DOT_FORM_FIELD, qty, MUL, STRING, 5, ADD]. Index 0 reads the field
			// qty from index 1 and skips it. Index 2 stores MUL. Index 3 adds "5", so the two
			// operands are combined with MUL. The ADD at index 5 waits for a later operand and is
			// never applied if none follows. Evaluation is strictly left to right with no
			// precedence. A type other than the two handled ones contributes "".
			valueReturn = (String)valueArrayList.get(cntOpertion);
			if(cntOpertion%3 == 0) {
				valueOfText = "";
				if(valueReturn.equals("DOT_FORM_FIELD")){
					valueOfText = valueOfComponent((String)valueArrayList.get(cntOpertion + 1), mainLayout); 
				}else if(valueReturn.equals("STRING")) {
					valueOfText = (String)valueArrayList.get(cntOpertion + 1);
				} 
				cntOpertion++;
				resultArrayList.add(valueOfText);
				System.out.println("Value Of Text " + valueOfText + "resultArrayList size" + resultArrayList.size());
			} else if(cntOpertion%3 == 2) {
				operator = valueReturn;
			}
		
			// The running result is kept as the only element, so each new operand combines with
			// everything before it.
			if(resultArrayList.size() == 2) {
				valueOfText1 = (String)resultArrayList.get(0);
				valueOfText2 = (String)resultArrayList.get(1);
				result = calculateData(valueOfText1,valueOfText2,operator);
				resultArrayList.clear();
				resultArrayList.add(result);
			}

		}
		System.out.println("Result --> " + resultArrayList.size());
		System.out.println("Result --> " + resultArrayList.get(0).toString());
		// An empty input list leaves resultArrayList empty, and get(0) then throws
		// IndexOutOfBoundsException.
		return resultArrayList.get(0).toString();
	}
	
	public String valueOfComponent(String key, XMWLinearLayout mainLayout) {
		String valueOfText = "";
		// If no view has this tag, component is null, no instanceof test matches, and "" is
		// returned.
		View component = mainLayout.findViewWithTag(key);
		if(component instanceof XMWSpinner) {				
			XMWSpinner spinerField = (XMWSpinner)component;
			// The spinner's selected item is cast to String, so the spinner's items are expected
			// to be strings.
			valueOfText = (String)spinerField.getSelectedItem();
		}else if(component instanceof XMWTextView) {				
			XMWTextView textField = (XMWTextView)component;
			valueOfText = textField.getText().toString();
		} else if(component instanceof XMWEditText) {				
			XMWEditText textField = (XMWEditText)component;
			valueOfText = textField.getText().toString();
		} else if(component instanceof XMWDateField) {				
			XMWDateField dateField = (XMWDateField)component;
			valueOfText = dateField.getText().toString();
		} else if(component instanceof XMWTimeField) {				
			XMWTimeField timeField = (XMWTimeField)component;
			valueOfText = timeField.getText().toString();
		}
		return valueOfText;
	}
	
	public void setComponentValue(String toFormElementID, XMWLinearLayout mainLayout, String result) {
		Log.v("Debug", "id:: "+toFormElementID);
		Log.v("Debug", "value:: "+result);
		// Only XMWTextView and XMWEditText are written. Any other view type, or a missing tag,
		// leaves the form unchanged.
		View component = mainLayout.findViewWithTag(toFormElementID);
		if(component instanceof XMWTextView) {				
			XMWTextView textField = (XMWTextView)component;
			textField.setText(result);
		} else if(component instanceof XMWEditText) {				
			XMWEditText textField = (XMWEditText)component;
			textField.setText(result);
		}
	}
}
