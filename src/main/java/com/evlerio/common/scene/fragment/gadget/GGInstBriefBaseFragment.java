/*
 * Fills a gadget-instance detail page from a bean set before the fragment's activity is created.
 * In that step initData calls loadData, which fills the title, two brief rows, a single order menu
 * row, offers, summary, video rows and a row of image thumbnails. If no bean is set, loadData
 * leaves every view unfilled. Clicks come back through the listener interfaces. A video row posts
 * a play-video message to the activity handler, the menu row starts the order screen, and a
 * thumbnail opens an image pager over all full-size image URLs.
 */
package com.evlerio.common.scene.fragment.gadget;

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
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.common.CMVideoListBean;
import com.evlerio.common.data.bean.gadget.GGInstBriefBean;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.general.CMImagePagerActivity;
import com.evlerio.common.scene.activity.gadget.GGOrderActivity;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.scene.adapter.common.CMOfferListAdapter;
import com.evlerio.common.scene.fragment.common.CMStepFragment;
import com.evlerio.common.scene.helper.common.CMImageLoader;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.common.scene.view.base.CMFlowView;
import com.evlerio.common.scene.view.gadget.GGInstTitleView;
import com.evlerio.common.util.CMSystemUtils;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GGInstBriefBaseFragment extends CMStepFragment implements
		CMBriefAdapter.BriefListener, CMMenuListAdapter.MenuListener {

	public static final String TAG = "GGInstBriefBaseFragment";

	/**
	 * When null, loadData does nothing, so setBean must be called before onActivityCreated.
	 */
	private GGInstBriefBean mBean;

	private GGInstTitleView mTitleView;
	private TextView mSummaryTextView;
	private ListView mBriefListView;
	private ListView mMenuListView;
	private ListView mOfferListView;
	private ListView mVideoListView;

	private TextView mVideoHeaderView;

	private TextView mOfferHeaderView;
	private CMBriefAdapter mBriefAdapter;
	private CMBriefAdapter mVideoAdapter;
	private CMMenuListAdapter mMenuAdapter;
	private CMOfferListAdapter mOfferAdapter;

	private CMFlowView mImageFlowView;

	private List<CMBriefBean> mBriefList;
	private List<CMBriefBean> mVideoBeanList;
	private List<CMMenuBean> mMenuList;
	private List<CMOfferListBean> mOfferList;
	private List<CMFileBean> mImageList;

	/**
	 * Thumbnail views in creation order; a view's index here matches the index stored in its tag.
	 */
	private List<CMClickImageView> mImageViews = new ArrayList<CMClickImageView>();

	/**
	 * Full-size URLs at the same indexes as mImageList and the thumbnails, handed to the image
	 * pager.
	 */
	private String[] mFileUrls;

	public void setBean(GGInstBriefBean bean) {
		mBean = bean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_gg_inst_brief, container,
				false);
	}

	@Override
	protected void findViews() {
		mTitleView = (GGInstTitleView) getView().findViewById(R.id.view_title);

		mOfferHeaderView = (TextView) getView().findViewById(
				R.id.txt_offer_header);
		mVideoHeaderView = (TextView) getView().findViewById(
				R.id.txt_video_header);

		mSummaryTextView = (TextView) getView().findViewById(R.id.txt_summary);

		mBriefListView = (ListView) getView().findViewById(R.id.list_brief);
		mMenuListView = (ListView) getView().findViewById(R.id.list_menu);
		mOfferListView = (ListView) getView().findViewById(R.id.list_offer);
		mVideoListView = (ListView) getView().findViewById(R.id.list_video);

		mImageFlowView = (CMFlowView) getView().findViewById(R.id.view_images);

		// Adapters are created here, before loadData fills them, and post to this fragment's
		// default handler; offers post to the activity handler, which opens them.
		mBriefAdapter = new CMBriefAdapter(getActivity(), getDefaultHandler(),
				CMBriefAdapter.TYPE_ICON_PROMPT);
		mVideoAdapter = new CMBriefAdapter(getActivity(), getDefaultHandler(),
				CMBriefAdapter.TYPE_ICON_PROMPT);
		mMenuAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(),
				CMMenuListAdapter.TYPE_DEFAULT, CMMenuListAdapter.FORM_NONE_TOP);
		mOfferAdapter = new CMOfferListAdapter(getActivity(),
				getActivityHandler());
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	public void loadData() {
		if (mBean != null) {
			mTitleView.updateContent(mBean);

			// Instance basic information.
			Resources res = getResources();
			mBriefList = new ArrayList<CMBriefBean>();
			// Brief rows are fixed at two, class then brand, each a drawable, a prompt string and
			// the bean's value.
			mBriefList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_tag),
					getString(R.string.prompt_gg_inst_class), mBean.getCls()));
			mBriefList
					.add(new CMBriefBean(res.getDrawable(R.drawable.ti_badge),
							getString(R.string.prompt_gg_inst_brand), mBean
									.getBrand()));
			// Each list follows the same order: reload data, register this fragment as listener,
			// attach, notify, then let CMUIUtils.resetListViewHeight adjust the ListView after its
			// data is set.
			mBriefAdapter.reload(mBriefList);
			mBriefAdapter.setListener(this);
			mBriefListView.setAdapter(mBriefAdapter);
			mBriefAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mBriefListView, mBriefAdapter);

			// Instance menu information.
			mMenuList = new ArrayList<CMMenuBean>();
			mMenuList.add(new CMMenuBean(res
					.getDrawable(R.drawable.cih_gift_green),
					getString(R.string.menu_cm_order_start)));

			mMenuAdapter.reload(mMenuList);
			mMenuAdapter.setListener(this);
			mMenuListView.setAdapter(mMenuAdapter);
			mMenuAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mMenuListView, mMenuAdapter);

			// Instance's offers list.
			mOfferList = mBean.getOffers();
			if (mOfferList.size() > 0) {
				mOfferHeaderView.setVisibility(View.VISIBLE);
			} else {
				mOfferHeaderView.setVisibility(View.GONE);
			}

			mOfferAdapter.reload(mOfferList);
			mOfferListView.setAdapter(mOfferAdapter);
			mOfferAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mOfferListView, mOfferAdapter);

			// Instance summary.
			mSummaryTextView.setText(mBean.getSummary());

			// Instance video information.

			mVideoBeanList = new ArrayList<CMBriefBean>();

			// Each video becomes one row with "mm : ss" as prompt and its subject as value, so a
			// row's position equals its index in getVideos, which OnBriefClick relies on.
			List<CMVideoListBean> videos = mBean.getVideos();
			if (videos.size() > 0) {
				for (int i = 0; i < videos.size(); i++) {
					CMVideoListBean video = videos.get(i);
					String time = String.format("%02d : %02d", video.getMin(),
							video.getSec());

					mVideoBeanList.add(new CMBriefBean(res
							.getDrawable(R.drawable.ti_clapboard), time, video
							.getSubject(), true));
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

			// Instance images.

			mImageList = mBean.getFiles();

			// Each thumbnail is a third of the screen width, e.g. a 1080 px screen gives 360 px,
			// with 3 dp padding on every side.
			int screenWidth = CMSystemUtils.getScreenWidth(getActivity());
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
			int paddingdp = 3;
			if (mImageList != null && mImageList.size() > 0) {
				for (int i = 0; i < mImageList.size(); i++) {
					CMClickImageView view = new CMClickImageView(getActivity());
					ImageLoader.getInstance().displayImage(
							mImageList.get(i).getSfileurl(), view,
							CMImageLoader.getInstance().getOptions());
					view.setPadding(CMUIUtils.dip2px(getActivity(), paddingdp),
							CMUIUtils.dip2px(getActivity(), paddingdp),
							CMUIUtils.dip2px(getActivity(), paddingdp),
							CMUIUtils.dip2px(getActivity(), paddingdp));
					mImageFlowView.addView(view, params);

					// The index is stored as tag so the click listener can tell the pager which
					// image to open first.
					view.setTag(i);
					mImageViews.add(view);
				}

				// Listeners are attached only after every thumbnail exists, and only when there is
				// at least one image.
				setImageListeners();
			}
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void OnBriefClick(View v) {
		// The tag holds the row position, and the list is taken as the clicked view's grandparent,
		// so the row layout must nest the view exactly two levels below its ListView.
		int position = (Integer) v.getTag();
		ListView listView = (ListView) v.getParent().getParent();

		if (mBean != null) {
			// Only video rows act; taps on the class and brand rows are ignored.
			if (listView == mVideoListView) {
				List<CMVideoListBean> videos = mBean.getVideos();
				if (videos.size() >= 1) {
					CMVideoListBean video = videos.get(position);
					// Videos with an id below 1 are skipped; valid ones are posted with "subset"
					// "12" and the id as "objid".
					if (video != null && video.getVdoid() >= 1) {
						Message msg = Message.obtain();
						msg.what = CMMessageBundle.Adapters.CM_PLAY_VIDEO;
						Bundle data = new Bundle();
						data.putString("subset", "12");
						data.putString("objid", String.valueOf(video.getVdoid()));
						msg.setData(data);
						getActivityHandler().sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public void OnMenuClick(View v) {
		// Tag 0 is the single order row, which exists only when loadData ran with a bean, so mBean
		// is set here; the result returns under RC_CREATE_ORDER.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			Intent intent = new Intent(getActivity(), GGOrderActivity.class);
			intent.putExtra("iid", String.valueOf(mBean.getIid()));
			startActivityForResult(intent, CMDefine.RC_CREATE_ORDER);
			break;
		default:
			break;
		}
	}

	private void setImageListeners() {
		// Thumbnails were loaded from getSfileurl, while the pager receives getFileurl for each
		// file.
		mFileUrls = new String[mImageList.size()];
		for (int i = 0; i < mImageList.size(); i++) {
			mFileUrls[i] = mImageList.get(i).getFileurl();
		}

		for (int i = 0; i < mImageViews.size(); i++) {
			// All listeners share the same URL array and read the index from the clicked view's
			// tag.
			mImageViews.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CMImagePagerActivity.class);

					intent.putExtra("images", mFileUrls);
					intent.putExtra("image_index", (Integer) v.getTag());
					startActivity(intent);
				}
			});
		}
	}
}
