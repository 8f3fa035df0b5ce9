/*
 * Drives SpaHome's beacon handling end to end. seeBeacon hands a hand-built scan result to every
 * callback registered on the shadowed LE scanner. The tests then read which lookup reached the
 * TestServer and whether an alert appeared. The server is opened before seeBeacon, because the
 * lookup that the beacon triggers is asserted among its requests.
 */
package com.fenvarix.friendssalongp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The beacon special: a beacon seen by the scanner that SpaHome starts is looked up and shown. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    /** Starts SpaHome with Bluetooth on, and lets its scanner see an iBeacon with these numbers. */
    static void seeBeacon(int major, int minor) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Set before SpaHome is built, so its start already finds Bluetooth on.
        shadowOf(adapter).setEnabled(true);
        Robolectric.setupActivity(SpaHome.class);
        byte[] advert = new byte[27];
        byte[] head = {26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, advert, 0, head.length);
        // Major and minor are written high byte first into bytes 22 to 25. For 300 that is 1 then
        // 44, which the lookup below must report as major=300.
        advert[22] = (byte) (major >> 8);
        advert[23] = (byte) major;
        advert[24] = (byte) (minor >> 8);
        advert[25] = (byte) minor;
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(advert), -60, 0);
        // Every registered callback gets the result, so the test does not depend on which one
        // SpaHome uses.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Test
    public void aSeenBeaconShowsItsSpecial() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/beacon_info", "{\"status\":true,\"beacon_name\":\"Front desk\","
                    + "\"special_title\":\"Free blow-dry with any cut\",\"special_image\":\"\"}");
            seeBeacon(300, 7);
            // The alert comes only after the server's reply, so the test polls for it instead of
            // checking at once.
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Free blow-dry with any cut", ((EditText) alert.findViewById(R.id.text)).getText().toString());
            assertEquals("/beacon_info?major=300&minor=7", server.requests.get(0));
        }
    }

    @Test
    public void anUnknownBeaconShowsNothing() throws Exception {
        try (TestServer server = new TestServer()) {
            server.replies.put("/beacon_info", "{\"status\":false}");
            seeBeacon(301, 8);
            // Waiting for the request only proves the lookup was sent. The sleep and the looper
            // idle give any reply handling time to post an alert before the test asserts there is
            // none.
            TestServer.await(() -> server.requests.size() == 1);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
