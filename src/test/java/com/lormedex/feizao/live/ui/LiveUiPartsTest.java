/*
 * Exercises small live-room UI pieces without a backend: the chest-command send dialog, the
 * fans-gift popup with its once-a-day rule, and GiftEffectAnimations. For GiftEffectAnimations it
 * checks both the mapping from a combo's count and activity flag to drawables and the slide-in
 * animator. A plain Activity is built only where a Context or window is needed, and combo builds
 * the view data the mapping reads.
 */
package com.lormedex.feizao.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.utils.DateUtils;
import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LiveUiPartsTest {

    @Test
    public void sendChestDialogSendsTheHintWhenEmptyAndRefusesBlanks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<String> sent = new java.util.ArrayList<>();
        // Sent commands are collected in this list, so an empty list after a click means nothing
        // was sent.
        SendChestDialog dialog = new SendChestDialog(activity, 0, sent::add);
        dialog.show();
        // Whitespace only: the click must send nothing and leave the dialog open.
        dialog.commandEdit.setText("  ");
        dialog.sendButton.performClick();
        assertTrue(sent.isEmpty() && dialog.isShowing());
        // An empty field sends the hint text itself and closes the dialog.
        dialog.commandEdit.setText("");
        dialog.sendButton.performClick();
        assertEquals(dialog.commandEdit.getHint().toString(), sent.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fansGiftPopupShowsTheGiftOnceADay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the stored show date makes the popup count as not yet shown today; the date
        // lives in the global AppConfig, so it is reset first.
        AppConfig.getInstance().updateFansMedalShowDate(null);
        FansGiftPopup popup = new FansGiftPopup(activity);
        popup.setMedalEnabled(true);
        LiveFansGift gift = new LiveFansGift();
        gift.medalPic = "m.png";
        gift.giftImage = "http://img/rose.png";
        gift.giftName = "Rose";
        gift.count = 5;
        popup.bindGift(gift);
        // tryMarkShown succeeds once and then refuses, as the second call below shows.
        assertTrue(popup.tryMarkShown());
        popup.toggle(activity.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        // The name line joins giftName and count: "Rose" and 5 give "Rose x5".
        assertEquals("Rose x5", ((TextView) popup.getContentView().findViewById(R.id.tv_fans_gift_name)).getText().toString());
        assertFalse(popup.tryMarkShown());
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());

        // 86400000 ms is one day, so the stored date becomes yesterday and the gift is due again;
        // with the medal turned off it is not.
        AppConfig.getInstance().updateFansMedalShowDate(DateUtils.formatDate(new Date(System.currentTimeMillis() - 86400000L)));
        assertTrue(popup.needsShowToday());
        popup.setMedalEnabled(false);
        assertFalse(popup.needsShowToday());
    }

    private static GiftEffectViewData combo(int giftNum, boolean activityGift) {
        GiftEffectViewData data = new GiftEffectViewData();
        data.giftNum = giftNum;
        data.isActivityFlag = activityGift;
        return data;
    }

    @Test
    public void comboBackgroundAndIconFollowTheCount() {
        // Tiers as checked here: 9 keeps the plain background, 10 gets the _10 one, 200 the _188
        // one and 1314 the _1314 one. The activity flag replaces the count's background with the
        // _hd one.
        assertEquals(R.drawable.bg_live_dm, GiftEffectAnimations.getEffectBackgroundRes(combo(9, false)));
        assertEquals(R.drawable.bg_live_dm_10, GiftEffectAnimations.getEffectBackgroundRes(combo(10, false)));
        assertEquals(R.drawable.bg_live_dm_188, GiftEffectAnimations.getEffectBackgroundRes(combo(200, false)));
        assertEquals(R.drawable.bg_live_dm_1314, GiftEffectAnimations.getEffectBackgroundRes(combo(1314, false)));
        assertEquals(R.drawable.bg_live_dm_hd, GiftEffectAnimations.getEffectBackgroundRes(combo(1314, true)));
        // A combo with no icon is reported as -1.
        assertEquals(-1, GiftEffectAnimations.getEffectIconRes(combo(65, false)));
        assertEquals(R.drawable.icon_live_dm_66, GiftEffectAnimations.getEffectIconRes(combo(66, true)));
    }

    @Test
    public void comboBannerSlidesInEasedAndStays() {
        View banner = new View(Robolectric.buildActivity(Activity.class).setup().get());
        banner.setVisibility(View.GONE);
        // slideIn makes the banner visible at once, before any animation time passes.
        ObjectAnimator slide = GiftEffectAnimations.slideIn(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        slide.setCurrentPlayTime(50);
        // a quarter of the time in, the ease-in curve has covered about 14% of the way
        assertEquals(0.14f * DensityUtils.dpToPx(5), banner.getTranslationX(), 0.02f * DensityUtils.dpToPx(5));
        // end() jumps to the final value, a 5 dp offset that stays rather than reverting.
        slide.end();
        assertEquals(DensityUtils.dpToPx(5), banner.getTranslationX(), 0.001f);
    }
}
