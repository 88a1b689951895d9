/*
 * Drives the launcher MainActivity under Robolectric as a phone would start it. Each test launches
 * the activity, moves the paused main looper's clock forward with after() to pass the splash and
 * welcome-ad steps, and then checks which fragment holds the main container. Ad tests first write
 * a one-item ad list to a temp JSON file, point AdvConfigManager at it through a system property
 * and force a reload. tearDown clears that property, reloads again and rewrites the resource
 * installer's state, so no test inherits another's ads or install state. setUp waits for a
 * finished resource install before any launch.
 */
package us.renbenix.april;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import agreement.AgreementStore;
import analytics.AnalyticsManager;
import pgsdk.install.InstallFlags;
import pgsdk.install.ResourceInstaller;
import pullstate.PullTimeStore;
import us.renbenix.advconfigdata.AdvConfigManager;
import us.renbenix.advconfigdata.Utils.SPUtils;
import us.renbenix.april.view.HomeFragment;
import us.renbenix.april.view.PrivacyFragment;
import us.renbenix.april.view.WelcomAdFragment;
import us.renbenix.april.view.WelcomeJsFragment;
import us.renbenix.april.view.webview.WebViewActivity;
import us.renbenix.april_collage.R;
import us.renbenix.resource.ResourceTestSupport;

