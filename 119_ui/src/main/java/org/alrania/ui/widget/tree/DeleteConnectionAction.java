/*
 * Action driven by the ConnectedTrees selection: the trees act as selection source, the inherited
 * selection is cast to ConnectedTreesSelection, and enabled state follows whether that selection
 * has connections.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSelectionAction;

/**
 * An AbstractSelectionAction that, when enabled, will break all connections
 * of the current selection.
 */
@SuppressWarnings("serial")
public final class DeleteConnectionAction extends AbstractSelectionAction {

    public DeleteConnectionAction(ConnectedTrees trees) {
        this("Delete Connection", trees);
    }

    public DeleteConnectionAction(String name, ConnectedTrees trees) {
        super(name);
        // A null trees is rejected with a NullPointerException before it is registered as
        // selection source.
        Preconditions.checkNotNull(trees, "trees");
        setSelectionSource(trees);
    }

    @Override
    protected void handleSelectionChange() {
        setEnabled(getSelection().hasConnections());
    }

    @Override
    public ConnectedTreesSelection getSelection() {
        // The cast requires the selection source to supply a ConnectedTreesSelection.
        return (ConnectedTreesSelection)super.getSelection();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getSelection().breakAllConnections();
    }
}
