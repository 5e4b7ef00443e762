/*
 * Swing action labelled "Collapse All", with the CollapseTree.16 icon, that collapses the project
 * content viewer it was given.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;

public final class CollapseProjectContentAction extends AbstractAction {

	private final ProjectContentViewer viewer;

	public CollapseProjectContentAction(ProjectContentViewer viewer) {
		super("Collapse All", ApplicationResources.ICONS.getIcon("CollapseTree.16"));
		this.viewer = viewer;
	}
	
	public void actionPerformed(ActionEvent e) {
		// The event is not used, so every trigger makes the same call.
		viewer.collapseAll(null);
	}
}
