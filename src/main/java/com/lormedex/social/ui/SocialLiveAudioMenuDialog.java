package com.lormedex.social.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of the room's owner and guests: link mic (-2), share (-1), messages (0); for the
 * owner also admins (1), lock (2) / unlock (3), close the room (4); effects (5).
 */
public class SocialLiveAudioMenuDialog extends SocialLiveMenuDialog {

    public static SocialLiveAudioMenuDialog newInstance(boolean isOwner, boolean isRoomPlaying, int unreadCount) {
        SocialLiveAudioMenuDialog dialog = new SocialLiveAudioMenuDialog();
        Bundle args = new Bundle();
        args.putBoolean("isOwner", isOwner);
        args.putBoolean("isRoomPlaying", isRoomPlaying);
        args.putInt("unreadCount", unreadCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List<Object[]> items() {
        Bundle args = requireArguments();
        List<Object[]> items = new ArrayList<>();
        items.add(new Object[]{-2, "连麦"});
        items.add(new Object[]{-1, "分享"});
        items.add(new Object[]{0, messages(args.getInt("unreadCount"))});
        if (args.getBoolean("isOwner")) {
            items.add(new Object[]{1, "房管"});
            items.add(new Object[]{2, "锁定房间"});
            items.add(new Object[]{3, "解锁房间"});
            items.add(new Object[]{4, "关闭房间"});
        }
        items.add(new Object[]{5, "特效"});
        return items;
    }
}
