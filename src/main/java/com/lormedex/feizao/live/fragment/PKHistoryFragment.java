package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.manager.PkApi;
import com.lormedex.feizao.live.presenter.PKHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's past PKs: opponent, both scores and the result, newest first.
 */
public class PKHistoryFragment extends BaseMvpFragment {
    private PKHistoryPresenter presenter;
    private ArrayAdapter<String> adapter;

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
    protected int getLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    protected void initSubviews() {
        ListView list = rootView.findViewById(R.id.lv_live_list);
        list.setEmptyView(rootView.findViewById(R.id.tv_live_list_empty));
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadHistory();
    }

    public void showHistory(List<PkApi.PkHistoryBean> history) {
        adapter.clear();
        for (PkApi.PkHistoryBean pk : history) {
            int result = pk.result > 0 ? R.string.pk_result_win : pk.result < 0 ? R.string.pk_result_fail : R.string.pk_result_draw;
            adapter.add(getString(R.string.pk_history_row, pk.enemyName, pk.score, pk.enemyScore, getString(result)));
        }
    }
}
