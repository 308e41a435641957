/*
 * Shows a fully booked notice with a time passed by the caller in epoch milliseconds, formatted as
 * 24-hour HH:mm in the device's default time zone. An analytics event is logged each time the
 * screen is created, and onOk closes it.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.utils.Analytics;

public class FullyBookedActivity extends AmberActivity {

    private TextView mTvTime;
    private long mTargetTime;

    public static void show(Activity act, long time) {
        Intent intent = new Intent(act, FullyBookedActivity.class);
        intent.putExtra("extraTime", time);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fully_booked);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        mTvTime = (TextView) findViewById(R.id.tv_time);
        // A missing extra gives 0, which init() formats as the epoch instant in the local zone.
        mTargetTime = getIntent().getLongExtra("extraTime", 0);

        init();

        Analytics.logEvent("FULLY_BOOKED_ALERT");
    }

    private void init() {

        Date date = new Date(mTargetTime);
        // HH gives 24-hour hours, so 5:30 pm shows as 17:30.
        DateFormat format = new SimpleDateFormat("HH:mm");
        mTvTime.setText(format.format(date));
    }

    public void onOk(View view) {
        finish();
    }

}
