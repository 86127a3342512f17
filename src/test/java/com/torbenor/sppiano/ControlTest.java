/*
 * Drives the app's screens in Robolectric against a StandInPiano reached through PianoUsb, and
 * checks traffic in both directions. Taps, drags and selections must produce exact frames at the
 * piano and change its fields. Changes made through the piano's panel methods must show in the
 * app's views. Every test starts from connect, which plugs the piano in, waits for the startup
 * exchange and clears the received log, so frame counts inside a test begin at zero. Dialog
 * helpers lay out the latest dialog at a fixed size so that touches given as fractions of a width
 * land inside its views.
 */
package com.torbenor.sppiano;

import static com.torbenor.sppiano.Support.idle;
import static com.torbenor.sppiano.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.activity.Voice1EditActivity;
import com.torbenor.sppiano.activity.Voice2EditActivity;
import com.torbenor.sppiano.views.MyToggleButton;
import com.torbenor.sppiano.views.TempoView;
import com.torbenor.sppiano.fragment.MainEditFragment2;
import com.torbenor.sppiano.fragment.MainFavouriteFragment;
import com.torbenor.sppiano.fragment.MainRhythmFragment;
import com.torbenor.sppiano.fragment.MainSettingFragment;
import com.torbenor.sppiano.fragment.MainSong2Fragment;
import com.torbenor.sppiano.fragment.SettingFragment;
import com.torbenor.sppiano.fragment.RhythmListFragment;
import com.torbenor.sppiano.fragment.RhythmPlayFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.PianoUsb;
import standin.StandInPiano;

