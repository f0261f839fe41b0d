/*
 * Reads errorCode from the fragment arguments in onCreate, before the base class runs. The builder
 * puts the value into those arguments, so errorCode() must be called before build().
 */
package com.jalvivio.fragment.dialog;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that supplies the errorCode argument to GooglePlayServicesErrorDialogFragment; create
 * it through builder() so the argument is set.
 */
public final class GooglePlayServicesErrorDialogFragment_
        extends GooglePlayServicesErrorDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must be read before super.onCreate, so errorCode is set by the time
        // onCreateDialog runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, errorCode keeps the int default of 0.
            if (args_.containsKey("errorCode")) {
                errorCode = args_.getInt("errorCode");
            }
        }
    }

    public static GooglePlayServicesErrorDialogFragment_.FragmentBuilder_ builder() {
        return new GooglePlayServicesErrorDialogFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<GooglePlayServicesErrorDialogFragment_.FragmentBuilder_, GooglePlayServicesErrorDialogFragment> {

        @Override
        public GooglePlayServicesErrorDialogFragment build() {
            GooglePlayServicesErrorDialogFragment_ fragment_ = new GooglePlayServicesErrorDialogFragment_();
            // The builder's argument Bundle becomes the fragment's arguments. It holds errorCode
            // only if errorCode() was called.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GooglePlayServicesErrorDialogFragment_.FragmentBuilder_ errorCode(int errorCode) {
            args.putInt("errorCode", errorCode);
            return this;
        }
    }

}
