/*
 * Binds the rows of a message cursor into list rows. newView inflates a row, sets its two tinted
 * icons once and stores a holder of its text views in the view tag. bindView then fills in the
 * message text, the formatted received time, and a bold or normal typeface from the is_read flag.
 * A set of _id values passed in by the caller decides which rows get the selected background; the
 * set is read on each bind, so changes the caller makes to it show only once rows are bound again.
 */
package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.Set;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.DbUtils;
import uk.co.beldanor.lib.utils.UiUtils;

public class MessageCursorAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	/**
	 * Column indexes are looked up once, from the first cursor that reaches newView, and reused
	 * for every later bind, so any later cursor must keep the same column order.
	 */
	private Integer mTextIndex;
	private Integer mDateTimeIndex;
	private Set<Long> mSelectedItem;

	public MessageCursorAdapter(final Context context, final Cursor c, final boolean autoRequery, final Set<Long> selectedPositions) {
		super(context, c, autoRequery);
		mInflater = LayoutInflater.from(context);
		mSelectedItem = selectedPositions;
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		// get indexes for columns if not already set
		if (mTextIndex == null) {
			mTextIndex = cursor.getColumnIndex("message");
			mDateTimeIndex = cursor.getColumnIndex("received_time");
		}

		final View view = mInflater.inflate(R.layout.item_message, parent, false);
		final ViewHolder holder = new ViewHolder();

		// The icons are tinted here rather than in bindView because they are the same for every
		// row, so a recycled row keeps them.
		final Drawable notifDrawable = UiUtils.getTintedDrawable(context, context.getResources(), R.drawable.new_ic_message_open, R.color.orange);
		((ImageView) view.findViewById(R.id.anc_img1)).setImageDrawable(notifDrawable);

		final Drawable imgDrawable2 = UiUtils.getTintedDrawable(mContext, mContext.getResources(), R.drawable.ic_arrow, R.color.orange);
		((ImageView) view.findViewById(R.id.anc_img2)).setImageDrawable(imgDrawable2);

		holder.text = (TextView) view.findViewById(R.id.message_text);
		holder.dateTime = (TextView) view.findViewById(R.id.message_received_datetime);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		final ViewHolder holder;
		holder = (ViewHolder) view.getTag();

		final boolean isRead = DbUtils.getBoolean(cursor, "is_read");
		if (isRead) {
			holder.text.setTypeface(null, Typeface.NORMAL);
		} else {
			holder.text.setTypeface(null, Typeface.BOLD);
		}

		final String idColumn = "_id";
		final long jobId = cursor.getLong(cursor.getColumnIndex(idColumn));
		if (mSelectedItem.contains(jobId)) {
			view.setBackgroundResource(R.drawable.lv_item_selected);
		} else {
			view.setBackgroundResource(R.drawable.bg_list_item);
		}
		// mTextIndex is filled in by newView, and CursorAdapter creates a view before it binds
		// one, so the index is set by the time this runs.
		holder.text.setText(cursor.getString(mTextIndex));
		final long dateTime = cursor.getLong(mDateTimeIndex);
		holder.dateTime.setText(UiUtils.formatMessageTime(dateTime));
	}

	private class ViewHolder {
		TextView dateTime;
		TextView text;
	}
}
