/*
 * Supplies the three pages of a game's brief screen in a fixed order: base details at position 0,
 * distribution at 1 and rivals at 2. The constructor creates all three and hands each the same
 * activity handler, which is null through the one-argument constructor. setBean then gives all
 * three the same bean.
 */
package com.evlerio.common.scene.fragment.youki;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evlerio.common.data.bean.youki.YKGameBriefBean;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.fragment.common.CMStepPagerAdapter;

import java.util.ArrayList;

public class YKGameBriefPagerAdapter extends CMStepPagerAdapter {

	private ArrayList<CMStepFragment> mFragments = new ArrayList<CMStepFragment>();
	private YKGameBriefBaseFragment mBaseFragment = new YKGameBriefBaseFragment();
	private YKGameBriefDistFragment mDistFragment;
	private YKGameBriefRivalFragment mRivalFragment;
	
	public YKGameBriefPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}
	
	public YKGameBriefPagerAdapter(FragmentManager fm, Handler activityHandler) {
		super(fm);
		mBaseFragment.setActivityHandler(activityHandler);
		mFragments.add(mBaseFragment);
		
		mDistFragment = new YKGameBriefDistFragment();
		mDistFragment.setActivityHandler(activityHandler);
		mFragments.add(mDistFragment);
		
		mRivalFragment = new YKGameBriefRivalFragment();
		mRivalFragment.setActivityHandler(activityHandler);
		mFragments.add(mRivalFragment);
	}

	/**
	 * Call this before the pages run initData: each fragment reads its bean only in loadData and
	 * shows nothing while it is null.
	 */
	public void setBean(YKGameBriefBean bean) {
		mBaseFragment.setBean(bean);
		mDistFragment.setBean(bean);
		mRivalFragment.setBean(bean);
	}
	
	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments != null ? mFragments.get(position) : null;
	}
}
