/*
 * Stores the stops of each bus line in bus_station as pairs of line_id and title, and answers
 * route questions from those rows. selectStation rebuilds one line's stop list with its first and
 * last names. selectLine finds the lines passing a stop and loads each one through BusLineDAO.
 * selectExchage looks for direct lines first and searches one-transfer routes only when none
 * exist. Every stop-name match is a substring match built as a LIKE pattern with % on both sides.
 */
package com.cs090.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cs090.android.data.BusExchangeData;
import com.cs090.android.data.BusLineData;
import com.cs090.android.data.BusStationData;
import com.cs090.android.db.CsBusContent;
import com.cs090.android.db.CsBusDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交站点表
 */

public class BusStationDAO
{
    private SQLiteOpenHelper mDatabaseOpenHelper;
    private Context mContext;
    
    public BusStationDAO(Context context)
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
    
    public void insert(BusStationData msg, String line_id)
    {
        ContentValues cvi = itemToContentValues(msg, line_id);
        
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        db.insert("bus_station", null, cvi);
        db.close();
    }
    
    /**
     * 插入一组数据
     * 
     * @param list
     */
    
    public void insert(List<BusStationData> list, String line_id)
    {
        for (BusStationData msg : list)
        {
            insert(msg, line_id);
        }
    }
    
    /**
     * 查询指定公交线的所有站点（包括始发站与终点站）
     * 
     * @param line_ID
     * @return BusLineData
     */
    
    public BusLineData selectStation(String line_ID)
    {
        BusLineData lineData = new BusLineData();
        
        ArrayList<BusStationData> datas = new ArrayList<BusStationData>();
        // Counts the rows read, so only the first row sets the start name.
        int posIndex = 0;
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("bus_station",
                CsBusContent.BusStationTable.getIndexColumns(),
                "line_id = ? ",
                new String[] { line_ID },
                null,
                null,
                "id",
                null);
        // Rows come out in id order. The start is the first stop, and the end is overwritten on
        // each row so it finishes as the last: stops A, B, C give start A and end C. No rows give
        // an empty list with start and end unset.
        while (cursor.moveToNext())
        {
            BusStationData data = new BusStationData();
            data.setStation_name(cursor.getString(0));
            datas.add(data);
            
            if (posIndex == 0)
            {
                lineData.setStart(data.getStation_name());
            }
            
            lineData.setEnd(data.getStation_name());
            
            posIndex++;
        }
        cursor.close();
        db.close();
        lineData.setList(datas);
        return lineData;
    }
    
    /**
     * 查询可以到达 起点站和终点站的换乘线路
     * 
     * @param startStation
     * @param endStation
     * @return List<BusExchangeData>
     */
    
    public List<BusExchangeData> selectExchage(String startStation,
            String endStation)
    {
        List<BusExchangeData> exchangeData = new ArrayList<BusExchangeData>();
        
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        
        // A self-join keeps each line that has one stop containing the start text and another
        // containing the end text. Direction along the line is not checked.
        Cursor cursor = db
                .rawQuery("select distinct A.line_id from (select line_id from bus_station where title like ?) A,(select line_id from bus_station where title like ?) B where A.line_id = B.line_id",
                        new String[] { "%" + startStation + "%",
                                "%" + endStation + "%" });
        
        while (cursor.moveToNext())
        {
            BusExchangeData data = new BusExchangeData();
            data.setStartStation(startStation);
            data.setEndStation(endStation);
            data.setFirstLine(cursor.getString(0));
            
            exchangeData.add(data);
        }
        
        // Direct lines take precedence, and the transfer search runs only when none were found.
        if (exchangeData.size() > 0)
        {
            return exchangeData;
        } else
        {
            // Finds stop titles that occur both on some line through the start and on some line
            // through the end. Titles that match either endpoint's own text are excluded, leaving
            // the candidate transfer stops.
            cursor = db
                    .rawQuery("select A.title from (select distinct title from bus_station where line_id in (select line_id from bus_station where title like ?) )A, "
                            + "( select distinct title from bus_station where line_id in (select line_id from bus_station where title like ?))B "
                            + "where A.title= B.title and A.title not like ? and A.title not like ?",
                            new String[] { "%" + startStation + "%",
                                    "%" + endStation + "%",
                                    "%" + startStation + "%",
                                    "%" + endStation + "%" });
            
            ArrayList<String> exchangeStations = new ArrayList<String>();
            
            while (cursor.moveToNext())
            {
                exchangeStations.add(cursor.getString(0));
            }
            
            for (String exchangeStation : exchangeStations)
            {
                BusExchangeData data = new BusExchangeData();
                data.setStartStation(startStation);
                data.setEndStation(endStation);
                data.setExchangeStation(exchangeStation);
                
                // Lines linking the start and the transfer stop. The loop keeps only the last line
                // id the cursor returns as the first leg.
                cursor = db
                        .rawQuery("select distinct A.line_id from (select line_id from bus_station where title like ?) A,(select line_id from bus_station where title like ?) B where A.line_id = B.line_id",
                                new String[] { "%" + startStation + "%",
                                        "%" + exchangeStation + "%" });
                
                while (cursor.moveToNext())
                {
                    data.setFirstLine(cursor.getString(0));
                }
                
                // Lines linking the transfer stop and the end, excluding the first-leg line so the
                // route really changes buses. Again only the last result is kept.
                cursor = db
                        .rawQuery("select distinct A.line_id from (select line_id from bus_station where title like ?) A,(select line_id from bus_station where title like ?) B where A.line_id = B.line_id and A.line_id <> ?",
                                new String[] { "%" + exchangeStation + "%",
                                        "%" + endStation + "%",
                                        data.getFirstLine() });
                
                while (cursor.moveToNext())
                {
                    data.setSecondLine(cursor.getString(0));
                }
                
                // A transfer is returned only when a second leg was found.
                if (!TextUtils.isEmpty(data.getSecondLine()))
                {
                    exchangeData.add(data);
                }
            }
            
            return exchangeData;
        }
    }
    
    /**
     * 列出经过某站点的所有公交线
     * 
     * @param station
     * @return List<BusLineData>
     */
    
    public List<BusLineData> selectLine(String station)
    {
        List<BusLineData> datas = new ArrayList<BusLineData>();
        BusLineDAO busLineDAO = new BusLineDAO(mContext);
        
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        // Distinct line ids of every stop whose title contains the text. Each id is then looked up
        // in bus_line through its own BusLineDAO query.
        Cursor cursor = db.query(true,
                "bus_station",
                new String[] { "line_id" },
                "title like ? ",
                new String[] { "%" + station + "%" },
                null,
                null,
                "id",
                null);
        while (cursor.moveToNext())
        {
            BusLineData data = busLineDAO.selectLine(cursor.getString(0));
            
            if (data != null)
            {
                datas.add(data);
            }
        }
        cursor.close();
        db.close();
        return datas;
    }
    
    /**
     * 删除所有站点数据
     */
    
    public void deleteAll()
    {
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        db.execSQL("delete from bus_station");
        db.close();
    }
    
    /**
     * Only the line id and the stop name are stored. Stop order depends on insert order through
     * the id column.
     */
    private ContentValues itemToContentValues(BusStationData msg, String line_id)
    {
        ContentValues v = new ContentValues();
        v.put("line_id", line_id);
        v.put("title", msg.getStation_name());
        return v;
    }
    
}
