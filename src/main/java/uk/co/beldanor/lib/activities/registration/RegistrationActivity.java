/*
 * Collects a phone number, name, email and optional referral code, checks them as the user types,
 * and hands registration to an injected presenter. onCreate binds the views, builds the component
 * that injects the fields, and then attaches the presenter. The presenter reports back through the
 * RegistrationContract.View methods: it toggles the progress dialog, shows or hides the done
 * layout, and opens the confirmation, error, privacy or terms screens. Each text change runs all
 * three validators with their last flag true and passes the results to the presenter. A submit
 * runs them with that flag false and then starts registration with the package info and the stored
 * push token.
 */
package uk.co.beldanor.lib.activities.registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Implements the View side of RegistrationContract, so the presenter changes UI state and
 * navigates through the overridden callbacks below.
 */
public class RegistrationActivity extends AmberActivity implements RegistrationContract.View {

    @Inject
    @Named("LegacyRetrofit") ApiMobitexiService mApiService;
    @Inject Settings mSettings;
    @Inject AmberApp mApp;
    /**
     * These fields are null until component.inject runs in onCreate; the presenter gets this
     * activity in attachView and drops it in detachView.
     */
    @Inject RegistrationPresenter mPresenter;

    /**
     * ButterKnife.bind in onCreate fills these fields, so they are null before that call.
     */
    @BindView(R.id.etxt_number) EditText mNumber;
    @BindView(R.id.etxt_name) EditText mName;
    @BindView(R.id.etxt_email) EditText mEmail;
    @BindView(R.id.etxt_referral_code) EditText mReferralCode;
    @BindView(R.id.ly_done) RelativeLayout lyDone;
    @BindView(R.id.actionBar) Toolbar actionBar;
    @BindView(R.id.actionbar_title) TextView txtTitle;
    @BindView(R.id.btn_register) Button btnRegister;

    /**
     * Created only when the activity is launched with the signedOut extra set to true; otherwise
     * it stays null, and dismissSignoutDialog checks for that.
     */
    AlertDialog signOutDialog;

