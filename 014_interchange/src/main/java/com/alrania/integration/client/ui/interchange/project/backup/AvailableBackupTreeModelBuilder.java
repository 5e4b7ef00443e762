/*
 * Builds a tree of backups with a root, one node per calendar day, and the backup nodes under each
 * day. Backups are grouped only when they are next to each other in the array, so the input must
 * already be ordered by time. If days are mixed, one day shows up as several nodes. The builder
 * keeps the root and the last day node between calls, and buildModel resets them at the start of
 * each build.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import java.util.Calendar;
import java.util.Date;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

class AvailableBackupTreeModelBuilder {

    private DayNode currentDayNode;
    private KongaTreeNode root;

    /**
     * An empty array gives a root with a single placeholder leaf instead of day nodes.
     */
    public DefaultKongaTreeModel buildModel(AvailableBackup[] backups) {
        currentDayNode = null;
        root = new DefaultKongaTreeNode("Available Backups", true);

        if (backups.length > 0)
            addBackupNodes(backups);
        else
            new DefaultKongaTreeNode(root, "[No backups are available]", false);

        return new DefaultKongaTreeModel(root);
    }

    private void addBackupNodes(AvailableBackup[] backups) {
        for (AvailableBackup backup : backups) {
            DayNode dayNode = getDayNode(backup);
            new BackupNode(dayNode, backup);
        }
    }

    /**
     * The current day node is reused only while each backup falls on the same day as the one
     * before it. For backups on day 1, day 1 and day 2, this makes two day nodes. For day 1, day 2
     * and day 1, it makes three.
     */
    private DayNode getDayNode(AvailableBackup backup) {
        if (currentDayNode == null || !currentDayNode.isSameDayAs(backup))
            currentDayNode = new DayNode(root, backup);

        return currentDayNode;
    }

    /**
     * Its user object is the timestamp of the first backup in its run, so getDate returns that
     * full date and time, not midnight.
     */
    private static class DayNode extends DefaultKongaTreeNode implements DayOfBackup {

        public DayNode(KongaTreeNode parent, AvailableBackup backup) {
            super(parent, backup.getTimestamp(), true);
        }
        
        public Date getDate() {
        	return getUserObject();
        }

        /**
         * Compares year and day of year in the default Calendar time zone. 31 December and 1
         * January share no year, so they count as different days.
         */
        public boolean isSameDayAs(AvailableBackup backup) {
            Calendar nodeCalendar = Calendar.getInstance();
            nodeCalendar.setTime(getUserObject());

            Calendar backupCalendar = Calendar.getInstance();
            backupCalendar.setTime(backup.getTimestamp());

            return nodeCalendar.get(Calendar.YEAR) == backupCalendar.get(Calendar.YEAR)
                    && nodeCalendar.get(Calendar.DAY_OF_YEAR) == backupCalendar.get(Calendar.DAY_OF_YEAR);
        }

        @Override
		public Date getUserObject() {
			return (Date) super.getUserObject();
		}

    }

    /**
     * Delegates to the wrapped backup, so the tree node itself can be passed around wherever an
     * AvailableBackup is expected.
     */
    private static class BackupNode extends DefaultKongaTreeNode implements AvailableBackup {

        public BackupNode(DayNode parent, AvailableBackup backup) {
            super(parent, backup, false);
        }

        public ProjectLocation getLocation() {
            return getUserObject().getLocation();
        }

        public Date getTimestamp() {
            return getUserObject().getTimestamp();
        }

        @Override
		public AvailableBackup getUserObject() {
			return (AvailableBackup) super.getUserObject();
		}
        
    }

}
