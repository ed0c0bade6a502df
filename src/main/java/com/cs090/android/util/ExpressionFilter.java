package com.cs090.android.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.cs090.android.span.EmojiSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input filter that puts an emoji span in front of each emoticon tag in typed or pasted text.
 */
public class ExpressionFilter implements InputFilter {
	private Context mcontext;
	private ImageLoader imageLoader;

	public ExpressionFilter(Context c) {
		this.mcontext = c;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		Pattern p = Pattern.compile("\\[emoticons\\]([^\\[]*)\\[/emoticons\\]");
		Matcher m = p.matcher(source);

		SpannableStringBuilder ssb = new SpannableStringBuilder(source);
		Map<Integer, EmojiSpan> emojisSpans = new HashMap<Integer, EmojiSpan>();
		int shift = 0;

		while (m.find()) {
			String url_name[] = m.group(1).split("&");
			String name = url_name.length > 1 ? url_name[1] : "";
			// A zero id means no drawable with that name exists, so the tag is left without a
			// span.
			int resId = Utils.getResource(name, mcontext);
			if (0 != resId) {
				EmojiSpan emojiSpan = new EmojiSpan(mcontext, resId, name);
				SpannableString spantext = new SpannableString(name);
				int imgStart = m.start() + shift;
				m.end();
				spantext.setSpan(emojiSpan, 0, name.length(), 0);
				// m points into the unchanged source, so the text inserted so far is added to its
				// offsets in ssb.
				ssb.insert(imgStart, spantext);
				shift += name.length();
				emojisSpans.put(new Integer(imgStart), emojiSpan);
			}
		}

		// The original tags are not removed; the emoji text is inserted before each one, and the
		// map is never read.
		return ssb;
	}
}
