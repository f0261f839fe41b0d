/*
 * Robolectric tests of the wish list and the product question form, with DeviceSpinnerShadow
 * registered as a shadow. Before each test the base class's setUp opens the home screen.
 * emptyWishList then waits for SynchronizationService_ to stop and deletes every stored favourite.
 * Tests add favourites by clicking hearts or by writing Favourite rows straight into Realm, and
 * they read the favourites back, sorted, through the WishList singleton. restart calls the
 * application's onCreate again and waits for a new backend search, counted through
 * Host.backendLog. The question test drives the form's validation and reads the result screens
 * from the started-activity queue.
 */
package com.jalvivio.product;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.activity.QuestionActivity_;
import com.jalvivio.activity.QuestionResultActivity_;
import com.jalvivio.activity.WishListActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.catalogue.CatalogueJobsTest;
import com.jalvivio.host.Host;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.service.SynchronizationService_;
import com.jalvivio.storage.WishList;
import com.jalvivio.storage.WishList_;
import com.jalvivio.storage.model.Favourite;
import com.jalvivio.view.HeaderGridView;
import com.jalvivio.view.ProductItemView;
import com.jalvivio.view.widget.product.QuestionWidgetView;
import com.jalvivio.view.widget.product.ShareFavouriteWidgetView;

