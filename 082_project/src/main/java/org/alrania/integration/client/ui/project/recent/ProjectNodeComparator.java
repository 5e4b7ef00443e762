/*
 * Offers four ready-made orderings of project nodes, each with a display name for choosing it.
 * Name and location path are compared ascending and ignore case. Last-accessed and last-modified
 * dates are compared newest first.
 */
package org.alrania.integration.client.ui.project.recent;

import java.util.Comparator;
import java.util.Date;

public interface ProjectNodeComparator extends Comparator<ProjectNode> {

    public static final ProjectNodeComparator NAME_ORDER = new ProjectNodeComparator() {
        @Override
        public String getName() {
            return Strings.get("Project.Name");
        }

        @Override
        public int compare(final ProjectNode p1, final ProjectNode p2) {
            // Ignoring case puts "alpha" before "Beta", where a plain compare would put it after.
            return p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName());
        }
    };

    public static final ProjectNodeComparator LOCATION_ORDER = new ProjectNodeComparator() {
        @Override
        public String getName() {
            return Strings.get("Project.Location");
        }

        @Override
        public int compare(final ProjectNode p1, final ProjectNode p2) {
            // The full location path is compared, so projects in the same directory are ordered by
            // their file paths.
            return p1.getUserObject().getLocationPath().compareToIgnoreCase(
                    p2.getUserObject().getLocationPath());
        }
    };

    public static final ProjectNodeComparator LAST_ACCESSED_ORDER = new ProjectNodeComparator() {
        @Override
        public String getName() {
            return Strings.get("Project.LastAccessed");
        }

        @Override
        public int compare(final ProjectNode p1, final ProjectNode p2) {
            final Date date1 = p1.getUserObject().getLastAccessed();
            final Date date2 = p2.getUserObject().getLastAccessed();
            // Date.compareTo returns -1, 0 or 1, so negating it simply reverses the order and a
            // later date sorts before an earlier one.
            return -date1.compareTo(date2);
        }
    };

    public static final ProjectNodeComparator LAST_MODIFIED_ORDER = new ProjectNodeComparator() {
        @Override
        public String getName() {
            return Strings.get("Project.LastModified");
        }

        @Override
        public int compare(final ProjectNode p1, final ProjectNode p2) {
            final Date date1 = p1.getUserObject().getLastModified();
            final Date date2 = p2.getUserObject().getLastModified();
            // Same reversal as for last access: the most recently modified project comes first.
            return -date1.compareTo(date2);
        }
    };

    String getName();
}
