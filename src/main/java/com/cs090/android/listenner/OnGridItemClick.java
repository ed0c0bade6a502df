package com.cs090.android.listenner;

import android.os.Bundle;

public interface OnGridItemClick {
	public void sendBundle(Bundle bundle);
}
