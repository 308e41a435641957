/*
 * Shows the signed-in user's stored phone number, name and email for editing, and saves changes
 * either locally or through the presenter. onCreate builds the dependency graph, injects the
 * presenter and voucher store, and attaches itself as the presenter's view; onDestroy detaches it.
 * When the number is unchanged, onSaveChanges writes name and email to settings after a short
 * delay. Otherwise it hands the update to MyDetailsPresenter.updateTask, which reports back
 * through openConfirmation, onUpdateTaskSuccess or onUpdateTaskFailure. While a save runs, the
 * form is disabled and the window spinner is shown; every outcome re-enables it except the move to
 * confirmation.
 */
package uk.co.beldanor.lib.activities.mydetails;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.networking.Keys;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

public class MyDetailsActivity extends AmberActivity implements MyDetailsContract.View {

    private static final String LOG_TAG = MyDetailsActivity.class.getSimpleName();
    /**
     * Built in onCreate from the application's component; it supplies mPresenter and
     * digitalGiftsDatabase to this activity.
     */
    ActivityComponent component;
    /**
     * Package-private rather than private so the members injector in this package can assign it;
     * null until component.inject runs in onCreate.
     */
    @Inject
    MyDetailsPresenter mPresenter;
    /**
     * Queried in onSaveChanges for stored vouchers before a phone number change is sent.
     */
    @Inject
    DigitalGiftsDatabase digitalGiftsDatabase;

    /**
     * Read in initUi to prefill the form and in onSaveChanges to tell whether the number changed.
     */
    private Settings mAppSettings;
    private DrawerHelper mAmberDrawerActionBarHelper;
    /**
     * The window's content frame, used as the lookup root for the UiUtils helpers and as the
     * window token source when hiding the keyboard.
     */
    private FrameLayout mRootView;
    private TextView mTitle;
    /**
     * Hidden at creation and not made visible again anywhere in this class.
     */
    private RelativeLayout lyDone;
    /**
     * Set to the validated number just before a server update starts.
     */
    private String phoneNumber;

    /**
     * Launches the activity with a fade transition.
     *
     * @param activity the activity starting this one
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(
                activity, MyDetailsActivity.class);
        activity.startActivity(intent);
        // Must follow startActivity so the fade replaces the default animation for this
        // transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, or the platform throws; this
        // enables the indeterminate spinner that is toggled during saves.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        // The graph must be built and injected before attachView below, since mPresenter is null
        // until component.inject returns.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);

        mPresenter.attachView(this);
        setContentView(R.layout.actv_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        // The spinner starts hidden and is shown only while a save is in progress.
        setSupportProgressBarIndeterminateVisibility(false);
        mAppSettings = AmberApp.getSettings();

        mAmberDrawerActionBarHelper = new DrawerHelper(this, getSupportActionBar(), toolbar);
        mAmberDrawerActionBarHelper.setTitleFeedback(R.string.my_details);
        final DrawerLayout drawer = ((DrawerLayout) findViewById(
                co.uk.dragon.taxis.R.id.drawer_layout));
        // Every slide event hides the soft keyboard and clears focus from the three fields.
        // mRootView is assigned further down, but this callback fires only on user interaction
        // after onCreate returns, so it is set by then.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                MyDetailsActivity.this.clearFocusOnEditFields();
                inputMethodManager.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mTitle = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        lyDone = (RelativeLayout)findViewById(R.id.ly_done);
        lyDone.setVisibility(View.GONE);

        // A user who is signed in but has not yet entered the confirmation code goes straight to
        // the confirmation screen. The clear-task flags drop this activity from the stack, and
        // initUi is skipped.
        if(AmberApp.getSettings().isSignedIn() && AmberApp.getSettings().isWaitingForCode()){
            Intent goToConfirmation = new Intent(this, ConfirmationActivity.class);
            goToConfirmation.putExtra("displayBackArrow", false);
            goToConfirmation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(goToConfirmation);
        }else {
            initUi();
            // Window.setStatusBarColor exists only from API 21 (Lollipop) onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
            }
        }
    }

    /**
     * Called from the drawer listener together with hiding the keyboard, so no edit field keeps
     * focus while the drawer moves.
     */
    private void clearFocusOnEditFields() {
        ((EditText)findViewById(R.id.etxt_number)).clearFocus();
        ((EditText)findViewById(R.id.etxt_name)).clearFocus();
        ((EditText)findViewById(R.id.etxt_email)).clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter cancel any in-flight request and drop its reference to this
        // activity.
        mPresenter.detachView();
    }

