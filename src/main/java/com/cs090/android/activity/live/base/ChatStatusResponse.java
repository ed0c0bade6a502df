/*
 * Holds four string values, each with a getter and a setter and with no parsing or checks of its
 * own; every field stays null until its setter is called.
 */
package com.cs090.android.activity.live.base;

public class ChatStatusResponse {
    private String count;
    private String rc;
    private String room;
    private String message_type;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
}
