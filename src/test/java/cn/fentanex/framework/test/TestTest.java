/*
 * Runs the framework's JUnit 3 style Test case by method name with the app as its context, and
 * checks it passes as exactly one test.
 */
package cn.fentanex.framework.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.fentanex.framework.protocal.SceneDataManager;

import com.evlerio.AppTestCase;

import junit.framework.TestResult;

import org.junit.Test;

public class TestTest extends AppTestCase {

    @Test
    public void testDataManagerRunsAsAJUnitTestAndReusesOnePooledManager() {
        cn.fentanex.framework.test.Test test = new cn.fentanex.framework.test.Test();
        test.setName("testDataManager");
        test.setContext(app);
        TestResult result = test.run();
        assertTrue(result.wasSuccessful());
        assertEquals(1, result.runCount());
        // AppTestCase sets dataManagerPool to null before each test, so a size of one means the
        // case made one pooled manager and reused it.
        assertEquals(1, SceneDataManager.dataManagerPool.size());
    }
}
