/*
 * Finds each view the activity needs under a root view, assigns it to the matching activity field
 * and routes the retry button's clicks to action; unbind clears all of these again.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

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

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  /**
   * Keeps a reference to the retry button so unbind can remove its click listener.
   */
  private View view2131296971;

  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set; onCreate calls
    // setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing or the view has the
    // wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.indeterminateBar, "field 'progressBar'", ProgressBar.class);
    target.errorLayoutRl = Utils.findRequiredViewAsType(source, R.id.errorLayouRl, "field 'errorLayoutRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tryAgainBtn, "field 'retryButton' and method 'action'");
    target.retryButton = Utils.castView(view, R.id.tryAgainBtn, "field 'retryButton'", Button.class);
    view2131296971 = view;
    // The debouncing listener ignores a click that arrives too soon after another, so a double tap
    // starts one retry rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.action(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
    target.errorLayoutRl = null;
    target.retryButton = null;

    view2131296971.setOnClickListener(null);
    view2131296971 = null;
  }
}
