/*
 * Subclass that wires QuestionActivity at run time: it fills the injected fields, finds views,
 * attaches click handlers and copies intent extras before the superclass code needs them. In
 * onCreate a private OnViewChangedNotifier is swapped in so that init_ can register this activity
 * on it. init_ fills preferences, singletons, the form request, extras and saved state; then the
 * superclass onCreate runs and the previous notifier is restored. setContentView then notifies the
 * listener, and onViewChanged binds views and calls prepareView and prepareWidgets. IntentBuilder_
 * builds the launching intent with the same extra keys that injectExtras_ reads.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.event.QuestionResponseEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.PaymentAddress_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.QuestionFormRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.QuestionItemView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionActivity_ extends QuestionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as a listener from init_ onward and is notified by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static registration in init_ land on this activity's notifier.
        // Restoring it afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that formRequest, the preferences and the extras are
        // already set when the superclass code starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the superclass onCreate, so mValidator and mSpiceService
        // exist when onViewChanged leads to prepareView and load.
        setContentView(R.layout.activity_question);
    }

    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        paymentAddressPreferences = new PaymentAddress_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        formRequest = QuestionFormRequest_.getInstance_(this);
        // Extras are copied first and saved state second, so after a recreation the saved values
        // win, even when they are null.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content-view overload notifies listeners, so the view fields are looked up again
        // whenever the content changes.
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
     * Entry point for starting this screen, for example
     * intent(context).product(id).variant(v).start().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on platforms below SDK level 5 is the first back key press, with repeat count 0,
        // routed to onBackPressed. The key event is still passed on to super in every case.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field is rebound from the current content. findViewById returns null for ids
        // the layout lacks, so listeners are attached only to views that were found.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        phone = ((EditText) hasViews.findViewById(R.id.question_phone));
        email = ((EditText) hasViews.findViewById(R.id.question_email));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        questionItemView = ((QuestionItemView) hasViews.findViewById(R.id.question_item));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        question = ((EditText) hasViews.findViewById(R.id.question_text));
        questionLabelView = ((TextView) hasViews.findViewById(R.id.question_label));
        formView = ((LinearLayout) hasViews.findViewById(R.id.form));
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionActivity_.this.showCart();
                }
            }
            );
        }
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionActivity_.this.showChat();
                }
            }
            );
        }
        {
            // The send button has no field. Its click calls send, which starts validation.
            View view = hasViews.findViewById(R.id.send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QuestionActivity_.this.send();
                    }
                }
                );
            }
        }
        // prepareView runs only after all views are bound, since it reads formView, email, phone
        // and question.
        prepareView();
        prepareWidgets();
    }

    private void injectExtras_() {
        // Only keys present in the intent overwrite a field, so an absent key keeps the current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("variant")) {
                variant = extras_.getString("variant");
            }
            if (extras_.containsKey("product")) {
                product = extras_.getString("product");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extras of a new intent are read into the fields again.
        injectExtras_();
    }

    @Subscribe
    @Override
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Subscribe
    @Override
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Subscribe
    @Override
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Subscribe
    @Override
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Subscribe
    @Override
    public void onQuestionResponse(QuestionResponseEvent event) {
        super.onQuestionResponse(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the three extra fields so that restoreSavedInstanceState_ can put them back.
        outState.putString("deepLinkUrl", deepLinkUrl);
        outState.putString("variant", variant);
        outState.putString("product", product);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Does nothing on a first start, when the bundle is null.
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            variant = savedInstanceState.getString("variant");
            product = savedInstanceState.getString("product");
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuestionActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, QuestionActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The result goes to the support fragment if set, else to the platform fragment, else
            // to the calling activity. A context that is not an activity can only start the
            // screen, with no result.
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

        /**
         * The keys match what injectExtras_ reads, so these values reach the variant and product
         * fields.
         */
        public QuestionActivity_.IntentBuilder_ variant(String variant) {
            return super.extra("variant", variant);
        }

        public QuestionActivity_.IntentBuilder_ product(String product) {
            return super.extra("product", product);
        }

    }

}
