package com.lormedex.social.ui;

import java.util.ArrayList;
import java.util.List;

/** The "more" menu of a listener: share (-1), messages (0), effects on/off (1). */
public class SocialLiveUserMenuDialog extends SocialLiveMenuDialog {

    public static SocialLiveUserMenuDialog newInstance(int unreadCount, boolean isEffectOpen, boolean isRoomPlaying) {
        return withArguments(new SocialLiveUserMenuDialog(), unreadCount, isRoomPlaying, "isEffectOpen", isEffectOpen);
    }

    @Override
    protected List<Object[]> items() {
        List<Object[]> items = new ArrayList<>();
        addShareAndMessages(items);
        items.add(new Object[]{1, requireArguments().getBoolean("isEffectOpen") ? "关闭特效" : "打开特效"});
        return items;
    }
}
