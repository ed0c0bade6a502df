/*
 * Carries the merchant and order parameters of a payment request, each kept as a string copied
 * from an uppercase JSON key. toBean is the only path that fills it; the getters then hand the
 * values back unchanged. No field is converted, parsed or validated, so amounts, times and the mac
 * value stay exactly as the JSON gave them, and a key that is absent simply leaves its field null.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翼支付数据
 */
public class BestPayData
{
    private String merchantid;
    private String merchantpwd;
    private String orderseq;
    /**
     * Filled from the JSON key "ORDERREQTRNSEQ", whose spelling differs from the field name.
     */
    private String orderreqtranseq;
    /**
     * Filled from the JSON key "ORDERAMOUNT"; the field and its accessors keep the spelling
     * orderamout.
     */
    private String orderamout;
    private String ordertime;
    private String productdesc;
    private String backmerchanturl;
    private String productamount;
    /**
     * Filled from the JSON key "ATTACHAMOUNT"; the field and its accessors keep the spelling
     * attachmount.
     */
    private String attachmount;
    private String curtype;
    private String customerid;
    private String mac;
    private String busitype;
    private String key;
    
    public String getMerchantid()
    {
        return merchantid;
    }
    
    public void setMerchantid(String merchantid)
    {
        this.merchantid = merchantid;
    }
    
    public String getMerchantpwd()
    {
        return merchantpwd;
    }
    
    public void setMerchantpwd(String merchantpwd)
    {
        this.merchantpwd = merchantpwd;
    }
    
    public String getOrderseq()
    {
        return orderseq;
    }
    
    public void setOrderseq(String orderseq)
    {
        this.orderseq = orderseq;
    }
    
    public String getOrderreqtranseq()
    {
        return orderreqtranseq;
    }
    
    public void setOrderreqtranseq(String orderreqtranseq)
    {
        this.orderreqtranseq = orderreqtranseq;
    }
    
    public String getOrderamout()
    {
        return orderamout;
    }
    
    public void setOrderamout(String orderamout)
    {
        this.orderamout = orderamout;
    }
    
    public String getOrdertime()
    {
        return ordertime;
    }
    
    public void setOrdertime(String ordertime)
    {
        this.ordertime = ordertime;
    }
    
    public String getProductdesc()
    {
        return productdesc;
    }
    
    public void setProductdesc(String productdesc)
    {
        this.productdesc = productdesc;
    }
    
    public String getBackmerchanturl()
    {
        return backmerchanturl;
    }
    
    public void setBackmerchanturl(String backmerchanturl)
    {
        this.backmerchanturl = backmerchanturl;
    }
    
    public String getProductamount()
    {
        return productamount;
    }
    
    public void setProductamount(String productamount)
    {
        this.productamount = productamount;
    }
    
    public String getAttachmount()
    {
        return attachmount;
    }
    
    public void setAttachmount(String attachmount)
    {
        this.attachmount = attachmount;
    }
    
    public String getCurtype()
    {
        return curtype;
    }
    
    public void setCurtype(String curtype)
    {
        this.curtype = curtype;
    }
    
    public String getCustomerid()
    {
        return customerid;
    }
    
    public void setCustomerid(String customerid)
    {
        this.customerid = customerid;
    }
    
    public String getMac()
    {
        return mac;
    }
    
    public void setMac(String mac)
    {
        this.mac = mac;
    }
    
    public String getBusitype()
    {
        return busitype;
    }
    
    public void setBusitype(String busitype)
    {
        this.busitype = busitype;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    /**
     * Expects a non-null object, since unlike ADData.toBean there is no null check before the
     * first has() call. Every key is guarded by has(), so absent keys leave their fields null, and
     * keys match case-sensitively, so a lower-case "merchantid" would not be read. A JSONException
     * is printed and the partly filled object returned; keys are read in the order below, so e.g.
     * a failure on "CURTYPE" leaves the fields from "CUSTOMERID" through "KEY" unset while the
     * three read before it are kept.
     */
    public static BestPayData toBean(JSONObject obj)
    {
        BestPayData data = new BestPayData();
        try
        {
            if(obj.has("ATTACHAMOUNT")){
                data.setAttachmount(obj.getString("ATTACHAMOUNT"));
            }
            if(obj.has("BACKMERCHANTURL")){
                data.setBackmerchanturl(obj.getString("BACKMERCHANTURL"));
            }
            if(obj.has("BUSITYPE")){
                data.setBusitype(obj.getString("BUSITYPE"));
            }
            if(obj.has("CURTYPE")){
            	data.setCurtype(obj.getString("CURTYPE"));
            }
            if(obj.has("CUSTOMERID")){
            	data.setCustomerid(obj.getString("CUSTOMERID"));
            }
            if(obj.has("MAC")){
            	data.setMac(obj.getString("MAC"));
            }
            if(obj.has("MERCHANTID")){
            	data.setMerchantid(obj.getString("MERCHANTID"));
            }
            if(obj.has("MERCHANTPWD")){
            	data.setMerchantpwd(obj.getString("MERCHANTPWD"));
            }
            if(obj.has("ORDERAMOUNT")){
            	data.setOrderamout(obj.getString("ORDERAMOUNT"));
            }
            if(obj.has("ORDERREQTRNSEQ")){
            	data.setOrderreqtranseq(obj.getString("ORDERREQTRNSEQ"));
            }
            if(obj.has("ORDERSEQ")){
            	data.setOrderseq(obj.getString("ORDERSEQ"));
            }
            if(obj.has("ORDERTIME")){
            	data.setOrdertime(obj.getString("ORDERTIME"));
            }
            if(obj.has("PRODUCTAMOUNT")){
            	data.setProductamount(obj.getString("PRODUCTAMOUNT"));
            }
            if(obj.has("PRODUCTDESC")){
            	data.setProductdesc(obj.getString("PRODUCTDESC"));
            }
            if(obj.has("KEY")){
            	data.setKey(obj.getString("KEY"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
}
