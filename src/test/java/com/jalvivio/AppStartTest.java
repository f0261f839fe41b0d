package com.jalvivio;

import android.widget.LinearLayout;

import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The app's start as its users see it: the Application class registers the install, the bulk
 * loads and the homepage shows its widgets. Run alone, it is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        HomepageActivity_ activity = Robolectric.buildActivity(HomepageActivity_.class).setup().get();
        LinearLayout widgets = (LinearLayout) activity.findViewById(R.id.widget_list);

        boolean loaded = Host.runUntil(() -> widgets.getChildCount() > 1, 60000);

        System.out.println("app id: " + new Configuration_(RuntimeEnvironment.getApplication()).id().get());
        System.out.println("home screen:\n" + Host.texts(widgets));
        System.out.println("cart badge: " + Host.texts(activity.findViewById(R.id.cart_widget)).trim());
        assertTrue("the homepage did not load its widgets", loaded);
    }
}
