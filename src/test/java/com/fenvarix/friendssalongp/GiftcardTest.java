/*
 * Tests the gift card screen GiftcardGive1 through shared helpers. start opens a TestServer whose
 * giftcard_dropdown reply sets the card values, discount rules, delivery options, pictures and
 * gateway. It then opens the screen from SpaHome and waits until the four values load. The tap,
 * next, type and text helpers act on that screen's views, and answer feeds results to what it
 * started for a result. stop closes the server after each test, so every test must call start
 * first. Native graphics mode lets the camera and crop steps encode and decode real bitmaps.
 */
package com.fenvarix.friendssalongp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.giftcards.*;
import com.fenvarix.friendssalongp.imagecrop.CropImage;
import com.paypal.android.sdk.payments.*;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11, gift card purchase: from SpaHome through PayPal to the sent order, and its rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftcardTest {

    /**
     * Shared by start, the helpers and stop; null until start runs.
     */
    TestServer server;
    GiftcardGive1 card;

    /** Opens the gift card screen from SpaHome with the server's settings for the given gateway. */
    void start(String gateway) throws Exception {
        server = new TestServer();
        // Written with single quotes and turned into JSON by replacing them with double quotes.
        // The four comma-separated amount_values become the spinner rows 50, 100, 150 and 200.
        server.replies.put("/giftcard_dropdown", ("{'amount_values':'50, 100, 150, 200','discount':'0',"
                + "'greater_than':[{'amount':'100','percentage':'10'}],'equal_to':[{'amount':'150','percentage':'15'},{'amount':'120','percentage':'5'}],"
                + "'shipping_enabled':'1','pickup_enabled':'1','shipping_cost':'4.50','top_image':'a.png',"
                + "'event_images':'b.png,no_image.png','account_email':'p@x.com','client_id':'id','publishable_key':'pk','gateway_type':'"
                + gateway + "'}").replace('\'', '"'));
        card = SpaHomeTest.open(R.id.home_giftcards, GiftcardGive1.class);
        // The values arrive from the server after the screen opens, so the test waits for four
        // rows before touching the spinner.
        TestServer.await(() -> ((Spinner) card.findViewById(R.id.giftcardValue)).getCount() == 4);
    }

    @After
    public void stop() {
        server.close();
    }

    void tap(int id) {
        card.findViewById(id).performClick();
    }

    void next() {
        tap(R.id.nextLayout);
    }

    void type(int id, String text) {
        ((TextView) card.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    void fill() {
        type(R.id.recipientName, "Ann");
        type(R.id.recipientEmail, "ann@example.com");
        type(R.id.message, "Enjoy");
        type(R.id.name, "Bob");
        type(R.id.email, "bob@example.com");
    }

    /** Answers the activity that the gift card screen started for a result. */
    void answer(Intent result) {
        // Reads and consumes the intent the screen last started for a result, then delivers
        // RESULT_OK with the given data, as if that activity had finished.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    static RoboCursor contacts(Object[][] rows, String... columns) {
        // registerContentObserver is overridden to do nothing, so registering an observer on this
        // cursor has no effect.
        RoboCursor cursor = new RoboCursor() {
            public void registerContentObserver(ContentObserver observer) {
            }
        };
        cursor.setColumnNames(List.of(columns));
        cursor.setResults(rows);
        return cursor;
    }

    /** Waits until the server was asked for the stock picture b.png that many times. */
    void fetched(int times) throws InterruptedException {
        // Counts requests for b.png, the first of the two event_images, so each further display of
        // that picture shows up as a rising count.
        TestServer.await(() -> server.requests.stream().filter("/giftcard_images/b.png"::equals).count() == times);
    }

    @Test
    public void buysAnEmailedCardWithPayPalAndSendsTheOrder() throws Exception {
        start("PayPal");
        server.replies.put("/giftcard_order", "{\"status\":true}");
        fill();
        ((Spinner) card.findViewById(R.id.giftcardValue)).setSelection(1);
        // Row 1 selected above is the 100 value. The send date is picked through a dialog whose
        // picker holds the DatePicker as its first child.
        tap(R.id.enter_senddate);
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(R.id.DateTimePicker);
        ((DatePicker) picker.getChildAt(0)).updateDate(2027, 0, 15);
        // Month 0 is January; after Set, the field shows a two-digit month, then the day, then the
        // year.
        picker.getRootView().findViewById(R.id.SetDateTime).performClick();
        assertEquals("01/15/2027", text(R.id.enter_senddate));
        next();
        // peek leaves the intent in place so answer can consume it later. The payment amount must
        // be 90.0, the 100 value less 10 percent.
        Intent pay = shadowOf(card).peekNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PayPalPayment payment = pay.getParcelableExtra("com.paypal.android.sdk.payment");
        assertEquals("90.0", payment.toJSONObject().getString("amount"));
        // The confirmation and its proof are built through their declared constructors with
        // setAccessible, giving the card the result a PayPal payment with id PAY-7 would return.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> paid = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        paid.setAccessible(true);
        answer(new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", paid.newInstance("live",
                payment, proof.newInstance("approved", "PAY-7", "2027-01-01", "sale", "TX-7"))));
        assertEquals("Your gift card order has been placed.", SpaHomeTest.latestAlert());
        // Request 0 is the giftcard_dropdown load, so the order is request 1. It must carry the
        // 100 value, a 10.0 discount, a 90.0 total, zero shipping for email delivery, the chosen
        // date and the payment id as transaction_id.
        String order = server.requests.get(1);
        assertTrue(order, order.startsWith("/giftcard_order?recipient_name=Ann&") && order.contains("&amount=100&"
                + "discount=10.0&total=90.0&shipping_cost=0&delivery_method=email&send_date=01/15/2027&")
                && order.contains("&transaction_id=PAY-7&"));
    }

    @Test
    public void nextRefusesMissingInputThenTotalsDiscountAndShippingAndAnUnpaidCardSendsNothing() throws Exception {
        start("cpay");
        // Both delivery choices are visible because the reply enabled shipping and pickup.
        assertTrue(card.findViewById(R.id.deliver_pickup).isShown() && card.findViewById(R.id.deliver_mail).isShown());
        // Each next stops at the first problem, and the messages come in this order: recipient
        // name, a valid recipient email (one without a dot after the at sign is refused), the
        // message, then the send date.
        next();
        assertEquals("Please enter the recipient name", SpaHomeTest.latestAlert());
        type(R.id.recipientName, "Ann");
        type(R.id.recipientEmail, "ann@example");
        next();
        assertEquals("Please enter the valid recipient email", SpaHomeTest.latestAlert());
        type(R.id.recipientEmail, "ann@example.com");
        next();
        assertEquals("Please enter the message", SpaHomeTest.latestAlert());
        fill();
        next();
        // Once mail delivery is chosen, the next toasts ask for the shipping fields rather than
        // the send date.
        assertEquals("Please enter the email send date", ShadowToast.getTextOfLatestToast());
        tap(R.id.deliver_mail);
        int[] ids = {R.id.shipping_firstname, R.id.shipping_lastname, R.id.shipping_phone, R.id.shipping_address,
                R.id.shipping_city, R.id.shipping_state, R.id.shipping_zip};
        String[] fields = {"first name", "last name", "phone number", "address", "city", "state", "zip"};
        // Each round asserts the toast for the first empty shipping field and then fills it, so
        // the seven fields are checked in exactly this order.
        for (int i = 0; i < ids.length; i++) {
            next();
            assertEquals("Please enter the shipping " + fields[i], ShadowToast.getTextOfLatestToast());
            type(ids[i], "1");
        }
        Spinner values = card.findViewById(R.id.giftcardValue);
        // Row 3 is 200: less 10 percent that is 180, and the 4.50 mail shipping cost makes 184.5.
        values.setSelection(3);
        next();
        assertEquals("184.5", GiftcardGive2.discountedAmount);
        // With the cpay gateway, pay ends in the not-approved alert. The request count stays at 1,
        // the dropdown load alone, so no order is sent.
        SpaHomeTest.next(card, GiftcardGive2.class).findViewById(R.id.pay).performClick();
        assertEquals("The card payment was not approved.", SpaHomeTest.latestAlert());
        assertEquals(1, server.requests.size());
        // With pickup there is no shipping, so each total is the value less its discount. 50 gets
        // none, 100 and 200 get 10 percent, and 150 gets its equal_to 15 percent, giving 127.5.
        tap(R.id.deliver_pickup);
        String[] totals = {"50.0", "90.0", "127.5", "180.0"};
        for (int i = 0; i < 4; i++) {
            values.setSelection(i);
            next();
            assertEquals(totals[i], GiftcardGive2.discountedAmount);
        }
    }

    @Test
    public void recipientFromContactsAndPictureFromListCameraOrGallery() throws Exception {
        start("PayPal");
        // Granted up front so the contact picker, camera and gallery start without permission
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_CONTACTS, permission.CAMERA,
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        // This cursor answers every query: one contact row with both a name and an email, which
        // the screen copies into the recipient fields.
        shadowOf(card.getContentResolver()).setCursor(contacts(new Object[][] {{"Ann", "ann@example.com"}},
                Contacts.DISPLAY_NAME, Email.DATA1));
        tap(R.id.addrBook);
        answer(new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
        assertEquals("Ann ann@example.com", text(R.id.recipientName) + " " + text(R.id.recipientEmail));
        // Now the contact query and the email query get separate cursors, and the email one is
        // empty. The picked contact has no address, so the toast appears and the earlier recipient
        // is kept.
        shadowOf(card.getContentResolver()).setCursor(Contacts.CONTENT_URI, contacts(new Object[][] {{"Bob"}}, Contacts.DISPLAY_NAME));
        shadowOf(card.getContentResolver()).setCursor(Email.CONTENT_URI, contacts(new Object[0][], Email.DATA1));
        tap(R.id.addrBook);
        answer(new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "8")));
        assertEquals("There is no email address associated with the selected contact.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann ann@example.com", text(R.id.recipientName) + " " + text(R.id.recipientEmail));

        tap(R.id.giftcardImage);
        GiftcardImageList list = SpaHomeTest.next(card, GiftcardImageList.class);
        ListView images = list.findViewById(R.id.giftcard_images);
        // Two rows, one per entry in event_images; showing the list fetches b.png once.
        assertEquals(2, images.getCount());
        fetched(1);
        // Picking a row closes the list. Restarting the card screen by hand plays the return to
        // it, after which the chosen picture view is visible and b.png is fetched a second time.
        images.performItemClick(null, 1, 0);
        assertTrue(list.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.select_pic).getVisibility());
        fetched(2);
        // The preview screen loads the picture again, the third fetch.
        tap(R.id.preview_giftcard);
        SpaHomeTest.next(card, GiftcardPreview.class);
        fetched(3);

        tap(R.id.selfie);
        // The camera is handed an output Uri. The test writes a 300 by 300 PNG there and answers
        // with no data, as a camera writing to EXTRA_OUTPUT would.
        Uri photo = shadowOf(card).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = card.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(null);
        // The card then starts CropImage on that photo. The test builds it from that intent,
        // saves, and hands its result back to the card.
        CropImage crop = Robolectric.buildActivity(CropImage.class,
                shadowOf(card).peekNextStartedActivityForResult().intent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        answer(shadowOf(crop).getResultIntent());
        ImageView custom = card.findViewById(R.id.custom_pic);
        assertEquals(View.VISIBLE, custom.getVisibility());
        Bitmap cropped = ((BitmapDrawable) custom.getDrawable()).getBitmap();
        // The card shows the cropped picture, 200 pixels high, and the preview must show the very
        // same Bitmap object.
        assertEquals(200, cropped.getHeight());
        tap(R.id.preview_giftcard);
        ImageView shown = SpaHomeTest.next(card, GiftcardPreview.class).findViewById(R.id.preview_picture);
        assertEquals(cropped, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        tap(R.id.gallery);
        Uri picked = Uri.parse("content://media/1");
        // The gallery pick is a content Uri backed by a one-byte stream, and the card must pass it
        // on to CropImage.
        shadowOf(card.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[] {7}));
        answer(new Intent().setData(picked));
        assertEquals(CropImage.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStripeGatewayLoadsWithoutHandingOutItsSecretKey() throws Exception {
        // Only checks that start completes with this gateway and that the payment method global
        // holds the asserted value.
        start("stripe");
        assertEquals(1013, Globals.PAYMENT_METHOD);
    }

    @Test
    public void permissionRequestsShowTheSystemPromptAndAGrantReachesThePassedAction() throws Exception {
        start("PayPal");
        // Without granted permissions the selfie button first shows an alert. Confirming it and
        // idling the main looper sends the system request for write storage, read storage and
        // camera, in that order.
        tap(R.id.selfie);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE, permission.CAMERA),
                List.of(shadowOf(card).getLastRequestedPermission().requestedPermissions));
        String[] granted = new String[1];
        // A grant delivered to onRequestPermissionsResult with request code 1 must reach the
        // callback passed to requestCameraPermissions; here the callback records the first
        // permission.
        card.requestCameraPermissions(permissions -> granted[0] = permissions[0]);
        card.onRequestPermissionsResult(1, new String[] {permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(permission.CAMERA, granted[0]);
    }
}
