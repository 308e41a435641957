/*
 * Covers the my-details screen in three flows: saving a changed phone number, saving edits that
 * keep the same number, and the checks a number change must pass first. Each test signs in with a
 * fresh number, opens the screen, types into fields and presses save. It then checks the stored
 * settings, the codes the fake server has issued for each number, and the activity started next. A
 * changed number registers again: the device id changes, a code goes to the new number, and the
 * user is held on the code screen until that code is entered.
 */
package uk.co.beldanor.lib.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.apimobitexi.digitalgifts.AddVoucherRequestBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit my details; a new phone number goes back through the code screen. */
public class MyDetailsTest extends AppTest {

    @Test
    public void aNewPhoneIsRegisteredAndConfirmedAgain() {
        // Two distinct fresh numbers, so the server's code lookups for each tell apart what was
        // sent to the old and the new number.
        String phone = newPhone(), newer = newPhone();
        signIn(phone);
        Settings settings = AmberApp.getSettings();
        // Read before the save so the new device id can be compared against it once the number
        // changes.
        String uuid = settings.obtainUuid();
        MyDetailsActivity details = start(MyDetailsActivity.class, new Intent());
        // The number field starts filled with the signed-in number.
        assertEquals(phone, ((EditText) details.findViewById(R.id.etxt_number)).getText().toString());
        assertEquals("Version 6.9.7", ((TextView) details.findViewById(R.id.versionText)).getText().toString());

        type(details, R.id.etxt_number, newer);
        type(details, R.id.etxt_name, "Bob Jones");
        type(details, R.id.etxt_email, "bob@example.com");
        // Saving with a different number goes the registration way, not the local-save way of the
        // second test.
        click(details, R.id.btn_save);

        Intent confirm = nextStarted(details, ConfirmationActivity.class);
        // A signed-in user changing number gets a code screen without a back arrow, unlike
        // registration, where the extra is true.
        assertFalse(confirm.getBooleanExtra("displayBackArrow", true));
        // A code exists for the new number only once the app has asked the server to send one.
        assertNotNull(server.codeFor(newer));
        // Name, email and number are stored before the code is confirmed, not after.
        assertEquals(newer, settings.getPhoneNumber());
        assertEquals("Bob Jones", settings.getUserName());
        assertEquals("bob@example.com", settings.getEmail());
        // A new number also yields a new device id, as on the registration screen.
        assertNotEquals(uuid, settings.obtainUuid());
        ConfirmationActivity confirmation = start(ConfirmationActivity.class, confirm);
        // While a code is still awaited, reopening my details sends the user straight back to the
        // code screen.
        nextStarted(start(MyDetailsActivity.class, new Intent()), ConfirmationActivity.class);

        enterCode(confirmation, server.codeFor(newer));
        // Entering the right code ends the waiting state, which the splash screen also routes by.
        idleUntil("the new number to be confirmed", () -> !settings.isWaitingForCode());
    }

    @Test
    public void theSamePhoneKeepsChangesOnTheDeviceAndEmailIsOptional() {
        // Only one number here, so no second code may appear for it.
        String phone = newPhone();
        signIn(phone);
        // Kept so the end of the test can show that saving with the same number sent no fresh
        // code.
        String code = server.codeFor(phone);
        MyDetailsActivity details = start(MyDetailsActivity.class, new Intent());
        while (shadowOf(details).getNextStartedActivity() != null) ;
        type(details, R.id.etxt_name, "Bob Jones");
        // Lacks a dot after the at-sign, so the email check refuses it.
        type(details, R.id.etxt_email, "bob@example");
        click(details, R.id.btn_save);
        // Lets the posted validation and save work run on the main looper before reading results.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Please enter a valid email address.", ((EditText) details.findViewById(R.id.etxt_email)).getError().toString());
        // The name is still the one sign-in stored, so a bad email blocks the whole save, not just
        // the email field.
        assertEquals("Ann Smith", AmberApp.getSettings().getUserName());

        // An empty email is accepted here, unlike on registration, where the same empty field is
        // refused.
        type(details, R.id.etxt_email, "");
        click(details, R.id.btn_save);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Your changes have been saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("Bob Jones", AmberApp.getSettings().getUserName());
        assertEquals("", AmberApp.getSettings().getEmail());
        // Same code as before the save: an unchanged number is not registered again.
        assertEquals(code, server.codeFor(phone));
        // A same-number save stays on this screen and starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());

        // The drawer entry for card details leads to the card list.
        openFromDrawer(details, R.string.enter_card_details);
        nextStarted(details, ListCardsActivity.class);
    }

    @Test
    public void aNewPhoneNeedsTheNetworkAndWarnsThatVouchersMayBeLost() {
        String phone = newPhone(), newer = newPhone();
        signIn(phone);
        // The voucher is added and the list loaded through the app's own repository, so the
        // account holds a voucher when the number changes.
        DigitalGiftsRepository gifts = AmberApp.getInstance().getComponent().provideDigitalGiftsRepository();
        gifts.addVoucher(new AddVoucherRequestBody("WELCOME5")).blockingGet();
        gifts.getVouchers("1").blockingGet();
        MyDetailsActivity details = start(MyDetailsActivity.class, new Intent());
        type(details, R.id.etxt_number, newer);

        // Connectivity is switched off and on through Robolectric's shadow rather than any real
        // network.
        ConnectivityManager connectivity = details.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be put back after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the save is refused at once, with a toast and no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(details, R.id.btn_save);
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Drains work queued by the refused save before the next click.
        shadowOf(getMainLooper()).idle();
        click(details, R.id.btn_save);
        // With the network back, the save first shows the warning dialog before any number change
        // is sent.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The negative button cancels the change.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // After cancelling, save can be pressed again.
        assertTrue(details.findViewById(R.id.btn_save).isEnabled());
        // The cancel also sent nothing: no code exists for the new number.
        assertNull(server.codeFor(newer));

        // Pressing save again and taking the positive button goes ahead with the change.
        click(details, R.id.btn_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(details, ConfirmationActivity.class);
        // Only this confirmed path makes the server issue a code for the new number.
        assertNotNull(server.codeFor(newer));
    }
}
