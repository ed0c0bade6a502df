/*
 * Background thread that saves or updates one BaiduInfo through the application's shared DbUtils.
 * Call setBaiduInfo before start(), because run reads the field on the new thread.
 */
package com.cs090.android.event;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.entity.BaiduInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class SaveThread extends Thread {

	private BaiduInfo baiduInfo;

	public void setBaiduInfo(BaiduInfo baiduInfo) {
		this.baiduInfo = baiduInfo;
	}

	@Override
	public void run() {
		super.run();
        Cs090Application app = Cs090Application.getInstance();
        DbUtils dbUtils = app.getDbUtils();
        try {
            // A DbException is only printed and the thread ends, so whoever started it gets no
            // failure signal.
            dbUtils.saveOrUpdate(baiduInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
	}
}
