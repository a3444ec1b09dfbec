package com.talnevia.fashion.model

/** The title and message of an error dialog. */
data class ErrorDisplay(val titleDisplay: String, val messageDisplay: String)
