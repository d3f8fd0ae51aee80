/*
 * Shows promotion material for one game, picked by the gid extra: a ranked game list, a QR code
 * and a column of promo notes. loadData queues a request block on the YKGeneral manager that
 * installs a success listener and then fetches "spread" with gid. The first object of the reply's
 * "data" array is parsed into a YKGameSpreadBean that feeds all three views. Tapping the QR code
 * offers to save a larger rendering of it to the gallery.
 */
package com.evlerio.common.scene.activity.youki;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKDistPromoListBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.bean.youki.YKGameSpreadBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.scene.helper.common.CMQRCodeManager;
import com.evlerio.common.util.CMImageUtils;
import com.evlerio.common.util.CMUIUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKSpreadActivity extends CMStepActivity {
	public static final String TAG = "YKSpreadActivity";
	
	/** 数据扩展类型 */
	public static final String EX_GID = "gid";

	/** 列表UI */
	private ListView mGameListView;
	/**
	 * Created in findViews in rank mode, so it exists before any reply arrives; each reply only
	 * reloads it.
	 */
	private YKGameListAdapter mGameListAdapter;
	
	private List<YKGameListBean> mGameBeanList;
	private List<YKDistPromoListBean> mPromoBeanList;
	
	private LinearLayout mPromoLayout;
	private ImageView mQRCodeImageView;
	
	/**
	 * Kept so the QR dialog can render the image again from the same code string when tapped.
	 */
	private YKGameSpreadBean mBean;
	private String gid;
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_yk_spread);
		setTitle(getString(R.string.title_yk_spread));
	}

	@Override
	protected void findViews() {
		mGameListView = (ListView) findViewById(R.id.list_game);
		mQRCodeImageView = (ImageView) findViewById(R.id.img_qrcode);
		mPromoLayout = (LinearLayout) findViewById(R.id.layout_promo);
		mGameListView.setDivider(getResources().getDrawable(R.color.K40));
		mGameListView.setDividerHeight(1);
		mGameListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_RANK);
	}

	@Override
	protected void initData() {
		mStepName = "spread";
		mDataManager = YKGeneral.getInstance();
		gid = getIntent().getStringExtra(EX_GID);
		loadData();
	}

	@Override
	public void loadData() {
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock(){
			@Override
			public void onRequestBlock() {
				// The listener is set on the data reader before fetchData is called in the same
				// block.
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener(){
					@Override
					public void onSuccess(int flag, JSONObject response) {
						JSONArray array = response.optJSONArray("data");
						// Only the first element of the data array is used; a missing array or
						// element leaves the screen unchanged.
						mData = array != null ? array.optJSONObject(0) : null;
						if (mData != null) {
							mBean = CMJSONPacker.parse(mData, YKGameSpreadBean.class);
							if (mBean != null) {
								mGameBeanList = mBean.getGames();
								mGameListAdapter.reload(mGameBeanList);
								mGameListView.setAdapter(mGameListAdapter);
								mGameListAdapter.notifyDataSetChanged();
								// Called after the adapter is attached and notified, so the height
								// is worked out from the new rows.
								CMUIUtils.resetListViewHeight(mGameListView, mGameListAdapter);
								
								// The on-screen code is drawn at size 256; the save action below
								// draws the same string at 512.
								Bitmap bitmap = CMQRCodeManager.createImage(mBean.getQrcode(), 256, 0xfff8f7f7);
								mQRCodeImageView.setImageBitmap(bitmap);
								mQRCodeImageView.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setIcon(R.drawable.ic_launcher);
										builder.setTitle("选择操作");
										String[] actions = { "保存二维码图片" };
										builder.setItems(actions, new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The dialog offers a single item, so index 0 is the
												// only case handled.
												switch (which) {
												case 0:
													Bitmap bitmap = CMQRCodeManager.createImage(mBean.getQrcode(), 512, 0xfff8f7f7);
													CMImageUtils.saveImageToGallery(getActivity(), bitmap, true);
													break;
												}
											}
										});
										builder.show();
									}
								});
								mPromoBeanList = mBean.getPromos();
								// Each promo note becomes one text view added to mPromoLayout, and
								// earlier views are not removed, so a second successful reply adds
								// its notes below the ones already there.
								for (int i = 0; i < mPromoBeanList.size(); i++) {
									mPromoLayout.addView(CMUIUtils.createInfoTextView(getActivity(), mPromoBeanList.get(i).getNote()));
								}
							}
						}
					}
				});
				
				Bundle bundle = new Bundle();
				// gid is sent exactly as read from the intent, even when the extra was absent.
				bundle.putString(EX_GID, gid);
				mDataManager.fetchData(getActivity(), "spread", bundle);
			}
		});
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
