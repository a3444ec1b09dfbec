/*
 * Marker interface that adds nothing to Parcelable; implementers still supply all of Parcelable's
 * members.
 */
package com.valralor.library.util

import android.os.Parcelable

interface KParcelable : Parcelable
