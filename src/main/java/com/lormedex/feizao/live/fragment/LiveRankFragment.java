/*
 * Shows one ranking tab of a room. newInstance stores the room id and rank type as arguments.
 * initData reads them back, asks PkApi for the ranking and turns each returned sender into one
 * numbered row. Ranks come from list order, so the server's order decides them.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.manager.PkApi;

import java.util.List;

/**
 * One tab of a room's ranking (day, week, all or fans): the senders by coins, highest first.
 */
public class LiveRankFragment extends LiveListFragment {

    /**
     * Both values must be set here because initData reads them through requireArguments, which
     * throws on a fragment built without arguments.
     */
    public static LiveRankFragment newInstance(String rid, String rankType) {
        LiveRankFragment fragment = new LiveRankFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("rankType", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PkApi.getInstance().getLiveRank(requireArguments().getString("rid"), requireArguments().getString("rankType"))
                .subscribe(new ApiObserver<List<PkApi.RankBean>>() {
                    @Override
                    public void onSuccess(List<PkApi.RankBean> list) {
                        // The answer can arrive after the view is gone or the fragment is
                        // detached, when getString would throw. In that case the result is
                        // dropped.
                        if (adapter == null || !isAdded()) {
                            return;
                        }
                        adapter.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Ranks start at 1: element i = 0 becomes rank 1, so a list of three
                            // gives rows 1, 2 and 3 in list order.
                            adapter.add(getString(R.string.live_rank_row, i + 1, list.get(i).nickname, list.get(i).coin));
                        }
                    }
                });
    }
}
