package com.lormedex.social.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The "more" menu of a listener: share (-1), messages (0), effects on/off (1). */
public class SocialLiveUserMenuDialog extends SocialLiveMenuDialog {

    public static SocialLiveUserMenuDialog newInstance(int unreadCount, boolean isEffectOpen, boolean isRoomPlaying) {
        SocialLiveUserMenuDialog dialog = new SocialLiveUserMenuDialog();
        Bundle args = new Bundle();
        args.putInt("unreadCount", unreadCount);
        args.putBoolean("isEffectOpen", isEffectOpen);
        args.putBoolean("isRoomPlaying", isRoomPlaying);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List<Object[]> items() {
        Bundle args = requireArguments();
        List<Object[]> items = new ArrayList<>();
        items.add(new Object[]{-1, "分享"});
        items.add(new Object[]{0, messages(args.getInt("unreadCount"))});
        items.add(new Object[]{1, args.getBoolean("isEffectOpen") ? "关闭特效" : "打开特效"});
        return items;
    }
}
