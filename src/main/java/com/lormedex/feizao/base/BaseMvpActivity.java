/*
 * Uses the base class's widgets stage, so the fragment and its presenter exist before the listener
 * and data hooks run. A subclass that overrides initWidgets must call super.
 */
package com.lormedex.feizao.base;

/**
 * Screen whose content is a fragment (the view) driven by a presenter: after the layout is set,
 * initFragment() adds or finds the fragment and then initPresenter() binds a presenter to it.
 */
public abstract class BaseMvpActivity extends BaseFragmentActivity {

    protected abstract void initFragment();

    protected abstract void initPresenter();

    @Override
    protected void initWidgets() {
        initFragment();
        initPresenter();
    }
}