import android.support.design.widget.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wish list and its synchronisation, and asking a question about a product. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class WishListAndQuestionJobsTest extends ProductJobsTestBase {

    /**
     * The app's WishList singleton. It is bound to a default Realm instance only around each use
     * and unbound afterwards.
     */
    WishList wishList;

    @Before
    public void emptyWishList() throws Exception {
        // the start's own refresh of the wish list is over before the test changes it
        Host.runUntil(() -> !Host.running(SynchronizationService_.class), 10000);
        // The wait's result is not asserted, so deleteAll still runs if the service has not
        // stopped within 10000 ms.
        wishList = WishList_.getInstance_(RuntimeEnvironment.getApplication());
        wishList.bind(Realm.getDefaultInstance());
        wishList.deleteAll();
        wishList.unbind();
    }

    List<String> favourites() {
        wishList.bind(Realm.getDefaultInstance());
        List<String> ids = new ArrayList<>();
        for (Favourite favourite : wishList.findAll()) ids.add(favourite.getId());
        wishList.unbind();
        // Sorted so tests can compare against ascending lists whatever order storage returns. For
        // example, stored 201 then 101 gives [101, 201].
        Collections.sort(ids);
        return ids;
    }

    /** A favourite kept from earlier, of a product the shop has since dropped. */
    static void staleFavourite(String id) {
        // Writes the Favourite straight into Realm rather than through WishList, with only its id
        // set.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(Favourite.class).setId(id);
        realm.commitTransaction();
        // The instance is closed here; favourites() opens its own.
        realm.close();
    }

    static WishListActivity_ wishListScreen() throws Exception {
        WishListActivity_ screen = show(WishListActivity_.class, new Intent(RuntimeEnvironment.getApplication(), WishListActivity_.class));
        // Waits until the progress bar is no longer VISIBLE. The result is not asserted, so a slow
        // load shows up as a wrong listing in the caller.
        Host.runUntil(() -> screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 10000);
        return screen;
    }

    @Test
    public void heartsKeepFavouritesAndTheScreenListsThem() throws Exception {
        assertTrue(Host.texts(wishListScreen().findViewById(R.id.empty_view)).endsWith("Your wish list is empty.\n"));

        DetailActivity_ activity = detail("201");
        View heart = widget(activity, ShareFavouriteWidgetView.class).findViewById(R.id.wish_list);
        // Each click toggles the heart: on, then off, then on again, so 201 is still a favourite
        // when the list product is added.
        heart.performClick();
        assertEquals(Collections.singletonList("201"), favourites());
        heart.performClick();
        assertEquals(Collections.emptyList(), favourites());
        heart.performClick();

        // the heart on a list's product
        ProductActivity_ list = show(ProductActivity_.class, ProductActivity_.intent(RuntimeEnvironment.getApplication())
                .filter(new SearchRequest.Entity.Filter.Builder().addCategory("1").build()).get());
        Host.runUntil(() -> list.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 10000);
        // Takes the child at index getNumColumns, which is the first cell of the grid's second
        // row; clicking its heart adds 101.
        ProductItemView first = (ProductItemView) CatalogueJobsTest.products(list).getChildAt(CatalogueJobsTest.products(list).getNumColumns());
        first.findViewById(R.id.product_wish_list).performClick();
        assertEquals(Arrays.asList("101", "201"), favourites());

        // the screen lists the favourites and forgets the one the shop no longer has
        staleFavourite("999");
        // 999 is in storage but missing from the listing, and the next assertion shows the screen
        // also removed it from storage.
        assertEquals("Cotton T-shirt\nChef's Knife\n", CatalogueJobsTest.grid(wishListScreen()));
        assertEquals(Arrays.asList("101", "201"), favourites());
    }

    /** A new start of the app with what it stored before; returns once its wish-list refresh is over. */
    static void restart() throws Exception {
        // Counts the backend's search requests before the new start, so the wait below needs at
        // least one more.
        int searches = Host.backendLog("POST app/search [").size();
        // onCreate runs again on the same application object; the process, its singletons and the
        // stored Realm data remain.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue("the start refreshed no wish list", Host.runUntil(() -> Host.backendLog("POST app/search [").size() > searches
                && !Host.running(SynchronizationService_.class), 10000));
    }

    @Test
    public void eachStartRefreshesTheStoredWishList() throws Exception {
        // Even with nothing stored, the start must send a search or restart's assertion fails; the
        // list stays empty.
        restart();
        assertEquals(Collections.emptyList(), favourites());

        staleFavourite("101");
        staleFavourite("201");
        staleFavourite("999");
        // 999 is not among the shop's products, so after the refresh only 101 and 201 remain.
        restart();
        assertEquals(Arrays.asList("101", "201"), favourites());
    }

    @Test
    public void aWishListLongerThanAPageSurvivesItsNextPageAndANewStart() throws Exception {
        // every product of the shop: one more than a page of ten
        List<String> all = Arrays.asList("101", "102", "103", "104", "201", "202", "203", "211", "212", "301", "302");
        for (String id : all) staleFavourite(id);
        // Counts the searches logged before the screen opens. The screen's first search plus one
        // next-page search bring the count to searches + 2.
        int searches = Host.backendLog("POST app/search [").size();
        WishListActivity_ screen = wishListScreen();
        HeaderGridView grid = CatalogueJobsTest.products(screen);
        // All 11 favourites are listed before any scrolling happens.
        assertEquals(11, CatalogueJobsTest.grid(screen).split("\n").length);
        // Moves the selection one item at a time and waits up to 500 ms at each step. It stops
        // once the second search is logged or the grid runs out of items.
        for (int i = 0; i < grid.getCount() && Host.backendLog("POST app/search [").size() < searches + 2; i++) {
            grid.setSelection(i);
            Host.runUntil(() -> Host.backendLog("POST app/search [").size() >= searches + 2, 500);
        }
        assertTrue("the wish list asked for no next page", Host.runUntil(() -> Host.backendLog("POST app/search [").size() >= searches + 2
                && screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 10000));
        // all is already in ascending string order, so it can equal the sorted result of
        // favourites().
        assertEquals(all, favourites());

        restart();
        assertEquals(all, favourites());
    }

    static String error(EditText field) {
        // Walks up to the nearest TextInputLayout ancestor. That layout's error is preferred, then
        // the field's own error. A field without such an ancestor gives its own error, and null
        // means the field has no error.
        for (ViewParent parent = field.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                CharSequence error = ((TextInputLayout) parent).getError();
                return error != null ? error.toString() : field.getError() != null ? field.getError().toString() : null;
            }
        }
        return field.getError() != null ? field.getError().toString() : null;
    }

    @Test
    public void questionFormChecksItsFieldsAndSends() throws Exception {
        DetailActivity_ activity = detail("201");
        widget(activity, QuestionWidgetView.class).findViewById(R.id.question).performClick();
        // started skips and consumes other intents. Robolectric only records startActivity, so the
        // form is opened here from the recorded intent.
        Intent form = started(QuestionActivity_.class);
        assertEquals("201", form.getStringExtra("product"));
        QuestionActivity_ question = show(QuestionActivity_.class, form);
        // Waits for the form view to be shown; the result is not asserted.
        Host.runUntil(() -> question.findViewById(R.id.form).isShown(), 10000);
        assertEquals("Ask about the product", question.getSupportActionBar().getTitle());
        assertEquals("Your question", ((TextView) question.findViewById(R.id.question_label)).getText().toString());

        EditText email = (EditText) question.findViewById(R.id.question_email);
        EditText phone = (EditText) question.findViewById(R.id.question_phone);
        EditText text = (EditText) question.findViewById(R.id.question_text);
        View send = question.findViewById(R.id.send);
        String empty = question.getString(R.string.order_billing_validation_empty);
        send.performClick();
        // An empty email gets both messages, the empty one first, joined by a newline.
        assertEquals(empty + "\n" + question.getString(R.string.order_billing_validation_email), error(email));
        assertEquals(Arrays.asList(empty, empty), Arrays.asList(error(phone), error(text)));
        email.setText("jana@");
        phone.setText("+420 777 123 456");
        send.performClick();
        // "jana@" leaves only the email-format error. The filled phone's error becomes null, and
        // the text field is still empty.
        assertEquals(Arrays.asList(question.getString(R.string.order_billing_validation_email), null, empty),
                Arrays.asList(error(email), error(phone), error(text)));

        // the backend refuses a blank question and says why on the result screen
        email.setText("jana@example.com");
        // Three spaces pass the form's own checks, since a result screen is started for them.
        text.setText("   ");
        send.performClick();
        // resultOf waits for the result screen's intent, whose extras carry the outcome.
        Intent refused = resultOf();
        assertEquals(false, refused.getBooleanExtra("success", true));
        assertEquals("Question not sent", refused.getStringExtra("title"));

        text.setText("Is the blade stainless?");
        send.performClick();
        Intent sent = resultOf();
        assertEquals(true, sent.getBooleanExtra("success", false));
        assertEquals("Thank you", sent.getStringExtra("title"));
        // After a successful send, the form finishes itself.
        assertTrue(question.isFinishing());

        // the result screen shows its outcome, and its button closes it
        QuestionResultActivity_ result = Robolectric.buildActivity(QuestionResultActivity_.class, refused).setup().get();
        assertTrue(((ImageView) result.findViewById(R.id.image)).getDrawable() != null);
        result.findViewById(R.id.next).performClick();
        assertTrue(result.isFinishing());
    }

    static Intent resultOf() throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable.
        Intent[] result = {null};
        Host.runUntil(() -> {
            // Each poll takes queued intents until a QuestionResultActivity_ intent turns up. Any
            // other intents are consumed and lost.
            for (Intent next = Host.nextStartedActivity(); next != null && result[0] == null; next = Host.nextStartedActivity()) {
                if (QuestionResultActivity_.class.getName().equals(next.getComponent().getClassName())) result[0] = next;
            }
            return result[0] != null;
        }, 10000);
        // The failure message adds the text of the latest toast, which can show why no result
        // screen was started.
        assertTrue("no result screen; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), result[0] != null);
        return result[0];
    }
}
