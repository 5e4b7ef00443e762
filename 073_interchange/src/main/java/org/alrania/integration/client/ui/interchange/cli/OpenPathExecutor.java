/*
 * Opens an entity page for each entity that matches a project path, and shows an error alert when
 * nothing matches.
 */
package org.alrania.integration.client.ui.interchange.cli;

import java.util.Set;

import org.alrania.application.ui.Alert;
import org.alrania.cli.CommandException;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A command executor that can open the objects that match a project path.
 */
final class OpenPathExecutor extends AbstractProjectPathCommandExecutor {
	private final EntityPageDisplayer pageDisplayer;

	public OpenPathExecutor(CurrentProjectService currentProject,
			EntityPageDisplayer pageDisplayer) {
		super(currentProject);

		this.pageDisplayer = pageDisplayer;
	}

	@Override
	protected void processMatchingItems(Set<IntegrationEntity> items) {
		for (IntegrationEntity item : items) {
			pageDisplayer.openPage(item);
		}
	}

	/**
	 * Unlike the deploy executor, a blank path gets no fallback here, and the missing match is
	 * reported by alert instead of a thrown CommandException.
	 */
	@Override
	protected void noMatchingItems(String path) throws CommandException {
		Alert.error("No items matching the path \"" + path + "\"",
				"Nothing to Open");
	}
}
