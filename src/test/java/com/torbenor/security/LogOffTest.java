/*
 * Drives the account log-off flow under Robolectric against a local account server that is started
 * fresh for each test. The tests cover opening the flow from the security centre, listing the
 * server's notes and opening the agreement. They also cover closing on a failed or unreachable
 * server, requiring the tick before deleting, the broadcast that follows a deletion, and an
 * account whose log-off is refused. Each test adds only the notes and accounts it needs; the
 * failure test adds none.
 */
package com.torbenor.security;

import static com.torbenor.sppiano.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torbenor.security.activity.LogOffActivity;
import com.torbenor.security.activity.SecurityActivity;
import com.torbenor.security.activity.WebviewActivity;
import com.torbenor.security.base.MDLSecurity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LogOffTest {

    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so notes, accounts and recorded requests never carry over between
        // tests.
        server = new AccountServer();
        // Set before any activity starts, so the screens built later send their requests to this
        // server.
        MDLSecurity.Companion.setBaseUrl(server.url());
        MDLSecurity.Companion.setAppInit(-1, true, 1, false, "");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The host app opens the security centre for an account that can be deleted. */
    private LogOffActivity openLogOff() {
        // App id 5 and its token are what later checks look for: product=5 and clientType=5 in the
        // query, and the account token-5 on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class)
                .putExtra("appId", 5).putExtra("token", "token-5").putExtra("torbenorApp", true);
        // setup() takes the activity through create, start and resume, so its views exist.
        SecurityActivity centre = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
        View delete = centre.findViewById(R.id.deleteAccount);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back and used to build the next screen by hand.
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(LogOffActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LogOffActivity.class, next).setup().get();
    }

    private static RecyclerView rows(LogOffActivity activity) {
        RecyclerView list = activity.findViewById(R.id.logoffRecyclerView);
        // The list is measured and laid out by hand at a size tall enough for every row, so view
        // holders exist for the positions asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void logOffListsTheServerNotesAndOpensTheAgreement() {
        server.addNote("Data", "All data of the account is deleted");
        server.addNote("Orders", "Open orders are cancelled");
        server.addNote("\"Paid\" items", "[\"Vouchers\"] expire");
        LogOffActivity activity = openLogOff();
        // Three notes give four rows, so the list holds one row more than there are notes.
        waitFor(() -> activity.<RecyclerView>findViewById(R.id.logoffRecyclerView).getAdapter().getItemCount() == 4);
        RecyclerView list = rows(activity);
        // Position 2 holds the second note, numbered 2, so the notes start at position 1 after the
        // extra first row.
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("2", ((TextView) second.findViewById(R.id.name_icon_text)).getText().toString());
        assertEquals("Orders", ((TextView) second.findViewById(R.id.item_name)).getText().toString());
        // quotes and brackets in a note come through as the server wrote them
        View third = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("\"Paid\" items", ((TextView) third.findViewById(R.id.item_name)).getText().toString());
        assertEquals("[\"Vouchers\"] expire", ((TextView) third.findViewById(R.id.item_desc)).getText().toString());
        // The first recorded request, minus its first character, must be the note query with
        // exactly these parameters in this order.
        assertEquals("v1/vs/getRemoveAccountNoteInfo?clientType=5&language=1&platform=Android&product=5",
                server.requests.get(0).substring(1));

        activity.findViewById(R.id.logoffAgreen).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The agreement page must receive the configured log-off path as its url extra.
        assertEquals(MDLSecurity.Companion.getLogoffPath(), page.getStringExtra("url"));
    }

    @Test
    public void logOffClosesWhenTheServerFails() {
        LogOffActivity activity = openLogOff();
        waitFor(activity::isFinishing);
        assertEquals("Network error, please try again later", ShadowToast.getTextOfLatestToast());
        // a server that cannot be reached closes the screen the same way
        ShadowToast.reset();
        // The reset above clears the first toast, so this second check can only pass on a new one.
        MDLSecurity.Companion.setBaseUrl("http://127.0.0.1:9/");
        LogOffActivity unreachable = openLogOff();
        waitFor(unreachable::isFinishing);
        assertEquals("Network error, please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingNeedsTheTickThenDeletesTheAccount() {
        server.addNote("Data", "All data of the account is deleted");
        // true sets up an account that can be deleted; the disabled case below passes false.
        server.addAccount("token-5", true);
        LogOffActivity activity = openLogOff();
        waitFor(() -> activity.<RecyclerView>findViewById(R.id.logoffRecyclerView).getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.confirmLogOff).performClick();
        assertEquals("Please read and tick the account log-off agreement first", ShadowToast.getTextOfLatestToast());

        // Once the box is ticked, the same button opens the confirmation dialog instead.
        activity.<CheckBox>findViewById(R.id.checkboxAgreen).setChecked(true);
        activity.findViewById(R.id.confirmLogOff).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In this dialog, the negative button is the one that goes ahead with the deletion.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        // The account must be gone from the server, which shows the delete request really reached
        // it.
        assertFalse(server.hasAccount("token-5"));
        assertEquals("The account has been deleted", ShadowToast.getTextOfLatestToast());
        // Index 0 is the first broadcast the application sent during this test.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.torbenor.security.logoff", broadcast.getAction());
        assertEquals("deleteAccount", broadcast.getStringExtra("message"));
    }

    /** The screen for an account whose log-off is disabled, the agreement ticked and the log-off confirmed. */
    private LogOffActivity confirmDisabledLogOff() {
        server.addNote("Data", "All data of the account is deleted");
        server.addAccount("token-5", false);
        LogOffActivity activity = openLogOff();
        waitFor(() -> activity.<RecyclerView>findViewById(R.id.logoffRecyclerView).getAdapter().getItemCount() == 2);
        activity.<CheckBox>findViewById(R.id.checkboxAgreen).setChecked(true);
        activity.findViewById(R.id.confirmLogOff).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return activity;
    }

    @Test
    public void aDisabledAccountShowsTheDisabledDialogAndStays() {
        LogOffActivity activity = confirmDisabledLogOff();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirm dialog is kept first, so the wait ends only when a newer dialog replaces it
        // as the latest.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != confirm);
        assertEquals("Log-off is disabled for this account. Please contact customer service.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // Unlike a successful deletion, a refusal leaves the screen open.
        assertFalse(activity.isFinishing());
        assertTrue(server.hasAccount("token-5"));
    }

    @Test
    public void leavingBeforeTheDisabledAnswerShowsNoDialog() {
        LogOffActivity activity = confirmDisabledLogOff();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        activity.finish();
        // The wait needs both the second request, the log-off call after the note query, and at
        // least 1.5 seconds. A late dialog would therefore have had time to appear before the
        // check.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> server.requests.size() == 2 && System.currentTimeMillis() > end);
        // Still the confirm dialog, so no refusal dialog appeared after the screen was closed.
        assertEquals(confirm, ShadowAlertDialog.getLatestDialog());
    }
}
