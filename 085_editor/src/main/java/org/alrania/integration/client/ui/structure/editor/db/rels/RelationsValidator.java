/*
 * Checks a Relations object before it is accepted and throws IllegalRelationException with a
 * message for the user at the first problem found. When multiple roots are allowed, only missing
 * link keys are checked. Otherwise the order is: not empty, single root, link keys present, every
 * table joined. validate stores the relations in a field that the private checks read, so those
 * checks only work when called through validate.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.collections.Collections2;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;

final class RelationsValidator
{
    private final DatabaseObject[] objects;

    private Relations rels;

    /**
     * Defaults to false, which means the full strict set of checks.
     */
    private boolean allowMultipleRoots;

    public RelationsValidator(DatabaseObject[] objects)
    {
        this.objects = objects;
    }

    public void setAllowMultipleRoots(boolean allowMultipleRoots)
    {
        this.allowMultipleRoots = allowMultipleRoots;
    }

    public void validate(Relations rels) throws IllegalRelationException
    {
        this.rels = rels;

        if (allowMultipleRoots) {
            checkMissingLinkKeys();
        } else {
            // The empty check comes first because hasSingleRoot is also false for an empty set,
            // and that would otherwise produce the less specific root message.
            checkEmpty();
            checkMultipleRoots();
            checkMissingLinkKeys();
            checkMissingTables();
        }
    }

    private void checkEmpty()
    {
        if (rels.isEmpty()) {
            throw new IllegalRelationException(
                    "No relationships are defined.");
        }
    }

    private void checkMultipleRoots()
    {
        if (!rels.hasSingleRoot()) {
            throw new IllegalRelationException("Must define a root table.");
        }
    }

    private void checkMissingLinkKeys()
    {
        for (TableRelationship joins : rels.getAllRelationships()) {
            if (joins.getFieldRelationships().isEmpty()) {
                throw new IllegalRelationException(
                        "No link keys defined for the "
                                + joins.getParentObject().getName()
                                + " - "
                                + joins.getChildObject().getName()
                                + " join.");
            }
        }
    }

    /**
     * Uses the table array given to the constructor, not the tables inside the relations. With
     * objects {A,B,C} and only A→B, the set {C} is left over and is named in the message.
     */
    private void checkMissingTables()
    {
        Set<DatabaseObject> objectsSet = Sets.newHashSet(objects);
        for (TableRelationship relation : rels.getAllRelationships()) {
            objectsSet.remove(relation.getParentObject());
            objectsSet.remove(relation.getChildObject());
        }
    
        if (!objectsSet.isEmpty()) {
            String message = createMissingTablesMessage(objectsSet);
            throw new IllegalRelationException(message);
        }
    }

    private String createMissingTablesMessage(Set<DatabaseObject> missingTables)
    {
        return "The following tables have not been joined: "
               + Collections2.join(missingTables, ", ");
    }
}
