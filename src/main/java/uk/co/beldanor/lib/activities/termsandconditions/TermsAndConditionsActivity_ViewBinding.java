/*
 * Binds TermsAndConditionsActivity's annotated fields to views found under a source view, by
 * default the window's decor view. It also routes clicks on the retry button to the activity's
 * action method. unbind reverses this exactly once, clearing the fields and removing the listener.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on it.
   */
  private View view7f0902cb;

  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.indeterminateBar, "field 'progressBar'", ProgressBar.class);
    target.errorLayoutRl = Utils.findRequiredViewAsType(source, R.id.errorLayouRl, "field 'errorLayoutRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tryAgainBtn, "field 'retryButton' and method 'action'");
    target.retryButton = Utils.castView(view, R.id.tryAgainBtn, "field 'retryButton'", Button.class);
    view7f0902cb = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid taps on retry do not start duplicate fetches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.action(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
    target.errorLayoutRl = null;
    target.retryButton = null;

    view7f0902cb.setOnClickListener(null);
    view7f0902cb = null;
  }
}
