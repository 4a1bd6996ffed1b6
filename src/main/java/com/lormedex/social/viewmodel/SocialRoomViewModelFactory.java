/*
 * Every view model this factory makes gets the room id, owner flag and lastRoomId given to the
 * constructor.
 */
package com.lormedex.social.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the room's view model for one room id.
 */
public class SocialRoomViewModelFactory implements ViewModelProvider.Factory {
    private final String roomId;
    private final boolean isOwner;
    private final String lastRoomId;

    public SocialRoomViewModelFactory(String roomId, boolean isOwner, String lastRoomId) {
        this.roomId = roomId;
        this.isOwner = isOwner;
        this.lastRoomId = lastRoomId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is ignored and the cast is unchecked, so callers must ask for
        // SocialRoomViewModel or a supertype of it.
        return (T) new SocialRoomViewModel(roomId, isOwner, lastRoomId);
    }
}
