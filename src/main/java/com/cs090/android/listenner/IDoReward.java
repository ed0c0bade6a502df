/*
 * Callback requesting a reward for a LocalScene item at a list position.
 */
package com.cs090.android.listenner;

import com.cs090.android.entity.LocalScene;

public interface IDoReward {
	
	public void doReward(LocalScene data,int position);
	
}
