/*
 * Hosts a two-step publish flow, showing the step-one and step-two fragments in R.id.content. It
 * swaps them through one pending FragmentTransaction: ensureTransaction opens it, the hide and
 * attach helpers fill it, and commitTransaction commits and clears it. onCreate reads the column
 * id and an optional mid from the intent, adds step one and shows a progress dialog.
 * initFragmentTwo, a callback from the step-fragment listener interfaces, builds the step-two form
 * rows into the static root and dismisses that dialog. Both steps report their server reply
 * through Submit, which closes with RESULT_OK on state 200. Back, from the title button or the
 * system, goes from step two to step one and closes the screen from step one.
 */
package com.cs090.android.activity.gq;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.gq.fragment.GQBaseFragment;
import com.cs090.android.activity.gq.fragment.GQPublishStepOneFragment;
import com.cs090.android.activity.gq.fragment.GQPublishStepTwoFragment;
import com.cs090.android.data.GQEditDetailData;
import com.cs090.android.data.GQEditDetailItemData;
import com.cs090.android.data.GQOptionData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Is an activity despite its name; it implements the step fragments' listener interfaces so they
 * can ask it to switch steps, hand over form data and report publish results.
 */
public class GQPublishMainFragment extends FragmentActivity implements View.OnClickListener,
        GQPublishStepOneFragment.OnNextClickListenner, GQPublishStepOneFragment.OnDataBack
        , GQPublishStepOneFragment.OnPublishStep1
        , GQPublishStepTwoFragment.OnpublishStep2 {

    private FragmentManager fragmentManager;
    /**
     * The one open transaction shared by the helpers below; null means none is open, and
     * commitTransaction resets it to null after committing.
     */
    private FragmentTransaction fragmentTransaction;
    private GQPublishStepOneFragment gqPublishStepOneFragment;
    private GQPublishStepTwoFragment gqPublishStepTwoFragment;
    /**
     * Tag of the step currently shown; back handling compares it to the step-one tag and
     * ensureTransaction reads it to pick the slide direction.
     */
    private String currentTag;
    private TextView btn_back;
    private TextView tv_title;
    /**
     * Intent extra keys; GQPublishSubcolumnListActivity fills both when it opens this screen.
     */
    public static final String COLUMNID = "columnId";
    public static final String COLUMNNAME = "columnname";
    /**
     * Static, so each onCreate overwrites the values left by any earlier instance of this screen.
     */
    public static String columnId;
    public static String mid;
    public static User userdata;

    private ArrayList<ImageItem> imgs;
    private JSONObject data;
    private JSONArray img;


    /**
     * False while initFragmentTwo builds root and true once it is done; onDestroy resets it when
     * it drops root.
     */
    public static boolean isInitComplete;


    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONArray getImg() {
        return img;
    }

    public void setImg(JSONArray img) {
        this.img = img;
    }

    public ArrayList<ImageItem> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<ImageItem> imgs) {
        this.imgs = imgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gq_publish_main_fragment);
        initView();
        userdata = Cs090Application.getInstance().getUser_2();
        Intent mIntent = getIntent();
        Bundle mbundle = mIntent.getExtras();
        // getExtras is read without a null check, so callers must launch this screen with a
        // bundle.
        columnId = mbundle.getString(COLUMNID);
        mid = mbundle.getString("mid");
        // A non-null mid switches the title to the edit wording and is passed on to step one
        // through setmId.
        if (mid != null) {
            tv_title.setText("供求修改");
        }
        fragmentManager = getSupportFragmentManager();
        setFirstFragment();
        // Stays up until initFragmentTwo dismisses it.
        progressDialog = DialogUtil.showProgressDialog(GQPublishMainFragment.this, "", "正在加载", null, "");

    }

    /**
     * Hides any cached steps and adds step one under the step-one tag only while the field is
     * still null; currentTag is set to step one either way.
     */
    private void setFirstFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        if (gqPublishStepOneFragment == null) {
            gqPublishStepOneFragment = new GQPublishStepOneFragment();
            gqPublishStepOneFragment.setColumnid(columnId);
            gqPublishStepOneFragment.setmId(mid);
            fragmentTransaction.add(R.id.content, gqPublishStepOneFragment, getString(R.string.gq_publish_step1));
            commitTransaction();
        }
        currentTag = getString(R.string.gq_publish_step1);
    }

    /**
     * Queues hides for both cached step fragments on the given transaction without checking
     * visibility, unlike the Fragment overload below.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (null != gqPublishStepOneFragment) {
            fragmentTransaction.hide(gqPublishStepOneFragment);
        }
        if (null != gqPublishStepTwoFragment) {
            fragmentTransaction.hide(gqPublishStepTwoFragment);
        }
    }

    /**
     * Empty transactions are not committed. commitAllowingStateLoss lets a switch go through even
     * after state is saved, at the cost of the change possibly being lost on restore.
     */
    private void commitTransaction() {
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commitAllowingStateLoss();
            fragmentTransaction = null;
        }
    }

    /**
     * Does nothing when the target is already current. The outgoing step is hidden before
     * currentTag changes, so ensureTransaction still sees the old tag when it picks the animation.
     */
    private void switchFragment(String clkTag) {
        if (clkTag.equals(currentTag)) {
            return;
        }
        if (currentTag != null) {
            hideFragment(getFragment(currentTag));
        }
        attachFragment(R.id.content, getFragment(clkTag), getString(R.string.gq_publish_step2));
        currentTag = clkTag;
        commitTransaction();
    }

    /**
     * Brings f on screen in the way its state needs: attach if detached, add under tag if never
     * added, otherwise show. A null f is ignored.
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        if (null != f) {
            ensureTransaction();
            if (f.isDetached()) {
                fragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                fragmentTransaction.add(layout, f, tag);
            } else {
                fragmentTransaction.show(f);
            }
        }
    }

    /**
     * Hides only a visible fragment and opens the transaction lazily, so an already hidden step
     * adds nothing to it.
     */
    private void hideFragment(Fragment f) {
        if (null != f && f.isVisible()) {
            ensureTransaction();
            fragmentTransaction.hide(f);
        }
    }

    /**
     * Prefers the instance the FragmentManager already holds under tag and falls back to
     * GQBaseFragment.getNewInstance only when none is registered.
     */
    public Fragment getFragment(String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f == null) {
            f = GQBaseFragment.getNewInstance(this, tag);
        }
        return f;
    }

    /**
     * Opens a transaction only if none is pending. With currentTag still on step two, which means
     * leaving it, the platform slide_in_left and slide_out_right animations are used; any other
     * move uses the app's slide_right_in and slide_right_out pair.
     */
    private FragmentTransaction ensureTransaction() {
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            if (currentTag.equals(getString(R.string.gq_publish_step2))) {
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_right_out);
            }
        }
        return fragmentTransaction;
    }

    private void initView() {
        Typeface iconfont = StrUtils.getIconTypeface(this);
        btn_back = (TextView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.title);
        // The title bar's menu slot stays in the layout but is hidden.
        View menu = findViewById(R.id.menu);
        btn_back.setTypeface(iconfont);
        menu.setVisibility(View.INVISIBLE);
        btn_back.setOnClickListener(this);
        tv_title.setText("供求发布");
    }

    @Override
    public void onBackPressed() {
        if (currentTag.equals(getString(R.string.gq_publish_step1))) {
            GQPublishMainFragment.this.finish();
        } else {
            switchFragment(getString(R.string.gq_publish_step1));
        }
    }

    @Override
    public void onClick(View v) {
        int clkid = v.getId();
        if (clkid == R.id.back) {
            if (currentTag.equals(getString(R.string.gq_publish_step1))) {
                GQPublishMainFragment.this.finish();
            } else {
                switchFragment(getString(R.string.gq_publish_step1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static root only if this activity built it, so a root made by another
        // instance of this screen is left in place; this drops the static reference to a view
        // bound to this activity.
        if (root != null && root.getContext() == this) {
            root = null;
            isInitComplete = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 with RESULT_OK are passed on to step one. If the field is null,
        // the fragment is found by tag or created through getFragment. Other results are not
        // forwarded.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (gqPublishStepOneFragment == null) {
                gqPublishStepOneFragment = (GQPublishStepOneFragment) getFragment(getString(R.string.gq_publish_step1));
            }
            gqPublishStepOneFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            if (gqPublishStepOneFragment == null) {
                gqPublishStepOneFragment = (GQPublishStepOneFragment) getFragment(getString(R.string.gq_publish_step1));
            }
            gqPublishStepOneFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void goToNext(String clickNext) {
        switchFragment(clickNext);
    }

    /**
     * Step-two form rows built by initViewTwo; public and static so they are reachable without an
     * instance, and cleared in onDestroy.
     */
    public static LinearLayout root;

    /**
     * Shown at the end of onCreate and dismissed in initFragmentTwo.
     */
    private ProgressDialog progressDialog;

    @Override
    public void initFragmentTwo(GQEditDetailData gqEditDetailData) {
        // Rows are rebuilt only when there is at least one feature; the dialog is dismissed either
        // way.
        if (gqEditDetailData.getFeatures().size() > 0) {
            isInitComplete = false;
            ArrayList<GQEditDetailItemData> features = gqEditDetailData
                    .getFeatures();
            gqEditDetailData.getCommon();

            // Keyed by identifier, so a later feature with a repeated identifier replaces the
            // earlier one.
            Map<String, GQEditDetailItemData> gqOptionMap = new HashMap<String, GQEditDetailItemData>();
            if (features != null) {
                for (int i = 0; i < features.size(); i++) {
                    gqOptionMap.put(features.get(i).getIdentifier(), features.get(i));
                }
            }
            if (features != null) {
                root = initViewTwo(features, gqOptionMap, this);
            }
            isInitComplete = true;
        }
        progressDialog.dismiss();
    }

    @Override
    public void onPublishStep1(JsonResponse result) {
        Submit(result);
    }

    @Override
    public void onPublishStep2(JsonResponse result) {
        Submit(result);
    }

    /**
     * Shared end point of both steps. Null means no reply and shows a network-error toast. State
     * 200 shows success, returns RESULT_OK to the caller and closes. Any other state shows the
     * server's message and keeps the screen open.
     */
    public void Submit(JsonResponse result) {
        if (result == null) {
            Toast.makeText(this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (result.getState() == 200) {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                this.setResult(RESULT_OK);
                this.finish();
                return;
            } else {
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a vertical LinearLayout with one row, 40dp high, per feature in list order. A first
     * pass fills two lookup tables; a second pass picks a row layout by required and by datatype
     * (select or stepselect versus free text) and fills its title and value from those tables.
     */
    public static LinearLayout initViewTwo(ArrayList<GQEditDetailItemData> features, Map<String, GQEditDetailItemData> gqoptionmap, Context context) {
        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams subLinearLayout_LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(context, 40));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(lpLayoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);
        // valueTexts holds each feature's identifier mapped to getCurValue, plus each option's
        // value mapped to its name, in one key space, so an option value equal to an identifier
        // overwrites that entry. subvalueTexts maps suboption values to names, or an option's own
        // value to its name when it has no suboptions.
        Map<String, String> valueTexts = new HashMap<String, String>();
        Map<String, String> subvalueTexts = new HashMap<String, String>();

        for (int i = 0; i < features.size(); i++) {

            valueTexts.put(features.get(i).getIdentifier(), features.get(i).getCurValue());
            if (features.get(i).getOptions() != null) {

                for (int j = 0; j < features.get(i).getOptions().size(); j++) {
                    valueTexts.put(features.get(i).getOptions().get(j).getValue(), features.get(i).getOptions().get(j).getName());
                    if (features.get(i).getOptions().get(j).getSuboptions() != null) {
                        for (int k = 0; k < features.get(i).getOptions().get(j).getSuboptions().size(); k++) {
                            subvalueTexts.put(features.get(i).getOptions().get(j).getSuboptions().get(k).getValue(), features.get(i).getOptions().get(j).getSuboptions().get(k).getName());
                        }
                    } else {
                        subvalueTexts.put(features.get(i).getOptions().get(j).getValue(), features.get(i).getOptions().get(j).getName());
                    }
                }
            }
        }

        for (int i = 0; i < features.size(); i++) {
            int required = features.get(i).getRequired();
            String datatype = features.get(i).getDatatype();
            String title = features.get(i).getTitle();
            features.get(i).getIdentifier();
            // required == 1 uses the item_1 and item_3 layouts; any other value uses item_2 and
            // item_4.
            if (required == 1) {
                if (datatype.equals("stepselect") || datatype.equals("select")) {
                    // Inflated without a parent, so the row's height comes from the 40dp params
                    // set next rather than from the layout file's root.
                    LinearLayout lineR = (LinearLayout) inflater.inflate(R.layout.gq_publish_item_1, null);// 获取LayoutInflater实例，并加载布局文件
                    lineR.setLayoutParams(subLinearLayout_LayoutParams);
                    TextView title_view = (TextView) lineR.findViewById(R.id.title);
                    TextView value_view = (TextView) lineR.findViewById(R.id.value);
                    String optionValue = features.get(i).getCur_value();
                    ArrayList<GQOptionData> options = features.get(i).getOptions();
                    // Example: the feature's getCur_value is "5", its option has value "5" and
                    // name "Flat", a suboption has value "51" and name "2 rooms", and the option's
                    // getCurValue is "51". Then text1 is "Flat", subvalue is "51", and the row
                    // shows "Flat 2 rooms".
                    String text1 = valueTexts.get(optionValue);
                    String subvalue = "";
                    // Without options or a current value, the value view keeps its inflated text.
                    if (options != null) {
                        if (optionValue != null) {
                            // Keeps the last option whose getCurValue is non-null, so among
                            // several the later one wins; an empty subvalue shows the option name
                            // alone.
                            for (int j = 0; j < options.size(); j++) {
                                if (options.get(j).getCurValue() != null) {
                                    subvalue = options.get(j).getCurValue();
                                }
                            }
                            if (!subvalue.equals("")) {
                                String text2 = subvalueTexts.get(subvalue);
                                value_view.setText(text1 + " " + text2);
                            } else {
                                value_view.setText(text1);
                            }
                        }
                    }
                    title_view.setText(title);
                    root.addView(lineR);
                } else {
                    LinearLayout lineR = (LinearLayout) inflater.inflate(R.layout.gq_publish_item_3, null);// 获取LayoutInflater实例，并加载布局文件
                    lineR.setLayoutParams(subLinearLayout_LayoutParams);
                    TextView title_view = (TextView) lineR.findViewById(R.id.title);
                    EditText value_edit = (EditText) lineR.findViewById(R.id.value);
                    // int fields get the numeric keypad; other text types keep the layout's input
                    // type.
                    if (datatype.equals("int")) {
                        value_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    value_edit.setHint(features.get(i).getIntro());
                    // Prefills from valueTexts by identifier, which is the feature's getCurValue
                    // unless an option value shares that key.
                    value_edit.setText(valueTexts.get(features.get(i).getIdentifier()));
                    title_view.setText(title);
                    root.addView(lineR);
                }

            } else {
                if (datatype.equals("stepselect") || datatype.equals("select")) {
                    LinearLayout line = (LinearLayout) inflater.inflate(R.layout.gq_publish_item_2, null);// 获取LayoutInflater实例，并加载布局文件
                    line.setLayoutParams(subLinearLayout_LayoutParams);
                    TextView title_view = (TextView) line.findViewById(R.id.title);
                    TextView value_view = (TextView) line.findViewById(R.id.value);
                    if (features.get(i).getOptions() != null) {
                        if (features.get(i).getCur_value() != null) {
                            String subvalue = "";
                            ArrayList<GQOptionData> options = features.get(i).getOptions();
                            if (options != null) {
                                // Unlike the required branch, this takes the last option's
                                // getCurValue even when it is null, and the null check below
                                // decides whether a sub-name is appended.
                                for (int j = 0; j < features.get(i).getOptions().size(); j++) {
                                    subvalue = options.get(j).getCurValue();
                                }
                            }

                            if (subvalue != null) {
                                value_view.setText(valueTexts.get(features.get(i).getCur_value()) + " " + subvalueTexts.get(subvalue));
                            } else {
                                value_view.setText(valueTexts.get(features.get(i).getCur_value()));
                            }

                        }
                    }
                    title_view.setText(title);
                    root.addView(line);
                } else {
                    // Optional free-text row, filled the same way as the required one but using
                    // the item_4 layout.
                    LinearLayout line = (LinearLayout) inflater.inflate(R.layout.gq_publish_item_4, null);// 获取LayoutInflater实例，并加载布局文件
                    line.setLayoutParams(subLinearLayout_LayoutParams);
                    TextView title_view = (TextView) line.findViewById(R.id.title);
                    EditText value_edit = (EditText) line.findViewById(R.id.value);
                    if (datatype.equals("int")) {
                        value_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    value_edit.setHint(features.get(i).getIntro());
                    // Free-text rows, optional and required alike, look up the table by identifier.
                    value_edit.setText(valueTexts.get(features.get(i).getIdentifier()));
                    title_view.setText(title);
                    root.addView(line);
                }
            }
        }
        return root;
    }

}
