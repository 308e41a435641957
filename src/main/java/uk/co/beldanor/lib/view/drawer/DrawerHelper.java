/*
 * Sets up an activity's action bar with a custom view whose drawer button, label and badge each
 * open or close the navigation drawer. It also switches the bar between a drawer mode and a
 * back-navigation mode. The constructor finds the drawer views, installs the default custom layout
 * and starts in DRAWER mode. The title setters then write either into the custom view's ab_title
 * or into the bar's own title, depending on the current mode. The setTitleWithIcon,
 * setTitleFeedback and setTitleAddCard methods swap in another custom layout and rewire its
 * clickable views.
 */
package uk.co.beldanor.lib.view.drawer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.utils.UiUtils;

public class DrawerHelper {
  private final Activity mActivity;
  private final ActionBar mActionBar;
  private final DrawerLayout mDrawerLayout;
  private final DrawerList mDrawerList;
  private final ConstraintLayout drawerLayoutRoot;
  private ActionBarDrawerToggle mDrawerToggle;
  /**
   * Decides where titles go, and lets the mode setters skip work when the bar is already in the
   * requested mode.
   */
  private AmberDrawerActionBarHelperMode mMode;

  public DrawerHelper(Activity activity, ActionBar actionBar, Toolbar toolbar) {
    this.mActivity = activity;
    this.mActionBar = actionBar;

    // the activity's layout must contain a DrawerList with id left_drawer
    mDrawerList = (DrawerList) mActivity.findViewById(R.id.left_drawer);
    // Lookups return null until the activity's content view is set, so the helper must be built
    // after that, or this exception is thrown.
    if(mDrawerList == null) {
      throw new IllegalStateException(
          DrawerHelper.class.getSimpleName() + " should only be instantiated for the activities that have "
          + DrawerList.class.getName() + " in their layout with id set to left_drawer.");
    }

    // Unlike the drawer list, these lookups are not checked; toggle and setDrawerToggleListener
    // need the drawer layout and root to be present.
    mDrawerLayout = (DrawerLayout) mActivity.findViewById(co.uk.dragon.taxis.R.id.drawer_layout);
    drawerLayoutRoot = (ConstraintLayout) mActivity.findViewById(R.id.drawer_layout_root);
    // One listener instance is shared by all three views, and each click calls toggle.
    ClickToToggleDrawerListener closeDrawerOnClick = new ClickToToggleDrawerListener();
    // setDisplayOptions replaces every option, so only the custom view shows; the default home
    // icon and title are hidden.
    this.mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    this.mActionBar.setCustomView(R.layout.lt_custom_abs);

    // The layout must contain btn_toggle_drawer, ly_toggle_drawer and btn_badge; a missing id
    // makes setOnClickListener throw NullPointerException.
    View customView = this.mActionBar.getCustomView();

    // Toggle drawer button, label and badge all call toggle()
    customView.findViewById(R.id.btn_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.ly_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.btn_badge).setOnClickListener(closeDrawerOnClick);
    this.mActionBar.setDisplayHomeAsUpEnabled(false);
    this.mActionBar.setHomeButtonEnabled(true);
    Drawable drawer = UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.ic_navigation_drawer,
        R.color.navbar_text);
    ((ImageView) this.mActionBar.getCustomView().findViewById(R.id.btn_toggle_drawer)).setImageDrawable(drawer);
    // Starts in DRAWER mode, which matches the custom-only display options set above.
    this.mMode = AmberDrawerActionBarHelperMode.DRAWER;
  }

  /**
   * Sets the layout's single drawer listener, replacing any earlier one.
   */
  public void setDrawerToggleListener(DrawerLayout.SimpleDrawerListener drawerToggle) {
    mDrawerLayout.setDrawerListener(drawerToggle);
  }

  public void toggle() {
    // Reads the edge from the root's layout params on each call, so the root must be a direct
    // child of the DrawerLayout or the cast fails. A gravity of START, for example, opens from the
    // start edge.
    int gravity = ((DrawerLayout.LayoutParams) mActivity.findViewById(R.id.drawer_layout_root).getLayoutParams()).gravity;
    // isDrawerVisible is also true while the drawer is partly open, so a click mid-slide closes
    // it.
    if(mDrawerLayout.isDrawerVisible(gravity)) {
      this.mDrawerLayout.closeDrawer(gravity);
    } else {
      this.mDrawerLayout.openDrawer(gravity);
    }
  }

  /**
   * Both modes set the same icon. In DRAWER mode the custom-only options hide the home icon, so it
   * shows only after setBackNavigateMode.
   */
  public void setIcon(int resId) {
    switch(mMode) {
    case DRAWER:
      mActionBar.setIcon(resId);
      break;
    case NAVIGATE_BACK:
      mActionBar.setIcon(resId);
      break;
    default:
      break;
    }
  }

  /**
   * In DRAWER mode the text goes into the custom view's ab_title through UiUtils.setText; in back
   * mode it goes to the bar's own title, which DISPLAY_SHOW_TITLE makes visible.
   */
  public void setTitle(int resId) {
    switch(mMode) {
    case DRAWER:
      UiUtils.setText(mActionBar.getCustomView(), co.uk.dragon.taxis.R.id.ab_title, resId);
      break;
    case NAVIGATE_BACK:
      mActionBar.setTitle(resId);
      break;
    default:
      break;
    }
  }

  public void setTitle(String title) {
    switch(mMode) {
    case DRAWER:
      UiUtils.setText(mActionBar.getCustomView(), co.uk.dragon.taxis.R.id.ab_title, title);
      break;
    case NAVIGATE_BACK:
      mActionBar.setTitle(title);
      break;
    default:
      break;
    }
  }

  /**
   * setCustomView inflates a new view, which drops the old listeners and icon, so the wiring is
   * repeated here. The display options and mode stay unchanged, and the title still follows the
   * current mode.
   */
  public void setTitleWithIcon(int resId) {
    ClickToToggleDrawerListener closeDrawerOnClick = new ClickToToggleDrawerListener();
    this.mActionBar.setCustomView(R.layout.lt_custom_abs_right);

    View customView = this.mActionBar.getCustomView();

    // Toggle drawer button, label and badge all call toggle()
    customView.findViewById(R.id.btn_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.ly_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.btn_badge).setOnClickListener(closeDrawerOnClick);
    this.mActionBar.setDisplayHomeAsUpEnabled(false);
    this.mActionBar.setHomeButtonEnabled(true);
    Drawable drawer = UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.ic_navigation_drawer, R.color.navbar_text);
    ((ImageView) this.mActionBar.getCustomView().findViewById(R.id.btn_toggle_drawer)).setImageDrawable(drawer);

    switch(mMode) {
    case DRAWER:
      UiUtils.setText(mActionBar.getCustomView(), co.uk.dragon.taxis.R.id.ab_title, resId);
      break;
    case NAVIGATE_BACK:
      mActionBar.setTitle(resId);
      break;
    default:
      break;
    }
  }

  /**
   * Same rewiring as setTitleWithIcon, plus an imgDone view given an accept icon tinted with
   * navbar_icons. No click listener is attached to imgDone here.
   */
  public void setTitleFeedback(int resId) {
    ClickToToggleDrawerListener closeDrawerOnClick = new ClickToToggleDrawerListener();
    this.mActionBar.setCustomView(R.layout.lt_custom_abs_feedback);

    View customView = this.mActionBar.getCustomView();

    // Toggle drawer button, label and badge all call toggle()
    customView.findViewById(R.id.btn_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.ly_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.btn_badge).setOnClickListener(closeDrawerOnClick);
    Drawable drawer = UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);
    ((ImageView) this.mActionBar.getCustomView().findViewById(R.id.imgDone)).setImageDrawable(drawer);
    drawer = UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.ic_navigation_drawer, R.color.navbar_text);
    ((ImageView) this.mActionBar.getCustomView().findViewById(R.id.btn_toggle_drawer)).setImageDrawable(drawer);
    this.mActionBar.setDisplayHomeAsUpEnabled(false);
    this.mActionBar.setHomeButtonEnabled(true);
    switch(mMode) {
    case DRAWER:
      UiUtils.setText(mActionBar.getCustomView(), co.uk.dragon.taxis.R.id.ab_title, resId);
      break;
    case NAVIGATE_BACK:
      mActionBar.setTitle(resId);
      break;
    default:
      break;
    }
  }

  /**
   * Matches setTitleFeedback, except imgDone gets an add icon.
   */
  public void setTitleAddCard(int resId) {
    ClickToToggleDrawerListener closeDrawerOnClick = new ClickToToggleDrawerListener();
    this.mActionBar.setCustomView(R.layout.lt_custom_abs_add_card);

    View customView = this.mActionBar.getCustomView();

    // Toggle drawer button, label and badge all call toggle()
    customView.findViewById(R.id.btn_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.ly_toggle_drawer).setOnClickListener(closeDrawerOnClick);
    customView.findViewById(R.id.btn_badge).setOnClickListener(closeDrawerOnClick);
    Drawable drawer = UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.ic_action_content_add, R.color.navbar_icons);
    ((ImageView) this.mActionBar.getCustomView().findViewById(R.id.imgDone)).setImageDrawable(drawer);
    drawer = UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.ic_navigation_drawer, R.color.navbar_text);
    ((ImageView) this.mActionBar.getCustomView().findViewById(R.id.btn_toggle_drawer)).setImageDrawable(drawer);
    this.mActionBar.setDisplayHomeAsUpEnabled(false);
    this.mActionBar.setHomeButtonEnabled(true);
    switch(mMode) {
    case DRAWER:
      UiUtils.setText(mActionBar.getCustomView(), co.uk.dragon.taxis.R.id.ab_title, resId);
      break;
    case NAVIGATE_BACK:
      mActionBar.setTitle(resId);
      break;
    default:
      break;
    }
  }

  /**
   * Replaces the options with up arrow, home and title, which hides the custom view. Nothing
   * happens if the bar is already in back mode.
   */
  public void setBackNavigateMode() {
    if(this.mMode != AmberDrawerActionBarHelperMode.NAVIGATE_BACK) {
      this.mActionBar.setDisplayOptions(
          ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
      mMode = AmberDrawerActionBarHelperMode.NAVIGATE_BACK;
    }
  }

  /**
   * Goes back to showing only the custom view. The bar keeps the last custom view it was given, so
   * the layout installed most recently appears again.
   */
  public void setDrawerMode() {
    if(this.mMode != AmberDrawerActionBarHelperMode.DRAWER) {
      this.mActionBar.setDisplayHomeAsUpEnabled(false);
      this.mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      mMode = AmberDrawerActionBarHelperMode.DRAWER;
    }
  }

  enum AmberDrawerActionBarHelperMode {
    DRAWER, NAVIGATE_BACK
  }

  /**
   * An inner, non-static class, so every click reaches this helper's toggle.
   */
  private class ClickToToggleDrawerListener implements View.OnClickListener {
    @Override public void onClick(View view) {
      DrawerHelper.this.toggle();
    }
  }
}
