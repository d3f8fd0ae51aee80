/*
 * Checks that CMURLUtils splits the app's fntyk links into scheme, category and path parameters,
 * maps between the fntyk scheme and subset 10, and gives null for plain text.
 */
package com.evlerio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evlerio.common.data.bean.common.CMURLBean;

import java.util.Arrays;

import org.junit.Test;

public class CMURLUtilsTest {

    @Test
    public void parseSplitsTheAppsOwnLinks() {
        String[][] links = { { "fntyk://gs/1001/abcd", "gs", "[1001, abcd]" }, { "fntyk://role/7", "role", "[7]" },
                { "fntyk://offer/88", "offer", "[88]" }, { "fntyk://agent/a1", "agent", "[a1]" },
                { "fntyk://equip/e9", "equip", "[e9]" } };
        for (String[] link : links) {
            CMURLBean bean = CMURLUtils.parse(link[0]);
            assertEquals("fntyk", bean.getScheme());
            assertEquals(link[1], bean.getCategory());
            assertEquals(link[2], Arrays.toString(bean.getParams()));
        }
        // Subset 10 and the fntyk scheme map to each other in both directions.
        assertEquals("fntyk", CMURLUtils.getScheme(10));
        assertEquals(10, CMURLUtils.getSubset("fntyk"));
    }

    @Test
    public void parseGivesNullForTextThatIsNoLink() {
        assertNull(CMURLUtils.parse("just some text"));
    }
}
