/*
 * Hosts the PK anchor list: it attaches a PkAnchorListFragment built from the current user id, the
 * target mid and the social-PK flag, then wires a presenter to it. Callers start it for a result
 * with REQUEST_CODE. It closes itself when a child screen, started with request code
 * RESULT_CODE_FINISH, returns RESULT_OK.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.live.presenter.PkAnchorListPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;

public class PkAnchorListActivity extends BaseMvpActivity {
    public static final String EXTAR_MID = "EXTAR_MID";
    public static final String EXTRA_IS_SOCIAL_PK = "EXTRA_IS_SOCIAL_PK";
    private PkAnchorListFragment anchorListFragment;
    /**
     * start always uses this request code, so callers match it in their own onActivityResult.
     */
    public static final int REQUEST_CODE = 999;
    //PK主播列表界面的finishFlag
    public static final int RESULT_CODE_FINISH = 16;
    private boolean isSocialPk;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        // A fragment restored after recreation is reused, and the intent extras are read again
        // either way.
        anchorListFragment = (PkAnchorListFragment) getSupportFragmentManager().findFragmentById(R.id.container_pkanchorlist);
        String starMid = getIntent().getStringExtra(EXTAR_MID);
        isSocialPk = getIntent().getBooleanExtra(EXTRA_IS_SOCIAL_PK, false);
        if (anchorListFragment == null) {
            // The current user's id comes from the cached UserInfoConfig.
            anchorListFragment = PkAnchorListFragment.newInstance(UserInfoConfig.getInstance().id, starMid, isSocialPk);
            FragmentUtils.addFragment(getSupportFragmentManager(), anchorListFragment, R.id.container_pkanchorlist);
        }
    }

    @Override
    protected void initPresenter() {
        // This relies on initFragment having set anchorListFragment before the presenter is built.
        new PkAnchorListPresenter(anchorListFragment, isSocialPk);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pkanchorlist;

    }

    public static void start(Activity activity, String starMid) {
        // This overload treats the list as a normal, non-social PK.
        start(activity, starMid, false);
    }

    public static void start(Activity activity, String starMid, boolean isSocialPk) {
        Intent intent = new Intent(activity, PkAnchorListActivity.class);
        intent.putExtra(EXTAR_MID, starMid);
        intent.putExtra(EXTRA_IS_SOCIAL_PK, isSocialPk);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果及时跳转,则finish掉该界面
        if(requestCode == RESULT_CODE_FINISH && resultCode == RESULT_OK){
            finish();
        }
    }
}
