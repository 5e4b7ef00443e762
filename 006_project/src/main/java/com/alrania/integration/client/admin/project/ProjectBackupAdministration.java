/*
 * Server operations for a project's backups: listing their descriptors, then downloading a chosen
 * descriptor to a local file reported through DownloadBackupCallback.
 */
package com.alrania.integration.client.admin.project;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.entity.id.IntegrationProjectId;

public interface ProjectBackupAdministration extends ServerCall {

    void getListOfBackups(IntegrationProjectId projectId, GetListOfBackupsCallback callback);

    void downloadBackup(ProjectBackupDescriptor backupDescriptor, DownloadBackupCallback callback);

}
