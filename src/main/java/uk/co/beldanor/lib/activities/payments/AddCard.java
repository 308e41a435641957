/*
 * Collects a card number, expiry, CV2 and optional postcode across two panes of a view switcher,
 * then passes them to AddCardStep2 together with a fixed amount, currency and reference and a
 * consumer built from the app's UUID. That activity is started for a result under ACTION_PREAUTH.
 * Its result is relayed by processPreAuthResult as RESULT_OK with receipt, card name and email, or
 * as code 1 on error, and this screen then finishes. A card passed in as "deleteCard" is reloaded
 * from the database and deleted, and a notice is shown that a Handler hides after a delay. A
 * card-fee dialog is built and shown on each onCreate and dismissed in onDestroy.
 */
package uk.co.beldanor.lib.activities.payments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.judopay.model.Consumer;
import com.judopay.model.Receipt;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.judoui.CardEntryView;
import uk.co.beldanor.lib.judoui.exceptions.InvalidDataException;
import uk.co.beldanor.lib.judoui.utils.JudoUtils;
import uk.co.beldanor.lib.judoui.views.HelpButton;
import uk.co.beldanor.lib.judoui.views.PostcodeEditText;
import uk.co.beldanor.lib.judoui.views.PostcodeEditTextBackAction;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Implements Handler.Callback so the delayed message posted by its own Handler in onCreate is
 * delivered to handleMessage here.
 */
public class AddCard extends AmberActivity implements Handler.Callback {

    public static final String DEBUG_TAG = "com.judopay.android";

    /**
     * Message code for hiding the deleted-card notice; TIMEOUT is its delay in milliseconds, so
     * 6000 keeps the notice visible for six seconds.
     */
    private static final int MSG_TIMEOUT = 0;
    private static final int TIMEOUT = 6000;

    /**
     * Created only when a card was deleted in onCreate; it stays null otherwise, which is why
     * onDestroy checks it first.
     */
    private Handler mHandler;
    public static final int ACTION_CARD_PAYMENT = 101;

    /**
     * Extra keys for the intent sent to AddCardStep2; JUDO_CONSUMER and JUDO_META_DATA are also
     * read from the intent that launched this screen.
     */
    public final static String JUDO_ID = "JudoPay-judoId";
    public final static String JUDO_AMOUNT = "JudoPay-amount";
    public final static String JUDO_CURRENCY = "JudoPay-currency";
    public final static String JUDO_CONSUMER = "JudoPay-consumer";
    public final static String JUDO_PAYMENT_REF = "JudoPay-yourPaymentReference";
    public final static String JUDO_META_DATA = "JudoPay-yourPaymentMetaData";

    private ActionBar mActionBar;

    /**
     * Request code passed to startActivityForResult in makeCardPayment and matched in
     * onActivityResult.
     */
    public static final int ACTION_PREAUTH = 201;

    CardEntryView cardEntryView;

    PostcodeEditTextBackAction mPostCodeEntry;
    Button mSubmitButton;
    ViewSwitcher mViewSwitcher;

    Consumer judoConsumer;
    Bundle judoMetaData;

    private RelativeLayout lyDone;

    /**
     * Filled by the card entry callbacks; makeCardPayment reads the card details from
     * cardEntryView instead of from these fields.
     */
    String mCardNumber;
    String mCardExpiry;
    String mCardCv2;

    /**
     * Set by the valid and empty postcode callbacks ("" when empty); an invalid postcode leaves
     * the previous value, which is null before any callback.
     */
    String mPostcode;

    /**
     * Card named by the "deleteCard" extra, replaced by the database copy found by its _id so that
     * the stored record is the one deleted.
     */
    private Card mDeleteCard;

