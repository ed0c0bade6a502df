/*
 * Float linear interpolation and a formatter that turns a metre count into a display string.
 */
package com.cs090.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 *
 * 功能 : 数学方法
 */
public class MathfUtil {
	
	/**
	 * 插值函数 Lerp
	 * t 取值范围 0-1  取0 则结果为from，取1 则结果为to
	 */
	public static float Lerp(float from, float to, float t) {
		// For from 2, to 10 and t 0.25: 2*0.75 + 10*0.25 = 4.
		return from * (1-t) + to * t;
	}

	//将mDistance转化成相关距离度量
	public static String distanceConvert(int mDistance){
		String distance = "";
		if (mDistance < 100) {
			distance = mDistance + "m";
		} else {
			double temp = mDistance/1000f;
			BigDecimal b = new BigDecimal(temp);
			// Rounds half up to one decimal place, so 1250 becomes 1.25 and then "1.3km", while 99
			// stays "99m".
			double dist = b.setScale(1, RoundingMode.HALF_UP).doubleValue();
			distance = ""+dist + "km";
		}
		return distance;
	}

}
