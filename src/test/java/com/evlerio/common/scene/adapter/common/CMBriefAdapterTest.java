/*
 * Checks that CMBriefAdapter, in its icon-and-prompt mode, clears the icon of a recycled row when
 * it is rebound to a bean that has no drawable, so the icon from the earlier row does not linger.
 */
package com.evlerio.common.scene.adapter.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CMBriefAdapterTest extends AppTestCase {

    @Test
    public void aRowWithoutIconDrawnInARecycledIconRowShowsNoIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMBriefAdapter adapter = new CMBriefAdapter(activity, new Handler(), CMBriefAdapter.TYPE_ICON_PROMPT);
        // The first bean carries a calendar drawable and the second is built without one; the
        // recycling check below depends on this pairing.
        adapter.reload(Arrays.asList(
                new CMBriefBean(activity.getResources().getDrawable(R.drawable.ti_calendar), "上市日期", "2014-06-01"),
                new CMBriefBean("游戏类型", "冒险")));
        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.img_cm_brief_icon);
        assertNotNull(icon.getDrawable());
        // Passing row 0 back as convertView must return the same view, so the icon reference taken
        // above now points at row 1's icon.
        assertSame(row, adapter.getView(1, row, null));
        assertNull(icon.getDrawable());
    }
}
