/*
 * Two parallel arrays: index i in PIC_SMILE and in PIC_SMILE_CODE describe the same emoji, so an
 * addition must go to both arrays at the same position.
 */
package com.cs090.android.constant;

import com.cs090.android.R;

/**
 * 表情面板：表情图片与其名字按位置对应，名字即图片的资源名（文本中以名字保存表情）；
 * 最后一项 "delete" 是删除键
 */
public class EmojiId {

	public static final int[] PIC_SMILE = { R.drawable.emoji_smile, R.drawable.emoji_laugh,
			R.drawable.emoji_wink, R.drawable.emoji_shy, R.drawable.emoji_cry, R.drawable.emoji_angry,
			R.drawable.emoji_surprise, R.drawable.emoji_like, R.drawable.emoji_delete };

	/**
	 * The last name is "delete", while its drawable is emoji_delete.
	 */
	public static final String[] PIC_SMILE_CODE = { "emoji_smile", "emoji_laugh", "emoji_wink", "emoji_shy",
			"emoji_cry", "emoji_angry", "emoji_surprise", "emoji_like", "delete" };
}
