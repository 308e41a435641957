/*
 * Turns taps, keyboard actions and text edits on the digital gifts screen into DigitalGiftsIntent
 * values pushed through one PublishSubject, which the view model consumes. Every
 * DigitalGiftsViewState the view model emits is drawn by render. In onCreate the render
 * subscription is set up first, then the subject is handed to the view model, and only then is the
 * load intent sent with any saved bundle. State survives recreation because onSaveInstanceState
 * asks the view model to write itself into the bundle. The email and SMS share intents are built
 * from the referral code currently shown on screen.
 */
package uk.co.beldanor.lib.activities.digitalgifts

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.activities.base.CopyToClipboardActivity
import uk.co.beldanor.lib.activities.base.TopDividerItemDecoration
import uk.co.beldanor.lib.activities.base.ViewModelFactory
import uk.co.beldanor.lib.activities.digitalgifts.adapter.DigitalGiftListAdapter
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsIntent
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsViewModel
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsViewState
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsViewStatus
import uk.co.beldanor.lib.activities.home.HomeActivity
import uk.co.beldanor.lib.activities.patterns.AmberActivity
import uk.co.beldanor.lib.app.AmberApp
import uk.co.beldanor.lib.di.components.DaggerActivityComponent
import uk.co.beldanor.lib.di.module.ActivityModule
import uk.co.beldanor.lib.utils.Analytics
import uk.co.beldanor.lib.view.drawer.DrawerHelper

/**
 * Serves both as the request code for the email chooser and as the result code that
 * onActivityResult expects back; the toast shows only when both equal 201.
 */
const val EMAIL_INTENT_RESULT_CODE = 201

/**
 * Shows the user's referral code to share, the vouchers held and a field to redeem a promo code.
 * Every user action goes to the view model as an intent, and each new view state is rendered.
 */
