/*
 * Builds a label suffix that shows the nature of a table's join to its parent, such as " [1 to N]"
 * for ONE_TO_N, and gives an empty string for a table with no parent. It reads the shared
 * Relations on every call, so it reflects later edits, and its type fits
 * RelationshipTree.setTableNameDecorator.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.base.Function;

import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;

public final class TableNameJoinTypeDecorator implements Function<DatabaseObject, String>
{
    private final Relations relations;

    public TableNameJoinTypeDecorator(Relations relations)
    {
        this.relations = relations;
    }

    public String apply(DatabaseObject table)
    {
        DatabaseObject parent = relations.getParent(table);

        if (parent != null) {
            // Not null here, because Relations adds to and removes from its list and its parent
            // map together.
            TableRelationship relation = relations.getRelation(parent, table);

            switch (relation.getRelationshipNature()) {
                case ONE_TO_N:
                    return " [1 to N]";
                case ONE_TO_ONE:
                    return " [1]";
                case ZERO_TO_N:
                    return " [0 to N]";
                case ZERO_OR_ONE:
                    return " [0 or 1]";
                // Any nature not listed above ends in a RuntimeException instead of a label.
                default:
                    throw new RuntimeException("Unexepected join type: "
                            + relation.getRelationshipNature());
            }
        }
        return "";
    }
}
