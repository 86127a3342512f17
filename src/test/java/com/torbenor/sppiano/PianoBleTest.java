package com.torbenor.sppiano;

import static com.torbenor.sppiano.Support.idle;
import static com.torbenor.sppiano.Support.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.fragment.MainRhythmFragment;
import com.torbenor.sppiano.fragment.RhythmPlayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PianoBle;
import standin.StandInPiano;

@RunWith(RobolectricTestRunner.class)
public class PianoBleTest {

    @Rule
    public final TestRule app = Support.appRule();

    /**
     * openDeviceList grants these in one step and passes the same array to
     * onRequestPermissionsResult, so its order and length set the permission names and results the
     * app receives.
     */
    private static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private StandInPiano piano;
    private PianoBle ble;

    @Before
    public void setUp() {
        Support.offline();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        piano = new StandInPiano(null);
        piano.loadDefaultTables();
        // powerOn comes last, once the piano and its tables exist. Every test then expects exactly
        // one row, named SP-TEST, in the device list.
        ble = new PianoBle(piano, "AA:BB:CC:DD:EE:01");
        ble.powerOn();
    }

    @After
    public void tearDown() {
        // powerOff runs before the rule's after step destroys the main screens. The 100 ms of
        // looper time lets tasks already posted to the main looper run in this test rather than in
        // the next one.
        ble.powerOff();
        idle(100);
    }

