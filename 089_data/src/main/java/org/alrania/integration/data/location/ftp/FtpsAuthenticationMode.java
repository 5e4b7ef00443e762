/*
 * Offers the two FTPS authentication preferences, each with a numeric id for EnumWithId and a
 * display label; PREFER_TLS, id 0, is the default.
 */
package org.alrania.integration.data.location.ftp;

import org.alrania.system.EnumWithId;

public enum FtpsAuthenticationMode implements EnumWithId<Integer> {

	PREFER_TLS(0, "Prefer TLS Authentication"), PREFER_SSL(1, "Prefer SSL Authentication");

	private final int id;
	private final String display;

	private FtpsAuthenticationMode(int id, String display) {
		this.id = id;
		this.display = display;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String toString() {
		return display;
	}

	public static FtpsAuthenticationMode defaultValue() {
		return PREFER_TLS;
	}
}
