/*
 * Search entry screen with three parts: stored search history shown as tags, a grid of recommended
 * keywords fetched from the server, and a text field. onCreate sends the keyword request (id 101),
 * and onSuccess routes the reply to parseallsearch, which fills searchs and iconName and builds
 * the grid. History is kept as one preference string, newest first, with entries joined by
 * SPILTSTR; histories mirrors it in memory, and every change rebuilds the tag adapter through
 * notifyhis. Typed keywords, history tags and grid cells all end in search() or onAdClick(). These
 * pick the target screen from the intent's from value or from the entry's jump type.
 */
package com.cs090.android.activity.local_new.newsearch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.ThreadSearchListActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSearchActivity extends BaseActivity {

    private ImageView back;
    private TextView search;
    private EditText edSearch;
    private TagFlowLayout id_flowlayout;
    private TagAdapter<String> tagAdapter;
    private RelativeLayout hissearch;
    private ImageView btn_clear;
    private ImageView clearHist;
    private ListView listview;
    private GridView gridView;
    private List<Map<String, Object>> data_list;
    private Typeface typeface;
    private String[] iconName;
    /**
     * Set once a default entry with a usable title is seen. It shifts both iconName slots and grid
     * click positions by one.
     */
    private boolean havedefault = false;
    private String fid;
    /**
     * Read from the "from" intent extra, 0 when absent; search() uses it to pick the result
     * screen.
     */
    int from = 0;
    private Type topAdtype;
    private Gson gson;
    private MoudleHelper moudleHelper;

    /**
     * In-memory history, newest first, that backs the tag layout; tag positions index straight
     * into it.
     */
    private ArrayList<String> histories;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Every entry from the keyword reply, null until that reply is parsed; grid positions map back
     * into it.
     */
    private ArrayList<TopAd> searchs;
    /**
     * Separator between history entries in the stored string.
     */
    private final String SPILTSTR = "########";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_search);
        histories = new ArrayList<String>();
        Intent i = getIntent();
        fid = i.getStringExtra("fid");
        from = i.getIntExtra("from", 0);

        // The anonymous TypeToken subclass keeps the generic type List<TopAd>, so Gson can build
        // typed elements.
        topAdtype = new TypeToken<List<TopAd>>() {
        }.getType();
        gson = Cs090Application.getInstance().getGson();
        moudleHelper = new MoudleHelper(this);

        // parseallsearch later uses edSearch, gridView and data_list, which initView sets, so the
        // reply must be handled after onCreate has finished.
        getallsearch();

        initView();
        getData();
    }

    public String setActivtyTag() {
        // Page name passed to the stat tracker in onResume and onPause, so start and end are
        // paired under the same name.
        return "帖子搜索界面";
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(IndexSearchActivity.this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(IndexSearchActivity.this, setActivtyTag());
    }

    public void notifyhis() {
        // A new adapter is built on each change instead of notifying the old one. id_flowlayout
        // must already be set by initView.
        tagAdapter = new TagAdapter<String>(histories) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LayoutInflater mInflater = LayoutInflater.from(IndexSearchActivity.this);
                // Inflating with the parent but without attaching lets the flow layout's layout
                // params apply to the tag view.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_indexsearch, id_flowlayout, false);
                tv.setText(s);
                return tv;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
    }


    /**
     * Adds one grid cell per iconName entry; a slot parseallsearch leaves null for an entry of
     * another type still becomes a cell. With no keywords at all the whole recommended section
     * is hidden.
     */
    public List<Map<String, Object>> getDatas() {
        for (int i = 0; i < iconName.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        if (iconName.length == 0) {
            findViewById(R.id.allsearch).setVisibility(View.GONE);
        }
        return data_list;
    }


    private void initView() {
        typeface = StrUtils.getIconTypeface(this);
        back = (ImageView) findViewById(R.id.back);
        search = (TextView) findViewById(R.id.menu);
        edSearch = (EditText) findViewById(R.id.searchText);

        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        hissearch = (RelativeLayout) findViewById(R.id.hissearch);
        btn_clear = (ImageView) findViewById(R.id.clear);
        clearHist = (ImageView) findViewById(R.id.clearhis);

        gridView = (GridView) findViewById(R.id.gview);
        // getDatas appends to this list, and the grid adapter reads from it.
        data_list = new ArrayList<Map<String, Object>>();
    }

    /**
     * An empty keyword opens the first ad entry instead of searching, and does nothing while no
     * entry has been loaded. Only from values 1 and 2 choose a target screen.
     */
    protected void search(String keyWord) {
        if( TextUtils.isEmpty(keyWord)) {
            if (searchs != null && !searchs.isEmpty())
                onAdClick(searchs.get(0));
        } else {
        Intent i = null;
        if (from == 1)
            i = new Intent(this, SearchListtem.class);
        if (from == 2)
            i = new Intent(this, ThreadSearchListActivity.class);
        i.putExtra("keyword", keyWord);
        i.putExtra("fid", fid);
        startActivity(i);
    }
  }

    private void getData() {

        int layoutId = R.layout.item_thread_searchlist;
        String hises = getSearchHistory();
        // For example, "b########a########" splits into ["b", "a"] because split drops trailing
        // empty strings. An empty stored string gives [""], which the loop below skips.
        String[] str = hises.split(SPILTSTR);
        if (hises.equals("")) {
            hissearch.setVisibility(View.GONE);
            id_flowlayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < str.length; i++) {
            if (!TextUtils.isEmpty(str[i]))
                histories.add(str[i]);
        }
        arrayAdapter = new ArrayAdapter<String>(this, layoutId, histories);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notifyhis();

        // The position comes from the current adapter, which was built from histories, so it
        // indexes that list directly.
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String keyWord = histories.get(position);
                search(keyWord);
                return true;
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // search() runs before saving. Empty text opens the first entry and saves nothing,
                // because saveSearchHistory rejects empty keywords.
                search(edSearch.getText().toString());
                saveSearchHistory(edSearch.getText().toString());
                // The history views are shown again only for non-empty text, since only that can
                // have added a tag.
                if (!edSearch.getText().toString().equals("")) {
                    id_flowlayout.setVisibility(View.VISIBLE);
                    hissearch.setVisibility(View.VISIBLE);
                }
            }
        });

        clearHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHis();
                id_flowlayout.setVisibility(View.GONE);
                hissearch.setVisibility(View.GONE);
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows whether there is text. The menu text colour is set on
                // the first typed character and is not reset here.
                if (s.toString().length() == 0) {
                    btn_clear.setVisibility(View.INVISIBLE);
                } else {
                    search.setTextColor(Color.parseColor("#333333"));
                    btn_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
            // Gaining focus with text shows the clear button; losing focus hides it, even when
            // text is present.
            if (hasFocus && StrUtils.areNotEmpty(et.getText()
                .toString())) {
                btn_clear.setVisibility(View.VISIBLE);
            } else {
                btn_clear.setVisibility(View.INVISIBLE);
            }
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
            // Clearing the text fires afterTextChanged, which hides the button again.
            edSearch.getText().clear();
            }
        });
    }

    private void getallsearch() {
        // The token is added only for a logged-in user; the ad type is always sent.
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            if (user != null) {
                obj.put("token", user.getToken());
            }
            obj.put("adtype", "main_search_keywords");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The request id 101 matches the case handled in onSuccess.
        postRequest("main", "ad", obj, 101);
    }

    private String getSearchHistory() {
        return SharedprefUtil.get(this, "search_history_index", "");
    }

    /**
     * An empty keyword, or one already in the history, is not saved. New entries go at the front
     * of both the stored string and the in-memory list.
     */
    private void saveSearchHistory(String his) {
        String lastHist = SharedprefUtil.get(this, "search_history_index", "");
        // The duplicate check uses the in-memory list, which getData filled from the same stored
        // string.
        if (!his.isEmpty() && !histories.contains(his)) {
            // For example, a stored "a########" plus the keyword "b" becomes "b########a########".
            lastHist = his + SPILTSTR + lastHist;
            SharedprefUtil.save(this, "search_history_index", lastHist);
            histories.add(0, his);
            notifyhis();
        }
    }

    protected void clearHis() {
        // After the key is removed, getSearchHistory falls back to its default of "".
        SharedprefUtil.resetByKey(this, "search_history_index");
        histories.clear();
        notifyhis();
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case 101:
                parseallsearch(json);
                break;
        }
    }

    private void parseallsearch(JsonResponse json) {
        String data = json.getData();
        // Both fields are reset first, so a reply without "list", or a parse failure, leaves an
        // empty grid and an empty entry list for the click handlers.
        searchs = new ArrayList<TopAd>();
        iconName = new String[0];
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    searchs = gson.fromJson(array.toString(), topAdtype);
                }
                // Sized to the full list; the default entry's slot is dropped after the loop, any
                // other non-recommend entry leaves a null slot.
                iconName = new String[searchs.size()];
                for (int i = 0; i < searchs.size(); i++) {
                    if (searchs.get(i).getSearch_type().equals("default")) {
                        // A default entry with a title of one character or less neither sets the
                        // hint nor sets havedefault. Its slot then stays null and no later shift
                        // happens.
                        if (searchs.get(i).getTitle().length() > 1) {
                            edSearch.setHint(searchs.get(i).getTitle());
                            havedefault = true;
                        }
                    } else if (searchs.get(i).getSearch_type().equals("recommend")) {
                        // Once a default entry has been seen, every later index moves back by one,
                        // on the assumption that the default came before them. For example,
                        // [default, recommend A, recommend B] gives iconName [A, B].
                        if (havedefault)
                            iconName[i - 1] = searchs.get(i).getTitle();
                        else
                            iconName[i] = searchs.get(i).getTitle();
                    }
                }
                // After the shift, the last slot is never written, so it is dropped. For example,
                // with [default, A, B], iconName goes from [A, B, null] to [A, B].
                if (havedefault)
                    iconName = Arrays.copyOf(iconName, iconName.length - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always called, even after a parse failure; iconName starts as an empty array above.
        getDatas();
        // SimpleAdapter copies each map's "text" value into the R.id.text view of item_allsearch.
        String[] from = {"text"};
        int[] to = {R.id.text};
        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_allsearch, from, to);
        gridView.setAdapter(sim_adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                User user = Cs090Application.getInstance().getUser_2();
                if (user != null) {
                    // This mirrors the shift in parseallsearch: with a leading default entry, grid
                    // position 0 opens searchs[1].
                    if (havedefault)
                        onAdClick(searchs.get(i + 1));
                    else
                        onAdClick(searchs.get(i));
                } else {
                    // A user who is not logged in is sent to the login screen instead of opening
                    // the entry.
                    startActivity(new Intent(IndexSearchActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void onAdClick(TopAd topAd) {
        // The entry id is logged before any navigation, for every jump type, including unsupported
        // ones.
        AdLogRequest.doAdLog(topAd.getId() + "");
        String jumptype = topAd.getJumptype();
        String moudleStr = topAd.getModule();
        String url = topAd.getUrl();
        // Jump type "1" carries a module description as a JSON string, which is parsed into a
        // Moudle to choose an in-app target.
        if (jumptype.equals("1")) {
            try {
                Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
                String moudlekey = moudle.getModulekey();
                // The "main_mini" key sends a mini program launch request through the shared API
                // object, using the module map's "ghid" and "pages" values.
                if (moudlekey.equals("main_mini")) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = (String) moudle.getMap().get("ghid");
                    req.path = (String) moudle.getMap().get("pages");
                    req.miniprogramType = 0;
                    Cs090Application.wxapi.sendReq(req);
                } else {
                    Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                    // packingIntent gives null for a module it cannot map, and then the user only
                    // sees a toast.
                    if (intent == null) {
                        Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed module string shows the same toast as an unmapped module.
                Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
            }
        } else if (jumptype.equals("2")) {
            // Jump type "2" opens the entry's url in the app's web view screen.
            Intent intent = new Intent(this, AppWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            // Any other jump type shows a fixed message and does not navigate.
            Toast.makeText(this,"当前版本上不支持，请升级到最新版本",Toast.LENGTH_SHORT).show();
        }
    }
}
