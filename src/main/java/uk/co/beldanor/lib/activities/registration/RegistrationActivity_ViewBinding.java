/*
 * Binds RegistrationActivity's annotated view fields and click handlers against a root view, and
 * undoes both in unbind. The one-argument constructor uses the window's decor view as the root.
 * Each required lookup fails with a message naming the field or method when the id is missing or
 * the view has the wrong type. Views that receive clicks are kept in fields so unbind can clear
 * their listeners.
 */
package uk.co.beldanor.lib.activities.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View view7f090081;

  private View view7f09019a;

  private View view7f090276;

  private View view7f090201;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'txtTitle'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.etxt_number, "field 'mNumber'", EditText.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.etxt_name, "field 'mName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.etxt_email, "field 'mEmail'", EditText.class);
    target.mReferralCode = Utils.findRequiredViewAsType(source, R.id.etxt_referral_code, "field 'mReferralCode'", EditText.class);
    // ly_done is both a bound field and a click target, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.ly_done, "field 'lyDone' and method 'onDoneClick'");
    target.lyDone = Utils.castView(view, R.id.ly_done, "field 'lyDone'", RelativeLayout.class);
    view7f09019a = view;
    // DebouncingOnClickListener drops a repeat click that arrives before its reset runs, so a
    // rapid double tap calls onDoneClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", Toolbar.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    // btn_register_big has no field; only its click is wired, to onConfirm.
    view = Utils.findRequiredView(source, R.id.btn_register_big, "method 'onConfirm'");
    view7f090081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.policyClickBtn, "method 'onPolicyClick'");
    view7f090201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPolicyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tacClickBtn, "method 'onTacClick'");
    view7f090276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTacClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // Clearing target first means a second unbind throws instead of working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.mNumber = null;
    target.mName = null;
    target.mEmail = null;
    target.mReferralCode = null;
    target.lyDone = null;
    target.actionBar = null;
    target.btnRegister = null;

    view7f09019a.setOnClickListener(null);
    view7f09019a = null;
    view7f090081.setOnClickListener(null);
    view7f090081 = null;
    view7f090201.setOnClickListener(null);
    view7f090201 = null;
    view7f090276.setOnClickListener(null);
    view7f090276 = null;
  }
}
