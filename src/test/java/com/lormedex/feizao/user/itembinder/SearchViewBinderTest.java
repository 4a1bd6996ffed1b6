/*
 * Binds a search row for an anchor and taps it. Robolectric's record of started activities must
 * then show OVOOtherActivity opened with the anchor's uid.
 */
package com.lormedex.feizao.user.itembinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.user.model.ModeratorBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search result row: a tap on an anchor who is not live opens the anchor's page. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewBinderTest {

    /** The tap debounce outlives a test: none of this test's taps is kept, nor another test's. */
    @Before
    @After
    public void forgetTaps() throws Exception {
        // lastClickTime is static on Utils, so reflection resets it to 0 for the whole class;
        // otherwise a tap soon after an earlier one could be swallowed.
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void tapOnAnAnchorNotLiveOpensTheAnchorsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchViewBinder binder = new SearchViewBinder(activity);
        SearchViewBinder.ViewHolder row = binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));
        // Only uid and rid are set, nothing that marks the anchor as live.
        ModeratorBean anchor = new ModeratorBean();
        anchor.uid = "20001";
        anchor.rid = 20001;
        binder.onBindViewHolder(row, anchor);
        row.itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OVOOtherActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the uid in its string form, "20001".
        assertEquals("20001", page.getStringExtra(OVOOtherActivity.EXTRA_UID));
    }
}