class DigitalGiftsActivity : AmberActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: DigitalGiftsViewModel
    /**
     * Single channel for all user intents. A PublishSubject replays nothing, so anything pushed
     * before viewModel.subscribe(intents) is lost; for that reason the load intent is sent after
     * that call.
     */
    private val intents: PublishSubject<DigitalGiftsIntent> = PublishSubject.create()
    private val adapter = DigitalGiftListAdapter()
    private lateinit var stateDisposable: Disposable
    /**
     * Promo code of the last rendered state, starting empty; render compares it with the new state
     * to spot a code going from non-empty to empty.
     */
    private var renderedPromoCode = ""

    private lateinit var referralCodeText: TextView
    private lateinit var promoCodeEdit: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actv_digital_gifts)
        // Injection has to finish before the next line, because viewModelFactory is a lateinit
        // that inject(this) fills.
        DaggerActivityComponent.builder()
            .appComponent(AmberApp.getInstance().component)
            .activityModule(ActivityModule(this))
            .build()
            .inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(DigitalGiftsViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.actionBar)
        setSupportActionBar(toolbar)
        DrawerHelper(this, supportActionBar, toolbar).setTitle(R.string.digital_gifts)

        referralCodeText = findViewById(R.id.text_referral_code)
        promoCodeEdit = findViewById(R.id.etxt_promo_code)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_digital_gifts)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(TopDividerItemDecoration(this))
        recyclerView.adapter = adapter

        // Tapping the code fetches it again when it could not be loaded; a stored code is kept.
        referralCodeText.setOnClickListener { intents.onNext(DigitalGiftsIntent.GetReferralIntent) }
        findViewById<View>(R.id.btn_share_email).setOnClickListener { shareByEmail() }
        findViewById<View>(R.id.btn_share_text).setOnClickListener { shareByText() }
        findViewById<View>(R.id.text_voucher_list_error).setOnClickListener { intents.onNext(DigitalGiftsIntent.UpdatePromoCodeListIntent) }
        findViewById<View>(R.id.text_promo_code_error).setOnClickListener { intents.onNext(DigitalGiftsIntent.DismissPromoCodeError) }
        findViewById<View>(R.id.btn_clear_promo_code).setOnClickListener { intents.onNext(DigitalGiftsIntent.ClearPromoCodeIntent) }
        findViewById<View>(R.id.btn_add_promo_code).setOnClickListener { addPromoCode() }
        findViewById<View>(R.id.btn_retry_promo_code).setOnClickListener { addPromoCode() }
        // The keyboard's Done key submits the same way the add button does and returns true to
        // mark the action handled; any other action returns false and keeps its default handling.
        promoCodeEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addPromoCode()
                true
            } else false
        }
        // Every edit sends the whole current text for verification; the resulting
        // isTypedCodeCorrect decides in render whether the add button is enabled.
        promoCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                intents.onNext(DigitalGiftsIntent.VerifyPromoCodeIntent(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Rendering is subscribed before the intents are connected, so the subscription already
        // exists when the states caused by the load intent arrive.
        stateDisposable = viewModel.viewState().subscribe { render(it) }
        viewModel.subscribe(intents)
        // The view model lets only the first load through, so a recreated screen keeps its state.
        intents.onNext(DigitalGiftsIntent.LoadInfoIntent(savedInstanceState))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes its own state into the bundle, and onCreate hands that bundle back
        // inside LoadInfoIntent.
        viewModel.saveState(outState)
    }

    override fun onDestroy() {
        // Stops render from being called on this activity's views once it is destroyed.
        stateDisposable.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        HomeActivity.showOnTop(this)
    }

    private fun addPromoCode() {
        intents.onNext(DigitalGiftsIntent.AddPromoCodeIntent(promoCodeEdit.text.toString()))
    }

    /**
     * The chooser also offers copying the code; that choice answers with result 201.
     */
    private fun shareByEmail() {
        Analytics.logEvent("DIGITAL_GIFTS_SENT_EMAIL")
        // ACTION_SENDTO with a mailto: URI limits the targets to email apps; the body embeds the
        // referral code text as currently displayed.
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.digital_gifts_share_subject))
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.digital_gifts_share_text, referralCodeText.text))
        // Extra entry shown in the chooser through EXTRA_INITIAL_INTENTS, carrying the code as a
        // string under the key referralCode.
        val copy = Intent(this, CopyToClipboardActivity::class.java).putExtra("referralCode", referralCodeText.text.toString())
        startActivityForResult(Intent.createChooser(email, getString(R.string.digital_gifts))
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(copy)), EMAIL_INTENT_RESULT_CODE)
    }

    private fun shareByText() {
        Analytics.logEvent("DIGITAL_GIFTS_SENT_TEXT")
        // The smsto: URI targets messaging apps, and the message text travels in the sms_body
        // extra.
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
            .putExtra("sms_body", getString(R.string.digital_gifts_share_text, referralCodeText.text)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EMAIL_INTENT_RESULT_CODE && resultCode == EMAIL_INTENT_RESULT_CODE) {
            Toast.makeText(this, R.string.digital_gifts_code_copied, Toast.LENGTH_SHORT).show()
        }
    }

    private fun render(state: DigitalGiftsViewState) {
        referralCodeText.text = state.referralCode
        // A blank code, whether empty or only whitespace, disables both share buttons, so no
        // message is sent without a code.
        findViewById<View>(R.id.btn_share_email).isEnabled = state.referralCode.isNotBlank()
        findViewById<View>(R.id.btn_share_text).isEnabled = state.referralCode.isNotBlank()

        // The adapter gets its own copy of the list and is redrawn in full on every render, even
        // when only another field changed.
        adapter.list = ArrayList(state.promoCodes)
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.text_voucher_list_error).visibility = if (state.displayVoucherListError) View.VISIBLE else View.GONE
        findViewById<View>(R.id.progress_voucher_list).visibility = if (state.isRefreshing) View.VISIBLE else View.GONE

        // Enabled only for a code that passed verification while no add request is running. For
        // example, a valid code with a request in flight leaves the button disabled, which blocks
        // a second submission.
        findViewById<View>(R.id.btn_add_promo_code).isEnabled = state.isTypedCodeCorrect && !state.displayAddPromoCodeInProgress
        findViewById<View>(R.id.progress_add_promo_code).visibility = if (state.displayAddPromoCodeInProgress) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_retry_promo_code).visibility = if (state.displayAddPromoCodeRetryButton) View.VISIBLE else View.GONE
        val promoCodeError = findViewById<TextView>(R.id.text_promo_code_error)
        promoCodeError.visibility = if (state.displayAddPromoCodeError) View.VISIBLE else View.GONE
        if (state.displayAddPromoCodeError) {
            // The error text is chosen only while the error is shown. NETWORK_ERROR maps to the
            // network message, API_FAILURE_ERROR to the invalid-code message, and any other status
            // to the generic one.
            promoCodeError.setText(when (state.status) {
                DigitalGiftsViewStatus.NETWORK_ERROR -> R.string.msg_newtwork_unavailable
                DigitalGiftsViewStatus.API_FAILURE_ERROR -> R.string.digital_gifts_invalid_code
                else -> R.string.smth_wrong
            })
        }
        // The field is emptied only when the code is dropped (added or cleared), never while the
        // user is still typing ahead of the state.
        if (state.promoCode.isEmpty() && renderedPromoCode.isNotEmpty()) {
            // Setting the text fires the TextWatcher, which then sends VerifyPromoCodeIntent with
            // an empty string.
            promoCodeEdit.setText("")
        }
        renderedPromoCode = state.promoCode
    }
}
