/*
 * Tests how the piano app starts and how its main screen behaves under Robolectric. It covers the
 * first-launch privacy dialog on SplashActivity, what agreeing or disagreeing stores and starts,
 * and whether the locale stays Chinese. It also covers tab switching, back-to-exit, the setting
 * pages, the tables loaded without a piano, and the config-failure broadcast. The first_launch
 * flag in the "sppiano" preferences carries the answer to the next launch, and analytics start is
 * seen through UMConfigure.initedChannel, which is cleared before each test. The static helpers
 * for broadcasts, opening MainActivity and finding tab fragments are shared, and AdvertTest uses
 * tab as well.
 */
package com.torbenor.sppiano;

import static com.torbenor.sppiano.Support.idle;
import static com.torbenor.sppiano.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.security.activity.SecurityActivity;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.activity.SplashActivity;
import com.torbenor.sppiano.fragment.MainEditFragment2;
import com.torbenor.sppiano.fragment.MainFavouriteFragment;
import com.torbenor.sppiano.fragment.MainRhythmFragment;
import com.torbenor.sppiano.fragment.MainSettingFragment;
import com.torbenor.sppiano.fragment.MainSong2Fragment;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final TestRule app = Support.appRule();

    @Before
    public void reset() {
        // A static field outlives a test, so it is cleared here. A null value then means analytics
        // was not initialised in the current test.
        UMConfigure.initedChannel = null;
    }

    private static boolean firstLaunchFlag() {
        // A missing key reads as true, so a fresh install counts as a first launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sppiano", Context.MODE_PRIVATE)
                .getBoolean("first_launch", true);
    }

    @Test
    public void firstLaunchAgreeOpensTheMainScreenAndInitialisesAnalytics() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(UMConfigure.initedChannel);

        privacy.findViewById(com.torbenor.security.R.id.splash_dialog_positive_button).performClick();
        // The main screen is started after a delay, so 600 ms of idling comes before the checks.
        idle(600);
        assertFalse(firstLaunchFlag());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("torbenor", UMConfigure.initedChannel);
        assertTrue(splash.isFinishing());

        // A later launch goes straight on, without the dialog.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On the second launch, either no new dialog was created, or the new one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != privacy && ShadowDialog.getLatestDialog().isShowing());
        idle(600);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchDisagreeClosesAndAsksAgainNextTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The negative button closes the app without starting anything, and leaves first_launch
        // true, so the next launch shows the dialog again.
        ShadowDialog.getLatestDialog().findViewById(com.torbenor.security.R.id.splash_dialog_negative_button).performClick();
        idle(600);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(UMConfigure.initedChannel);
        assertTrue(firstLaunchFlag());

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstLaunchOnAChinesePhoneShowsTheChineseDialogAndStaysChinese() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.torbenor.security.R.id.splash_dialog_message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("欢迎使用本应用"));
        // Under the zh-rCN qualifier, the splash's configuration keeps the zh_CN locale.
        assertEquals("zh_CN", splash.getResources().getConfiguration().locale.toString());
    }

    static boolean broadcastSent(String action) {
        while (true) {
            try {
                // The app's worker thread can add a broadcast while the list is streamed. A
                // ConcurrentModificationException just causes another read, and the first full
                // read is returned.
                return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(intent -> action.equals(intent.getAction()));
            } catch (java.util.ConcurrentModificationException e) {
                // the app's worker thread sent one while the list was read: read it again
            }
        }
    }

    static MainActivity openMain() {
        ActivityController<MainActivity> controller = Support.track(Robolectric.buildActivity(MainActivity.class).setup());
        // Lets start-up work posted to the main looper run before the caller inspects the screen.
        idle(100);
        return controller.get();
    }

    static Fragment tab(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // Failing with the class in the message shows which tab fragment MainActivity did not
        // create.
        throw new AssertionError(type);
    }

    /** The page of a tab's child fragment (the Rhythm and Setting tabs host two pages each). */
    static View page(MainActivity main, Class<?> tab, Class<?> child) {
        // Searches the tab's child fragment manager, because a tab's inner pages are not in the
        // activity's own manager.
        for (Fragment fragment : tab(main, tab).getChildFragmentManager().getFragments()) {
            if (child.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(child);
    }

    @Test
    public void tabButtonsShowTheirPagesAndMarkTheBar() {
        MainActivity main = openMain();
        int[] buttons = {R.id.ll_rhythm, R.id.ll_edit, R.id.ll_favourite, R.id.ll_song, R.id.ll_setting};
        int[] icons = {R.id.iv_rhythm, R.id.iv_edit, R.id.iv_favourite, R.id.iv_song, R.id.iv_setting};
        int[] texts = {R.id.tv_rhythm, R.id.tv_edit, R.id.tv_favourite, R.id.tv_song, R.id.tv_setting};
        int[] selected = {R.mipmap.main_rhythm_yes, R.mipmap.main_edit_yes, R.mipmap.main_favourite_yes, R.mipmap.main_song_yes, R.mipmap.main_setting_yes};
        Class<?>[] pages = {MainRhythmFragment.class, MainEditFragment2.class, MainFavouriteFragment.class, MainSong2Fragment.class, MainSettingFragment.class};
        int pink = main.getResources().getColor(R.color.text_selected_pink);
        assertFalse(tab(main, MainRhythmFragment.class).isHidden());
        // Clicking from the last button back to the first means every click moves to a different
        // tab, and the final click returns to Rhythm. After each click, only page i is visible,
        // only label i is pink, and icon i was created from its selected mipmap.
        for (int i = buttons.length - 1; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            idle(50);
            for (int j = 0; j < pages.length; j++) {
                assertEquals(pages[j].getSimpleName(), i != j, tab(main, pages[j]).isHidden());
                assertEquals(i == j, ((TextView) main.findViewById(texts[j])).getCurrentTextColor() == pink);
            }
            assertEquals(selected[i], shadowOf(((ImageView) main.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void backOnceWarnsAndTwiceExits() {
        MainActivity main = openMain();
        // The first back press only shows a toast. A second press straight after finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingTabOpensAboutAndTheSecurityCentre() {
        MainActivity main = openMain();
        main.findViewById(R.id.ll_setting).performClick();
        idle(50);
        Fragment setting = tab(main, MainSettingFragment.class);
        View page = setting.getView();
        page.findViewById(R.id.ll_about).performClick();
        idle(50);
        TextView version = page.findViewById(R.id.about_version);
        assertTrue(version.isShown());
        // The version text shown on the about page.
        assertEquals("V1.0.9", version.getText().toString());
        assertFalse(page.findViewById(R.id.ll_about).isShown());

        page.findViewById(R.id.about_back).performClick();
        idle(50);
        assertTrue(page.findViewById(R.id.ll_security).isShown());
        assertFalse(version.isShown());

        page.findViewById(R.id.ll_security).performClick();
        Intent security = shadowOf(main).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), security.getComponent().getClassName());
        // The security centre is opened with app id 19 and the torbenorApp flag, the same extras
        // SecurityModuleTest passes.
        assertEquals(19, security.getIntExtra("appId", 0));
        assertTrue(security.getBooleanExtra("torbenorApp", false));
    }

    @Test
    public void withoutAPianoTheTabsShowTheBundledTables() {
        MainActivity main = openMain();
        View rhythm = tab(main, MainRhythmFragment.class).getView();
        View edit = tab(main, MainEditFragment2.class).getView();
        View song = tab(main, MainSong2Fragment.class).getView();
        AdapterView<?> rhythms = rhythm.findViewById(R.id.lv_list_mids);
        AdapterView<?> voices = edit.findViewById(R.id.gallery_view1);
        AdapterView<?> songs = song.findViewById(R.id.lv_list_mids);
        // The tables load off the main thread, so the test waits for the bundled counts: 8
        // rhythms, 25 voices and 5 songs.
        waitFor(() -> rhythms.getCount() == 8 && voices.getCount() == 25 && songs.getCount() == 5);

        TextView rhythmName = page(main, MainRhythmFragment.class, com.torbenor.sppiano.fragment.RhythmPlayFragment.class).findViewById(R.id.tv_midi_name);
        assertEquals("8 Beat", rhythmName.getText().toString());
        // The first and last voices bound the 25-entry list.
        List<?> voiceList = List.of(voices.getItemAtPosition(0), voices.getItemAtPosition(24));
        assertEquals("German Grand", ((com.torbenor.sppiano.modules.VoiceBinItem) voiceList.get(0)).getName());
        assertEquals("Acoustic Bass", ((com.torbenor.sppiano.modules.VoiceBinItem) voiceList.get(1)).getName());
        assertEquals("Canon", ((com.torbenor.sppiano.modules.SongBinItem) songs.getItemAtPosition(1)).getName());
        // The song lengths come from the tempo table; they show once a piano plays the songs.
        assertEquals(5, com.torbenor.sppiano.manager.AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().getSongCount());
        // the loaded config is announced under its declared action; the screens take no other app's broadcasts
        assertTrue(broadcastSent(com.torbenor.sppiano.manager.GlobalConfigManager.ACTION_GLOBAL_CFG_OK));
        // Every receiver the app registered must carry RECEIVER_NOT_EXPORTED, so none of them
        // takes broadcasts from other apps.
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(receiver.broadcastReceiver.toString(), (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        }
    }

    @Test
    public void aPianoWhoseCachedConfigIsGoneReportsTheFailure() {
        // A device name with no cached config makes loading fail, and the failure is announced
        // under ACTION_GLOBAL_CFG_FAIL.
        com.torbenor.sppiano.application.SpApplication.deviceName = "SP-GONE";
        openMain();
        waitFor(() -> broadcastSent(com.torbenor.sppiano.manager.GlobalConfigManager.ACTION_GLOBAL_CFG_FAIL));
    }

    @Test
    public void anOlderMainScreenClosingLeavesTheNewerAboutPageWorking() {
        ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openMain();
        // The older main screen is destroyed after the newer one opened. The checks below show
        // that its teardown leaves the newer screen's about and security pages working.
        older.pause().stop().destroy();
        main.findViewById(R.id.ll_setting).performClick();
        idle(50);
        View page = tab(main, MainSettingFragment.class).getView();
        page.findViewById(R.id.ll_about).performClick();
        idle(50);
        assertTrue(page.findViewById(R.id.about_version).isShown());
        page.findViewById(R.id.about_back).performClick();
        idle(50);
        assertTrue(page.findViewById(R.id.ll_security).isShown());
    }
}
