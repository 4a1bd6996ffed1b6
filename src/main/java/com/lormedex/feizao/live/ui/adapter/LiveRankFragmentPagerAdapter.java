/*
 * Pager adapter driven by a list of string maps. setData swaps the list and notifies, getCount and
 * getPageTitle read it, and getItem builds a rank fragment from a map's rid and rankType.
 */
package com.lormedex.feizao.live.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.feizao.live.fragment.LiveRankFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ranking tabs: one LiveRankFragment per {rid, rankTypeName, rankType} map, titled rankTypeName.
 */
public class LiveRankFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Map<String, String>> tabs = new ArrayList<>();

    public LiveRankFragmentPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; pages kept off-screen stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setData(List<Map<String, String>> tabs) {
        // Keeps the caller's list itself, not a copy. The list must not be null, since getCount
        // calls size on it.
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Map<String, String> tab = tabs.get(position);
        return LiveRankFragment.newInstance(tab.get("rid"), tab.get("rankType"));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).get("rankTypeName");
    }
}
