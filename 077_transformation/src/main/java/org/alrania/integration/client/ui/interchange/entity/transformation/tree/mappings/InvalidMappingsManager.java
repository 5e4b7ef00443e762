/*
 * Holds a tree mapper's invalid mappings, at most one per target path, and notifies registered
 * listeners when they change. Callers add, replace, delete or bulk-set entries. Each of these
 * compares the state before and after and fires only on a real change, except setConflictMappings,
 * which always fires. Every notification passes the mapper and a newly built array of all entries
 * in map order, so listeners rebuild from the whole set instead of applying deltas.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.NodePath;

final class InvalidMappingsManager {

    private final TreeMapper treeMapper;
    /**
     * Linked map keyed by target path: a new mapping for an existing path replaces the old one in
     * its original position, and getInvalidMappings returns entries in insertion order.
     * setInvalidMappings replaces the whole map.
     */
    private Map<NodePath, InvalidMapping> invalidMappings;
    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without
     * disturbing the loop in fireInvalidMappingsChanged.
     */
    private final List<InvalidMappingsListener> invalidMappingsListener;

    public InvalidMappingsManager(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        this.invalidMappings = createInvalidMappingHolder();
        this.invalidMappingsListener = new CopyOnWriteArrayList<InvalidMappingsListener>();
    }

    public void addInvalidMappingsListener(InvalidMappingsListener listener) {
        invalidMappingsListener.add(listener);
    }

    public void removeInvalidMappingsListener(InvalidMappingsListener listener) {
        invalidMappingsListener.remove(listener);
    }

    public void addInvalidMapping(InvalidMapping invalidMapping) {
        NodePath targetPath = invalidMapping.getTargetPath();
        InvalidMapping currentInvalidMapping = invalidMappings.get(targetPath);
        // Counts as changed when the path had no entry or a non-equal one; re-adding an equal
        // mapping still stores it but fires nothing.
        boolean mappingChanged = (currentInvalidMapping == null || !currentInvalidMapping.equals(invalidMapping));

        invalidMappings.put(targetPath, invalidMapping);

        if (mappingChanged) {
            fireInvalidMappingsChanged();
        }
    }

    public void setInvalidMappings(List<InvalidMapping> mappings) {
        // Old and new contents are compared as sets, so a change of order alone fires nothing. A
        // null list clears everything, and when two given mappings share a target path, the later
        // one wins.
        Collection<InvalidMapping> oldMappings = Sets.newHashSet(invalidMappings.values());

        invalidMappings = createInvalidMappingHolder();
        if (mappings != null) {
            for (InvalidMapping m : mappings) {
                invalidMappings.put(m.getTargetPath(), m);
            }
        }

        Collection<InvalidMapping> newMappings = Sets.newHashSet(invalidMappings.values());
        if (!oldMappings.equals(newMappings)) {
            fireInvalidMappingsChanged();
        }
    }

    public void deleteInvalidMapping(Mapping mapping) {
        if (invalidMappings.remove(mapping.getTargetPath()) != null) {
            fireInvalidMappingsChanged();
        }
    }

    public void deleteInvalidMappings(Collection<NodePath> deletedNodes) {
        if (deletedNodes.isEmpty()) {
            return;
        }

        boolean removedMappings = false;
        for (NodePath np : deletedNodes) {
            // Paths with no entry are ignored, and the whole batch sends one notification.
            if (invalidMappings.remove(np) != null) {
                removedMappings = true;
            }
        }
        if (removedMappings) {
            fireInvalidMappingsChanged();
        }
    }

    public void setConflictMappings(Set<InvalidMapping> issues) {
        Map<NodePath, InvalidMapping> map = new HashMap<NodePath, InvalidMapping>();
        for (InvalidMapping mapping : issues) {
            map.put(mapping.getTargetPath(), mapping);
        }

        // Remove possibly resolved mappings
        for (NodePath path : Sets.newHashSet(invalidMappings.keySet())) {
            // Only keys whose path text starts with '[' are treated as conflicts and dropped when
            // missing from the new issues; other entries stay. Example: old keys '[x]' and 'a'
            // with issues '[y]' end up as 'a' and '[y]'.
            if (path.path.startsWith("[") && map.get(path) == null) {
                invalidMappings.remove(path);
            }
        }

        // Add new conflicts
        for (InvalidMapping mapping : issues) {
            invalidMappings.put(mapping.getTargetPath(), mapping);
        }

        // Fires even when nothing changed.
        fireInvalidMappingsChanged();
    }

    private void fireInvalidMappingsChanged() {
        // One array is built per notification and shared by every listener.
        InvalidMapping[] currentMappings = getInvalidMappings();
        for (InvalidMappingsListener listener : invalidMappingsListener) {
            listener.invalidMappingsChanged(treeMapper, currentMappings);
        }
    }

    private Map<NodePath, InvalidMapping> createInvalidMappingHolder() {
        return Maps.newLinkedHashMap();
    }

    public InvalidMapping[] getInvalidMappings() {
        return invalidMappings.values().toArray(new InvalidMapping[invalidMappings.size()]);

    }

    public InvalidMapping getInvalidMapping(Node node) {
        return invalidMappings.get(new NodePath(node.m_deName));
    }

    public Set<InvalidMapping> getInvalidMappingsAsSet() {
        return Sets.newHashSet(invalidMappings.values());
    }

}
