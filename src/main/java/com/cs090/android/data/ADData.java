/*
 * Holds one advertisement read from a JSON object: its text, its target, its image and link URLs,
 * an integer type and, only when the statistics flag is "1", four sharing fields. toBean is the
 * only code here that fills it from JSON. Every key is optional except the four share keys, which
 * are read together once the flag is set. The class is Serializable, so a whole instance can be
 * written out and read back as one object.
 */
package com.cs090.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告
 */
public class ADData implements Serializable
{
    public static final String TO_BBS = "bbs";
    public static final String TO_SUPERTUAN = "supertuan";
    /**
     * Fixed serialization id; changing it makes ADData objects serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1806141515226471571L;
    // 广告语
    private String mTitle;
    // 描述
    private String mDescription;
    // 去向
    private String mToWord;
    // Id
    private String mId;
    //引导的Url地址
    private String mAdUrl;
    //图片的url地址
    private String mPicUrl;
    //广告的类型
    private int mADType;
    //分享的链接
    private String share_Url;
    //分享的标题
    private String share_Title;
    //分享的描述
    private String share_Desc;
    //分享的图标
    private String share_Img;
    /**
     * Stays false unless the JSON carries "is_statistics" as exactly the string "1"; the share_
     * fields are filled only when this becomes true.
     */
    private boolean is_statistics = false;
    
    public boolean isIs_statistics() {
        return is_statistics;
    }
    public void setIs_statistics(boolean is_statistics) {
        this.is_statistics = is_statistics;
    }
    public String getmTitle() {
        return mTitle;
    }
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    
    public String getmDescription() {
        return mDescription;
    }
    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }
    
    
    
    public String getmToWord() {
        return mToWord;
    }
    public void setmToWord(String mToWord) {
        this.mToWord = mToWord;
    }
    public String getmId() {
        return mId;
    }
    public void setmId(String mId) {
        this.mId = mId;
    }
    public String getPicUrl() {
        return mPicUrl;
    }
    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }
    public String getAdUrl() {
        return mAdUrl;
    }
    public void setAdUrl(String AdUrl) {
        this.mAdUrl = AdUrl;
    }
    public int getADType() {
        return mADType;
    }
    public void setADType(int ADType) {
        this.mADType = ADType;
    }
    public String getShare_Url() {
        return share_Url;
    }
    public void setShare_Url(String share_Url) {
        this.share_Url = share_Url;
    }
    public String getShare_Title() {
        return share_Title;
    }
    public void setShare_Title(String share_Title) {
        this.share_Title = share_Title;
    }
    public String getShare_Desc() {
        return share_Desc;
    }
    public void setShare_Desc(String share_Desc) {
        this.share_Desc = share_Desc;
    }
    public String getShare_Img() {
        return share_Img;
    }
    public void setShare_Img(String share_Img) {
        this.share_Img = share_Img;
    }
    /**
     * Returns null for a null argument and a new object otherwise. Each key is checked with has(),
     * so a missing key leaves its field at null or 0. A JSONException, for example a non-numeric
     * "adtype", is printed and swallowed, and the object comes back with the fields read before
     * the failure while every later key is skipped.
     */
    public static ADData toBean(JSONObject jObj)
    {
        ADData dto = new ADData();
        if (jObj == null)
        {
            dto = null;
        }
        else
        {
            try
            {
                // JSON keys differ from field names: "imgurl" fills mPicUrl, "imglink" fills
                // mAdUrl and "toward" fills mToWord.
                if (jObj.has("imgurl"))
                {
                    dto.setPicUrl(jObj.getString("imgurl"));
                }
                if (jObj.has("imglink"))
                {
                    dto.setAdUrl(jObj.getString("imglink"));
                }
                if (jObj.has("adtype"))
                {
                    dto.setADType(jObj.getInt("adtype"));
                }
                
                if (jObj.has("toward"))
                {
                    dto.setmToWord(jObj.getString("toward"));
                }
                if (jObj.has("title"))
                {
                    dto.setmTitle(jObj.getString("title"));
                }
                if (jObj.has("description"))
                {
                    dto.setmDescription(jObj.getString("description"));
                }
                if (jObj.has("id"))
                {
                    dto.setmId(jObj.getString("id"));
                }
                if (jObj.has("is_statistics"))
                {
                    // The flag is compared as a string, so "1" gives true while "0", "true" or any
                    // other text give false.
                    String status = jObj.getString("is_statistics");
                    dto.setIs_statistics(status.equals("1") ? true:false );
                    // The four share keys are read without has() checks, so all must be present;
                    // e.g. with share_url present and share_title missing, share_Url is set,
                    // getString throws, and share_Title, share_Desc and share_Img stay null while
                    // is_statistics is already true.
                    if(status.equals("1")){
                        dto.setShare_Url(jObj.getString("share_url"));
                        dto.setShare_Title(jObj.getString("share_title"));
                        dto.setShare_Desc(jObj.getString("share_desc"));
                        dto.setShare_Img(jObj.getString("share_img"));
                    }
                   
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
