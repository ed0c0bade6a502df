/*
 * Shows category groups fetched from the server as rows of grids and returns the tapped subtype to
 * the caller. onCreate reads the caller's evalue and typeid extras and posts the gq2/newTypes
 * request. onSuccess parses the reply into groups, picks which ones to show according to typeid,
 * and fills up to four title/grid/line rows with one GQchoosetypeAdapter per row. The adapters
 * list is kept in the same order as the bound view lists, so row k's click listener reads
 * adapters.get(k). A tap marks the item, puts its ename and evalue into a RESULT_OK intent and
 * finishes the activity.
 */
package com.cs090.android.activity.gq.newgq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.gq.newgq.newgqinfo.Gqtypeinfo;
import com.cs090.android.activity.gq.newgqadapter.GQchoosetypeAdapter;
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

public class QGtypeActivity extends BaseActivity {
    Gson gson;
    /**
     * Group whose ename matches the literal tested in onSuccess; it is set only on the typeid != 0
     * path and read only when typeid is 1.
     */
    private JSONObject temobj = null;
    /**
     * Handed to every adapter; the caller's evalue extra replaces it when present, otherwise it
     * stays "500".
     */
    String sevalue = "500";
    ArrayList<Gqtypeinfo> list = new ArrayList<>();
    /**
     * One adapter per shown row, appended in row order, so index k serves grid k.
     */
    ArrayList<GQchoosetypeAdapter> adapters = new ArrayList<>();
    /**
     * Selects which groups onSuccess shows; it is 0 when the caller passes no typeid extra.
     */
    int typeid;

    /**
     * The three bound lists share one order: index k of gvlists, textViews and lines forms one
     * row, and with four views each they cap the rows at four.
     */
    @BindViews({R.id.gv_alltype1, R.id.gv_alltype2, R.id.gv_alltype3, R.id.gv_alltype4})
    List<StationaryGridview> gvlists;

    @BindViews({R.id.tv_ename1, R.id.tv_ename2, R.id.tv_ename3, R.id.tv_ename4})
    List<TextView> textViews;

    @BindViews({R.id.ll_line0, R.id.ll_line1, R.id.ll_line2, R.id.ll_line3})
    List<View> lines;

    @OnClick(R.id.back)
    void doback() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gqmain);
        ButterKnife.bind(this);
        gson = Cs090Application.getInstance().getGson();
        // getStringExtra returns null for a missing key, which keeps the default.
        sevalue = getIntent().getStringExtra("evalue") == null ? sevalue : getIntent().getStringExtra("evalue");
        typeid = getIntent().getIntExtra("typeid", 0);
        // The reply arrives in onSuccess, and no row is filled until then.
        postRequest("gq2", "newTypes");
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        Log.e("sssssssss", typeid + "         ");
        // Stays 0 if the data can't be parsed as a JSON array, which leaves every row empty.
        int listnum = 0;
        JSONArray allarray = null;
        ArrayList<Gqtypeinfo> temlist = new ArrayList<>();
        try {
            allarray = new JSONArray(json.getData());
            listnum = allarray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With typeid 0, every group except the one whose ename matches the literal is shown; for
        // example, six groups with one match leave five, and the cap below reduces that to four
        // rows.
        if (typeid == 0) {
            for (int n = 0; n < listnum; n++) {
                try {
                    if (allarray.getJSONObject(n).getString("ename").equals("我要求购")) {
                        Log.e("sssssssss", typeid + "         " + allarray.getJSONObject(n).getString("ename"));
                        allarray.remove(n);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Counts out the removed group; after a parse failure the value becomes -1, and the
            // loops below then do nothing.
            listnum = listnum - 1;
        } else {

            // For any other typeid the matching group is kept aside rather than removed; if
            // several groups match, the last one is kept.
            for (int n = 0; n < listnum; n++) {
                try {
                    if (allarray.getJSONObject(n).getString("ename").equals("我要求购")) {
                        Log.e("sssssssss", typeid + "         " + allarray.getJSONObject(n));
                        temobj = allarray.getJSONObject(n);
                        Log.e("sssssssss", typeid + "         " + temobj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This path shows at most one row. With typeid 1 it is temobj, or nothing when no
            // group matched; for any other nonzero typeid it is the array's first entry, taken in
            // the else branch below.
            listnum = (typeid == 1 && temobj == null) ? 0 : 1;
        }

        // Keeps k within the four bound views so gvlists, textViews and lines are never read past
        // their end.
        listnum = Math.min(listnum, textViews.size());
        for (int k = 0; k < listnum; k++) {
            if (typeid == 1) {
                try {
                    textViews.get(k).setText(temobj.getString("ename"));
                    JSONArray temtypearray = temobj.getJSONArray("subNewTypes");
                    // An empty subtype array gets an empty adapter, so adapters stays in step with
                    // the grids.
                    if (temtypearray.length() > 0) {
                        // Gson maps each subNewTypes element to a Gqtypeinfo; the TypeToken
                        // supplies the List element type that erasure would otherwise lose.
                        temlist = gson.fromJson(temtypearray.toString(), new TypeToken<List<Gqtypeinfo>>() {
                        }.getType());
                        GQchoosetypeAdapter gQchoosetypeAdapter = new GQchoosetypeAdapter(this, temlist, sevalue);
                        adapters.add(gQchoosetypeAdapter);
                    } else {
                        adapters.add(new GQchoosetypeAdapter(this, new ArrayList<Gqtypeinfo>(), sevalue));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Row k takes group k of the array, after any removal made on the typeid 0
                    // path.
                    JSONObject temtypeobj = allarray.getJSONObject(k);
                    textViews.get(k).setText(temtypeobj.getString("ename"));
                    JSONArray temtypearray = temtypeobj.getJSONArray("subNewTypes");
                    if (temtypearray.length() > 0) {
                        temlist = gson.fromJson(temtypearray.toString(), new TypeToken<List<Gqtypeinfo>>() {
                        }.getType());
                        GQchoosetypeAdapter gQchoosetypeAdapter = new GQchoosetypeAdapter(this, temlist, sevalue);
                        adapters.add(gQchoosetypeAdapter);
                    } else {
                        adapters.add(new GQchoosetypeAdapter(this, new ArrayList<Gqtypeinfo>(), sevalue));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // adapters.get(t) pairs grid t with the t-th adapter created, one per group, including
        // groups without subtypes.
        for (int t = 0; t < listnum; t++) {
            gvlists.get(t).setAdapter(adapters.get(t));
            // Only the rows that received an adapter are made visible.
            lines.get(t).setVisibility(View.VISIBLE);
        }

        for (int z = 0; z < listnum; z++) {
            // Copies the row index into a final local because the listener can't capture the
            // changing loop variable.
            final int finalI = z;
            gvlists.get(z).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Marks the tapped position in this row's adapter and redraws it before the
                    // result is returned.
                    adapters.get(finalI).setSeclection(position);
                    adapters.get(finalI).notifyDataSetChanged();
                    String ename = adapters.get(finalI).getItem(position).getEname();
                    String evalue = adapters.get(finalI).getItem(position).getEvalue();
                    Intent data = new Intent();
                    data.putExtra("ename", ename);
                    data.putExtra("evalue", evalue);
                    Log.e("ssssssss", ename + "    " + evalue);
                    // The caller receives the chosen subtype's ename and evalue in
                    // onActivityResult.
                    QGtypeActivity.this.setResult(Activity.RESULT_OK, data);
                    QGtypeActivity.this.finish();

                }
            });
        }
    }
}
