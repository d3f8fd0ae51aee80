/*
 * Runs ten request blocks on one SceneDataManager built with a null context and logs the shared
 * pool size after each. Inside a block, both getDataManager calls return the same entry, because
 * the thread's key is set and that entry is already in use.
 */
package cn.fentanex.framework.test;

import android.test.AndroidTestCase;
import android.util.Log;

import cn.fentanex.framework.protocal.SceneDataManager;

public class Test extends AndroidTestCase {
    SceneDataManager manager = null;
    public final static String TAG = "AndroidTestCase";

    public void testDataManager() {
        manager = new SceneDataManager(null);
        for (int i = 0; i < 10; i++) {
            manager.addRequestBlock(new SceneDataManager.RequestBlock() {

                @Override
                public void onRequestBlock() {
                   manager.getDataManager();
                   manager.getDataManager().release();
                }
            });
            Log.d(TAG, "size = " + SceneDataManager.dataManagerPool.size());
        }
    }

}
