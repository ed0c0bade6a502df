/*
 * Event with four public fields set by the constructor. Receivers compare requestId to tell apart
 * results coming from different endpoints.
 */
package com.cs090.android.event;

public class ParseEvent {
    /**
     * @param requestId 请求时带的id 区分接口
     */
    public ParseEvent(String tag, int index, boolean isParise, String requestId) {
        this.tag = tag;
        this.index = index;
        this.isParise = isParise;
        this.requestId = requestId;
    }

    public String tag;

    public int index;

    public boolean isParise; // 是否赞

    public String requestId; // 请求id
}
