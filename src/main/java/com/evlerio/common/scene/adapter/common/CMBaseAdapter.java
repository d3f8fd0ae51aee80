/*
 * Base for the list adapters. It holds the Activity, Handler, data list, type and form codes, and
 * the selection index and checked view that subclasses share, and it prepares image-loading
 * options. Each constructor stores its arguments and then calls init, which builds the default
 * image options, obtains the ImageLoader singleton and resets the selection to -1. Subclasses
 * implement getView, reading rows through getDataList and calling setBackground to pick a row
 * drawable from the form code and position. The data list starts out null, so getCount reports 0
 * until setDataList or reload supplies one.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.evlerio.common.R;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 通用适配器基类
 * 
 */
public abstract class CMBaseAdapter<Data> extends BaseAdapter {
	// 异步加载图片延迟时间
	public static final int IMG_LOAD_DELAY = 200;
	// 默认
	public static final int FORM_NONE = 1;
	/**
	 * The TOP variants give the first row its own drawable, and the ALT variants alternate gray
	 * and plain rows; see setBackground. FORM_SEPL_ALT and FORM_SEPL_ALT_TOP have no case there
	 * and fall to the default branch, which leaves the background as it is.
	 */
	public static final int FORM_NONE_TOP = 2;
	public static final int FORM_NONE_ALT = 3;
	public static final int FORM_NONE_ALT_TOP = 4;	
	// 分割线
	public static final int FORM_SEPL = 17;
	public static final int FORM_SEPL_TOP = 18;
	public static final int FORM_SEPL_ALT = 19;
	public static final int FORM_SEPL_ALT_TOP = 20;

	private Activity mActivity;
	private Handler mHandler;

	private DisplayImageOptions mOptions;
	private DisplayImageOptions mCornerOptions;
	protected ImageLoader mImageLoader;

