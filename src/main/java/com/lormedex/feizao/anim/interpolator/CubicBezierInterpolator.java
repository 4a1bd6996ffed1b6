/*
 * Each call maps the input to the output in two steps. It bisects for the curve parameter whose x
 * equals the input, then evaluates y at that parameter. The four control values are fixed when the
 * object is built.
 */
package com.lormedex.feizao.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * Timing curve of a cubic Bezier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), as
 * CSS cubic-bezier(x1, y1, x2, y2): the input is the curve's x, the output its y.
 */
public class CubicBezierInterpolator implements Interpolator {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        // x rises with the curve parameter (x1, x2 in [0,1]), so halving finds the parameter of x = input.
        double lo = 0;
        double hi = 1;
        // 32 halvings shrink [0,1] to a width of 2^-32, finer than a float result can show. With
        // controls (1/3,1/3,2/3,2/3), x(t) = t, so the output equals the input.
        for (int i = 0; i < 32; i++) {
            double mid = (lo + hi) / 2;
            if (bezier(mid, x1, x2) < input) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return (float) bezier((lo + hi) / 2, y1, y2);
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        // This is the Bernstein form with the end points folded in: the 0 start drops out, and the
        // 1 end leaves only t³.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
