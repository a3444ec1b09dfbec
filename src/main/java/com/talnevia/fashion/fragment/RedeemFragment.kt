/*
 * Keeps the slider and the amount field in step, checks the amount and PIN on the redeem tap, and
 * posts them with the member's ID and tier to get a redemption QR. On success, showCode hides the
 * form, hands the new balance to the activity and starts a countdown that ticks once a second. On
 * failure the button is enabled again and the error is shown. The slider's maximum is the stored
 * balance, which also bounds the valid amount.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.formatTalneviaDollar
import com.talnevia.fashion.api.PrivateRedemptionQrApi
import com.talnevia.fashion.common.CommonActivity
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.model.RedemptionQr
import com.talnevia.fashion.util.QrCodeUtil
import com.valralor.library.util.FormatUtil
import com.valralor.library.util.ViewHelper
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

/**
 * Redeems points at the counter: an amount within the balance (slider or field) and the PIN give a
 * QR code for the cashier, shown with the amount and the time it stays valid.
 */
class RedeemFragment : CommonFragment(), ValidationListener {

    override val layout: Int
        get() = R.layout.fragment_redeem

    override val title: Int
        get() = R.string.title_fragment_redeem

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val seekBar = view.findViewById<SeekBar>(R.id.seekbar_redeem)
        val amount = view.findViewById<CustomTextInputLayout>(R.id.til_redeem_amount).editText
        // No member gives a maximum of 0, so the slider cannot move and every amount fails the
        // check below.
        seekBar.max = getMember()?.pointsBalance ?: 0
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags write the field. When the watcher below sets the progress,
                // fromUser is false, so the two listeners do not feed each other.
                if (fromUser) amount?.setText(progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) = EventLogger.EventFactory.trackSlider(true)
        })
        // A typed amount moves the slider, which stops at the balance.
        amount?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Text that is not a whole number moves the slider to 0.
                seekBar.progress = s?.toString()?.toIntOrNull() ?: 0
            }
        })
        registerClickable(view.findViewById(R.id.btn_redeem))
    }

    override fun handleOnClick(v: View?) {
        val view = view ?: return
        val member = getMember()
        val amount = view.findViewById<CustomTextInputLayout>(R.id.til_redeem_amount)
        val pin = view.findViewById<CustomTextInputLayout>(R.id.til_enter_pin)
        // Both are checked so each shows its own error.
        val isAmountValid = amount.validate(this) { it.toIntOrNull() in 1..(member?.pointsBalance ?: 0) }
        val isPinValid = pin.validate(this) { it.isNotBlank() }
        if (!isAmountValid || !isPinValid) return
        v?.isEnabled = false
        // After success the button stays disabled, since the form is hidden by then.
        PrivateRedemptionQrApi(requireContext(), accountManager, account)
            .postRedemptionQr(member?.memberId, member?.tier, pin.editText?.text?.toString(), amount.editText?.text?.toString())
            .subscribe({
                it.item?.let { qr -> showCode(view, qr) }
            }, {
                v?.isEnabled = true
                showError(it)
            }).addTo(disposables)
    }

    /**
     * The form gives way to the code, its amount and a countdown to its expiry.
     */
    private fun showCode(view: View, qr: RedemptionQr) {
        (activity as? CommonActivity)?.setUserDataPointsBalance(qr.pointsBalance)
        listOf(R.id.seekbar_redeem, R.id.til_redeem_amount, R.id.til_enter_pin, R.id.btn_redeem)
            .forEach { ViewHelper.hideView(view.findViewById(it)) }
        view.findViewById<ImageView>(R.id.iv_redemption_code).setImageBitmap(QrCodeUtil.encode(qr.qrCode.orEmpty()))
        view.findViewById<TextView>(R.id.tv_redemption_amount).apply {
            // A missing amount shows as 0.
            text = getString(R.string.currency_value, FormatUtil.formatNumber(qr.pointAmount ?: 0))
            formatTalneviaDollar()
        }
        val timer = view.findViewById<TextView>(R.id.tv_redemption_timer)
        val seconds = (qr.validitySeconds ?: 0).toLong()
        // Emits 0 up to seconds, the first at once and then one per second, on the main thread so
        // the text view can be set. For example, 90 seconds shows 1 and 30 first and 0 and 0 last,
        // with 91 updates in all. A missing validity gives a single update of 0 and 0.
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                val left = seconds - it
                // The two format arguments are the whole minutes and the seconds left over.
                timer.text = getString(R.string.redemption_time_left, left / 60, left % 60)
            }.addTo(disposables)
    }

    companion object {
        fun newInstance() = RedeemFragment()
    }
}