/** The control jobs, each from its own screen to the stand-in piano and back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PianoUsb.ShadowPianoUsbManager.class, PianoUsb.ShadowPianoUsbConnection.class})
public class ControlTest {

    // Support.appRule() wraps every test; the tests also reach shared app state through statics
    // such as MainActivity.sDialog and GlobalConfigManager.getInstance().
    @Rule
    public final TestRule app = Support.appRule();

    // The piano that records each frame the app sends in received, answers requests, and exposes
    // its state as plain fields that tests both read and set.
    private StandInPiano piano;
    private PianoUsb usb;
    private MainActivity main;

    // Runs before each test, in this order: tables first, then the USB link, then the main screen,
    // then attach. The app therefore finds a configured piano when the device appears.
    @Before
    public void connect() throws java.io.IOException {
        // Support.offline() runs before anything else is built.
        Support.offline();
        piano = new StandInPiano(null);
        // loadDefaultTables fills every table, and the next statement then replaces only CONFIG.
        piano.loadDefaultTables();
        // a model without the second temperament type, so list rows and type numbers differ
        piano.setTable(StandInPiano.CONFIG, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/initData/APP_CFG_TB.bin")), java.nio.charset.StandardCharsets.UTF_8)
                .replace("V_SCALE_TYPE=[0,1,2,3,4,5,6]", "V_SCALE_TYPE=[0,2,3,4,5,6]").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // PianoUsb works with the shadow USB classes named in @Config, so the app's USB calls
        // reach this piano.
        usb = new PianoUsb(piano);
        main = AppStartTest.openMain();
        usb.attach();
        // Waits until the app has sent at least one frame with command 0x01 and sub-command 0x12,
        // a sign that the startup exchange has begun.
        waitFor(() -> piano.count(0x01, 0x12) > 0);
        // The loading dialog closes once start-up is done; tests that tap before then could be
        // blocked by it.
        waitFor(() -> !MainActivity.sDialog.isShowing());
        // Clearing the log makes assertions such as count(...) == 1 count only the frames that the
        // test itself caused.
        piano.received.clear();
    }

    // Detaching after each test leaves the next test's connect free to attach a fresh PianoUsb.
    @After
    public void unplug() {
        usb.detach();
    }

    // Builds the exact frame expected at the piano. Each int is narrowed to a byte by its low
    // eight bits, so 0x1FF becomes 0xFF. An empty data list gives a frame with no data bytes.
    private static byte[] f(int cmd, int sub, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return StandInPiano.frame(cmd, sub, bytes);
    }

    // Blocks until the piano has received a frame equal to f(cmd, sub, data), via Support.waitFor.
    // It matches whole frames, so a frame with a different data value does not satisfy it.
    private void await(int cmd, int sub, int... data) {
        waitFor(() -> piano.heard(f(cmd, sub, data)));
    }

    /** A finger put down and lifted at a fraction of the view's width. */
    static void touch(View view, float fraction) {
        // Both events share the same down time and position, so the view sees a tap with no
        // movement. The up event is stamped 50 ms after the down.
        long now = SystemClock.uptimeMillis();
        // The view must already have a width: a view that has not been laid out reports 0, and
        // every touch would land at x = 0.
        float x = view.getWidth() * fraction;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Where a volume slider stands (0 to 100, ten steps a level). */
    static int sliderPosition(View slider) throws ReflectiveOperationException {
        // For example, a slider at level 5 reports 50.
        return (int) field(slider, "mCurrentPos");
    }

    /** A private field of a view, such as the label a slider draws. */
    static Object field(View view, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException here.
        java.lang.reflect.Field field = view.getClass().getDeclaredField(name);
        // Needed because the fields read here are private to the view class.
        field.setAccessible(true);
        return field.get(view);
    }

    /** A heartbeat's round trip: whatever the piano sent before it has reached the app, and the app's answers the piano. */
    private void roundTrip() {
        // The piano answers a heartbeat with a frame that it counts under 0x00 0x08. This line
        // records how many such replies exist before the new heartbeat.
        int replies = piano.count(0x00, 0x08);
        piano.sendHeartbeat();
        // One reply more means the heartbeat was handled after everything queued before it.
        waitFor(() -> piano.count(0x00, 0x08) > replies);
    }

    @Test
    public void rhythmControlsReachThePiano() throws Exception {
        // Both pages belong to the Rhythm tab; the list page is fetched up front because a later
        // tap switches to it.
        View page = AppStartTest.page(main, MainRhythmFragment.class, RhythmPlayFragment.class);
        View listPage = AppStartTest.page(main, MainRhythmFragment.class, RhythmListFragment.class);
        ImageView play = page.findViewById(R.id.iv_play_paus);
        // The button toggles, so the expected state is the opposite of whatever the piano held
        // before the tap.
        boolean wasRunning = piano.rhythmRunning;
        play.performClick();
        await(0x02, 0x10);
        assertEquals(!wasRunning, piano.rhythmRunning);

        // the list: the rhythm that is tapped is chosen, and shown on the play page
        page.findViewById(R.id.iv_rhythm_list).performClick();
        idle(50);
        AdapterView<?> list = listPage.findViewById(R.id.lv_list_mids);
        assertTrue(list.isShown());
        // Position 3 counts from zero, so it is the fourth rhythm; the frame carries data 0, 4 and
        // the piano stores rhythmNb 4.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        await(0x02, 0x11, 0, 4);
        assertEquals(4, piano.rhythmNb);
        listPage.findViewById(R.id.iv_go_back).performClick();
        idle(50);
        assertEquals("Disco", ((TextView) page.findViewById(R.id.tv_midi_name)).getText().toString());

        // next from the last rhythm wraps to the first, prev goes back to the last
        page.findViewById(R.id.iv_next).performClick();
        // Rhythm 4 is the last one here, so next wraps to rhythm 1.
        await(0x02, 0x11, 0, 1);
        page.findViewById(R.id.iv_prev).performClick();
        // Three 0x02 0x11 frames so far: the list tap, next and prev. The last of them brings
        // rhythmNb back from 1 to 4.
        waitFor(() -> piano.count(0x02, 0x11) == 3 && piano.rhythmNb == 4);

        // tempo: the piano's 110, one step up; then two TAPs half a second apart
        page.findViewById(R.id.iv_tempo_add).performClick();
        // The piano's starting tempo is 110, so one step up sends 111.
        await(0x02, 0x12, 0, 111);
        assertEquals(111, piano.rhythmTempo);
        page.findViewById(R.id.tv_tap).performClick();
        // Two taps 500 ms apart give 60000 / 500 = 120 per minute. Any extra delay between the
        // clicks only lowers the tempo, so the assertion accepts values above 100 up to 120.
        Thread.sleep(500);
        page.findViewById(R.id.tv_tap).performClick();
        waitFor(() -> piano.rhythmTempo != 111);
        assertTrue(String.valueOf(piano.rhythmTempo), piano.rhythmTempo > 100 && piano.rhythmTempo <= 120);

        // volume: one level per release, and nothing when the level stays the same
        View volume = page.findViewById(R.id.slider_view);
        assertEquals(piano.rhythmVolume * 10, sliderPosition(volume));
        // Half of the 0 to 100 range is 50, which is level 5. The check below allows 4 to 6
        // because the touch point and the slider's track need not line up exactly.
        touch(volume, 0.5f);
        waitFor(() -> piano.count(0x02, 0x20) == 1);
        int level = piano.rhythmVolume;
        assertTrue(String.valueOf(level), level >= 4 && level <= 6);
        // This touch stays at the same level and must send nothing. The 0.95 touch then sends the
        // second frame, so a count of exactly 2 proves the repeat was silent.
        touch(volume, 0.5f);
        touch(volume, 0.95f);
        waitFor(() -> piano.count(0x02, 0x20) == 2);
        assertTrue(piano.rhythmVolume > level);
    }

    /** A dialog's views laid out on a phone-sized window, as the window manager would. */
    static android.app.Dialog laidOut(android.app.Dialog dialog) {
        // Without a measure and layout pass the dialog's views have zero size, and touch or drag
        // fractions would all map to 0.
        View root = dialog.getWindow().getDecorView();
        // The width is fixed at 960 px, and the height may grow up to 1600 px as the content
        // needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        // The dialog is laid out at its measured height, so a child's height reflects its content,
        // not the 1600 px cap.
        root.layout(0, 0, 960, root.getMeasuredHeight());
        return dialog;
    }

    /** A finger put down, moved and lifted at a fraction of the view's width. */
    static void drag(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        float y = view.getHeight() / 2f;
        // The MOVE event between DOWN and UP is what sliders that act on dragging need. The events
        // are stamped at 0, 20 and 40 ms and all sit at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void voiceControlsReachThePiano() throws ReflectiveOperationException {
        main.findViewById(R.id.ll_edit).performClick();
        idle(100);
        View page = AppStartTest.tab(main, MainEditFragment2.class).getView();
        AdapterView<?> voices1 = page.findViewById(R.id.gallery_view1);
        // Position 6 counts from zero and is voice index 7; it lies in group 1, so the frame's
        // data reads 1, 1, 0, 7.
        voices1.setSelection(6);
        idle(100);
        await(0x03, 0x10, 1, 1, 0, 7);
        assertEquals(7, piano.voiceR1);

        // a group tab of Voice 1 chooses the first voice of that group
        ViewGroup groups1 = page.findViewById(R.id.include_type1).findViewById(R.id.ll_scroll_container);
        // The fourth group tab selects group 3. Its first voice has index 16, so the app sends 1,
        // 3, 0, 16.
        groups1.getChildAt(3).performClick();
        idle(100);
        await(0x03, 0x10, 1, 3, 0, 16);
        assertEquals(16, piano.voiceR1);

        // the second voice on, then off
        MyToggleButton second = page.findViewById(R.id.toggle_bt);
        boolean on = second.getState();
        // One tap sends both a 0x03 0x12 frame and a 0x03 0x11 frame. It flips the layer: from on
        // to 0, from off to 1.
        touch(second, 0.5f);
        waitFor(() -> piano.count(0x03, 0x12) == 1 && piano.count(0x03, 0x11) == 1);
        assertEquals(on ? 0 : 1, piano.layer);
        // If the second voice was on, the first tap turned it off, so a second tap is needed to
        // end in layer mode with lower at 0.
        if (on) {
            touch(second, 0.5f);
            waitFor(() -> piano.count(0x03, 0x12) == 2);
        }
        assertEquals(1, piano.layer);
        assertEquals(0, piano.lower);

        // the second voice, in layer mode
        AdapterView<?> voices2 = page.findViewById(R.id.gallery_view2);
        // Selecting position 0 first means that moving to the last position is a change of
        // selection, even if the last item was already selected.
        voices2.setSelection(0);
        idle(100);
        // The item is read before it is selected, so the expected group and index come from the
        // adapter, not from the piano.
        com.torbenor.sppiano.modules.VoiceBinItem chosen = (com.torbenor.sppiano.modules.VoiceBinItem) voices2.getItemAtPosition(voices2.getCount() - 1);
        voices2.setSelection(voices2.getCount() - 1);
        idle(100);
        // The first data byte is 2 for the second voice, where Voice 1 used 1. The other bytes are
        // the item's group, 0, and its index.
        await(0x03, 0x10, 2, chosen.getGroupIdx(), 0, chosen.getIndex());
        assertEquals(chosen.getIndex(), piano.voiceR2);

        // transpose through the slider dialog
        page.findViewById(R.id.tv_transpose).performClick();
        View slider = laidOut(ShadowDialog.getLatestDialog()).findViewById(R.id.ssv_view);
        // Dragging to 99 % of the width pushes transpose above zero. The exact value depends on
        // the slider's range and track, so only its sign is asserted.
        drag(slider, 0.99f);
        waitFor(() -> piano.count(0x03, 0x25) == 1);
        int t = piano.transpose;
        assertTrue(String.valueOf(t), t > 0);
        // Positive values carry a leading "+": a transpose of 3 shows "+3".
        assertEquals((t > 0 ? "+" : "") + t, ((TextView) page.findViewById(R.id.tv_transpose)).getText().toString());
        // the dialog's label is the value, and its thumb lies inside the view
        assertEquals("+" + t, field(slider, "mDrawScale"));
        // The thumb's top plus its bitmap height must not pass the bottom of the laid-out view.
        int thumbBottom = (int) field(slider, "mTopOfThumb") + ((android.graphics.Bitmap) field(slider, "mBitmapThumb")).getHeight();
        assertTrue(thumbBottom + " > " + slider.getHeight(), thumbBottom <= slider.getHeight());
    }

    /** Taps a row of the list in the latest dialog. */
    static void tapRow(int row) {
        // Each call lays out the latest dialog again, so it works for whichever list dialog opened
        // last.
        ListView list = laidOut(ShadowDialog.getLatestDialog()).findViewById(R.id.lv_params);
        // getView with a null convertView builds a fresh row from the adapter. The click goes to
        // the row's tv_name, where the row's click handling lives.
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_name).performClick();
    }

    /** The voice edit screen that a tap on a card of the Edit tab opens. */
    private <T extends Activity> T openVoiceEdit(int gallery, Class<T> type) {
        // Each test that uses this helper opens the Edit tab itself, so the helper does not depend
        // on which tab is showing.
        main.findViewById(R.id.ll_edit).performClick();
        idle(100);
        AdapterView<?> voices = AppStartTest.tab(main, MainEditFragment2.class).getView().findViewById(gallery);
        voices.setSelection(0);
        idle(100);
        // Clicking the card calls startActivity on main. In Robolectric that only records the
        // intent, so the screen is built by hand from the intent.
        voices.performItemClick(voices.getAdapter().getView(0, null, voices), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through creation to resume, with the same extras that
        // main put in the intent.
        return Support.track(Robolectric.buildActivity(type, intent).setup()).get();
    }

    @Test
    public void voiceOneEditScreenReachesThePiano() throws ReflectiveOperationException {
        Voice1EditActivity edit = openVoiceEdit(R.id.gallery_view1, Voice1EditActivity.class);
        // tuning, by the slider
        edit.findViewById(R.id.vl_1_left).performClick();
        View tuning = laidOut(ShadowDialog.getLatestDialog()).findViewById(R.id.ssv_view);
        // The piano stores tuning in tenths of a hertz. Dragging to 90 % must raise it above 4400,
        // which is 440.0 Hz.
        drag(tuning, 0.9f);
        waitFor(() -> piano.count(0x03, 0x20) == 1);
        assertTrue(String.valueOf(piano.tuning), piano.tuning > 4400);
        // The label splits the tenths: 4425 gives 442 + "." + 5 + "Hz", which reads "442.5Hz".
        assertEquals(piano.tuning / 10 + "." + piano.tuning % 10 + "Hz", field(tuning, "mDrawScale"));
        // temperament: the second row (type 2 of this model), then its root F; reopened, that row is chosen
        edit.findViewById(R.id.vl_1_right_1).performClick();
        // The replaced CONFIG lists types [0,2,3,4,5,6], so row 1 is type 2. That is why the
        // frame's data is 0x20, and why the piano ends with temperament 2.
        tapRow(1);
        await(0x03, 0x27, 0x20);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_params);
        // Tapping F in the same row sends 0x25: type 2 with root 5, which is F.
        types.getAdapter().getView(1, null, types).findViewById(R.id.textView_pitch_F).performClick();
        await(0x03, 0x27, 0x25);
        assertEquals(2, piano.temperament);
        assertEquals(5, piano.root);
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.vl_1_right_1).performClick();
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.lv_params);
        // The dialog is opened afresh, and its row 1 must come up selected from the type that was
        // just set.
        assertTrue(((com.torbenor.sppiano.modules.EditTemperamentInfo) again.getAdapter().getItem(1)).isSelect());
        ShadowDialog.getLatestDialog().dismiss();
        // touch curve "Standard"
        edit.findViewById(R.id.vl_1_right_2).performClick();
        tapRow(3);
        // Row 3 sends data 100, 3, and the piano stores curve 3.
        await(0x03, 0x26, 100, 3);
        assertEquals(3, piano.curveNb);
        // string resonance level 3, and the lid's third position
        edit.findViewById(R.id.vl_2_left).performClick();
        tapRow(3);
        await(0x03, 0x30, 3);
        edit.findViewById(R.id.vl_3_right_rt).performClick();
        tapRow(2);
        // Row 2 of the lid dialog sends 6, and the piano stores lid 6.
        await(0x03, 0x34, 6);
        assertEquals(3, piano.stringRes);
        assertEquals(6, piano.lid);
        // reverb: opening sends the current type, then type 4 and a level
        edit.findViewById(R.id.vl_3_right_lb).performClick();
        // The piano's current reverb type is 1; the dialog sends it as soon as it opens, before
        // any choice.
        await(0x03, 0x35, 1);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_reverb_4)).performClick();
        await(0x03, 0x35, 4);
        // Row 7 of the same reverb dialog sets the level to 7.
        tapRow(7);
        await(0x03, 0x36, 7);
        assertEquals(4, piano.reverbType);
        assertEquals(7, piano.reverbLevel);
        // chorus type 1
        edit.findViewById(R.id.vl_3_right_rb).performClick();
        // Here the current chorus type is 0.
        await(0x03, 0x37, 0);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_chorus_1)).performClick();
        await(0x03, 0x37, 1);
        assertEquals(1, piano.chorusType);
    }

    @Test
    public void voiceTwoEditScreenReachesThePiano() {
        Voice2EditActivity edit = openVoiceEdit(R.id.gallery_view2, Voice2EditActivity.class);
        // The second-voice screen is reached with the piano in layer mode, which the volume and
        // octave rows below depend on.
        assertEquals(1, piano.layer);
        // volume of the second voice in layer mode
        edit.findViewById(R.id.vl_3_right_lb).performClick();
        // Dragging to 10 % of the width must bring the layer volume below 100.
        drag(laidOut(ShadowDialog.getLatestDialog()).findViewById(R.id.ssv_view), 0.1f);
        waitFor(() -> piano.count(0x03, 0x23) == 1);
        assertTrue(String.valueOf(piano.layerVolume), piano.layerVolume < 100);
        // octave: row 3 (+1 of -4..+4; the piano's 2 is selected) in layer mode
        edit.findViewById(R.id.vl_3_right_rb).performClick();
        // Rows run from -4 to +4, so row 3 is -1 counted from zero. The frame's data is still the
        // row number 3, and the piano stores 3.
        tapRow(3);
        await(0x03, 0x21, 3);
        assertEquals(3, piano.layerOctave);
        // split: the split point comes from the piano, then split mode is set
        piano.splitPoint = 42;
        edit.findViewById(R.id.vl_4_left).performClick();
        tapRow(0);
        // The order shown is a split request (0x13) first, then lower on (0x11 with 1), plus layer
        // off (0x12 with 0).
        await(0x03, 0x13, 1);
        await(0x03, 0x11, 1);
        assertTrue(piano.heard(f(0x03, 0x12, 0)));
        assertEquals(1, piano.lower);
        assertEquals(0, piano.layer);
        // The app keeps the point that the piano reported under real_p_split_pt. The default of -1
        // would show up here if nothing had been stored.
        assertEquals(42, (int) com.torbenor.sppiano.manager.GlobalConfigManager.getInstance().getRealTimeParam("real_p_split_pt", -1));
        // a request cancelled before a key is pressed on the piano: the point stays
        piano.splitPoint = 50;
        // With silent set, the piano does not answer, so the request stays open until the dialog's
        // OK cancels it.
        piano.silent = true;
        edit.findViewById(R.id.vl_4_left).performClick();
        tapRow(0);
        waitFor(() -> piano.count(0x03, 0x13) == 2);
        piano.silent = false;
        latest().findViewById(R.id.tv_ok).performClick();
        // The round trip makes sure any late frame has been handled before the stored point is
        // checked. It must still be 42, not 50.
        roundTrip();
        assertEquals(42, (int) com.torbenor.sppiano.manager.GlobalConfigManager.getInstance().getRealTimeParam("real_p_split_pt", -1));
        // the Bluetooth icon, with the piano on USB, only says so and leaves the screen open
        edit.findViewById(R.id.iv_bluetooth).performClick();
        // With USB already connected, the Bluetooth icon only shows this toast, and the screen
        // stays open.
        assertEquals(edit.getString(R.string.txid_toast_usb_has_connected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    // Lays out the latest dialog so that buttons inside it can be found and clicked.
    private static android.app.Dialog latest() {
        return laidOut(ShadowDialog.getLatestDialog());
    }

    @Test
    public void favouritesAreSavedRecalledRenamedAndDeleted() {
        // save the current setup into slot 5 of bank 1
        main.findViewById(R.id.ll_edit).performClick();
        idle(100);
        AdapterView<?> voices = AppStartTest.tab(main, MainEditFragment2.class).getView().findViewById(R.id.gallery_view1);
        // Position 11 is voice 12 in group 2, so the save stores a setup with voice R1 at 12.
        voices.setSelection(11);
        idle(100);
        await(0x03, 0x10, 1, 2, 0, 12);
        AppStartTest.tab(main, MainEditFragment2.class).getView().findViewById(R.id.iv_save).performClick();
        ListView slots = latest().findViewById(R.id.lv_params);
        // Row 4 counts from zero, so it is slot 5.
        slots.getAdapter().getView(4, null, slots).findViewById(R.id.ll_parent).performClick();
        android.app.Dialog name = latest();
        ((EditText) name.findViewById(R.id.et_new_name)).setText("Jaz");
        name.findViewById(R.id.tv_ok).performClick();
        // "Jaz" has 3 characters, below the 4 to 12 range. The error dialog opens on top while the
        // name dialog stays open for a second try.
        assertEquals("The name must be 4 to 12 characters",
                ((TextView) latest().findViewById(R.id.tv_content)).getText().toString());
        ((EditText) name.findViewById(R.id.et_new_name)).setText("Jazz1");
        name.findViewById(R.id.tv_ok).performClick();
        // Favourites are stored under the app's files directory in a folder named after the
        // piano's device name.
        File saved = new File(main.getFilesDir(), "__favourite__" + piano.deviceName() + "/favourite.bin");
        assertTrue(saved.exists());

        // recall it on the Favourite tab: the piano takes the stored voices and acknowledges
        piano.voiceR1 = 1;
        main.findViewById(R.id.ll_favourite).performClick();
        // Opening the Favourite tab sends a 0x04 0x00 frame with no data.
        await(0x04, 0x00);
        AdapterView<?> cards = AppStartTest.tab(main, MainFavouriteFragment.class).getView().findViewById(R.id.gallery_view);
        cards.setSelection(4);
        idle(100);
        View card = cards.getSelectedView();
        assertEquals("Jazz1", ((TextView) card.findViewById(R.id.tv_bank_name)).getText().toString());
        card.findViewById(R.id.fl_root).performClick();
        waitFor(() -> piano.count(0x04, 0x10) == 1);
        byte[] recall = null;
        // The loop keeps the last recall frame in the log; bytes 5 and 6 hold the command and the
        // sub-command.
        for (byte[] frame : piano.received) {
            if (frame.length > 7 && frame[5] == 0x04 && frame[6] == 0x10) {
                recall = frame;
            }
        }
        // A 41-byte frame holds a length byte at 7 equal to 0x1E (30), then 30 data bytes at 8 to
        // 37, then two checksum bytes at 38 and 39.
        assertEquals(41, recall.length);
        assertEquals(0x1E, recall[7]);
        int sum = 0;
        for (int i = 8; i < 38; i++) {
            sum += recall[i] & 0xFF;
        }
        // The checksum sums the data bytes as unsigned values and keeps two nibbles of the low
        // byte. A sum of 0x1A3 gives 0x0A at byte 38 and 0x03 at byte 39.
        assertEquals((sum >> 4) & 0x0F, recall[38]);
        assertEquals(sum & 0x0F, recall[39]);
        assertEquals(12, piano.voiceR1);
        roundTrip();
        // An error toast would appear if the piano's acknowledgement were missing or wrong; the
        // round trip gives it time to arrive first.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("Favourite set error."));

        // the edit icon recalls it too and shows the Edit tab
        cards.getSelectedView().findViewById(R.id.iv_bank_edit).performClick();
        idle(100);
        // The edit icon both recalls the favourite and switches to the Edit tab, which must now be
        // visible.
        assertFalse(AppStartTest.tab(main, MainEditFragment2.class).isHidden());
        // Going back to the Favourite tab makes the same cards gallery current again for the
        // rename and delete steps.
        main.findViewById(R.id.ll_favourite).performClick();
        idle(100);

        // rename, then delete
        cards.getSelectedView().findViewById(R.id.tv_bank_name).performClick();
        android.app.Dialog rename = latest();
        ((EditText) rename.findViewById(R.id.et_new_name)).setText("Ballad");
        rename.findViewById(R.id.tv_ok).performClick();
        idle(100);
        // Slot 5 is index 4 in FavouriteDataManager.
        assertEquals("Ballad", com.torbenor.sppiano.manager.FavouriteDataManager.getInstance().getDataByIndex(4).getVoiceName());
        cards.getSelectedView().findViewById(R.id.iv_bank_delete).performClick();
        // tv_right confirms the delete dialog.
        latest().findViewById(R.id.tv_right).performClick();
        idle(100);
        com.torbenor.sppiano.modules.FavouriteData deleted = com.torbenor.sppiano.manager.FavouriteDataManager.getInstance().getDataByIndex(4);
        // A deleted slot may come back as null, with a null name, or with an empty name.
        assertTrue(deleted == null || deleted.getVoiceName() == null || deleted.getVoiceName().isEmpty());
    }

    @Test
    public void songControlsReachThePiano() throws Exception {
        main.findViewById(R.id.ll_song).performClick();
        idle(100);
        View page = AppStartTest.tab(main, MainSong2Fragment.class).getView();
        ListView songs = page.findViewById(R.id.lv_list_mids);
        // Three songs are listed for this piano.
        assertEquals(3, songs.getCount());
        // a song chosen while stopped is played too; its length comes from the tempo table
        songs.performItemClick(songs.getAdapter().getView(2, null, songs), 2, 2);
        await(0x05, 0x11, 0, 3);
        await(0x05, 0x10);
        assertEquals(3, piano.songNb);
        assertTrue(piano.songRunning);
        // The app derives the song length from its tempo table, not from the piano.
        assertEquals("00:57", ((TextView) page.findViewById(R.id.tv_song_time)).getText().toString());
        // play/stop
        page.findViewById(R.id.iv_play_and_stop).performClick();
        // The second 0x05 0x10 frame stops the song.
        waitFor(() -> piano.count(0x05, 0x10) == 2);
        assertFalse(piano.songRunning);
        // next wraps from the last song to the first
        page.findViewById(R.id.iv_next).performClick();
        // Song 3 is the last one, so next wraps to 1. Prev then wraps back to 3.
        waitFor(() -> piano.count(0x05, 0x11) == 2);
        assertEquals(1, piano.songNb);
        page.findViewById(R.id.iv_prev).performClick();
        waitFor(() -> piano.count(0x05, 0x11) == 3);
        assertEquals(3, piano.songNb);
        // seek to the middle
        drag(page.findViewById(R.id.sb_progress), 0.5f);
        waitFor(() -> piano.count(0x05, 0x18) == 1);
        // A drag to the middle must land between 480*3*8 = 11520 and 480*3*24 = 34560 ticks.
        assertTrue(String.valueOf(piano.songTick), piano.songTick > 480 * 3 * 8 && piano.songTick < 480 * 3 * 24);
        // volume
        assertEquals(piano.songVolume * 10, sliderPosition(page.findViewById(R.id.slider_view)));
        touch(page.findViewById(R.id.slider_view), 0.95f);
        waitFor(() -> piano.count(0x05, 0x20) == 1);
        // A touch at 95 % is position 95, which gives level 9 or more.
        assertTrue(String.valueOf(piano.songVolume), piano.songVolume >= 9);
        // a progress value goes out as given
        com.torbenor.sppiano.manager.RemoteManager.getInstance().sendSongProgress(37);
        await(0x05, 0x21, 37);
    }

    @Test
    public void localToggleReachesThePiano() {
        main.findViewById(R.id.ll_setting).performClick();
        idle(100);
        View page = AppStartTest.page(main, MainSettingFragment.class, SettingFragment.class);
        assertTrue(page.findViewById(R.id.ll_toggle).isShown());
        MyToggleButton local = page.findViewById(R.id.toggle_bt);
        // Local starts on, so a single tap turns it off.
        assertTrue(local.getState());
        touch(local, 0.5f);
        await(0x06, 0x02);
        assertFalse(piano.local);
        waitFor(() -> !local.getState());
        // When Local is off the label is drawn in defalut_text_color.
        int grey = main.getResources().getColor(R.color.defalut_text_color);
        assertEquals(grey, ((TextView) page.findViewById(R.id.tv_local)).getCurrentTextColor());
    }

    private static int selectedVoice(AdapterView<?> gallery) {
        // Reads the index of the selected VoiceBinItem, not the gallery position.
        return ((com.torbenor.sppiano.modules.VoiceBinItem) gallery.getSelectedItem()).getIndex();
    }

    private static int shownImage(View page, int id) {
        // Finds the drawable's resource id, so that play and pause images can be compared to
        // R.mipmap values.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void changesMadeOnThePianoShowInTheApp() {
        // All three views are fetched before any panel change. The checks below then see updates
        // made to tabs that are hidden at the time.
        View song = AppStartTest.tab(main, MainSong2Fragment.class).getView();
        View rhythm = AppStartTest.page(main, MainRhythmFragment.class, RhythmPlayFragment.class);
        View edit = AppStartTest.tab(main, MainEditFragment2.class).getView();
        // Every change in this test comes from the piano; the count taken here is compared near
        // the end to show that the app sent nothing in reply.
        int sentBefore = piano.received.size();

        // the piano starts its song: the Song tab shows it playing
        main.findViewById(R.id.ll_edit).performClick();
        piano.panelSongStartStop();
        waitFor(() -> !AppStartTest.tab(main, MainSong2Fragment.class).isHidden());
        waitFor(() -> shownImage(song, R.id.iv_play_and_stop) == R.mipmap.song_pause);
        // At 480*4*10 = 19200 ticks the play time must leave "00:00".
        piano.panelSongPosition(480 * 4 * 10);
        waitFor(() -> !"00:00".equals(((TextView) song.findViewById(R.id.tv_play_time)).getText().toString()));

        // then its rhythm, at another tempo: the Rhythm tab
        piano.panelRhythmStartStop();
        waitFor(() -> !AppStartTest.tab(main, MainRhythmFragment.class).isHidden());
        // While a rhythm runs, the play button shows song_stop.
        waitFor(() -> shownImage(rhythm, R.id.iv_play_paus) == R.mipmap.song_stop);
        piano.panelTempo(150);
        waitFor(() -> ((TempoView) rhythm.findViewById(R.id.tempo_view)).getTempo() == 150);

        // a voice and the layer chosen on the piano
        main.findViewById(R.id.ll_edit).performClick();
        idle(100);
        piano.panelVoice(3, 18);
        AdapterView<?> voices = edit.findViewById(R.id.gallery_view1);
        waitFor(() -> selectedVoice(voices) == 18);
        MyToggleButton second = edit.findViewById(R.id.toggle_bt);
        // Asks for the opposite of what the app shows. The expected state is then read from what
        // the piano actually set.
        piano.panelLayer(!second.getState());
        boolean expected = piano.layer == 1;
        waitFor(() -> second.getState() == expected);

        // a report that moves voice 1 into another group and voice 2 into the group voice 1 had:
        // both galleries show the reported voices
        AdapterView<?> voices2 = edit.findViewById(R.id.gallery_view2);
        // The first report moves voice 1 to 25 and voice 2 to 6.
        piano.voiceR1 = 25;
        piano.voiceR2 = 6;
        piano.sendRealTimeParams();
        waitFor(() -> selectedVoice(voices) == 25);
        // The second report puts voice 2 at 22 in the group that voice 1 had, while voice 1 moves
        // to 3.
        piano.voiceR1 = 3;
        piano.voiceR2 = 22;
        piano.sendRealTimeParams();
        waitFor(() -> selectedVoice(voices) == 3
                && selectedVoice(voices2) == 22);

        // Local switched on the piano
        piano.panelLocal(false);
        MyToggleButton local = AppStartTest.page(main, MainSettingFragment.class, SettingFragment.class).findViewById(R.id.toggle_bt);
        waitFor(() -> !local.getState());
        // Nothing from the panel changes above drew a frame from the app, so the log has the same
        // size as at the start.
        assertEquals(sentBefore, piano.received.size());

        // an open voice screen closes when the voice changes on the piano
        Voice1EditActivity voiceScreen = openVoiceEdit(R.id.gallery_view1, Voice1EditActivity.class);
        // A voice change on the piano closes the open Voice1EditActivity.
        piano.panelVoice(0, 2);
        waitFor(voiceScreen::isFinishing);

        // while the piano records, rhythm and song commands are held back with the tip
        piano.panelRecording(true);
        waitFor(() -> MainActivity.sPianoIsRecording);
        int rhythmAndSong = piano.count(0x02, 0x10) + piano.count(0x05, 0x11);
        rhythm.findViewById(R.id.iv_play_paus).performClick();
        song.findViewById(R.id.iv_next).performClick();
        assertTrue(MainActivity.sDialog.isShowing());
        assertEquals("The piano is recording", MainActivity.sLoadingInfoTextView.getText().toString());
        idle(200);
        // After 200 ms the rhythm start and song select counts are unchanged, so neither tap
        // reached the piano.
        assertEquals(rhythmAndSong, piano.count(0x02, 0x10) + piano.count(0x05, 0x11));
    }
}
