/*
 * An error-code enum whose only value is NOT_IMPLEMENTED.
 */
package com.valralor.library.validation;

public enum ErrorCode {
    NOT_IMPLEMENTED
}
