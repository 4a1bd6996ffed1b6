package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.manager.PkApi;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a room's ranking (day, week, all or fans): the senders by coins, highest first.
 */
public class LiveRankFragment extends BaseMvpFragment {
    private ArrayAdapter<String> adapter;

    public static LiveRankFragment newInstance(String rid, String rankType) {
        LiveRankFragment fragment = new LiveRankFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("rankType", rankType);
        fragment.setArguments(args);
        return fragment;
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
        PkApi.getInstance().getLiveRank(requireArguments().getString("rid"), requireArguments().getString("rankType"))
                .subscribe(new ApiObserver<List<PkApi.RankBean>>() {
                    @Override
                    public void onSuccess(List<PkApi.RankBean> list) {
                        if (adapter == null || !isAdded()) {
                            return;
                        }
                        adapter.clear();
                        for (int i = 0; i < list.size(); i++) {
                            adapter.add(getString(R.string.live_rank_row, i + 1, list.get(i).nickname, list.get(i).coin));
                        }
                    }
                });
    }
}
