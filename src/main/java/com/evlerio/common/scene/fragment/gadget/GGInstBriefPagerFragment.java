/*
 * Identical to GGInstBriefPagerAdapter: a pager with one GGInstBriefBaseFragment page that gets
 * the activity handler (null from the one-argument constructor). setBean reaches that fragment and
 * must run before its activity is created.
 */
package com.evlerio.common.scene.fragment.gadget;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evlerio.common.data.bean.gadget.GGInstBriefBean;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.fragment.common.CMStepPagerAdapter;

import java.util.ArrayList;

public class GGInstBriefPagerFragment extends CMStepPagerAdapter {

	private ArrayList<CMStepFragment> mFragments;

	private GGInstBriefBaseFragment mBaseFragment;

	public GGInstBriefPagerFragment(FragmentManager fm) {
		this(fm, null);
	}

	public GGInstBriefPagerFragment(FragmentManager fm,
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
		// Always 1, because the constructor fills the list with exactly one fragment.
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the one prebuilt fragment; positions other than 0 throw from ArrayList.get.
		return mFragments != null ? mFragments.get(position) : null;
	}

}
