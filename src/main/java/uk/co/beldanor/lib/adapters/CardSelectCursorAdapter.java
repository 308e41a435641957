/*
 * Binds each card row into a compact select item: last four digits, card name and type icon. It
 * loads each card from the database by the row's _id. getView reuses convertView or inflates a new
 * item, then binds it, and it throws IllegalStateException if the cursor is invalid or cannot
 * reach the row.
 */
package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cursoradapter.widget.CursorAdapter;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.utils.UiUtils;

public class CardSelectCursorAdapter extends CursorAdapter {

    public CardSelectCursorAdapter(Context context, Cursor c, boolean autoRequery, long cardId) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // One database lookup per bound row.
        Card card = AmberDataHelper.getCardFromDataBase(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));

        UiUtils.setText(view, R.id.txt_numbers, card.cardLastfour);
        UiUtils.setText(view, R.id.txt_nameCard, card.cardName);

        ImageView img1 = ((ImageView) view.findViewById(R.id.anc_img1));
        // getType() is used directly as the drawable resource id.
        img1.setImageResource(card.getType());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding needs a valid cursor positioned on the requested row.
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
        return v.inflate(R.layout.item_card_select, null);
    }
}
