/*
 * Defines the schema of three local SQLite tables: bbs_invitation, tuan_history and tuan_collect.
 * Each nested class pairs a table name and column-name constants with static builders for its
 * CREATE and DROP statements, plus a list of selected column names. Cs090Database runs the create
 * strings when the database file is first made and runs the drop strings on reset. No state is
 * held here; every method builds a new string or array on each call.
 */
package com.cs090.android.db;

/**
 * Abstract with no members of its own, so it only serves as a namespace for the nested table
 * classes.
 */
public abstract class Cs090Content {
	
	/**
	 * No primary key is declared: id defaults to 0, and nothing stops two rows from sharing an id.
	 */
	public static class BBSInvitationTable {
		public static final String TABLE_NAME = "bbs_invitation";
		
		/**
		 * Each constant must equal the column name written literally in getCreateSQL. The SQL text
		 * does not use these constants, so renaming one side alone makes queries built from the
		 * other side miss the column.
		 */
		public static class Columns {
			public static final String ID = "id";
			public static final String TITLE = "title";
			public static final String AUTHOR = "author";
			public static final String REPLAYNUM = "replaynum";
			public static final String PUBLICTIME = "public_time";
			public static final String AUTHORID = "author_id";
			public static final String CONTENT = "content";
			public static final String ISREADER = "isreader";
			public static final String LASTPOST = "lastpost";
			public static final String FORUMID = "forum_id";
			public static final String FORUMNAME = "forum_name";
			public static final String FLAG = "flag";
		}
		
		public static String getCreateSQL() {
			String createString = TABLE_NAME + "( "
					+ "id INTEGER DEFAULT 0, "
					+ "title TEXT DEFAULT NULL, "
					+ "author TEXT DEFAULT NULL, "
					+ "author_id TEXT DEFAULT NULL, "
					+ "replaynum INTEGER DEFAULT NULL, "
					+ "public_time TEXT DEFAULT NULL, "
					+ "content TEXT DEFAULT NULL, "
			        + "isreader INTEGER DEFAULT 0, "
			        + "lastpost INTEGER DEFAULT 0, "
			        + "forum_id TEXT DEFAULT 0, "
			        + "forum_name TEXT DEFAULT 0, "
			        + "flag INTEGER DEFAULT 0 "+" );";
			// IF NOT EXISTS makes this a no-op when the table already exists, so an edited column
			// list only reaches databases created after the edit or after a drop.
			return "CREATE TABLE IF NOT EXISTS " + createString;
		}
		
		public static String getDropSQL() {
			// Has no IF EXISTS, so executing this while the table is missing throws SQLException;
			// Cs090Database.resetAllTables catches that.
			return "DROP TABLE " + TABLE_NAME;
		}
		
		/**
		 * Returns a new array holding six of the twelve column names; content, isreader, lastpost,
		 * forum_id, forum_name and flag are left out.
		 */
		public static String[] getIndexColumns() {
			return new String[] {
					Columns.ID,
					Columns.TITLE,
					Columns.AUTHOR,
				    Columns.REPLAYNUM,
				    Columns.PUBLICTIME,
				    Columns.AUTHORID,
				};
		}
	}
	
	
	/**
	 * Rows are keyed by tid, which SQLite assigns on insert, while id is an ordinary column that
	 * may repeat across rows.
	 */
	public static class TuanHistoryTable {
		public static final String TABLE_NAME = "tuan_history";
		
