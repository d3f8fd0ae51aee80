/*
 * Base activity that sends UI work to the thread it was created on, and adds small view, touch and
 * unit helpers. onCreate records the current thread id and prepares a LayoutInflater. Each "Safe"
 * method compares the caller's thread id with that record: it runs the action at once on a match,
 * and otherwise posts it through the shared default Handler. Messages sent through the sendMessage
 * overloads come back on that handler and go to the subclass's onHandleMessage. The static
 * geometry and dp/px helpers use no instance state.
 */
package com.evlerio.common.scene.activity.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.fentanex.framework.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CMBaseActivity extends FragmentActivity {
	/**
	 * Thread id seen in onCreate or onNewIntent. It stays 0 until onCreate runs, so until then
	 * every Safe method takes the posting path.
	 */
	private int mUIThreadId;

	public int getUIThreadId() {
		return this.mUIThreadId;
	}

	/**
	 * Created during field initialization with the no-argument constructor, so it is bound to the
	 * looper of the thread that constructs the activity. Each message it receives is forwarded to
	 * onHandleMessage, and the boolean result is not used here.
	 */
	private Handler mDefaultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	public Handler getDefaultHandler() {
		return mDefaultHandler;
	}

	/**
	 * Receives every message sent through sendMessage to the default handler, on that handler's
	 * thread. The result tells subclasses chaining to super whether the message was consumed.
	 */
	protected abstract boolean onHandleMessage(Message msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Taken on the thread that creates the activity; the Safe methods treat this thread as the
		// UI thread.
		this.mUIThreadId = android.os.Process.myTid();

		super.onCreate(savedInstanceState);

		// 获取LayoutInflater实例
		initInflater();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Re-recorded on each new intent, so the stored id follows the thread now delivering
		// callbacks.
		this.mUIThreadId = android.os.Process.myTid();

		super.onNewIntent(intent);
	}

	/**
	 * Created in onCreate and created again lazily by inflate; null means LayoutInflater.from
	 * failed.
	 */
	private LayoutInflater mInflater;

	/**
	 * Any Throwable from LayoutInflater.from leaves the field null instead of failing onCreate.
	 * The result tells whether an inflater is now available.
	 */
	private boolean initInflater() {
		try {
			this.mInflater = LayoutInflater.from(this);
		} catch (Throwable e) {
			this.mInflater = null;
		}
		return this.mInflater != null;
	}

	/**
	 * 安全地提交runable到ui线程里
	 * 
	 * @param r
	 * @return
	 */
	public boolean post(Runnable r) {
		// Always queues r, even when called on the UI thread, so it runs after the current
		// message. False means it could not be queued.
		return mDefaultHandler.post(r);
	}

	/**
	 * 安全地提交runable到ui的延迟线程里
	 * 
	 * @param r
	 * @return
	 */
	public boolean postDelayed(Runnable r, long delayMillis) {
		return mDefaultHandler.postDelayed(r, delayMillis);
	}

	/**
	 * 发送空消息
	 * 
	 * @param what
	 */
	public void sendMessage(int what) {
		mDefaultHandler.sendEmptyMessage(what);
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param obj
	 */
	public void sendMessage(int what, Object obj) {
		// obtainMessage takes a Message from the pool, and sendToTarget queues it on the default
		// handler, which then calls onHandleMessage.
		mDefaultHandler.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * 发送消息，简化版
	 * 
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessage(int what, int arg1, int arg2) {
		mDefaultHandler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	/**
	 * 
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		mDefaultHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}

	/**
	 * 删除异步回调
	 * 
	 * @param r
	 */
	public void removeCallback(Runnable r) {
		mDefaultHandler.removeCallbacks(r);
	}

	/**
	 * 安全地显示Toast
	 * 
	 * @param resId
	 *            The resource id of the string resource to use. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public void showToastSafe(final int resId, final int duration) {
		// On the recorded thread the Toast is shown at once; on any other thread it is posted, so
		// it is always created on the recorded thread.
		if (android.os.Process.myTid() == this.mUIThreadId) {
			Toast.makeText(this.getBaseContext(), resId, duration).show();
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(CMBaseActivity.this.getBaseContext(), resId, duration).show();
				}
			});
		}
	}

	/**
	 * 安全地显示Toast
	 * 
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public void showToastSafe(final CharSequence text, final int duration) {
		if (android.os.Process.myTid() == this.mUIThreadId) {
			Toast.makeText(this.getBaseContext(), text, duration).show();
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(CMBaseActivity.this.getBaseContext(), text, duration).show();
				}
			});
		}
	}

	/**
	 * 安全地显示Toast
	 * 
	 * @param resId
	 *            The resource id of the string resource to use. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public void showToastSafe(final int resId, final int duration, Object... args) {
		// The string is formatted on the calling thread before any posting, so args are read now,
		// not when the Toast appears.
		final CharSequence cs = this.getString(resId, args);
		if (android.os.Process.myTid() == this.mUIThreadId) {
			Toast.makeText(this.getBaseContext(), cs, duration).show();
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(CMBaseActivity.this.getBaseContext(), cs, duration).show();
				}
			});
		}
	}

	/**
	 * 安全地显示对话框
	 * 
	 * @param id
	 */
	public void showDialogSafe(final int id) {
		if (android.os.Process.myTid() == this.mUIThreadId) {
			// Skipped while the activity is finishing. The check is repeated inside the posted
			// runnable because finishing may begin between posting and running.
			if (!isFinishing()) {
				try {
					showDialog(id);
				} catch (IllegalArgumentException e) {
					// Any exception from showDialog is logged and swallowed; both catch branches
					// do the same.
					LogUtils.e(e);
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing()) {
						try {
							showDialog(id);
						} catch (IllegalArgumentException e) {
							LogUtils.e(e);
						} catch (Exception e) {
							LogUtils.e(e);
						}
					}
				}
			});
		}
	}

	/**
	 * 安全地显示对话框
	 * 
	 * @param dialog
	 */
	public void showDialogSafe(final Dialog dialog) {
		// Unlike the id-based overload, this one does not check isFinishing and lets exceptions
		// from show propagate.
		if (android.os.Process.myTid() == this.mUIThreadId) {
			dialog.show();
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					dialog.show();
				}
			});
		}
	}

	/**
	 * 安全地取消对话框
	 */
	public void dismissDialogSafe(final int id) {
		if (android.os.Process.myTid() == this.mUIThreadId) {
			if (!isFinishing()) {
				try {
					// dismissDialog throws IllegalArgumentException for an id never shown through
					// showDialog; that exception and any other are only logged.
					dismissDialog(id);
				} catch (IllegalArgumentException e) {
					LogUtils.e(e);
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing()) {
						try {
							dismissDialog(id);
						} catch (IllegalArgumentException e) {
							LogUtils.e(e);
						} catch (Exception e) {
							LogUtils.e(e);
						}
					}
				}
			});
		}
	}

	/**
	 * 安全地取消对话框
	 */
	public void dismissDialogSafe(final Dialog dialog) {
		if (android.os.Process.myTid() == this.mUIThreadId) {
			// Same thread rule as the other Safe methods, with no finishing check and no exception
			// handling.
			dialog.dismiss();
		} else {
			this.post(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	public void refreshAdapterViewSafe(final BaseAdapter adapter) {
		// A null adapter is ignored; otherwise notifyDataSetChanged runs on the recorded thread,
		// either at once or posted.
		if (null != adapter) {
			if (android.os.Process.myTid() == this.mUIThreadId) {
				adapter.notifyDataSetChanged();
			} else {
				this.post(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	// 页面公共功能方法
	// ------------------------------------------------------------------------------------------------

	/**
	 * 检测点击位置是否位于指定View中
	 * 
	 * @param v
	 * @param ev
	 * @return
	 */
	public static boolean isMotionEventInView(View v, MotionEvent ev) {
		boolean result = false;
		// Returns false when either argument is null. The view's on-screen rectangle is compared
		// with ev.getX/getY, so the event must use the same screen coordinates. Left and top edges
		// count as inside; right and bottom do not. Example: a view at (100, 200) of size 50x40
		// matches x in [100, 150) and y in [200, 240).
		if (v != null && ev != null) {
			int[] pos = new int[2];
			v.getLocationOnScreen(pos);
			int absleft = pos[0];
			int absright = pos[0] + v.getWidth();
			int abstop = pos[1];
			int absbottom = pos[1] + v.getHeight();
			result = ev.getX() >= absleft && ev.getX() < absright && ev.getY() >= abstop && ev.getY() < absbottom;
		}
		return result;
	}

	/**
	 * 获取用于指定View的Event
	 * 
	 * @param v
	 * @param ev
	 * @param inView
	 * @return
	 */
	public static MotionEvent getRelativeMotionEventInView(View v, MotionEvent ev, AtomicBoolean inView) {
		MotionEvent result = null;
		// inView must be non-null when v and ev are. If either is null the method returns null and
		// leaves inView unchanged.
		if (v != null && ev != null) {
			int[] pos = new int[2];
			v.getLocationOnScreen(pos);
			int absleft = pos[0];
			int absright = pos[0] + v.getWidth();
			int abstop = pos[1];
			int absbottom = pos[1] + v.getHeight();
			// Same half-open rectangle test as isMotionEventInView.
			inView.set(ev.getX() >= absleft && ev.getX() < absright && ev.getY() >= abstop && ev.getY() < absbottom);

			// The copy is new and belongs to the caller, who should recycle it; ev itself is not
			// shifted.
			result = MotionEvent.obtain(ev);
			// Shifting by the view's screen origin makes the copy's coordinates relative to the
			// view's top-left corner. Example: (130, 215) with the view at (100, 200) becomes (30,
			// 15).
			result.offsetLocation(-absleft, -abstop);
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------------
	// 资源读取获取
	// ------------------------------------------------------------------------------------------------
	public int dip2px(float dipValue) {
		return dip2px(this, dipValue);
	}

	public int px2dip(float pxValue) {
		return px2dip(this, pxValue);
	}

	public Drawable getDrawableRes(final int id) {
		return this.getResources().getDrawable(id);
	}

	public int getDimensionPixel(final int id) {
		return this.getResources().getDimensionPixelSize(id);
	}

	public View inflate(final int resource) {
		// Tries again to create the inflater if onCreate could not; returns null if it still
		// cannot.
		if (this.mInflater == null) {
			initInflater();
		}
		// Inflated with no parent, so the returned view is not attached to anything.
		return this.mInflater != null ? this.mInflater.inflate(resource, null) : null;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px. The cast truncates toward zero, so -3 dp gives -4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(dip)
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 5 px at density 1.5 is 3.33 + 0.5 = 3.83,
		// truncated to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
