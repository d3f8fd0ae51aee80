/*
 * Shows one promo record for the "did" extra: a game list, text notes, an offer list with a
 * header, and an item list. initData sets the step name and data manager and calls loadData once;
 * no gesture or listener here starts another load. loadData hands the data manager a block that
 * sets a reader listener and then fetches step "promo" with the did. The reply's first data entry
 * is parsed into a YKDistPromoBean whose four lists fill the sections.
 */
package com.evlerio.common.scene.activity.youki;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.youki.YKDistItemListBean;
import com.evlerio.common.data.bean.youki.YKDistPromoBean;
import com.evlerio.common.data.bean.youki.YKDistPromoListBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMOfferListAdapter;
import com.evlerio.common.scene.adapter.youki.YKDistItemListAdapter;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKPromoActivity extends CMStepActivity {
	
	private YKDistPromoBean mBean;
	
	public final static String TAG = YKPromoActivity.class.getSimpleName();
	
	private TextView mOfferHeaderView;
	
	private ListView mGameListView;
	private ListView mOfferListView;
	private ListView mItemListView;
	private LinearLayout mPromoLayout;
	
	private List<YKGameListBean> mGameBeanList;
	private List<CMOfferListBean> mOfferBeanList;
	private List<YKDistPromoListBean> mPromoBeanList;
	private List<YKDistItemListBean> mItemBeanList;
	
	private YKGameListAdapter mGameListAdapter;
	private CMOfferListAdapter mOfferListAdapter;
	private YKDistItemListAdapter mItemListAdapter;
	
	public final static String EX_DID = "did";
	
	private String did;
	
	@Override
	protected void createContent() {
		
		setContentView(R.layout.activity_yk_promo);
		
		setTitle(this.getString(R.string.title_yk_promo));
	}
	
	@Override
	protected void findViews() {

		mOfferHeaderView = (TextView)findViewById(R.id.txt_offer_header);
		
		mGameListView = (ListView)this.findViewById(R.id.list_game);
		mOfferListView = (ListView)this.findViewById(R.id.list_offer);
		mItemListView = (ListView)this.findViewById(R.id.list_item);
		mPromoLayout = (LinearLayout)this.findViewById(R.id.layout_promo);

		mGameListView.setDivider(getResources().getDrawable(R.color.K40));
		mGameListView.setDividerHeight(1);
		mOfferListView.setDivider(getResources().getDrawable(R.color.K40));
		mOfferListView.setDividerHeight(1);
		mItemListView.setDivider(getResources().getDrawable(R.color.K40));
		mItemListView.setDividerHeight(1);
		
		mGameListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_RANK);
		mOfferListAdapter = new CMOfferListAdapter(getActivity(), getDefaultHandler());
		// Adapters are made here but attached to their lists only when a reply arrives, so the
		// lists stay empty until then.
		mItemListAdapter = new YKDistItemListAdapter(getActivity(), getDefaultHandler());
	}
	
	@Override
	protected void initData() {

		mStepName = "promo";

		mDataManager = YKGeneral.getInstance();
		
		// A missing extra leaves did null, and it is put into the request as it is.
		did = getIntent().getStringExtra(EX_DID);
		
		loadData();
	}
	
	@Override
	public void loadData() {

		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

			@Override
			public void onRequestBlock() {

				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {

					@Override
					public void onSuccess(int flag, JSONObject data) {

						// Only the first entry of the data array is shown; a reply without one
						// shows nothing.
						JSONArray rows = data.optJSONArray("data");
						mData = rows == null ? null : rows.optJSONObject(0);
						
						if(mData != null)
						{
							mBean = CMJSONPacker.parse(mData, YKDistPromoBean.class);
							
							// A record that CMJSONPacker cannot parse leaves every section as it
							// was.
							if(mBean != null){
								//Handle Game Part
								mGameBeanList = mBean.getGames();
								
								// Each list section reloads its adapter, attaches it, notifies it
								// and only then passes list and adapter to
								// CMUIUtils.resetListViewHeight, so the height is worked out from
								// the new rows.
								mGameListAdapter.reload(mGameBeanList);
								mGameListView.setAdapter(mGameListAdapter);
								mGameListAdapter.notifyDataSetChanged();
								CMUIUtils.resetListViewHeight(mGameListView, mGameListAdapter);
								
								//Handle Promo Part
								mPromoBeanList = mBean.getPromos();
								// Each note becomes a text view appended to mPromoLayout; earlier
								// views are not removed, so another successful reply adds its
								// notes after them.
								for(int i = 0; i < mPromoBeanList.size(); i++)
									mPromoLayout.addView(CMUIUtils.createInfoTextView(getActivity(), mPromoBeanList.get(i).getNote()));
								
								//Handle Offer Part
								mOfferBeanList = mBean.getOffers();
								
								mOfferListAdapter.reload(mOfferBeanList);
								mOfferListView.setAdapter(mOfferListAdapter);
								mOfferListAdapter.notifyDataSetChanged();
								CMUIUtils.resetListViewHeight(mOfferListView, mOfferListAdapter);
								
								// The header shows only with at least one offer; zero offers hide
								// it with GONE, which also frees its space.
								if(mOfferBeanList.size() > 0)
									mOfferHeaderView.setVisibility(View.VISIBLE);
								else
									mOfferHeaderView.setVisibility(View.GONE);
								
								//Handle Item Part
								mItemBeanList = mBean.getItems();
								
								mItemListAdapter.reload(mItemBeanList);
								mItemListView.setAdapter(mItemListAdapter);
								mItemListAdapter.notifyDataSetChanged();
								CMUIUtils.resetListViewHeight(mItemListView, mItemListAdapter);
							}
						}
					}

				});

				Bundle params = new Bundle();
				params.putString("did", did);

				mDataManager.fetchData(getActivity(), "promo", params);
			}

		});
	}
	
	/**
	 * Empty: this screen registers no refresh listeners.
	 */
	@Override
	protected void setListener() {

	}

	@Override
	public void free() {

	}

	@Override
	protected boolean onHandleMessage(Message message) {

		return super.onHandleMessage(message);
	}
}
