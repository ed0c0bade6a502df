/*
 * Renders a list of praise entries as comma-separated names, each carrying a PraiseClick span,
 * fitted to the view's width and line limit and followed by a count suffix when names are left
 * out. setDataByArray stores the list and either renders at once or requests layout. onMeasure
 * renders whenever the measured width or the list object differs from the last render. renderView
 * measures candidate strings with createWorkingLayout, builds the final text in addClickablePart,
 * and caches it in a static LRU shared by every instance, keyed on list hash, size and width.
 */
package com.cs090.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.listenner.RenderFinishListenner;
import com.cs090.android.span.PraiseClick;

import java.lang.reflect.Field;
import java.util.List;

public class PraiseWidget extends TextView {

	private final static String TAG = "PraiseWidget";
	private int color = 0xff517fae;
	private int size = 16;
	
	/**
	 * Line limit taken from android:maxLines, defaulting to DEFAULT_MAXLINE when the attribute is
	 * absent.
	 */
	private int mMaxLine = 3;
	private final static int DEFAULT_MAXLINE = 2;
	
	private List<PraiseBrean> mBeans;
	private Context mContext;
	
	String content ;
	private int curLine;
	/**
	 * Width and list object of the last render. onMeasure compares against them to avoid rendering
	 * again for the same input.
	 */
	private int mRenderedWidth = -1;
	private List<PraiseBrean> mRenderedBeans;
	private RenderFinishListenner renderFinishListenner;// 渲染完成回调
	
	//初始化行距
	float LineSpacingMultiplier = 0f;
	float LineSpacingExtra = 0f;
	
	/**
	 * Holds up to 50 built texts, since sizeOf counts each entry as 1. Being static, it is shared
	 * by all instances and outlives any one of them.
	 */
	@SuppressLint("NewApi")
	private static LruCache<String, SpannableStringBuilderAllVer> mCache = new LruCache<String, SpannableStringBuilderAllVer>(50) {
		@Override
		protected int sizeOf(String key, SpannableStringBuilderAllVer value) {
			return 1;
		}
	};
	/**
	 * 清除缓存
	 */
	@SuppressLint("NewApi")
	public static void clearPraiseWidgetCache(){
		if(mCache != null){
			mCache.evictAll();
		}
	}
	/**
	 * 获取剔除的数量
	 * @return 剔除的数量，缓存不存在时返回 -1
	 */
	@SuppressLint("NewApi")
	public static int getPraiseWidgetCacheEvictionCount(){
		if(mCache != null){
			return mCache.evictionCount();
		}
		return -1;
	}

	public void setRenderFinishListenner(RenderFinishListenner renderFinishListenner) {
		this.renderFinishListenner = renderFinishListenner;
	}

	public PraiseWidget(Context context) {
		this(context, null);
	}

