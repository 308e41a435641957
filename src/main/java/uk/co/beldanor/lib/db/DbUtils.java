/*
 * Static helpers that read Cursor values by column name, or collect one column from all rows into
 * an array.
 */
package uk.co.beldanor.lib.db;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;

public class DbUtils {
	public static String getString(Cursor cr, String columnName) {
		return cr.getString(cr.getColumnIndex(columnName));
	}
	
	public static int getInt(Cursor cr, String columnName) {
		return cr.getInt(cr.getColumnIndex(columnName));
	}
	
	public static long getLong(Cursor cr, String columnName) {
		return cr.getLong(cr.getColumnIndex(columnName));
	}
	
	public static float getFloat(Cursor cr, String columnName) {
		return cr.getFloat(cr.getColumnIndex(columnName));
	}
	
	public static double getDouble(Cursor cr, String columnName) {
		return cr.getDouble(cr.getColumnIndex(columnName));
	}
	
	/**
	 * Only a stored value of exactly 1 gives true; 0, 2 or -1 all give false.
	 */
	public static boolean getBoolean(Cursor cr, String columnName) {
		return cr.getInt(cr.getColumnIndex(columnName)) == 1;
	}
	
	/**
	 * The array is sized from getCount(), then filled starting from the first row. The cursor is
	 * left past the last row, so callers must reposition it before reading it again.
	 */
	public static long[] getLongArray(Cursor cr, int columnIndex) {
		long[] longArray = new long[cr.getCount()];
		int i = 0;
		for (boolean rowExists = cr.moveToFirst(); rowExists; rowExists = cr.moveToNext(), i++ ) {
			longArray[i] = cr.getLong(columnIndex);
		}
		return longArray;
	}
	
	public static String[] getStringArray(Cursor cr, int columnIndex) {
		String[] stringArray = new String[cr.getCount()];
		
		int i = 0;
		for (boolean rowExists = cr.moveToFirst(); rowExists; rowExists = cr.moveToNext(), i++ ) {
			stringArray[i] = cr.getString(columnIndex);
		}
		return stringArray;
	}
	
	/**
	 * Returns null when the column's text form is empty or null, so a NULL column gives null
	 * instead of 0. Any other value is read with getInt.
	 */
	public static Integer getInteger(Cursor cr, String columnName) {
		String value = getString(cr, columnName);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		return getInt(cr, columnName);
	}
	
	/**
	 * Treats the stored number as milliseconds since the epoch.
	 */
	public static Date getDate(Cursor cr, String columnName) {
		return new Date(cr.getLong(cr.getColumnIndex(columnName)));
	}

}
