/*
 * Shows the user's saved payment cards and handles adding and deleting them. Adding starts the
 * AddCard screen. Its result is turned into a Card, which the presenter first fills with card-type
 * info and then registers. Each step is answered by a View callback that continues the chain, and
 * the last one saves the card locally and opens CardSavedActivity. Deleting goes through a
 * long-press action mode that selects one card and asks the presenter to delete it. The card,
 * receipt and deleteCard fields carry state between these callbacks, so they must be set before
 * the presenter answers.
 */
package uk.co.beldanor.lib.activities.cards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.judopay.model.CardToken;
import com.judopay.model.Consumer;
import com.judopay.model.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.activities.payments.AddCard;
import uk.co.beldanor.lib.activities.payments.CardSavedActivity;
import uk.co.beldanor.lib.adapters.CardCursorAdapter;
import uk.co.beldanor.lib.apimobitexi.card.CardRegisterResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardTypeInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.view.CardExpiredDialog;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

public class ListCardsActivity extends AmberListActivity implements ListCardsContract.View, AdapterView.OnItemLongClickListener {

    private static final String TAG = "JUDO";
    private static final String LOG_TAG = ListCardsActivity.class.getSimpleName();
    /**
     * Request code for the AddCard screen; onActivityResult handles only results that carry this
     * code.
     */
    public static final int ACTION_PREAUTH = 201;
    public static final int ACTION_CARD_PAYMENT = 101;

    /**
     * Intent extra keys read by the AddCard screen; makePreAuth fills all of them except JUDO_ID.
     */
    public static final String JUDO_PAYMENT_REF = "JudoPay-yourPaymentReference";
    public static final String JUDO_CONSUMER = "JudoPay-consumer";
    public static final String JUDO_AMOUNT = "JudoPay-amount";
    public static final String JUDO_CURRENCY = "JudoPay-currency";
    public static final String JUDO_META_DATA = "JudoPay-yourPaymentMetaData";
    public static final String JUDO_ID = "JudoPay-judoId";

    /**
     * Row ids of the selected cards. onItemLongClick keeps at most one, and the adapter gets this
     * same set to draw the selection.
     */
    private Set<Long> mSelected = new HashSet<Long>();
    private Cursor mCursor;
    private CardCursorAdapter mAdapter;
    private ListView mListView;

    private ProgressDialog pd;
    public String email;

    @Inject
    Settings mSettings;

    /**
     * Card being deleted. It is set in the action mode and removed from the database in
     * onSuccessfulCardDelete, so it must still be the card the presenter deleted.
     */
    public Card deleteCard;
    /**
     * Card being added or shown in the first-time dialog. It is built in processPreAuthResult and
     * completed by the card-type and registration callbacks.
     */
    public Card card;


    /**
     * Card passed in by the caller under the deleteCard extra, forwarded unchanged to AddCard.
     */
    private Card mDeleteCard;
    private AsyncTask<HashMap<String, String>, String, JSONObject> mRegisterTask;
    private AsyncTask<HashMap<String, String>, String, JSONObject> mDeleteTask;
    private AsyncTask<HashMap<String, String>, String, JSONObject> mDetailsTask;
    ActivityComponent component;

    @Inject
    ListCardsPresenter mPresenter;

    @Inject
    CardsDatabase cardsDatabase;

