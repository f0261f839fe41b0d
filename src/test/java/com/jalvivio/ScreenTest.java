package com.jalvivio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Shared set-up of the start, homepage and account tests: the stand-in running, the install done,
 * the homepage opened as the launcher opens it, and the screens clicked through their own views.
 */
public abstract class ScreenTest {

    Configuration_ configuration;
    HomepageActivity_ home;
    LinearLayout widgets;
    DrawerLayout drawers;
    View userMenu;
    View searchMenu;

    @Before
    public void startApp() throws Exception {
        Host.start();
        Host.installed();
        configuration = new Configuration_(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the homepage; the bulk is not waited for. */
    HomepageActivity_ openHome() {
        home = open(HomepageActivity_.class, new Intent(RuntimeEnvironment.getApplication(), HomepageActivity_.class));
        widgets = (LinearLayout) home.findViewById(R.id.widget_list);
        drawers = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // the search widget in the list shares the button's id
        ViewGroup top = (ViewGroup) home.findViewById(R.id.container);
        userMenu = top.findViewById(R.id.cart_billing);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i).getId() == R.id.search) {
                searchMenu = top.getChildAt(i);
            }
        }
        return home;
    }

    /** Opens the homepage and waits until its widgets are built and its menus unlocked. */
    HomepageActivity_ openLoadedHome() throws Exception {
        openHome();
        assertTrue("the homepage did not load", Host.runUntil(this::homeLoaded, 60000));
        return home;
    }

    boolean homeLoaded() {
        return widgets.getChildCount() > 1 && searchMenu.isEnabled();
    }

    /** Lets the homepage's drawers slide until the condition holds: they move as frames are drawn. */
    boolean slide(java.util.function.BooleanSupplier until) throws Exception {
        return Host.runUntil(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawers.computeScroll();
            return until.getAsBoolean();
        }, 5000);
    }

    /** The visible text view under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest view or list around it that takes taps gets it. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on the screen", view);
        while (!view.hasOnClickListeners()) {
            assertTrue("\"" + text + "\" takes no taps", view.getParent() instanceof View);
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The next activity started, skipping any of other types. */
    static Intent started(Class<?> type) throws Exception {
        Host.run(100);
        Intent intent;
        while ((intent = Host.nextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
