/*
 * Shows a privacy policy, fetched as HTML through the presenter, in a WebView, with a progress bar
 * while loading and an error panel with a retry button when the fetch fails. onCreate binds the
 * views, injects the presenter, styles the toolbar, restores any saved HTML and then attaches
 * itself as the presenter's view. onStart then either asks the presenter to fetch the text or
 * renders the copy it already holds. The presenter answers through displayProgressBar,
 * setPrivacyPolicyText and displayError. The HTML is kept in htmlString and saved with the
 * instance state, so a recreated screen shows it again without another fetch.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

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

public class PrivacyPolicyActivity extends AmberActivity implements PrivacyPolicyContract.View {

    /**
     * Bundle key under which htmlString is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String PRIVACY_POLICY_KEY = "PRIVACY_POLICY_KEY";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.indeterminateBar)
    ProgressBar progressBar;

    @BindView(R.id.tryAgainBtn)
    Button retryButton;

    @BindView(R.id.errorLayouRl)
    LinearLayout errorLayoutRl;

    @Inject
    PrivacyPolicyPresenter mPresenter;

    /**
     * Holds the last HTML received from the presenter and stays null until text arrives; onStart
     * treats null as the signal to fetch.
     */
    private String htmlString=null;
    private boolean loaded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Injection must run before the attachView call at the end of onCreate, since mPresenter
        // is null until then.
        DaggerActivityComponent.builder().appComponent(AmberApp.getInstance().getComponent()).activityModule(new ActivityModule(this)).build().inject(this);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_privacy_policy));

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        // Restoring here lets onStart, which runs after onCreate, render the saved text without a
        // network call.
        if(savedInstanceState!=null && savedInstanceState.containsKey(PRIVACY_POLICY_KEY))
            htmlString = savedInstanceState.getString(PRIVACY_POLICY_KEY);

        mPresenter.attachView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            super.onBackPressed();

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
        mPresenter.detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The WebView stays hidden until text arrives, and setPrivacyPolicyText makes it visible
        // again.
        if(htmlString == null) {
            mPresenter.getPrivacyPolicyText();
            webView.setVisibility(View.GONE);
        }
        else
            setPrivacyPolicyText(htmlString);
    }

    /**
     * The error panel is hidden before the new fetch starts, and the presenter shows the progress
     * bar as part of that fetch.
     */
    @OnClick({R.id.tryAgainBtn})
    public void action(View clickSource) {
        displayError(false);
        mPresenter.getPrivacyPolicyText();
    }

    @Override
    public void displayProgressBar(boolean display) {
        if(display)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setPrivacyPolicyText(String result) {
        htmlString = result;
        webView.getSettings().setUseWideViewPort(true);
        webView.setVisibility(View.VISIBLE);
        // The HTML is passed base64-encoded with the "base64" encoding argument, so characters in
        // the text are not read as URL escapes by loadData.
        webView.loadData(Base64.encodeToString(htmlString.getBytes(), Base64.NO_PADDING), "text/html", "base64");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       // A null htmlString is stored as null. On recreation containsKey is then true but getString
       // gives null, so onStart still fetches.
       outState.putString(PRIVACY_POLICY_KEY, htmlString);
    }

    @Override
    public void displayError(boolean display) {
        if(display)
            errorLayoutRl.setVisibility(View.VISIBLE);
        else
            errorLayoutRl.setVisibility(View.GONE);
    }
}
