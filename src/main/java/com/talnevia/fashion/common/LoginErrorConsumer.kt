/*
 * Handles a failed login in two steps: show the error through the host, then re-enable the
 * fragment's buttons.
 */
package com.talnevia.fashion.common

import io.reactivex.functions.Consumer

/**
 * A failed login: the error dialog, and the login buttons back on.
 */
open class LoginErrorConsumer(private val fragment: CommonFragment) : Consumer<Throwable> {

  override fun accept(throwable: Throwable) {
    fragment.showError(throwable)
    fragment.enableButtons()
  }
}
