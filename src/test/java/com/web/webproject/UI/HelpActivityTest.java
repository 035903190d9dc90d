/*
 * Checks the help form. Its buttons are reached by their position inside the parent of editHelp.
 * After each tap, the test reads what the backend stub recorded, the latest toast, the started
 * intent, and whether the activity finished. TestHost.prepare runs before every test, and a second
 * instance confirms that the email address is kept after a send.
 */
package com.web.webproject.UI;

import android.content.Intent;
import android.view.ViewGroup;

import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Backend;
import stubserver.StubServer;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help form: its buttons are the layout's onClick handlers sendEmail and toDiscord. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    HelpActivity activity;

    @Before
    public void start() {
        TestHost.prepare();
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    /**
     * Children of the form's container are picked by index: the tests use index 2 to send and
     * index 3 for the chat link.
     */
    void tapButton(int index) {
        ((ViewGroup) activity.editHelp.getParent()).getChildAt(index).performClick();
    }

    @Test
    public void sendsTheTextWithTheEmailAndRemembersIt() {
        activity.editHelp.setText("Pages do not load");
        activity.editEmail.setText("reader@example.org");
        tapButton(2);
        // Sending happens off the main thread, so the test polls until the reply makes the
        // activity finish.
        waitFor("the reply", activity::isFinishing);
        Map<String, String> sent = Backend.helpMessages.get(0);
        // The help text and the address travel together in one "msg" field, joined by " Email: ",
        // with "help" as the subject.
        assertEquals("Pages do not load Email: reader@example.org", sent.get("msg"));
        assertEquals("help", sent.get("subject"));
        assertTrue(StubServer.requests.contains("https://api.example/pay/ems.Index/index"));
        assertEquals("Success !", ShadowToast.getTextOfLatestToast());

        // A fresh instance shows the address from the previous send, so it is stored beyond the
        // activity's lifetime.
        HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("reader@example.org", again.editEmail.getText().toString());
    }

    @Test
    public void emptyTextClosesWithoutSending() {
        tapButton(2);
        // With empty help text, the tap closes the screen right away and nothing reaches the
        // backend.
        assertTrue(activity.isFinishing());
        assertTrue(Backend.helpMessages.isEmpty());
    }

    @Test
    public void discordOpensInTheBrowser() {
        tapButton(3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The link opens in the app's own Main2Activity, passed through the "url" extra, rather
        // than by an external view intent.
        assertEquals("https://discord.gg/example", next.getStringExtra("url"));
    }
}
