/*
 * Shows the signed-in user's own listings and favorites in one pull-to-refresh list, and hosts a
 * promotion-purchase panel and a contact-number panel. A list load starts by posting GetMyItem on
 * EventBus. onEventAsync sends an encrypted form request and posts the parsed reply as
 * ReturnMyItemToMain. onEventMainThread merges that reply into mypubs or myfavors through refresh,
 * then judgeCanLoad decides whether pull-up paging is enabled. Row buttons and the panels call
 * postRequest with a numeric id, and onSuccess uses that id to pick its branch. methodIndex,
 * tempIndex, the two page counters and curposition are shared by all of these paths.
 */
package com.cs090.android.activity.gq.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alipay.sdk.app.PayTask;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.alipay.pay.PayResult;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.fragment.entity.MyItem;
import com.cs090.android.activity.gq.newgq.GQpostActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.gq.newgq.PayUtils;
import com.cs090.android.activity.gq.newgq.newgqinfo.Gqtaocaninfo;
import com.cs090.android.data.HelpData;
import com.cs090.android.dialog.FirstInDialog;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.netcore.task.JsonPack;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the three package tiles, which onCreateView wires to
 * this instance. onClick maps each tile to resetyouhui index 0, 1 or 2.
 */
public class GQMySupplyFragment extends GQBaseFragment implements View.OnClickListener {

    /**
     * Two adapters take turns on the same list: adapter renders published items (tab 0) and
     * colectAdapter renders favorites (tab 1).
     */
    private CustomListAdapter adapter;
    private Gson gson;
    private User user;
    /**
     * Last requested page for each tab: pageNum1 for published (method 0), pageNum2 for favorites
     * (method 1). Each starts at 1, is reset to 1 on pull-down, is incremented before a pull-up
     * request, and is decremented again by onError when that request fails.
     */
    private int pageNum1, pageNum2;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Tab whose data the list currently shows: 0 for published, 1 for favorites. It also indexes
     * Mehtod. refresh sets it from each reply's method, and changeAdapter and getData set it when
     * switching to cached data.
     */
    private int methodIndex;
    private TextView myPublish, myCollect;
    private ImageView headImg;
    private TextView name, help;
    private EventBus eventbus = EventBus.getDefault();
    /**
     * Caches holding every page loaded so far for each tab. generateList appends new pages to them
     * and hands the adapter a fresh copy, and initList clears a cache when page 1 arrives.
     */
    private List<MyItem> mypubs;
    private List<MyItem> myfavors;
    /**
     * Paging info parsed from the page-1 reply of each tab. judgeCanLoad reads getMaxpages from
     * it, and while it is still null only pull-down is allowed.
     */
    private Multi multi1, multi2;
    private ColectAdapter colectAdapter;
    private View bottomLeft, bottomRight;
    private int mLcdWidth = 0;
    private float mDensity = 0;
    public final static int EDIT = 1;
    //新增变量
    private int menuOpenPostion;
    /**
     * Tab the user last tapped (0 or 1). methodIndex changes only when data arrives, but tempIndex
     * changes at the tap, so onScroll and the empty-view check in refresh can follow the tapped
     * tab before its reply lands.
     */
    private int tempIndex;
    /**
     * Server method names, indexed by the method value carried in GetMyItem: 0 selects "myList"
     * and 1 selects "myFavorites".
     */
    private static final String[] Mehtod = {"myList",
            "myFavorites"};
    /**
     * Created on the first share and reused for every later share.
     */
    private ShareDialog shareDialog;
    private Intent jumpIntent;

    /**
     * Cleared whenever a list reply reaches onEventMainThread. onScroll drops the positions that
     * fall outside the visible window.
     */
    public ArrayList<Integer> mOpenItem = new ArrayList<Integer>();    //记录展开的列表项位置
    /**
     * First visible row recorded by onScroll for each tab. changeAdapter restores pos1 and getData
     * restores pos2 when the user switches back to cached data.
     */
    private int pos1;
    private int pos2;

    /**
     * Puts the list into its initial loading state and asks for page 1 of the published list. It
     * depends on adapter, created in onCreate, and on mPullToRefreshListView, found in
     * onCreateView, so it must run after both.
     */
    private void firstIn() {
        pageNum1 = 1;
        methodIndex = 0;
        List<MyItem> temp = new ArrayList<MyItem>();
        // The single null entry gives getCount 1, and getItemViewType returns 0 for it, so one
        // empty-layout row shows while the first page loads.
        temp.add(null);
        adapter.setMyitems(temp);
        mPullToRefreshListView.setAdapter(adapter);
        // Only pull-down is allowed until judgeCanLoad knows the page count from the first reply.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.getLoadingLayoutProxy().setTextTypeface(tf);
        mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        // The spinner stays visible until onEventMainThread or the request's onError calls
        // onRefreshComplete.
        mPullToRefreshListView.setRefreshing();
        eventbus.post(new GetMyItem(pageNum1, methodIndex));
    }

    /**
     * 1.更换适配器2.把method换成0
     */
    protected void changeAdapter() {
        // Does nothing when tab 0 is already shown. Otherwise it rebuilds the list from the cached
        // mypubs without a network request. Passing isSame as false makes setPublishData call
        // setAdapter, which swaps colectAdapter out.
        if (methodIndex != 0) {
            setPublishData(mypubs, false);
            methodIndex = 0;
            // Returns to the row that was first visible when the user last scrolled tab 0.
            mPullToRefreshListView.getRefreshableView().setSelection(pos1);
        }
    }

    protected void getData(int method) {

        // Skipped when favorites are already shown. The method argument is used only in the posted
        // request; the switch logic always targets favorites.
        if (methodIndex != 1) {
            // An empty cache means favorites have no loaded items, so a request is made.
            // methodIndex stays unchanged here, and refresh sets it to 1 when the reply arrives.
            if (myfavors.size() == 0) {
                //第一次直接请求数据
                mPullToRefreshListView.setRefreshing();
                eventbus.post(new GetMyItem(pageNum2, method));
            } else {
                // The cache is non-empty, so the empty view is hidden and the cached favorites are
                // shown at once, with isSame false forcing colectAdapter onto the list.
                ll_nodata.setVisibility(View.GONE);
                setCollectData(myfavors, false);
                methodIndex = 1;
                mPullToRefreshListView.getRefreshableView().setSelection(pos2);
            }
        }
    }

