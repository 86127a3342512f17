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
        // The USB form of the connect frame carries the same payload as the BLE packet. It is cut
        // into four-byte groups that each start with an extra lead byte, and the last group is
        // padded with zeros to 16 bytes.
        assertArrayEquals(new byte[]{0x04, (byte) 0xF0, 0x00, 0x20, 0x04, 0x2B, 0x69, 0x00, 0x04, 0x06, 0x55, 0x79, 0x05, (byte) 0xF7, 0, 0},
                usb.outTransfers.get(0));
        waitFor(() -> MainActivity.sDialog.isShowing());
        assertEquals("Loading ", MainActivity.sLoadingInfoTextView.getText().toString());
        // After a USB attach, RemoteManager must report connect type 123.
        assertEquals(123, com.torbenor.sppiano.manager.RemoteManager.getInstance().getConnectType());
    }

    @Test
    public void afterConnectingTheTablesAreSyncedCachedAndShown() {
        MainActivity main = AppStartTest.openMain();
        usb.attach();
        // The tables are cached in a folder named after the piano's device name, under the app's
        // files directory.
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), piano.deviceName());
        waitFor(() -> new File(cache, "APP_CFG_TB.bin").exists() && piano.count(0x01, 0x12) > 0);
        // Each of the five table files must hold data. File.length returns 0 for a missing file,
        // and the table name in the message tells which file failed.
        for (String table : new String[]{"APP_VOICE_TB.bin", "APP_RHYTHM_TB.bin", "APP_SONG_TEMPO_TB.bin", "APP_SONG_TB.bin", "APP_CFG_TB.bin"}) {
            assertTrue(table, new File(cache, table).length() > 0);
        }
        AdapterView<?> rhythms = AppStartTest.tab(main, MainRhythmFragment.class).getView().findViewById(R.id.lv_list_mids);
        // The default tables give four rhythms. The play page must then show Piano Rock, and once
        // the dialog closes sNeedConnectCheck is false.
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
        // A first connect sends one 0x01/0x20 request. The reconnect below must send none of it
        // and no 0x01/0x22 either, since the tables then come from the cache.
        assertEquals(1, piano.count(0x01, 0x20));
        // the loading dialog's closing countdown would write over the lost-connection text
        waitFor(() -> !MainActivity.sDialog.isShowing());
        usb.detach();
        waitFor(() -> "The connection to the piano was lost".equals(MainActivity.sLoadingInfoTextView.getText().toString()));
        // Clearing what the piano received makes the counts after the second attach cover only
        // that connect.
        piano.received.clear();
        usb.attach();
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        assertEquals(0, piano.count(0x01, 0x20));
        assertEquals(0, piano.count(0x01, 0x22));
    }

    @Test
    public void aBadPartIsAskedForAgainAndABadTotalFailsTheConnection() {
        AppStartTest.openMain();
        // One corrupt part must make the app send 0x01/0x22 with argument 0x11. The bad total
        // checksum then fails the whole sync: the dialog stays up with the failure text and no
        // cache folder is written.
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
        // Timing starts when sNeedConnectCheck turns true. The failure text may appear only five
        // or more seconds later, with the dialog's OK button visible.
        waitFor(() -> MainActivity.sNeedConnectCheck);
        long start = System.currentTimeMillis();
        waitFor(() -> "Connection failed, please try again".equals(MainActivity.sLoadingInfoTextView.getText().toString()));
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertTrue(MainActivity.sDialog.isShowing());
        assertEquals(View.VISIBLE, MainActivity.sTextViewOK.getVisibility());
    }

    private MainActivity openAndSync() {
        MainActivity main = AppStartTest.openMain();
        usb.attach();
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        waitFor(() -> !MainActivity.sDialog.isShowing());
        return main;
    }

    @Test
    public void aMainScreenOpenedWhileConnectedAnnouncesTheConnection() {
        openAndSync();
        // Clearing the recorded broadcasts means only what the second main screen sends is
        // counted. It must send action_usb_midi_connected while the piano is still attached.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        AppStartTest.openMain();
        waitFor(() -> AppStartTest.broadcastSent("action_usb_midi_connected"));
    }

    private static long usbReaders() {
        // Counts live threads whose class name ends in MDLUsbMIDIDevice$WaiterThread. A second
        // attach that opened another reader would raise this count.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getName().endsWith("MDLUsbMIDIDevice$WaiterThread")).count();
    }

    @Test
    public void theSystemAnnouncingThePianoAgainLeavesOneReader() {
        openAndSync();
        long readers = usbReaders();
        // Attaching again while connected stands in for the system announcing the device once
        // more. After 2.5 s of real time, the reader count must be what it was before.
        usb.attach();
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(readers, usbReaders());
    }

    @Test
    public void aSongTableWithoutSongsSyncs() {
        // a piano seen before whose cache is gone: the song list starts empty
        com.torbenor.sppiano.application.SpApplication.deviceName = "SP-GONE";
        piano.setTable(StandInPiano.SONGS, "; no songs\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        MainActivity main = openAndSync();
        AdapterView<?> songs = AppStartTest.tab(main, com.torbenor.sppiano.fragment.MainSong2Fragment.class).getView().findViewById(R.id.lv_list_mids);
        // A song table with no songs must still sync, leaving the song list empty.
        assertEquals(0, songs.getCount());
    }

    @Test
    public void aVoiceTableWithoutGroupsSyncs() {
        // The same check as the song test, for a voice table with no groups: the sync completes
        // and the gallery is empty.
        piano.setTable(StandInPiano.VOICES, "; no groups\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        MainActivity main = openAndSync();
        AdapterView<?> voices = AppStartTest.tab(main, com.torbenor.sppiano.fragment.MainEditFragment2.class).getView().findViewById(R.id.gallery_view1);
        assertEquals(0, voices.getCount());
    }

    @Test
    public void aSongNumberedApartFromItsTempoEntryShowsThatEntrysLength() {
        // The song line starts with 7 and 3, and songNb is 7. Once synced, the song screen must
        // show 00:57 as the song's time.
        piano.setTable(StandInPiano.SONGS, "$Etudes$练习曲\n7$3$Etude Seven$练习曲七\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        piano.songNb = 7;
        MainActivity main = openAndSync();
        View song = AppStartTest.tab(main, com.torbenor.sppiano.fragment.MainSong2Fragment.class).getView();
        assertEquals("00:57", ((TextView) song.findViewById(R.id.tv_song_time)).getText().toString());
    }

    @Test
    public void previousFollowsTheRhythmNumbersOfThePiano() {
        // Rhythm numbers 10, 20 and 30 leave gaps, so stepping back by one number would land on no
        // rhythm.
        piano.setTable(StandInPiano.RHYTHMS, "$Piano styles$钢琴风格\n10$Piano Ballad$钢琴抒情\n20$Piano Rock$钢琴摇滚\n30$Piano Swing$钢琴摇摆\n"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        MainActivity main = openAndSync();
        View page = AppStartTest.page(main, MainRhythmFragment.class, com.torbenor.sppiano.fragment.RhythmPlayFragment.class);
        View listPage = AppStartTest.page(main, MainRhythmFragment.class, com.torbenor.sppiano.fragment.RhythmListFragment.class);
        page.findViewById(R.id.iv_rhythm_list).performClick();
        // idle(50) gives the looper time to switch pages before the next click.
        Support.idle(50);
        AdapterView<?> list = listPage.findViewById(R.id.lv_list_mids);
        // Position 2 is the third entry, number 30, so the piano must switch to rhythm 30.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        waitFor(() -> piano.rhythmNb == 30);
        listPage.findViewById(R.id.iv_go_back).performClick();
        Support.idle(50);
        // Previous from 30 must select 20, the entry before it in the table, not 29.
        page.findViewById(R.id.iv_prev).performClick();
        waitFor(() -> piano.rhythmNb != 30);
        assertEquals(20, piano.rhythmNb);
    }

    /** USB-MIDI packets of the given status byte that the app sent. */
    private long shortMessages(int status) {
        // Only four-byte transfers count. The second byte is masked with 0xFF so that statuses of
        // 0x80 and above compare as positive ints.
        return usb.outTransfers.stream().filter(packet -> packet.length == 4 && (packet[1] & 0xFF) == status).count();
    }

    @Test
    public void theTestScreenPlaysAMidiFileOverUsb() throws java.io.IOException {
        openAndSync();
        com.torbenor.sppiano.activity.TestActivity test = Robolectric.buildActivity(com.torbenor.sppiano.activity.TestActivity.class).setup().get();
        // Before any MIDI file exists, the first click on play only shows this toast.
        test.findViewById(R.id.tv_play).performClick();
        assertEquals("先解析", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // one track: middle C on at once and off 480 ticks (half a second) later
        File midi = new File(test.getFilesDir(), "midi/D001.mid");
        // The parent folder is created first, because Files.write does not create missing
        // directories.
        midi.getParentFile().mkdirs();
        java.nio.file.Files.write(midi.toPath(), new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0x01, (byte) 0xE0,
                'M', 'T', 'r', 'k', 0, 0, 0, 9, 0, (byte) 0x90, 0x3C, 0x64, (byte) 0x83, 0x60, (byte) 0x80, 0x3C, 0});
        test.findViewById(R.id.tv_play).performClick();
        // Once the single note-off arrives, 300 ms more of real time passes so that a repeated
        // note would be caught. Exactly one note-on and one note-off must have gone out.
        waitFor(() -> shortMessages(0x80) == 1);
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, shortMessages(0x90));
        assertEquals(1, shortMessages(0x80));
    }
}
