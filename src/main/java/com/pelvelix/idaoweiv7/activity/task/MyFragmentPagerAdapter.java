/*
 * Feeds a ViewPager from a list of fragments that can be replaced while it runs. setFragments
 * removes the old fragments from the FragmentManager and waits for that removal to finish. It then
 * stores the new list and notifies the pager. Because getItemPosition always reports
 * POSITION_NONE, the notification makes the pager drop every page and ask getItem for fresh ones.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }
    /**
     * Leaves the list null, so setFragments must run before the pager asks for getCount or
     * getItem.
     */
    public MyFragmentPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    /**
     * FragmentPagerAdapter otherwise keeps pages it has already built; POSITION_NONE forces every
     * page to be rebuilt after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {

        return PagerAdapter.POSITION_NONE;
    }

    //更新adapter里的fragment
    public void setFragments(ArrayList<Fragment> fragments, FragmentManager fragmentManager){
        // The base adapter reuses fragments it finds by tag in the manager, so old ones are
        // removed first. executePendingTransactions finishes that removal before the pager
        // rebuilds its pages.
        if(this.fragments != null){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for(Fragment f:this.fragments){
                ft.remove(f);
            }

            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
