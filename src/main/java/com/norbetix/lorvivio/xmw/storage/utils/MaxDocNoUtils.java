package com.norbetix.lorvivio.xmw.storage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * <p>
 *  <tt>MaxDocNoUtils</tt>  Class to get and set the latest document number for user. 
 * </p>
 *
 */
public class MaxDocNoUtils {
	
	String ID = "maxDocNo";
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	
	/**
	 * 
	 * @param context
	 */
	public MaxDocNoUtils(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(ID, Context.MODE_PRIVATE);
		edit = pref.edit();
	}
	
	/**
	 * 
	 * @param userName user name of the user.
	 * @return max document number.
	 */
	public int getMaxDocNo(String userName) {
		// A stored 0 is returned as 0. -1 means no number has been saved for this user yet.
		if (pref.contains(userName)) {
			return pref.getInt(userName, 0);
		}
		return -1;
	}
	
	/**
	 * 
	 * @param userName user name whose number is to be set. 
	 * @param maxDocNo new latest document number.
	 */
	public void setMaxDocNo(String userName, int maxDocNo) {
		Log.v("Debug", "setMaxDocNo:  user:  " + userName + "  no:  " + maxDocNo);
		edit.putInt(userName, maxDocNo);
		// commit() writes synchronously, so the value is on disk before this method returns.
		edit.commit();
	}
}
