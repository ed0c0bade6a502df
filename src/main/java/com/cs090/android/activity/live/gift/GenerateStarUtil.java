/*
 * Runs heart animations on a TCHeartLayout in endless random cycles. startTask picks how many
 * sends a cycle has. showFavor schedules one ShowFavorTask on the shared Timer after a random
 * delay. The task's onFinished callback then either chains the next send or resets the count and
 * starts a new cycle. stopTask ends the chain by cancelling the timer and the pending task.
 */
package com.cs090.android.activity.live.gift;

import android.app.Activity;
import android.util.Log;

import com.cs090.android.view.TCHeartLayout;

import java.util.Random;
import java.util.Timer;

public class GenerateStarUtil implements ShowFavorTask.IShowFavorListenner {

    /**
     * 发送小心的最大间隔时间
     */
    private final int MAX_TIME = 5000;
    /**
     * 发送小心的最小间隔时间
     */
    private final int MIN_TIME = 1000;
    /**
     * 每次发送时，最大发送数量
     */
    private final int MAX_SHOW_COUNT = 10;
    private int everySendNum;//一个周期发送的总个数
    private Timer mSendFavorTimer = new Timer();
    private Random random = new Random();
    private TCHeartLayout mTcHeartLayout;//爱心布局
    private int everySendTime;//每次发送的间隔
    private int currentCount;//当前发送了多少次
    private int everyShowTime;//表示每次发送时显示几个表情
    private ShowFavorTask showFavorTask;
    private Activity activity;

    public GenerateStarUtil(TCHeartLayout mTcHeartLayout, Activity activity) {
        this.mTcHeartLayout = mTcHeartLayout;
        this.activity = activity;
    }

    /**
     * 开启发送任务
     */
    public void startTask() {
        // nextInt(10) gives 0..9, so a cycle has 1..10 sends.
        everySendNum = (random.nextInt(MAX_SHOW_COUNT) + 1);
        showFavor();
    }

    /**
     * 开始显示一个案例
     */
    private void showFavor() {
        // Counted before scheduling, so a cycle of everySendNum sends ends when the callback sees
        // the count equal to it.
        currentCount++;
        // nextInt(5000) is 0..4999; mod 4001 then +1000 gives 1000..5000 ms. For example, 4500 %
        // 4001 = 499, so the delay is 1499.
        everySendTime = (random.nextInt(MAX_TIME) % (MAX_TIME - MIN_TIME + 1) + MIN_TIME);
        // Always 1..everySendNum, because everySendNum is at least 1.
        everyShowTime = random.nextInt(everySendNum) + 1;
        showFavorTask = new ShowFavorTask(mTcHeartLayout, activity, GenerateStarUtil.this);
        mSendFavorTimer.schedule(showFavorTask, everySendTime);
    }

    /**
     * 停止发送任务
     */
    public void stopTask() {
        if (mSendFavorTimer != null) {
            // A cancelled Timer cannot be scheduled again; the task's cancel below clears its
            // listener, so no late onFinished reaches the null timer.
            mSendFavorTimer.cancel();
            mSendFavorTimer = null;
        }
        if (showFavorTask != null) {
            showFavorTask.cancel();
            showFavorTask = null;
        }
    }

    /**
     * 当表情完成后的回调
     */
    @Override
    public void onFinished() {
        if (currentCount < everySendNum) {//currentCount小于每次总发送的次数，调用发送方法
            showFavor();
        } else {//currentCount等于总发送次数，此次发送结束，等待生成下一次周期
            currentCount = 0;
            Log.i("TAG", "====一个发送周期结束===");
            startTask();//重新生成下一次周期
        }
    }
}
