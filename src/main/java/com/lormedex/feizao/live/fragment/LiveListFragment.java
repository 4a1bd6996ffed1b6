/*
 * Base for screens that show one column of plain strings. initSubviews reads the list and its
 * empty view from rootView, then attaches an adapter that starts empty. Subclasses fill adapter
 * only after initSubviews has run. An override of getLayoutId must keep both ids.
 */
package com.lormedex.feizao.live.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.lormedex.feizao.R;

import java.util.ArrayList;

/**
 * A screen of text rows: the list lv_live_list (tv_live_list_empty when it has none) of
 * fragment_live_list, or of a layout that includes it.
 */
public abstract class LiveListFragment extends BaseMvpFragment {
    protected ListView list;
    protected ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    protected void initSubviews() {
        list = rootView.findViewById(R.id.lv_live_list);
        list.setEmptyView(rootView.findViewById(R.id.tv_live_list_empty));
        // The adapter gets its own empty ArrayList, so subclasses refill it with clear and add
        // rather than replacing it. Each row is one string in the platform's one-line item layout.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
    }
}
