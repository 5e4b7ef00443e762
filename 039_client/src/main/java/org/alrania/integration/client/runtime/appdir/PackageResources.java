/*
 * Supplies this package's texts from the AppDirResources bundle, either as plain strings or as
 * MessageFormat patterns filled with arguments. The nested classes hold constants that are
 * resolved when each class is first used.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

final class PackageResources {

	/**
	 * Loaded once at class initialization; if the bundle cannot be found, ResourceBundle throws
	 * MissingResourceException and the class fails to initialize.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(PackageResources.class.getPackage().getName()
			+ ".resources.AppDirResources");

	private PackageResources() {
		// utility class
	}

	static String getCreateSubDirFailed(File dir, String reason) {
		return getFormattedMessage("Error.CreateSubFolder", new Object[] { dir.getAbsolutePath(), reason });
	}

	static class Reasons {

		static final String PATH_IS_FILE = getString("Reason.PathIsFile");
		static final String CREATE_DIR_FAILED = getString("Reason.CreateDirectoryFailed");

	}

	static class ProjectDir {

		static final String NEW_PROJECT_NAME_BASE = getString("ProjectDir.NewProjectNameBase");

		/**
		 * Index 0 returns the plain base name and any other index fills the pattern, so 2 gives
		 * "New Project (2)". MessageFormat groups large numbers, so 1000 gives "New Project
		 * (1,000)" in an English locale.
		 */
		static String getNewProjectName(int index) {
			if (index == 0) {
				return NEW_PROJECT_NAME_BASE;
			}
			return getFormattedMessage("ProjectDir.NewProjectName", new Object[] { index });
		}

	}

	static class ServerDir {

		static class Errors {

			static final String SERVER_REGISTRATION_FAILED = getString("ServerDir.Error.Registration");

		}

	}

	static String getString(String key) {
		return BUNDLE.getString(key);
	}

	/**
	 * A missing key makes getString throw MissingResourceException before any formatting happens.
	 */
	static String getFormattedMessage(String key, Object[] args) {
		String format = PackageResources.getString(key);
		return MessageFormat.format(format, args);
	}

}
