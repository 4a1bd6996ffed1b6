/*
 * Presenter that fetches PK history through PkApi and hands the list to the fragment. The
 * constructor links the two, and loadHistory can be called again to refresh.
 */
package com.lormedex.feizao.live.presenter;

import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.fragment.PKHistoryFragment;
import com.lormedex.feizao.live.manager.PkApi;

import java.util.List;

/**
 * Loads the owner's PK history into the history fragment.
 */
public class PKHistoryPresenter {
    private final PKHistoryFragment view;
    private final boolean isSocialPk;

    public PKHistoryPresenter(PKHistoryFragment view, boolean isSocialPk) {
        this.view = view;
        this.isSocialPk = isSocialPk;
        view.setPresenter(this);
    }

    public void loadHistory() {
        PkApi.getInstance().getPkHistory().subscribe(new ApiObserver<List<PkApi.PkHistoryBean>>() {
            @Override
            public void onSuccess(List<PkApi.PkHistoryBean> list) {
                // Only success reaches the view; a failed call falls to ApiObserver's own error
                // handling.
                view.showHistory(list);
            }
        });
    }
}
