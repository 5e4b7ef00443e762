/*
 * Decides whether one table may become the child of another in the table hierarchy. It keeps each
 * child to a single parent, rejects self-links and rejects the ancestor case named in the message.
 * isValidJoin applies these rules and shows a non-blocking error naming the rule that was broken,
 * while canBeJoinedToParent applies them silently and only returns a flag.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.database.info.DatabaseObject;

/*
 * Manages rules for linking two tables in the database schema hierarchy.
 */
class JoinChecker {

    private final Relations relations;

    public JoinChecker(Relations relations) {
        this.relations = relations;
    }

    public boolean isValidJoin(DatabaseObject parent, DatabaseObject child) {
        String message = null;

        // Checked first, so choosing the same table on both sides reports the self-link rather
        // than another rule.
        if (child == parent) {
            message = "A table cannot be linked to itself.";
        }
        else if (relations.getParent(child) != null) {
            message = child.getName() +
                " is already linked to another parent (" + relations.getParent(child).getName() + ").";
        }
        else if (parent != null && relations.isAncestor(child, parent)) {
            message = child.getName() +
                " is already an ancestor of " + parent.getName();
        }

        if (message != null) {
            NonBlockingAlert.error(message, "Invalid Child Selection");
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * A null parent passes whenever the child has no parent yet.
     */
    public boolean canBeJoinedToParent(DatabaseObject parent, DatabaseObject child) {
        if (relations.getParent(child) != null) {
            return false;
        }
        else if (parent != null) {
            return child != parent && !relations.isAncestor(child, parent);
        }
        else {
            return true;
        }
    }
}
