/*
 * Static and instance helpers used across the app's screens. They parse '$'-separated
 * "name:[value]" property strings into single values or maps, bubble-sort key or position lists,
 * and show toasts and dialogs. They also build colour drawables and fonts, produce dd/MM/yyyy date
 * strings for an April-to-March financial year and for calendar quarters, convert JSON, and look
 * up a device identifier. The class has no fields, so any instance works; the copy button of
 * showDialog calls showToast on the same instance, and both logout paths write the same three
 * "LoginDetail" preference keys before opening LoginScreen.
 */
package com.norbetix.lorvivio.xmw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.LoginScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;

public class XmwUtils {

	/**
	 * Bubble-sorts the map's keys and returns them as a new list; the map itself is not changed.
	 * Sort type 1 compares keys numerically, either as Integer objects or as Strings parsed with
	 * Integer.parseInt. Sort type 2 compares them as Strings with compareTo. Any other type leaves
	 * sortCondition false, so the keys come back in the map's own iteration order.
	 */
	public ArrayList<?> sortHashtableKey(HashMap<?, ?> hashTable,
			int onSortType) {
		boolean sortCondition = false;
		System.out.println("XmwUtils: hashTable size: " + hashTable.size());
		ArrayList<Object> arrayList = getKeyList(hashTable);

		System.out.println("XmwUtils: arrayList size: " + arrayList.size());
		// Each outer pass bubbles the largest remaining key to the end, so the inner bound shrinks
		// by cntOuter. For example, keys 3, 1, 2 become 1, 2, 3 after the first pass.
		for (int cntOuter = 0; cntOuter < arrayList.size(); cntOuter++) {
			for (int cntInner = 0; cntInner < arrayList.size() - cntOuter - 1; cntInner++) {
				if (onSortType == 1) {
					if ((arrayList.get(cntInner) instanceof java.lang.Integer)
							&& (arrayList.get(cntInner + 1) instanceof java.lang.Integer)) {
						if (((Integer) (arrayList.get(cntInner)))
								.intValue() > ((Integer) (arrayList
								.get(cntInner + 1))).intValue()) {
							sortCondition = true;
						} else {
							sortCondition = false;
						}
					} else if (arrayList.get(cntInner) instanceof java.lang.String) {
						if (Integer.parseInt((String) (arrayList.get(cntInner))) > Integer
								.parseInt((String) (arrayList.get(cntInner + 1)))) {
							sortCondition = true;
						} else {
							sortCondition = false;
						}
					}
				}

				else if (onSortType == 2) {
					// Lexicographic order, so "10" sorts before "9".
					if (((String) (arrayList.get(cntInner)))
							.compareTo((String) (arrayList.get(cntInner + 1))) > 0) {
						sortCondition = true;
					} else {
						sortCondition = false;
					}
				}

				if (sortCondition) {
					Object temp = arrayList.get(cntInner);
					arrayList.set(cntInner, arrayList.get(cntInner + 1));
					arrayList.set(cntInner + 1, temp);
				}
			}
		}
		return arrayList;
	}

