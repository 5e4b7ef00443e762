/*
 * Pairs a Swing Action with a non-blank category string. The nested Category enum supplies three
 * fixed ids and, as a Guava Function, wraps an Action into a ProjectConsoleAction tagged with its
 * own id, so a list of actions can be transformed in one step.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.alrania.system.EnumWithId;

public final class ProjectConsoleAction {

    public static enum Category implements EnumWithId<String>,
            Function<Action, ProjectConsoleAction> {

        PROJECT("project"),
        OPERATION("operation"),
        SCHEDULE("schedule");

        private final String id;

        private Category(final String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public ProjectConsoleAction apply(final Action action) {
            // The category is the enum's id, so OPERATION yields category "operation"; the
            // constructor checks still apply, so a null action throws NullPointerException.
            return new ProjectConsoleAction(id, action);
        }
    }


    private final String category;
    private final Action action;

    public ProjectConsoleAction(final String category, final Action action) {
        // Blank strings such as "  " are rejected with IllegalArgumentException, not only null and
        // empty ones.
        Preconditions.checkArgument(StringUtils.isNotBlank(category), "category may not be null or empty");
        this.category = category;
        this.action = Preconditions.checkNotNull(action, "action");
    }

    public String getCategory() {
        return category;
    }

    public Action getAction() {
        return action;
    }
}
