/*
 * A Swing action that receives the console model and the project info cache through setters, not
 * through its constructor.
 */
package org.alrania.integration.client.ui.project.info;

import javax.swing.Action;

import org.alrania.integration.client.project.info.ProjectInfoCache;

public interface ProjectConsoleModelAction extends Action {

    void setModel(ProjectConsoleModel model);

    void setProjectCache(ProjectInfoCache projectCache);
}
