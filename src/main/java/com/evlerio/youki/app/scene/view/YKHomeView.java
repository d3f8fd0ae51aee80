/*
 * Builds a home page with four game sections (come, rcmd, inst, remv), each made of a header, a
 * "more" label and a grid. init inflates view_yk_home and configures the four grids alike.
 * updateContent fills them from a YKGamePortalBean and creates each adapter only on its first call
 * with a non-null portal. A section with a non-empty list shows its header and wires "more" to
 * open YKPickGridActivity with title, type and id extras. A null or empty list hides that
 * section's header. Every grid's height is then reset through CMUIUtils. addHeaderView appends
 * extra views to the layout_header container.
 */
package com.evlerio.youki.app.scene.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerio.common.data.bean.youki.YKGameGridBean;
import com.evlerio.common.data.bean.youki.YKGamePortalBean;
import com.evlerio.common.scene.activity.youki.YKPickGridActivity;
import com.evlerio.common.scene.adapter.youki.YKGameGridAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.youki.app.R;

import java.util.List;

/**
 * 游戏门户GridView
 * 
 */
public class YKHomeView extends CMBaseActivityView {

    /**
     * Holds views passed to addHeaderView; it is looked up once in init.
     */
    private LinearLayout mHeaderLayout;

    /**
     * Section headers, made visible or GONE by updateContent depending on whether the matching
     * list has items.
     */
    private RelativeLayout mComeHeaderLayout;
    private RelativeLayout mRcmdHeaderLayout;
    private RelativeLayout mInstHeaderLayout;
    private RelativeLayout mRemvHeaderLayout;

    /**
     * "More" labels; each gets a new click listener on every update in which its section has data.
     */
    private TextView mComeMoreView;
    private TextView mRcmdMoreView;
    private TextView mInstMoreView;
    private TextView mRemvMoreView;

    private GridView mComeGridView;
    private GridView mRcmdGridView;
    private GridView mInstGridView;
    private GridView mRemvGridView;

    /**
     * Created lazily with the activity and handler of the first non-null update; later updates
     * keep and reload them.
     */
    private YKGameGridAdapter mComeGridAdapter;
    private YKGameGridAdapter mRcmdGridAdapter;
    private YKGameGridAdapter mInstGridAdapter;
    private YKGameGridAdapter mRemvGridAdapter;

    /**
     * Lists taken from the latest portal; replaced on every update, even when null.
     */
    private List<YKGameGridBean> mComeGridBeanList;
    private List<YKGameGridBean> mRcmdGridBeanList;
    private List<YKGameGridBean> mInstGridBeanList;
    private List<YKGameGridBean> mRemvGridBeanList;



