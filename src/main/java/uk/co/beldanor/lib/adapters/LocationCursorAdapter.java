/*
 * Binds saved location rows into list items. The title is built from the description and house
 * columns, and the subtitle from the description alone, both through LocationDetails. Each item
 * also gets an orange-tinted arrow, and rows whose _id is in the shared selection set are
 * highlighted. getView reuses convertView or inflates a new item, then binds it.
 */
package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.Set;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.utils.UiUtils;

public class LocationCursorAdapter extends CursorAdapter {
	
	private Set<Long> mSelectedItem;
		
	/**
	 * Hides the superclass's mContext, so inside this class mContext is the context given to the
	 * constructor.
	 */
	private Context mContext;
	
	public LocationCursorAdapter(Context context, Cursor c, boolean autoRequery, Set<Long> selectedItem) {
		super(context, c, autoRequery);
		mSelectedItem = selectedItem;
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		//Check if item is in selection list
		if (mSelectedItem.contains(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)))) {
			// Both branches set a background so a recycled view loses an old highlight.
			view.setBackgroundResource(R.drawable.lv_item_selected);
		} else {

			view.setBackgroundResource(R.drawable.bg_list_item);
		}

		String description = cursor.getString(cursor.getColumnIndex("description"));
        String house = cursor.getString(cursor.getColumnIndex("house"));
		UiUtils.setText(view, R.id.txt_title, LocationDetails.createTitle(description, house));

		UiUtils.setText(view, R.id.txt_subtitle, LocationDetails.createSubTitle(description));

		// The tinted arrow is built again on every bind.
		final Drawable tintedDrawable = UiUtils.getTintedDrawable(mContext, mContext.getResources(), R.drawable.ic_arrow, R.color.orange);
		((ImageView) view.findViewById(R.id.anc_img2)).setImageDrawable(tintedDrawable);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding needs a valid cursor positioned on the requested row; either failure throws
		// IllegalStateException.
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		
		View v;
		if (convertView == null) {
			v = newView(mContext, mCursor, parent);
		} else {
			v = convertView;
		}
		
		bindView(v, mContext, mCursor);
		
		return v;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater v = LayoutInflater.from(context);
		// Inflated with no parent, so the layout params of the item's root are not applied.
		return v.inflate(R.layout.item_location, null);
	}
}