    /**
     * Tints the three field icons, hides the referral-code row, prefills the fields from settings
     * and sets the version label.
     */
    private void initUi() {

        Drawable drawablePhone = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_phone,
                R.color.registration_icons);
        Drawable drawableEmail = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_email,
                R.color.registration_icons);
        Drawable drawableName = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_name,
                R.color.registration_icons);

        ImageView ivPhone = (ImageView) findViewById(R.id.phone_ic);
        ImageView ivName = (ImageView) findViewById(R.id.name_ic);
        ImageView ivEmail = (ImageView) findViewById(R.id.email_ic);

        // GONE removes the referral icon and field from layout entirely, not just from view.
        findViewById(R.id.referral_code_ic).setVisibility(View.GONE);
        findViewById(R.id.etxt_referral_code).setVisibility(View.GONE);

        ivPhone.setImageDrawable(drawablePhone);
        ivName.setImageDrawable(drawableName);
        ivEmail.setImageDrawable(drawableEmail);

        UiUtils.setText(mRootView, R.id.etxt_number, mAppSettings.getPhoneNumber());
        UiUtils.setText(mRootView, R.id.etxt_name, mAppSettings.getUserName());
        UiUtils.setText(mRootView, R.id.etxt_email, mAppSettings.getEmail());

        TextView priv_link = (TextView)findViewById(R.id.txt_privacy);
        TextView txtVersion = (TextView)findViewById(R.id.versionText);

        // Renders as "Version 6.9.7"; the same literal is passed as versionName to updateTask in
        // onSaveChanges.
        txtVersion.setText(new StringBuilder().append("Version ").append("6.9.7").toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow calls the parent's back handling directly, so it finishes without the
        // HomeActivity.showOnTop call made by this class's onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen first, then brings the home screen to the front.
        super.onBackPressed();
        HomeActivity.showOnTop(this);
    }

    /**
     * Saves changes.
     *
     * @param view of the button pressed.
     */
    public void onSaveChanges(View view) {

        // If any of the three checks throws ValidationException, the catch below ends the save
        // with nothing disabled and nothing sent.
        try {
            final String finalTelephone = UiUtils.getValidMobileNumber(mRootView, R.id.etxt_number,
                    getString(R.string.err_wrong_mobile), false);
            final String finalName = UiUtils.getValidName(mRootView, R.id.etxt_name, getString(R.string.err_wrong_name), false);
            final String finalMail = UiUtils.getValidEmail(mRootView, R.id.etxt_email, getString(R.string.err_wrong_email), true, false);

            // With an unchanged number, name and email go only to local settings after a fixed
            // 1000 ms delay, with no server call. For example, the same number with a new name
            // disables the form for one second, then shows the success toast.
            if (finalTelephone.equals(mAppSettings.getPhoneNumber())) {
                setUiEnabled(false);
                setSupportProgress(10000);
                setSupportProgressBarIndeterminateVisibility(true);
                // Handler() binds to the calling thread's looper, so the runnable runs on the same
                // thread that handled the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AmberApp.getSettings().setUserName(finalName);
                        AmberApp.getSettings().setUserMail(finalMail);
                        MyDetailsActivity.this.setSupportProgressBarIndeterminateVisibility(false);
                        MyDetailsActivity.this.setUiEnabled(true);
                        Toast.makeText(MyDetailsActivity.this, R.string.msg_changes_made, Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            } else if (!NetworkingUtils.isOnline(this)) {
                Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                // The form stays disabled until a presenter callback, the Cancel button, or the
                // move to confirmation.
                setUiEnabled(false);
                setSupportProgress(10000);
                setSupportProgressBarIndeterminateVisibility(true);
                phoneNumber = finalTelephone;
                //warn the user that saved vouchers may be lost before proceeding
                if (Boolean.valueOf(getResources().getString(R.string.promo_codes_active)) && digitalGiftsDatabase.getVouchers().size() > 0) {
                    // The warning appears only when the promo_codes_active string reads "true"
                    // (Boolean.valueOf ignores case) and at least one voucher is stored.
                    // setCancelable(false) forces a choice between the two buttons.
                    MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog)
                            .setCancelable(false)
                            .setTitle(getResources().getString(R.string.vouchers_may_be_lost_title))
                            .setMessage(getResources().getString(R.string.vouchers_may_be_lost_message))
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The UI stays disabled here; the presenter's callback
                                    // re-enables it or moves to confirmation.
                                    mPresenter.updateTask(finalName, finalTelephone, finalMail, "6.9.7", Keys.VALUE_NOTIFICATION_DEV_ID);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel undoes the disabling done before the dialog opened,
                                    // and no request is sent.
                                    dialog.dismiss();
                                    setSupportProgressBarIndeterminateVisibility(false);
                                    setUiEnabled(true);
                                }
                            });
                    AlertDialog alertDialog = materialAlertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    //no saved vouchers
                    mPresenter.updateTask(finalName, finalTelephone, finalMail, "6.9.7", Keys.VALUE_NOTIFICATION_DEV_ID);
                }
            }
        } catch (UiUtils.ValidationException e) {
            // A validation failure is only logged; the form was never disabled on this path, so
            // nothing needs restoring.
            e.printStackTrace();
        }

    }


    /**
     * The View argument is unused. REORDER_TO_FRONT brings an existing policy screen forward
     * instead of stacking a second one.
     */
    public void onPolicyClick(View view) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Same pattern as onPolicyClick, for the terms screen.
     */
    public void onTacClick(View view) {
        Intent intent = new Intent(this, TermsAndConditionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Toggles the three fields and the save button together; disabling the button blocks a second
     * save while one is running.
     */
    public void setUiEnabled(boolean isEnabled) {
        UiUtils.setViewEnabled(mRootView, R.id.etxt_name, isEnabled);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_number, isEnabled);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_email, isEnabled);
        UiUtils.setViewEnabled(mRootView, R.id.btn_save, isEnabled);
    }

    /**
     * Called by the presenter after the server accepts a new number. The flags start a fresh task
     * with confirmation at its root, so back does not return here.
     */
    @Override
    public void openConfirmation() {
        Intent goToConfirmation = new Intent(this, ConfirmationActivity.class);
        goToConfirmation.putExtra("displayBackArrow", false);
        goToConfirmation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goToConfirmation);
    }

    /**
     * Shows reason as a short toast; only onUpdateTaskFailure calls it.
     */
    private void onUpdateFailed(String reason) {
        Toast.makeText(this,
                reason,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateTaskSuccess(RegistrationRegisterResponseBody body) {
        // The response body is only logged; the visible result is the form becoming usable again.
        AmberLog.d(LOG_TAG, "Response: " + body.toString());
        setSupportProgressBarIndeterminateVisibility(false);
        setUiEnabled(true);
    }

    @Override
    public void onUpdateTaskFailure() {
        setSupportProgressBarIndeterminateVisibility(false);
        setUiEnabled(true);
        onUpdateFailed("Please try again later.");
    }
}
