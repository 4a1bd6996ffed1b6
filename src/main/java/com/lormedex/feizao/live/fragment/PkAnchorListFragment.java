/*
 * Lets a room owner pick another open room to invite to a PK. The presenter, given through
 * setPresenter before initData, loads the rooms and hands them to showAnchors. showAnchors keeps
 * the beans in anchors next to the text rows, so a tapped position maps back to its room id. A tap
 * asks the presenter to invite that room for starMid. onInvited, when called, closes the screen
 * with RESULT_OK.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.activities.PKHistoryActivity;
import com.lormedex.feizao.live.activities.PkAnchorListActivity;
import com.lormedex.feizao.live.manager.PkApi;
import com.lormedex.feizao.live.presenter.PkAnchorListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The open rooms the owner of room starMid can invite to a PK (those in a PK are marked); a tap
 * sends the invitation and closes the screen. The history entry opens the owner's past PKs.
 */
public class PkAnchorListFragment extends LiveListFragment {
    private PkAnchorListPresenter presenter;
    /**
     * Kept in the same order as the adapter's rows, so a row's position indexes its bean here.
     */
    private final List<PkApi.PkAnchorBean> anchors = new ArrayList<>();

    public static PkAnchorListFragment newInstance(String uid, String starMid, boolean isSocialPk) {
        PkAnchorListFragment fragment = new PkAnchorListFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("starMid", starMid);
        args.putBoolean("isSocialPk", isSocialPk);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPresenter(PkAnchorListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This layout must also hold lv_live_list and tv_live_list_empty for the base initSubviews,
     * plus tv_pk_history for initListeners.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pk_anchor_list;
    }

    @Override
    protected void initSubviews() {
        // The base call must come first, because it sets list, which the next line uses.
        super.initSubviews();
        list.setOnItemClickListener((parent, view, position, id) ->
                presenter.invite(requireArguments().getString("starMid"), anchors.get(position).rid));
    }

    @Override
    protected void initListeners() {
        // Passes on the isSocialPk argument given to newInstance, together with the list screen's
        // RESULT_CODE_FINISH.
        rootView.findViewById(R.id.tv_pk_history).setOnClickListener(v ->
                PKHistoryActivity.start(requireActivity(), PkAnchorListActivity.RESULT_CODE_FINISH,
                        new int[]{300}, requireArguments().getBoolean("isSocialPk")));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadAnchors();
    }

    public void showAnchors(List<PkApi.PkAnchorBean> list) {
        // Both lists are cleared and refilled together so positions stay aligned. Rooms already in
        // a PK still get a row, marked through pk_anchor_in_pk, and can still be tapped.
        anchors.clear();
        anchors.addAll(list);
        adapter.clear();
        for (PkApi.PkAnchorBean anchor : list) {
            adapter.add(anchor.inPk ? getString(R.string.pk_anchor_in_pk, anchor.nickname) : anchor.nickname);
        }
    }

    public void onInvited() {
        Toast.makeText(requireContext(), R.string.pk_invite_sent, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the screen that opened this one that an invitation went out.
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
