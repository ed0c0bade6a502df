/*
 * Read-only pair of strings, a label and a coin amount, with no setters.
 */
package com.cs090.android.entity;

/**
 * One reward option: its label and its coins.
 */
public class RewardConfig {
	private String text;
	private String coin;

	public String getText() {
		return text;
	}

	public String getCoin() {
		return coin;
	}
}
