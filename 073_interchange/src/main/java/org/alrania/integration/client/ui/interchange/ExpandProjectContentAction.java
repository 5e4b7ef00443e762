/*
 * Swing action labelled "Expand All", with the tree-expand icon, that asks the given project
 * content viewer to expand by calling expandAll with a null argument.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;

public final class ExpandProjectContentAction extends AbstractAction {

    private final ProjectContentViewer viewer;

    public ExpandProjectContentAction(ProjectContentViewer viewer) {
    	super("Expand All", ApplicationResources.ICONS.getIcon("ExpandTree.16"));
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        viewer.expandAll(null);
    }
}
