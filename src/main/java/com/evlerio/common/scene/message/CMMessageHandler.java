/*
 * Turns a capability Message into navigation. onHandleMessage switches on msg.what against the IDs
 * in CMMessageBundle.Adapters, reads String values from the message's data Bundle with the key
 * constants, and starts the matching activity from the held Activity. The video case instead
 * queues a request block on CMGeneral, which registers a success listener and then fetches the
 * video data; playback or a page opens only when the reply arrives. The Activity comes from the
 * constructor or setActivity and must be non-null whenever a handled ID arrives, since every
 * handled branch calls getActivity(). The return value tells the caller whether the ID was
 * recognized.
 */
package com.evlerio.common.scene.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.evlerio.common.data.bean.common.CMVideoUrlBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMGeneral;
import com.evlerio.common.scene.activity.common.general.CMQRCodeActivity;
import com.evlerio.common.scene.activity.common.store.CMSTOfferActivity;
import com.evlerio.common.scene.activity.gadget.GGInstActivity;
import com.evlerio.common.scene.activity.youki.YKDistActivity;
import com.evlerio.common.scene.activity.youki.YKGameActivity;
import com.evlerio.common.scene.activity.youki.YKPromoActivity;
import com.evlerio.common.scene.activity.youki.YKSpreadActivity;
import com.evlerio.common.util.CMYoukuUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息处理.
 * @desc 
 * 1.本消息分发类主要用于处理能力集相关的消息.参见CMMessageBundle
 */
public final class CMMessageHandler {

    public static final String TAG = "CMMessageHandler";
    
    /**
     * Serves both as the Context for each Intent and as the object that starts it. The video
     * callback calls getActivity() when the reply arrives, not when the message is handled, so a
     * later setActivity changes where the video opens.
     */
    private Activity mActivity;
    
    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
    
    public CMMessageHandler(Activity activity) {
        mActivity = activity;
    }
   
