package org.alrania.application.ui.window;

/**
 * Installs full screen capabilities on an application window, where supported.
 */
public interface FullScreenSupport {
    
    /**
     * Implementations may do nothing, as NoFullScreenSupport does.
     */
    void installFullScreenCapabilities(ApplicationWindow appWin);
}
