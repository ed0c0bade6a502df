/*
 * Keeps one process-wide table from string keys to template Intents, each aimed at an app screen,
 * and hands out filled copies of them. Either constructor creates the static map if it is null and
 * fills it through initValue only while it is empty. So the first instance decides the Context and
 * any preference-based choices built into the entries. packingIntent then looks a key up, copies
 * the stored Intent and, when parameters are given, attaches them as one string extra plus a
 * category, leaving the shared template untouched.
 */
package com.cs090.android.util;

import android.content.Context;
import android.content.Intent;

import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.conversation.ChatActivity;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.PubChooseFormActivity;
import com.cs090.android.activity.forums.ThreadListActivity;
import com.cs090.android.activity.forums.ThreadSearchActivity;
import com.cs090.android.activity.forums.ThreadSearchListActivity;
import com.cs090.android.activity.gq.newgq.GQpostActivity;
import com.cs090.android.activity.gq.newgq.GqHomeActivity;
import com.cs090.android.activity.gq.newgq.GqSearchActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.huodong.EventsActivity;
import com.cs090.android.activity.jiajv.JiaJvHomeActivity;
import com.cs090.android.activity.live.ActivityPlay;
import com.cs090.android.activity.local.PubWeiboActivity;
import com.cs090.android.activity.local.Topic_Detail_NewStyle_Activity;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.activity.local_new.CompanyResumeActivity;
import com.cs090.android.activity.local_new.EatTuan.EatingTuanActivity;
import com.cs090.android.activity.local_new.HomeFurnishActivity;
import com.cs090.android.activity.local_new.PersonneActivity;
import com.cs090.android.activity.local_new.ResumeActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.activity.user.UserSettingActivity;
import com.cs090.android.baseactivities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转 参数传递 页面切换功能辅助类
 */

public class MoudleHelper {
	// 当前页面所有功能组，清除后重新添加或者无法初始化
	public static Map<String, Intent> map;
	/**
	 * Category added to every stored template except the home_jump_bbs entry, which uses its own
	 * key as its category. It is public and not final, so reassigning it only affects entries
	 * built afterwards.
	 */
	public static String GOTOCATEGORY = "MoudleHelper";
	// 传递参数
	public static String REQUESTPARAMS = "REQUESTPARAMS";
	/**
	 * Set only by the Context constructor; initValue reads it when no activity was given.
	 */
	private Context context;
	/**
	 * Set only by the BaseActivity constructor, and preferred over context when the table is
	 * built.
	 */
	private BaseActivity baseactivity;

	/**
	 * Replaces the shared table with a new empty one. The constructors refill only an empty table,
	 * so the next MoudleHelper built after this call repopulates it. Until then, instances made
	 * earlier read the same static field and find every key missing.
	 */
	public void initHelpMap() {
		map = new HashMap<String, Intent>();
	}

	/**
	 * 构造函数，首次使用时初始化跳转表
	 * @param _baseactivity
	 */
	public MoudleHelper(BaseActivity _baseactivity) {
		this.baseactivity = _baseactivity;
		// Both checks are needed: the first covers the first instance in the process, and the
		// second covers a table emptied by initHelpMap or by a caller clearing the public map. A
		// non-empty table is reused as it is, so this activity is not stored in any entry.
		if (map == null) {
			initHelpMap();
		}
		if (map.size() == 0) {
			initValue();
		}
	}

	/**
	 * Fills the table only if it is still empty; initValue builds it on this context, as no
	 * activity is set here.
	 */
	public MoudleHelper(Context _context) {
		this.context = _context;
		if (map == null) {
			initHelpMap();
		}
		if (map.size() == 0) {
			initValue();
		}
	}

