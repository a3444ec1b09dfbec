package com.talnevia.backend;

/** A refused request: HTTP status plus the app's error code, sent as the error JSON. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final int code;

    ApiError(int status, int code, String description) {
        super(description);
        this.status = status;
        this.code = code;
    }
}
