/*
 * Keeps one text payload per lookup key in a table of the shared SQLite file xmwcs.db. getInstance
 * builds a single helper. Its constructor opens the writable database on a worker thread, creates
 * the table if it is absent and compiles the insert once. putSearchData and getModuleData then
 * both address rows by the key and searchId strings joined together.
 */
package com.norbetix.lorvivio.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class ModuleStoreDB extends SQLiteOpenHelper implements Runnable {
	private static ModuleStoreDB sqlitedb;
	private static final String table_name = "ModuleStoreDB";
	private static final int DB_VERSION = 1;
	Context context;
	Thread t;
	private SQLiteDatabase db;
	SQLiteStatement insert;

	private static final String INSERT ="insert into " + table_name + " ("
		+ ColumnTable.key + "," + ColumnTable.moduleData + ") values (?,?)";

	private ModuleStoreDB(Context context) {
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

		// onCreate is empty, so the table is created here on every construction, and IF NOT EXISTS
		// makes each repeat harmless. This runs only after the join, once run has assigned db.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table_name + " ( "
			+ ColumnTable.key + " String, "
			+ ColumnTable.moduleData + " String)");

		// Compiled once and reused by every putSearchData call, whose binds replace the values of
		// the previous call.
		insert = db.compileStatement(INSERT);
	}

	@Override
	public void run() {
		db = this.getWritableDatabase();
	}

	/**
	 * Built lazily on the first call, which keeps that call's context; later calls return the same
	 * instance whatever context they pass.
	 */
	public static ModuleStoreDB getInstance(Context context){
		if(sqlitedb == null){
			sqlitedb = new ModuleStoreDB(context);
		}
		return sqlitedb;
		
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + table_name);
		onCreate(db);
	}
	
	/**
	 * The row key is key and searchId joined with no separator, and getModuleData rebuilds it the
	 * same way. Nothing makes key unique, so a second call with the same pair first removes the earlier row.
	 */
	public void putSearchData(String key,String searchId,String jsonObjectString)throws Throwable{
		db.delete(table_name, ColumnTable.key + " = ?", new String[] { key+searchId });
		insert.bindString(1, key+searchId);
		insert.bindString(2, jsonObjectString);
		insert.execute();
	}
	
	public String getModuleData(String key,String searchId)throws Throwable{
		String jsonObjectString = null;
		String[] ColumnFilter = new String[] { ColumnTable.key ,ColumnTable.moduleData};
		
		String selectionClause = ColumnTable.key + " = ?";
		String[] selectionArgs = {key+searchId};

		Cursor c = db.query(table_name, ColumnFilter, selectionClause, selectionArgs, null, null, null);
		// Column index 1 is moduleData because of ColumnFilter's order. With no match the result
		// stays null, and with several matches only the first row is read.
		if (c.moveToFirst()) {
				jsonObjectString = c.getString(1).toString();
				c.close();
		}else{
			if (c != null && !c.isClosed())
				c.close();
		}
		return jsonObjectString;
	}
	
	static class ColumnTable {
		private static String key = "key";
		private static String moduleData = "moduleData";
	}
}
