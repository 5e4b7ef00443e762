/*
 * Supplies load-source history views by giving the base factory LoadSourceHistoryView's content id
 * and building a new LoadSourceHistoryView for each requested window section, which the base then
 * links to the current project.
 */
package org.alrania.integration.client.ui.interchange.testhistory;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.testhistory.TestResultHistoryView;
import org.alrania.integration.client.ui.entity.testhistory.tf.LoadSourceHistoryView;

public final class LoadSourceHistoryViewFactory extends AbstractTestHistoryViewFactory {

	public LoadSourceHistoryViewFactory(CurrentProjectService currentProjectService) {
		super(LoadSourceHistoryView.CONTENT_ID, currentProjectService);
	}

	@Override
	protected TestResultHistoryView createNewView(WindowSection section) {
		return new LoadSourceHistoryView(section);
	}

}
