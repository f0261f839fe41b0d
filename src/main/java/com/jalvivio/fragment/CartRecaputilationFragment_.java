/*
 * Connects CartRecaputilationFragment to the recapitulation layout, its shared instances and the
 * bus. onCreate swaps in this instance's OnViewChangedNotifier while init_ registers the fragment
 * and assigns configuration and the singletons, then puts the previous notifier back.
 * onViewCreated then fires onViewChanged, which binds the views, routes the next button to next()
 * and calls prepareView last. Instances are made with FragmentBuilder_, which passes its arguments
 * bundle along.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivio.adapter.CartProductAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OrderInfoUpdateEvent;
import com.jalvivio.event.OrderSendFailedEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.view.CartInvalidView;
import com.jalvivio.view.PriceView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartRecaputilationFragment_
        extends CartRecaputilationFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run between the swap and the restore so its listener registration goes to
        // this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no view before it is created or after it is destroyed, so lookups return null
        // then.
        if (contentView_ == null) {
            return null;
        }

        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when the parent creates no view; the layout is inflated without being attached
            // to container.
            contentView_ = inflater.inflate(R.layout.fragment_cart_recapitulation, container, false);
        }

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Keeps lookups from reaching the old view tree once it is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // A new Configuration_ is made for each fragment, while the other fields are looked up
        // with getInstance_.
        configuration = new Configuration_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(getActivity());
        orderInfo = OrderInfo_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        bulk = Bulk_.getInstance_(getActivity());
        cartProductAdapter = CartProductAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so onViewChanged can find every view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label2 = ((TextView) hasViews.findViewById(R.id.label2));
        nextButton = ((Button) hasViews.findViewById(R.id.next));
        priceView = ((PriceView) hasViews.findViewById(R.id.cart_total_price));
        invalidView = ((CartInvalidView) hasViews.findViewById(R.id.invalid));
        invalidLabelsContainer = ((View) hasViews.findViewById(R.id.invalid_labels));
        label1 = ((TextView) hasViews.findViewById(R.id.label1));
        productsList = ((ListView) hasViews.findViewById(R.id.products_list));
        // prepareView later replaces terms with the one inside the done footer.
        terms = ((TextView) hasViews.findViewById(R.id.terms));
        // Looked up again as a plain View; when it is absent, no click listener is set.
        View view_next = (View) hasViews.findViewById(R.id.next);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CartRecaputilationFragment_.this.next();
                }
            });
        }
        // prepareView needs productsList and nextButton bound, so it runs after every lookup;
        // unlike in the overview, no onInitUi call follows.
        prepareView();
    }

    @Subscribe
    @Override
    public void onOrderInfoUpdated(final OrderInfoUpdateEvent event) {
        super.onOrderInfoUpdated(event);
    }

    @Subscribe
    @Override
    public void onOrderSendFailed(final OrderSendFailedEvent event) {
        super.onOrderSendFailed(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, CartRecaputilationFragment>
    {


        @Override
        public CartRecaputilationFragment build() {
            // Returns this subclass, so the wiring above takes effect, though it is typed as the
            // base fragment.
            CartRecaputilationFragment_ fragment_ = new CartRecaputilationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