    private void changechooseStatus(int method) {
        // Only recolours the two tab labels and their underlines. A value of 0 highlights the
        // publish tab, and any other value highlights favorites. It never changes methodIndex.
        if (method == 0) {
            myPublish.setTextColor(getResources().getColor(R.color.greenqg));
            bottomLeft.setBackgroundColor(getResources().getColor(R.color.greenqg));
            bottomRight.setBackgroundColor(getResources().getColor(R.color.light_gray));
            myCollect.setTextColor(getResources().getColor(R.color.textcolor2));

        } else {
            myCollect.setTextColor(getResources().getColor(R.color.greenqg));
            bottomRight.setBackgroundColor(getResources().getColor(R.color.greenqg));
            bottomLeft.setBackgroundColor(getResources().getColor(R.color.light_gray));
            myPublish.setTextColor(getResources().getColor(R.color.textcolor2));
        }
    }

    /**
     * Renders published items in three view types. Type 0 is a null placeholder, type 1 is an item
     * whose getIsqiu is "0" (the sale layout, with image and promotion controls), and type 2 is
     * any other item (the wanted layout). setMyitems must be called before the list asks for
     * getCount, because getCount dereferences myitems.
     */
    public class CustomListAdapter extends BaseAdapter {
        private List<MyItem> myitems;

        public void setMyitems(List<MyItem> myitems) {
            this.myitems = myitems;
        }

        public List<MyItem> getMyitems() {
            return myitems;
        }

        public int getCount() {
            return myitems.size();
        }

        public MyItem getItem(int position) {
            return myitems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            // Worked cases: a null entry gives 0, getIsqiu "0" gives 1, and getIsqiu "1" gives 2.
            return getItem(position) == null ? 0 : getItem(position).getIsqiu().equals("0") ? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType can return. ListView then hands a
            // recycled convertView only to a row of the same type, so the tag cast below finds a
            // holder built for that layout.
            return 3;
        }

