/*
 * Concrete activity that fills in BranchActivity's injected members: it creates the beans and
 * preferences, reads the title, delivery and deepLinkUrl extras, restores saved state, binds views
 * by id and wires click listeners. onCreate runs the injection before the parent's onCreate and
 * sets the layout after it. Setting the layout notifies onViewChanged, which finds views and then
 * calls prepareWidgets and prepareView, so the parent's adapter already exists when views are
 * prepared. IntentBuilder_ starts it with the title and delivery extras, and the saved-state
 * methods keep those values across recreation.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.BranchSelectEvent;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.BranchesRequest_;
import com.jalvivio.storage.Branches_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchActivity_
    extends BranchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view-binding listeners; the setContentView overrides notify only this notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while injecting, so the registration in init_ attaches to
        // it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's lifecycle code sees the fields and
        // extras already filled in.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate so the parent has built the page adapter before
        // onViewChanged reaches prepareView.
        setContentView(R.layout.activity_branch);
    }

    /**
     * Extras are injected before saved state is restored, so on recreation the saved title and
     * delivery replace the intent's values.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        branchesRequest = BranchesRequest_.getInstance_(this);
        branches = Branches_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so the new views exist when they are looked up.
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

    public static BranchActivity_.IntentBuilder_ intent(Context context) {
        return new BranchActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, which do not call onBackPressed themselves, the first press of
        // the back key (repeat count 0) is routed to it; the key still goes on to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout lacks that id, so click listeners are attached
        // only to the views that were found.
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tabs));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchActivity_.this.showCart();
                }

            });
        }
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchActivity_.this.showChat();
                }

            });
        }
        if (refresh!= null) {
            refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BranchActivity_.this.refresh();
                }

            });
        }
        // Runs after every field is bound, because prepareView uses the toolbar, tabs and pager;
        // it runs again on each later setContentView.
        prepareWidgets();
        prepareView();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields, so a missing extra keeps the current value;
        // delivery is read as a Serializable Integer.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("delivery")) {
                delivery = ((Integer) extras_.getSerializable("delivery"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from a replacement intent, again only for the keys it contains.
        injectExtras_();
    }

    @Override
    @Subscribe()
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe()
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe()
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe()
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    @Subscribe()
    public void onBranchSelected(BranchSelectEvent event) {
        super.onBranchSelected(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the same four fields that restoreSavedInstanceState_ reads back, under the same
        // keys.
        savedInstanceState.putBoolean("resolvingError", resolvingError);
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
        savedInstanceState.putString("title", title);
        savedInstanceState.putSerializable("delivery", delivery);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // A missing key reads back as false or null.
            resolvingError = savedInstanceState.getBoolean("resolvingError");
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            title = savedInstanceState.getString("title");
            delivery = ((Integer) savedInstanceState.getSerializable("delivery"));
        }
    }

    /**
     * Builds the launch intent; title and delivery are stored under the keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BranchActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BranchActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The start target is chosen in order: support fragment, framework fragment, the
            // context as an Activity, then any other context, which starts without a result, so
            // requestCode is dropped there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        activity.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public BranchActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public BranchActivity_.IntentBuilder_ delivery(Integer delivery) {
            return super.extra("delivery", delivery);
        }

    }

}
