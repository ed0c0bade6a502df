/*
 * Float TypeEvaluator for the publish panel animation: it maps the fraction to a value between
 * start and end on a back ease-out curve, using the fixed overshoot s.
 */
package com.cs090.android.activity.gq.fragment;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 发布面板图标弹出用的回弹估值器：先冲过终点一点再退回（back ease-out）。
 * duration 只是把进度换成时间刻度，曲线形状与它无关，设成多少都从起点走到终点。
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
	/** 回弹幅度 */
	private final float s = 1.70158f;
	float mDuration = 0f;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - startValue.floatValue();
		float d = mDuration;
		return calculate(t, b, c, d);
	}

	private Float calculate(float t, float b, float c, float d) {
		// The duration defaults to 0 when setDuration is never called. Every fraction then yields
		// the end value.
		if (d == 0) {
			return b + c;
		}
		// Rescales time to the range -1..0. At fraction 0, t = -1 gives c*(1*(-1)+1)+b = b. At
		// fraction 1, t = 0 gives c+b.
		t = t / d - 1;
		return c * (t * t * ((s + 1) * t + s) + 1) + b;
	}
}
