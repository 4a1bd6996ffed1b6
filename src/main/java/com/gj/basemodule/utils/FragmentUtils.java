package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adding fragments to a screen.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Puts the fragment into the container view. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Adds a fragment without a view (or with its own placement) under the tag. */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
}
