package uk.co.beldanor.lib.judoui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A "?" button that asks for help to be shown.
 */
public class HelpButton extends AppCompatImageButton {

	public interface HelpClickListener {
		/**
		 * finished is true once the press is complete.
		 */
		void onClick(boolean finished);
	}

	public HelpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null) {
			setImageResource(android.R.drawable.ic_menu_help);
		}
	}

	public void setHelpClickListener(final HelpClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(true);
			}
		});
	}
}
