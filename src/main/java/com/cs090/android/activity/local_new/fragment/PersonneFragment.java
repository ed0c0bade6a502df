/*
 * Builds a recruitment page fragment that fills fixed slots of views from two server requests and
 * opens every tapped item in AppWebView through a "url" extra. onCreateView binds the views,
 * builds a popup that switches the search mode label, sets up pull-to-refresh, and then calls
 * gettopandbot for the first load. Request id 1 feeds prasetb, which fills the 13 category tabs, 5
 * position rows and 7 urgent rows. Request id 2 feeds prasecen, which fills the 5 company cards.
 * onSuccess posts message 200 to the handler so a running refresh animation is closed, and
 * onDestroyView unbinds the views.
 */
package com.cs090.android.activity.local_new.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.fragment.BaseFragment;
import com.cs090.android.util.GsonUtil;
import com.squareup.picasso.Picasso;
import com.zyyoona7.lib.EasyPopup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人才
 */
public class PersonneFragment extends BaseFragment {
    @BindView(R.id.tv_change)
    TextView tv_change;
    @BindView(R.id.choosetwice)
    TextView choosetwice;
    /**
     * These two entries live inside the popup layout, not the fragment layout, so they are looked
     * up through mCirclePop in onCreateView rather than bound by ButterKnife.
     */
    TextView tv_company, tv_occupation;
    /**
     * Created in onCreateView, so clickchoose only works after the view exists. The popup's two
     * entries write "公司" or "职位" into choosetwice, and search reads that label back to pick its
     * query form.
     */
    private EasyPopup mCirclePop;
    /**
     * Holds the GBK-encoded query built in search. It is a field, so it keeps its value from one
     * search to the next.
     */
    private String edsearch;

    @OnClick(R.id.bt_more)
    public void more() {
        // more and more_hurry open the same fixed list page. The two buttons differ only in where
        // they sit in the layout.
        Intent intent = new Intent(getActivity(), AppWebView.class);
        intent.putExtra("url", "http://m.portal.example/?mod=job&action=list&redirect=1");
        startActivity(intent);
    }

    @OnClick(R.id.bt_more_hurry)
    public void more_hurry() {
        Intent intent = new Intent(getActivity(), AppWebView.class);
        intent.putExtra("url", "http://m.portal.example/?mod=job&action=list&redirect=1");
        startActivity(intent);
    }

