package org.alrania.application.ui.window;

/**
 * Provides access to an {@link ApplicationWindow}.
 * 
 */
public interface ApplicationWindowProvider
{
    /**
     * @return the application window
     */
    ApplicationWindow getWindow();
}
