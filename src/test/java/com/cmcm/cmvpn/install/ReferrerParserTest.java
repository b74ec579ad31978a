/*
 * Checks the category that ReferrerParser gives a referrer, read by reflection from the private
 * category field of its result.
 */
package com.cmcm.cmvpn.install;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferrerParserTest {
    @Test
    public void givesTheCategoryOfTheSource() throws Exception {
        // A numeric utm_source is the category itself: 12345 gives 12345.
        assertEquals(12345, category("utm_source=12345&utm_medium=cpc"));
        // Key order does not matter, and a trailing #top fragment is not part of the value.
        assertEquals(77, category("utm_medium=cpc&utm_source=77#top"));
        // A URL-encoded referrer, with %3D for = and %26 for &, is decoded before parsing, so 77
        // is found.
        assertEquals(77, category("utm_source%3D77%26utm_term%3Dx"));
        assertEquals(200001, category("utm_source=google&utm_medium=organic"));
        assertEquals(210001, category("utm_source=newsletter"));
        assertEquals(204198, category("pcampaignid=youtubeads"));
        // A key that only ends in utm_source does not count, so 5 is not taken as the category.
        assertEquals(200001, category("xutm_source=5&pcampaignid=web"));
    }

    private static int category(String referrer) throws ReflectiveOperationException {
        ReferrerParser.ReferrerInfo info = new ReferrerParser().parse(referrer);
        Field category = ReferrerParser.ReferrerInfo.class.getDeclaredField("category");
        category.setAccessible(true);
        return category.getInt(info);
    }
}
