/*
 * Supplies an empty FrameLayout as the room's floating layer; the fragment itself never adds
 * anything to it. newInstance creates it with no arguments.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The room's floating layer (containerFloating), above the room's other views; it holds no
 * entries of its own.
 */
public class SocialRoomFloatingFragment extends Fragment {

    public static SocialRoomFloatingFragment newInstance() {
        return new SocialRoomFloatingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
