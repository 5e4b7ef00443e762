/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_projectbackupadmin
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;

import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.ProjectBackupAdministration;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupDescriptor;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupList;

/** Lists the backups kept of a project, one for each deploy (see {@link ProjectBackups}). */
public final class ProjectBackupEndpoint extends Endpoint implements ProjectBackupAdministration {

    public ProjectBackupEndpoint() {
        super("konga_projectbackupadmin",
                "urn:com.alrania.integration.server.implementation.webservice.projectadmin.backup.ProjectBackupAdministration",
                WsProjectBackupDescriptor.class, WsProjectBackupList.class);
    }

    @Override
    public WsProjectBackupList getListOfBackups(String user, String password, String projectGuid) throws RemoteException {
        authenticate(user, password);
        WsProjectBackupList list = new WsProjectBackupList();
        list.setBackups(state().part(ProjectBackups.class).of(projectGuid));
        return list;
    }
}
