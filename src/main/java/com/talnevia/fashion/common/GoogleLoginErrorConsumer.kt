/*
 * Google sign-in failures are handled as email ones, through LoginErrorConsumer.
 */
package com.talnevia.fashion.common

class GoogleLoginErrorConsumer(fragment: CommonFragment) : LoginErrorConsumer(fragment)
