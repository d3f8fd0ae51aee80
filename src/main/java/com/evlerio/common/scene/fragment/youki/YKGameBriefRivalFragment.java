/*
 * Lists a game's rival titles. loadData fills a rank-style YKGameListAdapter from the bean's
 * rivals and attaches it, and messages that reach the fragment go to a CMMessageHandler built in
 * initData.
 */
package com.evlerio.common.scene.fragment.youki;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKGameBriefBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.message.CMMessageHandler;

import java.util.ArrayList;

/**
 * <p>Description 游戏攻略竞品列表</p>
 * 
 */
public class YKGameBriefRivalFragment extends CMStepFragment implements View.OnClickListener {
	private ListView mListView;
	private YKGameListAdapter mListAdapter;
	private YKGameBriefBean mBean;
	private CMMessageHandler mMessageHandler;
	
	public void setBean(YKGameBriefBean bean) {
		this.mBean = bean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cm_list, container, false);
	}

	@Override
	protected void findViews() {
		mListView = (ListView) getView().findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		loadData();
		// Made after loadData, so onHandleMessage depends on initData having run.
		mMessageHandler = new CMMessageHandler(getActivity());
	}
	
	@Override
	public void loadData() {
		if (this.mBean == null) {
			return;
		}
		// Created on the first loadData that finds a bean and reused afterwards, so later calls
		// replace its rows instead of making a new adapter.
		if (mListAdapter == null) {
			mListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_RANK);
		}
		// With null or empty rivals, a reused adapter is emptied of the rows it already held.
		if (this.mBean.getRivals() != null && this.mBean.getRivals().size() > 0) {
			mListAdapter.reload(this.mBean.getRivals());
		} else {
			mListAdapter.reload(new ArrayList<YKGameListBean>());
		}
		mListView.setAdapter(mListAdapter);
		// Notified after being attached, so the list redraws with the reloaded rows even when the
		// same adapter was already set.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void setListener() {
	}

	@Override
	protected void onHandleMessage(Message msg) {
		this.mMessageHandler.onHandleMessage(msg);
	}
	
}
