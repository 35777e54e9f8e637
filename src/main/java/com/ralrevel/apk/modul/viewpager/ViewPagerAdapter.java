/*
 * Keeps fragments and their tab titles in two parallel lists that addFragment always appends to
 * together, so index i in each refers to the same page. The pager reads its count, pages and
 * titles from these lists.
 */
package com.ralrevel.apk.modul.viewpager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the fragments in the order they were added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    final ArrayList<Fragment> fragments = new ArrayList<>();
    final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title, Bundle args) {
        // The arguments are set before the fragment reaches the pager, which is when setArguments
        // is allowed.
        fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
