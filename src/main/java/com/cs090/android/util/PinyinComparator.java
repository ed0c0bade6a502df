/*
 * Orders Friend objects by their sort letter, with null letters treated as "#" and "#" always
 * placed last.
 */
package com.cs090.android.util;

import com.cs090.android.entity.Friend;

import java.util.Comparator;

/**
 * 按首字母排序好友；“#”分组排在最后
 */
public class PinyinComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend o1, Friend o2) {
		// A missing letter counts as "#", so those friends join the last group.
		String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		}
		if (a.equals("#")) {
			return 1;
		}
		if (b.equals("#")) {
			return -1;
		}
		// The rest use String order, so "A" comes before "B".
		return a.compareTo(b);
	}
}
