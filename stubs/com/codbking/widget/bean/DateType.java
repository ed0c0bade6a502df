// Stand-in for codbking PickTime's DateType (com.codbking.widget.bean): which fields the picker shows.
package com.codbking.widget.bean;

public enum DateType {
    /** Year, month and day. */
    TYPE_YMD
}
