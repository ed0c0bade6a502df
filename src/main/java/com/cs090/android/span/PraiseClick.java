/*
 * Renders one name of a praise list as link text in a fixed colour with no underline. A tap opens
 * the user centre when the name is the signed-in user, and otherwise that person's page with their
 * uid.
 */
package com.cs090.android.span;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.User;

/**
 * 点赞名单中的一个名字：以 color 显示，点击打开此人的主页（自己时为个人中心）
 */
public class PraiseClick extends ClickableSpan {

	private PraiseBrean bean;
	private int color;

	/** The context is not kept: PraiseWidget caches its spans beyond the screen that made them. */
	public PraiseClick(Context context, PraiseBrean bean, int color) {
		this.bean = bean;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		// The context comes from the tapped view, since the constructor keeps none.
		Context context = widget.getContext();
		User user = Cs090Application.getInstance().getUser_2();
		Intent i;
		// When no one is signed in, or the uids differ, the other-person page opens.
		// TextUtils.equals treats two null uids as equal, so a signed-in user with a null uid
		// matches a bean with a null uid.
		if (user != null && TextUtils.equals(bean.getUid(), user.getUid())) {
			i = new Intent(context, PersonalActivity.class);
		} else {
			i = new Intent(context, OtherPersonActivity.class);
			i.putExtra("uid", bean.getUid());
		}
		context.startActivity(i);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		// Only the colour and underline change; every other paint setting stays as the text view
		// set it.
		ds.setUnderlineText(false);
	}
}
