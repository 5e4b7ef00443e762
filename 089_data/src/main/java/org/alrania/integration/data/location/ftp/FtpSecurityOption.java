/*
 * Enumerates FTP security choices, each carrying a numeric id exposed through EnumWithId and a
 * display label returned by toString.
 */
package org.alrania.integration.data.location.ftp;

import java.util.EnumSet;

import org.alrania.system.EnumWithId;

public enum FtpSecurityOption implements EnumWithId<Integer> {

	NONE(0, "None"),
	TRY_SSL(1, "Try SSL"),
	REQUIRE_SSL_FOR_CONTROL(2, "Require TLS/SSL for control connection"),
	REQUIRE_SSL_FOR_ALL(3, "Require TLS/SSL for all data transfer"),
	SFTP(4, "SFTP");

	private final int id;
	private final String displayString;

	private FtpSecurityOption(int id, String displayString) {
		this.id = id;
		this.displayString = displayString;
	}

	public Integer getId() {
		return id;
	}

	@Override
	public String toString() {
		return displayString;
	}

	/**
	 * NONE, with id 0, is the default.
	 */
	public static FtpSecurityOption defaultOption() {
		return NONE;
	}

	/**
	 * Builds a new set on each call, so callers may change it; it holds the three TLS/SSL options
	 * and leaves out NONE and SFTP.
	 */
	public static EnumSet<FtpSecurityOption> getSslOptions() {
		return EnumSet.of(TRY_SSL, REQUIRE_SSL_FOR_CONTROL, REQUIRE_SSL_FOR_ALL);
	}

}
