/*
 * Tests the piano app's adverts against an AdvertServer that the app reaches through
 * SpApplication.ServerURL. setAdvert(slot, json) sets the reply for each kind of advert: slot 0 is
 * the popup, 1 the splash image and 2 the launcher icon. Opening MainActivity makes the app
 * request getActivityAdvert three times, and openMain waits for that count, so a second open in
 * the same test passes 3 as the count already seen. Results are read from the "sppiano"
 * preferences, the latest dialog, started intents and component enabled states. Image bytes come
 * from the app's own splash resource, and the server is stopped after every test.
 */
package com.torbenor.sppiano;

import static com.torbenor.sppiano.Support.idle;
import static com.torbenor.sppiano.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.security.activity.WebviewActivity;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.activity.SplashActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.MainSettingFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AdvertServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    /**
     * The same Support rule AppStartTest applies, wrapped around every test here.
     */
    @Rule
    public final TestRule app = Support.appRule();

    private AdvertServer server;
    private byte[] png;

    @Before
    public void start() throws Exception {
        server = new AdvertServer();
        // The app must point at this server before any activity is built, because MainActivity
        // fetches adverts as soon as it starts.
        SpApplication.ServerURL = server.url();
        SpApplication.isTorbenorChannel = true;
        // A real PNG from the app's resources is served, so the downloaded advert image decodes
        // into a non-null bitmap.
        png = Files.readAllBytes(Paths.get("src/main/res/mipmap/splash_piano.png"));
        // With first_launch false, SplashActivity skips the privacy dialog that AppStartTest
        // exercises, and the splash tests reach their adverts directly.
        prefs().edit().putBoolean("first_launch", false).apply();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sppiano", Context.MODE_PRIVATE);
    }

    private static String date(long offsetMillis) {
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..."; cutting it to 19 characters drops
        // the fraction and matches dates such as "2099-01-01 00:00:00". For example, date(-60000)
        // is one minute ago and date(3600000) is one hour ahead.
        return new Timestamp(System.currentTimeMillis() + offsetMillis).toString().substring(0, 19);
    }

    /** The main screen, once it has asked for all three adverts. */
    private ActivityController<MainActivity> openMain(int requestsBefore) {
        ActivityController<MainActivity> main = Support.track(Robolectric.buildActivity(MainActivity.class).setup());
        // Request counts accumulate on one server per test, so a second open waits for at least 6
        // requests rather than 3.
        waitFor(() -> server.count("/v1/advert/getActivityAdvert") >= requestsBefore + 3);
        return main;
    }

    private static Dialog advertDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Another dialog may be the latest one, so it only counts as the advert dialog if it
        // contains advertise_image. Otherwise null is returned.
        return dialog != null && dialog.findViewById(R.id.advertise_image) != null ? dialog : null;
    }

    @Test
    public void popupAdvertShowsOnceAndItsClickIsRecordedAndOpened() {
        server.putImage("/img/a.png", png);
        server.setAdvert(0, "{\"id\":7,\"imageUrl\":\"https://ads.test/x\",\"imagePath\":\"/img/a.png\",\"endDate\":\"2099-01-01 00:00:00\"}");
        MainActivity main = openMain(0).get();
        // The popup appears only after its image has been fetched, so the test waits for it.
        waitFor(() -> advertDialog() != null);
        Dialog dialog = advertDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.advertise_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The shown popup's id is stored. The end of this test shows that an advert whose id is
        // already stored is not shown again.
        assertEquals(7, prefs().getInt("advert_alert_id", -1));

        image.performClick();
        // The click is reported to the server with the advert's id as text. idle(100) lets the
        // view intent and the dialog's dismissal finish after the report arrives.
        waitFor(() -> server.clicks.size() == 1);
        idle(100);
        assertEquals("7", server.clicks.get(0));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://ads.test/x", view.getDataString());
        assertFalse(dialog.isShowing());

        // The same advert is not shown again.
        ShadowDialog.reset();
        // The reset above clears the latest dialog, so advertDialog() stays null unless a new
        // advert shows. idle(500) gives it time to appear.
        openMain(3);
        idle(500);
        assertNull(advertDialog());
    }

    @Test
    public void popupAdvertClosesAndAnExpiredOneIsNotShown() {
        server.putImage("/img/a.png", png);
        server.setAdvert(0, "{\"id\":8,\"imageUrl\":\"https://ads.test/x\",\"imagePath\":\"/img/a.png\",\"endDate\":\"2099-01-01 00:00:00\"}");
        openMain(0);
        waitFor(() -> advertDialog() != null);
        Dialog dialog = advertDialog();
        dialog.findViewById(R.id.advertise_close).performClick();
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        // The new advert ended one minute ago, so it is not shown. The stored id stays 8 from the
        // closed popup.
        server.setAdvert(0, "{\"id\":9,\"imageUrl\":\"https://ads.test/x\",\"imagePath\":\"/img/a.png\",\"endDate\":\"" + date(-60000) + "\"}");
        openMain(3);
        idle(500);
        assertNull(advertDialog());
        assertEquals(8, prefs().getInt("advert_alert_id", -1));
    }

    /**
     * Native graphics mode, so the splash image read back from the stored file goes through real
     * bitmap decoding.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashAdvertIsStoredAndShownOnTheNextLaunchWithinItsDates() {
        server.putImage("/img/s.png", png);
        // Start one minute ago, end one hour ahead, so the current time is inside the splash
        // advert's window.
        server.setAdvert(1, "{\"id\":3,\"startDate\":\"" + date(-60000) + "\",\"endDate\":\"" + date(3600000)
                + "\",\"imagePath\":\"/img/s.png\",\"imageUrl\":\"https://ads.test/s\"}");
        openMain(0);
        waitFor(() -> !prefs().getString("advert_splash_img", "").isEmpty());
        File stored = new File(prefs().getString("advert_splash_img", ""));
        // The image is saved under filesDir/advert with the file name taken from its image path,
        // and that absolute path is stored in the preferences.
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "advert/s.png"), stored);
        assertTrue(stored.length() > 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.imageView_splash_piano);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        Button skip = splash.findViewById(R.id.ad_timer);
        // A short idle lets the skip button appear, showing a 5-second countdown.
        idle(10);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过 5 s", skip.getText().toString());

        image.performClick();
        assertEquals("https://ads.test/s", shadowOf(splash).getNextStartedActivity().getDataString());

        // Skipping starts MainActivity at once. After idling 6000 ms, past the countdown, nothing
        // else has started, so skipping also stops the timer from starting MainActivity a second
        // time.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        idle(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashAdvertOutsideItsDatesGoesStraightOn() {
        // Both dates lie in the past (start two hours ago, end one hour ago), and the image path
        // names no file. The splash shows no skip button and moves on to MainActivity within 600
        // ms.
        prefs().edit().putLong("advert_splash_start", System.currentTimeMillis() - 7200000)
                .putLong("advert_splash_end", System.currentTimeMillis() - 3600000)
                .putString("advert_splash_img", "/nothing.png").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(600);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.ad_timer).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static int state(String component) {
        // Reads the enabled state of a manifest component whose name is the package name plus the
        // given suffix.
        return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), "com.torbenor.sppiano" + component));
    }

    @Test
    public void launcherIconFollowsTheIconDatesWhenTheAppGoesToTheBackground() {
        server.setAdvert(2, "{\"id\":4,\"startDate\":\"" + date(-60000) + "\",\"endDate\":\"" + date(3600000) + "\",\"activityName\":\"festival\"}");
        ActivityController<MainActivity> main = openMain(0);
        // Waits until the icon advert's id is stored and icon_changed reads false.
        waitFor(() -> prefs().getInt("icon_id", -1) == 4 && !prefs().getBoolean("icon_changed", true));
        // The launcher change is only applied when the app pauses. After that, the festival alias
        // is enabled and SplashActivity is disabled as the launcher entry.
        main.pause();
        idle(600);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".美得理40周年庆"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".activity.SplashActivity"));

        // The replacement icon advert ended an hour ago. Once both main screens pause, the
        // original launcher entry comes back.
        server.setAdvert(2, "{\"id\":5,\"startDate\":\"" + date(-7200000) + "\",\"endDate\":\"" + date(-3600000) + "\",\"activityName\":\"festival\"}");
        main.resume();
        ActivityController<MainActivity> again = openMain(3);
        waitFor(() -> prefs().getInt("icon_id", -1) == 5 && !prefs().getBoolean("icon_changed", true));
        main.pause();
        again.pause();
        idle(600);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".美得理40周年庆"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".activity.SplashActivity"));
    }

    @Test
    public void aboutPageOffersTheMiniProgramAndTheRecordPage() {
        MainActivity main = openMain(0).get();
        main.findViewById(R.id.ll_setting).performClick();
        // Uses AppStartTest's lookup to find the setting tab's fragment.
        View page = AppStartTest.tab(main, MainSettingFragment.class).getView();
        page.findViewById(R.id.ll_about).performClick();
        idle(50);
        // Clicking the about image leaves the about page in place, so the version text is still
        // shown.
        page.findViewById(R.id.about_image).performClick();
        assertTrue(page.findViewById(R.id.about_version).isShown());

        TextView record = page.findViewById(R.id.country_record);
        assertTrue(record.isShown());
        // The record line opens the in-app web page with the "ICP record" title and the record
        // site's address.
        record.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("ICP record", web.getStringExtra("title"));
        assertEquals("https://beian.miit.gov.cn/", web.getStringExtra("url"));
    }
}
