package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioRoomInfoFragment;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The room header shows the stand-in's room, follows name changes posted for the room and edits its notice. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomHeaderTest {

    @Test
    public void headerShowsRoomNameAndIdAndRenames() throws Exception {
        Backend backend = Backend.startForTests();
        try {
            String rid = Rooms.of(backend).open(backend.state.createUser("Owner", "pw").id, "Owner's room");
            UserInfoConfig.getInstance().id = backend.state.createUser("Me", "pw").id;
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SocialRoomViewModel viewModel = RoomMember.enter(activity, rid, false, SocialLiveAudioRoomInfoFragment.newInstance(rid, false, false, true, null, -1));
            TextView name = activity.findViewById(R.id.tvRoomName);
            long end = System.currentTimeMillis() + 10000;
            while (!"Owner's room".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("Owner's room", name.getText().toString());
            assertTrue(((TextView) activity.findViewById(R.id.tvRoomId)).getText().toString().contains(rid));

            SocialLiveRoomInfoBean renamed = viewModel.roomInfoLiveData().getValue();
            renamed.announcement = "New name";
            EventBus.getDefault().post(new SocialRoomInfoEvent(renamed, true, true));
            assertEquals("New name", name.getText().toString());
            viewModel.onRoomFinish();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void hostSavesTheNoticeToTheRoomAndTheHeaderShowsIt() throws Exception {
        Backend backend = Backend.startForTests();
        try {
            State.User me = backend.state.createUser("Me", "pw");
            UserInfoConfig.getInstance().id = me.id;
            signIn(me);
            String rid = Rooms.of(backend).open(me.id, "Me's room");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SocialRoomViewModel viewModel = RoomMember.enter(activity, rid, true, SocialLiveAudioRoomInfoFragment.newInstance(rid, true, true, false, null, -1));
            await(() -> viewModel.roomInfoLiveData().getValue() != null && LiveSocketManager.getInstance().connected);

            activity.findViewById(R.id.tv_notice).performClick();
            Dialog editor = ShadowDialog.getLatestDialog();
            ((EditText) editor.findViewById(R.id.etContent)).setText("Be kind");
            editor.findViewById(R.id.btnConfirm).performClick();
            await(() -> "Be kind".equals(viewModel.roomInfoLiveData().getValue().roomNotice));
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
            activity.findViewById(R.id.tv_notice).performClick();
            assertEquals("Be kind", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).getText().toString());
            viewModel.onRoomFinish();
        } finally {
            backend.stop();
        }
    }

    /** The tap debounce outlives a test: none of this test's taps is kept, nor another test's. */
    @Before
    @After
    public void forgetTaps() throws Exception {
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