        /**
         * Kept as a field rather than a local. Each type 1 or type 2 call reassigns it before
         * reading its fields, and type 0 rows never read it.
         */
        ViewHolder viewHolder = null;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // item is null for the placeholder row and is dereferenced only in cases 1 and 2.
            final MyItem item = myitems.get(position);
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    // The placeholder row is inflated fresh on every call, ignoring any
                    // convertView.
                    convertView = LayoutInflater.from(parentActivity).inflate(R.layout.item_empty_layout, null);
                }
                break;
                case 1: {

                    // Builds the sale-layout holder once per new view; a recycled view reuses the
                    // holder stored in its tag.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parentActivity).inflate(R.layout.fragment_mysupply_item, null);
                        viewHolder = new ViewHolder();
                        viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.itempic);
                        viewHolder.img_jiaobiao = (ImageView) convertView.findViewById(R.id.img_jiaobiao);
                        viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                        viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                        viewHolder.itemtype = (TextView) convertView.findViewById(R.id.itemtype);
                        viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                        viewHolder.clicknum = (TextView) convertView.findViewById(R.id.clicknum);
                        viewHolder.tgdays = (TextView) convertView.findViewById(R.id.tgdays);
                        viewHolder.fasttg = (CardView) convertView.findViewById(R.id.fasttg);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                }
                break;
                case 2: {
                    // The wanted layout has no image, tgdays or fasttg views, so its holder leaves
                    // those fields null and case 2 below never touches them.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parentActivity).inflate(R.layout.fragment_mysupply_item_qg, null);
                        viewHolder = new ViewHolder();
                        viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                        viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                        viewHolder.itemtype = (TextView) convertView.findViewById(R.id.itemtype);
                        viewHolder.img_jiaobiao = (ImageView) convertView.findViewById(R.id.img_jiaobiao);
                        viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                        viewHolder.clicknum = (TextView) convertView.findViewById(R.id.clicknum);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                }
                break;
            }

            switch (type) {
                case 0: {
                }
                break;
                case 1: {
                    ImageLoader.setImage(GQMySupplyFragment.this, viewHolder.itemImg, item.getLitpic());
                    viewHolder.title.setText(item.getTitle());
                    viewHolder.img_jiaobiao.setImageResource(R.mipmap.gqpostjiao);
                    viewHolder.content.setText(item.getContent());
                    // Starts from the negotiable label and replaces it when a real price exists.
                    // For example, price "120" shows "￥120", while a null price or the negotiable
                    // text itself keeps the default.
                    viewHolder.price.setText(" 面议");
                    if (item.getPrice() != null && !TextUtils.equals("面议", item.getPrice())) {
                        viewHolder.price.setText("￥" + item.getPrice());
                    }
                    viewHolder.clicknum.setText(item.getClick() + "人想要");
                    viewHolder.itemtype.setText("转手");
                    // With promotion days set, for example 3 of 7, the row shows "推广3/7天" and
                    // hides the promote button. Without them, the row shows the fasttg button that
                    // opens the purchase panel.
                    if (item.getRecommendedDay() != null) {
                        viewHolder.tgdays.setText("推广" + item.getRecommendedDay() + "/" + item.getRecommendDay() + "天");
                        viewHolder.tgdays.setVisibility(View.VISIBLE);
                        viewHolder.fasttg.setVisibility(View.GONE);
                    } else {
                        viewHolder.fasttg.setVisibility(View.VISIBLE);
                        viewHolder.tgdays.setVisibility(View.GONE);
                    }
                    // Checked after the promotion branch, so an unreviewed item shows the review
                    // text and no promote button whatever its promotion days are.
                    if (item.getIscheck().equals(0)) {
                        viewHolder.tgdays.setText("未审核");
                        viewHolder.tgdays.setVisibility(View.VISIBLE);
                        viewHolder.fasttg.setVisibility(View.GONE);
                    }
                    // The action buttons are looked up on every bind instead of being stored in
                    // the holder. Their listeners are also re-set on every bind, so each closure
                    // captures the item and position of the row now shown in this view.
                    TextView delete = (TextView) convertView.findViewById(R.id.delete);
                    TextView edit = (TextView) convertView.findViewById(R.id.edit);
                    TextView share = (TextView) convertView.findViewById(R.id.share);
                    TextView refresh = (TextView) convertView.findViewById(R.id.refresh);
                    // resetpay sets paytype to 0 and turns both pay icons off. resetyouhui is
                    // called with 3, the value choosetaocan uses for no package. curgqid records
                    // which item gotopay will buy once ll_tg is visible.
                    viewHolder.fasttg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetyouhui(3);
                            resetpay();
                            ll_tg.setVisibility(View.VISIBLE);
                            curgqid = item.getId();
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before the dialog opens, so that onSuccess case 304 knows
                            // which row to remove once the server confirms.
                            curposition = position;
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", item.getId());
                                object.put("token", Cs090Application.getInstance().getUser_2().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final MaterialDialog materialDialog = new MaterialDialog(getActivity());
                            materialDialog.setMessage("是否确认删除这条信息").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the confirm button sends infoDel, and the reply lands
                                    // in onSuccess case 304. The request body was built when the
                                    // delete button was tapped.
                                    postRequest("gq2", "infoDel", object, 304);
                                    materialDialog.dismiss();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                }
                            });
                            materialDialog.show();
                        }
                    });

                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the editor with startActivity, so onActivityResult is not
                            // called for it. The published list is re-requested in onResume when
                            // the fragment comes back.
                            Intent intent = new Intent(getActivity(), GQpostActivity.class);
                            intent.putExtra("gqid", item.getId());
                            intent.putExtra("isedit", "1");
                            startActivity(intent);
                        }
                    });
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // onSuccess case 601 reads the row at curposition to decide what to
                            // share once the server returns the share image address.
                            curposition = position;
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", item.getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postRequest("gq2", "sharePic", object, 601);
                        }
                    });

                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", item.getId());
                                object.put("token", Cs090Application.getInstance().getUser_2().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The reply goes to onSuccess case 301, which reloads page 1 of the
                            // published list. This handler does not set curposition.
                            postRequest("gq2", "indexInfoRefresh", object, 301);
                        }
                    });

                }
                break;
                case 2: {
                    viewHolder.title.setText(item.getTitle());
                    viewHolder.img_jiaobiao.setImageResource(R.mipmap.gqpostjiao2);

                    viewHolder.content.setText(item.getContent());

                    // Uses the same price rule as sale rows. The click-count suffix differs, and
                    // there is no image or promotion state.
                    viewHolder.price.setText(" 面议");

                    if (item.getPrice() != null && !TextUtils.equals("面议", item.getPrice())) {
                        viewHolder.price.setText("￥" + item.getPrice());
                    }

                    viewHolder.clicknum.setText(item.getClick() + "人看过");
                    viewHolder.itemtype.setText("求购");
                    TextView delete = (TextView) convertView.findViewById(R.id.delete);
                    TextView edit = (TextView) convertView.findViewById(R.id.edit);
                    TextView share = (TextView) convertView.findViewById(R.id.share);
                    TextView refresh = (TextView) convertView.findViewById(R.id.refresh);
                    // Sends the same four actions as case 1 with the same request ids, so
                    // onSuccess handles both row types alike.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            curposition = position;
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", item.getId());
                                object.put("token", Cs090Application.getInstance().getUser_2().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final MaterialDialog materialDialog = new MaterialDialog(getActivity());
                            materialDialog.setMessage("是否确认删除这条信息").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    postRequest("gq2", "infoDel", object, 304);
                                    materialDialog.dismiss();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                }
                            });
                            materialDialog.show();
                        }
                    });

                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), GQpostActivity.class);
                            intent.putExtra("gqid", item.getId());
                            intent.putExtra("isedit", "1");
                            startActivity(intent);
                        }
                    });
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            curposition = position;
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", item.getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postRequest("gq2", "sharePic", object, 601);
                        }
                    });


                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", item.getId());
                                object.put("token", Cs090Application.getInstance().getUser_2().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postRequest("gq2", "indexInfoRefresh", object, 301);
                        }
                    });

                }
                break;
            }
            // For type 0 this is the freshly inflated empty layout; for the other types it is the
            // bound item view.
            return convertView;
        }

        /**
         * Builds ShareData for one item and opens the dialog's image share. It is called only from
         * onSuccess case 601. The image defaults to the item's litpic, or to an empty string when
         * litpic is empty.
         */
        private void share(MyItem item, String sharetype, String shareimg) {

            String ImgUrl = "";
            if (!TextUtils.isEmpty(item.getLitpic())) {
                ImgUrl = item.getLitpic();
            }

            if (shareDialog == null) {
                shareDialog = new ShareDialog(parentActivity);
                shareDialog.init();
                shareDialog.setLine_menu_Visibility(false);
            }
            ShareData shareData = new ShareData();
            shareData.setImg_url(ImgUrl);
            shareData.setShare_type(sharetype);
            // When case 601 received an image address, sharetype is "image" and that address
            // replaces litpic. For "web", litpic stays the image.
            if (sharetype.equals("image")) {
                shareData.setImg_url(shareimg);
            }
            // The link is the item id placed between a fixed prefix and ".html".
            shareData.setShare_url("http://gq.supply-app.example/a" + item.getId() + ".html");
            shareData.setShop_info(item.getTitle());
            shareData.setShop_name(item.getTitle() + " - 邻里集市");
            shareDialog.setShareData(shareData);
            shareDialog.doimageshare();

        }
    }

    /**
     * Holds an operation name, an item id and a row position as plain fields set once in the
     * constructor.
     */
    private class ItemOption {
        String op;
        String id;
        int position;

        public ItemOption(String op, String id, int position) {
            this.op = op;
            this.id = id;
            this.position = position;
        }
    }

    /**
     * Bundles a JsonResponse with the row position and the operation name it belongs to.
     */
    private class ItemOpReslut {
        JsonResponse result;
        int postion;
        String op;

        public ItemOpReslut(JsonResponse result, int postion, String op) {
            this.result = result;
            this.postion = postion;
            this.op = op;
        }
    }

    private class SetHelpData {
        JsonPack result;

        public SetHelpData(JsonPack result) {
            this.result = result;
        }
    }

    private Typeface tf;
    private HelpData helpData;
    private MyGqActivity parentActivity;

    /**
     * Request event carrying a page number and a method index into Mehtod. Several paths post it:
     * firstIn, getData, onResume, the refresh listeners and several onSuccess branches.
     * onEventAsync consumes it.
     */
    private class GetMyItem {
        int pageNum;
        int method;

        public GetMyItem(int pageNum, int method) {
            this.pageNum = pageNum;
            this.method = method;
        }
    }

    /**
     * Carries the parsed reply back to the main thread together with the page and method of the
     * request. The handler can then place the reply in the right tab even if the user switched
     * tabs while it was in flight.
     */
    private class ReturnMyItemToMain {
        JsonResponse result;
        int pageNum;
        int method;

        public ReturnMyItemToMain(JsonResponse result, int pageNum, int method) {
            this.result = result;
            this.pageNum = pageNum;
            this.method = method;
        }
    }

    private static final int REQUEST_GET_itemoption = 3;
    private static final int REQUEST_GET_MY_LIST = 2;
    private static final int REQUEST_GET_HELP_LIST = 1;
    /**
     * Found in onCreateView: the contact panel, the empty view, the two pay rows and the promotion
     * panel.
     */
    LinearLayout ll_address, ll_nodata, ll_zfbpay, ll_wxpay, ll_tg;
    EditText ed_address;

    /**
     * Registers on EventBus before anything posts, so that onEventAsync and onEventMainThread
     * receive events; onDestroy unregisters. The caches and adapters are created here because
     * firstIn in onCreateView uses them. The getConfig (333) and taocan (334) replies write to
     * views that exist only after onCreateView has bound them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventbus.register(this);
        basetitle = "我的供求";
        methodIndex = 0;
        gson = Cs090Application.getInstance().getGson();
        user = Cs090Application.getInstance().getUser_2();
        mypubs = new ArrayList<>();
        myfavors = new ArrayList<>();
        adapter = new CustomListAdapter();
        colectAdapter = new ColectAdapter();
        // The host activity must be a MyGqActivity, or this cast throws.
        parentActivity = (MyGqActivity) getActivity();
        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        pageNum1 = 1;
        pageNum2 = 1;
        // This token body is sent only with the taocan request. getConfig is sent through the
        // overload without a body.
        JSONObject object = new JSONObject();
        try {
            object.put("token", Cs090Application.getInstance().getUser_2().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("gq2", "getConfig", 333);

        postRequest("gq2", "taocan", object, 334);
    }

    /**
     * The first line ORs strike-through into the view's paint flags. The second line then sets the
     * paint's flags to the strike-through flag alone, so any other flags the first line kept are
     * not preserved.
     */
    public void setTextViewDeleteLine(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }


    /**
     * Bound by ButterKnife in onCreateView. Its click listener is installed only when the
     * getConfig reply (id 333) parses.
     */
    @BindView(R.id.introssy)
    ImageView introssy;

    TextView tv_post;
    ImageView closebg, closetg;
    Unbinder unbinder;
    @BindViews({R.id.tv_youhui_yj1, R.id.tv_youhui_yj2, R.id.tv_youhui_yj3})
    List<TextView> tvyouhui_yjs;
    ImageView img_zfbsele, img_wxsele;
    @BindViews({R.id.ll_youhuibg1, R.id.ll_youhuibg2, R.id.ll_youhuibg3})
    List<LinearLayout> ll_youhuibgs;
    @BindViews({R.id.tv_youhui_money1, R.id.tv_youhui_money2, R.id.tv_youhui_money3})
    List<TextView> tv_youhui_moneys;
    @BindViews({R.id.tv_youhui_day1, R.id.tv_youhui_day2, R.id.tv_youhui_day3})
    List<TextView> tv_youhui_days;
    @BindViews({R.id.img_gqyouhuiisselect1, R.id.img_gqyouhuiisselect2, R.id.img_gqyouhuiisselect3})
    List<ImageView> img_gqyouhuiisselects;
    @BindViews({R.id.img_gqisyouhui1, R.id.img_gqisyouhui2, R.id.img_gqisyouhui3})
    List<ImageView> img_gqisyouhuis;

    /**
     * Dispatches on the id given to postRequest. 101 is userInfo, 333 getConfig, 334 taocan, 111
     * userSave, 401 unstow, 304 infoDel, 666 appBuy, 301 indexInfoRefresh and 601 sharePic. Any
     * other id gets only the superclass handling.
     */
    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case 101: {
                try {
                    JSONObject object = new JSONObject(json.getData());
                    // Fills the contact field only with a value longer than two characters;
                    // shorter values leave the field unchanged.
                    if (object.getString("mobile").length() > 2) {
                        ed_address.setText(object.getString("mobile"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 333: {
                try {
                    JSONObject obj = new JSONObject(json.getData());
                    // The value itself is not used. getString throws when the key is missing, and
                    // in that case the click listener below is never installed.
                    String str = obj.getString("recommendIntro");
                    // One dialog is built per reply, and every tap on introssy shows that same
                    // instance.
                    final FirstInDialog firstInDialog = new FirstInDialog(getActivity());
                    introssy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstInDialog.show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 334: {
                try {
                    JSONObject obj = new JSONObject(json.getData());
                    JSONArray array = obj.getJSONArray("list");
                    // A parse failure is only logged, and the loop below then runs over whatever
                    // taocans held before, which is empty at first.
                    taocans = gson.fromJson(array.toString(), new TypeToken<List<Gqtaocaninfo>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Each package fills the tile with the same index, and tiles with no package keep
                // their layout state. The bound lists have three views each, so the reply must
                // carry at most three packages.
                for (int i = 0; i < taocans.size(); i++) {
                    ll_youhuibgs.get(i).setVisibility(View.VISIBLE);

                    tv_youhui_moneys.get(i).setText(taocans.get(i).getPrice());

                    tv_youhui_days.get(i).setText(taocans.get(i).getDay() + "天");

                    tvyouhui_yjs.get(i).setText("￥" + taocans.get(i).getScprice());

                    // Badge by type: "1" hides the badge, "3" shows the discount badge and "2"
                    // shows the first-purchase badge. Any other value leaves the badge as it was.
                    if (taocans.get(i).getTypes().equals("1")) {
                        img_gqisyouhuis.get(i).setVisibility(View.GONE);
                    } else if (taocans.get(i).getTypes().equals("3")) {
                        img_gqisyouhuis.get(i).setVisibility(View.VISIBLE);
                        img_gqisyouhuis.get(i).setImageResource(R.mipmap.gqpostyouhui);
                    } else if (taocans.get(i).getTypes().equals("2")) {

                        img_gqisyouhuis.get(i).setVisibility(View.VISIBLE);
                        img_gqisyouhuis.get(i).setImageResource(R.mipmap.gqpostshouci);
                    }

                }
            }
            break;
            case 111: {
                // Only on state 200 does it clear the field and close the contact panel; a failure
                // leaves the panel open with the typed text.
                if (json.getState() == 200) {
                    Toast.makeText(parentActivity, "保存成功", Toast.LENGTH_SHORT).show();
                    ed_address.setText("");
                    ll_address.setVisibility(View.GONE);
                }
            }
            break;
            case 401: {
                // After unfavoriting, the favorites list is reloaded from page 1, and methodIndex
                // is set to 1 so the reply is treated as the same tab.
                if (json.getState() == 200) {
                    Toast.makeText(parentActivity, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.setRefreshing();
                    methodIndex = 1;
                    pageNum2 = 1;
                    eventbus.post(new GetMyItem(pageNum2, methodIndex));
                }
            }
            break;

            case 304: {
                // Gives immediate feedback and then reloads. The row is removed from the adapter's
                // list at once, and page 1 of the published list is requested to resync.
                if (json.getState() == 200) {
                    Toast.makeText(parentActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.setRefreshing();
                    methodIndex = 0;
                    pageNum1 = 1;
                    // For example, curposition 2 removes the third row. The adapter holds its own
                    // copy built by generateList, so mypubs still contains the item until the
                    // page-1 reply clears and refills it.
                    adapter.getMyitems().remove(curposition);
                    adapter.notifyDataSetChanged();
                    eventbus.post(new GetMyItem(pageNum1, methodIndex));
                }
            }
            break;
            case 666: {//购买
                // Clears every tile highlight and sets choosetaocan back to 3 (no package) before
                // hiding the panel. With paytype 0 nothing further happens.
                for (int z = 0; z < 3; z++) {
                    ll_youhuibgs.get(z).setBackgroundResource(R.drawable.yuanjiao_gpyouhui_off);
                    img_gqyouhuiisselects.get(z).setVisibility(View.GONE);
                }
                choosetaocan = 3;
                ll_tg.setVisibility(View.GONE);
                if (paytype == 1) {
                    PayUtils.dowxpay(json.getData());
                }
                if (paytype == 2) {
                    final String payInfo = PayUtils.dozfbpay(json.getData());
                    // PayTask.pay blocks until the payment UI finishes, so it runs on its own
                    // thread. Its result string is handed to mHandler1 in a Message tagged
                    // SDK_PAY_FLAG.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(getActivity());
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler1.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
            break;
            case 301: {
                // A successful refresh reloads page 1 of the published list, which also switches
                // methodIndex to 0.
                if (json.getState() == 200) {
                    Toast.makeText(parentActivity, "刷新成功", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.setRefreshing();
                    methodIndex = 0;
                    pageNum1 = 1;
                    eventbus.post(new GetMyItem(pageNum1, methodIndex));
                }
            }
            break;
            case 601: {
                // The reply data is the share image address. If it is longer than two characters,
                // the row at curposition is shared as an image; otherwise it is shared as a web
                // link.
                String url = json.getData();
                Log.e("sssssssss", url + "       ");
                if (url.length() > 2) {
                    adapter.share(adapter.getItem(curposition), "image", url);
                } else {
                    adapter.share(adapter.getItem(curposition), "web", "");
                }
            }
            break;
        }
    }

    /**
     * Inflates the layout, finds the views, wires every tab, panel and pay control, and then
     * starts the first load through firstIn. Listeners that read pageNum or methodIndex always see
     * the current field values when they fire, not the values at wiring time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gq_mysupply, container, false);
        // Binding must come before the tvyouhui_yjs and ll_youhuibgs lists are used below. The
        // unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        headImg = (ImageView) view.findViewById(R.id.headimg);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        name = (TextView) view.findViewById(R.id.name);
        help = (TextView) view.findViewById(R.id.howtodelete);
        myPublish = (TextView) view.findViewById(R.id.mypublish);
        myCollect = (TextView) view.findViewById(R.id.mycollect);
        bottomLeft = view.findViewById(R.id.view1);
        bottomRight = view.findViewById(R.id.view2);
        closebg = (ImageView) view.findViewById(R.id.closeaddress);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        closetg = (ImageView) view.findViewById(R.id.closetg);
        img_zfbsele = (ImageView) view.findViewById(R.id.img_zfbsele);
        img_wxsele = (ImageView) view.findViewById(R.id.img_wxsele);
        ll_wxpay = (LinearLayout) view.findViewById(R.id.ll_wxpay);
        ll_zfbpay = (LinearLayout) view.findViewById(R.id.ll_zfbpay);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        ll_tg = (LinearLayout) view.findViewById(R.id.ll_tg);
        ed_address = (EditText) view.findViewById(R.id.ed_address);
        tv_post = (TextView) view.findViewById(R.id.tv_post);
        setTextViewDeleteLine(tvyouhui_yjs.get(0));
        setTextViewDeleteLine(tvyouhui_yjs.get(1));
        setTextViewDeleteLine(tvyouhui_yjs.get(2));

        ll_youhuibgs.get(0).setOnClickListener(this);
        ll_youhuibgs.get(1).setOnClickListener(this);
        ll_youhuibgs.get(2).setOnClickListener(this);
        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A contact is accepted only when it has more than eight characters. For example,
                // an 11-digit number is sent to userSave with id 111, while eight characters
                // produce the error toast.
                if (ed_address.getText().toString().length() > 8) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("mobile", ed_address.getText().toString());
                        object.put("token", user.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("gq2", "userSave", object, 111);
                } else {
                    Toast.makeText(parentActivity, "请正确填写默认联系方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Pre-fills ed_address through the userInfo reply, id 101.
        getuseraddress();
        ll_zfbpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_wxsele.setImageResource(R.mipmap.gqpay_off);
                img_zfbsele.setImageResource(R.mipmap.gqpay_on);
                // paytype 2 makes onSuccess case 666 run the PayTask thread, paytype 1 makes it
                // call PayUtils.dowxpay, and paytype 0 starts no payment.
                paytype = 2;
            }
        });
        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_zfbsele.setImageResource(R.mipmap.gqpay_off);
                img_wxsele.setImageResource(R.mipmap.gqpay_on);
                paytype = 1;
            }
        });
        // Must follow the findViewById calls above, because firstIn configures
        // mPullToRefreshListView.
        firstIn();

        // user may be null here, in which case the header keeps its layout defaults.
        if (user != null) {
            ImageLoader.setHeadImage(this, headImg, user.getFace());
            name.setText(user.getUserid());
        }


        // methodIndex is 0 at this point, so the publish tab starts highlighted.
        changechooseStatus(methodIndex);


        myPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tempIndex is set before changeAdapter, so onScroll immediately records into
                // pos1.
                tempIndex = 0;
                changechooseStatus(0);
                changeAdapter();
                // After changeAdapter, methodIndex is 0, so the empty view depends only on whether
                // any published items are cached.
                if (methodIndex == 0 && mypubs.size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                }
            }
        });
        myCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempIndex = 1;
                changechooseStatus(1);
                getData(1);
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Bundle b = new Bundle();
                // position is treated as one past the data index, so position 1 opens item 0. Only
                // the published branch checks the index against the list size.
                if (methodIndex == 0) {
                    if (position - 1 < mypubs.size()) {
                        startActivity(new Intent(getActivity(), AppWebView.class).putExtra("url", mypubs.get(position - 1).getRedirecturl()));
                    }
                } else {
                    startActivity(new Intent(getActivity(), AppWebView.class).putExtra("url", myfavors.get(position - 1).getRedirecturl()));
                }
            }
        });
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
                // Records the first visible row into the slot of the last tapped tab. While tab 0
                // is active, it also drops expanded positions that scrolled out of view.
                if (tempIndex == 0) {
                    pos1 = firstVisibleItem;
                    for (int i = 0; i < mOpenItem.size(); i++) {
                        int storPos = mOpenItem.get(i);
                        // For example, with firstVisibleItem 5 and visibleItemCount 4, positions 5
                        // through 9 are kept and any others are removed.
                        if (storPos > firstVisibleItem + visibleItemCount || storPos < firstVisibleItem) {
                            mOpenItem.remove(i);
                        }
                    }
                } else {
                    pos2 = firstVisibleItem;
                }
            }
        });
        parentActivity.getWindow().setBackgroundDrawableResource(R.color.gray_title);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the saved contact before showing the panel, so the field reflects the
                // server's current value.
                getuseraddress();
                ll_address.setVisibility(View.VISIBLE);
            }
        });
        // Closing the contact panel also discards any unsaved text.
        closebg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_address.setVisibility(View.GONE);
                ed_address.setText("");
            }
        });
        closetg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_tg.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Sets paytype to 0 (none chosen) and turns both pay icons off, so a new purchase needs a
     * fresh pay choice.
     */
    private void resetpay() {
        paytype = 0;
        img_zfbsele.setImageResource(R.mipmap.gqpay_off);
        img_wxsele.setImageResource(R.mipmap.gqpay_off);
    }

    /**
     * Requests the user's saved contact by mid; the reply fills ed_address in onSuccess case 101.
     * user must be non-null here.
     */
    private void getuseraddress() {
        JSONObject object1 = new JSONObject();
        try {
            object1.put("mid", user.getMid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("gq2", "userInfo", object1, 101);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
    }

    /**
     * Re-posts pageNum1 for tab 0, the last page requested rather than page 1. On first display,
     * this call and firstIn in onCreateView both post a request. For tab 1, getData's guard
     * returns without a request because methodIndex is already 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (methodIndex == 0) {
            eventbus.post(new GetMyItem(pageNum1, methodIndex));
        } else {
            getData(1);
        }
    }

    /**
     * EventBus runs methods named onEventAsync on a background thread. The token and page are
     * serialised to JSON and encrypted into the single endata parameter, alongside apiname and the
     * method name taken from Mehtod. An encryption failure is only logged, and the request is
     * still sent.
     */
    public void onEventAsync(GetMyItem event) {
        final int pageNum = event.pageNum;
        final int method = event.method;
        HashMap<String, String> map = new HashMap<>();
        String API_NAME = "gq2";
        map.put("apiname", API_NAME);
        map.put("method", Mehtod[method]);
        JSONObject obj = new JSONObject();

        String token = user.getToken();
        try {
            obj.put("token", token);
            obj.put("page", "" + pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String c = obj.toString();
        String s = "";
        try {
            s = CipherUtils.encrypt("YOUR_KEY", c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("endata", s);
        ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.supply-app.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                eventbus.post(new ReturnMyItemToMain(json, pageNum, method));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Stops the spinner and rolls back a failed pull-up. For example, if pageNum1 was
                // raised to 3 and page 3 fails, pageNum1 returns to 2 so the next pull-up retries
                // page 3. Page-1 failures, and counters already moved by a later request, are left
                // alone.
                mPullToRefreshListView.onRefreshComplete();
                if (pageNum > 1 && method == 0 && pageNum1 == pageNum) {
                    pageNum1--;
                } else if (pageNum > 1 && method == 1 && pageNum2 == pageNum) {
                    pageNum2--;
                }
                Toast.makeText(parentActivity, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * EventBus delivers this on the main thread. A null result shows the network error, a non-200
     * state shows the server message, and a 200 state with null data shows the no-more toast
     * without touching the pull mode. Otherwise infolist is parsed item by item with Gson, merged
     * through refresh, and then judgeCanLoad picks the pull mode.
     */
    public void onEventMainThread(ReturnMyItemToMain event) {
        mOpenItem.clear();
        JsonResponse result = event.result;
        int pageNum = event.pageNum;
        int method = event.method;

        mPullToRefreshListView.onRefreshComplete();
        if (result != null) {
            if (result.getState() == 200) {
                if (result.getData() != null) {
                    List<MyItem> items = new ArrayList<>();
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(parentActivity, "json解析错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Paging info is taken only from page-1 replies; later pages reuse it.
                    if (pageNum == 1) {
                        if (method == 0) {
                            multi1 = Multi.fill(obj);
                        } else {
                            multi2 = Multi.fill(obj);
                        }
                    }
                    try {
                        // A reply without infolist throws here, and the exception is only logged.
                        // Neither refresh nor judgeCanLoad runs, so the list and pull mode stay as
                        // they were.
                        JSONArray array = obj.getJSONArray("infolist");

                        for (int i = 0; i < array.length(); i++) {
                            MyItem item = gson.fromJson(array.get(i).toString(), new TypeToken<MyItem>() {
                            }.getType());
                            items.add(item);
                        }

                        // refresh must run before judgeCanLoad, because judgeCanLoad only changes
                        // the pull mode and listeners for the data now displayed.
                        refresh(items, pageNum, method);

                        judgeCanLoad(method, pageNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(parentActivity, "没有了哦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(parentActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
                judgeCanLoad(method, pageNum);
            }
        } else {
            Toast.makeText(parentActivity, parentActivity.getString(R.string.neterr), Toast.LENGTH_SHORT).show();
            judgeCanLoad(method, pageNum);
        }
    }

    /**
     * Chooses pull-down only, or both directions, from the tab's maxpages. For example, with
     * maxpages "3", page 1 enables pull-up, while pages 3 and 4 leave pull-down only. Without
     * paging info, pull-down only is used.
     */
    private void judgeCanLoad(int method, int pageNum) {
        if ((method == 0 ? multi1 : multi2) == null) {
            setupListtenner();
            return;
        }
        int maxPage;
        if (method == 0) {
            // maxpages is parsed from a String with Integer.valueOf, which throws on a non-numeric
            // value.
            maxPage = Integer.valueOf(multi1.getMaxpages());
        } else {
            maxPage = Integer.valueOf(multi2.getMaxpages());
        }
        if (pageNum > maxPage || pageNum == maxPage) { //已到最后一页时只保留下拉刷新
            setupListtenner();
        } else {
            setupListenner2();
        }
    }

    /**
     * Pull-down-only setup. The refresh listener resets the active tab's counter to 1 and reloads
     * it. The last-item listener shows the no-more toast whenever the bottom row becomes visible.
     */
    private void setupListtenner() {
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                if (methodIndex == 0) {
                    pageNum1 = 1;
                    eventbus.post(new GetMyItem(pageNum1, methodIndex));
                } else {
                    pageNum2 = 1;
                    eventbus.post(new GetMyItem(pageNum2, methodIndex));
                }

            }
        });
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                Toast.makeText(parentActivity, "没有了哦", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Two-direction setup. Pull-down reloads page 1 of the active tab, and pull-up raises that
     * tab's counter and requests the next page. Both directions read methodIndex when they fire.
     */
    private void setupListenner2() {
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getLoadingLayoutProxy().setTextTypeface(tf);
        mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                if (methodIndex == 0) {
                    pageNum1 = 1;
                    eventbus.post(new GetMyItem(pageNum1, methodIndex));
                } else {
                    pageNum2 = 1;
                    eventbus.post(new GetMyItem(pageNum2, methodIndex));
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (methodIndex == 0) {
                    // The counter is raised before the request is sent; onEventAsync's onError
                    // lowers it again if that page fails.
                    pageNum1++;
                    eventbus.post(new GetMyItem(pageNum1, methodIndex));
                } else {
                    pageNum2++;
                    eventbus.post(new GetMyItem(pageNum2, methodIndex));
                }
            }
        });
    }

    /**
     * Merges one reply into its tab. isSame is computed before methodIndex is overwritten: if the
     * reply belongs to the tab already shown, the adapter is notified; otherwise setAdapter swaps
     * adapters. For example, a favorites reply arriving while tab 0 is shown sets isSame false,
     * attaches colectAdapter, and makes methodIndex 1.
     */
    private void refresh(List<MyItem> respItems, int pageNum, int method) {
        boolean isSame;
        if (methodIndex == method) {
            isSame = true;
        } else {
            isSame = false;
        }
        //和上一次请求请求的方法相同，置位为true
        if (respItems != null && respItems.size() != 0) {
            ll_nodata.setVisibility(View.GONE);
        }
        methodIndex = method;
        // Page 1 replaces the tab's cache, while any later page is appended to what is already
        // cached.
        if (pageNum == 1) {
            initList(method);
        }
        List<MyItem> data = new ArrayList<>();
        data.addAll(generateList(respItems, method));
        switch (method) {
            case 0:
                setPublishData(data, isSame);
                break;
            case 1:
                setCollectData(data, isSame);
                break;
        }
        Log.e("sssssssss", mypubs.size() + "  s");
        // The empty view shows when tab 0 has no published items, or when the last tapped tab is
        // favorites and none are cached.
        if (methodIndex == 0 && mypubs.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else if (tempIndex == 1 && myfavors.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }

    }

    /**
     * After firstIn the adapter's list is never null, so the first branch runs only if firstIn has
     * not run. Otherwise the new list is swapped in, and the adapter is either notified or
     * re-attached depending on isSame.
     */
    private void setPublishData(List<MyItem> data, boolean isSame) {
        if (adapter.getMyitems() == null) {
            adapter.setMyitems(data);
            mPullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.setMyitems(data);
            if (isSame) {
                adapter.notifyDataSetChanged();
            } else {
                mPullToRefreshListView.setAdapter(adapter);
            }
        }
    }

    /**
     * colectAdapter starts with a null list, so the first favorites data attaches it to the list
     * view.
     */
    private void setCollectData(List<MyItem> data, boolean isSame) {
        if (colectAdapter.getMyitems() == null) {
            colectAdapter.setMyitems(data);
            mPullToRefreshListView.setAdapter(colectAdapter);
        } else {
            colectAdapter.setMyitems(data);
            if (isSame) {
                colectAdapter.notifyDataSetChanged();
            } else {
                mPullToRefreshListView.setAdapter(colectAdapter);
            }
        }
    }

    /**
     * Appends the reply to the tab's cache and returns a new copy. The adapter therefore holds a
     * list separate from the cache, and edits to one do not reach the other until the next set.
     */
    private List<MyItem> generateList(List<MyItem> respItems, int method) {
        List<MyItem> data = new ArrayList<>();
        if (method == 0) {
            mypubs.addAll(respItems);
            data.addAll(mypubs);
        } else {
            myfavors.addAll(respItems);
            data.addAll(myfavors);
        }

        return data;
    }

    /**
     * Empties the cache of the given tab before page 1 is merged.
     */
    private void initList(int method) {
        if (method == 0) {
            if (mypubs.size() > 0) {
                mypubs.clear();
            }
        } else {
            if (myfavors.size() > 0) {
                myfavors.clear();
            }
        }
    }

    /**
     * Shared by both adapters. Each layout fills only the fields it has, and fields left null are
     * never read for that row type.
     */
    private class ViewHolder {
        ImageView itemImg;
        ImageView img_jiaobiao;
        TextView title;
        TextView tgdays;
        TextView itemtype;
        TextView content;
        TextView price;
        TextView clicknum;
        TextView date;
        CardView fasttg;
        CardView cv_img;
    }

    /**
     * Renders favorites in two view types: type 0 for the null placeholder and type 1 for an item.
     * Unlike CustomListAdapter, its holder is a local in each getView call. myitems stays null
     * until setCollectData first runs.
     */
    private class ColectAdapter extends BaseAdapter {

        private List<MyItem> myitems;

        public List<MyItem> getMyitems() {
            return myitems;
        }

        public void setMyitems(List<MyItem> myitems) {
            this.myitems = myitems;
        }

        @Override
        public int getCount() {
            return myitems.size();
        }

        public MyItem getItem(int position) {
            return myitems.get(position);
        }

        public int getItemViewType(int position) {
            return getItem(position) == null ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyItem item = getItem(position);
            ViewHolder holder = null;
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    convertView = LayoutInflater.from(parentActivity).inflate(R.layout.item_empty_layout, null);
                }
                break;
                case 1: {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parentActivity).inflate(R.layout.fragment_mysupply_item2, null);
                        holder = new ViewHolder();
                        holder.itemImg = (ImageView) convertView.findViewById(R.id.itempic);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        holder.content = (TextView) convertView.findViewById(R.id.content);
                        holder.price = (TextView) convertView.findViewById(R.id.price);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                }
                break;
            }

            switch (type) {
                case 0: {
                }
                break;
                case 1: {
                    ImageLoader.setImage(GQMySupplyFragment.this, holder.itemImg, item.getLitpic());
                    holder.title.setText(item.getTitle());
                    // Shows the price when one is present and non-empty; otherwise it shows the
                    // view count. For example, price "" with click 15 shows "浏览：15".
                    if (item.getPrice() != null && !item.getPrice().equals("")) {
                        holder.price.setText("价格：￥" + item.getPrice());
                    } else {
                        holder.price.setText("浏览：" + item.getClick());
                    }
                    CardView cancel_favor = (CardView) convertView.findViewById(R.id.cancel_favor);
                    // Sends unstow with the item id as aid and action "unfav". onSuccess case 401
                    // then reloads favorites from page 1.
                    cancel_favor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            JSONObject object = new JSONObject();
                            try {
                                object.put("aid", item.getId());
                                object.put("action", "unfav");
                                object.put("token", Cs090Application.getInstance().getUser_2().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postRequest("gq2", "unstow", object, 401);
                        }
                    });

                }
                break;
            }
            return convertView;
        }
    }

    //点击申请广告
    @Override
    public void onClick(View v) {
        // Each package tile maps to its index. resetyouhui toggles, so tapping the selected tile
        // again clears the choice.
        switch (v.getId()) {
            case R.id.ll_youhuibg1:
                resetyouhui(0);
                break;
            case R.id.ll_youhuibg2:
                resetyouhui(1);
                break;
            case R.id.ll_youhuibg3:
                resetyouhui(2);
                break;
        }
    }

    //调用支付接口
    @OnClick(R.id.goto_pay)
    void gotopay() {
        // Bound by ButterKnife to goto_pay. It buys for curgqid, which the fasttg button of a sale
        // row sets.
        pay(curgqid);
    }

    //支付功能
    String curgqid;
    /**
     * Value 3 means no package is chosen; values 0 to 2 index taocans and the three tiles.
     */
    int choosetaocan = 3;
    /**
     * 0 means no method chosen; the two pay rows set 1 or 2.
     */
    int paytype = 0;

    /**
     * Sends appBuy, whose reply is handled in onSuccess case 666. Amount and day are added only
     * when a package is chosen: choosetaocan 1 sends taocans entry 1's price and day, while 3
     * omits both. paytype is sent as it stands, including 0.
     */
    void pay(String gqid) {
        JSONObject object = new JSONObject();
        try {
            object.put("paytype", paytype);
            if (choosetaocan != 3) {
                object.put("amount", taocans.get(choosetaocan).getPrice());
                object.put("day", taocans.get(choosetaocan).getDay());
            }
            object.put("infoid", gqid);
            object.put("token", Cs090Application.getInstance().getUser_2().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("gq2", "appBuy", object, 666);
    }

    /**
     * Filled by the taocan reply (id 334). Index i describes tile i.
     */
    ArrayList<Gqtaocaninfo> taocans = new ArrayList<>();

    /**
     * Clears all three tiles, then toggles. If i is the current choice, choosetaocan becomes 3
     * with nothing highlighted; otherwise tile i is highlighted and chosen. For example, with
     * choosetaocan 1, tapping tile 1 gives 3 and tapping tile 0 gives 0. Whenever i differs from
     * choosetaocan it must be 0 to 2, since it indexes the three-view lists.
     */
    public void resetyouhui(int i) {
        for (int z = 0; z < 3; z++) {
            ll_youhuibgs.get(z).setBackgroundResource(R.drawable.yuanjiao_gpyouhui_off);
            img_gqyouhuiisselects.get(z).setVisibility(View.GONE);
        }
        if (choosetaocan == i) {
            choosetaocan = 3;
        } else {
            ll_youhuibgs.get(i).setBackgroundResource(R.drawable.yuanjiao_gpyouhui_on);
            img_gqyouhuiisselects.get(i).setVisibility(View.VISIBLE);
            choosetaocan = i;
        }
    }

    /**
     * Tag for messages that carry a PayTask result string to mHandler1.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built during field initialisation with no Looper argument, so it uses the Looper of the
     * thread that constructs the fragment. The pay thread uses it to get the result back to that
     * thread, where the toasts are shown.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" and "8000" both show the confirming toast; every other status
                    // shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getActivity(), "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //返回后刷新我的发布列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reloads page 1 of the published list whatever the result code is, and any
        // other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                mPullToRefreshListView.setRefreshing();
                methodIndex = 0;
                pageNum1 = 1;
                eventbus.post(new GetMyItem(pageNum1, methodIndex));
        }

    }

    /**
     * -1 until a delete or share button is tapped. Those handlers write it, and onSuccess cases
     * 304 and 601 read it.
     */
    int curposition = -1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this fragment and releases the ButterKnife bindings made in
        // onCreateView.
        eventbus.unregister(this);
        unbinder.unbind();
    }
}
