package com.cs090.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.constant.EmojiId;
import com.cs090.android.span.MyURLSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts server emoji markup, topic tags and anchor tags in text into spans for display.
 */
public class EmojiUtil {
	public static final int EmojiSize = 30;
	public static Typeface typeface;
	/**
	 * Holds at most 50 entries, because the default LruCache counts each entry as size 1.
	 */
	public static LruCache<String, Drawable> emojicache = new LruCache<String, Drawable>(50);
	public static ArrayList<View> emojiviews;

	public static ArrayList<View> getEmojiviews(Context context) {
		// Builds a new list each time the cache is empty and does not store it; only setEmojiviews
		// fills the field.
		return emojiviews == null ? createEmojiviews(context) : emojiviews;
	}

	public static void setEmojiviews(ArrayList<View> emojiviews) {
		EmojiUtil.emojiviews = emojiviews;
	}

	private static ArrayList<View> createEmojiviews(Context context) {
		ArrayList<View> views = new ArrayList<View>();
		View view = LayoutInflater.from(context).inflate(R.layout.emoji_gridview, null);
		GridView grid = (GridView) view.findViewById(R.id.gridView1);
		EmojiAdapter emojiAdapter = new EmojiAdapter(context, EmojiId.PIC_SMILE, EmojiId.PIC_SMILE_CODE);
		grid.setAdapter(emojiAdapter);
		views.add(view);
		return views;
	}

	public static LruCache<String, Drawable> getEmojiCache() {
		if (emojicache == null) {
			emojicache = new LruCache<String, Drawable>(50);
		}
		return emojicache;
	}

	public static void saveEmojiCache(String name, Drawable drawable) {
		if (emojicache == null) {
			emojicache = new LruCache<String, Drawable>(50);
		}

		// Put only on a miss, so an existing drawable for a name is never replaced.
		if (emojicache.get(name) == null) {
			emojicache.put(name, drawable);
		}
	}

