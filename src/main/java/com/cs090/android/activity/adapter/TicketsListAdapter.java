/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.cs090.android.activity.adapter;

public class TicketsListAdapter  {
}
