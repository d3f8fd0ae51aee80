/*
 * Shows one game's basic details on a pager page. loadData turns the bean given through setBean
 * into a six-row brief list, a summary text, a list of timed video rows and a row of tappable
 * thumbnails. The CMStepFragment hooks drive it: onCreateView inflates the layout, findViews binds
 * the views and builds both adapters, and initData calls loadData, so setBean must come before
 * that or nothing is filled. Both adapters get this fragment as their listener, and OnBriefClick
 * tells their rows apart by the parent list. It either opens YKPickActivity or asks the activity
 * handler to play a video. Thumbnail taps open CMImagePagerActivity on the full-size URLs.
 */
package com.evlerio.common.scene.fragment.youki;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.data.bean.common.CMFileBean;
import com.evlerio.common.data.bean.common.CMVideoListBean;
import com.evlerio.common.data.bean.youki.YKGameBriefBean;
import com.evlerio.common.scene.activity.common.general.CMImagePagerActivity;
import com.evlerio.common.scene.activity.youki.YKPickActivity;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.helper.common.CMImageLoader;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.common.scene.view.base.CMFlowView;
import com.evlerio.common.scene.view.youki.YKGameTitleView;
import com.evlerio.common.util.CMSystemUtils;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description 游戏攻略，基础信息</p>
 * 
 */
public class YKGameBriefBaseFragment extends CMStepFragment implements CMBriefAdapter.BriefListener {
	public static final String TAG = "YKGameBriefBaseFragment";
	
	private ListView mBriefListView;
	private ListView mVideoListView;
	/**
	 * Set by setBean before the view is built; loadData and OnBriefClick read only from it and
	 * return early while it is null.
	 */
	private YKGameBriefBean mBean;
	private List<CMBriefBean> mBriefBeanList;
	private List<CMFileBean> mImageBeanList;
	private CMBriefAdapter mBriefAdapter;
	private CMBriefAdapter mVideoAdapter;
	private List<CMBriefBean> mVideoBeanList;
	private YKGameTitleView mTitleView;
	private TextView mSummaryTextView;
	private TextView mVideoHeaderView;
	private CMFlowView mImageFlowView;
	private List<CMClickImageView> mImageViews = new ArrayList<CMClickImageView>();

