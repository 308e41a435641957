/*
 * Robolectric tests of adding, replacing and deleting payment cards. Each test signs in a new
 * phone and moves screen by screen, starting each activity from the intent the previous screen
 * launched (`nextStarted` then `start`), so the user's route is followed. Cards are either entered
 * through the card screens or written directly to the phone's database by `storeCard`, with a
 * chosen expiry and `registeredOnVersion`. Results are checked in the stored `Card` rows, the
 * toasts, the dialogs and the started intents.
 */
package uk.co.beldanor.lib.cards;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.payments.AddCard;
import uk.co.beldanor.lib.activities.payments.AddCardStep2;
import uk.co.beldanor.lib.activities.payments.CardSavedActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.view.CardExpiredDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add, replace and delete payment cards. */
public class CardsTest extends AppTest {

    /** December, five years on: an expiry the card entry accepts. */
    private static final String EXPIRY = String.format("12%02d", (Calendar.getInstance().get(Calendar.YEAR) + 5) % 100);

    /**
     * Reaching the card list from the drawer and tapping Done leads to card entry. The saved card
     * keeps last four "1111" and the expiry as MMYY; the saved screen splits the expiry into month
     * "12" and the two-digit year.
     */
    @Test
    public void addCardFromDrawer() {
        signIn(newPhone());
        HomeActivity home = start(HomeActivity.class, new Intent());
        openFromDrawer(home, R.string.enter_card_details);
        ListCardsActivity list = start(ListCardsActivity.class, nextStarted(home, ListCardsActivity.class));
        click(list, R.id.ly_done);

        CardSavedActivity saved = addCard(list, "4111111111111111", EXPIRY);

        ArrayList<Card> cards = cards();
        assertEquals(1, cards.size());
        assertEquals("1111", cards.get(0).cardLastfour);
        assertEquals(EXPIRY, cards.get(0).endDate);
        assertEquals("1111", text(saved, R.id.lastFourCard));
        assertEquals("12", text(saved, R.id.monthCard));
        assertEquals(EXPIRY.substring(2), text(saved, R.id.yearCard));
        assertEquals("Personal Card", text(saved, R.id.nameCard));
    }

