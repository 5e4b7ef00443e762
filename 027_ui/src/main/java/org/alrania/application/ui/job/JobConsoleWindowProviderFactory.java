/*
 * Supplies a window-section content provider with id "ui_job_console". For any section it returns
 * the console of the application's job manager as that section's content.
 */
package org.alrania.application.ui.job;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;

public final class JobConsoleWindowProviderFactory {

    private JobConsoleWindowProviderFactory() {
        super();
    }

    public static WindowSectionContentProvider newContentProvider() {
        return new ContentProviderImpl();
    }

    private static class ContentProviderImpl implements WindowSectionContentProvider {

        @Override
        public WindowSectionContent getContent(final WindowSection section) {
            // The console is looked up on every call rather than stored in the provider.
            return UiJobConsole.getConsole(ApplicationUi.getJobManager()).getAsWindowSectionContent(section);
        }

        @Override
        public String getContentId() {
            return "ui_job_console";
        }
    }
}
