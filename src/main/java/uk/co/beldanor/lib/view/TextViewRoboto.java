/*
 * A TextView that sets its typeface to the Roboto Light file from the app's assets in every
 * constructor.
 */
package uk.co.beldanor.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRoboto extends TextView {

	public TextViewRoboto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createFont();
	}

	public TextViewRoboto(Context context, AttributeSet attrs) {
		super(context, attrs);
		createFont();
	}

	public TextViewRoboto(Context context) {
		super(context);
		createFont();
	}

	public void createFont() {
			// Loads the file anew for each instance, and createFromAsset throws if the asset is
			// missing.
			Typeface font = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/Roboto-Light.ttf");
			setTypeface(font);
	}
}
