package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adding fragments to a screen.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Puts the fragment into the container view; one the screen restored is already there. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (fragment.isAdded()) return;
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Adds a fragment without a view (or with its own placement) under the tag, unless it is there. */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        if (fragment.isAdded()) return;
        manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
}
