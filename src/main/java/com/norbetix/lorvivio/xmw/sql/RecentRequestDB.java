/*
 * Records submitted form requests per user and module in the RecentRequest table of the shared
 * SQLite file xmwcs.db. As in the other helpers of this package, getInstance returns one instance
 * whose constructor opens the writable database on a worker thread, creates the table and compiles
 * the eleven-column insert. putRecentRequestData adds a row stamped with the current time, and
 * deleteData removes one. The three readers turn matching rows into string maps whose keys mix
 * column names with fixed labels such as MAX_DOC_ID and DOC_SUBMIT_DATE; they differ only in their
 * filter and in returning one map or a map of maps.
 */
package com.norbetix.lorvivio.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import app.rpc.JsonSerializer;

import java.util.Calendar;
import java.util.HashMap;

public class RecentRequestDB extends SQLiteOpenHelper implements Runnable {
	private static RecentRequestDB sqlitedb;
	private static final String table_name = "RecentRequest";
	private static final int DB_VERSION = 1;
	Context context;
	Thread t;
	private SQLiteDatabase db;
	SQLiteStatement insert;

	/**
	 * The placeholder order here fixes the bind indexes 1 to 11 used in putRecentRequestData.
	 */
	private static final String INSERT ="insert into " + table_name + " ("
		+ ColumnTable.user + "," + ColumnTable.module+ "," + ColumnTable.maxDocNo+ ","
		+ ColumnTable.trackerNo+ "," + ColumnTable.submitDate + "," + ColumnTable.status+ "," + ColumnTable.submittedResponse
		+ "," + ColumnTable.formType+ "," + ColumnTable.formId+ "," + ColumnTable.dotFormPost+ "," + ColumnTable.docName
		+ ") values (?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Uses the same xmwcs.db file and version 1 as the other helpers in this package, so each one
	 * only adds its own table to that file.
	 */
	private RecentRequestDB(Context context) {
		super(context, "xmwcs.db", null, DB_VERSION);
		this.context = context;
		
		// the writable database is opened on a worker thread and awaited here
		t = new Thread(this);
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		t.start();
		try {
			if(t.isAlive())
			t.join();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// onCreate is empty, so the table is created here once run has set db, and IF NOT EXISTS
		// turns each later construction into a no-op.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table_name + " ( "
			+ ColumnTable.user + " String, "
			+ ColumnTable.module + " String, "
			+ ColumnTable.maxDocNo + " Integer Primary Key, "
			+ ColumnTable.trackerNo + " String, "
			+ ColumnTable.submitDate + " String, "
			+ ColumnTable.status + " String, "
			+ ColumnTable.submittedResponse + " String, "
			+ ColumnTable.formType + " String, "
			+ ColumnTable.formId + " String, "
			+ ColumnTable.dotFormPost + " String, "
			+ ColumnTable.docName + " String )");

		insert = db.compileStatement(INSERT);
	}

	@Override
	public void run() {
		db = this.getWritableDatabase();
	}

	/**
	 * Built lazily on the first call, which keeps that call's context; later calls return the same
	 * instance.
	 */
	public static RecentRequestDB getInstance(Context context){
		if(sqlitedb == null){
			sqlitedb = new RecentRequestDB(context);
		}
		return sqlitedb;
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Drops only this helper's table, not the other tables in xmwcs.db.
		db.execSQL("DROP TABLE IF EXISTS " + table_name);
		onCreate(db);
	}

	public void deleteData(String user,String module,int maxDocNo){
		String whereClause = ColumnTable.user+" = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.maxDocNo + " = ?";
		// maxDocNo is passed as text, and all three conditions must hold for a row to go; when no
		// row matches, nothing is deleted.
		String[] args = {user,module,""+maxDocNo};
		
		db.delete(table_name, whereClause, args);
	}
	