		public static class Columns {
			public static final String TID = "tid";       // tuan id for local db
			public static final String ID = "id";
			public static final String TITLE = "title";
			public static final String IMAGE = "image";
			public static final String TEAM_PRICE = "team_price";
			public static final String MARKET_PRICE = "market_price";
			public static final String NUMBER = "number";
			/**
			 * The constant name and the column text differ: PRE_NUMBER maps to the column
			 * per_number.
			 */
			public static final String PRE_NUMBER = "per_number";
			public static final String BEGIN_TIME = "begin_time";
			public static final String END_TIME = "end_time";
			public static final String CLOSE_TIME = "close_time";
			public static final String SUMMARY = "summary";
			public static final String DETAIL = "detail";
			public static final String DELIVERY = "delivery";
			public static final String BUYONCE = "buyonce";
			public static final String FARE = "fare";
			public static final String FAREFREE = "farefree";
			public static final String CONDBUY = "condbuy";
			public static final String PHONE = "phone";
			public static final String LAT = "lat";
			public static final String LNG = "lng";
			/**
			 * These mixed-case names must keep matching the CREATE text; SQLite matches column
			 * names without regard to case.
			 */
			public static final String TOPIMAGE = "TopImage";
		    public static final String SHOPADRESS = "ShopAdress";
		    public static final String TIMESTAMP = "timeStamp";
		    public static final String SHOP_NAME = "shopname"; 
		    public static final String BIZNAME = "bizname"; 
		} 

		public static String getCreateSQL() {
			String createString = TABLE_NAME + "( "
					+ "tid INTEGER PRIMARY KEY autoincrement, "
					+ "id INTEGER DEFAULT 0, "
					+ "title TEXT DEFAULT NULL, "
					+ "image TEXT DEFAULT NULL, "
					+ "team_price TEXT DEFAULT NULL, "
					+ "market_price TEXT DEFAULT NULL, "
					+ "number TEXT DEFAULT NULL, "
					+ "per_number TEXT DEFAULT NULL, "
					+ "begin_time TEXT DEFAULT NULL, "
			        + "end_time TEXT DEFAULT NULL, "
			        + "close_time INTEGER DEFAULT 0, "
			        + "summary TEXT DEFAULT NULL, "
			        + "detail TEXT DEFAULT NULL, "
			        + "delivery TEXT DEFAULT NULL, "
					+ "buyonce TEXT DEFAULT NULL, "
			        + "fare TEXT DEFAULT NULL, "
			        + "farefree TEXT DEFAULT NULL, "
			        + "condbuy TEXT DEFAULT NULL, "
			        + "phone TEXT DEFAULT NULL, "
			        + "lat REAL DEFAULT 0, "
			        + "lng REAL DEFAULT 0, "
			        + "TopImage TEXT DEFAULT NULL, "
			        + "ShopAdress TEXT DEFAULT NULL, "
			        + "timeStamp BIGINT DEFAULT 0, "
			        + "shopname TEXT DEFAULT NULL, "
			        + "bizname TEXT DEFAULT NULL "+" );";
			return "CREATE TABLE IF NOT EXISTS " + createString;
		}
		
		public static String getDropSQL() {
			return "DROP TABLE " + TABLE_NAME;
		}
		
		/**
		 * Lists 24 of the 26 columns, leaving out tid and timeStamp. The order differs from the
		 * CREATE statement, so a position in this array is not a table column position; for
		 * example, PRE_NUMBER is 17th here but 8th in the table.
		 */
		public static String[] getIndexColumns() {
			return new String[] {
					Columns.ID,
					Columns.TITLE,
					Columns.IMAGE,
					Columns.TEAM_PRICE,
					Columns.MARKET_PRICE,
					Columns.NUMBER,
					Columns.BEGIN_TIME,
					Columns.END_TIME,
					Columns.SUMMARY,
					Columns.DETAIL,
					Columns.PHONE,
					Columns.LAT,
					Columns.LNG,
					Columns.TOPIMAGE,
					Columns.SHOPADRESS,
					Columns.SHOP_NAME,
					Columns.PRE_NUMBER,
					Columns.DELIVERY,
					Columns.BUYONCE,
					Columns.CLOSE_TIME,
					Columns.FARE,
					Columns.FAREFREE,
					Columns.CONDBUY,
					Columns.BIZNAME,
				};
		}
	}
	
	/**
	 * Has the same deal columns as tuan_history, minus tid and plus a required user_id. There is
	 * no primary key, so the same id can be stored more than once, even for one user.
	 */
	public static class TuanCollectTable {
		public static final String TABLE_NAME = "tuan_collect";
		
