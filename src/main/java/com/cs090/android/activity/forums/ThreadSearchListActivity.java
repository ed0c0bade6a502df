package com.cs090.android.activity.forums;

import com.cs090.android.activity.local_new.newsearch.IndexSearchListActivity;

/**
 * The thread search results (帖子搜索结果列表界面): IndexSearchListActivity, which reads the
 * three intent shapes its callers send (plain "keyword"/"fid", module params, and the
 * "home_jump_bbs" category with "words") and pages through main/search.
 */
public class ThreadSearchListActivity extends IndexSearchListActivity {
}
