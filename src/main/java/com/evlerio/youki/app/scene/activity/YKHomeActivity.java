/*
 * Runs the app's home screen, with a pull-to-refresh scroll view that holds a home view, a
 * four-icon header grid, and a download bubble on the nav bar. Loading goes through the inherited
 * data manager, and only once the user is logged in. The first "data" element of the "home" reply
 * is parsed into a portal bean, which drives the nav buttons and the home view. The header icons
 * lead to QR scanning or account assignment, a role QR code, and records. A scan result is passed
 * to the URL manager. A broadcast receiver and onResume keep the bubble in step with the number of
 * valid downloads.
 */
package com.evlerio.youki.app.scene.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerio.common.data.bean.common.CMUserBean;
import com.evlerio.common.data.bean.youki.YKGamePortalBean;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.activity.common.general.CMQRCodeActivity;
import com.evlerio.common.scene.activity.common.user.CMUSAssignActivity;
import com.evlerio.common.scene.activity.common.user.CMUSPanelActivity;
import com.evlerio.common.scene.activity.youki.YKDistDownloadActivity;
import com.evlerio.common.scene.activity.youki.YKRecordActivity;
import com.evlerio.common.scene.helper.common.CMViewHelper;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;
import com.evlerio.common.scene.helper.youki.YKReportHelper;
import com.evlerio.common.scene.helper.youki.YKURLManager;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.common.scene.view.zbar.ZBarScanActivity;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.view.YKHomeView;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKHomeActivity extends CMStepActivity implements View.OnClickListener {

    public final static String TAG = "YKHomeActivity";
    /**
     * Request code that links the scanner launched in onClick with its result in onActivityResult.
     */
    private static final int SCAN_RESULT = 1;

    /**
     * Last portal bean parsed from a successful reply; it is replaced on each refresh whose first
     * data element parses.
     */
    private YKGamePortalBean mBean;

    private TextView mActionTextView;
    private TextView mUserTextView;

    private PullToRefreshScrollView mScrollView;
    private YKHomeView mHomeView;

    private View mHeaderView;
    private CMClickImageView scanView;
    private CMClickImageView giftView;
    private CMClickImageView activeView;
    private CMClickImageView recordView;

    private RelativeLayout mNavbarLayout;
    private ImageView mDownloadBubble;

    /**
     * Registered in findViews and unregistered in onDestroy; the two calls must stay paired.
     */
    private DownloadFinishReceiver mDownloadFinishReceiver;

    @Override
    public void onResume() {
        super.onResume();

        // The count can change while another screen is in front, so it is read again each time
        // this screen returns.
        setDownloadButtonBubble();
    }

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_yk_home);

        setTitle(getString(R.string.title_yk_home));
    }

    @Override
    protected void findViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // Only pull-down refresh is used; the pull-up handler in setListener is empty.
        mScrollView.setPullLoadEnabled(false);

        mHomeView = new YKHomeView(getActivity());
        mScrollView.getRefreshableView().addView(mHomeView);

        mHeaderView = CMViewHelper.getHeaderGridView(getActivity(), new int[] { R.drawable.gb_qrcode_blue,
                R.drawable.gb_gift_orange, R.drawable.gb_event_green, R.drawable.gb_radiation_purple });
        mHeaderView.setBackgroundResource(R.drawable.bg_list_sepl_normal);
        // The header cells are found by ids list_1 to list_4, and onClick switches on these same
        // ids.
        scanView = (CMClickImageView) mHeaderView.findViewById(R.id.list_1);
        giftView = (CMClickImageView) mHeaderView.findViewById(R.id.list_2);
        activeView = (CMClickImageView) mHeaderView.findViewById(R.id.list_3);
        recordView = (CMClickImageView) mHeaderView.findViewById(R.id.list_4);
        mHomeView.addHeaderView(mHeaderView);

        mNavbarLayout = (RelativeLayout) findViewById(R.id.layout_navi_bar_main);
        mDownloadBubble = new ImageView(getActivity());
        mDownloadBubble.setImageResource(R.drawable.bg_msg_bubble);
        // The bubble is aligned to the right and top edges of the nav action view, so it sits over
        // that button's corner.
        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.txt_nav_action);
        bubbleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.txt_nav_action);
        mNavbarLayout.addView(mDownloadBubble, bubbleParams);

        // Listens for the download manager's finish action so the bubble updates while this screen
        // is open.
        mDownloadFinishReceiver = new DownloadFinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.finish");
        registerReceiver(mDownloadFinishReceiver, filter);
    }

    /**
     * Runs after each parsed reply, so the listeners are set again on every refresh.
     */
    private void setNavbarButton() {
        // The ctp value decides whether the download button is shown: it is hidden when ctp equals
        // CMCTP_REVIEW.
        int ctp = CMGeneralDepot.getInstance(getActivity()).getIntValue("ctp");
        // Left button
        mUserTextView = getLeftButton();
        mUserTextView.setText("用户");
        mUserTextView.setBackgroundResource(R.drawable.nbn_user);
        mUserTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CMUSPanelActivity.class);
                startActivity(intent);
            }
        });
        if (ctp != CMDefine.CMCTP_REVIEW) {
            // Right button
            mActionTextView = getRightButton();
            mActionTextView.setBackgroundResource(R.drawable.ic_down_normal_selector);
            mActionTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), YKDistDownloadActivity.class);
                    startActivity(intent);
                }
            });
            showRightButton("");
        } else {
            hideRightButton();
        }
    }

    private void setDownloadButtonBubble() {
        // Visibility depends only on whether the count is positive. For example, 3 shows the
        // bubble and 0 hides it. INVISIBLE keeps the bubble's layout space. This relies on
        // mDownloadBubble having been created in findViews.
        int count = YKDistDownloadManager.getInstance(getActivity()).getValidCount(getActivity());
        if (count > 0) {
            mDownloadBubble.setVisibility(View.VISIBLE);
        } else {
            mDownloadBubble.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Step name and data manager are inherited fields that loadData and free depend on.
        mStepName = "home";

        mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
        // Login is started here with this activity passed in.
        CMUser.getInstance(getActivity(), getActivity()).login(this);
    }

    @Override
    public void loadData() {
        CMUser.getInstance(getActivity(), getActivity());
        // Without a login, loading only restarts the login and returns, so no request is queued.
        if (!CMUser.isLogin()) {
            CMUser.getInstance(getActivity(), getActivity()).login(this);
            return;
        }

        // The work is queued as a request block, not run directly.
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

            @Override
            public void onRequestBlock() {
                // The listeners are set on the shared data reader inside the block, before
                // fetchData, so they are in place when the reply arrives.
                mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {

                    @Override
                    public void onSuccess(int flag, JSONObject response) {
                        // The pull-down ends with any reply, also one that leaves the view as it was.
                        mScrollView.onPullDownRefreshComplete();
                        // Only the first element of data is used. A missing or empty array gives
                        // null, and the view is left as it was.
                        JSONArray array = response.optJSONArray("data");
                        mData = array != null ? array.optJSONObject(0) : null;
                        if (mData != null) {
                            // A bean that fails to parse leaves the nav bar and view unchanged.
                            mBean = CMJSONPacker.parse(mData, YKGamePortalBean.class);

                            if (mBean != null) {
                                setNavbarButton();

                                mHomeView.updateContent(getActivity(), mBean, getDefaultHandler());

                                // After new content the scroll position goes back to the top.
                                mScrollView.getRefreshableView().smoothScrollTo(0, 0);

                                // Identifiers are synced only for a reply from the server; one from
                                // the cache just refreshes the view.
                                if (flag == CMDataReader.FLAG_LATEST) {
                                    YKReportHelper.sync(getActivity(), mBean.getIdentifiers());
                                }
                            }
                        }
                    }
                });

                // A timeout also ends the pull-down spinner, which would otherwise stay shown.
                mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {

                    @Override
                    public void onTimeout() {
                        if (mScrollView != null)
                            mScrollView.onPullDownRefreshComplete();
                    }
                });

                // A failure with a response body ends the spinner.
                mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onFailed(JSONObject response) {
                        if (mScrollView != null)
                            mScrollView.onPullDownRefreshComplete();
                    }
                });

                // The request carries an empty Bundle.
                Bundle info = new Bundle();

                // The request is made with CACHE.NONE.
                mDataManager.fetchData(getActivity(), "home", info, CMDataReader.CACHE.NONE);
            }
        });
    }

    @Override
    protected void setListener() {
        // The four header icons share the onClick below.
        scanView.setOnClickListener(this);

        giftView.setOnClickListener(this);

        activeView.setOnClickListener(this);

        recordView.setOnClickListener(this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down runs the same path as the first load, including the login check.
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    public void free() {
        // Pending requests are cancelled through the data manager.
        mDataManager.cancelAllRequest();
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        return super.onHandleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.list_1:
            // The user type read from the depot picks the action.
            int ust = CMGeneralDepot.getInstance(getActivity()).getIntValue("ust");
            switch (ust) {
            // Username and phone accounts open the scanner for a result.
            case CMDefine.CMUST_USERNAME:
            case CMDefine.CMUST_PHONE:
                Intent intent = new Intent(getActivity(), ZBarScanActivity.class);
                startActivityForResult(intent, SCAN_RESULT);
                break;
            // Device accounts are shown a hint and sent to account assignment instead of the
            // scanner.
            case CMDefine.CMUST_DEVICE:
                Toast.makeText(getActivity(), getString(R.string.hint_cm_user_assign_account), Toast.LENGTH_LONG).show();
                Intent intentAssign = new Intent(getActivity(), CMUSAssignActivity.class);
                startActivity(intentAssign);
                break;
            // Any other user type makes the icon do nothing.
            default:
                break;
            }
            break;
        case R.id.list_2:
            // With no stored user info the tap does nothing.
            CMUserBean user = CMGeneralDepot.getInstance(getActivity()).getUserInfo();
            if (user != null) {
                Intent gift = new Intent(getActivity(), CMQRCodeActivity.class);
                gift.putExtra("title", getString(R.string.title_cm_qrcode_gift));
                gift.putExtra("qrcode", "fntyk://role/" + user.getRid());
                gift.putExtra("prompt", getString(R.string.prompt_cm_qrcode_gift));
                startActivity(gift);
            }
            break;
        case R.id.list_3:
            break;
        case R.id.list_4:
            // Opens the records screen with no extras.
            Intent record = new Intent(getActivity(), YKRecordActivity.class);
            startActivity(record);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code is handled here.
        switch (requestCode) {
        case SCAN_RESULT:
            // A cancelled scan returns another result code and is ignored.
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text is trimmed of surrounding whitespace and passed to the URL
                // manager.
                String qrcode = data.getStringExtra("barcode").trim();
                YKURLManager.getInstance(getActivity()).parse(getActivity(), qrcode);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in findViews.
        unregisterReceiver(mDownloadFinishReceiver);
    }

    /**
     * Inner class, so it can call the activity's bubble update directly.
     */
    private class DownloadFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers registered without a handler run on the main thread, so the view can be
            // changed here.
            setDownloadButtonBubble();
        }
    }

}
