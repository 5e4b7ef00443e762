/*
 * Callback that receives the descriptors of a project's backups, as requested through
 * ProjectBackupAdministration.getListOfBackups.
 */
package com.alrania.integration.client.admin.project;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;

public interface GetListOfBackupsCallback extends ServerCallback {

    void backupDescriptorsDownloaded(ProjectBackupDescriptor[] descriptors);

}