	public void putRecentRequestData(String userId,String module,int maxDocId,String trackerNo,String status,String submittedResponse,String formType,String formId,DotFormPost dotFormPost,String docName)throws Throwable{
		Log.v("Debug","putRecentRequestData:  user:  "+userId+"  module:  "+module+"  maxDocNo:  "+maxDocId+"  status:  "+status);
		// Only trackerNo gets a default. bindString rejects null, so every other string argument
		// must be non-null.
		if(trackerNo==null)
			trackerNo="";
		insert.bindString(1, userId);
		insert.bindString(2, module);
		// The int is bound as a double, so the readers fetch it with getDouble; for example, 12
		// reads back as 12.0.
		insert.bindDouble(3, maxDocId);
		insert.bindString(4, trackerNo);
		// The submit time is stored as epoch milliseconds in text form, and the readers parse it
		// back with Long.parseLong.
		insert.bindString(5, ""+System.currentTimeMillis());
		insert.bindString(6, status);	
		insert.bindString(7, submittedResponse);	
		insert.bindString(8, formType);	
		insert.bindString(9, formId);	
		// The form post is stored as the string form of JsonSerializer.encodeStruct's result, and
		// the readers return it unchanged under dot_form_post.
		insert.bindString(10, JsonSerializer.encodeStruct(dotFormPost).toString());	
		insert.bindString(11, docName);	
		insert.execute();
	}
	@SuppressWarnings("rawtypes")
	public HashMap getRecentRequestData(String userId,String module)throws Throwable{
		Log.v("Debug","getRecentRequestData:getting data for user:  "+userId+"  module:  "+module);
		// The outer map goes from max_doc_no text to one row map, and it stays empty when nothing
		// matches.
		HashMap<String,HashMap> recentRequestHashMap = new HashMap<String,HashMap>();
		String[] ColumnFilter = new String[] { ColumnTable.user ,ColumnTable.module,ColumnTable.maxDocNo,
				ColumnTable.trackerNo,ColumnTable.submitDate ,ColumnTable.status,ColumnTable.submittedResponse,
				ColumnTable.formType,ColumnTable.formId,ColumnTable.dotFormPost,ColumnTable.docName };
		
		String selectionClause = ColumnTable.user+" = ? AND " + ColumnTable.module + " = ?";
		String[] selectionArgs = {userId,module};
		// Rows come back ordered by max_doc_no, but the result is a HashMap, so callers do not see
		// that order.
		Cursor c = db.query(table_name, ColumnFilter, selectionClause, selectionArgs, null, null, ColumnTable.maxDocNo);
		if (c.moveToFirst()) {
			do{
				HashMap<String,String> internalHashMap = new HashMap<String, String>();
				// getString returns null for a NULL column, and the toString call on it would then
				// throw NullPointerException.
				internalHashMap.put(ColumnTable.user, c.getString(0).toString());
				internalHashMap.put(ColumnTable.module, c.getString(1).toString());
				// getDouble turns the key into text such as "12.0" rather than "12", and the same
				// string becomes the outer map key below.
				internalHashMap.put("MAX_DOC_ID", c.getDouble(2)+"");
				internalHashMap.put("TRACER_NO", c.getString(3).toString());
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(Long.parseLong(c.getString(4).toString()));
				// Calendar.MONTH counts from 0, hence the +1. Day and month are not zero-padded,
				// so day 7 of MONTH 2 prints as 7/3/ followed by the year, in the device's default
				// time zone.
				String date = cl.get(Calendar.DATE)+"/"+(cl.get(Calendar.MONTH)+1)+"/"+cl.get(Calendar.YEAR);
				internalHashMap.put("DOC_SUBMIT_DATE", date);
				internalHashMap.put("STATUS", c.getString(5).toString());
				internalHashMap.put("DOC_SUBMIT_MESSAGE", c.getString(6).toString());
				internalHashMap.put(ColumnTable.formType, c.getString(7).toString());
				internalHashMap.put("DOC_ID", c.getString(8).toString());
				internalHashMap.put(ColumnTable.dotFormPost, c.getString(9).toString());
				internalHashMap.put("DOC_NAME", c.getString(10).toString());
				
				Log.v("Debug","user:  "+c.getString(0).toString()+"  module:  "+c.getString(1).toString());			
				Log.v("Debug","RECENT_REQ_MAX_DOC_ID:  "+c.getString(2).toString()+"  RECENT_REQ_TRACER_NO:  "+c.getString(3).toString());			
				Log.v("Debug","RECENT_REQ_DOC_SUBMIT_DATE:  "+c.getString(4).toString()+"  RECENT_REQ_STATUS:  "+c.getString(5).toString());			
				Log.v("Debug","RECENT_REQ_DOC_SUBMIT_MESSAGE"+c.getString(6).toString()+"  formType:  "+c.getString(7).toString());				
				Log.v("Debug","RECENT_REQ_FORM_ID:  "+c.getString(8).toString()+"  dotFormPost:  "+c.getString(9).toString());						
				Log.v("Debug","RECENT_REQ_DOC_NAME:  "+c.getString(10).toString());
				// Keyed by the double-formatted max_doc_no; because that column is the primary
				// key, no two rows collide here.
				recentRequestHashMap.put(c.getDouble(2)+"", internalHashMap);
			}while(c.moveToNext());
		}
		if (c != null && !c.isClosed())
			c.close();
		return recentRequestHashMap;
	}
	
