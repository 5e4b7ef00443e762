/*
 * Swing action that removes every connection held by a ConnectedTrees and is enabled only while
 * the connection count is above zero. A change listener on the trees recomputes the enabled state,
 * and the removal runs on a later event-queue turn.
 */
package org.alrania.ui.widget.tree;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public final class DeleteAllConnectionsAction extends AbstractAction {

    private final ConnectedTrees trees;

    public DeleteAllConnectionsAction(ConnectedTrees trees) {
        this("Delete All Connections", trees);
    }

    public DeleteAllConnectionsAction(String name, ConnectedTrees trees) {
        super(name);

        this.trees = trees;
        trees.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateEnabledState();
            }
        });

        // Set once here because the listener only reacts to later changes.
        updateEnabledState();
    }

    private void updateEnabledState() {
        setEnabled(trees.getConnectionCount() > 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // schedule delayed processing
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs after the triggering event has finished dispatching.
                remove();
            }
        });
    }

    private void remove() {
        trees.removeAllConnections();
    }
}
