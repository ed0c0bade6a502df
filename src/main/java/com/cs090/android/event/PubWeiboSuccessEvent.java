package com.cs090.android.event;

/**
 * 发表微博成功事件
 */
public class PubWeiboSuccessEvent {
}
