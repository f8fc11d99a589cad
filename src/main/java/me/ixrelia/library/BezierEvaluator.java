/*
 * Moves an animated point along a cubic Bezier curve from the animator's start and end values,
 * using two fixed control points.
 */
package me.ixrelia.library;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * description ：计算三阶贝塞尔曲线的规则提供类
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;


    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // The weights are (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3. At fraction 0.5 they are 0.125,
        // 0.375, 0.375 and 0.125, and at 0 or 1 the result is exactly the start or end point.
        float timeLeft = 1.0f - fraction;
        // A new PointF is returned on every call, so animation frames never share an instance.
        PointF point = new PointF();

        point.x = timeLeft * timeLeft * timeLeft * startValue.x
                + 3 * timeLeft * timeLeft * fraction * pointF1.x
                + 3 * timeLeft * fraction * fraction * pointF2.x
                + fraction * fraction * fraction * endValue.x;

        point.y = timeLeft * timeLeft * timeLeft * startValue.y
                + 3 * timeLeft * timeLeft  * fraction * pointF1.y
                + 3 * timeLeft * fraction * fraction  * pointF2.y
                + fraction * fraction * fraction  * endValue.y;

        return point;
    }
}
