/*
 * Robolectric tests of the app's start, its homepage, the update prompt, the drawers and the
 * guide, built on the ScreenTest set-up. Most tests open HomepageActivity_ through openHome or
 * openLoadedHome and then drive it through its own views, dialogs and drawers. Host stops the
 * backend, starts it again, or points it at a rewritten shop file made by shopWithUpdate. Results
 * are read back from the stored Configuration_ values, the widget list, toasts and the activities
 * the screens start. Waits go through Host.run and Host.runUntil with time limits, and each
 * runUntil result is asserted, so a condition that never holds fails the test.
 */
package com.jalvivio;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HelpActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.service.ApplicationService_;
import com.jalvivio.storage.model.Translation;
import com.jalvivio.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import org.robolectric.shadow.api.Shadow;

/** The start, the homepage and its drawers, and the guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ScreenTest {

    @Test
    public void startLoadsTheBulkIntoTheWidgetList() throws Exception {
        // The app id is already stored before the homepage opens, and it carries the "app-"
        // prefix.
        assertTrue(configuration.id().get().startsWith("app-"));
        openLoadedHome();
        // Host.texts gives the list's texts as one string, which also serves as the assertion
        // message, so a failure shows what was built.
        String texts = Host.texts(widgets);
        assertTrue(texts, texts.contains("Clothing") && texts.contains("Sale") && texts.contains("Bestsellers")
                && texts.contains("Cotton T-shirt"));
        // Once the load is done, neither the progress bar nor the refresh button shows; refresh
        // appears only after a failed load, as the next test checks.
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void aFailedBulkShowsRefreshAndItsErrorAndRefreshLoadsIt() throws Exception {
        // The backend is stopped before the homepage opens, so its bulk load fails from the first
        // attempt.
        Host.stopBackend();
        openHome();
        View refresh = home.findViewById(R.id.refresh);
        // The refresh button becoming visible is the sign that the failure was handled, and it is
        // waited for for up to 30 seconds.
        assertTrue(Host.runUntil(() -> refresh.getVisibility() == View.VISIBLE, 30000));
        // The toast must show the API text for general_error_api, the same lookup that getApiText
        // gives the screen.
        assertEquals(home.getApiText(R.string.general_error_api), ShadowToast.getTextOfLatestToast());
        assertEquals(0, widgets.getChildCount());
        // Lets pending work from the failed attempt finish before the backend comes back, so the
        // reload below is caused only by the click.
        Host.run(3000);

        Host.start();
        refresh.performClick();
        assertTrue(Host.runUntil(this::homeLoaded, 60000));
        // A successful reload hides refresh again.
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void anotherStoredVersionUpgradesAndTheSameSendsNothing() throws Exception {
        // The id is kept so that an upgrade can be told apart from a fresh install below.
        String id = configuration.id().get();
        // 1.7.15 matches the latest_version that shopWithUpdate looks for in the shop data.
        assertEquals("1.7.15", configuration.version().get());

        // Storing an older version makes the next service start see a version change.
        configuration.edit().version().put("1.6.0").apply();
        ApplicationService_.intent(RuntimeEnvironment.getApplication()).start();
        // The service writes the current version back when it is done, so the value is polled for
        // rather than read at once.
        assertTrue(Host.runUntil(() -> "1.7.15".equals(configuration.version().get()), 30000));
        assertEquals("an upgrade keeps the app id, an install would get a new one", id, configuration.id().get());

        // With the version already current and the id removed, the id must stay absent after the
        // start, and the service must have stopped itself.
        configuration.id().remove();
        ApplicationService_.intent(RuntimeEnvironment.getApplication()).start();
        Host.run(3000);
        assertFalse(configuration.id().exists());
        assertFalse("the start that sent nothing did not stop", Host.running(ApplicationService_.class));
    }

    @Test
    public void aMinorUpdateShowsADialogThatCloses() throws Exception {
        // Host.backend is pointed at a copy of the shop data that announces 1.8.0 as a minor
        // update.
        Host.backend(shopWithUpdate("minor"));
        Host.run(3000); // the start's loads from the shop before the update are over
        openLoadedHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A minor update can be dismissed, so its dialog is cancelable.
        assertTrue(((ShadowDialog) Shadow.extract(dialog)).isCancelable());
        assertNotNull(find(dialog.getWindow().getDecorView(), "A new version is out"));
        // The positive button opens the store listing; the started intent's data is the market URI
        // for the app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(200);
        assertEquals("market://details?id=com.jalvivio.aqt", String.valueOf(Host.nextStartedActivity().getData()));
        // A second homepage load shows the prompt again, so dismissing it is not remembered.
        openLoadedHome();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the dialog shows on each load", dialog.isShowing());
        // The negative button only closes the dialog, and the homepage stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(200);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aMajorUpdateCannotBeDismissedAndQuitEndsTheScreen() throws Exception {
        Host.backend(shopWithUpdate("major"));
        Host.run(3000); // the start's loads from the shop before the update are over
        // openHome is used here instead of openLoadedHome: with a major update the widgets are
        // never built, so homeLoaded would never hold, and the test waits for the dialog instead.
        openHome();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 60000));
        // An extra second gives any widget building that might follow the dialog time to happen,
        // so the empty-list check below has force.
        Host.run(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A major update's dialog cannot be cancelled, and the list stays empty and the start
        // drawer locked behind it.
        assertFalse(((ShadowDialog) Shadow.extract(dialog)).isCancelable());
        assertEquals(0, widgets.getChildCount());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(GravityCompat.START));

        // The negative button on this dialog finishes the homepage.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(200);
        assertTrue(home.isFinishing());
    }

    /**
     * Reads the default shop data as UTF-8, raises latest_version from 1.7.15 to 1.8.0, sets
     * update_type to the given type, writes the result under target and returns that path; for
     * "minor" it writes target/shop-minor-update.json with "update_type": "minor". Each replace
     * needs the file's exact spacing; if a pattern is not found, that part of the text stays as it
     * was.
     */
    private static String shopWithUpdate(String type) throws Exception {
        String shop = new String(Files.readAllBytes(Paths.get(Host.DEFAULT_DATA)), StandardCharsets.UTF_8)
                .replace("\"latest_version\": \"1.7.15\"", "\"latest_version\": \"1.8.0\"")
                .replace("\"update_type\": null", "\"update_type\": \"" + type + "\"");
        String path = "target/shop-" + type + "-update.json";
        Files.write(Paths.get(path), shop.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    @Test
    public void textsComeFromTheBackendsLocalesAndMissingKeysFallBack() throws Exception {
        // Every stored Translation is deleted inside one Realm transaction, so the texts checked
        // below cannot come from an earlier store.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(Translation.class).findAll().clear();
        realm.commitTransaction();

        openLoadedHome();
        // The user menu opens the start drawer; slide steps the drawer animation frame by frame
        // until the drawer is open.
        userMenu.performClick();
        assertTrue(slide(() -> drawers.isDrawerOpen(GravityCompat.START)));
        View drawer = home.findViewById(R.id.user_drawer);
        assertNotNull("the backend's text", find(drawer, "Have an account?"));
        // A key the backend lacks falls back to the text bundled with the app.
        assertNotNull("bundled, the backend has no menu_items_notifications", find(drawer, "Notifications"));
        assertEquals("App ID", home.getApiText("about_app_id"));
        assertEquals("", home.getApiText("no_such_key"));
    }

    @Test
    public void drawersStayLockedUntilTheBulkLoadsThenOpen() throws Exception {
        // Right after openHome, before the bulk arrives, both drawers are locked closed and both
        // menu buttons are disabled.
        openHome();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(GravityCompat.START));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(GravityCompat.END));
        assertFalse(userMenu.isEnabled());
        assertFalse(searchMenu.isEnabled());

        assertTrue(Host.runUntil(this::homeLoaded, 60000));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(GravityCompat.START));
        userMenu.performClick();
        assertTrue(slide(() -> drawers.isDrawerOpen(GravityCompat.START)));
        // Back with a drawer open closes the drawer instead of leaving the screen, which the
        // isFinishing check at the end confirms.
        home.onBackPressed();
        assertTrue(slide(() -> !drawers.isDrawerVisible(GravityCompat.START)));
        // The search button opens the end drawer.
        searchMenu.performClick();
        assertTrue(slide(() -> drawers.isDrawerOpen(GravityCompat.END)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void eachWidgetOpensTheScreenItLeadsTo() throws Exception {
        openLoadedHome();
        // Takes out the guide start from the first load, so the started calls below see only the
        // screens the widgets open.
        started(HelpActivity_.class);

        // click walks up from the text to the nearest view or list that takes taps, as a finger
        // would.
        click(widgets, "Clothing");
        Intent category = started(ProductActivity_.class);
        assertEquals("Clothing", category.getStringExtra("title"));
        // A category widget passes its title and its category id as extras.
        assertEquals("1", category.getStringExtra("categoryId"));

        click(widgets, "Sale");
        Intent label = started(ProductActivity_.class);
        assertEquals("Sale", label.getStringExtra("title"));
        // A label widget passes a SearchRequest filter whose first label is the widget's text.
        assertEquals("Sale", ((SearchRequest.Entity.Filter) label.getParcelableExtra("filter")).getLabels().get(0));

        click(widgets, "Bestsellers");
        assertEquals("Bestsellers", started(ProductActivity_.class).getStringExtra("title"));

        click(widgets, "Cotton T-shirt");
        // A product widget opens the detail screen with the product id.
        assertEquals("101", started(DetailActivity_.class).getStringExtra("product"));

        HackyViewPager banner = (HackyViewPager) widgets.findViewById(R.id.image_pager);
        long now = SystemClock.uptimeMillis();
        // The banner gets a raw down and up at (10, 10), 50 ms apart, and then the main looper is
        // idled for 500 ms so the pager's tap handling can run.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent bannerTarget = started(ProductActivity_.class);
        assertNotNull("the banner opened nothing", bannerTarget);
        assertEquals("Jackets", bannerTarget.getStringExtra("title"));
    }

    @Test
    public void theGuideShowsOnceAndStepsWithNextSkipAndBack() throws Exception {
        // The guide is started only after the first homepage build.
        openLoadedHome();
        Intent guide = started(HelpActivity_.class);
        assertNotNull("the guide did not start after the first build", guide);
        HelpActivity_ help = open(HelpActivity_.class, guide);
        assertTrue(configuration.help().get());
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) help.findViewById(R.id.pages);

        // next moves one page at a time, from 0 to 1 and then to 3 after two more clicks; back
        // steps from 3 to 2 without finishing, and skip finishes at once.
        assertEquals(0, pages.getCurrentItem());
        page(pages).findViewById(R.id.next).performClick();
        assertEquals(1, pages.getCurrentItem());
        page(pages).findViewById(R.id.next).performClick();
        page(pages).findViewById(R.id.next).performClick();
        assertEquals(3, pages.getCurrentItem());
        help.onBackPressed();
        assertEquals(2, pages.getCurrentItem());
        assertFalse(help.isFinishing());
        page(pages).findViewById(R.id.skip).performClick();
        assertTrue(help.isFinishing());

        while (Host.nextStartedActivity() != null) {
            // what the first build started is not the later build's doing
        }
        openLoadedHome();
        // Gives the second build time to start the guide before asserting that it did not.
        Host.run(1500);
        assertNull("the guide showed twice", started(HelpActivity_.class));
    }

    /**
     * Host.run lets the pager settle after a click; the adapter then gives the fragment at the
     * current item, whose view holds that page's next and skip buttons.
     */
    private static View page(android.support.v4.view.ViewPager pages) throws Exception {
        Host.run(100);
        return ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
    }
}
