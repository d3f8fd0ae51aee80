/*
 * Stand-in for android.test.AndroidTestCase of the Android test library, which a device supplies to
 * instrumentation tests: the com.google.android:android-test jar on Maven Central holds only compile
 * stubs that throw "Stub!". Like the real one, a JUnit 3 TestCase holding the Context its runner sets.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
