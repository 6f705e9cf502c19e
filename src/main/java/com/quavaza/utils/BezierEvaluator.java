/*
 * Moves an animated point along a quadratic Bezier curve fixed at construction.
 */
package com.quavaza.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线：从起点经控制点到终点（加入购物车的抛物线动画）
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

	private final PointF start;
	private final PointF control;
	private final PointF end;

	public BezierEvaluator(PointF start, PointF control, PointF end) {
		this.start = start;
		this.control = control;
		this.end = end;
	}

	/**
	 * Ignores startValue and endValue and uses the three stored points. At t = 0.5 the weights are
	 * 0.25, 0.5 and 0.25, so start (0,0), control (100,0) and end (100,100) give (75,25).
	 */
	@Override
	public PointF evaluate(float t, PointF startValue, PointF endValue) {
		float a = (1 - t) * (1 - t), b = 2 * t * (1 - t), c = t * t;
		return new PointF(a * start.x + b * control.x + c * end.x, a * start.y + b * control.y + c * end.y);
	}
}
