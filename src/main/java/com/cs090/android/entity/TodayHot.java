package com.cs090.android.entity;

/**
 * An item of an event list: the fields of an ad item (id, title, pic, url, jumptype, module),
 * kept in its own table.
 */
public class TodayHot extends FindIndexItem {
}
