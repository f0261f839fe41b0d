/*
 * Shows the about screen, filling it once its views are bound. prepareView translates annotated
 * fields, enables the up button, writes the version and app id lines, labels the guide and licence
 * items, and adds no-underline link spans over the links in the link text. help and license each
 * open another screen when called.
 */
package com.jalvivio.activity;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.URLSpanNoUnderline;
import com.jalvivio.view.HomepageItemView;

@Translate(R.string.menu_items_about)
public class AboutActivity extends JalvivioActivity {

    Configuration_ configuration;
    TextView appIdView;
    @Translate(R.string.about_jalvivio)
    TextView aboutView;
    @Translate(R.string.about_link)
    TextView linkView;
    HomepageItemView help;
    HomepageItemView licence;

    TextView versionView;

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.ABOUT);
    }

    @Override
    public void prepareView() {
        super.prepareView();
        // Runs after super.prepareView and before the span loop below, which reads linkView's
        // text.
        Translations.translateAnnotations(this, this);

        setupActionBar();

        // The result is the translated version label, one space, then the fixed version string.
        versionView.setText(String.format("%s %s", getApiText(R.string.about_version), "1.7.15"));
        // configuration.id().get() supplies the stored app id, which is placed after the
        // translated label with a space between.
        appIdView.setText(String.format("%s %s", getApiText("about_app_id"), configuration.id().get()));

        help.setText(getApiText(R.string.about_guide));
        licence.setText(getApiText(R.string.about_license));

        // Replace link spans with ones drawn without underline
        SpannableString s = (SpannableString) linkView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // Each added span covers exactly the range of the URLSpan found there, with flags 0.
            s.setSpan(new URLSpanNoUnderline(), start, end, 0);
        }
    }

    public void help() {
        HelpActivity_.intent(this).start();
    }

    private void setupActionBar() {
        // getSupportActionBar can return null when the activity has no action bar, so the up arrow
        // is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void license() {
        // Opens a page screen titled with the translated licence label and loading the licence
        // page address.
        PageActivity_.intent(this)
                .title(getApiText(R.string.about_license))
                .url("https://shop.example/licence-android.html")
                .start();
    }
}