	private List<Data> mDataList;
	private int mType;// 类型
	private int mForm;// 样式
	/**
	 * -1 means nothing is selected; init sets this.
	 */
	private int mSelectedIndex;// 选中项的索引
	/**
	 * Kept so that the next selection can uncheck it. It points at a view, not a position, so it
	 * follows that view if the list recycles it for another row.
	 */
	private CheckedTextView mCheckedTextView;// 选中的CheckedTextView

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public CMBaseAdapter(Activity activity) {
		// This constructor and the next leave the form at 0, which matches no case in
		// setBackground, so rows keep their layout background. This one also leaves the handler
		// null.
		this.setActivity(activity);
		this.setType(0);

		this.init();
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param handler
	 */
	public CMBaseAdapter(Activity activity, Handler handler) {
		this.setActivity(activity);
		this.setHandler(handler);
		this.setType(0);

		this.init();
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param type
	 */
	public CMBaseAdapter(Activity activity, Handler handler, int type) {
		this.setActivity(activity);
		this.setHandler(handler);
		this.setType(type);
		this.setForm(FORM_NONE);

		this.init();
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param type
	 * @param form
	 */
	public CMBaseAdapter(Activity activity, Handler handler, int type, int form) {
		this.setActivity(activity);
		this.setHandler(handler);
		this.setType(type);
		this.setForm(form);

		this.init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The transparent picture is shown while loading, for an empty URI and on failure. Loading
		// waits IMG_LOAD_DELAY (200 ms), caches in memory and on disk, and decodes as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.trans_pic)// 显示的图片
				.showImageForEmptyUri(R.drawable.trans_pic)// 当地址为空时，显示的图片
				.showImageOnFail(R.drawable.trans_pic)// 当出现失败的时候，显示的图片
				.delayBeforeLoading(IMG_LOAD_DELAY)// 加载前延迟时间
				.cacheInMemory(true)// 图片缓存到内存
				.cacheOnDisc(true) // 图片缓存到本地
				.bitmapConfig(Bitmap.Config.RGB_565)// 图片格式
				.build();

		// Subclasses call displayImage on this shared loader instance.
		mImageLoader = ImageLoader.getInstance();

		// 未选中项的时候，默认索引为-1
		this.setSelectedIndex(-1);
	}

	/**
	 * ListView Item的操作选项
	 * 
	 * @return
	 */
	public DisplayImageOptions getOptions() {
		return mOptions;
	}

	/**
	 * ListView Item的操作选项
	 * 
	 */
	public void setOptions(DisplayImageOptions options) {
		this.mOptions = options;
	}

	/**
	 * ListView Item的操作选项（圆角）
	 * <p>
	 * 
	 * @return
	 */
	public DisplayImageOptions getCornerOption(int corner) {
		// Built lazily on the first call only, so the corner radius of that first call sticks. A
		// later call with a different radius still gets the first options.
		if (null == mCornerOptions)
			mCornerOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.trans_pic)// 显示的图片
					.showImageForEmptyUri(R.drawable.trans_pic)// 当地址为空时，显示的图片
					.showImageOnFail(R.drawable.trans_pic)// 当出现失败的时候，显示的图片
					.delayBeforeLoading(IMG_LOAD_DELAY)// 加载前延迟时间
					.cacheInMemory(true)// 图片缓存到内存
					.cacheOnDisc(true) // 图片缓存到本地
					.bitmapConfig(Bitmap.Config.RGB_565)// 图片格式
					.displayer(new RoundedBitmapDisplayer(corner))// 圆角
					.build();

		return mCornerOptions;
	}

	/**
	 * Append data
	 * <p>
	 * 
	 */
	public void append(List<Data> dataList) {
		// Adds to the current list in place, so setDataList or reload must have supplied a list
		// first. The caller must still notify the adapter for the view to refresh.
		mDataList.addAll(dataList);
	}

	/**
	 * Reload data
	 * <p>
	 * 
	 */
	public void reload(List<Data> dataList) {
		// Stores the given reference, so later changes to that list, or append calls, act on the
		// caller's list.
		this.setDataList(dataList);
	}

	@Override
	public int getCount() {
		return null == mDataList ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the data element; callers needing the bean must use
		// getDataList().get(pos).
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public Activity getActivity() {
		return mActivity;
	}

	protected void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public Handler getHandler() {
		return mHandler;
	}

	protected void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public List<Data> getDataList() {
		return mDataList;
	}

	public void setDataList(List<Data> dataList) {
		this.mDataList = dataList;
	}

	/**
	 * 获取类型
	 * <p>
	 * 
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 设置类型
	 * <p>
	 * 
	 */
	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * 获取样式
	 * <p>
	 * 
	 */
	public int getForm() {
		return mForm;
	}

	/**
	 * 设置样式
	 * <p>
	 * 
	 */
	public void setForm(int form) {
		this.mForm = form;
	}

	/**
	 * 获取当前选中项的索引
	 * <p>
	 * 
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * 设置当前选中项的索引
	 * <p>
	 * 
	 */
	public void setSelectedIndex(int selected) {
		this.mSelectedIndex = selected;
	}

	/**
	 * 获取当前选中项
	 * <p>
	 * 
	 */
	public CheckedTextView getCheckedTextView() {
		return mCheckedTextView;
	}

	/**
	 * 设置当前选中项
	 * <p>
	 * 
	 */
	public void setCheckedTextView(CheckedTextView checkedTextView) {
		this.mCheckedTextView = checkedTextView;
	}

	/**
	 * 由dp得到对应的px(屏幕分辨率像素)
	 * <p>
	 * 
	 */
	public int px(int dp) {
		// Converts using the activity's display metrics through CMUIUtils.
		return CMUIUtils.dip2px(getActivity(), dp);
	}

	/**
	 * 设置背景
	 * <p>
	 * 
	 */
	public void setBackground(LinearLayout layout, int pos) {
		// Row 0 gets the top-specific drawable for the TOP forms and gray for both ALT forms.
		// Later rows use the plain or separator drawable, or alternate for ALT forms.
		if (pos == 0) {
			switch (getForm()) {
			case FORM_NONE:
				layout.setBackgroundResource(R.drawable.bg_list_none);
				break;
			case FORM_NONE_TOP:
				layout.setBackgroundResource(R.drawable.bg_list_none_top);
				break;
			case FORM_NONE_ALT:
				layout.setBackgroundResource(R.drawable.bg_list_gray);
				break;
			case FORM_NONE_ALT_TOP:
				layout.setBackgroundResource(R.drawable.bg_list_gray);
				break;			
			case FORM_SEPL:
				layout.setBackgroundResource(R.drawable.bg_list_sepl);
				break;
			case FORM_SEPL_TOP:
				layout.setBackgroundResource(R.drawable.bg_list_sepl_top);
				break;
			default:
				break;
			}
		} else {
			switch (getForm()) {
			case FORM_NONE:
				layout.setBackgroundResource(R.drawable.bg_list_none);
				break;
			case FORM_NONE_TOP:
				layout.setBackgroundResource(R.drawable.bg_list_none);
				break;
			case FORM_NONE_ALT:
				// Even positions are gray and odd ones plain: position 1 is plain, 2 gray, 3
				// plain. Row 0 is handled above and is also gray.
				if (pos % 2 == 0)
					layout.setBackgroundResource(R.drawable.bg_list_gray);
				else
					layout.setBackgroundResource(R.drawable.bg_list_none);
				break;
			case FORM_NONE_ALT_TOP:
				if (pos % 2 == 0)
					layout.setBackgroundResource(R.drawable.bg_list_gray);
				else
					layout.setBackgroundResource(R.drawable.bg_list_none);
				break;				
			case FORM_SEPL:
				layout.setBackgroundResource(R.drawable.bg_list_sepl);
				break;
			case FORM_SEPL_TOP:
				layout.setBackgroundResource(R.drawable.bg_list_sepl);
				break;
			default:
				break;
			}
		}
	}
}
