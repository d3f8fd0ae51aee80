/*
 * Shows a single grid of GGInstGridBean items built from a JSON object. init inflates
 * view_yk_lobby and configures the grid. updateContent clears the reused list and parses each
 * entry of the "insts" array into a bean with CMJSONPacker. It then reloads the lazily created
 * adapter and resets the grid height.
 */
package com.evlerio.youki.app.scene.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.evlerio.common.data.bean.gadget.GGInstGridBean;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.scene.adapter.gadget.GGInstGridAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.youki.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用安装GridView
 * 
 */
public class YKLobbyView extends CMBaseActivityView {


    private GridView mInstGridView;

    private GGInstGridAdapter mInstGridAdapter;

    /**
     * One list created in init and reused; it is cleared and refilled on each non-null update
     * before going to the adapter.
     */
    private List<GGInstGridBean> mInstGridBeanList;



    public YKLobbyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_yk_lobby, this, true);

        mInstGridView = (GridView) findViewById(R.id.grid_inst);
        mInstGridView.setNumColumns(getResources().getInteger(
                R.integer.grid_colume_count));
        mInstGridView.setSelector(R.drawable.trans_pic);

        mInstGridBeanList = new ArrayList<GGInstGridBean>();
    }

    public void updateContent(final Activity activity,
            JSONObject data, Handler mHandler) {

        // Null data returns early, so the list and grid keep their previous items.
        if (data == null) {
            return;
        }

        mInstGridBeanList.clear();

        if (mInstGridAdapter == null) {
            // Built once, with the activity and handler of the first non-null call.
            mInstGridAdapter = new GGInstGridAdapter(activity, mHandler);
            mInstGridView.setAdapter(mInstGridAdapter);
        }

        // An empty "insts" array, or none at all, leaves the grid empty.
        JSONArray instArray = data.optJSONArray("insts");
        for (int i = 0; instArray != null && i < instArray.length(); i++) {
            // A non-object entry yields null here and is still parsed and added, so the list
            // always has one element per array entry.
            JSONObject instObject = instArray.optJSONObject(i);
            GGInstGridBean bean = CMJSONPacker.parse(instObject,
                    GGInstGridBean.class);
            mInstGridBeanList.add(bean);
        }
        
        mInstGridAdapter.reload(mInstGridBeanList);
        mInstGridAdapter.notifyDataSetChanged();

        // The height is recomputed after the reload, using 4 as in the home view.
        CMUIUtils.resetGridViewHeight(mInstGridView, mInstGridAdapter,
                4);
    }

}
