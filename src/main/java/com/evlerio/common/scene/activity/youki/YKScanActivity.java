/*
 * Runs after a code scan, where the intent's "data" extra holds a JSON string whose "data" array's
 * first object describes the scanned game. loadData turns that object and each entry of its
 * "records" array into list rows. It then parses the same object as a download descriptor and
 * passes it to download. download checks the URL and id, looks up any stored download by did in
 * YKDistDownloadTable, and then either queues a new download through YKDistDownloadManager or acts
 * on the stored row's state, showing a toast for each outcome. Loading runs once, from initData.
 */
package com.evlerio.common.scene.activity.youki;

import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码后进入游戏节点
 * 
 */
public class YKScanActivity extends CMStepActivity {
	public static final String TAG = "YKScanActivity";
	
	/** 数据扩展类型 */
	public static final String EX_DATA = "data";

	/** 列表UI */
	private ListView mListView;
	private YKGameListAdapter mListAdapter;
	
	/**
	 * Holds the scanned game first, followed by its records in reply order.
	 */
	private List<YKGameListBean> mBeanList = new ArrayList<YKGameListBean>();
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_list);
		setTitle(getString(R.string.title_yk_scan));
	}

	@Override
	protected void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDivider(getResources().getDrawable(R.color.K40));
		mListView.setDividerHeight(1);
	}

	@Override
	protected void initData() {
		mStepName = "scan";
		mDataManager = YKGeneral.getInstance();
		loadData();
	}

	@Override
	public void loadData() {
		try {
			// The extra is parsed as a JSON string; if parsing fails, the JSONException is caught
			// below and neither the list nor the download is set up.
			JSONArray array = new JSONObject(getIntent().getStringExtra(EX_DATA)).optJSONArray("data");
			mData = array != null ? array.optJSONObject(0) : null;
			if (mData != null) {
				YKGameListBean scan = CMJSONPacker.parse(mData, YKGameListBean.class);
				// The scanned game itself becomes the first row.
				mBeanList.add(scan);
				JSONArray records = mData.optJSONArray("records");
				for (int i = 0; i < records.length(); i++) {
					YKGameListBean game = CMJSONPacker.parse(records.optJSONObject(i), YKGameListBean.class);
					mBeanList.add(game);
				}
				
				mListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_SCAN);
				mListAdapter.reload(mBeanList);
				mListView.setAdapter(mListAdapter);
				
				// The same JSON object is parsed a second time, now for its download fields.
				YKDistDownloadBean dist = CMJSONPacker.parse(mData, YKDistDownloadBean.class);
				download(dist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void download(YKDistDownloadBean dist) {
		if (dist != null) {
			// A URL shorter than 10 characters is rejected with a toast, and nothing is queued.
			if (dist.getSurl().length() < 10) {
				Toast.makeText(getActivity(), getString(R.string.hint_download_invalid_url), Toast.LENGTH_LONG).show();
			} else {
				int did = dist.getDid();
				// A did below 1 means there is nothing to download, so only a toast is shown.
				if (did < 1) {
					Toast.makeText(getActivity(), getString(R.string.hint_no_download), Toast.LENGTH_LONG).show();
				} else {
					YKDistDownloadBean exist = YKDistDownloadTable.getInstance(getActivity()).getDistByDid(did);
					// When no stored row has this did, the descriptor is appended as a new
					// download.
					if (exist == null) {
						YKDistDownloadManager.getInstance(getActivity()).append(getActivity(), dist);
						Toast.makeText(getActivity(), getString(R.string.hint_download_in_queue), Toast.LENGTH_LONG).show();
					} else {
						// For an existing row, waiting and downloading only report their state,
						// downloaded triggers install, paused is resumed, and any other state is
						// reset in the table and reported as queued.
						switch (exist.getState()) {
						case CMDownloadBean.STATE_WAITING:
							Toast.makeText(getActivity(), getString(R.string.hint_download_waiting), Toast.LENGTH_LONG).show();
							break;
						case CMDownloadBean.STATE_DOWNLOADING:
							Toast.makeText(getActivity(), getString(R.string.hint_download_running), Toast.LENGTH_LONG).show();
							break;
						case CMDownloadBean.STATE_DOWNLOADED:
							Toast.makeText(getActivity(), getString(R.string.hint_download_finished), Toast.LENGTH_LONG).show();
							YKDistDownloadManager.getInstance(getActivity()).install(getActivity(), exist);
							break;
						case CMDownloadBean.STATE_PAUSED:
							YKDistDownloadManager.getInstance(getActivity()).resume(getActivity(), exist);
							Toast.makeText(getActivity(), getString(R.string.hint_download_resumed), Toast.LENGTH_LONG).show();
							break;
						default:
							YKDistDownloadTable.getInstance(getActivity()).resetDownload(exist);
							Toast.makeText(getActivity(), getString(R.string.hint_download_in_queue), Toast.LENGTH_LONG).show();
							break;
						}
						// Reached for every existing row whatever its state, but not after a new
						// download is appended.
						YKDistDownloadManager.getInstance(getActivity()).process(getActivity());
					}
				}
			}
		}
	}

	@Override
	public void free() {
		
	}

	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}
}
