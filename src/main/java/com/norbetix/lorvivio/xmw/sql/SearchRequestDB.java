/*
 * Keeps a history of search entries per module and search id in the SearchRequest table of the
 * shared SQLite file xmwcs.db. getInstance returns a single instance whose constructor opens the
 * writable database on a worker thread, creates the table and compiles the insert. putSearchData
 * appends rows with an autoincrement id and a millisecond timestamp. getSearchRecords reads them
 * back newest first into a map from key_value to name_value.
 */
package com.norbetix.lorvivio.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

public class SearchRequestDB extends SQLiteOpenHelper implements Runnable {
	private static SearchRequestDB sqlitedb;
	private static final String table_name = "SearchRequest";
	private static final int DB_VERSION = 1;
	Context context;
	Thread t;
	private SQLiteDatabase db;
	SQLiteStatement insert;

	private static final String INSERT ="insert into " + table_name + " ("
		+ ColumnTable.module + "," + ColumnTable.search_id+ "," + ColumnTable.name_value+ ","
		+ ColumnTable.key_value+ "," + ColumnTable.date + "," + ColumnTable.id + ") values (?,?,?,?,?,?)";

	private SearchRequestDB(Context context) {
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

		db.execSQL("CREATE TABLE IF NOT EXISTS " + table_name + " ( "
			+ ColumnTable.module + " String, "
			+ ColumnTable.search_id + " String, "
			+ ColumnTable.name_value + " String, "
			+ ColumnTable.key_value + " String, "
			+ ColumnTable.date + " String, "
			+ ColumnTable.id + " Integer Primary Key Autoincrement)");

		insert = db.compileStatement(INSERT);
	}

	@Override
	public void run() {
		db = this.getWritableDatabase();
	}

	public static SearchRequestDB getInstance(Context context){
		if(sqlitedb == null){
			sqlitedb = new SearchRequestDB(context);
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
	 * Every call appends a row; nothing removes earlier entries for the same module and search id.
	 */
	public void putSearchData(String module,String searchId,String nameValue,String keyValue)throws Throwable{
		
		insert.bindString(1, module);
		insert.bindString(2, searchId);
		insert.bindString(3, nameValue);
		insert.bindString(4, keyValue);
		insert.bindString(5, ""+System.currentTimeMillis());	
		insert.execute();
	}
	
	public HashMap getSearchRecords(String module,String searchId,String size)throws Throwable{
		HashMap<String,String> searchHashMap = new HashMap<String,String>();
		
		String[] ColumnFilter = new String[] { ColumnTable.module ,ColumnTable.search_id,
				ColumnTable.key_value,ColumnTable.name_value ,ColumnTable.date,ColumnTable.id };
		
		String selectionClause = ColumnTable.module+" = ? AND " + ColumnTable.search_id + " = ?";
		String[] selectionArgs = {module,searchId};
		
		Cursor c = db.query(table_name, ColumnFilter, selectionClause, selectionArgs, null, null, ColumnTable.id);
		// newest records first, until the requested size is reached
		if (c.moveToLast()) {				
			do {
				// Index 2 is key_value and index 3 is name_value because of ColumnFilter's order.
				String key=c.getString(2).toString();
				String value=c.getString(3).toString();
				searchHashMap.put(key, value);
			}while((c.moveToPrevious())&&(searchHashMap.size()<Integer.parseInt(size)));
		}
		if (c != null && !c.isClosed())
			c.close();
		
		return searchHashMap;
	}

	static class ColumnTable {
		private static String module = "module";
		private static String search_id = "search_id";
		private static String name_value = "name_value";
		private static String key_value = "key_value";
		private static String date = "date";
		private static String id = "id";
	}
}
