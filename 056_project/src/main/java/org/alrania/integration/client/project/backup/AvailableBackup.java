/*
 * A restorable project backup: where its project lives and when it was made.
 */
package org.alrania.integration.client.project.backup;

import java.util.Date;

import org.alrania.integration.client.project.ProjectLocation;

public interface AvailableBackup {
    ProjectLocation getLocation();

    Date getTimestamp();
}