    /**
     * 处理消息.
     * 
     * @param msg
     */
    public boolean onHandleMessage(Message msg)  {
        boolean isHandled = false;
       
        switch (msg.what) {
            // 显示QR码.
            case CMMessageBundle.Adapters.CM_SHOW_QRCODE: { // "103" - Show QRCode.
                // Bundle.get returns null for a missing key, so a missing title, content or extra
                // is passed on as a null extra. A value that is not a String throws
                // ClassCastException at the cast.
                String mTitle = (String) msg.getData().get(CMMessageBundle.TITLE);
                String mContent = (String) msg.getData().get(CMMessageBundle.CONTENT);
                String mExtra = (String) msg.getData().get(CMMessageBundle.EXTRA);
                
                Intent mIntent = new Intent(getActivity(), CMQRCodeActivity.class);
                // Keys are renamed for the target activity: content travels as "qrcode" and extra
                // as "prompt".
                mIntent.putExtra("title", mTitle);
                mIntent.putExtra("qrcode", mContent);
                mIntent.putExtra("prompt", mExtra);
                getActivity().startActivity(mIntent);
                
                isHandled = true;
            } break;
                
            case CMMessageBundle.Adapters.CM_OFFER_BRIEF: { // "111" - Offer Brief.
                String mSubSet = (String) msg.getData().get(CMMessageBundle.SUBSET);
                // The object ID is forwarded under the key "ofrid", while subset keeps its own
                // name.
                String mOfrID = (String) msg.getData().get(CMMessageBundle.OBJID);
                
                Intent mIntent = new Intent(getActivity(), CMSTOfferActivity.class);
                mIntent.putExtra("subset", mSubSet);
                mIntent.putExtra("ofrid", mOfrID);
                getActivity().startActivity(mIntent);
                
                isHandled = true;
            } break;
            
            case CMMessageBundle.Adapters.CM_PLAY_VIDEO: { // "201" - Play video.
                final String mVID = (String) msg.getData().get(CMMessageBundle.OBJID);
                final String mSubSet = (String) msg.getData().get(CMMessageBundle.SUBSET);
                final CMGeneral dataManager = CMGeneral.getInstance(getActivity(),
                        getActivity());
                
                // The lookup is wrapped in a RequestBlock, so the data manager decides when it
                // runs.
                dataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
                    @Override
                    public void onRequestBlock() {
                        // 获取视频地址
                        dataManager.getDataReader().setMixedSuccessListener(
                                new CMDataReader.MixedSuccessListener() {

                                    @Override
                                    public void onSuccess(int flag, JSONObject baseJson) {
                                        JSONArray mData = baseJson.optJSONArray("data");
                                        // Only the first entry of "data" is used; without one
                                        // nothing is started.
                                        JSONObject mObj = mData == null ? null : mData.optJSONObject(0);
                                        CMVideoUrlBean mBean = CMJSONPacker.parse(mObj, CMVideoUrlBean.class);
                                        // A null bean ends the callback without starting anything
                                        // or reporting an error.
                                        if (mBean == null) {
                                            return;
                                        }

                                        String mMUrl = mBean.getMurl();
                                        String mPUrl = mBean.getPurl();
                                    
                                        // A direct media URL wins. The page URL is opened only
                                        // when murl is empty or missing, and if both are empty
                                        // nothing is started.
                                        if (mMUrl != null && mMUrl.length() > 0) {
                                            // The explicit type "video/mp4" makes intent
                                            // resolution look for apps that accept that MIME type,
                                            // rather than going by the URL alone.
                                            Uri uri = Uri.parse(mBean.getMurl());
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "video/mp4");
                                            getActivity().startActivity(intent);
                                          
                                        } else if (mPUrl != null && mPUrl.length() > 0) {
                                            // A new helper is created for each reply and given the
                                            // current activity and the page URL.
                                            CMYoukuUtils youkuUtils = new CMYoukuUtils();
                                            youkuUtils.getH5Source(getActivity(), mPUrl);
                                        }

                                    }
                                });

                        // The listener is registered above before fetchData is called here, so it
                        // is already in place when the fetch begins. The video ID travels under
                        // the key "vdoid", alongside the message's subset and the fixed "video"
                        // argument.
                        Bundle bundle = new Bundle();
                        bundle.putString("vdoid", mVID);

                        // Play Video
                        // Get Data
                        dataManager.fetchData(getActivity(), mSubSet, "video", bundle);
                    }
                });
                // Set as soon as the block is queued, before any data has been fetched. A true
                // return therefore means the ID was recognized, not that a video started.
                isHandled = true;
            } break;
            
            case CMMessageBundle.Adapters.YK_GAME_BRIEF: { // "1002" - YKGame Brief.
                Intent mIntent = new Intent(getActivity(), YKGameActivity.class);
                // Both game cases send OBJID as "gid"; the distributor brief and promo cases send
                // it as "did".
                mIntent.putExtra("gid", (String) msg.getData().get(CMMessageBundle.OBJID));
                getActivity().startActivity(mIntent);
                
                isHandled = true;
            } break;
            
            case CMMessageBundle.Adapters.YK_GAME_SPREAD: { // "1003" - YKGame Spread.
                Intent mIntent = new Intent(getActivity(), YKSpreadActivity.class);
                mIntent.putExtra("gid", (String) msg.getData().get(CMMessageBundle.OBJID));
                getActivity().startActivity(mIntent);
                
                isHandled = true;
            } break;
            
            case CMMessageBundle.Adapters.YK_DIST_BRIEF: {
                Intent mIntent = new Intent(getActivity(), YKDistActivity.class);
                mIntent.putExtra("did", (String) msg.getData().get(CMMessageBundle.OBJID));
                getActivity().startActivity(mIntent);
                
                isHandled = true;
            } break;
            
            case CMMessageBundle.Adapters.YK_DIST_PROMO: { // "1005" - YKDist Promo.
                Intent mIntent = new Intent(getActivity(), YKPromoActivity.class);
                mIntent.putExtra("did", (String) msg.getData().get(CMMessageBundle.OBJID));
                getActivity().startActivity(mIntent);
               
                isHandled = true;
            } break;
            
            case CMMessageBundle.Adapters.GG_INST_BRIEF: { // "1201" - GGInst Brief.
                String mIID = (String) msg.getData().get(CMMessageBundle.OBJID);
                
                Intent mIntent = new Intent(getActivity(), GGInstActivity.class);
                // The gadget ID is forwarded as "iid".
                mIntent.putExtra("iid", mIID);
                getActivity().startActivity(mIntent);
                
                isHandled = true;
            } break;
            
            // IDs that have no case fall through here and return false, leaving them to the
            // caller. Examples are CM_RELOAD_DATA, CM_SWITCH_TAB, CM_START_PACKAGE and
            // YK_GAME_LIST.
            default:
            break;
        }
        
        return isHandled;
    }
}
