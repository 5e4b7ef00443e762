/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the backups of the deployed
 * projects. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.alrania.integration.common.server.ServerConversionUtils;

import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupDescriptor;

/**
 * The client uploads a Jitterpak of the project at each deploy; each one is written as a file to
 * the stand-in's folder, backups/, and listed by project.
 */
final class ProjectBackups {

    private final List<WsProjectBackupDescriptor> backups = new ArrayList<WsProjectBackupDescriptor>();

    synchronized void keep(ServerState state, String projectGuid, String tag, String user, String base64Jitterpak)
            throws IOException {
        File folder = new File(state.folder(), "backups");
        folder.mkdirs();
        long id = backups.size() + 1;
        File file = new File(folder, projectGuid + "-" + id + ".jpk");
        Files.write(file.toPath(), Base64.getMimeDecoder().decode(base64Jitterpak));
        WsProjectBackupDescriptor backup = new WsProjectBackupDescriptor();
        backup.setId(id);
        backup.setProjectId(projectGuid);
        backup.setServerId(state.serverGuid());
        backup.setTag(tag);
        backup.setUserName(user);
        backup.setFilePath(file.getAbsolutePath());
        backup.setDateOfBackup(ServerConversionUtils.toServerDateFormat(new Date()));
        backups.add(backup);
    }

    synchronized WsProjectBackupDescriptor[] of(String projectGuid) {
        List<WsProjectBackupDescriptor> result = new ArrayList<WsProjectBackupDescriptor>();
        for (WsProjectBackupDescriptor backup : backups) {
            if (backup.getProjectId().equals(projectGuid)) {
                result.add(backup);
            }
        }
        return result.toArray(new WsProjectBackupDescriptor[0]);
    }
}
