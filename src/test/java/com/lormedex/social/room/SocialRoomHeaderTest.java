package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The room screen's header shows the stand-in's room and the host edits its notice. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomHeaderTest {

    @Test
    public void headerShowsRoomNameAndId() throws Exception {
        Backend backend = Backend.startForTests();
        try {
            String rid = Rooms.of(backend).open(backend.state.createUser("Owner", "pw").id, "Owner's room");
            UserInfoConfig.getInstance().id = backend.state.createUser("Me", "pw").id;
            SocialRoomActivity screen = RoomMember.openScreen(rid);
            TextView name = screen.findViewById(R.id.tvRoomName);
            await(() -> "Owner's room".contentEquals(name.getText()));
            assertTrue(((TextView) screen.findViewById(R.id.tvRoomId)).getText().toString().contains(rid));
            screen.finish();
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
            SocialRoomActivity activity = RoomMember.openScreen(rid);
            SocialRoomViewModel viewModel = RoomMember.viewModel(activity);
            await(() -> viewModel.roomInfoLiveData().getValue() != null && LiveSocketManager.getInstance().connected);

            activity.findViewById(R.id.tv_notice).performClick();
            Dialog editor = ShadowDialog.getLatestDialog();
            ((EditText) editor.findViewById(R.id.etContent)).setText("Be kind");
            editor.findViewById(R.id.btnConfirm).performClick();
            await(() -> "Be kind".equals(viewModel.roomInfoLiveData().getValue().roomNotice));
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
            activity.findViewById(R.id.tv_notice).performClick();
            assertEquals("Be kind", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).getText().toString());
            activity.finish();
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
