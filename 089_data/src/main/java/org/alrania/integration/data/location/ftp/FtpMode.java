/*
 * Lists the four FTP connection modes; each prints as its readable label through toString rather
 * than as the constant name.
 */
package org.alrania.integration.data.location.ftp;

public enum FtpMode {
	UNSECURE("Unsecure FTP"),
	EXPLICIT_FTPS("Explicit FTPS"),
	IMPLICIT_FTPS("Implicit FTPS"),
	SFTP("SFTP");

	private final String display;

	private FtpMode(String display) {
		this.display = display;
	}

	@Override
	public String toString() {
		return display;
	}
}
