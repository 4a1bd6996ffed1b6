/*
 * Declares the listeners' seat group. The presenter receives seat taps and seat joins. The view's
 * methods are its replies: opening the anchors' screen, the action sheet or the microphone
 * request, toasts, and room events such as session end, PK start and user list changes.
 */
package com.lormedex.social.contract;

/**
 * The listeners' seat group of a voice room: seats tapped, a seat joined.
 */
public interface SocialLiveAudioUserGroupContract {

    interface View {
        /** Goes to the anchors' screen of the room, on the given seat. */
        void openAnchors(int seat);

        /** Offers a listener the choices for an empty seat (join it, lock it). */
        void showUserActionSheet(int seat);

        /** Asks for the microphone before the seat is joined. */
        void requestRecordPermission(int seat);

        void showToast(int resId);

        void onSessionEnd();

        void onPkStart();

        void onUserListUpdated();
    }

    interface Presenter {
        void onSeatClick(int seat);

        void joinSeat(int seat);
    }
}
