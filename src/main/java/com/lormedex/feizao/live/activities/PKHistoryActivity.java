/*
 * Hosts the PK history screen: it reads the times array and social-PK flag from the intent and
 * attaches a PKHistoryFragment, then wires a PKHistoryPresenter to it. The screen is launched for
 * a result, so a caller receives whatever the fragment sets.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.live.fragment.PKHistoryFragment;
import com.lormedex.feizao.live.presenter.PKHistoryPresenter;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * <p>
 * pk历史界面
 */
public class PKHistoryActivity extends BaseMvpActivity {
    private static final String EXTRA_TIMES = "EXTRA_TIMES";
    //PK历史记录的Fragment
    private PKHistoryFragment historyFragment;
    /**
     * The default {300} is always replaced in initFragment, and it becomes null when the extra is
     * missing, because getIntArrayExtra returns null then.
     */
    private int[] times = new int[]{300};
    private boolean isSocialPk;

    public static void start(Activity activity, int requestCode, int[] times, boolean isSocialPk) {
        Intent intent = new Intent(activity, PKHistoryActivity.class);
        intent.putExtra(EXTRA_TIMES, times);
        // This reuses PkAnchorListActivity's key, so both screens read the flag the same way.
        intent.putExtra(PkAnchorListActivity.EXTRA_IS_SOCIAL_PK, isSocialPk);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initFragment() {
        times = getIntent().getIntArrayExtra(EXTRA_TIMES);
        isSocialPk = getIntent().getBooleanExtra(PkAnchorListActivity.EXTRA_IS_SOCIAL_PK, false);
        // After recreation the existing fragment is reused, so a new one is only added on first
        // creation.
        historyFragment = (PKHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.container_pk_history);
        if (historyFragment == null) {
            historyFragment = PKHistoryFragment.newInstance(times, isSocialPk);
            FragmentUtils.addFragment(getSupportFragmentManager(), historyFragment, R.id.container_pk_history);
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter needs historyFragment, so initFragment must already have run.
        new PKHistoryPresenter(historyFragment, isSocialPk);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pk_history;
    }


}
