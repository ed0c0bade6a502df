/*
 * Opens the cs090.db SQLite file through one shared instance and creates the three tables defined
 * in Cs090Content. getInstance builds the helper on its first call and reuses it until close
 * clears it. The helper opens the file lazily on the first getDb call, which runs createAllTables
 * when the file is new. onUpgrade is empty, so raising the version leaves existing tables as they
 * are; resetAllTables is the static route for rebuilding them on a connection the caller supplies.
 */
package com.cs090.android.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cs090.android.constant.Constant;

public class Cs090Database {

	private static final String TAG = Cs090Database.class.getSimpleName();
	private static final String DATABASE_NAME = "cs090.db";
	private static final int DATABASE_VERSION = Constant.DATABASE_VERSION;

	/**
	 * Static and written by the constructor, so the Context passed to the first getInstance call
	 * is the one kept, and later contexts are ignored.
	 */
	private static DatabaseHelper mOpenHelper = null;
	private static Cs090Database instance = null;

	private Cs090Database(Context context) {
		mOpenHelper = new DatabaseHelper(context);

	}

	public static synchronized Cs090Database getInstance(Context context) {
		if (instance == null) {
			instance = new Cs090Database(context);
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

	/**
	 * Clears instance after closing, so the next getInstance call builds a fresh helper.
	 */
	public void close() {
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}

	private static void createAllTables(SQLiteDatabase db) {

		db.execSQL(Cs090Content.TuanHistoryTable.getCreateSQL());
		db.execSQL(Cs090Content.TuanCollectTable.getCreateSQL());
		db.execSQL(Cs090Content.BBSInvitationTable.getCreateSQL());
	}

	public static void dropAllTables(SQLiteDatabase db) {

		db.execSQL(Cs090Content.TuanHistoryTable.getDropSQL());
		db.execSQL(Cs090Content.TuanCollectTable.getDropSQL());
		db.execSQL(Cs090Content.BBSInvitationTable.getDropSQL());
	}

	/**
	 * A failing drop stops dropAllTables at that table, so any later tables keep their rows;
	 * because the create statements use IF NOT EXISTS, those tables are left unchanged.
	 */
	public static void resetAllTables(SQLiteDatabase db) {
		try {
			dropAllTables(db);
		} catch (SQLException e) {

			Log.e(TAG, "resetAllTables ERROR!");
		}

		createAllTables(db);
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
