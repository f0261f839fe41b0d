/*
 * Runs the billing step of the cart checkout. It collects the payment address, optional company
 * details, an optional separate delivery address and an order note, and fills them from the shared
 * `orderInfo` client info. It writes them back to `orderInfo` on pause and after a passing
 * validation. Validation uses a Saripaar `Validator` that combines the field annotations with
 * rules added on each attempt, either fixed not-empty rules or regex rules taken from
 * `orderInfo`'s form validation. A RoboSpice manager, started in `onStart` and stopped in
 * `onStop`, fetches a signed-in user's saved addresses to decide whether the "choose" buttons
 * appear. A passing validation posts a cart update and a move to step 3 on the bus.
 */
package com.jalvivio.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.TransformationMethod;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivio.activity.AddressActivity_;
import com.jalvivio.activity.LoginActivity_;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.DeliveryAddress;
import com.jalvivio.models.PaymentAddress;
import com.jalvivio.models.Rule;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.AddressRequest;
import com.jalvivio.response.AddressResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.service.spice.AddressSpiceService;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.AddressFormat;
import com.jalvivio.validation.NotEmptyQuickRule;
import com.jalvivio.view.CartPageIndicatorView;
import com.crashlytics.android.Crashlytics;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment for the billing and delivery address step. It is the validation listener for its own
 * `Validator` and the RoboSpice listener for the saved-address request.
 */
@EFragment(R.layout.fragment_cart_billing)
public class CartBillingFragment extends AbstractCartFragment implements Validator.ValidationListener, RequestListener<AddressResponse> {

    /**
     * Scroll container of the whole form; its scroll changes hide the soft keyboard.
     */
    @ViewById(R.id.cartBillingScrollView)
    ScrollView scrollView;

    /**
     * Last vertical scroll offset seen by the scroll listener, kept across instance-state restore
     * so the first callback after restore compares against the old offset.
     */
    @InstanceState
    int lastYScroll = 0;

    @ViewById(R.id.cartBillingPageIndicatorView)
    CartPageIndicatorView pageIndicatorView;

    /**
     * Sign-in prompt panel, visible only while the "user" module is enabled and no user id is
     * stored.
     */
    @ViewById(R.id.cartBillingLayoutLoginView)
    RelativeLayout loginView;

    // Login information
    @Translate(R.string.sign_in_call_to_action_sign_in_title)
    @ViewById(R.id.cartBillingTextPerexLogin)
    TextView loginInfoTitle;
    @Translate(R.string.sign_in_call_to_action_sign_in_text)
    @ViewById(R.id.cartBillingTextPerexLoginText)
    TextView loginInfoPerex;
    @Translate(R.string.sign_in_action_sign_in)
    @ViewById(R.id.cartBillingActionSignIn)
    Button signIn;

