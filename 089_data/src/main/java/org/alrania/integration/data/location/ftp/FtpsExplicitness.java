/*
 * Distinguishes explicit from implicit FTPS by numeric id, defaulting to EXPLICIT.
 */
package org.alrania.integration.data.location.ftp;

import org.alrania.system.EnumWithId;

public enum FtpsExplicitness implements EnumWithId<Integer> {

	/**
	 * Ids do not follow declaration order: EXPLICIT, declared first, has id 1.
	 */
	EXPLICIT(1), IMPLICIT(0);

	private final int id;

	private FtpsExplicitness(int id) {
		this.id = id;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public static FtpsExplicitness defaultValue() {
		return EXPLICIT;
	}
}
