package org.alrania.integration.activity.ui.log.tree;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.alrania.integration.activity.client.log.LogEntryComparator;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;

/**
 * Single use: nodes and root are fields, so a second build would re-add the nodes of the first.
 */
final class LogTreeModelBuilder {

    /**
     * Keyed by operation instance ID; a duplicate ID replaces the map entry, though the earlier
     * node may already hang under its parent.
     */
    private final Map<Long, OperationNode> nodes = Maps.newTreeMap();
    private final RootNode root = new RootNode();
    private final OperationLogTableColumn[] columns;

    public LogTreeModelBuilder(OperationLogTableColumn[] columns) {
        this.columns = columns;
    }

    /**
     * Sorts the caller's list in place.
     */
    public OperationLogTreeModel build(List<OperationLogEntry> entries) {
        // sorted by instance ID so that parents are created before their children
        Collections.sort(entries, LogEntryComparator.INSTANCE_ID);
        createNodes(entries);
        addTopLevelNodesToRoot();
        return new OperationLogTreeModel(root, columns);
    }

    private void createNodes(List<OperationLogEntry> entries) {
        for (OperationLogEntry entry : entries) {
            OperationNode node = new OperationNode(entry, columns);
            addNodeToParent(entry, node);
            nodes.put(Long.valueOf(entry.getOpInstanceId()), node);
        }
    }

    private void addNodeToParent(OperationLogEntry entry, OperationNode node) {
        Long parentId = entry.getParentOpInstanceId();
        // An entry with no parent ID, or whose parent is not in the list, stays parentless and
        // becomes top level.
        if (parentId != null) {
            OperationNode parent = nodes.get(parentId);
            if (parent != null) {
                parent.add(node);
            }
        }
    }

    private void addTopLevelNodesToRoot() {
        for (OperationNode tln : getTopLevelNodes()) {
            root.add(tln);
        }
    }

    /**
     * Returns the top level nodes in reverse order. This default ordering can
     * be changed by specifying a different top-level order for the model.
     * 
     * @return The top-level nodes in reverse order
     */
    private List<OperationNode> getTopLevelNodes() {
        Predicate<OperationNode> isTopLevel = new Predicate<OperationNode>() {
            @Override
            public boolean apply(OperationNode input) {
                // A node is top level exactly when it was never added to a parent.
                return input.getParent() == null;
            }
        };
        FluentIterable<OperationNode> nodeValues = FluentIterable.from(nodes.values());
        FluentIterable<OperationNode> topLevelNodes = nodeValues.filter(isTopLevel);
        // The map is sorted by instance ID, so this yields the nodes in descending ID order.
        List<OperationNode> reverseTopLevelNodes = topLevelNodes.toImmutableList().reverse();
        return reverseTopLevelNodes;
    }
}