	@SuppressWarnings("rawtypes")
	public HashMap getRecentRequestData(String userId,String module,String status)throws Throwable{
		HashMap<String,HashMap> recentRequestHashMap = new HashMap<String,HashMap>();
		String[] ColumnFilter = new String[] { ColumnTable.user ,ColumnTable.module,ColumnTable.maxDocNo,
				ColumnTable.trackerNo,ColumnTable.submitDate ,ColumnTable.status,ColumnTable.submittedResponse,
				ColumnTable.formType,ColumnTable.formId,ColumnTable.dotFormPost,ColumnTable.docName};
		
		String selectionClause = ColumnTable.user+" = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.status + " = ?";
		String[] selectionArgs = {userId,module,status};
		Cursor c = db.query(table_name, ColumnFilter, selectionClause, selectionArgs, null, null, ColumnTable.maxDocNo);
		if (c.moveToFirst()) {
			do{
				HashMap<String,String> internalHashMap = new HashMap<String, String>();
				internalHashMap.put(ColumnTable.user, c.getString(0).toString());
				internalHashMap.put(ColumnTable.module, c.getString(1).toString());
				internalHashMap.put("MAX_DOC_ID", c.getDouble(2)+"");
				internalHashMap.put("TRACER_NO", c.getString(3).toString());
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(Long.parseLong(c.getString(4).toString()));
				String date = cl.get(Calendar.DATE)+"/"+(cl.get(Calendar.MONTH)+1)+"/"+cl.get(Calendar.YEAR);
				internalHashMap.put("DOC_SUBMIT_DATE", date);
				internalHashMap.put("STATUS", c.getString(5).toString());
				internalHashMap.put("DOC_SUBMIT_MESSAGE", c.getString(6).toString());
				internalHashMap.put(ColumnTable.formType, c.getString(7).toString());
				internalHashMap.put("DOC_ID", c.getString(8).toString());
				internalHashMap.put(ColumnTable.dotFormPost, c.getString(9).toString());
				internalHashMap.put("DOC_NAME", c.getString(10).toString());
				recentRequestHashMap.put(c.getDouble(2)+"", internalHashMap);
			}while(c.moveToNext());
		}
		if (c != null && !c.isClosed())
			c.close();
		
		return recentRequestHashMap;
	}

