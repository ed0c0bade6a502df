/*
 * Background thread that, once started, clears every stored Topic row and then every Friend row
 * through the application's shared DbUtils.
 */
package com.cs090.android.event;

import android.util.Log;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.Topic;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DeleteTopicAndFriends extends Thread {

    @Override
    public void run() {
        super.run();
        Cs090Application app = Cs090Application.getInstance();
        //删除话题表和好友表
        DbUtils dbUtils = app.getDbUtils();
        try {
            dbUtils.deleteAll(Topic.class);
            dbUtils.deleteAll(Friend.class);
            Log.i("TAG","===删除话题表成功===");
            Log.i("TAG","===删除好友表成功===");
        } catch (DbException e) {
            Log.i("TAG","===删除话题表失败===");
            Log.i("TAG","===删除好友表失败===");
            e.printStackTrace();
        }
    }
}