    /**
     * The content frame in which the UiUtils validators and setViewEnabled look up fields by id.
     */
    private FrameLayout mRootView;
    /**
     * Created in onCreate and shown or dismissed by displayInProgressUi; it is dismissed again in
     * onDestroy so it is not left attached to a finished window.
     */
    private ProgressDialog pd;
    ActivityComponent component;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_registration);
        // Binding has to come first because setSupportActionBar needs the bound Toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(actionBar);
        // Builds a per-activity component on top of the application component; injecting fills
        // mSettings and mPresenter, which attachView and initUI below depend on.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);

        // android.R.id.content is the frame that holds the inflated layout, so id lookups inside
        // it reach the form fields.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        mActionBar = getSupportActionBar();
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_register_progress));

        mActionBar.setTitle(R.string.navigation_title);

        txtTitle.setText(R.string.navigation_title);
        // Attached before the watchers are added and before initUI fills the fields, so the
        // watchers fired by those setText calls already have a presenter to report to.
        mPresenter.attachView(this);

        // Each watcher revalidates all three fields, not just its own; the referral field has no
        // watcher and never affects validation.
        mNumber.addTextChangedListener(new CustomTextWatcher());
        mName.addTextChangedListener(new CustomTextWatcher());
        mEmail.addTextChangedListener(new CustomTextWatcher());

        // The small register button is hidden; submission goes through btn_register_big, the Enter
        // key on the email field, or the sign-out dialog.
        btnRegister.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.navigation_title));
        // Boolean.valueOf returns true only for "true" in any letter case, so any other value of
        // promo_codes_active hides the referral field and its icon.
        if (Boolean.valueOf(getResources().getString(R.string.promo_codes_active))) {
            mReferralCode.setVisibility(View.VISIBLE);
            // A missing referralCode extra gives null, and setText shows that as an empty field.
            mReferralCode.setText(getIntent().getStringExtra("referralCode"));
            findViewById(R.id.referral_code_ic).setVisibility(View.VISIBLE);
        } else {
            mReferralCode.setVisibility(View.GONE);
            findViewById(R.id.referral_code_ic).setVisibility(View.GONE);
        }

        initUI();
        makeHomeButtonClickable();

        // setStatusBarColor exists only from API 21, hence the guard.
        if(Build.VERSION.SDK_INT >= 21){
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    protected void onDestroy() {
        pd.dismiss();
        super.onDestroy();
        mPresenter.detachView();
    }

    private void makeHomeButtonClickable() {
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    private void initUI() {
        // Each icon is tinted with a colour resource before it is set; the referral icon goes
        // through DrawableCompat.wrap so that setTint also works on older platforms.
        Drawable d_phone = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_phone, R.color.registration_icons);
        Drawable d_email = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_email, R.color.registration_icons);
        Drawable d_name = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_name, R.color.registration_icons);
        Drawable dr_done = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);

        Drawable referralDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.gift_menu_icon));
        DrawableCompat.setTint(referralDrawable, getResources().getColor(R.color.registration_icons));

        ImageView mDone = (ImageView) findViewById(R.id.imgDone);

        mDone.setImageDrawable(dr_done);

        ImageView img_phone = (ImageView) findViewById(R.id.phone_ic);
        img_phone.setImageDrawable(d_phone);

        ImageView img_name = (ImageView) findViewById(R.id.name_ic);
        img_name.setImageDrawable(d_name);

        ImageView img_email = (ImageView) findViewById(R.id.email_ic);
        img_email.setImageDrawable(d_email);

        ImageView img_referral_code = (ImageView) findViewById(R.id.referral_code_ic);
        img_referral_code.setImageDrawable(referralDrawable);

        // Restores the saved details, and each setText fires the watchers, so validation and the
        // done layout reflect these values at once.
        mNumber.setText(mSettings.getPhoneNumber());
        mName.setText(mSettings.getUserName());
        mEmail.setText(mSettings.getEmail());
        showKeyboard(R.id.etxt_number);

        // Enter on the email field submits the form. Only ACTION_DOWN is checked, so the key
        // release does not submit a second time. Returning false lets the key event carry on to
        // default handling.
        mEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onConfirm();
                }
                return false;
            }
        });

        // When signedOut is true, a message is shown whose OK button closes it through the
        // presenter and then submits the pre-filled form straight away.
        if(getIntent().getBooleanExtra("signedOut", false)){
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
            builder.setMessage(R.string.signout_message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.dismissSignoutDialog();
                    onConfirm();
                }
            });

            signOutDialog = builder.create();
            signOutDialog.show();
        }

    }

    /**
     * Puts the cursor at the end of the given field and asks the window to show the soft keyboard
     * when it gains focus; the field itself is not focused here.
     */
    private void showKeyboard(int resource) {
        EditText mEditText = (EditText) findViewById(resource);
        mEditText.setSelection(mEditText.getText().length());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    @OnClick(R.id.btn_register_big)
    public void onConfirm() {
        // If any validator throws, registration is skipped and only a stack trace is printed.
        try {
            // The validators throw ValidationException on invalid input
            UiUtils.getValidMobileNumber(mRootView, R.id.etxt_number, getString(R.string.err_wrong_mobile), false);
            UiUtils.getValidName(mRootView, R.id.etxt_name, getString(R.string.err_wrong_name),false);
            UiUtils.getValidEmail(mRootView, R.id.etxt_email, getString(R.string.err_wrong_email),false, false);
            // Uses the stored regId push token, or an empty string when none was saved, so
            // registration still runs without a token.
            final String gcmToken = AmberGCMUtilites.getGCMPreferences(this).getString("regId", "");

            // Reads this app's own package info with flags 0; the checked NameNotFoundException
            // still has to be caught.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            mPresenter.runRegistration(pInfo, gcmToken);

        }catch (UiUtils.ValidationException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void displayInProgressUi(boolean isInProgressUi) {
        // true disables the form and shows the dialog, and false reverses both, so each true call
        // needs a matching false call to re-enable input.
        if(isInProgressUi){
            setUiEnabled(false);
            pd.show();
        }else{
            pd.dismiss();
            setUiEnabled(true);
        }
    }

    @Override
    public void onRegistrationSuccess() {
        final Intent intent1 = new Intent(this, ConfirmationActivity.class);
        intent1.putExtra("displayBackArrow", true);
        // Forwards the current referral text; when promo codes are off the field is never filled,
        // so this is normally empty.
        intent1.putExtra("referralCode",mReferralCode.getText().toString());
        RegistrationActivity.this.startActivity(intent1);
    }

    @Override
    public void onRegistrationFailure() {
        ErrorActivity.show(this, getString(R.string.smth_wrong_register), true, false);
        // The failure is logged to analytics after the error screen is requested.
        Analytics.logEvent("REGISTRATION_FAILED");
    }

    @Override
    public void dismissSignoutDialog() {
        if (signOutDialog != null) {
            signOutDialog.dismiss();
        }
    }

    @OnClick(R.id.policyClickBtn)
    public void onPolicyClick(View view){
        mPresenter.displayPrivacyPolicy();
    }

    @OnClick(R.id.tacClickBtn)
    public void onTacClick(View view){
        mPresenter.displayTac();
    }

    public void onHome(View view) {
    }

    @OnClick(R.id.ly_done)
    public void onDoneClick() {
        mPresenter.handleDoneClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the three text fields and the small register button are toggled; btn_register_big and
     * the done layout stay clickable while a request runs.
     */
    public void setUiEnabled(boolean value) {
        UiUtils.setViewEnabled(mRootView, R.id.etxt_name, value);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_number, value);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_email, value);
        UiUtils.setViewEnabled(mRootView, R.id.btn_register, value);
    }

    @Override
    public void showPrivacyPolicy() {
        final Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void showTac() {
        final Intent intent = new Intent(this, TermsAndConditionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void displayDoneBtn() {
        lyDone.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDoneBtn() {
        lyDone.setVisibility(View.GONE);
    }

    /**
     * One watcher class is shared by the number, name and email fields; only afterTextChanged does
     * any work.
     */
    private class CustomTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // If any of the three validators throws, the catch below hides the done layout and
                // tells the presenter the form is not validated.
                final String mobileNumber = UiUtils.getValidMobileNumber(mRootView, R.id.etxt_number, getString(R.string.err_wrong_mobile), true);
                final String name = UiUtils.getValidName(mRootView, R.id.etxt_name, getString(R.string.err_wrong_name),true);
                final String email = UiUtils.getValidEmail(mRootView, R.id.etxt_email, getString(R.string.err_wrong_email),false, true);

                // This is reached only when all three fields pass, so the number field's typeface
                // stays unchanged while any field is invalid; empty text uses sans-serif-light and
                // any text is shown bold.
                if(mNumber.getText().length() == 0){
                    mNumber.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                }else{
                    mNumber.setTypeface(null, Typeface.BOLD);
                }

                // Passes the three values returned by the validators to the presenter.
                mPresenter.validateRegistrationData(mobileNumber, name, email);
            }catch (UiUtils.ValidationException e) {
                lyDone.setVisibility(View.GONE);
                mPresenter.setValidated(false);
            }
        }
    }

}
