/*
 * Sign-in screen: a Validator checks that both fields are non-empty, then the username and
 * password go into a LoginRequest run through a SpiceManager bound to UserSpiceService. Success
 * stores the user id and finishes with RESULT_OK; failure hides the progress bar and shows a
 * toast. The manager runs only between onStart and onStop, and the Up button finishes with
 * RESULT_CANCELED.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.LoginRequest;
import com.jalvivio.response.UserResponse;
import com.jalvivio.service.spice.UserSpiceService;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.crashlytics.android.Crashlytics;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@Translate(R.string.sign_in_title)
public class LoginActivity extends JalvivioActivity
    implements Validator.ValidationListener, RequestListener<UserResponse> {

    @Translate(R.string.sign_in_text)
    @ViewById(R.id.act_login_sublabel)
    TextView sublabel;

    @Bean
    LoginRequest loginRequest;
    @ViewById(R.id.progress_bar)
    ProgressBar progressBar;
    @Translate(R.string.sign_in_action_sign_in)
    @ViewById(R.id.act_login_label)
    TextView label;
    @Translate(R.string.sign_in_action_sign_in)
    @ViewById(R.id.sign_in)
    Button signInBtn;
    @Translate(hint = R.string.sign_in_login)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.username)
    EditText username;
    @Translate(hint = R.string.sign_in_password)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.password)
    EditText password;

    /**
     * Created in onCreate with this activity as both the object checked and the listener;
     * validate() answers through onValidationSucceeded or onValidationFailed.
     */
    private Validator mValidator;
    /**
     * Started in onStart and stopped in onStop; login executes requests on it, and that only
     * happens from a click while the activity is started.
     */
    private SpiceManager mSpiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        mSpiceManager = new SpiceManager(UserSpiceService.class);
    }

    @Override
    public void onStart() {
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    @AfterViews
    protected void prepareView() {
        super.prepareView();
        setupActionBar();
    }

    @AfterViews
    void onInitUi() {
        // Hands this activity to Translations so the @Translate annotations on the class and its
        // fields can be applied.
        Translations.translateAnnotations(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up counts as a cancel: RESULT_CANCELED lets the caller tell it apart from a
                // successful sign-in, and returning true consumes the item.
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click(R.id.sign_in)
    public void signIn() {
        trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK,
            "Login");
        // Only starts validation; the request is sent later from onValidationSucceeded through
        // login.
        mValidator.validate();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            String message = error.getCollatedErrorMessage(this);
            View view = error.getView();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                // An error already on the field is kept, so if several rules fail for one field,
                // the first message stays; views other than EditText get a toast instead.
                if (editText.getError() == null || editText.getError().toString().isEmpty()) {
                    editText.setError(message);
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        login();
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Hidden before branching so the spinner stops on every failure path; the exception is
        // also logged to Crashlytics.
        progressBar.setVisibility(View.GONE);
        Crashlytics.getInstance().core.logException(e);
        // A message from an JalvivioRestException cause is shown as is. Any other failure shows the
        // translated generic API error.
        if (e.getCause() instanceof JalvivioRestException) {
            Toast.makeText(this, e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestSuccess(UserResponse userResponse) {
        progressBar.setVisibility(View.GONE);
        // Stores the returned user's id in the user preferences before finishing, so it is saved
        // before the caller receives RESULT_OK.
        user.id().put(userResponse.getUser().getId());
        Toast.makeText(getApplicationContext(), getApiText(R.string.sign_in_success),
            Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.LOGIN);
    }

    /**
     * Reads the fields' current text at call time into the shared loginRequest, which is reused
     * for each attempt; the progress bar stays visible until a success or failure callback hides
     * it.
     */
    private void login() {
        progressBar.setVisibility(View.VISIBLE);
        loginRequest.setUsername(username.getText().toString());
        loginRequest.setPassword(password.getText().toString());
        mSpiceManager.execute(loginRequest, this);
    }

    /**
     * Set up the action bar with the Up button enabled.
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
