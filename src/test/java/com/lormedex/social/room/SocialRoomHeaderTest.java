package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.SocialRoomSimpleBean;
import com.lormedex.feizao.user.api.UserApi;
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

import java.util.concurrent.atomic.AtomicReference;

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
            // the timer's background leaves the notice button its room in the row
            assertTrue(screen.findViewById(R.id.tv_notice).getWidth() > 0);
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

    @Test
    public void newOwnerPicksTheTimerFromItsPresetAndTheCountdownStarts() throws Exception {
        Backend backend = Backend.startForTests();
        try {
            State.User me = backend.state.createUser("Me", "pw");
            signIn(me);
            AtomicReference<UserInfoConfig> info = new AtomicReference<>();
            UserApi.getInstance().getUserInfoConfig().subscribe(info::set);
            await(info);
            SocialRoomActivity activity = RoomMember.openScreen(Rooms.of(backend).open(me.id, "Me's room"));
            await(() -> RoomMember.viewModel(activity).roomInfoLiveData().getValue() != null);

            activity.findViewById(R.id.v_time_background).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            RadioButton preset = picker.findViewById(3);
            assertTrue("15".contentEquals(preset.getText()) && preset.isChecked());
            ((ViewGroup) preset.getParent().getParent()).getChildAt(1).performClick();
            assertEquals("15:00", ((TextView) activity.findViewById(R.id.tv_time_state)).getText().toString());
            activity.finish();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void giftsReceivedInTheRoomAreItsStarFigure() throws Exception {
        Backend backend = Backend.startForTests();
        try {
            State.User me = backend.state.createUser("Me", "pw");
            UserInfoConfig.getInstance().id = me.id;
            signIn(me);
            String rid = Rooms.of(backend).open(me.id, "Me's room");
            State.Gift gift = new State.Gift();
            gift.rid = rid;
            gift.coin = 1000;
            backend.state.gifts.add(gift);
            SocialRoomActivity activity = RoomMember.openScreen(rid);
            TextView star = activity.findViewById(R.id.tv_star_value);
            await(() -> "1000".contentEquals(star.getText()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_star_info).getVisibility());
            activity.findViewById(R.id.llRoomInfo).performClick();
            SocialRoomSimpleBean detail = shadowOf(activity).getNextStartedActivity().getParcelableExtra("room");
            assertEquals("1000", detail.getRoomStar());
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
