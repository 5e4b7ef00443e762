/*
 * Error log window content, identified by CONTENT_ID.
 */
package org.alrania.application.ui.viewer.error.log;

import org.alrania.application.ui.window.WindowSectionContent;

public interface ErrorLogView extends WindowSectionContent {

	public static final String CONTENT_ID = "error_log";

}
