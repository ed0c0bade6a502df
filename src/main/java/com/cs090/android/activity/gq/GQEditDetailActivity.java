/*
 * Shows an edit form for an existing posting, identified by the string extra under ID, and builds
 * a save request from what the user changes. buildData fills the fixed fields and picture slots
 * from mData, then inflates one row per feature, choosing its widget by datatype; the parallel
 * arrays indexed by feature position hold each row's view or chosen numeric value. Up to six
 * ImageView slots show the original pictures first, then pictures the user picks, then one add
 * button, and onActivityResult lays the slots out again after each pick. Saving runs checkInput,
 * then submitTask posts an UploadPic event through EventBus, guarded by isTaskRun. postingContent
 * turns the form into a JSON map with Gson and appends an "img" array of delete and add entries;
 * buildData needs mData to be set before it runs.
 */
package com.cs090.android.activity.gq;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.data.GQEditDetailData;
import com.cs090.android.data.GQEditDetailItemData;
import com.cs090.android.data.GQPictureData;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CheckUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the default EventBus from onCreate to onDestroy, so it can receive the UploadPic
 * event that submitTask posts.
 */
public class GQEditDetailActivity extends FragmentActivity {
    /**
     * onCreate reads this key through getExtras(), so the starting intent must carry extras; with
     * none, getExtras() returns null and onCreate throws.
     */
    public static final String ID = "GQEditDetailActivity.id";

    private EditText mTitle, mContent;
    /**
     * Six picture slots, filled in initComponent; every loop and limit of 6 in this class depends
     * on this length.
     */
    private ImageView mImageView[];
    private EditText mContacter, mTel, mQQ;

    private String mId;
    /**
     * One entry per feature in mData.getFeatures(), at the same index; only text and int rows
     * store their EditText here, and other rows leave null.
     */
    private TextView[] mGQEditDetailItemTextViews;
    /**
     * Parsed numeric value of the current first-level choice for select and stepselect rows,
     * indexed like the features list.
     */
    private int[] mGQEditDetailItemOptions;
    /**
     * Parsed numeric value of the current second-level choice for stepselect rows; postingContent
     * sends this value, not the first-level one, for stepselect.
     */
    private int[] mGQEditDetailItemSubOptions;
    /**
     * Content URIs of newly picked pictures, appended in step with mUploadPictureUrl in
     * onActivityResult.
     */
    private ArrayList<Uri> mPictureUri;
    private AlertDialog mAlertDialog;
    private LayoutInflater inflater;
    /**
     * Thumbnail cache keyed by file path, written by getSmallBitmap; a hit there makes
     * getSmallBitmap decode again at a smaller size and rotate the result.
     */
    private HashMap<String, Bitmap> mImageViewReference;

    /**
     * Shared by every stepselect row and its dialog, so it only holds the index last written by
     * whichever row or dialog ran most recently.
     */
    private int mSelect = 0;
    private static final int IMAGE_QUALITY = 80;
    private GQEditDetailData mData;
    private LinearLayout mProgress;
    private ScrollView mScroll;
    private LinearLayout MyFeaturesLayout;
    /**
     * Set by submitTask so a second tap on save does nothing while a save is under way; the
     * stepselect dialog also reads it.
     */
    private boolean isTaskRun = false;
    /**
     * Content URI that the camera capture writes to, saved before the camera starts;
     * onActivityResult falls back to it when the result intent carries no data.
     */
    private Uri mImageUri;
    private InputStream upLoadBitmapStream;
    /**
     * nameArray2 and valueArray2 are scratch arrays that each stepselect row overwrites; each row
     * keeps its own copy through mGQEditDetailItemSubNames and mGQEditDetailItemSubValues.
     */
    private String[] nameArray2;
    private String[] valueArray2;
    private String[][] mGQEditDetailItemSubNames;
    private String[][] mGQEditDetailItemSubValues;
    /**
     * Snapshot of how many new pictures were queued when the save started.
     */
    private int upLoadCount;
    /**
     * Remote paths of the new pictures for this save; postingContent numbers them after the
     * original pictures.
     */
    private ArrayList<String> PictureStrings;
    /**
     * Local file paths of pictures picked in this session, in slot order after the original
     * pictures; getBitmap and getSmallBitmap remove an entry when it can't be decoded, which
     * shifts every later index down by one.
     */
    private ArrayList<String> mUploadPictureUrl;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * orgPictureCount and orgPictureCountFinal both start as the number of original pictures;
     * postingContent numbers new pictures from orgPictureCountFinal.
     */
    private int orgPictureCount;
    private int orgPictureCountFinal;
    private ArrayList<String> orgPictureStrings;
    private ArrayList<String> orgPictureUrls;
    /**
     * Picture number to path for original pictures to delete; postingContent emits each pair as a
     * "del" entry.
     */
    private Map<String, String> deletePictureMap;
    private ArrayList<String> orgPictureStringsFinal;
    /**
     * Fixed temporary picture file on external storage; onCreate deletes it if present so an old
     * capture doesn't linger.
     */
    String path = "";
    private EventBus eventBus = EventBus.getDefault();
    File mfile;

