/*
 * History view for load source results. The constructor hands the base view the class-name content
 * ID, the result class and a table with a null filter. getHistory selects the load source history
 * from the project's test history, and the title comes from the package bundle.
 */
package org.alrania.integration.client.ui.entity.testhistory.tf;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.ProjectTestHistory;
import org.alrania.integration.client.ui.entity.testhistory.AbstractTestResultHistoryView;
import org.alrania.integration.client.ui.entity.testhistory.resources.TestHistoryResources;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.LoadSourceResult;
import org.alrania.integration.data.test.TestResultHistory;

public final class LoadSourceHistoryView extends AbstractTestResultHistoryView<LoadSourceResult> {

    public static final String CONTENT_ID = LoadSourceHistoryView.class.getName();

    public LoadSourceHistoryView(WindowSection section) {
        super(CONTENT_ID, LoadSourceResult.class, new LoadSourceHistoryTable(null), section);
    }

    @Override
    protected TestResultHistory<LoadSourceResult> getHistory(ProjectTestHistory history) {
        // The raw cast fits the project's load source history to the typed return.
        return (TestResultHistory) history.getLoadSourceHistory();
    }

    public void setTransformation(Transformation transformation) {
    }

    @Override
    public String getTitle() {
        return TestHistoryResources.getString("LoadSource.History.Title");
    }
}