	/**
	 * Steps run in order: emoticon tags become "[name]", then "[name]" becomes an image span, then
	 * "#{name:url}" and anchor tags become link spans.
	 */
	public static SpannableString getEmotionContent(Context context, TextView tv, CharSequence content) {
		if (typeface == null) {
			typeface = StrUtils.getIconTypeface(context);
		}
		String originExpression = "\\[emoticons\\]([^\\[]*)\\[/emoticons\\]";

		int length = content.toString().length();
		// If there is no closing tag, lastIndexOf returns -1 and lastIndex becomes 11, so lastStr
		// is wrongly taken from position 11 onward; it is only used when at least one tag matched.
		int lastIndex = content.toString().lastIndexOf("[/emoticons]") + "[/emoticons]".length();

		String lastStr = "";
		if (length > lastIndex) {// 最后一个表情标签之后的剩余文本
			lastStr = (content.toString().substring(lastIndex, length));
		}

		Pattern p = Pattern.compile(originExpression);
		Matcher m = p.matcher(content);

		StringBuffer sbr = new StringBuffer();

		while (m.find()) {
			String emojiStr = m.group(1);
			// Tag body is "url&name"; a body without "&" gives an empty name.
			String url_name[] = emojiStr.split("&");
			String s = url_name[0];
			String name = url_name.length > 1 ? url_name[1] : "";
			// The name goes into the replacement unescaped, so a "$" or "\" in it is read as a
			// group reference.
			m.appendReplacement(sbr, "[" + name + "]");
		}
		// An empty buffer means no tag matched, so the original text is copied as is.
		if (sbr.toString().equals("")) {
			sbr.append(content);
		} else {
			sbr.append(lastStr);
		}

		SpannableStringBuilder spannableString = new SpannableStringBuilder(sbr);
		Resources res = context.getResources();

		Pattern patternEmotion = Pattern.compile("\\[([^\\[]*)\\]");
		Matcher matcherEmotion = patternEmotion.matcher(spannableString);

		while (matcherEmotion.find()) {
			String key = matcherEmotion.group(1);
			int start = matcherEmotion.start();
			Integer imgRes = Utils.getResource(key, context);
			if (imgRes != 0) {// 有效的表情资源
				// Emoji images are sized to the TextView's text size plus 2px so they line up with
				// the text.
				int size = (int) tv.getTextSize() + 2;
				Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
				ImageSpan span = new ImageSpan(context, scaleBitmap);
				// The span covers the key plus its two brackets, e.g. "[smile]" is 7 characters.
				spannableString.setSpan(span, start, start + key.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

		Pattern topic_lable_pattern = Pattern.compile("(#\\{([^:]*):([^\\}]*)\\})");
		Matcher topic_lable_mather = topic_lable_pattern.matcher(spannableString);
		String href = "";
		while (topic_lable_mather.find()) {
			// 话题名称topicName,
			// 跳转地址msg
			String topicName = topic_lable_mather.group(2);
			String msg = topic_lable_mather.group(3);
			int start = topic_lable_mather.start(1);
			int end = topic_lable_mather.end(1);
			// 删除原有的
			spannableString.delete(start, end);
			// 插入新的
			spannableString.insert(start, "#" + topicName + "#");
			MyURLSpan myURLSpan = new MyURLSpan(msg, true);
			spannableString.setSpan(myURLSpan, start, start + topicName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The text changed length, so a new matcher is started from the beginning.
			topic_lable_mather = topic_lable_pattern.matcher(spannableString);
		}

		Pattern a_lable_pattern = Pattern.compile("((<a\\shref=['\"]([^<>\"]*)['\"][^<>]*>)([^<>\"]*)(</a\\>))");
		Matcher a_lable_mathcer = a_lable_pattern.matcher(spannableString);
		String tagname;
		while (a_lable_mathcer.find()) {
			tagname = a_lable_mathcer.group(1);
			String a_lable = a_lable_mathcer.group(2);
			href = a_lable_mathcer.group(3);
			String textStr = a_lable_mathcer.group(4);
			String temp = a_lable_mathcer.group(5);
			if (!textStr.contains("#")) {
				textStr = StrUtils.unicodeToGB("\\ue676") + textStr;
				SpannableString spanStr = new SpannableString(textStr + " ");
				MyURLSpan myURLSpan = new MyURLSpan(href, textStr.contains("#"));
				int start = a_lable_mathcer.start(1);
				int end = a_lable_mathcer.end(1);
				// 删除原有的
				spannableString.delete(start, end);
				// 插入新的
				spannableString.insert(start, spanStr);

				spannableString.setSpan(myURLSpan, start, start + spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Starting again from the beginning works because the replaced text no longer
				// matches the anchor pattern.
				a_lable_mathcer = a_lable_pattern.matcher(spannableString);
			} else {
				temp = a_lable_mathcer.group(5);
				MyURLSpan myURLSpan = new MyURLSpan(href, textStr.contains("#"));
				int start = a_lable_mathcer.start(1);
				int end = a_lable_mathcer.end(1);
				// 删除原有的
				spannableString.delete(start, end);
				// 插入新的
				spannableString.insert(start, textStr);

				spannableString.setSpan(myURLSpan, start, start + textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				a_lable_mathcer = a_lable_pattern.matcher(spannableString);

			}
		}
		SpannableString ss = new SpannableString(spannableString);
		return ss;
	}

	/**
	 * Same tag handling as the overload above, but images use a fixed 30dp size and no topic or
	 * link step is done.
	 */
	public static SpannableString getEmotionContent(Context context, CharSequence content) {

		String originExpression = "\\[emoticons\\]([^\\[]*)\\[/emoticons\\]";

		int length = content.toString().length();
		int lastIndex = content.toString().lastIndexOf("[/emoticons]") + "[/emoticons]".length();

		String lastStr = "";
		if (length > lastIndex) {// 最后一个表情标签之后的剩余文本
			lastStr = (content.toString().substring(lastIndex, length));
		}

		Pattern p = Pattern.compile(originExpression);
		Matcher m = p.matcher(content);

		StringBuffer sbr = new StringBuffer();

		while (m.find()) {
			String emojiStr = m.group(1);
			String url_name[] = emojiStr.split("&");
			String s = url_name[0];
			String name = url_name.length > 1 ? url_name[1] : "";
			m.appendReplacement(sbr, "[" + name + "]");
		}

		if (sbr.toString().equals("")) {
			sbr.append(content);
		} else {
			sbr.append(lastStr);
		}

		SpannableString spannableString = new SpannableString(sbr);

		Resources res = context.getResources();

		Pattern patternEmotion = Pattern.compile("\\[([^\\[]*)\\]");
		Matcher matcherEmotion = patternEmotion.matcher(spannableString);

		int size = ScreenUtil.dip2px(context, EmojiSize);

		while (matcherEmotion.find()) {

			String key = matcherEmotion.group(1);
			int start = matcherEmotion.start();

			Integer imgRes = Utils.getResource(key, context);

			if (imgRes != 0) {// 有效的表情资源

				Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);

				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);// 缩放图片
				ImageSpan span = new ImageSpan(context, scaleBitmap);

				spannableString.setSpan(span, start, start + key.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

		}

		return spannableString;

	}
}
