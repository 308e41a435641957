/*
 * Opens the app's SQLite database through a single lazily built SQLiteOpenHelper and hands out its
 * writable database. New installs get their tables from a string-array resource of DDL statements.
 * Upgrades apply one migration step per version, in order, from the stored version up to
 * DATABASE_VERSION; most steps are string-array resources of SQL. For a version with no step, the
 * upgrade drops every user table and rebuilds from the DDL instead.
 */
package uk.co.beldanor.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.utils.AmberLog;

public class DataBaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "amber.sqlite";

    public static final String TABLE_VOUCHERS="voucher";
    public static final String TABLE_CARDS="cards";
    public static final String TABLE_LOCATIONS="location";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_ACTIVE_BOOKING = "active_booking";
    public static final String TABLE_MESSAGE_HISTORY="message_history";

 	private static final String TAG = "DataBase";
 	/**
 	 * Raising this number makes Android call onUpgrade with the old and new versions. Each new
 	 * version needs a matching case there, or the upgrade falls to the default branch and wipes
 	 * all tables.
 	 */
 	private static final int DATABASE_VERSION = 26;
    /**
     * Volatile so that the double-checked locking in getDB() never lets another thread see a
     * partly built helper.
     */
    private static volatile DataBaseHelper sInstance;
    static final String CREATE_ACTIVE_BOOKING_SQL="CREATE TABLE IF NOT EXISTS "+TABLE_ACTIVE_BOOKING+"  (    \"_id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "    \"id_history\" INTEGER NOT NULL,\n" +
            "    \"bookingTime\" TEXT);";
