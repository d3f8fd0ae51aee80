/*
 * Shows a tabbed screen with the brief details of one item whose id arrives in the intent extra
 * "iid". initData reads that id and calls loadData, which queues a request block on the GGGeneral
 * manager. Inside that block a success listener and a timeout listener are attached, and then the
 * "inst" fetch starts with PAIR caching. On success the first object of the reply's "data" array
 * is parsed into a GGInstBriefBean and handed to the pager adapter, and the pager and first tab
 * are shown. A timeout before any data has arrived shows a retry layer, and an OK result from a
 * started activity also reloads.
 */
package com.evlerio.common.scene.activity.gadget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.gadget.GGInstBriefBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.gadget.GGGeneral;
import com.evlerio.common.scene.activity.common.base.CMStepTabActivity;
import com.evlerio.common.scene.fragment.gadget.GGInstBriefPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class GGInstActivity extends CMStepTabActivity {

    public final static String TAG = "GGInstActivity";

    /**
     * Intent extra key for the item id; the same key is reused when building the fetch bundle.
     */
    public final static String EX_IID = "iid";

    private GGGeneral mDataManager;

    private GGInstBriefBean mInstBriefBean;

    private GGInstBriefPagerAdapter mPagerAdapter;

    private String iid;

    private TextView actionTextView;

    /**
     * Stores a bean directly; a later successful load overwrites it with the bean parsed from the
     * reply.
     */
    public void setBean(GGInstBriefBean mInstBriefBean) {
        this.mInstBriefBean = mInstBriefBean;
    }

    @Override
    protected void createContent() {
        // The tab fields are assigned before super.createContent() is called, so the values are in
        // place when the base step runs.
        tabCount = 1;
        tabNames = new int[] { R.string.tab_gg_inst_brief_base, R.string.tab_gg_inst_brief_rival };
        tabTitles = new int[] { R.string.title_gg_inst_brief_base, R.string.title_gg_inst_brief_rival };
        tabSelectedIcons = new int[] { R.drawable.tbn_printer_black, R.drawable.tbn_indexcards_black };
        tabUnSelectedIcons = new int[] { R.drawable.tbn_printer_gray, R.drawable.tbn_indexcards_gray };
        tabNumFields = new String[] { "none", "rival" };

        super.createContent();
    }

    @Override
    protected void findViews() {
        super.findViews();

        // The adapter is created here but is only attached to the pager once bean data has loaded.
        mPagerAdapter = new GGInstBriefPagerAdapter(getSupportFragmentManager(), getDefaultHandler());
    }

    @Override
    protected void initData() {
        mStepName = "inst";

        mDataManager = GGGeneral.getInstance();

        // The title comes from the first tab title, which matches the tab selected after loading.
        setTitle(getString(tabTitles[0]));

        iid = this.getIntent().getStringExtra(EX_IID);

        loadData();
    }

    @Override
    public void loadData() {
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

            @Override
            public void onRequestBlock() {
                // Both listeners are attached inside the request block just before fetchData, so
                // they are in place for this fetch's reply; each loadData call sets them again.
                mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
                    @Override
                    public void onSuccess(int flag, JSONObject response) {
                        // Skips the reply if the activity is gone or finishing, so no views are
                        // touched after teardown.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            mRefreshView.hideLayer();

                            JSONArray rows = response.optJSONArray("data");
                            // Only the first row is used; a missing or empty array leaves mData
                            // null and nothing is shown.
                            mData = rows == null ? null : rows.optJSONObject(0);

                            if (mData != null) {
                                mInstBriefBean = CMJSONPacker.parse(mData, GGInstBriefBean.class);
                                if (mInstBriefBean != null) {
                                    mPagerAdapter.setBean(mInstBriefBean);

                                    // The adapter is set on the pager after setBean, so the pager
                                    // builds its pages with the loaded bean; tab 0 is then
                                    // selected explicitly.
                                    mViewPager.setAdapter(mPagerAdapter);

                                    onTabSelected(0);

                                    updateBubble();
                                }
                            }
                        }
                    }
                });

                mDataManager.setTimeoutListener(new CMDataReader.TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        // The retry layer appears only when nothing has loaded yet; clicking it
                        // hides the layer and calls loadData again.
                        if (mData == null) {
                            mRefreshView.showLayer(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mRefreshView.hideLayer();
                                    loadData();
                                }
                            });
                        }
                    }
                });

                Bundle extra = new Bundle();
                extra.putString(EX_IID, iid);

                mDataManager.fetchData(getActivity(), "inst", extra, CMDataReader.CACHE.PAIR);
            }
        });
    }

    @Override
    public void free() {

    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        return super.onHandleMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result from a started activity refreshes the data; other result codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

}
