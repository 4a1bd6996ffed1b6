/*
 * Template fragment for screens paired with a presenter: subclasses override getLayoutId and the
 * empty init hooks. onViewCreated calls initSubviews, initListeners and initData in that order.
 * initToolbar is never called from this class.
 */
package com.gj.basemodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * View side of a presenter pair: inflates getLayoutId() (no view when it is 0), then runs
 * initSubviews, initListeners and initData once the view exists.
 */
public abstract class BaseMvpFragment extends Fragment {

    protected View rootView;

    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        // With layout 0 the fragment returns no view. The platform then never calls onViewCreated,
        // so none of the init hooks run.
        rootView = layout == 0 ? null : inflater.inflate(layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSubviews();
        initListeners();
        initData(savedInstanceState);
    }

    protected void initSubviews() {
    }

    protected void initToolbar() {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }
}
