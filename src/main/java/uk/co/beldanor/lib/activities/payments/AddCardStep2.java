/*
 * Second step of adding a payment card: it takes the card number, expiry, CV2, postcode, judoId
 * and Judo consumer from the launching intent, and collects an email and a card name. The name is
 * either a preset radio choice with " Card" appended or free text typed after picking Other.
 * makeCardPayment validates these, checks the network, and sends a RegisterCardRequest through the
 * app's Judo API service. It receives the outcome on the main thread and hands it back to the
 * caller through setResult before finishing. The pending request is kept in sub so onDestroy can
 * unsubscribe it.
 */
package uk.co.beldanor.lib.activities.payments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.judopay.model.Address;
import com.judopay.model.Consumer;
import com.judopay.model.Country;
import com.judopay.model.Receipt;
import com.judopay.model.RegisterCardRequest;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.judoui.CardEntryView;
import uk.co.beldanor.lib.judoui.exceptions.InvalidDataException;
import uk.co.beldanor.lib.judoui.utils.JudoUtils;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.SearchEditText;

public class AddCardStep2 extends AmberActivity {
    CardEntryView cardEntryView;
    Consumer judoConsumer;
    /**
     * Card details from the launch intent; makeCardPayment treats an empty string in any of the
     * three as missing card details.
     */
    String cardNo;
    String expiryDate;
    String cv2;

    Bundle judoMetaData;

    private SearchEditText cardName;

    /**
     * The only address detail sent with the card: the other Address fields are blank and the
     * country is fixed to the UK.
     */
    String postcode;
    private ActionBar actionBar;

    private EditText email;
    private RadioGroup radioCardGroup;
    String judoId;
    String consumerRef;

