/*
 * Declares the base room info header. The view binds a room bean and opens the notice editor. The
 * presenter is fed each bean the view binds, receives the edited notice and is released through
 * destroy.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;

/**
 * The room info header: the view shows the room, the presenter keeps what the header acts on.
 */
public interface SocialLiveRoomInfoContract {

    interface View {
        void bindRoomInfo(SocialLiveRoomInfoBean bean);

        void updateStarVisibility();

        /** The host's notice editor, prefilled; its save goes to {@link Presenter#saveNotice}. */
        void showNoticeEditor(String notice);
    }

    interface Presenter {
        /** The room as last loaded or edited. */
        void onRoomInfo(SocialLiveRoomInfoBean bean);

        void saveNotice(String notice);

        void destroy();
    }
}
