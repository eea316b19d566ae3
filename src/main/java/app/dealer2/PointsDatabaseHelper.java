/*
 * Stores loyalty data in an SQLite database on the device. Accumulation rows go in Test,
 * redemption rows go in Test1, and a date and dcode pair goes in tabledate, with scheme balances
 * in scheme. Most read methods match a date column by substring and copy one column of the result
 * into a String array, which holds a single placeholder entry when nothing matches. Methods call
 * getWritableDatabase and most store the handle in the shared db field. Insert and clear methods
 * close that handle, so the next call opens a new one.
 */
package app.dealer2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigDecimal;

public class PointsDatabaseHelper extends SQLiteOpenHelper {
	public static String DATABASE_NAME = "havellsdatabase.db";
	/**
	 * Assigned only inside onCreate each time it runs and read by nothing else in this class.
	 */
	private static String createAccumulationTable, createVersionTable,
			createRedemptionTable, createCredentialsTable,
			createTableDateTable, createSchemeTable;
	/**
	 * Shared handle reassigned by almost every method; a method that closes it leaves the field
	 * pointing at a closed database until the next getWritableDatabase call.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Replaced with a fresh ContentValues by each insert method before filling, so no column
	 * carries over from an earlier insert call.
	 */
	private ContentValues accumulationValues, redemptionValues;

