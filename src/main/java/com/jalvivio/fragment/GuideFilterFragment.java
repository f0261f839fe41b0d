/*
 * Fourth guide page: a title, a text and a finish button whose texts come from @Translate
 * resources, applied by initUi() once the views are bound.
 */
package com.jalvivio.fragment;

import android.widget.Button;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

public class GuideFilterFragment extends AbstractGuideFragment {

    @Translate(R.string.guide_part_4_title)
    TextView title;
    @Translate(R.string.guide_part_4_text)
    TextView text;
    @Translate(R.string.guide_action_finish)
    Button skip;

    void initUi() {
        Translations.translateAnnotations(getActivity(), this);
    }
}
