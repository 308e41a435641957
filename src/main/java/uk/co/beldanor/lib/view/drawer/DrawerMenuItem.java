/*
 * Value object for one drawer row that holds a string id, an icon id and a badge flag. The string
 * is resolved from the stored Context and upper-cased on every getText call, and it only changes
 * as far as the string resource does. Equality and hashing use the string id alone, and DrawerList
 * also uses that id to pick the action for a tap.
 */
package uk.co.beldanor.lib.view.drawer;

import android.content.Context;

public class DrawerMenuItem {
    /**
     * Kept so the label can be resolved each time the row is drawn.
     */
    private final Context mContext;
    private final int mTextId;
    private final int mDrawableId;
    private boolean mIsShowsBookingCountBadge;

    public DrawerMenuItem(Context context, int textId, int drawableId) {
        mContext = context;
        mTextId = textId;
        mDrawableId = drawableId;
        mIsShowsBookingCountBadge = false;
    }

    int getTextId() {
        return mTextId;
    }

    String getText() {
        // The no-argument toUpperCase uses the device's default locale. Callers check hasText
        // first, since an id of 0 names no string.
        return mContext.getString(mTextId).toUpperCase();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawerMenuItem)) return false;

        DrawerMenuItem that = (DrawerMenuItem) o;

        // Two items with the same string id are equal even if their icons or badge flags differ;
        // hashCode returns the same id, so the two stay consistent.
        return mTextId == that.mTextId;

    }

    @Override
    public int hashCode() {
        return mTextId;
    }

    int getDrawableId() {
        return mDrawableId;
    }

    public boolean hasText() {
        return mTextId != 0;
    }

    public boolean isIsShowsBookingCountBadge() {
        return mIsShowsBookingCountBadge;
    }

    /**
     * Returns this so the flag can be set inside the add call when the menu is built.
     */
    public DrawerMenuItem setShowsBookingCountBadge(boolean isShowsBookingCountBadge) {
        mIsShowsBookingCountBadge = isShowsBookingCountBadge;
        return this;
    }

}
