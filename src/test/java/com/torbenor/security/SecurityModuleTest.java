/*
 * Robolectric tests drive the security module's screens, then check what each one starts, shows or
 * sends. Each test builds an activity, clicks spans, rows or buttons, and reads the shadow's next
 * started intent, latest dialog, toast or broadcasts. Module-wide settings live in
 * MDLSecurity.Companion, which is why resetModule reinitialises it before every test. The shared
 * helpers let work posted to the main looper run, give a RecyclerView a real size so its rows
 * exist, and open the security centre with a chosen app id.
 */
package com.torbenor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbenor.security.activity.PermissionActivity;
import com.torbenor.security.activity.SecurityActivity;
import com.torbenor.security.activity.ShareInformationActivity;
import com.torbenor.security.activity.WebviewActivity;
import com.torbenor.security.base.MDLSecurity;
import com.torbenor.security.dialog.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityModuleTest {

    @Before
    public void resetModule() {
        // Runs before every test with one fixed set of arguments. Tests below change the same
        // Companion through setLanguage or by opening the centre with an app id, and this keeps
        // those changes from carrying into the next test.
        MDLSecurity.Companion.setAppInit(-1, true, 1, false, "");
    }

    static void idle() {
        // Robolectric holds messages posted to the main looper until it is idled. Handler
        // callbacks and posted WebView loads are therefore only visible after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No real window lays out these views, so a RecyclerView would create no view holders. A fixed
     * exact 1080x4000 measure and layout gives it room to bind the rows the tests read, so
     * findViewHolderForAdapterPosition does not return null for them.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Starts the centre the way a host app does, with appId, an empty token and the torbenorApp
     * flag. setup() runs create, start and resume. The app id decides the shared-information row:
     * 19 opens a list, while 7 only shows a toast.
     */
    static SecurityActivity openSecurityCentre(int appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class)
                .putExtra("appId", appId).putExtra("token", "").putExtra("torbenorApp", true);
        return Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
    }

    @Test
    public void privacyDialogLinksOpenPagesAndButtonsAnswerTheHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> messages = new ArrayList<>();
        // Records each msg.what in arrival order. The dialog's messages pass through the main
        // looper, so the list stays empty until idle() runs.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        new PrivacyDialog().alertService(activity, handler, "");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.splash_dialog_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The loop below pairs links[i] with titles[i] and urls[i], so it relies on the three
        // spans coming back in the order they appear in the text.
        assertEquals(3, links.length);
        String[] titles = {"User Service Agreement", "Privacy Policy", "Child Data Protection Policy"};
        String[] urls = {MDLSecurity.Companion.getServicePath(), MDLSecurity.Companion.getPrivacyPath(),
                MDLSecurity.Companion.getChildrenPrivacyPath()};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // A span click starts its page at once. Each getNextStartedActivity call removes one
            // intent from the queue, so every loop pass sees only its own link's intent.
            links[i].onClick(message);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertEquals(urls[i], page.getStringExtra("url"));
        }

        // Negative is clicked before positive and the expected list is [0, 1]. The negative button
        // therefore sends what 0 and the positive button sends what 1.
        dialog.findViewById(R.id.splash_dialog_negative_button).performClick();
        dialog.findViewById(R.id.splash_dialog_positive_button).performClick();
        idle();
        assertEquals(List.of(0, 1), messages);
    }

    @Test
    public void privacyDialogInChineseMarksTheChineseLinks() {
        // Language 2 changes the link texts. Only the second and third spans are checked here.
        MDLSecurity.Companion.setLanguage(2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyDialog().alertService(activity, new Handler(Looper.getMainLooper()), "");
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.splash_dialog_message)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        assertEquals("《儿童隐私政策》", text.subSequence(text.getSpanStart(links[2]), text.getSpanEnd(links[2])).toString());
    }

    @Test
    public void webPageLoadsItsUrlAndInjectsTheSubUrl() {
        // The subUrl holds a single quote, which lets the test check how it is escaped when placed
        // inside a script string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "Privacy Policy").putExtra("url", "https://pages.test/Privacy_Policy.html")
                .putExtra("subUrl", "https://pages.test/sub'page.html");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://pages.test/Privacy_Policy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.appbarCenterTitle)).getText().toString());

        // No real page loads under Robolectric, so the finished callback is invoked directly. The
        // injection is loaded through the looper, hence idle() before reading. The quote in
        // sub'page is expected to be escaped as sub\'page inside addInnerUrl('...').
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://pages.test/Privacy_Policy.html");
        idle();
        assertEquals("javascript:addInnerUrl('https://pages.test/sub\\'page.html')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webPageWithoutSubUrlInjectsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "Service").putExtra("url", "https://pages.test/Service_Agreement.html");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://pages.test/Service_Agreement.html");
        idle();
        // With no subUrl extra, the last loaded URL is still the page itself, which shows that no
        // javascript: URL followed it.
        assertEquals("https://pages.test/Service_Agreement.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void securityCentreRowsOpenTheirScreensAndClosingNotifiesTheHost() {
        SecurityActivity activity = openSecurityCentre(19);
        // The appId extra from the launch intent becomes the module-wide app id.
        assertEquals(19, MDLSecurity.Companion.getAppId());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.deleteAccount).getVisibility());
        RecyclerView rows = laidOut(activity, R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());

        String[] expected = {WebviewActivity.class.getName(), WebviewActivity.class.getName(),
                WebviewActivity.class.getName(), PermissionActivity.class.getName(), ShareInformationActivity.class.getName()};
        // Rows run in a fixed order: three web pages, then permissions, then shared information.
        // Only the third row's url is checked, against the children's privacy path.
        for (int i = 0; i < 5; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i], next.getComponent().getClassName());
            if (i == 2) {
                assertEquals(MDLSecurity.Companion.getChildrenPrivacyPath(), next.getStringExtra("url"));
            }
        }

        activity.findViewById(R.id.appbarLeftImage).performClick();
        // get(0) takes the first broadcast sent in this test. That works because nothing else in
        // this test sends one before the back arrow is clicked.
        Intent closed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.torbenor.security.logoff", closed.getAction());
        assertEquals("closeModule", closed.getStringExtra("message"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionListShowsGrantedPermissionsAndOpensSettings() {
        // Only fine location is granted, so the permission list is expected to hold exactly one
        // row, labelled "Location".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        RecyclerView rows = laidOut(activity, R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView name = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_name);
        assertEquals("Location", name.getText().toString());

        activity.findViewById(R.id.skipPermission).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own detail page, using a package: URI built from
        // the package name.
        assertEquals("package:com.torbenor.sppiano", settings.getData().toString());
    }

    @Test
    public void sharedInformationListsTheEntriesOfTheAppId() {
        SecurityActivity centre = openSecurityCentre(19);
        laidOut(centre, R.id.recyclerView).findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        // Builds the shared-information screen from the intent the centre's fifth row produced, so
        // it gets exactly the extras the centre passes, app id 19 included.
        ShareInformationActivity activity = Robolectric.buildActivity(ShareInformationActivity.class, intent).setup().get();
        RecyclerView rows = laidOut(activity, R.id.shareRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("友盟统计SDK", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("微信开放平台SDK", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void sharedInformationWithoutAListOnlyToasts() {
        // App id 7 has no shared-information list. Clicking the fifth row starts nothing and shows
        // a toast instead.
        SecurityActivity centre = openSecurityCentre(7);
        laidOut(centre, R.id.recyclerView).findViewHolderForAdapterPosition(4).itemView.performClick();
        assertNull(shadowOf(centre).getNextStartedActivity());
        assertEquals("请添加对应的appId", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyLanguageTwoShowsChineseText() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // After language 2 is forced on the context, resources resolve to their Chinese values, so
        // R.string.warning comes back in Chinese.
        com.torbenor.security.base.Constant.Companion.setOnlyLanguage(context, 2);
        assertEquals("警告", context.getString(R.string.warning));
    }
}
