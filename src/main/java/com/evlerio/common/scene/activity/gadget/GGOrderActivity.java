/*
 * Builds an order screen for one item: it loads sale data, lets the user pick one model and one
 * address from single-check lists, and offers menu actions to add an address, pay, or let someone
 * else pay. initData attaches the three adapters and calls loadData, which fetches "order" for the
 * intent's "iid". That fetch refills the model, address, tip and menu views from the first row of
 * the reply. Menu taps arrive through OnMenuClick, and both pay actions go through order().
 * order() submits an "offer" request and, on a usable reply, either starts payment or posts a
 * QR-code message, then finishes with RESULT_OK. Adding an address starts another activity, and
 * its OK result triggers a reload.
 */
package com.evlerio.common.scene.activity.gadget;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMAddrBean;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.common.CMPayBean;
import com.evlerio.common.data.bean.common.CMTipBean;
import com.evlerio.common.data.bean.gadget.GGModelListBean;
import com.evlerio.common.data.bean.gadget.GGSaleBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMPayManager;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.gadget.GGGeneral;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.activity.common.user.CMUSAddressActivity;
import com.evlerio.common.scene.adapter.common.CMAddrListAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.scene.adapter.gadget.GGModelListAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.common.util.CMURLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GGOrderActivity extends CMStepActivity implements GGModelListAdapter.ModelListener, CMMenuListAdapter.MenuListener {

    public final static String TAG = "GGOrderActivity";

    public final static String EX_IID = "iid";

    /**
     * Menu tags are stored on each CMMenuBean and read back from the clicked view's tag in
     * OnMenuClick; loadData adds items with 17, 18 and 19.
     */
    public final static int TAG_MENU_ADDR = 17;

    public final static int TAG_MENU_PAY = 18;

    public final static int TAG_MENU_HELPAY = 19;

    public final static int TAG_MENU_CREDIT = 20;

    /**
     * The model and address lists are kept from the last load so that order() can map the
     * adapters' selected indexes back to beans.
     */
    private List<GGModelListBean> mModelBeanList;

    private List<CMAddrBean> mAddrBeanList;

    private List<CMMenuBean> mMenuBeanList;

    private List<CMTipBean> mTipBeanList;

    private GGSaleBean mBean;

    private ListView mModelListView, mMenuListView, mAddrListView;

    private LinearLayout mTipLayout;

    private GGModelListAdapter mModelListAdapter;

    private CMAddrListAdapter mAddrListAdapter;

    private CMMenuListAdapter mMenuListAdapter;

    /**
     * Item id taken from the intent and sent with the order fetch.
     */
    private String iid;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_gg_order);

        setTitle(getString(R.string.title_gg_inst_order));
    }

    @Override
    protected void findViews() {
        mModelListView = (ListView) findViewById(R.id.list_model);
        mAddrListView = (ListView) findViewById(R.id.list_addr);
        mMenuListView = (ListView) findViewById(R.id.list_menu);
        mTipLayout = (LinearLayout) findViewById(R.id.layout_tip);

        // The model and address adapters use single-check mode; order() treats a negative selected
        // index as no choice made.
        mModelListAdapter = new GGModelListAdapter(getActivity(), getDefaultHandler(), GGModelListAdapter.TYPE_SINGLE_CHECK, GGModelListAdapter.FORM_NONE_ALT);
        mAddrListAdapter = new CMAddrListAdapter(getActivity(), getDefaultHandler(), CMAddrListAdapter.TYPE_SINGLE_CHECK, CMAddrListAdapter.FORM_NONE_ALT);
        mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT, CMMenuListAdapter.FORM_NONE_TOP);
        // Only the menu adapter gets a listener; its clicks come back to this activity through
        // OnMenuClick.
        mMenuListAdapter.setListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mStepName = "order";

        // The data manager is taken from GGGeneral with this activity passed for both arguments.
        mDataManager = GGGeneral.getInstance(getActivity(), getActivity());

        // The adapters are attached before the first load, so each later reload only has to refill
        // them.
        mModelListView.setAdapter(mModelListAdapter);
        mAddrListView.setAdapter(mAddrListAdapter);
        mMenuListView.setAdapter(mMenuListAdapter);

        iid = this.getIntent().getStringExtra(EX_IID);

        loadData();
    }

    @Override
    public void loadData() {
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

            @Override
            public void onRequestBlock() {
                mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
                    @Override
                    public void onSuccess(int flag, JSONObject response) {
                        // Only the first object of the "data" array is read; a reply without one
                        // leaves the screen as it is.
                        JSONArray rows = response.optJSONArray("data");
                        mData = rows == null ? null : rows.optJSONObject(0);

                        if (mData != null) {
                            mBean = CMJSONPacker.parse(mData, GGSaleBean.class);

                            if (mBean != null) {
                                Resources res = getResources();

                                // Each adapter is reloaded from the bean and then notified, and
                                // the height helper runs afterwards so it works on the new rows.
                                mModelBeanList = mBean.getModels();
                                mModelListAdapter.reload(mModelBeanList);
                                mModelListAdapter.notifyDataSetChanged();

                                CMUIUtils.resetListViewHeight(mModelListView, mModelListAdapter);

                                mAddrBeanList = mBean.getAddrs();
                                mAddrListAdapter.reload(mAddrBeanList);
                                mAddrListAdapter.notifyDataSetChanged();

                                CMUIUtils.resetListViewHeight(mAddrListView, mAddrListAdapter);

                                mTipBeanList = mBean.getTips();
                                // Old tips are removed first so that repeated loads do not stack
                                // tip views; one text view is then added per tip note, in list
                                // order.
                                mTipLayout.removeAllViews();
                                for (int i = 0; i < mTipBeanList.size(); i++) {
                                    mTipLayout.addView(CMUIUtils.createInfoTextView(getActivity(), mTipBeanList.get(i).getNote()));
                                }

                                // The menu is rebuilt from a new list on every load, so a reload
                                // after adding an address does not duplicate entries; each item
                                // carries its tag constant for OnMenuClick.
                                mMenuBeanList = new ArrayList<CMMenuBean>();
                                mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_compose_blue), getString(R.string.menu_cm_user_addr_add),
                                        TAG_MENU_ADDR, true));

                                mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_credit_green), getString(R.string.menu_cm_order_pay),
                                        TAG_MENU_PAY, true));

                                mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_pricetag_red), getString(R.string.menu_cm_order_helpay),
                                        TAG_MENU_HELPAY, true));

                                mMenuListAdapter.reload(mMenuBeanList);
                                mMenuListAdapter.notifyDataSetChanged();

                                CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);
                            }
                        }
                    }
                });

                Bundle extra = new Bundle();
                extra.putString(EX_IID, iid);

                mDataManager.fetchData(getActivity(), "order", extra);
            }
        });
    }

    @Override
    public void free() {
        // Cancels all pending requests on the data manager when the activity is freed.
        mDataManager.cancelAllRequest();
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        return super.onHandleMessage(msg);
    }

    /**
     * Model taps need no handling here; order() reads the chosen model from the adapter's selected
     * index.
     */
    @Override
    public void OnModelClick(View v) {
    }

    @Override
    public void OnMenuClick(View v) {
        // The tag is unboxed from Integer; each menu item was given one of the TAG_MENU constants
        // in loadData.
        int tag = (Integer) v.getTag();

        switch (tag) {
        case TAG_MENU_ADDR:
            Intent intent = new Intent(getActivity(), CMUSAddressActivity.class);
            // The address screen is opened for a result; RESULT_OK from it makes onActivityResult
            // reload the order data, so the new address can be selected.
            startActivityForResult(intent, CMDefine.RC_CREATE_ADDR);
            break;

        case TAG_MENU_HELPAY:
            // Help-pay submits with typeid 21 and direct pay with 11; the same typeid later
            // decides how the reply is handled.
            order(21);
            break;

        case TAG_MENU_PAY:
            order(11);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

    // typeid 11: pay directly, typeid 21: show a QR code so someone else can pay
    private void order(final int typeid) {
        // Returns quietly if the adapters were never created, before any index is read.
        if (mModelListAdapter == null || mAddrListAdapter == null) {
            return;
        }

        // Both a model and an address must be selected; otherwise a short toast is shown and
        // nothing is submitted.
        if (mModelListAdapter.getSelectedIndex() < 0 || mAddrListAdapter.getSelectedIndex() < 0) {
            Toast.makeText(getActivity(), "\u8bf7\u5148\u9009\u62e9\u578b\u53f7\u548c\u6536\u8d27\u5730\u5740", Toast.LENGTH_SHORT).show();
            return;
        }

        // Ids are read from the lists kept by the last load at the adapters' selected positions;
        // for example, address index 1 gives the uaid and brchid of the second address bean.
        final int mid = mModelBeanList.get(mModelListAdapter.getSelectedIndex()).getMid();
        final int uaid = mAddrBeanList.get(mAddrListAdapter.getSelectedIndex()).getUaid();
        final int brchid = mAddrBeanList.get(mAddrListAdapter.getSelectedIndex()).getBrchid();

        // The ids are captured as final locals, so the request block and listener use the values
        // chosen at tap time.
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

            @Override
            public void onRequestBlock() {
                mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
                    @Override
                    public void onSuccess(int flag, JSONObject response) {
                        JSONArray rows = response.optJSONArray("data");
                        JSONObject data = rows == null ? null : rows.optJSONObject(0);

                        // A reply without a data row does nothing and keeps the screen open.
                        if (data != null) {
                            switch (typeid) {
                            case 11:
                                CMPayBean pay = CMJSONPacker.parse(data, CMPayBean.class);
                                if (pay != null) {
                                    // The pay string from the reply is passed to the pay manager
                                    // together with the constant 17.
                                    CMPayManager.getInstance(getActivity(), getActivity()).pay(17, pay.getPstring());
                                } else {
                                    // If parsing fails the method returns before setResult, so the
                                    // screen stays open.
                                    return;
                                }
                                break;

                            case 21:
                                CMOfferListBean offer = CMJSONPacker.parse(data, CMOfferListBean.class);
                                if (offer != null) {
                                    Message qrcode = Message.obtain();
                                    qrcode.what = CMMessageBundle.Adapters.CM_SHOW_QRCODE;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", getString(R.string.title_cm_qrcode_helpay));
                                    // The QR content is built from the gadget scheme and the offer
                                    // id; for example, offer id 42 gives "<scheme>://offer/42".
                                    bundle.putString("content", String.format("%s://offer/%d", CMURLUtils.getScheme(CMDefine.SS_GADGET),
                                            offer.getOfrid()));
                                    bundle.putString("extra", getString(R.string.prompt_cm_qrcode_helpay));
                                    qrcode.setData(bundle);

                                    // The QR request goes to the default handler as a message
                                    // carrying title, content and extra strings.
                                    getDefaultHandler().sendMessage(qrcode);
                                } else {
                                    return;
                                }
                                break;
                            }

                            // Reached after either branch succeeds; the caller receives RESULT_OK
                            // and this screen closes.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }
                });

                Bundle extra = new Bundle();
                // The submission extras are a fixed sso value, the typeid, and the selected mid,
                // uaid and brchid, all sent as strings.
                extra.putString("sso", "1202");
                extra.putString("typeid", String.valueOf(typeid));
                extra.putString("mid", String.valueOf(mid));
                extra.putString("uaid", String.valueOf(uaid));
                extra.putString("brchid", String.valueOf(brchid));

                // Submitted to "offer"; the listener set above handles the reply.
                mDataManager.submitData(getActivity(), "offer", extra);
            }
        });
    }

}