    private MaterialAlertDialogBuilder builder;
    /**
     * Kept as a field so its own OK button and onDestroy can dismiss it.
     */
    private AlertDialog cardFeeDialog;

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_TIMEOUT is handled: the delete notice slides up over 200 ms and is set to GONE.
        switch (msg.what) {
            case MSG_TIMEOUT:
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up2);
                animation.setDuration(200);
                findViewById(R.id.deleteLayout).startAnimation(animation);
                findViewById(R.id.deleteLayout).setVisibility(View.GONE);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.token_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        // Any exception during setup is printed and the rest of the block is skipped, while the
        // fee dialog below is still built and shown.
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.lt_custom_abs_card);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);

            // Tints the standard back arrow with the navbar text colour before installing it as
            // the up indicator.
            final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color
                    .navbar_text), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().getCustomView().findViewById(R.id.ly_toggle_drawer).setVisibility(View.GONE);

            AmberApp.getSettings().setCardFirstLaunch(false);
            //Get deletecard
            mDeleteCard = getIntent().getParcelableExtra("deleteCard");

            if (mDeleteCard != null) {
                mDeleteCard = AmberDataHelper.getCardFromDataBase(mDeleteCard._id);
            }

            // At most two cards are allowed unless an expired card is being replaced: a count of 2
            // with no delete card ends with result 99 and an error intent, while a count of 2 with
            // a delete card goes on because that card is deleted below. finish() does not return,
            // so the remaining setup still runs.
            if (AmberDataHelper.getCards().getCount() == 2 && mDeleteCard == null) {
                showLoadingSpinner(false);
                String error = "Can not add more than 2 cards";
                Log.e(DEBUG_TAG, "ERROR: " + error);
                setResult(99, JudoUtils.createErrorIntent(error, new Throwable()));
                finish();
            }

            mPostCodeEntry = (PostcodeEditTextBackAction) findViewById(R.id.postcode_edit_text);
            mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcherCardEntry);
            mSubmitButton = (Button) findViewById(R.id.payButton);
            // The submit button stays hidden until one of the postcode callbacks shows it.
            mSubmitButton.setVisibility(View.GONE);


            // find views
            cardEntryView = (CardEntryView) findViewById(R.id.cardEntryView);


            TextView textView = (TextView) findViewById(R.id.hintTextView);
            // The card entry view writes its prompts into this hint view; moveToPostcode later
            // overwrites the same view with the postcode prompt.
            cardEntryView.setHintTextView(textView);

            lyDone = (RelativeLayout) findViewById(R.id.ly_done);

            Drawable myFabSrc = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);
            ImageView imgNext = (ImageView) findViewById(R.id.imgDone);
            imgNext.setImageDrawable(myFabSrc);

            lyDone.setVisibility(View.GONE);

            // delete the expired card that was passed in
            if (mDeleteCard != null) {
                // Shows the notice, deletes the stored card, then schedules MSG_TIMEOUT so
                // handleMessage hides the notice after TIMEOUT.
                findViewById(R.id.deleteLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.deleteText)).setText("Your expired card has been deleted");
                mDeleteCard.delete();
                mHandler = new Handler(this);
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
            }

            // Flags the card entry view as sensitive to the analytics helper.
            Analytics.markSensitiveView(cardEntryView);

            setHelpText(R.string.help_info, R.string.help_card_text);

            // get judoConsumer
            judoConsumer = getIntent().getParcelableExtra(JUDO_CONSUMER);
            // The launching intent must carry a consumer under JUDO_CONSUMER.
            if (judoConsumer == null) {
                throw new IllegalArgumentException("JUDO_CONSUMER must be supplied");
            }

            // get judoMetaData
            judoMetaData = getIntent().getBundleExtra(JUDO_META_DATA);

            ((Button) findViewById(R.id.payButton)).setText(getString(R.string.register_card));

            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performPayment();
                }
            });

            // Completing expiry and CV2 moves to the postcode pane; the card number is only
            // stored.
            cardEntryView.setEntryCompleteListener(new CardEntryView.EntryCompleteListener() {

                @Override
                public void onCreditCardEntered(String cardNumber) {
                    mCardNumber = cardNumber;
                }

                @Override
                public void onExpiryAndCV2Entered(String expiry, String cv2) {
                    mCardCv2 = cv2;
                    mCardExpiry = expiry;

                    moveToPostcode();
                }

                @Override
                public void onReturnToCreditCardNumberEntry() {

                }
            });

            mPostCodeEntry.setHint("Postcode (If UK card)");
            // All three outcomes show the submit button, so submission is possible even with an
            // invalid postcode; only valid and empty postcodes change mPostcode.
            mPostCodeEntry.setPostcodeCallback(new PostcodeEditText.PostcodeCallback() {
                @Override
                public void onValidPostcode(String postcode) {
                    mSubmitButton.setVisibility(View.VISIBLE);

                    mPostcode = postcode;
                }

                @Override
                public void onInvalidPostcode(String postcode) {
                    mSubmitButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEmptyPostcode() {
                    mSubmitButton.setVisibility(View.VISIBLE);
                    mPostcode = "";
                }
            });

            // Pressing delete in an empty postcode field returns to the card pane.
            mPostCodeEntry.setBackActionCallback(new PostcodeEditTextBackAction.BackActionCallback() {
                @Override
                public void onDeleteKeyPressedWithNoText() {
                    moveBackToCardEntry();
                }
            });

            // change status bar color
            if (Build.VERSION.SDK_INT >= 21) {
                // setStatusBarColor exists only from API 21, hence the version check.
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        cardFeeDialog = builder.setMessage(R.string.card_fee_message)
                .setTitle(R.string.card_fee_title)
                .setPositiveButton(getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cardFeeDialog.dismiss();
                    }
                })
                .create();

        cardFeeDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes a pending MSG_TIMEOUT so handleMessage does not run against a destroyed screen.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIMEOUT);
        }

        if (cardFeeDialog != null) {
            //prevent window leaked by dismissing the dialog
            cardFeeDialog.dismiss();
        }
    }

    /**
     * Switches to the postcode pane: replaces the hint, hides submit until a postcode callback
     * shows it, slides in from the right and clears the postcode field.
     */
    private void moveToPostcode() {
        ((TextView) (findViewById(R.id.hintTextView))).setText(R.string.enter_postcode);
        mSubmitButton.setVisibility(View.GONE);
        setViewSwitcherRightToLeft();
        mViewSwitcher.showNext();
        mPostCodeEntry.setText("");
    }

    /**
     * Reverse of moveToPostcode, sliding from the left back to the card pane with submit hidden.
     */
    private void moveBackToCardEntry() {
        mSubmitButton.setVisibility(View.GONE);
        setViewSwitcherLeftToRight();
        mViewSwitcher.showPrevious();
    }

    /**
     * Sets the forward slide pair; it must run before showNext so the switch uses these
     * animations.
     */
    private void setViewSwitcherRightToLeft() {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        mViewSwitcher.setInAnimation(in);
        mViewSwitcher.setOutAnimation(out);
    }

    private void setViewSwitcherLeftToRight() {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        mViewSwitcher.setInAnimation(in);
        mViewSwitcher.setOutAnimation(out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for ACTION_PREAUTH are processed; other request codes are ignored.
        if (requestCode == ACTION_PREAUTH) {
            processPreAuthResult(resultCode, data, getApplicationContext());
        }
    }

    /**
     * Makes a click on the given view behave like the back key, so it also returns
     * RESULT_CANCELED.
     */
    public void onClickToggle(View v) {
        onBackPressed();
    }

    /**
     * Exceptions from makeCardPayment are logged and shown as a toast; the "" prefix turns a null
     * message into the text "null" instead of failing.
     */
    public void performPayment() {
        try {
            makeCardPayment();
        } catch (Exception e) {
            android.util.Log.e(DEBUG_TAG, "" + e.getMessage(), e);
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void processPreAuthResult(int resultCode, Intent data, Context context) {

        // -1 equals Activity.RESULT_OK and is relayed with receipt, card name and email; 1 is
        // relayed as error code 1 with no data. Any other code, such as 0 for RESULT_CANCELED,
        // matches no case and leaves this screen open.
        switch (resultCode) {

            case -1:     //success
                // output
                Receipt receipt = data.getParcelableExtra("JudoReceipt");

                String cardNmae = data.getStringExtra("cardName");

                String email = data.getStringExtra("email");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("JudoReceipt",receipt);
                returnIntent.putExtra("cardName",cardNmae);
                returnIntent.putExtra("email",email);
                setResult(android.app.Activity.RESULT_OK,returnIntent);

                // Assumes a successful result always carries a receipt, since toString is called
                // on it.
                android.util.Log.d(DEBUG_TAG, "SUCCESS: " + receipt.toString());
                finish();
                break;

            case 1:      //error
                android.util.Log.e(DEBUG_TAG, "ERROR: ");

                setResult(1, null);
                finish();
                break;
        }
    }

    public void showTermsAndConditions(View v){
        Intent intent = new Intent(this, TermsAndConditionsActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void showPrivacyPolicy(View v){
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default back handling finishes the screen.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar home button cancels and finishes in the same way as the back key.
        if (id == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the card values straight from cardEntryView. If any is empty (for example a number
     * with an empty CV2) error becomes 2 and only a toast is shown; otherwise network availability
     * is checked before AddCardStep2 is started.
     */
    public void makeCardPayment() throws InvalidDataException {
        int error = 0;

        String cardNumber;
        String expiryDate;
        String cv2;

        cardNumber = cardEntryView.getCardNumber();

        expiryDate = cardEntryView.getCardExpiry();

        cv2 = cardEntryView.getCardCV2();


        if (cardNumber.length() == 0 || expiryDate.length() == 0 || cv2.length() == 0) {
            error = 2;
        }

        if (error > 0) {
            Toast.makeText(this, "" + getString(R.string.all_required_card), Toast.LENGTH_SHORT).show();
        } else {
            if (!NetworkingUtils.isOnline(this)) {
                Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, AddCardStep2.class);

                // Reference and amount are fixed here; the amount is passed as the string "20" in
                // GBP, set below.
                String yourPaymentRef = "Myref";
                intent.putExtra(JUDO_PAYMENT_REF, yourPaymentRef);
                // The consumer sent on is built from the app's UUID, not taken from judoConsumer.
                intent.putExtra(JUDO_CONSUMER, new Consumer(AmberApp.getSettings().obtainUuid()));


                String amount =  "20";
                intent.putExtra(JUDO_AMOUNT, amount);


                // Boolean.valueOf is true only for "true" in any case: is_test true picks the
                // sandbox ID, otherwise payments_live true picks the live ID, and anything else
                // falls back to the sandbox ID.
                if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.is_test))){
                    intent.putExtra(JUDO_ID, getString(R.string.judo_id_sandbox));
                }
                else if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_live))) {
                    intent.putExtra(JUDO_ID, getString(R.string.judo_id));
                }else{
                    intent.putExtra(JUDO_ID, getString(R.string.judo_id_sandbox));

                }

                intent.putExtra(JUDO_CURRENCY, "GBP");

                // Raw card details and the postcode are passed as plain string extras for the next
                // step.
                intent.putExtra("cardNo", cardNumber);
                intent.putExtra("expiryDate", expiryDate);
                intent.putExtra("cv2", cv2);
                intent.putExtra("postcode", mPostcode);
                intent.putExtra(JUDO_META_DATA, "");

                // ACTION_PREAUTH routes the eventual result to processPreAuthResult; the
                // transition override must follow startActivityForResult to apply to that launch.
                startActivityForResult(intent, ACTION_PREAUTH);
                overridePendingTransition(R.anim.flip_activity_first, R.anim.flip_activity_final);
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; hides the keyboard using the pay
     * button's window token, then shows or hides the loading overlay.
     */
    public void showLoadingSpinner(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.payButton).getWindowToken(), 0);


                findViewById(R.id.loadingLayout).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Resolves both string resources and delegates to the String overload.
     */
    public void setHelpText(int titleId, int textId) {
        setHelpText(getString(titleId), getString(textId));
    }

    public void setHelpText(final String title, final String text) {
        HelpButton infoButton = (HelpButton) findViewById(R.id.infoButtonID);
        // Does nothing when the layout has no help button.
        if (infoButton == null)
            return;
        infoButton.setHelpClickListener(new HelpButton.HelpClickListener() {

            @Override
            public void onClick(boolean finished) {
                showMessage(title, text);
            }
        });
    }

    /**
     * Posts to the UI thread because dialogs must be built there.
     */
    protected final void showMessage(final String title, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirmation(title, msg);
            }
        });
    }

    public final void showConfirmation(final String title, final String msg) {
        showConfirmation(title, msg, true, null, null);
    }

    /**
     * With no label the dialog has a single OK button that only dismisses. With a label, the
     * button runs buttonAction on a new background thread, so that action must not touch views
     * directly, and a Cancel button is added only when isCancelable is true.
     */
    public void showConfirmation(final String title, final String msg, final boolean isCancelable,
                                 final String buttonLabel, final Runnable buttonAction) {

        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this, R.style
                .WhiteBackgroundDialog);
        alert.setMessage(msg);
        alert.setCancelable(isCancelable);

        if (buttonLabel == null) {
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        } else {
            alert.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (buttonAction != null)
                        new Thread(buttonAction).start();
                    dialog.dismiss();
                }
            });
            if (isCancelable) {
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
            }
        }
        AlertDialog confirmation = alert.create();
        confirmation.show();
    }
}
