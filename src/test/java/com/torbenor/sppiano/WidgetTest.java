/*
 * Runs the app's own views and helpers under Robolectric, each test on a freshly built
 * TestActivity. One test measures and lays out an empty scroll view and a two-card container. One
 * shows the loading dialog twice. One closes a DataInputStream through StreamUtils. No state is
 * shared between the tests.
 */
package com.torbenor.sppiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.torbenor.sppiano.activity.TestActivity;
import com.torbenor.sppiano.manager.parse.utils.StreamUtils;
import com.torbenor.sppiano.utils.LoadingUtils;
import com.torbenor.sppiano.views.FavouriteContainer;
import com.torbenor.sppiano.views.MyScrollView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's own views and helpers where their callers leave them: empty, placed lower down, called twice. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Measures at an exact 1000 by 300 and then lays out at the given top, so a top of 200 gives
     * the bounds 0, 200, 1000, 500. Measuring comes first so that the children have measured sizes
     * when the container places them.
     */
    private static void layOut(View view, int top) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, top, 1000, top + 300);
    }

    @Test
    public void containersLayOutTheirChildrenWhereverTheyStand() {
        // The empty scroll view is checked only by being measured and laid out without throwing;
        // the cards are checked by their bounds.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // a scroll view still without children
        layOut(new MyScrollView(activity), 0);
        // favourite cards in a container 200 px down its parent
        FavouriteContainer cards = new FavouriteContainer(activity);
        cards.addView(new View(activity));
        cards.addView(new View(activity));
        layOut(cards, 200);
        // The expected bounds are relative to the container. Its own top of 200 must not shift the
        // second card, which should span 0 to 300, the container's full height.
        assertEquals(0, cards.getChildAt(1).getTop());
        assertEquals(300, cards.getChildAt(1).getBottom());
    }

    @Test
    public void aSecondLoadingDialogReplacesTheFirst() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        LoadingUtils.showLoading(activity, LoadingUtils.INFINITE);
        // The dialog from the first call is kept so that its state can be checked after the second
        // call.
        Dialog first = ShadowDialog.getLatestDialog();
        LoadingUtils.showLoading(activity, LoadingUtils.INFINITE);
        // The first dialog must be gone while a loading dialog still shows, so the second call
        // replaces it rather than only hiding it.
        assertFalse(first.isShowing());
        assertTrue(LoadingUtils.isLoadingShowing());
    }

    @Test
    public void aStreamThatInheritsCloseIsClosed() {
        // A one-element array lets the anonymous class set the flag, since a captured local must
        // be effectively final.
        boolean[] closed = {false};
        // The wrapped stream's close no longer throws and only sets the flag. DataInputStream
        // passes its close on to the stream it wraps, so the flag is set only if StreamUtils.close
        // reaches that close.
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(new byte[1]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        StreamUtils.close(stream);
        assertTrue(closed[0]);
    }
}
