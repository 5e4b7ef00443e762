/*
 * Starts new-project creation from a given application window.
 */
package org.alrania.integration.client.ui.interchange.entity.project.loader;

import org.alrania.application.ui.window.ApplicationWindow;

public interface NewProjectLoader {
    void loadNewProject(ApplicationWindow parentWin);
}
