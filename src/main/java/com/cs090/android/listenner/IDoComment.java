/*
 * Callback starting a comment with action, hint text, ids and list position.
 */
package com.cs090.android.listenner;

public interface IDoComment {
	
	public void doComment(String action,String hint,String sid,String uuid,int position);
	
}
