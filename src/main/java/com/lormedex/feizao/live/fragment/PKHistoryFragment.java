/*
 * Lists the owner's finished PKs, one text row each. The presenter is injected through
 * setPresenter and must be set before initData runs, because initData only asks it to load. The
 * presenter hands the list back through showHistory, which rebuilds the rows.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.manager.PkApi;
import com.lormedex.feizao.live.presenter.PKHistoryPresenter;

import java.util.List;

/**
 * The owner's past PKs: opponent, both scores and the result, newest first.
 */
public class PKHistoryFragment extends LiveListFragment {
    private PKHistoryPresenter presenter;

    public static PKHistoryFragment newInstance(int[] times, boolean isSocialPk) {
        PKHistoryFragment fragment = new PKHistoryFragment();
        Bundle args = new Bundle();
        args.putIntArray("times", times);
        args.putBoolean("isSocialPk", isSocialPk);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPresenter(PKHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadHistory();
    }

    /**
     * Replaces every row, so a second call shows only the new list. adapter must already exist, so
     * call this only after initSubviews.
     */
    public void showHistory(List<PkApi.PkHistoryBean> history) {
        adapter.clear();
        for (PkApi.PkHistoryBean pk : history) {
            // Only the sign of result counts: a positive value picks win, a negative one fail and
            // 0 draw. For example, 2 would also read as a win.
            int result = pk.result > 0 ? R.string.pk_result_win : pk.result < 0 ? R.string.pk_result_fail : R.string.pk_result_draw;
            adapter.add(getString(R.string.pk_history_row, pk.enemyName, pk.score, pk.enemyScore, getString(result)));
        }
    }
}
