/*
 * Serves a one-page pager whose only page is a GGInstBriefBaseFragment built in the constructor
 * and given the activity handler. setBean forwards to that fragment, so it must be called before
 * the fragment's activity is created. The one-argument constructor passes a null handler.
 */
package com.evlerio.common.scene.fragment.gadget;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evlerio.common.data.bean.gadget.GGInstBriefBean;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.fragment.common.CMStepPagerAdapter;

import java.util.ArrayList;

public class GGInstBriefPagerAdapter extends CMStepPagerAdapter {

	private ArrayList<CMStepFragment> mFragments;

	private GGInstBriefBaseFragment mBaseFragment;

	public GGInstBriefPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}

	public GGInstBriefPagerAdapter(FragmentManager fm,
			Handler activityHandler) {
		super(fm);

		mFragments = new ArrayList<CMStepFragment>();

		mBaseFragment = new GGInstBriefBaseFragment();
		mBaseFragment.setActivityHandler(activityHandler);

		mFragments.add(mBaseFragment);
	}

	public void setBean(GGInstBriefBean bean) {
		mBaseFragment.setBean(bean);
	}

	@Override
	public int getCount() {
		// The list is created in the constructor with one element, so this returns 1.
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Every call returns the same fragment instance rather than a new one.
		return mFragments != null ? mFragments.get(position) : null;
	}

}