    @Test
    public void emptyCv2AsksForAllFields() {
        signIn(newPhone());
        // `openCardList(true)` opens the list with `payment` set to true, and the list then
        // launches `AddCard`.
        AddCard addCard = start(AddCard.class, nextStarted(openCardList(true), AddCard.class));
        EditText[] fields = cardFields(addCard);
        fields[0].setText("4111111111111111");
        // Typing the expiry with a slash keeps focus on that field; the plain MMYY form set next
        // moves focus on to the CV2 field.
        fields[1].setText("12/" + EXPIRY.substring(2));
        assertTrue(fields[1].hasFocus());
        fields[1].setText(EXPIRY);
        assertTrue(fields[2].hasFocus());
        // DONE on the empty CV2 field moves on to the postcode entry, and the postcode in turn
        // reveals the pay button.
        fields[2].onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(addCard.findViewById(R.id.postcode_edit_text).isShown());
        type(addCard, R.id.postcode_edit_text, "SW1A 1AA");
        assertTrue(addCard.findViewById(R.id.payButton).isShown());
        click(addCard, R.id.payButton);

        // An empty CV2 is caught at pay time by the all-required toast. The loop drains every
        // started intent to prove that none of them was the second card step.
        assertEquals(addCard.getString(R.string.all_required_card), ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(addCard).getNextStartedActivity()) != null; ) {
            assertNotEquals(AddCardStep2.class.getName(), started.getComponent().getClassName());
        }
    }

    /**
     * After two cards are saved, the list's `AddCard` result is fed back to it. The list refuses a
     * third card with a toast, keeps two, and hides its Done row.
     */
    @Test
    public void thirdCardIsRefused() {
        signIn(newPhone());
        ListCardsActivity list = openCardList(true);
        CardSavedActivity saved = addCard(list, "4111111111111111", EXPIRY);
        clickText(saved, "Add another card");
        list = start(ListCardsActivity.class, nextStarted(saved, ListCardsActivity.class));
        saved = addCard(list, "5555555555554444", EXPIRY);
        clickText(saved, "Add another card");
        list = start(ListCardsActivity.class, nextStarted(saved, ListCardsActivity.class));
        Intent toAddCard = nextStarted(list, AddCard.class);
        returnResult(list, toAddCard, start(AddCard.class, toAddCard));

        assertEquals("Cannot add more than 2 cards", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cards().size());
        assertEquals(View.GONE, list.findViewById(R.id.ly_done).getVisibility());
    }

    @Test
    public void expiredCardIsOfferedOnHomeAndReplaced() {
        signIn(newPhone());
        AmberApp.getSettings().setCardFirstLaunch(false);
        // Both cards carry past expiries. The splash hands the first one to Home as the "expired"
        // extra.
        Card kept = storeCard("0120", 69700);
        Card replaced = storeCard("0220", 69700);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Intent toHome = nextStarted(splash, HomeActivity.class);
        assertEquals(kept._id, ((Card) toHome.getParcelableExtra("expired"))._id);
        HomeActivity home = start(HomeActivity.class, toHome);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CardExpiredDialog);
        // Declining the offer for the first card keeps it, and idling the looper lets the offer
        // for the second card appear.
        offer.findViewById(R.id.btn_no).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals(replaced._id, ((CardExpiredDialog) next).card._id);
        // Accepting replacement for the second card deletes it and leads through the list to
        // `AddCard`, which reports the deletion and stays open. The first card is left in the
        // database.
        next.findViewById(R.id.btn_yes).performClick();
        ListCardsActivity list = start(ListCardsActivity.class, nextStarted(home, ListCardsActivity.class));
        AddCard addCard = start(AddCard.class, nextStarted(list, AddCard.class));

        assertEquals("Your expired card has been deleted", text(addCard, R.id.deleteText));
        assertNotNull(AmberDataHelper.getCardFromDataBase(kept._id));
        assertNull(AmberDataHelper.getCardFromDataBase(replaced._id));
        assertFalse(addCard.isFinishing());
    }

    @Test
    public void outdatedCardIsRemovedWithoutExpiryOffer() {
        signIn(newPhone());
        AmberApp.getSettings().setCardFirstLaunch(false);
        // This card has the same expiry as the kept card in the test above but a lower
        // `registeredOnVersion` (69000 against 69700). That alone brings a non-cancelable alert
        // instead of the expiry offer.
        Card outdated = storeCard("0120", 69000);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        HomeActivity home = start(HomeActivity.class, nextStarted(splash, HomeActivity.class));

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AlertDialog);
        assertFalse(shadowOf(popup).isCancelable());
        ((AlertDialog) popup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertNull(AmberDataHelper.getCardFromDataBase(outdated._id));
        nextStarted(home, ListCardsActivity.class);
    }

    /**
     * After Done on the saved screen, the list opens with a dialog that is accepted first.
     * Deleting the only card empties the database, shows the deleted toast formatted with 1 and
     * "", and brings the Done row back.
     */
    @Test
    public void deleteCardFromList() {
        signIn(newPhone());
        CardSavedActivity saved = addCard(openCardList(true), "4111111111111111", EXPIRY);
        clickText(saved, saved.getString(R.string.lb_done));
        ListCardsActivity list = start(ListCardsActivity.class, nextStarted(saved, ListCardsActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        deleteFirstCard(list);

        // Deletion completes asynchronously, so the test waits for the database to empty before
        // reading the toast.
        idleUntil("card deleted", () -> cards().isEmpty());
        assertEquals(String.format(list.getString(R.string.msg_deleted_card), 1, ""), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ly_done).getVisibility());
    }

    @Test
    public void deleteRefusedByServerKeepsCard() {
        signIn(newPhone());
        // This card exists only in the phone's database, so the server refuses to delete it. The
        // list then starts `ErrorActivity` and keeps the row.
        Card unknown = storeCard(EXPIRY, 69700);
        ListCardsActivity list = openCardList(false);

        deleteFirstCard(list);

        Intent error = nextStarted(list, ErrorActivity.class);
        assertEquals(list.getString(R.string.error_deleting_card), error.getStringExtra("message"));
        assertNotNull(AmberDataHelper.getCardFromDataBase(unknown._id));
    }

    private static ListCardsActivity openCardList(boolean payment) {
        return start(ListCardsActivity.class, new Intent().putExtra("payment", payment));
    }

    private static void deleteFirstCard(ListCardsActivity list) {
        ListView cards = list.getListView();
        // The long-click listener is called directly for row 0; idling lets the contextual Delete
        // action appear before it is tapped by its text.
        cards.getOnItemLongClickListener().onItemLongClick(cards, cards.getChildAt(0), 0, cards.getItemIdAtPosition(0));
        shadowOf(getMainLooper()).idle();
        clickText(list, "Delete");
    }

    /**
     * Matches views by text or content description across the whole window and clicks the first
     * match. The assertion, labelled with the text, fails when no listener handled the click.
     */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(text, found.get(0).performClick());
    }

    /**
     * The token and card id are built from the end date (e.g. "0120" gives "token-0120" and
     * "old-0120"), so cards with different expiries stay distinct. The last four digits are always
     * "4242".
     */
    private static Card storeCard(String endDate, int registeredOnVersion) {
        Card card = new Card();
        card.cardLastfour = "4242";
        card.endDate = endDate;
        card.cardToken = "token-" + endDate;
        card.cardType = 1;
        card.cardName = "Personal Card";
        card.cardId = "old-" + endDate;
        card.registeredOnVersion = registeredOnVersion;
        AmberDataHelper.insertNewCard(card);
        return card;
    }

    private static ArrayList<Card> cards() {
        // Reads the cards through the app component's cards database, the same store the screens
        // use.
        return AmberApp.getInstance().getComponent().provideCardsDatabase().getCardsArray();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