	public PointsDatabaseHelper(Context mContext) {
		// Schema version 2; opening a database stored with a lower version makes the framework run
		// onUpgrade, which discards all rows.
		super(mContext, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is declared text, so numbers put by the insert methods are kept as text and
		// the sum and round queries depend on SQLite converting that text back to numbers.
		createAccumulationTable = "create table Test (pk_accid text,mobile text,scheme text,pr_division text,pr_category text,pins text,points text,sales_value text,accdate text)";
		createRedemptionTable = "create table Test1(pk_redid text,mobile text,scheme1 text,product text,points text,red_date text)";
		createVersionTable = "create table tvesrion(colver text)";
		createCredentialsTable = "create table credentials(mobile text,pass text,os_version text,app_version text,imei text,pass_date text)";
		createTableDateTable = "create table tabledate(date text,dcode text)";
		createSchemeTable = "create table scheme(sname text,sbalance text,scode text)";
		db.execSQL(createAccumulationTable);
		db.execSQL(createRedemptionTable);
		db.execSQL(createVersionTable);
		db.execSQL(createCredentialsTable);
		db.execSQL(createTableDateTable);
		db.execSQL(createSchemeTable);
		System.out.println("Table is created...........................!");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("PRAGMA FOREIGN_KEYS=ON "); /* Fk implemented */
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drops succeed even when a table is absent; onCreate then rebuilds all
		// six tables empty, so no data survives an upgrade.
		db.execSQL("DROP TABLE IF EXISTS Test");
		db.execSQL("DROP TABLE IF EXISTS Test1");
		db.execSQL("DROP TABLE IF EXISTS tvesrion");
		db.execSQL("DROP TABLE IF EXISTS tabledate");
		db.execSQL("DROP TABLE IF EXISTS credentials");
		db.execSQL("DROP TABLE IF EXISTS scheme");
		onCreate(db);
	}

	/**
	 * Sums accumulation points per distinct division and scheme pair for dates containing
	 * acc_date, rounded to two places; for example points 1.234 and 2 in one group give 3.23.
	 */
	public String[] getTotalPoints(String acc_date) {
		try {
			db = this.getWritableDatabase();
			// Returned unchanged as the single entry 0.0 when no row matches.
			String[] points = { "0.0" };
			String str_query = "select round(sum(points),2) from Test where accdate "
					+ "like ?"
					+ " "
					+ "group by pr_division,scheme";
			// The pattern wraps acc_date in percent signs, so any date containing it matches; an
			// empty string matches every row, and percent or underscore inside acc_date act as
			// wildcards.
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			if (cursor != null && cursor.moveToFirst()) {
				// Sized from the row count, so the array has exactly one slot per group.
				points = new String[cursor.getCount()];
				int i = 0;
				do {
					points[i] = cursor.getString(0);
					i++;
				} while (cursor.moveToNext());
			}
			cursor.close();
			return points;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * One rounded point total per product among redemptions whose red_date contains red_date;
	 * returns null if anything in the query or copy throws.
	 */
	public String[] getRedemptionPoints(String red_date) {
		try {
			db = this.getWritableDatabase();
			String[] products = { "0.0" };
			String str_query = "select round(sum(points),2) from Test1 where red_date "
					+ "like ?"
					+ " "
					+ "group by product";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + red_date + "%" });
			if (cursor != null && cursor.moveToFirst()) {
				products = new String[cursor.getCount()];
				int i = 0;
				do {
					products[i] = cursor.getString(0);
					i++;
				} while (cursor.moveToNext());
			}
			cursor.close();
			return products;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns one scheme1 per product group; because scheme1 is neither grouped nor aggregated,
	 * SQLite takes it from one row of that group.
	 */
	public String[] getRedemptionSchemesGrouped(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] schemes = { "No Redemption" };
			String str_query = "select scheme1 from Test1 where red_date"
					+ " like ?" + " " + "group by product";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				schemes = new String[cursor.getCount()];
				int i = 0;
				do {
					// replaceAll treats the text as a regex, but it holds no special characters,
					// so only the literal T00:00:00 is removed, turning xT00:00:00 into x.
					schemes[i] = cursor.getString(0).replaceAll(
							"T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			// Reached only when no exception occurred; failures print the trace and fall through
			// to the null return below.
			return schemes;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists each distinct redeemed product whose red_date contains the argument, or the single
	 * entry No Redemption.
	 */
	public String[] getRedemptionProductsGrouped(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] products = { "No Redemption" };
			String str_query = "select product from Test1 where red_date like ?"
					+ " " + "group by product";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				products = new String[cursor.getCount()];
				int i = 0;
				do {
					products[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return products;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists scheme once per distinct division and scheme pair, using the same grouping as
	 * getTotalPoints and getTotalSalesValue.
	 */
	public String[] getSchemesGrouped(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] schemes = { "Empty" };
			String str_query = "select scheme from Test where accdate like ?"
					+ " " + "group by pr_division,scheme";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				schemes = new String[cursor.getCount()];
				int i = 0;
				do {
					schemes[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return schemes;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every row returned satisfies pr_division equal to divisionName, so each entry is that name
	 * and the array length is the count of matching accumulation rows.
	 */
	public String[] getDivisionNamesByScheme(String acc_date,
			String divisionName, String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] divisions = { "No Accumulation" };
			String str_query = "select pr_division from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			// String.valueOf turns a null divisionName or schemeName into the text null, which
			// then matches only rows holding that literal text.
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				divisions = new String[cursor.getCount()];
				int i = 0;
				do {
					divisions[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return divisions;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns pr_category of every accumulation row matching the date pattern, division and
	 * scheme, one entry per row with no grouping.
	 */
	public String[] getCategoryNamesByScheme(String acc_date,
			String divisionName, String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] cat_names = { "No Accumulation" };
			String str_query = "select pr_category from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				cat_names = new String[cursor.getCount()];
				int i = 0;
				do {
					cat_names[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return cat_names;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same filter as getDivisionNamesByScheme, returning pr_division for each matching row, or No
	 * Accumulation when none match.
	 */
	public String[] getDivisionNames(String acc_date, String divisionName,
			String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] divisions = { "No Accumulation" };
			String str_query = "select pr_division from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				divisions = new String[cursor.getCount()];
				int i = 0;
				do {
					divisions[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return divisions;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Category per matching row for the date pattern, division and scheme; null on any exception.
	 */
	public String[] getCategoryNames(String acc_date, String divisionName,
			String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] cat_names = { "No Accumulation" };
			String str_query = "select pr_category from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				cat_names = new String[cursor.getCount()];
				int i = 0;
				do {
					cat_names[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return cat_names;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the raw points text of each matching row in row order, not a sum.
	 */
	public String[] getPoints(String acc_date, String divisionName,
			String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] points = { "No Accumulation" };
			String str_query = "select points from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				points = new String[cursor.getCount()];
				int i = 0;
				do {
					points[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return points;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Divisions per distinct division and scheme pair, defaulting to No Accumulation when no dates
	 * match.
	 */
	public String[] getDivisionsGroupedDefault(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] divisions = { "No Accumulation" };
			String str_query = "select pr_division from Test where accdate like ?"
					+ " " + "group by pr_division,scheme";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				divisions = new String[cursor.getCount()];
				int i = 0;
				do {
					divisions[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return divisions;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Same query as getDivisionsGroupedDefault; only the placeholder returned for no rows differs,
	 * here Handling Charges.
	 */
	public String[] getDivisionsGrouped(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] divisions = { "Handling Charges" };
			String str_query = "select pr_division from Test where accdate like ?"
					+ " " + "group by pr_division,scheme";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				divisions = new String[cursor.getCount()];
				int i = 0;
				do {
					divisions[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return divisions;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Division of every accumulation row whose accdate contains acc_date, ungrouped, so a division
	 * repeats once per row.
	 */
	public String[] getDivisionsByDate(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] divisions = { "No Accumulation" };
			String str_query = "select pr_division from Test where accdate "
					+ "like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				divisions = new String[cursor.getCount()];
				int i = 0;
				do {
					divisions[i] = cursor.getString(0).replaceAll(
							"T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return divisions;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Reads the points column of Test, one entry per accumulation row matching the date pattern.
	 */
	public String[] getTotalRedemptionPoints(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] points = { "No Accumulation" };
			String str_query = "select points from Test where accdate like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				points = new String[cursor.getCount()];
				int i = 0;
				do {
					points[i] = cursor.getString(0).replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return points;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * One category per matching accumulation row, in the same row filter as getDivisionsByDate.
	 */
	public String[] getCategoriesByDate(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] cat_names = { "No Accumulation" };
			String str_query = "select pr_category from Test where accdate like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				cat_names = new String[cursor.getCount()];
				int i = 0;

				do {
					cat_names[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return cat_names;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Raw sales_value text for each accumulation row matching the date pattern, ungrouped.
	 */
	public String[] getSalesValuesByDate(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] salesValues = { "No Accumulation" };
			String str_query = "select sales_value from Test where accdate like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				salesValues = new String[cursor.getCount()];
				int i = 0;
				do {
					salesValues[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return salesValues;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Sales values for rows matching the date pattern, division and scheme, one per row.
	 */
	public String[] getSalesValues(String acc_date, String divisionName,
			String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] salesValues = { "No Accumulation" };
			String str_query = "select sales_value from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				salesValues = new String[cursor.getCount()];
				int i = 0;
				do {
					salesValues[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return salesValues;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Scheme of each accumulation row whose accdate contains acc_date; unlike getSchemesGrouped
	 * there is no grouping.
	 */
	public String[] getSchemesByDate(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] schemes = { "Empty" };
			String str_query = "select scheme from Test where accdate like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				schemes = new String[cursor.getCount()];
				int i = 0;
				do {
					schemes[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return schemes;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Because the filter requires scheme to equal schemeName, each entry equals schemeName and the
	 * length counts matching rows.
	 */
	public String[] getSchemesFiltered(String acc_date, String divisionName,
			String schemeName) {
		try {
			db = this.getWritableDatabase();
			String[] schemes = { "Empty" };
			String str_query = "select scheme from Test where accdate like ?"
					+ " AND pr_division=?"
					+ " AND scheme=?";
			Cursor cursor = db.rawQuery(str_query, new String[] {
					"%" + acc_date + "%", String.valueOf(divisionName),
					String.valueOf(schemeName) });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				schemes = new String[cursor.getCount()];
				int i = 0;
				do {
					schemes[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return schemes;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sums sales_value per division and scheme pair for matching dates, without rounding.
	 */
	public String[] getTotalSalesValue(String acc_date) {
		try {
			db = this.getWritableDatabase();
			String[] sales_values = { "0.0" };
			String str_query = "select sum(sales_value) from Test where accdate like ?"
					+ " group by pr_division,scheme";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + acc_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				sales_values = new String[cursor.getCount()];
				int i = 0;
				do {
					// Going through BigDecimal and toPlainString avoids exponent notation: a sum
					// of 15000000 parses to the double 1.5E7, which prints as 15000000.
					sales_values[i] = BigDecimal.valueOf(
							Double.parseDouble(cursor.getString(0)))
							.toPlainString();
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return sales_values;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Product of each redemption row whose red_date contains red_date, one per row.
	 */
	public String[] getRedemptionProducts(String red_date) {
		try {
			db = this.getWritableDatabase();
			String[] red_products = { "No Accumulation" };
			String str_query = "select product from Test1 where red_date like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + red_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				red_products = new String[cursor.getCount()];
				int i = 0;
				do {
					red_products[i] = cursor.getString(0).replaceAll(
							"T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return red_products;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Points of each matching redemption row as stored text, without summing.
	 */
	public String[] getRedemptionPointsByDate(String red_date) {
		try {
			db = this.getWritableDatabase();
			String[] red_products = { "No Accumulation" };
			String str_query = "select points from Test1 where red_date like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + red_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				red_products = new String[cursor.getCount()];
				int i = 0;
				do {
					red_products[i] = cursor.getString(0).replaceAll(
							"T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return red_products;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Scheme1 of each matching redemption row, ungrouped.
	 */
	public String[] getRedemptionSchemes(String red_date) {
		try {
			db = this.getWritableDatabase();
			String[] red_schemes = { "No Accumulation" };
			String str_query = "select scheme1 from Test1 where red_date like ?";
			Cursor cursor = db.rawQuery(str_query,
					new String[] { "%" + red_date + "%" });
			try {
			if (cursor != null && cursor.moveToFirst()) {
				red_schemes = new String[cursor.getCount()];
				int i = 0;
				do {
					red_schemes[i] = cursor.getString(0).replaceAll(
							"T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return red_schemes;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * getWritableDatabase runs outside the try, so a failure to open propagates, while query
	 * failures return null.
	 */
	public String getDate() {
		String date = null;
		String selectQuery = "SELECT date FROM tabledate";
		db = this.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Overwritten on each row, so the last row read wins; with no rows the method
					// returns null.
					date = cursor.getString(0);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			return null;
		}
		return date;
	}

	/**
	 * Falls back to No_dcode when tabledate is empty; like getDate it keeps the value of the last
	 * row read.
	 */
	public String getDcode() {
		String dcode = "No_dcode";
		String Query = "SELECT dcode FROM tabledate";
		db = this.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery(Query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Looks the column up by name; the query selects only dcode, so the index is
					// 0.
					dcode = cursor.getString(cursor.getColumnIndex("dcode"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		}
		return dcode;
	}

	/*
	 * this method is used for inserting the data into the Accumulation table
	 */

	public void insertAccumulation(int pkacc_id, String mobile, String scheme,
			String pr_division, String pr_category, int pins, double points,
			Double sales_value, String accdate1) {
		// Catching and rethrowing leaves the SQLException to the caller exactly as if there were
		// no try.
		try {
			db = this.getWritableDatabase();
		} catch (SQLException e) {
			throw e;
		}
		accumulationValues = new ContentValues();
		accumulationValues.put("pk_accid", pkacc_id);
		accumulationValues.put("mobile", mobile);
		accumulationValues.put("scheme", scheme);
		accumulationValues.put("pr_division", pr_division);
		accumulationValues.put("pr_category", pr_category);
		accumulationValues.put("pins", pins);
		// A null Double is put as SQL NULL; the int and double values are stored as text because
		// of the column types.
		accumulationValues.put("sales_value", sales_value);
		accumulationValues.put("points", points);
		accumulationValues.put("accdate", accdate1);
		// The insert result is ignored, so a failed insert goes unreported to the caller; the
		// handle is then closed.
		db.insert("Test", null, accumulationValues);
		db.close();
	}

	/**
	 * Adds one date and dcode row each call; earlier rows are kept, and getDate and getDcode read
	 * the last one returned.
	 */
	public void insertTableDate(String dt, String dcode) {
		try {
			db = this.getWritableDatabase();
		} catch (SQLException e) {
			throw e;
		}
		accumulationValues = new ContentValues();
		accumulationValues.put("date", dt);
		accumulationValues.put("dcode", dcode);
		db.insert("tabledate", null, accumulationValues);
		db.close();
	}

	/**
	 * Appends a scheme row; clearSchemes removes all of them.
	 */
	public void insertScheme(String sname, String sbalance, String scode) {
		try {
			db = this.getWritableDatabase();
		} catch (SQLException e) {
			throw e;
		}
		accumulationValues = new ContentValues();
		accumulationValues.put("sname", sname);
		accumulationValues.put("sbalance", sbalance);
		accumulationValues.put("scode", scode);
		db.insert("scheme", null, accumulationValues);
		db.close();
	}

	/**
	 * An aggregate with no GROUP BY yields one row even on an empty table, with NULL as the sum;
	 * getString then returns null, replaceAll throws, and the catch returns null.
	 */
	public String[] getTotalBalance() {
		try {
			db = this.getWritableDatabase();
			// Empty array, kept only if the cursor has no first row.
			String[] tot_bal = {};
			String str_query = "select sum(sbalance) from scheme";
			Cursor cursor = db.rawQuery(str_query, null);
			try {
			if (cursor != null && cursor.moveToFirst()) {
				tot_bal = new String[cursor.getCount()];
				int i = 0;
				do {
					tot_bal[i] = cursor.getString(0).replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return tot_bal;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Scheme names in the order SQLite returns rows from scheme, or the single entry No
	 * Accumulation.
	 */
	public String[] getSchemeNames() {
		try {
			db = this.getWritableDatabase();
			String[] sch_names = { "No Accumulation" };
			String str_query = "select sname from scheme";
			Cursor cursor = db.rawQuery(str_query, null);
			try {
			if (cursor != null && cursor.moveToFirst()) {
				sch_names = new String[cursor.getCount()];
				int i = 0;
				do {
					sch_names[i] = cursor.getString(0)
							.replaceAll("T00:00:00", "");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return sch_names;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Balances read from the same table with no ordering, so they are not guaranteed to align with
	 * getSchemeNames.
	 */
	public String[] getSchemeBalances() {
		try {
			db = this.getWritableDatabase();
			String[] sch_bal = { "No Accumulation" };
			String str_query = "select sbalance from scheme";
			Cursor cursor = db.rawQuery(str_query, null);
			try {
			if (cursor != null && cursor.moveToFirst()) {
				sch_bal = new String[cursor.getCount()];
				int i = 0;
				do {
					sch_bal[i] = cursor.getString(0).replaceAll("T00:00:00",
							"");
					i++;
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
			return sch_bal;

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Deleting with a null where clause removes every accumulation row; only the delete and close
	 * are guarded, not the open.
	 */
	public void clearAccumulations() {
		db = this.getWritableDatabase();
		try {
			db.delete("Test", null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every redemption row; any failure, including opening, is printed and swallowed.
	 */
	public void clearRedemptions() {
		try {
			db = this.getWritableDatabase();
			db.delete("Test1", null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a local handle instead of the db field, so db keeps whatever it held before.
	 */
	public void clearSchemes() {
		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		try {
			String clearQuery = "delete from scheme";
			writableDatabase.execSQL(clearQuery);
			writableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the accumulation insert, an open failure here propagates without a catch.
	 */
	public void insertRedemption(int pk_redid, String mobile, String scheme,
			String product, Double points, String red_date) {
		db = this.getWritableDatabase();
		redemptionValues = new ContentValues();
		redemptionValues.put("pk_redid", pk_redid);
		redemptionValues.put("mobile", mobile);
		redemptionValues.put("scheme1", scheme);
		redemptionValues.put("product", product);
		redemptionValues.put("points", points);
		redemptionValues.put("red_date", red_date);
		db.insert("Test1", null, redemptionValues);
		db.close();
	}

	/**
	 * pk_redid sets the count; each other array must be at least as long, or an index exception
	 * ends the loop before the handle is closed.
	 */
	public void insertRedemptions(int pk_redid[], String mobile[],
			String product[], Double points[], String red_date[]) {
		db = this.getWritableDatabase();
		// One ContentValues serves every row; each put overwrites the same key, so every insert
		// sees only the current index values.
		redemptionValues = new ContentValues();
		for (int i = 0; i < pk_redid.length; i++) {
			// scheme1 is never put, so rows added here leave that column NULL.
			redemptionValues.put("pk_redid", pk_redid[i]);
			redemptionValues.put("mobile", mobile[i]);
			redemptionValues.put("product", product[i]);
			redemptionValues.put("points", points[i]);
			redemptionValues.put("red_date", red_date[i]);
			db.insert("Test1", null, redemptionValues);
		}
		db.close();
	}
}
