/*
 * Runs a JSON request against the URL that CMGeneralDepot provides, and uses the CACHE mode to
 * choose between a cached reply, a network call or both. A caller calls setContext, registers
 * listeners, then calls submitRequest; each reply goes through the ParseImpl, which fills
 * successResponse or failedResponse before the listeners fire. mOperate records which of the local
 * and network halves are done, so PAIR mode can deliver both before tearing down. When a request
 * ends, times out or fails, clearContext drops the context, listeners, parser and buffers, so
 * listeners must be set again for each request.
 */
package com.evlerio.common.data.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.fentanex.framework.protocal.Connectivity;
import cn.fentanex.framework.protocal.RequestDecorator;
import cn.fentanex.framework.protocal.TimeCounter;

import com.evlerio.common.data.cache.CMCacheLoader;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.lib.HTTPClient.AsyncHttpClient;
import com.evlerio.common.lib.HTTPClient.JSONResponseHandler;
import com.evlerio.common.lib.HTTPClient.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CMDataReader {

	public static interface ReturnedListener {
		void onReturn();
	}

	public static interface SuccessListener {
		void onSuccess();
	}

	public static interface MixedSuccessListener {
		void onSuccess(int flag, JSONObject data);
	}

	public static interface FailedListener {
		void onFailed();

		void onFailed(JSONObject data);
	}

	public static interface TimeoutListener {
		void onTimeout();
	}

	public static interface NodataListener {
		void onNoDataCaught();
	}

	public static interface UnavailListener {
		void onUnavailable();
	}

	public static interface ExceptionListener {
		void onException(Throwable e, JSONObject errorResponse);
	}

	public static interface ParseImpl {
		public boolean onParse(JSONObject response, JSONObject success, JSONObject failed);

		public RequestParams onPack(JSONObject param);
	}

	public static enum CACHE {
		NONE, PAIR, LOCAL_FIRST, NETWORK_FIRST
	};

	public static enum SUBMIT {
		GET, POST
	};

	/**
	 * Passed to MixedSuccessListener so it can tell a cached result (FLAG_CACHE) from a network
	 * result (FLAG_LATEST).
	 */
	public static final int FLAG_CACHE = 0;

	public static final int FLAG_LATEST = 1;

	/**
	 * Ten seconds, used both as the HTTP client timeout and as the length of the countdown in
	 * requestData.
	 */
	public static final int TIMEOUT_DEFAULT = 10 * 1000;

	/**
	 * Passing this to submitRequest skips the cache-age check, so any valid cache entry counts.
	 */
	public static final int TIMEOUT_NO = 0;

	public static final String TAG = "CMDataReader";

	/**
	 * Bit flags that are ORed into mOperate; PAIR mode tears down only once the value is 1 | 2 =
	 * 3.
	 */
	private static int OP_LOCAL_COMPLETE = 1;

	private static int OP_NETWORK_COMPLETE = 2;

	private Context mContext;

	private Activity mActivity;

	private String mStep;

	private CACHE mCache;

	private JSONObject mParam;

	private String mURL;

	private AsyncHttpClient mAsyncHttpClient;

	private SUBMIT mSubmit = SUBMIT.POST;

	/**
	 * Output buffers handed to ParseImpl.onParse and then to listeners; clearContext replaces them
	 * with new objects after each request.
	 */
	private JSONObject successResponse = new JSONObject();

	private JSONObject failedResponse = new JSONObject();

	private TimeCounter mTimeCounter;

	private int mOperate = 0;

	private ParseImpl mParser;

	private String relativeKey;

	/**
	 * Set through setInUse and cleared by release, which clearContext calls at the end of each
	 * request.
	 */
	private boolean inUse;

	private ReturnedListener mReturnedListener;

	private SuccessListener mSuccessListener;

	private MixedSuccessListener mMixedSuccessListener;

	private FailedListener mFailedListener;

	private TimeoutListener mTimeoutListener;

	private NodataListener mNodataListener;

	private UnavailListener mUnavailListener;

	private ExceptionListener mExceptionListener;

	private RequestDecorator mRequestDecorator;

	/**
	 * Frees the reader for reuse; it does not touch listeners or context, which clearContext
	 * resets.
	 */
	public void release() {
		inUse = false;
		relativeKey = null;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public String getRelativeKey() {
		return relativeKey;
	}

	public void setRelativeKey(String relativeKey) {
		this.relativeKey = relativeKey;
	}

	public CMDataReader() {
		mAsyncHttpClient = new AsyncHttpClient();
	}

	/**
	 * clearContext sets mContext to null, so this must be called again before each submitRequest,
	 * because the context feeds the URL lookup, the cache and the connectivity check.
	 */
	public void setContext(String step, Activity activity, Context context, RequestDecorator decorator) {
		mStep = step;
		mActivity = activity;
		mContext = context;
		mRequestDecorator = decorator;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 提交json数据并注册回调接口，应用通过回调接口实现对数据的处理
	 * 
	 * @param param
	 * @param impl
	 */
	public void submitRequest(JSONObject param, CACHE cache, ParseImpl impl) {
		// Uses POST and places no age limit on the cache.
		submitRequest(param, cache, impl, SUBMIT.POST, TIMEOUT_NO);
	}

	public void submitRequest(JSONObject param, CACHE cache, ParseImpl impl, SUBMIT submit, int timeout) {
		Log.d(TAG, " params = " + param.toString());
		// Paired with onRequestFinish, which clearContext calls.
		if(mRequestDecorator != null) mRequestDecorator.onStartRequest();
		this.mCache = cache;
		mParam = param;
		this.mSubmit = submit;
		this.mParser = impl;
		mURL = CMGeneralDepot.getInstance(mContext).getURL();
		boolean isCached;
		CMCacheLoader cacheLoader = new CMCacheLoader(mContext);
		// With a timeout, a cached entry counts only if it is valid and CMCacheLoader does not
		// report it as timed out for that value.
		if (timeout != TIMEOUT_NO) {
			isCached = cacheLoader.isValid(mURL, param) && !cacheLoader.isTimeout(mURL, param, timeout);
		} else {
			isCached = cacheLoader.isValid(mURL, param);
		}
		// The unavailable listener fires before the mode is dispatched, so with no network a
		// caller can get onUnavailable followed by onNoData or by a cached success.
		boolean isConned = isConnect();
		if (!isConned) {
			onUnavailable();
		}
		switch (cache) {
		case NONE: {
			oprNONE(isConned);
			break;
		}
		case PAIR: {
			oprPAIR(isCached, isConned);
			break;
		}
		case LOCAL_FIRST: {
			oprPAIR_ONELISTEN_LOCAL_PRIORITY(isCached, isConned);
			break;
		}
		case NETWORK_FIRST: {
			oprPAIR_ONELISTEN_WEB_PRIORITY(isCached, isConned);
			break;
		}
		}
	}

	/**
	 * Without a network this ends at once with onNoData, which clears the context.
	 */
	private void oprNONE(boolean webValid) {
		if (!webValid) {
			onNoData();
		} else {
			requestData();
		}
	}

	/**
	 * Marks in advance any half that will not run, so the single half that does run brings
	 * mOperate to 3. For example, with a valid cache and no network, OP_NETWORK_COMPLETE is set
	 * here, fetchCache adds OP_LOCAL_COMPLETE, the value reaches 3 and the context is cleared.
	 */
	private void oprPAIR(boolean cacheValid, boolean webValid) {
		if (cacheValid && webValid) {
			// The cache is delivered first and only sets the local bit (value 1), so
			// onClearContext keeps the context alive for the network call that follows.
			fetchCache();
			requestData();
		} else if (!cacheValid && !webValid) {
			mOperate |= OP_LOCAL_COMPLETE;
			mOperate |= OP_NETWORK_COMPLETE;
			onNoData();
		} else if (!cacheValid && webValid) {
			mOperate |= OP_LOCAL_COMPLETE;
			requestData();
		} else if (cacheValid && !webValid) {
			mOperate |= OP_NETWORK_COMPLETE;
			fetchCache();
		}
	}

	/**
	 * Delivers a single result; when the cache is valid it wins and no network request is made.
	 */
	private void oprPAIR_ONELISTEN_LOCAL_PRIORITY(boolean cacheValid, boolean webValid) {
		if (cacheValid && webValid) {
			fetchCache();
		} else if (!cacheValid && !webValid) {
			onNoData();
		} else if (!cacheValid && webValid) {
			requestData();
		} else if (cacheValid && !webValid) {
			fetchCache();
		}
	}

	/**
	 * Delivers a single result; the network wins whenever it is reachable, and the cache is used
	 * only offline.
	 */
	private void oprPAIR_ONELISTEN_WEB_PRIORITY(boolean cacheValid, boolean webValid) {
		if (cacheValid && webValid) {
			requestData();
		} else if (!cacheValid && !webValid) {
			onNoData();
		} else if (!cacheValid && webValid) {
			requestData();
		} else if (cacheValid && !webValid) {
			fetchCache();
		}
	}

	private void requestData() {
		requestData(getRequestParams());
	}

	/**
	 * Loads the stored reply for the same URL and parameters, then runs it through the same parser
	 * as a live reply.
	 */
	private void fetchCache() {
		CMCacheLoader cache = new CMCacheLoader(mContext);
		JSONObject response = cache.load(mURL, mParam);
		onCacheFetched(response);
	}

	/**
	 * Falls back to a plain "param" field when there is no parser or when onPack returns null.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = null;
		if (mParser != null) {
			params = mParser.onPack(mParam);
		}
		if (params == null) {
			params = new RequestParams();
			params.put("param", mParam.toString());
		}
		return params;
	}

	/**
	 * A null context is treated as connected, so the checks go ahead.
	 */
	private boolean isConnect() {
		if (mContext == null) {
			return true;
		}
		Connectivity connectivity = Connectivity.getInstance(mContext);
		if (connectivity.getCurrentApnInfo().getNetType() == Connectivity.NetType.NONE) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The cached reply is parsed into successResponse and handed over with FLAG_CACHE before the
	 * local bit is set.
	 */
	private void onCacheFetched(JSONObject response) {
		parseData(response);
		if (mSuccessListener != null) {
			mSuccessListener.onSuccess();
		}
		if (mMixedSuccessListener != null) {
			mMixedSuccessListener.onSuccess(FLAG_CACHE, successResponse);
		}
		mOperate |= OP_LOCAL_COMPLETE;
		onClearContext();
	}

	/**
	 * PAIR waits for both bits; every other mode tears down after its first completion.
	 */
	private void onClearContext() {
		switch (mCache) {
		case NONE: {
			clearContext();
			break;
		}
		case PAIR: {
			if (mOperate == (OP_LOCAL_COMPLETE | OP_NETWORK_COMPLETE)) {
				clearContext();
			}
			break;
		}
		case LOCAL_FIRST: {
			clearContext();
			break;
		}
		case NETWORK_FIRST: {
			clearContext();
			break;
		}
		}
	}

	private void onUnavailable() {
		if (mUnavailListener != null) {
			mUnavailListener.onUnavailable();
		}
	}

	/**
	 * Clears the context too, so nothing else is delivered for this request.
	 */
	private void onNoData() {
		if (mNodataListener != null) {
			mNodataListener.onNoDataCaught();
		}
		onClearContext();
	}

	private void requestData(RequestParams params) {
		mAsyncHttpClient.setTimeout(TIMEOUT_DEFAULT);
		// The countdown runs alongside the HTTP call; if it ends first, the timeout listener
		// fires, the requests are cancelled and the context is cleared. clearContext cancels the
		// countdown when a reply arrives first.
		mTimeCounter = new TimeCounter(TIMEOUT_DEFAULT, TimeCounter.TICKTIME);
		mTimeCounter.setOnFinishListener(new TimeCounter.OnFinishListener() {

			@Override
			public void onFinish() {
				if (mTimeoutListener != null) {
					mTimeoutListener.onTimeout();
				}
				mAsyncHttpClient.cancelRequests(mContext, true);
				Log.d(TAG, "OnFinishListener onClearContext ");
				clearContext();
			}

		});
		mTimeCounter.start();

		// GET and POST share the same handling and differ only in the client call.
		if (mSubmit == SUBMIT.GET) {
			mAsyncHttpClient.get(mURL, params, new JSONResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					Log.d(TAG, response.toString());
					onRequestSuccess(response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					onRequestFailed(e, errorResponse);
				}

			});
		} else {
			mAsyncHttpClient.post(mURL, params, new JSONResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					Log.d(TAG, response.toString());
					onRequestSuccess(response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					onRequestFailed(e, errorResponse);
				}

			});
		}

	}

	private void onRequestSuccess(JSONObject response) {
		parseResponse(response);
		// The network bit is set after parsing, so in PAIR mode listeners see the data before
		// teardown.
		mOperate |= OP_NETWORK_COMPLETE;
		onClearContext();
	}

	private void onRequestFailed(Throwable e, JSONObject errorResponse) {
		if (mExceptionListener != null) {
			mExceptionListener.onException(e, errorResponse);
		}
		// A failed call still counts as network completion, so PAIR mode can finish.
		mOperate |= OP_NETWORK_COMPLETE;
		Log.d(TAG, "onRequestFailed onClearContext ");
		onClearContext();
	}

	private void parseResponse(JSONObject response) {
		if (mReturnedListener != null) {
			mReturnedListener.onReturn();
		}
		// Unlike parseData, this calls mParser with no null check, so a network request needs a
		// non-null ParseImpl.
		boolean written = mParser.onParse(response, successResponse, failedResponse);
		if (written) {
			if (mSuccessListener != null) {
				mSuccessListener.onSuccess();
			}
			if (mMixedSuccessListener != null) {
				mMixedSuccessListener.onSuccess(FLAG_LATEST, successResponse);
			}
			// Only replies that parse as successful are cached, and only when the mode is not
			// NONE.
			saveData(response);
		} else {
			String mesg;
			try {
				// If the failed object has no mesg, getString throws and the toast is skipped, but
				// the failed listener is still called.
				mesg = failedResponse.getString("mesg");
				Toast.makeText(getActivity(), mesg, Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mFailedListener != null) {
				// Both overloads are called in this order.
				mFailedListener.onFailed();
				mFailedListener.onFailed(failedResponse);
			}
		}
	}

	private boolean writeData(JSONObject response) {
		boolean result = false;
		boolean parsed = parseData(response);
		if (parsed) {
			result = true;
			saveData(response);
		}
		return result;
	}

	private boolean parseData(JSONObject response) {
		boolean result = false;
		if (mParser != null) {
			result = mParser.onParse(response, successResponse, failedResponse);
		}
		return result;
	}

	/**
	 * Returns false without touching the cache in NONE mode; otherwise it returns whatever
	 * CMCacheLoader.save reports.
	 */
	private boolean saveData(JSONObject response) {
		boolean saved = false;
		if (mCache != CACHE.NONE) {
			CMCacheLoader cacheLoader = new CMCacheLoader(mContext);
			saved = cacheLoader.save(mURL, mParam, response);
		}
		return saved;
	}

	/**
	 * Resets per-request state to its defaults; mActivity and mRequestDecorator are kept for the
	 * next request.
	 */
	private void clearContext() {
		mContext = null;
		mCache = CACHE.NONE;
		mSubmit = SUBMIT.POST;
		mOperate = 0;
		mParam = null;
		if (mTimeCounter != null) {
			mTimeCounter.cancel();
			mTimeCounter = null;
		}
		mUnavailListener = null;
		mNodataListener = null;
		mReturnedListener = null;
		mTimeoutListener = null;
		mFailedListener = null;
		mSuccessListener = null;
		mMixedSuccessListener = null;
		mExceptionListener = null;
		mParser = null;
		successResponse = new JSONObject();
		failedResponse = new JSONObject();
		if(mRequestDecorator != null) mRequestDecorator.onRequestFinish();
		release();
	}

	/**
	 * After clearContext has nulled mContext this does nothing, so it can cancel only a request
	 * still in flight.
	 */
	public void cancelRequest() {
		if (mContext != null) {
			mAsyncHttpClient.cancelRequests(mContext, true);
		}
	}

	public void setSuccessListener(SuccessListener l) {
		mSuccessListener = l;
	}

	public void setMixedSuccessListener(MixedSuccessListener l) {
		mMixedSuccessListener = l;
	}

	public void setFailedListener(FailedListener l) {
		mFailedListener = l;
	}

	public void setOnRequestExceptionListener(ExceptionListener l) {
		mExceptionListener = l;
	}

	public void setTimeoutListener(TimeoutListener l) {
		mTimeoutListener = l;
	}

	/**
	 * Returns a listener whose onTimeout does nothing, for callers that want a timeout to pass
	 * silently.
	 */
	public TimeoutListener getDefaultTimeoutLinstener(final Context context) {
		return new TimeoutListener() {

			@Override
			public void onTimeout() {
			}
			
		};
	}

	public void setReturnedListener(ReturnedListener l) {
		mReturnedListener = l;
	}

	public void setNodataListener(NodataListener l) {
		mNodataListener = l;
	}

	public void setUnavaiListener(UnavailListener l) {
		mUnavailListener = l;
	}

}
