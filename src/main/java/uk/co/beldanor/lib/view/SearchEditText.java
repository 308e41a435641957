package uk.co.beldanor.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field whose compound drawables (for example a clear cross on the right) can be tapped:
 * a tap that ends on a drawable is reported to the DrawableClickListener and goes no further.
 */
public class SearchEditText extends AppCompatEditText {

	public interface DrawableClickListener {

		enum DrawablePosition {
			TOP, BOTTOM, LEFT, RIGHT
		}

		void onClick(DrawablePosition target);
	}

	private DrawableClickListener mClickListener;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		mClickListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			DrawableClickListener.DrawablePosition target = getTouchedDrawable(event.getX(), event.getY());
			if (target != null) {
				mClickListener.onClick(target);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The drawable shown at the given point, or null; each drawable owns the strip between its
	 * edge of the view and the text.
	 */
	private DrawableClickListener.DrawablePosition getTouchedDrawable(float x, float y) {
		// Order as returned by getCompoundDrawables: left, top, right, bottom.
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[2] != null && x >= getWidth() - getCompoundPaddingRight()) {
			return DrawableClickListener.DrawablePosition.RIGHT;
		}
		if (drawables[0] != null && x <= getCompoundPaddingLeft()) {
			return DrawableClickListener.DrawablePosition.LEFT;
		}
		if (drawables[1] != null && y <= getCompoundPaddingTop()) {
			return DrawableClickListener.DrawablePosition.TOP;
		}
		if (drawables[3] != null && y >= getHeight() - getCompoundPaddingBottom()) {
			return DrawableClickListener.DrawablePosition.BOTTOM;
		}
		return null;
	}
}
