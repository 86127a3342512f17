/*
 * Plays through a launcher start under Robolectric with native graphics, so drawn views become
 * real pixels, and records each screen it reaches. start resolves the LAUNCHER activity through
 * the package manager. It then follows the activities each screen starts, running the main looper
 * between steps with run. save renders a view tree to a PNG and prints its visible texts, which
 * collect gathers. A privacy dialog, if showing, is saved and agreed to before the walk continues.
 */
package com.torbenor.sppiano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.torbenor.sppiano.activity.MainActivity;

import standin.PianoUsb;
import standin.StandInPiano;

/**
 * Starts the app as a launcher would (mvn -q test -Dtest=StartApp): the manifest's MAIN/LAUNCHER
 * activity, then whatever it opens. Each screen reached is saved as a PNG in target/screens/ and
 * its visible texts are printed. With -Dpiano=usb the stand-in piano is plugged in over USB once the
 * main screen shows, and the synced, connected screen is saved too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PianoUsb.ShadowPianoUsbManager.class, PianoUsb.ShadowPianoUsbConnection.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match and throws if the list is empty. The intent is
        // given that explicit class so the activity receives the intent a launcher would send.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup takes the activity through create, start and resume. run(2) then gives it two
        // seconds of looper time.
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        run(2);
        save("1-splash", activity.getWindow().getDecorView());
        // getLatestDialog may be null or a dialog that is no longer showing, so only a showing one
        // is treated as the privacy dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save("2-privacy-dialog", dialog.getWindow().getDecorView());
            // The user agrees to the privacy terms.
            View agree = dialog.findViewById(com.torbenor.security.R.id.splash_dialog_positive_button);
            if (agree != null) {
                agree.performClick();
            }
            run(2);
        }
        // Numbering goes on from 3 after the splash and dialog shots. The loop follows at most
        // three started activities (3, 4 and 5), each time asking the newest one what it started,
        // and stops early when nothing was started.
        int n = 3;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && n < 6) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
            run(3);
            save(n++ + "-" + type.getSimpleName(), activity.getWindow().getDecorView());
        }
        // The piano is plugged in only when the property is usb and the walk ended on the main
        // screen.
        if ("usb".equals(System.getProperty("piano")) && activity instanceof MainActivity) {
            StandInPiano piano = new StandInPiano(null);
            piano.loadDefaultTables();
            new PianoUsb(piano).attach();
            // Waits for the 0x01/0x12 sync command for at most 150 steps, each 1 s of looper time
            // and about 200 ms of real sleep. It then runs 4 s more and saves under the next
            // number.
            for (int i = 0; i < 150 && piano.count(0x01, 0x12) == 0; i++) {
                run(1);
            }
            run(4);
            save(n + "-connected", activity.getWindow().getDecorView());
        }
    }

    private static void run(int seconds) {
        // Each 100 ms of looper time is paired with a 20 ms real sleep so that worker threads can
        // progress. For example, run(2) is 20 steps: 2 s of looper time and about 400 ms of real
        // time. An interrupt ends the wait early.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void save(String name, View root) throws Exception {
        int width = 1080;
        int height = 1920;
        // Width is fixed at 1080 and height may grow up to 1920. A measured height of zero is
        // raised to 1, because a bitmap must be at least one pixel high.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, Math.max(1, root.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same view tree's texts are printed after the PNG is written.
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible view skips its whole subtree, so texts inside hidden children are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
