/*
 * Presenter pairing a PkAnchorListFragment with PkApi. The constructor registers itself on the
 * view, loadAnchors fills the list, and invite reports back through onInvited once the backend
 * accepts.
 */
package com.lormedex.feizao.live.presenter;

import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.live.manager.PkApi;

import java.util.List;

import tv.guojiang.core.network.response.ApiResponse;

/**
 * Loads the rooms the owner can invite to a PK and sends the invitation.
 */
public class PkAnchorListPresenter {
    private final PkAnchorListFragment view;
    private final boolean isSocialPk;

    public PkAnchorListPresenter(PkAnchorListFragment view, boolean isSocialPk) {
        this.view = view;
        this.isSocialPk = isSocialPk;
        view.setPresenter(this);
    }

    public void loadAnchors() {
        PkApi.getInstance().getPkAnchors().subscribe(new ApiObserver<List<PkApi.PkAnchorBean>>() {
            @Override
            public void onSuccess(List<PkApi.PkAnchorBean> list) {
                view.showAnchors(list);
            }
        });
    }

    /**
     * rid is the inviting room and enemyRid the invited one. Only a successful answer calls
     * onInvited, so on failure the view hears nothing from this method.
     */
    public void invite(String rid, String enemyRid) {
        PkApi.getInstance().invitePk(rid, enemyRid).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                view.onInvited();
            }
        });
    }
}
