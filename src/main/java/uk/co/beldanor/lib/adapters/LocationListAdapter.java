/*
 * Feeds a list of LocationDetails into an AdapterView, each row showing the item's title, its
 * subtitle and an arrow icon tinted orange. The list is kept by reference, not copied, so the
 * count and rows follow whatever the caller's list holds when the view asks for them.
 */
package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.utils.UiUtils;

public class LocationListAdapter extends BaseAdapter {

	private List<LocationDetails> mModel;
	private Context mContext;

	public LocationListAdapter(final List<LocationDetails> model, final Context context) {
		this.mModel = model;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mModel.size();
	}

	@Override
	public Object getItem(final int position) {
		return mModel.get(position);
	}

	/**
	 * The row id is simply the index, so an id does not stay with its item if the list is
	 * reordered or items are inserted.
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		// A recycled row is reused as it is, which works because the title, subtitle and icon are
		// all set below, so nothing from the row's previous item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(AmberApp.getInstance()).inflate(R.layout.item_location, null);
		}
		final LocationDetails taxiPlace = mModel.get(pos);

		UiUtils.setText(convertView, R.id.txt_title, taxiPlace.getTitle());

		UiUtils.setText(convertView, R.id.txt_subtitle, taxiPlace.getSubTitle());

		final Drawable imgDrawable2 = UiUtils.getTintedDrawable(mContext, mContext.getResources(), R.drawable.ic_arrow, R.color.orange);
		((ImageView) convertView.findViewById(R.id.anc_img2)).setImageDrawable(imgDrawable2);

		return convertView;
	}

}
