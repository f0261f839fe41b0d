/*
 * Third guide page: its title, text and next button get translated strings, and next moves the
 * guide to page 3 over the bus.
 */
package com.jalvivio.fragment;

import android.widget.Button;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.GuideNextStepEvent;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

public class GuideZoomFragment extends AbstractGuideFragment {

    @Translate(R.string.guide_part_3_title)
    TextView title;
    @Translate(R.string.guide_part_3_text)
    TextView text;
    @Translate(R.string.guide_action_next)
    Button next;

    /**
     * Needs the views bound first; the subclass binds them before it calls this.
     */
    void initUi() {
        Translations.translateAnnotations(getActivity(), this);
    }

    /**
     * Advances the guide to page 3 by posting on the bus.
     */
    public void next() {
        jalvivioBus.post(new GuideNextStepEvent(3));
    }
}
