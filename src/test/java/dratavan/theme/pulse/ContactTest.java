/*
 * Builds MainActivity with Robolectric and opens the drawer's contact entry before every test,
 * then clicks views and reads back the intents the activity started from its shadow. The tests
 * check the social page links, a link that no app can open, and the support mail that carries the
 * typed text.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawer Contact: the social buttons and the mail to the app's address. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    MainActivity activity;

    @Before
    public void openContact() {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the drawer and its menu exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_sub_contact, 0);
        // Runs whatever the drawer action posted to the main looper before any test looks up the
        // contact views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passing or failing, so shared state does not carry into the next
        // one.
        TestSupport.reset();
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        // buttons and pages are parallel arrays: button i must open the string at page i, so
        // social_website is checked against app_blog.
        int[] buttons = {R.id.social_gplus, R.id.social_twitter, R.id.social_facebook, R.id.social_website};
        int[] pages = {R.string.app_gplus, R.string.app_twitter, R.string.app_facebook, R.string.app_blog};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own click.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(activity.getString(pages[i]), view.getDataString());
        }
    }

    @Test
    public void aPageNoAppCanOpenIsLeftWithoutACrash() {
        // With checkActivities on, a started intent that no registered activity resolves fails
        // instead of being recorded, so the null below shows the click neither started anything
        // nor threw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.social_twitter).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fabContactMailsTheTypedMessage() {
        ((EditText) activity.findViewById(R.id.editText)).setText("Please theme my clock");
        activity.findViewById(R.id.fab_contact).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail itself is wrapped in the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Arrays.toString of a one-element array gives "[x]", so this asserts exactly one
        // recipient.
        assertEquals("[support@example.com]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Theme Support for Pulse", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please theme my clock", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
