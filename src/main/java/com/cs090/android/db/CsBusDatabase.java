/*
 * Opens csbus.db at fixed version 1 through one shared instance and manages the two tables from
 * CsBusContent. getInstance keeps one helper until close clears it. The file is opened, and filled
 * by createAllTables if it is new, on the first getDb call; onUpgrade is empty. resetStation
 * rebuilds both tables with no exception handling, and only on an open connection.
 */
package com.cs090.android.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CsBusDatabase {

	private static final String TAG = CsBusDatabase.class.getSimpleName();
	private static final String DATABASE_NAME = "csbus.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Static and set by the constructor, so the Context from the first getInstance call is kept
	 * until close clears instance.
	 */
	private static DatabaseHelper mOpenHelper = null;
	private static CsBusDatabase instance = null;

	private CsBusDatabase(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	public static synchronized CsBusDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new CsBusDatabase(context);
		}

		return instance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}

	public SQLiteDatabase getDb(boolean writeable) {
		return (writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
				.getReadableDatabase());
	}

	public void close() {
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}

	private static void createAllTables(SQLiteDatabase db) {

		db.execSQL(CsBusContent.BusLineTable.getCreateSQL());
		db.execSQL(CsBusContent.BusStationTable.getCreateSQL());
	}

	public static void dropAllTables(SQLiteDatabase db) {

		db.execSQL(CsBusContent.BusLineTable.getDropSQL());
		db.execSQL(CsBusContent.BusStationTable.getDropSQL());
	}

	/**
	 * createAllTables runs outside the try, so any exception from a CREATE reaches the caller.
	 * That happens when a table survived because an earlier drop failed, since these CREATE
	 * statements have no IF NOT EXISTS.
	 */
	public static void resetAllTables(SQLiteDatabase db) {
		try {
			dropAllTables(db);
		} catch (SQLException e) {

			Log.e(TAG, "resetAllTables ERROR!");
		}

		createAllTables(db);
	}

	/** Drops and recreates the bus line and station tables if the database is open. */
	public static void resetStation(SQLiteDatabase db) {
		
		// Unlike resetAllTables, nothing is caught here: a missing table makes its DROP throw, and
		// the rebuild stops at that step.
		if (db.isOpen()) {
			db.execSQL(CsBusContent.BusLineTable.getDropSQL());
			db.execSQL(CsBusContent.BusStationTable.getDropSQL());
	
			db.execSQL(CsBusContent.BusLineTable.getCreateSQL());
			db.execSQL(CsBusContent.BusStationTable.getCreateSQL());

		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
