package com.cs090.android.constant;

import com.cs090.android.R;

/**
 * 界面用到的设置常量
 */
public class Settings {

	/** 打开供求详情的请求码 */
	public static final int REQUEST_CODE_SEE_DETAIL = 100;

	/** 银行图标，下标与 R.array.super_bank 的银行名一一对应 */
	public static final int[] PIC_BANK = { R.drawable.bank_0, R.drawable.bank_1, R.drawable.bank_2,
			R.drawable.bank_3 };
}
