package com.cs090.android.listenner;

public interface RenderFinishListenner {
	
	/**
	 * fragment 界面已经渲染数据完成，把操作数据传递给Activity
	 * @param page 最后一次刷新页面页码，如果为0表示当前内容加载失败
	 */
	public void onSetDataFinish(int listCount,String msg,int page);
	
}
