/*
 * Makes a link or topic tag in post text clickable. It forwards the stored url and the isTopic
 * flag to a listener that is set after construction. It draws in the paint's link colour without
 * an underline.
 */
package com.cs090.android.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cs090.android.listenner.ClickSpanTextListenner;

/**
 * 正文里的链接或话题标签，点击交给 ClickSpanTextListenner（地址，是否话题）
 */
public class MyURLSpan extends ClickableSpan {

	private String url;
	private boolean isTopic;
	private ClickSpanTextListenner clickSpanTextListenner;

	public MyURLSpan(String url, boolean isTopic) {
		this.url = url;
		this.isTopic = isTopic;
	}

	public void setClickSpanTextListenner(ClickSpanTextListenner clickSpanTextListenner) {
		this.clickSpanTextListenner = clickSpanTextListenner;
	}

	@Override
	public void onClick(View widget) {
		// With no listener set, a tap does nothing, and the span still looks like a link.
		if (clickSpanTextListenner != null) {
			clickSpanTextListenner.transText(url, isTopic);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// linkColor comes from the TextView's link colour, so each view decides the colour.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
