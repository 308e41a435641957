/*
 * Shows a title-less dialog that names an expired card and offers two buttons. One button only
 * closes the dialog. The other opens the card list in payment mode with that card passed for
 * deletion, then dismisses the dialog and finishes the activity that opened it.
 */
package uk.co.beldanor.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.db.entities.Card;

public class CardExpiredDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity mActivity;
	public Dialog dialog;
	public Button yes, no;
	public Card card;

	public CardExpiredDialog(Activity activity, Card card) {
		super(activity);
		this.mActivity = activity;
		this.card = card;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because Android throws once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_expired_card);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		TextView cardTitle = (TextView) findViewById(R.id.cardTitle);
		// Reads the card given at construction, so the dialog needs a non-null card before it is
		// shown.
		cardTitle.setText(card.cardName);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_no) {
			dismiss();
		} else if (v.getId() == R.id.btn_yes) {
			Intent intent = new Intent(mActivity, ListCardsActivity.class);
			intent.putExtra("payment", true);
			intent.putExtra("deleteCard", card);
			mActivity.startActivity(intent);

			// A pending transition only applies when called right after startActivity or finish,
			// so it comes straight after the launch.
			mActivity.overridePendingTransition(R.anim.pull_up_from_bottom,
					R.anim.do_nothing);
			// Clearing the listener first keeps any dismiss listener the caller set from running
			// on this path, since the host activity is finished next.
			setOnDismissListener(null);
			dismiss();
			mActivity.finish();
		}

	}

}
