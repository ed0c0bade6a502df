/*
 * Makes a user name in a comment clickable. It passes only the stored url, the user id, to a
 * listener set after construction. It draws in the link colour without an underline, just like
 * MyURLSpan.
 */
package com.cs090.android.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cs090.android.listenner.ClickCommentSpanTextListenner;

/**
 * 评论里的人名链接，点击把链接地址（用户 id）交给 ClickCommentSpanTextListenner
 */
public class MyURLSpanForComment extends ClickableSpan {

	private String url;
	private ClickCommentSpanTextListenner clickSpanTextListenner;

	public MyURLSpanForComment(String url) {
		this.url = url;
	}

	public void setClickSpanTextListenner(ClickCommentSpanTextListenner clickSpanTextListenner) {
		this.clickSpanTextListenner = clickSpanTextListenner;
	}

	@Override
	public void onClick(View widget) {
		// With no listener a tap does nothing, so callers must call setClickSpanTextListenner
		// before the text is shown.
		if (clickSpanTextListenner != null) {
			clickSpanTextListenner.nameClick(url);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