	/**
	 * Holds the full-size URLs in the same order as the thumbnails, so a thumbnail's tag doubles
	 * as its index here; filled by setImageListeners.
	 */
	private String[] mImageUrls; // Image array url
	public void setBean(YKGameBriefBean bean) {
		this.mBean = bean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_yk_game_brief, container, false);
	}

	@Override
	protected void findViews() {
		mTitleView = (YKGameTitleView) getView().findViewById(R.id.view_titile);
		mSummaryTextView = (TextView) getView().findViewById(R.id.txt_summary);
		mVideoHeaderView = (TextView) getView().findViewById(R.id.txt_video_header);
		mBriefListView = (ListView) getView().findViewById(R.id.list_brief);
		mVideoListView = (ListView) getView().findViewById(R.id.list_video);
		mImageFlowView = (CMFlowView) getView().findViewById(R.id.view_images);

		// Both lists use the same row style; the adapters are built here but only filled and
		// attached in loadData.
		mBriefAdapter = new CMBriefAdapter(getActivity(), getDefaultHandler(), CMBriefAdapter.TYPE_ICON_PROMPT);
		mVideoAdapter = new CMBriefAdapter(getActivity(), getDefaultHandler(), CMBriefAdapter.TYPE_ICON_PROMPT);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		loadData();	
	}
	
	@Override
	public void loadData() {
		if (this.mBean != null) {
			mTitleView.updateContent(mBean);
			Resources res = getResources();
			
			// Brief Data
			mBriefBeanList = new ArrayList<CMBriefBean>();
			// The order of these six rows fixes the positions OnBriefClick switches on: genre is
			// 1, developer 3 and publisher 4, so moving a row here means changing that switch too.
			mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_calendar), getString(R.string.prompt_yk_game_rdate), mBean.getRdate()));
			mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_tag), getString(R.string.prompt_yk_game_genre), mBean.getGenre(), true));
			mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_screen), getString(R.string.prompt_yk_game_platform), mBean.getPlatform()));
			// The last argument is true for developer and publisher only when the bean carries a
			// positive company id, matching the id check in OnBriefClick; genre passes true
			// outright.
			mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_wrench), getString(R.string.prompt_yk_game_developer), mBean.getDeveloper(), mBean.getDcid() > 0));
			mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_gavel), getString(R.string.prompt_yk_game_publisher), mBean.getPublisher(), mBean.getPcid() > 0));
			mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_planet), getString(R.string.prompt_yk_game_lang), mBean.getLanguage()));
			mBriefAdapter.reload(mBriefBeanList);
			mBriefAdapter.setListener(this);
			mBriefListView.setAdapter(mBriefAdapter);
			mBriefAdapter.notifyDataSetChanged();
			// Called after the adapter is attached and notified, so it works on the reloaded rows.
			CMUIUtils.resetListViewHeight(mBriefListView, mBriefAdapter);
			
			// Summary Data
			mSummaryTextView.setText(mBean.getSummary());
			
			// Video Data
			mVideoBeanList = new ArrayList<CMBriefBean>();
			List<CMVideoListBean> videos = mBean.getVideos();
			// An empty video list still gets its adapter reloaded and its height reset below; only
			// the header is hidden.
			if (videos.size() > 0) {			
				for (int i=0; i<videos.size(); i++) {
					CMVideoListBean video = videos.get(i);
					// Minutes and seconds are zero-padded to two digits, e.g. 3 min 7 s gives "03
					// : 07", and the video subject fills the row's value.
					String time = String.format("%02d : %02d", video.getMin(), video.getSec());
					mVideoBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_clapboard), time, video.getSubject(), true));
				}
				mVideoHeaderView.setVisibility(View.VISIBLE);
			} else {
				mVideoHeaderView.setVisibility(View.GONE);
			}
			mVideoAdapter.reload(mVideoBeanList);
			mVideoAdapter.setListener(this);
			mVideoListView.setAdapter(mVideoAdapter);
			mVideoAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mVideoListView, mVideoAdapter);
			
			// Image Data
			mImageBeanList = mBean.getFiles();
			int width = CMSystemUtils.getScreenWidth(getActivity());
			// One layout params object is shared by every thumbnail: each is a third of the screen
			// width, e.g. 360 px on a 1080 px wide screen, and its height follows the image.
			android.view.ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(width/3, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (mImageBeanList != null && mImageBeanList.size() > 0) {
				for (int i=0; i<mImageBeanList.size(); i++) {
					CMClickImageView imageView = new CMClickImageView(getActivity());
					// Thumbnails load the small-file URL; the full URL is only collected later in
					// setImageListeners.
					ImageLoader.getInstance().displayImage(mImageBeanList.get(i).getSfileurl(), imageView, CMImageLoader.getInstance().getOptions());
					int paddingdp = 3;
					imageView.setPadding(CMUIUtils.dip2px(getActivity(), paddingdp), CMUIUtils.dip2px(getActivity(), paddingdp), CMUIUtils.dip2px(getActivity(), paddingdp), CMUIUtils.dip2px(getActivity(), paddingdp));
					mImageFlowView.addView(imageView, params);
					// The tag is the index into mImageBeanList and mImageUrls, and the click
					// listener reads it back.
					imageView.setTag(i);
					mImageViews.add(imageView);
				}
				// Listeners are attached only when there is at least one image; otherwise
				// mImageUrls stays unset.
				setImageListeners();
			}
		}
	}

	@Override
	public void OnBriefClick(View v) {
		// The tag is the row position, and the clicked view is taken to sit two levels below its
		// ListView, which is how the two lists are told apart.
		int position = (Integer) v.getTag();
		ListView listView = (ListView) v.getParent().getParent();
		if (this.mBean == null) {
			return;
		}
		if (listView == mBriefListView) {
			String title = "";
			int typeid = 0;
			int id = 0;
			// Only the genre, developer and publisher rows lead anywhere; other positions leave
			// typeid at 0.
			switch (position) {
			case 1: // 游戏类型
				title = this.mBean.getGenre();
				typeid = 12;
				id = this.mBean.getGenreid();
				break;
			case 3: // 开发厂商
				title = "开发厂商";
				typeid = 13;
				id = this.mBean.getDcid();
				break;
			case 4: // 发行厂商
				title = "发行厂商";
				typeid = 14;
				id = this.mBean.getPcid();
				break;
			default:
			}
			// A zero id, e.g. a developer with dcid 0, stops the launch even for a matching row.
			if (typeid > 0 && id > 0) {
				Intent it = new Intent(getActivity(), YKPickActivity.class);
				it.putExtra("title", title);
				it.putExtra("type", typeid);
				it.putExtra("id", id);
				startActivity(it);
			}
		} else if (listView == mVideoListView) {
			List<CMVideoListBean> videos = this.mBean.getVideos();
			if (videos.size() < 1) {
				return;
			}
			// The position indexes the bean's videos directly because the video rows were built
			// from them in the same order.
			CMVideoListBean video = videos.get(position);
			// Playback is handed to the activity's handler as a CM_PLAY_VIDEO message carrying the
			// video id; ids below 1 are ignored.
			if (video != null && video.getVdoid() >= 1) {
				Message msg = Message.obtain();
				msg.what = CMMessageBundle.Adapters.CM_PLAY_VIDEO;
				Bundle extras = new Bundle();
				extras.putString("subset", "10");
				extras.putString("objid", String.valueOf(video.getVdoid()));
				msg.setData(extras);
				getActivityHandler().sendMessage(msg);
			}
		}
	}
	
	// Set click listener to Image View array
	private void setImageListeners() {
		// Built from the same list, in the same order, as the thumbnails.
		mImageUrls = new String[mImageBeanList.size()];
		for (int i=0; i<mImageBeanList.size(); i++) {
			mImageUrls[i] = mImageBeanList.get(i).getFileurl();
		}
		for (int i=0; i<mImageViews.size(); i++) {
			mImageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), CMImagePagerActivity.class);
					it.putExtra("images", mImageUrls);
					it.putExtra("image_index", (Integer)v.getTag());
					startActivity(it);
				}
			});
		}
	}

}
