/*
 * Gives a live room's control layer default hooks for subclasses to override. clearData does
 * nothing, and canGoBack always lets the back key through.
 */
package com.lormedex.social.fragment;

import androidx.fragment.app.Fragment;

/**
 * Control layer of a live room, laid over the video layer. The room asks it whether the back key
 * may close the room and tells it to drop its data when the room finishes.
 */
public class LiveBaseLayerFragment extends Fragment {

    /** Drops what the layer holds for the room. */
    public void clearData() {
    }

    /** False while the layer uses the back key itself (e.g. to close a panel). */
    public boolean canGoBack() {
        return true;
    }
}
