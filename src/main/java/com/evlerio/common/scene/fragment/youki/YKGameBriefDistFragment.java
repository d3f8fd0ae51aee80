/*
 * Shows the bean's distribution entries in a single list. loadData wraps them in a
 * YKDistListAdapter and attaches it, and messages that reach the fragment are passed to a
 * CMMessageHandler made in initData.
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
import com.evlerio.common.scene.adapter.youki.YKDistListAdapter;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.message.CMMessageHandler;

/**
 * <p>Description 游戏攻略配信信息</p>
 * 
 */
public class YKGameBriefDistFragment extends CMStepFragment implements View.OnClickListener {
	private ListView mListView;
	private YKDistListAdapter mAdapter;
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
		// Created after loadData, so it exists only once initData has run, and onHandleMessage
		// relies on it.
		mMessageHandler = new CMMessageHandler(getActivity());
	}
	
	@Override
	public void loadData() {
		if (this.mBean == null) {
			return;
		}
		// A new adapter is made on every call; with null or empty dists it is attached without
		// being reloaded.
		mAdapter = new YKDistListAdapter(getActivity(), getDefaultHandler());
		if (this.mBean.getDists() != null && this.mBean.getDists().size() > 0) {
			mAdapter.reload(this.mBean.getDists());
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onHandleMessage(Message msg) {
		mMessageHandler.onHandleMessage(msg);
	}

	@Override
	protected void setListener() {
	}
}
