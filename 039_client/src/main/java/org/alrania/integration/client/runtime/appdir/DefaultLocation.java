/*
 * Fixes the default application directory as an "AlraniaStudio" folder inside the user's home
 * directory.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.apache.commons.lang.SystemUtils;

public final class DefaultLocation {

	public static final File LOCATION = new File(SystemUtils.USER_HOME, "AlraniaStudio");

	private DefaultLocation() {
		// utility class
	}

}
