/*
 * Shows one game's details in three tabs and lets the user download or install its distribution.
 * initData reads the game id from the intent, and loadData queues a request block that registers
 * success and timeout listeners and then fetches "game" with that id. A successful response fills
 * mGameBriefBean, binds the pager adapter and shows the download action when the game has a did.
 * Tapping that action runs download(), which checks the local download table for the did and
 * either reacts to the stored state or calls take() to ask the server for a new download record.
 * mGameBriefBean is the state shared by the loading and download paths.
 */
package com.evlerio.common.scene.activity.youki;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.bean.youki.YKGameBriefBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.scene.activity.common.base.CMStepTabActivity;
import com.evlerio.common.scene.fragment.youki.YKGameBriefPagerAdapter;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKGameActivity extends CMStepTabActivity implements
		View.OnClickListener {
	public static final String TAG = "YKGameActivity";

	/**
	 * Intent extra key for the game id; the value is forwarded unchanged as the "gid" request
	 * parameter.
	 */
	public static final String EX_GID = "gid";

	private String gid;

	private YKGameBriefPagerAdapter mPagerAdapter;

	private TextView action;

	private YKGameBriefBean mGameBriefBean;

	/**
	 * Holds the last record parsed from a "take" response; it is overwritten on each take.
	 */
	private YKDistDownloadBean mDistDownloadBean;

	/**
	 * Replaces the bean that download() reads, without updating the pager adapter or the action
	 * button.
	 */
	public void setBean(YKGameBriefBean bean) {
		this.mGameBriefBean = bean;
	}

	@Override
	protected void createContent() {
		// The arrays below each hold one entry per tab in the same order (base, dist, rival), so
		// each must keep a length of tabCount, and all of them are assigned before
		// super.createContent() is called.
		tabCount = 3;
		tabNames = new int[] { R.string.tab_yk_game_brief_base,
				R.string.tab_yk_game_brief_dist, R.string.tab_yk_game_brief_rival };
		tabTitles = new int[] { R.string.title_yk_game_brief_base,
				R.string.title_yk_game_brief_dist, R.string.title_yk_game_brief_rival };
		tabSelectedIcons = new int[] {
				R.drawable.tbn_printer_black,
				R.drawable.tbn_disc_black,
				R.drawable.tbn_indexcards_black };
		tabUnSelectedIcons = new int[] {
				R.drawable.tbn_printer_gray,
				R.drawable.tbn_disc_gray, 
				R.drawable.tbn_indexcards_gray };
		tabNumFields = new String[] { "none", "dist", "rival" };
		super.createContent();
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The adapter is created here but only attached to mViewPager once data has arrived in
		// loadData.
		mPagerAdapter = new YKGameBriefPagerAdapter(getSupportFragmentManager(), getDefaultHandler());
	}

	@Override
	protected void initData() {
		mStepName = "game";
		// mStepName and mDataManager must be set before loadData(), which uses mDataManager
		// straight away.
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		setTitle(getString(tabTitles[0]));
		gid = getIntent().getStringExtra(EX_GID);
		loadData();
	}

	@Override
	public void loadData() {
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			@Override
			public void onRequestBlock() {
				mDataManager.getDataReader().setMixedSuccessListener(
						new CMDataReader.MixedSuccessListener() {
							@Override
							public void onSuccess(int flag, JSONObject jsonObject) {
								// The response can arrive after the activity has closed, so the
								// callback stops before touching any views.
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								mRefreshView.hideLayer();
								JSONArray rows = jsonObject.optJSONArray("data");
								// Only the first element of "data" is used; if the array or its
								// first element is missing, mData stays null, nothing is shown,
								// and a later timeout still offers a retry.
								mData = rows == null ? null : rows.optJSONObject(0);
								if (mData == null) {
									return;
								}
								mGameBriefBean = CMJSONPacker.parse(
										mData, YKGameBriefBean.class);
								if (mGameBriefBean == null) {
									return;
								}
								// A did above zero means a distribution exists; with did 0 the
								// action stays hidden and download() would only show a hint.
								if (mGameBriefBean != null && mGameBriefBean.getDid() > 0) {
									showAction(getString(R.string.action_download));
								} else {
									hideAction();
								}
								mPagerAdapter.setBean(mGameBriefBean);
								mViewPager.setAdapter(mPagerAdapter);
								onTabSelected(0);
								updateBubble();
							}
						});
				mDataManager.setTimeoutListener(new CMDataReader.TimeoutListener() {
					@Override
					public void onTimeout() {
						// The retry layer appears only while no data has loaded; once mData is
						// set, later timeouts are ignored.
						if (mData == null) {
							mRefreshView.showLayer(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mRefreshView.hideLayer();
									// Retrying reissues the whole request block, which registers
									// fresh listeners.
									loadData();
								}
							});
						}
					}
				});
				Bundle info = new Bundle();
				info.putString("gid", gid);
				mDataManager.fetchData(
						getActivity(), "game",
						info, CMDataReader.CACHE.PAIR);
			}
		});
	}

	@Override
	public void free() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewid = v.getId();
		// Only the navigation action is handled here; every click is also passed to the superclass
		// first.
		if (viewid == R.id.txt_nav_action) {
			download();
		}
	}

	private void download() {
		// Before any data has loaded the bean is null and the click does nothing.
		if (mGameBriefBean != null) {
			int did = mGameBriefBean.getDid();
			if (did < 1) {
				Toast.makeText(getActivity(),
						getString(R.string.hint_no_download),
						Toast.LENGTH_LONG).show();
			} else {
				YKDistDownloadTable.getInstance(getActivity()).getAllDists();
				YKDistDownloadBean bean = YKDistDownloadTable
						.getInstance(getActivity()).getDistByDid(did);
				// With no local record for this did, a new download record is requested from the
				// server.
				if (bean == null) {
					take();
				} else {
					// download states: 11 waiting, 21 running, 22 finished, 23 interrupted
					switch (bean.getState()) {
					case CMDownloadBean.STATE_WAITING:
						Toast.makeText(getActivity(),
								getString(R.string.hint_download_waiting),
								Toast.LENGTH_LONG).show();
						break;
					case CMDownloadBean.STATE_DOWNLOADING:
						Toast.makeText(getActivity(),
								getString(R.string.hint_download_running),
								Toast.LENGTH_LONG).show();
						break;
					case CMDownloadBean.STATE_DOWNLOADED:
						Toast.makeText(getActivity(),
								getString(R.string.hint_download_finished),
								Toast.LENGTH_LONG).show();
						YKDistDownloadManager.getInstance(getActivity())
								.install(getActivity(), bean);
						break;
					case CMDownloadBean.STATE_PAUSED:
						YKDistDownloadManager.getInstance(getActivity())
								.resume(getActivity(), bean);
						Toast.makeText(getActivity(),
								getString(R.string.hint_download_resumed),
								Toast.LENGTH_LONG).show();
						break;
					// Any state not matched above resets the stored record and reports it as
					// queued.
					default:
						YKDistDownloadTable.getInstance(getActivity())
						.resetDownload(bean);
						Toast.makeText(getActivity(),
								getString(R.string.hint_download_in_queue),
								Toast.LENGTH_LONG).show();
						break;
					}
					// process() runs after every known-record branch, but not on the take() path.
					YKDistDownloadManager.getInstance(getActivity()).process(
							getActivity());
				}
			}
		}
	}

	/**
	 * Requests the download record for the current game's did and queues it; mGameBriefBean must
	 * be non-null, which download() ensures before calling this.
	 */
	private void take() {
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			@Override
			public void onRequestBlock() {
				mDataManager.getDataReader().setMixedSuccessListener(
						new CMDataReader.MixedSuccessListener() {
							@Override
							public void onSuccess(int flag, JSONObject jsonObject) {
								JSONArray rows = jsonObject.optJSONArray("data");
								JSONObject json = rows == null ? null : rows.optJSONObject(0);
								mDistDownloadBean = CMJSONPacker.parse(json,
										YKDistDownloadBean.class);
								if (mDistDownloadBean != null) {
									// A source URL shorter than 10 characters is rejected, so an
									// empty URL only shows the invalid-URL hint and nothing is
									// queued.
									if (mDistDownloadBean.getSurl()
											.length() < 10) {
										Toast.makeText(getActivity(),
												getString(R.string.hint_download_invalid_url),
												Toast.LENGTH_LONG).show();
									} else {
										YKDistDownloadManager
												.getInstance(getActivity())
												.append(getActivity(),
														mDistDownloadBean);
										Toast.makeText(getActivity(),
												getString(R.string.hint_download_in_queue),
												Toast.LENGTH_LONG).show();
									}
								}
							}
						});
				Bundle info = new Bundle();
				info.putString("did", String.valueOf(mGameBriefBean.getDid()));
				mDataManager.fetchData(getActivity(), "take", info);
			}
		});
	}
}
