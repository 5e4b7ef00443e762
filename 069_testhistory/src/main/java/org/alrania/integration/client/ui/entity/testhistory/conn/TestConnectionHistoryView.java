/*
 * History view for connection test results, built on the shared abstract view with a connection
 * history table. The base class asks getHistory for the project's connection history. The title
 * comes from the resource bundle and the icon from the client icons.
 */
package org.alrania.integration.client.ui.entity.testhistory.conn;

import javax.swing.Icon;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.ProjectTestHistory;
import org.alrania.integration.client.ui.entity.testhistory.AbstractTestResultHistoryView;
import org.alrania.integration.client.ui.entity.testhistory.resources.TestHistoryResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResultHistory;

public final class TestConnectionHistoryView
        extends AbstractTestResultHistoryView<TestConnectionResult> {

    /**
     * Uses the fully qualified class name, so this ID differs from the other views'
     * class-name-based IDs.
     */
    public static final String CONTENT_ID = TestConnectionHistoryView.class.getName();

    public TestConnectionHistoryView(WindowSection section) {
        // Passes null as the table's initial filter.
        super(CONTENT_ID, TestConnectionResult.class, new TestConnectionHistoryTable(null),
                section);
    }

    @Override
    protected TestResultHistory<TestConnectionResult> getHistory(ProjectTestHistory history) {
        // A raw cast adapts the project's connection history to the typed return.
        return (TestResultHistory) history.getTestConnectionHistory();
    }

    public void setLocatable(Locatable locatable) {
    }

    @Override
    public String getTitle() {
        return TestHistoryResources.getString("Connection.Result.View.Title");
    }

    @Override
    public Icon getIcon() {
        return ClientIcons.TEST_CONNECTION_16;
    }
}
