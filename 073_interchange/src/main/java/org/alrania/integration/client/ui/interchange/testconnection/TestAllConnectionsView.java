/*
 * Declares window content that starts connection tests and can be pointed at another project,
 * registered under its class-name ID.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.data.project.IntegrationProject;

public interface TestAllConnectionsView extends WindowSectionContent {

    String ID = TestAllConnectionsView.class.getName();

    void startTest();

    void setProject(IntegrationProject project);
}
