/*
 * Base for guide pages: the skip action finishes the hosting activity, and every guide page
 * reports the help screen to analytics.
 */
package com.jalvivio.fragment;

import android.widget.Button;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.translation.Translate;

public abstract class AbstractGuideFragment extends JalvivioFragment {

    @Translate(R.string.guide_action_skip)
    Button skip;

    public void skip() {
        getActivity().finish();
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.HELP);
    }
}
