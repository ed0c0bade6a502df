/*
 * Event carrying a from string; the field is package-private, so only this package reads it.
 */
package com.cs090.android.event;

public class ShareSuccessEvent {

    String from;

    public ShareSuccessEvent(String from){
        this.from = from;
    }
}
