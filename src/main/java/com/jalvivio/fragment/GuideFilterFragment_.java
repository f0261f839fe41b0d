/*
 * Subclass of GuideFilterFragment that fetches the storage, trackers and bus instances in onCreate
 * and inflates the guide filter layout if the parent returns no view. It binds title, text and
 * skip by id before calling initUi(). Instances are made through builder(), which passes on the
 * builder's arguments.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.Bulk_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideFilterFragment_
        extends GuideFilterFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is active during init_ so the fragment registers as its
        // listener; the old notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until onCreateView() and again after onDestroyView().
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_guide_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bulk = Bulk_.getInstance_(getActivity());
        trackers = Trackers_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists; onViewChanged() then runs initUi(), which needs the
        // bound views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        skip = ((Button) hasViews.findViewById(R.id.skip));
        this.skip = skip;
        text = ((TextView) hasViews.findViewById(R.id.frg_guide_text));
        title = ((TextView) hasViews.findViewById(R.id.frg_guide_title));
        // Tapping the button calls the parent's skip(); no listener is set if the layout lacks the
        // id.
        if (skip != null) {
            skip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuideFilterFragment_.this.skip();
                }

            });
        }
        initUi();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GuideFilterFragment> {


        /**
         * Returns this subclass, typed as the parent, so the view binding and listener above
         * apply.
         */
        public GuideFilterFragment build() {
            GuideFilterFragment_ fragment_ = new GuideFilterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
