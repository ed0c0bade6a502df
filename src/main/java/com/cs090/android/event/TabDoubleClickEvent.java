/*
 * Marker event with no fields; receiving its type is the whole signal.
 */
package com.cs090.android.event;

public class TabDoubleClickEvent {
}
