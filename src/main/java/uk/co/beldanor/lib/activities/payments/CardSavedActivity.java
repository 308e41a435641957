/*
 * Shows a confirmation for a newly saved card: last four digits, expiry month and year, and name,
 * taken from the Card parcelable in the "card" extra. Both buttons open ListCardsActivity and
 * finish this screen, so it does not stay on the back stack.
 */
package uk.co.beldanor.lib.activities.payments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.db.entities.Card;

public class CardSavedActivity extends AmberActivity
{

    private Card card;
    private TextView lastFour;
    private TextView monthCard,yearCard;
    private TextView nameCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_card_saved);
        setSupportActionBar((Toolbar) findViewById(R.id.actionBar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.lt_custom_abs_normal);

        TextView textView = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
        textView.setText("Card Saved");
        lastFour = (TextView) findViewById(R.id.lastFourCard);
        monthCard = (TextView) findViewById(R.id.monthCard);
        yearCard  = (TextView) findViewById(R.id.yearCard);
        nameCard = (TextView) findViewById(R.id.nameCard);

        // The "card" extra is required; its fields are read directly with no fallback.
        this.card = getIntent().getParcelableExtra("card");
        lastFour.setText(this.card.cardLastfour);
        monthCard.setText(this.card.getMonth());
        yearCard.setText(this.card.getYear());
        nameCard.setText(this.card.cardName);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }



    /**
     * Reopens the card list with the "payment" flag set, to add another card.
     */
    public void onClickAnother(View v){
        Intent intent = new Intent(CardSavedActivity.this,ListCardsActivity.class);
        intent.putExtra("payment",true);
        startActivity(intent);

        this.finish();
    }

    /**
     * Returns to the card list with the saved card and the "displayPopup" flag.
     */
    public void onClickDone(View v){
        Intent intent = new Intent(this, ListCardsActivity.class);
        intent.putExtra("displayPopup",true);
        intent.putExtra("card", this.card);

        startActivity(intent);

        this.finish();
    }
}
