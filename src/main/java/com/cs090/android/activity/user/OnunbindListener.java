/*
 * Callback whose onunbind receives a type string.
 */
package com.cs090.android.activity.user;

public interface OnunbindListener {

	public void onunbind(String type);

}
