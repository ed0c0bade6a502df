/*
 * Describes one channel entry: fupid, id and name, an order value and a selection state, plus
 * display fields hexcode, color, pic and desc. The two field-setting constructors fill different
 * subsets: one sets orderId and selected, the other sets hexcode, color and pic, and desc is set
 * only by its setter. toString prints every field, showing null for any that were never set.
 */
package com.cs090.android.data;

import java.io.Serializable;

/**
 * 频道管理bean
 */
public class ChannelItem implements Serializable
{
    
    private static final long serialVersionUID = -6465237897027410019L;
    
    private String fupid;
    private String id;
    private String name;
    /**
     * Boxed so it can be null; the default and the six-argument constructors leave it null.
     */
    private Integer orderId;
    private Integer selected;
    private String hexcode;
    private String pic;
    private String color;
    /**
     * 描述
     */
    private String desc;
    
    /**
     * <默认构造函数>
     */
    public ChannelItem()
    {
    }
    
    public ChannelItem(String fupid, String id, String name, Integer orderId, Integer selected)
    {
        this.fupid = fupid;
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }
    
    public ChannelItem(String fupid, String id, String name, String hexcode, String color, String pic)
    {
        this.fupid = fupid;
        this.id = id;
        this.name = name;
        this.hexcode = hexcode;
        this.color = color;
        this.pic = pic;
    }
    
    public String getFupid()
    {
        return this.fupid;
    }
    
    public void setFupid(String fupid)
    {
        this.fupid = fupid;
    }
    
    public String getId()
    {
        return this.id;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Call only after orderId has been set: the Integer is unboxed to int, which throws
     * NullPointerException when it is null, e.g. on an object built with the six-argument
     * constructor.
     */
    public int getOrderId()
    {
        return this.orderId;
    }
    
    /**
     * Returned boxed, so unlike getOrderId this may return null without throwing.
     */
    public Integer getSelected()
    {
        return this.selected;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setOrderId(int orderId)
    {
        this.orderId = orderId;
    }
    
    public void setSelected(Integer selected)
    {
        this.selected = selected;
    }
    
    public String getColor()
    {
        return color;
    }
    
    public void setColor(String color)
    {
        this.color = color;
    }
    
    public String getPic()
    {
        return pic;
    }
    
    public void setPic(String pic)
    {
        this.pic = pic;
    }
    
    public String getHexcode()
    {
        return hexcode;
    }
    
    public void setHexcode(String hexcode)
    {
        this.hexcode = hexcode;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    @Override
    public String toString()
    {
        return "ChannelItem{" + "fupid='" + fupid + '\'' + ", id='" + id + '\'' + ", name='" + name + '\''
                + ", orderId=" + orderId + ", selected=" + selected + ", hexcode='" + hexcode + '\'' + ", pic='" + pic
                + '\'' + ", color='" + color + '\'' + ", desc='" + desc + '\'' + '}';
    }
}
