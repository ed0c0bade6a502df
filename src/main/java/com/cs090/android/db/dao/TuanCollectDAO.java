/*
 * Keeps each user's favourite group-buy deals in tuan_collect, with every row tagged by the
 * logged-in user's id from Cs090Application. insert and isCollect return false when nobody is
 * logged in. delete, selectTuanDatas and itemToContentValues fetch the user directly and need a
 * user to be present. The column values written in itemToContentValues must come back in the
 * positions selectTuanDatas reads.
 */
package com.cs090.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs090.android.Cs090Application;
import com.cs090.android.data.TuanData;
import com.cs090.android.db.Cs090Content;
import com.cs090.android.db.Cs090Database;
import com.cs090.android.entity.User;

import java.util.ArrayList;
import java.util.List;

public class TuanCollectDAO {
	private SQLiteOpenHelper mDatabaseOpenHelper;

	public TuanCollectDAO(Context context) {
		mDatabaseOpenHelper = Cs090Database.getInstance(context)
				.getSQLiteOpenHelper();
	}

	/**
	 * 插入表数据（需已登录）
	 * 
	 * @param msg
	 */

	public boolean insert(TuanData msg) {
		// Saving is refused without a login, and false tells the caller that nothing was stored.
		if (!Cs090Application.getInstance().isLogin()) {
			return false;
		}
		ContentValues cvi = itemToContentValues(msg);
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		// There is no duplicate check. isCollect only tests for at least one row, so duplicates
		// still read as collected.
		db.insert("tuan_collect", null, cvi);
		db.close();
		return true;
	}

	/**
	 * 删除表数据
	 * 
	 * @param data
	 */

	public int delete(TuanData data) {
		// Removes only the current user's copies of this deal and returns how many rows went.
		StringBuilder where = new StringBuilder("id =? and user_id =? ");
		// Precondition: a user must be logged in, because getUserid is called on the result
		// without a check.
		User user = Cs090Application.getInstance().getUser_2();
		String[] binds = new String[] { "" + data.getmId(), user.getUserid() };
		SQLiteDatabase dataBase = mDatabaseOpenHelper.getWritableDatabase();
		int nInterval = dataBase.delete(
				"tuan_collect",
				where.toString(), binds);

		return nInterval;
	}

	/**
	 * 判断是否收藏
	 * 
	 * @param data
	 * @return true：已收藏
	 *         false：未收藏
	 */

	public boolean isCollect(TuanData data) {
		if (!Cs090Application.getInstance().isLogin()) {
			return false;
		}
		boolean flag = false;
		User user = Cs090Application.getInstance().getUser_2();
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(
				"tuan_collect",
				Cs090Content.TuanCollectTable.getIndexColumns(),
				"id =? and user_id =? ",
				new String[] { "" + data.getmId(), user.getUserid() }, null,
				null, "timeStamp desc", "20");
		// Any row for this deal and user, among at most 20, means the deal is collected.
		if (cursor.getCount() > 0) {
			flag = true;
		}
		cursor.close();
		db.close();
		return flag;
	}

	/**
	 * 查询当前用户收藏的团购数据
	 * 
	 * @return List<TuanData>
	 */

	public List<TuanData> selectTuanDatas() {
		List<TuanData> datas = new ArrayList<TuanData>();
		User user = Cs090Application.getInstance().getUser_2();
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		// The current user's 20 most recently saved deals, ordered by the insert-time stamp.
		Cursor cursor = db.query(
				"tuan_collect",
				Cs090Content.TuanCollectTable.getIndexColumns(),
				"user_id = ?",
				new String[] { user.getUserid() }, null, null,
				"timeStamp desc",
				"20");

		while (cursor.moveToNext()) {
			TuanData data = new TuanData();
			// Values are read by position, so getIndexColumns must keep the 24 columns in exactly
			// this order.
			data.setmId(cursor.getInt(0));
			data.setmTitle(cursor.getString(1));
			data.setmImage(cursor.getString(2));
			data.setmTeamPrice(cursor.getString(3));
			data.setmMarketPrice(cursor.getString(4));
			data.setmNowNum(cursor.getString(5));
			// Begin and end times are stored as text and parsed back. A null or non-numeric value
			// makes Long.parseLong throw NumberFormatException.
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
		// The user is read at insert time, so the row belongs to whoever is logged in at that
		// moment.
		User user = Cs090Application.getInstance().getUser_2();
		v.put("id", msg.getmId());
		v.put("image", msg.getmImage());
		// String concatenation stores the long as text, which is why the read side parses it back
		// with Long.parseLong.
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
		// The insert time in milliseconds, used only to order the favourites list.
		v.put("timeStamp",
				System.currentTimeMillis());
		v.put("per_number",
				msg.getmPrePeople());
		v.put("delivery",
				msg.getmDelivery());
		v.put("buyonce", msg.getBuyonce());
		v.put("close_time",
				msg.getClose_time());
		v.put("fare", msg.getmFare());
		v.put("farefree",
				msg.getmFareFree());
		v.put("condbuy", msg.getCondbuy());
		v.put("user_id", user.getUserid());
		v.put("bizname", msg.getBizname());
		return v;
	}

}
