/*
 * Shows a form for asking about a product: it loads the product's form data through a RoboSpice
 * request, then lets the user send an email, a phone number and a question. Once views are bound,
 * prepareView hides the form, prefills the contact fields from stored payment address preferences
 * and calls load. onRequestSuccess fills the product view and reveals the form, while
 * onRequestFailure closes the screen. Send runs the Saripaar validator, whose success callback
 * starts QuestionService_ with the entered values, and the bus subscriber onQuestionResponse turns
 * the outcome into a result screen or a toast. The SpiceManager is created in onCreate, started in
 * onStart and told to stop in onStop.
 */
package com.jalvivio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.event.QuestionResponseEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.preferences.PaymentAddress_;
import com.jalvivio.request.QuestionFormRequest;
import com.jalvivio.response.QuestionFormResponse;
import com.jalvivio.service.QuestionService_;
import com.jalvivio.service.spice.QuestionFormSpiceService;
import com.jalvivio.view.QuestionItemView;
import com.crashlytics.android.Crashlytics;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@EActivity(R.layout.activity_question)
public class QuestionActivity extends JalvivioActivity implements Validator.ValidationListener, RequestListener<QuestionFormResponse> {

    /**
     * Product and variant ids from the launching intent. Both go into the form request and the
     * question service, and product also names the tracked screen.
     */
    @Extra
    String variant;

    @Extra
    String product;

    @ViewById(R.id.form)
    LinearLayout formView;

    /**
     * Phone, email and question carry Saripaar rules, and the email must also be a valid address.
     * Failures are shown by onValidationFailed.
     */
    @ViewById(R.id.question_phone)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    EditText phone;

    @ViewById(R.id.question_email)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @Email(messageResId = R.string.order_billing_validation_email)
    EditText email;

    @ViewById(R.id.refresh)
    ImageButton refresh;

    @ViewById(R.id.question_item)
    QuestionItemView questionItemView;

    @ViewById(R.id.progress_bar)
    ProgressBar progressBar;

