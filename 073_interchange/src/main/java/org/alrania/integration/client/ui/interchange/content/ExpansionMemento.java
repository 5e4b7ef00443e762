package org.alrania.integration.client.ui.interchange.content;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Models the expansion state of a project tree.
 */
public final class ExpansionMemento {
	
	private final ProjectContentViewer viewer;
	private final List<IntegrationEntity> expanded;
	
	public ExpansionMemento(ProjectContentViewer viewer) {
		this.viewer = viewer;
		// A snapshot taken when the memento is created. restore applies this list, not the
		// viewer's state at restore time.
		expanded = viewer.getExpandedEntities();
	}
	
	/**
	 * Restores the expansion state to the saved state on the EDT.
	 */
	public void restore() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				viewer.setExpandedEntities(expanded);
			}
		});
	}
}
