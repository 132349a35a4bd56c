/*
 * Robolectric test that builds the Tips activity, checks its pager holds six tips with the first
 * showing "1/6", jumps straight to the last page to check its title, description and "6/6", then
 * taps the back button and expects the activity to finish.
 */
package com.bririrel.donttouchmyphone;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TipsTest extends AppTestBase {

    /**
     * Reads the text of the view with this id on the visible page, failing the test when no child
     * is aligned with the scroll position.
     */
    static String shown(ViewPager pager, int id) {
        // The current page is the child whose left edge is at the pager's scroll position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((TextView) pager.getChildAt(i).findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void pagesThroughSixTipsAndGoesBack() {
        Tips activity = Robolectric.buildActivity(Tips.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        String[] titles = activity.getResources().getStringArray(R.array.titles);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(titles[0], shown(pager, R.id.title));
        assertEquals("1/6", shown(pager, R.id.index));

        // Passing false skips the smooth-scroll animation, and idleFor(0) runs before the new page
        // is read.
        pager.setCurrentItem(5, false);
        idleFor(0);
        assertEquals(titles[5], shown(pager, R.id.title));
        assertEquals(activity.getResources().getStringArray(R.array.descriptions)[5], shown(pager, R.id.descp));
        assertEquals("6/6", shown(pager, R.id.index));

        tap(activity.findViewById(R.id.bk_btn), 0);
        assertTrue(activity.isFinishing());
    }
}