    /** Bluetooth icon, permissions granted in the system dialog, then the device list. */
    private ActivityController<BluetoothActivity> openDeviceList(MainActivity main) {
        // iv_main_bluetooth is a static field on RhythmPlayFragment, so the click goes to
        // whichever view was stored last. The click must first ask for permissions, with BLUETOOTH
        // as the first name requested.
        RhythmPlayFragment.iv_main_bluetooth.performClick();
        assertEquals(Manifest.permission.BLUETOOTH, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH);
        // A new int array is filled with zeros, and zero is PackageManager.PERMISSION_GRANTED, so
        // every permission reads as granted. After this result the test expects MainActivity to
        // have started the device list.
        int[] granted = new int[BLUETOOTH.length];
        main.onRequestPermissionsResult(1, BLUETOOTH, granted);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothActivity.class.getName(), list.getComponent().getClassName());
        // Robolectric only records the started intent, so the helper replays it into a real
        // BluetoothActivity. setup brings that activity to resumed.
        return Robolectric.buildActivity(BluetoothActivity.class, list).setup();
    }

    private static void tapFirst(BluetoothActivity activity) {
        ListView devices = activity.findViewById(R.id.lv_bluetooth);
        waitFor(() -> devices.getCount() == 1);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
    }

    private MainActivity connect() {
        MainActivity main = AppStartTest.openMain();
        BluetoothActivity list = openDeviceList(main).get();
        ListView devices = list.findViewById(R.id.lv_bluetooth);
        waitFor(() -> devices.getCount() == 1);
        // Checks that the single row shows SP-TEST before it is tapped.
        assertEquals("SP-TEST", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_name)).getText().toString());
        tapFirst(list);
        // Picking a device closes the list screen, and the main screen it came from is returned.
        assertTrue(list.isFinishing());
        return main;
    }

    /** Connected and synced, the loading dialog closed. */
    private MainActivity connectAndSync() {
        MainActivity main = connect();
        // The tests treat a received 0x01/0x12 command as the end of syncing. The next wait also
        // requires the loading dialog to have closed.
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        waitFor(() -> !MainActivity.sDialog.isShowing());
        return main;
    }

    private static int bluetoothIcon(MainActivity main) {
        ImageView icon = AppStartTest.tab(main, MainRhythmFragment.class).getView().findViewById(R.id.iv_main_bluetooth);
        // getCreatedFromResId gives the resource id the icon's drawable was loaded from, so the
        // tests compare it with R.mipmap ids rather than with bitmaps.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectingOverBluetoothSendsTheConnectFrameAndSyncs() {
        MainActivity main = connect();
        // The first BLE packet holds the connect frame's bytes from 0xF0 to 0xF7. Two 0x80 bytes
        // lead it and one more 0x80 sits before the last byte. PianoUsbTest checks the same
        // payload in its USB form.
        waitFor(() -> piano.heard(StandInPiano.frame(0x00, 0x06, (byte) 0x55, (byte) 0x79)));
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x80, (byte) 0xF0, 0x00, 0x20, 0x2B, 0x69, 0x00, 0x06, 0x55, 0x79, (byte) 0x80, (byte) 0xF7},
                ble.packets.get(0));
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        waitFor(() -> !MainActivity.sDialog.isShowing());
        // Once synced, the icon is main_bluetooth. The tests where the link is lost expect
        // main_bluetooth_grey instead.
        assertEquals(R.mipmap.main_bluetooth, bluetoothIcon(main));
    }

    @Test
    public void aDroppedLinkShowsTheLostConnectionDialogAndGreyIcons() {
        MainActivity main = connectAndSync();
        // dropLink ends the link from the piano's side. Unlike the user disconnect tested below,
        // this must raise the dialog with the lost-connection text.
        ble.dropLink();
        waitFor(() -> MainActivity.sDialog.isShowing());
        assertEquals("The connection to the piano was lost", MainActivity.sLoadingInfoTextView.getText().toString());
        assertEquals(R.mipmap.main_bluetooth_grey, bluetoothIcon(main));
    }

    @Test
    public void aPianoThatStopsBeatingIsDroppedAfterFiveSeconds() {
        MainActivity main = connectAndSync();
        // a beating piano outlasts the watchdog's five seconds; a silent one does not
        long end = System.currentTimeMillis() + 6000;
        // 6000 ms of real time is one second past the watchdog's limit. waitFor keeps running the
        // main looper the whole time, and the link must still be up at the end.
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(ble.isConnected());
        assertFalse(MainActivity.sDialog.isShowing());
        // After silent is set, the watchdog must drop the link and show the same dialog and grey
        // icon as dropLink does.
        piano.silent = true;
        waitFor(() -> MainActivity.sDialog.isShowing());
        assertEquals("The connection to the piano was lost", MainActivity.sLoadingInfoTextView.getText().toString());
        assertEquals(R.mipmap.main_bluetooth_grey, bluetoothIcon(main));
    }

    @Test
    public void tappingTheConnectedPianoDisconnectsAndTheListRefills() {
        MainActivity main = connectAndSync();
        // Reopening the list while connected goes through the permission flow again. The connected
        // piano is already listed, so the count is checked at once, with no wait.
        ActivityController<BluetoothActivity> again = openDeviceList(main);
        ListView devices = again.get().findViewById(R.id.lv_bluetooth);
        assertEquals(1, devices.getCount());
        TextView row = devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_name);
        // The connected device's row is drawn in the bluetooth_connected colour.
        assertEquals(main.getResources().getColor(R.color.bluetooth_connected), row.getCurrentTextColor());
        // Tapping that row disconnects. After 100 ms of looper time the lost-connection dialog
        // must still be closed, because the user asked for this disconnect, while the icon turns
        // grey.
        devices.performItemClick(row, 0, 0);
        waitFor(() -> !ble.isConnected());
        idle(100);
        assertFalse(MainActivity.sDialog.isShowing());
        assertEquals(R.mipmap.main_bluetooth_grey, bluetoothIcon(main));
        // The list then fills again with one row, and the ll_ble_refresh view is shown.
        waitFor(() -> devices.getCount() == 1);
        assertTrue(again.get().findViewById(R.id.ll_ble_refresh).isShown());
    }

    @Test
    public void commandsWaitUntilTheLinkTakesThem() {
        MainActivity main = AppStartTest.openMain();
        // tapFirst is called without connect, so nothing waits for the list to close or for
        // syncing to finish.
        tapFirst(openDeviceList(main).get());
        // the link is up, its services not yet discovered
        waitFor(() -> com.torbenor.sppiano.manager.RemoteManager.getInstance().isHardwareConnected());
        // The command is sent while the link is up but its services are not yet discovered. It
        // must still reach the piano exactly once.
        com.torbenor.sppiano.manager.RemoteManager.getInstance().sendRhythmStart(true);
        waitFor(() -> piano.count(0x02, 0x10) == 1);
        waitFor(() -> !MainActivity.sDialog.isShowing());
        // a write the busy stack refuses goes out once it is free
        ble.busy(true);
        com.torbenor.sppiano.manager.RemoteManager.getInstance().sendRhythmStart(true);
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        ble.busy(false);
        waitFor(() -> piano.count(0x02, 0x10) == 2);
    }

    @Test
    public void aPhoneWithoutBluetoothLowEnergySaysSo() {
        // Overrides the feature flag that setUp set, before the main screen opens. Opening the
        // list must then show a dialog whose tv_content holds the un_support_ble text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity main = AppStartTest.openMain();
        BluetoothActivity list = openDeviceList(main).get();
        TextView tip = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(list.getString(R.string.un_support_ble), tip.getText().toString());
    }

    @Test
    public void theScanStartedAfterBluetoothIsSwitchedOnStopsWithTheScreen() {
        // With the adapter off, the list screen must ask the system to enable Bluetooth, as the
        // ACTION_REQUEST_ENABLE check below shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = AppStartTest.openMain();
        ActivityController<BluetoothActivity> list = openDeviceList(main);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // the user switches Bluetooth on in the system dialog and comes back
        list.pause();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(list.get()).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
        list.resume();
        // At least one LE scan callback is registered while the screen is resumed, and none remain
        // once it is paused, stopped and destroyed.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        list.pause().stop().destroy();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
