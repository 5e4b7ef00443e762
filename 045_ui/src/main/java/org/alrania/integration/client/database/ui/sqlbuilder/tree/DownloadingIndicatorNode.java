/*
 * Single-column leaf tree-table node that shows a progress message: update() is forwarded to the
 * wrapped ProgressMessage, and both column 0 and toString() read from it.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.alrania.ui.util.progress.ProgressMessage;

/**
 * Represents the tree node shown while a child node is being loaded 
 */
class DownloadingIndicatorNode extends AbstractMutableTreeTableNode {

    private final ProgressMessage text;

    public DownloadingIndicatorNode(final String message) {
        text = new ProgressMessage(message);

        // The plain message string, not the ProgressMessage, is stored as the user object.
        setUserObject(message);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(final int column) {
        // Only column 0 exists, matching getColumnCount(); any other index throws.
        if (column == 0) {
            return text;
        }
        else {
            throw new IndexOutOfBoundsException("Index: " + column);
        }
    }

    public void update() {
        text.update();
    }

    @Override
    public String toString() {
        return text.getText();
    }
}
