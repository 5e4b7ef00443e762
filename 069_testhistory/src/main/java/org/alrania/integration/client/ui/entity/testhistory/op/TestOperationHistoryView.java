/*
 * History view for operation test results. The constructor supplies the content ID, the result
 * class and a table with a null filter. getHistory picks the operation history out of the
 * project's test history for the base view, and the title comes from the shared resource bundle.
 */
package org.alrania.integration.client.ui.entity.testhistory.op;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.ProjectTestHistory;
import org.alrania.integration.client.ui.entity.testhistory.AbstractTestResultHistoryView;
import org.alrania.integration.client.ui.entity.testhistory.resources.TestHistoryResources;
import org.alrania.integration.data.test.TestOperationResult;
import org.alrania.integration.data.test.TestResultHistory;

public final class TestOperationHistoryView
        extends AbstractTestResultHistoryView<TestOperationResult> {

    public static final String CONTENT_ID = TestOperationHistoryView.class.getName();

    public TestOperationHistoryView(WindowSection section) {
        super(CONTENT_ID, TestOperationResult.class, new TestOperationHistoryTable(null), section);
    }

    @Override
    protected TestResultHistory<TestOperationResult> getHistory(ProjectTestHistory history) {
        // Raw cast to fit the typed return.
        return (TestResultHistory) history.getTestOperationHistory();
    }

    @Override
    public String getTitle() {
        return TestHistoryResources.getString("TestOp.History.Title");
    }
}
