/*
 * Connects ConfirmNumberActivity to its layout: finds the toolbar and resend button under a source
 * view, stores the toolbar in the activity and routes button clicks to onConfirm. unbind undoes
 * this once, and a second call throws.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;

public class ConfirmNumberActivity_ViewBinding implements Unbinder {
  private ConfirmNumberActivity target;

  private View resendButton;

  public ConfirmNumberActivity_ViewBinding(ConfirmNumberActivity target) {
    // Using the decor view as the source lets ids anywhere in the window be found.
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmNumberActivity_ViewBinding(final ConfirmNumberActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing, and the quoted text names the field or method
    // in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.resendButton, "method 'onConfirm'");
    resendButton = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap calls onConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmNumberActivity target = this.target;
    // Clearing target first is what makes a second unbind throw instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    resendButton.setOnClickListener(null);
    resendButton = null;
  }
}
