/*
 * Shows comment rows whose text arrives as HTML, turning each link into a MyURLSpanForComment and
 * adding emoji. A null list element gets a second view type that renders as an empty View. Taps go
 * two ways: a link span reports a person through ICommentListenner, while a tap on the text
 * reports the comment through DoCommmentListenner with the wid, the split id-and-name tag, the
 * position and the comment id. The two paths share the canclick flag.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Commentary;
import com.cs090.android.listenner.ClickCommentSpanTextListenner;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.ICommentListenner;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.EmojiUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private DoCommmentListenner doCommmentListenner;
	private ICommentListenner iCommentListenner;

	public ICommentListenner getiCommentListenner() {
		return iCommentListenner;
	}

	public void setDoCommmentListenner(
			DoCommmentListenner doCommmentListenner) {
		this.doCommmentListenner = doCommmentListenner;
	}

	public void setiCommentListenner(ICommentListenner iCommentListenner) {
		this.iCommentListenner = iCommentListenner;
	}

	/**
	 * getItemViewType returns only 0 or 1, both below TYPE_COUNT, which the list uses to keep
	 * recycled views per type, so a data row is handed back only a view built for data.
	 */
	private static final int TYEP_DATA = 0;
	private static final int TYPE_NULL = 1;
	private static final int TYPE_COUNT = 2;
	private List<Commentary> data;
	private Context context;
	private LayoutInflater inflater;
	// cleared by a name-span click so the row click fired by the same tap is skipped
	private boolean canclick = true;

	public CommentAdapter(List<Commentary> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<Commentary> getData() {
		return data;
	}

	public void setData(List<Commentary> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Commentary getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) == null ? TYPE_NULL : TYEP_DATA;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Commentary item = getItem(position);
		int type = getItemViewType(position);

		Viewholder holder = null;
		// A blank row gets an empty view here.
		if (convertView == null) {
			switch (type) {
			case TYEP_DATA:
				convertView = inflater.inflate(R.layout.item_weibo_detail_comment,
						null);
				holder = new Viewholder();
				holder.textview = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
				break;
			case TYPE_NULL:
				convertView = new View(context);
				break;
			}
		} else {
			// Only data rows carry a Viewholder tag; blank rows need nothing from a recycled view.
			switch (type) {
			case TYEP_DATA:
				holder = (Viewholder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYEP_DATA:
			final String wid=item.getWid();
			final String content=item.getCommentString();
			final String commentId =item.getId();
			holder.textview.setText(Html.fromHtml(content));
			// Setting the movement method makes the TextView keep its text as a Spannable, which
			// lets the instanceof check below pass and the link spans be read back.
			holder.textview.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = holder.textview.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				final Spannable sp = (Spannable) holder.textview.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, holder.textview, sp));

				for (final URLSpan url : urls) {
					// Each original link range is covered again at the same offsets in the new
					// text with a comment span built from that link's URL.
					MyURLSpanForComment myURLSpan = new MyURLSpanForComment(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					myURLSpan.setClickSpanTextListenner(new ClickCommentSpanTextListenner() {
						
						@Override
						public void nameClick(String name_id) {
							// name_id is split on '#' and the second part is passed before the
							// first, so for "a#b" the listener gets b then a; a value without '#'
							// makes temp[1] throw.
							String[] temp = name_id.split("#");
							if(iCommentListenner!=null)
							{
								iCommentListenner.OnClickSomeOne(temp[1], temp[0]);
								// The flag is cleared only when a listener took the name click, so
								// with no listener the next text tap still goes through.
								canclick = false;
							}
						}
					});
				}
				holder.textview.setText(style);
			}

			// The size is in sp, the TextView default unit.
			holder.textview.setTextSize(14);
			// The tag is read back in onClick and split on '#', giving arg[0] and arg[1] to the
			// comment listener.
			holder.textview.setTag(item.getValidIdAndName());

			holder.textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(canclick)
					{
						String[] arg = ((String)v.getTag()).split("#");
						
						if (doCommmentListenner != null) {
							doCommmentListenner.onCommentClick(wid, arg[0],
									arg[1], position, commentId, v);
						}
					}else
					{
						// Swallows this one click and rearms the flag, so the tap after a name
						// click reaches the comment listener again.
						canclick = true;
					}
				}
			});
			break;
		case TYPE_NULL: // 空白行
			break;
		}

		return convertView;
	}

	private class Viewholder {
		TextView textview;
	}
}
