/*
 * Three kinds of update-service failure, with OTHER as the catch-all for anything not a timeout or
 * unknown latest version.
 */
package org.alrania.application.update;

public enum ErrorCode {

	TIMEOUT,

	UNKNOWN_LATEST_VERSION,

	OTHER
}