    //搜索
    @OnClick(R.id.bt_search)
    public void search() {
        try {
            // GBK percent-encoding puts the raw text into the query string. A space becomes "+"
            // and each non-ASCII character becomes two %XX byte pairs. The server side is
            // therefore expected to decode GBK.
            edsearch = URLEncoder.encode(ed_search.getText().toString(), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String s = choosetwice.getText().toString();
        Intent intent = new Intent(getActivity(), AppWebView.class);
        // The label starts with whatever the layout gives it and changes only through the popup.
        // Any text other than "职位" takes the second branch, which adds word_type=1 to the same
        // list query.
        if (s.equals("职位")) {
            String url = "http://m.portal.example/?mod=job&action=list&words=" + edsearch + "&redirect=1";
            intent.putExtra("url", url);
        } else {
            String url = "http://m.portal.example/?mod=job&action=list&word_type=1&words=" + edsearch + "&redirect=1";
            intent.putExtra("url", url);
        }
        startActivity(intent);
    }

    //换一批
    @OnClick(R.id.ll_changetos)
    public void another() {
        // Reloads only the company cards (id 2). The category tabs and position rows from id 1
        // stay as they are.
        postRequest("job", "job_user_index_company", 2);
    }

    //弹出选项
    @OnClick(R.id.ll_choosetwice)
    public void clickchoose() {
        // Anchors the popup to the choosetwice label itself, so the choice appears next to the
        // text it will replace.
        mCirclePop.showAtAnchorView(choosetwice,2,0);
    }

    /**
     * The five lists in this group are parallel: index i in each list is the same position row.
     * prasetb fills indices 0 to 4 from keys "0" to "4" of the "position" object.
     */
    @BindViews({R.id.ll_work1, R.id.ll_work2, R.id.ll_work3, R.id.ll_work4, R.id.ll_work5})
    List<LinearLayout> workitems;
    @BindViews({R.id.tv_pne_workname1, R.id.tv_pne_workname2, R.id.tv_pne_workname3, R.id.tv_pne_workname4, R.id.tv_pne_workname5})
    List<TextView> tv_pne_worknames;
    @BindViews({R.id.tv_pne_companyname1, R.id.tv_pne_companyname2, R.id.tv_pne_companyname3, R.id.tv_pne_companyname4, R.id.tv_pne_companyname5})
    List<TextView> tv_pne_companynames;
    @BindViews({R.id.tv_pne_address1, R.id.tv_pne_address2, R.id.tv_pne_address3, R.id.tv_pne_address4, R.id.tv_pne_address5})
    List<TextView> tv_pne_addresses;
    @BindViews({R.id.tv_pne_workmoney1, R.id.tv_pne_workmoney2, R.id.tv_pne_workmoney3, R.id.tv_pne_workmoney4, R.id.tv_pne_workmoney5})
    List<TextView> tv_pne_workmoneys;
    //紧急面改变
    @BindViews({R.id.ll_work1_h, R.id.ll_work2_h, R.id.ll_work3_h, R.id.ll_work4_h, R.id.ll_work5_h, R.id.ll_work6_h, R.id.ll_work7_h})
    List<LinearLayout> workitems_h;
    @BindViews({R.id.tv_pne_workname1_h, R.id.tv_pne_workname2_h, R.id.tv_pne_workname3_h, R.id.tv_pne_workname4_h, R.id.tv_pne_workname5_h, R.id.tv_pne_workname6_h, R.id.tv_pne_workname7_h})
    List<TextView> tv_pne_worknames_h;
    @BindViews({R.id.tv_pne_companyname1_h, R.id.tv_pne_companyname2_h, R.id.tv_pne_companyname3_h, R.id.tv_pne_companyname4_h, R.id.tv_pne_companyname5_h, R.id.tv_pne_companyname6_h, R.id.tv_pne_companyname7_h})
    List<TextView> tv_pne_companynames_h;
    @BindViews({R.id.tv_pne_address1_h, R.id.tv_pne_address2_h, R.id.tv_pne_address3_h, R.id.tv_pne_address4_h, R.id.tv_pne_address5_h, R.id.tv_pne_address6_h, R.id.tv_pne_address7_h})
    List<TextView> tv_pne_addresses_h;
    @BindViews({R.id.tv_pne_workmoney1_h, R.id.tv_pne_workmoney2_h, R.id.tv_pne_workmoney3_h, R.id.tv_pne_workmoney4_h, R.id.tv_pne_workmoney5_h, R.id.tv_pne_workmoney6_h, R.id.tv_pne_workmoney7_h})
    List<TextView> tv_pne_workmoneys_h;
    //搜索
    @BindView(R.id.edit_search)
    EditText ed_search;

    /**
     * Company card lists are parallel too: index i in companyicons, companynames, companywork1s,
     * companywork2s and tv_worknums is the same card. prasecen indexes them by the element's
     * position in the response array.
     */
    @BindViews({R.id.img_pnework1, R.id.img_pnework2, R.id.img_pnework3, R.id.img_pnework4, R.id.img_pnework5})
    List<ImageView> companyicons;

    /**
     * Thirteen category tabs, filled from keys "1" to "13" of the "kind" object. The key is the
     * tab index plus one.
     */
    @BindViews({R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5, R.id.tv_tab6, R.id.tv_tab7, R.id.tv_tab8, R.id.tv_tab9, R.id.tv_tab10, R.id.tv_tab11, R.id.tv_tab12, R.id.tv_tab13})
    List<TextView> tabs;
    @BindViews({R.id.tv_pnecompanyname1, R.id.tv_pnecompanyname2, R.id.tv_pnecompanyname3, R.id.tv_pnecompanyname4, R.id.tv_pnecompanyname5})
    List<TextView> companynames;
    @BindViews({R.id.tv_pneworkf1, R.id.tv_pneworkf2, R.id.tv_pneworkf3, R.id.tv_pneworkf4, R.id.tv_pneworkf5})
    List<TextView> companywork1s;
    @BindViews({R.id.tv_pneworks1, R.id.tv_pneworks2, R.id.tv_pneworks3, R.id.tv_pneworks4, R.id.tv_pneworks5})
    List<TextView> companywork2s;
    @BindViews({R.id.tv_worknum1, R.id.tv_worknum2, R.id.tv_worknum3, R.id.tv_worknum4, R.id.tv_worknum5})
    List<TextView> tv_worknums;


    @BindView(R.id.scrollView)
    ScrollView scrollView;

    private PtrFrameLayout mPtrFrame;


    @OnClick(R.id.img_down)
    public void clickdown() {
        // down records whether ll_moretabs is shown. The fade-in animation is loaded and applied
        // only when expanding; collapsing hides the views at once. The two arrow images swap so
        // only one shows at a time.
        if (down == false) {
            animation_visible = AnimationUtils.loadAnimation(getActivity(), R.anim.visible_resume);
            ll_moretabs.setVisibility(View.VISIBLE);
            ll_moretabs.setAnimation(animation_visible);
            img_down.setVisibility(View.GONE);
            img_top.setVisibility(View.VISIBLE);
            tv_change.setText("收起");
            down = true;
        } else {
            ll_moretabs.setVisibility(View.GONE);
            img_top.setVisibility(View.GONE);
            img_down.setVisibility(View.VISIBLE);
            tv_change.setText("展开选择更多职位类别");
            down = false;
        }
    }

    private Animation animation_visible;
    @BindView(R.id.ll_moretabs)
    LinearLayout ll_moretabs;
    @BindView(R.id.img_down)
    ImageView img_down;
    @BindView(R.id.img_top)
    ImageView img_top;
    /**
     * Starts false to match a collapsed ll_moretabs, assuming the layout starts it hidden. If the
     * layout showed it, the first tap would still take the expand branch.
     */
    boolean down = false;

    /**
     * Moves refresh control onto the main looper. What 200 ends up doing depends on whether a pull
     * is in progress at that moment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 200:
                        // Waits 100 ms before closing the header. The isRefreshing check turns the
                        // message into a no-op on the initial load, and when both responses arrive
                        // and each sends 200.
                        mPtrFrame.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPtrFrame.isRefreshing()) {
                                    mPtrFrame.refreshComplete();
                                }
                            }
                        }, 100);
                        break;
                    case 201:
                        // Starts a refresh as if the user had pulled, which runs onRefreshBegin
                        // and so both requests.
                        mPtrFrame.autoRefresh();
                        break;

                }
            }
        }
    };
    /**
     * Holds the ButterKnife binding so onDestroyView can release the views of this view instance.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personne, container, false);
        // Binding must happen before anything below touches a bound field. The popup listeners
        // write to choosetwice, and the parse methods read the bound lists.
        unbinder = ButterKnife.bind(this, view);

        // Width 240 and height 200 are passed straight to EasyPopup. createPopup must come before
        // getView can find the two entries.
        mCirclePop = new EasyPopup(getActivity())
                .setContentView(R.layout.layout_circle_comment)
                .setFocusAndOutsideEnable(true)
                .setWidth(240)
                .setHeight(200)
                .createPopup();
        tv_company = mCirclePop.getView(R.id.tv_company);
        tv_occupation = mCirclePop.getView(R.id.tv_occupation);
        tv_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosetwice.setText("公司");
                mCirclePop.dismiss();
            }
        });
        tv_occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosetwice.setText("职位");
                mCirclePop.dismiss();
            }
        });

//		初始化下拉刷新控件
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.load_refresh);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the scroll view is at its very top. Otherwise the
                // gesture scrolls the content.
                return scrollView.getScrollY() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The user call runs before the data reload. Its effect is not visible in this
                // fragment.
                Cs090Application.getInstance().getUser_2();
                gettopandbot();
            }
        });
        // The initial load runs without the pull header. For that reason the 200 message finds no
        // refresh in progress.
        gettopandbot();
        return view;
    }

    private void gettopandbot() {
        // Ids 1 and 2 are the values onSuccess switches on to choose prasetb or prasecen. Both
        // requests go out together, and their responses may come back in either order.
        postRequest("job", "job_user_index_position", 1);
        postRequest("job", "job_user_index_company", 2);
    }

    @Override
    public String setFragmentName() {
        // Returns null for the name that BaseFragment asks for.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding resets the bound fields to null. That is why prasecen and prasetb first check
        // companynames and tabs: a response arriving after the view is gone then returns before
        // touching any view.
        unbinder.unbind();
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Sent before parsing and for both ids, so the refresh header closes even if parsing then
        // fails. Ids other than 1 or 2 are ignored apart from this message.
        handler.sendEmptyMessage(200);
        switch (id) {
            case 1:
                prasetb(json);
                break;
            case 2:
                prasecen(json);
                break;
        }

    }

    /**
     * Expects data to be a JSON array of company objects. Each object needs companypic,
     * companylink, companyname, positionnum and a positionlist array.
     */
    private void prasecen(JsonResponse json) {
        if (companynames == null) {
            return;
        }
        String data = json.getData();
        try {
            JSONArray obj = new JSONArray(data);
            for (int i = 0; i < obj.length(); i++) {
                final JSONObject jobj = (JSONObject) obj.get(i);
                String companypic = jobj.getString("companypic");
                // A failed image load is printed and the loop goes on, so one bad picture does not
                // stop the name and positions from filling. Picasso shows the loading drawable
                // until the image arrives and app_icon on error.
                try {
                    //向ImageView中加载图片
                    Picasso.with(getActivity())
                            .load(companypic)
                            .error(R.mipmap.app_icon)
                            .placeholder(R.drawable.common_loading4_bg)
                            .config(Bitmap.Config.RGB_565)
                            .into(companyicons.get(i));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (companyicons != null) {
                    if (companyicons.get(i) != null) {
                        // jobj is captured, so companylink is read only when the icon is tapped. A
                        // missing link leaves the intent without a url extra.
                        companyicons.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AppWebView.class);
                                try {
                                    intent.putExtra("url", jobj.getString("companylink"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });
                    }
                }


                String companyname = jobj.getString("companyname");
                // Text and the company click listener are set only while the fragment is attached.
                // The image, position lines and the final loop step still run either way.
                if (getActivity() != null) {
                    companynames.get(i).setText(companyname);
                    companynames.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AppWebView.class);
                            try {
                                intent.putExtra("url", jobj.getString("companylink"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    });
                    String positionnum = jobj.getString("positionnum");
                    tv_worknums.get(i).setText(positionnum);
                }

                // Only the first two entries of positionlist are shown: l 0 fills companywork1s
                // and l 1 fills companywork2s. With exactly one entry, a.get(1) throws, the catch
                // leaves o as the new empty object, and the second line shows an empty title.
                JSONArray a = jobj.getJSONArray("positionlist");
                if (a.length() > 0) {
                    for (int l = 0; l < 2; l++) {
                        JSONObject o = new JSONObject();
                        try {
                            o = (JSONObject) a.get(l);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        String title = "";
                        try {
                            title = o.getString("title");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        final JSONObject finalO = o;
                        if (l == 0) {
                            // This return leaves the whole method, not just this company, so later
                            // cards stay as they were.
                            if (companywork1s == null) {
                                return;
                            }
                            companywork1s.get(i).setText(title);
                            companywork1s.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), AppWebView.class);
                                    try {
                                        intent.putExtra("url", finalO.getString("link"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                        if (l == 1) {
                            if (companywork2s == null) {
                                return;
                            }
                            companywork2s.get(i).setText(title);
                            final JSONObject finalO1 = o;
                            companywork2s.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), AppWebView.class);
                                    try {
                                        intent.putExtra("url", finalO1.getString("link"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });

                        }
                    }
                } else {
                    // An empty positionlist clears both title lines. Their old click listeners
                    // from an earlier load remain attached.
                    companywork1s.get(i).setText("");
                    companywork2s.get(i).setText("");
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects data to be one JSON object holding "kind", "position" and "urgent". Each section is
     * parsed in its own try block on a fresh parse of data, so a missing key in one section still
     * lets the other two fill.
     */
    private void prasetb(JsonResponse json) {
        if (tabs == null) {
            return;
        }
        String data = json.getData();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj != null) {
                obj = obj.getJSONObject("kind");

                for (int i = 0; i < 13; i++) {

                    // Tab i reads key "i+1", for example tab 0 reads "1". A missing key throws and
                    // ends the tab loop at that point.
                    JSONObject temobj = obj.getJSONObject("" + (i + 1));
                    // The entry is converted to a Map so values can be read with String.valueOf. A
                    // missing field therefore shows as the text "null" instead of throwing.
                    final Map map = GsonUtil.toMap(temobj.toString());
                    String str = String.valueOf(map.get("name"));
                    str = delblank(str);
                    // This only checks that the list is non-empty. Indexing up to 12 relies on the
                    // 13 bound tab views.
                    if (tabs.size() > 0) {
                        tabs.get(i).setText(str);
                        tabs.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AppWebView.class);
                                // The link is read from the captured map when the tab is tapped,
                                // with double quotes removed first.
                                intent.putExtra("url", delblank(String.valueOf(map.get("link"))));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONObject obj = new JSONObject(data);
            if (obj != null) {
                // Rows 0 to 4 read keys "0" to "4". position, company, nativeplace and salary go
                // into the four parallel text lists for the same index.
                JSONObject workobj = obj.getJSONObject("position");
                for (int i = 0; i < 5; i++) {

                    // If a key is missing, rows before it stay filled and rows from it on keep
                    // their earlier content.
                    JSONObject temobj = workobj.getJSONObject("" + i);
                    final Map map = GsonUtil.toMap(temobj.toString());

                    tv_pne_worknames.get(i).setText(delblank(String.valueOf(map.get("position"))));
                    tv_pne_companynames.get(i).setText(delblank(String.valueOf(map.get("company"))));
                    tv_pne_addresses.get(i).setText(delblank(String.valueOf(map.get("nativeplace"))));
                    tv_pne_workmoneys.get(i).setText(delblank(String.valueOf(map.get("salary"))));
                    workitems.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AppWebView.class);
                            intent.putExtra("url", delblank(String.valueOf(map.get("link"))));
                            startActivity(intent);
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONObject obj = new JSONObject(data);
            if (obj != null) {
                // Same row filling as the position block, but over seven urgent rows with keys "0"
                // to "6".
                JSONObject workobj = obj.getJSONObject("urgent");
                for (int i = 0; i < 7; i++) {

                    JSONObject temobj = workobj.getJSONObject("" + i);
                    final Map map = GsonUtil.toMap(temobj.toString());

                    tv_pne_worknames_h.get(i).setText(delblank(String.valueOf(map.get("position"))));
                    tv_pne_companynames_h.get(i).setText(delblank(String.valueOf(map.get("company"))));
                    tv_pne_addresses_h.get(i).setText(delblank(String.valueOf(map.get("nativeplace"))));
                    tv_pne_workmoneys_h.get(i).setText(delblank(String.valueOf(map.get("salary"))));
                    workitems_h.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AppWebView.class);
                            intent.putExtra("url", delblank(String.valueOf(map.get("link"))));
                            startActivity(intent);
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every double-quote character and leaves whitespace as it is. For example, the
     * seven-character text "Sales" with its surrounding quotes becomes Sales. This strips quotes
     * that can come back around map values turned into text.
     */
    public String delblank(String s) {
        return s.replace("\"", "");
    }
}
