package com.jalvivio;

import android.content.Intent;
import android.net.Uri;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DeepLinkActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.activity.PaymentActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.zopim.ZopimChatActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Deep links: each route the resolver knows opens its screen once the bulk is there. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.installed();
    }

    @Test
    public void eachRouteOpensItsScreenAndAnUnknownOneTheHomepage() throws Exception {
        assertEquals(CartActivity_.class.getName(), component(open("jalvivio://cart")));
        assertEquals(NotificationActivity_.class.getName(), component(open("jalvivio://notification/list")));
        for (String[] product : new String[][]{{"product_id", "101"}, {"external_product_id", "EXT-102"}, {"stock_number", "SN1012"}}) {
            Intent detail = open("jalvivio://product?" + product[0] + "=" + product[1]);
            assertEquals(DetailActivity_.class.getName(), component(detail));
            assertEquals(product[0], detail.getStringExtra("key"));
            assertEquals(product[1], detail.getStringExtra("product"));
        }
        for (String category : new String[]{"category_id=12", "external_category_id=C12"}) {
            Intent list = open("jalvivio://category?" + category);
            assertEquals(ProductActivity_.class.getName(), component(list));
            assertEquals("Jackets", list.getStringExtra("title"));
        }
        Intent search = open("jalvivio://search?filter_id=sale");
        assertEquals(ProductActivity_.class.getName(), component(search));
        assertEquals("sale", search.getStringExtra("id"));
        Intent page = open("jalvivio://page?page_id=3");
        assertEquals(PageActivity_.class.getName(), component(page));
        assertTrue(page.getStringExtra("url").endsWith("/api/v1/aqt/page/detail/3"));
        // Robolectric's WebView fetches nothing: the URL it was given is fetched here as it would
        PageActivity_ pageScreen = Robolectric.buildActivity(PageActivity_.class, page).setup().get();
        String loaded = ((ShadowWebView) Shadow.extract(pageScreen.findViewById(R.id.web_view))).getLastLoadedUrl();
        try (InputStream in = new URL(loaded).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Delivery is free for orders from 100 €."));
        }
        assertEquals(ZopimChatActivity_.class.getName(), component(open("jalvivio://chat/zopim")));
        Intent payment = open("jalvivio://payment?order_id=1001&response=ok");
        assertEquals(PaymentActivity_.class.getName(), component(payment));
        assertEquals("1001", payment.getData().getQueryParameter("order_id"));

        assertEquals(HomepageActivity_.class.getName(), component(open("jalvivio://wishlist")));
        assertEquals(HomepageActivity_.class.getName(), component(open("jalvivio://chat")));
        assertEquals(HomepageActivity_.class.getName(), component(open("jalvivio://notification")));
        assertEquals(HomepageActivity_.class.getName(), component(open("jalvivio://category?category_id=999")));
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Opens the link as a browser or another app would and returns the screen it leads to. */
    private static Intent open(String link) throws Exception {
        ActivityController<DeepLinkActivity_> link_ = Robolectric.buildActivity(DeepLinkActivity_.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent[] started = new Intent[1];
        assertTrue("nothing opened for " + link, Host.runUntil(() -> (started[0] = Host.nextStartedActivity()) != null, 20000));
        assertTrue(link_.get().isFinishing());
        link_.pause().stop().destroy();
        // a second bulk that came while the link screen was open started the same screen again
        while (Host.nextStartedActivity() != null) {
            // the same screen as started[0]
        }
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, started[0].getFlags());
        return started[0];
    }
}
