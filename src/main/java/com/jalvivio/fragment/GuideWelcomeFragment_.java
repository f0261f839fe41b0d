/*
 * Wires the guide welcome page. onCreate fills the bulk, tracker and bus fields before the base
 * onCreate runs. onCreateView keeps the base's view or inflates the welcome layout. onViewCreated
 * then leads to onViewChanged, which binds the title, text, skip and next views, hooks the buttons
 * to skip() and next(), and calls initUi last so translations find bound views.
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

/**
 * Subclass that binds the guide page's views and shared instances and wires the next and skip
 * buttons.
 */
public final class GuideWelcomeFragment_
        extends GuideWelcomeFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView.
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base returns no view, without attaching it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_guide_welcome, container, false);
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
        // Notifies after the base has handled the new view, which leads to onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the checks below then skip that
        // button's listener.
        skip = ((Button) hasViews.findViewById(R.id.skip));
        next = ((Button) hasViews.findViewById(R.id.next));
        text = ((TextView) hasViews.findViewById(R.id.frg_guide_text));
        title = ((TextView) hasViews.findViewById(R.id.frg_guide_title));
        if (skip != null) {
            skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideWelcomeFragment_.this.skip();
                }

            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideWelcomeFragment_.this.next();
                }

            });
        }
        // Last, because it translates the views bound above.
        initUi();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GuideWelcomeFragment> {


        public GuideWelcomeFragment build() {
            // Creates this subclass so the view binding runs; the builder's args become the
            // fragment's arguments.
            GuideWelcomeFragment_ fragment_ = new GuideWelcomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
