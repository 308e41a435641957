/*
 * Connects ConfirmationActivity's annotated fields and click methods to views found in a layout,
 * and removes them again in unbind. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the target. btn_register and resendButton also get debouncing
 * click listeners that call onConfirm and onResend. The two clicked views are kept in their own
 * fields so unbind can remove those listeners.
 */
package uk.co.beldanor.lib.activities.confirmation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.view.PasscodeEditText;

public class ConfirmationActivity_ViewBinding implements Unbinder {
  private ConfirmationActivity target;

  private View view2131296384;

  private View view2131296797;

  public ConfirmationActivity_ViewBinding(ConfirmationActivity target) {
    // Without an explicit source view, the activity's decor view is searched, which covers the
    // whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmationActivity_ViewBinding(ConfirmationActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field or method in the error raised when a required id is absent
    // or has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'toolbar'", Toolbar.class);
    target.mActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'mActionBarTitle'", TextView.class);
    target.mDigit1 = Utils.findRequiredViewAsType(source, R.id.etxt1, "field 'mDigit1'", PasscodeEditText.class);
    target.mDigit2 = Utils.findRequiredViewAsType(source, R.id.etxt2, "field 'mDigit2'", PasscodeEditText.class);
    target.mDigit3 = Utils.findRequiredViewAsType(source, R.id.etxt3, "field 'mDigit3'", PasscodeEditText.class);
    target.mDigit4 = Utils.findRequiredViewAsType(source, R.id.etxt4, "field 'mDigit4'", PasscodeEditText.class);
    // btn_register is looked up once and serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onConfirm'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.resendButton, "method 'onResend'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResend();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmationActivity target = this.target;
    // A second unbind fails here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mActionBarTitle = null;
    target.mDigit1 = null;
    target.mDigit2 = null;
    target.mDigit3 = null;
    target.mDigit4 = null;
    target.btnRegister = null;

    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
