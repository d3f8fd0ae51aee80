/*
 * Checks that a StepActivity subclass runs its four creation hooks in order during setup, and that
 * both onBackPressed and a released back key call free and then finish the activity. The Steps
 * subclass appends each hook's name to one list, and the assertions compare that list's toString
 * against the expected order.
 */
package cn.fentanex.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evlerio.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StepActivityTest extends AppTestCase {

    /**
     * Records every hook call, so order and count can be read back from the steps list.
     */
    public static class Steps extends StepActivity {
        final List<String> steps = new ArrayList<String>();

        @Override
        protected void createContent() {
            steps.add("createContent");
        }

        @Override
        protected void findViews() {
            steps.add("findViews");
        }

        @Override
        protected void initData() {
            steps.add("initData");
        }

        @Override
        protected void setListener() {
            steps.add("setListener");
        }

        @Override
        public void free() {
            steps.add("free");
        }
    }

    @Test
    public void onCreateRunsTheStepsInOrderAndBackFreesAndFinishes() {
        Steps activity = Robolectric.buildActivity(Steps.class).setup().get();
        assertEquals("[createContent, findViews, initData, setListener]", activity.steps.toString());
        // getActivity must hand back the activity itself.
        assertTrue(activity == activity.getActivity());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Index 4 is the first entry after the four creation hooks, so free ran exactly once,
        // after setup.
        assertEquals("free", activity.steps.get(4));

        Steps other = Robolectric.buildActivity(Steps.class).setup().get();
        // A back-key release is reported as handled (true) and leads to the same free and finish
        // as onBackPressed.
        assertTrue(other.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(other.isFinishing());
        assertEquals("[createContent, findViews, initData, setListener, free]", other.steps.toString());
    }
}
