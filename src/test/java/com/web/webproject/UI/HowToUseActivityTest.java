/*
 * Opens the usage guide with the "isfirst" extra set to true or false. It checks that the tip list
 * renders and that the disclaimer dialog shows only on a first run.
 */
package com.web.webproject.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.web.mdbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HowToUseActivityTest {

    HowToUseActivity open(boolean first) {
        // The "isfirst" extra alone decides whether the disclaimer is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowToUseActivity.class).putExtra("isfirst", first);
        return Robolectric.buildActivity(HowToUseActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTipsAndNoDisclaimer() {
        HowToUseActivity activity = open(false);
        // There is no setUp here; a null latest dialog shows that nothing was shown during this
        // test's setup.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount());
        // Rows are built straight from the adapter with no convertView, without waiting for the
        // list's layout.
        View first = adapter.getView(0, null, list);
        assertTrue(((TextView) first.findViewById(R.id.item_title)).getText().toString().startsWith("1.Press the button"));
        // The first tip has no message, so its message view is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.item_message).getVisibility());
        // The first row is passed back as convertView. This checks that a recycled row is rebound:
        // its message becomes visible and takes the third tip's text.
        View third = adapter.getView(2, first, list);
        assertEquals("Notices: anime do not support download at present.", ((TextView) third.findViewById(R.id.item_message)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.item_message).getVisibility());
    }

    @Test
    public void theFirstRunShowsTheDisclaimer() {
        open(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Disclaimer", shadowOf(dialog).getTitle().toString());
        // The test only checks that the message is longer than 20 characters, not its wording.
        assertTrue(shadowOf(dialog).getMessage().length() > 20);
    }
}
