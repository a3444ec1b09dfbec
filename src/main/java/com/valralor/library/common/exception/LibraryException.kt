package com.valralor.library.common.exception

/**
 * An error the library raises itself.
 */
class LibraryException : Exception()