	@SuppressWarnings("rawtypes")
	public HashMap getRecentRequestDataforMaxDocId(String userId,String module,String maxDocId)throws Throwable{
		HashMap<String, String> internalHashMap=new HashMap<String, String>();
		
		String[] ColumnFilter = new String[] { ColumnTable.user ,ColumnTable.module,ColumnTable.maxDocNo,
				ColumnTable.trackerNo,ColumnTable.submitDate ,ColumnTable.status,ColumnTable.submittedResponse,
				ColumnTable.formType,ColumnTable.formId ,ColumnTable.dotFormPost,ColumnTable.docName };
		
		String selectionClause = ColumnTable.user+" = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.maxDocNo + " = ?";
		String[] selectionArgs = {userId,module,maxDocId};
		 
		Cursor c = db.query(table_name, ColumnFilter, selectionClause, selectionArgs, null, null, ColumnTable.maxDocNo);
		if (c.moveToFirst()) {				
				internalHashMap.put(ColumnTable.user, c.getString(0).toString());
				internalHashMap.put(ColumnTable.module, c.getString(1).toString());
				internalHashMap.put("MAX_DOC_ID", c.getDouble(2)+"");
				internalHashMap.put("TRACER_NO", c.getString(3).toString());
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(Long.parseLong(c.getString(4).toString()));
				String date = cl.get(Calendar.DATE)+"/"+(cl.get(Calendar.MONTH)+1)+"/"+cl.get(Calendar.YEAR);
				internalHashMap.put("DOC_SUBMIT_DATE", date);
				
				internalHashMap.put("STATUS", c.getString(5).toString());
				internalHashMap.put("DOC_SUBMIT_MESSAGE", c.getString(6).toString());
				internalHashMap.put(ColumnTable.formType, c.getString(7).toString());
				internalHashMap.put("DOC_ID", c.getString(8).toString());
				
				internalHashMap.put(ColumnTable.dotFormPost, c.getString(9).toString());
				internalHashMap.put("DOC_NAME", c.getString(10).toString());
				
		}else{
			// No match gives null rather than an empty map, so callers must check for null, unlike
			// the other readers, which return an empty map.
			internalHashMap = null;
		}
		if (c != null && !c.isClosed())
			c.close();
		return internalHashMap;
	}
	
	@SuppressWarnings("rawtypes")
	public HashMap getOfflineRecentRequestData(String userId,String module,String formId)throws Throwable{
		HashMap<String, HashMap> recentRequestHashMap = new HashMap<String,HashMap>();
		String[] ColumnFilter = new String[] { ColumnTable.user ,ColumnTable.module,ColumnTable.maxDocNo,
				ColumnTable.trackerNo,ColumnTable.submitDate ,ColumnTable.status,ColumnTable.submittedResponse,
				ColumnTable.formType,ColumnTable.formId,ColumnTable.dotFormPost,ColumnTable.docName };
		
		String selectionClause = ColumnTable.user+" = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.formId + " = ?";
		String[] selectionArgs = {userId,module,formId};
		 
		Cursor c = db.query(table_name, ColumnFilter, selectionClause, selectionArgs, null, null, ColumnTable.maxDocNo);
				
		if (c.moveToFirst()) {				
			do{
				HashMap<String,String> internalHashMap = new HashMap<String, String>();
				internalHashMap.put(ColumnTable.user, c.getString(0).toString());
				internalHashMap.put(ColumnTable.module, c.getString(1).toString());
				internalHashMap.put("MAX_DOC_ID", c.getDouble(2)+"");
				internalHashMap.put("TRACER_NO", c.getString(3).toString());
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(Long.parseLong(c.getString(4).toString()));
				String date = cl.get(Calendar.DATE)+"/"+(cl.get(Calendar.MONTH)+1)+"/"+cl.get(Calendar.YEAR);
				internalHashMap.put("DOC_SUBMIT_DATE", date);
				internalHashMap.put("STATUS", c.getString(5).toString());
				internalHashMap.put("DOC_SUBMIT_MESSAGE", c.getString(6).toString());
				internalHashMap.put(ColumnTable.formType, c.getString(7).toString());
				internalHashMap.put("DOC_ID", c.getString(8).toString());
				internalHashMap.put(ColumnTable.dotFormPost, c.getString(9).toString());
				internalHashMap.put("DOC_NAME", c.getString(10).toString());
				recentRequestHashMap.put(c.getDouble(2)+"", internalHashMap);
			}while(c.moveToNext());
		}
		if (c != null && !c.isClosed())
			c.close();
		
		return recentRequestHashMap;
	}

	/**
	 * Public column names. The readers also use several of them directly as inner map keys, so
	 * renaming one changes what callers read.
	 */
	public static class ColumnTable {
		public static String user = "user";
		public static String module = "module";
		public static String maxDocNo = "max_doc_no";
		public static String trackerNo ="tracker_no";
		public static String submitDate = "submit_date";
		public static String status = "status";
		public static String submittedResponse="submitted_response";
		public static String formType = "form_type";
		public static String formId = "form_id";
		
		public static String dotFormPost = "dot_form_post";
		public static String docName="doc_name";
		
	}

}
