/*
 * Makes BranchDetailActivity launchable and populated. It injects shared singletons and
 * preferences, reads the branch and title from intent extras or saved state, binds views by id and
 * wires click listeners. Control runs onCreate → init_ (injection, extras, restore) →
 * super.onCreate → setContentView → notifier → onViewChanged, which binds the views and then calls
 * prepareWidgets, prepareView and onInitUi. The nested IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, and onSaveInstanceState writes the keys that
 * restoreSavedInstanceState_ reads back.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.OrderInfoRequest_;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.storage.Branches_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.utils.DistanceFormat_;
import com.jalvivio.view.HtmlTextView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.google.android.gms.maps.MapView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchDetailActivity_
    extends BranchDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the setContentView overrides report new content to it, and it calls
     * onViewChanged on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ and super.onCreate run, so the listener
        // registration attaches here; the previous notifier is put back afterwards. init_ must
        // come first so that branch, title and the injected services exist before setContentView
        // leads to prepareView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        // Registers with the notifier currently installed, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        translations = Translations_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        orderInfo = OrderInfo_.getInstance_(this);
        orderInfoRequest = OrderInfoRequest_.getInstance_(this);
        branches = Branches_.getInstance_(this);
        distanceFormat = DistanceFormat_.getInstance_(this);
        // Extras are read before saved state, so on recreation the saved values override the
        // intent's.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged, which binds the fields and builds the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BranchDetailActivity_.IntentBuilder_ intent(Context context) {
        return new BranchDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is mapped to onBackPressed by hand; newer levels call
        // onBackPressed themselves.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their fields null; the click listeners below are
        // attached only to views that exist.
        this.chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        this.cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        this.branchAddressView = ((TextView) hasViews.findViewById(R.id.branch_address));
        this.branchNavigationLineView = ((View) hasViews.findViewById(R.id.branch_navigation_line));
        this.branchEmailValueView = ((TextView) hasViews.findViewById(R.id.branch_email_value));
        this.selectBtn = ((Button) hasViews.findViewById(R.id.select));
        this.branchPhoneValueView = ((TextView) hasViews.findViewById(R.id.branch_phone_value));
        this.branchFeaturesLineView = ((View) hasViews.findViewById(R.id.branch_features_line));
        this.branchEmailView = ((LinearLayout) hasViews.findViewById(R.id.branch_email));
        this.mapView = ((MapView) hasViews.findViewById(R.id.map));
        this.branchHoursView = ((LinearLayout) hasViews.findViewById(R.id.branch_hours));
        this.branchFeaturesView = ((LinearLayout) hasViews.findViewById(R.id.branch_features));
        this.branchNameView = ((TextView) hasViews.findViewById(R.id.branch_name));
        this.branchHoursLineView = ((View) hasViews.findViewById(R.id.branch_hours_line));
        this.branchDistanceView = ((TextView) hasViews.findViewById(R.id.branch_distance));
        this.branchEmailLineView = ((View) hasViews.findViewById(R.id.branch_email_line));
        this.branchInfoLineView = ((View) hasViews.findViewById(R.id.branch_info_line));
        this.branchNavigationView = ((HtmlTextView) hasViews.findViewById(R.id.branch_navigation));
        this.branchPhoneLineView = ((View) hasViews.findViewById(R.id.branch_phone_line));
        this.branchPhoneView = ((LinearLayout) hasViews.findViewById(R.id.branch_phone));
        this.branchInfoView = ((HtmlTextView) hasViews.findViewById(R.id.branch_info));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showChat();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showCart();
                }

            }
            );
        }
        if (selectBtn!= null) {
            selectBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    select();
                }

            }
            );
        }
        // Runs after every field is bound, since prepareView reads both the views and branch.
        prepareWidgets();
        prepareView();
        onInitUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds action_select, whose title onPrepareOptionsMenu translates.
        getMenuInflater().inflate(R.menu.branch_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void injectExtras_() {
        // An absent key leaves the field unchanged, so a missing "branch" extra keeps branch null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                this.deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("branch")) {
                this.branch = ((BranchesResponse.Branch) extras_.getParcelable("branch"));
            }
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reads extras for a new intent, but the views are not rebuilt here.
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys match those in restoreSavedInstanceState_ exactly; branch is stored as a
        // Parcelable.
        savedInstanceState.putBoolean("resolvingError", resolvingError);
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
        savedInstanceState.putParcelable("branch", branch);
        savedInstanceState.putString("title", title);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on first launch, so the extras stay in effect; getBoolean gives false when the key
        // is absent.
        if (savedInstanceState!= null) {
            this.resolvingError = savedInstanceState.getBoolean("resolvingError");
            this.deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            this.branch = ((BranchesResponse.Branch) savedInstanceState.getParcelable("branch"));
            this.title = savedInstanceState.getString("title");
        }
    }

    /**
     * Builds the launch intent for BranchDetailActivity_; branch and title add extras under the
     * keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BranchDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BranchDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context, passing lastOptions on every path except the support fragment. A
            // non-Activity context cannot receive a result, so it just starts the activity and
            // requestCode goes unused.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public BranchDetailActivity_.IntentBuilder_ branch(BranchesResponse.Branch branch) {
            return super.extra("branch", branch);
        }

        public BranchDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

    }

}
