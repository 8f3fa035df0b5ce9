/*
 * Tests the Hours screen and what hangs off it: the hours text, the newsletter prompt, the staff
 * list, and a staff profile with its product, portfolio, appointment request and call actions.
 * Screens reached from SpaHome go through SpaHomeTest's open and next. profile builds a profile
 * screen straight from a JSON staff record, so those tests need a server only when an action sends
 * a request.
 */
package com.fenvarix.friendssalongp;

import static com.fenvarix.friendssalongp.SpaHomeTest.latestAlert;
import static com.fenvarix.friendssalongp.SpaHomeTest.next;
import static com.fenvarix.friendssalongp.SpaHomeTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.gallery.GalleryUrlActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Hours, the newsletter, our team and the staff profile, from SpaHome's Hours button. */
@RunWith(RobolectricTestRunner.class)
public class HoursStaffTest {

    /**
     * One full staff record reused by several tests. It has the appointment button enabled, one
     * product, and a gallery_url of two comma-separated picture addresses, which the portfolio
     * turns into two gallery children.
     */
    static final String ANN = "{\"staff_id\":\"1\",\"name\":\"Ann Lee\",\"designation\":\"Colorist\","
            + "\"description\":\"Color\",\"show_staff_request_appt\":\"Yes\",\"product1\":\"http://127.0.0.1:1/oil.png\","
            + "\"product1_name\":\"Argan Oil\",\"gallery_url\":\"http://127.0.0.1:1/a.png,http://127.0.0.1:1/b.png\"}";

    static Staff2 profile(String staff) throws Exception {
        // The record reaches Staff2 as a Staff2Obj parsed from the JSON, under the staff2Obj
        // extra.
        Intent intent = new Intent().putExtra("staff2Obj", new Staff2Obj(new JSONObject(staff)));
        return Robolectric.buildActivity(Staff2.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hoursShowsTheServersText() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/hours", "{\"config_hours\":\"Tue - Sat: 9am - 5pm\"}");
            Hours hours = open(R.id.home_hours, Hours.class);
            // The text appears only after the hours reply, so the test polls until the content
            // view holds it.
            TestServer.await(() -> text(hours, R.id.content).equals("Tue - Sat: 9am - 5pm"));
        }
    }

    static void signUp(Hours hours, String email) throws Exception {
        hours.findViewById(R.id.newsletter).performClick();
        // The newsletter button opens an alert whose view is an EditText. The address is typed
        // there and the positive button sends it.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(email);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsletterRefusesBadAddressesAndReportsTheServersAnswer() throws Exception {
        try (TestServer server = new TestServer()) {
            Hours hours = open(R.id.home_hours, Hours.class);
            // An empty address and one with nothing after the at sign are both refused with a
            // toast.
            for (String bad : new String[] {"", "ann@"}) {
                signUp(hours, bad);
                assertEquals("Please enter valid email address.", ShadowToast.getTextOfLatestToast());
            }
            // The only request so far is the hours load made when the screen opened, so neither
            // bad address reached the server.
            assertEquals("[/hours]", server.requests.toString());
            // The test expects the success alert when the reply's msg is 1 and the error alert
            // when it is 0. The address goes out as the email query value.
            server.replies.put("/newsletter", "{\"msg\":1}");
            signUp(hours, "ann@example.com");
            assertEquals("Your email address successfully added for Newsletter", latestAlert());
            assertEquals("/newsletter?email=ann@example.com", server.requests.get(1));
            server.replies.put("/newsletter", "{\"msg\":0}");
            signUp(hours, "ann@example.com");
            assertEquals("Error occured. Please try again later", latestAlert());
        }
    }

    @Test
    public void ourTeamListsTheStaffAndARowOpensTheProfile() throws Exception {
        try (TestServer server = new TestServer()) {
            // The first staff row has only a name and the second is the full record, so position 1
            // must open that record's profile.
            server.replies.put("/staff", "{\"staff\":[{\"name\":\"Tom Ruiz\"}," + ANN + "]}");
            open(R.id.home_hours, Hours.class).findViewById(R.id.ourteam).performClick();
            // The list is started through SpaHome.ctx, so its intent is looked up on that activity
            // rather than on the Hours screen.
            Staff2List list = next((Activity) SpaHome.ctx, Staff2List.class);
            ListView rows = list.findViewById(R.id.messageList);
            TestServer.await(() -> rows.getCount() == 2);
            rows.performItemClick(null, 1, 1);
            Staff2 staff2 = next(list, Staff2.class);
            assertEquals("Ann Lee", text(staff2, R.id.staff_name));
            assertEquals("Colorist", text(staff2, R.id.staff_title));
        }
    }