	private void initValue() {
		Context _activity = baseactivity != null ? baseactivity : context;

		// 生活>微博中 微博详细页面
		Intent weibosubjectdetail = new Intent();
		weibosubjectdetail.addCategory(GOTOCATEGORY);
		// setClass only takes the package name from the Context, so the entries can later be
		// started from any screen of the app, not only from the one that built the table.
		weibosubjectdetail.setClass(_activity, WeiboDetailActivity_New.class);
		map.put("weibo_detail", weibosubjectdetail);

		// 生活>微博中 微博发布页面
		Intent weibosubject = new Intent();
		weibosubject.addCategory(GOTOCATEGORY);
		weibosubject.setClass(_activity, PubWeiboActivity.class);
		map.put("weibo_pub", weibosubject);

		// 生活>微博中 微博问答页面
		Intent weibosubjecttopic = new Intent();
		weibosubjecttopic.addCategory(GOTOCATEGORY);
		weibosubjecttopic.setClass(_activity, Topic_Detail_NewStyle_Activity.class);
		map.put("weibo_topic_detail", weibosubjecttopic);
		
		// 我的- 当前用户中心
		Intent home_my = new Intent();
		home_my.addCategory(GOTOCATEGORY);
		home_my.setClass(_activity, PersonalActivity.class);
		map.put("main_my", home_my);

		// 论坛-发帖
		Intent intentpub = new Intent();
		intentpub.addCategory(GOTOCATEGORY);
		intentpub.setClass(_activity, PubChooseFormActivity.class);
		map.put("bbs_pub", intentpub);

		// 论坛-帖子详情
		Intent intentthreaddetail = new Intent();
		intentthreaddetail.addCategory(GOTOCATEGORY);
		intentthreaddetail.setClass(_activity, FormDetailViewpageActivity.class);
		map.put("bbs_detail", intentthreaddetail);

		// 论坛-帖子列表
		Intent intentthreadlist = new Intent();
		intentthreadlist.addCategory(GOTOCATEGORY);
		intentthreadlist.setClass(_activity, ThreadListActivity.class);
		map.put("bbs_list", intentthreadlist);

		// 工群-我的工群
		Intent gqmy = new Intent();
		gqmy.addCategory(GOTOCATEGORY);
		// The tag extra is resolved from string resources once, while the table is built, so every
		// later copy of this entry carries that same text.
		gqmy.putExtra("tag", _activity.getString(R.string.gq_my_gq));
		gqmy.setClass(_activity, MyGqActivity.class);
		map.put("gq_my", gqmy);

		// 工群-工群搜索
		Intent gqsearch = new Intent();
		gqsearch.addCategory(GOTOCATEGORY);
		gqsearch.setClass(_activity, GqSearchActivity.class);
		map.put("gq_topsearch", gqsearch);

		// 工群-工群信息录入
		Intent gqadd = new Intent();
		gqadd.addCategory(GOTOCATEGORY);
		gqadd.putExtra("tag", _activity.getString(R.string.gq_publish));
		gqadd.setClass(_activity, GQpostActivity.class);
		map.put("gq_pub", gqadd);

		// 工群信息首页
		Intent gqhome = new Intent();
		gqhome.addCategory(GOTOCATEGORY);
		gqhome.putExtra("tag", _activity.getString(R.string.gq_index));
		gqhome.setClass(_activity, GqHomeActivity.class);
		map.put("gq_index", gqhome);

		// 直播详细页
		Intent videodetail = new Intent();
		videodetail.addCategory(GOTOCATEGORY);
		videodetail.setClass(_activity, ActivityPlay.class);
		map.put("video_detail", videodetail);

		// 聊天
		Intent chatchat = new Intent();
		chatchat.addCategory(GOTOCATEGORY);
		chatchat.setClass(_activity, ChatActivity.class);
		map.put("chat_chat", chatchat);

		// 活动列表
		Intent mianactive = new Intent();
		mianactive.addCategory(GOTOCATEGORY);
		mianactive.setClass(_activity, EventsActivity.class);
		map.put("main_active", mianactive);

		// 家居打开时候的返回的地址
		Intent homehome = new Intent();
		homehome.addCategory(GOTOCATEGORY);
		homehome.setClass(_activity, JiaJvHomeActivity.class);
		map.put("home_home", homehome);

		// 求职打开时候的返回的地址 ：企业登陆默认判定：判断spaceUrl是否存在
		Intent jobjob = new Intent();
		jobjob.addCategory(GOTOCATEGORY);
		// The target is picked once, when the table is filled: an empty or absent wap_spaceurl
		// preference gives PersonneActivity, and any other value gives CompanyResumeActivity.
		// Changing the preference later does not change this entry until the table is emptied and
		// rebuilt.
		if (SharedprefUtil.getString(_activity, "wap_spaceurl", "").equals("")) {
			jobjob.setClass(_activity, PersonneActivity.class);
		} else {
			jobjob.setClass(_activity, CompanyResumeActivity.class);
		}
		map.put("job_job", jobjob);

		// 家居打开时候的返回的地址，跳转到论坛搜索
		Intent jumpbbs = new Intent();
		jumpbbs.addCategory("home_jump_bbs");
		jumpbbs.setClass(_activity, ThreadSearchListActivity.class);
		map.put("home_jump_bbs", jumpbbs);

		// 求职打开时候的返回的地址
		Intent jobedit = new Intent();
		jobedit.addCategory(GOTOCATEGORY);
		jobedit.setClass(_activity, ResumeActivity.class);
		map.put("job_edit", jobedit);

		// 我的- 注册用户中心
		Intent home_login = new Intent();
		home_login.addCategory(GOTOCATEGORY);
		home_login.setClass(_activity, HomeFurnishActivity.class);
		map.put("main_login", home_login);

		// 论坛-跳转 直接跳转到发帖
		Intent bbsjump = new Intent();
		bbsjump.addCategory(GOTOCATEGORY);
		// Same target as bbs_pub; the two keys lead to identical intents.
		bbsjump.setClass(_activity, PubChooseFormActivity.class);
		map.put("bbs_jump_pub", bbsjump);

		// 论坛-search搜索
		Intent bbssearch = new Intent();
		bbssearch.addCategory(GOTOCATEGORY);
		bbssearch.setClass(_activity, ThreadSearchActivity.class);
		map.put("bbs_search", bbssearch);

		// 跳转到短域名返回来的跳转页面
		Intent jumpwap = new Intent();
		jumpwap.addCategory(GOTOCATEGORY);
		jumpwap.setClass(_activity, AppWebView.class);
		map.put("jump_wap", jumpwap);

		// 主导航-论坛
		Intent main_bbs = new Intent();
		main_bbs.addCategory(GOTOCATEGORY);
		// main_bbs, main_main, main_shop and main_find all build identical MainActivity intents,
		// so the stored intent itself records nothing about which key was used.
		main_bbs.setClass(_activity, MainActivity.class);
		map.put("main_bbs", main_bbs);

		// 主导航-更多
		Intent main_main = new Intent();
		main_main.addCategory(GOTOCATEGORY);
		main_main.setClass(_activity, MainActivity.class);
		map.put("main_main", main_main);

		// 主导航-shop
		Intent main_shop = new Intent();
		main_shop.addCategory(GOTOCATEGORY);
		main_shop.setClass(_activity, MainActivity.class);
		map.put("main_shop", main_shop);

		// 主导航-生活
		Intent main_find = new Intent();
		main_find.addCategory(GOTOCATEGORY);
		main_find.setClass(_activity, MainActivity.class);
		map.put("main_find", main_find);

		// 团购预告
		Intent main_foretaste = new Intent();
		main_foretaste.addCategory(GOTOCATEGORY);
		main_foretaste.setClass(_activity, EatingTuanActivity.class);
		map.put("main_foretaste", main_foretaste);

		// 用户设置
		Intent userSetting = new Intent();
		userSetting.addCategory(GOTOCATEGORY);
		userSetting.setClass(_activity, UserSettingActivity.class);
		// The key is the literal string shown, so lookups must pass exactly that string.
		map.put("*********", userSetting);
	}

	/**
	 * 切换页面，传递参数
	 * 
	 * @param mapkey
	 *            跳转页面
	 * @param params
	 *            传递参数
	 * @return 对应的intent，不存在时返回null
	 */
	public Intent packingIntent(String mapkey, Map<String, String> params) {
		// Unknown keys give null, and so does a null key unless one was stored, so callers must
		// check the result before starting it.
		if (!map.containsKey(mapkey)) {
			return null;
		}
		// A copy of the stored Intent is returned and changed, so parameters added here apply
		// only to this call.
		Intent returnIntent = new Intent(map.get(mapkey));
		// 装入intent扩展参数
		if (params != null && params.size() > 0) {
			// A null or empty params map adds neither the category nor the extra. Otherwise the
			// whole map travels as one string under REQUESTPARAMS, and the REQUESTPARAMS category
			// marks the copy as carrying it. Example: packingIntent("bbs_detail", {a=1}) returns a
			// FormDetailViewpageActivity intent with both the GOTOCATEGORY and REQUESTPARAMS
			// categories.
			String paramsString = Utils.transMapToString(params);
			returnIntent.addCategory(REQUESTPARAMS);
			returnIntent.putExtra(REQUESTPARAMS, paramsString);
		}
		return returnIntent;
	}
}
