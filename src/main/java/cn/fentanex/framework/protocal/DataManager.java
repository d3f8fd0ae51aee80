/*
 * Runs one request at a time against a URL, choosing between a local JSON cache read through
 * SmartJsonDBLoader and an HTTP call through AsyncHttpClient according to a CACHEOPR mode, and
 * reports results through optional listeners. Callers set the context, decorator and listeners,
 * then call submitFormRequest, which stores the request in fields, checks cache validity and
 * connectivity, and hands off to one opr* method. Local reads complete on the calling thread
 * through onLocalSuccess, while web replies arrive later through onWebRequestSuccess or
 * onWebRequestFailure. Each path ORs a completion bit into oprDataRecord before onClearContext
 * decides whether to reset. clearContext wipes the context, listeners, parameters and result
 * objects, so a reused instance has none of them until they are set again.
 */
package cn.fentanex.framework.protocal;

import android.content.Context;
import android.util.Log;

import cn.fentanex.framework.cache.SmartJsonDBLoader;

import com.evlerio.common.lib.HTTPClient.AsyncHttpClient;
import com.evlerio.common.lib.HTTPClient.JSONResponseHandler;
import com.evlerio.common.lib.HTTPClient.RequestParams;
import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import org.json.JSONObject;

public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Bit flags ORed into oprDataRecord: local is 1 and web is 2, so a record of 3 means both
     * sides have finished.
     */
    private static int OPR_LOCAL_COMPLETE = 1;
    private static int OPR_WEB_COMPLETE = 2;

    /**
     * Value of 10,000 that subQuest passes both to the HTTP client's timeout and to the
     * TimeCounter countdown.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    private boolean isInUse;// 是否在使用中
    private String relativeKey;// 关联的key - 如果为null则说明未被使用或者还未被使用

    /**
     * Passing this as overtime skips the age check, so cache validity rests only on
     * cacheAvaliable.
     */
    public static final int TIMEOVER_DEFAULT = 0;

    private TimeCounter timeCounter;// 超时倒数工具
    private Context mContext;// 请求所用的上下文

    /**
     * Called at the end of clearContext, so a finished, failed or timed-out request returns the
     * instance to not-in-use with no key.
     */
    public void release() {
        isInUse = false;
        relativeKey = null;
    }

    public boolean isInUse() {
        return isInUse;
    }

    public void setInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public String getRelativeKey() {
        return relativeKey;
    }

    public void setRelativeKey(String relativeKey) {
        this.relativeKey = relativeKey;
    }

    /**
     * The decorator outlives clearContext, but the context is nulled there. Without this call
     * before the next submit, getConnectionState treats the network as up.
     */
    public void setContext(String key, Context context,
            RequestDecorator decorator) {
        mContext = context;
        mRequestDecorator = decorator;
    }

    /**
     * Selects which opr* strategy submitFormRequest runs. In onClearContext it also decides
     * whether one finished side is enough to reset; only PAIR waits for both. Under NONE, replies
     * are never written to the cache.
     */
    public enum CACHEOPR {
        NONE,
        /**
         * 联动型缓存 同时请求缓存和网络 <li>
         * 同时需要两个回调 <li>
         * 两者都完成后才清理上下文
         */
        PAIR,
        /**
         * 联动型缓存，优先响应本地缓存
         */
        PAIR_ONELISTEN_LOCAL_PRIORITY,
        /**
         * 联动型缓存，优先响应网络
         */
        PAIR_ONELISTEN_WEB_PRIORITY
    }

    /**
     * subQuest sends anything other than GET as a POST; clearContext resets this to GET.
     */
    public enum SUB_TYPE {
        GET,
        POST
    }

    /**+++++++++++++++++++++++ 请求属性设置 ++++++++++++++++++++++++++++++**/
    // 请求的URL
    private String apiURL;
    // 缓存操作
    private CACHEOPR cacheopr;// 缓存操作
    // 发送的请求参数
    private OrderJSONObject jparam;
    // 请求方式
    private SUB_TYPE subType = SUB_TYPE.GET;
    // 记录本次发出的数据回执情况
    private int oprDataRecord = 0;

    /**+++++++++++++++++++++++ 回调方法条目实现 ++++++++++++++++++++++++++++++**/
    // 请求成功回调监听
    private OnRequestSuccessListener mOnSuccessListener;
    /**
     * Receives the separated success object with its source: 0 when it comes from onLocalSuccess,
     * 1 when it comes from parseResponse.
     */
    private OnCompoundRequestSuccessListener mCompoundRequestSuccessListener;
    // 请求数据返回 或 服务器错误返回
    private OnRequsetReturnListener mRequsetReturnListener;
    /**
     * Called by the countdown in subQuest when no reply arrived in time, before the HTTP call is
     * cancelled.
     */
    private RequestTimeoutListener mRequestTimeoutListener;
    // 请求返回代表的文件错误
    private OnRequestFailListener mOnRequestFailListener;
    // 请求异常监听
    private OnRequestExceptionListener mExceptionListener;
    // 网络连接无效监听
    private WebConnectionUnavailableListener mConnectionUnavailableListener;
    // 没有数据可以显示
    private NoDataToShowListener mNoDataToShowListener;
    // 请求装饰
    private RequestDecorator mRequestDecorator;

    /**+++++++++++++++++++++++ 使用实现 ++++++++++++++++++++++++++++++**/
    // 实现参数的封装与分解类
    private SeparateImplementation mImplementation;
    // 成功返回的待用数据
    private JSONObject onSuccessObject = new JSONObject();
    /**
     * Filled by SeparateImplementation.onSeparate together with onSuccessObject and handed to
     * OnRequestFailListener. clearContext replaces both with fresh objects, so one request's
     * fields do not carry into the next.
     */
    private JSONObject onFailedObject = new JSONObject();
    // 异步加载器
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**+++++++++++++++++++++++ 数据请求接口 ++++++++++++++++++++++++++++++**/
    /**
     * 请求发起
     *
     * @param jparam
     * @param mImplementation
     */
    public void submitFormRequest(OrderJSONObject jparam,
            SeparateImplementation mImplementation, SUB_TYPE sType) {
        // Shortest form: no caching. It chains through the overloads to the seven-argument version
        // with UC_API and TIMEOVER_DEFAULT.
        submitFormRequest(jparam, true, CACHEOPR.NONE, mImplementation, sType);
    }

    public void submitFormRequest(OrderJSONObject jparam, CACHEOPR opr,
            SeparateImplementation mImplementation, SUB_TYPE sType) {
        submitFormRequest(jparam, true, opr, mImplementation, sType);
    }

    public void submitFormRequest(OrderJSONObject jparam,
            Boolean needLoadingprog,
            CACHEOPR opr,
            SeparateImplementation mImplementation,
            SUB_TYPE sType) {
        // Fills in the API URL category and TIMEOVER_DEFAULT, so the cache is judged only by the
        // loader's own check.
        submitFormRequest(jparam, needLoadingprog, opr,
                URLManager.URL_CATEGORY.UC_API, TIMEOVER_DEFAULT, mImplementation, sType);
    }

    public void submitFormRequest(OrderJSONObject jparam,
            CACHEOPR opr,
            int overTime,
            SeparateImplementation mImplementation,
            SUB_TYPE sType) {
        // Keeps the caller's age limit and defaults the loading flag to true.
        submitFormRequest(jparam, true, opr, overTime, mImplementation, sType);
    }

    public void submitFormRequest(OrderJSONObject jparam,
            Boolean needLoadingprog,
            CACHEOPR opr,
            int overTime,
            SeparateImplementation mImplementation,
            SUB_TYPE sType) {
        submitFormRequest(jparam, needLoadingprog, opr,
                URLManager.URL_CATEGORY.UC_API, overTime, mImplementation, sType);
    }

    public void submitFormRequest(OrderJSONObject jparam,
            Boolean needLoadingprog,
            CACHEOPR opr,
            URLManager.URL_CATEGORY category,
            int overtime,
            SeparateImplementation mImplementation,
            SUB_TYPE sType) {
        Log.d(TAG, " params = " + jparam.toString());
        // The decorator's start hook runs before anything else; its matching onRequestFinish fires
        // only from clearContext.
        if (mRequestDecorator != null) {
            mRequestDecorator.onStartRequest();
        }
        // These fields carry the request to the asynchronous callbacks, which read them after this
        // method has returned.
        cacheopr = opr;// 操作类型的记录
        this.jparam = jparam;
        subType = sType;
        this.mImplementation = mImplementation;

        // URL的获取
        if (mImplementation.getUrl() != null) {
            // 从封装层中获取URL
            apiURL = mImplementation.getUrl();
        } else {
            // 从URL管理管理器中获取URL
            apiURL = URLManager.getInstance().getURL(category, null);
        }

        // The URL must already be resolved here, because the cache is keyed by apiURL together
        // with jparam.
        SmartJsonDBLoader loader = new SmartJsonDBLoader(mContext);
        // 是否缓存有效
        boolean cacheAvaliable;
        // A non-zero overtime also needs the cached row to be younger than overtime hours.
        // TIMEOVER_DEFAULT (0) falls back to the loader's own validity check.
        if (overtime != TIMEOVER_DEFAULT) {
            cacheAvaliable = loader.cacheAvaliable(apiURL, jparam)
                    && !loader.isOverTime(apiURL, jparam, overtime);
        } else {
            cacheAvaliable = loader.cacheAvaliable(
                    apiURL, jparam);
        }

        // 网络是否有效
        boolean connectionAvaliable = getConnectionState();
        // The unavailable-network listener fires here in every mode, before the mode's own
        // handling. A mode that then finds no cache also fires the no-data listener.
        if (!connectionAvaliable) {
            // 无网络操作
            onWebInAvaliable();
        }
        // 根据缓存情况选择相应的操作
        switch (opr) {
            case NONE:
                oprNONE(connectionAvaliable);
                break;
            case PAIR:// 同发缓存需要同时等待
                oprPAIR(cacheAvaliable,
                        connectionAvaliable);
                break;
            case PAIR_ONELISTEN_LOCAL_PRIORITY:// 本地优先
                oprPAIR_ONELISTEN_LOCAL_PRIORITY(cacheAvaliable,
                        connectionAvaliable);
                break;
            case PAIR_ONELISTEN_WEB_PRIORITY:// 网络优先
                oprPAIR_ONELISTEN_WEB_PRIORITY(cacheAvaliable,
                        connectionAvaliable);
                break;
            default:
                break;
        }
    }

    /**
     * 不使用缓存的操作型
     *
     * @param connectionAvaliable
     */
    private void oprNONE(boolean connectionAvaliable) {
        if (!connectionAvaliable) {// 网不通的情况下
            onNoDataAvalable();
        } else {
            // 网络请求
            webQeuestPrepare();
        }
    }

    /**
     * 两者缓存都成功或者都失败 - 同发缓存，一起响应
     *
     * @param cachAvaliable
     * @param webAvaliable
     */
    private void oprPAIR(boolean cachAvaliable, boolean webAvaliable) {
        // Both sides start. The local read sets only bit 1, so onClearContext waits until the web
        // reply sets bit 2 and the record reaches 3.
        if (cachAvaliable && webAvaliable) {
            // 两个都有效
            localQuestPrepare();
            webQeuestPrepare();
        } else if (!cachAvaliable && !webAvaliable) {
            // 两个都无效
            oprDataRecord |= OPR_LOCAL_COMPLETE;
            oprDataRecord |= OPR_WEB_COMPLETE;
            // Both bits are already set, so the onClearContext inside this call sees 3 and resets
            // immediately.
            onNoDataAvalable();
        } else if (!cachAvaliable && webAvaliable) {
            // 缓存不成功 web成功
            oprDataRecord |= OPR_LOCAL_COMPLETE;
            // The missing cache side is marked done up front, so the web reply alone brings the
            // record to 3 and triggers the reset.
            webQeuestPrepare();
        } else if (cachAvaliable && !webAvaliable) {
            // 缓存成功 web不成功
            oprDataRecord |= OPR_WEB_COMPLETE;
            // The web bit is preset the same way, so the local read, which finishes before this
            // method returns, completes the record and resets the request.
            localQuestPrepare();
        }
    }

    /**
     * 本地优先，一响应缓存或者网络
     *
     * @param cachAvaliable
     * @param webAvaliable
     */
    private void oprPAIR_ONELISTEN_LOCAL_PRIORITY(boolean cachAvaliable,
            boolean webAvaliable) {
        // With both sides available, only the cache is read and no web request is sent. The
        // context is cleared as soon as the local result is delivered.
        if (cachAvaliable && webAvaliable) {
            // 两个都有效
            localQuestPrepare();
        } else if (!cachAvaliable && !webAvaliable) {
            // 两个都无效
            onNoDataAvalable();
        } else if (!cachAvaliable && webAvaliable) {
            // 缓存不成功 web成功
            webQeuestPrepare();
        } else if (cachAvaliable && !webAvaliable) {
            // 缓存成功 web不成功
            localQuestPrepare();
        }
    }

    /**
     * 网络优先，一响应缓存或者网络
     *
     * @param cachAvaliable
     * @param webAvaliable
     */
    private void oprPAIR_ONELISTEN_WEB_PRIORITY(boolean cachAvaliable,
            boolean webAvaliable) {
        // With both sides available, the cache is skipped and only the web request runs. The cache
        // is used only when the network is down.
        if (cachAvaliable && webAvaliable) {
            // 两个都有效
            webQeuestPrepare();
        } else if (!cachAvaliable && !webAvaliable) {
            // 两个都无效
            onNoDataAvalable();
        } else if (!cachAvaliable && webAvaliable) {
            // 缓存不成功 web成功
            webQeuestPrepare();
        } else if (cachAvaliable && !webAvaliable) {
            // 缓存成功 web不成功
            localQuestPrepare();
        }
    }

    /**
     * 网络请求准备
     */
    private void webQeuestPrepare() {
        RequestParams params = geNerateRequestParams();
        subQuest(params);// 发起请求
    }

    /**
     * 缓存请求准备
     */
    private void localQuestPrepare() {
        // 缓存数据的获取
        SmartJsonDBLoader loader = new SmartJsonDBLoader(mContext);
        // The cached reply is read and delivered on the calling thread, so the local callbacks run
        // before submitFormRequest returns.
        JSONObject response = loader.fetch(apiURL, jparam);
        onLocalSuccess(response);
    }

    /**
     * 准备一个请求参数
     *
     * @return
     */
    private RequestParams geNerateRequestParams() {
        RequestParams params;
        // If there is no implementation, or it packs nothing and returns null, the whole parameter
        // object is sent as one field named param holding its JSON text.
        if (mImplementation != null) {
            params = mImplementation.onPackParams(jparam);
            if (params == null) {
                params = new RequestParams();
                params.put("param", jparam.toString());
            }
        } else {
            params = new RequestParams();
            params.put("param", jparam.toString());
        }

        return params;
    }

    /**
     * 获取网络连接状态
     *
     * @return
     */
    private boolean getConnectionState() {
        if (mContext == null) {// 若是未得到context，则默认为连接有效
            return true;
        } else {
            // 获取网络 - return true if there is a APN
            if (Connectivity.getInstance(mContext)
                    .getCurrentApnInfo().getNetType() == Connectivity.NetType.NONE) {
                // Only NetType.NONE counts as offline; any other network type is treated as
                // connected.
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 缓存成功
     */
    private void onLocalSuccess(JSONObject response) {
        // Fills onSuccessObject from the cached reply, so the compound listener below receives the
        // separated data rather than the raw reply.
        separateData(response);
        if (mOnSuccessListener != null) {
            mOnSuccessListener.onSuccess();
        }
        if (mCompoundRequestSuccessListener != null) {
            mCompoundRequestSuccessListener.onSuccess(0, onSuccessObject);
        }

        // 操作记录
        oprDataRecord |= OPR_LOCAL_COMPLETE;

        // 检查是否应该清理上下文环境
        onClearContext();
    }

    /**
     * Only PAIR can defer the reset, by waiting until oprDataRecord equals 3. The other modes
     * reset after the first completion, whichever side it came from.
     */
    private void onClearContext() {
        // 不同的操作模式会可能会存在差异
        switch (cacheopr) {
            case NONE:
                clearContext();
                break;
            case PAIR:
                if (oprDataRecord == (OPR_LOCAL_COMPLETE | OPR_WEB_COMPLETE)) {
                    clearContext();
                }
                break;
            case PAIR_ONELISTEN_LOCAL_PRIORITY:
                clearContext();
                break;
            case PAIR_ONELISTEN_WEB_PRIORITY:
                clearContext();
                break;
            default:
                break;
        }
    }

    /**
     * 当网络请求不可用时
     */
    private void onWebInAvaliable() {
        if (mConnectionUnavailableListener != null) {
            mConnectionUnavailableListener.onWebConnectionUnavailable();
        }
    }

    /**
     * 当不存在缓存也无法连接网络时
     */
    private void onNoDataAvalable() {
        if (mNoDataToShowListener != null) {
            // 无数据可显示时回调
            mNoDataToShowListener.onNoDataCaught();
        }

        // 检查是否应该清理上下文环境
        onClearContext();
    }

    /**+++++++++++++++++++++++ 网络请求 ++++++++++++++++++++++++++++++**/
    /**
     * 网络请求发送
     *
     * @param par
     */
    private void subQuest(RequestParams par) {
        // Both the client timeout and the countdown use DEFAULT_TIMEOUT. If the countdown finishes
        // first, it cancels the call and resets state itself; a reply that arrives first stops the
        // countdown through clearContext.
        asyncHttpClient.setTimeout(DEFAULT_TIMEOUT);
        // 网络请求超时时长检测
        timeCounter = new TimeCounter(DEFAULT_TIMEOUT, TimeCounter.TICKTIME);
        timeCounter.setOnFinishListener(new TimeCounter.OnFinishListener() {

            @Override
            public void onFinish() {
                if (mRequestTimeoutListener != null) {
                    mRequestTimeoutListener.timeout();
                }

                // Cancellation needs mContext, which clearContext nulls, so this call has to stay
                // before clearContext.
                asyncHttpClient.cancelRequests(mContext, true);
                Log.d(TAG, "OnFinishListener onClearContext ");
                clearContext();
            }
        });

        // The countdown starts before the request is sent, so it covers the whole call.
        timeCounter.start();

        // Both branches route replies to the same success and failure handlers; only the HTTP
        // method differs.
        if (subType == SUB_TYPE.GET) {
            asyncHttpClient.get(apiURL, par,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.d(TAG, response.toString());
                            onWebRequestSuccess(response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onWebRequestFailure(e, errorResponse);
                        }
                    });
        } else {
            asyncHttpClient.post(apiURL, par,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.d(TAG, response.toString());
                            onWebRequestSuccess(response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onWebRequestFailure(e, errorResponse);
                        }
                    });
        }

    }

    /**
     * 网络请求成功
     */
    private void onWebRequestSuccess(JSONObject response) {
        // 结果分析
        parseResponse(response);
        // 操作记录
        oprDataRecord |= OPR_WEB_COMPLETE;
        // 检查是否应该清理上下文环境
        onClearContext();
    }

    /**
     * 网络请求失败
     */
    private void onWebRequestFailure(Throwable e, JSONObject errorResponse) {
        // Covers transport errors and error replies alike. The web bit is set afterwards, so PAIR
        // still reaches 3 and resets when the network call fails.
        if (mExceptionListener != null) {
            mExceptionListener.onException(e, errorResponse);
        }

        // 操作记录
        oprDataRecord |= OPR_WEB_COMPLETE;
        // 检查是否应该清理上下文环境
        Log.d(TAG, "onWebRequestFailure onClearContext ");
        onClearContext();
    }

    /**
     * 对返回结果进行分析
     *
     * @param response
     */
    private void parseResponse(JSONObject response) {
        // 如果设置了返回接口，则触发
        if (mRequsetReturnListener != null) {
            // Fires for each web reply that reaches the success handler, before the reply is
            // judged valid.
            mRequsetReturnListener.onReturn();
        }

        // onSeparate decides validity and fills the two result objects. True triggers the success
        // listeners and caching; false triggers the fail listener with onFailedObject.
        boolean writeValidData = mImplementation.onSeparate(response,
                onSuccessObject, onFailedObject);

        // saveData runs here, before onWebRequestSuccess reaches clearContext. The order matters
        // because clearContext nulls the jparam and mContext that saveData uses.
        if (writeValidData) {
            if (mOnSuccessListener != null) {
                mOnSuccessListener.onSuccess();
            }

            if (mCompoundRequestSuccessListener != null) {
                mCompoundRequestSuccessListener.onSuccess(1, onSuccessObject);
            }
            // 回执内容有效则 - 缓存 // 网络请求响应有效数据的成功，则缓存响应结果
            saveData(response);
        } else {
            // The plain overload is called first, then the overload carrying the failed fields.
            if (mOnRequestFailListener != null) {
                mOnRequestFailListener.onFail();
                mOnRequestFailListener.onFail(onFailedObject);
            }
        }

    }

    /**
     * 当需要的时候更新本地数据
     *
     * @param response
     * @return 返回false时，回执内容无效，不存储
     */
    private boolean writeData(JSONObject response) {
        // Separates a reply and, only if it is valid, caches it, returning whether it was valid.
        boolean isSuccess = false;
        if (separateData(response)) {// 数据根据实际业务进行分离
            isSuccess = true;
            saveData(response);
        }
        return isSuccess;
    }

    /**
     * 对回执结果进行字段分离
     *
     * @param response
     * @return
     */
    private boolean separateData(JSONObject response) {
        // Without an implementation, no reply counts as valid.
        if (mImplementation != null) {
            return mImplementation
                    .onSeparate(response, onSuccessObject, onFailedObject);
        } else {
            return false;
        }
    }

    /**
     * 对回执数据进行保存
     *
     * @param response
     */
    private boolean saveData(JSONObject response) {
        boolean isSuccess = false;
        // Replies are cached only in the PAIR modes; under NONE nothing is written and false is
        // returned.
        if (cacheopr != CACHEOPR.NONE) {
            SmartJsonDBLoader loader = new SmartJsonDBLoader(mContext);
            // 存储回执结果
            isSuccess = loader.save(
                    apiURL, jparam, response);
        }

        return isSuccess;
    }

    /**+++++++++++++++++++++++ 上下文清理 ++++++++++++++++++++++++++++++**/
    /**
     * 清理上下文
     */
    private void clearContext() {
        // Drops everything the finished request captured and ends with release, so the next submit
        // starts from an empty record and fresh result objects.
        mContext = null;

        cacheopr = CACHEOPR.NONE;
        subType = SUB_TYPE.GET;
        oprDataRecord = 0;
        jparam = null;
        // A reply arriving before the deadline stops the countdown here, so the timeout listener
        // does not also fire.
        if (timeCounter != null) {
            timeCounter.cancel();
            timeCounter = null;
        }
        mConnectionUnavailableListener = null;
        mNoDataToShowListener = null;

        mRequsetReturnListener = null;
        mRequestTimeoutListener = null;

        mOnRequestFailListener = null;
        mOnSuccessListener = null;
        mCompoundRequestSuccessListener = null;
        mExceptionListener = null;

        mImplementation = null;
        onSuccessObject = new JSONObject();
        onFailedObject = new JSONObject();

        // The decorator is kept across requests; its finish hook pairs with onStartRequest in
        // submitFormRequest.
        if (mRequestDecorator != null) {
            mRequestDecorator.onRequestFinish();
        }

        release();
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // Only the HTTP call is cancelled here, whether or not it was sent with a context. The
        // countdown and request state are left for a completion callback or the timer to clear.
        asyncHttpClient.cancelRequests(mContext, true);
    }

    /**+++++++++++++++++++++++ 接口实现类的定义 ++++++++++++++++++++++++++++++**/
    public interface SeparateImplementation {
        /**
         * Returning null makes the request fall back to a single param field holding the JSON
         * text.
         */
        RequestParams onPackParams(OrderJSONObject jparam);

        /**
         * A non-null URL here is used instead of the one looked up from URLManager by category.
         */
        String getUrl();

        /**
         * Returns whether the reply is valid and writes the parts callers see into the two
         * objects. It is used for both cached and web replies.
         */
        boolean onSeparate(JSONObject response, JSONObject onSuccessObject,
                JSONObject onFailedObject);
    }

    /**
     * 请求成功的接口
     */
    public interface OnCompoundRequestSuccessListener {
        /**
         * @param from 0表示本地 1表示网络
         */
        void onSuccess(int from, JSONObject successObject);
    }

    /**
     * 简单返回，可用代表本地的，也可代表网络的。 如队联动，则有两次回调
     */
    public interface OnRequestSuccessListener {
        void onSuccess();
    }

    /**
     * 请求返回接口 当网络请求返回一次后出发此接口，无论返回结果如何。
     */
    public interface OnRequsetReturnListener {
        void onReturn();
    }

    /**
     * 请求失败回调
     */
    public interface OnRequestFailListener {
        // 简单回掉
        void onFail();

        // 包含回执内容
        void onFail(JSONObject failedObject);
    }

    /**
     * 请求异常回调
     */
    public interface OnRequestExceptionListener {
        /**
         * Receives the throwable and any JSON error body from the HTTP client's failure callback.
         */
        void onException(Throwable e, JSONObject errorResponse);
    }

    /**
     * 请求超时状态监听
     */
    public interface RequestTimeoutListener {
        /**
         * Called from the countdown before the HTTP call is cancelled and state is cleared.
         */
        void timeout();
    }

    /**
     * 无网络回调监听
     */
    public interface WebConnectionUnavailableListener {
        /**
         * Fires whenever submit finds no network, whatever the cache mode.
         */
        void onWebConnectionUnavailable();
    }

    /**
     * 没有数据可显示回调监听
     */
    public interface NoDataToShowListener {
        /**
         * Fires when there is neither network nor usable cache; in NONE mode it fires whenever the
         * network is down.
         */
        void onNoDataCaught();
    }

    /**+++++++++++++++++++++++ 添加接口 ++++++++++++++++++++++++++++++**/
    // 请求成功回调监听
    public void setOnRequestSuccessListener(
            OnRequestSuccessListener mOnSuccessListener) {
        // Listeners set through these methods are dropped by clearContext, so each applies only to
        // the next request.
        this.mOnSuccessListener = mOnSuccessListener;
    }

    // 请求成功回调监听
    public void setOnCompoundRequestSuccessListener(
            OnCompoundRequestSuccessListener listener) {
        mCompoundRequestSuccessListener = listener;
    }

    // 请求失败回调
    public void setOnRequestFailListener(
            OnRequestFailListener mOnRequestFailListener) {
        this.mOnRequestFailListener = mOnRequestFailListener;
    }

    // 请求异常回调
    public void setOnRequestExceptionListener(
            OnRequestExceptionListener mExceptionListener) {
        this.mExceptionListener = mExceptionListener;
    }

    public void setRequestTimeoutListener(
            RequestTimeoutListener requestTimeoutListener) {
        this.mRequestTimeoutListener = requestTimeoutListener;
    }

    /**
     * Returns a new listener whose timeout method does nothing.
     */
    public RequestTimeoutListener getDefaultTimeoutLinstener(
            final Context context) {
        return new RequestTimeoutListener() {

            @Override
            public void timeout() {
            }
        };
    }

    // 请求返回回调
    public void setOnRequsetReturnListener(
            OnRequsetReturnListener requsetReturnListener) {
        this.mRequsetReturnListener = requsetReturnListener;
    }

    // 一个也无法显示
    public void setNoDataToShowListener(
            NoDataToShowListener mNoDataToShowListener) {
        this.mNoDataToShowListener = mNoDataToShowListener;
    }

    // 网络无效
    public void setWebConnectionInvalidaListener(
            WebConnectionUnavailableListener conUnavailableListener) {
        this.mConnectionUnavailableListener = conUnavailableListener;
    }

}
