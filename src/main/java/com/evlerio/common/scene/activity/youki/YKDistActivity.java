/*
 * Shows one distribution's details for the did passed in the launching intent. A "dist" request is
 * queued on the YKGeneral data manager, and its success callback parses the reply into a
 * YKDistBriefBean. The callback then fills four lists (games, brief rows, offers, menu) and a note
 * block. initData binds three of the adapters before the first load, and the offer adapter is
 * bound only when a reply arrives. Choosing the order menu entry opens YKOrderActivity, and a
 * RESULT_OK from any child activity reloads the whole page.
 */
package com.evlerio.common.scene.activity.youki;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.youki.YKDistBriefBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.scene.adapter.common.CMOfferListAdapter;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKDistActivity extends CMStepActivity implements
		CMMenuListAdapter.MenuListener {
	public static final String TAG = "YKDistActivity";
	/**
	 * Intent extra key for the distribution id; it is read from the launching intent, put into the
	 * fetch parameters and put into the intent sent to YKOrderActivity.
	 */
	public static final String EX_DID = "did";

	/**
	 * Codes placed on menu rows and compared in OnMenuClick; only TAG_MENU_ORDER is ever added to
	 * the menu here.
	 */
	public static final int TAG_MENU_ORDER = 17;
	public static final int TAG_MENU_WISH = 18;

	/**
	 * Distribution id as a string from the intent; it is null when the extra is absent and is
	 * passed on unchanged.
	 */
	private String did;

	private List<YKGameListBean> mGameBeanList;
	private List<CMBriefBean> mBriefBeanList;
	private List<CMOfferListBean> mOfferList;
	private List<CMMenuBean> mMenuBeanList;

	/**
	 * Last parsed reply; it stays null until a load succeeds, and the order entry that reads it
	 * exists only after such a load.
	 */
	private YKDistBriefBean mBean;
	private ListView mGameListView;
	private ListView mBriefListView;
	private ListView mOfferListView;
	private ListView mMenuListView;

	private TextView mOfferHeaderView;
	private TextView mNoteHeaderView;
	private TextView mNoteTextView;

	private YKGameListAdapter mGameListAdapter;
	private CMBriefAdapter mBriefListAdapter;
	private CMOfferListAdapter mOfferAdapter;
	private CMMenuListAdapter mMenuListAdapter;

	@Override
	protected void createContent() {

		setContentView(R.layout.activity_yk_dist);
		setTitle(getString(R.string.title_yk_dist_brief_base));

	}

	@Override
	protected void findViews() {
		mNoteHeaderView = (TextView) findViewById(R.id.txt_note_header);
		mNoteTextView = (TextView) findViewById(R.id.txt_note);
		mOfferHeaderView = (TextView) findViewById(R.id.txt_offer_header);

		mGameListView = (ListView) findViewById(R.id.list_game);
		mBriefListView = (ListView) findViewById(R.id.list_brief);
		mMenuListView = (ListView) findViewById(R.id.list_menu);
		mOfferListView = (ListView) findViewById(R.id.list_offer);

		mGameListAdapter = new YKGameListAdapter(getActivity(),
				getDefaultHandler(), YKGameListAdapter.TYPE_RANK, YKGameListAdapter.FORM_NONE);
		mBriefListAdapter = new CMBriefAdapter(getActivity(),
				getDefaultHandler(), CMBriefAdapter.TYPE_ICON_PROMPT, CMBriefAdapter.FORM_NONE_TOP);

		mOfferAdapter = new CMOfferListAdapter(getActivity(),
				getDefaultHandler());
		mMenuListAdapter = new CMMenuListAdapter(getActivity(),
				getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT, CMMenuListAdapter.FORM_NONE_TOP);

		// Menu row clicks come back through OnMenuClick.
		mMenuListAdapter.setListener(this);

	}

	@Override
	protected void initData() {
		// mStepName and mDataManager are inherited fields; the manager must be set here before
		// loadData queues its request on it.
		mStepName = "dist";
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		mGameListView.setAdapter(mGameListAdapter);
		mBriefListView.setAdapter(mBriefListAdapter);
		// The offer list is not bound here; loadData binds its adapter on each successful reply.
		mMenuListView.setAdapter(mMenuListAdapter);
		did = getIntent().getStringExtra(EX_DID);
		loadData();
	}

	@Override
	public void loadData() {

		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

			@Override
			public void onRequestBlock() {
				// The listener is installed before fetchData is called, so it is in place when the
				// reply arrives.
				mDataManager.getDataReader().setMixedSuccessListener(
						new CMDataReader.MixedSuccessListener() {

							@Override
							public void onSuccess(int flag, JSONObject responseObj) {

								// Only the first element of the "data" array is read. If there is
								// no array or it is not an object, nothing on screen changes.
								JSONArray array = responseObj.optJSONArray("data");
								mData = array != null ? array.optJSONObject(0) : null;
								if (mData != null) {
									mBean = CMJSONPacker.parse(mData,
											YKDistBriefBean.class);
									if (mBean != null) {

										// 生成游戏列表
										mGameBeanList = mBean.getGames();
										mGameListAdapter
												.reload(mGameBeanList);
										mGameListAdapter
												.notifyDataSetChanged();
										// Each list is reloaded, notified and then passed to
										// CMUIUtils with its adapter, in that order, so the resize
										// works from the new rows.
										CMUIUtils.resetListViewHeight(
												mGameListView, mGameListAdapter);

										// 生成简介
										Resources res = getResources();
										String price;
										// A positive price is shown with two decimals plus a fixed
										// suffix, e.g. 59.5 becomes ¥ 59.50 followed by that
										// suffix; zero or negative shows a fixed placeholder
										// instead.
										if (mBean.getPrice() > 0) {
											price = String
													.format("¥ %.2f（已含运费）",
															mBean.getPrice());
										} else {
											price = "暂无";
										}

										// Six rows in fixed order, one per bean getter: platform,
										// rdate, lang, title, issue, then the price text built
										// above.
										mBriefBeanList = new ArrayList<CMBriefBean>();
										mBriefBeanList
												.add(new CMBriefBean(
														res.getDrawable(R.drawable.ti_screen),
														getString(R.string.prompt_yk_game_platform),
														mBean.getPlatform()));
										mBriefBeanList
												.add(new CMBriefBean(
														res.getDrawable(R.drawable.ti_calendar),
														getString(R.string.prompt_yk_game_rdate),
														mBean.getRdate()));
										mBriefBeanList
												.add(new CMBriefBean(
														res.getDrawable(R.drawable.ti_planet),
														getString(R.string.prompt_yk_dist_lang),
														mBean.getLang()));
										mBriefBeanList
												.add(new CMBriefBean(
														res.getDrawable(R.drawable.ti_pencil),
														getString(R.string.prompt_yk_dist_title),
														mBean.getTitle()));
										mBriefBeanList
												.add(new CMBriefBean(
														res.getDrawable(R.drawable.ti_pricetag),
														getString(R.string.prompt_yk_dist_issue),
														mBean.getIssue()));
										mBriefBeanList
												.add(new CMBriefBean(
														res.getDrawable(R.drawable.ti_pricetag_blue),
														getString(R.string.prompt_yk_dist_price),
														price));

										mBriefListAdapter
												.reload(mBriefBeanList);
										mBriefListAdapter
												.notifyDataSetChanged();
										CMUIUtils.resetListViewHeight(
												mBriefListView,
												mBriefListAdapter);

										// 生成备注
										String note = mBean.getNote();
										// An empty note hides both the header and the text, so a
										// note from an earlier load does not stay visible.
										if (note.length() > 0) {
											mNoteTextView.setText(note);
											mNoteTextView
													.setVisibility(View.VISIBLE);
											mNoteHeaderView
													.setVisibility(View.VISIBLE);
										} else {
											mNoteTextView
													.setVisibility(View.GONE);
											mNoteHeaderView
													.setVisibility(View.GONE);
										}

										// 生成渠道列表
										mOfferList = mBean.getOffers();
										// The header shows only when there is at least one offer;
										// the list is still reloaded when empty, which clears
										// older rows.
										if (mOfferList.size() > 0) {
											mOfferHeaderView
													.setVisibility(View.VISIBLE);
										} else {
											mOfferHeaderView
													.setVisibility(View.GONE);
										}
										mOfferAdapter.reload(mOfferList);
										mOfferListView.setAdapter(mOfferAdapter);
										mOfferAdapter.notifyDataSetChanged();
										CMUIUtils.resetListViewHeight(
												mOfferListView, mOfferAdapter);

										// 生成菜单
										mMenuBeanList = new ArrayList<CMMenuBean>();
										if (mBean.getPrice() > 0) {
											mMenuBeanList
													.add(new CMMenuBean(
															res.getDrawable(R.drawable.cih_gift_green),
															getString(R.string.menu_cm_order_start),
															TAG_MENU_ORDER,
															true));
										}
										mMenuListAdapter.reload(mMenuBeanList);
										mMenuListAdapter.notifyDataSetChanged();
										CMUIUtils.resetListViewHeight(
												mMenuListView,
												mMenuListAdapter);
									}
								}

							}
						});
				Bundle param = new Bundle();
				param.putString(EX_DID, did);
				mDataManager.fetchData(getActivity(), "dist",
						param);
			}
		});
	}

	@Override
	public void free() {
		// Cancels every pending request on the data manager.
		mDataManager.cancelAllRequest();
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void OnMenuClick(View v) {
		// The view's tag holds the integer code of the menu row; TAG_MENU_WISH and any other code
		// fall to the default and do nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case TAG_MENU_ORDER:
			Intent intent = new Intent(getActivity(), YKOrderActivity.class);
			// The did comes from the loaded bean, not from the field read off the intent, and is
			// converted to a string for the extra.
			intent.putExtra(EX_DID, String.valueOf(mBean.getDid()));
			this.startActivityForResult(intent, CMDefine.RC_CREATE_ORDER);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the page, whatever the request code; other results leave it as it
		// is.
		if (resultCode == RESULT_OK) {
			loadData();
		}
	}

}
