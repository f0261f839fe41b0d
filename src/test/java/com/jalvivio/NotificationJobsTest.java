/*
 * Robolectric tests of how the app opens notifications: PushNotificationActivity_ opened with a
 * notification id, and the NotificationActivity_ list. setUp starts the backend, installs the app
 * and waits until the bulk is loaded and logged for this app id, so each test begins with a
 * running app. open launches the push screen for one id, waits for the screen it starts and then
 * destroys it; tap sends a raw touch to a list row. Results are read from started intents, toasts,
 * and backend log entries filtered by request name and app id.
 */
package com.jalvivio;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.activity.PushNotificationActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.storage.Bulk_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Opening a push notification and the notifications list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private Application app;
    private String appId;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.installed();
        // The app id is read after the install so that backend log entries can be matched to this
        // app.
        appId = new Configuration_(app).id().get();
        // the app is running: its start has loaded the bulk
        assertTrue(Host.runUntil(() -> Bulk_.getInstance_(app).hasResponse()
                && !Host.backendLog("aqt/bulk [" + appId + "]").isEmpty(), 30000));
    }

    @Test
    public void pushNotificationOpensItsTargetByTypeAndIsMarkedOpened() throws Exception {
        // Each id leads to a target by its type: n1 to a category, n2 to a product with a variant,
        // n3 to a web page, n5 to the homepage and n6 to the list.
        Intent category = open("n1");
        assertEquals(ProductActivity_.class.getName(), category.getComponent().getClassName());
        assertEquals("Jackets", category.getStringExtra("title"));
        Intent product = open("n2");
        assertEquals(DetailActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("301", product.getStringExtra("product"));
        assertEquals("3012", product.getStringExtra("variant"));
        Intent page = open("n3");
        assertEquals(PageActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/page/3", page.getStringExtra("url"));
        assertEquals(HomepageActivity_.class.getName(), open("n5").getComponent().getClassName());
        assertEquals(NotificationActivity_.class.getName(), open("n6").getComponent().getClassName());

        // Each of the five opens marks its notification; the test waits for at least five ok
        // marks, because the marks arrive after the opens.
        assertTrue("the opened notifications were not marked", Host.runUntil(
                () -> Host.backendLog("notification/mark [" + appId + "] -> ok").size() >= 5, 10000));

        // An unknown id falls back to the notifications list and shows an error toast.
        Intent failed = open("n404");
        assertEquals(NotificationActivity_.class.getName(), failed.getComponent().getClassName());
        assertEquals("The notification does not exist.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListOpensActiveItemsAndMarksThem() throws Exception {
        // setup takes the activity through create, start and resume, which starts the list
        // loading.
        NotificationActivity_ activity = Robolectric.buildActivity(NotificationActivity_.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.notification_list);
        assertTrue("the list did not load", Host.runUntil(() -> list.getAdapter().getCount() == 6, 20000));
        // Idling the main looper lets the rows be laid out before their texts are read.
        ShadowLooper.idleMainLooper();
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("Jackets are in") && shown.contains("Give a gift card this season."));
        // The number of list requests so far, kept to show later that marking an item reloads the
        // list.
        int lists = Host.backendLog("notification/list [" + appId + "]").size();

        // Position 1 and id 1 select the second row, an active item that opens a product.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent product = Host.nextStartedActivity();
        assertEquals(DetailActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("301", product.getStringExtra("product"));
        // Opening an active item marks it exactly once and reloads the list, which shows as a
        // larger list-request count.
        assertTrue("the opened item was not marked and the list not reloaded", Host.runUntil(
                () -> Host.backendLog("notification/mark [" + appId + "] -> ok").size() == 1
                        && Host.backendLog("notification/list [" + appId + "]").size() > lists, 10000));

        // an inactive item has no action
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertNull(Host.nextStartedActivity());

        // a tap on the arrow of the first row reaches the row
        tap(list, list.getChildAt(0).findViewById(R.id.show));
        // The arrow in row 0 passes the tap on to its row, which opens the row's category.
        Intent category = Host.nextStartedActivity();
        assertNotNull("a tap on the arrow did not open the item", category);
        assertEquals(ProductActivity_.class.getName(), category.getComponent().getClassName());
    }

    /** Starts the screen a push notification's tap opens and returns the screen it leads to. */
    private Intent open(String id) throws Exception {
        while (Host.nextStartedActivity() != null) {
            // earlier starts are not this one's
        }
        // The push screen gets the id and a trackId of the form t-<id>, for example t-n1.
        ActivityController<PushNotificationActivity_> screen = Robolectric.buildActivity(PushNotificationActivity_.class,
                PushNotificationActivity_.intent(app).get().putExtra("id", id).putExtra("trackId", "t-" + id)).setup();
        Intent[] started = new Intent[1];
        // The one-element array carries the started intent out of the lambda, which can only
        // capture effectively final locals.
        assertTrue("nothing opened for " + id, Host.runUntil(() -> (started[0] = Host.nextStartedActivity()) != null, 20000));
        // The push screen finishes itself once it has started its target.
        assertTrue(screen.get().isFinishing());
        // Taking the activity through to destroy keeps it from lingering into the next open.
        screen.pause().stop().destroy();
        return started[0];
    }

    /** A finger's tap on the given view, delivered to the list as Android would. */
    private static void tap(ListView list, View target) {
        // Finds the target's centre in the list's coordinates: both window positions are read, the
        // list's is subtracted, and half the target's size is added. For a 20 by 20 target at
        // window (40, 300) in a list at (0, 100), the touch lands at (50, 210).
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; the main looper is then idled
        // for one second so the list's posted click can run.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idleFor(1, TimeUnit.SECONDS);
    }
}
