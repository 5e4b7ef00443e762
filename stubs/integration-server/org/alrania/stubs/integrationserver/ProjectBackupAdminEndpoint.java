/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_projectbackupadmin service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.alrania.integration.common.server.ServerConversionUtils;

import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.ProjectBackupAdministration;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupDescriptor;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupList;

/**
 * Lists the backups of a project that the deploy side recorded in {@link Backups}; each backup is
 * a file in the stand-in's folder, which konga_serveradmin's downloadFile serves by its path.
 */
public final class ProjectBackupAdminEndpoint extends Endpoint implements ProjectBackupAdministration {

    /** The backups the server keeps, in the order they were made. */
    public static final class Backups {
        private final List<WsProjectBackupDescriptor> backups = new ArrayList<WsProjectBackupDescriptor>();

        /** Records the backup of a project kept at that path in the stand-in's folder. */
        public synchronized WsProjectBackupDescriptor add(String projectId, String tag, String userName, String filePath) {
            WsProjectBackupDescriptor backup = new WsProjectBackupDescriptor();
            backup.setId(backups.size() + 1);
            backup.setProjectId(projectId);
            backup.setTag(tag);
            backup.setUserName(userName);
            backup.setFilePath(filePath);
            backup.setDateOfBackup(ServerConversionUtils.toServerDateFormat(new Date()));
            backups.add(backup);
            return backup;
        }

        synchronized WsProjectBackupDescriptor[] of(String projectId) {
            List<WsProjectBackupDescriptor> found = new ArrayList<WsProjectBackupDescriptor>();
            for (WsProjectBackupDescriptor backup : backups) {
                if (backup.getProjectId().equalsIgnoreCase(projectId)) {
                    found.add(backup);
                }
            }
            return found.toArray(new WsProjectBackupDescriptor[0]);
        }
    }

    public ProjectBackupAdminEndpoint() {
        super("konga_projectbackupadmin",
                "urn:com.alrania.integration.server.implementation.webservice.projectadmin.backup.ProjectBackupAdministration",
                WsProjectBackupDescriptor.class, WsProjectBackupList.class);
    }

    public WsProjectBackupList getListOfBackups(String user, String password, String projectGuid) throws RemoteException {
        authenticate(user, password);
        WsProjectBackupDescriptor[] backups = state().part(Backups.class).of(projectGuid);
        for (WsProjectBackupDescriptor backup : backups) {
            backup.setServerId(state().serverGuid());
        }
        WsProjectBackupList list = new WsProjectBackupList();
        list.setBackups(backups);
        return list;
    }
}
