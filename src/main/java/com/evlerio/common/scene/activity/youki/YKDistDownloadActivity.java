/*
 * Lists the distribution downloads kept in YKDistDownloadTable and lets each row start, pause,
 * resume, install or remove its download through YKDistDownloadManager. Row buttons arrive as
 * handler messages carrying a did. Manager broadcasts arrive at ListReceiver carrying a
 * downloadid. Both paths end in updateDist, which copies the table's new state onto the matching
 * in-memory bean and refreshes the adapter. The receiver lives from onCreate to onDestroy, while
 * the content observer on the download provider is registered only between onResume and onPause.
 */
package com.evlerio.common.scene.activity.youki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.youki.YKDistDownloadAdapter;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;
import com.evlerio.common.util.MODownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class YKDistDownloadActivity extends CMStepActivity {
	public static final String TAG = "YKDistDownloadActivity";
	/**
	 * Starts as an empty list so updateDist can scan it before the first load; loadData replaces
	 * it with the table's valid rows.
	 */
	private List<YKDistDownloadBean> mDownloadBeans = new ArrayList<YKDistDownloadBean>();
	private ListView mListView;
	private ListReceiver mListReceiver;
	private YKDistDownloadAdapter mDownloadAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both objects are built here: the receiver is registered right away, and the observer is
		// registered in onResume, which runs after onCreate.
		mListReceiver = new ListReceiver();
		mChangeObserver = new ChangeObserver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.start");
		filter.addAction("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.pause");
		filter.addAction("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.resume");
		filter.addAction("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.remove");
		filter.addAction("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.finish");
		// Registered once here and unregistered in onDestroy, so broadcasts still update the list
		// while the activity is paused.
		registerReceiver(mListReceiver, filter);
	}

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_yk_dist_download_list);
		setTitle(getString(R.string.title_yk_dist_download));

	}

	@Override
	public void onResume() {
		super.onResume();
		// The observer is off while paused, so the adapter is refreshed here to show changes made
		// meanwhile; the null check covers an adapter not built yet.
		if (mDownloadAdapter != null) {
			mDownloadAdapter.notifyDataSetChanged();
		}

		// Passing true also reports changes to URIs below CONTENT_URI.
		getContentResolver().registerContentObserver(
				MODownloadUtils.CONTENT_URI, true, mChangeObserver);
	}

	@Override
	public void onPause() {
		super.onPause();

		getContentResolver().unregisterContentObserver(mChangeObserver);
	}

	@Override
	protected void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mListView.setSelector(R.drawable.trans_pic);
	}

	@Override
	protected void initData() {
		// The adapter is built once and reused if initData runs again.
		if (mDownloadAdapter == null) {
			mDownloadAdapter = new YKDistDownloadAdapter(getActivity(),
					getDefaultHandler());
		}
		loadData();
	}

	@Override
	public void loadData() {
		YKDistDownloadTable.getInstance(getActivity()).getAllDists();
		mDownloadBeans = YKDistDownloadTable.getInstance(getActivity())
				.getValidDists();
		// A null result leaves the list and adapter untouched; a non-empty one also asks the
		// manager to process.
		if (mDownloadBeans != null) {
			mDownloadAdapter.reload(mDownloadBeans);
			mListView.setAdapter(mDownloadAdapter);
			if (mDownloadBeans.size() > 0) {
				YKDistDownloadManager.getInstance(getActivity()).process(
						getActivity());
			}
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void free() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mListReceiver);
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		// The row buttons' codes 101-105 are handled here first, since the base takes 101 as reload
		// and 103 as show QR. Other messages go to the base. Either way the message is reported handled.
		if (msg.what >= YKDistDownloadAdapter.OP_START && msg.what <= YKDistDownloadAdapter.OP_REMOVE || !super.onHandleMessage(msg)) {
			YKDistDownloadBean dist = null;
			int what = msg.what;
			Bundle info = msg.getData();
			if(info != null){
				// The did extra must be a numeric string. The row is read from the table, so the
				// operation acts on stored state rather than the adapter's copy.
				int did = Integer.valueOf(info.getString("did"));
				dist = YKDistDownloadTable.getInstance(getActivity()).getDistByDid(did);
				if(dist != null){
					switch (what) {
					case YKDistDownloadAdapter.OP_START:
						YKDistDownloadManager.getInstance(getActivity()).append(getActivity(),dist);
						break;
					case YKDistDownloadAdapter.OP_PAUSE:
						YKDistDownloadManager.getInstance(getActivity()).pause(getActivity(), dist);
						break;
					case YKDistDownloadAdapter.OP_RESUME:
						YKDistDownloadManager.getInstance(getActivity()).resume(getActivity(), dist);
						break;
					case YKDistDownloadAdapter.OP_INSTALL:
						YKDistDownloadManager.getInstance(getActivity()).install(getActivity(), dist);
						break;
					case YKDistDownloadAdapter.OP_REMOVE:
						YKDistDownloadManager.getInstance(getActivity())
								.remove(getActivity(), dist);
						break;
					default:
						break;
					}
					// The row is read again to pick up its new state and downloadid. After a
					// remove it may be gone, so the earlier row is kept, and updateDist needs only
					// its did for that case.
					YKDistDownloadBean newdist = YKDistDownloadTable
							.getInstance(getActivity()).getDistByDid(did);
					if(newdist!=null){
						dist = newdist;
					}
					updateDist(what, dist);
				}
			}
			
		}
		return true;
	}

	/**
	 * Matches by did, and a dist not in the list is ignored without a refresh. Start also copies
	 * the downloadid so later broadcasts keyed by it can be matched. Pause, resume and install
	 * copy only the state, and remove drops the bean.
	 */
	public void updateDist(int what, YKDistDownloadBean dist) {
		YKDistDownloadBean target = null;
		for (int i = 0; i < mDownloadBeans.size(); i++) {
			if (mDownloadBeans.get(i).getDid() == dist.getDid()) {
				target = mDownloadBeans.get(i);
				break;
			}
		}
		if (target!=null) {
			switch (what) {
			case YKDistDownloadAdapter.OP_START:
				target.setState(dist.getState());
				target.setDownloadid(dist.getDownloadid());
				break;
			case YKDistDownloadAdapter.OP_PAUSE:
				target.setState(dist.getState());
				break;
			case YKDistDownloadAdapter.OP_RESUME:
				target.setState(dist.getState());
				break;
			case YKDistDownloadAdapter.OP_INSTALL:
				target.setState(dist.getState());
				break;
			case YKDistDownloadAdapter.OP_REMOVE:
				mDownloadBeans.remove(target);
				break;
			default:
				break;
			}
			mDownloadAdapter.notifyDataSetChanged();
		}
	}

	private ChangeObserver mChangeObserver;

	/**
	 * onChange runs on the default handler and only refreshes the adapter, so rows are redrawn
	 * without reloading the table.
	 */
	class ChangeObserver extends ContentObserver {
		public ChangeObserver() {
			super(getDefaultHandler());

		}

		@Override
		public void onChange(boolean selfChange) {
			mDownloadAdapter.notifyDataSetChanged();
		}
	}

	class ListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions map to the same codes the handler uses, OP_START to OP_REMOVE. "finish" maps
			// to OP_INSTALL.
			int what = 0;
			if (action.equals("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.start")) {
				what = YKDistDownloadAdapter.OP_START;
			}
			if (action.equals("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.pause")) {
				what = YKDistDownloadAdapter.OP_PAUSE;
			}
			if (action.equals("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.resume")) {
				what = YKDistDownloadAdapter.OP_RESUME;
			}
			if (action.equals("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.finish")) {
				what = YKDistDownloadAdapter.OP_INSTALL;
			}
			if (action.equals("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.remove")) {
				what = YKDistDownloadAdapter.OP_REMOVE;
			}

			// A missing extra yields 0, and a zero downloadid or an unmatched action skips the
			// lookup.
			long downloadid = intent.getLongExtra("downloadid", 0);

			if (downloadid != 0 && what != 0) {
				YKDistDownloadBean dist = YKDistDownloadTable.getInstance(
						getActivity()).getDistByDownloadid(downloadid);
				// A finished row no longer holds its downloadid in the table: the list's row gives its did.
				for (int i = 0; dist == null && i < mDownloadBeans.size(); i++) {
					// Beans hold the downloadid as a string, so the long is converted before
					// comparing; the loop ends once a table lookup returns a row.
					if (String.valueOf(downloadid).equals(mDownloadBeans.get(i).getDownloadid())) {
						dist = YKDistDownloadTable.getInstance(getActivity()).getDistByDid(mDownloadBeans.get(i).getDid());
					}
				}
				if (dist != null) {
					updateDist(what, dist);
				}
			}
			// The adapter is refreshed even when no row matched.
			mDownloadAdapter.notifyDataSetChanged();
		}
	}

}
