/*
 * Supplies a view pager with one fragment page and one tab title for each bean in the list.
 * Position i returns the fragment and title stored in the i-th bean, so the list order is the page
 * order.
 */
package com.BellaVo.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.BellaVo.Beans.PagerBeanClass;

import java.util.List;

public class AllPagerAdapter extends FragmentPagerAdapter {
    List<PagerBeanClass> list;

    public AllPagerAdapter(FragmentManager fm, List<PagerBeanClass> list) {
        super(fm);
        this.list=list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position).getFrgObj();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTitle();
    }
}
