/*
 * Starts a small LiveNBaseActivity subclass under Robolectric. It checks that the activity places
 * the fragments initFragments supplies, reports its room id to FloatingWindowHelper and finishes
 * on FinishSocialActivityEvent. It also checks that a LiveException is thrown when no fragments
 * are given.
 */
package com.lormedex.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lormedex.feizao.common.Exception.LiveException;
import com.lormedex.feizao.live.LiveBaseFragment;
import com.lormedex.feizao.live.model.event.FinishSocialActivityEvent;
import com.lormedex.feizao.ui.window.floating.FloatingWindowHelper;
import com.lormedex.social.R;
import com.lormedex.social.fragment.LiveBaseLayerFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveNBaseActivityTest {

    /** A room that gives its two layers, or none. */
    public static class Room extends LiveNBaseActivity {
        /**
         * Static because Robolectric creates the activity itself; each test sets it before
         * building.
         */
        static boolean withLayers;

        @Override
        public void initFragments() {
            if (withLayers) {
                liveFragment = new LiveBaseFragment();
                layerFragment = new LiveBaseLayerFragment();
            }
        }
    }

    @Test
    public void roomAddsItsLayersAndClosesOnTheFinishEvent() {
        Room.withLayers = true;
        Intent intent = new Intent().putExtra(LiveNBaseActivity.EXTRA_RID_KEY, "r7");
        ActivityController<Room> controller = Robolectric.buildActivity(Room.class, intent).setup();
        Room room = controller.get();
        assertEquals(room.liveFragment, room.getSupportFragmentManager().findFragmentById(R.id.container_live));
        assertEquals(room.layerFragment, room.getSupportFragmentManager().findFragmentById(R.id.container_top));
        // The rid extra becomes the floating window's current room id.
        assertEquals("r7", FloatingWindowHelper.getInstance().getCurrentRoomId());

        // Posting on the default bus finishes the room and clears the floating window's room id.
        EventBus.getDefault().post(new FinishSocialActivityEvent());
        assertTrue(room.isFinishing());
        assertNull(FloatingWindowHelper.getInstance().getCurrentRoomId());
        // Runs the rest of the lifecycle, so the room is destroyed before the next test.
        controller.pause().stop().destroy();
    }

    @Test(expected = LiveException.class)
    public void roomWithoutLayersIsRefused() {
        Room.withLayers = false;
        // With both fragments left null, the exception surfaces while setup runs.
        Robolectric.buildActivity(Room.class).setup();
    }
}
