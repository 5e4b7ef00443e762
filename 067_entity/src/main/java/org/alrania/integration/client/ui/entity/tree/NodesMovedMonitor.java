/*
 * A callback pair that is notified before nodes are moved and afterwards, with whether the move
 * succeeded.
 */
package org.alrania.integration.client.ui.entity.tree;

public interface NodesMovedMonitor {
    void preMove();

    void postMove(boolean success);
}