	/**
	 * Splits on every occurrence of the separator and keeps empty pieces, so "a,b,,c" with ","
	 * gives [a, b, "", c] and "a," gives [a, ""]. An empty input gives an empty list, and a string
	 * without the separator gives a one-element list.
	 */
	public static ArrayList<Object> breakStringTokenAsArrayList(
			String tokenString, String septarator) {
		ArrayList<Object> token = new ArrayList<Object>();
		if (!tokenString.equals("")) {
			while (tokenString.indexOf(septarator) != -1) {
				String substr = tokenString.substring(0,
						tokenString.indexOf(septarator));
				token.add(substr);
				// Skips exactly one character past the match, so the separator is expected to be a
				// single character.
				tokenString = tokenString.substring(tokenString
						.indexOf(septarator) + 1);
			}
			token.add(tokenString);
		}
		return token;
	}

	
	/*
	 * returns the value of specified token from a combined property string 
	 * eg. if combineProprtyStr = "Sales Amount:[9400110.95]$Guaranteed Travel:[0]$Tax:[1230583409.75]$Miscellaneous:[0]$SalesDate:[30/09/2013]" 
	 * and searchPropertyName = "Sales Amount"
	 * then this will return "9400110.95"
	 * if sertchPropertyName not found it will return zero length string
	 */
	public static String getPropertyValue(String combineProprtyStr,
			String searchPropertyName) {
		int keyValIndex = 0;
		String returnProperty = "";
		// The search key includes ":[", and indexOf finds its first occurrence. A name that ends a
		// longer key also matches, for example "Amount" inside "Sales Amount:[".
		if (combineProprtyStr.indexOf(searchPropertyName + ":[") >= 0) {
			// Adding the name's length plus 2 skips the name and the two characters ":[", so the
			// index lands on the value's first character.
			keyValIndex = combineProprtyStr.indexOf(searchPropertyName + ":[")
					+ searchPropertyName.length() + 2;
			returnProperty = combineProprtyStr.substring(keyValIndex);
			// The value ends at the first "]" after its start; if there is none, substring throws
			// StringIndexOutOfBoundsException.
			returnProperty = returnProperty.substring(0, returnProperty.indexOf("]"));
		}
		return returnProperty;
	}

	
	/*
	 * Returns the list of key from hash map that has been paased as a parameter
	 * 
	 */
	public static ArrayList<Object> getKeyList(HashMap<?, ?> mapForGettingKeyList) {
		ArrayList<Object> lstKey = new ArrayList<Object>();

		// gets a set of keys
		Set<?> keyOfMap = mapForGettingKeyList.keySet();
		// iterates each item of the set
		for (Object keyMap : keyOfMap) {
			lstKey.add(keyMap);
		}
		return lstKey;
	}
	
	/**
	 * Consumes the report one "key:[value]" segment at a time, dropping one optional "$" after
	 * each "]" and storing key to value. Example: "A:[1]$B:[2]" yields A=1, leaves "B:[2]", then
	 * yields B=2 and ends on the empty string. A later duplicate key overwrites an earlier one. An
	 * empty report gives an empty map, and a segment without ":[" or "]" throws.
	 */
	public static HashMap getExtendedPropertyMap(String extendedPropertyReport){
		HashMap extendedPropertyMap = new HashMap();
		String propertyKey = null;
		String propertyValue = null;
			while(extendedPropertyReport.length()>0){
				propertyKey = extendedPropertyReport.substring(0,extendedPropertyReport.indexOf(":["));
				System.out.println("propertyKey:===>" + propertyKey + "--extendedPropertyReport:==>" 
							+ extendedPropertyReport);
				propertyValue = extendedPropertyReport.substring(extendedPropertyReport.indexOf("[")+1, 
														  extendedPropertyReport.indexOf("]"));
				// Cutting past the "]" is what shortens the string; the loop ends only when the
				// report is fully consumed.
				extendedPropertyReport = extendedPropertyReport.substring(extendedPropertyReport.indexOf("]")+1);
				if(extendedPropertyReport.startsWith("$")){
					extendedPropertyReport = extendedPropertyReport.substring(1);
				}
				System.out.println("propertyValue:===>" + propertyValue + ":==extendedPropertyReport" + extendedPropertyReport);
				extendedPropertyMap.put(propertyKey, propertyValue);
			}
		return extendedPropertyMap;
	}
	
	/**
	 * Returns "" when the key is absent or mapped to null. A non-String value throws
	 * ClassCastException.
	 */
	public static String getPropertyFromMap(HashMap extendedPropertyMap, String keyOfProperty){
		return (extendedPropertyMap.get(keyOfProperty) != null)? (String)extendedPropertyMap.get(keyOfProperty) : "";
	}
	
