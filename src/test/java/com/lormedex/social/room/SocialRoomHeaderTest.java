package com.lormedex.social.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lormedex.social.room.SocialRoomChatTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioRoomInfoFragment;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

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
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;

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
            SocialRoomViewModel viewModel = new ViewModelProvider(activity, new SocialRoomViewModelFactory(rid, false, null)).get(SocialRoomViewModel.class);
            viewModel.initRoom();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SocialLiveAudioRoomInfoFragment.newInstance(rid, false, false, true, null, -1)).commitNow();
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
            BaseRequest login = new BaseRequest();
            login.url = ApiUrls.getUrl("/user/login") + "?uid=" + me.id + "&password=pw";
            ApiClient.getInstance().get(login).blockingFirst();
            String rid = Rooms.of(backend).open(me.id, "Me's room");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SocialRoomViewModel viewModel = new ViewModelProvider(activity, new SocialRoomViewModelFactory(rid, true, null)).get(SocialRoomViewModel.class);
            viewModel.initRoom();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SocialLiveAudioRoomInfoFragment.newInstance(rid, true, true, false, null, -1)).commitNow();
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
