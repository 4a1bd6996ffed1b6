package com.lormedex.social.ui;

import androidx.lifecycle.ViewModelProvider;

import com.lormedex.social.viewmodel.SocialRoomViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of the room's owner and guests: link mic (-2), share (-1), messages (0); for the
 * room's owner also admins (1), lock (2) / unlock (3), close the room (4); effects (5).
 */
public class SocialLiveAudioMenuDialog extends SocialLiveMenuDialog {

    public static SocialLiveAudioMenuDialog newInstance(boolean isOwner, boolean isRoomPlaying, int unreadCount) {
        return withArguments(new SocialLiveAudioMenuDialog(), unreadCount, isRoomPlaying, "isOwner", isOwner);
    }

    @Override
    protected List<Object[]> items() {
        List<Object[]> items = new ArrayList<>();
        items.add(new Object[]{-2, "连麦"});
        addShareAndMessages(items);
        // The owner's items show only to the room's owner (the anchors' menu is opened with isOwner true).
        if (requireArguments().getBoolean("isOwner")
                && new ViewModelProvider(requireActivity()).get(SocialRoomViewModel.class).isHost()) {
            items.add(new Object[]{1, "房管"});
            items.add(new Object[]{2, "锁定房间"});
            items.add(new Object[]{3, "解锁房间"});
            items.add(new Object[]{4, "关闭房间"});
        }
        items.add(new Object[]{5, "特效"});
        return items;
    }
}
