// Stand-in for the project's Rong IM wrapper (com.gj.rong): the total unread IM message count. With no IM
// server connected no message arrives, so the count starts at 0; the IM side posts new counts.
package com.gj.rong.utils;

import androidx.lifecycle.MutableLiveData;

public class IMUnreadLiveData extends MutableLiveData<Integer> {

    private static final IMUnreadLiveData INSTANCE = new IMUnreadLiveData();

    private IMUnreadLiveData() {
        super(0);
    }

    public static IMUnreadLiveData getInstance() {
        return INSTANCE;
    }
}
