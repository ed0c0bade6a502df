/*
 * Final level of the picker. It shows up to 22 job entries from condition.jobtype.<key> and lets
 * the user toggle them into the shared five-slot "sels" array, drawing picked entries with
 * View.setSelected. The count num limits picks to five. Each toggle rebuilds the summary from the
 * "mapall" labels and saves sels. Both the sure and back buttons save sels, then return 3 and 8,
 * respectively, to ChooseWork2.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class ChooseWork3 extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.choosed)
    TextView tv_choosed;

    @BindViews({R.id.tv3_item1, R.id.tv3_item2, R.id.tv3_item3, R.id.tv3_item4, R.id.tv3_item5, R.id.tv3_item6,R.id.tv3_item7, R.id.tv3_item8, R.id.tv3_item9, R.id.tv3_item10
    ,R.id.tv3_item11,R.id.tv3_item12,R.id.tv3_item13,R.id.tv3_item14,R.id.tv3_item15,R.id.tv3_item16
    ,R.id.tv3_item17,R.id.tv3_item18,R.id.tv3_item19,R.id.tv3_item20,R.id.tv3_item21,R.id.tv3_item22})
    List<TextView> tv3list;

    @OnClick(R.id.sure)
    public void sureclick(){
        Intent intent =new Intent();
        // Result 3 makes ChooseWork2 return 2 and ChooseWork return 1, which closes all three
        // screens.
        setResult(3,intent);
        SharedprefUtil.saveStringArray(ChooseWork3.this,"sels", sels);
        finish();
    }
    /**
     * Keys of the current subcategory's entries in display order; they are set in onCreate and
     * read by the click handlers and cleanall.
     */
    Object[] objects;
    @OnClick(R.id.back)
    public void goback(){
        SharedprefUtil.saveStringArray(ChooseWork3.this,"sels", sels);
        Intent intent =new Intent();
        setResult(8,intent);
        finish();
    }
    @OnClick(R.id.cleanall)
    public void cleanall(){
        tv_choosed.setText("已选择: ");
        // Resetting num as well as the slots allows five new picks after a clear.
        for (int i=0;i<5;i++){
            sels[i]="0";
        }
        num=0;
        SharedprefUtil.saveStringArray(ChooseWork3.this,"sels", sels);
        // Only the first objects.length views were filled and made visible, so only those are
        // unselected.
        for(int i=0;i<objects.length;i++){
            tv3list.get(i).setSelected(false);
        }
    }
    /**
     * Each slot holds an entry key or "0". A removed pick leaves a gap that the next pick fills
     * first, so the slot order is not the pick order.
     */
    String[] sels={"0","0","0","0","0"};
    /**
     * Kept equal to the number of non-"0" slots: counted in onCreate, raised on a pick, lowered on
     * an unpick and set to zero on a clear.
     */
    int num=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_work3);
        ButterKnife.bind(this);

        String data=getIntent().getStringExtra("data");
        String key =getIntent().getStringExtra("key");
        tv_title.setText(getIntent().getStringExtra("title").replace("\"", ""));

        // Maps entry keys to labels for the summary; every key stored in sels must be present
        // here.
        final Map<String, Object> mapall = GsonUtil.toMap(SharedprefUtil.get(ChooseWork3.this, "mapall", sels.toString()));
        if(SharedprefUtil.getStringArray(ChooseWork3.this,"sels",sels)!=null){
            sels=SharedprefUtil.getStringArray(ChooseWork3.this,"sels",sels);
        }
        if(data!=null&&key!=null) {
            try {
                JSONObject jobject = new JSONObject(data);

                final JSONObject object=jobject.getJSONObject("condition").getJSONObject("jobtype").getJSONObject(key);

                final Map map = GsonUtil.toMap(object.toString());
                Set set = map.keySet();
                objects = set.toArray();
                // For example, sels {"31","0","47","0","0"} gives num 2, leaving room for three
                // more picks.
                for(int m=0;m<5;m++){
                    if(!sels[m].equals("0")){
                        num++;
                    }
                }

                String str="已选择: ";
                for(int x=0;x<5;x++){
                    if(!sels[x].equals("0")){
                        str+=mapall.get(sels[x]).toString().replace("\"","")+"  ";
                    }
                }

                tv_choosed.setText(str);
                for (int i = 0; i < objects.length; i++) {
                    final int finalI = i;
                    tv3list.get(i).setText("" + map.get(objects[i]).toString().replace("\"", ""));
                    tv3list.get(i).setVisibility(View.VISIBLE);
                    for(int y=0;y<5;y++){
                        // Entries already in sels, including picks from an earlier visit, start
                        // out selected.
                        if(sels[y].equals(objects[i])){
                            tv3list.get(i).setSelected(true);
                        }
                    }

                    tv3list.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = "已选择: ";
                            // The toggle follows the view's selected state, which matches sels
                            // because both are updated together.
                            if(!tv3list.get(finalI).isSelected()){
                                if(num<5){
                                    // The pick goes into the first empty slot; picking "52" with
                                    // {"31","0","47","0","0"} gives {"31","52","47","0","0"}.
                                    for(int z=0;z<5;z++){
                                        if(sels[z].equals("0")){
                                            sels[z]=objects[finalI].toString();
                                            break;
                                        }
                                    }
                                    num++;
                                    tv3list.get(finalI).setSelected(true);

                                    for(int x=0;x<5;x++){
                                        if(!sels[x].equals("0")){
                                            str+=mapall.get(sels[x]).toString().replace("\"","")+"    ";
                                        }
                                    }
                                    tv_choosed.setText(str);
                                }else {
                                    // With five picks already made, a short toast is shown and
                                    // nothing changes.
                                    Toast.makeText(ChooseWork3.this,"最多选择5个职位！",Toast.LENGTH_SHORT).show();
                                }

                            }else {
                                tv3list.get(finalI).setSelected(false);
                                // delete clears the slot holding this key and leaves a "0" gap.
                                delete(objects[finalI].toString());
                                num--;
                                for(int x=0;x<5;x++){
                                    if(!sels[x].equals("0")){
                                        str+=mapall.get(sels[x]).toString().replace("\"","")+"  ";
                                    }
                                }
                                tv_choosed.setText(str);
                            }
                            // Saving after every tap keeps the stored array in step with the
                            // screen, even if the activity is left by another route than sure or
                            // back.
                            SharedprefUtil.saveStringArray(ChooseWork3.this,"sels", sels);
                        }
                    });



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Sets every slot equal to n to "0" and leaves the array unchanged if there is no match; it
     * does not change num, so the caller lowers it.
     */
    public void delete(String n){
        for(int i=0;i<sels.length;i++){
            if(sels[i].equals(n)){
                sels[i]="0";
            }
        }
    }
}
