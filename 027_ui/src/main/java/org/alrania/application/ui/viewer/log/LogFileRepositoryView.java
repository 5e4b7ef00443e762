/*
 * Marks window section content that shows a log file repository; CONTENT_ID is the interface's
 * fully qualified name.
 */
package org.alrania.application.ui.viewer.log;

import org.alrania.application.ui.window.WindowSectionContent;

public interface LogFileRepositoryView extends WindowSectionContent
{
    public static final String CONTENT_ID = LogFileRepositoryView.class.getName();
}
