/*
 * Defines the schema of csbus.db: the bus_line and bus_station tables, each with its name, column
 * constants, CREATE and DROP builders and a short list of column names, all used by CsBusDatabase.
 */
package com.cs090.android.db;

public abstract class CsBusContent {

	public static class BusLineTable {
		public static final String TABLE_NAME = "bus_line";
		
		public static class Columns {
			public static final String ID = "id";
			public static final String LINEID = "lineid";
			public static final String DETAIL = "detail";
			public static final String TIME = "time";
		}
		
		public static String getCreateSQL() {
			
			String createString = TABLE_NAME + "( "
					+ "id INTEGER PRIMARY KEY autoincrement, "
					+ "lineid TEXT DEFAULT NULL, "
					+ "detail TEXT DEFAULT NULL, "
			        + "time TEXT DEFAULT NULL "+" );";
			// Uses a plain CREATE TABLE without IF NOT EXISTS, so running it while the table
			// exists throws SQLException.
			return "CREATE TABLE " + createString;
		}
		
		public static String getDropSQL() {
			return "DROP TABLE " + TABLE_NAME;
		}
		
		public static String[] getIndexColumns() {
			return new String[] { Columns.LINEID, Columns.TIME };
		}
	}
	
	public static class BusStationTable {
		public static final String TABLE_NAME = "bus_station";
		
		public static class Columns {
			public static final String ID = "id";
			public static final String TITLE = "title";
			public static final String LINE_ID = "line_id";
		}
		
		public static String getCreateSQL() {
			
			// line_id is free text with no foreign key, so station rows are not checked against
			// bus_line.
			String createString = TABLE_NAME + "( "
					+ "id INTEGER PRIMARY KEY autoincrement, "
					+ "title TEXT DEFAULT NULL, "
					+ "line_id TEXT DEFAULT NULL "+");";
			return "CREATE TABLE " + createString;
		}
		
		public static String getDropSQL() {
			return "DROP TABLE " + TABLE_NAME;
		}
		
		public static String[] getIndexColumns() {
			return new String[] { Columns.TITLE };
		}
	}
}
