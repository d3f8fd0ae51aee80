/*
 * Order confirmation screen for a sale item. initData reads the did from the intent, and loadData
 * fetches "order" and fills a brief list, a single-choice address list, a set of tip texts and a
 * three-entry menu from the parsed YKSaleBean. The menu either opens the address editor, whose OK
 * result reloads the screen, or calls order() with a payment type. order() sends the chosen
 * address to CMMarket's "offer" submission. The response then either starts a payment or posts a
 * QR-code message, after which the screen finishes with RESULT_OK. mBean and mAddrBeanList are
 * filled by loading and read by order().
 */
package com.evlerio.common.scene.activity.youki;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMAddrBean;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.common.CMPayBean;
import com.evlerio.common.data.bean.common.CMTipBean;
import com.evlerio.common.data.bean.youki.YKSaleBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMPayManager;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMMarket;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.activity.common.user.CMUSAddressActivity;
import com.evlerio.common.scene.adapter.common.CMAddrListAdapter;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.common.util.CMURLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKOrderActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "YKOrderActivity";

	/**
	 * Intent extra key for the sale's did; the string is forwarded unchanged as the "did"
	 * parameter of the order request.
	 */
	public static final String EX_DID = "did";

	/**
	 * Menu tags are stored on the menu entries, and OnMenuClick reads them back from the clicked
	 * view's tag to choose an action.
	 */
	public static final int TAG_MENU_PAY = 18;

	public static final int TAG_MENU_HELPAY = 19;

	public static final int TAG_MENU_CREDIT = 20;

	public static final int TAG_MENU_ADDR = 17;

	/**
	 * Each list gets its adapter in initData, and its height is reset after every reload.
	 */
	private ListView mBriefListView, mAddrListView, mMenuListView;

	private LinearLayout mTipLayout;

	private CMBriefAdapter mBriefListAdapter;

	private CMAddrListAdapter mAddrListAdapter;

	private CMMenuListAdapter mMenuListAdapter;

	private YKSaleBean mBean;

	private List<CMTipBean> mTipBeanList;

	private List<CMBriefBean> mBriefBeanList;

	private List<CMAddrBean> mAddrBeanList;

	private List<CMMenuBean> mMenuBeanList;

	private String did;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_yk_order);
		setTitle(getString(R.string.title_yk_game_order));
	}

	@Override
	protected void findViews() {
		mBriefListView = (ListView) findViewById(R.id.list_brief);
		mAddrListView = (ListView) findViewById(R.id.list_addr);
		mMenuListView = (ListView) findViewById(R.id.list_menu);
		mTipLayout = (LinearLayout) findViewById(R.id.layout_tip);
		mBriefListAdapter = new CMBriefAdapter(getActivity(), getDefaultHandler(),
				CMBriefAdapter.TYPE_COLUMN);
		mAddrListAdapter = new CMAddrListAdapter(getActivity(), getDefaultHandler(),
				CMAddrListAdapter.TYPE_SINGLE_CHECK, CMAddrListAdapter.FORM_NONE_ALT);
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(),
				CMMenuListAdapter.TYPE_DEFAULT, CMMenuListAdapter.FORM_NONE_TOP);
		// Menu clicks come back to OnMenuClick through the MenuListener interface.
		mMenuListAdapter.setListener(this);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		mStepName = "order";
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		mBriefListView.setAdapter(mBriefListAdapter);
		mAddrListView.setAdapter(mAddrListAdapter);
		mMenuListView.setAdapter(mMenuListAdapter);
		// The did stays a string; it may be null if the intent lacks the extra, and it is sent as
		// is.
		did = getIntent().getStringExtra(EX_DID);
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
								// Without a "data" array or its first object, or if parsing fails,
								// nothing on the screen is filled.
								JSONArray rows = jsonObject.optJSONArray("data");
								mData = rows == null ? null : rows.optJSONObject(0);
								if (mData == null) {
									return;
								}
								mBean = CMJSONPacker.parse(mData, YKSaleBean.class);
								if (mBean == null) {
									return;
								}
								Resources res = getResources();

								// brief list
								mBriefBeanList = new ArrayList<CMBriefBean>();
								// Four rows are built: name, type, price with points, and credit;
								// for example price 12.5 with 300 points formats as "12.50 元 / 300
								// 点积分".
								mBriefBeanList.add(new CMBriefBean(getString(R.string.prompt_cm_market_name),
										mBean.getName_chs()));
								mBriefBeanList.add(new CMBriefBean(getString(R.string.prompt_cm_market_type),
										mBean.getType()));
								mBriefBeanList.add(new CMBriefBean(getString(R.string.prompt_cm_market_price),
										String.format("%.2f 元 / %d 点积分",
												mBean.getPrice(), mBean.getPoint())));
								mBriefBeanList.add(new CMBriefBean(getString(R.string.prompt_cm_market_credit),
										String.format("%d 点", mBean.getCredit())));
								mBriefListAdapter.reload(mBriefBeanList);
								mBriefListAdapter.notifyDataSetChanged();
								// Height is recomputed after the data change so it is measured
								// from the new rows.
								CMUIUtils.resetListViewHeight(mBriefListView, mBriefListAdapter);

								// addr list
								mAddrBeanList = mBean.getAddrs();
								mAddrListAdapter.reload(mAddrBeanList);
								mAddrListAdapter.notifyDataSetChanged();
								CMUIUtils.resetListViewHeight(mAddrListView, mAddrListAdapter);

								// tip list
								mTipBeanList = mBean.getTips();
								// Old tips are cleared first, so a reload after adding an address
								// does not duplicate them.
								mTipLayout.removeAllViews();
								for (int i = 0; i < mTipBeanList.size(); i++) {
									mTipLayout.addView(CMUIUtils.createInfoTextView(
											getActivity(), mTipBeanList.get(i).getNote()));
								}

								// menu list
								mMenuBeanList = new ArrayList<CMMenuBean>();
								mMenuBeanList.add(new CMMenuBean(res
										.getDrawable(R.drawable.cih_compose_blue),
										getString(R.string.menu_cm_user_addr_add),
										TAG_MENU_ADDR, true));
								mMenuBeanList.add(new CMMenuBean(res
										.getDrawable(R.drawable.cih_credit_green),
										getString(R.string.menu_cm_order_pay),
										TAG_MENU_PAY, true));
								mMenuBeanList.add(new CMMenuBean(res
										.getDrawable(R.drawable.cih_pricetag_red),
										getString(R.string.menu_cm_order_helpay),
										TAG_MENU_HELPAY, true));
								mMenuListAdapter.reload(mMenuBeanList);
								mMenuListAdapter.notifyDataSetChanged();
								CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);
							}
						});
				Bundle info = new Bundle();
				info.putString("did", did);
				mDataManager.fetchData(
						getActivity(), "order", info);
			}
		});
	}

	@Override
	public void free() {
		// Cancels pending requests on mDataManager, the manager that loadData uses.
		mDataManager.cancelAllRequest();
	}

	@Override
	protected boolean onHandleMessage(Message msg) {

		return super.onHandleMessage(msg);
	}

	@Override
	public void OnMenuClick(View v) {
		// The tag is unboxed from Integer, so every menu view must carry an Integer tag.
		int menuTag = (Integer) v.getTag();
		switch (menuTag) {
		case TAG_MENU_ADDR:
			Intent intent = new Intent(getActivity(), CMUSAddressActivity.class);
			// On return, onActivityResult reloads the screen so a newly added address appears in
			// the list.
			startActivityForResult(intent, CMDefine.RC_CREATE_ADDR);
			break;
		case TAG_MENU_PAY:
			order(11);
			break;
		case TAG_MENU_HELPAY:
			order(21);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code that returns RESULT_OK triggers a reload; other results leave the
		// screen as it is.
		if (resultCode == RESULT_OK) {
			loadData();
		}
	}

	// typeid 11 pays directly, typeid 21 asks another user to pay via QR code
	private void order(final int typeid) {
		// Before data has loaded there is no sale to order, so the call is ignored.
		if (mBean == null || mAddrListAdapter == null) {
			return;
		}
		// A negative selected index means no address has been chosen yet, so the user is asked to
		// pick one.
		if (mAddrListAdapter.getSelectedIndex() < 0) {
			Toast.makeText(getActivity(), "请先选择收货地址", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Values are copied into finals before the request so that the block sends the did and
			// address chosen at tap time.
			final int did = mBean.getDid();
			final int uaid = mAddrBeanList.get(
					mAddrListAdapter.getSelectedIndex()).getUaid();
			final int brchid = mAddrBeanList.get(
					mAddrListAdapter.getSelectedIndex()).getBrchid();
			// The offer goes through CMMarket's own data manager, not the screen's mDataManager.
			final CMMarket dataManager = CMMarket.getInstance(getActivity(), getActivity());
			dataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				@Override
				public void onRequestBlock() {
					dataManager.getDataReader().setMixedSuccessListener(
							new CMDataReader.MixedSuccessListener() {
								@Override
								public void onSuccess(int flag, JSONObject jsonObject) {
									JSONArray rows = jsonObject.optJSONArray("data");
									JSONObject json = rows == null ? null : rows.optJSONObject(0);
									if (json == null) {
										return;
									}
									// typeid picks how the response is read: 11 parses a payment
									// bean and starts payment, and 21 parses an offer and shows
									// its QR code.
									switch (typeid) {
									case 11:
										CMPayBean payBean = CMJSONPacker.parse(json, CMPayBean.class);
										if (payBean == null) {
											return;
										}
										CMPayManager
												.getInstance(getActivity(),getActivity())
												.pay(17,payBean.getPstring());
										break;
									case 21:
										CMOfferListBean offerBean = CMJSONPacker.parse(json, CMOfferListBean.class);
										if (offerBean == null) {
											return;
										}
										// The QR code is shown through the default handler as a
										// CM_SHOW_QRCODE message carrying title, content and extra
										// text.
										Message msg = Message.obtain();
										msg.what = CMMessageBundle.Adapters.CM_SHOW_QRCODE;
										Bundle bundle = new Bundle();
										bundle.putString("title", getString(R.string.title_cm_qrcode_helpay));
										// With an ofrid of 42 the content is
										// "<scheme>://offer/42", where the scheme comes from
										// getScheme(SS_YOUKI).
										bundle.putString("content", String.format(
												"%s://offer/%d", 
												CMURLUtils.getScheme(CMDefine.SS_YOUKI), 
												offerBean.getOfrid()));
										bundle.putString("extra", getString(R.string.prompt_cm_qrcode_helpay));
										msg.setData(bundle);
										getDefaultHandler().sendMessage(msg);
										break;
									default:
										break;
									}
									// Reached after either branch or an unknown typeid; the early
									// returns for a missing or unparsable response skip it and
									// leave the screen open.
									setResult(RESULT_OK, new Intent());
									finish();
								}
					});
					// All parameters are sent as strings, with the numeric ids converted by
					// String.valueOf.
					Bundle info = new Bundle();
					info.putString("sso",
							"1002");
					info.putString("typeid",
							String.valueOf(typeid));
					info.putString("did",
							String.valueOf(did));
					info.putString("uaid",
							String.valueOf(uaid));
					info.putString("brchid",
							String.valueOf(brchid));
					dataManager.submitData(
							getActivity(), "10",
							"offer", info);
				}
			});
		}
	}
}
