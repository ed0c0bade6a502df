/*
 * Shows a screen of up to four category groups, each a label over a grid of subcategories, loaded
 * from one "gq2"/"newTypes" request sent in onCreate. BaseActivity calls back onSuccess with the
 * reply, which fills the labels, builds one GQalltypeAdapter per group and attaches it to the grid
 * at the same index. Tapping a grid cell opens GQtypelistActivity with that cell's evalue and
 * ename. The view lists are bound by ButterKnife after setContentView, so they are usable only
 * from then on.
 */
package com.cs090.android.activity.gq.newgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.gq.newgq.newgqinfo.Gqtypeinfo;
import com.cs090.android.activity.gq.newgqadapter.GQalltypeAdapter;
import com.cs090.android.activity.local_new.EatTuan.StationaryGridview;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQalltypeActivity extends BaseActivity {

    Gson gson;
    /**
     * Four grids, labels and line views, bound in declaration order, so index i in each list
     * belongs to the same group.
     */
    @BindViews({R.id.gv_alltype1, R.id.gv_alltype2, R.id.gv_alltype3, R.id.gv_alltype4}) List<StationaryGridview> gvlists;
    @BindViews({R.id.tv_ename1, R.id.tv_ename2, R.id.tv_ename3, R.id.tv_ename4}) List<TextView> textViews;
    @BindViews({R.id.ll_line0, R.id.ll_line1, R.id.ll_line2, R.id.ll_line3}) List<View> ll_lines;

    ArrayList<Gqtypeinfo> list = new ArrayList<>();
    /**
     * Holds one adapter per shown group, in group order; click listeners read from it by group
     * index.
     */
    ArrayList<GQalltypeAdapter> adapters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gqmain);
        gson = Cs090Application.getInstance().getGson();
        ButterKnife.bind(this);
        // Only indexes 0 to 2 are made visible; the view at index 3 keeps its layout visibility.
        for (int i = 0; i < 3; i++) {
            ll_lines.get(i).setVisibility(View.VISIBLE);
        }
        // The reply arrives later in onSuccess; nothing on screen is filled until then.
        postRequest("gq2", "newTypes", 111);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        try {

            // Each element must carry "ename" and a "subNewTypes" array, or getString/getJSONArray
            // throws and the rest of the reply is skipped.
            JSONArray allarray = new JSONArray(json.getData());
            // The views are fixed at four, so groups past the fourth are not shown.
            int listnum = Math.min(allarray.length(), textViews.size());
            ArrayList<Gqtypeinfo> temlist = new ArrayList<>();
            for (int i = 0; i < listnum; i++) {
                JSONObject temtypeobj = allarray.getJSONObject(i);
                textViews.get(i).setText(temtypeobj.getString("ename"));
                JSONArray temtypearray = temtypeobj.getJSONArray("subNewTypes");
                // An adapter is added for every group, empty ones included, so grid i gets adapter i
                // when the next loop reads them by group index.
                if (temtypearray.length() > 0) {
                    temlist = gson.fromJson(temtypearray.toString(), new TypeToken<List<Gqtypeinfo>>() {
                    }.getType());
                } else {
                    temlist = new ArrayList<>();
                }
                // With a two-group reply, listnum is 2, so only grids 0 and 1 get adapters and
                // labels 2 and 3 keep their layout text.
                GQalltypeAdapter gQalltypeAdapter = new GQalltypeAdapter(GQalltypeActivity.this, temlist);
                adapters.add(gQalltypeAdapter);
            }

            for (int i = 0; i < listnum; i++) {
                gvlists.get(i).setAdapter(adapters.get(i));
                // The loop index is copied into a final local so the anonymous listener can
                // capture it.
                final int finalI = i;
                gvlists.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The cell is looked up through the group's adapter at the tapped
                        // position, and its evalue and ename become extras for the list screen.
                        GQalltypeActivity.this.startActivity((new Intent(GQalltypeActivity.this,
                                GQtypelistActivity.class)).putExtra("evalue", adapters.get(finalI).getItem(position).getEvalue()).putExtra("ename",
                                adapters.get(finalI).getItem(position).getEname()));
                    }
                });
            }
        } catch (JSONException e) {
            // On a JSON error the trace is printed and any grids not yet given an adapter stay
            // empty.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