		public static class Columns {
			public static final String ID = "id";
			public static final String TITLE = "title";
			public static final String IMAGE = "image";
			public static final String TEAM_PRICE = "team_price";
			public static final String MARKET_PRICE = "market_price";
			public static final String NUMBER = "number";
			public static final String PRE_NUMBER = "per_number";
			public static final String BEGIN_TIME = "begin_time";
			public static final String END_TIME = "end_time";
			public static final String CLOSE_TIME = "close_time";
			public static final String SUMMARY = "summary";
			public static final String DETAIL = "detail";
			public static final String SHOP_NAME = "shopname"; 
			public static final String DELIVERY = "delivery";
			public static final String BUYONCE = "buyonce";
			public static final String FARE = "fare";
			public static final String FAREFREE = "farefree";
			public static final String CONDBUY = "condbuy";
			public static final String PHONE = "phone";
			public static final String LAT = "lat";
			public static final String LNG = "lng";
			public static final String TOPIMAGE = "TopImage";
			public static final String SHOPADRESS = "ShopAdress";
	        /**
	         * Declared NOT NULL with no default, so SQLite rejects any insert that does not supply
	         * user_id.
	         */
	        public static final String USER_ID = "user_id";
	        public static final String TIMESTAMP = "timeStamp";
	        public static final String BIZNAME = "bizname"; 
		}
		
		public static String getCreateSQL() {
			String createString = TABLE_NAME + "( "+ "id INTEGER DEFAULT 0, "
					+ "title TEXT DEFAULT NULL, "
					+ "image TEXT DEFAULT NULL, "
					+ "team_price TEXT DEFAULT NULL, "
					+ "market_price TEXT DEFAULT NULL, "
					+ "number TEXT DEFAULT NULL, "
					+ "per_number TEXT DEFAULT NULL, "

					+ "begin_time TEXT DEFAULT NULL, "
			        + "end_time TEXT DEFAULT NULL, "
			        + "close_time INTEGER DEFAULT 0, "
			        + "summary TEXT DEFAULT NULL, "
			        + "detail TEXT DEFAULT NULL, "
			        + "delivery TEXT DEFAULT NULL, "
					+ "buyonce TEXT DEFAULT NULL, "
			        + "fare TEXT DEFAULT NULL, "
			        + "farefree TEXT DEFAULT NULL, "
			        + "condbuy TEXT DEFAULT NULL, "
			        + "phone TEXT DEFAULT NULL, "
					
			        + "lat REAL DEFAULT 0, "
			        + "lng REAL DEFAULT 0, "
			        + "TopImage TEXT DEFAULT NULL, "
			        + "ShopAdress TEXT DEFAULT NULL, "
			        + "user_id TEXT NOT NULL, "
			        + "timeStamp BIGINT DEFAULT 0, "
			        + "shopname TEXT DEFAULT NULL,"
			        + "bizname TEXT DEFAULT NULL "+" );";
			return "CREATE TABLE IF NOT EXISTS " + createString;
		}
		
		public static String getDropSQL() {
			return "DROP TABLE " + TABLE_NAME;
		}
		
		/**
		 * Returns the same 24 names, in the same order, as TuanHistoryTable.getIndexColumns;
		 * user_id and timeStamp are left out.
		 */
		public static String[] getIndexColumns() {
			return new String[] {
				Columns.ID,
				Columns.TITLE,
				Columns.IMAGE,
				Columns.TEAM_PRICE,
				Columns.MARKET_PRICE,
				Columns.NUMBER,
				
				Columns.BEGIN_TIME,
				Columns.END_TIME,
				Columns.SUMMARY,
				Columns.DETAIL,
				Columns.PHONE,
				Columns.LAT,
				Columns.LNG,
				Columns.TOPIMAGE,
				Columns.SHOPADRESS,
				Columns.SHOP_NAME,
				
				Columns.PRE_NUMBER,
				Columns.DELIVERY,
				Columns.BUYONCE,
				Columns.CLOSE_TIME,
				Columns.FARE,
				Columns.FAREFREE,
				Columns.CONDBUY,
				Columns.BIZNAME,
			};
		}
	}
}
