/*
 * A write-only holder in this class: all three fields are set through setters, and none has a
 * getter.
 */
package com.cs090.android.data;

/**
 * A picture of a supply/demand item being published: its slot number, path and, for a removed
 * picture, op "del".
 */
public class GQPictureData {
	private String number;
	private String op;
	private String path;

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
