/*
 * Records recently viewed group-buy deals in tuan_history, not tied to any user. insertHistory
 * deletes any older row for the same deal, inserts a fresh row stamped with the current time, then
 * trims the table to the 30 largest tid values. Revisiting a deal therefore leaves a single newest
 * row for it. selectTuanDatas returns the 20 newest rows by timeStamp, using the same column
 * layout as the favourites table.
 */
package com.cs090.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs090.android.data.TuanData;
import com.cs090.android.db.Cs090Content;
import com.cs090.android.db.Cs090Database;

import java.util.ArrayList;
import java.util.List;

public class TuanHistoryDAO {
	private SQLiteOpenHelper mDatabaseOpenHelper;

	public TuanHistoryDAO(Context context) {
		mDatabaseOpenHelper = Cs090Database.getInstance(context)
				.getSQLiteOpenHelper();
	}

	/**
	 * 插入浏览历史（先删除同一条旧记录）
	 * 
	 * @param msg
	 */

	public void insertHistory(TuanData msg) {
		// Deleting first keeps only one history row per deal id.
		deleteHistory(msg);
		ContentValues cvi = itemToContentValues(msg);
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		db.insert("tuan_history", null, cvi);
		db.close();
		// Trimming runs after the insert, so the new row is counted among the 30 that stay.
		deleteOrderCacher();
	}

	// 只保留最近30条浏览历史
	private void deleteOrderCacher() {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		// Keeps only rows whose tid is among the 30 largest. With 31 rows, the row with the
		// smallest tid is removed.
		db.execSQL("delete from tuan_history where tid not in "
				+ "(select tid from tuan_history order by tid desc limit 30)");
		db.close();
	}

	/**
	 * 删除表数据
	 * 
	 * @param msg
	 */

	public void deleteHistory(TuanData msg) {
		StringBuilder where = new StringBuilder("id =? ");
		String[] binds = new String[] { "" + msg.getmId() };
		SQLiteDatabase dataBase = mDatabaseOpenHelper.getWritableDatabase();
		// Removes every history row with this deal id.
		dataBase.delete("tuan_history",
				where.toString(), binds);
	}

	/**
	 * 查询浏览历史
	 * 
	 * @return List<TuanData>
	 */

	public List<TuanData> selectTuanDatas() {
		List<TuanData> datas = new ArrayList<TuanData>();
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		// Returns 20 rows ordered by insert time, while the table itself can hold up to 30.
		Cursor cursor = db.query(
				"tuan_history",
				Cs090Content.TuanHistoryTable.getIndexColumns(), null, null,
				null, null, "timeStamp desc", "20");

		while (cursor.moveToNext()) {
			TuanData data = new TuanData();
			data.setmId(cursor.getInt(0));
			data.setmTitle(cursor.getString(1));
			data.setmImage(cursor.getString(2));
			data.setmTeamPrice(cursor.getString(3));
			data.setmMarketPrice(cursor.getString(4));
			data.setmNowNum(cursor.getString(5));
			// Times are stored as decimal text and parsed back, so a null or non-numeric value
			// throws NumberFormatException.
			data.setmBeginTime(Long.parseLong(cursor.getString(6)));
			data.setmEndTime(Long.parseLong(cursor.getString(7)));
			data.setSummary(cursor.getString(8));
			data.setmDetail(cursor.getString(9));
			data.setmPhone(cursor.getString(10));
			data.setmLat(cursor.getDouble(11));
			data.setmLng(cursor.getDouble(12));
			data.setmTopImage(cursor.getString(13));
			data.setmShopAdress(cursor.getString(14));
			data.setShopName(cursor.getString(15));
			data.setmPrePeople(cursor.getString(16));
			data.setmDelivery(cursor.getString(17));
			data.setBuyonce(cursor.getString(18));
			data.setClose_time(cursor.getInt(19));
			data.setmFare(cursor.getString(20));
			data.setmFareFree(cursor.getString(21));
			data.setCondbuy(cursor.getString(22));
			data.setBizname(cursor.getString(23));
			datas.add(data);
		}
		
		cursor.close();
		db.close();
		return datas;
	}

	private ContentValues itemToContentValues(TuanData msg) {
		ContentValues v = new ContentValues();
		v.put("id", msg.getmId());
		v.put("image", msg.getmImage());
		v.put("begin_time", ""
				+ msg.getmBeginTime());
		v.put("end_time", ""
				+ msg.getmEndTime());
		v.put("market_price",
				msg.getmMarketPrice());
		v.put("number", ""
				+ msg.getmNowNum());
		v.put("shopname",
				msg.getShopName());
		v.put("team_price",
				msg.getmTeamPrice());
		v.put("title", msg.getmTitle());
		v.put("detail", msg.getmDetail());
		v.put("lat", msg.getmLat());
		v.put("lng", msg.getmLng());
		v.put("phone", msg.getmPhone());
		v.put("ShopAdress",
				msg.getmShopAdress());
		v.put("TopImage",
				msg.getmTopImage());
		v.put("summary",
				msg.getSummary());
		// The viewing time in milliseconds, which gives the newest-first order of the history
		// list.
		v.put("timeStamp",
				System.currentTimeMillis());
		v.put("per_number",
				msg.getmPrePeople());
		v.put("delivery",
				msg.getmDelivery());
		v.put("buyonce",
				msg.getBuyonce());
		v.put("close_time",
				msg.getClose_time());
		v.put("fare",
				msg.getmFare());
		v.put("farefree",
				msg.getmFareFree());
		v.put("condbuy",
				msg.getCondbuy());
		v.put("bizname",
				msg.getBizname());
		return v;
	}

}
