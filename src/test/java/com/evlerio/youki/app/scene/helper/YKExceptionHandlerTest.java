package com.evlerio.youki.app.scene.helper;

import static org.junit.Assert.assertTrue;

import com.evlerio.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class YKExceptionHandlerTest extends AppTestCase {

    @Test
    public void uncaughtExceptionShowsItsMessageInAToast() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof YKExceptionHandler);
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("出错了");
        });
        crash.start();
        crash.join();
        idleUntil(() -> ShadowToast.showedToast("出错了"));
    }
}
