package com.cs090.android.listenner;

public interface OnPopListFormClick {

	public void onFormClik(String fid,String fname);
	
}
