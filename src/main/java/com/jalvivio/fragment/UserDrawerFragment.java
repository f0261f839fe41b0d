/*
 * Runs the user menu drawer. prepareView sets the page list and opens a clicked page in
 * PageActivity_, then calls reloadTranslations, which rebuilds the texts, account, logout entry,
 * pages and VAT switch from bulk data. The other actions start their activities, SettingsService_
 * or the logout request. The SpiceManager lives from onCreate and runs between onStart and onStop;
 * logout's result comes back through the two RequestListener methods.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivio.activity.AboutActivity_;
import com.jalvivio.activity.LoginActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.activity.WishListActivity_;
import com.jalvivio.adapter.PageAdapter;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.UserChangeEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.Page;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.LogoutRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.UserResponse;
import com.jalvivio.service.SettingsService_;
import com.jalvivio.service.spice.UserSpiceService;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.UserAccountView;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * User menu drawer: the account or the sign-in prompt, wish list, notifications, about, the shop's
 * pages, the VAT price switch and logout.
 */
public class UserDrawerFragment extends JalvivioDrawerFragment implements RequestListener<UserResponse> {

    /**
     * Started from the activity, so the result reaches the activity's onActivityResult.
     */
    public static final int RESULT_SIGNIN = 3;

    /**
     * Created in onCreate, started in onStart and told to stop in onStop, so requests such as
     * logout are run while the fragment is started.
     */
    private SpiceManager mSpiceManager;

    @Translate(translateSubcomponent = true)
    UserAccountView userAccountView;

    @Translate(R.string.menu_items_wishlist)
    TextView wishListView;

    @Translate(R.string.menu_items_notifications)
    TextView notificationsView;

    @Translate(R.string.menu_items_about)
    TextView aboutView;

    @Translate(R.string.menu_items_logout)
    TextView logoutView;

    CompoundButton priceView;

    ListView pagesView;

    PageAdapter pageAdapter;

    LogoutRequest logoutRequest;

    User_ user;

    Configuration_ configuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpiceManager = new SpiceManager(UserSpiceService.class);
    }

    @Override
    public void onStart() {
        mSpiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Expects pagesView and pageAdapter to be set already; reloadTranslations then fills the
     * adapter.
     */
    public void prepareView() {
        pagesView.setAdapter(pageAdapter);
        pagesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into the adapter, so this cast holds only while the
                // adapter hands out Page items.
                Page page = (Page) pageAdapter.getItem(position);
                PageActivity_.intent(getActivity()).title(page.getTitle()).url(page.getUrl()).start();
            }
        });

        reloadTranslations();
    }

    /**
     * Called after each homepage reload, so the texts, the account and the options follow the new
     * bulk data.
     */
    public void reloadTranslations() {
        Translations.translateAnnotations(getActivity(), this);

        // A null user means nobody is signed in; the logout entry is then hidden below.
        BulkResponse.User bulkUser = bulk.getUser();
        userAccountView.bind(bulkUser);
        // The account view depends on the user module, independently of whether a user is signed
        // in.
        userAccountView.setVisibility(bulk.isModuleEnabled("user") ? View.VISIBLE : View.GONE);
        logoutView.setVisibility(bulkUser != null ? View.VISIBLE : View.GONE);

        pageAdapter.bind(bulk.getPages());

        // The switch shows the price type with VAT; it is offered only where the price type can
        // change.
        priceView.setVisibility(View.GONE);
        // With types "price" and "price_vat" and primary "price", the switch shows the price_vat
        // label, unchecked. If no type has that id the switch stays hidden; if several do, the
        // last one's label wins.
        if (bulk.isModuleEnabled("b2b")) {
            BulkResponse.Application.Price price = bulk.getResponse().getApplication().getPrice();
            for (BulkResponse.Application.Price.Type type : price.getTypes()) {
                if ("price_vat".equals(type.getId())) {
                    priceView.setText(type.getLabel());
                    priceView.setChecked("price_vat".equals(price.getPrimary()));
                    priceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void signIn() {
        // Started through the activity, not this fragment.
        getActivity().startActivityForResult(LoginActivity_.intent(getActivity()).get(), RESULT_SIGNIN);
    }

    public void wishList() {
        WishListActivity_.intent(getActivity()).start();
    }

    public void notifications() {
        NotificationActivity_.intent(getActivity()).start();
    }

    public void about() {
        AboutActivity_.intent(getActivity()).start();
    }

    /**
     * SettingsService sends the chosen price type; its VatChangeEvent reloads the homepage.
     */
    public void price() {
        // Stored before the service starts, so the service reads the new choice.
        configuration.price().put(priceView.isChecked());
        SettingsService_.intent(getActivity()).start();
    }

    public void logout() {
        // Calls back onRequestSuccess or onRequestFailure below, with this fragment as the
        // listener.
        mSpiceManager.execute(logoutRequest, this);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Every failure is logged. The toast shows the cause's own message when it is a
        // JalvivioRestException, otherwise the translated general API error.
        Crashlytics.getInstance().core.logException(e);
        if (e.getCause() instanceof JalvivioRestException) {
            Toast.makeText(getActivity(), e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The stored user id is part of the cache keys, so the reload after UserChangeEvent fetches the
     * signed-out data.
     */
    @Override
    public void onRequestSuccess(UserResponse userResponse) {
        // Removed before posting, so handlers of UserChangeEvent already see the signed-out state.
        user.id().remove();
        jalvivioBus.post(new UserChangeEvent());
    }

    @Override
    public Trackers.Screen getScreen() {
        // The user menu screen type, for tracking.
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.USER_MENU);
    }
}
