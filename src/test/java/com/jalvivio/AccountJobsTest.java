package com.jalvivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalvivio.activity.AboutActivity_;
import com.jalvivio.activity.HelpActivity_;
import com.jalvivio.activity.LoginActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.User_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The user drawer's settings, sign-in and sign-out, and the static screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenTest {

    private View openUserDrawer() throws Exception {
        openLoadedHome();
        userMenu.performClick();
        assertTrue(slide(() -> drawers.isDrawerOpen(GravityCompat.START)));
        return home.findViewById(R.id.user_drawer);
    }

    /** Signs in from the drawer as jana and hands the result back to the homepage. */
    private LoginActivity_ signIn(View drawer, String password) throws Exception {
        drawer.findViewById(R.id.sign_in).performClick();
        ShadowActivity.IntentForResult request = ((ShadowActivity) Shadow.extract(home)).getNextStartedActivityForResult();
        assertEquals(LoginActivity_.class.getName(), request.intent.getComponent().getClassName());
        LoginActivity_ login = open(LoginActivity_.class, request.intent);
        ((EditText) login.findViewById(R.id.username)).setText("jana@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    private static int result(Activity activity) {
        return ((ShadowActivity) Shadow.extract(activity)).getResultCode();
    }

    @Test
    public void theVatSettingIsSavedAndPricesReload() throws Exception {
        View drawer = openUserDrawer();
        CompoundButton price = (CompoundButton) drawer.findViewById(R.id.price_switch);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertTrue(price.isChecked());
        assertNotNull(find(widgets, "19.90 €"));

        price.performClick();
        assertFalse(configuration.price().get());
        assertTrue("prices did not reload without VAT", Host.runUntil(() -> find(widgets, "16.45 €") != null, 30000));
        assertFalse(price.isChecked());
    }

    @Test
    public void loginChecksItsFieldsShowsTheBackendsErrorAndStoresTheUser() throws Exception {
        View drawer = openUserDrawer();
        LoginActivity_ login = signIn(drawer, "");
        assertEquals(login.getString(R.string.order_billing_validation_empty),
                String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
        assertEquals(null, ((EditText) login.findViewById(R.id.username)).getError());

        login.findViewById(R.id.sign_in).performClick();
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.sign_in).performClick();
        assertTrue(Host.runUntil(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.sign_in).performClick();
        assertTrue(Host.runUntil(login::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, result(login));
        assertEquals(7, new User_(RuntimeEnvironment.getApplication()).id().get().intValue());

        ((ShadowActivity) Shadow.extract(home)).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        assertTrue("the drawer does not show the user",
                Host.runUntil(() -> find(drawer, "jana@shop.example") != null, 30000));
    }

    @Test
    public void upCancelsTheSignIn() throws Exception {
        LoginActivity_ login = open(LoginActivity_.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
        login.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, result(login));
    }

    @Test
    public void logoutClearsTheUserAndReloadsTheHomepage() throws Exception {
        View drawer = openUserDrawer();
        LoginActivity_ login = signIn(drawer, "secret123");
        assertTrue(Host.runUntil(login::isFinishing, 30000));
        ((ShadowActivity) Shadow.extract(home)).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        assertTrue(Host.runUntil(() -> find(drawer, "jana@shop.example") != null, 30000));

        click(drawer, home.getApiText(R.string.menu_items_logout));
        assertTrue("the drawer still shows the user",
                Host.runUntil(() -> find(drawer, "jana@shop.example") == null, 30000));
        assertFalse(new User_(RuntimeEnvironment.getApplication()).id().exists());
        assertEquals(View.GONE, drawer.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.sign_in).getVisibility());
    }

    @Test
    public void aPageOfTheDrawerAndTheLicenceLoadTheirUrlWithTheirTitle() throws Exception {
        View drawer = openUserDrawer();
        click(drawer, "Terms and conditions");
        Intent terms = started(PageActivity_.class);
        PageActivity_ page = open(PageActivity_.class, terms);
        assertEquals("https://shop.example/page/1", ((ShadowWebView) Shadow.extract(page.findViewById(R.id.web_view))).getLastLoadedUrl());
        assertEquals("Terms and conditions", page.getSupportActionBar().getTitle());

        AboutActivity_ about = open(AboutActivity_.class, new Intent(home, AboutActivity_.class));
        click(about.findViewById(R.id.license), about.getApiText(R.string.about_license));
        PageActivity_ licence = open(PageActivity_.class, started(PageActivity_.class));
        assertEquals("https://shop.example/licence-android.html",
                ((ShadowWebView) Shadow.extract(licence.findViewById(R.id.web_view))).getLastLoadedUrl());
        assertEquals("Licence", licence.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutNetworkAPageShowsTheApiError() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ((ShadowConnectivityManager) Shadow.extract(connectivity)).setActiveNetworkInfo(null);
        PageActivity_ page = open(PageActivity_.class, new Intent(RuntimeEnvironment.getApplication(), PageActivity_.class)
                .putExtra("url", "https://shop.example/page/3").putExtra("title", "Delivery"));
        assertEquals(null, ((ShadowWebView) Shadow.extract(page.findViewById(R.id.web_view))).getLastLoadedUrl());
        assertNotNull(find(page.findViewById(R.id.empty_view), page.getApiText(R.string.general_error_api)));
    }

    @Test
    public void aboutShowsVersionAppIdAndLinksAndOpensTheGuide() throws Exception {
        View drawer = openUserDrawer();
        click(drawer, "About");
        AboutActivity_ about = open(AboutActivity_.class, started(AboutActivity_.class));
        String texts = Host.texts(about.findViewById(android.R.id.content));
        assertTrue(texts, texts.contains("Version 1.7.15"));
        assertTrue(texts, texts.contains("App ID " + configuration.id().get()));
        assertTrue(texts, texts.contains("About the app") && texts.contains("Visit our web shop"));

        click(about.findViewById(R.id.help), "Guide");
        assertNotNull(started(HelpActivity_.class));
    }
}