    // Billing info
    // Payment
    @Translate(hint = R.string.order_billing_name)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.cartBillingFormPaymentName)
    EditText paymentName;

    @Translate(hint = R.string.order_billing_surname)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.cartBillingFormPaymentSurname)
    EditText paymentSurname;

    @Translate(hint = R.string.order_billing_address)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.cartBillingFormPaymentStreet)
    EditText paymentStreet;

    @Translate(hint = R.string.order_billing_zip)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.cartBillingFormPaymentPostal)
    EditText paymentPostal;

    @Translate(hint = R.string.order_billing_city)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @ViewById(R.id.cartBillingFormPaymentCity)
    EditText paymentCity;

    @Translate(hint = R.string.order_billing_phone)
    @ViewById(R.id.cartBillingFormPaymentPhone)
    EditText paymentPhone;

    /**
     * Required, and must also pass Saripaar's email format check; the phone field above carries no
     * annotation, so it is optional unless server rules add checks.
     */
    @Translate(hint = R.string.order_billing_e_mail)
    @NotEmpty(messageResId = R.string.order_billing_validation_empty)
    @Email(messageResId = R.string.order_billing_validation_email)
    @ViewById(R.id.cartBillingFormPaymentEmail)
    EditText paymentEmail;


    /**
     * Toggles the company block; when checked, `canNext` adds company rules and `updateOrder`
     * copies the company fields.
     */
    @Translate(R.string.order_billing_company_enable)
    @ViewById(R.id.cartBillingFormPaymentCompanyEnabled)
    CheckBox paymentCompanyEnabled;

    /**
     * Declared without an id, so AndroidAnnotations binds it by the field name.
     */
    @Translate(R.string.general_action_choose)
    @ViewById
    Button paymentInfoChange;

    /**
     * Opens the saved-address picker for payment; stays hidden until the address request returns
     * at least one address.
     */
    @ViewById(R.id.cartBillingButtonPaymentInfoChangeButton)
    Button paymentInfoChangeButton;

    @ViewById(R.id.cartBillingLinearLayoutPaymentCompanyInfo)
    LinearLayout paymentCompanyInfo;

    @Translate(hint = R.string.order_billing_company_name)
    @ViewById(R.id.cartBillingFormPaymentCompany)
    EditText paymentCompany;

    @Translate(hint = R.string.order_billing_company_id)
    @ViewById(R.id.cartBillingFormPaymentCompanyId)
    EditText paymentCompanyId;

    @Translate(hint = R.string.order_billing_company_vat_id)
    @ViewById(R.id.cartBillingFormPaymentCompanyVatId)
    EditText paymentCompanyVatId;

    // Delivery
    @Translate(R.string.order_billing_delivery_enable)
    @ViewById(R.id.cartBillingFormDeliveryEnabled)
    CheckBox deliveryEnabled;

    /**
     * Opens the saved-address picker for delivery, under the same visibility rule as the payment
     * button.
     */
    @Translate(R.string.general_action_choose)
    @ViewById(R.id.cartBillingButtonDeliveryInfoChangeButton)
    Button deliveryInfoChangeButton;

    /**
     * Container of the delivery fields, shown only while the delivery checkbox is checked.
     */
    @ViewById(R.id.cartBillingLinearLayoutDeliveryInfo)
    LinearLayout deliveryInfo;

    @Translate(hint = R.string.order_billing_name)
    @ViewById(R.id.cartBillingFormDeliveryName)
    EditText deliveryName;

    @Translate(hint = R.string.order_billing_surname)
    @ViewById(R.id.cartBillingFormDeliverySurname)
    EditText deliverySurname;

    @Translate(hint = R.string.order_billing_company_name)
    @ViewById(R.id.cartBillingFormDeliveryCompany)
    EditText deliveryCompany;

    @Translate(hint = R.string.order_billing_address)
    @ViewById(R.id.cartBillingFormDeliveryStreet)
    EditText deliveryStreet;

    @Translate(hint = R.string.order_billing_zip)
    @ViewById(R.id.cartBillingFormDeliveryPostal)
    EditText deliveryPostal;

    @Translate(hint = R.string.order_billing_city)
    @ViewById(R.id.cartBillingFormDeliveryCity)
    EditText deliveryCity;

    @Translate(hint = R.string.order_billing_phone)
    @ViewById(R.id.cartBillingFormDeliveryPhone)
    EditText deliveryPhone;

    /**
     * Free-text order note; an empty note is stored in the order as null.
     */
    @Translate(hint = R.string.order_billing_note_info)
    @ViewById(R.id.cartBillingTextFormNote)
    EditText note;

    // labels
    @Translate(R.string.order_billing_billing)
    @ViewById(R.id.cartBillingTextPaymentInfoChangeLabel)
    TextView paymentInfoChangeLabel;

    @Translate(R.string.order_delivery_payment_title)
    @ViewById(R.id.cartBillingTextDeliveryInfoChangeLabel)
    TextView deliveryInfoChangeLabel;

    @Translate(R.string.order_billing_note_info)
    @ViewById(R.id.cartBillingTextNoteInfo)
    TextView noteLabel;

    @Bean
    AddressFormat addressFormat;

    /**
     * User preferences; an id of 0 (also the fallback when unset) is treated as "not signed in".
     */
    @Pref
    User_ user;

    /**
     * Created in `onCreate`, tied to the activity between `onStart` and `onStop`; requests run
     * only in that window.
     */
    private SpiceManager mSpiceManager;

    /**
     * Saripaar validator over this fragment's annotated fields, plus the rules `canNext` and
     * `initValidation` add per field.
     */
    private Validator mValidator;

    /**
     * Request for the user's saved addresses, run by `load`.
     */
    @Bean
    AddressRequest addressRequest;

    @AfterViews
    void onInitUi() {
        Translations.translateAnnotations(getActivity(), this);

        // hide the soft keyboard while the form is scrolled
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Computes the scroll delta against the stored offset, e.g. last 120 and now 150
                // gives dy = -30 and stores 150; an unchanged offset gives 0 and does nothing.
                int y = scrollView.getScrollY();
                int dy = lastYScroll - y;
                if (dy != 0) {
                    lastYScroll = y;
                }

                Activity activity = getActivity();
                // The activity is null once the fragment is detached, so the keyboard is only
                // hidden on a real scroll while attached and while an `EditText` has focus.
                if (0 != dy && null != activity) {
                    View v = activity.getCurrentFocus();
                    if (null != v && v instanceof EditText) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * The validator is built here, before the views exist, so its listener is set once per
     * fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        mSpiceManager = new SpiceManager(AddressSpiceService.class);
    }

    @Override
    public void onStart() {
        // Starts the spice manager before the base start so requests can be executed from later
        // lifecycle steps.
        mSpiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Copies the current form contents into `orderInfo` whenever the fragment pauses, so
        // leaving the step keeps unsaved input even without validation.
        updateOrder();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        Activity activity = getActivity();
        // Gives the "next" menu action its translated title.
        Translations.translateMenu(activity, menu, R.id.action_next, R.string.general_action_next);
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_ADDRESS);
    }


    /**
     * Fills the login panel and form from the order, then hides both "choose" buttons until an
     * address response shows them again.
     */
    @Override
    public void prepareView() {
        super.prepareView();

        prepareLoginInfo();
        prepareUserInfo();

        paymentInfoChangeButton.setVisibility(View.GONE);
        deliveryInfoChangeButton.setVisibility(View.GONE);
    }

    /**
     * Fetches saved addresses only when the "user" module is enabled and a user id is stored; the
     * answer arrives in `onRequestSuccess` or `onRequestFailure`.
     */
    private void load() {
        if (bulk.isModuleEnabled("user")) {
            if (user.id().getOr(0) != 0) {
                mSpiceManager.execute(addressRequest, this);
            }
        }
    }

    /**
     * Acts only on `RESULT_OK`: refills the payment fields from `orderInfo`'s client info, syncs
     * the company block to the restored checkbox, and focuses the first name field.
     */
    public void onPaymentAddressSelected(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            restorePaymentAddress();

            showHidePaymentCompany();

            paymentName.requestFocus();
        }
    }

    /**
     * Acts only on `RESULT_OK`: refills the delivery fields, which also sets the delivery
     * checkbox, then shows or hides the block to match.
     */
    public void onDeliveryAddressSelected(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            restoreDeliveryAddress();

            showHideDeliveryInfo();

            deliveryName.requestFocus();
        }
    }

    /**
     * After a successful sign-in, hides the login panel (a user id is now stored) and fetches that
     * user's saved addresses.
     */
    public void onSignedIn(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            prepareLoginInfo();
            load();
        }
    }

    /**
     * Tracks the login click as checkout option 3, then starts the login screen with request code
     * 3; the address pickers use codes 1 and 2.
     */
    public void signIn() {
        Trackers.Screen screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_ADDRESS)
                .addParams(TrackParams.Cart.checkoutOptions(3, "Login"));
        trackers.event(screen, Trackers.Category.BUTTON, Trackers.Action.CLICK, "Login");

        startActivityForResult(LoginActivity_.intent(getActivity()).get(), 3);
    }

    /**
     * Syncs the company block with the checkbox, then moves focus into the block when it opens, or
     * back to the email field when it closes.
     */
    public void enablePaymentCompany() {
        showHidePaymentCompany();

        if (paymentCompanyEnabled.isChecked()) {
            paymentCompany.requestFocus();
        } else {
            paymentEmail.requestFocus();
        }
    }

    /**
     * Same pattern for the delivery block: focus goes to the delivery name when opened, to the
     * payment email when closed.
     */
    public void enableDeliveryInfo() {
        showHideDeliveryInfo();

        if (deliveryEnabled.isChecked()) {
            deliveryName.requestFocus();
        } else {
            paymentEmail.requestFocus();
        }
    }

    public void changePaymentInfo() {
        // Opens the address picker for the payment address with request code 1.
        startActivityForResult(AddressActivity_.intent(getActivity()).get(), 1);
    }

    public void changeDeliveryInfo() {
        // Opens the address picker in non-payment mode for the delivery address with request code
        // 2.
        startActivityForResult(AddressActivity_.intent(getActivity()).payment(false).get(), 2);
    }

    /**
     * The returned boolean is ignored; the step only advances through `onValidationSucceeded`.
     */
    public void next() {
        canNext();
    }

    /**
     * Validator rule built from one server `Rule`. The regex is compiled once here, and an invalid
     * pattern throws from the constructor. The rule uses `find()`, so a match anywhere in the text
     * passes, e.g. pattern "\d" accepts "ab1". Its message is the rule's error text.
     */
    private class RegexpQuickRule extends QuickRule<EditText> {

        Rule rule;
        Pattern pattern;

        public RegexpQuickRule(Rule rule) {
            this.rule = rule;
            this.pattern = Pattern.compile(this.rule.getRegexp());
        }

        @Override
        public boolean isValid(EditText editText) {
            Matcher matcher = pattern.matcher(editText.getText().toString());

            return matcher.find();
        }

        @Override
        public String getMessage(Context context) {
            return this.rule.getError().getMessage().getValue();
        }
    }

    /**
     * Rule that always passes with an empty message; `initValidation` registers it for fields that
     * the server form lists no input for.
     */
    private class VoidQuickRule extends QuickRule<EditText> {

        @Override
        public boolean isValid(EditText editText) {
            return true;
        }

        @Override
        public String getMessage(Context context) {
            return "";
        }
    }

    /**
     * Rebuilds the conditional rules on every attempt. First it clears company and delivery rules
     * so an unchecked section is not checked from a previous attempt. Each checked section then
     * gets server rules when the form validation has them, else local fallbacks. Validation
     * results come back through the listener callbacks, and the method always returns true.
     */
    @Override
    protected boolean canNext() {
        mValidator.removeRules(paymentCompany);
        mValidator.removeRules(paymentCompanyId);
        mValidator.removeRules(paymentCompanyVatId);

        mValidator.removeRules(deliveryName);
        mValidator.removeRules(deliverySurname);
        mValidator.removeRules(deliveryStreet);
        mValidator.removeRules(deliveryPostal);
        mValidator.removeRules(deliveryCity);
        mValidator.removeRules(deliveryCompany);
        mValidator.removeRules(deliveryPhone);


        // Server-defined validation for the order; may be null, and may lack the payment or
        // delivery part.
        OrderInfoResponse.FormValidation formValidation = orderInfo.getFormValidation();


        // Without server rules only the company ID is required; the company name and VAT ID stay
        // optional.
        if (paymentCompanyEnabled.isChecked()) {
            if (null == formValidation || null == formValidation.getPaymentAddress()) {
                mValidator.put(paymentCompanyId, new NotEmptyQuickRule());
            } else {

                initValidationForm(true, formValidation.getPaymentAddress());
            }
        }

        // Fallback for delivery is not-empty on name, surname, street, postal and city; company
        // and phone stay optional. With server rules, `initValidationForm` also resets each mapped
        // delivery field.
        if (deliveryEnabled.isChecked()) {
            if (null == formValidation || null == formValidation.getDeliveryAddress()) {
                mValidator.put(deliveryName, new NotEmptyQuickRule());
                mValidator.put(deliverySurname, new NotEmptyQuickRule());
                mValidator.put(deliveryStreet, new NotEmptyQuickRule());
                mValidator.put(deliveryPostal, new NotEmptyQuickRule());
                mValidator.put(deliveryCity, new NotEmptyQuickRule());
            } else {
                initValidationForm(false, formValidation.getDeliveryAddress());
            }
        }

        mValidator.validate();

        return true;
    }

    /**
     * On a valid form, saves the fields into the order, clears any shown errors, then asks for a
     * cart update and a move to step 3.
     */
    @Override
    public void onValidationSucceeded() {
        updateOrder();

        invalidateInputs();

        jalvivioBus.post(new CartUpdateEvent(false, true));
        jalvivioBus.post(new CartChangeStepEvent(3));
    }

    /**
     * Clears old errors first so only current failures show. Each error on an `EditText` is shown
     * on that field and only the first such field gets focus; errors on other views, such as a
     * checkbox, appear as short toasts.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        invalidateInputs();

        boolean focusRequested = false;
        for (ValidationError error : errors) {
            String message = error.getCollatedErrorMessage(getActivity());

            View view = error.getView();

            if (view instanceof EditText) {
                setEditTextError((EditText) view, message);
                if (!focusRequested) {
                    focusRequested = true;
                    view.requestFocus();
                }
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Refreshes the step from `orderInfo`. It marks step 2 on the page indicator, where an icon
     * before step 2 navigates back directly and step 2 or later goes through validation. It then
     * applies server rules, refills the form and fetches saved addresses.
     */
    @Override
    protected void update() {
        super.update();

        pageIndicatorView.bind(2);
        pageIndicatorView.setListener(new CartPageIndicatorView.OnIndicatorIconClickListener() {
            @Override
            public void onIndicatorIconClick(int step) {
                if (2 > step) {
                    jalvivioBus.post(new CartChangeStepEvent(step));
                } else {
                    next();
                }
            }
        });

        // A separate delivery address is offered only when the order has no branch.
        deliveryEnabled.setVisibility(null == orderInfo.getBranch() ? View.VISIBLE : View.GONE);

        OrderInfoResponse.FormValidation formValidation = orderInfo.getFormValidation();

        // Applies server rules to both address forms as soon as the order arrives; `canNext`
        // reapplies them per attempt for the checked sections.
        if (null != formValidation) {
            initValidationForm(true, formValidation.getPaymentAddress());
            initValidationForm(false, formValidation.getDeliveryAddress());
        }

        prepareUserInfo();

        load();
    }

    /**
     * Walks every field the server format defines, maps it to the matching payment or delivery
     * view, and hands that view its server input. A null form or null inputs leaves the current
     * rules unchanged.
     */
    private void initValidationForm(boolean paymentAddress, OrderInfoResponse.FormValidation.Form form) {
        if (null == form || null == form.getInputs()) {
            return;
        }

        OrderInfoResponse.FormValidation.Form.Inputs inputs = form.getInputs();

        for (OrderInfoResponse.FormValidation.Form.Inputs.FIELDS field : OrderInfoResponse.FormValidation.Form.Inputs.FIELDS.values()) {
            // Fields without a view on the chosen side map to null and are skipped in
            // `initValidation`.
            EditText editText = paymentAddress ? getPaymentView(field) : getDeliveryView(field);

            initValidation(editText, inputs.get(field));
        }
    }

    /**
     * Maps a server field to its payment-side view; NOTE maps to the shared note field, so note
     * rules come only from the payment form.
     */
    private EditText getPaymentView(OrderInfoResponse.FormValidation.Form.Inputs.FIELDS field) {
        EditText editText = null;

        switch (field) {
            case NAME:
                editText = paymentName;
                break;
            case SURNAME:
                editText = paymentSurname;
                break;
            case COMPANY:
                editText = paymentCompany;
                break;
            case COMPANY_ID:
                editText = paymentCompanyId;
                break;
            case COMPANY_VAT_ID:
                editText = paymentCompanyVatId;
                break;
            case EMAIL:
                editText = paymentEmail;
                break;
            case PHONE:
                editText = paymentPhone;
                break;
            case STREET:
                editText = paymentStreet;
                break;
            case CITY:
                editText = paymentCity;
                break;
            case POSTAL:
                editText = paymentPostal;
                break;
            case NOTE:
                editText = note;
                break;
        }

        return editText;
    }

    /**
     * Delivery-side mapping; COMPANY_ID, COMPANY_VAT_ID, EMAIL and NOTE have no delivery view and
     * return null, so server inputs for them are ignored.
     */
    private EditText getDeliveryView(OrderInfoResponse.FormValidation.Form.Inputs.FIELDS field) {
        EditText editText = null;

        switch (field) {
            case NAME:
                editText = deliveryName;
                break;
            case SURNAME:
                editText = deliverySurname;
                break;
            case COMPANY:
                editText = deliveryCompany;
                break;
            case PHONE:
                editText = deliveryPhone;
                break;
            case STREET:
                editText = deliveryStreet;
                break;
            case CITY:
                editText = deliveryCity;
                break;
            case POSTAL:
                editText = deliveryPostal;
                break;
        }

        return editText;
    }

    /**
     * Replaces a field's rules with the server's. Every regex rule listed must pass, and a field
     * the server gives no input for gets only the always-passing rule. A default value also
     * installs a transformation method that pre-fills it on focus.
     */
    private void initValidation(EditText editText, OrderInfoResponse.FormValidation.Form.Inputs.Input input) {
        if (null == editText) {
            return;
        }

        // Removing first keeps repeated `update` and `canNext` calls from stacking duplicate rules
        // on the same field.
        mValidator.removeRules(editText);

        if (null != input) {
            for (Rule rule : input.getValidation().getRules()) {
                mValidator.put(editText, new RegexpQuickRule(rule));
            }

            if (null != input.getDefaultValue()) {
                TransformationMethod dm = new DefaultTransformationMethod(input);
                editText.setTransformationMethod(dm);
            }
        } else {
            mValidator.put(editText, new VoidQuickRule());
        }
    }

    /**
     * Leaves the shown text unchanged and uses only the focus callback to handle the server
     * default. Example with default "+1": focusing an empty field fills in "+1" with the cursor
     * after it. Leaving the field while it still reads exactly "+1" empties it again, so an
     * untouched default is not saved as input.
     */
    private class DefaultTransformationMethod implements TransformationMethod {

        OrderInfoResponse.FormValidation.Form.Inputs.Input input;

        public DefaultTransformationMethod(OrderInfoResponse.FormValidation.Form.Inputs.Input input) {
            this.input = input;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View v) {
            return source;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
            if (focused) {
                if (0 == sourceText.length()) {
                    String defValue = this.input.getDefaultValue();
                    defValue = null != defValue ? defValue : "";

                    EditText editText = (EditText) view;

                    editText.setText(defValue);
                    // Puts the cursor after the inserted default so typing continues it.
                    editText.setSelection(defValue.length());

                }
            } else {
                // A null default never equals the text, so nothing is cleared in that case.
                if (sourceText.toString().equals(this.input.getDefaultValue())) {
                    EditText editText = (EditText) view;
                    editText.setText("");
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // RequestListener
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // On failure the picker buttons stay hidden and the exception is logged. The toast shows
        // the server's own message when the cause is a REST exception, else a generic translated
        // API error.
        paymentInfoChangeButton.setVisibility(View.GONE);
        deliveryInfoChangeButton.setVisibility(View.GONE);

        Crashlytics.getInstance().core.logException(spiceException);

        if (spiceException.getCause() instanceof JalvivioRestException) {
            Toast.makeText(getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestSuccess(AddressResponse response) {
        // Buttons appear only if the "user" module is still enabled and the response holds at
        // least one address; a null or empty list hides them.
        if (bulk.isModuleEnabled("user")
                && null != response.getAddresses()
                && !response.getAddresses().isEmpty()) {
            paymentInfoChangeButton.setVisibility(View.VISIBLE);
            deliveryInfoChangeButton.setVisibility(View.VISIBLE);
        } else {
            paymentInfoChangeButton.setVisibility(View.GONE);
            deliveryInfoChangeButton.setVisibility(View.GONE);
        }

    }

    // ------------------------------------------------------------------------------------------
    // Helper
    private void updateOrder() {
        // Builds a new payment address from the fields on each call, replacing the order's
        // previous one.
        PaymentAddress paymentAddress = new PaymentAddress();
        paymentAddress.setName(paymentName.getText().toString());
        paymentAddress.setSurname(paymentSurname.getText().toString());
        paymentAddress.setEmail(paymentEmail.getText().toString());

        paymentAddress.setStreet(paymentStreet.getText().toString());
        paymentAddress.setPostal(paymentPostal.getText().toString());
        paymentAddress.setCity(paymentCity.getText().toString());

        paymentAddress.setPhone(paymentPhone.getText().toString());

        // Company fields are copied only when the checkbox is on; otherwise they stay unset on the
        // new object, whatever text the hidden fields still hold.
        if (paymentCompanyEnabled.isChecked()) {
            paymentAddress.setCompany(paymentCompany.getText().toString());
            paymentAddress.setCompanyId(paymentCompanyId.getText().toString());
            paymentAddress.setCompanyVatId(paymentCompanyVatId.getText().toString());
        }

        orderInfo.setPaymentAddress(paymentAddress);


        // An unchecked delivery section clears the delivery address from the order rather than
        // keeping an old one.
        if (deliveryEnabled.isChecked()) {
            DeliveryAddress deliveryAddress = new DeliveryAddress();
            deliveryAddress.setName(deliveryName.getText().toString());
            deliveryAddress.setSurname(deliverySurname.getText().toString());
            deliveryAddress.setCompany(deliveryCompany.getText().toString());
            deliveryAddress.setStreet(deliveryStreet.getText().toString());
            deliveryAddress.setPostal(deliveryPostal.getText().toString());
            deliveryAddress.setCity(deliveryCity.getText().toString());
            deliveryAddress.setPhone(deliveryPhone.getText().toString());

            orderInfo.setDeliveryAddress(deliveryAddress);
        } else {
            orderInfo.setDeliveryAddress(null);
        }

        // An empty note is stored as null, not as an empty string.
        if (null == note.getText() || note.getText().toString().isEmpty()) {
            orderInfo.setNote(null);
        } else {
            orderInfo.setNote(note.getText().toString());
        }
    }

    /**
     * The sign-in prompt shows only when the "user" module is enabled and no user id (0) is
     * stored.
     */
    private void prepareLoginInfo() {
        if (bulk.isModuleEnabled("user") && 0 == (user.id().getOr(0))) {
            loginView.setVisibility(View.VISIBLE);
        } else {
            loginView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the form and then applies visibility, because restoring sets both checkboxes that
     * decide which blocks are shown.
     */
    private void prepareUserInfo() {
        restorePaymentAddress();
        restoreDeliveryAddress();
        restoreNote();

        showHidePaymentCompany();
        showHideDeliveryInfo();
    }

    /**
     * Only sets the note when the client info has one; otherwise the current text is left in
     * place.
     */
    private void restoreNote() {
        if (null != orderInfo.getClientInfo() && null != orderInfo.getClientInfo().getNote()) {
            this.note.setText(orderInfo.getClientInfo().getNote());
        }
    }

    /**
     * Fills the payment fields from the client info, turning null values into empty text. With no
     * payment address every payment field is emptied and the company box unchecked. When the
     * address has company disabled, only the checkbox changes and the company texts keep their
     * current contents.
     */
    private void restorePaymentAddress() {
        if (null != orderInfo.getClientInfo() && null != orderInfo.getClientInfo().getPaymentAddress()) {
            PaymentAddress paymentAddress = orderInfo.getClientInfo().getPaymentAddress();
            paymentName.setText(getOr(paymentAddress.getName(), ""));
            paymentSurname.setText(getOr(paymentAddress.getSurname(), ""));

            paymentStreet.setText(getOr(paymentAddress.getStreet(), ""));
            paymentCity.setText(getOr(paymentAddress.getCity(), ""));
            paymentPostal.setText(getOr(paymentAddress.getPostal(), ""));
            paymentPhone.setText(getOr(paymentAddress.getPhone(), ""));

            paymentEmail.setText(getOr(paymentAddress.getEmail(), ""));

            if (paymentAddress.isCompanyEnabled()) {
                paymentCompanyEnabled.setChecked(true);
                paymentCompany.setText(getOr(paymentAddress.getCompany(), ""));
                paymentCompanyId.setText(getOr(paymentAddress.getCompanyId(), ""));
                paymentCompanyVatId.setText(getOr(paymentAddress.getCompanyVatId(), ""));
            } else {
                paymentCompanyEnabled.setChecked(false);
            }
        } else {
            paymentName.setText("");
            paymentSurname.setText("");

            paymentStreet.setText("");
            paymentCity.setText("");
            paymentPostal.setText("");
            paymentPhone.setText("");

            paymentEmail.setText("");


            paymentCompanyEnabled.setChecked(false);
            paymentCompany.setText("");
            paymentCompanyId.setText("");
            paymentCompanyVatId.setText("");
        }
    }

    private String getOr(String string, String defaultValue) {
        return null != string ? string : defaultValue;
    }

    /**
     * A stored delivery address checks the delivery box and copies its values as they are; none
     * stored unchecks it and empties every delivery field.
     */
    private void restoreDeliveryAddress() {
        if (null != orderInfo.getClientInfo() && null != orderInfo.getClientInfo().getDeliveryAddress()) {
            DeliveryAddress deliveryAddress = orderInfo.getClientInfo().getDeliveryAddress();

            deliveryEnabled.setChecked(true);

            deliveryName.setText(deliveryAddress.getName());
            deliverySurname.setText(deliveryAddress.getSurname());
            deliveryCompany.setText(deliveryAddress.getCompany());
            deliveryStreet.setText(deliveryAddress.getStreet());
            deliveryCity.setText(deliveryAddress.getCity());
            deliveryPostal.setText(deliveryAddress.getPostal());
            deliveryPhone.setText(deliveryAddress.getPhone());
        } else {
            deliveryEnabled.setChecked(false);

            deliveryName.setText("");
            deliverySurname.setText("");
            deliveryCompany.setText("");
            deliveryStreet.setText("");
            deliveryCity.setText("");
            deliveryPostal.setText("");
            deliveryPhone.setText("");
        }
    }

    private void showHidePaymentCompany() {
        if (paymentCompanyEnabled.isChecked()) {
            paymentCompanyInfo.setVisibility(View.VISIBLE);
        } else {
            paymentCompanyInfo.setVisibility(View.GONE);
        }
    }

    private void showHideDeliveryInfo() {
        if (deliveryEnabled.isChecked()) {
            deliveryInfo.setVisibility(View.VISIBLE);
        } else {
            deliveryInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the error on every form field, including fields in hidden sections, so no stale error
     * outlives an attempt.
     */
    private void invalidateInputs() {
        setEditTextError(paymentName, null);
        setEditTextError(paymentSurname, null);
        setEditTextError(paymentEmail, null);
        setEditTextError(paymentStreet, null);
        setEditTextError(paymentPostal, null);
        setEditTextError(paymentCity, null);
        setEditTextError(paymentPhone, null);

        setEditTextError(paymentCompany, null);
        setEditTextError(paymentCompanyId, null);
        setEditTextError(paymentCompanyVatId, null);

        setEditTextError(deliveryName, null);
        setEditTextError(deliverySurname, null);
        setEditTextError(deliveryCompany, null);
        setEditTextError(deliveryStreet, null);
        setEditTextError(deliveryPostal, null);
        setEditTextError(deliveryCity, null);
        setEditTextError(deliveryPhone, null);

        setEditTextError(note, null);
    }

    /**
     * Fields inside a `TextInputLayout` show the error on the layout, and error display is enabled
     * only for a non-null message, so null removes the error and its space. Other fields use the
     * plain `EditText` error.
     */
    private void setEditTextError(EditText editText, String message) {
        if (editText.getParent() instanceof TextInputLayout) {
            TextInputLayout textInputLayout = (TextInputLayout) editText.getParent();
            textInputLayout.setError(message);
            textInputLayout.setErrorEnabled(null != message);

        } else {
            editText.setError(message);
        }
    }
}
