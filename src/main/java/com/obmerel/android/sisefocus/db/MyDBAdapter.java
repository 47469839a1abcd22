/*
 * Wraps one SQLite database file that holds an alarm_log table and a stock table. A caller builds
 * the adapter, calls open() to get a writable handle in mDb, runs the insert, delete, select,
 * update or query methods, then calls close(). Every data method reads mDb, so open() must come
 * first. The generic methods act on TABLE_NAME, which defaults to stock and can be replaced
 * through the second constructor, while the alarm-log methods always name alarm_log. query(Uri)
 * maps a content-style URI to one of three fixed SQL statements.
 */
package com.obmerel.android.sisefocus.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyDBAdapter {
    
	/**
	 * Authority that every URI passed to query(Uri) must carry for it to match.
	 */
	public static String AUTHORITY = "com.obmerel.android.sisefocus.MyDBAdapter";
	
	/**
	 * Maps URI paths under AUTHORITY to the codes below; any other URI matches as NO_MATCH (-1).
	 */
	private static final UriMatcher sUriMatcher;
    private static final int SELECT_ALARM_LOG_GROUP_BY_CODE = 1;
    private static final int SELECT_ALARM_LOG_BY_CODE = 2;
    private static final int SELECT_ALARM_LOG_NEW_BY_CODE = 3;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "select/alarm_log/group", SELECT_ALARM_LOG_GROUP_BY_CODE);
        // # matches one numeric segment, so select/alarm_log/group never reaches this entry; query
        // reads that number back as the stock code.
        sUriMatcher.addURI(AUTHORITY, "select/alarm_log/#", SELECT_ALARM_LOG_BY_CODE);
        sUriMatcher.addURI(AUTHORITY, "select/alarm_log_new", SELECT_ALARM_LOG_NEW_BY_CODE);
        
    }
    
	
	//stock테이블 생성
	public static final String SQL_CREATE_STOCK = "create table stock (_id integer primary key autoincrement, "
            + "name text not null, code text not null, reg_dtm text )";
	
    
    /**
     * Target table of insert, delete, select and update; it stays stock unless the two-argument
     * constructor replaces it.
     */
    private String TABLE_NAME = "stock";

    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // 7 is the schema version; opening a file stored at a lower version runs onUpgrade.
            super(context, "sisefocus.db", null, 7);
            
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL(ALARM_LOG_TABLE_CREATE);
        	db.execSQL(SQL_CREATE_STOCK);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade drops both tables and recreates them empty, so every stored alarm log and
            // stock row is lost on a version change.
            db.execSQL("DROP TABLE IF EXISTS alarm_log");
            db.execSQL("DROP TABLE IF EXISTS stock");
            onCreate(db);
        }
    }
    
    /**
     * The UNIQUE clause makes an insert fail when its row equals an existing row in all six listed
     * columns, and insert reports that failure as -1.
     */
    private static final String ALARM_LOG_TABLE_CREATE =
            "create table alarm_log ( _id Integer ," +
            "code TEXT," +
            "code_name TEXT, " +
            "curr_price TEXT, " +
            "yesterday_bi TEXT, " +
            "yesterday_bi_pro TEXT, " +
            "up_down TEXT, " +
            "variation TEXT, " +
            "reg_dtm TEXT, " + 
            "full_code TEXT, " +
            "alarm_type TEXT, "+ 
            "UNIQUE " +
            "( code, curr_price, yesterday_bi, variation, reg_dtm, alarm_type )" +
            ")";
    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public MyDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    public MyDBAdapter(Context ctx, String tableNm) {
        this.mCtx = ctx;
        TABLE_NAME = tableNm;
    }
    
    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public MyDBAdapter open() throws SQLException {
        // A new helper is made on each call; getWritableDatabase creates the file and tables on
        // first use, or upgrades them.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database it handed out, so mDb must not be used again
        // until open() runs.
        mDbHelper.close();
    }

    public boolean isOpen(){
        return mDb.isOpen();
    }
    
    /**
     * Same as the ten-argument overload, but full_code is left out and that column stays NULL.
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate.
     */
    public long addAlarmLog(String code, String code_name, String curr_price, String yesterday_bi,
            String yesterday_bi_pro, String up_down, String variation, String reg_dtm, String alarm_type) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("code", code);
        initialValues.put("code_name", code_name);
        initialValues.put("curr_price", curr_price);
        initialValues.put("yesterday_bi", yesterday_bi);
        initialValues.put("yesterday_bi_pro", yesterday_bi_pro);
        initialValues.put("up_down", up_down);
        initialValues.put("variation", variation);
        initialValues.put("reg_dtm", reg_dtm);
        initialValues.put("alarm_type", alarm_type);
        return mDb.insert("alarm_log", null, initialValues);
    }
    
    public long addAlarmLog(String code, String code_name, String curr_price, String yesterday_bi,
            String yesterday_bi_pro, String up_down, String variation, String reg_dtm, String alarm_type, String full_code) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("code", code);
        initialValues.put("code_name", code_name);
        initialValues.put("curr_price", curr_price);
        initialValues.put("yesterday_bi", yesterday_bi);
        initialValues.put("yesterday_bi_pro", yesterday_bi_pro);
        initialValues.put("up_down", up_down);
        initialValues.put("variation", variation);
        initialValues.put("reg_dtm", reg_dtm);
        initialValues.put("alarm_type", alarm_type);
        initialValues.put("full_code", full_code);
        long i = mDb.insert("alarm_log", null, initialValues);
        System.out.println("i" + i);
        return i;
    }
    
    public Cursor fetchAlarmLog() {
        // Returns every alarm log row, newest first. When reg_dtm holds fixed-width yyyyMMddHHmmss
        // text, as deleteOldLog also assumes, text order is time order.
        Cursor allMessagesCursor = mDb.query("alarm_log",new String[] {
        															"_id", 
        															"code",
																	"code_name", 
																	"curr_price", 
																	"yesterday_bi", 
																	"yesterday_bi_pro", 
																	"up_down", 
																	"variation", 
																	"reg_dtm", 
																	"alarm_type",
																	"full_code" }, 
        															null, null, null, null, "reg_dtm desc");

        return allMessagesCursor;
    }
    
    /**
     * Add records to the member table in one transaction.
     *
     * @param values
     * @return number of rows inserted
     */
    public int insertMemberBatch(ContentValues[] values) throws SQLException {
        
        // All inserts commit together; insert returns -1 instead of throwing, and such rows are
        // not counted.
        mDb.beginTransaction();
        
        int iNumInserted = 0;
        
        // Example: three values where the second insert fails return 2, and the other two rows
        // still commit with the transaction.
        for( int i = 0; i < values.length; i++ ) {
            if (mDb.insert("member", null, values[i]) != -1)
                iNumInserted += 1;
        }
        
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        
        return iNumInserted;
    }

    

    /**
     * Add a record to the database.
     *
     * @param cv
     * @return rowId or -1 if failed
     */
    public long insert(ContentValues cv) {
        return mDb.insert(TABLE_NAME, null, cv);
    }
    
    
    public int delete(String whereKey, String whereValue) {
        // whereKey is pasted into the clause as a column name, while whereValue is bound to the ?
        // placeholder. Returns the number of rows removed.
        return mDb.delete(TABLE_NAME, whereKey + "=?", new String[] { String.valueOf(whereValue) });
    }
    
    /**
     * Deletes alarm_log rows where whereKey equals whereValue and reg_dtm is older than seven days
     * before now. Returns the count removed.
     */
    public int deleteOldLog(String whereKey, String whereValue, String type) {
    	Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -7);
	
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMddHHmmss");
		// The cutoff uses the same fixed-width yyyyMMddHHmmss layout as reg_dtm, so the string
		// comparison below orders rows by time.
		String regDate = dateFmt.format(cal.getTime());
        return mDb.delete("alarm_log", whereKey + "=? and reg_dtm < ?",
                new String[] { String.valueOf(whereValue), regDate });
    }
    
    public long delete() {

        // A null where clause removes every row of TABLE_NAME; the return value is the number of
        // rows deleted.
        return mDb.delete(TABLE_NAME, null, null);
    }

    public Cursor select(String[] selectName, String whereName, String[] whereValues, String groupKey, String havingKey,
            String orderKey, String limitKey) {
        // Passes straight through to SQLiteDatabase.query on TABLE_NAME; any argument may be null
        // to omit that clause.
        return mDb.query(TABLE_NAME, selectName, whereName, whereValues, groupKey, havingKey, orderKey, limitKey);
    }

    public int update(ContentValues cv, String whereKey, String whereValue) {
        return mDb.update(TABLE_NAME, cv, whereKey + "=?", new String[] { String.valueOf(whereValue) });
    }
    
    public Cursor query(Uri uri) {
        String strQuery = "";
        // An unmatched URI leaves strQuery empty, and the empty string is still passed to
        // rawQuery.
        switch (sUriMatcher.match(uri)) {
        case SELECT_ALARM_LOG_GROUP_BY_CODE:
            strQuery =  "SELECT code, code_name "
                    + " FROM alarm_log "
                    + " GROUP BY code, code_name";               
            break;
        case SELECT_ALARM_LOG_BY_CODE:
            // The segments are select, alarm_log and the numeric part, so index 2 is the stock
            // code used in the filter.
            List<String> listPaths =  uri.getPathSegments();
            strQuery =  "SELECT _id, code, code_name, curr_price, yesterday_bi, yesterday_bi_pro, up_down, variation, reg_dtm, alarm_type, full_code "
                    + " FROM alarm_log "
                    + " WHERE "
                    + " code='" + listPaths.get(2) + "'" 
                    + " ORDER BY reg_dtm DESC";               
            break;
        case SELECT_ALARM_LOG_NEW_BY_CODE:
            Date today1 = new Date();
            SimpleDateFormat fMTime = new SimpleDateFormat("yyyyMMdd");
            // SUBSTR from position 0 with length 9 yields the first eight characters of reg_dtm,
            // the yyyyMMdd date. That date is compared with today's date in the same form.
            String sSQL = "SELECT _id, code, SUBSTR(reg_dtm,0,9)" + 
                    " FROM alarm_log "
                    + " WHERE SUBSTR(reg_dtm,0,9) = '" + fMTime.format(today1.getTime()) + "'";
            strQuery = sSQL;
            break;
        default:
        }
        return mDb.rawQuery(strQuery,null);
    }
}
