/*
 * Checks that SuExecProcess.exec gives up on a command that outlasts its timeout, without calling
 * onResult. It also checks that AutoInstaller, given an empty temporary APK, ends well before its
 * own timeout with nothing installed.
 */
package cn.fentanex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlerio.AppTestCase;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SuExecProcessTest extends AppTestCase {

    @Test
    public void commandEndsAtItsTimeoutAndASilentInstallHereFails() throws Exception {
        final List<String> results = new ArrayList<String>();
        SuExecProcess sleep = new SuExecProcess() {
            @Override
            public String onCommand() {
                return "sleep 5";
            }

            @Override
            public void onResult(DataInputStream dis) {
                results.add("result");
            }
        };
        long start = System.currentTimeMillis();
        // A 300 ms limit against a five second sleep: if exec waited for the sleep, the three
        // second bound would fail.
        sleep.exec(300);
        assertTrue(System.currentTimeMillis() - start < 3000);
        // A command cut off by the timeout never reaches onResult.
        assertEquals(0, results.size());

        // Without su, or with su but no package manager, nothing installs.
        File apk = File.createTempFile("game", ".apk");
        AutoInstaller installer = new AutoInstaller(apk.getPath());
        installer.setDefaultInstallLocation(AutoInstaller.LOCATION_SD_CARD);
        start = System.currentTimeMillis();
        // The install fails early here, so the ten second bound shows that exec did not sit out
        // its twenty second limit.
        installer.exec(20000);
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertFalse(installer.isApkInstalled());
        apk.delete();
    }
}
