/*
 * A list row holder: viewType picks a TYPE_ constant, and data rows carry a comment or a scene.
 */
package com.cs090.android.entity;

public class MyComment {

	/**
	 * 数据
	 */
	public static final int TYPE_DATA = 0;
	/**
	 * 空数据
	 */
	public static final int TYPE_NULL = 1;
	/**
	 * 加载更多
	 */
	public static final int TYPE_LOADING = 2;
	/**
	 * 数据类型
	 */
	public int viewType;

	// 评论
	public Commentary commentary;

	// 动态
	public LocalScene weibo;

}
