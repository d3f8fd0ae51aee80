/*
 * Abstract Activity subclass that adds no members or behaviour of its own.
 */
package cn.fentanex.framework.base;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
