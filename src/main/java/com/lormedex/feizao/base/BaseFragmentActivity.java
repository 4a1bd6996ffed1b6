/*
 * Every screen's creation runs through here. It registers the screen in ActivityStack, points the
 * three self-reference fields at it, resolves and sets the layout, then calls the empty hooks in a
 * fixed order with finishing checks between stages. onDestroy takes the screen off the stack. The
 * three title helpers look up the same rlBack and tvTitle ids into different field pairs, so a
 * screen must read the pair its chosen helper fills.
 */
package com.lormedex.feizao.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.ActivityStack;

/**
 * Base of the app's screens. Screens override whichever hooks they need; every hook has an empty
 * default. onCreate sets the layout and then runs the hooks in this order, stopping as soon as a
 * hook has called finish():
 * <ol>
 * <li>layout: getLayoutRes(), or getLayoutId() when that gives 0;</li>
 * <li>views: initViews() (screens call initTitleBar / initSubviews / initTitle from it);</li>
 * <li>members: initExtra(Bundle), initMembers(), initMembersData(Bundle);</li>
 * <li>widgets: initWidgets();</li>
 * <li>listeners, after the widgets got their first state, so setting that state fires none:
 * setEventsListeners(), setListeners(), setupListeners(), initListeners(), initEvents();</li>
 * <li>data: initData(Bundle), initData();</li>
 * <li>onAfterInit().</li>
 * </ol>
 * Each screen is on ActivityStack from its creation to its destruction.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /** This screen, under the names the screens use. */
    protected Activity activity;
    protected Context activityContext;
    protected Activity mActivity;

    /** Set by a screen before super.onCreate when it did its own work ahead of creation. */
    protected boolean preCreateFlag;

    /** Title bar views found by initTitleBar(). */
    protected View titleBackLayout;
    protected TextView titleTextView;
    /** Title bar views found by initSubviews(). */
    protected View backView;
    protected TextView titleView;
    /** Title bar views found by initTitle(). */
    protected View backLayout;
    /**
     * These fields stay null unless initTitle is called, and they are also null when the layout
     * lacks the id.
     */
    protected TextView titleText;
    protected TextView rightText;
    protected View rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the window exists before setContentView.
        super.onCreate(savedInstanceState);
        // The screen is pushed before any hook runs, so it is on the stack even if a hook finishes
        // it at once; onDestroy removes it.
        ActivityStack.getInstance().push(this);
        activity = this;
        activityContext = this;
        mActivity = this;
        // When both layout hooks return 0, no content view is set and the screen must set its own,
        // for example in initViews.
        int layout = getLayoutRes();
        if (layout == 0) {
            layout = getLayoutId();
        }
        if (layout != 0) {
            setContentView(layout);
        }
        // A hook that calls finish() makes isFinishing() true, so every later stage is skipped.
        if (isFinishing()) return;
        initViews();
        if (isFinishing()) return;
        initExtra(savedInstanceState);
        if (isFinishing()) return;
        initMembers();
        if (isFinishing()) return;
        initMembersData(savedInstanceState);
        if (isFinishing()) return;
        initWidgets();
        if (isFinishing()) return;
        // All five listener hooks run as one block even if one of them finishes the screen; the
        // finishing check comes only after the block.
        setEventsListeners();
        setListeners();
        setupListeners();
        initListeners();
        initEvents();
        if (isFinishing()) return;
        // The Bundle variant runs before the no-argument one; a screen that overrides both gets
        // both.
        initData(savedInstanceState);
        if (isFinishing()) return;
        initData();
        if (isFinishing()) return;
        onAfterInit();
    }

    @Override
    protected void onDestroy() {
        // super runs first and removal second, so the stack holds the screen until the platform's
        // destruction work is done.
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    /** Finds the title bar (tvTitle, rlBack) as titleTextView / titleBackLayout, then initTitleText(). */
    protected void initTitleBar() {
        titleTextView = findViewById(R.id.tvTitle);
        titleBackLayout = findViewById(R.id.rlBack);
        // initTitleText is reached only through initTitleBar, after titleTextView is found, so an
        // override can set the title text.
        initTitleText();
    }

    protected void initTitleText() {
    }

    /** Finds the title bar (rlBack, tvTitle) as backView / titleView. */
    protected void initSubviews() {
        backView = findViewById(R.id.rlBack);
        titleView = findViewById(R.id.tvTitle);
    }

    protected void initToolbar() {
    }

    /** Finds the title bar (rlBack, tvTitle, tvRightText, rlRightText). */
    protected void initTitle() {
        // Unlike the other two helpers, this one also finds the right-hand text and its container.
        backLayout = findViewById(R.id.rlBack);
        titleText = findViewById(R.id.tvTitle);
        rightText = findViewById(R.id.tvRightText);
        rightLayout = findViewById(R.id.rlRightText);
    }

    protected void initExtra(Bundle savedInstanceState) {
    }

    protected void initMembers() {
    }

    protected void initMembersData(Bundle savedInstanceState) {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void setListeners() {
    }

    protected void setupListeners() {
    }

    protected void initListeners() {
    }

    protected void initEvents() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void onAfterInit() {
    }
}
