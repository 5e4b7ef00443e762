package org.alrania.integration.client.ui.interchange.content;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Models the selection state of a project tree.
 */
public final class SelectionMemento {
	
	private final ProjectContentViewer viewer;
	private final List<IntegrationEntity> selection;
	
	public SelectionMemento(ProjectContentViewer viewer) {
		this.viewer = viewer;
		selection = viewer.getSelectedEntities();
	}
	
	/**
	 * Restores the selection to the saved state on the EDT.
	 */
	public void restore() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Only the first saved entity is reselected. An empty snapshot leaves the viewer's
				// current selection unchanged.
				if (!selection.isEmpty()) {
					viewer.selectEntity(selection.get(0));
				}
			}
		});
	}
}
