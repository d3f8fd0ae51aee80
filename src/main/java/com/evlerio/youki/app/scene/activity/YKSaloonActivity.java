/*
 * Shows a pull-to-refresh scroll page that loads "saloon" data for a logged-in user and renders it
 * in a YKSaloonView. createContent sets the layout and title. findViews puts the saloon view
 * inside the scroll container. initData picks the YKGeneral data manager and starts a login.
 * loadData, which a pull-down also calls, only asks for login when no user is logged in. Otherwise
 * it queues a request block that sets success, timeout and failure listeners on the manager's data
 * reader and then fetches without cache. The success, timeout and JSON failure listeners each end
 * the pull-down indicator, and free cancels the manager's requests.
 */
package com.evlerio.youki.app.scene.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.evlerio.common.data.bean.youki.YKSaloonBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.view.YKSaloonView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒馆
 * 
 */
public class YKSaloonActivity extends CMStepActivity implements View.OnClickListener {
    /**
     * Log Tag
     */
    public static final String TAG = "YKSaloonActivity";

    /**
     * Pull-to-refresh container; only pull-down is enabled, and the listeners set in loadData end
     * its refresh animation.
     */
    private PullToRefreshScrollView mScrollView;

    YKSaloonView mSaloonView;
    private CMClickImageView blankView;
    private CMClickImageView paidView;
    private CMClickImageView saleView;
    private CMClickImageView scanView;

    private View mHeaderView;

    /**
     * Bean parsed from the latest successful response, or null when that response carried no data
     * object.
     */
    private YKSaloonBean mBean;

    @Override
    protected void createContent() {
        // This layout must hold the R.id.scrollview view that findViews looks up.
        setContentView(R.layout.activity_cm_pull_scroll);

        setTitle(getString(R.string.title_yk_saloon));
        hideLeftButton();
    }

    @Override
    protected void findViews() {

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // Pull-up loading is off, so only onPullDownToRefresh triggers a reload.
        mScrollView.setPullLoadEnabled(false);
        mSaloonView = new YKSaloonView(getActivity());
        // The saloon view is added to the scroll view's inner view, so it scrolls under the
        // refresh header.
        mScrollView.getRefreshableView().addView(mSaloonView);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        mStepName = "saloon";
        // loadData and free both use the manager set here, so this must run before either of them.
        mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
        CMUser.getInstance(getActivity(), getActivity()).login(this);
    }

    @Override
    public void loadData() {
        CMUser.getInstance(getActivity(), getActivity());
        // With no logged-in user, login is requested and nothing is fetched; the refresh indicator
        // is not ended on this path.
        if (!CMUser.isLogin()) {
            CMUser.getInstance(getActivity(), getActivity()).login(this);
            return;
        }
        // Listeners are set on the manager's data reader inside the block, just before each fetch.
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

            @Override
            public void onRequestBlock() {
                mDataManager.getDataReader().setMixedSuccessListener(
                        new CMDataReader.MixedSuccessListener() {

                            @Override
                            public void onSuccess(int flag, JSONObject response) {
                                // Only the first object of a "data" array is parsed and shown; without
                                // one the bean is null and the view is left as it was.
                                JSONArray array = response.optJSONArray("data");
                                mData = array != null ? array.optJSONObject(0) : null;

                                mBean = CMJSONPacker.parse(mData,
                                        YKSaloonBean.class);

                                mSaloonView.updateContent(getActivity(), mBean, getDefaultHandler());
                                
                                // Ends the refresh animation after the view has been updated with
                                // the new bean.
                                mScrollView.onPullDownRefreshComplete();

                            }
                        });
                // A timeout also ends the refresh, so the pull header does not stay open.
                mDataManager.getDataReader().setTimeoutListener(
                        new CMDataReader.TimeoutListener() {

                            @Override
                            public void onTimeout() {
                                if (mScrollView != null) {

                                }
                                mScrollView.onPullDownRefreshComplete();
                            }
                        });
                mDataManager.getDataReader().setFailedListener(
                        new CMDataReader.FailedListener() {

                            @Override
                            public void onFailed() {
                            }

                            @Override
                            public void onFailed(JSONObject response) {
                                if (mScrollView != null) {

                                }
                                mScrollView.onPullDownRefreshComplete();
                            }
                        });

                // Fetches "saloon" with an empty parameter bundle and the CACHE.NONE mode.
                mDataManager.fetchData(getActivity(), "saloon",
                        new Bundle(), CMDataReader.CACHE.NONE);
            }
        });
    }

    @Override
    protected void setListener() {
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // A pull-down re-runs the full load, including the login check.
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }
                });

    }

    @Override
    public void free() {
        // Cancels the requests pending on the data manager taken in initData.
        mDataManager.cancelAllRequest();
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        return super.onHandleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
