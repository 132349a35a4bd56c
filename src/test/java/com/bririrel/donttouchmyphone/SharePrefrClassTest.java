/*
 * Checks that the advertisement id store keeps three ids in the "sp_adv" preferences, that a new
 * instance reads them back, and that isContains reports a stored set.
 */
package com.bririrel.donttouchmyphone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SharePrefrClassTest extends AppTestBase {

    @Test
    public void storesTheThreeAdvertisementIds() {
        SharePrefrClass store = new SharePrefrClass(context());
        assertFalse(store.isContains());
        store.addData("app-1", "banner-2", "inter-3");

        SharePrefrClass again = new SharePrefrClass(context());
        assertEquals("app-1", again.getAdvAppId());
        assertEquals("banner-2", again.getAdvBannerId());
        assertEquals("inter-3", again.getAdvInterId());
        assertTrue(again.isContains());
        assertTrue(context().getSharedPreferences("sp_adv", 0).contains(SharePrefrClass.ADV_APP_ID));
    }

    @Test
    public void anEmptyIdIsNotAStoredSet() {
        SharePrefrClass store = new SharePrefrClass(context());
        // An empty banner id is expected to make isContains false even though the other two ids
        // are set.
        store.addData("app-1", "", "inter-3");
        assertFalse(store.isContains());
    }
}