    @ViewById(R.id.question_text)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    EditText question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The validator reads the rule annotations on this object's fields and reports to this
        // activity's two validation callbacks.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        // The manager is bound to QuestionFormSpiceService, which runs formRequest when load
        // executes it.
        mSpiceService = new SpiceManager(QuestionFormSpiceService.class);
    }

    @ViewById(R.id.question_label)
    TextView questionLabelView;

    /*** SPICE SERVICE ***/

    @Override
    public void onStart() {
        // Pairs with shouldStop in onStop, so the service binding follows the visible lifetime of
        // the screen.
        mSpiceService.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceService.shouldStop();
        super.onStop();
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        setupActionBar();

        // The form stays hidden until onRequestSuccess has product data to show.
        formView.setVisibility(View.GONE);

        // getOr(null) leaves a field empty when no value was stored. These prefilled values later
        // decide which field gets focus.
        email.setText(paymentAddressPreferences.email().getOr(null));
        phone.setText(paymentAddressPreferences.phone().getOr(null));

        // Turning off horizontal scrolling and lifting the line limit lets a long question wrap
        // and grow over many lines.
        question.setHorizontallyScrolling(false);
        question.setMaxLines(Integer.MAX_VALUE);

        this.load();
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCT_QUESTION)
                .addParams(new TrackParams.ScreenSubname(product));
    }

    // This is called when the request fails for some reason. In this case we just inform the user that something bad has happen.
    @Override
    public void onRequestFailure(SpiceException exception) {
        progressBar.setVisibility(View.GONE);

        refresh.setVisibility(View.VISIBLE);

        Crashlytics.getInstance().core.logException(exception);

        // A server error wrapped as JalvivioRestException carries its own message for the user. Any
        // other failure shows the generic API text.
        if (exception.getCause() instanceof JalvivioRestException) {
            Toast.makeText(getApplicationContext(), exception.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }

        // Closing sends the user back to the previous screen rather than leaving an empty form.
        finish();
    }

    // This is called when the request finishes successfully
    @Override
    public void onRequestSuccess(QuestionFormResponse response) {
        progressBar.setVisibility(View.GONE);

        ProductDetail productDetail = response.getProduct();

        // Keeps only variant params that apply to the default variant. For example, with default
        // id 7, a Size param listing ids 7 and 8 is kept, while a non-variant param or one listing
        // only id 8 is dropped.
        List<Product.Param> params = new ArrayList<Product.Param>();
        for (Product.Param param : productDetail.getParams()) {
            if (param.isVariant() && param.getVariantIds().contains(productDetail.getDefaultVariantId())) {
                params.add(param);
            }
        }

        // String.compareTo is case-sensitive, so "Size" sorts before "color" because uppercase
        // letters come first.
        Collections.sort(params, new Comparator<Product.Param>() {
            @Override
            public int compare(final Product.Param object1, final Product.Param object2) {
                return object1.getName().compareTo(object2.getName());
            }
        });

        // Replaces the product's own list so the bound view shows only the filtered, sorted
        // params.
        productDetail.setParams(params);

        questionItemView.bind(productDetail);

        // A missing label keeps whatever text the layout defines.
        if (response.getLabel() != null) {
            questionLabelView.setText(response.getLabel());
        }

        formView.setVisibility(View.VISIBLE);

        // Focus goes to the first empty contact field, else to the question. For example, a stored
        // email with no phone focuses phone.
        if (email.getText().toString().isEmpty()) {
            email.requestFocus();
        } else if (phone.getText().toString().isEmpty()) {
            phone.requestFocus();
        } else {
            question.requestFocus();
        }

        // The soft keyboard is shown only if some view holds focus, and SHOW_IMPLICIT marks it as
        // an implicit request.
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(getWindow().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }

        // Replaces the application-name title set in setupActionBar.
        prepareActionBarTitle(response);
    }

    @Click(R.id.send)
    public void send() {
        // The tap is tracked before validation, so it is counted even when the form is invalid.
        trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, "ProductQuestionSend");
        mValidator.validate();
    }

    @Subscribe
    public void onQuestionResponse(QuestionResponseEvent event) {
        // Hides the spinner shown by onValidationSucceeded, whatever the outcome.
        progressBar.setVisibility(View.GONE);

        // A response means success: the result screen opens and this screen closes. A server error
        // with data opens the result screen as a failure but keeps this form open. A server error
        // without data shows its message, and any other error, or an event with neither field,
        // shows the generic text.
        if (event.response != null) {
            QuestionResultActivity_.intent(this).success(true).title(event.response.getTitle()).html(event.response.getHtml()).start();
            finish();
        } else if (event.exception != null) {
            if (event.exception.getCause() instanceof JalvivioRestException) {
                JalvivioRestException e = (JalvivioRestException) event.exception.getCause();
                if (e.getError().getData() != null) {
                    QuestionResultActivity_.intent(this).success(false).title(e.getError().getData().getTitle()).html(e.getError().getData().getHtml()).start();
                } else {
                    Toast.makeText(getApplicationContext(), event.exception.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    private void load() {
        // Refresh is hidden and the spinner shown for as long as the request runs.
        refresh.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        formRequest.setProductId(product);
        formRequest.setVariantId(variant);

        // The cache key and the 60 * 1000 ms expiry let a cached result up to one minute old be
        // served instead of a new call. RoboSpice then calls onRequestSuccess or onRequestFailure
        // on this listener.
        mSpiceService.execute(formRequest, formRequest.getCacheKey(), 60 * 1000, this);
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The application name is the title until prepareActionBarTitle(response) replaces it.
        prepareActionBarTitle(getApiText(R.string.application_name));
    }

    /**
     * Prefers the response title, then the product name. If both are null the current title is
     * kept.
     */
    private void prepareActionBarTitle(QuestionFormResponse response) {
        if (response.getTitle() != null) {
            prepareActionBarTitle(response.getTitle());
        } else if (response.getProduct().getName() != null) {
            prepareActionBarTitle(response.getProduct().getName());
        }
    }

    /**
     * Does nothing when the activity has no action bar.
     */
    private void prepareActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    private Validator mValidator;

    private SpiceManager mSpiceService;

    @Bean
    QuestionFormRequest formRequest;

    @Pref
    PaymentAddress_ paymentAddressPreferences;

    @Override
    public void onValidationSucceeded() {
        // The spinner stays visible until onQuestionResponse hides it. The extras carry the raw
        // text of the three fields.
        progressBar.setVisibility(View.VISIBLE);

        QuestionService_.intent(this)
                .extra("product", product)
                .extra("variant", variant)
                .extra("email", email.getText().toString())
                .extra("phone", phone.getText().toString())
                .extra("question", question.getText().toString()).start();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on all three fields are cleared first, so fields that now pass lose their old
        // message.
        invalidateInputs();

        for (ValidationError error : errors) {
            // The collated message joins every failed rule for that view. Views other than
            // EditText get a toast instead.
            String message = error.getCollatedErrorMessage(this);
            View failedView = error.getView();

            if (failedView instanceof EditText) {
                setEditTextError((EditText) failedView, message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void invalidateInputs() {
        setEditTextError(email, null);
        setEditTextError(phone, null);
        setEditTextError(question, null);
    }

    /**
     * A null message clears the error. Inside a TextInputLayout the error goes on the layout, and
     * error display is disabled for null so its reserved space disappears; otherwise the
     * EditText's own error popup is used.
     */
    private void setEditTextError(EditText view, String message) {
        if (view.getParent() instanceof TextInputLayout) {
            TextInputLayout inputLayout = (TextInputLayout) view.getParent();
            inputLayout.setError(message);
            inputLayout.setErrorEnabled(message != null);
        } else {
            view.setError(message);
        }
    }
}
