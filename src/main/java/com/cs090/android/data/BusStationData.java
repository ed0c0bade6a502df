/*
 * Holds one bus station name read from the "station_name" key of a JSON object.
 */
package com.cs090.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusStationData implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String station_name;
    
    public String getStation_name()
    {
        return station_name;
    }
    
    public void setStation_name(String station_name)
    {
        this.station_name = station_name;
    }
    
    /**
     * Expects a non-null object; a missing key leaves the name null, and a JSONException is
     * printed before the object is returned.
     */
    public static BusStationData toBean(JSONObject jObj)
    {
        BusStationData dto = new BusStationData();
        try
        {
            if (jObj.has("station_name"))
            {
                dto.setStation_name(jObj.getString("station_name"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return dto;
    }
}
