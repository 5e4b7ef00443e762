/*
 * Background UI job that auto-maps a source subtree onto a target subtree. The constructor picks
 * the nodes, falling back to each tree's visible root, and counts the source nodes for progress.
 * runImpl runs MappingTreeAutoMapper, then on the event thread restores the default cursor on both
 * trees and marks the mapper dirty if any mapping was added. checkStatus turns a node's order into
 * a progress percentage.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.Cursor;
import java.awt.EventQueue;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

public final class StraightMappingJob extends UiJob {

    private final Node source, target;
    private final TreeMapper treeMapper;
    /**
     * Progress is reported only after it grows by at least this fraction, two percent.
     */
    private final double dpercent = 0.02;
    private double percent = dpercent, nNode = 1, order0 = 0;

    public StraightMappingJob(TreeMapper treeMapper, Node source, Node target) {
        super(TreeStrings.get("StraightMappingJob.Name"));

        this.treeMapper = treeMapper;

        this.source = getNodeToUse(source, treeMapper.m_sourceTreeComponent);
        this.target = getNodeToUse(target, treeMapper.m_targetTreeComponent);

        init();
    }

    private Node getNodeToUse(Node node, TreeComponent tree) {
        // A null node, or one that is an ancestor of the visible root, is replaced by that root.
        if (node == null || tree.isAncestorOfVisibleRoot(node)) {
            return tree.getVisibleRoot();
        }
        return node;
    }

    private void init() {
        if (!source.hasChildren()) {
            source.expandNode();
        }

        nNode = source.countNodes();
        // Keeps the division in checkStatus from dividing by zero.
        if (nNode == 0) {
            nNode = 1;
        }

        order0 = source.m_order;
    }

    protected void runImpl() {
        if (source == null || target == null) {
            return;
        }

        final MappingTreeAutoMapper autoMapper =
                new MappingTreeAutoMapper(treeMapper, source, target);
        autoMapper.run();
        final boolean changed = autoMapper.wasAtLeastOneMappingAdded();

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                source.getTreeComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                target.getTreeComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (changed) {
                    treeMapper.setDirty(true);
                }
            }
        });
    }

    public void checkStatus(int pos) {
        // Example: order0 10, nNode 50 and pos 12 give 0.04, which is above 0.02, so 4 is reported
        // and the next threshold becomes 0.06.
        double ppercent = ((double)pos - order0) / nNode;

        if (ppercent > percent) {
            setCompletionValue((int) (ppercent * 100));
            percent = ppercent + dpercent;
        }
    }
}
