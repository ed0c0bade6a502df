/*
 * Lets the user edit the set of forums they follow. The intent's JSON is parsed into one flat row
 * list, which a ListView shows as title rows, a grid row of currently followed forums, and rows of
 * up to four selectable forums each. Followed forum ids live in myMap and newly tapped ones in
 * addMap. Both adapters read and change these maps and the activity's myforms list, so that state
 * is shared across them. Tapping a cell toggles it in addMap, and tapping a followed item's badge
 * removes it from myMap. The menu button merges addMap into myMap and posts all ids with the
 * user's token, closing with RESULT_OK on success.
 */
package com.cs090.android.activity.forums;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.BadgeView;
import com.cs090.android.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑我的关注
 */

public class ManageFormsActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Raw JSON from the launching intent; parseJson expects an object with optional "my" and "all"
     * arrays.
     */
    private String jsonStr;
    /**
     * Flat row list fed to the ListView; each element's type picks its row layout: 1 for a title,
     * 2 for the followed-forums grid, and 0 (TYPE_DATA) for a row holding up to four sub forums.
     */
    private List<Forums> forums;
    /**
     * Currently followed forums shown in the grid row; GirdViewAdapter removes from it by position
     * when a badge is tapped.
     */
    private List<Forums> myforms;

    /**
     * Forum ids newly selected on this screen, mapped to their names; judge toggles entries and
     * submit merges them into myMap.
     */
    private Map<String, String> addMap;
    /**
     * Ids already followed, mapped to names; its key set is what submit uploads, so an id present
     * in both maps is sent once.
     */
    private Map<String, String> myMap;
    private ForumAdapter forumAdapter;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_manage_forms);
        // initView must run first, because initData ends in parseJson and refresh, which set the
        // adapter on listView.
        initView();
        initData();
    }
    /**
     *  初始化数据
     */
    private void initData() {
        forums = new ArrayList<Forums>();
        myforms = new ArrayList<Forums>();

        addMap = new HashMap<String, String>();
        myMap = new HashMap<String, String>();
        Intent intent = getIntent();
        // The launching intent must carry a "jsonStr" extra; with no extras at all, getExtras
        // returns null and this line throws.
        jsonStr = intent.getExtras().getString("jsonStr");
        parseJson();
    }
    /**
     *  初始化view
     */
    private void initView() {
        TextView menu = (TextView) findViewById(R.id.menu);
        TextView back = (TextView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listView1);

        Typeface typeface = StrUtils.getIconTypeface(this);
        back.setTypeface(typeface);
        menu.setOnClickListener(this);
        back.setOnClickListener(this);
        menu.setText("完成");
    }
    /**
     *  解析jsonStr
     */
    private void parseJson() {
        Gson gson = Cs090Application.getInstance().getGson();
        // The anonymous TypeToken subclass keeps the generic List<Forums> type so Gson builds
        // Forums elements rather than untyped maps.
        Type t = new TypeToken<List<Forums>>() {
        }.getType();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // The followed block adds rows only when the array is non-empty: a title row (type 1),
            // then one row of type 2 that renders the whole myforms grid.
            if (obj.has("my")) {
                JSONArray fobjs = obj.getJSONArray("my");
                List<Forums> tempmy = gson.fromJson(fobjs.toString(), t);
                if (tempmy.size() > 0) {
                    Forums f = new Forums();
                    f.setName("我的关注");
                    f.setType(1);
                    forums.add(f);
                    Forums ff = new Forums();
                    ff.setType(2);
                    ff.setName("我的关注");

                    myforms.addAll(tempmy);
                    forums.add(ff);
                }
                // Every followed fid is recorded in myMap, so a later submit keeps it unless its
                // badge was tapped; duplicate fids collapse to one key.
                for (int i = 0; i < tempmy.size(); i++) {
                    Forums my = tempmy.get(i);
                    String fid = my.getFid();
                    String title = my.getName();
                    myMap.put(fid, title);
                }
            }
            // The "all" rows are appended after the followed rows, so when followed rows exist
            // they occupy indexes 0 and 1, which refreshAdapter relies on.
            if (obj.has("all")) {
                JSONArray fobjs = obj.getJSONArray("all");
                List<Forums> tempall = gson.fromJson(fobjs.toString(), t);
                rebuild(tempall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refresh();
    }
    /**
     * 一行由4个表单组成
     * 
     * @param temp
     *            返回数据
     */
    private void rebuild(List<Forums> temp) {
        // For each category a title row is emitted, followed by its sub forums cut into rows of
        // four; a category with null or empty sub gets only its title row.
        int size = temp.size();
        int each_line_Size = 4;
        for (int i = 0; i < size; i++) {
            Forums f = temp.get(i);
            Forums newf = new Forums();
            newf.setType(1); // 标题
            String title = f.getName();
            newf.setName(title);
            forums.add(newf);

            List<Forums> sub = f.getSub();
            if (sub != null && sub.size() > 0) {
                int subSize = sub.size();
                int lineSize;
                // Ceiling division: 10 sub forums give 10/4 + 1 = 3 rows, while 8 give exactly 2;
                // each_line_Size and the literal 4 must agree.
                if ((subSize % each_line_Size) == 0) {
                    lineSize = subSize / 4;
                } else {
                    lineSize = subSize / 4 + 1;
                }
                for (int j = 0; j < lineSize; j++) {
                    // Each data row copies the category's fid, color and name; its type is not set
                    // here, while title rows set 1, and the adapter draws it as a four-cell row
                    // only when getType gives TYPE_DATA.
                    Forums subData = new Forums();
                    subData.setFid(f.getFid());
                    subData.setColor(f.getColor());
                    subData.setName(f.getName());

                    // The last row takes the remainder: for 10 sub forums the rows are
                    // subList(0,4), (4,8) and (8,10); subList returns views backed by sub, not
                    // copies.
                    if (j == (lineSize - 1)) {
                        subData.setSub(sub.subList(j * each_line_Size, subSize));
                    } else {
                        subData.setSub(sub.subList(j * each_line_Size, (j + 1)
                                * each_line_Size));
                    }
                    forums.add(subData);
                }
            }
        }
    }

    /**
     *  刷新adapter数据
     */
    private void refresh() {
        // A new adapter is built over the same forums list each time, so every row is rebound from
        // that list.
        forumAdapter = new ForumAdapter(forums, this);
        listView.setAdapter(forumAdapter);
    }

    /**
     * 提交给后台
     */
    private void submit() {
        // The stored user must be present here, because user.getToken is called without a null
        // check.
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        // Merging adds each newly selected id to the followed set; an id already in myMap keeps
        // one entry.
        for (String key : addMap.keySet()) { //添加新关注的
            myMap.put(key, addMap.get(key));
        }
        // The payload is the full followed set, not a difference: followed {a, b} plus added {c}
        // sends fids [a, b, c], and ids whose badge was tapped were already dropped from myMap.
        for (String key : myMap.keySet()) { //统一上传
            array.put(key);
        }
        try {
            obj.put("fids", array);
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives in onSuccess, and this screen closes only there after saving.
        postRequest("bbs", "myforums_save", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        // The id argument is not checked, since submit is the only place this screen posts a
        // request.
        super.onSuccess(json, id);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            // Back leaves without saving, so selections in addMap and badge removals are
            // discarded.
            case R.id.back:
                finish();
                break;
            case R.id.menu:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * The same string is passed to page start and page end, which pairs the two StatService calls.
     */
    public String setActivtyTag() {
        return "编辑我的关注";
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());
    }
    /**
     * Renders the forums rows by type, reusing recycled views per type; it reads and writes the
     * activity's addMap, myMap and myforms directly.
     */
    public class ForumAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<Forums> datas;
        private Typeface typeface;
        private Map<String, String> iconFonts;
        private String[] keys;
        private Drawable drawable;

        /**
         * These values must match what Forums.getType returns for each row: 0 for a data row, 1
         * for a title, 2 for the followed grid.
         */
        public static final int TYPE_DATA = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_MY = 2;

        /**
         * ListView recycles views per type and needs getItemViewType to return 0 to TYPE_COUNT -
         * 1; a Forums with any other type makes recycling fail.
         */
        private static final int TYPE_COUNT = 3;

        public ForumAdapter(List<Forums> datas, Context context) {
            this.datas = datas;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.typeface = StrUtils.getIconTypeface(context);
            this.iconFonts = StrUtils.getFormIcons(context);
            this.keys = new String[] { "\ue60b", "\ue60c", "\ue626", "\ue625" };

            Bitmap bmp = Utils.getBitMap(R.drawable.pic_check_default, context);
            drawable = Utils.bitmapToDrawable(bmp);
            drawable.setBounds(0, 0, 10, 10);
            drawable.setAlpha(255); // 255 是不透明 0 是完全透明。
        }

        public List<Forums> getDatas() {
            return datas;
        }

        /**
         * Replaces the row list and redraws; the activity's forums field is not changed by this.
         */
        public void setDatas(List<Forums> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
            return f.getType();
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final Forums item = datas.get(position);
            int type = getItemViewType(position);

            // Only the holder matching the row type is filled; title rows keep no holder and look
            // up their TextView on every bind.
            ViewHolder2 holder2 = null;
            ViewHolder3 holder3 = null;
            if (convertView == null) {
                switch (type) {
                    case TYPE_DATA:
                        convertView = inflater.inflate(R.layout.item_grid_form2,
                                null);
                        holder2 = new ViewHolder2();
                        // Five parallel arrays with one slot per cell, indexed like the id arrays
                        // below; those are field initializers, so they are set before getView can
                        // run.
                        holder2.icons = new TextView[iconIds.length];
                        holder2.texts = new TextView[iconIds.length];
                        holder2.imgs = new ImageView[iconIds.length];
                        holder2.subs = new LinearLayout[iconIds.length];
                        holder2.bagdes = new BadgeView[iconIds.length];
                        for (int i = 0; i < iconIds.length; i++) {
                            holder2.icons[i] = (TextView) convertView
                                    .findViewById(iconIds[i]);
                            holder2.texts[i] = (TextView) convertView
                                    .findViewById(textIds[i]);
                            holder2.imgs[i] = (ImageView) convertView
                                    .findViewById(imgIds[i]);
                            holder2.subs[i] = (LinearLayout) convertView
                                    .findViewById(lineIds[i]);
                            holder2.bagdes[i] = (BadgeView) convertView.findViewById(badgeIds[i]);
                        }
                        convertView.setTag(holder2);
                        break;
                    case TYPE_TITLE:
                        convertView = inflater.inflate(R.layout.item_forumtitle,
                                null);
                        break;
                    case TYPE_MY:
                        convertView = inflater.inflate(R.layout.item_gridview_my_follow_forums ,
                                null);
                        holder3 = new ViewHolder3();
                        holder3.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
                        convertView.setTag(holder3);
                }

            } else {
                // A recycled view has the same type as this position because ListView recycles per
                // type, so the tag cast matches.
                switch (type) {
                    case TYPE_TITLE:
                        break;
                    case TYPE_DATA:
                        holder2 = (ViewHolder2) convertView.getTag();
                        break;
                    case TYPE_MY:
                        holder3 = (ViewHolder3) convertView.getTag();
                        break;
                }
            }

            switch (type) {
                case TYPE_DATA:
                    List<Forums> lists = item.getSub();

                    // Four cells are drawn every time; cells past lists.size() are blanked rather
                    // than removed, so a short last row keeps the same column widths.
                    for (int i = 0; i < 4; i++) {
                        if (i < lists.size()) {
                            holder2.subs[i].setVisibility(View.VISIBLE);
                            holder2.bagdes[i].setVisibility(View.VISIBLE);
                            holder2.subs[i].setClickable(true);
                            holder2.subs[i].setEnabled(true);
                            Forums f = lists.get(i);
                            final String fid = f.getFid();
                            final String forumsName = f.getName();
                            // An empty pic string means an icon-font glyph drawn from hexcode; any
                            // other value, null included, takes the image branch.
                            if ("".equals(f.getPic())) {
                                holder2.imgs[i].setVisibility(View.GONE);
                                holder2.icons[i].setVisibility(View.VISIBLE);
                                String hexCode = f.getHexcode();
                                holder2.icons[i].setText(StrUtils
                                        .unicodeToGB(hexCode));
                                // Colors may come with or without a leading #: "ff6600" becomes
                                // "#ff6600" before parsing.
                                if (f.getColor() != null
                                        && !f.getColor().equals("")) {
                                    holder2.icons[i].setTextColor(Color
                                            .parseColor(f.getColor().contains("#") ? f.getColor() : "#" + f.getColor()));
                                }
                                holder2.icons[i].setTypeface(typeface);
                            } else {
                                holder2.imgs[i].setVisibility(View.VISIBLE);
                                holder2.icons[i].setVisibility(View.GONE);
                                ImageLoader.setImage(ManageFormsActivity.this,
                                        holder2.imgs[i], f.getPic());
                            }

                            // A fresh listener is set on every bind, so a recycled cell acts on
                            // the fid of its current forum rather than the one it showed before.
                            holder2.subs[i]
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            judge(fid, forumsName);
                                            notifyDataSetChanged(); // 通知界面刷新
                                        }
                                    }); // 单击加入关注管理

                            // The badge's enabled state marks selection: disabled while the fid
                            // waits in addMap, enabled otherwise.
                            if (addMap.containsKey(fid)) {
                                holder2.bagdes[i].setEnabled(false);
                            } else {
                                holder2.bagdes[i].setEnabled(true);
                            }

                            holder2.texts[i].setText(forumsName);
                        } else {
                            // Blank cells are made unclickable and their text cleared, so a
                            // recycled view shows no stale name.
                            holder2.subs[i].setVisibility(View.VISIBLE);
                            holder2.subs[i].setClickable(false);
                            holder2.subs[i].setEnabled(false);
                            holder2.icons[i].setVisibility(View.INVISIBLE);
                            holder2.imgs[i].setVisibility(View.INVISIBLE);
                            holder2.bagdes[i].setVisibility(View.INVISIBLE);
                            holder2.texts[i].setText("");
                        }
                    }
                    break;
                case TYPE_TITLE:
                    TextView tv = (TextView) convertView.findViewById(R.id.title);
                    tv.setTag(position + "");
                    Log.i("TAG", (String) tv.getTag());
                    tv.setText(item.getName());
                    break;
                case TYPE_MY:
                    // A new GirdViewAdapter is made on every bind; it copies myforms, so a badge
                    // tap must change both its copy and myforms.
                    GirdViewAdapter adapter = new GirdViewAdapter(myforms, context);
                    holder3.noScrollGridView.setAdapter(adapter);
                    break;
            }

            return convertView;
        }

        /**
         * Toggles a fid: an absent id is added with its name and a present one removed, so tapping
         * a cell twice leaves addMap as it was.
         */
        protected void judge(String fid, String forumsName) {
            if (addMap.size() == 0) {
                addMap.put(fid, forumsName);
            } else if (addMap.containsKey(fid)) {
                String s = addMap.remove(fid);
            } else {
                addMap.put(fid, forumsName);
            }
        }

        private class ViewHolder2 {
            TextView[] icons;
            TextView[] texts;
            ImageView[] imgs;
            LinearLayout[] subs;
            BadgeView[] bagdes;
        }

        private class ViewHolder3 {
            NoScrollGridView noScrollGridView;
        }

        /**
         * Ids of the four cells in item_grid_form2, in column order; all five id arrays must keep
         * the same length and order.
         */
        private int[] imgIds = new int[] { R.id.img1, R.id.img2, R.id.img3,
                R.id.img4 };
        private int[] textIds = new int[] { R.id.title1, R.id.title2,
                R.id.title3, R.id.title4 };
        private int[] iconIds = new int[] { R.id.icon1, R.id.icon2, R.id.icon3,
                R.id.icon4 };
        private int[] lineIds = new int[] { R.id.sub1, R.id.sub2, R.id.sub3,
                R.id.sub4 };
        private int[] badgeIds = new int[]{R.id.badge1, R.id.badge2, R.id.badge3, R.id.badge4};

    }
    /**
     * Drops the two leading rows that parseJson put at indexes 0 and 1 for the followed section,
     * then rebuilds the list adapter; it is called once myMap becomes empty.
     */
    protected void refreshAdapter() {
        forums.remove(0);
        forums.remove(0);
        refresh();
    }

    private class GirdViewAdapter extends BaseAdapter{

        /**
         * Holds its own copy of the followed list, filled in the constructor, so its positions
         * track myforms only while both are changed together.
         */
        List<Forums> data = new ArrayList ();
        LayoutInflater inflater;
        Context context;
        private ImageLoader imageLoader;

        private Typeface typeface;

        public GirdViewAdapter(List<Forums> data, Context context){
            this.data.addAll(data);
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.typeface = StrUtils.getIconTypeface(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Forums getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Forums item = getItem(position);
            ViewHolder holder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_grid_form3, null);
                holder = new ViewHolder();
                holder.icon = (TextView) convertView.findViewById(R.id.icon1);
                holder.text = (TextView) convertView.findViewById(R.id.title1);
                holder.bagde = (TextView) convertView.findViewById(R.id.badge1);
                holder.img = (ImageView) convertView.findViewById(R.id.img1);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final String fid = item.getFid();
            final String forumsName = item.getName();
            if("".equals(item.getPic())){
                String hexCode = item.getHexcode();
                holder.icon.setText(StrUtils.unicodeToGB(hexCode));
                // Unlike the data rows, this color is parsed as given, so it must already start
                // with #.
                if (item.getColor() != null && !item.getColor().equals("")) {
                    holder.icon.setTextColor(Color.parseColor(item.getColor()));
                }
                holder.icon.setTypeface(typeface);
            }else{
                holder.img.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                ImageLoader.setImage(ManageFormsActivity.this,
                        holder.img, item.getPic());
            }
            holder.bagde.setTypeface(typeface);
            holder.text.setText(forumsName);

            // The badge removes this followed forum: from myMap so submit drops it, and by
            // position from both this adapter's copy and myforms so the grid and later rebinds
            // agree.
            holder.bagde.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myMap.remove(fid);
                    data.remove(position);
                    myforms.remove(position);
                    // When no followed forum remains, the title row and grid row at the top of the
                    // outer list are removed and the list is rebuilt.
                    if (myMap.size() == 0) {
                        refreshAdapter();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder{
            TextView icon;
            TextView text;
            TextView bagde;
            ImageView img;
        }
    }

}
