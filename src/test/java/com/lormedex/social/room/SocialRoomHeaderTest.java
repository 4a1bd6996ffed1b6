package com.lormedex.social.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioRoomInfoFragment;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Rooms;

/** The room header shows the stand-in's room and follows name changes posted for the room. */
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
}