//    fills the active booking table from non-cancelled history bookings when upgrading from an old version;
//    the caller appends the earliest booking time to keep, in milliseconds
    static final String FILL_ACTIVE_BOOKING_SQL="INSERT INTO "+TABLE_ACTIVE_BOOKING+" (id_history, bookingTime ) " +
            "SELECT _id, bookingTime FROM history t WHERE t.isCanceled=0 AND t.bookingTime >=";


	private DataBaseHelper() {
		super(AmberApp.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

    /**
     * The helper is built at most once, but getWritableDatabase() runs on every call. The first
     * such call creates or upgrades the file, so onCreate or onUpgrade runs inside whichever
     * getDB() call comes first.
     */
    public static SQLiteDatabase getDB() {
        if (sInstance == null) {
            synchronized (DataBaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DataBaseHelper();
                }
            }
        }
        return sInstance.getWritableDatabase();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		// The statements run in their array order, so a table must be created before any statement
		// that depends on it.
		String[] dllQueries = AmberApp.getInstance().getResources().getStringArray(R.array.DDL);
	    for (String sql : dllQueries)
	        db.execSQL(sql);
	}

    private void deleteTables(SQLiteDatabase db) {
    		// Lists every table except SQLite's own sequence table and Android's metadata table.
    		// This leaves AUTOINCREMENT bookkeeping and locale data in place while all app tables
    		// are dropped.
    		Cursor tables = 
    			db.query("sqlite_master", new String[]{"name"}, "type = ? AND NOT name = ? AND NOT name = ?", 
    				new String[]{"table", "sqlite_sequence", "android_metadata"}, null, null, null);
    		while (tables.moveToNext()){
    		    AmberLog.i(TAG, "Deleted Table: " + tables.getString(0));
    			db.execSQL("DROP TABLE " + tables.getString(0));
    		}
    		tables.close();
    	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "Upgrading database from " + oldVersion + " to " + newVersion + " version");
        // Starts at the version after the stored one, so each step runs exactly once. For example,
        // going from 20 to 26 runs the steps for 21 through 26 in order.
        for (int i = ++oldVersion; i <= newVersion; i++) {
            switch (i) {
                case 2:
                    Log.i(TAG, "Executing script for upgrading DB to version 2");
                    runSqlScript(db, R.array.upgrade_2);
                    break;
                case 3:
                    Log.i(TAG, "Executing script for upgrading DB to version 3");
                    runSqlScript(db, R.array.upgrade_3);
                    break;
                case 4:
                    Log.i(TAG, "Executing script for upgrading DB to version 4");
                    runSqlScript(db, R.array.upgrade_4);
                    break;

                case 5:
                    Log.i(TAG, "Executing script for upgrading DB to version 5");
                    runSqlScript(db, R.array.upgrade_5);
                    break;

                case 6:
                    Log.i(TAG, "Executing script for upgrading DB to version 6");
                    // Creates the active booking table, then copies into it the non-cancelled
                    // history rows booked no earlier than 15 minutes before the upgrade. If the
                    // clock reads T ms, the appended bound is T - 900000.
                    db.execSQL(CREATE_ACTIVE_BOOKING_SQL);
                    Calendar calendar=Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, -15);
                    db.execSQL(FILL_ACTIVE_BOOKING_SQL+String.valueOf(calendar.getTimeInMillis()));
                    break;

                case 7:
                    Log.i(TAG, "Executing script for upgrading DB to version 7");
                    runSqlScript(db, R.array.upgrade_7);
                    break;

                case 8:
                    Log.i(TAG, "Executing script for upgrading DB to version 8");
                    runSqlScript(db, R.array.upgrade_8);
                    break;
                case 9:
                    Log.i(TAG, "Executing script for upgrading DB to version 9");
                    runSqlScript(db, R.array.upgrade_9);
                    break;

                case 10:
                    Log.i(TAG, "Executing script for upgrading DB to version 10");
                    runSqlScript(db, R.array.upgrade_10);
                    break;

                case 11:
                    Log.i(TAG, "Executing script for upgrading DB to version 11");
                    runSqlScript(db, R.array.upgrade_11);
                    break;
                case 12:
                    Log.i(TAG, "Executing script for upgrading DB to version 12");
                    runSqlScript(db, R.array.upgrade_12);
                    break;
                case 13:
                    Log.i(TAG, "Executing script for upgrading DB to version 13");
                    runSqlScript(db, R.array.upgrade_13);
                    break;
                case 14:
                    Log.i(TAG, "Executing script for upgrading DB to version 14");
                    runSqlScript(db, R.array.upgrade_14);
                    break;
                case 15:
                    Log.i(TAG, "Executing script for upgrading DB to version 15");
                    runSqlScript(db, R.array.upgrade_15);
                    break;
                case 16:
                    Log.i(TAG, "Executing script for upgrading DB to version 16");
                    runSqlScript(db, R.array.upgrade_16);
                    break;
                case 17:
                    Log.i(TAG, "Executing script for upgrading DB to version 17");
                    runSqlScript(db, R.array.upgrade_17);
                    break;
                case 18:
                    Log.i(TAG, "Executing script for upgrading DB to version 18");
                    runSqlScript(db, R.array.upgrade_18);
                    break;
                case 19:
                    Log.i(TAG, "Executing script for upgrading DB to version 19");
                    runSqlScript(db, R.array.upgrade_19);
                    break;
                case 20:
                    Log.i(TAG, "Executing script for upgrading DB to version 20");
                    runSqlScript(db, R.array.upgrade_20);
                    break;
                case 21:
                    Log.i(TAG, "Executing script for upgrading DB to version 21");
                    runSqlScript(db, R.array.upgrade_21);
                    break;
                case 22:
                    Log.i(TAG, "Executing script for upgrading DB to version 22");
                    runSqlScript(db, R.array.upgrade_22);
                    break;
                case 23:
                    Log.i(TAG, "Executing script for upgrading DB to version 23");
                    runSqlScript(db, R.array.upgrade_23);
                    break;
                case 24:
                    Log.i(TAG, "Executing script for upgrading DB to version 23");
                    runSqlScript(db, R.array.upgrade_23);
                    break;
                case 25:
                    Log.i(TAG, "Executing script for upgrading DB to version 25");
                    runSqlScript(db, R.array.upgrade_25);
                    break;
                case 26:
                    Log.i(TAG, "Executing script for upgrading DB to version 26");
                    runSqlScript(db, R.array.upgrade_26);
                    break;
                // Reached only for a version with no case. It drops and recreates every table,
                // then returns, so no later step runs on top of the fresh schema.
                default:
                    Log.i(TAG, "Upgrading DB to default state");
                    deleteTables(db);
                    createTables(db);
                    return;
            }

        }
	}

    /**
     * Runs each statement from the given string-array resource in order. A failing statement
     * throws out of onUpgrade, and later statements in the array do not run.
     */
    private void runSqlScript(SQLiteDatabase db, int listRes) {
        String[] migrationQueries = AmberApp.getInstance().getResources().getStringArray(listRes);
        for (String sql : migrationQueries) {
            db.execSQL(sql);
        }
    }
}
