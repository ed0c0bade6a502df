/*
 * First level of a three-step job-type picker. onCreate parses the JSON string from the "sss"
 * extra, takes condition.jobtype."0" as the map of top-level categories, and puts each label into
 * one of sixteen text views. Tapping one opens ChooseWork2 with the full JSON, that entry's key
 * and its label under request code 2. The picks are shared through SharedprefUtil as a five-slot
 * array under "sels", where "0" marks an empty slot, and a key-to-label map under "mapall";
 * onResume rebuilds the summary line from both.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.GsonUtil;
import com.cs090.android.util.SharedprefUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseWork extends BaseActivity {

    @BindView(R.id.choosed)
    TextView tv_choosed;

    @BindViews({R.id.tv_item1,R.id.tv_item2,R.id.tv_item3,R.id.tv_item4,R.id.tv_item5,R.id.tv_item6,R.id.tv_item7,R.id.tv_item8
                ,R.id.tv_item9,R.id.tv_item10,R.id.tv_item11,R.id.tv_item12,R.id.tv_item13,R.id.tv_item14,R.id.tv_item15,R.id.tv_item16})
    List<TextView> tvlist;

    /**
     * Five selection slots, each holding a key or "0" for empty; these defaults apply until a
     * stored array is found.
     */
    String[] sels={"0","0","0","0","0"};
    @OnClick(R.id.back)
    public void goback(){
        finish();
    }
    @OnClick(R.id.cleanall)
    public void cleanall(){
        // Only the label and the stored array are reset here; the in-memory sels is reloaded from
        // storage on the next onResume.
        tv_choosed.setText("已选择: ");
        String[] selsnull={"0","0","0","0","0"};
        SharedprefUtil.saveStringArray(ChooseWork.this,"sels", selsnull);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_work);
        ButterKnife.bind(this);
        Intent intent =getIntent();
        final String data = intent.getStringExtra("sss");
        if(data!=null){
            try {
                JSONObject jobject = new JSONObject(data);
                // The keys of this object are category keys and its values are their labels; the
                // display order follows the map's key set.
                final JSONObject object=jobject.getJSONObject("condition").getJSONObject("jobtype").getJSONObject("0");

                final Map map = GsonUtil.toMap(object
                        .toString());
                Set set = map.keySet();
                // The keys are copied into an array so each click listener can find its own key by
                // the captured index finalI.
                final Object[] objects = set.toArray();
                for (int i = 0; i < objects.length; i++) {
                    final int finalI = i;
                    // Double quotes are removed from the shown label, so a value printed as
                    // "Sales" with quotes appears as Sales.
                    tvlist.get(i).setText(map.get(objects[i]).toString().replace("\"",""));
                    tvlist.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChooseWork.this, ChooseWork2.class);
                            intent.putExtra("data", data);
                            // The label is passed with any quotes still in it; ChooseWork2 strips
                            // them before showing it as its title.
                            intent.putExtra("title", map.get(objects[finalI].toString()).toString());
                            intent.putExtra("key", objects[finalI].toString());
                            startActivityForResult(intent, 2);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GsonUtil.toMap(SharedprefUtil.get(ChooseWork.this, "mapall", ""));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                // Only result code 2, which ChooseWork2 sends after the final level is confirmed,
                // passes result 1 back to this screen's caller and closes the screen; any other
                // result leaves it open.
                if(resultCode==2){
                    Intent intent =new Intent();
                    setResult(1,intent);
                    finish();
                }
                break;
            default:break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        String str="已选择: ";
        // The current sels is passed as the default, and the field is replaced only when the
        // lookup returns non-null.
        if(SharedprefUtil.getStringArray(ChooseWork.this,"sels",sels)!=null){
            sels=SharedprefUtil.getStringArray(ChooseWork.this,"sels",sels);
        }
        Map<String, Object> mapall = GsonUtil.toMap(SharedprefUtil.get(ChooseWork.this, "mapall", ""));
        // Each filled slot adds its label and four spaces; for example, sels
        // {"12","0","30","0","0"} gives the prefix, then the labels of 12 and 30.
        for(int x=0; x<5; x++){
            if(!sels[x].equals("0")){
                str+=mapall.get(sels[x]).toString().replace("\"","")+"    ";
            }
        }
        tv_choosed.setText(str);
    }
}
