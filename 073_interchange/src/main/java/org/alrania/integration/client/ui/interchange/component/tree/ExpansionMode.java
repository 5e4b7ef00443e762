/*
 * Maps each of the two modes to a viewer call, expandAll or collapseAll with a null argument, and
 * to an icon key in the application icon resources.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Modality for tree expansion/collapsing.
 */
enum ExpansionMode {

    EXPAND, COLLAPSE;

    public void apply(MultiTreeContentViewer viewer) {
        switch (this) {
        case EXPAND:
            viewer.expandAll(null);
            break;
        case COLLAPSE:
            viewer.collapseAll(null);
            break;
        // Unreachable with the two current constants; it guards against a constant added without a
        // case here.
        default:
            throw new RuntimeException("Unexpected mode: " + this);
        }
    }

    public Icon getIcon() {
        switch (this) {
        case EXPAND:
            return ApplicationResources.ICONS.getIcon("ExpandTree.16");
        case COLLAPSE:
            return ApplicationResources.ICONS.getIcon("CollapseTree.16");
        default:
            throw new RuntimeException("Unexpected mode: " + this);
        }
    }
}
