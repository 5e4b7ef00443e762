/*
 * Supplies operation-test history views by giving the base factory TestOperationHistoryView's
 * content id and building a new TestOperationHistoryView for each requested window section, which
 * the base then links to the current project.
 */
package org.alrania.integration.client.ui.interchange.testhistory;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.testhistory.TestResultHistoryView;
import org.alrania.integration.client.ui.entity.testhistory.op.TestOperationHistoryView;

public final class TestOperationHistoryViewFactory extends AbstractTestHistoryViewFactory {

	public TestOperationHistoryViewFactory(CurrentProjectService currentProjectService) {
		super(TestOperationHistoryView.CONTENT_ID, currentProjectService);
	}

	@Override
	protected TestResultHistoryView createNewView(WindowSection section) {
		return new TestOperationHistoryView(section);
	}

}
