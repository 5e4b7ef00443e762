/*
 * Holds the localized strings for the directory-location frame, read from the core and common
 * resource bundles when LocationFrame is first initialized. The two message methods insert the
 * path's absolute form into their text.
 */
package org.alrania.integration.client.ui.core.appdir;

import java.io.File;

import javax.swing.Icon;

import org.alrania.integration.client.ui.Resources;
import org.alrania.integration.client.ui.core.resources.CoreResources;

final class PackageResources {

	private PackageResources() {
		// Throwing here means that even a reflective attempt to create an instance fails.
		throw new UnsupportedOperationException();
	}
	
	static class LocationFrame {
		
		static final String ERROR_TITLE = Resources.getCommonString("Error");
		
		static final String TITLE = CoreResources.getString("AppDir.LocationFrame.Title");
		static final String CAPTION = CoreResources.getString("AppDir.LocationFrame.Caption");
		static final String EMPTY_PATH = CoreResources.getString("AppDir.LocationFrame.EmptyPath");
		
		static String getFileIsPathMessage(File path) {
			return CoreResources.getFormattedMessage("AppDir.LocationFrame.PathIsFile", new Object[] { path.getAbsolutePath() });
		}
		
		static String getFailedToCreatePathMessage(File path) {
			return CoreResources.getFormattedMessage("AppDir.LocationFrame.PathCouldNotBeCreated", new Object[] { path.getAbsolutePath() });
		} 
		
		static class Browse {
		
			static final String LABEL = CoreResources.getString("AppDir.LocationFrame.Browse.Label");
			/**
			 * Null, so the Browse action carries only its label and no icon.
			 */
			static final Icon ICON = null;
		}
	}	
}
