/*
 * Displays one offer fetched through the market data manager: a ware list whose adapter depends on
 * the offer's sso value, an address list, tip lines and a payment menu. initData creates the
 * address and menu adapters, reads the subset and ofrid extras, then calls loadData. loadData
 * queues a request block that installs a success listener and then fetches "offer". Menu clicks
 * reach order, which either posts a help-pay QR code message to the default handler and finishes,
 * or submits "repay" and hands the returned pay string to the pay manager. free cancels pending
 * requests through the same manager.
 */
package com.evlerio.common.scene.activity.common.store;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMAddrBean;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.bean.common.CMOfferBean;
import com.evlerio.common.data.bean.common.CMPayBean;
import com.evlerio.common.data.bean.common.CMTipBean;
import com.evlerio.common.data.bean.gadget.GGModelListBean;
import com.evlerio.common.data.bean.gadget.GGOfferBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.bean.youki.YKOfferBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMPayManager;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMMarket;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMAddrListAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.scene.adapter.gadget.GGModelListAdapter;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.common.util.CMURLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMSTOfferActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener
{
	public static final String TAG = "CMSTOfferActivity";

	/**
	 * subset is passed as the data subset to both the offer fetch and the repay submit. ofrid is
	 * sent as-is in the offer fetch.
	 */
	public static final String EX_SUBSET = "subset";
	public static final String EX_OFRID = "ofrid";
	
	/**
	 * Menu tags are stored in each CMMenuBean and read back from the clicked view's tag in
	 * OnMenuClick.
	 */
	public static final int TAG_MENU_REPAY = 18;
	public static final int TAG_MENU_HELPAY = 19;
	public static final int TAG_MENU_CREDIT = 20;
	public static final int TAG_MENU_BRANCH = 33;

	private TextView mAddrHeaderView;
	private ListView
					 mWareListView,
					 mAddrListView,
					 mMenuListView;
	private LinearLayout mTipLayout;

	/**
	 * mBean holds the offer's common fields. mGGBean or mYKBean holds an sso-specific parse of the
	 * same JSON object.
	 */
	private CMOfferBean mBean;
	private GGOfferBean mGGBean;
	private YKOfferBean mYKBean;

	private List<YKGameListBean> mYKGameBeanList;
	private List<GGModelListBean> mGGModelBeanList;
	private List<CMTipBean> mTipBeanList;
	private List<CMAddrBean> mAddrBeanList;
	private List<CMMenuBean> mMenuBeanList;

	private YKGameListAdapter mYKGameListAdapter;
	private GGModelListAdapter mGGModelListAdapter;
	private CMAddrListAdapter mAddrListAdapter;
	private CMMenuListAdapter mMenuListAdapter;

	private String subset;
	private String ofrid;

	@Override
	protected void createContent()
	{
		setContentView(R.layout.activity_cm_store_offer);

		setTitle(getString(R.string.title_cm_offer_brief));
	}

	@Override
	protected void findViews()
	{
		mAddrHeaderView = (TextView) findViewById(R.id.txt_addr_list_header);
		mWareListView = (ListView) findViewById(R.id.list_ware);
		mAddrListView = (ListView) findViewById(R.id.list_addr);
		mMenuListView = (ListView) findViewById(R.id.list_menu);
		mTipLayout = (LinearLayout) findViewById(R.id.layout_tip);

	}

	@Override
	protected void setListener()
	{

	}

	@Override
	protected void initData()
	{
		// mDataManager is inherited. loadData, order and free all use it, so it must be assigned
		// before loadData runs at the end of this method.
		mStepName = "offer";
		mDataManager = CMMarket.getInstance(getActivity(), getActivity());

		mAddrListAdapter = new CMAddrListAdapter(getActivity(), getDefaultHandler(), CMAddrListAdapter.TYPE_DEFAULT);
		mAddrListView.setAdapter(mAddrListAdapter);

		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT, CMMenuListAdapter.FORM_NONE_TOP);
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);
		
		subset = getIntent().getStringExtra(EX_SUBSET);
		ofrid = getIntent().getStringExtra(EX_OFRID);

		loadData();
	}

	@Override
	public void loadData()
	{
		// Inside the block, the success listener is installed before fetchData is called, so the
		// listener is in place when the fetch starts.
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock()
		{
			@Override
			public void onRequestBlock()
			{
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener()
				{
					@Override
					public void onSuccess(int flag, JSONObject response)
					{
						// Only the first element of the "data" array is used. A missing or empty
						// array leaves mData null, and nothing on screen is filled.
						JSONArray array = response.optJSONArray("data");
						mData = array != null ? array.optJSONObject(0) : null;

						if(mData != null)
						{
							// The common bean supplies sso, addrs, tips, jobid and nodeid. Its sso
							// value picks which ware adapter is built below.
							mBean = CMJSONPacker.parse(mData, GGOfferBean.class);
							if(mBean != null)
							{
								// Each sso branch reparses mData into its own bean and adapter. If
								// that parse returns null, the callback returns early and skips
								// addresses, tips and menu. An unmatched sso leaves the ware list
								// without an adapter, but the rest is still filled.
								switch (mBean.getSso())
								{
									case CMDefine.SSO_YKDIST:
										// for YouKi channels
										mYKBean = CMJSONPacker.parse(mData, YKOfferBean.class);
										if(mYKBean != null)
										{
											// in common line-1 mode
											mYKGameListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_DIST, YKGameListAdapter.FORM_NONE);
											mWareListView.setAdapter(mYKGameListAdapter);

											// The SSO_YKDIST branch lists the bean's dists, while
											// SSO_YKDIST_ITEM lists its items, each with its own
											// adapter type.
											mYKGameBeanList = mYKBean.getDists();
											mYKGameListAdapter.reload(mYKGameBeanList);
											mYKGameListAdapter.notifyDataSetChanged();

											CMUIUtils.resetListViewHeight(mWareListView, mYKGameListAdapter);
										}
										else
										{
											return;
										}
										break;
									case CMDefine.SSO_YKDIST_ITEM:
										// for YouKi channels
										mYKBean = CMJSONPacker.parse(mData, YKOfferBean.class);
										if(mYKBean != null)
										{
											// in common line-1 mode
											mYKGameListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_DITEM, YKGameListAdapter.FORM_NONE);
											mWareListView.setAdapter(mYKGameListAdapter);

											mYKGameBeanList = mYKBean.getItems();
											mYKGameListAdapter.reload(mYKGameBeanList);
											mYKGameListAdapter.notifyDataSetChanged();

											CMUIUtils.resetListViewHeight(mWareListView, mYKGameListAdapter);
										}
										else
										{
											return;
										}
										break;
									case CMDefine.SSO_GGMODEL:
										// for GG channels
										mGGBean = CMJSONPacker.parse(mData, GGOfferBean.class);
										if(mGGBean != null)
										{
											// in common line-1 mode
											mGGModelListAdapter = new GGModelListAdapter(getActivity(), getDefaultHandler(), GGModelListAdapter.TYPE_DEFAULT, GGModelListAdapter.FORM_NONE);
											mWareListView.setAdapter(mGGModelListAdapter);

											mGGModelBeanList = mGGBean.getModels();
											mGGModelListAdapter.reload(mGGModelBeanList);
											mGGModelListAdapter.notifyDataSetChanged();

											CMUIUtils.resetListViewHeight(mWareListView, mGGModelListAdapter);
										}
										else
										{
											return;
										}
										break;
									default:
										break;
								}

								mAddrBeanList = mBean.getAddrs();
								// The header is hidden only for a non-null empty list. A null list
								// keeps the header visible and is still passed to reload.
								if(mAddrBeanList != null && mAddrBeanList.size() <= 0)
								{
									mAddrHeaderView.setVisibility(View.GONE);
								}
								else
								{
									mAddrHeaderView.setVisibility(View.VISIBLE);
								}

								mAddrListAdapter.reload(mAddrBeanList);
								mAddrListAdapter.notifyDataSetChanged();

								CMUIUtils.resetListViewHeight(mAddrListView, mAddrListAdapter);

								mTipBeanList = mBean.getTips();
								// Each tip note becomes an info text view, appended to mTipLayout
								// in list order.
								for (int i = 0; i < mTipBeanList.size(); i++)
								{
									mTipLayout.addView(CMUIUtils.createInfoTextView(getActivity(), mTipBeanList.get(i).getNote()));
								}

								Resources res = getResources();

								int jobid = mBean.getJobid();
								
								// menu by node
								mMenuBeanList = new ArrayList<CMMenuBean>();
								// Only node 11 gets menu entries. With jobid > 0 there is a single
								// branch entry; with jobid of 0 or less there are pay and help-pay
								// entries. Any other node leaves the menu empty.
								switch(mBean.getNodeid())
								{
									case 11:
										// pay
										if(jobid > 0)
										{
											// unconfirmed order existed
											
											mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_credit_green), getString(R.string.menu_cm_order_pay_branch), TAG_MENU_BRANCH, true));
										}
										else
										{
											// none unconfirmed order existed
											mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_credit_green), getString(R.string.menu_cm_order_pay), TAG_MENU_REPAY, true));
											mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_pricetag_red), getString(R.string.menu_cm_order_helpay), TAG_MENU_HELPAY, true));
										}
										break;
									default:
										break;
								}								
								mMenuListAdapter.reload(mMenuBeanList);
								mMenuListAdapter.notifyDataSetChanged();

								CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);
							}
						}
					}
				});

				// The intent's string ofrid is sent here, while order sends the parsed bean's
				// integer ofrid.
				Bundle bundle = new Bundle();
				bundle.putString("ofrid", ofrid);

				mDataManager.fetchData(getActivity(), subset, "offer", bundle);
			}
		});
	}

	@Override
	public void OnMenuClick(View v)
	{
		// Branch and repay both lead to order type 11, and help-pay leads to type 21. Any other
		// tag does nothing.
		int tag = (Integer) v.getTag();
		
		switch(tag)
		{
			case TAG_MENU_BRANCH:
			case TAG_MENU_REPAY:
				order(11);
				break;
			case TAG_MENU_HELPAY:
				order(21);
				break;
		}
	}
	
	/**
	 * Does nothing until loadData has parsed mBean. typeid 21 builds a help-pay link. Any other
	 * typeid submits "repay", and only typeid 11 acts on the response.
	 */
	private void order(final int typeid)
	{	
		if(mBean != null)
		{
			final int ofrid = mBean.getOfrid();
			int sso = mBean.getSso();
			
			if(typeid == 21)
			{
				// helpay QRCode
				String prefix = "";
				
				// The scheme is chosen from sso. For example, with SSO_GGMODEL and ofrid 42 the
				// content becomes the gadget scheme followed by "://offer/42". For an unmatched
				// sso the prefix stays empty, so the content starts with "://".
				switch(sso)
				{
					case CMDefine.SSO_YKDIST:
					case CMDefine.SSO_YKDIST_ITEM:
						prefix = CMURLUtils.getScheme(CMDefine.SS_YOUKI);
						break;
					case CMDefine.SSO_GGMODEL:
						prefix = CMURLUtils.getScheme(CMDefine.SS_GADGET);
						break;
				}
				
				Message msg = Message.obtain();
				msg.what = CMMessageBundle.Adapters.CM_SHOW_QRCODE;
				
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.title_cm_qrcode_helpay));
				bundle.putString("content", String.format("%s://offer/%d", prefix, ofrid));
				bundle.putString("extra", getString(R.string.prompt_cm_qrcode_helpay));
				msg.setData(bundle);
				
				// The QR display is left to whatever handles CM_SHOW_QRCODE on the default
				// handler. This screen then finishes right after sending the message.
				getDefaultHandler().sendMessage(msg);
				
				finish(); 
				
			}
			else
			{
				// submit repay, then pay
				mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock()
				{
					@Override
					public void onRequestBlock()
					{
						mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener()
						{
							@Override
							public void onSuccess(int flag, JSONObject response)
							{
								JSONArray array = response.optJSONArray("data");
								JSONObject data = array != null ? array.optJSONObject(0) : null;
								
								if(data != null)
								{
									switch(typeid)
									{
										case 11:
											// pay order
											CMPayBean pay = CMJSONPacker.parse(data, CMPayBean.class);
											// Payment starts only when the repay response's first
											// data element parses into a CMPayBean. The pay string
											// is passed to the pay manager together with the fixed
											// value 17.
											if(pay != null)
											{
												CMPayManager.getInstance(getActivity(), getActivity()).pay(17, pay.getPstring());
											}
											break;
									}
								}
							}
						});

						Bundle bundle = new Bundle();
						bundle.putString("ofrid",  String.valueOf(ofrid));

						mDataManager.submitData(getActivity(), subset, "repay", bundle);
					}
				});

			}
		}
	}

	@Override
	public void free()
	{
		// Asks the data manager to cancel its pending requests, which include the offer fetch and
		// repay submit queued here.
		mDataManager.cancelAllRequest();
	}

	@Override
	protected boolean onHandleMessage(Message msg)
	{
		// No messages are handled here; every message goes to the base class.
		return super.onHandleMessage(msg);
	}

	

}
