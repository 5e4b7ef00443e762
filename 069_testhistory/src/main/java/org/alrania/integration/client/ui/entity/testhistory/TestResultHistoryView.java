/*
 * Window section content for a test result history that can be given a result filter and a project
 * to show.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.test.TestResultFilter;

public interface TestResultHistoryView extends WindowSectionContent {

    void setFilter(TestResultFilter filter);

    void setProject(ManagedProject project);
}
