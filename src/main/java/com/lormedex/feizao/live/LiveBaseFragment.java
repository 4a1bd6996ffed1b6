/*
 * An MVP fragment base whose layout id is zero and whose view, listener, toolbar and data hooks
 * all do nothing, so subclasses override only what they need.
 */
package com.lormedex.feizao.live;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMvpFragment;

public class LiveBaseFragment extends BaseMvpFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initSubviews() {

    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