/**
 * The launcher activity as a phone starts it: splash, welcome ad, home, agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    /**
     * Guid stamped on the single ad item that adItem writes; the ad tests show the welcome-ad step
     * finding the item under it.
     */
    private static final String SLOT = "38fc6dfdb6aa48639ec39fb7cd1cd8a2";
    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // waitFor polls until InstallFlags reports every resource installed, so each test launches
        // against a complete install.
        ResourceTestSupport.waitFor(() -> InstallFlags.isAllInstalled(app));
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared before forceUpdate so that the reload no longer reads the temp
        // file, and one test's ad cannot appear in the next.
        System.clearProperty(AdvConfigManager.ITEMS_PROPERTY);
        AdvConfigManager.getInstance().forceUpdate(true);
        // The installer's state is a private AtomicInteger reached through reflection; writing 3
        // into the shared singleton keeps its state from carrying over between tests.
        Field state = ResourceInstaller.class.getDeclaredField("state");
        state.setAccessible(true);
        ((AtomicInteger) state.get(ResourceInstaller.getInstance())).set(3);
    }

    private MainActivity launch() {
        // MAIN plus LAUNCHER is the intent the home screen sends; setup() runs create, start and
        // resume, but delayed steps wait in the paused looper until after() runs them.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        // The splash, welcome-ad and home steps each take this container in turn, so its current
        // fragment shows how far the start has got.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void after(long seconds) {
        // Runs every main-looper task due within the given time; calls add up, so after(2)
        // followed by after(1) reaches 3 s from launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void adItem(String json) throws Exception {
        File file = File.createTempFile("ads", ".json");
        // The caller's text must be bare object members: "\"duration\":2" becomes
        // [{"guid":"<SLOT>","duration":2}].
        Files.writeString(file.toPath(), "[{\"guid\":\"" + SLOT + "\"," + json + "}]");
        System.setProperty(AdvConfigManager.ITEMS_PROPERTY, file.getPath());
        // forceUpdate makes the manager reread the file now, before the next launch looks for an
        // ad.
        AdvConfigManager.getInstance().forceUpdate(true);
    }

    @Test
    public void startsThroughTheSplashToHome() {
        MainActivity activity = launch();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_bright).getVisibility());
        after(2);
        // The splash's light rises from 1.5 s; at 3 s the welcome-ad step finds no ad item.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_bright).getVisibility());
        assertFalse(shown(activity) instanceof HomeFragment);
        // One more second reaches 3 s, so home replaces the splash with no ad screen in between.
        after(1);
        assertTrue(shown(activity) instanceof HomeFragment);
        // Under the default locale no agreement dialog appears; the zh-rCN test below shows that
        // it does under Chinese.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog"));

        // The recommended categories' pager (one hot group built in) advances every 5 s and wraps.
        ViewPager pager = activity.findViewById(R.id.home_pager);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.home_tab)).getTabCount());
        // Five seconds after home appears, page 0 moves to 1.
        after(5);
        assertEquals(1, pager.getCurrentItem());
        // Jumping to the last page and waiting another 5 s checks the wrap: the page after the
        // last is 0, not an index past the end.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        after(5);
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.home_help).performClick();
        // idle() runs the pending fragment transaction, so the "Course" fragment can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Course"));

        // The resource tree is pulled at start, at most once an hour.
        long first = PullTimeStore.getLastPullTime(app);
        assertTrue(first > 0);
        // A second launch within the hour leaves the stored pull time unchanged.
        launch();
        assertEquals(first, PullTimeStore.getLastPullTime(app));
        // Backdating by one hour plus 1 ms puts the last pull just past the limit, so the next
        // launch pulls again and stores a time no earlier than first.
        PullTimeStore.setLastPullTime(app, first - 60 * 60 * 1000L - 1);
        launch();
        assertTrue(PullTimeStore.getLastPullTime(app) >= first);
    }

    @Test
    public void imageAdShowsItsCountdownSkipAndTapGoOn() throws Exception {
        adItem("\"imageUrl\":\"file:///none.png\",\"duration\":3,"
                + "\"interactionUri\":\"https://ads.example/page\",\"forceInnerBrowser\":true");
        MainActivity activity = launch();
        after(3);
        assertTrue(shown(activity) instanceof WelcomAdFragment);
        TextView skip = activity.findViewById(R.id.skip);
        // The label joins the seconds left, still the full duration of 3 right after the ad
        // appears, with the skip text.
        assertEquals("3 " + app.getString(R.string.guide_skip), skip.getText().toString());
        // Skip goes to home at once, without waiting out the countdown.
        skip.performClick();
        assertTrue(shown(activity) instanceof HomeFragment);

        // Next start: a tap on the ad opens its page in the app and goes on.
        activity = launch();
        after(3);
        // With forceInnerBrowser set, the tap starts WebViewActivity with the link in the "url"
        // extra, and home follows.
        activity.findViewById(R.id.adImage).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads.example/page", page.getStringExtra("url"));
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void tapOnAnAdLinkThatNoAppOpensGoesOn() throws Exception {
        adItem("\"imageUrl\":\"file:///none.png\",\"duration\":3,\"interactionUri\":\"nohandler://page\"");
        // With activity checking on, starting an intent that no activity resolves throws as on a
        // device, so the tap on a nohandler link takes that path; the test asserts that home still
        // follows.
        shadowOf(app).checkActivities(true);
        MainActivity activity = launch();
        after(3);
        activity.findViewById(R.id.adImage).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void htmlAdCountsDownThroughAPauseToHome() throws Exception {
        adItem("\"htmlSource\":\"<p>ad</p>\",\"duration\":2");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        after(3);
        assertTrue(shown(controller.get()) instanceof WelcomeJsFragment);
        // Pausing and resuming during the 2 s countdown checks that the countdown outlives the
        // lifecycle and still ends on home.
        controller.pause().resume();
        // The countdown ticks on a timer thread, once a second.
        ResourceTestSupport.waitFor(() -> shown(controller.get()) instanceof HomeFragment);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void zhAgreementRefusedThenAcceptedThenAbout() {
        // No ad-data update is stamped before the agreement is accepted; the check after
        // acceptance shows the stamp being set.
        assertEquals(0, SPUtils.getLong(app, "adv_data_last_update_time", 0));
        MainActivity activity = launch();
        after(3);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        TextView content = dialog.getView().findViewById(R.id.text_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The agreement text carries two links; the second opens the privacy page in the
        // welcome_privacy area over the dialog.
        assertEquals(2, links.length);
        links[1].onClick(content);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_privacy).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.welcome_privacy) instanceof PrivacyFragment);
        // Back closes the privacy page, and the agreement dialog is still there to be looked up
        // again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        // Refusing opens a second dialog and leaves the agreement unaccepted; closing that dialog
        // brings the agreement dialog back.
        dialog.getView().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment refused = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("refused_agreement_dialog");
        assertFalse(AgreementStore.isAgreementAccepted(app));
        refused.getView().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        // Accepting stores the choice, turns analytics on and starts the ad-data update, whose
        // stamp is now above 0.
        dialog.getView().findViewById(R.id.btn_yes).performClick();
        assertTrue(AgreementStore.isAgreementAccepted(app));
        assertTrue(AnalyticsManager.enabled);
        assertTrue(SPUtils.getLong(app, "adv_data_last_update_time", 0) > 0);

        // About, shown on this path, opens a row's page.
        activity.findViewById(R.id.tv_about).performClick();
        // Robolectric only records started intents, so the About screen is built from the recorded
        // intent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.app_name) + " v1.0",
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.option_item_about_license).getVisibility());
        // The privacy row starts SettingWebviewActivity, which is built from the recorded intent
        // the same way.
        about.findViewById(R.id.option_item_about_privacy).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        SettingWebviewActivity page = Robolectric.buildActivity(SettingWebviewActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.about_privacy),
                ((TextView) page.findViewById(android.support.v4.R.id.title)).getText().toString());
        WebView webView = page.findViewById(R.id.webview);
        // Under zh-rCN the web view loads the Chinese privacy page.
        assertEquals("https://www.vendor.example/april_privacy_zh.html", shadowOf(webView).getLastLoadedUrl());
    }
}
