/*
 * Draws the theme's list divider across the top edge of each visible RecyclerView child, spanning
 * the parent's width inside its horizontal padding.
 */
package uk.co.beldanor.lib.activities.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

/**
 * Define a top divider for recyclerview item
 */
class TopDividerItemDecoration : RecyclerView.ItemDecoration {
    private val ATTRS = intArrayOf(android.R.attr.listDivider)
    lateinit var divider: Drawable

    /**
     * This constructor leaves divider unset, so it must be assigned before drawing.
     */
    constructor() {

    }

    constructor(context: Context) : this() {
        val array = context.obtainStyledAttributes(ATTRS)
        divider = array.getDrawable(0)!!
        array.recycle()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val top = child.top
            // A child at top 40 with a 2px divider gets bounds 40 to 42, overlapping its top edge.
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}
