/*
 * Shows the outcome of sending a question: a success or failure icon, an optional action bar title
 * and an HTML body, with a button that closes the screen.
 */
package com.jalvivio.activity;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.utils.HtmlTagHandler;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_question_result)
public class QuestionResultActivity extends JalvivioActivity {

	@Extra
	String title;
	
	@Extra
	String html;

	/**
	 * Defaults to true, so a launch without this extra shows the success icon.
	 */
	@Extra
	Boolean success = true;
	
	@ViewById(R.id.image)
	ImageView imageView;
	
	@ViewById(R.id.html)
	TextView htmlView;

	
	@Override
	protected void prepareView() {
		super.prepareView();

		setupActionBar();

		imageView.setImageResource(success ? R.drawable.icon_32_succes : R.drawable.icon_32_failure);
		
		// A null body leaves the text view as the layout defines it. HtmlTagHandler receives the
		// tags that Html.fromHtml does not handle itself.
		if (html != null) {
			htmlView.setText(Html.fromHtml(html, null, new HtmlTagHandler()));
		}
	}

	@Override
	public Trackers.Screen getScreen() {
		return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.UNDEFINED);

	}

	@Click(R.id.next)
	public void done() {
		finish();
	}	
	
	private void setupActionBar() {
		if (getSupportActionBar() != null) {
			// Without a title, the action bar keeps its default title and gets no up button.
			if (title != null) {
				getSupportActionBar().setTitle(title);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}
}
