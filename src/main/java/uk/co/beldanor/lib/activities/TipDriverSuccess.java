/*
 * Thank-you screen shown after tipping: the int "tip" extra picks which of two images is visible.
 * Its button, like back, opens HomeActivity and finishes. On API 21 and above the status bar takes
 * the actionbar_overlay colour.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;

public class TipDriverSuccess extends AppCompatActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_driver_success);
		mContext = this;

		int tip = getIntent().getIntExtra("tip", -1);

		// Only a positive tip shows pigImage; zero, a negative value or a missing extra (default
		// -1) shows thanksImage.
		if (tip > 0) {
			findViewById(R.id.pigImage).setVisibility(View.VISIBLE);
			findViewById(R.id.thanksImage).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.pigImage).setVisibility(View.INVISIBLE);
			findViewById(R.id.thanksImage).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.anc_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.show((Activity) mContext);
				finish();
			}
		});

		if (Build.VERSION.SDK_INT >= 21)
			getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));

		
	}

	@Override
	public void onBackPressed() {
		HomeActivity.show(this);
		finish();
	}


}
