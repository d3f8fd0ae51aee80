package com.evlerio.common.scene.fragment.common;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the pager adapters whose pages are CMStepFragments. Subclasses give getCount and getItem.
 */
public abstract class CMStepPagerAdapter extends FragmentPagerAdapter {

    public CMStepPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
