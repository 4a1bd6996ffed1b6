package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;

/**
 * The room info header: the view shows the room, the presenter keeps what the header acts on.
 */
public interface SocialLiveRoomInfoContract {

    interface View {
        void bindRoomInfo(SocialLiveRoomInfoBean bean);

        void updateStarVisibility();
    }

    interface Presenter {
        /** The room as last loaded or edited. */
        void onRoomInfo(SocialLiveRoomInfoBean bean);

        void destroy();
    }
}
