package com.cs090.android.listenner;

/**
 * 显示或隐藏输入框展示评论的接口
 */
public interface InputOperate {

	/**
	 * 显示评论框展
	 * 
	 * @param hint
	 *            输入框hint
	 * @param content
	 *            其他信息
	 * @param id
	 *            回复的评论id
	 * @param type
	 *            1表示有图片要发，0表示没有图片要发
	 */
	public void showInputView(String hint, String content, String id, int type);

	/**
	 * 隐藏评论框展示
	 */
	public void hideInputView();
}
