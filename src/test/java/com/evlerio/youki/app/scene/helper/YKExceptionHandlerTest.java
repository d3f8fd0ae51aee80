/*
 * Checks three things: YKExceptionHandler is already the default handler under the test
 * application; an exception thrown on a new thread shows its message in a toast; and the handler
 * then passes the exception to the default handler that was current when it was constructed.
 */
package com.evlerio.youki.app.scene.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlerio.AppTestCase;
import com.evlerio.youki.app.YKApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class YKExceptionHandlerTest extends AppTestCase {

    @Test
    public void uncaughtExceptionShowsItsMessageInAToastThenGoesOn() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof YKExceptionHandler);
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("出错了");
        });
        crash.start();
        crash.join();
        // The toast is checked only after join(), because the throwing thread has finished by
        // then.
        idleUntil(() -> ShadowToast.showedToast("出错了"));

        // After its toast the handler hands the exception on to the one it replaced.
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The handler records the default current at construction, so a recording handler is the
        // default only around the constructor call. The installed handler is then put back at
        // once, leaving the rest of the process on the app's handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        YKExceptionHandler handler = new YKExceptionHandler((YKApplication) app);
        Thread.setDefaultUncaughtExceptionHandler(installed);
        crash = new Thread(() -> {
            throw new IllegalStateException("又出错了");
        });
        // The handler is set on the thread itself, so it handles this exception whatever the
        // process default is.
        crash.setUncaughtExceptionHandler(handler);
        crash.start();
        crash.join();
        idleUntil(() -> ShadowToast.showedToast("又出错了"));
        assertEquals("又出错了", passedOn.get(0).getMessage());
    }
}
