/*
 * Map fragment whose view is wrapped in a TouchableWrapper, so press and release reach a listener.
 * getView still returns the inner map view.
 */
package uk.co.beldanor.lib.activities.patterns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {
	private View mOriginalContentView;
	private TouchableWrapper mTouchView;

	/**
	 * mTouchView only exists once onCreateView has run, so calling this earlier throws a
	 * NullPointerException.
	 */
	public void setTouchListener(final TouchableWrapper.OnTouchListener listener) {
		mTouchView.setTouchListener(listener);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
		mTouchView = new TouchableWrapper(getActivity());
		mTouchView.addView(mOriginalContentView);

		return mTouchView;
	}

	@Override
	public View getView() {
		// Callers get the map's own view, not the touch wrapper returned to the framework.
		return mOriginalContentView;
	}
}
