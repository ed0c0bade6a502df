/*
 * Turns a list of Forums entries into rows of four kinds, and takes each row's layout from the
 * entry's own type value. Grid rows show up to four sub-forums, each as an icon-font glyph or a
 * loaded picture. Title rows show a coloured name, and the guide and login rows each carry one
 * button. Tapping a grid cell sends a Bundle to the OnGridItemClick listener. Long presses and the
 * guide button both call the LongClickListenner, so both listeners must be set before such rows
 * are tapped. Row views are recycled by type, with per-type holders kept in the view tag.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.Forums;
import com.cs090.android.listenner.OnGridItemClick;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import java.util.List;
import java.util.Map;

public class ForumAdapter extends BaseAdapter {

	/**
	 * Row kinds. getItemViewType passes the entity's type through unchanged, so these values must
	 * match what Forums.getType() yields.
	 */
	public static final int TYPE_DATA = 0;
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_GOLOGIN = 2;
	public static final int TYPE_GUIDE = 3;
	/**
	 * Reported to the list as the number of view types. Every type value returned for a row has to
	 * be below it for view recycling to work.
	 */
	private static final int TYPE_COUNT = 5;

	/**
	 * Parallel view-id arrays: index i of each names the picture, label, glyph and container of
	 * the i-th grid cell, so all four must keep the same length and order.
	 */
	private int[] imgIds = { R.id.img1, R.id.img2, R.id.img3,
			R.id.img4 };
	private int[] textIds = { R.id.title1, R.id.title2, R.id.title3,
			R.id.title4 };
	private int[] iconIds = { R.id.icon1, R.id.icon2, R.id.icon3,
			R.id.icon4 };
	private int[] lineIds = { R.id.sub1, R.id.sub2, R.id.sub3,
			R.id.sub4 };

	private List<Forums> datas;
	private Map<String, String> iconFonts;
	private Context context;
	private LayoutInflater inflater;
	private Typeface typeface;
	private String[] keys;
	private OnGridItemClick onGridItemClick;

	private LongClickListenner longClickListenner;
	
	
	public interface LongClickListenner{
		void onLongClickListenner();
	}

	/**
	 * Loads the icon typeface once, so every grid glyph bound later reuses it.
	 */
	public ForumAdapter(List<Forums> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		iconFonts = StrUtils.getFormIcons(context);
		keys = new String[] { "\ue60b", "\ue60c", "\ue626", "\ue625" };
	}

	public OnGridItemClick getOnGridItemClick() {
		return onGridItemClick;
	}

	public void setOnGridItemClick(OnGridItemClick onGridItemClick) {
		this.onGridItemClick = onGridItemClick;
	}

	public List<Forums> getDatas() {
		return datas;
	}

	/**
	 * Swapping the list triggers a rebind of the visible rows.
	 */
	public void setDatas(List<Forums> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	
	public void setLongClickListenner(LongClickListenner longClickListenner) {
		this.longClickListenner = longClickListenner;
	}

	@Override
	public int getCount() {
		// Needs a non-null list, unlike getItem.
		return datas.size();
	}

	@Override
	public Forums getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		Forums f = getItem(position);

		// The row kind is read straight from the entry, with no mapping or default.
		return f.getType();


	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Forums item = datas.get(position);
		int type = getItemViewType(position);

		GridHolder holder2 = null;
		LoginHolder holder3 = null;

		

		// A fresh row gets the layout and holder for its type. Title and guide rows keep no holder
		// and look up their views on each bind.
		if (convertView == null) {

			switch (type) {
			case TYPE_DATA:
				convertView = inflater.inflate(R.layout.item_grid_form, null);
				holder2 = new GridHolder();

				holder2.icons = new TextView[iconIds.length];
				holder2.texts = new TextView[iconIds.length];
				holder2.imgs = new ImageView[iconIds.length];
				holder2.subs = new LinearLayout[iconIds.length];

				for (int i = 0; i < iconIds.length; i++) {
					holder2.icons[i] = (TextView) convertView
							.findViewById(iconIds[i]);
					holder2.texts[i] = (TextView) convertView
							.findViewById(textIds[i]);
					holder2.imgs[i] = (ImageView) convertView
							.findViewById(imgIds[i]);
					holder2.subs[i] = (LinearLayout) convertView
							.findViewById(lineIds[i]);
				}
				convertView.setTag(holder2);
				break;

			case TYPE_TITLE:
				convertView = inflater.inflate(R.layout.item_forumtitle, null);
				break;

			case TYPE_GOLOGIN:
				convertView = inflater.inflate(R.layout.item_forumlogin, null);

				holder3 = new LoginHolder();
				holder3.tv_login = (TextView) convertView
						.findViewById(R.id.tv_login);
				convertView.setTag(holder3);
				break;

			case TYPE_GUIDE:
				convertView = inflater.inflate(R.layout.item_forumguide, null);
				break;

			}
		} else {
			// A recycled view always comes from a row of the same type, so the tag cast matches
			// the holder built for it.
			switch (type) {
			case TYPE_DATA:
				holder2 = (GridHolder) convertView.getTag();
				break;
			case TYPE_GOLOGIN:
				holder3 = (LoginHolder) convertView.getTag();
				break;

			}
		}

		switch (type) {
		case TYPE_DATA:
			List<Forums> lists = item.getSub();
			// Always fills four cells. With three sub-forums, cells 0 to 2 are bound and cell 3
			// becomes a blank, disabled placeholder.
			for (int i = 0; i < 4; i++) {

				if (i < lists.size()) {
					holder2.subs[i].setVisibility(View.VISIBLE);
					holder2.subs[i].setClickable(true);
					holder2.subs[i].setEnabled(true);
					final Forums f = lists.get(i);
					String fname = f.getName();

					// Without a picture the cell shows a font glyph: the hex code gets a
					// backslash-u prefix, is converted to a character and is drawn in the icon
					// typeface.
					if (TextUtils.isEmpty(f.getPic())) {
						holder2.imgs[i].setVisibility(View.GONE);
						holder2.icons[i].setVisibility(View.VISIBLE);
						String hexcode = "\\u" + f.getHexcode();
						holder2.icons[i].setText(StrUtils.unicodeToGB(hexcode));

						// Colours may come with or without a leading #, so ff6600 becomes #ff6600
						// before parsing.
						if(f.getColor()!= null&& !f.getColor().equals("")){
							holder2.icons[i].setTextColor(Color.parseColor(f.getColor().contains("#") ? f.getColor() : "#" + f.getColor()));
						}
						
						holder2.icons[i].setTypeface(typeface);
					} else {
						holder2.imgs[i].setVisibility(View.VISIBLE);
						holder2.icons[i].setVisibility(View.GONE);
						ImageLoader.setImage(context, holder2.imgs[i],
								f.getPic());
					}
					holder2.texts[i].setText(fname);
					// Listeners are replaced on every bind, so a recycled cell reports the
					// sub-forum it now shows.
					holder2.subs[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putString("forum_name", f.getName());
							bundle.putString("forum_fid", f.getFid());
							onGridItemClick.sendBundle(bundle);
						}
					});
					
					holder2.subs[i].setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							// Returning false leaves the long press unconsumed.
							longClickListenner.onLongClickListenner();
							return false;
						}
					});
				} else {

					// The placeholder stays VISIBLE with hidden contents rather than GONE, so it
					// keeps its place in the row.
					holder2.subs[i].setVisibility(View.VISIBLE);
					holder2.subs[i].setClickable(false);
					holder2.subs[i].setEnabled(false);
					holder2.icons[i].setVisibility(View.INVISIBLE);
					holder2.imgs[i].setVisibility(View.INVISIBLE);
					holder2.texts[i].setText("");
				}
			}

			break;

		case TYPE_TITLE:
			// Stores the position as the title's tag and logs it on each bind.
			TextView tv = (TextView) convertView.findViewById(R.id.title);
			tv.setTag("" + position);
			Log.i("TAG", (String)tv.getTag());
			tv.setText(item.getName());
			if (!TextUtils.isEmpty(item.getColor())) {
				String colorstr = item.getColor();
				if(!colorstr.contains("#")){
					colorstr = "#" + colorstr;
				}
				tv.setTextColor(Color.parseColor(colorstr));
			}
			break;
		case TYPE_GUIDE:
			// The guide button calls the long-click callback rather than a listener of its own.
			View view = convertView.findViewById(R.id.gotoForms);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					longClickListenner.onLongClickListenner();
				}
			});
			break;
		case TYPE_GOLOGIN:
			holder3.tv_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the context given to the constructor to open the login screen.
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				}
			});
			break;

		}

		return convertView;
	}

	/**
	 * Per-cell view arrays for a grid row, indexed like the id arrays above.
	 */
	private class GridHolder {

		TextView[] icons;
		TextView[] texts;
		ImageView[] imgs;
		LinearLayout[] subs;

	}

	private class LoginHolder {
		TextView tv_login;
	}

	private class ViewHolder {
		GridView scrollGridView;
	}
}
