package com.evlerio.youki.app.scene.helper;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.evlerio.youki.app.YKApplication;

/**
 * Uncaught exception handler that shows the exception message as a long toast, then hands the
 * exception on to the handler it replaced.
 */
public class YKExceptionHandler implements Thread.UncaughtExceptionHandler {
	
    /** Log Tag */
    public final static String TAG = "YKExceptionHandler";

    YKApplication application;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public YKExceptionHandler(YKApplication application) {
        this.application = application;

        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (handleException(ex)) {
            // The toast gets the time of a long toast before the previous handler ends the process.
            SystemClock.sleep(3500);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }

        // A new thread with its own Looper is started so that Toast can be shown from it.
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(application.getApplicationContext(),
                        ex.getMessage(), Toast.LENGTH_LONG).show();
                Looper.loop();
            }

        }.start();

        return true;
    }
}
