/*
 * Reads the stored member's ID, draws it as a QR code and prints it beneath in plain text.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.util.QrCodeUtil

/**
 * The signed-in member's ID as a QR code, for the counter to scan.
 */
class MemberCodeFragment : CommonFragment() {

    override val layout: Int
        get() = R.layout.fragment_member_code

    override val title: Int
        get() = R.string.title_fragment_member_code

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun handleOnClick(v: View?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a member or an ID the method stops here, so the image and the number keep
        // whatever the layout gives them.
        val memberId = getMember()?.memberId ?: return
        // The same string feeds both views, so the printed number always matches the code.
        view.findViewById<ImageView>(R.id.iv_card_code).setImageBitmap(QrCodeUtil.encode(memberId))
        view.findViewById<TextView>(R.id.tv_card_number).text = memberId
    }

    companion object {
        fun newInstance() = MemberCodeFragment()
    }
}