	/**
	 * Splits pairs on "$" (escaped because split takes a regex) and each pair on ":". "a:1$b"
	 * gives a=1 and b=b, because a bare name maps to itself. A pair with more than one ":" such as
	 * "x:1:2" is not stored. Any exception is printed, and whatever was collected so far is
	 * returned.
	 */
	public static HashMap getXmwNameValuePair(String xmwNameValuePairs){
		HashMap extendedPropertyMap = new HashMap();
		try{
			String []pairs = xmwNameValuePairs.split("\\$");
			if(pairs != null && pairs.length > 0){
				for(int i = 0;i<pairs.length;i++){
					String pair = pairs[i];
					String []nameValue = pair.split(":");
					if(nameValue != null){
					if(nameValue.length == 1){
							extendedPropertyMap.put(nameValue[0], nameValue[0]);
						}else if(nameValue.length == 2){
							extendedPropertyMap.put(nameValue[0], nameValue[1]);
						}
					}else{
						extendedPropertyMap.put(pair, pair);
					}
				}
			}
		}catch(Exception e){
			System.out.println("Got Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return extendedPropertyMap;
	}
	   
	/**
	 * Bubble-sorts the positions numerically and swaps the matching id at the same index, keeping
	 * both lists aligned. Example: positions ["3","1"] with ids ["x","y"] become ["1","3"] and
	 * ["y","x"]. The ids list needs at least as many entries as the positions list, and both lists
	 * must hold Strings because of the casts.
	 */
	public static void sortListOnPosition(ArrayList componentIdVec, ArrayList componentPositionVec) {

		for (int cntOuter = 0; cntOuter < componentPositionVec.size(); cntOuter++) {
			for (int j = 0; j < componentPositionVec.size() - cntOuter - 1; j++) {
				if (Integer.parseInt(componentPositionVec.get(j).toString()) > Integer
						.parseInt(componentPositionVec.get(j + 1).toString())) {
					String componentId = (String) componentIdVec.get(j);
					componentIdVec.set(j, componentIdVec.get(j + 1));
					componentIdVec.set(j + 1, componentId);

					String componentPosition = (String) componentPositionVec.get(j);
					componentPositionVec.set(j, componentPositionVec
							.get(j + 1));
					componentPositionVec.set(j + 1, componentPosition);
				}
			}
		}
	}

	/**
	 * Shows a short toast through XMWToast, whatever the given context is.
	 */
	public void showToast(final Context activity, final String error) {
		XMWToast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a message dialog with an OK button, and a Copy button when isCopy is set. If
	 * finishActivity is set, either button then calls onBackPressed. The title is set only for a
	 * non-null header.
	 */
	public void showDialog(final Activity activity, final String error,
			final boolean finishActivity, final boolean isCopy, String header) {

		XMWDialog dialog = new XMWDialog(activity);

		if (header != null) {
			dialog.setTitle(header);
		}

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (finishActivity) {
					activity.onBackPressed();
				}

			}
		};

		OnClickListener copyListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the text-only android.text.ClipboardManager API, whose setText places the
				// whole error message on the clipboard.
				ClipboardManager clipboardManager = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(error);
				showToast(activity, error);
				if (finishActivity) {
					activity.onBackPressed();
				}

			}
		};
		dialog.setMessage(error);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity
				.getResources().getString(R.string.ok), listener);
		if (isCopy) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity
					.getResources().getString(R.string.copy), copyListener);
			// Only the copy variant is non-cancelable, so a back press cannot dismiss it without
			// running a button's action.
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	/**
	 * Yes/No confirmation. Yes always finishes the activity, and when callFrom is "logout" it
	 * first clears the saved login details and opens LoginScreen. No only dismisses the dialog.
	 * callFrom must not be null, since equals is called on it.
	 */
	public void showDialog(String message,final XMWActivity activity, final String callFrom) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences prefs ;
				Editor edit;
				String pref_Name;
				pref_Name = "LoginDetail";
				prefs = activity.getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
				edit = prefs.edit();
				// commit writes synchronously, so the cleared password and Keep_Signin "NO" are
				// stored before LoginScreen starts reading them.
				if(callFrom.equals("logout"))
				{
					edit.putString("pwd", "");
					edit.putString("Last_Login", "00");
					edit.putString("Keep_Signin", "NO");
					edit.commit();
					Intent loginScreen = new Intent(activity, LoginScreen.class);
					activity.startActivity(loginScreen);
				}
				activity.finish();

			}
		});
		
		
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Non-cancelable message dialog with a single OK button. Only when logout is true does OK
	 * clear the same LoginDetail keys as the logout confirmation, open LoginScreen and finish the
	 * activity; otherwise OK just closes the dialog.
	 */
	public void showChangePasswordConfirmationDialog(final Activity activity, 
			final String error, String header, final boolean logout) {

		XMWDialog dialog = new XMWDialog(activity);

		if (header != null) {
			dialog.setTitle(header);
		}

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(logout)
				{
					SharedPreferences prefs ;
					Editor edit;
					String pref_Name;
					pref_Name = "LoginDetail";
					prefs = activity.getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
					edit = prefs.edit();
					edit.putString("pwd", "");
					edit.putString("Last_Login", "00");
					edit.putString("Keep_Signin", "NO");
					edit.commit();
					Intent loginScreen = new Intent(activity, LoginScreen.class);
					activity.startActivity(loginScreen);
					activity.finish();
				}
				

			}
		};

		OnClickListener copyListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		dialog.setMessage(error);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity
				.getResources().getString(R.string.ok), listener);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Picks black or white text for a background colour given as six hex digits without "#", using
	 * weighted brightness. Example: "FFFF00" gives (255*299 + 255*587 + 0*114) / 1000 = 225, which
	 * is at least 128, so "#000000" is returned.
	 */
	public String getContrastYIQ(String hexcolor) {
		int r = Integer.parseInt(hexcolor.substring(0, 2), 16);
		int g = Integer.parseInt(hexcolor.substring(2, 4), 16);
		int b = Integer.parseInt(hexcolor.substring(4, 6), 16);
		return ((r * 299 + g * 587 + b * 114) / 1000) >= 128 ? "#000000"
				: "#FFFFFF";
	}
	
	/**
	 * Builds a background that is black while pressed and otherwise the row colour or the resource
	 * default. The pressed state is added first because a StateListDrawable uses the first
	 * matching entry, and the empty state set matches every state.
	 */
	public static StateListDrawable getBackgroundDrawable(Context activity,String rowColor) {
		
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.BLACK)); 
		
		if (rowColor == null) {
			String defColor = activity.getResources().getString(R.string.lite_bg_color);
			// A "#RRGGBB" resource value (7 characters) gets an opaque "ff" alpha inserted after
			// "#", giving "#ffRRGGBB"; a 9-character value already has alpha.
			if(defColor.length() <9){
				defColor = "#ff"+defColor.substring(1);
			}
			states.addState(new int[] {  }, new ColorDrawable(Color.parseColor(defColor)));
		} else {
			String defColor = rowColor;
			// rowColor is expected without "#", so "336699" becomes "#ff336699". A value of 8 or
			// more characters is passed to Color.parseColor unchanged.
			if(defColor.length() < 8){
				defColor = "#ff"+defColor;
			}
			states.addState(new int[] {  }, new ColorDrawable(Color.parseColor(defColor)));
		}
	
		return states;

	}

	/**
	 * Type 0, 1 or 2 selects one of three Roboto asset fonts. Any other type returns null, and
	 * every call loads the typeface from assets again.
	 */
	public static Typeface getFont(Context activity,int type) {
		
		Typeface font = null;
		
		if(type == 0){
			font = Typeface.createFromAsset(activity.getAssets(), "RobotoThin.ttf");  
		}else if (type == 1){
			font = Typeface.createFromAsset(activity.getAssets(), "RobotoCondensedBold.ttf");
		}else if (type == 2){
			font = Typeface.createFromAsset(activity.getAssets(), "RobotoLight.ttf");
		} 
		
		return font;
	}
	
	
	/**
	 * Returns today's full date as dd/MM/yyyy.
	 */
	public static String currentMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c = Calendar.getInstance();
		return sdf.format(c.getTime());
	}
	
	public static String lastDayOfFinancialYear(){
		Calendar c = Calendar.getInstance();
		int yy  = c.get(Calendar.YEAR);
		int mm  = c.get(Calendar.MONTH) + 1;
		StringBuffer builder = new StringBuffer();
		// Calendar.MONTH is zero-based, hence the +1 above. From April onward this returns 31/03
		// of next year; in January to March it returns 31/03 of this year.
		if (mm > 3) {
			builder.append("31").append("/").append("03").append("/").append(yy+1);
		}else{
			builder.append("31").append("/").append("03").append("/").append(yy);
		}
		return builder.toString();
	}
	
	/**
	 * Start of the current April-to-March year: 01/04 of this year from April onward, otherwise
	 * 01/04 of the previous year.
	 */
	public static String fromMonthForYTD() {
		
		String result;
		Calendar c = Calendar.getInstance();
		int yy  = c.get(Calendar.YEAR);
		int mm  = c.get(Calendar.MONTH) + 1;
		if (mm < 4) {
			StringBuffer builder = new StringBuffer();
			builder.append("01").append("/").append("04").append("/").append(getPreviousYear());
			result = builder.toString();
		} else {
			StringBuffer builder = new StringBuffer();
			builder.append("01").append("/").append("04").append("/").append(yy);
			result = builder.toString();
		}
		return result;
	}
	
	/**
	 * Moves today's calendar to day 1, giving the first day of the current month.
	 */
	public static String fromMonthForMTD() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar todayCal = Calendar.getInstance();
		todayCal.set(Calendar.DATE, 1);
		return sdf.format(todayCal.getTime());
	}

	private static int getPreviousYear() {
		Calendar prevYear = Calendar.getInstance();
		prevYear.add(Calendar.YEAR, -1);
		return prevYear.get(Calendar.YEAR);
	}

	/**
	 * Same start date as fromMonthForYTD shifted back one more year: from April it is 01/04 of
	 * last year, in January to March 01/04 of two years ago.
	 */
	public static String fromDateForLastYTD() {
		
		String result;
		int mm = Calendar.getInstance().get(Calendar.MONTH) + 1;
		if (mm < 4) {
			StringBuffer builder = new StringBuffer();
			builder.append("01").append("/").append("04").append("/").append(getPreviousYear()-1);
			result = builder.toString();
		} else {
			StringBuffer builder = new StringBuffer();
			builder.append("01").append("/").append("04").append("/").append(getPreviousYear());
			result = builder.toString();
		}
		return result;
	}

	/**
	 * Today one year back. Calendar.add keeps the day valid, so 29 February becomes 28 February.
	 */
	public static String toDateForLastYTD() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -1);
		return sdf.format(c.getTime());
	}
	
	/**
	 * The day is set to 1 before the year is moved back, giving the first of the current month in
	 * the previous year.
	 */
	public static String fromDateForLastMTD() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		c.add(Calendar.YEAR, -1);
		return sdf.format(c.getTime());
	}
	
	public static String toDateForLastMDT() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -1);
		return sdf.format(c.getTime());
	}
	
	/**
	 * Returns the first day of the current calendar quarter. Months 1 to 3 give 01/01, 4 to 6 give
	 * 01/04, 7 to 9 give 01/07 and 10 to 12 give 01/10, all of this year.
	 */
	public static String getQuarterDate(){
		
		StringBuffer builder =  new StringBuffer();
		Calendar c = Calendar.getInstance(); 
		
		int  yy = c.get(Calendar.YEAR);
		Integer month = Integer.valueOf(c.get(Calendar.MONTH));
		int mm = month+1;
		if (mm > 1 && mm > 3) {
			if (mm > 4 && mm > 6) {
				if (mm > 7 && mm > 9) {
					if (mm <= 10 || mm <= 12) {
						builder.append("01").append("/").append("10").append("/").append(yy);
					}
				} else {
					builder.append("01").append("/").append("07").append("/").append(yy);
				}
			} else {
				builder.append("01").append("/").append("04").append("/").append(yy);
			}			
		} else {
			builder.append("01").append("/").append("01").append("/").append(yy);
		}
		
		
		return builder.toString();
	}
	
	
	/**
	 * Returns the last day of the current month. February gets 29 when the year is divisible by 4
	 * and 28 otherwise. The day is set on today's calendar, so month and year are kept.
	 */
	public static String monthlyIncentives() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String result;
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		
			if (month == 1 || month == 3 || month == 5 || month == 7 ||month == 8 || 
					   month == 10 || month == 12) {
				cal.set(Calendar.DATE, 31);
				result =  sdf.format(cal.getTime());
			} else if (month == 2 && year % 4 == 0) {
				cal.set(Calendar.DATE, 29);
				result =  sdf.format(cal.getTime());
			} else if (month == 2 && year % 4 != 0) {
				cal.set(Calendar.DATE, 28);
				result =  sdf.format(cal.getTime());
			} else {
				cal.set(Calendar.DATE, 30);
				result =  sdf.format(cal.getTime());
			}
			
			return result;
	}
	
	/**
	 * Returns the last day of the current calendar quarter as a fixed string, for example 30/06 of
	 * this year for any month from April to June.
	 */
	public static String quarterlyIncentive() {
		
		StringBuilder builder = new StringBuilder();
		Calendar calToday = Calendar.getInstance();
		int yy = calToday.get(Calendar.YEAR);
		int mm = calToday.get(Calendar.MONTH) + 1;
		if (mm == 1 || mm == 2 || mm == 3) {
			builder.append("31").append("/").append("03").append("/").append(yy);
		} else if (mm == 4 || mm == 5 || mm == 6) {
			builder.append("30").append("/").append("06").append("/").append(yy);
		} else if (mm == 7 || mm == 8 || mm == 9) {
			builder.append("30").append("/").append("09").append("/").append(yy);
		} else if (mm == 10 || mm == 11 || mm == 12) {
			builder.append("31").append("/").append("12").append("/").append(yy);
		} 
		return builder.toString();
	}


	

	/**
	 * Returns 31/03 closing the current April-to-March year, the same result as
	 * lastDayOfFinancialYear.
	 */
	public static String yearlyIncentive() {
		Calendar cal = Calendar.getInstance();
		StringBuilder date = new StringBuilder();
		int mm = cal.get(Calendar.MONTH)+1;
		int nextYear = cal.get(Calendar.YEAR)+1;
		
		if (mm < 4) {
			date.append("31").append("/").append("03").append("/").append(cal.get(Calendar.YEAR));
		} else {
			date.append("31").append("/").append("03").append("/").append(nextYear);
		}
		
		return date.toString();
		
	}
	
	/**
	 * Compares the zero-based month against Calendar constants, so no +1 is needed. January to
	 * March gives "previousYear-currentYear", and other months give "currentYear-nextYear".
	 */
	public static String currentFinancialYear() {
		Calendar cal = Calendar.getInstance();
		String currentFinancialYear;
		int currYear = cal.get(Calendar.YEAR);
		 int currMonth = cal.get(Calendar.MONTH);
		 if (currMonth >= Calendar.JANUARY && currMonth < Calendar.APRIL)
		 {
		     currentFinancialYear = (currYear -1) + "-" + currYear;
		 }
		 else
		 {
		     currentFinancialYear = currYear + "-" + (currYear + 1);
		 }
		 
		 return currentFinancialYear;
	}
	/**
	 * A null or empty array gives an empty JSONArray; otherwise each string is added in order.
	 */
	public static JSONArray convertStringArrayToJSONArray(String[] items){
		JSONArray array = new JSONArray();
		if(items != null && items.length > 0){
			for(String item:items){
				array.put(item);
			}
		}
		return array;
	}
	
	/**
	 * The replacement order matters: "\\\\" collapses to one backslash first, escaped quotes lose
	 * their backslash, then every remaining backslash is removed. Example: the characters a\\b
	 * become a\b after the first step and ab after the last.
	 */
	public static String unescapeJsonString(String escapedJson){
		return escapedJson.replace("\\\\", "\\")
						  .replace("\\\"", "\"")
						  .replace("\\'", "'")
						  .replace("\\", "");
	}
	
	/**
	 * Tries three sources in turn: the telephony device id, then Settings.Secure.ANDROID_ID, then
	 * the Wi-Fi MAC address. Each later source is used only when the earlier result is null or
	 * empty. Exceptions from getDeviceId, such as a missing permission, are swallowed, and the
	 * result can still be null or empty if every source fails.
	 */
	public static String getSomeDeviceId(Context context){
		String deviceId = "";
		TelephonyManager telephonyManager    = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
        	try{
        		deviceId = telephonyManager.getDeviceId();
        	}catch(Exception e){}
        }
       
        if(deviceId == null || deviceId.equals("")){
        	deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        	
        	if(deviceId == null || deviceId.equals("")){
                WifiManager m_wm                     = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                if(m_wm != null){
                	deviceId                             = m_wm.getConnectionInfo().getMacAddress();
                }
        	}
        	
        }
        return deviceId;
	}

	
}
