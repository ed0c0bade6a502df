/*
 * Holds one static list of Friend objects shared across the app through the class.
 */
package com.cs090.android.activity.friend;

import com.cs090.android.entity.Friend;

import java.util.ArrayList;

public class FriendListHelper {
	public static ArrayList<Friend> f = new ArrayList<Friend>();
}