    @Test
    public void profileOpensAProductAndThePortfolioOrSaysNoGallery() throws Exception {
        Staff2 staff2 = profile(ANN);
        // The product image opens StaffProduct titled with product1_name.
        staff2.findViewById(R.id.prod_image1).performClick();
        assertEquals("Argan Oil", text(next(staff2, StaffProduct.class), R.id.title));
        staff2.findViewById(R.id.portfolio).performClick();
        LinearLayout gallery = next(staff2, GalleryUrlActivity.class).findViewById(R.id.gallery);
        assertEquals(2, gallery.getChildCount());
        // An empty or a blank gallery_url both give the no-gallery alert instead of opening the
        // gallery.
        for (String none : new String[] {"", " "}) {
            profile(ANN.replace("http://127.0.0.1:1/a.png,http://127.0.0.1:1/b.png", none))
                    .findViewById(R.id.portfolio).performClick();
            assertEquals("No Gallery found.", latestAlert());
        }
    }

    @Test
    public void requestApptChecksNameAndEmailAndStoresThemForSettings() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/reservation", "{\"status\":true}");
            server.replies.put("/save_settings", "{\"status\":true}");
            Staff2 staff2 = profile(ANN);
            staff2.findViewById(R.id.request_appt).performClick();
            // A form opened from a profile shows that staff member's name as the stylist.
            Reservation form = next(staff2, Reservation.class);
            assertEquals("Stylist: Ann Lee", text(form, R.id.stylist));
            // Submit checks the name first, then the email format, and sends only once both pass.
            form.findViewById(R.id.res_submit).performClick();
            assertEquals("Please enter your name.", latestAlert());
            ((EditText) form.findViewById(R.id.res_name)).setText("Bea Cole");
            ((EditText) form.findViewById(R.id.res_email)).setText("bea@example");
            form.findViewById(R.id.res_submit).performClick();
            assertEquals("Please enter valid email address.", latestAlert());
            ((EditText) form.findViewById(R.id.res_email)).setText("bea@example.com");
            form.findViewById(R.id.res_submit).performClick();
            assertEquals("Your appointment request has been sent.", latestAlert());
            // Fields left empty are still sent, as empty query values.
            assertTrue(server.requests.contains("/reservation?name=Bea Cole&email=bea@example.com"
                    + "&phone=&date=&message=&stylist=Ann Lee"));
            // The name is stored in the preferences. Settings then finds a stored email, so its
            // save posts with that address instead of asking for an appointment.
            assertEquals("Bea Cole", Globals.loadPreferences(form, "reviewName"));
            open(R.id.home_settings, Settings.class).findViewById(R.id.settings_save).performClick();
            assertEquals("Your preferences have been saved.", latestAlert());
            assertTrue(server.requests.get(server.requests.size() - 1).startsWith("/save_settings?email=bea@example.com&"));
        }
    }

    @Test
    public void callAsksForThePermissionsThenDials() throws Exception {
        Staff2 staff2 = profile(ANN);
        // Without the permissions the first click does not dial. It starts something other than a
        // call, and it requests a permission set whose seventh entry is CALL_PHONE.
        staff2.findViewById(R.id.call).performClick();
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(staff2).getNextStartedActivity().getAction()));
        assertNull(shadowOf(staff2).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(staff2).getLastRequestedPermission().requestedPermissions[6]);
        // With a rationale due for write storage, the next click shows an alert first. Confirming
        // it requests a set that includes contacts and call phone.
        shadowOf(staff2.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        staff2.findViewById(R.id.call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(staff2).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)));
        // Once both are granted, the click dials the salon number directly with ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        staff2.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(staff2).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + Globals.SALON_PHONE, dial.getDataString());
    }
}
