/*
 * A checked exception that always carries a non-null ErrorCode, so callbacks can tell a timeout,
 * an unknown latest version and other failures apart. The static factories supply fixed
 * user-facing messages, while the cause-only constructor reuses the cause's message.
 */
package org.alrania.application.update;

import static com.google.common.base.Preconditions.checkNotNull;

public final class UpdateServiceException extends Exception {

	static UpdateServiceException timeout() {
		return new UpdateServiceException(
				ErrorCode.TIMEOUT,
				"The update service did not respond in time. Please try again later.");
	}

	static UpdateServiceException unknownLatestVersion() {
		return new UpdateServiceException(
				ErrorCode.UNKNOWN_LATEST_VERSION,
				"Cannot find information about the latest version. Please contact support.");
	}
	
	private final ErrorCode errorCode;
	
	public UpdateServiceException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = checkNotNull(errorCode);
	}
	
	public UpdateServiceException(ErrorCode errorCode, Throwable cause) {
		// A null cause fails here with a NullPointerException, before the error code is checked.
		super(cause.getMessage(), cause);
		this.errorCode = checkNotNull(errorCode);
	}
	
	public UpdateServiceException(ErrorCode errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = checkNotNull(errorCode);
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
