/*
 * Abstract factory for log repository views: newInstance returns an anonymous implementation whose
 * create builds a new LogFileRepositoryViewImpl for the given repository and window section on
 * every call.
 */
package org.alrania.application.ui.viewer.log;

import org.alrania.application.log.LogFileRepository;
import org.alrania.application.ui.window.WindowSection;

public abstract class LogFileRepositoryViewFactory
{
    public abstract LogFileRepositoryView create(LogFileRepository model, WindowSection section);

    public static LogFileRepositoryViewFactory newInstance()
    {
        return new LogFileRepositoryViewFactory()
        {
            @Override
            public LogFileRepositoryView create(LogFileRepository model, WindowSection section)
            {
                return new LogFileRepositoryViewImpl(model, section);
            }
        };
    }
}
