/*
 * Shows the member's profile in a form and sends edits back as a patch request. Each look-up
 * emission from the view model is stored in lookup, resets the form through setupUser with no
 * profile, and then calls fetchProfile, which fills the form from the server against that look-up.
 * Selector fields keep their chosen value in the EditText tag, while free-text fields use their
 * text. Save reads both kinds into one parameter map, and verify sends an email and then fetches
 * the profile again. The shared calendar ties the date picker to the loaded date of birth.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.addIfNotNull
import com.talnevia.fashion.analytics.addIfNotNullOrEmpty
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.setDefaultTypeFace
import com.talnevia.fashion.api.PatchMemberRequest
import com.talnevia.fashion.api.PrivateProfileApi
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.EAILookUpViewModel
import com.talnevia.fashion.model.CountryDialCode
import com.talnevia.fashion.model.LookUp
import com.talnevia.fashion.model.MailingAddress
import com.talnevia.fashion.model.MemberProfile
import com.talnevia.fashion.selector.StringSelectorClickListener
import com.valralor.library.util.CommonUtils
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.rxkotlin.addTo
import java.util.Calendar

/**
 * Passes itself as the ValidationListener to validate when the preferred name is checked on save.
 */
class ProfileFragment : CommonFragment(), ValidationListener {

    /**
     * The date picker opens on this calendar, and setupUser moves it to the stored birth date, so
     * the picker starts at the loaded date.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Stays null until the first look-up emission, so until then the selectors below open with an
     * empty list.
     */
    private var lookup: LookUp? = null

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    /**
     * Only the save button is affected, and a null view makes this do nothing.
     */
    override fun disableButtons() {
        view?.findViewById<MaterialButton>(R.id.btn_save)?.isEnabled = false
    }

    override fun enableButtons() {
        view?.findViewById<MaterialButton>(R.id.btn_save)?.isEnabled = true
    }

    override val layout: Int
        get() = R.layout.fragment_profile

