/*
 * Menu entry with text id 0, so hasText is false and the adapter shows only its icon.
 */
package uk.co.beldanor.lib.view.drawer;

import android.content.Context;

public class DrawerMenuBreakLine extends DrawerMenuItem{

    public DrawerMenuBreakLine(Context context, int drawableId) {
        super(context, 0, drawableId);
    }
}
