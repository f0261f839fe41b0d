/*
 * Concrete subclass of QuestionResultActivity that fills in its helpers, intent extras, saved
 * state and views, then hands control to the parent's hooks. onCreate routes view-listener
 * registration to this activity's own notifier while the parent initializes, then inflates the
 * layout. Inflating fires onViewChanged, which binds the widgets and click handlers and then calls
 * prepareWidgets and prepareView. The deep link URL, html, success flag and title flow from the
 * starting intent or the saved bundle into parent fields, and IntentBuilder_ lets callers start
 * the screen with them. Each bus handler carries the Otto Subscribe annotation on this class and
 * forwards the event unchanged to the parent.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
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

public final class QuestionResultActivity_
    extends QuestionResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current static notifier, and is fired by
     * each setContentView overload below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's so that
        // registerOnViewChangedListener in init_ lands here. The previous one is put back right
        // after super.onCreate, so later registrations elsewhere don't reach this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Helpers, extras and saved state are all assigned before super.onCreate runs, so the
        // parent's onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the notifier was restored, because the overridden
        // setContentView notifies this instance's own notifier directly.
        setContentView(R.layout.activity_question_result);
    }

    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        translations = Translations_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        // Extras are read first and saved state second, so after recreation the saved values win.
        // Example: the intent carries title "A" and the bundle holds "B", so title ends as "B".
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the parent has set the content, so findViewById in
        // onViewChanged sees the new hierarchy.
        super.setContentView(layoutResID);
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

    /**
     * Callers chain it as intent(context).title(...).success(...).html(...) and then start the
     * activity through the builder.
     */
    public static QuestionResultActivity_.IntentBuilder_ intent(Context context) {
        return new QuestionResultActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is turned into onBackPressed only on SDK levels below 5, and only for the
        // first press (repeat count 0). In every case the event still goes on to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks the id. The checks below guard only the
        // listeners; prepareWidgets and prepareView run regardless.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        imageView = ((ImageView) hasViews.findViewById(R.id.image));
        htmlView = ((TextView) hasViews.findViewById(R.id.html));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionResultActivity_.this.showChat();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionResultActivity_.this.showCart();
                }

            }
            );
        }
        {
            // The next button is looked up locally and not kept in a field; tapping it calls done.
            View view = hasViews.findViewById(R.id.next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QuestionResultActivity_.this.done();
                    }

                }
                );
            }
        }
        // Runs once every view and listener is bound, widgets first and then the view content.
        prepareWidgets();
        prepareView();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, which leaves all four fields untouched.
        // Each key is also checked with containsKey, so a missing key keeps the field's earlier
        // value instead of setting it to null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("html")) {
                html = extras_.getString("html");
            }
            if (extras_.containsKey("success")) {
                // The flag is read as a Serializable and cast back to Boolean; an absent key
                // leaves it unchanged.
                success = ((Boolean) extras_.getSerializable("success"));
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras from the replacing intent overwrite the fields, but nothing here calls
        // prepareView again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCartUpdated(final CartUpdateEvent event) {
        // Forwards the bus event unchanged to the parent's handler.
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe
    public void onCartCountChange(final CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(final ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(final HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are written even when null. restoreSavedInstanceState_ reads them back
        // without containsKey, so a null saved here returns as null.
        outState.putString("deepLinkUrl", deepLinkUrl);
        outState.putString("html", html);
        outState.putSerializable("success", success);
        outState.putString("title", title);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on a first launch, so only the intent extras apply then.
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            html = savedInstanceState.getString("html");
            success = ((Boolean) savedInstanceState.getSerializable("success"));
            title = savedInstanceState.getString("title");
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuestionResultActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, QuestionResultActivity_.class);
        }

        public QuestionResultActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public QuestionResultActivity_.IntentBuilder_ success(Boolean success) {
            return super.extra("success", success);
        }

        public QuestionResultActivity_.IntentBuilder_ html(String html) {
            return super.extra("html", html);
        }

        @Override
        public void startForResult(int requestCode) {
            // The launch target is picked in order: support fragment, then platform fragment, then
            // the context. Only an Activity context can receive a result. Any other context falls
            // back to a plain startActivity, and requestCode is dropped. The support-fragment path
            // passes no lastOptions.
            if (fragmentSupport_ != null) {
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

    }

}
