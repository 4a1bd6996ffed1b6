/*
 * Stateless helpers for the gift combo effect. The four animator factories each build and return
 * an unstarted ObjectAnimator on the given view, so the caller decides when to start it or how to
 * chain it. The two resource lookups map a GiftEffectViewData's giftNum, and for the background
 * its isActivityFlag, to tiered drawables.
 */
package com.lormedex.feizao.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lormedex.feizao.R;
import com.lormedex.feizao.anim.interpolator.CubicBezierInterpolator;
import com.lormedex.feizao.model.GiftEffectViewData;
import tv.guojiang.core.util.ContextProvider;
import com.lormedex.feizao.utils.DensityUtils;

/**
 * 动画类
 */
public class GiftEffectAnimations {

    public static ObjectAnimator slideIn(View view) {
        // The view is made visible before the animator is built, so it appears at once even though
        // the slide has not started.
        view.setVisibility(View.VISIBLE);
        // The view moves right by only 5dp over 200ms, from its resting position.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, DensityUtils.dpToPx(5));

        translationXAnimator.setInterpolator(new CubicBezierInterpolator(0.4, 0.0, 0.58, 1));
        translationXAnimator.setDuration(200);
        return translationXAnimator;
    }

    public static ObjectAnimator fadeIn(View view) {
        // Alpha is set to 0 before returning, so the view stays hidden until the caller starts the
        // fade.
        view.setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        animator.setInterpolator(new CubicBezierInterpolator(0.4, 0.0, 0.58, 1));
        animator.setDuration(200);
        return animator;
    }

    public static ObjectAnimator pulse(View view) {
        view.setVisibility(View.VISIBLE);
        // The three values scale the view up to 1.5 times and back to normal within one 300ms run,
        // so it ends at its original size.
        PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 1.5f, 1);
        PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 1.5f, 1);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXPvh, scaleYPvh);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        return scaleAnimator;
    }

    public static ObjectAnimator slideAndFade(View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationPvh = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, DensityUtils.dpToPx(156));
        // The four alpha keyframes are spaced evenly over the 460ms. The view fades in during the
        // first third, stays opaque in the middle third and fades out in the last third while it
        // moves 156dp right.
        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1, 1, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationPvh, alphaPvh);
        animator.setDuration(460);
        animator.setInterpolator(new CubicBezierInterpolator(0, 0, 0.58, 1));

        return animator;
    }

    /**
     * 根据连击效果派别获取背景资源类型
     *
     * @param effectData 礼物效果数据
     * @return 背景资源id
     */
    public static int getEffectBackgroundRes(GiftEffectViewData effectData) {
        int bgResId;
        // The activity flag takes precedence over every count tier. Otherwise the highest
        // threshold met wins: giftNum 600 gives bg_live_dm_520, and giftNum 9 or less gives
        // bg_live_dm.
        if (effectData.isActivityFlag) {
            bgResId = R.drawable.bg_live_dm_hd;
        }
        else if (effectData.giftNum >= 1314) {
            bgResId = R.drawable.bg_live_dm_1314;
        }
        else if (effectData.giftNum >= 520) {
            bgResId = R.drawable.bg_live_dm_520;
        }
        else if (effectData.giftNum >= 188) {
            bgResId = R.drawable.bg_live_dm_188;
        }
        else if (effectData.giftNum >= 66) {
            bgResId = R.drawable.bg_live_dm_66;
        }
        else if (effectData.giftNum >= 30) {
            bgResId = R.drawable.bg_live_dm_30;
        }
        else if (effectData.giftNum >= 10) {
            bgResId = R.drawable.bg_live_dm_10;
        }
        else {
            bgResId = R.drawable.bg_live_dm;
        }

        return bgResId;
    }

    /**
     * 根据连击效果派别获取图标资源类型
     *
     * @param effectData 礼物效果数据
     * @return 图标资源id，没有图标时为 -1
     */
    public static int getEffectIconRes(GiftEffectViewData effectData) {
        int iconResId;
        // Icons start only at 66, unlike the backgrounds, which start at 10. Example: giftNum 30
        // gets bg_live_dm_30 but icon -1, so callers must check for -1 before using the result as
        // a resource id. The activity flag plays no part here.
        if (effectData.giftNum >= 1314) {
            iconResId = R.drawable.icon_live_dm_1314;
        }
        else if (effectData.giftNum >= 520) {
            iconResId = R.drawable.icon_live_dm_520;
        }
        else if (effectData.giftNum >= 188) {
            iconResId = R.drawable.icon_live_dm_188;
        }
        else if (effectData.giftNum >= 66) {
            iconResId = R.drawable.icon_live_dm_66;
        }
        else {
            iconResId = -1;
        }

        return iconResId;
    }

}
