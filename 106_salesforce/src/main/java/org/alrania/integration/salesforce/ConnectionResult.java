/*
 * Holds the outcome of a connection test as a success flag plus an optional error code and
 * message, built only through the static factories because the constructor is private. Success
 * results carry neither code nor message, and the accessors hide any stored error data when the
 * flag is set.
 */
package org.alrania.integration.salesforce;

import org.alrania.system.ArgCheck;

/**
 * Outcome of a connection testing call.
 */
public final class ConnectionResult {
    private final boolean success;
    private final ErrorCode errorCode;
    private final String errorMessage;


    public static ConnectionResult success() {
        return new ConnectionResult(true, null, null);
    }

    public static ConnectionResult error(SalesforceException cause) {
        return new ConnectionResult(false, cause.getErrorCode(), cause.getMessage());
    }

    public static ConnectionResult error(ErrorCode errorCode, String errorMessage) {
        // An error result must explain itself, so an empty message is rejected here, while the
        // error code itself is not checked and may be null.
        ArgCheck.checkNotEmpty(errorMessage);

        return new ConnectionResult(false, errorCode, errorMessage);
    }

    private ConnectionResult(boolean success, ErrorCode errorCode, String errorMessage) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return !success;
    }

    public String getMessage() {
        if (isSuccess()) {
            return "Connected succesfully.";
        }
        return errorMessage;
    }

    public ErrorCode getErrorCode() {
        return isSuccess() ? null : errorCode;
    }

    public boolean wasCanceled() {
        return (getErrorCode() == ErrorCode.REQUEST_CANCELED);
    }
}
