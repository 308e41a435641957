/*
 * Drives a screen where the user types a four-digit confirmation code into four masked
 * single-character fields. onCreate injects dependencies, passes the stored phone, name and email
 * plus any referral code to the presenter, and wires the fields together. From then on, each
 * settled change in a field sends the joined code to the presenter through onPassCodeEntered. The
 * presenter answers through the ConfirmationContract.View methods here: it toggles the Done
 * button, shows progress, reports success or failure and moves to other screens. Back and Up
 * presses go through the presenter, which decides whether the default back action runs via
 * superPressBack.
 */
package uk.co.beldanor.lib.activities.confirmation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.tools.FocusForwardDelegate;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.PasscodeEditText;

public class ConfirmationActivity extends AmberActivity implements View.OnFocusChangeListener, ConfirmationContract.View {

    /**
     * Used by the debug log line written when a code is passed to the presenter.
     */
    private static final String TAG = "ConfirmationActivity";
    /**
     * Delay in milliseconds, passed to Thread.sleep, between a keyboard edit and the re-applied
     * setText that reports the code, so each report lags its keystroke by at least 120 ms.
     */
    private static final int CHARACTER_VISIBILITY_INTERVAL = 120;

    /**
     * Stays null until component.inject in onCreate, so no view callback that forwards to it may
     * run before injection.
     */
    @Inject
    ConfirmationPresenter mPresenter;
    @Inject
    AmberApp mApp;
    @Inject
    Settings mSettings;
    @Inject
    @Named("LegacyRetrofit")
    ApiMobitexiService mApiService;
    /**
     * Built in onCreate from the application-wide component plus an ActivityModule bound to this
     * activity.
     */
    ActivityComponent component;
    @BindView(R.id.actionbar_title)
    TextView mActionBarTitle;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.etxt1)
    PasscodeEditText mDigit1;
    @BindView(R.id.etxt2)
    PasscodeEditText mDigit2;

    @BindView(R.id.etxt3)
    PasscodeEditText mDigit3;

    @BindView(R.id.etxt4)
    PasscodeEditText mDigit4;
    @BindView(R.id.actionBar)
    Toolbar toolbar;
    private ActionBar mActionBar;
    /**
     * One progress dialog is reused for every in-progress phase; it is created in onCreate and
     * dismissed in onDestroy.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_confirmation);
        // Binds the annotated views and click handlers; it must come before anything below that
        // touches the digit fields, toolbar or button.
        ButterKnife.bind(this);

        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this)).build();
        // Injection comes after view binding and before attachView because mPresenter is only set
        // by this call.
        component.inject(this);

        mPresenter.attachView(this);
        // referralCode is read straight from the intent and is null when the caller supplied none;
        // the other three values come from stored settings.
        mPresenter.setClientData(mSettings.getPhoneNumber(), mSettings.getUserName(), mSettings.getEmail(), getIntent().getStringExtra("referralCode"));

        setSupportActionBar(toolbar);
        mPresenter.setWaitingForCode(true);
        mPresenter.connectHandler();
        // The launching intent must carry an extras bundle; a missing displayBackArrow key reads
        // as false, which hides the Up arrow and is also given to the presenter as the
        // registration-mode flag.
        boolean confirmRegMode = getIntent().getExtras().getBoolean("displayBackArrow");
        mPresenter.setConfirmRegMode(confirmRegMode);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.lb_confirmation);
        mActionBarTitle.setText(R.string.lb_confirmation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(confirmRegMode);
        // The stock back arrow is tinted with the nav bar text colour; SRC_ATOP keeps the arrow's
        // shape and replaces its colour.
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        //Hiding bottom navbar
        findViewById(R.id.ly_done).setVisibility(View.GONE);

        //Progress Dialog
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_register_progress));

        //Done Button
        btnRegister.setText(getString(R.string.lb_done));
        btnRegister.setEnabled(false);
        // The Done button starts hidden and disabled and stays so until the presenter calls
        // showDoneBtn.
        btnRegister.setVisibility(View.GONE);

        //Code Editors
        setPasswordMode(mDigit1);
        setPasswordMode(mDigit2);
        setPasswordMode(mDigit3);
        setPasswordMode(mDigit4);

        //Link each digit to the previous one
        mDigit4.next = mDigit3;
        mDigit3.next = mDigit2;
        mDigit2.next = mDigit1;
        // Listeners are added only after all four fields are configured; the focus delegates run
        // forward from field 1 to 4, the opposite direction of the next links just set.
        initListeners();
        mDigit1.requestFocus();
        showKeyboard();
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left on a destroyed window;
        // the presenter is detached last.
        pd.dismiss();
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Respond to the action bar's Up button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void displayResend() {
        // Both views share one 200 ms alpha animation and become visible in the same call, so the
        // label and the resend link fade in together.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
        animation.setDuration(200);
        findViewById(R.id.notText).startAnimation(animation);
        findViewById(R.id.resendButton).startAnimation(animation);
        findViewById(R.id.notText).setVisibility(View.VISIBLE);
        findViewById(R.id.resendButton).setVisibility(View.VISIBLE);
    }


    private void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setPasswordMode(EditText text) {
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        text.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * Reports the cancel to the presenter and logs the same event a back press logs.
     */
    public void onHome(View view) {
        mPresenter.handleOnHome();
        Analytics.logEvent("PASSCODE_CANCELLED");
    }

    @OnClick(R.id.resendButton)
    public void onResend() {
        mPresenter.handleResend();
    }

    @OnClick(R.id.btn_register)
    public void onConfirm() {
        // Both the Done button and the Enter key on the last field arrive here; the keyboard is
        // hidden via that last field before the presenter is asked to confirm.
        UiUtils.hideSoftKeyboard(mDigit4);
        mPresenter.confirmRegistration();
    }


    @Override
    public void displayInProgressUi(boolean show) {
        // Showing disables the four fields before the dialog appears; hiding reverses the order,
        // dismissing first and then re-enabling.
        if (show) {

            setUiEnabled(false);
            //show loading
            pd.show();
        } else {
            pd.dismiss();
            setUiEnabled(true);
        }
    }

    @Override
    public void onConfirmationSuccess() {
        Analytics.logEvent("REGISTRATION_SUCCESSFUL");
        // Boolean.valueOf yields true only when the payments_active string is "true" in any letter
        // case; onboarding needs that plus a pending first card launch, otherwise the presenter
        // goes home. finish then closes this screen whichever branch ran.
        if (Boolean.valueOf(mApp.getString(R.string.payments_active)) && mSettings.getCardFirstLaunch()) {
            mPresenter.startOnBoarding();
        } else {
            mPresenter.startHomeActivity();
        }
        finish();
    }

    @Override
    public void onConfirmationFailure(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openOnBoardingActivity() {
        Intent intent = new Intent(this, CardActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so Back from the card screen cannot return
        // here; openHomeActivity uses the same flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void openHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back action does not run here; it happens only if the presenter calls
        // superPressBack.
        Analytics.logEvent("PASSCODE_CANCELLED");
        mPresenter.handleOnBackPressed();
    }

    @Override
    public void superPressBack() {
        // Runs the framework back behaviour directly, bypassing the presenter routing in
        // onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void openRegistartionActivity() {
        startActivity(new Intent(this, RegistrationActivity.class));
    }

    @Override
    public void setResultOk() {
        // Sets RESULT_OK for a caller that started this screen for a result; it does not finish
        // the activity.
        setResult(Activity.RESULT_OK);
    }

    public void changeBackground(EditText edit_box, Drawable drawable_id) {
        if (Build.VERSION.SDK_INT < 16)
            edit_box.setBackgroundDrawable(drawable_id);
        else
            edit_box.setBackground(drawable_id);
    }


    private void initListeners() {


        // Fields 1 to 3 get the delayed-report watcher; field 4 is built with isUseHack false, so
        // its changes reach the presenter at once.
        mDigit3.addTextChangedListener(new CusotmTextWatcher(mDigit3));
        mDigit2.addTextChangedListener(new CusotmTextWatcher(mDigit2));
        mDigit1.addTextChangedListener(new CusotmTextWatcher(mDigit1));
        mDigit4.addTextChangedListener(new CusotmTextWatcher(mDigit4, false));

        // Each field also gets a FocusForwardDelegate holding the next field in order 1 to 4; the
        // last one holds null.
        mDigit1.addTextChangedListener(new FocusForwardDelegate(mDigit2));
        mDigit2.addTextChangedListener(new FocusForwardDelegate(mDigit3));
        mDigit3.addTextChangedListener(new FocusForwardDelegate(mDigit4));
        mDigit4.addTextChangedListener(new FocusForwardDelegate(null));

        //handling focus change to set cursor at EditText end
        mDigit1.setOnFocusChangeListener(this);
        mDigit2.setOnFocusChangeListener(this);
        mDigit3.setOnFocusChangeListener(this);
        mDigit4.setOnFocusChangeListener(this);
        // Enter on the last field confirms like the Done button; returning false leaves the key
        // event to default handling as well.
        mDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is checked, so one physical press confirms once, not once for
                // down and again for up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            onConfirm();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Keeps its field to a single character and reports the full code to the presenter. With
     * isUseHack set, a keyboard edit is not reported directly. A background thread waits
     * CHARACTER_VISIBILITY_INTERVAL, then mUpdator writes the same text back on the UI thread with
     * isFromKeybord false. That second pass reports the code and resets the flag.
     */
    private class CusotmTextWatcher implements TextWatcher {

        /**
         * Last text seen by afterTextChanged, narrowed to the new character when the field held
         * more than one; mUpdator writes it back after the delay.
         */
        private volatile String mCurrentChar;
        /**
         * Text from before the current edit, captured in beforeTextChanged and used to strip the
         * old character from a two-character result.
         */
        private String mPrevString;
        private boolean isFromKeybord = true;
        private EditText mSubject;
        private boolean isUseHack = true;

        private Runnable mUpdator = new Runnable() {
            @Override
            public void run() {
                isFromKeybord = false;
                mSubject.setText(mCurrentChar);
            }
        };

        private CusotmTextWatcher(EditText subject) {
            this.mSubject = subject;
        }

        public CusotmTextWatcher(EditText subject, boolean isUseHack) {
            this.mSubject = subject;
            this.isUseHack = isUseHack;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrevString = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Drawable d = getResources().getDrawable(R.drawable.bg_edit_code_full);
            mCurrentChar = editable.toString();
            if (editable.length() == 0) {
                d = getResources().getDrawable(R.drawable.bg_edit_code);
            }
            // More than one character means a new key landed next to the old one. Example: the
            // field held "3" and 5 is typed, giving "35"; removing "3" leaves "5", which replaces
            // the content. Typing the same digit gives "55", and removing "5" leaves nothing, so
            // the last character '5' is kept instead.
            if (editable.length() > 1) {
                mCurrentChar = mCurrentChar.replace(mPrevString, "");
                char lastChar;
                if(TextUtils.isEmpty(mCurrentChar))
                    lastChar = editable.charAt(editable.length() - 1);
                else lastChar = mCurrentChar.charAt(0);
                // Changing the Editable inside afterTextChanged makes the watchers run again for
                // each change, clear and then append, before this call continues.
                editable.clear();
                editable.append(lastChar);

            }

            if (editable.length() >= 0) {
                if (isFromKeybord && isUseHack) {
                    // Keep the typed character visible briefly before it is masked
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(CHARACTER_VISIBILITY_INTERVAL);
                                runOnUiThread(mUpdator);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // Reached for the text re-applied by mUpdator, or for every change to a field
                    // built without the delay; the joined code of all four fields is sent, so
                    // partial codes are reported too.
                    final String code = getPassCode();
                    Log.d(TAG, "PASSCODE entered, length: " + code.length());
                    mPresenter.onPassCodeEntered(code);
                    // Resetting here lets the next real keystroke take the delayed path again.
                    isFromKeybord = true;
                }
            }

        }
    }

    @Override
    public String getPassCode() {
        // Concatenates fields 1 to 4 in order, and empty fields add nothing: "1", "2", "" and "4"
        // give "124", length 3.
        return mDigit1.getText().toString() +
                mDigit2.getText().toString() +
                mDigit3.getText().toString() +
                mDigit4.getText().toString();
    }

    @Override
    public void showDoneBtn() {
        btnRegister.setVisibility(View.VISIBLE);
        btnRegister.setEnabled(true);
    }

    @Override
    public void hideDoneBtn() {
        btnRegister.setVisibility(View.GONE);
        btnRegister.setEnabled(false);
    }

    /**
     * The presenter gets the same flag as the fields, so disabling input during progress also
     * passes it false; invalidateOptionsMenu then asks for the options menu to be recreated.
     */
    public void setUiEnabled(boolean enable) {
        mDigit1.setEnabled(enable);
        mDigit2.setEnabled(enable);
        mDigit3.setEnabled(enable);
        mDigit4.setEnabled(enable);
        mPresenter.setEnteredPassCode(enable);
        invalidateOptionsMenu();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus and puts the cursor after any existing character,
        // so a new key lands after it, matching the old-then-new order the watcher trims.
        if ((v instanceof EditText)) {
            EditText editText = (EditText) v;
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void openResendActivity() {
        // Forwards this screen's own extras bundle, including displayBackArrow and any
        // referralCode, to the resend screen, then closes this one.
        Intent intent = new Intent(this, ConfirmNumberActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}