	public PraiseWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PraiseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Index 0 of the styleable is read as the name color and index 1 as a text size in pixels.
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.PraiseWidget);
		color = attr.getColor(0, 0xff517fae);
		size = attr.getDimensionPixelSize(1, 16);
		
		/**
		 * 这段代码 获取android:maxLines 系统属性
		 */
		TypedArray sysAttr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
		mMaxLine = sysAttr.getInt(0, DEFAULT_MAXLINE);
		
		attr.recycle();
		sysAttr.recycle();
	}
	
	@Override  
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
       
        Log.i("textview", "===onMeasure====");
		// Measuring again after renderView lets the height follow the new text, which may span a
		// different number of lines.
		if(getMeasuredWidth() > 0 && (getMeasuredWidth() != mRenderedWidth || mBeans != mRenderedBeans)){
			renderView();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
        invalidate();
        
      }

	public void setDataByArray(List<PraiseBrean> list) {
		mBeans = list;
		if(getMeasuredWidth() > 0){
			renderView();
		}else{
			requestLayout();
		}
	}

	@SuppressLint("NewApi")
	private void renderView() {
		mRenderedWidth = getMeasuredWidth();
		mRenderedBeans = mBeans;
		if (mBeans == null || mBeans.size() == 0) {
			this.setText("");
		} else {
			
			int textTotalWidth = getMeasuredWidth();// 当前TextView可用宽度
			
			// The key is the three numbers joined as text, e.g. hash 123, size 4 and width 600
			// give "1234600".
			String strKey = Integer.toString(mBeans.hashCode())+mBeans.size()+textTotalWidth;
			SpannableStringBuilderAllVer sp = mCache.get(strKey);
			if(sp == null){
				int lastPos = 0;
				curLine = 0;
				int firstPos = 0;
				
				final int maxLine = mMaxLine;// 文字最多可占的行数
				
				lastPos = 0;
				StringBuilder adNames = null;
				
				int beanSize = mBeans.size();
				String tempCompany = mContext.getResources().getString(R.string.praise_zan, mBeans.size());
				adNames = new StringBuilder();
				adNames.append("like  ");
				// Adds names one at a time and lays out the growing text plus the count suffix at
				// the current width, so room for the suffix is always reserved. lastPos ends as
				// the index of the last name that still fits, and because it starts at 0, the
				// first name is kept even if it alone exceeds the limit. For example, with maxLine
				// 2, if A and B fit but adding C makes three lines, lastPos is 1.
				for(int i = firstPos;	i < beanSize && curLine <= maxLine; i++)
				{
					adNames.append(mBeans.get(i).getName());
					curLine = createWorkingLayout(adNames.toString() + tempCompany, textTotalWidth).getLineCount();
					if(curLine > maxLine){	// 超过最大行数就跳出循环，不可以增加当前数据
						break;
					}else{
						lastPos = i ;
					}  
					adNames.append(", ");
				}
				
				SpannableStringBuilderAllVer spanStr = addClickablePart(lastPos);
				
				this.setText(spanStr);
				
				mCache.put(strKey, spanStr);
				
				content = this.getText().toString() ;
				
			}else{
				// On a cache hit curLine is not recomputed, so the listener receives the value
				// left from this instance's last fresh render.
				this.setText(sp);
				content = this.getText().toString() ;
			}
			
			
			if(renderFinishListenner != null){// 触发回调
				renderFinishListenner.onSetDataFinish(curLine, content, textTotalWidth);
			}
			this.drawableStateChanged();
		}

	}

	/**
	 * Starts with a single space, then appends names 0 to LastPos with ", " between them and none
	 * after the last. The count suffix is added only when LastPos is before the final entry, e.g.
	 * LastPos 1 of 3 entries.
	 */
	private SpannableStringBuilderAllVer addClickablePart(int LastPos) {
		SpannableString spanStr = new SpannableString( " ");
		SpannableStringBuilderAllVer spanBuilder = new SpannableStringBuilderAllVer(spanStr);
		
		for(int i = 0; i <= LastPos; i++){
			PraiseBrean bean = mBeans.get(i);
			spanBuilder.append(bean.getName(), new PraiseClick(mContext, bean, color), 0);
			if(i != LastPos){
				spanBuilder.append(", ");
  			}
		}
		if(LastPos < mBeans.size()-1){
			spanBuilder = spanBuilder.append(mContext.getResources().getString(R.string.praise_zan, mBeans.size()));// 尾标识
		}
			
		return spanBuilder;
		
	}
	
	/**
	 * On API 16 and later, spacing comes from the public getters on every call. Below that, it is
	 * read from TextView's private fields by reflection while both stored values are still 0,
	 * falling back to 1 and 3 if that fails. A width of 0 is replaced by the screen width so lines
	 * can still be counted.
	 */
	private Layout createWorkingLayout(String workingText, int textTotalWidth) {
	 
		if(Build.VERSION.SDK_INT >= 16){
			LineSpacingMultiplier = getLineSpacingMultiplier() ;
			LineSpacingExtra =  getLineSpacingExtra();
		}else if(LineSpacingMultiplier == 0f && LineSpacingExtra == 0f){
			try { 
				Field tpMultiplier = TextView.class.getDeclaredField("mSpacingMult");
				tpMultiplier.setAccessible(true);
				LineSpacingMultiplier = tpMultiplier.getFloat(this);
				
				Field tpLineSpacingExtra = TextView.class.getDeclaredField("mSpacingAdd");
				tpLineSpacingExtra.setAccessible(true);
				LineSpacingExtra = tpLineSpacingExtra.getFloat(this);
			

			} catch (Exception e) {
				e.printStackTrace();
				// 反射失败时使用默认行距
				LineSpacingMultiplier = 1f ;
				LineSpacingExtra = 3f ;
			}  
		}
		
		
		return new DynamicLayout(workingText, getPaint(), textTotalWidth==0?getScreenPixWidth(mContext):textTotalWidth, Layout.Alignment.ALIGN_NORMAL, LineSpacingMultiplier, LineSpacingExtra, false);
	}
	
	public int getScreenPixWidth(Context mActivity){
		
		return mActivity.getResources().getDisplayMetrics().widthPixels;
		
	}
	
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		Log.i("textview", "===onDraw====");
	}
	
	@Override  
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
       super.onLayout(changed, left, top, right, bottom); 
       Log.i("textview", "===onLayout====");
    } 
	@Override  
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {  
       super.onFocusChanged(focused, direction, previouslyFocusedRect); 
       Log.i("textview", "===onFocusChanged====");
    } 
	/**
	 * Always reports false, so containers that check hasFocusable, such as list views deciding
	 * whether to handle row clicks, see no focusable content here even with clickable spans.
	 */
	@Override  
    public boolean hasFocusable() {  
       return false;  
    } 
	
}
