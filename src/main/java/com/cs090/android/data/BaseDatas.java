/*
 * Wraps lists of BaseData items taken from a JSON object's "list" array. toBean fills only the
 * main list; the second list, mmDatas, is set only through its setter. Both setters turn null into
 * a new empty list, but a fresh object holds null in both until a setter runs.
 */
package com.cs090.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseDatas
{
    private List<BaseData> mDatas;
    
    private List<BaseData> mmDatas;
    
    public BaseDatas(){
        
    };

    /**
     * @return  返回 BaseDatas
     */
    public List<BaseData> getDatas()
    {
        return mDatas;
    }

    /**
     * @param   datas                      要设置的BaseDatas
     */
    public void setDatas(List<BaseData> datas)
    {
        // A null argument becomes an empty ArrayList, so after any call to this setter getDatas
        // does not return null.
        if (datas == null)
        {
            mDatas = new ArrayList<BaseData>();
        }
        else
        {
            mDatas = datas;
        }
    }
    public List<BaseData> getMmDatas() {
        return mmDatas;
    }

    public void setMmDatas(List<BaseData> datas) {
        if (datas == null)
        {
            mmDatas = new ArrayList<BaseData>();
        }
        else
        {
            mmDatas= datas;
        }
    }

    /**
     * Null input returns null. If "list" is absent, datas stays null; if it is JSON null, datas
     * becomes an empty list; otherwise each element is converted with BaseData.toBean in array
     * order. A JSONException, e.g. an element that is not an object, is printed and datas stays
     * unset, because setDatas runs only after the loop.
     */
    public static BaseDatas toBean(JSONObject jObj)
    {
        BaseDatas dto = new BaseDatas();
        if (jObj == null)
        {
            dto = null;
        }
        else
        {
            try
            {
                
                if (jObj.has("list"))
                {
                    List<BaseData> list = new ArrayList<BaseData>();
                    if (!jObj.isNull("list"))
                    {
                        JSONArray jsonArray = jObj.getJSONArray("list");
                        if(jsonArray.length() > 0){
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                list.add(BaseData.toBean(jsonArray.getJSONObject(i)));
                            }
                        }
                        
                    }
                    dto.setDatas(list);
                }
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return dto;
    }
}