    /**
     * The order matters here: the event bus is registered before anything can post, the cache
     * exists before any thumbnail is decoded, and initComponent must run before getData because
     * getData changes the visibility of mScroll and mProgress.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gq_edit_and_publish_layout);
        eventBus.register(this);
        // Throws if the intent has no extras; mId stays null if the key is absent.
        mId = this.getIntent().getExtras().getString(ID);
        mImageViewReference = new HashMap<>();
        initComponent();
        path = Environment.getExternalStorageDirectory() + "/CS090/PIC/cs090_temp.jpg";
        mfile = new File(path);
        if (mfile.exists()) {
            mfile.delete();
            System.out.println("删除缓存的临时图片");
        }
        // Leaves the form hidden behind the progress view; nothing in this method fills mData.
        getData();

    }

    /**
     * Hides the form and shows the progress view, then calls getUser_2 only when
     * CheckUtil.checkToken() returns true; otherwise the progress view just stays on screen.
     */
    private void getData() {
        mScroll.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);

        if (CheckUtil.checkToken()) {
            Cs090Application.getInstance().getUser_2();
        }
    }

    /**
     * Looks up the views and creates the picture lists; it must run before buildData or
     * onActivityResult, which both use these fields.
     */
    private void initComponent() {
        initTitleBar();
        mScroll = (ScrollView) findViewById(R.id.gq_ep_scrollview);
        mProgress = (LinearLayout) findViewById(R.id.gq_ep_progress);
        MyFeaturesLayout = (LinearLayout) findViewById(R.id.gq_ep_features_body_layout);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.gq_ep_horizontalscrollview);
        mUploadPictureUrl = new ArrayList<>();
        mPictureUri = new ArrayList<>();

        // ImageView初始化
        mImageView = new ImageView[6];

        // Slots are bound by index, so slot n shows either original picture n or picked picture n
        // minus orgPictureCount.
        mImageView[0] = (ImageView) findViewById(R.id.gq_ep_image0);
        mImageView[1] = (ImageView) findViewById(R.id.gq_ep_image1);
        mImageView[2] = (ImageView) findViewById(R.id.gq_ep_image2);
        mImageView[3] = (ImageView) findViewById(R.id.gq_ep_image3);
        mImageView[4] = (ImageView) findViewById(R.id.gq_ep_image4);
        mImageView[5] = (ImageView) findViewById(R.id.gq_ep_image5);

        mTitle = (EditText) findViewById(R.id.gq_ep_title_value);
        mContent = (EditText) findViewById(R.id.gq_ep_content);
        mContacter = (EditText) findViewById(R.id.gq_ep_contacter_value);
        mTel = (EditText) findViewById(R.id.gq_ep_tel_value);
        mQQ = (EditText) findViewById(R.id.gq_ep_qq_value);
    }

    /**
     * Fills the form from mData: the common fields by identifier, then one inflated row per
     * feature. The arrays are sized to the feature count so index i lines up with feature i in
     * checkInput and postingContent.
     */
    private void buildData() {
        String NAME;
        int CurvalInt = 0;
        mGQEditDetailItemTextViews = new TextView[mData.getFeatures().size()];
        mGQEditDetailItemOptions = new int[mData.getFeatures().size()];
        mGQEditDetailItemSubOptions = new int[mData.getFeatures().size()];
        mGQEditDetailItemSubNames = new String[mData.getFeatures().size()][];
        mGQEditDetailItemSubValues = new String[mData.getFeatures().size()][];
        orgPictureStrings = new ArrayList<>();
        orgPictureStringsFinal = new ArrayList<>();
        orgPictureUrls = new ArrayList<>();
        deletePictureMap = new HashMap<>();
        // Identifiers are matched case-insensitively; an identifier not in this chain is ignored.
        for (int i = 0; i < mData.getCommon().size(); i++) {

            String mIdentifier = mData.getCommon().get(i).getIdentifier();
            if (mIdentifier.equalsIgnoreCase("title")) {
                mTitle.setText(mData.getCommon().get(i).getCurValue());
            } else if (mIdentifier.equalsIgnoreCase("linkman")) {
                mContacter.setText(mData.getCommon().get(i).getCurValue());
            } else if (mIdentifier.equalsIgnoreCase("tel")) {
                mTel.setText(mData.getCommon().get(i).getCurValue());
            } else if (mIdentifier.equalsIgnoreCase("content")) {
                mContent.setText(mData.getCommon().get(i).getCurValue());
            } else if (mIdentifier.equalsIgnoreCase("qq")) {
                mQQ.setText(mData.getCommon().get(i).getCurValue());
            } else if (mIdentifier.equalsIgnoreCase("img")) {
                // A null picture list goes to the else branch and shows only the add slot; an
                // empty but non-null list matches neither branch, so the slots keep their layout
                // defaults.
                if (mData.getCommon().get(i).getPic_cur_value() != null) {
                    if (mData.getCommon().get(i).getPic_cur_value().size() > 0) {
                        int size = mData.getCommon().get(i).getPic_cur_value().size();
                        // Joins the entries as "[a,b]" and then strips the brackets, so two
                        // entries end up as "a,b" and split on commas back into two strings.
                        String PictureOrgurl = "[";
                        for (int h = 0; h < size; h++) {
                            String tempHUrl = mData.getCommon().get(i).getPic_cur_value().get(h);
                            PictureOrgurl += tempHUrl;
                            if (h != size - 1) {
                                PictureOrgurl += ",";
                            }
                        }
                        PictureOrgurl += "]";
                        PictureOrgurl = PictureOrgurl.substring(1, PictureOrgurl.length() - 1);
                        String[] tempPictureStrings = PictureOrgurl.split(",");
                        String[] PictureStrings = new String[tempPictureStrings.length];
                        for (int j = 0; j < tempPictureStrings.length; j++) {
                            // Drops the first and last character of each entry and every
                            // backslash; for a five-character entry such as xabcx this keeps abc,
                            // and an entry shorter than two characters would throw
                            // StringIndexOutOfBoundsException.
                            int length = tempPictureStrings[j].length();
                            PictureStrings[j] = tempPictureStrings[j].substring(1, length - 1);
                            PictureStrings[j] = PictureStrings[j].replace("\\", "");
                        }
                        for (int j = 0; j < PictureStrings.length; j++) {
                            orgPictureStrings.add(PictureStrings[j]);
                            orgPictureStringsFinal.add(PictureStrings[j]);
                        }
                        // Both counts are set from the same list, so they only differ if one is
                        // changed later.
                        if (orgPictureStrings.size() > 0) {
                            orgPictureCount = orgPictureStrings.size();
                            orgPictureCountFinal = orgPictureStrings.size();
                            for (int j = 0; j < orgPictureCount; j++) {
                                // Only the first six originals get a slot; any beyond six stay in
                                // orgPictureStrings without being shown.
                                if (j < 6) {
                                    // The list's size equals j before this add, so the set at
                                    // index pos just below replaces the null that was added here.
                                    orgPictureUrls.add(null);
                                    mImageView[j].setVisibility(View.VISIBLE);
                                    int pos = j;
                                    ImageLoader.setImage(this, mImageView[j], orgPictureStrings.get(j));
                                    orgPictureUrls.set(pos, orgPictureStrings.get(j));
                                    mImageView[pos].setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }
                            }
                            // With fewer than six originals, the next slot becomes the add button
                            // and the rest are hidden; for example 2 originals give pictures in
                            // slots 0-1, the add button in slot 2 and slots 3-5 gone. With six or
                            // more, no add button is shown.
                            if (orgPictureCount < 6) {
                                mImageView[orgPictureCount].setVisibility(View.VISIBLE);
                                mImageView[orgPictureCount].setImageResource(R.drawable.gq_add_pic);
                                mImageView[orgPictureCount].setOnClickListener(mAddImageClick);
                                for (int j = orgPictureCount + 1; j < 6; j++) {
                                    mImageView[j].setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // No picture list at all: slot 0 is the add button and the other five are
                    // hidden.
                    for (int index = 0; index < mImageView.length; index++) {
                        if (index == 0) {
                            mImageView[index].setVisibility(View.VISIBLE);
                            mImageView[index].setOnClickListener(mAddImageClick);
                        } else {
                            mImageView[index].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < mData.getFeatures().size(); i++) {
            // idx and mitem are final so the click listeners created in this pass keep this row's
            // index and item.
            final int idx = i;
            final GQEditDetailItemData mitem = mData.getFeatures().get(idx);

            inflater = LayoutInflater.from(this);
            String dataType = mitem.getDatatype();
            // Inflated with no parent and added to MyFeaturesLayout at the end of the loop, in
            // feature order.
            LinearLayout ly = (LinearLayout) inflater.inflate(R.layout.gq_edit_and_publish_item_layout, null);
            ImageView iv = (ImageView) ly.findViewById(R.id.gq_ep_item_require_img);
            TextView tv = (TextView) ly.findViewById(R.id.gq_ep_item_name);
            final EditText et_int = (EditText) ly.findViewById(R.id.gq_ep_item_int_value);
            final EditText et_text = (EditText) ly.findViewById(R.id.gq_ep_item_text_value);
            final Button option = (Button) ly.findViewById(R.id.gq_ep_item_option);
            final Button suboption = (Button) ly.findViewById(R.id.gq_ep_item_suboption);
            // A required value of 1 only adds the marker here; checkInput enforces it for text and
            // int rows only.
            if (mitem.getRequired() == 1) {
                iv.setBackgroundResource(R.drawable.orangepoint);
            }
            tv.setText(mitem.getTitle());
            // A text row keeps only its text field visible and is registered in
            // mGQEditDetailItemTextViews; an int row does the same with its int field.
            if (dataType.equalsIgnoreCase("text")) {
                et_int.setVisibility(View.GONE);
                option.setVisibility(View.GONE);
                suboption.setVisibility(View.GONE);
                mGQEditDetailItemTextViews[idx] = et_text;
                et_text.setText(mData.getFeatures().get(idx).getCurValue());
            } else if (dataType.equalsIgnoreCase("int")) {
                et_text.setVisibility(View.GONE);
                option.setVisibility(View.GONE);
                suboption.setVisibility(View.GONE);
                mGQEditDetailItemTextViews[idx] = et_int;
                et_int.setText(mData.getFeatures().get(idx).getCurValue());
            } else if (dataType.equalsIgnoreCase("stepselect")) {
                et_text.setVisibility(View.GONE);
                et_int.setVisibility(View.GONE);
                String[] nameArray = new String[mitem.getOptions().size()];
                String[] valueArray = new String[mitem.getOptions().size()];
                for (int j = 0; j < nameArray.length; j++) {
                    nameArray[j] = mitem.getOptions().get(j).getName();
                    valueArray[j] = mitem.getOptions().get(j).getValue();
                }
                // The current value is matched case-insensitively against option values, and no
                // match falls back to index 0; with values "10","20" and current "20", CurvalInt
                // becomes 1.
                NAME = mitem.getCurValue();
                CurvalInt = 0;
                for (int j = 0; j < valueArray.length; j++) {
                    if (valueArray[j].equalsIgnoreCase(NAME)) {
                        mSelect = j;
                        CurvalInt = j;
                        break;
                    }
                }
                int setNamecur = CurvalInt;
                mSelect = CurvalInt;
                option.setText(nameArray[setNamecur]);
                // Option values must be numeric strings, because a NumberFormatException here
                // stops buildData partway through.
                mGQEditDetailItemOptions[idx] = Integer.parseInt(valueArray[setNamecur]);
                option.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The dialog always opens with item 0 checked, not the current choice;
                        // mAlertDialog is the shared field that the item click dismisses.
                        mAlertDialog = new AlertDialog.Builder(GQEditDetailActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
                                .setSingleChoiceItems(nameArray, 0, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Overwrites the shared mSelect, so the value the next row
                                        // or dialog sees depends on the last tap.
                                        mSelect = which;
                                        // When the chosen option has sub options, the first one
                                        // becomes the current sub value, and the arrays are stored
                                        // for this row so that its sub option button lists them.
                                        if (mitem.getOptions().get(mSelect).getSuboptions() != null && mitem.getOptions().get(mSelect).getSuboptions().size() != 0) {
                                            suboption.setVisibility(View.VISIBLE);
                                            nameArray2 = new String[mitem.getOptions().get(mSelect).getSuboptions().size()];
                                            valueArray2 = new String[mitem.getOptions().get(mSelect).getSuboptions().size()];
                                            for (int i = 0; i < nameArray2.length; i++) {
                                                nameArray2[i] = mitem.getOptions().get(mSelect).getSuboptions().get(i).getName();
                                                valueArray2[i] = mitem.getOptions().get(mSelect).getSuboptions().get(i).getValue();
                                            }
                                            suboption.setText(nameArray2[0]);
                                            mGQEditDetailItemSubOptions[idx] = Integer.parseInt(valueArray2[0]);
                                            mGQEditDetailItemSubNames[idx] = nameArray2;
                                            mGQEditDetailItemSubValues[idx] = valueArray2;
                                        } else {
                                            // The sub option button is hidden, but
                                            // mGQEditDetailItemSubOptions[idx] keeps its last
                                            // value, which postingContent sends for this row.
                                            suboption.setVisibility(View.GONE);
                                        }


                                        option.setText(nameArray[which]);
                                        mGQEditDetailItemOptions[idx] = Integer.parseInt(valueArray[which]);
                                        if (isTaskRun && mitem.getOptions().get(which).getSuboptions() != null && mitem.getOptions().get(which).getSuboptions().size() != 0) {
                                            // This path reads suboption 0 of the chosen option
                                            // when it has sub options, like the check above.
                                            suboption.setText(mitem.getOptions().get(which).getSuboptions().get(0).getName());
                                        }
                                        mAlertDialog.dismiss();

                                    }

                                }).setNegativeButton("取消", null).show();
                    }
                });
                // mSelect is set to the matched option above, or to option 0 when nothing matched,
                // so the sub options come from the option that is shown.
                if (mitem.getOptions().get(mSelect).getSuboptions() != null && mitem.getOptions().get(mSelect).getSuboptions().size() != 0) {
                    nameArray2 = new String[mitem.getOptions().get(mSelect).getSuboptions().size()];
                    valueArray2 = new String[mitem.getOptions().get(mSelect).getSuboptions().size()];
                    for (int j = 0; j < nameArray2.length; j++) {
                        nameArray2[j] = mitem.getOptions().get(mSelect).getSuboptions().get(j).getName();
                        valueArray2[j] = mitem.getOptions().get(mSelect).getSuboptions().get(j).getValue();
                    }
                    // The current sub choice is looked up through the selected option's
                    // getCurValue against the sub values, falling back to index 0; with sub values
                    // "1","2","3" and "3", tempint becomes 2.
                    String NamesubAll = mitem.getOptions().get(mSelect).getCurValue();
                    int tempint = 0;
                    for (int j = 0; j < valueArray2.length; j++) {
                        if (valueArray2[j].equalsIgnoreCase(NamesubAll)) {
                            tempint = j;
                            break;
                        }
                    }
                    int higthCurSubPos = tempint;
                    suboption.setText(nameArray2[higthCurSubPos]);
                    mGQEditDetailItemSubOptions[idx] = Integer.parseInt(valueArray2[higthCurSubPos]);
                    mGQEditDetailItemSubNames[idx] = nameArray2;
                    mGQEditDetailItemSubValues[idx] = valueArray2;
                } else {
                    suboption.setVisibility(View.GONE);
                }


                // Reads this row's stored arrays rather than nameArray2, which a later row may
                // have replaced; the dialog again opens with item 0 checked.
                suboption.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mAlertDialog = new AlertDialog.Builder(GQEditDetailActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
                                .setSingleChoiceItems(mGQEditDetailItemSubNames[idx], 0, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        suboption.setText(mGQEditDetailItemSubNames[idx][which]);
                                        // Sub option values must also parse as integers.
                                        mGQEditDetailItemSubOptions[idx] = Integer.parseInt(mGQEditDetailItemSubValues[idx][which]);
                                        mAlertDialog.dismiss();

                                    }

                                }).setNegativeButton("取消", null).show();
                    }
                });

            } else if (dataType.equalsIgnoreCase("select")) {

                et_text.setVisibility(View.GONE);
                et_int.setVisibility(View.GONE);
                suboption.setVisibility(View.GONE);
                String[] nameArray = new String[mitem.getOptions().size()];
                String[] valueArray = new String[mitem.getOptions().size()];
                for (int j = 0; j < nameArray.length; j++) {
                    nameArray[j] = mitem.getOptions().get(j).getName();
                    valueArray[j] = mitem.getOptions().get(j).getValue();
                }
                NAME = mitem.getCurValue();
                CurvalInt = 0;
                int j;
                for (j = 0; j < valueArray.length; j++) {
                    if (valueArray[j].equalsIgnoreCase(NAME)) {
                        CurvalInt = j;
                        break;
                    }
                }
                option.setText(nameArray[CurvalInt]);
                mGQEditDetailItemOptions[idx] = Integer.parseInt(valueArray[CurvalInt]);

                option.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mAlertDialog = new AlertDialog.Builder(GQEditDetailActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
                                .setSingleChoiceItems(nameArray, 0, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        option.setText(nameArray[which]);
                                        mGQEditDetailItemOptions[idx] = Integer.parseInt(valueArray[which]);
                                        mAlertDialog.dismiss();

                                    }

                                }).setNegativeButton("取消", null).show();
                    }
                });
            }
            // Rows are appended in feature order, matching the indexes used in the arrays.
            MyFeaturesLayout.addView(ly);
        }

    }

    /**
     * The left button asks for confirmation before leaving; the right button saves only once mData
     * exists and checkInput passes.
     */
    private void initTitleBar() {
        // 设置字体为图标字体
        Typeface typeface = StrUtils.getIconTypeface(this);

        TextView mBaseTitle = (TextView) findViewById(R.id.gq_ep_middle_text);
        TextView mLeftButton = (TextView) findViewById(R.id.gq_ep_left_btn);
        TextView mRightButton = (TextView) findViewById(R.id.gq_ep_right_btn1);
        // The right button is changed to a text save button in code, with a fixed size of 16.
        mRightButton.setTextSize(16);
        mRightButton.setText("保存");

        mBaseTitle.setText(R.string.gq_detail_edit_detail);
        // The left button uses the icon typeface, so its text is drawn as an icon glyph.
        mLeftButton.setTypeface(typeface);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCheck();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    if (checkInput()) {
                        submitTask();
                    }
                }
            }

        });

    }

    /**
     * Receives the UploadPic event posted by submitTask; greenrobot EventBus runs onEventAsync
     * handlers on a background thread, so code here must not touch views directly.
     */
    public void onEventAsync(UploadPic Event) {
    }


    // 提交
    private void submitTask() {
        // Runs at most once while isTaskRun is set, capturing the queued picture count and
        // starting a fresh list for uploaded paths before posting the event.
        if (!isTaskRun) {
            upLoadCount = mUploadPictureUrl.size();
            PictureStrings = new ArrayList<>();
            isTaskRun = true;
            eventBus.post(new UploadPic());
        }
    }

    // 发布上传图片异步事件
    private class UploadPic {
    }

    /**
     * Builds the save body: a Gson-encoded map of the form fields, with an "img" array added only
     * when there are pictures to delete or add. PictureStrings must have been created by
     * submitTask before this runs.
     */
    private void postingContent() {
        String pictureJsonString = "";
        List<GQPictureData> pictureStrings = new ArrayList<>();
        // Delete entries come first, in HashMap iteration order rather than by number.
        if (deletePictureMap.size() > 0) {
            for (String key : deletePictureMap.keySet()) {
                GQPictureData data = new GQPictureData();
                data.setNumber(key);
                data.setOp("del");
                data.setPath(deletePictureMap.get(key));
                pictureStrings.add(data);
            }
        }
        if (PictureStrings.size() > 0) {
            for (int i = 0; i < PictureStrings.size(); i++) {
                GQPictureData data = new GQPictureData();
                // New pictures are numbered after the originals; with 3 originals, two new
                // pictures get numbers "3" and "4".
                data.setNumber("" + (orgPictureCountFinal + i));
                data.setPath(PictureStrings.get(i));
                pictureStrings.add(data);
            }
        }
        if (pictureStrings.size() > 0) {
            Gson gson = new Gson();
            pictureJsonString = gson.toJson(pictureStrings);
        }
        Map<String, String> map = new HashMap<>();


        // title, linkman and tel are always sent; content and qq only when not empty.
        map.put("title", mTitle.getText().toString());
        map.put("linkman", mContacter.getText().toString());
        map.put("tel", mTel.getText().toString());
        if (!TextUtils.isEmpty(mContent.getText().toString())) {
            map.put("content", mContent.getText().toString());
        }
        if (!TextUtils.isEmpty(mQQ.getText().toString())) {
            map.put("qq", mQQ.getText().toString());
        }

        for (int i = 0; i < mData.getFeatures().size(); i++) {
            String dataType = mData.getFeatures().get(i).getDatatype();
            // text and int values are sent only when not empty; select sends the option value, and
            // stepselect sends only the sub option value.
            if (dataType.equalsIgnoreCase("text") || dataType.equalsIgnoreCase("int")) {
                if (!TextUtils.isEmpty(mGQEditDetailItemTextViews[i].getText().toString())) {
                    map.put(mData.getFeatures().get(i).getIdentifier(), mGQEditDetailItemTextViews[i].getText().toString());
                }
            } else if (dataType.equalsIgnoreCase("select")) {
                map.put(mData.getFeatures().get(i).getIdentifier(), mGQEditDetailItemOptions[i] + "");
            } else if (dataType.equalsIgnoreCase("stepselect")) {
                map.put(mData.getFeatures().get(i).getIdentifier(), mGQEditDetailItemSubOptions[i] + "");
            }

        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);

        if (!TextUtils.isEmpty(pictureJsonString)) {
            // Splices the picture array into the map's JSON by dropping its closing brace;
            // {"title":"t"} becomes {"title":"t","img":[...]}, and the comma is valid because the
            // map always holds at least title, linkman and tel.
            String jsonString_0 = jsonString.substring(0, jsonString.length() - 1);
            jsonString = jsonString_0 + ",\"img\":" + pictureJsonString + "}";
        }
        Cs090Application.getInstance().getUser_2();

    }

    /**
     * Checks run in a fixed order, and the first failure focuses that field, sets its error and
     * returns false.
     */
    private boolean checkInput() {
        String title = mTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            mTitle.requestFocus();
            mTitle.setError("标题不能为空");
            return false;
        } else if (title.length() < 6 || title.length() > 40) {
            mTitle.requestFocus();
            mTitle.setError("标题6-40个字");
            return false;
        }
        // Contact and phone are not trimmed, so a value made only of spaces passes.
        if (TextUtils.isEmpty(mContacter.getText().toString())) {
            mContacter.requestFocus();
            mContacter.setError("联系人不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mTel.getText().toString())) {
            mTel.requestFocus();
            mTel.setError("电话不能为空");
            return false;
        }
        // Only required text and int rows are checked; select and stepselect rows always hold a
        // value from buildData.
        for (int i = 0; i < mData.getFeatures().size(); i++) {
            int required = mData.getFeatures().get(i).getRequired();
            if (required == 1) {
                String dataType = mData.getFeatures().get(i).getDatatype();
                if (dataType.equalsIgnoreCase("text") || dataType.equalsIgnoreCase("int")) {
                    if (TextUtils.isEmpty(mGQEditDetailItemTextViews[i].getText().toString())) {
                        mGQEditDetailItemTextViews[i].requestFocus();
                        mGQEditDetailItemTextViews[i].setError("该项不能为空");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column, returning null for
     * a null URI, a null or empty cursor, or a missing column.
     */
    private String parseImgPath(Uri _uri) {
        String img_path = null;
        if (_uri == null) {
            return img_path;
        }
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(_uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                img_path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return img_path;
    }

    /**
     * Re-encodes the bitmap as JPEG at IMAGE_QUALITY (80) into memory and returns a stream over
     * those bytes.
     */
    private InputStream getBitmapStream(Bitmap _bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        _bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    /**
     * Longest side, in pixels, that getBitmap aims for on a mobile network.
     */
    private static final int IMAGE_SIZE = 400;

    /**
     * Decodes the picture at the given index for upload, scaled by network type. Every failure
     * shows a toast, removes that index from mUploadPictureUrl and returns null, so callers must
     * re-read the list after a null result.
     */
    private Bitmap getBitmap(int index) {
        Bitmap bitmap = null;
        String img_path = mUploadPictureUrl.get(index);
        if (img_path == null || img_path.equals("")) {
            DialogUtil.showToast(this, "没有选择任何图片");
            mUploadPictureUrl.remove(index);
            return bitmap;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(img_path);
            if (is.available() == 0) {
                DialogUtil.showToast(this, "图片数据无效");
                mUploadPictureUrl.remove(index);
                return bitmap;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only pass reads the width and height without allocating pixels; a negative
            // size means the decoder didn't recognise the format.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            opts.inJustDecodeBounds = false;
            if (opts.outWidth < 0 || opts.outHeight < 0) {
                DialogUtil.showToast(this.getBaseContext(), "上传图片的类型必须是GIF,PNG,JPG格式");
                mUploadPictureUrl.remove(index);
                return bitmap;
            }
            // On Wi-Fi the scale is always 2; on mobile it is the larger side over 400, rounded
            // up, so 1000x600 gives ceil(2.5) = 3, which the decoder may round down to a power of
            // two; with no network or another type, the scale is 1.
            int scale = 1;
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                scale = 2;
            } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (opts.outWidth > IMAGE_SIZE || opts.outHeight > IMAGE_SIZE) {
                    if (opts.outWidth >= opts.outHeight) {
                        scale = (int) Math.ceil(opts.outWidth / (float) IMAGE_SIZE);
                    } else {
                        scale = (int) Math.ceil(opts.outHeight / (float) IMAGE_SIZE);
                    }
                }

            }
            opts.inSampleSize = scale;


            is = new FileInputStream(img_path);
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } catch (Exception e) {
            DialogUtil.showToast(this, "图片错误");
            Log.e("载入图片出错", e.getMessage() + "", e);
            mUploadPictureUrl.remove(index);

            // bitmap is non-null here only if the exception came after the full decode.
            if (bitmap != null) {
                bitmap.recycle();
            }
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DialogUtil.showToast(this, e.getMessage());
                }
            }

        }


        return bitmap;
    }

    /**
     * Fixed sample size for slot thumbnails, so a thumbnail has about one eighth of the source's
     * width and height.
     */
    private static final int IMAGE_SIZE2 = 8;

    /**
     * Makes the thumbnail for picked picture index. The first time a path is seen it decodes at
     * sample 8 and caches the result without rotation; when the path is already cached, it decodes
     * again at sample 16 and rotates by the EXIF angle. Failures remove the entry from
     * mUploadPictureUrl, as in getBitmap.
     */
    private Bitmap getSmallBitmap(int index) {
        Bitmap bitmap = null;
        String img_path = mUploadPictureUrl.get(index);

        // The cache lookup comes before the empty-path check, so a cached path never reaches that
        // check.
        if (mImageViewReference.containsKey(img_path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 16;
            Bitmap currentBitmap = BitmapFactory.decodeFile(img_path, options);
            bitmap = currentBitmap;
            int angle = readPictureDegree(img_path);
            bitmap = rotaingImageView(angle, bitmap);
            return bitmap;
        }
        if (img_path == null || img_path.equals("")) {
            DialogUtil.showToast(this, "没有选择任何图片");
            mUploadPictureUrl.remove(index);
            return bitmap;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(img_path);
            if (is.available() == 0) {
                DialogUtil.showToast(this, "图片数据无效");
                mUploadPictureUrl.remove(index);
                return bitmap;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            opts.inJustDecodeBounds = false;
            if (opts.outWidth < 0 || opts.outHeight < 0) {
                DialogUtil.showToast(this.getBaseContext(), "上传图片的类型必须是GIF,PNG,JPG格式");
                mUploadPictureUrl.remove(index);
                return bitmap;
            }
            int scale = IMAGE_SIZE2;
            opts.inSampleSize = scale;

            is = new FileInputStream(img_path);
            bitmap = BitmapFactory.decodeStream(is, null, opts);
            if (bitmap != null) {
                mImageViewReference.put(img_path, bitmap);
            }
        } catch (Exception e) {
            DialogUtil.showToast(this, "图片错误");
            Log.e("载入图片出错", e.getMessage() + "", e);
            mUploadPictureUrl.remove(index);

            if (bitmap != null) {
                bitmap.recycle();
            }
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DialogUtil.showToast(this, e.getMessage());
                }
            }

        }


        return bitmap;
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, including a
        // missing tag or a mirrored orientation, and any read failure give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; the input bitmap is not
     * recycled here, and the input must not be null.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

        // 旋转图片 动作

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // 3021 is the gallery pick and 3023 the camera capture, matching the codes used in
        // mAddImageClick; either request is decided by the returned data and the file on disk, and
        // resultCode isn't read.
        switch (requestCode) {
            case 3021:
            case 3023:
                String img_path = null;
                boolean isLocalPhoto = false;
                // A gallery pick returns its URI in the intent; a camera capture usually returns
                // no data, so the URI saved before launch in mImageUri is used instead.
                if (arg2 != null && arg2.getData() != null) {
                    mImageUri = arg2.getData();
                    img_path = parseImgPath(arg2.getData());
                    isLocalPhoto = true;
                } else {
                    try {
                        img_path = parseImgPath(mImageUri);
                        if (!TextUtils.isEmpty(img_path)) {
                            File img_file = new File(img_path);
                            if (img_file.exists()) {
                                // A zero-length file means no picture was written, so its media
                                // entry is deleted and nothing is added.
                                if (img_file.length() == 0) {
                                    this.getContentResolver().delete(mImageUri, null, null);
                                } else {
                                    isLocalPhoto = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isLocalPhoto) {
                    mUploadPictureUrl.add(img_path);
                    mPictureUri.add(mImageUri);
                    // Lays out again the slots after the originals: picked pictures fill first,
                    // then one add slot, and the rest are hidden. With 2 originals and one pick,
                    // slot 2 shows the thumbnail, slot 3 is the add button and slots 4-5 are
                    // hidden; at six pictures in total there is no add slot.
                    for (int index = orgPictureCount; index < 6; index++) {
                        if (index < (mUploadPictureUrl.size() + orgPictureCount)) {
                            mImageView[index].setVisibility(View.VISIBLE);
                            // The slot index minus orgPictureCount gives the position in
                            // mUploadPictureUrl.
                            mImageView[index].setImageBitmap(getSmallBitmap(index - orgPictureCount));

                            mImageView[index].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else if (index == mUploadPictureUrl.size() + orgPictureCount) {
                            mImageView[index].setVisibility(View.VISIBLE);
                            mImageView[index].setImageResource(R.drawable.gq_add_pic);

                            mImageView[index].setOnClickListener(mAddImageClick);
                        } else if (index > mUploadPictureUrl.size() + orgPictureCount) {
                            mImageView[index].setVisibility(View.GONE);
                        }
                    }
                    // Cleared so that a later result without data can't reuse this capture's URI.
                    mImageUri = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, arg2);
        }
    }

    /**
     * 向ImageView中添加图片的监听器事件
     */
    private View.OnClickListener mAddImageClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Item 0 starts the camera and item 1 the gallery; each start is wrapped so a device
            // without a handler shows a toast instead of crashing.
            new AlertDialog.Builder(GQEditDetailActivity.this).setIcon(android.R.drawable.ic_dialog_info).setItems(new String[]{"拍照", "本地上传"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 1) {
                        try {
                            ActivityUtil.pickImage(GQEditDetailActivity.this, 3021);
                        } catch (Exception e) {
                            DialogUtil.showToast(GQEditDetailActivity.this, "对不起，你的手机不支持本地上传图片");
                        }
                    } else {

                        try {
                            // The capture file name comes from the current time in milliseconds,
                            // so each capture gets a new name.
                            String img_name = System.currentTimeMillis() + ".jpg";
                            String desc = "Image capture by camera for " + getString(R.string.app_name);
                            Uri uri = ActivityUtil.captureImage(GQEditDetailActivity.this, 3023, img_name, desc);
                            if (uri != null) {
                                // Kept only when captureImage returns a URI; onActivityResult
                                // needs it because the camera result usually has no data.
                                mImageUri = uri;
                            }
                        } catch (Exception e) {
                            DialogUtil.showToast(GQEditDetailActivity.this, "对不起，你的手机不支持拍照上传图片");
                        }
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", null).show();
        }
    };

    /**
     * Asks before leaving; the first listener leaves the user on the form, and the second frees
     * the thumbnail cache and finishes.
     */
    public void finishCheck() {
        DialogUtil.showAlert(this, "", "正在编辑发布内容,是否返回?", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 不做处理

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                recycle();
                finish();
            }
        }});
    }

    /**
     * Empties the thumbnail cache and sets the field to null, so this must run only when the
     * activity is finishing, since getSmallBitmap reads the field.
     */
    private void recycle() {
        mImageViewReference.clear();
        mImageViewReference = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same string, so the two calls stay
        // paired.
        StatService.onPageStart(this, getString(R.string.gq_detail_edit_detail));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, getString(R.string.gq_detail_edit_detail));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the same confirmation as the left title button instead of finishing;
        // super.onKeyDown is not called for any key, and false is always returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCheck();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this instance stops receiving events once it
        // is destroyed.
        eventBus.unregister(this);
    }

}
