/*
 * Static helpers the screens share: a click throttle keyed on one shared timestamp, checks for
 * strings and server flags, lookups of levels, medals and drawables by resource name, and image
 * spans. The image helpers return a SpannableString whose one span shows either a local drawable
 * or a Holder. Glide fills the Holder when the picture arrives, and the host's text is then set
 * again so it redraws.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.lormedex.feizao.utils.DensityUtils;

import tv.guojiang.core.util.ContextProvider;

/**
 * Small helpers the screens share.
 */
public final class Utils {

    private static final long DOUBLE_CLICK_MS = 500;
    /**
     * Elapsed-realtime milliseconds of the last accepted click, shared by all callers under the
     * class lock; 0 means no click yet.
     */
    private static long lastClickTime;

    private Utils() {
    }

    /** A click less than 500 ms after the last accepted click. */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DOUBLE_CLICK_MS);
    }

    /**
     * A click less than ms after the last accepted click. Repeats do not move the mark, so a burst
     * of taps counts from its first tap.
     */
    public static synchronized boolean isFastDoubleClick(long ms) {
        // elapsedRealtime counts from boot and is not moved by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // A mark ahead of the clock was made under an earlier clock (the clock started anew).
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Shows the loading dialog over the activity. */
    public static AlertDialog showProgress(Activity activity) {
        return DialogUtils.createProgressDialog(activity);
    }

    /** Null, empty or only blanks. */
    public static boolean isStrEmpty(String text) {
        // trim() removes spaces and control characters, so "  " counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /** "true" (the tag the follow button carries when followed). */
    public static boolean strBool(String value) {
        return com.gj.basemodule.common.Constants.COMMON_TRUE.equals(value);
    }

    /** A server flag: 1 or true. */
    public static boolean getBooleanFlag(Object flag) {
        String v = String.valueOf(flag);
        // String.valueOf turns null into "null" and Integer 1 into "1", so numbers, strings and
        // booleans all work; 2 or "1.0" give false.
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** The rooms this app opens are voice rooms; an empty id or 0 names none. */
    public static boolean isSocialLive(String rid) {
        return !TextUtils.isEmpty(rid) && !"0".equals(rid);
    }

    /** The same for a numeric room id: 0 names none. */
    public static boolean isSocialLive(long rid) {
        return rid != 0;
    }

    /** Narrows each tab's indicator by left/right dp of margin. */
    public static void setTabLayoutIndicatorPadding(TabLayout tabLayout, int leftDp, int rightDp) {
        // The TabLayout's first child is taken as the strip holding one view per tab; the casts
        // need it to be a ViewGroup whose children carry LinearLayout params.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = DensityUtils.dpToPx(leftDp);
            params.rightMargin = DensityUtils.dpToPx(rightDp);
            tab.setLayoutParams(params);
        }
        // One layout pass runs after all the margins are set, rather than one per tab.
        tabLayout.requestLayout();
    }

    /** Address of the level picture pix + level among the app's drawables. */
    public static String getLevelImageResourceUri(String pix, Object level) {
        // level is concatenated through its string form: pix "lv" with level 12 ends in
        // /drawable/lv12, and a null level gives lvnull.
        return "android.resource://" + ContextProvider.getContext().getPackageName() + "/drawable/" + pix + level;
    }

    /** The anchor level picture for an anchor, the user level picture otherwise. */
    public static String getLevelImageResourceUri(Object moderatorLevel, Object level, boolean isAnchor) {
        return isAnchor ? getLevelImageResourceUri(com.gj.basemodule.common.Constants.USER_ANCHOR_LEVEL_PIX, moderatorLevel)
                : getLevelImageResourceUri(com.gj.basemodule.common.Constants.USER_LEVEL_PIX, level);
    }

    /** The medal medalId as the app config describes it; one with no picture when it names none. */
    public static com.gj.basemodule.model.MedalConfigSampleBean getMedal(String medalId) {
        java.util.Map<String, com.gj.basemodule.model.MedalConfigSampleBean> medals =
                com.gj.basemodule.common.AppConfig.getInstance().medals;
        // A missing config map and a missing id both fall back to an empty bean, so the result is
        // never null.
        com.gj.basemodule.model.MedalConfigSampleBean bean = medals == null ? null : medals.get(medalId);
        return bean != null ? bean : new com.gj.basemodule.model.MedalConfigSampleBean();
    }

    /** Id of the drawable named prefix + suffix; 0 when there is none. */
    public static int getDrawableId(String prefix, Object suffix) {
        // The name is resolved at run time, so prefix "ic_" with suffix 3 looks for a drawable
        // named ic_3.
        return ContextProvider.getResources().getIdentifier(prefix + suffix, "drawable",
                ContextProvider.getContext().getPackageName());
    }

    /** The drawable as a size x size picture in text; empty when drawableRes is 0. */
    public static CharSequence getImageToSpannableString(int drawableRes, int size) {
        if (drawableRes == 0) return "";
        Drawable d = ContextCompat.getDrawable(ContextProvider.getContext(), drawableRes);
        // ImageSpan sizes itself from the drawable's bounds, so without this call the picture
        // would take no space.
        d.setBounds(0, 0, size, size);
        return span(d);
    }

    /** The picture at uri as a size x size picture in host's text. */
    public static CharSequence getImageToSpannableString(TextView host, String uri, int size) {
        return getImageToSpannableString(host, uri, size, size);
    }

    /**
     * The picture at uri as a picture in host's text, height high and width wide (WRAP_CONTENT
     * keeps the picture's proportions). It is drawn once loaded; host then lays its text out again.
     */
    public static CharSequence getImageToSpannableString(final TextView host, String uri, final int width, final int height) {
        final Holder holder = new Holder();
        // The holder is sized now, so the span reserves room before the picture arrives. A
        // negative width such as WRAP_CONTENT reserves width 0 until loading ends.
        holder.setBounds(0, 0, Math.max(width, 0), height);
        Glide.with(host).load(uri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int w = width;
                // With height 40 and a 120x60 picture, w = 40*120/60 = 80, using integer division.
                // A picture without an intrinsic height is shown square.
                if (w < 0) {
                    w = resource.getIntrinsicHeight() > 0
                            ? height * resource.getIntrinsicWidth() / resource.getIntrinsicHeight() : height;
                }
                // Both the picture and the holder get the final size: the holder's bounds size the
                // span, and the picture's bounds decide where inner draws.
                resource.setBounds(0, 0, w, height);
                holder.inner = resource;
                holder.setBounds(0, 0, w, height);
                // Setting the same text again makes the TextView measure and draw anew, so the
                // span picks up the holder's new size and content.
                host.setText(host.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        // The span is returned before loading finishes, and the holder draws nothing until
        // onResourceReady has run.
        return span(holder);
    }

    private static CharSequence span(Drawable d) {
        // "[img]" is what the text yields as plain characters, and the image span covers all five
        // of them.
        SpannableString s = new SpannableString("[img]");
        s.setSpan(new ImageSpan(d), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** Stands in the text for a picture until it has loaded. */
    private static final class Holder extends Drawable {
        /**
         * inner is null until Glide delivers the picture; onResourceReady sets it on the main
         * thread.
         */
        Drawable inner;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (inner != null) inner.draw(canvas);
        }

        /**
         * Alpha and colour filters are ignored, so the inner picture is drawn unchanged.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the holder may draw nothing at all, or a picture with
            // transparent parts.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** Tells the user to sign in ({@code message}) and opens the sign-in screen for a result. */
    public static void requestLoginOrRegister(android.app.Activity activity, String message, int requestCode) {
        // The toast appears before the sign-in screen opens, and the result returns to activity
        // under requestCode.
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
        activity.startActivityForResult(new android.content.Intent(activity,
                com.lormedex.feizao.activities.LoginActivity.class), requestCode);
    }
}
