/*
 * Robolectric tests of the digital gifts screen against the test server: the referral code shown,
 * the voucher list, and redeeming promo codes. Each test waits on the screen's asynchronous loads
 * with `idleUntil` before asserting. One test delays RxJava's io scheduler to check that the
 * screen's first load is still delivered when background work starts late.
 */
package uk.co.beldanor.lib.cards;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.digitalgifts.DigitalGiftsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.entities.Voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The referral code, the vouchers and redeeming a promo code. */
public class DigitalGiftsTest extends AppTest {

    @Test
    public void referralCodeAndPromoCodeFromDrawer() {
        signIn(newPhone());
        HomeActivity home = start(HomeActivity.class, new Intent());
        openFromDrawer(home, R.string.digital_gifts);
        DigitalGiftsActivity gifts = start(DigitalGiftsActivity.class, nextStarted(home, DigitalGiftsActivity.class));
        // The referral code is "ANNS" plus four digits and matches the one kept in settings. The
        // list starts empty.
        idleUntil("referral code", () -> text(gifts, R.id.text_referral_code).matches("ANNS[0-9]{4}"));
        assertEquals(AmberApp.getSettings().getReferralCode(), text(gifts, R.id.text_referral_code));
        RecyclerView list = gifts.findViewById(R.id.recycler_digital_gifts);
        assertEquals(0, list.getAdapter().getItemCount());

        type(gifts, R.id.etxt_promo_code, "WELCOME5");
        // Redeeming WELCOME5 adds one row titled "Welcome offer", stores the voucher under its
        // code in the local database, and clears the field.
        click(gifts, R.id.btn_add_promo_code);

        idleUntil("voucher listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Welcome offer", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.text_title));
        Voucher stored = AmberApp.getInstance().getComponent().provideDigitalGiftsDatabase().getVouchers().get(0);
        assertEquals("WELCOME5", stored.code);
        assertEquals("", text(gifts, R.id.etxt_promo_code));
    }

    /** The screen asks for its first load as it opens, before a slow background thread has taken up its work. */
    @Test
    public void firstLoadIsNotLostWhileBackgroundWorkStarts() {
        signIn(newPhone());
        // Every io task is first handed to the single scheduler with a 200 ms delay and only then
        // run on the real io scheduler. Work asked for as the activity starts therefore begins 200
        // ms late.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(command -> Schedulers.single().scheduleDirect(
                () -> io.scheduleDirect(command), 200, TimeUnit.MILLISECONDS)));
        try {
            DigitalGiftsActivity gifts = start(DigitalGiftsActivity.class, new Intent());
            idleUntil("referral code", () -> !text(gifts, R.id.text_referral_code).isEmpty());
        } finally {
            // Restoring the default schedulers in `finally` keeps the delay out of later tests,
            // even when the wait fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void promoCodeRefusals() {
        signIn(newPhone());
        DigitalGiftsActivity gifts = start(DigitalGiftsActivity.class, new Intent());
        idleUntil("referral code", () -> !text(gifts, R.id.text_referral_code).isEmpty());

        // Whitespace alone counts as blank, so the add button turns disabled.
        type(gifts, R.id.etxt_promo_code, "  ");
        idleUntil("blank code checked", () -> !gifts.findViewById(R.id.btn_add_promo_code).isEnabled());

        // An unknown code shows the invalid-code error and leaves both the list and the stored
        // vouchers empty.
        type(gifts, R.id.etxt_promo_code, "NOSUCHCODE");
        click(gifts, R.id.btn_add_promo_code);
        View error = gifts.findViewById(R.id.text_promo_code_error);
        idleUntil("promo code error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(gifts.getString(R.string.digital_gifts_invalid_code), text(error));
        assertEquals(0, ((RecyclerView) gifts.findViewById(R.id.recycler_digital_gifts)).getAdapter().getItemCount());
        assertTrue(AmberApp.getInstance().getComponent().provideDigitalGiftsDatabase().getVouchers().isEmpty());
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /**
     * Casts to `TextView`, so any id passed to these helpers must name a text view.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
