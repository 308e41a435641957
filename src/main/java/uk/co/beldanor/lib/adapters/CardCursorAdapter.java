/*
 * Lists saved payment cards from a cursor, loading each card by its _id to show its name, last
 * four digits and type icon. Expired cards, judged against the settings' card expiration date, get
 * a strike-through name and a visible expired label. Rows whose ids are in the shared selection
 * set are highlighted. getView reuses convertView when given one and otherwise inflates a new
 * item, then binds it.
 */
package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.Set;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.utils.UiUtils;

public class CardCursorAdapter extends CursorAdapter {

    private Set<Long> mSelectedItem;

    public CardCursorAdapter(Context context, Cursor c, boolean autoRequery, Set<Long> selectedItem) {
        super(context, c, autoRequery);
        mSelectedItem = selectedItem;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // One database lookup per bound row, using the cursor's _id.
        Card card = AmberDataHelper.getCardFromDataBase(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));

        //Check if item is in selection list
        if (mSelectedItem.contains(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)))) {
            // Both branches set the background so a recycled view loses an old highlight.
            view.setBackgroundResource(R.drawable.lv_item_selected);
        } else {
            view.setBackgroundResource(R.drawable.bg_list_item);
        }

        TextView tx = (TextView) view.findViewById(R.id.nameCard);

        if(card.isExpired(AmberApp.getSettings().getCardExpirationDate())) {

            // The name is padded with spaces on both sides while struck through.
            tx.setText(" " + card.cardName + " ");
            tx.setPaintFlags(tx.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            View textExpired = view.findViewById(R.id.expiredText);
            textExpired.setVisibility(View.VISIBLE);

        } else {

            View textExpired = view.findViewById(R.id.expiredText);
            // Hidden here because a recycled view may still show the label from an expired card.
            textExpired.setVisibility(View.GONE);

            tx.setText(card.cardName);
            // The strike-through flag is cleared because views are recycled and may still carry the
            // strike-through.
            tx.setPaintFlags(tx.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        UiUtils.setText(view, R.id.txt_numbers, card.cardLastfour);

        ImageView img2 = ((ImageView) view.findViewById(R.id.anc_img2));
        // getType() is used directly as the drawable resource id.
        img2.setImageResource(card.getType());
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
        return v.inflate(R.layout.item_card, null);
    }
}
