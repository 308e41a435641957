package uk.co.beldanor.lib.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.interfaces.NoticeDialogInterface;

/**
 * Passenger count picker. Each row of the adapter names a count, or a range such as "1-4" that
 * counts as its upper end; the listener is told the picked count.
 */
public class NoticeDialogFragment extends DialogFragment {

	private static final int MAX_CAR_PASSENGERS = 4;
	private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

	private ListAdapter mAdapter;
	private NoticeDialogInterface mListener;

	public NoticeDialogFragment() {
	}

	/**
	 * Sets the rows and the listener; call before show.
	 */
	public void configure(ListAdapter adapter, NoticeDialogInterface listener) {
		mAdapter = adapter;
		mListener = listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new MaterialAlertDialogBuilder(requireActivity(), R.style.WhiteBackgroundDialog)
				.setTitle(R.string.lb_passengers)
				.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Matcher matcher = LAST_NUMBER.matcher(mAdapter.getItem(which).toString());
						matcher.find();
						int numPassengers = Integer.parseInt(matcher.group(1));
						if (numPassengers > MAX_CAR_PASSENGERS) {
							mListener.showDialogPassengers(numPassengers);
						} else {
							mListener.changeNumPassengers(numPassengers);
						}
					}
				})
				.create();
	}
}
