/*
 * Supplies the window framework with the log file repository view. The provider returned by
 * newContentProvider reports LogFileRepositoryView.CONTENT_ID as its id, and each getContent call
 * builds a new view for the requested section over the same repository.
 */
package org.alrania.application.ui.viewer.log;

import org.alrania.application.log.LogFileRepository;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;

public final class LogFileWindowProviderFactory
{
    public static WindowSectionContentProvider newContentProvider(LogFileRepository logs)
    {
        return new ContentProviderImpl(logs);
    }
    
    private LogFileWindowProviderFactory()
    {
        // prevent instantiation
    }

    private static class ContentProviderImpl implements WindowSectionContentProvider
    {
        private final LogFileRepository logs;
        private LogFileRepositoryViewFactory viewFactory;

        public ContentProviderImpl(LogFileRepository logs)
        {
            this.logs = logs;
        }

        @Override
        public WindowSectionContent getContent(WindowSection section)
        {
            return getFactory().create(logs, section);
        }

        @Override
        public String getContentId()
        {
            // Matches the id the view passes to its superclass, so the provider and the content it
            // builds agree.
            return LogFileRepositoryView.CONTENT_ID;
        }

        /**
         * Synchronized so that concurrent first calls still create only one factory; later calls
         * reuse it.
         */
        private synchronized LogFileRepositoryViewFactory getFactory()
        {
            if (viewFactory == null)
            {
                viewFactory = LogFileRepositoryViewFactory.newInstance();
            }
            return viewFactory;
        }
    }
}