    ActionMode mMode;
    /**
     * Receipt from AddCard; its consumer token is needed later in onSuccessfulCardTypeInfo.
     */
    public Receipt receipt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_list_card);

        // The component must be built and inject() called before mPresenter, mSettings or
        // cardsDatabase are used below.
        component = DaggerActivityComponent
                .builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();

        component.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        // Set up drawer menu
        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitleAddCard(R.string.add_card);

        mListView = getListView();
        initListView();

        mDeleteCard = getIntent().getParcelableExtra("deleteCard");

        // With the payment extra set, the add-card flow starts at once.
        if (getIntent().getBooleanExtra("payment", false)){
            makePreAuth(null);
        }

        pd = new ProgressDialog(this);

        // displayPopup shows the first-time dialog for the card in the card extra; FirstTimePay
        // reads that card's service charge fields.
        if (getIntent().getBooleanExtra("displayPopup", false)){
            card = getIntent().getParcelableExtra("card");
            FirstTimePay firstTimePay = new FirstTimePay(this);
            firstTimePay.show();
        }


        RelativeLayout doneLayout = (RelativeLayout) findViewById(R.id.ly_done);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePreAuth(null);
            }
        });

        // Make the status bar the same as the action bar when the android version is API 21 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        // Attached after the views and the progress dialog exist, because the view callbacks use
        // them; it pairs with detachView in onDestroy.
        mPresenter.attachView(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from staying up once the activity is no longer
        // visible.
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initListView() {
        mCursor = AmberDataHelper.getCards();
        // With two cards stored, the add-card button is hidden. onSuccessfulCardDelete shows it
        // again, and AddCard's result code 99 reports the same two-card limit.
        if(mCursor.getCount() == 2){
            findViewById(R.id.ly_done).setVisibility(View.GONE);
        }
        mListView.setOnItemLongClickListener(this);
        mAdapter = new CardCursorAdapter(this, mCursor, true, mSelected);
        mListView.setAdapter(mAdapter);
        // Ties the cursor to the activity lifecycle; onSuccessfulCardDelete requeries it to
        // refresh the list.
        startManagingCursor(mCursor);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        mListView.invalidateViews();
        // The set is cleared before the id is added, so a long press always replaces the selection
        // and at most one card is selected.
        mSelected.clear();
        if (mSelected.isEmpty()) {
            mSelected.add(id);
            view.setBackgroundResource(R.drawable.lv_item_selected);

            if (mSelected.size() == 0) {
                mMode.finish();
                return true;
            }

            if (mMode != null) {
                mMode.invalidate();
            } else {
                // The action mode is created once and reused. onDestroyActionMode resets mMode to
                // null, so the next long press starts a new one.
                mMode = startSupportActionMode(new AnActionModeOfEpicProportions());
            }
            return true;
        } else {
            Toast.makeText(this, R.string.msg_only_one, Toast.LENGTH_SHORT).show();
            return true;
        }

    }

    @Override
    public void displayUiInProgress(boolean show, String message) {
        if (show) {
            pd.setMessage(message);
            pd.show();
        } else {
            pd.dismiss();
        }

    }


    /**
     * Contextual action bar for the selected card, offering a single Delete item.
     */
    private final class AnActionModeOfEpicProportions implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add("Delete")
                    .setIcon(R.drawable.ic_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title shows the count; for example, one card gives "1 Selected". Returning false
            // reports that the menu itself was not changed.
            mode.setTitle(mSelected.size() + " Selected");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Matched against the literal title given in onCreateActionMode, so both strings must
            // stay equal.
            if (item.getTitle().equals("Delete")) {
                for(long id : mSelected) {
                    // deleteCard is overwritten for each id, so onSuccessfulCardDelete acts on the
                    // last card requested; with one selection that is the only card.
                    deleteCard = AmberDataHelper.getCardFromDataBase(id);
                    mPresenter.deleteCardDetails(deleteCard);
                }
            } else {
                Toast.makeText(ListCardsActivity.this, "Got click: " + item, Toast.LENGTH_SHORT)
                        .show();
            }
            // Finishing the mode runs onDestroyActionMode, which clears the selection and redraws
            // the rows without the highlight.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mSelected.clear();
            mListView.invalidateViews();
            mMode = null;
        }
    }


    /**
     * Opens AddCard with a fixed reference, an amount of "20" in GBP, a consumer built from the
     * stored UUID, and the deleteCard extra. The result comes back to onActivityResult under
     * ACTION_PREAUTH.
     */
    public void makePreAuth(View v) {

        try {
    			/*
    			 Analytics
    			 */
            Analytics.logEvent("STARTED_ADDING_CARD");

            Intent addCardIntent = new Intent(getApplicationContext(), AddCard.class);

            String reference = "Myref";

            addCardIntent.putExtra(JUDO_PAYMENT_REF, reference);
            addCardIntent.putExtra(JUDO_CONSUMER, new Consumer(AmberApp.getSettings().obtainUuid()));
            addCardIntent.putExtra(JUDO_AMOUNT, "20");
            addCardIntent.putExtra(JUDO_CURRENCY, "GBP");
            addCardIntent.putExtra(JUDO_META_DATA, "");
            addCardIntent.putExtra("deleteCard", mDeleteCard);

            // single-top flags to prevent multiple activities being triggered and used
            addCardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(addCardIntent, ACTION_PREAUTH);
        } catch (Exception exc) {
            // Any failure while building or starting the intent is only printed, and the screen
            // stays as it is.
            exc.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_PREAUTH) {
            processPreAuthResult(resultCode, data, getApplicationContext());
        }

    }

    /**
     * Maps AddCard's result code. OK builds a Card from the receipt and starts the card-type
     * lookup, CANCELED only logs, 1 shows the card error text and 99 shows the two-card limit. Any
     * other code is ignored, and the context is used only for toasts.
     */
    public void processPreAuthResult(int resultCode, Intent data, Context context) {
        String toastToDispay;

        switch (resultCode) {
            case Activity.RESULT_OK:

                // Kept in a field because onSuccessfulCardTypeInfo needs its consumer token later.
                receipt = data.getParcelableExtra("JudoReceipt");
                String otherName = data.getStringExtra("cardName");
                email = data.getStringExtra("email");

                // Use the receipt object to get the card details
                CardToken cardToken = receipt.getCardDetails();

                card = new Card();
                card.cardType = cardToken.getType();
                card.cardLastfour = cardToken.getLastFour();
                card.cardToken = cardToken.getToken();
                card.endDate = cardToken.getEndDate();
                card.cardName = otherName;
                // Use the card name as card-id until registration returns one
                card.cardId = otherName;
                card.email = email;

                // Starts the chain: card-type info first, then registration, each step continued
                // from a View callback.
                mPresenter.getCardTypeInfo(card);

                Analytics.logEvent("CARD_ADDED_SUCCESSFULLY");

                break;
            case Activity.RESULT_CANCELED:
                toastToDispay = "PreAuth Cancelled";
                Log.d(TAG, toastToDispay);
                Analytics.logEvent("ABORTED_ADDING_CARD");
                break;
            case 1:
                toastToDispay = "PreAuth Error";
                Log.e(TAG, toastToDispay);
                toastToDispay = getString(R.string.err_card);
                Toast.makeText(context, toastToDispay, Toast.LENGTH_SHORT).show();
                break;
            case 99:
                toastToDispay = "Cannot add more than 2 cards";
                Log.e(TAG, toastToDispay);
                Toast.makeText(context, toastToDispay, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }


    }


    /**
     * Starts this screen with no extras, so neither the payment path nor the popup path runs.
     */
    public static void start(Activity fromActivity) {
        Intent viewCardsIntent = new Intent(fromActivity, ListCardsActivity.class);
        fromActivity.startActivity(viewCardsIntent);
    }


    @Override
    public void onSuccessfulRegistration(CardRegisterResponseBody cardRegisterResponseBody) {

        try {
            // The server's card id replaces the card name that served as a temporary id.
            card.cardId = cardRegisterResponseBody.getCardId();

            /*
             * save record in db
             * remember to mark it is 'registeredOnVersion' the current versionCode
             */
            card.registeredOnVersion = AmberApp.getVersionCode();
            // The card is saved only after registration succeeds; then CardSavedActivity receives
            // the card and this screen closes.
            AmberDataHelper.insertNewCard(card);

            Intent intent = new Intent(getApplicationContext() ,CardSavedActivity.class);
            intent.putExtra("card", card);
            startActivity(intent);

            finish();


        } catch (Exception exc){
            // Any exception while saving or navigating is only printed, and this screen stays
            // open.
            exc.printStackTrace();
        }

    }


    @Override
    public void onSuccessfulCardDelete() {
        //On successful delete, remove from the DB
        deleteCard.delete();

        String msg = mSelected.size() > 1 ? "s" : "";
        // The count in the message is always 1; msg adds a plural suffix only when more than one
        // id is still selected.
        Toast.makeText(this, String.format(getString(R.string.msg_deleted_card), 1, msg),
                Toast.LENGTH_SHORT).show();
        mCursor.requery();
        // After a delete the list can hold another card, so the add-card button is shown again.
        findViewById(R.id.ly_done).setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuccessfulCardTypeInfo(CardTypeInfoResponseBody response) {

        // The service charge fields are filled before registration so that the card saved in
        // onSuccessfulRegistration carries them.
        card.serviceChargeType = response.getServiceChargeType();
        card.serviceCharge = response.getServiceCharge();

        //now register the card
        mPresenter.uploadCardDetails(card, receipt.getConsumer().getConsumerToken());
    }

    @Override
    public void onRegistrationFailed(String onErrorMessage) {
        // A failed registration saves nothing; the message is shown on ErrorActivity and the
        // failure is logged to analytics.
        ErrorActivity.show(this, onErrorMessage, true, false);
        Analytics.logEvent("REGISTRATION_CARD_FAILED");
    }

    /**
     * Dialog that explains the fare is taken at the end of each journey and shows the card's
     * service charge. It reads the outer card field, so card must be set before it is shown.
     */
    public class FirstTimePay extends Dialog implements
            android.view.View.OnClickListener {

        public Dialog dialog;
        public Button yes, no;

        public FirstTimePay(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_first_pay);

            TextView fareText = (TextView) findViewById(R.id.fareText);
            fareText.setText(Html.fromHtml("The <b>fare</b> on your driver's meter<br/> will be taken from your card at<br/> the <b>end of each journey</b>"));

            // The charge shows as unknown when the type is null or empty, or when the charge is
            // the string "null".
            if(card.serviceChargeType == null || card.serviceChargeType.isEmpty() || card.serviceCharge.equals("null")){
                TextView exampleFareText = (TextView) findViewById(R.id.exampleFareText);
                exampleFareText.setText(Html.fromHtml("Service charge unknown"));
            } else {
                if(card.serviceChargeType.equals("ABSOLUTE")) {
                    // ABSOLUTE charges under 1 are shown in pence: "0.5" becomes 50 and displays
                    // "+ 50p". Larger values print the string as given, so "2.50" shows "+ £2.50".
                    if(Float.parseFloat(card.serviceCharge) < 1.0F) {
                        float pencePrice = Float.parseFloat(card.serviceCharge)*100;
                        TextView exampleFareText = (TextView) findViewById(R.id.exampleFareText);
                        exampleFareText.setText(Html.fromHtml("<b>" + "+ " + String.format("%.0f", pencePrice) + "p" + " service charge</b>"));
                    } else {
                        TextView exampleFareText = (TextView) findViewById(R.id.exampleFareText);
                        exampleFareText.setText(Html.fromHtml("<b>" + "+ \u00a3" + card.serviceCharge + " service charge</b>"));
                    }
                } else {
                    TextView exampleFareText = (TextView) findViewById(R.id.exampleFareText);
                    // Any other type is shown as a percentage with the fraction cut off: "12.5"
                    // splits to "12" and displays "+ 12%".
                    String fareString = String.valueOf(card.serviceCharge).split("\\.")[0];
                    exampleFareText.setText(Html.fromHtml("<b>" + "+ " + fareString + "%" + " service charge</b>"));
                }
            }

            yes = (Button) findViewById(R.id.btn_ok);
            yes.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                dismiss();
                // Show the expiry dialog for the first expired card not yet handled
                for (Card card : cardsDatabase.getCardsArray()) {
                    if (card.isExpired(mSettings.getCardExpirationDate())) {
                        // Cards whose _id is not above the stored expired-card id are skipped;
                        // because of the break, only the first qualifying card gets a dialog.
                        if (card._id > mSettings.getExpiredCard()) {
                            CardExpiredDialog cardExpiredDialog = new CardExpiredDialog(ListCardsActivity.this, card);
                            cardExpiredDialog.show();
                            break;
                        }
                    }
                }
            }
        }
    }

}
