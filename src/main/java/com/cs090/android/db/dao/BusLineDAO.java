/*
 * Stores bus lines in the bus_line table of CsBusDatabase and drives BusStationDAO, so a batch
 * insert or a wipe covers both the lines and their stations. Lines are read back one at a time by
 * lineid or all together, and only the lineid and remark values are mapped back onto BusLineData.
 */
package com.cs090.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs090.android.data.BusLineData;
import com.cs090.android.db.CsBusContent;
import com.cs090.android.db.CsBusDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路表
 */

public class BusLineDAO
{
    private SQLiteOpenHelper mDatabaseOpenHelper;
    /**
     * Kept so that a BusStationDAO can be built on demand for station inserts and deletes.
     */
    private Context mContext;
    
    public BusLineDAO(Context context)
    {
        mContext = context;
        mDatabaseOpenHelper = CsBusDatabase.getInstance(context)
                .getSQLiteOpenHelper();
    }
    
    /**
     * 插入表数据
     * 
     * @param msg
     */
    
    public void insert(BusLineData msg)
    {
        ContentValues cvi = itemToContentValues(msg);
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        // A plain insert with no existence check, so saving the same line twice leaves two rows.
        db.insert("bus_line", null, cvi);
        db.close();
    }
    
    /**
     * 插入一组数据
     * 
     * @param list
     */
    
    public void insert(List<BusLineData> list)
    {
        // Each line is written first and its stations follow under that line's id. Running the
        // batch twice duplicates both lines and stations.
        BusStationDAO busStationDAO = new BusStationDAO(mContext);
        
        for (BusLineData msg : list)
        {
            insert(msg);
            
            busStationDAO.insert(msg.getList(), msg.getLineId());
        }
    }
    
    /**
     * 查询指定公交线路
     * 
     * @param line_id
     * @return BusLineData
     */
    
    public BusLineData selectLine(String line_id)
    {
        // A non-null object is always returned, with fields left unset when nothing matches. Rows
        // come out by id descending and each one overwrites the fields. If ids 5 and 2 share a
        // lineid, the values from id 2 are the ones kept.
        BusLineData data = new BusLineData();
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("bus_line",
                CsBusContent.BusLineTable.getIndexColumns(),
                "lineid = ? ",
                new String[] { line_id },
                null,
                null,
                "id desc",
                null);
        while (cursor.moveToNext())
        {
            data.setLineId(cursor.getString(0));
            data.setRemark(cursor.getString(1));
        }
        cursor.close();
        db.close();
        return data;
    }
    
    public ArrayList<BusLineData> selectLine()
    {
        ArrayList<BusLineData> datas = new ArrayList<BusLineData>();
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        // Every line, ordered by id ascending.
        Cursor cursor = db.query("bus_line",
                CsBusContent.BusLineTable.getIndexColumns(),
                null,
                null,
                null,
                null,
                "id",
                null);
        
        while (cursor.moveToNext())
        {
            BusLineData data = new BusLineData();
            data.setLineId(cursor.getString(0));
            data.setRemark(cursor.getString(1));
            datas.add(data);
        }
        cursor.close();
        db.close();
        return datas;
    }
    
    /**
     * 删除所有线路及站点数据
     */
    
    public void deleteAll()
    {
        // Any exception is swallowed. If deleting the lines throws, the station delete is never
        // reached.
        try
        {
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            db.execSQL("delete from bus_line");
            db.close();
            
            BusStationDAO busStationDAO = new BusStationDAO(mContext);
            busStationDAO.deleteAll();
        } catch (Exception e)
        {
        }
    }
    
    private ContentValues itemToContentValues(BusLineData msg)
    {
        ContentValues v = new ContentValues();
        v.put("lineid", msg.getLineId());
        // The remark is stored in the time column, and detail is always written as an empty
        // string.
        v.put("time", msg.getRemark());
        v.put("detail", "");
        
        return v;
    }
    
}
