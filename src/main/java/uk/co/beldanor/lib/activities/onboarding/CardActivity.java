/*
 * Onboarding screen that asks for card details or lets the user skip them. onCreate sets up the
 * custom toolbar title, records in the app settings that card first launch is over, and tints the
 * status bar on API 21 and up. Both button handlers open the next screen with the same slide-up
 * animation and then finish this one, so back does not return to it.
 */
package uk.co.beldanor.lib.activities.onboarding;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;

public class CardActivity extends AmberActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_onboarding_card);

        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Showing only the custom view hides the default title, so the text set on ab_title just
        // below is the only title shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.lt_custom_abs_normal);
        ((TextView) findViewById(R.id.ab_title)).setText(R.string.navigation_title);

        AmberApp.getSettings().setCardFirstLaunch(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    public void enterCardDetails(View view) {
        Intent intent = new Intent(this, ListCardsActivity.class);
        // The card list is opened with the "payment" extra set to true.
        intent.putExtra("payment", true);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
        // Finishing removes onboarding from the back stack after either choice.
        finish();
    }

    public void skip(View view) {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
        finish();
    }
}
