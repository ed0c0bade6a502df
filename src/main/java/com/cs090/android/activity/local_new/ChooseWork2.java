/*
 * Second level of the job-type picker. It lists the subcategories stored at
 * condition.jobtype.<key>, using the JSON and key passed by ChooseWork, across up to ten text
 * views. Tapping one opens ChooseWork3 under request code 3. The summary of the picks is rebuilt
 * from the stored "sels" array and the "mapall" labels in onCreate, in onResume and when result 8
 * arrives. Result 3 from ChooseWork3 is passed on as result 2, which makes ChooseWork close too;
 * result 8 only refreshes the summary and keeps this screen open.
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

public class ChooseWork2 extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.choosed)
    TextView tv_choosed;

    @BindViews({R.id.tv2_item1, R.id.tv2_item2, R.id.tv2_item3, R.id.tv2_item4, R.id.tv2_item5, R.id.tv2_item6,R.id.tv2_item7, R.id.tv2_item8, R.id.tv2_item9, R.id.tv2_item10})
    List<TextView> tv2list;
    String[] sels={"0","0","0","0","0"};
    /**
     * Only onCreate appends to this field; onResume and onActivityResult build their text in a
     * local of the same name, which starts fresh from the prefix each time.
     */
    String str="已选择: ";
    /**
     * 返回按钮
     */
    @OnClick(R.id.back)
    public void back(){
        finish();

    };
    /**
     * 清除全部按钮
     */
    @OnClick(R.id.cleanall)
    public void cleanall(){
        tv_choosed.setText("已选择: ");
        String[] selsnull={"0","0","0","0","0"};
        SharedprefUtil.saveStringArray(ChooseWork2.this,"sels", selsnull);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_work2);
        ButterKnife.bind(this);
        // Uses the same load-if-present pattern as onResume, so the summary is correct before the
        // first resume.
        if(SharedprefUtil.getStringArray(ChooseWork2.this,"sels",sels)!=null){
            sels=SharedprefUtil.getStringArray(ChooseWork2.this,"sels",sels);
        }
        Map<String, Object> mapall = GsonUtil.toMap(SharedprefUtil.get(ChooseWork2.this, "mapall", ""));
        for(int x=0; x<5; x++){
            if(!sels[x].equals("0")){
                // Every non-"0" slot must be a key in mapall, because its label is looked up there
                // and converted to text.
                str+=mapall.get(sels[x]).toString().replace("\"","")+"    ";
            }
        }
        tv_choosed.setText(str);

        final String data=getIntent().getStringExtra("data");
        final String key =getIntent().getStringExtra("key");
        // The caller must supply a "title" extra, as ChooseWork does; quotes are removed only for
        // display.
        tv_title.setText(getIntent().getStringExtra("title").replace("\"", ""));
        // Without data or key the list views keep their layout text and get no click handlers.
        if(data!=null&&key!=null) {
            try {
                JSONObject jobject = new JSONObject(data);
                // The key picked at the first level names the object that maps this level's
                // subcategory keys to their labels.
                final JSONObject object=jobject.getJSONObject("condition").getJSONObject("jobtype").getJSONObject(key);

                final Map map = GsonUtil.toMap(object.toString());
                Set set = map.keySet();
                final Object[] objects = set.toArray();
                for (int i = 0; i < objects.length; i++) {
                    final int finalI = i;
                    tv2list.get(i).setText("" + map.get(objects[i]).toString().replace("\"", ""));
                    tv2list.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChooseWork2.this, ChooseWork3.class);
                            intent.putExtra("data", data);
                            intent.putExtra("title", map.get(objects[finalI].toString()).toString());
                            intent.putExtra("key", objects[finalI].toString());
                            // Request code 3 is checked in onActivityResult, where ChooseWork3's
                            // results 3 and 8 are handled.
                            startActivityForResult(intent,3);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String str="已选择: ";
        if(SharedprefUtil.getStringArray(ChooseWork2.this,"sels",sels)!=null){
            sels=SharedprefUtil.getStringArray(ChooseWork2.this,"sels",sels);
        }
        Map<String, Object> mapall = GsonUtil.toMap(SharedprefUtil.get(ChooseWork2.this, "mapall", ""));
        for(int x=0; x<5; x++){
            if(!sels[x].equals("0")){
                str+=mapall.get(sels[x]).toString().replace("\"","")+"    ";
            }
        }
        tv_choosed.setText(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

            case 3:
                // ChooseWork3 returns 3 from its sure button; forwarding 2 and finishing lets
                // ChooseWork end the whole chain.
                if(resultCode==3){
                    Intent intent =new Intent();
                    // ChooseWork checks only the result code and does not read this extra.
                    intent.putExtra("sss","sss");
                    setResult(2,intent);
                    finish();
                }
                break;
            case 8:
                // ChooseWork3 returns 8 from its back button after saving sels, so the reloaded
                // array includes the picks made there.
                if(resultCode==8){
                    String str="已选择: ";
                    if(SharedprefUtil.getStringArray(ChooseWork2.this,"sels",sels)!=null){
                        sels=SharedprefUtil.getStringArray(ChooseWork2.this,"sels",sels);
                    }
                    Map<String, Object> mapall = GsonUtil.toMap(SharedprefUtil.get(ChooseWork2.this, "mapall", ""));
                    for(int x=0; x<5; x++){
                        if(!sels[x].equals("0")){
                            str+=mapall.get(sels[x]).toString().replace("\"","")+"    ";
                        }
                    }
                    tv_choosed.setText(str);

                }
                break;
            default:break;

        }
    }
}
