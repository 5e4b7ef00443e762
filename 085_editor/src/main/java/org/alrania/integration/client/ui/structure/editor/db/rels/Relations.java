/*
 * Keeps a forest of parent-child table relationships: a list of TableRelationship objects and a
 * child-to-parent map that are always updated together, so each child has at most one parent. add
 * rejects a join that would form a cycle or give a child a second parent, and it replaces an
 * existing join between the same pair. removeTable cascades down through the removed table's
 * descendants. Ancestry, roots and coverage are all derived from the same two structures. Loops
 * match objects by identity (==), while the map and the sets rely on equals and hashCode.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.structure.database.FieldRelationship;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;

public final class Relations
{
    /**
     * Relations in the order they were added, which is the order getAllRelationships returns.
     */
    private final List<TableRelationship> relations = Lists.newArrayList();

    /**
     * Mirrors the list with one entry per child. Every add or remove must update both, or
     * getParent and isAncestor stop agreeing with the list.
     */
    private final Map<DatabaseObject, DatabaseObject> childToParent = Maps.newHashMap();

    public void add(TableRelationship newRelation)
    {
        // Validation can remove an existing relation for the same pair, so it must run before the
        // new one is added.
        validateNewRelation(newRelation);
        addRelation(newRelation);
    }

    private void validateNewRelation(TableRelationship newRelation)
    {
        // Blocks cycles. With A→B and B→C present, adding C→A asks isAncestor(A, C): the walk goes
        // from C to B to A, finds A, and throws.
        if (isAncestor(newRelation.getChildObject(),
                newRelation.getParentObject())) {
            throw new IllegalRelationException(
                    newRelation.getChildObject().getName()
                            + " is an ancestor of "
                            + newRelation.getParentObject().getName());
        }
    
        // Test if the table already has a parent.
        DatabaseObject child = newRelation.getChildObject();
        // A child with the same parent already linked has that old relation replaced by the new
        // one. The break right after the remove matters, because iterating further over the list
        // once it has been modified would fail.
        for (TableRelationship relation : relations) {
            if (relation.getChildObject() == child) {
                if (relation.getParentObject() != newRelation.getParentObject()) {
                    throw new IllegalRelationException(child.getName()
                            + " is already linked to another parent table");
                } else {
                    remove(relation);
                    break;
                }
            }
        }
    }

    private void addRelation(TableRelationship relation)
    {
        relations.add(relation);
        childToParent.put(relation.getChildObject(), relation.getParentObject());
    }

    public void remove(TableRelationship relation)
    {
        relations.remove(relation);
        childToParent.remove(relation.getChildObject());
    }

    /**
     * Works on a copy because remove changes the list during the loop. Children of the removed
     * table are handled recursively: with A→B and B→C, removing A drops A→B, then removing B drops
     * B→C, then C has nothing left, so the set ends up empty.
     */
    public void removeTable(DatabaseObject table)
    {
        List<DatabaseObject> childrenToRemove = Lists.newArrayList();

        for (TableRelationship relation : Lists.newArrayList(relations)) {
            if (relation.contains(table)) {
                remove(relation);
                if (relation.getParentObject() == table) {
                    childrenToRemove.add(relation.getChildObject());
                }
            }
        }

        for (DatabaseObject child : childrenToRemove) {
            removeTable(child);
        }
    }

    public void removeFromParent(DatabaseObject child)
    {
        DatabaseObject parent = getParent(child);
        if (parent != null) {
            remove(getRelation(parent, child));
        }
    }

    /**
     * Returns a new empty list when the pair has no relation, never null.
     */
    public List<FieldRelationship> getLinkKeys(DatabaseObject parent,
                                               DatabaseObject child)
    {
        for (TableRelationship relation : relations) {
            if (relation.getParentObject() == parent && relation.getChildObject() == child) {
                return relation.getFieldRelationships();
            }
        }
        return Lists.newArrayList();
    }

    public TableRelationship getRelation(DatabaseObject parent,
                                         DatabaseObject child)
    {
        for (TableRelationship relation : relations) {
            if (relation.getParentObject() == parent && relation.getChildObject() == child) {
                return relation;
            }
        }
        return null;
    }

    public List<TableRelationship> getAllRelationships()
    {
        return Lists.newArrayList(relations);
    }

    public boolean isEmpty()
    {
        return relations.isEmpty();
    }

    /**
     * True when every given object takes part in at least one relation; an empty collection gives
     * true.
     */
    public boolean usesAllObjects(Collection<? extends DatabaseObject> objects)
    {
        Set<DatabaseObject> objectsSet = Sets.newHashSet(objects);
    
        for (TableRelationship relation : relations) {
            objectsSet.remove(relation.getParentObject());
            objectsSet.remove(relation.getChildObject());
        }
        return objectsSet.isEmpty();
    }

    /**
     * Roots are objects that appear only as parents. For A→B and A→C, {A,B,C} minus the children
     * {B,C} leaves {A}, so the result is true. With no relations the set is empty and the result
     * is false.
     */
    public boolean hasSingleRoot()
    {
        Set<DatabaseObject> allObjects = getAllObjects();
        for (TableRelationship relation : relations) {
            allObjects.remove(relation.getChildObject());
        }
        return allObjects.size() == 1;
    }

    public DatabaseObject getParent(DatabaseObject child)
    {
        return childToParent.get(child);
    }

    /**
     * Starts from the child's parent, so an object is not its own ancestor. The loop ends because
     * add refuses joins that would close a cycle.
     */
    public boolean isAncestor(DatabaseObject potentialAncestor,
                              DatabaseObject child)
    {
        DatabaseObject parent = childToParent.get(child);
        while (parent != null) {
            if (parent == potentialAncestor) {
                return true;
            }
            parent = childToParent.get(parent);
        }
        return false;
    }

    private Set<DatabaseObject> getAllObjects()
    {
        Set<DatabaseObject> objects = Sets.newHashSet();
        for (TableRelationship relation : relations) {
            objects.add(relation.getParentObject());
            objects.add(relation.getChildObject());
        }
        return objects;
    }
}
