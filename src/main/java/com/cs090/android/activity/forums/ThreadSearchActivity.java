/*
 * Fills in the launching intent before the parent reads it. It sets a default "from" of 2, takes
 * "fid" from module params when present, and otherwise sets an empty "fid". All of this happens
 * before super.onCreate, so the parent sees the extras from its first step.
 */
package com.cs090.android.activity.forums;

import android.os.Bundle;

import com.cs090.android.activity.local_new.newsearch.IndexSearchActivity;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.Utils;

import java.util.Map;

/**
 * The forum thread search (帖子搜索界面): IndexSearchActivity with from = 2, which sends the
 * keyword and the caller's "fid" on to ThreadSearchListActivity. Callers (forum list, forum
 * tab) pass only "fid"; the module "bbs_search" may carry it in its params.
 */
public class ThreadSearchActivity extends IndexSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A "from" given by the caller is kept; only a missing one defaults to 2.
        if (!getIntent().hasExtra("from")) {
            getIntent().putExtra("from", 2);
        }
        if (getIntent().hasCategory(MoudleHelper.REQUESTPARAMS)) {
            Map<String, String> map = Utils.transStringToMap(getIntent().getStringExtra(MoudleHelper.REQUESTPARAMS));
            // A fid from module params replaces one passed as a plain extra.
            if (map.containsKey("fid")) {
                getIntent().putExtra("fid", map.get("fid"));
            }
        }
        // Callers that pass nothing still get an empty fid rather than a missing extra.
        if (!getIntent().hasExtra("fid")) {
            getIntent().putExtra("fid", "");
        }
        super.onCreate(savedInstanceState);
    }
}
