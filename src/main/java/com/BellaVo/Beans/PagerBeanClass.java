package com.BellaVo.Beans;

import androidx.fragment.app.Fragment;

// one page of AllPagerAdapter: its fragment and tab title
public class PagerBeanClass {
    private Fragment frgObj;
    private String title;

    public PagerBeanClass(Fragment frgObj, String title) {
        this.frgObj = frgObj;
        this.title = title;
    }

    public Fragment getFrgObj() {
        return frgObj;
    }

    public String getTitle() {
        return title;
    }
}
