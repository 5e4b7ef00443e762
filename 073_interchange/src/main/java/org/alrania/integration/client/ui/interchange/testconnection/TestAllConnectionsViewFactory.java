/*
 * Supplies test-all-connections content to window sections: each getContent call builds a new
 * TestAllConnectionsViewImpl bound to that section and to the project and tester fixed here, and
 * getContentId reports the view's ID.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.data.project.IntegrationProject;

public final class TestAllConnectionsViewFactory implements WindowSectionContentProvider {

    private final IntegrationProject project;
    private final AllEndpointsTester tester;

    public TestAllConnectionsViewFactory(IntegrationProject project, AllEndpointsTester tester) {
        // Nulls are rejected here, so every view built later gets a non-null project and tester.
        this.project = Preconditions.checkNotNull(project, "project");
        this.tester = Preconditions.checkNotNull(tester, "tester");
    }

    @Override
    public final TestAllConnectionsView getContent(WindowSection section) {
        return new TestAllConnectionsViewImpl(section, project, tester);
    }

    public final String getContentId() {
        return TestAllConnectionsView.ID;
    }
}
