/*
 * History view for transformation test results, with the same structure as the load source view in
 * this package. It gives the base view a class-name content ID, the result class and a
 * transformation table with a null filter. getHistory picks the transformation history from the
 * project's test history, and the title is read from the package bundle.
 */
package org.alrania.integration.client.ui.entity.testhistory.tf;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.ProjectTestHistory;
import org.alrania.integration.client.ui.entity.testhistory.AbstractTestResultHistoryView;
import org.alrania.integration.client.ui.entity.testhistory.resources.TestHistoryResources;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.TestResultHistory;
import org.alrania.integration.data.test.TestTransformationResult;

public final class TestTransformationHistoryView
        extends AbstractTestResultHistoryView<TestTransformationResult> {

    public static final String CONTENT_ID = TestTransformationHistoryView.class.getName();

    public TestTransformationHistoryView(WindowSection section) {
        super(CONTENT_ID, TestTransformationResult.class,
                new TestTransformationHistoryTable(null), section);
    }

    @Override
    protected TestResultHistory<TestTransformationResult> getHistory(ProjectTestHistory history) {
        // Raw cast to fit the typed return.
        return (TestResultHistory) history.getTestTransformationHistory();
    }

    public void setTransformation(Transformation transformation) {
    }

    @Override
    public String getTitle() {
        return TestHistoryResources.getString("TestTransformation.History.Title");
    }
}