    public YKHomeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_yk_home, this, true);

        mHeaderLayout = (LinearLayout) findViewById(R.id.layout_header);

        mComeHeaderLayout = (RelativeLayout) findViewById(R.id.layout_come_header);
        mRcmdHeaderLayout = (RelativeLayout) findViewById(R.id.layout_rcmd_header);
        mInstHeaderLayout = (RelativeLayout) findViewById(R.id.layout_inst_header);
        mRemvHeaderLayout = (RelativeLayout) findViewById(R.id.layout_remv_header);

        mComeMoreView = (TextView) findViewById(R.id.txt_come_header_more);
        mRcmdMoreView = (TextView) findViewById(R.id.txt_rcmd_header_more);
        mInstMoreView = (TextView) findViewById(R.id.txt_inst_header_more);
        mRemvMoreView = (TextView) findViewById(R.id.txt_remv_header_more);

        mComeGridView = (GridView) findViewById(R.id.grid_come);
        // All four grids take their column count from the same grid_colume_count resource.
        mComeGridView.setNumColumns(getResources().getInteger(
                R.integer.grid_colume_count));
        // Each grid uses trans_pic as its item selector.
        mComeGridView.setSelector(R.drawable.trans_pic);
        mRcmdGridView = (GridView) findViewById(R.id.grid_rcmd);
        mRcmdGridView.setNumColumns(getResources().getInteger(
                R.integer.grid_colume_count));
        mRcmdGridView.setSelector(R.drawable.trans_pic);
        mInstGridView = (GridView) findViewById(R.id.grid_inst);
        mInstGridView.setNumColumns(getResources().getInteger(
                R.integer.grid_colume_count));
        mInstGridView.setSelector(R.drawable.trans_pic);
        mRemvGridView = (GridView) findViewById(R.id.grid_remv);
        mRemvGridView.setNumColumns(getResources().getInteger(
                R.integer.grid_colume_count));
        mRemvGridView.setSelector(R.drawable.trans_pic);

    }

    public void updateContent(final Activity activity,
            YKGamePortalBean portal, Handler mHandler) {

        // A null portal returns before any adapter is made, leaving all sections as they were.
        if (portal == null) {
            return;
        }
        
        // The come grid uses TYPE_VERT and the inst grid TYPE_SQUARE_INST; rcmd and remv use the
        // two-argument constructor.
        if (mComeGridAdapter == null) {
            mComeGridAdapter = new YKGameGridAdapter(activity, mHandler,
                    YKGameGridAdapter.TYPE_VERT);
            mComeGridView.setAdapter(mComeGridAdapter);
        }
        if (mRcmdGridAdapter == null) {
            mRcmdGridAdapter = new YKGameGridAdapter(activity, mHandler);
            mRcmdGridView.setAdapter(mRcmdGridAdapter);
        }
        if (mInstGridAdapter == null) {
            mInstGridAdapter = new YKGameGridAdapter(activity, mHandler,
                    YKGameGridAdapter.TYPE_SQUARE_INST);
            mInstGridView.setAdapter(mInstGridAdapter);
        }
        if (mRemvGridAdapter == null) {
            mRemvGridAdapter = new YKGameGridAdapter(activity, mHandler);
            mRemvGridView.setAdapter(mRemvGridAdapter);
        }
        
        mComeGridBeanList = portal.getComes();
        mRcmdGridBeanList = portal.getRcmds();
        mInstGridBeanList = portal.getInsts();
        mRemvGridBeanList = portal.getRemvs();
        // For a null or empty list only the header is hidden; the adapter is not reloaded, so the
        // grid keeps any items it showed before.
        if (mComeGridBeanList != null && mComeGridBeanList.size() > 0) {
            mComeGridAdapter.reload(mComeGridBeanList);
            mComeGridAdapter.notifyDataSetChanged();
            mComeHeaderLayout.setVisibility(View.VISIBLE);

            // Opens the pick screen with THEME type, id "latest" and TYPE_VERT as the grid extra,
            // the same type as this section's adapter.
            mComeMoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            YKPickGridActivity.class);
                    intent.putExtra(
                            "title",
                            activity.getString(R.string.title_yk_pick_come));
                    intent.putExtra("type",
                            YKPickGridActivity.TYPE.THEME);
                    intent.putExtra("id", "latest");
                    intent.putExtra("grid",
                            YKGameGridAdapter.TYPE_VERT);
                    activity.startActivity(intent);
                }
            });
        } else {
            mComeHeaderLayout.setVisibility(View.GONE);
        }
        if (mRcmdGridBeanList != null && mRcmdGridBeanList.size() > 0) {
            mRcmdGridAdapter.reload(mRcmdGridBeanList);
            mRcmdGridAdapter.notifyDataSetChanged();
            mRcmdHeaderLayout.setVisibility(View.VISIBLE);

            mRcmdMoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            YKPickGridActivity.class);
                    intent.putExtra(
                            "title",
                            activity.getString(R.string.title_yk_pick_rcmd));
                    // The id is the number 421 sent as a String, and no grid extra is added here,
                    // unlike the come section.
                    intent.putExtra("type",
                            YKPickGridActivity.TYPE.PID);
                    intent.putExtra("id",
                            String.valueOf(421));
                    activity.startActivity(intent);
                }
            });

        } else {
            mRcmdHeaderLayout.setVisibility(View.GONE);
        }
        if (mInstGridBeanList != null && mInstGridBeanList.size() > 0) {
            mInstGridAdapter.reload(mInstGridBeanList);
            mInstGridAdapter.notifyDataSetChanged();
            mInstHeaderLayout.setVisibility(View.VISIBLE);

            mInstMoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            YKPickGridActivity.class);
                    intent.putExtra(
                            "title",
                            activity.getString(R.string.title_yk_pick_inst));
                    // The inst and remv sections both use DEVICE type and differ only in title
                    // string and id ("inst" or "remv").
                    intent.putExtra(
                            "type",
                            YKPickGridActivity.TYPE.DEVICE);
                    intent.putExtra("id", "inst");
                    activity.startActivity(intent);
                }
            });
        } else {
            mInstHeaderLayout.setVisibility(View.GONE);
        }
        if (mRemvGridBeanList != null && mRemvGridBeanList.size() > 0) {
            mRemvGridAdapter.reload(mRemvGridBeanList);
            mRemvGridAdapter.notifyDataSetChanged();
            mRemvHeaderLayout.setVisibility(View.VISIBLE);

            mRemvMoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            YKPickGridActivity.class);
                    intent.putExtra(
                            "title",
                            activity.getString(R.string.title_yk_pick_remv));
                    intent.putExtra(
                            "type",
                            YKPickGridActivity.TYPE.DEVICE);
                    intent.putExtra("id", "remv");
                    activity.startActivity(intent);
                }
            });
        } else {
            mRemvHeaderLayout.setVisibility(View.GONE);
        }

        // Heights are recomputed with 4 for every grid after its content is set, including grids
        // whose header was just hidden.
        CMUIUtils.resetGridViewHeight(mComeGridView, mComeGridAdapter,
                4);
        CMUIUtils.resetGridViewHeight(mRcmdGridView, mRcmdGridAdapter,
                4);
        CMUIUtils.resetGridViewHeight(mInstGridView, mInstGridAdapter,
                4);
        CMUIUtils.resetGridViewHeight(mRemvGridView, mRemvGridAdapter,
                4);
    }
    
    public void addHeaderView(View headerView) {
        if (mHeaderLayout != null) {
            // Views are appended in call order; nothing here removes them on later updates.
            mHeaderLayout.addView(headerView);
        }
    }


}
