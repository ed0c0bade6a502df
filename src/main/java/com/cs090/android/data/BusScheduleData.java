/*
 * Holds one bus schedule: a starting station name and a list of times as strings, both read from a
 * JSON object by toBean.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusScheduleData implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String start_station;
    /**
     * Null unless "timetable" is present and not JSON null; there is no empty-list default, so
     * callers must check for null.
     */
    private ArrayList<String> timetable;
    
    public String getstart_station()
    {
        return start_station;
    }
    
    public void setstart_station(String start_station)
    {
        this.start_station = start_station;
    }
    
    public ArrayList<String> gettimeTable()
    {
        return timetable;
    }
    
    public void settimeTable(ArrayList<String> timetable)
    {
        this.timetable = timetable;
    }
    
    /**
     * Expects a non-null jObj. The inner try keeps a bad "timetable", such as a string in place of
     * an array, from discarding start_station, which is read first. The list is stored only after
     * the whole array is copied, so a failure on any element leaves timetable null rather than
     * partly filled; elements keep their array order.
     */
    public static BusScheduleData toBean(JSONObject jObj)
    {
        BusScheduleData dto = new BusScheduleData();
        try
        {
            if (jObj.has("start"))
            {
                dto.setstart_station(jObj.getString("start"));
            }
            if(jObj.has("timetable"))
            {
                try
                {
                    ArrayList<String> list = new ArrayList<String>();
                    if (!jObj.isNull("timetable"))
                    {
                        JSONArray jsonArray = jObj.getJSONArray("timetable");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++)
                        {
                            list.add(jsonArray.getString(i));
                        }
                        dto.settimeTable(list);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return dto;
    }
}
