/*
 * Tests the product detail screen and its widgets under Robolectric, with DeviceSpinnerShadow
 * replacing the stock spinner shadow. Each test opens a detail through the base class's helpers
 * and acts on a widget's views. Host.runUntil then idles the main looper and starts requested
 * services until the screen shows the expected state. Checks read widget texts, the cart badge,
 * the latest toast and the intents the app started.
 */
package com.jalvivio.product;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.GalleryActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.SearchActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.RecentList_;
import com.jalvivio.host.Host;
import com.jalvivio.view.widget.product.BuyWidgetView;
import com.jalvivio.view.widget.product.ButtonPlusMinusWidgetView;
import com.jalvivio.view.widget.product.CarouselWidgetView;
import com.jalvivio.view.widget.product.ExpressCheckoutWidgetView;
import com.jalvivio.view.widget.product.ImageWidgetView;
import com.jalvivio.view.widget.product.LastVisitedWidgetView;
import com.jalvivio.view.widget.product.ParamsWidgetView;
import com.jalvivio.view.widget.product.SelectVariantWidgetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product detail and what its widgets do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class ProductJobsTest extends ProductJobsTestBase {

    @Test
    public void detailBuildsItsWidgetsOrClosesOnError() throws Exception {
        DetailActivity_ activity = detail("201");
        // Each widget is written as its class name and a colon, then its texts, each followed by
        // '|'. The last-visited widget has no text in this test.
        assertEquals("ImageWidgetView: Tip|\nNameWidgetView: Chef's Knife|\nBuyWidgetView: Buy|\nButtonPlusMinusWidgetView: -|0|+|\n"
                        + "ExpressCheckoutWidgetView: Buy now|\nShareFavouriteWidgetView: Add to wish list|Share|\n"
                        + "ParamsWidgetView: Parameters|Material|Steel|Length|20 cm|\nDescriptionWidgetView: Description|\n"
                        + "QuestionWidgetView: Ask about the product|\nZopimQuestionWidgetView: Chat with us|\n"
                        + "CarouselWidgetView: You may also like|Cast Iron Pan|34.50 €|Espresso Cups|12.90 €|\nLastVisitedWidgetView: \n",
                widgets(activity));

        // The default shop data has no product 999, so the screen shows a toast and finishes
        // itself.
        DetailActivity_ missing = detail("999");
        assertEquals("The product does not exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void buyingWaitsForAVariantThenAddsIt() throws Exception {
        DetailActivity_ activity = detail("301");
        Spinner spinner = ((SelectVariantWidgetView) widget(activity, SelectVariantWidgetView.class)).getVariantSpinner();
        // Tapping buy with no variant chosen leaves the cart unchanged. It shows a toast and opens
        // the variant spinner's popup so a choice can be made.
        widget(activity, BuyWidgetView.class).findViewById(R.id.buy).performClick();
        assertEquals("Choose a variant first", ShadowToast.getTextOfLatestToast());
        assertTrue(popupShowing(spinner));

        // picking "50 €" updates the price and the params, and the waiting buy goes on
        spinner.setSelection(1);
        // runUntil's false on timeout is ignored here; the next assertion fails instead, with the
        // widget's actual text as its message. Under DeviceSpinnerShadow, setSelection does not
        // call the listener at once, so the change only appears once the app is run.
        Host.runUntil(() -> text(activity, SelectVariantWidgetView.class).contains("50.00 €"), 10000);
        assertTrue(text(activity, SelectVariantWidgetView.class), text(activity, SelectVariantWidgetView.class).contains("50 €|In stock|incl. VAT|50.00 €"));
        assertEquals("Parameters|Value|50 €|", text(activity, ParamsWidgetView.class));
        // mImages is read by reflection. The variant's image 301-3012 comes before the product's
        // own 301 image.
        java.lang.reflect.Field images = ImageWidgetView.class.getDeclaredField("mImages");
        images.setAccessible(true);
        assertEquals("[https://shop.example/img/301-3012-640.png, https://shop.example/img/301-640.png]",
                String.valueOf(images.get(widget(activity, ImageWidgetView.class))));
        elapse(1000);
        // A badge of 1 shows that the buy waiting from the earlier tap went on once the variant
        // was chosen.
        Host.runUntil(() -> "1".equals(badge(activity)), 10000);
        assertEquals("1", badge(activity));
        assertEquals("-|1|+|", text(activity, ButtonPlusMinusWidgetView.class));
    }

    @Test
    public void expressCheckoutOpensTheCartSummary() throws Exception {
        DetailActivity_ activity = detail("201");
        widget(activity, ExpressCheckoutWidgetView.class).findViewById(R.id.buy).performClick();
        Host.runUntil(() -> "1".equals(badge(activity)), 10000);
        elapse(1000);
        // getIntExtra falls back to 0, so a missing startPage extra fails as 0, not 3.
        assertEquals(3, started(CartActivity_.class).getIntExtra("startPage", 0));
    }

    @Test
    public void plusMinusSetsTheCountInTheCart() throws Exception {
        DetailActivity_ activity = detail("201");
        View plusMinus = widget(activity, ButtonPlusMinusWidgetView.class);
        plusMinus.findViewById(R.id.plus_minus_btn_plus).performClick();
        plusMinus.findViewById(R.id.plus_minus_btn_plus).performClick();
        // Two plus taps on an empty cart give a count of 2, which the badge and the widget both
        // show.
        Host.runUntil(() -> "2".equals(badge(activity)), 10000);
        assertEquals("-|2|+|", text(activity, ButtonPlusMinusWidgetView.class));

        // a typed count; an empty text counts as 0, and minus stays at 0
        widget(activity, ButtonPlusMinusWidgetView.class).findViewById(R.id.plus_minus_number).performClick();
        // The latest dialog is the count dialog opened by tapping the number.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.count)).setText("5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runUntil(() -> "5".equals(badge(activity)), 10000);
        assertEquals("-|5|+|", text(activity, ButtonPlusMinusWidgetView.class));
        // more than the shop has: the cart keeps 5 and the shop's refusal is shown
        widget(activity, ButtonPlusMinusWidgetView.class).findViewById(R.id.plus_minus_number).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.count)).setText("11");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the toast shows the refusal, so runUntil's result is asserted. The badge staying at
        // 5 shows the cart kept its count.
        assertTrue("no refusal shown", Host.runUntil(() -> "Not enough pieces in stock.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("5", badge(activity));
        widget(activity, ButtonPlusMinusWidgetView.class).findViewById(R.id.plus_minus_number).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.count)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Empty text is taken as 0, so the widget goes back to 0.
        Host.runUntil(() -> "-|0|+|".equals(text(activity, ButtonPlusMinusWidgetView.class)), 10000);
        widget(activity, ButtonPlusMinusWidgetView.class).findViewById(R.id.plus_minus_btn_minus).performClick();
        // Checked without running the app: minus at 0 leaves the text at 0 at once.
        assertEquals("-|0|+|", text(activity, ButtonPlusMinusWidgetView.class));
    }

    @Test
    public void galleryShareAndRelatedProducts() throws Exception {
        // share before the product has come shows the loading text (the screen asks for it on resume)
        ActivityController<DetailActivity_> early = Robolectric.buildActivity(DetailActivity_.class,
                DetailActivity_.intent(RuntimeEnvironment.getApplication()).product("201").get()).create().start();
        // The activity is created and started but not resumed, so the product has not been asked
        // for yet and share can only show the loading text.
        ShadowActivity shadow = Shadow.extract(early.get());
        shadow.clickMenuItem(R.id.action_share);
        assertEquals("Loading…", ShadowToast.getTextOfLatestToast());
        // Stopped and destroyed so this early screen does not linger next to the one opened below.
        early.stop().destroy();

        DetailActivity_ activity = detail("201");
        ((ShadowActivity) Shadow.extract(activity)).clickMenuItem(R.id.action_share);
        Intent share = started(Intent.class);
        assertEquals("https://shop.example/product/201", share.getStringExtra(Intent.EXTRA_TEXT));

        // the gallery opens on the tapped image, with the product's images
        ViewGroup pager = (ViewGroup) widget(activity, ImageWidgetView.class).findViewById(R.id.images);
        // The pager's first child is the first image, so the gallery should open at item 0.
        ImageView image = (ImageView) pager.getChildAt(0);
        image.performClick();
        Intent gallery = started(GalleryActivity_.class);
        assertEquals(0, gallery.getIntExtra("item", -1));
        assertEquals("[https://shop.example/img/201.png, https://shop.example/img/201-2.png]",
                String.valueOf(gallery.getParcelableExtra("images")));
        ShadowConnectivityManager network = Shadow.extract(activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        android.net.NetworkInfo connected = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The active network is saved and then cleared, so the app sees no network. The same tap
        // then shows the generic error instead of opening the gallery.
        network.setActiveNetworkInfo(null);
        image.performClick();
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // The saved network is put back, so the related list below can load.
        network.setActiveNetworkInfo(connected);

        // the related carousel: its header lists them all, a product opens its detail
        widget(activity, CarouselWidgetView.class).findViewById(R.id.carousel).performClick();
        Intent related = started(SearchActivity_.class);
        assertEquals("You may also like", related.getStringExtra("title"));
        SearchActivity_ list = show(SearchActivity_.class, related);
        // The list is taken as loaded once its progress bar stops being visible.
        Host.runUntil(() -> list.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 10000);
        assertEquals("Cast Iron Pan\nEspresso Cups\n", com.jalvivio.catalogue.CatalogueJobsTest.grid(list));
    }

    @Test
    public void lastVisitedShowsEachProductOnce() throws Exception {
        // Product 301 is visited and a variant picked, then 101, then 201. 201's screen then lists
        // the earlier visits.
        DetailActivity_ card = detail("301");
        ((SelectVariantWidgetView) widget(card, SelectVariantWidgetView.class)).getVariantSpinner().setSelection(2);
        Host.runUntil(() -> text(card, SelectVariantWidgetView.class).contains("100.00 €"), 10000);
        detail("101");
        DetailActivity_ activity = detail("201");
        String visited = text(activity, LastVisitedWidgetView.class);
        // The list starts with Cotton T-shirt, which shows two prices, 24.90 € and 19.90 €.
        assertTrue(visited, visited.startsWith("Recently viewed|Cotton T-shirt|24.90 €|19.90 €|"));
        // indexOf equal to lastIndexOf means the name appears at most once. The two are also
        // equal, at -1, when it is missing entirely.
        assertEquals(visited, visited.indexOf("Gift Card"), visited.lastIndexOf("Gift Card"));
        assertEquals(visited, visited.indexOf("Cotton T-shirt"), visited.lastIndexOf("Cotton T-shirt"));
    }
}
