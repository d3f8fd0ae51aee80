/*
 * Shows a branch's details: a six-row summary, plus lists of role phone numbers, agent names and
 * equipment titles, all filled by updateContent from a CMBRBranchBean. Each of the four lists
 * keeps one CMBriefAdapter, built on the first update and reloaded afterwards, and has its height
 * reset after each data change. Every adapter reports row clicks to this view. OnBriefClick tells
 * agent rows from equipment rows by the row's grandparent and uses the stored bean to open an
 * agent or equipment screen. The bind and activate header texts both call the activity's scan, so
 * the activity must be set through updateContent first.
 */
package com.evlerio.common.scene.view.common.branch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.data.bean.common.branch.CMBRAgentListBean;
import com.evlerio.common.data.bean.common.branch.CMBRBranchBean;
import com.evlerio.common.data.bean.common.branch.CMBREquipListBean;
import com.evlerio.common.data.bean.common.branch.CMBRRoleListBean;
import com.evlerio.common.scene.activity.common.branch.CMBRAgentActivity;
import com.evlerio.common.scene.activity.common.branch.CMBRBranchActivity;
import com.evlerio.common.scene.activity.common.branch.CMBREquipActivity;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CMBRBranchView extends LinearLayout implements
		CMBriefAdapter.BriefListener {

	/**
	 * Set on every updateContent call, and used by the header click handlers and by OnBriefClick
	 * to start screens.
	 */
	private CMBRBranchActivity mActivity;

	/**
	 * Kept for OnBriefClick, which indexes the bean's agent and equipment lists by row position,
	 * so rows must stay in the same order as those lists.
	 */
	private CMBRBranchBean mBean;

	private List<CMBriefBean> mBriefBeanList;

	private CMBriefAdapter mBriefAdapter;

	private ListView mBriefListView;

	private List<CMBriefBean> mRoleBeanList;

	private CMBriefAdapter mRoleAdapter;

	private ListView mRoleListView;

	private List<CMBriefBean> mAgentBeanList;

	private CMBriefAdapter mAgentAdapter;

	private ListView mAgentListView;

	private List<CMBriefBean> mEquipBeanList;

	private CMBriefAdapter mEquipAdapter;

	private ListView mEquipListView;

	private LinearLayout mHeaderLayout;

	private TextView mActivateView;

	private TextView mBindView;

	public CMBRBranchView(Context context) {
		super(context);
		init(context);
	}

	public CMBRBranchActivity getActivity() {
		return mActivity;
	}

	public void setActivity(CMBRBranchActivity activity) {
		this.mActivity = activity;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_branch, this, true);
		mHeaderLayout = (LinearLayout) findViewById(R.id.layout_header);
		mBindView = (TextView) findViewById(R.id.txt_agent_header_bind);
		mActivateView = (TextView) findViewById(R.id.txt_equip_header_activate);
		mBriefListView = (ListView) findViewById(R.id.list_brief);
		mRoleListView = (ListView) findViewById(R.id.list_role);
		mAgentListView = (ListView) findViewById(R.id.list_agent);
		mEquipListView = (ListView) findViewById(R.id.list_equip);
		mBriefBeanList = new ArrayList<CMBriefBean>();
		mRoleBeanList = new ArrayList<CMBriefBean>();
		mAgentBeanList = new ArrayList<CMBriefBean>();
		mEquipBeanList = new ArrayList<CMBriefBean>();
	}

	public void updateContent(final CMBRBranchActivity activity, CMBRBranchBean bean, Handler handler) {
		setActivity(activity);
		// A null bean still sets the activity above but leaves the lists and mBean from the
		// previous call unchanged.
		if (bean == null)
			return;
		mBean = bean;
		// All four row lists are cleared so that each update replaces the previous rows.
		mBriefBeanList.clear();
		mRoleBeanList.clear();
		mEquipBeanList.clear();
		mAgentBeanList.clear();
		// Both header texts start the same scan in the activity, and getActivity() is read only
		// when clicked.
		mBindView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().scan();
			}
		});
		mActivateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().scan();
			}
		});
		Resources res = getResources();
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_pencil), activity.getString(R.string.prompt_cm_brch_name), bean.getName()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_location), activity.getString(R.string.prompt_cm_brch_city), bean.getCity()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_notepad), activity.getString(R.string.prompt_cm_brch_month_scan), bean.getMscan()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_joystick), activity.getString(R.string.prompt_cm_brch_month_conv), bean.getMconv()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_yuan), activity.getString(R.string.prompt_cm_brch_month_paid), bean.getMpaid()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_yuan), activity.getString(R.string.prompt_cm_brch_month_sale), bean.getMsale()));
		// Built once; later updates keep the first call's activity and handler.
		if (mBriefAdapter == null)
			mBriefAdapter = new CMBriefAdapter(activity, handler, CMBriefAdapter.TYPE_ICON_PROMPT);
		mBriefAdapter.reload(mBriefBeanList);
		mBriefAdapter.setListener(this);
		mBriefListView.setAdapter(mBriefAdapter);
		mBriefAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mBriefListView, mBriefAdapter);
		// Role rows carry only an icon and the role's phone number, with a null prompt.
		List<CMBRRoleListBean> roles = bean.getRoles();
		for (int i = 0; i < roles.size(); i++)
			mRoleBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_user), null, roles.get(i).getPhone()));
		if (mRoleAdapter == null)
			mRoleAdapter = new CMBriefAdapter(activity, handler, CMBriefAdapter.TYPE_ICON_CONTENT);
		mRoleAdapter.reload(mRoleBeanList);
		mRoleAdapter.setListener(this);
		mRoleListView.setAdapter(mRoleAdapter);
		mRoleAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mRoleListView, mRoleAdapter);
		// Agent rows are added in the order of bean.getAgnts(), which lets OnBriefClick map a row
		// position back to its agent.
		List<CMBRAgentListBean> agents = bean.getAgnts();
		for (int i = 0; i < agents.size(); i++)
			mAgentBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_user), null, agents.get(i).getName()));
		if (mAgentAdapter == null)
			mAgentAdapter = new CMBriefAdapter(activity, handler, CMBriefAdapter.TYPE_ICON_CONTENT);
		mAgentAdapter.reload(mAgentBeanList);
		mAgentAdapter.setListener(this);
		mAgentListView.setAdapter(mAgentAdapter);
		mAgentAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mAgentListView, mAgentAdapter);
		// Equipment rows follow the order of bean.getEqpts(), for the same position lookup.
		List<CMBREquipListBean> equips = bean.getEqpts();
		for (int i = 0; i < equips.size(); i++)
			mEquipBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_screen), null, equips.get(i).getTitle()));
		if (mEquipAdapter == null)
			mEquipAdapter = new CMBriefAdapter(activity, handler, CMBriefAdapter.TYPE_ICON_CONTENT);
		mEquipAdapter.reload(mEquipBeanList);
		mEquipAdapter.setListener(this);
		mEquipListView.setAdapter(mEquipAdapter);
		mEquipAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mEquipListView, mEquipAdapter);
	}

	@Override
	public void OnBriefClick(View v) {
		// The row view's tag holds its position within whichever list it belongs to.
		int pos = (Integer) (v.getTag());
		String daid;
		int eqptid;
		Intent intent;
		// The clicked view's grandparent is compared with each list to find where the click came
		// from. Clicks from the summary and role lists match neither and do nothing.
		if (v.getParent().getParent() == mAgentListView) {//代理商列表
			daid = mBean.getAgnts().get(pos).getDaid();
			// Only a non-null id of exactly 20 characters opens the agent screen; any other value
			// makes the click do nothing.
			if(daid != null && daid.length() == 20){
				intent = new Intent(getActivity(), CMBRAgentActivity.class);
				intent.putExtra("daid", daid);
				getActivity().startActivity(intent);
			}
		} else if (v.getParent().getParent() == mEquipListView) {//设备列表
			eqptid = mBean.getEqpts().get(pos).getEqptid();
			// Only a positive equipment id opens the equipment screen, and it is passed as a
			// string extra, so 57 becomes "57".
			if(eqptid > 0){
				intent = new Intent(getActivity(), CMBREquipActivity.class);
				intent.putExtra("eqptid", String.valueOf(eqptid));
				getActivity().startActivity(intent);
			}
		}
	}

	public void addHeaderView(View view) {
		// Does nothing if the header layout was not found in the inflated layout.
		if (mHeaderLayout != null)
			mHeaderLayout.addView(view);
	}

}
