/*
 * Stores dealer accumulation data in a local SQLite database: one master row per transaction,
 * keyed by an autoincrement TR_ID, and any number of PIN rows in a second table that point back to
 * it by TR_ID. Before the helper is built, a database file found in the app's external files
 * directory is moved into the internal database path. Each write method opens the writable handle
 * into the shared database field, runs one insert, update or delete, and closes it again. The read
 * methods load rows into string arrays or DealerRecord lists. A master row's STATUS and SMS_CODE
 * decide whether it is listed as pending.
 */
package app.dealer2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorvivio.dealerapp.DealerRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccumulationDatabase extends SQLiteOpenHelper {

    /**
     * Shared handle; every method that reads this field assigns it earlier in the same call, so
     * none depends on a handle left open by another method.
     */
    private SQLiteDatabase database;
    /**
     * Last value read by getMaxTrId; it keeps its earlier value when that query yields no row.
     */
    public int maxTrId;

    JSONArray tempArray1 = new JSONArray();
    JSONArray tempArray2 = new JSONArray();
    JSONObject tempObject1 = new JSONObject();
    JSONObject tempObject2 = new JSONObject();
    JSONObject tempObject3 = new JSONObject();
    JSONArray tempArray3 = new JSONArray();
    String pendingString = null;

    String createTabLoginSql = "CREATE" + " TABLE tbl_tab_login" +
            "(TAB_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
            "TAB_NUMBER TEXT ," +
            "PASSWORD TEXT )";

    /**
     * Column order here fixes the positions read by index in getPendingMasterAccumulations: 0 is
     * TR_ID, 5 SMS_CODE, 7 STATUS, 11 REMARK. PIN_COUNT is declared TEXT, so the int passed by
     * insertMasterAccumulation is stored as text.
     */
    String createMasterAccumulationsSql= "CREATE" + " TABLE tbl_master_accumulations" +
            "(TR_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
            "RET_MOB_NUMBER TEXT ," +
            "ELEC_MOB_NUMBER TEXT ," +
            "PIN_COUNT TEXT ," +
            "DATE TEXT ," +
            "SMS_CODE TEXT ," +
            "TAB_NUMBER TEXT ," +
            "STATUS TEXT ," +
            "RET_ENVELOPE_NUMBER TEXT ," +
            "ELEC_ENVELOPE_NUMBER TEXT ," +
            "TOTAL_COUPAN TEXT ," +
            "REMARK TEXT )";

    /**
     * Each PIN row refers to its master row through TR_ID, but no foreign key is declared, so
     * removing a whole transaction takes both delete methods.
     */
    String createRetailersAccumulationSql = "CREATE" + " TABLE tbl_retailers_accumulation" +
            "(PIN_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
            "RETMOB_NUMBER TEXT ," +
            "ELECMOB_NUMBER TEXT ," +
            "PIN_NUMBER TEXT ," +
            "DATE TEXT ," +
            "SMS_CODE TEXT ," +
            "TR_ID INTEGER )";

    String createBankDetailsSql = "CREATE" + " TABLE tbl_bank_details" +
            "(BANK_DETAIL_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
            "USER_MOBILE_NUMBER TEXT ," +
            "BANK_AC_NUMBER TEXT ," +
            "BANK_IFSC_CODE TEXT ," +
            "BANK_NAME TEXT ," +
            "BANK_ADDRESS TEXT ," +
            "Ac_HOLDER_NAME TEXT ," +
            "AADHAR_NUMBER TEXT ," +
            "PAN_NUMBER TEXT ," +
            "BLANK_CHEQUE TEXT )";

    public AccumulationDatabase(Context context) {
        // databaseName runs before the superclass gets the name, so any move from external storage
        // finishes before the file is opened. A device holding a lower schema version than 2 goes
        // through onUpgrade.
        super(context, databaseName(context), null, 2);
    }

    /**
     * Always returns the same file name; the copy happens only when no internal file exists yet
     * and an external one does.
     */
    private static String databaseName(Context context) {
        String name = "dealerdatabase.db";
        File internal = context.getDatabasePath(name);
        File externalDir = context.getExternalFilesDir(null);
        if (!internal.exists() && externalDir != null) {
            File external = new File(externalDir, name);
            if (external.exists()) {
                File parent = internal.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // Copies in 8192-byte chunks until read reports end of stream.
                try (InputStream in = new FileInputStream(external);
                     OutputStream out = new FileOutputStream(internal)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // On a failed copy the partial internal file is removed and the external file
                    // is kept, so the move is tried again on the next construction, while the
                    // helper opens a new internal database for now.
                    Log.e("AccumulationDatabase", "Moving database failed", e);
                    internal.delete();
                    return name;
                }
                // The external file and its rollback journal are deleted only after the copy has
                // finished.
                external.delete();
                new File(externalDir, name + "-journal").delete();
            }
        }
        return name;
    }

    /**
     * Inserts one master row and closes the handle; the new TR_ID is logged but not returned, and
     * getMaxTrId can read it back afterwards.
     */
    public void insertMasterAccumulation( String retMobNumber, String elecMobNumber,
                                          int pinCount, String date,
                                          String smsCode, String tabNumber,
                                          String status, String retEnvelopeNumber,
                                          String elecEnvelopeNumber, String totalCoupan,
                                          String remark) {

        openWritableDatabase();
        Log.d("Table Created Successfully", "tbl_master_accumulations");
        ContentValues values = new ContentValues();
        values.put("RET_MOB_NUMBER", retMobNumber);
        values.put("ELEC_MOB_NUMBER", elecMobNumber);
        values.put("PIN_COUNT", pinCount);
        values.put("DATE", date);
        values.put("SMS_CODE", smsCode);
        values.put("TAB_NUMBER", tabNumber);
        values.put("STATUS", status);
        values.put("RET_ENVELOPE_NUMBER", retEnvelopeNumber);
        values.put("ELEC_ENVELOPE_NUMBER", elecEnvelopeNumber);
        values.put("TOTAL_COUPAN", totalCoupan);
        values.put("REMARK", remark);
        // insert returns -1 on failure, which is only logged here.
        long rowId = database.insert("tbl_master_accumulations", (String)null, values);
        Log.i("Insert",""+ rowId);
        database.close();
    }

    /**
     * Adds a single PIN row tied to the master transaction trId, so a transaction with several
     * PINs needs one call per PIN.
     */
    public void insertRetailerAccumulation( String retMobNumber, String elecMobNumber,
                                            String pinNumber, String date,
                                            String smsCode, int trId) {
        openWritableDatabase();

        Log.d("Table Created Successfully", "tbl_retailers_accumulation");
        final ContentValues values = new ContentValues();
        values.put("RETMOB_NUMBER", retMobNumber);
        values.put("ELECMOB_NUMBER", elecMobNumber);
        values.put("PIN_NUMBER", pinNumber);
        values.put("DATE", date);
        values.put("SMS_CODE", smsCode);
        values.put("TR_ID", trId);
        long rowId = database.insert("tbl_retailers_accumulation", (String) null, values);
        Log.i("Insert",""+ rowId);
        database.close();
    }

    /**
     * Removes every PIN row of the transaction; trId is bound as a query argument rather than
     * joined into the SQL.
     */
    public void deleteRetailerAccumulation(String trId) {
        openWritableDatabase();
        String sqlQuery = "DELETE FROM tbl_retailers_accumulation where TR_ID= ?";
        getReadableDatabase().execSQL(sqlQuery, new Object[]{trId});
        close();
    }

    /**
     * Removes the master row only; its PIN rows stay until deleteRetailerAccumulation is called
     * with the same trId.
     */
    public void deleteMasterAccumulation(String trId) {
        openWritableDatabase();
        String sqlQuery = "DELETE FROM tbl_master_accumulations where TR_ID= ?";
        getReadableDatabase().execSQL(sqlQuery, new Object[]{trId});
        close();
    }

    /**
     * Collects PIN_NUMBER from every PIN row whose SMS_CODE is exactly 'otp', across all
     * transactions. Returns an empty array when none match and null when the query or the reading
     * throws.
     */
    public String[] getOtpPinNumbers() {
        database = this.getReadableDatabase();
        try{
            String[] pinNumbers = new String[0];
            Cursor cursor = this.database.rawQuery("SELECT PIN_NUMBER FROM tbl_retailers_accumulation WHERE SMS_CODE = 'otp'", (String[])null);
            if (cursor != null && cursor.moveToFirst()){
                // getCount sizes the array, so the do-while fills indices 0 to count-1; with 3
                // rows, i ends at 3.
                pinNumbers = new String[cursor.getCount()];
                int i = 0;
                do{
                    pinNumbers[i] = cursor.getString(0);
                    i++;
                }while (cursor.moveToNext());
            }
            cursor.close();
            return pinNumbers;
        } catch( Exception e ){
            return null;
        }
    }

    /**
     * Same pattern as getOtpPinNumbers but limited to one transaction: with trId "7" it returns
     * the PIN numbers of rows whose TR_ID is 7, an empty array for none, and null on any
     * exception.
     */
    public String[] getPinNumbersByTrId(String trId) {
        database = this.getReadableDatabase();
        try{
            String[] pinNumbers = new String[0];
            String sqlQuery = "SELECT PIN_NUMBER FROM tbl_retailers_accumulation where TR_ID= ?";
            Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(trId)});
            if (cursor != null && cursor.moveToFirst()){
                pinNumbers = new String[cursor.getCount()];
                int i = 0;
                do{
                    pinNumbers[i] = cursor.getString(0);
                    i++;
                }while (cursor.moveToNext());
            }
            cursor.close();
            return pinNumbers;
        } catch( Exception e ){
            return null;
        }
    }

    /**
     * Counts by loading the whole table through SELECT *; table goes into the SQL text as is, so
     * it has to be a plain table name. The helper is closed afterwards.
     */
    public int countRows(String table){
        this.database = this.getReadableDatabase();
        Cursor cursor = this.database.rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        this.close();
        return count;
    }

    /**
     * Lists master rows not marked 'Completed' whose SMS_CODE is 'otp', newest TR_ID first; a null
     * retMobNumber drops the retailer filter. Rows with a NULL STATUS are left out, since NULL !=
     * 'Completed' is not true in SQL.
     */
    public List getPendingMasterAccumulations(String retMobNumber) {
        String query;
        String[] args = null;
        if (retMobNumber==null){
            query="SELECT * FROM tbl_master_accumulations" +
                     " where STATUS != 'Completed' AND SMS_CODE ='otp' order by TR_ID DESC  ";
        } else {
            query ="SELECT * FROM tbl_master_accumulations "
                      + "where STATUS != 'Completed' AND SMS_CODE ='otp' AND RET_MOB_NUMBER = ?"
                      + " order by TR_ID DESC  ";
            args = new String[]{retMobNumber};
        }

        Cursor cursor = this.getWritableDatabase().rawQuery(query, args);
        ArrayList list = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position from SELECT *, so DATE (4), both envelope numbers
                // (8, 9) and TOTAL_COUPAN (10) are not copied into the record.
                DealerRecord record = new DealerRecord();
                record.setTrId(cursor.getString(0));
                record.setRetailerMobile(cursor.getString(1));
                record.setElectricianMobile(cursor.getString(2));
                record.setPinCount(cursor.getString(3));
                record.setSmsCode(cursor.getString(5));
                record.setTabNumber(cursor.getString(6));
                record.setStatus(cursor.getString(7));
                record.setRemark(cursor.getString( 11));
                list.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.v("TAG", "ONCREATE");
        database.execSQL(this.createTabLoginSql);
        database.execSQL(createMasterAccumulationsSql);
        database.execSQL(createRetailersAccumulationSql);
        database.execSQL(createBankDetailsSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.v("TAG", "onUpgrade");
        database.execSQL("DROP TABLE IF EXISTS tbl_tab_login");
        database.execSQL("DROP TABLE IF EXISTS tbl_master_accumulations");
        database.execSQL("DROP TABLE IF EXISTS tbl_retailers_accumulation");
        database.execSQL("DROP TABLE IF EXISTS tbl_bank_details");
        // Rebuild the schema after dropping the old tables
        onCreate(database);
    }

    /**
     * Returns the largest TR_ID in the master table and also keeps it in maxTrId; the aggregate
     * yields a single row, so the ORDER BY does not affect the result.
     */
    public int getMaxTrId() {
        this.database = this.getReadableDatabase();
        String maxTrIdQuery = "SELECT MAX(TR_ID) FROM tbl_master_accumulations order by TR_ID DESC";
        Cursor cursor = database.rawQuery(maxTrIdQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            this.maxTrId = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return maxTrId;
    }

    /**
     * Points the shared database field at a writable handle and returns this, so calls can be
     * chained.
     */
    public AccumulationDatabase openWritableDatabase () {
        database = this.getWritableDatabase();
        return this;
    }

    /**
     * Sets SMS_CODE on all PIN rows of the transaction; any value other than 'otp' removes those
     * rows from getOtpPinNumbers.
     */
    public void updateRetailerSmsCode(String trId, String smsCode) {
        openWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("SMS_CODE", smsCode);
        database.update("tbl_retailers_accumulation", values, "TR_ID=?", new String[]{trId});
        close();
    }

    /**
     * Updates SMS_CODE and STATUS of the one master row with this TR_ID; STATUS 'Completed' or an
     * SMS_CODE other than 'otp' drops it from getPendingMasterAccumulations.
     */
    public void updateMasterStatus(String trId, String smsCode, String status) {
        openWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("SMS_CODE", smsCode);
        values.put("STATUS", status);
        database.update("tbl_master_accumulations", values, "TR_ID=?", new String[]{trId});
        close();
    }

}
