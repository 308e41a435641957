/*
 * Screen where the user confirms or edits their mobile number and asks for the PIN to be sent
 * again. onCreate binds views, builds this activity's Dagger component, injects fields, attaches
 * the presenter and fills the number in from Settings. Tapping the resend button validates the
 * number, gathers the name, email, stored push registration id and package info, and passes them
 * to the presenter's resendPin. The presenter reports back through displayInProgressUi,
 * onRegistrationSuccess and onRegistrationFailure, and onDestroy detaches it.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;

public class ConfirmNumberActivity extends AmberActivity implements ConfirmNumberContract.View {
    private static final String TAG = "ConfirmNumberActivity";
    private final static int CONFIRMATION = 0;
    private AsyncTask<HashMap<String, String>, Void, String> mTask;
    private HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * Set to this in onCreate and used to read the push preferences when the button is tapped.
     */
    private Context mContext;

    ActivityComponent component;

    @Inject
    ConfirmNumberPresenter mPresenter;
    @Inject
    AmberApp mApp;
    @Inject
    Settings mSettings;
    @Inject
    @Named("LegacyRetrofit")
    ApiMobitexiService mApiService;


    /**
     * The content FrameLayout is the root that UiUtils searches for the number field during
     * validation.
     */
    private FrameLayout mRootView;

    /**
     * One dialog is created per screen and shown or dismissed for every request.
     */
    private ProgressDialog pd;
    private EditText numberEditText;
    private RegistrationRegisterRequestBody requestBody;

    @BindView(R.id.actionBar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_number);
        // Binding must come before setSupportActionBar, because mToolbar is only assigned by
        // ButterKnife.
        ButterKnife.bind(this);
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        // Injection has to finish before the next line, since mPresenter is null until then.
        component.inject(this);
        mPresenter.attachView(this);
        setSupportActionBar(mToolbar);
        // Only the custom view is displayed, so the title comes from ab_title in
        // lt_custom_abs_normal rather than from the activity label.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);
        // android.R.id.content is the FrameLayout that holds the inflated layout.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        mContext = this;
        TextView tv = (TextView) findViewById(R.id.ab_title);
        tv.setText(R.string.title_activity_confirm_number);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_register_progress));
        numberEditText = (EditText) findViewById(R.id.numberEdit);
        // mutate() gives this field its own background drawable, so the colour filter does not
        // tint other views that share the same drawable.
        numberEditText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.background_color), PorterDuff.Mode.SRC_ATOP);
        numberEditText.setText(this.mSettings.getPhoneNumber());
        // Puts the cursor after the prefilled number so the user can edit it at once.
        numberEditText.setSelection(numberEditText.getText().length());

        numberEditText.requestFocus();
        showKeyboard();
        // make sure status bar color is same as actionbar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, which is why it sits behind the LOLLIPOP
            // check.
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    protected void onDestroy() {
        pd.dismiss();
        super.onDestroy();
        // Detaching lets the presenter cancel an in-flight request once the screen is gone.
        mPresenter.detachView();
    }

    private void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    @OnClick(R.id.resendButton)
    public void onConfirm(){
        String phone_number;
        try {
            phone_number = UiUtils.getValidMobileNumber(mRootView, R.id.numberEdit, getString(R.string.err_wrong_mobile), true);
            // A result of "-1" is treated as an invalid number and only shows a snackbar; a
            // ValidationException is logged and nothing is sent.
            if (phone_number == "-1"){
                Snackbar.make(numberEditText, getString(R.string.err_wrong_mobile), Snackbar.LENGTH_SHORT).show();
            } else {
                String userName = mSettings.getUserName();
                String email = mSettings.getEmail();
                // If no registration id was ever stored, an empty string is sent.
                String regId = AmberGCMUtilites.getGCMPreferences(mContext).getString("regId", "");
                // Looking up this app's own package info is what supplies the version code the
                // presenter sends.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                mPresenter.resendPin(phone_number,userName,email,packageInfo,regId);
            }
        } catch (UiUtils.ValidationException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void displayInProgressUi(boolean inProgress) {
        // The resend button is disabled while the dialog is up and enabled again after it is
        // dismissed, so a second request cannot be started mid-flight.
        if (inProgress) {
            setUiEnabled(false);
            pd.show();

        } else {
            pd.dismiss();

            setUiEnabled(true);
        }
    }

    @Override
    public void onRegistrationSuccess() {
        Intent intent = new Intent(this, ConfirmationActivity.class);
        // This screen's extras are forwarded unchanged to ConfirmationActivity.
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        // Finishing removes this screen from the back stack once registration has succeeded.
        this.finish();
    }

    @Override
    public void onRegistrationFailure(String message) {
        // The presenter's message is not shown; a fixed resource string is used, and the failure
        // is also logged as an analytics event.
        ErrorActivity.show(this,getString(R.string.smth_wrong_register),true,false);
        Analytics.logEvent("REGISTRATION_FAILED");
    }

    /**
     * Only the resend button is toggled; the number field stays editable while a request runs.
     */
    public void setUiEnabled(boolean enabled) {
        android.view.View button = findViewById(R.id.resendButton);
        button.setEnabled(enabled);
    }
}
