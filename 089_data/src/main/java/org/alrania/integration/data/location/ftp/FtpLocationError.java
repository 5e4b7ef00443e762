/*
 * Holds the shared validation issue reported when an FTP location has no host; the class cannot be
 * instantiated.
 */
package org.alrania.integration.data.location.ftp;

import org.alrania.integration.data.location.DataLocationError;
import org.alrania.integration.data.validation.ValidationIssue;

public final class FtpLocationError {
	public static final ValidationIssue MISSING_HOST = new DataLocationError("Validation.HostMissing");

	private FtpLocationError() {}
}
