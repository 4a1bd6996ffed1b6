/*
 * Shows a room's ranking lists as tabs over a ViewPager. start passes the room id and a flag, and
 * initData builds one map per tab holding the room id, the tab title and the rank type. The
 * adapter is created empty in initViews and only gets its data in initData, so initViews must run
 * first.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.ui.adapter.LiveRankFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRankActivity extends BaseFragmentActivity {
    public static final String EXTRA_COST_RANK = "EXTRA_COST_RANK";
    private TabLayout tabLayout;

    private ViewPager viewPager;

    private LiveRankFragmentPagerAdapter pagerAdapter;


    private List<Map<String, String>> rankTabs = new ArrayList<>();

    private String roomId;

    public static final String RANK_TYPE_DAY = "day",
            RANK_TYPE_WEEK = "week",
            RANK_TYPE_ALL = "all",
            RANK_TYPE_FANS = "fans";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    protected void initListeners() {
    }


    @Override
    public void initViews() {
        // initSubviews also sets up the toolbar through initToolbar, so the back button and title
        // are ready before the pager.
        initSubviews();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        pagerAdapter = new LiveRankFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so they appear once
        // setData supplies the data.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Without extras no tabs are added and the pager stays empty, though the indicator padding
        // and tab listener are still set.
        if (bundle != null) {
            roomId = bundle.getString("rid");
            // A missing flag defaults to 1, which shows the total ranking tab.
            int openCostRank = bundle.getInt(EXTRA_COST_RANK, 1);

            Map<String, String> dayMap = new HashMap<>();
            dayMap.put("rid", roomId);
            dayMap.put("rankTypeName", getResources().getString(R.string.rank_dayP));
            dayMap.put("rankType", RANK_TYPE_DAY);

            Map<String, String> weekMap = new HashMap<>();
            weekMap.put("rid", roomId);
            weekMap.put("rankTypeName", getResources().getString(R.string.rank_weekP));
            weekMap.put("rankType", RANK_TYPE_WEEK);

            Map<String, String> totalMap = new HashMap<>();
            totalMap.put("rid", roomId);
            totalMap.put("rankTypeName", getResources().getString(R.string.rank_totalP));
            totalMap.put("rankType", RANK_TYPE_ALL);

            Map<String, String> fansMap = new HashMap<>();
            fansMap.put("rid", roomId);
            fansMap.put("rankTypeName", getResources().getString(R.string.rank_fansP));
            fansMap.put("rankType", RANK_TYPE_FANS);
            // The tab order is day, week, then total only when openCostRank is 1, then fans. For
            // example, openCostRank 0 gives three tabs: day, week and fans.
            rankTabs.add(dayMap);
            rankTabs.add(weekMap);
            if (openCostRank == 1) {
                rankTabs.add(totalMap);
            }
            rankTabs.add(fansMap);
            pagerAdapter.setData(rankTabs);
        }
        Utils.setTabLayoutIndicatorPadding(tabLayout, 20, 20);
        // A tap jumps straight to the page with no smooth-scroll animation, overriding the
        // animated switch that setupWithViewPager installs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initSubviews() {
        super.initSubviews();
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        // backView and titleView come from the base activity. Back runs the normal onBackPressed.
        backView.setOnClickListener(new BackClickListener());
        titleView.setText(getString(R.string.live_pao_rank));
    }

    /**
     * openRank becomes EXTRA_COST_RANK: 1 shows the total tab, and any other value hides it.
     */
    public static void start(Context context, int openRank, String rid) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra(EXTRA_COST_RANK, openRank);
        context.startActivity(intent);
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

}
