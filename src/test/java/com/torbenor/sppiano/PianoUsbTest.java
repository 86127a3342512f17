package com.torbenor.sppiano;

import static com.torbenor.sppiano.Support.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.fragment.MainRhythmFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PianoUsb;
import standin.StandInPiano;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PianoUsb.ShadowPianoUsbManager.class, PianoUsb.ShadowPianoUsbConnection.class})
public class PianoUsbTest {

    @Rule
    public final TestRule app = Support.appRule();

    private StandInPiano piano;
    private PianoUsb usb;

    @Before
    public void setUp() {
        Support.offline();
        piano = new StandInPiano(null);
        piano.loadDefaultTables();
        usb = new PianoUsb(piano);
    }

    @After
    public void tearDown() {
        usb.detach();
    }

    @Test
    public void attachingThePianoConnectsOverUsbAndSendsTheConnectFrame() {
        MainActivity main = AppStartTest.openMain();
        piano.silent = true;
        usb.attach();
        waitFor(() -> piano.heard(StandInPiano.frame(0x00, 0x06, (byte) 0x55, (byte) 0x79)));
        assertArrayEquals(new byte[]{0x04, (byte) 0xF0, 0x00, 0x20, 0x04, 0x2B, 0x69, 0x00, 0x04, 0x06, 0x55, 0x79, 0x05, (byte) 0xF7, 0, 0},
                usb.outTransfers.get(0));
        waitFor(() -> MainActivity.sDialog.isShowing());
        assertEquals("Loading ", MainActivity.sLoadingInfoTextView.getText().toString());
        assertEquals(123, com.torbenor.sppiano.manager.RemoteManager.getInstance().getConnectType());
    }

    @Test
    public void afterConnectingTheTablesAreSyncedCachedAndShown() {
        MainActivity main = AppStartTest.openMain();
        usb.attach();
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), piano.deviceName());
        waitFor(() -> new File(cache, "APP_CFG_TB.bin").exists() && piano.count(0x01, 0x12) > 0);
        for (String table : new String[]{"APP_VOICE_TB.bin", "APP_RHYTHM_TB.bin", "APP_SONG_TEMPO_TB.bin", "APP_SONG_TB.bin", "APP_CFG_TB.bin"}) {
            assertTrue(table, new File(cache, table).length() > 0);
        }
        AdapterView<?> rhythms = AppStartTest.tab(main, MainRhythmFragment.class).getView().findViewById(R.id.lv_list_mids);
        waitFor(() -> rhythms.getCount() == 4);
        TextView rhythmName = AppStartTest.page(main, MainRhythmFragment.class, com.torbenor.sppiano.fragment.RhythmPlayFragment.class)
                .findViewById(R.id.tv_midi_name);
        waitFor(() -> "Piano Rock".equals(rhythmName.getText().toString()));
        waitFor(() -> !MainActivity.sDialog.isShowing());
        assertFalse(MainActivity.sNeedConnectCheck);
    }

    @Test
    public void aSecondConnectUsesTheCache() {
        AppStartTest.openMain();
        usb.attach();
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        assertEquals(1, piano.count(0x01, 0x20));
        usb.detach();
        waitFor(() -> "The connection to the piano was lost".equals(MainActivity.sLoadingInfoTextView.getText().toString()));
        piano.received.clear();
        usb.attach();
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        assertEquals(0, piano.count(0x01, 0x20));
        assertEquals(0, piano.count(0x01, 0x22));
    }

    @Test
    public void aBadPartIsAskedForAgainAndABadTotalFailsTheConnection() {
        AppStartTest.openMain();
        piano.corruptParts = 1;
        piano.badTotalChecksum = true;
        usb.attach();
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), piano.deviceName());
        waitFor(() -> "Connection failed, please try again".equals(MainActivity.sLoadingInfoTextView.getText().toString()));
        assertTrue(piano.heard(StandInPiano.frame(0x01, 0x22, (byte) 0x11)));
        assertTrue(MainActivity.sDialog.isShowing());
        assertFalse(cache.exists());
    }

    @Test
    public void aHeartbeatIsAnswered() {
        AppStartTest.openMain();
        usb.attach();
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        piano.sendHeartbeat();
        waitFor(() -> piano.heard(StandInPiano.frame(0x00, 0x08, (byte) 0x55, (byte) 0x79)));
    }

    @Test
    public void aPianoThatStopsAnsweringFailsTheConnectionAfterTheWatchdog() {
        AppStartTest.openMain();
        piano.silent = true;
        usb.attach();
        waitFor(() -> MainActivity.sNeedConnectCheck);
        long start = System.currentTimeMillis();
        waitFor(() -> "Connection failed, please try again".equals(MainActivity.sLoadingInfoTextView.getText().toString()));
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertTrue(MainActivity.sDialog.isShowing());
        assertEquals(View.VISIBLE, MainActivity.sTextViewOK.getVisibility());
    }
}
