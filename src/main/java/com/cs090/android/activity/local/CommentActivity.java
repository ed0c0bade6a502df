/*
 * Composes and posts a comment on the post whose id arrives as the "wid" extra, optionally as a
 * reply to one user. When the intent carries the "Mid_NAME" category, a colored "回复  name:" prefix
 * is placed in the editor. If the user edits into that prefix, the prefix is removed and the reply
 * target is dropped. Emoji pages in a ViewPager insert emoji spans at the cursor or act as
 * backspace. On submit, the prefix is stripped and a "docomment" request is sent. A 200 response
 * is parsed into a Commentary and broadcast as a CommentEvent before the screen closes.
 */
package com.cs090.android.activity.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.event.CommentEvent;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.MyLocalColorSpan;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能 评论页面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private TextView submit;
	private EditText ed;
	private ViewPager pager;
	private ArrayList<View> gridviews;
	private InputMethodManager imm;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Id of the post being commented on; sent as "wid".
	 */
	private String reWid;
	private String content;
	/**
	 * Reply target name and id, empty when not replying; both are cleared once the reply prefix is
	 * edited away.
	 */
	private String toName;
	private String toMid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initData();
		initView();
		setUpView();
		setListenner();
	}

	private void initData() {
		Intent intent = getIntent();
		reWid = intent.getStringExtra("wid");
		// Reply details are read only when the launching intent has the "Mid_NAME" category.
		if (intent.hasCategory("Mid_NAME")) {
			toMid = intent.getStringExtra("toMid");
			toName = intent.getStringExtra("toName");
		} else {
			toMid = "";
			toName = "";
		}

		gridviews = EmojiUtil.getEmojiviews(this);
		viewPagerAdapter = new ViewPagerAdapter(gridviews);
	}

	private void initView() {
		Typeface typeface = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		submit = (TextView) findViewById(R.id.submit);
		TextView icon = (TextView) findViewById(R.id.iconExpression);
		ed = (EditText) findViewById(R.id.content);
		pager = (ViewPager) findViewById(R.id.pager);

		back.setTypeface(typeface);
		icon.setTypeface(typeface);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		icon.setOnClickListener(this);

		pager.setAdapter(viewPagerAdapter);
	}

	private void setUpView() {
		// The prefix is inserted only when there is a reply target.
		if (toName != null && !toName.equals("")) {
			String text = "回复  " + toName + ":";
			Spannable spanText = new SpannableString(text);

			// The span keeps the full prefix text so that afterTextChanged can tell when the
			// prefix has been altered.
			MyLocalColorSpan s = new MyLocalColorSpan(0xff82858b, text);
			spanText.setSpan(s, 0, text.length(), 0);

			ed.setText(spanText);
			// Puts the cursor after the prefix so typing continues the reply.
			ed.setSelection(ed.getText().length());
		}
	}

	private void setListenner() {
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if (content.length() > 0) {
					submit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn));
				} else {
					submit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_focused));
				}
				// For each prefix span, compares the text it now covers with its stored text,
				// trimmed. Deleting even one character, such as the trailing ":", makes them
				// differ, and the whole prefix is then removed.
				MyLocalColorSpan[] spans = s.getSpans(0, s.length(),
						MyLocalColorSpan.class);
				for (int i = 0; i < spans.length; i++) {
					int start = s.getSpanStart(spans[i]);
					int end = s.getSpanEnd(spans[i]);
					String sub = s.toString().substring(start, end);
					String key = spans[i].keyWords().trim();
					if (!sub.equals(key)) {
						s.removeSpan(spans[i]);
						// Clearing toMid here means sendRequest will leave out "tomid", so the
						// comment is no longer a reply.
						s.replace(start, end, "");
						toMid = "";
						toName = "";
					}
				}

			}
		});

		ed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pager != null && pager.isShown()) {
					pager.setVisibility(View.GONE);
				}
			}
		});

		// Wires every emoji page; each GridView's EmojiAdapter provides the spans that match its
		// cells.
		int girdViewSize = gridviews.size();
		for (int i = 0; i < girdViewSize; i++) {
			GridView view = (GridView) gridviews.get(i).findViewById(R.id.gridView1);
			EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
			final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					EmojiSpan orgin = emojiSpans.get(position);
					String emName = orgin.getResName();
					// The "delete" cell sends a backspace key event to the editor, the same as the
					// soft keyboard's delete key.
					if ("delete".equals(emName)) {
						KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
								0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
						ed.dispatchKeyEvent(event);
					} else {
						EmojiSpan spn;
						// Uses the cached drawable for this emoji when EmojiUtil.emojicache has
						// one.
						if (EmojiUtil.emojicache.get(emName) == null) {
							spn = new EmojiSpan(CommentActivity.this, orgin.getResId(),
									orgin.getResName());
						} else {
							spn = new EmojiSpan(CommentActivity.this, orgin.getResId(),
									orgin.getResName(), EmojiUtil.emojicache.get(orgin
											.getResName()));
						}
						SpannableStringBuilder ssb = new SpannableStringBuilder(ed
								.getText());
						String resName = spn.getResName();
						Spannable spanText = new SpannableString(resName);
						// The emoji's resource name becomes the inserted text, carrying the span,
						// at the current cursor position.
						int selectionStart = ed.getSelectionStart();
						spanText.setSpan(spn, 0, resName.length(), 0);
						ssb.insert(selectionStart, spanText);
						// setText replaces the whole content, so the cursor is moved to the end
						// afterwards.
						ed.setText(ssb);
						ed.setSelection(ed.getText().length());
					}
				}
			});
		}
	}

	private void submit() {
		// Does nothing when the editor is empty.
		if (!TextUtils.isEmpty(ed.getText())) {
			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0); // 隐藏输入法
			// Disabled to block duplicate sends; it is re-enabled only when the response is not
			// 200.
			submit.setEnabled(false);
			sendRequest();
		}
	}

	private void sendRequest() {
		JSONObject obj = new JSONObject();
		Editable edits = ed.getText();
		// Removes the reply prefix from the editor text itself before sending; the reply target is
		// sent as "tomid" instead.
		MyLocalColorSpan[] spans = edits.getSpans(0, edits.length(),
				MyLocalColorSpan.class);
		for (int i = 0; i < spans.length; i++) {
			int start = edits.getSpanStart(spans[i]);
			int end = edits.getSpanEnd(spans[i]);
			edits.removeSpan(spans[i]);
			edits.replace(start, end, "");
		}
		// The auth token comes from the user currently held by Cs090Application.
		User user = Cs090Application.getInstance().getUser_2();
		String token = user.getToken();
		content = edits.toString();
		try {
			if (!TextUtils.isEmpty(toMid))
				obj.put("tomid", toMid);
			obj.put("content", content);
			obj.put("token", token);
			obj.put("wid", reWid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "docomment", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseJson(json);
	}

	protected void parseJson(JsonResponse jsonResponse) {
		// Only state 200 counts as success.
		if (jsonResponse.getState() == 200) {
			Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
			Gson gson = new Gson();
			Commentary c;
			String data = jsonResponse.getData();
			try {
				JSONObject obj = new JSONObject(data);
				c = gson.fromJson(obj.toString(), Commentary.class);
				// Echoes the caller's "index" extra, defaulting to 0, in the CommentEvent so
				// listeners can locate the commented item.
				int index = getIntent().getIntExtra("index", 0);
				EventBus.getDefault().post(new CommentEvent(c, index, false));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			finish();
		} else {
			// A failed comment also closes the screen after showing its message.
			submit.setEnabled(true);
			Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			finish();
			break;

		case R.id.submit:
			if (submit.isEnabled()) {
				submit();
			}
			break;

		case R.id.iconExpression:
			showExpression();
			break;

		}
	}

	private void showExpression() {
		// Toggles the emoji pager; the keyboard is hidden in both cases.
		boolean isVisable = pager.isShown();

		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0); // 隐藏输入法
		if (isVisable) {
			pager.setVisibility(View.GONE);

		} else {
			pager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public String setActivtyTag() {
		return "本地圈评论界面";
	}

	;
	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		StatService.onPageStart(this, setActivtyTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		StatService.onPageEnd(this, setActivtyTag());
	}
}
