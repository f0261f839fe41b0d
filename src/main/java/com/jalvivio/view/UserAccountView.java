/*
 * Account panel that switches between a signed-in block and a sign-in prompt. When bind gets a
 * user, it shows the avatar as a circle and the email, or the username when the email is null, and
 * hides the login block. When bind gets null, it shows only the login block. After the fields are
 * injected, initUi passes this view to Translations.translateAnnotations, and the fields carry
 * Translate annotations with string ids.
 */
package com.jalvivio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class UserAccountView extends LinearLayout {
	@Bean
	JalvivioBus jalvivioBus;

	@ViewById(R.id.login_info_title)
	@Translate(R.string.sign_in_call_to_action_sign_in_title)
	TextView loginInfoTitle;

	@ViewById(R.id.user_avatar)
	ImageView avatarView;

	@ViewById(R.id.user_email)
	TextView emailView;

	@ViewById(R.id.user_account)
	LinearLayout accountView;

	@ViewById(R.id.sign_in)
	@Translate(R.string.sign_in_action_sign_in)
	Button signIn;

	@ViewById(R.id.user_login)
	RelativeLayout loginView;

	@ViewById(R.id.login_info_perex)
	@Translate(R.string.sign_in_action_sign_in)
	TextView loginInfoPerex;

	public UserAccountView(Context context) {
		super(context);
	}

	public UserAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@AfterViews
	void initUi() {
		// Has to run after injection, because it works from this view's annotated fields.
		Translations.translateAnnotations(getContext(), this);
	}

	public void bind(BulkResponse.User user) {
		if (user != null) {
			// Without an avatar the image view is hidden, so the panel shows no image left over
			// from an earlier bind.
			if (user.getAvatar() != null) {
				Glide.with(getContext())
						.load(user.getAvatar())
						.asBitmap()
						.centerCrop()
						.into(new BitmapImageViewTarget(avatarView) {
							@Override
							protected void setResource(Bitmap resource) {
								// Glide delivers the center-cropped bitmap, and wrapping it in a
								// circular RoundedBitmapDrawable makes it display as a circle
								// instead of a square.
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								avatarView.setImageDrawable(circularBitmapDrawable);
							}
						});
				avatarView.setVisibility(View.VISIBLE);
			} else {
				avatarView.setVisibility(View.GONE);
			}

			// A user with a null email but a username shows the username.
			emailView.setText(user.getEmail() != null ? user.getEmail() : user.getUsername());

			accountView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
		} else {
			accountView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
		}
	}
}
