/*
 * A Swing action that is given the console view it works with through a setter.
 */
package org.alrania.integration.client.ui.project.info;

import javax.swing.Action;

public interface ProjectConsoleViewAction extends Action {

    void setView(ProjectConsoleView projectConsoleView);
}