    /**
     * Subscription of the registration request; it stays null until a request is sent, and
     * onDestroy unsubscribes it so no callbacks reach a destroyed activity.
     */
    Subscription sub;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.token_payment_step2);

        setSupportActionBar((Toolbar) findViewById(R.id.actionBar));
        actionBar = getSupportActionBar();
        // Showing only the custom view replaces the default title, so the title text is set on the
        // custom layout's ab_title view below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.lt_custom_abs_normal);

        TextView textView = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
        textView.setText(R.string.add_card);

        // The stock back arrow is tinted with the nav bar text colour before it becomes the up
        // indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        judoConsumer = getIntent().getParcelableExtra("JudoPay-consumer");
        cardNo = getIntent().getStringExtra("cardNo");
        expiryDate = getIntent().getStringExtra("expiryDate");
        cv2 = getIntent().getStringExtra("cv2");
        postcode = getIntent().getStringExtra("postcode");
        judoId = getIntent().getStringExtra("JudoPay-judoId");
        consumerRef = getIntent().getStringExtra("JudoPay-consumer");

        // Fails fast because the registration request takes its consumer reference from this
        // object.
        if (judoConsumer == null)
            throw new IllegalArgumentException("JUDO_CONSUMER must be supplied");

        judoMetaData = getIntent().getBundleExtra("JudoPay-yourPaymentMetaData");

        email = (EditText) findViewById(R.id.etxt_email);
        // The email is prefilled from stored settings before the TextWatcher below is attached, so
        // this prefill does not by itself change the pay button's visibility.
        email.setText(AmberApp.getSettings().getEmail());
        Drawable email_icon = UiUtils.getTintedDrawable(this,getResources(),R.drawable.ic_email_card,R.color.email_icon_card_registration);
        ((ImageView)findViewById(R.id.email)).setImageDrawable(email_icon);


        // The right-hand cross drawable is what the DrawableClickListener below reacts to, to
        // return from free-text naming to the radio choices.
        cardName = (SearchEditText) findViewById(R.id.etxt_card_name);
        Drawable iconDrawable = UiUtils.getTintedDrawable(this,getResources(),R.drawable.ic_cross,R.color.add_card_orange);
        cardName.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);


        radioCardGroup = (RadioGroup) findViewById(R.id.radioCard);
        // Picking Other swaps the radio group for the free-text name field with slide animations
        // and opens the keyboard; any other choice only hides the keyboard.
        radioCardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioOther) {
                        Animation animationSlideInRight = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.slide_in_right);
                        Animation animationSlideOutLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.slide_out_left);
                        cardName.startAnimation(animationSlideInRight);
                        radioCardGroup.startAnimation(animationSlideOutLeft);
                        cardName.setVisibility(View.VISIBLE);
                        radioCardGroup.setVisibility(View.GONE);
                        // The keyboard is opened only if the field actually took focus.
                        if(cardName.requestFocus())
                            UiUtils.showSoftKeyboard(cardName);
                } else {
                        UiUtils.hideSoftKeyboard(cardName);
                }
            }
        });

        // StateListDrawable uses the first entry whose states match, so checked is tested before
        // unchecked; the tinted tick marks the selected button and the plain tick the others.
        Drawable checkedOverlay = UiUtils.getTintedDrawable(this, getResources(),R.drawable.ic_selected_tick,R.color.add_card_orange);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, checkedOverlay);
        stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, ContextCompat.getDrawable(this, R.drawable.ic_tick));
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, checkedOverlay);
        // Set the button drawable
        ((RadioButton)findViewById(R.id.radioPersonal)).setButtonDrawable(stateListDrawable);


        // Each button gets its own StateListDrawable because a drawable holds one current state,
        // and the three buttons are checked independently.
        StateListDrawable stateListDrawableB   = new StateListDrawable();
        stateListDrawableB.addState(new int[] {android.R.attr.state_checked}, checkedOverlay);
        stateListDrawableB.addState(new int[] {-android.R.attr.state_checked}, ContextCompat.getDrawable(this, R.drawable.ic_tick));
        stateListDrawableB.addState(new int[] {android.R.attr.state_pressed}, checkedOverlay);
        // Set the button drawable
        ((RadioButton)findViewById(R.id.radioBusiness)).setButtonDrawable(stateListDrawableB);


        StateListDrawable stateListDrawableO = new StateListDrawable();
        stateListDrawableO.addState(new int[] {android.R.attr.state_checked}, checkedOverlay);
        stateListDrawableO.addState(new int[] {-android.R.attr.state_checked}, ContextCompat.getDrawable(this, R.drawable.ic_tick));
        stateListDrawableO.addState(new int[] {android.R.attr.state_pressed}, checkedOverlay);
        // Set the button drawable
        ((RadioButton)findViewById(R.id.radioOther)).setButtonDrawable(stateListDrawableO);

        //Listeners
        cardName.setDrawableClickListener(new SearchEditText.DrawableClickListener() {
            // Only the right-hand cross is handled. It clears the typed name, slides the radio
            // group back in and reselects Personal, so makeCardPayment then reads its name from a
            // checked button.
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                       cardName.setText("");
                        Animation animationSlideOutRight = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.slide_out_right);
                        Animation animationSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.slide_in_left);
                        cardName.startAnimation(animationSlideOutRight);
                        radioCardGroup.startAnimation(animationSlideInLeft);
                        cardName.setVisibility(View.GONE);
                        radioCardGroup.setVisibility(View.VISIBLE);
                        radioCardGroup.requestFocus();
                        ((RadioButton)findViewById(R.id.radioPersonal)).setChecked(true);
                        ((RadioButton)findViewById(R.id.radioOther)).setChecked(false);
                break;
                    default:
                        break;
                }
            }
        });



        // Next on the email keyboard moves focus to whichever name input is showing and opens the
        // keyboard only for the text field; Done submits at once.
        this.email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if(radioCardGroup.getVisibility() == View.VISIBLE){
                        radioCardGroup.requestFocus();
                        UiUtils.hideSoftKeyboard(cardName);
                    }else{
                        cardName.requestFocus();
                        UiUtils.showSoftKeyboard(cardName);
                    }
                    return true;
                }else
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        performPayment();
                        return true;
                    }
                return false;
            }
        });

        // Re-checked after every edit: the pay button is visible only while the email passes
        // UiUtils.validEmailAddres.
        this.email.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (UiUtils.validEmailAddres(s.toString())) {
                    findViewById(R.id.payButton).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.payButton).setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });


        // Done on the free-text name submits just like the pay button.
        this.cardName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performPayment();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.payButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performPayment();
            }
        });

        // setStatusBarColor exists only from Lollipop, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(sub != null)
            sub.unsubscribe();
    }

    /**
     * Single entry point for the pay button and both Done actions; any exception from
     * makeCardPayment is logged and shown as a toast of its message instead of crashing the
     * screen.
     */
    public void performPayment() {
        try {
            makeCardPayment();
        }catch (Exception err){
            Log.e("com.judopay.android",""+err.getMessage(),err);
            Toast.makeText(AddCardStep2.this,""+err.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; going through onBackPressed gives it the
     * same flip transition.
     */
    public void onClickToggle(View v) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed, which finishes the activity, so the flip animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.flip_activity_first, R.anim.flip_activity_final);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow reports RESULT_CANCELED so the caller can tell a deliberate exit from a
            // failed registration.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                this.finish();
                overridePendingTransition(R.anim.flip_activity_first, R.anim.flip_activity_final);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: email, then card fields and name, then connectivity, and each failure
     * shows its own toast and returns without sending anything. The request itself is
     * asynchronous, so this method returns before any receipt arrives.
     */
    public void makeCardPayment() throws InvalidDataException {
        boolean cardValid = !(cardNo.length() == 0 || expiryDate.length() == 0 || cv2.length() == 0);
        boolean nameValid = true;
        String nameHolder = "";
        // With the free-text field showing, the name must be non-empty. Otherwise it comes from
        // the checked radio label; for example, a button labelled Business gives "Business Card".
        if(cardName.getVisibility() == View.VISIBLE) {
            nameValid = cardName.getText().length() != 0;
            nameHolder = cardName.getText().toString();
        }else{
            int id= radioCardGroup.getCheckedRadioButtonId();
            View radioButton = radioCardGroup.findViewById(id);
            nameHolder = ((RadioButton)radioButton).getText().toString()+" Card";
        }
        boolean validEmail = UiUtils.validEmailAddres(email.getText().toString());
        // An invalid e-mail is reported before missing card details
        if (!validEmail) {
            Toast.makeText(AddCardStep2.this, "" + getString(R.string.err_wrong_email), Toast.LENGTH_SHORT).show();
            return;
        }else if (!cardValid || !nameValid) {
            Toast.makeText(AddCardStep2.this, "" + getString(R.string.all_required_card), Toast.LENGTH_SHORT).show();
            return;
        }


        // Checked only after local validation, so input errors are reported even when offline.
        if (!NetworkingUtils.isOnline(AddCardStep2.this)) {
            Toast.makeText(AddCardStep2.this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        Address address = new Address("", "", "", "", postcode, Country.codeFromCountry("UNITED_KINGDOM"));

        Country.codeFromCountry("UNITED_KINGDOM");


        // The spinner covers the form while the request runs; only a declined receipt hides it
        // again, since every other outcome finishes the activity.
        showLoadingSpinner(true);
        // A final copy so the anonymous Subscriber can put the name into the result intent.
        final String finalName = nameHolder;


        // The card is registered against the consumer reference carried by the parcelled Consumer.
        RegisterCardRequest registerCardRequest = new RegisterCardRequest.Builder()
                .setJudoId(judoId)
                .setCardNumber(cardNo)
                .setExpiryDate(expiryDate)
                .setCv2(cv2)
                .setCardAddress(address)
                .setYourConsumerReference(judoConsumer.getYourConsumerReference())
                .build();

        // subscribeOn moves the network call off the UI thread; observeOn brings the callbacks
        // back to the main thread, where they touch views and finish the activity.
        sub = AmberApp.getInstance().getJudo().getApiService(this)
                .registerCard(registerCardRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Receipt>() {

                    @Override
                    public void onCompleted() {
                    }

                    // An error in the request finishes with RESULT_FIRST_USER and no data intent,
                    // while a declined receipt also attaches an error intent carrying its message.
                    @Override
                    public void onError(Throwable e) {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    // A successful receipt returns RESULT_OK with the receipt, the chosen card
                    // name and the email as extras.
                    @Override
                    public void onNext(final Receipt receipt) {
                        if (receipt.isSuccess()) {
                            Intent result = new Intent();
                            result.putExtra("JudoReceipt", receipt);
                            result.putExtra("cardName", finalName);
                            result.putExtra("email", email.getText().toString());
                            setResult(RESULT_OK, result);
                            Log.d("com.judopay.android","SUCCESS: "+receipt.toString());
                            finish();
                        } else {
                            showLoadingSpinner(false);
                            Log.e("com.judopay.android", "ERROR: " + receipt.getMessage());
                            setResult(RESULT_FIRST_USER, JudoUtils.createErrorIntent(receipt.getMessage(), new Throwable()));
                            finish();
                        }
                    }
                });
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread; it also dismisses the
     * keyboard using the pay button's window token.
     */
    public void showLoadingSpinner(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.payButton).getWindowToken(), 0);
                findViewById(R.id.loadingLayout).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

}
