/*
 * Tests SpaHome, the Messages, Map and Settings screens its buttons open, and the special
 * notification. It also holds helpers that other tests import: open starts SpaHome and taps a
 * button, next builds the screen an activity last started, and latestAlert waits for a real alert.
 * Tests that reach the network open a TestServer first and check its recorded requests.
 */
package com.fenvarix.friendssalongp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.modules.SpecialsDesc;
import com.fenvarix.friendssalongp.modules.SpecialsImage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the screens that it opens: Messages, Map, Settings; and the special notification. */
@RunWith(RobolectricTestRunner.class)
public class SpaHomeTest {

    /** Starts SpaHome and taps the home button with the given id; gives the screen that opens. */
    static <T extends Activity> T open(int buttonId, Class<T> screen) {
        // A fresh SpaHome is built on each call, so the started intent read next belongs to this
        // tap.
        SpaHome home = Robolectric.setupActivity(SpaHome.class);
        home.findViewById(buttonId).performClick();
        return next(home, screen);
    }

    /** The screen that activity started last, built. */
    static <T extends Activity> T next(Activity activity, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following start or null. The class name check fails the test when a different screen
        // opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for an alert other than a progress dialog; gives its message. */
    static String latestAlert() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so without the instanceof check a loading
        // spinner shown during a request would count as the answer. Polling covers alerts posted
        // after a server reply.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void messagesListsThePushedRows() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/notifications", "{\"status\":true,\"notifications\":["
                    + "{\"type\":\"Special\",\"push_message\":\"Half price color\",\"sent_on\":\"2026-12-01\"},"
                    + "{\"type\":\"News\",\"push_message\":\"Open Sunday\",\"sent_on\":\"2026-12-02\"}]}");
            Messages messages = open(R.id.home_messages, Messages.class);
            // The rows load after the reply, so the test polls the list size; row 1 is the second
            // message.
            TestServer.await(() -> messages.pushList.size() == 2);
            ListView list = messages.findViewById(R.id.messageList);
            TextView desc = list.getAdapter().getView(1, null, list).findViewById(R.id.message_desc);
            assertEquals("Open Sunday", desc.getText().toString());
        }
    }

    @Test
    public void messagesWithStatusFalseSaysNoneAndGoesBack() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/notifications", "{\"status\":false}");
            Messages messages = open(R.id.home_messages, Messages.class);
            assertEquals("No messages found", latestAlert());
            // Confirming the no-messages alert must close the screen. Finishing may come later, so
            // it is polled.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestServer.await(messages::isFinishing);
        }
    }

    @Test
    public void mapShowsThreeMarkersWithTheCameraOnTheFirst() {
        MapHome map = open(R.id.home_map, MapHome.class);
        GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Three markers are expected, the second with the asserted title. The camera latitude must
        // equal the first marker's at zoom 10, and the click listener must return true, marking
        // the click as handled.
        assertEquals(3, googleMap.markers.size());
        assertEquals("Riverside Salon East", googleMap.markers.get(1).getTitle());
        assertEquals(googleMap.markers.get(0).getPosition().latitude, googleMap.camera.target.latitude, 0);
        assertEquals(10, googleMap.camera.zoom, 0);
        assertTrue(googleMap.markerClickListener.onMarkerClick(googleMap.markers.get(0)));
    }

    @Test
    public void settingsWithoutAStoredEmailAsksForAnApptAndPostsNothing() throws Exception {
        try (TestServer server = new TestServer()) {
            Settings settings = open(R.id.home_settings, Settings.class);
            settings.findViewById(R.id.settings_save).performClick();
            assertEquals("Please request an Appt and then save your preferences.", latestAlert());
            // With no stored email the save only alerts, and the empty request list shows nothing
            // was posted.
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void settingsPostsTheChoicesAndStoresThemOnSuccess() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/save_settings", "{\"status\":true}");
            Context app = RuntimeEnvironment.getApplication();
            // The stored reviewEmail is what Settings posts as email. The tapped choices arrive as
            // email_option 1 and text_option 0.
            app.getSharedPreferences(Globals.PREFERENCES, 0).edit().putString("reviewEmail", "ann@example.com").commit();
            Settings settings = open(R.id.home_settings, Settings.class);
            settings.findViewById(R.id.emailYes).performClick();
            settings.findViewById(R.id.txtNo).performClick();
            settings.findViewById(R.id.geoOff).performClick();
            settings.findViewById(R.id.settings_save).performClick();
            assertEquals("Your preferences have been saved.", latestAlert());
            assertEquals("/save_settings?email=ann@example.com&email_option=1&text_option=0", server.requests.get(0));
            // Each getBoolean default is the opposite of the expected value, so a key that was
            // never stored fails. The three choices land in the settings preferences as
            // email_value, rem_value and geo_value.
            assertTrue(app.getSharedPreferences("settings", 0).getBoolean("email_value", false));
            assertEquals(false, app.getSharedPreferences("settings", 0).getBoolean("rem_value", true));
            assertEquals(false, app.getSharedPreferences("settings", 0).getBoolean("geo_value", true));
        }
    }

    @Test
    public void specialNotificationOpensTheImageOrTheTextScreen() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-empty image URL makes the notification open SpecialsImage, with that URL as its
        // image extra.
        app.showNotification("Special", "Half price color", "http://127.0.0.1/special.png");
        Intent opened = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntents()[0];
        assertEquals(SpecialsImage.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/special.png", opened.getStringExtra("image"));
        // With an empty image it opens SpecialsDesc instead. Notification id 1 is read both times,
        // so the second notification replaces the first.
        app.showNotification("Special", "Half price color", "");
        Notification text = shadowOf(manager).getNotification(1);
        opened = shadowOf(text.contentIntent).getSavedIntents()[0];
        assertEquals(SpecialsDesc.class.getName(), opened.getComponent().getClassName());
        assertEquals("Half price color", opened.getStringExtra("content"));
        // Built from the saved intent, the text screen shows the notification's first argument as
        // its title.
        SpecialsDesc screen = Robolectric.buildActivity(SpecialsDesc.class, opened).setup().get();
        assertEquals("Special", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }
}