    override val title: Int
        get() = R.string.title_fragment_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerClickable(view.findViewById<MaterialButton>(R.id.btn_save))
        registerClickable(view.findViewById<MaterialButton>(R.id.btn_verify))
        view.findViewById<CustomTextInputLayout>(R.id.til_preferred_name)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_date_of_birth)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_country_code)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_mobile_number)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_identity_number)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_address_1)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_address_2)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_city)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_state)
            ?.setDefaultTypeFace(requireContext())
        view.findViewById<CustomTextInputLayout>(R.id.til_postcode)
            ?.setDefaultTypeFace(requireContext())
        // TYPE_NULL shows no soft keyboard, so the value can only be set by a click.
        view.findViewById<CustomTextInputLayout>(R.id.til_country)?.editText?.setInputType(
            InputType.TYPE_NULL
        )
        // A new listener is built on every click with a copy of the current countries, so a
        // look-up that arrives later is used on the next click.
        view.findViewById<CustomTextInputLayout>(R.id.til_country)?.editText?.setOnClickListener {
            StringSelectorClickListener(childFragmentManager, ArrayList(lookup?.countries.orEmpty()), disposables).onClick(it)
        }
        view.findViewById<CustomTextInputLayout>(R.id.til_nationality)?.editText?.setInputType(
            InputType.TYPE_NULL
        )
        // Nationality picks from the same countries list as the mailing country.
        view.findViewById<CustomTextInputLayout>(R.id.til_nationality)?.editText?.setOnClickListener {
            StringSelectorClickListener(childFragmentManager, ArrayList(lookup?.countries.orEmpty()), disposables).onClick(it)
        }
        view.findViewById<CustomTextInputLayout>(R.id.til_gender)?.editText?.setInputType(InputType.TYPE_NULL)
        view.findViewById<CustomTextInputLayout>(R.id.til_gender)?.editText?.setOnClickListener {
            StringSelectorClickListener(childFragmentManager, ArrayList(lookup?.genders.orEmpty()), disposables).onClick(it)
        }
        view.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.editText?.setInputType(
            InputType.TYPE_NULL
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.editText?.setOnClickListener {
            StringSelectorClickListener(childFragmentManager, ArrayList(lookup?.races.orEmpty()), disposables).onClick(it)
        }
        view.findViewById<CustomTextInputLayout>(R.id.til_state)?.editText?.setOnClickListener {
        }
        view.findViewById<CustomTextInputLayout>(R.id.til_date_of_birth)?.editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {}
            }
        )
        // Every focus change hides the keyboard, and gaining focus also opens a picker bound to
        // this EditText and the shared calendar.
        view.findViewById<CustomTextInputLayout>(R.id.til_date_of_birth)?.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                CommonUtils.hideKeyboard(requireContext(), v)
                // Losing focus only hides the keyboard.
                if (!hasFocus) return@OnFocusChangeListener
                val datePickerDialog = CommonUtils.showDatePicker(
                    requireContext(),
                    v as? EditText,
                    calendar
                )
                datePickerDialog.show()
                // Clearing focus lets the next tap gain focus again, which reopens the picker;
                // without it, a second tap would not fire this listener.
                v.clearFocus()
            }
        // The lookup is loaded from cache. setupUser then runs with a null response, which resets
        // the fields and disables the verify button showing the verified label, until
        // fetchProfile fills them from the member's profile.
        ViewModelProviders.of(this).get(EAILookUpViewModel::class.java).run {
            cached()
            // A null emission stores null and skips the reset, and fetchProfile still runs but its
            // callback then fills nothing. Each emission starts a new fetch.
            liveData.observe(viewLifecycleOwner, Observer<LookUp> { lookup ->
                this@ProfileFragment.lookup = lookup
                if (lookup != null) setupUser(view, calendar, null, lookup)
                fetchProfile()
            })
        }
    }

    override fun handleOnClick(v: View?) {
        if (v?.id == R.id.btn_save) {
            // Disabled first so repeated taps cannot start a second patch while one is pending.
            view?.findViewById<MaterialButton>(R.id.btn_save)?.isEnabled = false
            // The predicate accepts only non-blank text, and `!= true` also stops the save when
            // the view or layout is missing and the result is null.
            if (view?.findViewById<CustomTextInputLayout>(R.id.til_preferred_name)
                    ?.validate(this) { !it.isNullOrBlank() } != true
            ) return
            val preferredName =
                view?.findViewById<CustomTextInputLayout>(R.id.til_preferred_name)?.editText?.text?.toString()
                    ?: ""
            // the field shows "d MMM yyyy", the request expects "yyyy-MM-dd"
            val dateOfBirth = CommonUtils.convertDateFormat(
                view?.findViewById<CustomTextInputLayout>(R.id.til_date_of_birth)?.editText?.text?.toString(),
                "d MMM yyyy",
                "yyyy-MM-dd"
            ) ?: ""
            // Each text value falls back to an empty string, so these are never null when handed
            // to the map, unlike the tag-based values below.
            val mobileNumber =
                view?.findViewById<CustomTextInputLayout>(R.id.til_mobile_number)?.editText?.text?.toString()
                    ?: ""
            val identityNumber =
                view?.findViewById<CustomTextInputLayout>(R.id.til_identity_number)?.editText?.text?.toString()
                    ?: ""
            val address1 =
                view?.findViewById<CustomTextInputLayout>(R.id.til_address_1)?.editText?.text?.toString()
                    ?: ""
            val address2 =
                view?.findViewById<CustomTextInputLayout>(R.id.til_address_2)?.editText?.text?.toString()
                    ?: ""
            val city =
                view?.findViewById<CustomTextInputLayout>(R.id.til_city)?.editText?.text?.toString()
                    ?: ""
            val postcode =
                view?.findViewById<CustomTextInputLayout>(R.id.til_postcode)?.editText?.text?.toString()
                    ?: ""
            // Selector fields are read from their tags, not their text. setupUser sets the tag to
            // the matched look-up entry or to null, so shown text without a tag yields null here.
            val mobileNumberCountryCode =
                (view?.findViewById<CustomTextInputLayout>(R.id.til_country_code)?.editText?.tag as? CountryDialCode)?.code
            val country =
                view?.findViewById<CustomTextInputLayout>(R.id.til_country)?.editText?.tag as? String
            val nationality =
                view?.findViewById<CustomTextInputLayout>(R.id.til_nationality)?.editText?.tag as? String
            val gender =
                view?.findViewById<CustomTextInputLayout>(R.id.til_gender)?.editText?.tag as? String
            val raceEthnicity =
                view?.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.editText?.tag as? String
            // State has no empty-string fallback, so it is null only when the field or view is
            // missing.
            val state =
                view?.findViewById<CustomTextInputLayout>(R.id.til_state)?.editText?.text?.toString()
            val mailingAddress = MailingAddress(
                country = country,
                address1 = address1,
                address2 = address2,
                city = city,
                state = state,
                postcode = postcode
            )
            // preferredName is always in the map and is non-blank, because of the validation
            // above.
            val parameter = hashMapOf(
                "preferredName" to preferredName
            ).apply {
                addIfNotNull("mobileNumber", mobileNumber)
                addIfNotNull("mobileNumberCountryCode", mobileNumberCountryCode)
                // The date goes through the empty-checking variant because a failed conversion
                // produces an empty string rather than null.
                addIfNotNullOrEmpty("dateOfBirth", dateOfBirth)
                addIfNotNull("identityNumber", identityNumber)
                // The address is sent as a JSON string produced by the model's adapter. The
                // MailingAddress object is always built, even when every part is empty.
                addIfNotNull("mailingAddress", MailingAddress.ADAPTER.toJson(mailingAddress))
                addIfNotNull("nationality", nationality)
                addIfNotNull("gender", gender)
                addIfNotNull("raceEthnicity", raceEthnicity)
            }
            // Both the success and the error path re-enable the save button that was disabled at
            // the start of this click; an error is shown.
            PatchMemberRequest(requireContext(), accountManager, account)
                .patch(parameter)
                .subscribe({
                    enableButtons()
                }, {
                    enableButtons()
                    showError(it)
                }).addTo(disposables)
        } else if (v?.id == R.id.btn_verify) {
            // Fetching again after the email is sent refreshes the verify button from the latest
            // emailVerified value.
            sendVerificationEmail { fetchProfile() }
        }
    }

    /**
     * Fills the form from the member's profile, against the look-up values loaded last.
     */
    private fun fetchProfile() {
        // The callback reads view and lookup when the response arrives, not when the call starts.
        // If the view is gone or no look-up has loaded, the response is dropped.
        PrivateProfileApi(requireContext(), accountManager, account)
            .fetchProfile()
            .subscribe({ response ->
                val view = view
                val lookup = lookup
                if (view != null && lookup != null) setupUser(view, calendar, response.item, lookup)
            }, {
                showError(it)
            }).addTo(disposables)
    }

    /**
     * A null response clears every field and tag. The calendar is moved only when the profile's
     * birth date converts to a Date, so otherwise it keeps its previous time.
     */
    private fun setupUser(view: View, calendar: Calendar, response: MemberProfile?, lookup: LookUp) {
        response?.getDateOfBirthInDate()?.let { calendar.time = it }
        // Verify is clickable only for a loaded profile whose email is unverified.
        view.findViewById<MaterialButton>(R.id.btn_verify)?.isEnabled =
            response != null && !response.emailVerified
        // The else branch covers both a verified email and a null response, so both show the
        // verified label in gray.
        if (response != null && !response.emailVerified) {
            view.findViewById<MaterialButton>(R.id.btn_verify)?.setText(R.string.verify)
            view.findViewById<MaterialButton>(R.id.btn_verify)?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.layout_brown,
                    null
                )
            )
        } else {
            view.findViewById<MaterialButton>(R.id.btn_verify)?.setText(R.string.verified)
            view.findViewById<MaterialButton>(R.id.btn_verify)?.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.talnevia_gray,
                    null
                )
            )
        }
        view.findViewById<CustomTextInputLayout>(R.id.til_email)?.editText?.setText(
            response?.email
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_preferred_name)?.editText?.setText(
            response?.preferredName
        )
        // The empty-string fallback clears the date field when the profile has no formatted date.
        view.findViewById<CustomTextInputLayout>(R.id.til_date_of_birth)?.editText?.setText(
            response?.getFormattedDateOfBirth()
                ?: ""
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_mobile_number)?.editText?.setText(
            response?.mobileNumber
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_identity_number)?.editText?.setText(
            response?.identityNumber
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_address_1)?.editText?.setText(
            response?.mailingAddress?.address1
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_address_2)?.editText?.setText(
            response?.mailingAddress?.address2
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_city)?.editText?.setText(response?.mailingAddress?.city)
        view.findViewById<CustomTextInputLayout>(R.id.til_state)?.editText?.setText(
            response?.mailingAddress?.state
        )
        view.findViewById<CustomTextInputLayout>(R.id.til_postcode)?.editText?.setText(
            response?.mailingAddress?.postcode
        )
        // `let` without `?.` runs even for a null response, with a null code. The dial code is
        // looked up by code, its toString is shown, and the object is kept in the tag for save to
        // read its code.
        response?.mobileNumberCountryCode.let { code ->
            val mobileNumberCountryCode =
                lookup.countryDialCodes?.firstOrNull { dialCode -> dialCode.code == code }
            view.findViewById<CustomTextInputLayout>(R.id.til_country_code)?.editText?.setText(
                mobileNumberCountryCode?.toString() ?: ""
            )
            view.findViewById<CustomTextInputLayout>(R.id.til_country_code)?.editText?.tag =
                mobileNumberCountryCode
        }
        // The stored country is kept only if it equals an entry in the look-up countries. A value
        // absent from that list leaves the field empty and the tag null, so save sends no country
        // inside the address.
        response?.mailingAddress?.country.let { storedCountry ->
            val country = lookup.countries?.firstOrNull { entry -> entry == storedCountry }
            view.findViewById<CustomTextInputLayout>(R.id.til_country)?.editText?.setText(
                country ?: ""
            )
            view.findViewById<CustomTextInputLayout>(R.id.til_country)?.editText?.tag = country
        }
        // Nationality is matched against the countries list, the same list its selector offers.
        response?.nationality.let { storedNationality ->
            val nationality = lookup.countries?.firstOrNull { entry -> entry == storedNationality }
            view.findViewById<CustomTextInputLayout>(R.id.til_nationality)?.editText?.setText(
                nationality ?: ""
            )
            view.findViewById<CustomTextInputLayout>(R.id.til_nationality)?.editText?.tag =
                nationality
        }
        // Race or ethnicity is matched against the look-up races, with the same empty-text and
        // null-tag result when no entry matches.
        response?.raceEthnicity.let { storedRaceEthnicity ->
            val raceEthnicity = lookup.races?.firstOrNull { entry -> entry == storedRaceEthnicity }
            view.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.editText?.setText(
                raceEthnicity ?: ""
            )
            view.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.editText?.tag =
                raceEthnicity
        }
        // Gender is matched against the look-up genders in the same way.
        response?.gender.let { storedGender ->
            val gender = lookup.genders?.firstOrNull { entry -> entry == storedGender }
            view.findViewById<CustomTextInputLayout>(R.id.til_gender)?.editText?.setText(
                gender ?: ""
            )
            view.findViewById<CustomTextInputLayout>(R.id.til_gender)?.editText?.tag = gender
        }
    }

    /**
     * For "Malaysia" the state field stops taking focus and picks from the given list through a
     * selector. Any other value, null included, makes it focusable free text again and removes the
     * click listener.
     */
    private fun toggleCountry(
        v: View,
        item: String?,
        list: ArrayList<String>
    ) {
        if (item == "Malaysia") {
            val stateEditText =
                v.findViewById<CustomTextInputLayout>(R.id.til_state)?.editText
            stateEditText?.isFocusable = false
            stateEditText?.isFocusableInTouchMode = false
            stateEditText?.setOnClickListener(
                StringSelectorClickListener(
                    childFragmentManager,
                    list,
                    disposables
                )
            )
            return
        }
        val stateEditText = v.findViewById<CustomTextInputLayout>(R.id.til_state)?.editText
        stateEditText?.isFocusable = true
        stateEditText?.isFocusableInTouchMode = true
        stateEditText?.setOnClickListener(null)
    }

    /**
     * The race field is shown only for "Malaysia".
     */
    private fun toggleNationality(v: View, item: String?) {
        if (item == "Malaysia") {
            v.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.visibility =
                View.VISIBLE
            return
        }
        // Hiding the field also clears its text and tag, so a later save reads a null
        // raceEthnicity and drops that key.
        v.findViewById<CustomTextInputLayout>(R.id.til_race_ethnicity)?.apply {
            visibility = View.GONE
            editText?.setText(null)
            editText?.tag = null
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment is not built from any bundle state.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
