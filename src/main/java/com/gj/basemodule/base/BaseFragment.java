/*
 * Template fragment: subclasses give a layout id and override empty hooks, which onViewCreated
 * calls in a fixed order each time the view is rebuilt. The shown flag lives on the fragment, not
 * on the view. onFirstShow therefore runs once per instance, even if the view is destroyed and
 * created again.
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
 * Fragment inflating getLayoutId() into rootView, then running initArguments, initViews and
 * bindListeners; onFirstShow() runs the first time the fragment is resumed.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private boolean shown;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is null when the fragment was created without a bundle, so overrides must
        // accept null.
        initArguments(getArguments());
        initViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            onFirstShow();
        }
    }

    protected void initArguments(Bundle arguments) {
    }

    protected void initViews() {
    }

    protected void bindListeners() {
    }

    protected void onFirstShow() {
    }
}
