/*
 * Lets line-based locations get and set how many leading and trailing lines to skip; both default
 * to zero.
 */
package org.alrania.integration.data.location;

import org.alrania.integration.data.location.file.IgnoredLines;

public interface LineBasedSourceData {

	public static final int DEFAULT_IGNORE_FIRST_LINES = 0;
	public static final int DEFAULT_IGNORE_LAST_LINES = 0;

	IgnoredLines getLinesToIgnore();

	void setLinesToIgnore(IgnoredLines linesToIgnore);

}
