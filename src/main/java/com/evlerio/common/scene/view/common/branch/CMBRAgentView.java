/*
 * Shows one agent's details: a six-row summary list, a list of role phone numbers and a QR code
 * image, all filled from a CMBRAgentBean by updateContent. The hosting activity has to be set
 * through updateContent before the QR code is tapped, because the tap dialog and the gallery save
 * both use getActivity(). Each list keeps one CMBriefAdapter, built on the first update and
 * reloaded on later ones, and each list's height is reset after its data changes. addHeaderView
 * pushes extra views into the header area.
 */
package com.evlerio.common.scene.view.common.branch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.data.bean.common.branch.CMBRAgentBean;
import com.evlerio.common.data.bean.common.branch.CMBRRoleListBean;
import com.evlerio.common.scene.activity.common.branch.CMBRAgentActivity;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.helper.common.CMQRCodeManager;
import com.evlerio.common.util.CMImageUtils;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CMBRAgentView extends LinearLayout implements
		CMBriefAdapter.BriefListener {

	/**
	 * Set on every updateContent call, even one with a null bean, and read by the QR dialog only
	 * when it is shown.
	 */
	private CMBRAgentActivity mActivity;

	/**
	 * Kept so the QR save action rebuilds its image from the bean stored at click time.
	 */
	private CMBRAgentBean mBean;

	/**
	 * Summary rows, cleared and refilled on each update so the same list instance is handed to the
	 * adapter every time.
	 */
	private List<CMBriefBean> mBriefBeanList;

	private CMBriefAdapter mBriefAdapter;

	private ListView mBriefListView;

	/**
	 * Role rows, one per role, each holding only an icon and the role's phone number, with no
	 * prompt.
	 */
	private List<CMBriefBean> mRoleBeanList;

	private CMBriefAdapter mRoleAdapter;

	private ListView mRoleListView;

	private LinearLayout mHeaderLayout;

	private ImageView mQRCodeImageView;

	public CMBRAgentView(Context context) {
		super(context);
		init(context);
	}

	public CMBRAgentActivity getActivity() {
		return mActivity;
	}

	public void setActivity(CMBRAgentActivity activity) {
		this.mActivity = activity;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_agent, this,
				true);
		mHeaderLayout = (LinearLayout) findViewById(R.id.layout_header);
		mBriefListView = (ListView) findViewById(R.id.list_brief);
		mRoleListView = (ListView) findViewById(R.id.list_role);
		mQRCodeImageView = (ImageView) findViewById(R.id.img_qrcode);
		mBriefBeanList = new ArrayList<CMBriefBean>();
		mRoleBeanList = new ArrayList<CMBriefBean>();
	}

	@SuppressWarnings("unchecked")
	public void updateContent(final CMBRAgentActivity activity,
			CMBRAgentBean bean, Handler handler) {
		// The activity is stored before the null check, so a null bean still updates it but leaves
		// the lists, the QR image and mBean from the previous call as they were.
		setActivity(activity);
		if (bean == null)
			return;
		mBean = bean;
		// Both row lists are cleared so that repeated updates replace rows rather than append to
		// them.
		mBriefBeanList.clear();
		mRoleBeanList.clear();
		Resources res = getResources();
		mBriefBeanList.add(new CMBriefBean(res
				.getDrawable(R.drawable.ti_pencil), activity
				.getString(R.string.prompt_cm_brch_name), bean.getName()));
		mBriefBeanList.add(new CMBriefBean(res
				.getDrawable(R.drawable.ti_location), activity
				.getString(R.string.prompt_cm_brch_city), bean.getCity()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_user),
				activity.getString(R.string.prompt_cm_agnt_rname), bean
						.getRname()));
		mBriefBeanList.add(new CMBriefBean(res
				.getDrawable(R.drawable.ti_phone), activity
				.getString(R.string.prompt_cm_agnt_phone), bean.getPhone()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_yuan),
				activity.getString(R.string.prompt_cm_brch_month_paid), bean
						.getMpaid()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_yuan),
				activity.getString(R.string.prompt_cm_brch_month_sale), bean
						.getMsale()));
		// The adapter is built only on the first update; later calls keep that call's activity and
		// handler and just reload rows.
		if (mBriefAdapter == null)
			mBriefAdapter = new CMBriefAdapter(
					activity,
					handler,
					CMBriefAdapter.TYPE_ICON_PROMPT);
		mBriefAdapter.reload(mBriefBeanList);
		mBriefAdapter.setListener(this);
		mBriefListView.setAdapter(mBriefAdapter);
		mBriefAdapter.notifyDataSetChanged();
		// The height is reset after notifyDataSetChanged so that the helper sees the refreshed
		// rows.
		CMUIUtils.resetListViewHeight(mBriefListView, mBriefAdapter);
		List<CMBRRoleListBean> roles = bean.getRoles();
		// One row per role, in the order of bean.getRoles(); an empty role list leaves this list
		// with no rows.
		for (int i = 0; i < roles.size(); i++)
			mRoleBeanList.add(new CMBriefBean(res
					.getDrawable(R.drawable.ti_user), null, roles.get(i)
					.getPhone()));
		if (mRoleAdapter == null)
			mRoleAdapter = new CMBriefAdapter(
					activity,
					handler,
					CMBriefAdapter.TYPE_ICON_CONTENT);
		mRoleAdapter.reload(mRoleBeanList);
		mRoleAdapter.setListener(this);
		mRoleListView.setAdapter(mRoleAdapter);
		mRoleAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mRoleListView, mRoleAdapter);
		// The shown code is built from the bean's QR content with 256. The save action below
		// builds a separate one from the same content with 512.
		Bitmap bitmap = CMQRCodeManager
				.createImage(mBean.getQrcode(), 256, 0xfff7f7f7);
		mQRCodeImageView.setImageBitmap(bitmap);
		// Each update attaches a new listener that replaces the previous one; it reads mBean and
		// getActivity() only when tapped.
		mQRCodeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择操作");
				final String[] actions = new String[] { "保存二维码图片" };
				builder.setItems(actions,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 is the only entry in the action list, so any other index
								// does nothing.
								switch (which) {
								case 0:
									Bitmap bitmap = CMQRCodeManager
											.createImage(mBean.getQrcode(),
													512, 0xfff7f7f7);
									CMImageUtils.saveImageToGallery(
											getActivity(), bitmap, true);
									break;
								default:
									break;
								}
							}
						});
				builder.show();
			}
		});
	}

	@Override
	public void OnBriefClick(View v) {
		@SuppressWarnings("unused")
		int pos = (Integer) (v.getTag());
	}

	/**
	 * Does nothing if the header layout was not found in the inflated layout.
	 */
	public void addHeaderView(View view) {
		if (mHeaderLayout != null)
			mHeaderLayout.addView(view);
	}

}
