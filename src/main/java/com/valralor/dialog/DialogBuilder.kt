/*
 * Collects dialog texts into a Bundle through chained setters. show hands that Bundle to a new
 * AlertDialogFragment as its arguments, and the fragment rebuilds an AlertDialog from them in
 * onCreateDialog. The texts live in fragment arguments, not builder fields, so a fragment the
 * FragmentManager recreates can rebuild its dialog without the builder. Callers react to clicks by
 * subscribing to the returned fragment's two subjects.
 */
package com.valralor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.subjects.PublishSubject

/**
 * Bundle keys shared by the builder's setters and the fragment's onCreateDialog; renaming a key on
 * one side only would drop that text.
 */
private const val TITLE = "title"
private const val MESSAGE = "message"
private const val SUB_MESSAGE = "subMessage"
private const val POSITIVE = "positive"
private const val NEGATIVE = "negative"

/**
 * Builds an alert and shows it in a [DialogFragment] under the tag; a button without text is not
 * shown. Without a FragmentManager nothing is shown.
 */
open class DialogBuilder(
    private val context: Context,
    private val fragmentManager: FragmentManager?,
    private val tag: String
) {
    /**
     * Each setter writes here and returns the builder, so calls chain; setting a key again
     * replaces its earlier text.
     */
    private val arguments = Bundle()

    fun setTitle(title: String?) = apply { arguments.putString(TITLE, title) }

    fun setMessage(message: CharSequence?) = apply { arguments.putCharSequence(MESSAGE, message) }

    fun setMessage(@StringRes message: Int) = setMessage(context.getString(message))

    /**
     * Shown below the message.
     */
    fun setSubMessage(subMessage: String?) = apply { arguments.putString(SUB_MESSAGE, subMessage) }

    fun setPositiveText(text: String) = apply { arguments.putString(POSITIVE, text) }

    fun setNegativeText(text: String) = apply { arguments.putString(NEGATIVE, text) }

    fun setPositiveButton(@StringRes text: Int) = setPositiveText(context.getString(text))

    fun setNegativeButton(@StringRes text: Int) = setNegativeText(context.getString(text))

    /**
     * The fragment is returned even when no FragmentManager was given, so the caller always gets
     * its click subjects.
     */
    fun show() = AlertDialogFragment().also {
        it.arguments = arguments
        fragmentManager?.let { manager -> it.show(manager, tag) }
    }
}

/**
 * A yes/no question.
 */
class ConfirmDialogBuilder(context: Context, fragmentManager: FragmentManager) :
    DialogBuilder(context, fragmentManager, "com.valralor.dialog.CONFIRM")

/**
 * The shown dialog; its button clicks come out of [onPositiveClick] and [onNegativeClick].
 */
class AlertDialogFragment : DialogFragment() {
    @JvmField
    val onPositiveClick: PublishSubject<Unit> = PublishSubject.create()

    @JvmField
    val onNegativeClick: PublishSubject<Unit> = PublishSubject.create()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Message and sub-message are joined by a blank line, skipping whichever is null; with
        // neither, the message is empty.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(listOfNotNull(args.getCharSequence(MESSAGE), args.getString(SUB_MESSAGE)).joinToString("\n\n"))
            .setPositiveButton(args.getString(POSITIVE)) { _, _ -> onPositiveClick.onNext(Unit) }
            .setNegativeButton(args.getString(NEGATIVE)) { _, _ -> onNegativeClick.onNext(Unit) }
            .create()
    }
}
