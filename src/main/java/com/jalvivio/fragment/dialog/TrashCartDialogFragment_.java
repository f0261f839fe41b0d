/*
 * Supplies the bus from the host activity in onCreate, before the base class runs. The builder
 * adds no arguments of its own.
 */
package com.jalvivio.fragment.dialog;

import android.os.Bundle;

import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that supplies the bus to TrashCartDialogFragment; create it through builder().
 */
public final class TrashCartDialogFragment_
        extends TrashCartDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, so the fragment has to be attached when onCreate
        // runs.
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
    }

    public static TrashCartDialogFragment_.FragmentBuilder_ builder() {
        return new TrashCartDialogFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<TrashCartDialogFragment_.FragmentBuilder_, TrashCartDialogFragment> {

        @Override
        public TrashCartDialogFragment build() {
            TrashCartDialogFragment_ fragment_ = new TrashCartDialogFragment_();
            // The Bundle is empty unless the caller filled it through the base builder; this
            // fragment reads nothing from it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
