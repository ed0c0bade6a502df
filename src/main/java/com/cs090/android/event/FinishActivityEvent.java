package com.cs090.android.event;

/**
 * 结束当前运行的Activity
 */

public class FinishActivityEvent {
}
