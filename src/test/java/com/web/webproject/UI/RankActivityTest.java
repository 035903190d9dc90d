package com.web.webproject.UI;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The ranking screen against the stub server (10 Manga and 6 Anime titles, 5 a page). */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    RankActivity activity;

    /** Runs posted work and frames until the condition holds (network replies come on the main thread). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    String name(int row) {
        return activity.mangaData.get(row).getName();
    }

    @Before
    public void start() throws InterruptedException {
        TestHost.prepare();
        activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        until(() -> activity.tagBeans.size() == 11 && activity.mangaData.size() == 5 && !activity.isLoading);
    }

    @Test
    public void loadsTagsAndRankingTogether() throws InterruptedException {
        assertEquals("All", activity.tagBeans.get(0).getName());
        assertEquals(4, activity.gridViewTags.getAdapter().getCount());
        assertEquals("Seventh Summit", name(0));
        until(() -> activity.recycleManga.getChildCount() > 0);
        View row = activity.recycleManga.getChildAt(0);
        assertEquals("Seventh Summit", ((TextView) row.findViewById(R.id.item_rank_name)).getText().toString());
        assertEquals("3100", ((TextView) row.findViewById(R.id.item_rank_userNumber)).getText().toString());
    }
}
