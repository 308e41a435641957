/*
 * Shows the terms and conditions in a WebView. On create it binds its views, injects and attaches
 * its presenter, styles the action bar and restores any HTML saved earlier. On start it either
 * asks the presenter to fetch the text, hiding the WebView meanwhile, or renders the saved copy.
 * The presenter calls back through the View methods to toggle the progress bar, the error panel
 * and the content. The loaded HTML is kept in a field and saved in the instance state, so it
 * survives recreation.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;

public class TermsAndConditionsActivity extends AmberActivity implements TermsAndConditionsContract.View {

    private static final String TERMS_AND_CONDITIONS_KEY = "TERMS_AND_CONDITIONS_KEY";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.indeterminateBar)
    ProgressBar progressBar;

    @BindView(R.id.errorLayouRl)
    LinearLayout errorLayoutRl;

    @BindView(R.id.tryAgainBtn)
    Button retryButton;

    /**
     * Null means no text has arrived yet; onStart uses this to decide whether a fetch is needed.
     */
    private String htmlString = null;

    @Inject
    TermsAndConditionsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uk.co.beldanor.lib.R.layout.activity_terms_and_conditions);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Injection must come before attachView below, because mPresenter is only set by this
        // component.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);

        // The back arrow is tinted with the navbar text colour so it matches the toolbar.
        Drawable upArrow = getResources().getDrawable(uk.co.beldanor.lib.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(uk.co.beldanor.lib.R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_terms_and_conditions));

        // setStatusBarColor exists only from API 21 onwards, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(uk.co.beldanor.lib.R.color.actionbar_overlay));
        }

        // Restoring here, before onStart, lets a recreated screen show the cached HTML without
        // sending another request.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TERMS_AND_CONDITIONS_KEY)) {
                htmlString = savedInstanceState.getString(TERMS_AND_CONDITIONS_KEY);
            }
        }

        mPresenter.attachView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is handled the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching cancels the pending request, so its callbacks do not reach a destroyed
        // activity.
        mPresenter.detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning from the background fetches again only if no text has
        // arrived yet.
        if (htmlString == null) {
            mPresenter.getTermsAndConditionsText();
            webView.setVisibility(View.GONE);
        } else {
            setTermsAndConditionsText(htmlString);
        }
    }

    @OnClick(uk.co.beldanor.lib.R.id.tryAgainBtn)
    public void action(View view) {
        // The error panel is hidden before the retry; the presenter shows it again if this attempt
        // also fails.
        displayError(false);
        mPresenter.getTermsAndConditionsText();
    }

    @Override
    public void displayProgressBar(boolean display) {
        if (display) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTermsAndConditionsText(String termsAndConditions) {
        this.htmlString = termsAndConditions;

        webView.getSettings().setUseWideViewPort(true);
        webView.setVisibility(View.VISIBLE);
        // The HTML is Base64-encoded and loaded with the "base64" encoding, so characters such as
        // '#' or '%' in the markup are not read as URL syntax by loadData.
        webView.loadData(Base64.encodeToString(htmlString.getBytes(), Base64.NO_PADDING), "text/html", "base64");
    }

    @Override
    public void displayError(boolean display) {
        if (display) {
            errorLayoutRl.setVisibility(View.VISIBLE);
        } else {
            errorLayoutRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null is stored when nothing has loaded; onCreate then reads back null, which triggers a
        // new fetch in onStart.
        outState.putString(TERMS_AND_CONDITIONS_KEY, htmlString);
    }
}
